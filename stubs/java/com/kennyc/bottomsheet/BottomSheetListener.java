/*
 * onSheetDismissed gets one of BottomSheet's DISMISS_EVENT constants.
 */
package com.kennyc.bottomsheet;

import android.view.MenuItem;

/**
 * Stand-in for the BottomSheet library's listener (com.kennyc:bottomsheet), not served by the
 * registry: told when the sheet shows, when an item is picked and when the sheet goes.
 */
public interface BottomSheetListener {
    void onSheetShown();

    void onSheetItemSelected(MenuItem item);

    void onSheetDismissed(int dismissEvent);
}

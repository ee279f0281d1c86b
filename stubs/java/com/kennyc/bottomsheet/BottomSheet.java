/*
 * Builder.show builds the sheet from its stored settings and shows it at once. A row's tap sets
 * the dismiss event before calling dismiss, so onSheetDismissed reports an item pick rather than a
 * cancel.
 */
package com.kennyc.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Stand-in for the BottomSheet library (com.kennyc:bottomsheet), not served by the registry: a
 * bottom sheet listing a menu resource's items under a title. Picking an item reports it to the
 * listener and closes the sheet. Only the members that the app calls.
 */
public class BottomSheet extends BottomSheetDialog {

    /** The sheet went without a pick (back, swipe or a tap outside). */
    public static final int DISMISS_EVENT_CANCELLED = 0;
    /** The sheet went because an item was picked. */
    public static final int DISMISS_EVENT_ITEM_SELECTED = 1;

    private int dismissEvent = DISMISS_EVENT_CANCELLED;

    private BottomSheet(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        BottomSheetListener listener = builder.listener;
        int textColor = builder.dark ? Color.WHITE : Color.BLACK;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(builder.dark ? Color.rgb(0x30, 0x30, 0x30) : Color.WHITE);
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextColor(builder.dark ? Color.LTGRAY : Color.DKGRAY);
            title.setPadding(padding, padding, padding, padding);
            sheet.addView(title);
        }
        Menu menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(builder.sheet, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // Each row shows only the item's title; the library's rows also show the item's icon.
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(textColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                dismissEvent = DISMISS_EVENT_ITEM_SELECTED;
                if (listener != null) {
                    listener.onSheetItemSelected(item);
                }
                dismiss();
            });
            sheet.addView(row);
        }
        setContentView(sheet);
        if (listener != null) {
            setOnShowListener(dialog -> listener.onSheetShown());
            setOnDismissListener(dialog -> listener.onSheetDismissed(dismissEvent));
        }
    }

    public static class Builder {
        private final Context context;
        private int sheet;
        private String title;
        private boolean dark;
        private BottomSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** The menu resource whose items the sheet lists. */
        public Builder setSheet(int menuRes) {
            this.sheet = menuRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Light text on a dark sheet. */
        public Builder dark() {
            this.dark = true;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet bottomSheet = new BottomSheet(this);
            bottomSheet.show();
            return bottomSheet;
        }
    }
}

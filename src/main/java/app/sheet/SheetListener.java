package app.sheet;

import com.kennyc.bottomsheet.BottomSheetListener;

/**
 * The app's listener for a menu bottom sheet: shown, an item picked, dismissed.
 */
public interface SheetListener extends BottomSheetListener {
}

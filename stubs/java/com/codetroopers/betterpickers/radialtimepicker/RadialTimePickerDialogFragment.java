// Stand-in for betterpickers' RadialTimePickerDialogFragment (com.code-troopers.betterpickers), not
// served for androidx: a dialog fragment that hands on to Android's own TimePickerDialog.
package com.codetroopers.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class RadialTimePickerDialogFragment extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hourOfDay;
    private int minute;
    private String doneText;
    private boolean themeDark;

    public RadialTimePickerDialogFragment setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
        return this;
    }

    public RadialTimePickerDialogFragment setStartTime(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        return this;
    }

    public RadialTimePickerDialogFragment setDoneText(String doneText) {
        this.doneText = doneText;
        return this;
    }

    public RadialTimePickerDialogFragment setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int theme = themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        TimePickerDialog dialog = new TimePickerDialog(requireContext(), theme, (view, hour, min) -> {
            if (listener != null) listener.onTimeSet(this, hour, min);
        }, hourOfDay, minute, false);
        if (doneText != null) {
            // The positive button keeps the dialog's own handler, which reads the picked time.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, doneText, dialog);
        }
        return dialog;
    }
}

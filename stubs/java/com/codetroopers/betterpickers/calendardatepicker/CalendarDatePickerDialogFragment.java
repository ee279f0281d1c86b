// Stand-in for betterpickers' calendar date picker, whose served builds use the old support library
// (see the README, stubs/): a dialog fragment that hands on to Android's DatePickerDialog, with only
// the members the app calls.
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class CalendarDatePickerDialogFragment extends DialogFragment {

    /** Told the chosen day; monthOfYear counts from 0, as in Calendar. */
    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;

    /** A picker that opens on the given day. */
    public static CalendarDatePickerDialogFragment newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        CalendarDatePickerDialogFragment fragment = new CalendarDatePickerDialogFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        fragment.setArguments(args);
        return fragment;
    }

    public CalendarDatePickerDialogFragment setThemeDark(boolean themeDark) {
        getArguments().putBoolean("dark", themeDark);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A picker recreated by the system has lost its listener: the activity that showed it is it.
        if (listener == null && getActivity() instanceof OnDateSetListener) {
            listener = (OnDateSetListener) getActivity();
        }
        Bundle args = getArguments();
        int theme = args.getBoolean("dark") ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert;
        return new DatePickerDialog(requireContext(), theme, (view, year, month, day) -> {
            if (listener != null) {
                listener.onDateSet(this, year, month, day);
            }
        }, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}

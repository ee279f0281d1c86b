// Stand-in for material-calendarview, whose served builds use the old support library (see the
// README, stubs/): a month view with the members the app calls. It shows one month as a grid of
// days under a title with buttons for the previous and next month; a tapped day is selected or
// cleared and the listener told; selected days are marked.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MaterialCalendarView extends LinearLayout {

    /** Any number of days may be selected; in any other mode a tap selects one day alone. */
    public static final int SELECTION_MODE_MULTIPLE = 2;

    private static final int MARK_COLOR = Color.parseColor("#FF4081");

    private final Calendar month = Calendar.getInstance();
    private final Set<Integer> selected = new HashSet<>();
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    /**
     * In the library, mode 0 is SELECTION_MODE_NONE, where taps select nothing. Here the default 0
     * selects one day alone, like single mode.
     */
    private int selectionMode;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(monthButton("<", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(monthButton(">", 1));
        addView(header);

        LinearLayout weekdays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = cell(context, weekdays);
            name.setText(names[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
        }
        addView(weekdays);
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                final TextView cell = cell(context, row);
                cell.setOnClickListener(view -> onDayTapped((Integer) view.getTag()));
                cells[week * 7 + i] = cell;
            }
            addView(row);
        }
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    /**
     * Months change only through these two buttons; the library also pages between months by
     * swiping.
     */
    private Button monthButton(String text, final int step) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(view -> {
            month.add(Calendar.MONTH, step);
            showMonth();
        });
        return button;
    }

    private static TextView cell(Context context, LinearLayout row) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 6, 0, 6);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private void showMonth() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            boolean marked = inMonth && selected.contains(dayOf(day).key());
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setTag(inMonth ? day : null);
            cell.setClickable(inMonth);
            cell.setSelected(marked);
            cell.setBackgroundColor(marked ? MARK_COLOR : Color.TRANSPARENT);
            cell.setTextColor(marked ? Color.WHITE : Color.GRAY);
        }
    }

    private CalendarDay dayOf(int day) {
        return new CalendarDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
    }

    private void onDayTapped(Integer day) {
        if (day == null) {
            return;
        }
        CalendarDay date = dayOf(day);
        boolean nowSelected = !selected.contains(date.key());
        if (nowSelected && selectionMode != SELECTION_MODE_MULTIPLE) {
            selected.clear();
        }
        mark(date, nowSelected);
        if (listener != null) {
            listener.onDateSelected(this, date, nowSelected);
        }
    }

    private void mark(CalendarDay date, boolean select) {
        if (select) {
            selected.add(date.key());
        } else {
            selected.remove(date.key());
        }
        showMonth();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects or clears a day without telling the listener. */
    public void setDateSelected(CalendarDay date, boolean select) {
        mark(date, select);
    }

    public void setDateSelected(Calendar calendar, boolean select) {
        mark(CalendarDay.from(calendar), select);
    }

    public void clearSelection() {
        selected.clear();
        showMonth();
    }

    /** Shows the month of the given day. */
    public void setCurrentDate(Calendar calendar) {
        month.setTimeInMillis(calendar.getTimeInMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }
}

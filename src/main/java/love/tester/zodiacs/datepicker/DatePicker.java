/*
 * Lays out day, month and year NumberPickers side by side. The day picker's maximum is kept equal
 * to the length of the chosen month. Month and year changes share one listener that rebuilds that
 * maximum from a GregorianCalendar. The constructor runs this listener once, so the starting date
 * also gets the right day range.
 */
package love.tester.zodiacs.datepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Day, month and year spinners; the month is zero-based, as in Calendar.
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker daySpinner, monthSpinner, yearSpinner;

    public DatePicker(Context context, int year, int month, int day) {
        super(context);
        // The day picker starts at 1 to 31 and is narrowed a few lines below, once the month and
        // year pickers exist.
        daySpinner = addSpinner(1, 31, day);
        monthSpinner = addSpinner(0, 11, month);
        // The values 0 to 11 are shown as the default locale's short month names.
        monthSpinner.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        yearSpinner = addSpinner(1900, 2100, year);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // The listener ignores its arguments and always reads both pickers. For example,
                // year 2023 with month 1 (February) gives a maximum of 28, and NumberPicker pulls
                // a chosen day of 31 down to 28.
                daySpinner.setMaxValue(new GregorianCalendar(getYear(), getMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        monthSpinner.setOnValueChangedListener(fitDays);
        yearSpinner.setOnValueChangedListener(fitDays);
        // The year is passed as both the old and the new value only to satisfy the signature.
        fitDays.onValueChange(yearSpinner, year, year);
    }

    private NumberPicker addSpinner(int min, int max, int value) {
        NumberPicker spinner = new NumberPicker(getContext());
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        spinner.setValue(value);
        addView(spinner);
        return spinner;
    }

    public int getYear() {
        return yearSpinner.getValue();
    }

    public int getMonth() {
        return monthSpinner.getValue();
    }

    public int getDayOfMonth() {
        return daySpinner.getValue();
    }
}

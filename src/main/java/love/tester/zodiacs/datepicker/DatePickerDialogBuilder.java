/*
 * Gathers the dialog's arguments through chained setters, each of which returns the builder, and
 * passes them unchanged to the package-private DatePickerDialog constructor.
 */
package love.tester.zodiacs.datepicker;

import android.content.Context;

/**
 * Builds a DatePickerDialog from its context, listener, spinner theme and default date.
 */
public class DatePickerDialogBuilder {

    private Context context;
    private DatePickerDialog.OnDateSetListener callBack;
    private int spinnerTheme;
    private int year, month, day;

    public DatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public DatePickerDialogBuilder callBack(DatePickerDialog.OnDateSetListener callBack) {
        this.callBack = callBack;
        return this;
    }

    public DatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /**
     * month is zero-based, matching DatePicker's month picker.
     */
    public DatePickerDialogBuilder defaultDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        return this;
    }

    /**
     * Nothing is checked here. Any field never set is passed on as null or 0, and each call makes
     * a new dialog.
     */
    public DatePickerDialog build() {
        return new DatePickerDialog(context, spinnerTheme, callBack, year, month, day);
    }
}

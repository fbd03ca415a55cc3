/*
 * Puts a DatePicker, themed through a ContextThemeWrapper, inside an AlertDialog. The OK button
 * reads the picker's year, zero-based month and day and passes them, with the picker itself, to
 * the OnDateSetListener.
 */
package love.tester.zodiacs.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

/**
 * A dialog holding a spinner DatePicker; OK hands the picked date to the listener, cancel
 * hands nothing.
 */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * The constructor is package-private, so other packages reach it through
     * DatePickerDialogBuilder. A null callBack would throw when OK is pressed.
     */
    DatePickerDialog(Context context, int spinnerTheme, final OnDateSetListener callBack, int year, int month, int day) {
        super(context);
        final DatePicker picker = new DatePicker(new ContextThemeWrapper(context, spinnerTheme), year, month, day);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // monthOfYear arrives zero-based, just as the picker stores it.
                callBack.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        // With a null listener, the cancel button only dismisses the dialog and calls back
        // nothing.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}

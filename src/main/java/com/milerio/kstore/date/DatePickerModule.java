/*
 * Exposes a native date picker dialog to JavaScript under the name "DatePickerModule". The show
 * method builds the dialog on the current activity, applies optional date bounds, and displays it.
 * A private listener holds the JavaScript callback and returns the chosen date to it.
 */
package com.milerio.kstore.date;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DatePickerModule extends ReactContextBaseJavaModule {

    private final String REACT_CLASS = "DatePickerModule";
    private DatePickerDialog mDatePickerDialog;

    public DatePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(int year, int month, int day, String maxDate, String minDate, Callback callback) {
        // Each call builds a new dialog and replaces the stored one; the month argument is passed
        // to DatePickerDialog unchanged, so it follows that dialog's zero-based month numbering.
        this.mDatePickerDialog = new DatePickerDialog(getCurrentActivity(), new OnDateSetListener(callback), year, month, day);
        this.mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
        // The string "0" means no upper limit; any other value is parsed as epoch milliseconds,
        // and non-numeric text makes Long.valueOf throw NumberFormatException.
        if (!"0".equals(maxDate)) {
            this.mDatePickerDialog.getDatePicker().setMaxDate(Long.valueOf(maxDate));
        }

        // Same rule as maxDate: "0" skips the lower bound.
        if (!"0".equals(minDate)) {
            this.mDatePickerDialog.getDatePicker().setMinDate(Long.valueOf(minDate));
        }

        this.mDatePickerDialog.show();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    private final class OnDateSetListener implements DatePickerDialog.OnDateSetListener {
        private Callback mCallback;

        public OnDateSetListener(Callback callback) {
            this.mCallback = callback;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The callback fires only while the picker view is still on screen, and gets year,
            // month and day as three separate arguments.
            if (view.isShown() && this.mCallback != null) {
                this.mCallback.invoke(year, month, day);
            }

        }
    }
}

/*
 * Drives DatePickerModule.show through the module that KstorePackage registers, and inspects the
 * dialog Robolectric records as the latest. The tests cover the initial date, the date sent back
 * when the positive button is pressed, and how the max and min strings set the picker's bounds.
 */
package com.milerio.kstore.date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import com.milerio.kstore.TestModules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerModuleTest {

    private DatePickerModule module;
    private Object[] picked;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = TestModules.module(activity, "DatePickerModule");
    }

    private DatePickerDialog show(String maxDate, String minDate) {
        // The callback stores its arguments in picked, so picked stays null until a date is
        // confirmed.
        module.show(2020, 4, 15, maxDate, minDate, args -> picked = args);
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsDateAndReportsPickedDate() {
        DatePickerDialog dialog = show("0", "0");
        assertTrue(dialog.isShowing());
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2020, picker.getYear());
        // Month 4 goes in and comes back unchanged, so the module passes DatePicker's zero-based
        // months through without shifting them.
        assertEquals(4, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());

        dialog.updateDate(2021, 6, 9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click hands the dialog's listener work to the main looper; idling the looper
        // runs it so the callback fires before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[] {2021, 6, 9}, picked);
    }

    @Test
    public void appliesBoundsAndLeavesZeroUnbounded() {
        // Bounds arrive as strings of milliseconds and come back unchanged from getMaxDate and
        // getMinDate.
        DatePicker bounded = show("1700000000000", "1500000000000").getDatePicker();
        assertEquals(1700000000000L, bounded.getMaxDate());
        assertEquals(1500000000000L, bounded.getMinDate());

        DatePicker maxOnly = show("1700000000000", "0").getDatePicker();
        assertEquals(1700000000000L, maxOnly.getMaxDate());
        // "0" keeps the picker's own bounds, 1900 to 2100
        assertTrue(maxOnly.getMinDate() < 0);
        assertTrue(show("0", "1500000000000").getDatePicker().getMaxDate() > 4000000000000L);
        // No button was pressed in this test, so the callback never ran.
        assertNull(picked);
    }
}

/*
 * A runnable walkthrough rather than an assertion test. It boots the application and MainActivity
 * under Robolectric, prints the registered React packages, then calls two native modules as JS
 * would and prints what comes back. SystemModule's info goes to a promise built from two printing
 * callbacks. The date picker's latest dialog is read and confirmed so that its callback prints the
 * picked date.
 */
package com.milerio.kstore.example;

import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;
import com.milerio.kstore.KstorePackage;
import com.milerio.kstore.MainActivity;
import com.milerio.kstore.MainApplication;
import com.milerio.kstore.TestModules;
import com.milerio.kstore.date.DatePickerModule;
import com.milerio.kstore.system.SystemModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as Android and React Native would, then plays the JS side:
 * mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        // Test mode keeps SoLoader from loading native libraries when the host's instance manager
        // is built below.
        SoLoader.setInTestMode();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            System.out.println("package: " + reactPackage.getClass().getName());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The context is resumed on MainActivity, so both modules see MainActivity as the current
        // activity.
        ReactApplicationContext context = TestModules.context(activity);

        SystemModule system = TestModules.module(context, "SystemModule");
        // The static mock exists only inside this try block, so getSystemInfo must run here for
        // createMap to return the Java map.
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            // Arguments.createMap needs React Native's native library: a plain Java map stands in
            arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
            // PromiseImpl calls the first callback on resolve and the second on reject.
            system.getSystemInfo(new PromiseImpl(
                    args -> System.out.println("SystemModule.getSystemInfo: " + args[0]),
                    args -> System.out.println("rejected: " + args[0])));
        }

        DatePickerModule datePicker = TestModules.module(context, "DatePickerModule");
        // Months are zero-based as in DatePicker, so 5 is the sixth month. Passing "0" for both
        // bounds keeps the picker's own range.
        datePicker.show(2024, 5, 18, "0", "0",
                args -> System.out.println("DatePickerModule.show picked: " + args[0] + "-" + args[1] + "-" + args[2]));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        System.out.println("date dialog shows: " + picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click is processed on the main looper; idling the looper runs the callback
        // that prints the picked date.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

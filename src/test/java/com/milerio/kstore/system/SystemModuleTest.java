/*
 * Checks that getSystemInfo resolves its promise with a map whose entries copy the Build fields
 * Robolectric reports. It builds a real activity and gets the module through TestModules. It then
 * makes Arguments.createMap return a JavaOnlyMap so the map works off-device, and compares each
 * key.
 */
package com.milerio.kstore.system;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mockStatic;

import android.app.Activity;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.milerio.kstore.TestModules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemModuleTest {

    @Test
    public void resolvesBuildFields() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemModule module = TestModules.module(activity, "SystemModule");
        // A one-slot array lets the callbacks store a result. The reject callback stores its whole
        // args array, so a rejection fails the cast to JavaOnlyMap below instead of passing.
        Object[] resolved = new Object[1];
        // The static mock only applies inside this block. The map is built before the block
        // closes, so reading it afterwards still works.
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
            module.getSystemInfo(new PromiseImpl(args -> resolved[0] = args[0], args -> resolved[0] = args));
        }
        JavaOnlyMap info = (JavaOnlyMap) resolved[0];
        assertEquals(Build.MODEL, info.getString("MODEL"));
        assertEquals(Build.BRAND, info.getString("BRAND"));
        // The keys are flat strings containing dots, not nested maps.
        assertEquals(Build.VERSION.SDK_INT, info.getInt("VERSION.SDK_INT"));
        assertEquals(Build.VERSION.BASE_OS, info.getString("VERSION.BASE_OS"));
        assertEquals(Build.VERSION.RELEASE, info.getString("VERSION.RELEASE"));
    }
}

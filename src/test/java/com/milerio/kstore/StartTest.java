/*
 * Boots the app under Robolectric the way Android would and checks the wiring: the host's package
 * list, that MainActivity starts, and the JS names that KstorePackage's modules register under.
 */
package com.milerio.kstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsAppActivityAndModules() {
        // SoLoader must be in test mode before the ReactInstanceManager is built, since the JVM
        // cannot load React Native's native libraries.
        SoLoader.setInTestMode();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // getReactInstanceManager builds the manager on its first call, and the manager takes its
        // package list from the host's getPackages.
        List<ReactPackage> packages = app.getReactNativeHost().getReactInstanceManager().getPackages();
        // React Native puts its core package first, then the host's packages
        assertEquals(3, packages.size());
        assertTrue(packages.get(1) instanceof MainReactPackage);
        assertTrue(packages.get(2) instanceof KstorePackage);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity);

        List<String> names = new ArrayList<>();
        for (NativeModule module : new KstorePackage().createNativeModules(new ReactApplicationContext(activity))) {
            names.add(module.getName());
        }
        // The order must match createNativeModules, so a reordering there fails this check even
        // when every name is still present.
        assertEquals(Arrays.asList("SystemModule", "DatePickerModule", "ImageCrop", "UnionpayManager",
                "UnionpayManagerNew", "AlipayManagerNew", "WeixinPayManager", "WeixinPayManagerNew"), names);
    }
}

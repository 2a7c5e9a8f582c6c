package com.milerio.kstore;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/** Creates the modules as React Native does: from KstorePackage, on a context whose current activity is given. */
public final class TestModules {

    private TestModules() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(Activity activity, String jsName) {
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        for (NativeModule module : new KstorePackage().createNativeModules(context)) {
            if (module.getName().equals(jsName)) {
                return (T) module;
            }
        }
        throw new IllegalArgumentException(jsName);
    }
}

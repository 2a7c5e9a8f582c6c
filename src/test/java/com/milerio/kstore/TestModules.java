/*
 * The Activity overload chains into the context overload, so both search the same freshly built
 * module list. Each call creates new modules, and an unknown JS name fails with an
 * IllegalArgumentException that carries the name.
 */
package com.milerio.kstore;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/** Creates the modules as React Native does: from KstorePackage, on a context whose current activity is given. */
public final class TestModules {

    private TestModules() {
    }

    public static <T extends NativeModule> T module(Activity activity, String jsName) {
        return module(context(activity), jsName);
    }

    public static ReactApplicationContext context(Activity activity) {
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // onHostResume makes the given activity current for this context; without it
        // getCurrentActivity stays null.
        context.onHostResume(activity);
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(ReactApplicationContext context, String jsName) {
        for (NativeModule module : new KstorePackage().createNativeModules(context)) {
            if (module.getName().equals(jsName)) {
                // The cast is unchecked, so a wrong T shows up as a ClassCastException where the
                // caller assigns the result, not here.
                return (T) module;
            }
        }
        throw new IllegalArgumentException(jsName);
    }
}

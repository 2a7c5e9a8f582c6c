/*
 * Supplies the ReactNativeHost that React Native reads through ReactApplication. The host loads
 * the JS entry module index, runs without developer support, and adds KstorePackage after the
 * stock MainReactPackage.
 */
package com.milerio.kstore;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // StartTest expects these two after React Native's core package, at positions 1 and 2
            // and in this order.
            return Arrays.<ReactPackage>asList(new MainReactPackage(), new KstorePackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}

/*
 * Registers the app's native modules with React Native. MainApplication's host lists this package,
 * and React Native calls createNativeModules for a ReactApplicationContext to get the system, date
 * picker, image crop and payment modules. No view managers are supplied.
 */
package com.milerio.kstore;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.milerio.kstore.date.DatePickerModule;
import com.milerio.kstore.image.crop.ImageCropModule;
import com.milerio.kstore.pay.unionpay.UnionpayModule;
import com.milerio.kstore.pay.weixin.WeixinPayModule;
import com.milerio.kstore.payNew.alipayNew.AlipayModuleNew;
import com.milerio.kstore.payNew.unionpayNew.UnionpayModuleNew;
import com.milerio.kstore.payNew.weixinNew.WeixinPayModuleNew;
import com.milerio.kstore.system.SystemModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KstorePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Modules are returned in the listed order. StartTest asserts their JS names in exactly
        // this sequence. TestModules builds a fresh set on every lookup and takes the first module
        // whose getName matches, so two modules with the same name would hide the second.
        return Arrays.<NativeModule>asList(
                new SystemModule(reactContext),
                new DatePickerModule(reactContext),
                new ImageCropModule(reactContext),
                new UnionpayModule(reactContext),
                new UnionpayModuleNew(reactContext),
                new AlipayModuleNew(reactContext),
                new WeixinPayModule(reactContext),
                new WeixinPayModuleNew(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}

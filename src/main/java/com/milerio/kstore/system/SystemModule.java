/*
 * Exposes Android build and OS version fields to React Native JavaScript. A call to getSystemInfo
 * copies values from Build and Build.VERSION into one map and resolves the promise with it, with
 * no state kept between calls.
 */
package com.milerio.kstore.system;

import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * 系统参数获取模块
 */
public class SystemModule extends ReactContextBaseJavaModule {

    public SystemModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name in NativeModules.
        return "SystemModule";
    }

    @ReactMethod
    public void getSystemInfo(final Promise promise) {
        String TAG = "SystemModule";

        Log.d(TAG, "获取系统参数");

        // Keys are flat strings, so JavaScript reads info["VERSION.RELEASE"] rather than a nested
        // object.
        WritableMap infoMap = Arguments.createMap();

        // 获取设备类型
        infoMap.putString("MODEL", Build.MODEL);
        // 获取系统版本号
        infoMap.putString("DISPLAY", Build.DISPLAY);
        // 获取产品名称
        infoMap.putString("PRODUCT", Build.PRODUCT);
        // 获取设备标识
        infoMap.putString("DEVICE", Build.DEVICE);
        // 获取品牌
        infoMap.putString("BRAND", Build.BRAND);
        // 获取制造商
        infoMap.putString("MANUFACTURER", Build.MANUFACTURER);

        /* 获取系统版本信息 */
        infoMap.putInt("VERSION.SDK_INT", Build.VERSION.SDK_INT);
        // BASE_OS exists only from API 23, so older devices simply lack this key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            infoMap.putString("VERSION.BASE_OS", Build.VERSION.BASE_OS);
        }
        infoMap.putString("VERSION.RELEASE", Build.VERSION.RELEASE);
        infoMap.putString("VERSION.CODENAME", Build.VERSION.CODENAME);
        infoMap.putString("VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);

        // The promise is always resolved and never rejected.
        promise.resolve(infoMap);
    }

}

/*
 * Starts a UnionPay payment from JavaScript under the module name "UnionpayManager". addEvent
 * reads the "tn" and "mode" strings from the passed map, calls UPPayAssistEx.startPay on the
 * current activity, and hands its integer return to the callback.
 */
package com.milerio.kstore.pay.unionpay;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.unionpay.UPPayAssistEx;

public class UnionpayModule extends ReactContextBaseJavaModule {
    public UnionpayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UnionpayManager";
    }

    @ReactMethod
    public void addEvent(ReadableMap payParams, Callback successCallback) {
        Log.d("Unionpay", "入参：" + payParams.toString());
        String tn = payParams.getString("tn");
        String mode = payParams.getString("mode");

        int result = UPPayAssistEx.startPay(getCurrentActivity(), null, null, tn, mode);

        if (successCallback != null) {
            // The callback receives null first and the startPay return value second, and runs as
            // soon as startPay returns.
            successCallback.invoke(null, result);
        }

        Log.d("Unionpay", "startPay结果：" + result);
    }
}

/*
 * Exposes one React Native method, under the name AlipayManagerNew, that forwards a payment
 * payload to UnifyPayPlugin. addEventNew reads appPayRequest from the map, wraps it in a
 * UnifyPayRequest with a fixed payChannel and sends it for the current activity. The callback
 * argument is never invoked, so no result comes back through this module.
 */
package com.milerio.kstore.payNew.alipayNew;

import android.util.Log;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * 新的支付宝支付接口
 */
public class AlipayModuleNew extends ReactContextBaseJavaModule {

    public AlipayModuleNew(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AlipayManagerNew";
    }

    @ReactMethod
    public void addEventNew(ReadableMap map,Callback callback) {
        Log.d("AlipayNew","入参new："+map.toString());

        //appPayRequest
        String appPayRequest = map.getString("appPayRequest");
        Log.d("appPayRequest","appPayRequest："+appPayRequest);
        UnifyPayRequest msg = new UnifyPayRequest();
        //支付宝支付渠道标识
        msg.payChannel = "04";
        msg.payData = appPayRequest;
        //调用支付接口
        UnifyPayPlugin.getInstance(getCurrentActivity()).sendPayRequest(msg);

    }


}

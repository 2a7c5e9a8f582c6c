/*
 * Starts a UnionPay payment from React Native and delivers its result later. addEventNew extracts
 * the tn from the appPayRequest string, calls UPPayAssistEx.startPay and parks the JS callback in
 * a static field. The static onActivityResult, given the payment screen's activity result, stores
 * pay_result and invokes then clears that callback. With a single static slot, a second call
 * before a result replaces the first callback, which then never fires.
 */
package com.milerio.kstore.payNew.unionpayNew;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.unionpay.UPPayAssistEx;

public class UnionpayModuleNew extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;
    private Promise mPromise;
    public static String payResult = "";
    private static Callback mCallback;

    public UnionpayModuleNew(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UnionpayManagerNew";
    }

    @ReactMethod
    public void addEventNew(ReadableMap map,Callback callback) {
        Log.d("UnionpayNew","入参new："+map.toString());

        //需要外部传参参考
        //appPayRequest
        String appPayRequest = map.getString("appPayRequest");
        Log.d("appPayRequest","appPayRequest："+appPayRequest);

        // tn is the text from index 7 up to the last double quote; for {"tn":"123"} index 7 is the
        // first digit and the last quote closes the value, giving 123.
        String tn = appPayRequest.substring(7,appPayRequest.lastIndexOf("\""));
        Log.d("tn","appPayRequest中的tn："+tn);

        String mode = map.getString("mode");
        Log.d("mode","mode："+mode);

        UPPayAssistEx.startPay(getCurrentActivity(), null, null, tn, mode);
        //这里接收支付结果，支付成功or支付失败
        //返回值在onActivityResult()中
        Log.d("UnionpayNew","支付回调结果："+payResult);

        // Answered in onActivityResult, once the payment screen has given its result.
        mCallback = callback;

    }

    public static void onActivityResult(int requestCode,int resultCode,Intent data){
        // 处理银联手机支付控件返回的支付结果
        if (data == null) {
            // A null intent leaves payResult at its previous value.
            return;
        }

        payResult = data.getExtras().getString("pay_result");

        Log.d("test2","test结果2："+payResult);
        if (mCallback != null) {
            mCallback.invoke(null, payResult);
            // Clearing the slot stops a later result from invoking the same callback twice.
            mCallback = null;
        }
    }


}

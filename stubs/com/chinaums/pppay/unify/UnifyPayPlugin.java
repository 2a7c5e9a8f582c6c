/*
 * Stand-in for the China UMS unified-payment plug-in (com.chinaums.pppay.unify), which no
 * registry reachable here serves. It hands the channel and the pay data to the wallet app with an
 * Intent and never reports a payment as made.
 */
package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UnifyPayPlugin {

    public static final String ACTION_PAY = "com.chinaums.pppay.unify.PAY";

    private final Context mContext;

    private UnifyPayPlugin(Context context) {
        mContext = context;
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin(context);
    }

    public void sendPayRequest(UnifyPayRequest request) {
        Intent intent = new Intent(ACTION_PAY)
                .putExtra("payChannel", request.payChannel)
                .putExtra("payData", request.payData);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("UnifyPayPlugin", "no wallet app for channel " + request.payChannel);
        }
    }
}

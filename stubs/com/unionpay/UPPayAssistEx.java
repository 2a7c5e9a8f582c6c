/*
 * Stand-in for the UnionPay payment plug-in (com.unionpay.UPPayAssistEx), which no registry
 * reachable here serves. It only hands the order to the bank's payment app; it never reports a
 * payment as made. The payment app's answer reaches the calling Activity's onActivityResult as
 * the extra "pay_result" ("success", "fail" or "cancel").
 */
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static final String ACTION_PAY = "com.unionpay.uppay.PAY";
    public static final int REQUEST_CODE_PAY = 10;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(ACTION_PAY)
                .putExtra("tn", tn)
                .putExtra("mode", mode);
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAY);
            return PLUGIN_VALID;
        } catch (ActivityNotFoundException e) {
            return PLUGIN_NOT_FOUND;
        }
    }
}

/*
 * Checks how the UnionPay and Alipay modules hand an order to the payment SDKs, reading what each
 * module started through the activity's shadow. The old UnionPay module starts the payment plugin
 * for a result with tn and mode, and reports the plugin's status code at once. The new one parses
 * tn out of appPayRequest and reports only when MainActivity forwards a result carrying
 * pay_result. The new Alipay module sends the raw request on pay channel 04.
 */
package com.milerio.kstore.pay;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.soloader.SoLoader;
import com.milerio.kstore.MainActivity;
import com.milerio.kstore.TestModules;
import com.milerio.kstore.pay.unionpay.UnionpayModule;
import com.milerio.kstore.payNew.alipayNew.AlipayModuleNew;
import com.milerio.kstore.payNew.unionpayNew.UnionpayModuleNew;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayModulesTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void unionpayHandsOrderToPaymentAppAndReportsStartPayCode() {
        Callback callback = mock(Callback.class);
        TestModules.<UnionpayModule>module(activity, "UnionpayManager")
                .addEvent(JavaOnlyMap.of("tn", "201907151234", "mode", "00"), callback);

        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UPPayAssistEx.REQUEST_CODE_PAY, asked.requestCode);
        assertEquals("201907151234", asked.intent.getStringExtra("tn"));
        assertEquals("00", asked.intent.getStringExtra("mode"));
        // The callback fires right after the start, with no error and PLUGIN_VALID, before any
        // payment outcome exists.
        verify(callback).invoke(null, UPPayAssistEx.PLUGIN_VALID);
    }

    @Test
    public void unionpayNewTakesTnFromRequestAndReportsPayResultWhenItArrives() {
        SoLoader.setInTestMode();
        // MainActivity is needed here because its onActivityResult is what forwards results to
        // UnionpayModuleNew's static handler.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // payResult is static and so survives between tests in one run; clearing it fixes the
        // module's starting state before the first order.
        UnionpayModuleNew.payResult = "";
        UnionpayModuleNew module = TestModules.module(main, "UnionpayManagerNew");
        List<List<Object>> reported = new ArrayList<>();
        Callback callback = args -> reported.add(Arrays.asList(args));
        // appPayRequest is a JSON string; only its tn field reaches the intent, while mode is
        // taken from the map itself.
        JavaOnlyMap order = JavaOnlyMap.of("appPayRequest", "{\"tn\":\"818300\"}", "mode", "01");

        module.addEventNew(order, callback);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("818300", asked.getStringExtra("tn"));
        assertEquals("01", asked.getStringExtra("mode"));
        // Nothing is reported at start, unlike the old module.
        assertEquals(0, reported.size());

        // no intent: nothing to report yet
        main.onActivityResult(UPPayAssistEx.REQUEST_CODE_PAY, Activity.RESULT_CANCELED, null);
        main.onActivityResult(UPPayAssistEx.REQUEST_CODE_PAY, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));
        // A second order uses the same callback; its cancel result is then reported as a second
        // entry.
        module.addEventNew(order, callback);
        main.onActivityResult(UPPayAssistEx.REQUEST_CODE_PAY, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "cancel"));

        // Each report is (null, pay_result); the cancelled result that had a null intent added no
        // entry.
        assertEquals(Arrays.asList(Arrays.asList(null, "success"), Arrays.asList(null, "cancel")), reported);
    }

    @Test
    public void alipayNewSendsRequestOnChannel04() {
        TestModules.<AlipayModuleNew>module(activity, "AlipayManagerNew")
                .addEventNew(JavaOnlyMap.of("appPayRequest", "{\"qrCode\":\"https://qr.alipay.com/x\"}"),
                        mock(Callback.class));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnifyPayPlugin.ACTION_PAY, sent.getAction());
        assertEquals("04", sent.getStringExtra("payChannel"));
        // payData is the appPayRequest string passed through untouched.
        assertEquals("{\"qrCode\":\"https://qr.alipay.com/x\"}", sent.getStringExtra("payData"));
    }
}

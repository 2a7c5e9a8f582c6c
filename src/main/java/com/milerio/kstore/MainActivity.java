/*
 * Hosts the JS root component named kstore and routes activity results both to React Native and to
 * the new UnionPay module.
 */
package com.milerio.kstore;

import android.content.Intent;

import com.facebook.react.ReactActivity;
import com.milerio.kstore.payNew.unionpayNew.UnionpayModuleNew;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "kstore";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UnionpayModuleNew's static handler gets every result, whatever its request code, after
        // React Native has handled it.
        UnionpayModuleNew.onActivityResult(requestCode, resultCode, data);
    }
}

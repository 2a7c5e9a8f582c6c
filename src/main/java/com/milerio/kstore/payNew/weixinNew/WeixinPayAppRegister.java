/*
 * Registers the configured Weixin app ID with the SDK each time this receiver gets a broadcast,
 * whatever the intent carries.
 */
package com.milerio.kstore.payNew.weixinNew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPayAppRegister extends BroadcastReceiver {

  @Override
  public void onReceive(final Context context, Intent intent) {

      // The API is created without an ID; the ID is supplied by registerApp on the next line.
      IWXAPI api = WXAPIFactory.createWXAPI(context, null);
    api.registerApp(WeixinPayConfig.APP_ID);
  }
}

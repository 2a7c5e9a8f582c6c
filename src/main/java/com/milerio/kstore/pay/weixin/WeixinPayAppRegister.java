/*
 * Registers the app with the WeChat platform under WeixinPayConfig.APP_ID each time this receiver
 * gets a broadcast, creating a fresh IWXAPI and ignoring the intent's contents.
 */
package com.milerio.kstore.pay.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPayAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		/**向微信平台注册App*/
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WeixinPayConfig.APP_ID);
	}

}

/*
 * Holds the WeChat app id used for registration and for sharing.
 */
package com.milerio.kstore.pay.weixin;

public class WeixinPayConfig {

	public static final String APP_ID="YOUR_WEIXIN_APP_ID";
	
}

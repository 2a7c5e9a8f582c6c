/*
 * Holds the Weixin app ID that the register receiver and the React module pass to the SDK.
 */
package com.milerio.kstore.payNew.weixinNew;

public class WeixinPayConfig {
  /**
   * Weixin APP ID
   */
  public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

}

/*
 * Exposes WeChat payment and sharing to React Native as the module WeixinPayManager. Each method
 * builds an IWXAPI for the current activity and checks that the WeChat client is installed. It
 * then fills a request from the ReadableMap and hands it to sendReq. Payment takes the appid from
 * the map, while both share methods use WeixinPayConfig.APP_ID. Sharing reads the image at imgUrl
 * through Utils, then decodes, shrinks and re-encodes it as JPEG thumbnail bytes via thumbData and
 * the two thumb overloads.
 */
package com.milerio.kstore.pay.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPayModule extends ReactContextBaseJavaModule {

    /**
     * Static, so the context from the most recently constructed module is reachable from other
     * classes without an instance.
     */
    public static ReactApplicationContext reactApplicationContext;

    public WeixinPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "WeixinPayManager";
    }

    @SuppressWarnings({ "deprecation", "static-access" })
    @ReactMethod
    public void addEvent(ReadableMap map,Callback callback) {
        Log.d("WX_PAY","入参："+map.toString());

        // The appid from the map, not WeixinPayConfig.APP_ID, identifies the app for payment.
        IWXAPI mWXApi = WXAPIFactory.createWXAPI(getCurrentActivity(), map.getString("appid"), true);
        boolean hasWeixin = mWXApi.isWXAppInstalled(); //判断是否安装微信客户端
        if (hasWeixin) { //微信启动拉起SDK

            PayReq request = new PayReq();
            request.appId = map.getString("appid");
            request.partnerId = map.getString("partnerid");
            request.prepayId = map.getString("prepayid");
            request.nonceStr = map.getString("noncestr");
            request.timeStamp = map.getString("timestamp");
            request.packageValue = map.getString("package");
            request.sign = map.getString("sign");
            boolean success = mWXApi.sendReq(request); //拉起微信

            Log.d("WX_PAY","发起支付："+success);
            if(callback!=null) {
                // The callback gets an error message first, null here, and the sendReq result
                // second; that result only says whether the request was sent, not how the payment
                // ended.
                callback.invoke(null, success);
            }
        } else { //未安装微信客户端
            if(callback!=null) {
                callback.invoke("支付失败，请先安装微信", false);
            }
        }

    }


    /**
     * 微信朋友分享
     * @param map
     * @param callback
     */
    @ReactMethod
    public void shareFriends(ReadableMap map,Callback callback) {
        Log.d("微信分享好友","入参："+map.toString());

        //设置APPID为第三方appid
        String appId = WeixinPayConfig.APP_ID;
        //创建API
        IWXAPI api = WXAPIFactory.createWXAPI(getCurrentActivity(),appId,true);
        boolean isWXAppInstalled = api.isWXAppInstalled();

        // The callback is invoked only when WeChat is missing; a sent share just logs the sendReq
        // result.
        if(isWXAppInstalled) {

            //----------------待参数---------------
            String description = map.getString("description");
            String title = map.getString("title");

            byte[] imgData = null;
            String imgUrl = map.getString("imgUrl");
            // A failed read yields null here, which thumbData passes on as null, so the message
            // goes out without a thumbnail.
            imgData = Utils.toByteArray(imgUrl);

            String url = map.getString("url");
            //--------------------------------------

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.scene = SendMessageToWX.Req.WXSceneSession; //分享给好友
            WXMediaMessage msg = new WXMediaMessage();
            req.message = msg;
            msg.description = description;//商品描述
            msg.title = title;//商品主题
            msg.thumbData = thumbData(imgData); //商品缩略图
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            msg.mediaObject = webpageObject;

            boolean success = api.sendReq(req);
            Log.d("WX_SHARE","开始分享好友："+success);
        }else {
            //未安装微信，无法分享
            Log.d("WX_SHARE","未安装微信，无法分享");
            if(callback!=null) {
                callback.invoke("未安装微信", false);
            }
        }
    }

    /**
     * 微信朋友圈分享
     * @param map
     * @param callback
     */
    @ReactMethod
    public void shareToMoments(ReadableMap map,Callback callback) {
        Log.d("微信分享朋友圈","入参："+map.toString());

        //设置APPID为第三方appid
        String appId = WeixinPayConfig.APP_ID;
        //创建API
        IWXAPI api = WXAPIFactory.createWXAPI(getCurrentActivity(),appId,true);
        boolean isWXAppInstalled = api.isWXAppInstalled();

        // Identical to shareFriends except for the scene, so changes to message building belong in
        // both methods.
        if(isWXAppInstalled) {

            //----------------待参数---------------
            String description = map.getString("description");
            String title = map.getString("title");

            byte[] imgData = null;
            String imgUrl = map.getString("imgUrl");
            imgData = Utils.toByteArray(imgUrl);

            String url = map.getString("url");
            //--------------------------------------

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.scene = SendMessageToWX.Req.WXSceneTimeline; //分享给朋友圈
            WXMediaMessage msg = new WXMediaMessage();
            req.message = msg;
            msg.description = description;//商品描述
            msg.title = title;//商品主题
            msg.thumbData = thumbData(imgData); //商品缩略图
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            msg.mediaObject = webpageObject;

            boolean success = api.sendReq(req);
            Log.d("WX_SHARE","开始分享朋友圈："+success);
        }else {
            //未安装微信，无法分享
            Log.d("WX_SHARE","未安装微信，无法分享");
            if(callback!=null) {
                callback.invoke("未安装微信", false);
            }
        }
    }
    /**
     * Decodes and shrinks the bytes, then compresses the scaled bitmap to JPEG at quality 85 and
     * recycles it; null or undecodable input gives null.
     */
    private static byte[] thumbData(byte[] thumbData) {
        return Utils.toByteArray(thumb(thumbData), true);
    }

    // 按比例缩小，使像素总数约不超过32768
    private static Bitmap thumb(Bitmap original) {
        Bitmap result = null;
        if (original != null) {
            // For a 640x480 image, gap is 307200 / 32768 = 9.375, its square root is about 3.06
            // and ratio rounds up to 4, giving 160x120 = 19200 pixels; images at or under 32768
            // pixels get ratio 1 and keep their size.
            double gap = original.getWidth() * original.getHeight() * 1.0f / 32768.0f;
            int ratio = (int) Math.ceil(Math.sqrt(gap));
            result = Bitmap.createScaledBitmap(original, original.getWidth() / ratio,
                    original.getHeight() / ratio, true);
        }
        return result;
    }

    private static Bitmap thumb(byte[] data) {
        Bitmap result = null;
        if (data != null) {
            // decodeByteArray returns null for bytes it cannot decode, and thumb(null) then
            // returns null as well.
            Bitmap original = BitmapFactory.decodeByteArray(data, 0, data.length);
            result = thumb(original);
            // Recycling only when a separate bitmap was made keeps the returned one usable; if
            // createScaledBitmap hands back original itself, or both are null, nothing is
            // recycled.
            if (result != original) {
                original.recycle();
            }
        }
        return result;
    }


}

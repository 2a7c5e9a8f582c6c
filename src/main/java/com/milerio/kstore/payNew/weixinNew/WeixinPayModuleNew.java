/*
 * Exposes Weixin actions to React Native JavaScript under the name WeixinPayManagerNew: starting a
 * payment through the UnifyPay plugin, opening a mini program, and sharing a webpage link to a
 * chat or to Moments. Each method first creates a Weixin API for the current activity and checks
 * that Weixin is installed; if it is missing, the method stops and reports a message and false
 * through the callback when one is given. Both share methods build their thumbnail the same way:
 * Utils loads the image string, thumb decodes and shrinks it to at most 32768 pixels, and Utils
 * compresses it back to JPEG.
 */
package com.milerio.kstore.payNew.weixinNew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPayModuleNew extends ReactContextBaseJavaModule {
    /**
     * Static, so the context can be reached without a module instance; each new module overwrites
     * it.
     */
    public static ReactApplicationContext reactApplicationContext;

    //构造方法
    public WeixinPayModuleNew(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "WeixinPayManagerNew";
    }

    @ReactMethod
    public void addEventNew(ReadableMap readableMap, Callback callback) {
        // Logs the whole map, so every value, including appPayRequest, reaches the log.
        Log.d("WX_PAY", "入参：" + readableMap.toString());

        String appPayRequest = readableMap.getString("appPayRequest");
        Log.d("appPayRequest", "appPayRequest：" + appPayRequest);

        IWXAPI wxapi = WXAPIFactory.createWXAPI(getCurrentActivity(), WeixinPayConfig.APP_ID, true);
        boolean isWxAppInstalled = wxapi.isWXAppInstalled();
        // The callback is invoked only on this branch; a sent payment request reports nothing
        // through it.
        if (!isWxAppInstalled) {
            if (callback != null) {
                callback.invoke("支付失败，请先安装微信", false);
            }
            return;
        }

        UnifyPayRequest request = new UnifyPayRequest();
        request.payChannel = "01";
        // The string from JavaScript is passed to the plugin unparsed, so its format is whatever
        // the plugin expects for this channel.
        request.payData = appPayRequest;

        Log.d("ddebug", "payWX ===> " + request.payData);
        UnifyPayPlugin.getInstance(getCurrentActivity()).sendPayRequest(request);
    }

    @ReactMethod
    public void openWxMiniProgram(ReadableMap readableMap, Callback callback) {
        // 只记录参数名，避免 token 写入日志
        Log.d("打开微信小程序", "入参：" + readableMap.toHashMap().keySet());

        IWXAPI wxapi = WXAPIFactory.createWXAPI(getCurrentActivity(), WeixinPayConfig.APP_ID);
        boolean isWxAppInstalled = wxapi.isWXAppInstalled();
        if (isWxAppInstalled) {
            String orderCode = readableMap.getString("orderCode");
            String token = readableMap.getString("token");
            String orderId = readableMap.getString("orderId");
            Log.d("打开微信小程序2", "入参2：" + orderCode);
            Log.d("打开微信小程序22", "入参22：" + (token != null ? "***" : null));
            Log.d("打开微信小程序222", "入参222：" + orderId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "gh_your_miniprogram_id";  // 填小程序原始id
            // Values are joined as they are, without URL encoding; orderCode A1, token t and
            // orderId 9 give /pages/index/index?orderCode=A1&token=t&orderId=9.
            req.path = "/pages/index/index?orderCode=" + orderCode + "&token=" + token + "&orderId=" + orderId;
            // The release build of the mini program is opened.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxapi.sendReq(req);

            Log.d("WX_XCX", "打开微信小程序：");
        } else {
            Log.d("WX_XCX", "未安装微信，无法打开微信小程序");
            if (callback != null) {
                callback.invoke("未安装微信", false);
            }
        }
    }

    @ReactMethod
    public void shareFriends(ReadableMap readableMap, Callback callback) {
        Log.d("微信分享好友", "入参：" + readableMap.toString());
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getCurrentActivity(), WeixinPayConfig.APP_ID, true);
        boolean isWxAppInstalled = wxapi.isWXAppInstalled();

        if (isWxAppInstalled) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.scene = SendMessageToWX.Req.WXSceneSession;// 微信消息场景：会话
            WXMediaMessage msg = new WXMediaMessage();
            req.message = msg;
            msg.description = readableMap.getString("description");// 消息描述（详情）
            msg.title = readableMap.getString("title");// 消息标题
            String imgUrl = readableMap.getString("imgUrl");// 图片地址
            // If the image cannot be read, imgBytes is null; thumb then returns null and Utils
            // gives null too, so the message is sent with no thumbnail.
            byte[] imgBytes = Utils.toByteArray(imgUrl);
            byte[] thumbData = thumbData(imgBytes);
            msg.thumbData = thumbData;// 消息缩略图
            String url = readableMap.getString("url");// 跳转地址
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg.mediaObject = webpage;

            boolean result = wxapi.sendReq(req);
            Log.d("WX_SHARE", "开始分享好友：" + result);
        } else {
            Log.d("WX_SHARE", "未安装微信，无法分享");
            if (callback != null) {
                callback.invoke("未安装微信", false);
            }
        }
    }

    @ReactMethod
    public void shareToMoments(ReadableMap readableMap, Callback callback) {
        Log.d("微信分享朋友圈", "入参：" + readableMap.toString());
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getCurrentActivity(), WeixinPayConfig.APP_ID, true);
        boolean isWxAppInstalled = wxapi.isWXAppInstalled();

        if (isWxAppInstalled) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Identical to shareFriends except for this scene, which posts to Moments instead of a
            // chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;// 微信消息场景：朋友圈
            WXMediaMessage msg = new WXMediaMessage();
            req.message = msg;
            msg.description = readableMap.getString("description");// 消息描述（详情）
            msg.title = readableMap.getString("title");// 消息标题
            String imgUrl = readableMap.getString("imgUrl");// 图片地址
            byte[] imgBytes = Utils.toByteArray(imgUrl);
            byte[] thumbData = thumbData(imgBytes);
            msg.thumbData = thumbData;// 消息缩略图
            String url = readableMap.getString("url");// 跳转地址
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg.mediaObject = webpage;

            boolean result = wxapi.sendReq(req);
            Log.d("WX_SHARE", "开始分享朋友圈：" + result);
        } else {
            Log.d("WX_SHARE", "未安装微信，无法分享");
            if (callback != null) {
                callback.invoke("未安装微信", false);
            }
        }
    }

    private static byte[] thumbData(byte[] imageData) {
        // The scaled bitmap belongs only to this call and is recycled once compressed.
        return Utils.toByteArray(thumb(imageData), true);
    }

    /**
     * 生成缩略图
     */
    private static Bitmap thumb(Bitmap bmp) {
        Bitmap result = null;
        if(bmp != null) {
            int limit = 32768;
            // The area is divided by the 32768-pixel limit and the square root gives a per-side
            // factor; 1024x768 is 786432 pixels, 24 times the limit, sqrt about 4.9, rounded up to
            // 5, giving 204x153, or 31212 pixels.
            double sqrt = Math.sqrt(1.0f * (bmp.getWidth() * bmp.getHeight()) / limit);
            // Rounding up keeps the scaled area at or under the limit; images already under it get
            // a divisor of 1 and keep their size.
            int divide = (int)Math.ceil(sqrt);
            result = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / divide, bmp.getHeight() / divide, true);
        }
        return result;
    }

    private static Bitmap thumb(byte[] imageData) {
        Bitmap result = null;
        if(imageData != null) {
            // decodeByteArray returns null for undecodable bytes, which thumb(Bitmap) passes
            // through as null.
            Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            result = thumb(bmp);
            // With a divisor of 1 the target size equals the source, and createScaledBitmap can
            // hand back the same object; recycling it then would destroy the result, so only a
            // distinct source is recycled.
            if(result != bmp) bmp.recycle();
        }
        return result;
    }
}

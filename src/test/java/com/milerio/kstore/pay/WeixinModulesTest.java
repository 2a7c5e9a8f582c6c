/*
 * Exercises both WeChat modules, the old WeixinPayModule and the new WeixinPayModuleNew, against
 * the real WeChat SDK with WeChat faked by WeChat.install. It decodes what the SDK sent into
 * PayReq and SendMessageToWX.Req objects, and checks that without WeChat every call reports a
 * failure and starts nothing. It captures mini program launches through a test content provider,
 * and checks that the refresh broadcast makes both register receivers announce their app ids to
 * WeChat.
 */
package com.milerio.kstore.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.milerio.kstore.TestModules;
import com.milerio.kstore.pay.weixin.WeixinPayConfig;
import com.milerio.kstore.pay.weixin.WeixinPayModule;
import com.milerio.kstore.payNew.weixinNew.WeixinPayModuleNew;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WeixinModulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private WeixinPayModule old;
    /**
     * setUp builds each module on its own resumed context over the same activity, so both modules'
     * started intents land in one shadow queue.
     */
    private WeixinPayModuleNew current;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        old = TestModules.module(activity, "WeixinPayManager");
        current = TestModules.module(activity, "WeixinPayManagerNew");
    }

    /** What the SDK handed to WeChat: the next activity started in package com.tencent.mm. */
    private Intent sentToWeChat() {
        // The queue is read in start order, so each call takes the next intent the SDK started;
        // sharing to chat and then to moments needs two calls.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent;
    }

    @Test
    public void payWithWeChatSendsPayReqFromMap() throws Exception {
        // Without install the SDK sees no WeChat, and the module only reports the failure.
        WeChat.install();
        Callback callback = mock(Callback.class);
        // The map keys are the names the module reads; each value should land in the matching
        // PayReq field.
        old.addEvent(JavaOnlyMap.of("appid", "wx42", "partnerid", "1900000109", "prepayid", "wx2017",
                "noncestr", "5K8264ILTKCH16CQ", "timestamp", "1412000000", "package", "Sign=WXPay",
                "sign", "C380BEC2BFD727A4"), callback);

        PayReq req = new PayReq();
        // fromBundle reads back the fields the SDK packed into the extras, so they can be compared
        // with the map values.
        req.fromBundle(sentToWeChat().getExtras());
        assertEquals(Arrays.asList("wx42", "1900000109", "wx2017", "5K8264ILTKCH16CQ", "1412000000",
                "Sign=WXPay", "C380BEC2BFD727A4"), Arrays.asList(req.appId, req.partnerId, req.prepayId,
                req.nonceStr, req.timeStamp, req.packageValue, req.sign));
        // Success is reported as (null, true) once the SDK has sent the request.
        verify(callback).invoke(null, true);
    }

    @Test
    public void newPayWithWeChatGoesToWalletOnChannel01() throws Exception {
        WeChat.install();
        // The new module hands the raw appPayRequest to the payment plugin's ACTION_PAY with
        // channel 01, rather than sending it to WeChat.
        current.addEventNew(JavaOnlyMap.of("appPayRequest", "{\"prepayid\":\"wx2017\"}"), mock(Callback.class));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnifyPayPlugin.ACTION_PAY, sent.getAction());
        assertEquals("01", sent.getStringExtra("payChannel"));
        assertEquals("{\"prepayid\":\"wx2017\"}", sent.getStringExtra("payData"));
    }

    @Test
    public void withoutWeChatEveryCallReportsItAndSendsNothing() {
        JavaOnlyMap share = shareMap("/nowhere.png");
        Callback pay = mock(Callback.class);
        Callback newPay = mock(Callback.class);
        Callback shares = mock(Callback.class);
        Callback miniProgram = mock(Callback.class);
        old.addEvent(JavaOnlyMap.of("appid", "wx42"), pay);
        current.addEventNew(JavaOnlyMap.of("appPayRequest", "{}"), newPay);
        old.shareFriends(share, shares);
        old.shareToMoments(share, shares);
        current.shareFriends(share, shares);
        current.shareToMoments(share, shares);
        // One shares callback collects all four share calls: old and new, chat and moments.
        current.openWxMiniProgram(JavaOnlyMap.of("orderCode", "A1", "token", "t", "orderId", "7"), miniProgram);

        // Pay calls report one message and share or mini program calls another, each with false as
        // the second argument.
        verify(pay).invoke("支付失败，请先安装微信", false);
        verify(newPay).invoke("支付失败，请先安装微信", false);
        verify(shares, times(4)).invoke("未安装微信", false);
        verify(miniProgram).invoke("未安装微信", false);
        // A null here shows that no call in either module started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Title, description and url must reach the message unchanged; imgUrl is the local image that
     * the thumbnail is checked against.
     */
    private static JavaOnlyMap shareMap(String imgUrl) {
        return JavaOnlyMap.of("title", "Autumn tea", "description", "Longjing, 250 g",
                "url", "https://shop.example/p/7", "imgUrl", imgUrl);
    }

    private String photo() throws Exception {
        File png = folder.newFile("photo.png");
        // A black 400x300 PNG; its 4:3 shape lets the thumbnail check show that the image was
        // scaled, not cropped.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.getPath();
    }

    /** The web page sent to WeChat, in the given scene, with a thumbnail of the 400x300 photo. */
    private void assertWebPageSent(int scene) throws Exception {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sentToWeChat().getExtras());
        // scene tells chat and moments apart: WXSceneSession for friends, WXSceneTimeline for
        // moments.
        assertEquals(scene, req.scene);
        WXMediaMessage message = req.message;
        assertEquals("Autumn tea", message.title);
        assertEquals("Longjing, 250 g", message.description);
        assertEquals("https://shop.example/p/7", ((WXWebpageObject) message.mediaObject).webpageUrl);
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(message.thumbData));
        // Thumbnail limits: at most 32768 pixels in area, with the 4:3 ratio kept within 0.02. For
        // example, 208x156 would pass, with 32448 pixels and a ratio of 1.333.
        assertTrue(thumb.getWidth() * thumb.getHeight() <= 32768);
        assertEquals(4.0 / 3, (double) thumb.getWidth() / thumb.getHeight(), 0.02);
    }

    @Test
    public void oldModuleSharesWebPageToChatAndMoments() throws Exception {
        WeChat.install();
        JavaOnlyMap share = shareMap(photo());
        old.shareFriends(share, mock(Callback.class));
        // Each assert reads the next started intent, so the two shares are checked in the order
        // they were made.
        assertWebPageSent(SendMessageToWX.Req.WXSceneSession);
        old.shareToMoments(share, mock(Callback.class));
        assertWebPageSent(SendMessageToWX.Req.WXSceneTimeline);
    }

    @Test
    public void newModuleSharesWebPageToChatAndMoments() throws Exception {
        WeChat.install();
        JavaOnlyMap share = shareMap(photo());
        current.shareFriends(share, mock(Callback.class));
        assertWebPageSent(SendMessageToWX.Req.WXSceneSession);
        current.shareToMoments(share, mock(Callback.class));
        assertWebPageSent(SendMessageToWX.Req.WXSceneTimeline);
    }

    /** WeChat's provider, which the SDK asks to launch a mini program. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Filled by query. The test reads it directly after the call, since this is the instance
         * Robolectric set up.
         */
        final List<String[]> launches = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any other path is ignored, and every query returns a null cursor.
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                // The selection arguments are kept whole, one array per launch.
                launches.add(args);
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void openWxMiniProgramLaunchesOrderPage() throws Exception {
        WeChat.install();
        // Registers the provider under the authority the SDK queries, so the launch reaches this
        // instance.
        WeChatProvider weChat = Robolectric.setupContentProvider(WeChatProvider.class,
                "com.tencent.mm.sdk.comm.provider");
        current.openWxMiniProgram(JavaOnlyMap.of("orderCode", "A1", "token", "t0k", "orderId", "7"),
                mock(Callback.class));

        // Exactly one launch shows that the module queried the provider once for the call.
        assertEquals(1, weChat.launches.size());
        // appId, mini program id, path, type, extData
        assertEquals("/pages/index/index?orderCode=A1&token=t0k&orderId=7", weChat.launches.get(0)[2]);
    }

    @Test
    public void refreshBroadcastRegistersAppIdWithWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<String> receivers = new ArrayList<>();
        // queryBroadcastReceivers reads the manifest, so this shows both register receivers are
        // declared for the refresh action.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(refresh, 0)) {
            receivers.add(info.activityInfo.name);
        }
        assertEquals(new HashSet<>(Arrays.asList(com.milerio.kstore.pay.weixin.WeixinPayAppRegister.class.getName(),
                com.milerio.kstore.payNew.weixinNew.WeixinPayAppRegister.class.getName())),
                new HashSet<>(receivers));

        app.sendBroadcast(refresh);
        // Broadcasts are delivered on the main looper; idling it runs both receivers before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // Before install the receivers run, but no registration is broadcast while WeChat is
        // absent.
        assertEquals(0, registrations(app).size());

        WeChat.install();
        // After install, the same broadcast yields one registration from each receiver.
        app.sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        // one registration from each receiver, broadcast to WeChat with that package's app id
        List<String> expected = Arrays.asList("weixin://registerapp?appid=" + WeixinPayConfig.APP_ID,
                "weixin://registerapp?appid=" + com.milerio.kstore.payNew.weixinNew.WeixinPayConfig.APP_ID);
        List<String> registered = registrations(app);
        // Both lists are sorted because the two receivers may run in either order.
        Collections.sort(expected);
        Collections.sort(registered);
        assertEquals(expected, registered);
    }

    /** The contents of the registrations the SDK broadcast to WeChat. */
    private static List<String> registrations(Application app) {
        List<String> found = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Only register broadcasts count; the test's own refresh broadcasts are recorded too,
            // and they are skipped here.
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                found.add(sent.getStringExtra("_mmessage_content"));
            }
        }
        return found;
    }
}

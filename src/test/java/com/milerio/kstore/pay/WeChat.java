/*
 * Fakes an installed WeChat for the SDK under Robolectric. It builds a PackageInfo for WeChat's
 * package, signed with the signature the SDK itself checks against, and names the pay entry
 * activity in its metadata. It then installs the package in the shadow package manager and clears
 * the app's requested permissions. Tests call install before any WeChat action; without it the
 * modules report WeChat as missing.
 */
package com.milerio.kstore.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

/** Installs a WeChat app (package com.tencent.mm) that the WeChat SDK accepts as installed. */
final class WeChat {

    private WeChat() {
    }

    static void install() throws Exception {
        // the one signature the SDK accepts for com.tencent.mm (WXApiImplComm.validateAppSignature)
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        // setAccessible allows the static value to be read whatever the field's access modifier.
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        // applicationInfo must carry the same package name, since it holds the metadata the SDK
        // reads.
        weChat.applicationInfo.packageName = weChat.packageName;
        // a pay request goes to the activity WeChat names here
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(weChat);
        // With the Internet permission the SDK first checks a shared web link online
        // (mp.weixin.qq.com, in the background); without it the link goes straight to WeChat.
        packages.getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = null;
    }
}

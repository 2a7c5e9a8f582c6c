/*
 * Stand-in for the share service's Weibo callback screen (com.umeng.socialize.media), which no
 * registry reachable here serves: a plain activity that receives the callback and finishes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

// Stand-in for Umeng social SDK 4.x: the activity WeChat calls back after a share or sign-in. The stand-in's
// WeChat never calls back, so there is nothing to handle: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

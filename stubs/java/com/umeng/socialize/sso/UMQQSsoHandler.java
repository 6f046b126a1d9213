// Stand-in for Umeng social SDK 4.x: QQ sign-in/share handler (the app id and key are not checked).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}

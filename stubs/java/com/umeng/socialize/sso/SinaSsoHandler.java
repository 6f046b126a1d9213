// Stand-in for Umeng social SDK 4.x: Sina Weibo sign-in/share handler.
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
    }

    public SinaSsoHandler(Context context) {
    }
}

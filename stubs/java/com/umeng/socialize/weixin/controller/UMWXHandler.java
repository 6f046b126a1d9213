// Stand-in for Umeng social SDK 4.x: WeChat sign-in/share handler (friend or, with setToCircle, moments).
// The app id and secret are not checked; the stand-in keeps no token to refresh.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setRefreshTokenAvailable(boolean refreshTokenAvailable) {
    }
}

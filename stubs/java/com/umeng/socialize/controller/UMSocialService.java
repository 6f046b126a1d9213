// Stand-in for Umeng social SDK 4.x (share and QQ/Weibo/WeChat sign-in). No platform app or server is reached:
// each call answers on the main thread as the platform would. A share calls onStart, then onComplete with 200;
// a sign-in calls onStart, then onComplete with a Bundle holding "uid" (and "openid"); getPlatformInfo answers
// 200 with the user's info. The uid and info are fixed per platform (see OauthHelper.uidOf).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private final Handler main = new Handler(Looper.getMainLooper());

    public SocializeConfig getConfig() {
        return config;
    }

    /** The content goes to no platform: the stand-in posts nothing anywhere. */
    public void setShareMedia(BaseShareContent content) {
    }

    /** The stand-in has no platform chooser board: nothing is shown. */
    public void openShare(Activity activity, boolean forceLogin) {
    }

    /** No board is ever shown (see openShare). */
    public boolean isOpenShareBoard() {
        return false;
    }

    public void dismissShareBoard() {
    }

    public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, new SocializeEntity());
            }
        });
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                OauthHelper.setAuthenticated(platform, true);
                Bundle value = new Bundle();
                value.putString("uid", OauthHelper.uidOf(platform));
                value.putString("openid", OauthHelper.uidOf(platform));
                listener.onComplete(value, platform);
            }
        });
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        OauthHelper.setAuthenticated(platform, false);
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        main.post(new Runnable() {
            @Override
            public void run() {
                String uid = OauthHelper.uidOf(platform);
                String name = OauthHelper.nameOf(platform);
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uid);
                info.put("openid", uid);
                info.put("unionid", uid);
                info.put("screen_name", name);
                info.put("nickname", name);
                info.put("profile_image_url", "");
                info.put("headimgurl", "");
                listener.onComplete(200, info);
            }
        });
    }
}

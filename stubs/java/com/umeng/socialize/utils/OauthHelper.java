// Stand-in for Umeng social SDK 4.x: which platforms are signed in (kept for this process), and the fixed
// open id and name the stand-in's platforms give their user.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public class OauthHelper {
    private static final Set<SHARE_MEDIA> AUTHENTICATED = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
        return AUTHENTICATED.contains(platform);
    }

    public static synchronized void setAuthenticated(SHARE_MEDIA platform, boolean authenticated) {
        if (authenticated) {
            AUTHENTICATED.add(platform);
        } else {
            AUTHENTICATED.remove(platform);
        }
    }

    /** An open-id-like uid, the same for a platform on every run: the 32 hex digits of an MD5. */
    public static String uidOf(SHARE_MEDIA platform) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(("stand-in:" + platform.name()).getBytes("UTF-8"));
            return String.format(Locale.US, "%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String nameOf(SHARE_MEDIA platform) {
        switch (platform) {
        case QQ:
        case QZONE:
            return "QQ用户";
        case SINA:
        case TENCENT:
            return "微博用户";
        default:
            return "微信用户";
        }
    }
}

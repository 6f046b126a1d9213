// Stand-in for Umeng social SDK 4.x: the share configuration of a UMSocialService (platform list, SSO handlers).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
    private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.add(handler);
    }

    /** The stand-in starts no sign-in activity of its own, so no request code belongs to it. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void removePlatform(SHARE_MEDIA... media) {
        platforms.removeAll(Arrays.asList(media));
    }

    public void setPlatformOrder(SHARE_MEDIA... media) {
        List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>(Arrays.asList(media));
        for (SHARE_MEDIA m : platforms) {
            if (!ordered.contains(m)) {
                ordered.add(m);
            }
        }
        platforms.clear();
        platforms.addAll(ordered);
    }
}

// Stand-in for Umeng social SDK 4.x: a platform's single-sign-on handler. The stand-in opens no platform app,
// so there is no activity result to take back.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    /** Registers the platform with the SDK; the stand-in serves every platform already. */
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

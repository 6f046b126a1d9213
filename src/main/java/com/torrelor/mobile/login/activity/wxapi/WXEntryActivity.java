/*
 * Inherits all its behaviour from Umeng's WXCallbackActivity and adds nothing of its own.
 */
package com.torrelor.mobile.login.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

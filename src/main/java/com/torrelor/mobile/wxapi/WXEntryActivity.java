/*
 * Receives WeChat callbacks; all behaviour is inherited from WXCallbackActivity.
 */
package com.torrelor.mobile.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

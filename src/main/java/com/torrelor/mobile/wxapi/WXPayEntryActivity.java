/*
 * Passes straight on to MainActivity with a wxpay extra and finishes itself, so this screen never
 * shows content.
 */
package com.torrelor.mobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrelor.mobile.main.activity.MainActivity;

/**
 * 微信支付结果回调页：微信支付完成后回到这里，交给首页用 wxpay 标记向服务器查询支付结果
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes any screens above an existing MainActivity in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("wxpay", "wxpay");
		startActivity(intent);
		finish();
	}

}

/*
 * Shows the agreement layout with its title set in code; the back arrow is the only view given a
 * click listener, and it closes the screen.
 */
package com.torrelor.mobile.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelor.mobile.R;

/**
 * 用户协议页面
 */
public class ReadProtocolActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_protocol);
		((TextView) findViewById(R.id.tv_title)).setText("用户协议");
		View back = findViewById(R.id.iv_left);
		// Made visible here before the listener is attached, so the arrow shows on this screen.
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}

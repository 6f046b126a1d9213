/*
 * Shows a login-tips screen whose one button opens SelectCourseActivity and then closes this
 * screen, so pressing back does not return here.
 */
package com.torrelor.mobile.vipchoose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vip_login_tips)
public class VipLoginTipsActivity extends BaseFragmentActivity {

	@ViewInject(R.id.btn_know)
	private Button btn_know;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before init, because injection is what fills btn_know from the layout.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		btn_know.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		Intent intent=new Intent(this, SelectCourseActivity.class);
		startActivity(intent);
		// Removes this screen from the back stack once the course screen has started.
		finish();
	}

}

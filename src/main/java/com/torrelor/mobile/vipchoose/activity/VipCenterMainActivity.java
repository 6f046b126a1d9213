/*
 * Shows the activity_vip_center layout and has no logic of its own: xUtils reads @ContentView when
 * ViewUtils.inject runs after super.onCreate, and click events are ignored.
 */
package com.torrelor.mobile.vipchoose.activity;

import android.os.Bundle;
import android.view.View;

import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_vip_center)
public class VipCenterMainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

	}

	@Override
	public void onClickEvent(View v) {

	}

}

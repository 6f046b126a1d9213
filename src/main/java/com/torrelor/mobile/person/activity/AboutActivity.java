/*
 * Shows the about screen: a fixed title, a back arrow and an upgrade button that is shown or
 * hidden by Constants.RELEASE_VERSION. Both clickable views register the activity itself as
 * listener, and their clicks arrive in onClickEvent, which closes the page or asks the
 * UpdateManager made in onCreate to check for an update. showDownloadDialog hands the download
 * dialog to that same UpdateManager.
 */
package com.torrelor.mobile.person.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.update.UpdateManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

//"关于" 页面
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.btn_upgrade)
	private Button btn_upgrade;
	private UpdateManager updateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the annotated view fields; this must run before init, which uses them straight
		// away.
		ViewUtils.inject(this);
		updateManager = new UpdateManager(this);
		init();
	}

	private void init() {
		tv_title.setText("关于乐上");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		
		btn_upgrade.setOnClickListener(this);
		// Only values 1 and 0 change visibility; any other value leaves the button as the layout
		// defines it.
		if(Constants.RELEASE_VERSION==1){
			btn_upgrade.setVisibility(View.GONE);
		}else if(Constants.RELEASE_VERSION==0){
			btn_upgrade.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_upgrade:
			updateManager.checkUpdate(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards to the UpdateManager created in onCreate, so it only works after onCreate has run.
	 */
	public void showDownloadDialog() {
		updateManager.showDownloadDialog();
	}
}

/*
 * Shows the download list by placing one DownloadFragment in the fragmentContainer frame. After a
 * recreate, the fragment manager has already restored the fragment, so it is looked up by
 * container id instead of being added a second time.
 */
package com.torrelor.mobile.course.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.fragment.DownloadFragment;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.mine_download_main)
public class MineDownloadActivity extends BaseFragmentActivity{

	@ViewInject(R.id.fragmentContainer)
	public FrameLayout fragmentContainer;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	DownloadFragment fragment;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		GrowingIO.getInstance().setPageName(this, getClass().getName());
		fragmentManager = this.getSupportFragmentManager();
        if (savedInstanceState != null) {
            // The cast assumes the container holds a DownloadFragment, as the first-launch branch
            // puts there.
            fragment = (DownloadFragment) fragmentManager.findFragmentById(R.id.fragmentContainer);
        } else {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DownloadFragment();
        // The fragment is added only in onCreate without saved state; a restored activity reuses the restored fragment.
        fragmentTransaction.add(R.id.fragmentContainer, fragment);
        fragmentTransaction.commit();
        }
	}
	@Override
	public void onClickEvent(View view) {

		super.onClick(view); 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// These references are cleared on every stop. onCreate does not run again when a stopped
		// activity restarts, so they stay null until the activity is recreated.
		fragment=null;
		fragmentManager=null;
		fragmentTransaction=null;
	}
	
}

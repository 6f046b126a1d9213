/*
 * A small dialog shown at the end of playback that offers to publish or to share; each tap on its
 * buttons closes it. The host must be HantaneRommActivityN, because onClick casts the activity to
 * it for every button.
 */
package com.torrelor.mobile.course.dialog;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.util.LayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PlayFinishDialog extends DialogFragment implements View.OnClickListener
{
	@ViewInject(R.id.tv_publish)
	private TextView tvPublish;
	@ViewInject(R.id.tv_share)
	private TextView tvShare;
	
	@ViewInject(R.id.iv_close)
	ImageView ivClose;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog1);
		View v = inflater.inflate(R.layout.dialog_play_finish, container);
		ViewUtils.inject(this, v);
		initView();
		initData();
		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The window is 293×161dp and hangs from the top with a vertical margin of 0.3, which puts
		// it 30% of the screen height down.
		WindowManager.LayoutParams layoutParams = this.getDialog().getWindow().getAttributes();
		layoutParams.width = LayoutManager.dip2px(getActivity(), 293);
		layoutParams.height  = LayoutManager.dip2px(getActivity(), 161);
		layoutParams.gravity = Gravity.TOP;
		layoutParams.verticalMargin = 0.3f;
		this.getDialog().getWindow().setAttributes(layoutParams);
	}

	private void initView()
	{
		tvPublish.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		ivClose.setOnClickListener(this);
	}

	private void initData()
	{
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		// The cast fails with ClassCastException if the dialog is shown from any other activity.
		HantaneRommActivityN activityN = ((HantaneRommActivityN) getActivity());
		if (v.getId() == R.id.tv_publish)
		{
			
			// In landscape the host is first turned to portrait before publishing; in portrait,
			// publishing is followed by focusing the host's edit box.
			if (activityN.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				activityN.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				activityN.publish();
			} else
			{
				activityN.publish();
				activityN.setEditFocus();
			}
				
		} else if (v.getId() == R.id.tv_share)
		{
			activityN.showShareBottom();
		}

		// Publish, share and close all end here, so the dialog never stays open after a tap.
		dismiss();

	}
}

/*
 * A one-button notice that shows the "msg" argument and closes when its button is tapped. The
 * window is 293×170dp, anchored at the top with a 0.3 vertical margin.
 */
package com.torrelor.mobile.course.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.util.LayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UnBuyDialog extends DialogFragment implements View.OnClickListener
{
	@ViewInject(R.id.tv_msg)
	private TextView tvMsg;
	@ViewInject(R.id.tv_know)
	private TextView know;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
		// Inflating with no parent means the layout's own root layout params are dropped; the
		// window size set in onStart decides the dialog's size.
		View v = inflater.inflate(R.layout.dialog_un_buy, null);
		ViewUtils.inject(this, v);
		initView();
		initData();
		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		WindowManager.LayoutParams layoutParams = this.getDialog().getWindow().getAttributes();
		layoutParams.width = LayoutManager.dip2px(getActivity(), 293);
		layoutParams.height  = LayoutManager.dip2px(getActivity(), 170);
		layoutParams.gravity = Gravity.TOP;
		layoutParams.verticalMargin = 0.3f;
		this.getDialog().getWindow().setAttributes(layoutParams);
	}

	private void initView()
	{
		know.setOnClickListener(this);
	}

	private void initData()
	{
		// The dialog must be created with an arguments bundle; a missing "msg" key sets null,
		// which leaves the text empty.
		String msg = this.getArguments().getString("msg");
		tvMsg.setText(msg);
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		// Only the tv_know button has this listener, so every call comes from it and closes the
		// dialog.
		VdsAgent.onClick(this, v);
		dismiss();
	}
}

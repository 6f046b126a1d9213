/*
 * Shows the invite-a-friend screen. onCreateView inflates the layout, binds the annotated views
 * through ViewUtils, reads the stored user from UserDB and fills the score hint. onActivityCreated
 * then renders that user's QR URL into iv_QRCode. The four share buttons do no sharing themselves:
 * each posts a different empty message to the Handler passed in through setHandler, and the host
 * acts on it. setHandler therefore has to be called before any share button can be pressed, and
 * the remaining overrides only report lifecycle and visibility changes to VdsAgent.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.RuleMainActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.qrcode.util.QRCodeUtil;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * @Description: 邀请好友页面
 */
@Instrumented
public class InviteFriendFragment extends Fragment {
	
	@ViewInject(R.id.tv_score)	 
	private TextView tvScore;
	//第一步提示文字，第二部提示文字
	@ViewInject(R.id.invite_main_step1txt)
	private TextView stepOne;
	@ViewInject(R.id.invite_main_step2txt)
	private TextView stepTwo;
	
	//放置二维码控件
	@ViewInject(R.id.iv_QRCode)	
	private ImageView iv_QRCode;
	
	@ViewInject(R.id.qqShare)
	private ImageButton qqShare;

	@ViewInject(R.id.sinaShare)
	private ImageButton sinaShare;

	@ViewInject(R.id.weiXinShare)
	private ImageButton weiXinShare;

	@ViewInject(R.id.weiXinCircleShare)
	private ImageButton weiXinCircleShare;

	/**
	 * Receives share requests from the host, keyed by message code: 1 for QQ, 2 for Sina, 3 for
	 * WeiXin and 4 for WeiXin circle; it stays null until setHandler is called.
	 */
	private Handler handler;
	
	private UmengShareUtil umengUtil; // 友盟分享工具类
	
	private UserDB userDB;
	
	private UserInfoEntity userInfoEntity;
	
	/**
	 * 
	 * @Description: 友盟分享回调
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invite_fri_main_fragment, null);
		ViewUtils.inject(this, view);
		userDB = new UserDB(getActivity());
		// Read here because onActivityCreated, which the Fragment lifecycle runs after
		// onCreateView, needs this entity's QR URL.
		userInfoEntity = userDB.query();
		String content = "将邀请分享给好友，将获 +5积分奖励（每天一次）";
		// AppUtil shows this sentence in tvScore with its score part colored red.
		AppUtil.setTextScoreRed(tvScore, content);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Depends on userInfoEntity having been loaded in onCreateView and on the views already
		// being injected.
		createQRCode(userInfoEntity.getQrUrl());
	}
	
	/**
	 * 
	 * @Description: 打开规则详情页面
	 * @return void
	 */
	@OnClick(R.id.invite_main_infobtn)
	private void OnRuleDetailOnClick(View view) {
		Intent in = new Intent(getActivity(), RuleMainActivity.class);
		in.putExtra("whichOne", 1);
		startActivity(in);
	}
	/**
	 * 
	 * @Description: 友盟分享回调
	 * @param v
	 * @return void
	 */
	@OnClick(R.id.qqShare)
	public void onQQShareClick(View v) {
		// Each share click only forwards its code to the host handler, so the actual sharing
		// happens outside this fragment.
		handler.sendEmptyMessage(1);
	}
	/**
	 * 
	 * @Description: 友盟分享回调
	 * @param v
	 * @return void
	 */
	@OnClick(R.id.weiXinShare)
	public void onWeixinShareClick(View v) {
		handler.sendEmptyMessage(3);
	}
	/**
	 * 
	 * @Description: 友盟分享回调
	 * @param v
	 * @return void
	 */
	@OnClick(R.id.weiXinCircleShare)
	public void onWeixinCircleShareClick(View v) {
		handler.sendEmptyMessage(4);
	}
	/**
	 * 
	 * @Description: 友盟分享回调
	 * @param v
	 * @return void
	 */
	@OnClick(R.id.sinaShare)
	public void onSinaShare(View v) {
		handler.sendEmptyMessage(2);
	}
	
	
	/**
	 * 
	 * @Description: 生成二维码Bitmap
	 * @param qrCodeUrl
	 * @return void
	 */
	private void createQRCode(String qrCodeUrl) {
		QRCodeUtil qrCodeUtil = new QRCodeUtil();
		// The launcher icon is decoded again on every call and handed to QRCodeUtil together with
		// the URL and the target ImageView.
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		qrCodeUtil.createQRImage(iv_QRCode, qrCodeUrl, bitmap);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The VdsAgent calls here and below report the fragment's pause, resume and visibility
		// hint to the GrowingIO analytics agent after the normal Fragment handling.
		VdsAgent.onFragmentPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
	
}

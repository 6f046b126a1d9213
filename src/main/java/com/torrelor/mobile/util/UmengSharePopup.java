/*
 * Full-screen popup offering QQ, WeChat, WeChat Moments and Sina sharing, plus a helper that
 * authorises and shares through a Umeng share utility. The constructor inflates the layout and
 * routes each button click to ShareItemClickListener. Any dismiss, including a release above the
 * panel, also reports sharePopupDismiss to that listener. init must supply the UmengShareUtil
 * before share is called, because share uses it for both steps.
 */
package com.torrelor.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 自定义弹出框设置分享平台
 */
public class UmengSharePopup extends PopupWindow {

	private ImageButton qq, weixinCricle, weixin, sina;
	private LinearLayout ll_share_popup;
	private DWMediaPlayer mPlayer;
	private ImageView mPlayOp;
	private Activity mAct;
	private Context mCtx;
	private UmengShareUtil umengutil;
	private ShareItemClickListener shareItemClickListener;
	private View shareView;
	/**
	 * Dispatches by view id to the matching listener method and ignores other ids.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.qqShare:
				shareItemClickListener.onQQShareClick();
				break;
			case R.id.weiXinShare:
				shareItemClickListener.onWeixinClick();
				break;
			case R.id.weiXinCircleShare:
				shareItemClickListener.onWeixinCircleClick();
				break;
			case R.id.sinaShare:
				shareItemClickListener.onSinaShareClick();
				break;
			}
		}
	};

	public interface ShareItemClickListener {
		void onSinaShareClick();

		void onQQShareClick();

		void onWeixinClick();

		void onWeixinCircleClick();
		
		void sharePopupDismiss();

	}

	/**
	 * itemClickListener receives every button click and the dismiss notice. context inflates the
	 * layout and shows toasts, while act is passed on to directShare.
	 */
	@SuppressWarnings("deprecation")
	public UmengSharePopup(ShareItemClickListener itemClickListener,
			Activity act, Context context, DWMediaPlayer player,
			ImageView playOp) {
		mAct = act;
		mCtx = context;
		mPlayer = player;
		shareItemClickListener = itemClickListener;
		mPlayOp = playOp;

		LayoutInflater inflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shareView = inflater.inflate(R.layout.share_popup_main, null);
		qq = (ImageButton) shareView.findViewById(R.id.qqShare);
		weixinCricle = (ImageButton) shareView
				.findViewById(R.id.weiXinCircleShare);
		weixin = (ImageButton) shareView.findViewById(R.id.weiXinShare);
		sina = (ImageButton) shareView.findViewById(R.id.sinaShare);
		ll_share_popup = (LinearLayout) shareView.findViewById(R.id.ll_share_popup);
		
		qq.setOnClickListener(listener);
		weixinCricle.setOnClickListener(listener);
		weixin.setOnClickListener(listener);
		sina.setOnClickListener(listener);

		// 设置弹出窗体的View
		this.setContentView(shareView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.anim.slide_in_from_bottom);

		// Alpha 0xB0 gives a dimmed black backdrop, which the FILL_PARENT size spreads over the
		// whole window behind the share panel.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		// An ACTION_UP above the top edge of ll_share_popup dismisses the popup. Returning true
		// consumes every touch reaching shareView itself.
		shareView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = ll_share_popup.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	

	/**
	 * Must be called before share, which uses umengutil for both authorisation and sharing.
	 */
	public void init(UmengShareUtil umeng) {
		umengutil = umeng;
	}

	/**
	 * Starts authorisation and then calls directShare at once, without waiting for the auth
	 * callbacks; listener receives the share result.
	 */
	public void share(SHARE_MEDIA paltform, SocializeListeners.SnsPostListener listener) {
		umengutil.auth(paltform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				// Only a QQ failure with error code 40002 shows the install-QQ toast; other errors
				// show nothing.
				if (SHARE_MEDIA.QQ.equals(platform)
						&& e.getErrorCode() == 40002) {
					Toast toast = Toast.makeText(mCtx, "请安装QQ应用", Toast.LENGTH_LONG);
					VdsAgent.showToast(toast);
				}
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Authorisation counts as successful only when the bundle carries a non-empty uid.
				String uid = value != null ? value.getString("uid") : null;
				if (value != null && !TextUtils.isEmpty(uid)) {
					Toast toast = Toast.makeText(mCtx, "授权成功", Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				} else {
					Toast toast = Toast.makeText(mCtx, "授权失败", Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});

		umengutil.directShare(mAct, paltform, listener);

	}

	@Override
	public void dismiss() {
		// Notifies the listener before the window closes, on every dismiss, including the release
		// above the panel.
		shareItemClickListener.sharePopupDismiss();
		super.dismiss();
	}
}

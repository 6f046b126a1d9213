/*
 * Screen that links a QQ, Sina Weibo or WeChat account to the signed-in user. Tapping a row starts
 * Umeng OAuth for that platform; on success the platform profile is fetched, mapped to an openId,
 * nickname, avatar and type code, and sent to the server through PersonTask.bind. The chosen
 * platform and the OAuth bundle are stored in fields because the nested callbacks of auth run
 * before bind reads them. onActivityResult forwards SSO results to the Umeng handler so that
 * client-app authorization can finish.
 */
package com.torrelor.mobile.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * 第三方账号绑定：授权 QQ（type 3）、新浪微博（4）或微信（5）后绑定到当前账号（binddsf）
 */
@ContentView(R.layout.activity_third_login)
public class ThirdLoginActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.rl_bind_qq)
	private RelativeLayout rl_bind_qq;
	@ViewInject(R.id.rl_bind_sina)
	private RelativeLayout rl_bind_sina;
	@ViewInject(R.id.rl_bind_weixin)
	private RelativeLayout rl_bind_weixin;
	@ViewInject(R.id.tv_bind_qq)
	private TextView tv_bind_qq;
	@ViewInject(R.id.tv_bind_sina)
	private TextView tv_bind_sina;
	@ViewInject(R.id.tv_bind_weixin)
	private TextView tv_bind_weixin;

	private UMSocialService mController;
	private UserInfoEntity userInfoEntity;
	private PersonTask personTask;
	/**
	 * Set by auth before OAuth starts and read by bind to choose the field mapping.
	 */
	private SHARE_MEDIA platform;
	/**
	 * Only the QQ branch of bind reads this, for the openid.
	 */
	private Bundle value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// showBound handles a null user, but bind needs a non-null one for getUid.
		userInfoEntity = new UserDB(this).query();
		personTask = new PersonTask(this);
		// Registers Sina SSO and the QQ and WeChat handlers with keys from string resources, so
		// doOauthVerify in auth can use them.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		new UMQQSsoHandler(this, getString(R.string.QQKey), getString(R.string.QQSecret)).addToSocialSDK();
		new UMWXHandler(this, getString(R.string.WxAndWxCircleKey), getString(R.string.WxAndWxCircleSecret)).addToSocialSDK();

		tv_title.setText("第三方账号绑定");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		rl_bind_qq.setOnClickListener(this);
		rl_bind_sina.setOnClickListener(this);
		rl_bind_weixin.setOnClickListener(this);
		// Only one row can be marked because the user record holds a single thirdType, e.g. "4"
		// marks Sina.
		showBound(userInfoEntity == null ? null : userInfoEntity.getThirdType());
	}

	/** 已绑定的平台显示“已绑定” */
	private void showBound(String type) {
		// Any other value, including null, leaves every row unchanged.
		if ("3".equals(type)) {
			tv_bind_qq.setText("已绑定");
		} else if ("4".equals(type)) {
			tv_bind_sina.setText("已绑定");
		} else if ("5".equals(type)) {
			tv_bind_weixin.setText("已绑定");
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_bind_qq:
			auth(SHARE_MEDIA.QQ);
			break;
		case R.id.rl_bind_sina:
			auth(SHARE_MEDIA.SINA);
			break;
		case R.id.rl_bind_weixin:
			auth(SHARE_MEDIA.WEIXIN);
			break;
		}
	}

	private void auth(SHARE_MEDIA media) {
		// Stored first because bind runs later, inside nested callbacks, and reads the platform
		// from this field.
		platform = media;
		mController.doOauthVerify(this, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				// The dialog shown here is dismissed in onError, onComplete and onCancel.
				AppUtil.showProgressDialog(ThirdLoginActivity.this);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				AppUtil.dismissProgressDialog();
				AppUtil.showToast(ThirdLoginActivity.this, "授权失败");
			}

			@Override
			public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
				// Dismissed before the profile request, so no progress shows while the platform
				// info loads.
				AppUtil.dismissProgressDialog();
				// Kept for the QQ branch of bind, which takes openid from this bundle.
				value = bundle;
				mController.getPlatformInfo(ThirdLoginActivity.this, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a non-null map goes on to bind; anything else shows
						// the same failure toast as an OAuth error.
						if (status == 200 && info != null) {
							bind(info);
						} else {
							AppUtil.showToast(ThirdLoginActivity.this, "授权失败");
						}
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				AppUtil.dismissProgressDialog();
			}
		});
	}

	/** 取平台的 openId、昵称和头像（同登录页），绑定到当前账号 */
	private void bind(Map<String, Object> info) {
		String openId, nickname, img;
		// Final because the success callback below passes it to showBound.
		final String type;
		// Each platform names its fields differently: Sina uses uid, QQ takes openid from the
		// OAuth bundle, WeChat uses unionid.
		if (SHARE_MEDIA.SINA == platform) {
			// String.valueOf turns a missing key into the text "null" rather than a null
			// reference.
			openId = String.valueOf(info.get("uid"));
			nickname = String.valueOf(info.get("screen_name"));
			img = String.valueOf(info.get("profile_image_url"));
			type = "4";
		} else if (SHARE_MEDIA.QQ == platform) {
			openId = String.valueOf(value.get("openid"));
			nickname = String.valueOf(info.get("screen_name"));
			img = String.valueOf(info.get("profile_image_url"));
			type = "3";
		} else {
			openId = String.valueOf(info.get("unionid"));
			nickname = String.valueOf(info.get("nickname"));
			img = String.valueOf(info.get("headimgurl"));
			type = "5";
		}
		personTask.bind(openId, img, nickname, type, userInfoEntity.getUid(), new HttpRequestAbstractCallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				super.onSuccessCallBack(result);
				// Parses only the common code and msg envelope; code 200 shows success and marks
				// the row through showBound(type).
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean != null && baseBean.getCode() == 200) {
					AppUtil.showToast(ThirdLoginActivity.this, "绑定成功");
					showBound(type);
				} else if (baseBean != null) {
					AppUtil.showToast(ThirdLoginActivity.this, baseBean.getMsg());
				}
			}

			@Override
			public void onFailureCallBack(HttpException error, String msg) {
				super.onFailureCallBack(error, msg);
				// A network failure shows a fixed string resource instead of the server message.
				AppUtil.showToast(ThirdLoginActivity.this, R.string.load_net_data_failure);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng finds the SSO handler by requestCode; other requests give null and are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}

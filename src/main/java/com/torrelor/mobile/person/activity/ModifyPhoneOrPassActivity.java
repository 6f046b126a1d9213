/*
 * Lets the signed-in user change a phone number or login password and then forces a fresh login
 * after the server accepts the change. The "modify_type" intent extra and the saved login type set
 * up the form in init, which also asks the server for a messageType through messageSwitchCallBack.
 * messageType and type are shared state read later by doSubmit, which validates the fields in
 * order and sends a single modifyPass request. Requesting a code starts a two-minute countdown
 * kept in currentTime and driven by delayed messages on the handler. onDestroy clears that handler
 * so no tick reaches the views once the screen is gone.
 */
package com.torrelor.mobile.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_modify_phone_pass)
public class ModifyPhoneOrPassActivity extends BaseFragmentActivity {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_finish)
	private Button btn_finish;
	@ViewInject(R.id.et_username)
	private EditText et_username;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.ll_authcode)
	private LinearLayout ll_authcode;
	@ViewInject(R.id.et_newpass)
	private EditText et_newpass;
	@ViewInject(R.id.ll_newPass)
	private LinearLayout ll_newPass;
	/**
	 * Its label and text size are controlled only through setCodeBtnEnable and the handler
	 * countdown.
	 */
	@ViewInject(R.id.btn_getCode)
	private Button btn_getCode; // 获取验证码button

	private PersonTask personTask;
	private String modifyType; // modify_phone代表修改手机号，modify_pass代表修改密码
	/**
	 * Read from UserDB once in onCreate; when null, doSubmit returns without any message.
	 */
	private UserInfoEntity userInfoEntity;
	private String messageType = "0"; // 验证类型，由服务端返回
	/**
	 * Stays 0 for modify_phone, or when the saved login type is neither "1" nor "2", so doSubmit
	 * then treats it like the code path.
	 */
	private int type; // 验证方式：1-验证码；2-原密码；
	/**
	 * Seconds left before the code button is enabled again; only setCodeBtnEnable(false) sets it,
	 * to 120.
	 */
	private int currentTime;
	private static final int MSG_REDUCE_NUM = 111;

	/**
	 * Each MSG_REDUCE_NUM tick decrements currentTime and schedules the next tick one second
	 * later. Starting from 120, the label reads 119 and on down, with a zero pad below ten, such
	 * as "(09)". When a tick finds currentTime at 1, the button is restored instead, which is
	 * about 120 seconds after the tap.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REDUCE_NUM) {
				if (currentTime > 1) {
					currentTime--;
					if (currentTime < 10) {
						btn_getCode.setText("再次获取(0" + currentTime + ")");
					} else {
						btn_getCode.setText("再次获取(" + currentTime + ")");
					}
					handler.sendEmptyMessageDelayed(MSG_REDUCE_NUM, 1000);
				} else {
					setCodeBtnEnable(true);
					handler.removeMessages(MSG_REDUCE_NUM);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dropping every pending message stops the countdown from calling setText on views of a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields must be injected before init, which dereferences them at once.
		ViewUtils.inject(this);
		personTask = new PersonTask(this);
		userInfoEntity = new UserDB(this).query();
		init();
	}

	private void init() {
		// Any other value, or none, leaves both mode branches skipped, so only the shared setup
		// below runs.
		modifyType = getIntent().getStringExtra("modify_type");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		if ("modify_phone".equals(modifyType)) {
			// 修改手机号的请求
			ll_newPass.setVisibility(View.GONE);
			et_username.setEnabled(true);
			tv_title.setText("修改手机号");
		} else if ("modify_pass".equals(modifyType)) {
			// 修改密码的请求
			ll_newPass.setVisibility(View.VISIBLE);
			et_username.setEnabled(true);
			tv_title.setText("修改登录密码");
		
			// The saved login type picks how the old credentials are checked: "1" uses an SMS
			// code, "2" uses the old password. It also sets type, which doSubmit sends to the
			// server.
			String loginType = SharedPrefHelper.getInstance().getLoginType();
			et_username.setText(SharedPrefHelper.getInstance()
					.getLoginUsername());
			if ("1".equals(loginType)) {
				// 走验证码验证
				type = 1;
				btn_getCode.setVisibility(View.VISIBLE);
				et_code.setHint("验证码");
				et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
				// A code field is capped at six characters, matching the length doSubmit checks.
				et_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			} else if ("2".equals(loginType)) {
				// 走原密码验证
				type = 2;
				btn_getCode.setVisibility(View.GONE);
				et_code.setHint("原密码");
				et_code.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}

		// 信息验证方式查询
		personTask.messageSwitch(messageSwitchCallBack);
		// Puts the code button into its idle label and 14sp size before any countdown runs.
		setCodeBtnEnable(true);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_getCode:
			// With no network, the button is left enabled and no countdown starts.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				AppUtil.showToast(this, R.string.no_network);
				return;
			}

			String phone = et_username.getText().toString();
			if (!AppUtil.mobileFormat(phone)) {
				AppUtil.showToast(ModifyPhoneOrPassActivity.this, "手机号格式不正确");
				break;
			}
			// The countdown starts before the request is sent and keeps running even if
			// getVerifyCode fails, since its callbacks only log.
			setCodeBtnEnable(false);
			// 获取验证码
			getVerifyCode();
			break;
		case R.id.btn_finish:
			doSubmit();
			break;
		}

	}

	/**
	 * true restores the idle state. false disables the button, sets the 120-second count and posts
	 * the first tick, so a second countdown cannot start while the button is disabled.
	 */
	private void setCodeBtnEnable(boolean enable) {
		if (enable) {
			btn_getCode.setEnabled(true);
			btn_getCode.setText("获取验证码");
			btn_getCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DensityUtil.sp2px(this, 14));
		} else {

			currentTime = 2 * 60;
			btn_getCode.setEnabled(false);
			btn_getCode.setText("再次获取(" + currentTime + ")");
			btn_getCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DensityUtil.sp2px(this, 12));
			Message msg = handler.obtainMessage();
			msg.what = MSG_REDUCE_NUM;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// The result is only logged; nothing in this screen reads the code back from the response.
		personTask.getVerifyCode(et_username.getText().toString(),
				2, new HttpRequestAbstractCallBack() {

					@Override
					public void onStartCallBack() {
						super.onStartCallBack();
					}

					@Override
					public void onSuccessCallBack(String result) {
						super.onSuccessCallBack(result);
						LogUtils.d(result);
					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {
						super.onFailureCallBack(error, msg);
						LogUtils.d(error.getMessage() + "," + msg);
					}

				});
	}

	/**
	 * 信息修改
	 */
	private void doSubmit() {
		if (userInfoEntity == null) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			AppUtil.showToast(ModifyPhoneOrPassActivity.this, R.string.no_network);
			return;
		}

		String phone = et_username.getText().toString();
		String code = et_code.getText().toString();
		String newpass = et_newpass.getText().toString();

		// Only the first failing rule is shown. A verification code must be exactly 6 characters and the new
		// password must pass passwordFormat before any request is sent.
		if (TextUtils.isEmpty(phone)) {
			AppUtil.showToast(ModifyPhoneOrPassActivity.this, "请输入手机号");
		} else if (!AppUtil.isMobileNO(phone)) {
			AppUtil.showToast(ModifyPhoneOrPassActivity.this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(code)) {
			AppUtil.showToast(ModifyPhoneOrPassActivity.this, "请输入验证码");
		} else if (type != 2 && !"1".equals(messageType) && code.length() != 6) {
			AppUtil.showToast(ModifyPhoneOrPassActivity.this, "请输入正确的验证码");
		} else if (TextUtils.isEmpty(newpass)) {
			AppUtil.showToast(ModifyPhoneOrPassActivity.this, "请输入新密码");
		} else if (!AppUtil.passwordFormat(newpass)) {
			AppUtil.showToast(ModifyPhoneOrPassActivity.this, "请输入6-20位英文字符、下划线、数字组合");
		} else {
			// type is sent as text, such as "1" or "2", together with the messageType last set by
			// messageSwitchCallBack.
			personTask.modifyPass(userInfoEntity.getUid(), messageType, type
					+ "", code, newpass, new HttpRequestAbstractCallBack() {
		
						@Override
						public void onStartCallBack() {
							super.onStartCallBack();
							AppUtil.showProgressDialog(ModifyPhoneOrPassActivity.this);
						}

						@Override
						public void onSuccessCallBack(String result) {
							super.onSuccessCallBack(result);
							AppUtil.dismissProgressDialog();
							LogUtils.d(result);
							try {
								BaseBean baseBean = JSON.parseObject(result,
										BaseBean.class);
								if (baseBean != null) {
									// On code 200 the local account data is deleted, the login
									// flag is cleared and the download service is stopped before
									// LoginActivity opens. This makes the user sign in again with
									// the new credentials.
									if (baseBean.getCode() == 200) {
										AppUtil.showToastLong(ModifyPhoneOrPassActivity.this,"修改成功，请重新登录");

										// 删除用户信息
										new UserDB(ModifyPhoneOrPassActivity.this).deleteAll();
										// 清除登录状态
										SharedPrefHelper.getInstance().setIsLogin(false);
										// 停止下载服务
										stopService(new Intent(ModifyPhoneOrPassActivity.this,
														CourseDownloadService.class));
										Intent intent = new Intent(
												ModifyPhoneOrPassActivity.this,
												LoginActivity.class);
										startActivity(intent);
										finish();
									} else {
										AppUtil.showToast(ModifyPhoneOrPassActivity.this,baseBean.getMsg());
									}
								}
							} catch (Exception e) {
								LogUtils.exception(e);
							}
						}

						@Override
						public void onFailureCallBack(HttpException error,
								String msg) {
							super.onFailureCallBack(error, msg);
							AppUtil.dismissProgressDialog();
							AppUtil.showToast(ModifyPhoneOrPassActivity.this,R.string.load_net_data_failure);
						}

					});
		}
	}

	/**
	 * Reads data.messageType from the response. This overwrites the default "0" that doSubmit
	 * reads, and applies the matching UI through handleMessageType.
	 */
	HttpRequestAbstractCallBack messageSwitchCallBack = new HttpRequestAbstractCallBack() {
		@Override
		public void onSuccessCallBack(String result) {
			super.onSuccessCallBack(result);
			AppUtil.dismissProgressDialog();
			LogUtils.d("messageType", result);
			JSONObject jsonObj = JSONObject.parseObject(result);
			messageType = jsonObj.getJSONObject("data").getString("messageType");
			handleMessageType(messageType);
		}

		@Override
		public void onStartCallBack() {
			super.onStartCallBack();
			AppUtil.showProgressDialog(ModifyPhoneOrPassActivity.this);
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			AppUtil.dismissProgressDialog();
		}
	};

	/**
	 * Only "1" changes the form. It relabels the code field as the old password and hides the code
	 * button, so doSubmit also skips its six-character check.
	 */
	public void handleMessageType(String messageType) {
		if ("1".equals(messageType)) {
			// 旧密码，无验证码
			et_code.setHint("旧密码");
			btn_getCode.setVisibility(View.GONE);
		}
	

	}
}

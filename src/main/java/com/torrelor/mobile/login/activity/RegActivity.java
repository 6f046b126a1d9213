/*
 * Runs a registration screen that checks the phone number, requests a verification code and
 * submits phone, code and password, showing short-lived warnings in a banner. One handler drives
 * two timed jobs: a once-per-second countdown that keeps the code button disabled, and the delayed
 * hiding of the warning banner. The countdown starts before the code request is sent, and a server
 * code other than 200 or a network failure undoes it. Destroying the activity clears everything
 * still queued on the handler.
 */
package com.torrelor.mobile.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注册页面
 *
 */
@ContentView(R.layout.activity_reg)
public class RegActivity extends BaseFragmentActivity {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.btn_getCode)
	private Button btn_getCode;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.btn_reg)
	private Button btn_reg;
	@ViewInject(R.id.tv_reg_protocol)
	private TextView tv_reg_protocol;
	@ViewInject(R.id.tv_warn)
	private TextView tv_warn;
	/**
	 * Created in onCreate and used for both the code request and the registration call.
	 */
	private PersonTask personTask;
	
	/**
	 * 验证码倒计时的秒数
	 */
	private int currentTime;
	/*
	 * handle 常量
	 */
	private static final int MSG_REDUCE_NUM = 111;// 验证码"再次获取"倒数
	/**
	 * 来源，由 Intent 的 "from" 传入，默认 0
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before init(), because init() puts listeners on these injected
		// views.
		ViewUtils.inject(this);
		personTask = new PersonTask(this);
		
		init();
	}

	private void init() {
		// Both branches that read this value call finish(), so it does not change what the back
		// button or back key does.
		from=getIntent().getIntExtra("from",0);
		
		btn_getCode.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		tv_reg_protocol.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		setCodeBtnEnable(true);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_reg:
			doReg();
			break;
		case R.id.iv_back:
			if(from==0){
				finish();
			}else{
				finish();
			}
			break;
		case R.id.btn_getCode:
			if(!NetworkUtil.isNetworkAvailable(this)){
				AppUtil.showToast(this, R.string.no_network);
			}else{
				String phone = et_phone.getText().toString();
				if(TextUtils.isEmpty(phone)){
					showWarn("请输入手机号");
					return;
				}
				if(!AppUtil.mobileFormat(phone)){
					showWarn("请输入正确的手机号");
					return;
				}
				// The button is disabled and the countdown is started before the request goes out.
				// That way a second tap cannot send a duplicate request while this one is still
				// pending.
				setCodeBtnEnable(false);
				getVerifyCode();
			}
			break;
		case R.id.tv_reg_protocol:
			Intent intent=new Intent(this, ReadProtocolActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * When disabled, the countdown resets to 120 and the first tick is queued one second later.
	 * The text size unit 0 means raw pixels, which is why sp2px converts the size first.
	 */
	private void setCodeBtnEnable(boolean isEnable){
		if(isEnable){
			btn_getCode.setEnabled(true);
			btn_getCode.setText("获取验证码");
			btn_getCode.setTextSize(0, DensityUtil.sp2px(this, 14));
		}else{
			currentTime=120;
			btn_getCode.setEnabled(false);
			btn_getCode.setText("再次获取("+currentTime+")");
			btn_getCode.setTextSize(0, DensityUtil.sp2px(this, 12));// 验证码倒数字号
			Message msg =handler.obtainMessage();
			msg.what = MSG_REDUCE_NUM;
			handler.sendMessageDelayed(msg, 1000);
		}
	}
	
	private void getVerifyCode(){
		personTask.getVerifyCode(et_phone.getText().toString(), 1, new HttpRequestAbstractCallBack() {
			@Override
			public void onStartCallBack() {
				super.onStartCallBack();
			}
			
			@Override
			public void onSuccessCallBack(String result) {
				super.onSuccessCallBack(result);
				LogUtils.d(result);
				try {
					BaseBean baseb = JSON.parseObject(result, BaseBean.class);
					// 获取失败时恢复按钮并停止倒数
					if(baseb!=null && baseb.getCode()!=200){
						showWarn(baseb.getMsg());
						setCodeBtnEnable(true);
						handler.removeMessages(MSG_REDUCE_NUM);
					}
				} catch (Exception e) {
					// A parse exception is only logged, so the countdown keeps running.
					LogUtils.exception(e);
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException error, String msg) {
				super.onFailureCallBack(error, msg);
				LogUtils.d(error.getMessage()+","+msg);
				AppUtil.showToast(RegActivity.this, R.string.load_net_data_failure);
				// The button is re-enabled here, and the queued tick is removed so the countdown
				// stops.
				setCodeBtnEnable(true);
				handler.removeMessages(MSG_REDUCE_NUM);
			}
		});
	}
	private void doReg() {
		if(!NetworkUtil.isNetworkAvailable(this)){
			AppUtil.showToast(this, R.string.no_network);
		}else{
			String phone=et_phone.getText().toString();
			String code=et_code.getText().toString();
			String pwd=et_password.getText().toString();
			// The checks run in order and only the first failing one is shown. Empty fields are
			// reported before the format checks.
			if(TextUtils.isEmpty(phone)){
				showWarn("请输入手机号");
			}else if(TextUtils.isEmpty(code)){
				showWarn("请输入验证码");
			}else if(TextUtils.isEmpty(pwd)){
				showWarn("请输入密码");
			}else if(!AppUtil.mobileFormat(phone)){
				showWarn("请输入正确的手机号");
			}else if(!AppUtil.passwordFormat(pwd)){
				showWarn("请输入6-20位英文字符、下划线、数字组合");
			}else{
				personTask.reg("0", phone, code, pwd, "", new HttpRequestAbstractCallBack() {
					@Override
					public void onStartCallBack() {
						super.onStartCallBack();
						AppUtil.showProgressDialog(RegActivity.this);
					}
					
					@Override
					public void onSuccessCallBack(String result) {
						super.onSuccessCallBack(result);
						AppUtil.dismissProgressDialog();
						LogUtils.d(result);
						try {
							BaseBean baseb = JSON.parseObject(result, BaseBean.class);
							if(baseb!=null){
								// After a successful registration the screen closes. Any other
								// code shows the server's message and leaves the form as it is.
								if(baseb.getCode()==200){// 成功
									AppUtil.showToast(RegActivity.this, "注册成功");
									finish();
								}else{
									showWarn(baseb.getMsg());
								}
							}
						} catch (Exception e) {
							LogUtils.exception(e);
						}
					}
					
					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						super.onFailureCallBack(error, msg);
						// The progress dialog opened in onStartCallBack is closed on both success
						// and failure.
						AppUtil.dismissProgressDialog();
						AppUtil.showToast(RegActivity.this, R.string.load_net_data_failure);
					}
				});
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			if(from==0){
				finish();
			}else{
				finish();
			}
			// Returning true consumes the back key, so the superclass handler never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and posted Runnable. This stops countdown
		// ticks and banner hides from touching views after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private static final int MSG_WARN=110;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick queues exactly one follow-up, so only one countdown chain runs at a time.
			// For example, 120 becomes 119 and is shown, and a value of 9 is shown as "(09)". When
			// the value reaches 1, the next tick restores the button, about 120 seconds after it
			// was disabled.
			if (msg.what == MSG_REDUCE_NUM) {
				if (currentTime > 1) {
					currentTime = currentTime - 1;
					if (currentTime < 10) {
						btn_getCode.setText("再次获取(0" + currentTime + ")");
					} else {
						btn_getCode.setText("再次获取(" +currentTime + ")");
					}
					handler.sendEmptyMessageDelayed(MSG_REDUCE_NUM, 1000);
				} else{
					setCodeBtnEnable(true);
					handler.removeMessages(MSG_REDUCE_NUM);
				}
			}else if(msg.what==MSG_WARN){
				tv_warn.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Each call queues its own hide 1500 ms later, and later calls do not cancel earlier hides. So
	 * whichever hide is due first clears the banner, whatever text it is showing at that moment.
	 */
	private void showWarn(String warn){
		tv_warn.setVisibility(View.VISIBLE);
		tv_warn.setText(warn);
		tv_warn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.login_push_up_in));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_WARN);
			}
		},1500);
	}
	
}

/*
 * Change-password screen. ViewUtils.inject binds the views and click handlers, and initView loads
 * the stored user and a PersonTask. Submit runs the input checks in a fixed order and only then
 * calls submitPwd, which sends the change through PersonTask.modifyPass. On a 200 reply the local
 * user records are cleared, the login flag is turned off, the course download service is stopped,
 * and the login screen replaces this one. onResume reports the page to the tracker with the user
 * loaded during onCreate.
 */
package com.torrelor.mobile.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能：修改登录密码
 */
@ContentView(R.layout.change_pwd_main)
public class ChangePwdActivity extends Activity {
	public static final int TYPE_RESET = 2;// 重置密码
	/**
	 * submitPwd sends this as the text "2" in the type argument of modifyPass.
	 */
	public static final int TYPE_CHANGE = 2;// 修改密码
	@ViewInject(R.id.oldPwd)
	private EditText oldPwd;
	@ViewInject(R.id.newPwd)
	private EditText newPwd;
	@ViewInject(R.id.submit)
	private Button submit;
	@ViewInject(R.id.iv_left)
	private ImageView back;
	@ViewInject(R.id.tv_title)
	private TextView title;
	private PersonTask personTask;
	/**
	 * Read from UserDB in initView. When it is null, the submit button does nothing.
	 */
	private UserInfoEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GATrackerUtil.getInstance();
		// onCreate has already run initView, so user holds the stored record or null here.
		GATrackerUtil.setUserInfo(user);
		GATrackerUtil.getInstance().send("修改登录密码");
	}

	/**
	 * 初始化
	 */
	public void initView() {
		title.setText("修改登录密码");
		back.setVisibility(View.VISIBLE);
		user = new UserDB(this).query();
		personTask = new PersonTask(this);
	}

	/**
	 * 返回监听
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_left)
	public void OnBackClick(View v) {
		finish();
	}

	/**
	 * 提交修改
	 * 
	 * @param v
	 */
	@OnClick(R.id.submit)
	public void OnChagneClick(View v) {
		// Both inputs are trimmed, so entries made only of spaces count as empty.
		String op = oldPwd.getText().toString().trim();
		String np = newPwd.getText().toString().trim();
		// The network check comes first; when offline, nothing else is validated.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			AppUtil.showToast(this, R.string.no_network);
		} else if (user != null) {
			// The old password is compared with the saved login password only when something was
			// typed. An empty old password falls through to the empty check below.
			if (!TextUtils.isEmpty(op) && !SharedPrefHelper.getInstance().isLoginPassword(op)) {
				AppUtil.showToast(this, "旧密码不正确!");
				return;
			}
			// 满足一下条件之一无法修改：
			// 1.旧密码不能为空
			if (TextUtils.isEmpty(op)) {
				Toast.makeText(ChangePwdActivity.this, "旧密码不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			// 2.新密码不能为空
			if (TextUtils.isEmpty(np)) {
				Toast.makeText(ChangePwdActivity.this, "新密码不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			// 3.旧密码与新密码一样
			if (op.equals(np)) {
				// For example, entering a correct old password abc123 again as the new one stops
				// here, before the format check runs.
				Toast.makeText(ChangePwdActivity.this, "新旧密码不能相同!", Toast.LENGTH_SHORT).show();
				return;
			}
			// 4.新密码不满足: 6~20 位能，字母、下划线、数字任意组合。
			if (!AppUtil.passwordFormat(np)) {
				// passwordFormat decides which forms are accepted; the message shown describes 6
				// to 20 letters, underscores or digits.
				AppUtil.showToast(this, "请输入6-20位英文字符、下划线、数字组合");
				return;
			}
			// 验证逻辑ok，提交修改密码
			submitPwd(op, np);
		}

	}

	/**
	 * 提交修改的密码
	 * 
	 */
	private void submitPwd(String oldpwd, String newpwd) {
		// Sends the user's uid, the fixed value "1", TYPE_CHANGE as "2" and both passwords. The
		// progress dialog opened in onStartCallBack is closed in both the success and failure
		// callbacks.
		personTask.modifyPass(user.getUid(), String.valueOf(1), String.valueOf(TYPE_CHANGE), oldpwd, newpwd, new HttpRequestAbstractCallBack() {
			@Override
			public void onStartCallBack() {
				super.onStartCallBack();
				AppUtil.showProgressDialog(ChangePwdActivity.this);
			}

			@Override
			public void onSuccessCallBack(String result) {
				super.onSuccessCallBack(result);
				AppUtil.dismissProgressDialog();
				LogUtils.d(result);
				try {
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if (baseBean != null) {
						if (baseBean.getCode() == 200) {
							AppUtil.showToastLong(ChangePwdActivity.this, "修改成功，请重新登录");
							UserDB userDB=new UserDB(ChangePwdActivity.this);
							// The stored user and the login flag are cleared before LoginActivity
							// opens, so the next session starts from the login screen.
							userDB.deleteAll();
							SharedPrefHelper.getInstance().setIsLogin(false);
							//修改密码 下载服务关闭
							stopService(new Intent(ChangePwdActivity.this, CourseDownloadService.class));
							Intent intent=new Intent(ChangePwdActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							// Any non-200 code shows the server's message as it is.
							AppUtil.showToast(ChangePwdActivity.this, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					// A parse error is only logged; the progress dialog is already closed at this
					// point.
					LogUtils.exception(e);
				}
			}

			@Override
			public void onFailureCallBack(HttpException error, String msg) {
				super.onFailureCallBack(error, msg);
				AppUtil.dismissProgressDialog();
				AppUtil.showToast(ChangePwdActivity.this, R.string.load_net_data_failure);
			}
		});
	}

}

/*
 * Collects feedback text and submits it over RX with the uid of the stored user, or "0" when no
 * user is stored. The user is loaded once in onCreate. Back and submit clicks arrive in
 * onClickEvent. doSubmit checks the network first, then checks for empty text, then shows a
 * progress dialog that both result callbacks dismiss. On code 200 it thanks the user and closes;
 * any other code shows the server's message.
 */
package com.torrelor.mobile.person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.rx.RXNoIntercepterGenerator;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

//"建议与反馈" 页面
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_score)
	private TextView tvScore;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	private PersonTask personTask;
	private UserInfoEntity userInfoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		userInfoEntity = new UserDB(this).query();
		personTask = new PersonTask(this);
		init();
	}

	private void init() {
		tv_title.setText("建议与反馈");
		iv_left.setVisibility(View.VISIBLE);
		String str1 = "登录后提交建议反馈，将获 +2积分奖励（每天一次）";
		AppUtil.setTextScoreRed(tvScore, str1);
		iv_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_submit:
			doSubmit();
			break;
		default:
			break;
		}
	}

	private void doSubmit() {
		// "0" is sent when UserDB returned no user.
		String uid="0";
		if(userInfoEntity!=null){
		 uid = userInfoEntity.getUid();
		}
		// The network is checked before the text, so offline users see the no-network toast even
		// when the box is empty.
		if (!NetworkUtil.isNetworkAvailable(FeedbackActivity.this)) {
			AppUtil.showToast(this, R.string.no_network);
			return;
		}
		String content = et_content.getText().toString();
		// The text is not trimmed, so input made only of spaces still passes and is submitted.
		if(TextUtils.isEmpty(content)){
			AppUtil.showToast(this, "请输入反馈内容");
		}else{
			AppUtil.showProgressDialog(this);
			RXNoIntercepterGenerator.getInstance().createClient().submitFeedback(uid, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseBean>() {
				@Override
				public void call(BaseBean baseBean) {
					AppUtil.dismissProgressDialog();
					// Only code 200 closes the page; the text is kept for a retry on any other
					// result.
					if (baseBean.getCode() == 200) {
						AppUtil.showToastLong(FeedbackActivity.this, "提交成功，感谢您的反馈。");
						finish();
					}else{
						AppUtil.showToast(FeedbackActivity.this, baseBean.getMsg());
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					// A transport error only shows a toast, and the page stays open with the text
					// intact.
					AppUtil.dismissProgressDialog();
					AppUtil.showToast(FeedbackActivity.this, R.string.load_net_data_failure);
				}
			});
		}
	}
}

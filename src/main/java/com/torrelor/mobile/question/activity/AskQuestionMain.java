/*
 * Screen for writing a new question or editing an existing one, then sending it to the server.
 * onCreate injects the views, creates the QaAnswerTask and reads the stored user once. initView
 * then reads the TYPE extra, and for TYPE_EDIT it takes the Parcelable "bean" and pre-fills its
 * title. A TextWatcher keeps the character counter current, and the submit button checks for emoji
 * and a minimum of 5 characters before submmitQuestion posts the text through QaAnswerTask. On a
 * server code of 200 the screen returns RESULT_OK and closes.
 */
package com.torrelor.mobile.question.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.DetailAnswer;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.EmojiUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 提问及修改问题的填写页面
 */

@ContentView(R.layout.ask_question_main)
public class AskQuestionMain extends Activity {

	private static final String TAG = "AskQuestionMain";

	// 最多书写200个字符
	public static final int MAX_CHAR_NUMBER = 200;
	/**
	 * Intent extra key for the mode. A missing extra falls back to TYPE_NOTHING, which means a new
	 * question.
	 */
	public static final String WHICH_TYPE = "TYPE";
	/* 区分是提新的问题还是修改问题 */
	public static final int TYPE_NOTHING = 0;
	public static final int TYPE_EDIT = 1;

	private int type = TYPE_NOTHING;

	@ViewInject(R.id.input_num_notify)
	private TextView numbersTips;
	@ViewInject(R.id.wentibuchong_edittext)
	private EditText inputWindow;
	@ViewInject(R.id.iv_left)
	private ImageView back;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.submit)
	private TextView submit;
	@ViewInject(R.id.tv_score)
	private TextView tvScore;

	private DetailAnswer detailAnswer;

	private QaAnswerTask qaAnswerTask;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		qaAnswerTask = new QaAnswerTask(this);
		// The user is read once when the screen is created, and submmitQuestion relies on this
		// copy.
		user = new UserDB(this).query();
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		type = intent.getIntExtra(WHICH_TYPE, TYPE_NOTHING);
		if(type == TYPE_EDIT){
			detailAnswer = intent.getParcelableExtra("bean");
		}

		back.setVisibility(View.VISIBLE);
		title.setText("我要提问");
		// The counter starts at 0/200, and onTextChanged rewrites it from the full text length
		// after every edit.
		numbersTips.setText(0 + "/" + MAX_CHAR_NUMBER);
		
		String scoreTip = "提交问题，将获 +1积分奖励（每天一次）";
		AppUtil.setTextScoreRed(tvScore, scoreTip);
		
		inputWindow.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editEnd, editStart;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the whole current text, not just the change. For example, 12 characters
				// shows 12/200.
				int numbers = s.length();
				numbersTips.setText(numbers + "/" + MAX_CHAR_NUMBER);
			}

			@Override
			public void afterTextChanged(Editable s) {

				Log.d(TAG,
						"afterTextChanged() length:"
								+ inputWindow.getText().toString().length());

				// Warns once the text reaches 200 characters or more. This watcher only warns; it
				// does not trim the text.
				if (inputWindow.getText().toString().length() >= MAX_CHAR_NUMBER) {
					AppUtil.showToast(AskQuestionMain.this,
							"无法输入更多的字！");
				}
			}
		});

		if(type == TYPE_EDIT){
			// setText fires the watcher, so the counter shows the existing title's length right
			// away.
			inputWindow.setText(detailAnswer.getTitle());
		}
		
	}

	@OnClick(R.id.iv_left)
	public void onBackBtnClick(View v){
		finish();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	UserInfoEntity user;

	@OnClick(R.id.submit)
	public void onSubmitClick(View view){
		
		String input = inputWindow.getText().toString();
		// The emoji check runs before the length check. Text under 5 characters, such as "abcd",
		// only shows a hint, while "abcde" goes on to be submitted.
		if(EmojiUtil.containsEmoji(input)){
			AppUtil.showToast(this, getString(R.string.not_support_emoji));
		}else{
			if(input.length()<5){
				VdsAgent.showToast(Toast.makeText(this, "请多输入一些文字吧", Toast.LENGTH_SHORT));
			}else{
				submmitQuestion(input);
			}
		}
	
	}
	
	/**
	 * 发布问题到服务器
	 */
	private void submmitQuestion(String contents){
		if(user == null){
			AppUtil.showToast(this, "请登录");
			return;
		}
		// An empty question id marks a new question. In edit mode the id comes from the loaded
		// answer bean, and a missing bean stops the submit with a toast.
		String questionid = "";
		String uid = user.getUid();
		if(type == TYPE_NOTHING){
			// 新问题，无问题id
			questionid = "";
		}else if(type == TYPE_EDIT){
			if(detailAnswer == null){
				AppUtil.showToast(this, "修改失败");
				return;
			}
			questionid = String.valueOf(detailAnswer.getQuestionId());
		}
		qaAnswerTask.updateOrModify(String.valueOf(questionid), uid, contents, new HttpRequestCallBack() {
			
			@Override
			public void onSuccessCallBack(String result) {
				BaseBean baseBean;
				try{
					// A response that cannot be parsed is handled like a network failure: the
					// progress dialog is dismissed and the submit-failure message is shown.
					baseBean = JSON.parseObject(result,BaseBean.class);
				}catch(Exception e){
					e.printStackTrace();
					AppUtil.dismissProgressDialog();
					AppUtil.showToast(AskQuestionMain.this, R.string.neterror_submmit_failure);
					return;
				}
				// Only code 200 counts as success. RESULT_OK is set before finish so a caller that
				// started this screen for a result receives it, and any other code shows the
				// server's own message.
				if(baseBean.getCode() == 200){
					AppUtil.showToast(AskQuestionMain.this, getString(R.string.asking_success));
					AppUtil.dismissProgressDialog();
					setResult(RESULT_OK);
					finish();
				}else{
					AppUtil.dismissProgressDialog();
					AppUtil.showToast(AskQuestionMain.this, baseBean.getMsg());	
				}
			}
			
			@Override
			public void onStartCallBack() {
				// The progress dialog shown here is dismissed on each of the four outcomes:
				// network failure, parse error, success and a non-200 code.
				AppUtil.showProgressDialog(AskQuestionMain.this);
			}
			
			@Override
			public void onLoadingCallBack(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onFailureCallBack(HttpException error, String msg) {
				AppUtil.dismissProgressDialog();
				AppUtil.showToast(AskQuestionMain.this, R.string.neterror_submmit_failure);
			}
		});
	}
	
}

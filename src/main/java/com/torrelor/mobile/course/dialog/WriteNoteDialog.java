/*
 * Shows a full-screen dialog where the user writes a new course note or edits an existing one. The
 * fragment arguments pick the mode and supply the starting text, the pager index and the entry
 * source; the course id comes from the host activity's intent. onCreateView injects the views,
 * then init reads the arguments, wires the click handlers and attaches a live character counter.
 * On submit, the text is checked, then sent through CourseListTask, by saveAskOrNote for a new
 * note or updateNote for an edit, and the dialog closes once the server returns code 200. When the
 * host is HantaneRommActivityN, several closing paths force portrait orientation and can switch
 * the host to its note page.
 */
package com.torrelor.mobile.course.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.DetailAnswer;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.EmojiUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 写笔记的对话框
 */
public class WriteNoteDialog extends DialogFragment implements View.OnClickListener {
	private static final int SHUPING = 0;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.submit)
	private TextView tv_submit;
	@ViewInject(R.id.wentibuchong_edittext)
	private EditText inputWindow;// 文本输入框
	@ViewInject(R.id.input_num_notify)
	private TextView numbersTips;// 详情的输入框限制字数提示
	/**
	 * Read once from UserDB in init; when it is null, doSubmit returns without any message.
	 */
	private UserInfoEntity userInfoEntity;
	private UserDB userDB;
	private CourseListTask courseListTask;// 网络请求任务
	private DetailAnswer detailAnswer;

	/**
	 * Chooses between updateNote and saveAskOrNote, and picks the event name sent in onResume.
	 */
	private boolean isModify = false;
	String courseId;
	String content;
	/**
	 * Used both as the counter's denominator and as the limit enforced in afterTextChanged.
	 */
	public static final int MAX_CHAR_NUMBER = 200;
	/**
	 * Passed to change2MyNote after a successful save or edit.
	 */
	private int pagerIndex;
	/**
	 * Assigned only when the host is HantaneRommActivityN, and every use sits behind the same
	 * instanceof check on getActivity().
	 */
	private HantaneRommActivityN activityN;
	/**
	 * Filled from the "isFromTorreLor" argument and defaults to false when it is absent.
	 */
	private boolean isFromHanTane=false;//是否来自课堂详情

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen theme with no title; onStart then stretches the window to the display size.
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The window feature must be requested before the content view is attached.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.fragmentdialog_write_note, container,
				false);
		// Fills the @ViewInject fields; init must run after this because it uses them.
		ViewUtils.inject(this, v);
		// Locks the host to portrait while the dialog is open.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (getActivity() instanceof HantaneRommActivityN) {
			activityN = (HantaneRommActivityN) getActivity();
		}
		init();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			// The default display size, applied as the window width and height, makes the dialog
			// cover the whole screen.
			int screenWidth = wm.getDefaultDisplay().getWidth();
			int screenHeight = wm.getDefaultDisplay().getHeight();
			params.width = screenWidth;
			params.height = screenHeight;
		// A transparent background removes the dialog's default framed background.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);
		window.setAttributes(params);
	}

	private void init() {
		userDB = new UserDB(getActivity());
		userInfoEntity = userDB.query();
		courseListTask = new CourseListTask(getActivity());
		// getArguments() must not be null here; missing keys read as false, null or 0.
		isModify = getArguments().getBoolean("isModify");
		isFromHanTane=getArguments().getBoolean("isFromTorreLor", false);
		// The course id comes from the host activity's intent, not from the fragment arguments.
		courseId = getActivity().getIntent().getStringExtra("course_id");
		content = getArguments().getString("content");
		pagerIndex = getArguments().getInt("pagerIndex");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		tv_title.setText("课程笔记");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("我的笔记");
		btn_right.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// The prefilled text is set before the watcher is added, so it raises no warning and the
		// counter stays unchanged until the first edit.
		inputWindow.setText(content);
		inputWindow.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int editEnd;// 光标结束位置
			private int editStart;// 光标开始位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows the current length against the limit, for example "150/200".
				int numbers = s.length();
				numbersTips.setText(numbers + "/" + MAX_CHAR_NUMBER);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the sequence seen before the edit; afterTextChanged checks its length
				// against the limit.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = inputWindow.getSelectionStart();
				editEnd = inputWindow.getSelectionEnd();
				if (temp.length() > MAX_CHAR_NUMBER) {
					ToastUtil.showToast(getActivity(),
							"你输入的字数已经超过了限制！");
					// Removes the span from one character before the selection start to the
					// selection end. For example, after typing a 201st character the caret is at
					// 201, so delete(200, 201) drops that character.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					inputWindow.setText(s);
					inputWindow.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 点击提交
	 */
	private void doSubmit() {
		// Without a network connection the user only gets a toast, and no request is sent.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			AppUtil.showToast(getActivity(),
					R.string.no_network);
		} else {
			if (userInfoEntity == null) {
				return;
			}
			String content = inputWindow.getText().toString();
			// Empty text, text rejected by StringUtil.isEmpty and text containing emoji each get
			// their own toast and stop the submit.
			if (TextUtils.isEmpty(content)) {
				AppUtil.showToast(getActivity(), "请输入内容");
			} else if (StringUtil.isEmpty(content)) {
				AppUtil.showToast(getActivity(), "内容不能为空");
			} else if (EmojiUtil.containsEmoji(content)) {
				ToastUtil.showToast(getActivity(),
						"暂不支持表情");
			} else {
				if (!isModify) {// 提交笔记
					// Outside the classroom activity the courseware id stays "" and the position
					// stays 0.
					String cwid = "";
					int mPosition = 0;
					if (getActivity() instanceof HantaneRommActivityN) {
						cwid = activityN.getRealCwId();
						mPosition = activityN.getMPosition();
					}
					// The position is sent after integer division by 1000, so 65432 becomes "65".
					courseListTask.saveAskOrNote(
							2,
							userInfoEntity.getUid(), courseId,
							cwid, (mPosition / 1000) + "",
							content,
							new HttpRequestAbstractCallBack() {
								@Override
								public void onStartCallBack() {
									super.onStartCallBack();
									// The progress dialog shown here is dismissed in both the
									// success and the failure callbacks.
									AppUtil.showProgressDialog(getActivity());
								}

								public void onSuccessCallBack(String result) {
									super.onSuccessCallBack(result);
									AppUtil.dismissProgressDialog();
									LogUtils.d(result);
									try {
										BaseBean baseBean = JSON.parseObject(
												result, BaseBean.class);
										if (baseBean != null) {
											// Only code 200 counts as success; any other code
											// shows the server's message, and a null parse result
											// does nothing more.
											if (baseBean.getCode() == 200) {
												AppUtil.showToast(
														getActivity(),
														"笔记提交成功");
												// Restores portrait and switches the host to
												// pagerIndex before the dialog closes.
												if (getActivity() instanceof HantaneRommActivityN) {
													getActivity()
															.setRequestedOrientation(
																	ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
													activityN
															.change2MyNote(pagerIndex);
												}
												dismiss();
											} else {
												AppUtil.showToast(
														getActivity(),
														baseBean.getMsg());
											}
										}
									} catch (Exception e) {
										// Parse errors are logged, and the dialog stays open.
										e.printStackTrace();
										LogUtils.exception(e);
									}
								}

								public void onFailureCallBack(HttpException error,
										String msg) {
									super.onFailureCallBack(error, msg);
									AppUtil.dismissProgressDialog();
									ToastUtil
											.showToast(
													getActivity(),
													getResources()
															.getString(
																	R.string.load_net_data_failure));
								}
							});
				} else {// 修改笔记
					// The note id is taken from the "noteId" argument.
					courseListTask.updateNote(userInfoEntity.getUid(),
							getArguments().getString("noteId"), content,
							new HttpRequestAbstractCallBack() {

								@Override
								public void onStartCallBack() {
									super.onStartCallBack();
									AppUtil.showProgressDialog(getActivity());
								}

								public void onSuccessCallBack(String result) {
									super.onSuccessCallBack(result);
									AppUtil.dismissProgressDialog();
									LogUtils.d(result);
									try {
										BaseBean baseBean = JSON.parseObject(
												result, BaseBean.class);
										if (baseBean != null) {
											if (baseBean.getCode() == 200) {
												AppUtil.showToast(
														getActivity(),
														"笔记修改成功");
												dismiss();
												// Assumes the dialog was shown as a child of
												// DialogFragmentNoteDetail; a null or different
												// parent throws, and the catch below logs it. The
												// parent is given the captured text and a fixed
												// "1秒钟前" label.
												DialogFragmentNoteDetail fragmentNoteDetail = (DialogFragmentNoteDetail) getParentFragment();
												fragmentNoteDetail.updateUI(content, "1秒钟前");
												if (getActivity() instanceof HantaneRommActivityN) {
													getActivity()
															.setRequestedOrientation(
																	ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
													activityN
															.change2MyNote(pagerIndex);
												}
											} else {
												AppUtil.showToast(
														getActivity(),
														baseBean.getMsg());
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										LogUtils.exception(e);
									}
								}

								public void onFailureCallBack(HttpException error,
										String msg) {
									super.onFailureCallBack(error, msg);
									AppUtil.dismissProgressDialog();
									AppUtil.showToast(
											getActivity(),
											R.string.load_net_data_failure);
								}
							});
				}
			}
		}
	}

	@Instrumented
	@Override
	public void onClick(View view) {
		// Reports the click to the GrowingIO agent before the click is handled.
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.iv_left:// 左边返回
			if (getActivity() instanceof HantaneRommActivityN) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			dismiss();
			break;
		case R.id.submit:// 提交内容
			doSubmit();
			break;
		case R.id.btn_right:// 右边
			// From the classroom page, HantaneRommActivityN switches to page 1.
			// The dialog is dismissed in every case.
			if(isFromHanTane){
				if (getActivity() instanceof HantaneRommActivityN) {
					activityN.change2MyNote(1);
				}
				dismiss();
			}else{
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling by back press or an outside touch also restores portrait before the default
		// handling runs.
		if (getActivity() instanceof HantaneRommActivityN) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCancel(dialog);
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		// A null input throws a NullPointerException here.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000, the ideographic space, maps to the ASCII space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms U+FF01 to U+FF5E shift down by 0xFEE0 into ASCII 33 to 126, for
			// example 'Ａ' (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	@Override
	public void onResume() {
		super.onResume();
		// userInfoEntity is already set because init ran in onCreateView; the event name depends
		// on isModify.
		GATrackerUtil.getInstance().setUserInfo(userInfoEntity);
		if(isModify){
			GATrackerUtil.getInstance().send("修改笔记");
		}else{
			GATrackerUtil.getInstance().send("写笔记");
		}
	}
}

/*
 * Presents a question's detail as a full-screen DialogFragment. It reads an AskBean and a pager
 * index from its arguments, fills the header fields at once, and then, for a logged-in user with
 * network access, fetches the full detail through QaAnswerTask. A successful response is parsed
 * into a DetailAnswer, and initData refreshes the counts and fills the answer list. The questioner
 * can open UpdateAskDialog to edit the question while it has no answers, and updateUI lets a
 * caller replace the shown question text.
 */
package com.torrelor.mobile.course.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.CourseQuestionAnswerAdapter;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.course.dialog.UpdateAskDialog;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.Answer;
import com.torrelor.mobile.question.bean.DetailAnswer;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

public class CourseAskDetailActivityN extends DialogFragment {


	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.chapter)
	private TextView chapter;// 章节名

	@ViewInject(R.id.btn_right)
	private Button btn_right;

	@ViewInject(R.id.modify)
	private TextView modify;

	@ViewInject(R.id.tv1)
	private TextView contents;// 内容

	@ViewInject(R.id.asker)
	private TextView asker;

	@ViewInject(R.id.ask_time)
	private TextView ask_time;// 时间

	@ViewInject(R.id.answerer)
	private TextView answerer;

	@ViewInject(R.id.tv3)
	private TextView viewCount;// 浏览数量

	@ViewInject(R.id.tv5)
	private TextView nickName; // 用户昵称

	@ViewInject(R.id.tv4)
	private TextView replay;// 回复数量

	@ViewInject(R.id.tv3)
	private TextView viewTimes;

	@ViewInject(R.id.listview)
	private ListView listview;

	private CourseQuestionAnswerAdapter adapter;

	private AskBean askBean;

	/**
	 * Index of the list page this detail was opened from; it is passed on to the edit dialog.
	 */
	private int pagerIndex = 0;

	private QaAnswerTask task;
	private UserDB udb;
	private UserInfoEntity user;
	private DetailAnswer detailAnswer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run in onCreate, before the dialog is built, for the full-screen no-title theme to
		// take effect.
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = View.inflate(getActivity(), R.layout.activity_course_ask_detail_n,
				null);
		// Binds the @ViewInject fields and the @OnClick handler to the inflated view; init relies
		// on them.
		ViewUtils.inject(this, v);
		udb = new UserDB(getActivity());
		// May be null when no user is stored; init then skips the edit button and the network
		// load.
		user = udb.query();
		task = new QaAnswerTask(getActivity());
		init();
		return v;
	}

	private void init() {
		tv_title.setText("问题详情");
		btn_right.setText("修改");
		iv_left.setVisibility(View.VISIBLE);
		// Arguments must carry an askBean; a missing pagerIndex falls back to 0.
		askBean = (AskBean) getArguments().getSerializable("askBean");
		pagerIndex = getArguments().getInt("pagerIndex", 0);
		contents.setText(askBean.getTitle());
		// An empty outline is shown as a placeholder chapter title.
		if (askBean.getOueline().equals("")) {
			chapter.setText("暂无标题");
		} else {
			chapter.setText(askBean.getOueline());
		}
		nickName.setText(askBean.getQuestioner());
		// Example: an answer count of 3 gives "回复(3)"; initData later overwrites this with the
		// server's count.
		replay.setText("回复(" + askBean.getAnswerCount() + ")");
		if (user != null) {
			// Editing is offered only to the user who asked, and only while the question has no
			// answers.
			if (user.getUid().equals(askBean.getQuestionerId()) && askBean.getAnswerCount() == 0) {
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UpdateAskDialog iWantAskDialog = new UpdateAskDialog();
						Bundle b = new Bundle();
						b.putString("chapter", askBean.getOueline());
						b.putString("contents", askBean.getTitle());
						b.putInt("pagerIndex", pagerIndex);
						b.putString("questionId", askBean.getQuestionId());
						iWantAskDialog.setArguments(b);
						// The child fragment manager ties the edit dialog to this fragment's
						// lifecycle.
						FragmentManager fragmentManager = getChildFragmentManager();
						iWantAskDialog.show(fragmentManager, "writequestion");
					}
				});
			}
			loadQaDetal(askBean);
		}
	}

	/**
	 * User id sent with the detail request; it stays "0" unless a logged-in user is found.
	 */
	String uid = "0";

	public void loadQaDetal(AskBean qaAnswer) {

		if (qaAnswer != null) {
			if (user != null) {
				uid = user.getUid();
			}
			// When offline, nothing is requested and the fields set in init stay as they are.
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				task.getQaDetail(uid, String.valueOf(qaAnswer.getQuestionId()), new HttpRequestAbstractCallBack() {

					@Override
					public void onStartCallBack() {
						super.onStartCallBack();
					}

					@Override
					public void onLoadingCallBack(long total, long current,
							boolean isUploading) {
						super.onLoadingCallBack(total, current, isUploading);
					}

					@Override
					public void onSuccessCallBack(String result) {
						super.onSuccessCallBack(result);
						try {
							BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
							// Only code 200 leads to a DetailAnswer; any other code shows the
							// server's message as a toast.
							if (baseBean.getCode() == 200) {
								// The raw result string is parsed a second time as an org.json
								// object, because createDetailAnswer takes a JSONObject.
								detailAnswer = DetailAnswer.createDetailAnswer(new JSONObject(
										result));
								initData();
							} else {
								AppUtil.showToast(getActivity(), baseBean.getMsg());
							}
							AppUtil.dismissProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.exception(e);
						}
					}

					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						super.onFailureCallBack(error, msg);
						// The progress dialog is dismissed on failure as well as on success.
						AppUtil.dismissProgressDialog();
					}

				});
			}
		}

	}

	public void initData() {
		// Called only after a successful load, which init starts only when user is non-null, so
		// user.getUid() is reachable here.
		if (detailAnswer != null) {
			contents.setText(detailAnswer.getTitle());
			viewCount.setText(String.valueOf("浏览(" + detailAnswer.getViews() + ")"));
			replay.setText(String.valueOf("回复(" + detailAnswer.getAnswerCount() + ")"));
			List<Answer> qaAnswer = detailAnswer.getItems();
			// With no answers, the list is removed from the layout and the modify view is shown in
			// its place; the adapter is still attached with the empty list.
			if (qaAnswer.size() == 0) {
				listview.setVisibility(View.GONE);
				modify.setVisibility(View.VISIBLE);
			}

			adapter = new CourseQuestionAnswerAdapter(getActivity(), qaAnswer);
			// The adapter gets the current user id, or "0" when the uid is null.
			adapter.setUserId(user.getUid() == null ? "0" : user.getUid());
			listview.setAdapter(adapter);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 调整dialog背景大小
		Window win = getDialog().getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = win.getAttributes();
		params.gravity = Gravity.CENTER;
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Width and height are set to the full display size, so the dialog covers the screen.
		params.width = screenWidth;
		params.height = screenHeight;
		// 0x000000 has a zero alpha byte, so the window background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x000000);
		win.setBackgroundDrawable(dw);
		win.setAttributes(params);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@OnClick(R.id.iv_left)
	public void OnReturnClick(View v) {
		dismiss();
	}

	/**
	 * Replaces only the question text; the counts and the answer list are left as they are.
	 */
	public void updateUI(String title) {
		contents.setText(title);
	}

}

/*
 * Shows one question's details in a full-screen dialog fragment. onCreateView injects the views,
 * loads the stored user and starts loadQaDetal with the "questionId" argument. A successful
 * response is turned into a DetailAnswer, and initData fills the header and the answer list from
 * it. When the server returns an error code, a message alert is shown instead. When the request
 * fails, an alert whose button closes this dialog is shown.
 */
package com.torrelor.mobile.person.activity;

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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.CourseQuestionAnswerAdapter;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.fragment.MessageAlertFrament;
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

/**
 * Callers must supply a "questionId" string in the arguments bundle, because init reads
 * getArguments() without a null check.
 */
public class MsgCourseAskDetailActivity extends DialogFragment  {

	@ViewInject(R.id.iv_left) private ImageView iv_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.btn_right) private Button btn_right;

	@ViewInject(R.id.tv1) private TextView contents;//文本描述
	@ViewInject(R.id.tv5) private TextView nickName;//昵称
	@ViewInject(R.id.tv4) private TextView replay;//回复次数
	@ViewInject(R.id.tv3) private TextView viewTimes;//查看次数

	@ViewInject(R.id.chapter)private TextView chapter;
	@ViewInject(R.id.ask_time)private TextView ask_time;
	@ViewInject(R.id.asker)private TextView asker;
	@ViewInject(R.id.answerer)private TextView answerer;
	@ViewInject(R.id.modify)private TextView modify;
	@ViewInject(R.id.listview)private ListView listview;


	private CourseQuestionAnswerAdapter adapter;
	private UserDB udb;
	private UserInfoEntity user;

	/**
	 * Injected from the same tv3 view as viewTimes, so both fields refer to one TextView; initData
	 * writes the view count through this one.
	 */
	@ViewInject(R.id.tv3)
	private TextView viewCount;

	private DetailAnswer detailAnswer;

	private QaAnswerTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the fullscreen no-title theme and the window sizing in onStart, the dialog covers
		// the whole screen.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		 View view = View.inflate(getActivity(),R.layout.activity_course_ask_detail_n, null);
		 // Injection binds the fields and the @OnClick handler to the inflated view, and it has to
		 // run before init uses tv_title and the other fields.
		 ViewUtils.inject(this,view);
		 udb = new UserDB(getActivity());
		 user = udb.query();
		 task = new QaAnswerTask(getActivity());
		 init();
		 return view;
	}

	private void init() {
		tv_title.setText("问题详情");
		iv_left.setVisibility(View.VISIBLE);
		chapter.setText("暂无标题");
		
		loadQaDetal(getArguments().getString("questionId"));
	}


	private int pagerIndex  = 0;
	/**
	 * Stays "0" when there is no stored user, and the detail request is then sent with that value.
	 */
	String uid = "0";
	/**
	 * 获取问题详情
	 */
	public void loadQaDetal(String questionId) {


		if(questionId == null)
			return;

		if(user!=null)
			uid = user.getUid();

		// When offline nothing is requested or shown, and the dialog stays with its default texts.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {

			task.getQaDetail(uid, questionId, new HttpRequestAbstractCallBack() {

				public void onStartCallBack() {
					super.onStartCallBack();
					AppUtil.showProgressDialog(getActivity());
				};

				@Override
				public void onLoadingCallBack(long total, long current,
						boolean isUploading) {
					super.onLoadingCallBack(total, current, isUploading);

				}

				@Override
				public void onSuccessCallBack(String result) {
					AppUtil.dismissProgressDialog();
					super.onSuccessCallBack(result);
					try {

						BaseBean baseBean = JSON.parseObject(result,BaseBean.class);

						// Only code 200 builds the DetailAnswer, parsing the same raw string again
						// with org.json. Any other code leaves the fields unchanged and shows a
						// MessageAlertFrament.
						if(baseBean.getCode() == 200){
							detailAnswer = DetailAnswer.createDetailAnswer(new JSONObject(result));
							initData();
						}else{
							MessageAlertFrament alert = new MessageAlertFrament();
							FragmentManager fragmentManager  = getFragmentManager();
							if(!(alert instanceof DialogFragment)){
								alert.show(fragmentManager, "");
							}else{
								VdsAgent.showDialogFragment((DialogFragment) alert, fragmentManager, "");
							}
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
					AppUtil.dismissProgressDialog();
					// The alert's button closes both the alert and this dialog, since the question
					// could not be loaded.
					AppUtil.showAlert(getActivity(), "抱歉，找不到目标页", "确定", new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							AppUtil.dismissAlert();
							dismiss();
						}
					});
				}

			});
		}

	};



	public void initData(){


		if(detailAnswer ==  null)
			return;


		contents.setText(detailAnswer.getTitle());
		viewCount.setText(String.valueOf("浏览("+detailAnswer.getViews()+")"));

		replay.setText(String.valueOf("回复("+detailAnswer.getAnswerCount()+")"));

		nickName.setText(detailAnswer.getQuestioner());
		
		List<Answer> qaAnswers = detailAnswer.getItems();


		// With no answers the list is hidden and the modify view is shown, but an adapter is still
		// set on the hidden list below.
		if(qaAnswers.size()==0){
			listview.setVisibility(View.GONE);
			modify.setVisibility(View.VISIBLE);
		}

		adapter = new CourseQuestionAnswerAdapter(getActivity(), qaAnswers);
		// "0" stands in for the user id when nobody is signed in or the stored uid is null.
		adapter.setUserId(user == null || user.getUid()==null?"0":user.getUid());
		listview.setAdapter(adapter);


	}


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
           
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
         
        WindowManager.LayoutParams params = window.getAttributes();
         
        params.gravity = Gravity.CENTER;
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The dialog window is sized to the full display in pixels, centered, and given a
        // transparent background, so only the inflated layout is visible.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
  
        params.width = screenWidth ;
        // 对话框铺满整个屏幕
        params.height= screenHeight ;
      
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setAttributes(params);
    }



	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * Bound through ViewUtils.inject in onCreateView; the back arrow closes this dialog.
	 */
	@OnClick(R.id.iv_left)
	public void OnReturnClick(View view){

		dismiss();
	}

	/**
	 * Replaces the question text shown in the header. Other fields and the answer list are not
	 * touched.
	 */
	public void updateUI(String content){
		
		contents.setText(content);
		

	}
}

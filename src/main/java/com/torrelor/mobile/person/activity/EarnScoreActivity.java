/*
 * Shows the points task list, grouped into categories in an ExpandableListView and reloaded on
 * every onResume. initData reads the stored user, fetches the tasks over RX and also refreshes the
 * course categories. Task rows carry a code in the R.id.tag_data tag, and onClickEvent routes
 * those codes to other screens; views without a tag, such as back and my score, are routed by
 * their id. Code "1" signs the user in. On success it sets isSignIn and reloads, and the next
 * successful task load shows SignInDialog once and clears the flag.
 */
package com.torrelor.mobile.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.activity.InviteFriendsActivityNew;
import com.torrelor.mobile.course.activity.MyInfoActivity;
import com.torrelor.mobile.discover.bean.Category;
import com.torrelor.mobile.discover.library.CourseLibraryActivity;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.person.adapter.EarnScoreAdapter;
import com.torrelor.mobile.person.bean.TaskBean;
import com.torrelor.mobile.person.dialog.SignInDialog;
import com.torrelor.mobile.rx.RXClientGeneratorV2;
import com.torrelor.mobile.task.CourseLibraryTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.ResultUtils;
import com.torrelor.mobile.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 积分 任务页面
 */
public class EarnScoreActivity extends BaseFragmentActivity {

	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.iv_my_score)
	private ImageView ivMyScore;
	@ViewInject(R.id.lv_task)
	private ExpandableListView lvTask;
	/**
	 * Wraps data, which is changed in place and then announced with notifyDataSetChanged.
	 */
	private EarnScoreAdapter earnScoreAdapter;
	private UserInfoEntity userInfoEntity;
	/**
	 * The sign-in view that stays disabled while its request is pending; it is kept so the
	 * callbacks can enable it again after a failure.
	 */
	private View sign;
	/**
	 * Shared with the adapter; it is cleared and refilled instead of replaced, so the adapter
	 * keeps the same list.
	 */
	private ArrayList<TaskBean.TaskDataBean.TaskCategoryBean> data;
	/**
	 * Set by a successful sign-in and used up by the next task load that returns code 200, which
	 * then shows the dialog.
	 */
	private boolean isSignIn;
	/**
	 * Stays null until getCategory succeeds; codes 6 and 7 pass whatever it holds at tap time.
	 */
	private Category category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_score);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.navbarbackground), 0);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes task progress each time the page comes back to the front,
		// including after the screens launched below.
		initData();
	}

	private void initView() {
		ivBack.setOnClickListener(this);
		ivMyScore.setOnClickListener(this);
		// Hides the default expand arrow on the groups.
		lvTask.setGroupIndicator(null);
		data = new ArrayList<>();
		earnScoreAdapter = new EarnScoreAdapter(mContext, data);
		lvTask.setAdapter(earnScoreAdapter);
	}

	private void initData() {
		UserDB db = new UserDB(this);
		userInfoEntity = db.query();
		// The request runs on the IO scheduler and results are observed on the main thread, so the
		// adapter, list and dialog are touched only on the UI thread.
		RXClientGeneratorV2.getInstance().createClient().getScoreTask(userInfoEntity.getUid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TaskBean>() {
			@Override
			public void call(TaskBean taskBean) {
				// Other codes leave the list as it was and leave isSignIn set, so a later
				// successful load still shows the dialog.
				if (taskBean.getCode() == 200) {
					data.clear();
					data.addAll(taskBean.data.data);
					earnScoreAdapter.notifyDataSetChanged();
					// Groups are expanded after the adapter has been notified, so the count
					// reflects the new data and every group starts open.
					for (int i = 0; i < earnScoreAdapter.getGroupCount(); i++) {
						lvTask.expandGroup(i);
					}
					if (isSignIn) {
						SignInDialog dialog = new SignInDialog();
						FragmentManager m = getSupportFragmentManager();
						dialog.show(m, "sign_in");
					}
					isSignIn = false;
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				LogUtils.e(throwable.getMessage());
				AppUtil.showToast(mContext,R.string.load_net_data_failure);
			}
		});

		// Runs on every initData, whether or not the task request succeeds.
		getCategory();
	}

	private void getCategory() {
		new CourseLibraryTask(mContext).getCategory(new HttpRequestCallBack() {
			@Override
			public void onStartCallBack() {
			}

			@Override
			public void onLoadingCallBack(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccessCallBack(String result) {
				// Only the success branch stores a category; errors and network failures keep the
				// previous value.
				ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {
					@Override
					public void success(String result) {
						category = JSON.parseObject(result, Category.class);
					}

					@Override
					public void error(int errorCode, String msg) {

					}
				});
			}

			@Override
			public void onFailureCallBack(HttpException error, String msg) {

			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		// The tag holds the task code; a view with no code or an empty code is a plain button
		// routed by its id.
		String code = (String) view.getTag(R.id.tag_data);
		if (TextUtils.isEmpty(code)) {
			switch (view.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.iv_my_score:
					startActivity(new Intent(mContext, MyScoreActivity.class));
					break;
			}
		} else {
			switch (code) {
				case "11":
				case "12":
					Intent intent = new Intent(mContext, MyInfoActivity.class);
					mContext.startActivity(intent);
					break;
				case "1":
					sign = view;
					// Disabled before the request so repeated taps cannot send a second sign-in
					// while one is pending.
					sign.setEnabled(false);
					RXClientGeneratorV2.getInstance().createClient().signIn(new UserDB(mContext).query().getUid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseBean>() {
						@Override
						public void call(BaseBean baseBean) {
							if (baseBean.getCode() == 200) {
								// The flag is set before the reload so that the reload's success
								// shows the dialog.
								isSignIn = true;
								initData();
							} else {
								AppUtil.showToast(mContext,R.string.load_net_data_failure);
								sign.setEnabled(true);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogUtils.e(throwable.getMessage());
							sign.setEnabled(true);
							AppUtil.showToast(mContext,R.string.load_net_data_failure);
						}
					});
					break;
				case "3":
				case "4":
					Intent intent1 = new Intent(mContext, MainActivity.class);
					// MainActivity gets the extra "to" set to "wenda".
					intent1.putExtra("to", "wenda");
					mContext.startActivity(intent1);
					break;
				case "5":
					Intent feedBack = new Intent(mContext, FeedbackActivity.class);
					mContext.startActivity(feedBack);
					break;
				case "8":
				case "9":
					Intent invite = new Intent(mContext, InviteFriendsActivityNew.class);
					// qrUrl comes from the user loaded in the most recent initData.
					invite.putExtra("qrUrl", userInfoEntity.getQrUrl());
					mContext.startActivity(invite);
					break;
				case "6":
				case "7":
					Intent course = new Intent(mContext, CourseLibraryActivity.class);
					course.putExtra("category", category);
					course.putExtra("auto", false);
					startActivity(course);
					break;
				case "10":
					// The binding screen receives the stored third-party account fields together
					// with the bind-new-user completion type.
					Intent bind = new Intent(mContext, CompleteRegActivity.class);
					bind.putExtra(Constants.COMPLETETYPE, Constants.COMPLETETYPE_BIND_NEWUSER);
					bind.putExtra("openId", userInfoEntity.getOpenid());
					bind.putExtra("screen_name", userInfoEntity.getThirdNickName());
					bind.putExtra("profile_image_url", userInfoEntity.getThirdicon());
					bind.putExtra("thirdparty_type", userInfoEntity.getThirdType());
					bind.putExtra("MyInfoActivity", true);
					mContext.startActivity(bind);
					break;
				// Unknown codes are ignored.
				default:
					break;
			}
		}
	}
}

/*
 * Lists the courses of one VIP module named by the "moduleId" and "moduleName" intent extras.
 * Every onResume reloads the list through SelectCourseTask.vipmoduledetail and shows either the
 * list or a no-network panel, and tapping that panel retries. A shared-preference flag is cleared
 * in onCreate and set when a course is opened. onResume reads it to choose between the inline
 * progress bar and a modal dialog.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.SelectCourseTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.vipchoose.adapter.ModuleDetailAdapter;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.torrelor.mobile.vipchoose.bean.ModuleDetailList;
import com.torrelor.mobile.vipchoose.bean.ModuleDetailRes;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_vip_course)
public class VipCourseActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;// 返回按钮
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.lv_vipCourse)
	private ListView lv_vipCourse;// 列表
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;

	/**
	 * Read once in onCreate. If no user is stored, getModuleList sends no request and the list
	 * stays empty.
	 */
	private UserInfoEntity userInfoEntity;
	private ModuleDetailAdapter moduleCourseadapter;
	/**
	 * Replaced by the server's items on each successful load. onItemClick indexes the same list
	 * that was last handed to the adapter.
	 */
	private List<ModuleDetail> moduleCourseList;
	private String moduleId;
	private String moduleName;
	private SelectCourseTask selectCourseTask;
	/**
	 * Snapshot of the shared-preference flag taken in onResume, before the request's start
	 * callback reads it.
	 */
	private boolean isFromVipCourse;
	/**
	 * Course ids joined with "|"; ids 3, 8 and 21 give "3|8|21". Updated only when the loaded list
	 * is non-empty.
	 */
	private String courseIds;// 所有课程id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		userInfoEntity = new UserDB(this).query();
		moduleCourseList = new ArrayList<ModuleDetail>();
		selectCourseTask = new SelectCourseTask(this);
		// Cleared here so the first load, which onResume starts after onCreate, uses the modal
		// dialog rather than the inline bar.
		SharedPrefHelper.getInstance().setFromVipCourse(false);
		init();
	}

	private void init() {

		moduleId = getIntent().getStringExtra("moduleId");
		moduleName = getIntent().getStringExtra("moduleName");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		tv_title.setText(moduleName);

		moduleCourseadapter = new ModuleDetailAdapter(VipCourseActivity.this);
		moduleCourseadapter.setList(moduleCourseList);
		moduleCourseadapter.setShowProgress(true);
		lv_vipCourse.setAdapter(moduleCourseadapter);
		lv_vipCourse.setOnItemClickListener(this);
		rl_nonet.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				getModuleList();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFromVipCourse = SharedPrefHelper.getInstance().isFromVipCourse();
		getModuleList();// 获取模块课程列表
	}

	/**
	 * 获取模块课程列表
	 */
	private void getModuleList() {
		// Without a network, the retry panel replaces the list and no request is sent.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			rl_nonet.setVisibility(View.VISIBLE);
			lv_vipCourse.setVisibility(View.GONE);
			return;
		}
		if (userInfoEntity != null) {
			selectCourseTask.vipmoduledetail(userInfoEntity.getUid(),
					moduleId, new HttpRequestAbstractCallBack() {

						@Override
						public void onStartCallBack() {
							super.onStartCallBack();
							// After returning from a course opened on this screen, the flag is
							// true and only the inline bar spins. Otherwise the inline bar is
							// hidden and a modal dialog is shown.
							if (isFromVipCourse) {
								progressBar.setVisibility(View.VISIBLE);
							} else {
								progressBar.setVisibility(View.GONE);
								AppUtil.showProgressDialog(VipCourseActivity.this);
							}

						}

						@Override
						public void onSuccessCallBack(String result) {
							super.onSuccessCallBack(result);
							progressBar.setVisibility(View.GONE);
							AppUtil.dismissProgressDialog();
							LogUtils.d(result);
				
							try {
								// The response is parsed twice: first as BaseBean to read the
								// code, then, on 200, as ModuleDetailRes for the items. A non-200
								// code shows the server message. Any exception thrown while
								// parsing or updating is logged and swallowed, leaving the current
								// views as they were.
								BaseBean baseBean = JSON.parseObject(result,
										BaseBean.class);
								if (baseBean != null) {
									if (baseBean.getCode() == 200) {
										ModuleDetailRes moduleDetailRes = JSON
												.parseObject(result,
														ModuleDetailRes.class);
										if (moduleDetailRes != null) {

											ModuleDetailList data = moduleDetailRes
													.getData();
											if (data != null) {

												rl_nonet.setVisibility(View.GONE);
												lv_vipCourse
														.setVisibility(View.VISIBLE);
												moduleCourseList = data
														.getItems();
												if (moduleCourseList != null
														&& moduleCourseList
																.size() > 0) {
													StringBuffer sBuffer = new StringBuffer();
													for (int i = 0; i < moduleCourseList
															.size(); i++) {
														ModuleDetail moduleDetail = moduleCourseList
																.get(i);
														// The last id gets no trailing separator, so n ids
														// produce n-1 "|" characters.
														if (i == moduleCourseList
																.size() - 1) {
															sBuffer.append(moduleDetail
																	.getId());
														} else {
															sBuffer.append(moduleDetail
																	.getId()
																	+ "|");
														}
													}
													courseIds = sBuffer
															.toString();
												}
												// The adapter is handed the new list reference,
												// keeping adapter positions aligned with
												// moduleCourseList for onItemClick.
												moduleCourseadapter
														.setList(moduleCourseList);
												moduleCourseadapter
														.notifyDataSetChanged();
											}
										}
									} else {
										AppUtil.showToast(
												VipCourseActivity.this,
												baseBean.getMsg());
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
							progressBar.setVisibility(View.GONE);
							AppUtil.dismissProgressDialog();
							// A network failure shows the retry panel and hides the list, the same
							// state as having no network.
							rl_nonet.setVisibility(View.VISIBLE);
							lv_vipCourse.setVisibility(View.GONE);
							AppUtil.showToast(VipCourseActivity.this,
									R.string.load_net_data_failure);
						}
					});
		}
	}

	@Override
	public void onClickEvent(View v) {
		// The back arrow finishes the activity; other ids are ignored.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		if (moduleCourseList != null) {
			ModuleDetail moduleDetail = moduleCourseList.get(position);
			if (moduleDetail != null) {
				Intent intent = new Intent(this, HantaneRommActivityN.class);
				// The play id is cleared and the flag set before the course screen starts. When
				// this screen resumes, its reload then uses the inline progress bar.
				SharedPrefHelper.getInstance().setModuleCoursePlayCCid("");
				SharedPrefHelper.getInstance().setFromVipCourse(true);

				intent.putExtra("moduleName", moduleName);
				intent.putExtra("moduleId", moduleId);
				intent.putExtra("moduleChoose", true);
				// The numeric extras are passed through as constants. course_id is the clicked
				// course's id as returned by the server.
				intent.putExtra("download_course_type", 2);
				intent.putExtra("course_id", moduleDetail.getId());
				intent.putExtra("course_name", moduleDetail.getName());
				intent.putExtra("WHERE_FROM", 17);
		
				intent.putExtra("SHOW_WHICH",7);
				startActivity(intent);
			}
		}
	}
}

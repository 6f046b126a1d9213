/*
 * Shows the "me" tab: a header with the signed-in user's name, level badge, avatar and
 * unread-message count above an expandable list of course projects, or a login prompt when no user
 * is stored. onCreateView builds the views, then onResume re-reads the user from UserDB and loads
 * courses through CourseListTask when the list is empty. Courses are fetched only over the
 * network; a failure swaps the list for a tappable no-network panel that retries. Notifications
 * from HanTangObserlable only set a flag, and the user info and course list are reloaded at the
 * next onResume. Group and child taps open activities chosen by the project type and record the
 * chosen project in SharedPrefHelper.
 */
package com.torrelor.mobile.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.AskAllActivity;
import com.torrelor.mobile.course.activity.FurtherPlanActivity;
import com.torrelor.mobile.course.activity.HantaneRommActivity;
import com.torrelor.mobile.course.activity.SubjectDetailActivity;
import com.torrelor.mobile.course.activity.VipModuleActivity;
import com.torrelor.mobile.course.adapter.CourseAdapter;
import com.torrelor.mobile.course.utils.AppJsonFileReader;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.course.utils.JsonUtils;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.observer.HanTangObserlable;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.RegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.activity.MyMessageActivity;
import com.torrelor.mobile.person.fragment.SettingActivity;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 功能描述: 课程列表的Fragment
 */
public class CourseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, Observer {
	@ViewInject(R.id.expand)
	private PullToRefreshExpandableListView expand;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	@ViewInject(R.id.dialog_nologin)
	private RelativeLayout dialog_nologin;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_regester)
	private TextView tv_regester;
	@ViewInject(R.id.tv_messageNumber)
	private TextView tv_messageNumber;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	/**
	 * Not injected: init() finds it inside the list header view.
	 */
	private RelativeLayout ll_message;

	/**
	 * Starts with items from the bundled course/mineItem.json asset and is later replaced by the
	 * server list in initListView.
	 */
	private CourseAdapter courseAdapter;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private UserDB userDB;
	private UserInfoEntity userInfoEntity;
	private CourseListTask courseListTask;
	/**
	 * Last course list parsed from the server; the handler below reads it again.
	 */
	private List<CourseProject> courseProjects;
	private SharedPrefHelper sharedPrefHelper;
	/**
	 * Passed to setNetWorkRequested as its first argument.
	 */
	private String packageName;
	/**
	 * Set by update() from the observable and cleared in onResume, so a notification triggers at
	 * most one reload per resume.
	 */
	private boolean REFRESH = false;
	private String showType = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course, container, false);
		ViewUtils.inject(this, view);
		// Fields used by initUserInfo and later by onResume and getCourses are set before init()
		// and initUserInfo() run.
		packageName = getActivity().getPackageName();
		userDB = new UserDB(getActivity());
		userInfoEntity = userDB.query();
		courseListTask = new CourseListTask(getActivity());
		sharedPrefHelper = SharedPrefHelper.getInstance();
		// The same head drawable is used while loading, for an empty URL and on failure, so the
		// avatar slot never shows blank.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.iv_head)
				.showImageOnFail(R.drawable.iv_head)
				.showStubImage(R.drawable.iv_head).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).build();
		imageLoader = ImageLoader.getInstance();
		// The ImageLoader singleton may already be initialised elsewhere, and it is only
		// initialised when it is not.
		if (!imageLoader.isInited()) {
			imageLoader.init(config);
		}
		init();
		// Must follow init(): init() re-points tv_name, tv_messageNumber and iv_head at the
		// header's views, so the user data lands in the visible header rather than in the injected
		// views.
		initUserInfo();
		// Matched by deleteObserver in onDestroy.
		HanTangObserlable.getInstance().addObserver(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		// Removes this fragment from the singleton's observer list so later notifications no
		// longer reach it.
		HanTangObserlable.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	// 初始化用户信息
	private void initUserInfo() {
		if (userInfoEntity != null) {
			// 消息条数
			int msgCount = Integer.parseInt(userInfoEntity.getMsgCount());
			if (msgCount > 0) {
				tv_messageNumber.setVisibility(View.VISIBLE);
				// Counts of 100 or more become "..."; for example 7 shows "7" and 150 shows "...".
				tv_messageNumber.setText(msgCount >= 100 ? "..." : msgCount
						+ "");
			} else {
				tv_messageNumber.setVisibility(View.GONE);
			}
			// 等级
			String level = userInfoEntity.getLevel();
			// Level is compared as the string form of the enum id. Normal users get no badge, and
			// any other level except VIP or enterprise VIP gets none either.
			if (!level
					.equals(UserLevel.LEVEL_NORMAL.getId() + "")) {
				if (level.equals(UserLevel.LEVEL_VIP.getId()
						+ "")) {
					// 黄金vip显示
					Drawable drawable = getResources().getDrawable(
							R.drawable.android_user_vip);
					// setCompoundDrawables draws with the drawable's current bounds, so the bounds
					// are set to the intrinsic size first; without this the badge has zero size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_name.setCompoundDrawablePadding(DensityUtil.dip2px(
							getActivity(), 5.0F));
					tv_name.setCompoundDrawables(null, null, drawable, null);
				} else if (level.equals(UserLevel.LEVEL_VIP_ENTERPRISE.getId()
						+ "")) {
					// 钻石vip显示
					Drawable drawable = getResources().getDrawable(
							R.drawable.android_user_vipz);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_name.setCompoundDrawablePadding(DensityUtil.dip2px(
							getActivity(), 5.0F));
					tv_name.setCompoundDrawables(null, null, drawable, null);
				}
			}
			// 用户名
			tv_name.setText(userInfoEntity.getNickname());
			if (getActivity() != null) {
				// An empty URL or a failed load falls back to the default head drawable set in
				// options.
				ImageLoader.getInstance().displayImage(
						userInfoEntity.getImgUrl(), iv_head, options, null);
			}
		}
	}

	private void init() {
		tv_title.setText("我");
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.setting));
		// The adapter's first content comes from a local JSON asset, before any network call.
		courseAdapter = new CourseAdapter(getActivity(), AppJsonFileReader.setListData(AppJsonFileReader.getJson(getActivity(), "course/mineItem.json")));
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.wo_header, null);
		// Fixes the header height at 130dp, converted to pixels for the screen density.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(
						getActivity(), 130.0F));
		view.setLayoutParams(layoutParams);
		// These lookups replace the injected references with the header's own views, which exist
		// only after this inflate.
		tv_messageNumber = (TextView) view.findViewById(R.id.tv_messageNumber);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		ll_message = (RelativeLayout) view.findViewById(R.id.ll_message);
		ll_message.setOnClickListener(this);
		// The header is added before setAdapter; on older ListView versions addHeaderView after
		// setAdapter is not allowed.
		expand.getRefreshableView().addHeaderView(view);
		expand.getRefreshableView().setAdapter(courseAdapter);
		// A null group indicator hides the default expand/collapse arrows.
		expand.getRefreshableView().setGroupIndicator(null);
		expand.getRefreshableView().setOnGroupClickListener(this);
		expand.getRefreshableView().setOnChildClickListener(this);
		iv_right.setOnClickListener(this);
		// The list uses the pull-to-refresh widget but pulling is disabled. Reloads come only from
		// the no-network panel, onResume or refresh().
		expand.setPullToRefreshEnabled(false);
		rl_nonet.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_regester.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so a login or logout done in another activity is picked up.
		userInfoEntity = userDB.query();
		if (userInfoEntity != null) {
			// 列表为空时加载
			if (courseAdapter.isEmpty()) {
				sharedPrefHelper.setNetWorkRequested(packageName, true);
				getCourses();
			}
			// INVISIBLE keeps the login overlay's layout space but hides it. With no user the
			// overlay is shown and no courses are requested.
			dialog_nologin.setVisibility(View.INVISIBLE);
			// 消息条数
			int msgCount = Integer.parseInt(userInfoEntity.getMsgCount());
			if (msgCount > 0) {
				tv_messageNumber.setVisibility(View.VISIBLE);
				tv_messageNumber.setText(msgCount >= 100 ? "..." : msgCount
						+ "");
			} else {
				tv_messageNumber.setVisibility(View.GONE);
			}
		} else {
			dialog_nologin.setVisibility(View.VISIBLE);
		}
		// Notifications received while paused are applied here, on the next resume.
		if (REFRESH) {
			refresh();
			REFRESH = false;
		}
	}

	/**
	 * 刷新用户信息和课程信息
	 */
	private void refresh() {
		// 更新用户信息
		userInfoEntity = userDB.query();
		// Runs before the list reload so the header shows the current name, badge and count.
		initUserInfo();
		// 更新课程信息
		courseAdapter.clear();
		courseAdapter.notifyDataSetChanged();
		getCourses();
		LogUtils.i(getClass().getName(), "update");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Uses the courseProjects field, not the message contents.
			initListView(courseProjects);
		};
	};

	// 接口获取数据
	private void getCourses() {
		// Offline: hides the list and shows the no-network panel; tapping that panel calls this
		// method again.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (getActivity() != null) {
				rl_nonet.setVisibility(View.VISIBLE);
				expand.setVisibility(View.GONE);
			}
		} else {
			// With no stored user, nothing is requested and the current views are left as they
			// are.
			if (userInfoEntity != null) {
				courseListTask.getCourses(userInfoEntity.getUid(),
						new HttpRequestAbstractCallBack() {

							@Override
							public void onStartCallBack() {
								super.onStartCallBack();
								AppUtil.showProgressDialog(getActivity());
							}

							@Override
							public void onSuccessCallBack(String result) {
								super.onSuccessCallBack(result);
								AppUtil.dismissProgressDialog();
								LogUtils.d(result);
								try {
									BaseBean baseBean = JSON.parseObject(
											result, BaseBean.class);
									if (baseBean != null) {
										// Only code 200 replaces the list; any other code shows
										// the server's msg as a toast and keeps the current list.
										if (baseBean.getCode() == 200) {
											courseProjects = JsonUtils
													.getAllCourses(result);
											initListView(courseProjects);
										} else {
											if (getActivity() != null) {
												AppUtil.showToast(getActivity(),
														baseBean.getMsg());
											}
										}
									}
								} catch (Exception e) {
									// Parse errors are logged only. The progress dialog is already
									// dismissed, so the screen keeps its previous state.
									LogUtils.exception(e);
								}
							}

							@Override
							public void onFailureCallBack(HttpException error,
									String msg) {
								super.onFailureCallBack(error, msg);
								AppUtil.dismissProgressDialog();
								// Any HTTP failure is shown the same way as having no network, so
								// a tap on the panel retries.
								rl_nonet.setVisibility(View.VISIBLE);
								expand.setVisibility(View.GONE);
								if (getActivity() != null) {
									AppUtil.showToast(getActivity(),
											R.string.load_net_data_failure);
								}
							}
						});
			}
		}
	}

	/**
	 * Also the recovery path: it hides the no-network panel and shows the list again.
	 */
	protected void initListView(List<CourseProject> courseProjects) {
		rl_nonet.setVisibility(View.GONE);
		expand.setVisibility(View.VISIBLE);
		courseAdapter.setList(courseProjects);
		courseAdapter.notifyDataSetChanged();
		// Every group is expanded after each load so all children are visible without tapping.
		for (int i = 0; i < courseAdapter.getGroupCount(); i++) {
			expand.getRefreshableView().expandGroup(i);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_nonet:
			getCourses();
			break;
		case R.id.btn_login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_regester:
			Intent intent2 = new Intent(getActivity(), RegActivity.class);
			startActivity(intent2);
			break;
		case R.id.iv_right:
			Intent intent3 = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_message:
			// 去消息中心
			if (userInfoEntity != null) {
				// Resets the unread count to "0" and saves it, so the next onResume hides the
				// badge even before the server is asked again.
				userInfoEntity.setMsgCount("0");
				new UserDB(getActivity()).update(userInfoEntity);
			}
			Intent intent4 = new Intent(getActivity(), MyMessageActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		CourseProject courseProject = (CourseProject) courseAdapter
				.getGroup(groupPosition);
		// projectType is a numeric string; 1 opens the VIP module, 2 opens the growth plan with
		// the project's id and name, and other types only record the project.
		switch (Integer.parseInt(courseProject.getProjectType())) {
		case 1:
			startActivity(new Intent(getActivity(), VipModuleActivity.class));
			break;
		// 成长规划
		case 2:
			Intent intent = new Intent(getActivity(),
					FurtherPlanActivity.class);
			intent.putExtra("course_id", courseProject.getId());
			intent.putExtra("course_name", courseProject.getName());
			startActivity(intent);
			break;
		}
		// Runs for every group tap, whether or not an activity was started.
		saveProject(courseProject);
		// Returning false lets the ExpandableListView also do its default expand or collapse of
		// the group.
		return false;
	}

	private void saveProject(CourseProject courseProject) {
		sharedPrefHelper.setProjectid(courseProject.getId());
		sharedPrefHelper.setProjectname(courseProject.getName());
		sharedPrefHelper.setProjecttype(courseProject.getProjectType());
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		CourseNormalType courseNormalType = (CourseNormalType) courseAdapter
				.getChild(groupPosition, childPosition);
		CourseProject courseProject = (CourseProject) courseAdapter
				.getGroup(groupPosition);
		// Child handling depends on the parent group's projectType, not on the child itself.
		switch (Integer.parseInt(courseProject.getProjectType())) {
		case 3:
			List<CourseNormal> items = courseNormalType.getItems();
			// Several items open the subject detail screen with the whole type object. A single
			// item is routed by its type string, and an empty or null list does nothing.
			if (!CollectionUtils.isEmpty(items) && items.size() > 1) {
				Intent intent = new Intent(getActivity(),
						SubjectDetailActivity.class);
				intent.putExtra("OBJECT", courseNormalType);
				startActivity(intent);
			} else if (!CollectionUtils.isEmpty(items) && items.size() == 1) {
				CourseNormal courseNormal = items.get(0);
				if (courseNormal != null) {
					String type = courseNormal.getType();
					// Types "1" and "4" open the course room with both subject and course details,
					// "2" opens the question screen, "3" shows a dialog, and any other type does
					// nothing.
					if ("1".equals(type) || "4".equals(type)) {
						Intent intent = new Intent(getActivity(),
								HantaneRommActivity.class);
						intent.putExtra("subject_Id", courseNormalType.getId());
						intent.putExtra("subject_name",
								courseNormalType.getName());
						intent.putExtra("subject_imageurl",
								courseNormalType.getImgUrl());
						intent.putExtra("course_id", courseNormal.getId());
						intent.putExtra("course_name", courseNormal.getName());
						intent.putExtra("download_course_type", 2);
						startActivity(intent);
					}
					else if ("2".equals(type)) {
						Intent intent = new Intent(getActivity(),
								AskAllActivity.class);
						intent.putExtra("ask_name", courseNormal.getName());
						intent.putExtra("ask_id", courseNormal.getId());
						startActivity(intent);
					}
					else if ("3".equals(type)) {
						AppUtil.showCourseNoSeeDialog(getActivity());
					}
				}
			}
			break;
		case 4:
			List<CourseNormal> courseNormals = courseNormalType.getItems();
			// For type-4 projects only a single-item child opens the room, and only the course id
			// and name are passed.
			if (!CollectionUtils.isEmpty(courseNormals)
					&& courseNormals.size() == 1) {
				CourseNormal courseNormal = courseNormals.get(0);
				Intent intent = new Intent(getActivity(),
						HantaneRommActivity.class);
				intent.putExtra("course_id", courseNormal.getId());
				intent.putExtra("course_name", courseNormal.getName());
				startActivity(intent);
			}
			break;
		}
		// The project is recorded even when no activity was started.
		saveProject(courseProject);
		return false;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only marks the fragment dirty, and onResume does the reload. This keeps work and UI
		// changes out of the notifying thread and away from a paused fragment.
		REFRESH = true;
	}
}

/*
 * Shows a VIP course screen as an expandable list: every group is expanded at start, and tapping a
 * group is consumed so it cannot be collapsed. Tapping any child opens HantaneRommActivityN.
 * onCreateView reads the stored user, builds the request task, fills group and child with fixed
 * titles, then calls init, which wires the list and fires getMyCourseList. That request is sent
 * only when the network is up and a user is stored. On success the response is logged and, if its
 * code is not 200, the server message is shown as a toast; a failure shows a generic toast.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.adapter.MyCourseAdapter;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP课程界面
 */
@Instrumented
public class VipCourseFragment extends Fragment implements AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener {

	@ViewInject(R.id.elv_myCourse)
	private ExpandableListView elv_myCourse;
	/**
	 * Group titles. child holds, at the same index, the list of child titles for each group;
	 * addInfo keeps the two lists in step.
	 */
	List<String> group;
	List<List<String>> child;

	private MyCourseAdapter adapter;
	private UserInfoEntity userInfoEntity;
	private CourseListTask courseListTask;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_course, container,
				false);
		ViewUtils.inject(this, view);
		userInfoEntity = new UserDB(getActivity()).query();
		courseListTask = new CourseListTask(getActivity());
		initializeData();
		init();
		return view;
	}

	private void initializeData() {
		group = new ArrayList<String>();
		child = new ArrayList<List<String>>();
		addInfo("实务", new String[] { "税收法律制度所放松放松的", "as打发打发", "三是地方撒发生的u" });
		addInfo("专辑", new String[] { "专辑111111", "专辑2222222", "专辑333333" });
	}

	/**
	 * Appends one group title and a new list holding its child titles. The second call in
	 * initializeData puts "专辑" at index 1 of group and its three titles at index 1 of child.
	 */
	private void addInfo(String groups, String[] childs) {
		group.add(groups);
		List<String> children = new ArrayList<String>();
		for (int i = 0; i < childs.length; i++) {
			children.add(childs[i]);
		}
		child.add(children);
	}

	private void init() {
		adapter = new MyCourseAdapter(getActivity());
		elv_myCourse.setAdapter(adapter);
		elv_myCourse.setOnItemClickListener(this);
		elv_myCourse.setOnChildClickListener(this);
		elv_myCourse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			@Instrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
				// Returning true marks the tap as handled, so ExpandableListView skips its own
				// expand and collapse and the groups stay expanded.
				return true;
			}
		});
		// 展开所有分组
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_myCourse.expandGroup(i);

		}
		getMyCourseList();
	}

	/**
	 * 获取我的课程列表
	 */
	private void getMyCourseList() {
		// When offline, a toast is shown and no request is sent. When online but with no stored
		// user, nothing happens at all.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (getActivity() != null) {
				AppUtil.showToast(getActivity(), R.string.no_network);
			}
		} else {
			if (userInfoEntity != null) {
				courseListTask.getMyCourseList(userInfoEntity.getUid(),
						new HttpRequestAbstractCallBack() {
							@Override
							public void onStartCallBack() {
								super.onStartCallBack();
								AppUtil.showProgressDialog(getActivity());
							}

							@Override
							public void onSuccessCallBack(String t) {
								super.onSuccessCallBack(t);
								AppUtil.dismissProgressDialog();
								LogUtils.d(t);
								try {
									BaseBean baseBean = JSON.parseObject(t,
											BaseBean.class);
									if (baseBean != null) {
										// A 200 reply gets no further handling here. Any other
										// code shows the server's message.
										if (baseBean.getCode() != 200) {
											if (getActivity() != null) {
												AppUtil.showToast(getActivity(),
														baseBean.getMsg());
											}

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
								AppUtil.dismissProgressDialog();
								if (getActivity() != null) {
									AppUtil.showToast(getActivity(),
											R.string.load_net_data_failure);
								}
							}
						});
			}
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
	}

	@Override
	@Instrumented
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
		// The same activity opens whichever group or child was tapped; no position is passed in
		// the intent.
		Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
		startActivity(intent);

		// false reports the child click as not handled, even though the activity has already been
		// started.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}

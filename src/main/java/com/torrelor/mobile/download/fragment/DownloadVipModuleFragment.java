/*
 * Lists the current user's downloaded VIP modules, showing an empty-state layout when there are
 * none, and opens DownloadVipCourseActivity for a tapped module. onCreateView injects the views,
 * reads the user and creates the database helper, then init() binds a DownloadVipCourseAdapter to
 * an empty list. getMyCourseList() reloads the modules synchronously on each resume and each time
 * the fragment is shown again. It then updates currentList and the adapter together and toggles
 * the views. Lifecycle and click events are forwarded to VdsAgent.
 */
package com.torrelor.mobile.download.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.activity.DownloadVipCourseActivity;
import com.torrelor.mobile.download.adapter.DownloadVipCourseAdapter;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP会员
 */
@Instrumented
public class DownloadVipModuleFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_course_download,
				container, false);
		// Injection fills ll_no_download and lv_myCourse, which init() and every refresh
		// dereference, so it has to come first.
		ViewUtils.inject(this, view);
		// A null user makes every later refresh a no-op, leaving the adapter on the empty list
		// created below.
		userInfoEntity = new UserDB(getActivity()).query();
		currentList = new ArrayList<DownloadUiInfo>();
		downloadUiInfoDB = new DownloadUiInfoDB(getActivity());
		init();

		return view;
	}

	private UserInfoEntity userInfoEntity;
	private DownloadUiInfoDB downloadUiInfoDB;
	@ViewInject(R.id.ll_no_download)
	private LinearLayout ll_no_download;
	@ViewInject(R.id.lv_myCourse)
	private ListView lv_myCourse;
	private List<DownloadUiInfo> currentList;
	private DownloadVipCourseAdapter adapter;

	private void init() {
		adapter = new DownloadVipCourseAdapter(getActivity());
		// The adapter holds the empty list from onCreateView until the first refresh swaps in the
		// database result.
		adapter.setList(currentList);
		lv_myCourse.setOnItemClickListener(this);
		lv_myCourse.setAdapter(adapter);

	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Rows exist only while the list view is visible, and the refresh makes it visible only
		// after assigning a non-empty currentList to both this field and the adapter, so position
		// indexes that list.
		DownloadUiInfo downloadUiInfo = currentList.get(position);
		Intent intent = new Intent(getActivity(),
				DownloadVipCourseActivity.class);
		intent.putExtra("parent", downloadUiInfo);// （当前分类）
		startActivity(intent);
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// Reloading on every resume picks up modules downloaded or removed while another screen
		// was in front.
		getMyCourseList();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Show and hide transactions skip onResume, so the modules are refreshed here when the
			// fragment reappears.
			getMyCourseList();
		}
	}

	private void getMyCourseList() {
		if (userInfoEntity != null) {
			// The query runs on the calling thread, which is the main thread for both lifecycle
			// callbacks.
			currentList = downloadUiInfoDB.getVipModuleList(userInfoEntity
					.getUid());
			System.out.println(downloadUiInfoDB.getProjectCourseList(userInfoEntity
					.getUid()));
			Fragment parentFragment = getParentFragment();
			if (parentFragment instanceof DownloadFragment) {
				DownloadFragment downloadFragment = (DownloadFragment) parentFragment;
			}
			// Null and empty results both show the empty-state layout. The adapter is left holding
			// its previous list, but the list view is hidden.
			if (currentList == null || currentList.isEmpty()) {
				ll_no_download.setVisibility(View.VISIBLE);
				lv_myCourse.setVisibility(View.GONE);

			} else {
				ll_no_download.setVisibility(View.GONE);
				lv_myCourse.setVisibility(View.VISIBLE);
				adapter.setList(currentList);
				// Notifying the adapter is what makes the ListView redraw its rows from the new
				// list.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}

/*
 * Lists the current user's downloaded free courses, showing an empty-state layout when there are
 * none, and opens DownloadRommActivity for a tapped course. onCreateView injects the views, reads
 * the user and creates the database helper, then init() binds an adapter to an empty list.
 * getFreeCourseList() re-queries the database on the calling thread each time the fragment resumes
 * or is shown again, and swaps the result into both currentList and the adapter. Lifecycle and
 * click events are also forwarded to VdsAgent.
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
import com.torrelor.mobile.download.activity.DownloadRommActivity;
import com.torrelor.mobile.download.adapter.DownloadMyCourseAdapter;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费下载
 */
@Instrumented
public class DownloadFreeCourseFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_course_download,
				container, false);
		// Injection must run before init(), because init() dereferences lv_myCourse, which is only
		// filled in here from its @ViewInject id.
		ViewUtils.inject(this, view);
		// The user is read once per view creation; if it is null, getFreeCourseList() returns
		// without touching either view, so the layout keeps its inflated visibility.
		userInfoEntity = new UserDB(getActivity()).query();
		// Starting from an empty list gives the adapter a non-null list before the first database
		// load.
		currentList = new ArrayList<DownloadUiInfo>();
		downloadUiInfoDB = new DownloadUiInfoDB(getActivity());
		init();

		return view;
	}

	private UserInfoEntity userInfoEntity;
	private DownloadUiInfoDB downloadUiInfoDB;
	private List<DownloadUiInfo> currentList;
	@ViewInject(R.id.ll_no_download)
	private LinearLayout ll_no_download;
	@ViewInject(R.id.lv_myCourse)
	private ListView lv_myCourse;
	private DownloadMyCourseAdapter adapter;

	private void init() {
		adapter = new DownloadMyCourseAdapter(getActivity());

		adapter.setList(currentList);
		lv_myCourse.setOnItemClickListener(this);
		lv_myCourse.setAdapter(adapter);

	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		if (currentList != null) {
			// position indexes currentList, which is the same list last handed to the adapter, so
			// the tapped row and the entry passed on match.
			DownloadUiInfo downloadUiInfo = currentList.get(position);
			Intent intent = new Intent(getActivity(),
					DownloadRommActivity.class);
			intent.putExtra("parent", downloadUiInfo);// （当前分类）
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// Reloading on every resume picks up downloads added or removed while another screen was
		// in front.
		getFreeCourseList();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Show and hide transactions do not call onResume, so the list is refreshed here when
			// the fragment becomes visible again.
			getFreeCourseList();
		}
	}

	private void getFreeCourseList() {
		if (userInfoEntity != null) {
			currentList = downloadUiInfoDB.getFreeCourseList(userInfoEntity
					.getUid());
			System.out.println(downloadUiInfoDB.getProjectCourseList(userInfoEntity
					.getUid()));
			Fragment parentFragment = getParentFragment();
			if (parentFragment instanceof DownloadFragment) {
				DownloadFragment downloadFragment = (DownloadFragment) parentFragment;
			}
			// A null result is treated like an empty one. In that case the adapter keeps its
			// previous list, but the list view is hidden.
			if (currentList == null || currentList.isEmpty()) {
				ll_no_download.setVisibility(View.VISIBLE);
				lv_myCourse.setVisibility(View.GONE);
			} else {
				ll_no_download.setVisibility(View.GONE);
				lv_myCourse.setVisibility(View.VISIBLE);
				adapter.setList(currentList);
				// Without this call the ListView would keep drawing the rows of the list it held
				// before.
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

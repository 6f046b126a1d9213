/*
 * Lists the current user's downloaded "my course" entries and opens DownloadRommActivity for a
 * tapped entry. Unlike the other tabs, the database read runs on a new background thread, and the
 * result comes back as message 1111 to the handler field. The handler assigns currentList,
 * dismisses the progress dialog and toggles between the list and the empty-state layout.
 * getMyCourseList() is triggered both on resume and when the fragment is shown again. The handler
 * touches views, so it must be created on the main thread, which is also where it receives
 * messages.
 */
package com.torrelor.mobile.download.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torrelor.mobile.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 * 
 */
@Instrumented
public class DownloadMyCourseFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_course_download,
				container, false);
		ViewUtils.inject(this, view);
		userInfoEntity = new UserDB(getActivity()).query();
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

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there rather than on the loader thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1111 is posted only by the loader thread in getMyCourseList(), carrying the loaded list.
			if (msg.what == 1111) {
				// The cast is unchecked; the loader posts whatever getMyCourseList returned, and a
				// null value falls into the empty-state branch below.
				currentList = (List<DownloadUiInfo>) msg.obj;
			//	Handler,阻止会崩溃
				if (getActivity()!=null) {
					// This pairs with the showProgressDialog call made when the load started.
					AppUtil.dismissProgressDialog();
				}
				
				Fragment parentFragment = getParentFragment();
				if (parentFragment instanceof DownloadFragment) {
					DownloadFragment downloadFragment = (DownloadFragment) parentFragment;
				}
				// currentList here is whatever the loader thread last delivered.
				if (currentList == null || currentList.isEmpty()) {
					ll_no_download.setVisibility(View.VISIBLE);
					lv_myCourse.setVisibility(View.GONE);
				} else {
					ll_no_download.setVisibility(View.GONE);
					lv_myCourse.setVisibility(View.VISIBLE);
					// setList plus notifyDataSetChanged must both happen on this thread, because
					// the ListView reads the adapter only from the main thread.
					adapter.setList(currentList);
					adapter.notifyDataSetChanged();
				}
			}

		};
	};

	private void init() {
		// The adapter initially wraps the empty ArrayList created in onCreateView, until the first
		// message 1111 replaces it.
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
			// currentList is only reassigned inside handleMessage, which runs on the same thread
			// as this click. That means position always refers to the list the adapter was last
			// given.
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
		// Each resume starts a fresh background load, so the list reflects downloads changed while
		// the fragment was not in front.
		getMyCourseList();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Becoming visible through a show transaction does not trigger onResume, so the load
			// is started here too.
			getMyCourseList();
		}
	}

	private void getMyCourseList() {
		// Without a user, neither the dialog nor the thread is started, and the views keep their
		// inflated visibility.
		if (userInfoEntity != null) {
			if (getActivity()!=null) {
				// getActivity() is null once the fragment is detached, so the dialog is only
				// requested while it is attached.
				AppUtil.showProgressDialog(getActivity());
			}
			// Every call starts its own thread with no cancellation. If resume and unhide both
			// fire, two loads run, and their messages are handled in arrival order.
			new Thread() {
				@Override
				public void run() {
					// The list is loaded on this thread and assigned to currentList on the handler's thread.
					List<DownloadUiInfo> list = downloadUiInfoDB.getMyCourseList(userInfoEntity.getUid());
					// obtainMessage carries the list in obj with what = 1111, the only code
					// handleMessage acts on.
					handler.obtainMessage(1111, list).sendToTarget();
				};
			}.start();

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

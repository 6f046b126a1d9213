/*
 * Shows the questions asked in one course, whose id comes from the host activity's intent, as a
 * list with pull-to-refresh and load-more. onCreateView sets everything up and init issues the
 * first request. getAskAllList sends the current page and hands the response to an anonymous
 * callback. That callback reads load_type to decide whether to replace the list or append to it,
 * and which list indicator to stop. A failed load-more, or one that cannot be sent, lowers
 * currentPage again. The no-network layout doubles as a retry button, and tapping a row opens its
 * detail screen.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.CourseAskDetailActivity;
import com.torrelor.mobile.course.adapter.CourseAskAdapter;
import com.torrelor.mobile.course.bean.AskAllData;
import com.torrelor.mobile.course.bean.AskAllRes;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.view.XListView;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情---提问答疑
 * 
 */
@Instrumented
public class MyCourseAskFragment extends Fragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	
	private CourseAskAdapter adapter;
	
	private final static int LOAD_NORMAL = 0;
	private final static int LOAD_REFRESH = 1;
	private final static int LOAD_MORE = 2;
	/**
	 * Mode of the latest request: LOAD_NORMAL uses the progress dialog and the no-network view,
	 * LOAD_REFRESH the header indicator, and LOAD_MORE the footer.
	 */
	private int load_type = LOAD_NORMAL;
	
	private UserInfoEntity userInfoEntity;
	private String courseId;
	private List<AskBean> list;
	/**
	 * One-based page sent with the next request; refresh resets it to 1.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	
	private CourseListTask courseListTask;
	public static boolean isFirstRequest = true; // 是否是进入页面后的第一次请求
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_course_ask, container, false);
		ViewUtils.inject(this, view);
		userInfoEntity = new UserDB(getActivity()).query();
		list	= new ArrayList<AskBean>();
		courseListTask = new CourseListTask(getActivity());
		init();
		return view;
	}
	
	private void init(){
		// The course id is read from the intent that started the host activity.
		courseId = getActivity().getIntent().getStringExtra("course_id");
		rl_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Tapping the no-network layout retries the first page as a normal load.
				load_type = LOAD_NORMAL;
				getAskAllList();
			}
		});
		adapter = new CourseAskAdapter(getActivity());
		adapter.setList(list);
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(this);
		
		xlistview.setPullRefreshEnable(true);
		// Load-more stays off until a response brings a full page.
		xlistview.setPullLoadEnable(false);
		xlistview.setRefreshTime(DateUtil.getCurrentTime());
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh starts again at page 1, and the success path replaces the list instead
				// of appending to it.
				currentPage = 1;
				load_type = LOAD_REFRESH;
				getAskAllList();
			}
			@Override
			public void onLoadMore() {
				// The page is incremented before the request and is rolled back if the request
				// fails.
				currentPage++;
				load_type = LOAD_MORE;
				getAskAllList();
			}
		});
		load_type = LOAD_NORMAL;
		getAskAllList();
	}
	
	/**
	 * 获取提问列表
	 */
	public void getAskAllList(){
		// Offline, the no-network view replaces the list, and stopLoading ends whatever indicator
		// this request had started.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			rl_nonet.setVisibility(View.VISIBLE);
			xlistview.setVisibility(View.GONE);
			stopLoading();
		} else{
			// With no stored user no request is sent and only the list's loading indicators are stopped.
			if (userInfoEntity != null) {
				courseListTask.askMyCourseList(courseId, "0", userInfoEntity.getUid(), currentPage, pageSize, new HttpRequestAbstractCallBack(){
					@Override
					public void onStartCallBack() {
						super.onStartCallBack();
						// The anonymous callback refers to the fragment directly, so it checks
						// getActivity before showing a dialog or toast.
						if(getActivity() != null){
							if (load_type == LOAD_NORMAL) {
								AppUtil.showProgressDialog(getActivity());
							}
						}
					}
					
					@Override
					public void onSuccessCallBack(String result) {
						super.onSuccessCallBack(result);
						AppUtil.dismissProgressDialog();
						LogUtils.d(result);
						rl_nonet.setVisibility(View.GONE);
						xlistview.setVisibility(View.VISIBLE);
						if (load_type == LOAD_REFRESH) {
							xlistview.stopRefresh();
							xlistview.setRefreshTime(DateUtil.getCurrentTime());
						} else if(load_type == LOAD_MORE){
							xlistview.stopLoadMore();
						}
						try {
							// The response is parsed twice: first as BaseBean to check the code,
							// then as AskAllRes for the items.
							BaseBean data = JSON.parseObject(result, BaseBean.class);
							if(data != null){
								if (data.getCode() == 200) {
									AskAllRes askAllRes = JSON.parseObject(result,AskAllRes.class);
									if (askAllRes != null) {
										AskAllData askAllData = askAllRes.getData();
										 if(askAllData != null){
											 if(load_type == LOAD_NORMAL || load_type == LOAD_REFRESH){
												 // The list field now points to the response's list,
												 // and the adapter gets the same object, so later
												 // load-more appends go into what the adapter shows.
												 list = askAllData.getItems();
												 adapter.setList(list);
												 adapter.notifyDataSetChanged();
												 // A full page suggests more data: with pageSize 10,
												 // 10 items turn load-more on and 7 turn it off.
												 if(list.size() >= pageSize){
													 xlistview.setPullLoadEnable(true);
												 } else{
													 xlistview.setPullLoadEnable(false);
												 }
											 } else{
												 List<AskBean> newList = askAllData.getItems();
												 if(newList != null && newList.size() > 0){
													 // Load-more appends the new page to the list already
													 // shown.
													 list.addAll(newList);
													 adapter.setList(list);
													 adapter.notifyDataSetChanged();
													 if(newList.size() >= pageSize){
														 xlistview.setPullLoadEnable(true);
													 } else{
														 xlistview.setPullLoadEnable(false);
													 }
												 } else{
													 // An empty or missing page ends paging.
													 xlistview.setPullLoadEnable(false);
												 }
											 }
										 } 
									}
								} else{
									// For codes other than 200 nothing is shown and the current
									// list is left as it is.
									if(getActivity() != null){
									}
								}
							}
						} catch (Exception e) {
							LogUtils.exception(e);
						} 
					}
					
					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						super.onFailureCallBack(error, msg);
						AppUtil.dismissProgressDialog();
						// 停止加载
						if (load_type == LOAD_REFRESH) {
							xlistview.stopRefresh();
						} else if(load_type == LOAD_MORE){
							xlistview.stopLoadMore();
							currentPage--;
						}
						// Only a failed first load swaps in the no-network view; a failed refresh
						// or load-more keeps the rows already shown.
						if(load_type == LOAD_NORMAL){
							rl_nonet.setVisibility(View.VISIBLE);
							xlistview.setVisibility(View.GONE);
						}
						if(getActivity() != null){
							AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
						}
					}
				});
			} else {
				stopLoading();
			}
		}
		
	}
	
	private void stopLoading(){
		// Ends the indicator matching load_type. For LOAD_MORE it also undoes the increment from
		// onLoadMore, so the same page is asked for next time.
		if (load_type == LOAD_REFRESH) {
			xlistview.stopRefresh();
		} else if(load_type == LOAD_MORE){
			xlistview.stopLoadMore();
			currentPage--;
		}
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		if(list != null){
			// The clicked position is lowered by one before indexing the list, so position 1 opens
			// list.get(0).
			AskBean bean = list.get(position - 1);
			Intent intent = new Intent(getActivity(), CourseAskDetailActivity.class);
			intent.putExtra("askBean", bean);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// adapter is created in init during onCreateView, so it is set by the time the view is
		// torn down.
		adapter.stopPlay();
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

/*
 * Lists practical-exam course packages in a pull-to-refresh list and opens the tapped package's
 * first course in HantaneRommActivityN. Rows arrive through onComplete(Object), which takes the
 * items of a CourseProject and hands them to the adapter. getGoodLists pages through
 * DiscoverTask.getGoodslists with kid, currentType 1 and twelve per page. Like the other paged
 * list, it uses load_type and currentPage to replace the rows, append to them, or step the page
 * back after a failed load-more. Pulling starts disabled and is switched on only once
 * initPractical has worked out the page count.
 */
package com.torrelor.mobile.discover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.discover.adapter.practicalSubjectAdapter;
import com.torrelor.mobile.discover.bean.DiscoverCourse;
import com.torrelor.mobile.discover.bean.DiscoverCourseRes;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 实操考证
 *
 */
@Instrumented
public class PracticalCertificateFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,OnDetailCompleteListener{
	private DiscoverTask discoverTask;
	@ViewInject(R.id.rl_nonet)	private RelativeLayout rl_nonet;
	@ViewInject(R.id.listView)	private PullToRefreshListView listView;
	private practicalSubjectAdapter courseAdapter;
	/**
	 * onCreateView does not assign this, so it stays null until onComplete(Object) supplies a
	 * list; initPractical leaves the rows alone while it is null.
	 */
	private List<CourseNormalType> courseNormalTypes;//套餐课程
	private ImageLoader imageloader;
	private UserInfoEntity userInfoEntity;
	private DiscoverCourseRes discoverCourseRes;
	private int total;
	private int totalPage;
	private static final int LOAD_NORMAL = 0;//普通加载
	private static final int LOAD_REFRESH = 1;//刷新加载
	private static final int LOAD_MORE = 2;//加载更多
	private int load_type = LOAD_NORMAL;//默认普通加载
	private int currentPage = 1; //默认为第一页
	private int pageSize = 12; //分页数量
	private int currentType = 1;
	
	/**
	 * Category id sent with every getGoodslists request.
	 */
	private String kid = "0";//课程类型选择

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practicalsubject_layout, container, false);
		ViewUtils.inject(this, view);
		userInfoEntity = new UserDB(getActivity()).query();
		discoverTask = new DiscoverTask(getActivity());
		imageloader = ImageLoader.getInstance();
		initView();
		return view;
	}
	private void initView() {
		rl_nonet.setOnClickListener(this);
		courseAdapter = new practicalSubjectAdapter(getActivity(), courseNormalTypes);
		// Pulling stays off until initPractical sets PULL_FROM_START or BOTH from the page count.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().setAdapter(courseAdapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				load_type = LOAD_REFRESH;
				getGoodLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the check; past totalPage only the pull indicator is
				// closed.
				currentPage ++;
				if(currentPage <= totalPage){
					load_type = LOAD_MORE;
					getGoodLists();
				}else{
					listView.onRefreshComplete();
				}
			}
		});
		
		load_type = LOAD_NORMAL;
	}
	  /**
	    * 获取直播课信息
	    */
		private void getGoodLists(){
			String uid;
			uid = "0";
			if(!NetworkUtil.isNetworkAvailable(getActivity())){
				if(getActivity() != null){
					noNet(true);
				}
			}else{
			discoverTask.getGoodslists(uid,kid,currentPage, pageSize,currentType,new HttpRequestAbstractCallBack() {
				
				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
					// The dialog needs an attached activity, so none is shown once the fragment is
					// detached.
					if(getActivity() != null){
						if(load_type == LOAD_NORMAL){
							AppUtil.showProgressDialog(getActivity());
						}
					}
				}
				
				@Override
				public void onSuccessCallBack(String result) {
					super.onSuccessCallBack(result);
					AppUtil.dismissProgressDialog();
					LogUtils.d(result);
					if(load_type == LOAD_REFRESH || load_type == LOAD_MORE){
						listView.onRefreshComplete();
					}
					try{
						BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
						if(baseBean != null){
							// Only code 200 fills the list; code 0 shows the server message as a
							// toast.
							if(baseBean.getCode() == 200){
								discoverCourseRes = JSON.parseObject(result, DiscoverCourseRes.class);
								noNet(false);
								initPractical(discoverCourseRes);
							}else if (baseBean.getCode() == 0) {
								if(getActivity() != null){
									AppUtil.showToast(getActivity(), baseBean.getMsg());
								}
							} else {
								// Any other code goes to the host's offline dialog, so the host
								// must be a BaseFragmentActivity or the cast fails and is caught
								// below.
								BaseFragmentActivity base = (BaseFragmentActivity) getActivity();
								base.showOfflineDialog(baseBean.getMsg());
							}
						}
					}catch(Exception e){
						LogUtils.exception(e);
						// Unlike a failed request, a parse failure here shows the load-failure
						// toast without changing the page or the view.
						if(getActivity() != null){
							AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
						}
					}
				}
				
				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					super.onFailureCallBack(error, msg);
					AppUtil.dismissProgressDialog();
					if(load_type == LOAD_REFRESH || load_type == LOAD_MORE){
						listView.onRefreshComplete();
					}
					if(load_type == LOAD_MORE){
						// A failed load-more steps the page back so the next pull asks for the
						// same page again.
						currentPage--;
					}
					if(load_type == LOAD_NORMAL){
						noNet(true);
					}
					if(getActivity() != null){
						AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
					}
				}
			});
			}
		}
		
		private void initPractical(DiscoverCourseRes discoverCourseRes){
			// The method reads the field, not the parameter; getGoodLists sets that field to the
			// same object just before calling.
			LogUtils.println(this.discoverCourseRes);
			if(this.discoverCourseRes != null){
				// A refresh also recomputes the count, so a changed server total resizes the
				// paging. Example: total 13 gives 13 / 12 + 1 = 2 pages and mode BOTH.
				if((total == 0 && totalPage == 0) || load_type == LOAD_REFRESH){
					total = this.discoverCourseRes.getTotal();
					if(total % pageSize == 0){
						totalPage = total/pageSize;
					}else{
						totalPage = total/pageSize + 1;
					}
					if(totalPage == 1){
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
				DiscoverCourse discoverCourse = this.discoverCourseRes.getData();
				if(courseNormalTypes != null){
					if((load_type == LOAD_NORMAL) || (load_type == LOAD_REFRESH)){
						courseNormalTypes = discoverCourse.getItems() != null ? discoverCourse.getItems() : new ArrayList<CourseNormalType>();
					} else if(load_type == LOAD_MORE){
						// Load-more appends the new page to the current rows.
						courseNormalTypes.addAll(discoverCourse.getItems());
					}
					if(CollectionUtils.isEmpty(courseNormalTypes)){
						noNet(false);
					}
					courseAdapter.setList(courseNormalTypes);
				}
			}
		}  
		

	private void noNet(boolean noNet){
		if(noNet){
			listView.setVisibility(View.GONE);
			rl_nonet.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			rl_nonet.setVisibility(View.GONE);
		}
	}
	/**
	 * listView点击监听
	 */
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Reads the fragment's own list directly, shifted by one, so adapter row 0 is list
		// position 1.
		CourseNormalType courseNormalType = courseNormalTypes.get(position-1);
		if(courseNormalType.getItems() == null || courseNormalType.getItems().isEmpty()){
			return;
		}
		// Only the first course of the package is opened, and a null entry opens nothing.
		CourseNormal courseNormal = courseNormalType.getItems().get(0);
		if(courseNormal != null){
			Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
			intent.putExtra("course_id", courseNormal.getId());
			intent.putExtra("course_name", courseNormalType.getName());
			intent.putExtra("subject_imageurl", courseNormalType.getImgUrl());
			intent.putExtra("download_course_kind", 3);
			intent.putExtra("download_course_type", 3);
			intent.putExtra("bean", courseNormalType);
			startActivity(intent);
		}
	}
	/**
	 * widget点击监听
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		
		case R.id.rl_nonet:
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(String outlineType, String result) {
	}
	@Override
	public void onComplete(Object result) {
		// Any object other than a CourseProject throws ClassCastException here.
		CourseProject courseProject = (CourseProject) result;
	    courseNormalTypes = courseProject.getItems();
	    // The adapter exists only after onCreateView, so an earlier call just stores the rows for
	    // later.
	    if(courseAdapter != null){
	    	courseAdapter.setList(courseNormalTypes);
	    }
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

/*
 * Shows a list of practical subjects in a pull-to-refresh list, built like the course list, but
 * pulling starts disabled and no request is sent when the view is created. getGoodLists sends the
 * request for category kid, page and type, using the stored user's uid, and its callback passes a
 * code-200 answer to initPractical, which replaces or extends the list given to the adapter. A
 * code of 0 shows the server message; any other non-200 code asks the hosting BaseFragmentActivity
 * to show its offline dialog. onComplete(Object) replaces courseNormalTypes with the items of a
 * CourseProject passed in from outside.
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
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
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

@Instrumented
public class PracticalSubjectFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener ,OnDetailCompleteListener{
	
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout  rl_nonet;
	/**
	 * Not created in onCreateView, so it stays null until onComplete(Object) assigns it;
	 * initPractical updates rows only while it is non-null.
	 */
	private List<CourseNormalType> courseNormalTypes ;
	private practicalSubjectAdapter  courseAdapter;
	private UserInfoEntity userInfoEntity;
	
	private final static int LOAD_NORMAL=0;
	private final static int LOAD_REFRESH=1;
	private final static int LOAD_MORE=2;
	private int load_type = LOAD_NORMAL;
	private ImageLoader imageloader;
	private DiscoverTask discoverTask;
	//课程
	private DiscoverCourseRes discoverCourseRes;
	private int total,totalPage;//总条目数,总页数
	
	private int currentPage = 1;
	private int pageSize = 12;
	/**
	 * Type value passed unchanged to every request.
	 */
	private int currentType = 1;
	/**
	 * Category id sent with each request; no shown code changes it from "0".
	 */
	private String kid = "0";	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practicalsubject_layout, container, false);
		ViewUtils.inject(this, view);
		// May be null, and getGoodLists then sends uid "0".
		userInfoEntity = new UserDB(getActivity()).query();
		discoverTask = new DiscoverTask(getActivity());
		imageloader = ImageLoader.getInstance();
		initView();
		return view;
	}
	private void initView(){
		rl_nonet.setOnClickListener(this);
		// The adapter gets courseNormalTypes as it is now; later rows reach it only through
		// setList in initPractical.
		courseAdapter = new practicalSubjectAdapter(getActivity(), courseNormalTypes);
		// Pulling stays off until initPractical sets a mode from the first answer's page count.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().setAdapter(courseAdapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1 and keeps the totalPage from the first answer.
				currentPage = 1;
				load_type=LOAD_REFRESH;
				getGoodLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before it is compared with totalPage; past the last page
				// only the spinner is stopped and no request is sent.
				currentPage += 1;
				if (currentPage <= totalPage) {
					load_type=LOAD_MORE;
					getGoodLists();
				}else{
					listView.onRefreshComplete();
				}
			}
		});
		// Only records the load type; no request is made here.
		load_type = LOAD_NORMAL;
	}
	
	/**
	 * 获取课程列表
	 */
	
	private void getGoodLists() {
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			if(getActivity()!=null)
				noNet(true);
			return;
		}
		String uid = "0";
		 // Uses the stored user's uid when a user was found; otherwise "0" is sent.
		 if(userInfoEntity!=null)
		 uid=userInfoEntity.getUid();
		discoverTask.getGoodslists(uid,kid,currentPage,pageSize,currentType,new HttpRequestAbstractCallBack(){
			@Override
			public void onStartCallBack() {
				super.onStartCallBack();
				// The dialog needs an attached activity, and only the first load shows it.
				if(getActivity()!=null)
				if(load_type==LOAD_NORMAL){
					AppUtil.showProgressDialog(getActivity());
				}
			}
			@Override
			public void onSuccessCallBack(String result) {
				super.onSuccessCallBack(result);
				AppUtil.dismissProgressDialog();
				LogUtils.d(result);
				if(load_type==LOAD_REFRESH||load_type==LOAD_MORE){
					listView.onRefreshComplete();
				}
				try{
					// Parsed first as BaseBean to read code and msg; the full DiscoverCourseRes
					// parse happens only for code 200.
					BaseBean baseBean = JSON.parseObject(result,BaseBean.class);
					if(baseBean!=null){
						if(baseBean.getCode()==200){
							discoverCourseRes = JSON.parseObject(result, DiscoverCourseRes.class);
							noNet(false);
							initPractical(discoverCourseRes);
						}else if(baseBean.getCode()==0){
							if(getActivity()!=null)
								AppUtil.showToast(getActivity(), baseBean.getMsg());
						}else{
							// Any code other than 200 or 0 goes to the activity's offline dialog,
							// which needs the host to be a BaseFragmentActivity.
							BaseFragmentActivity  base = (BaseFragmentActivity) getActivity();
							base.showOfflineDialog(baseBean.getMsg());
						}
					}
				}catch (Exception e) {
					// Parse and cast errors are only logged.
					LogUtils.exception(e);
				}
			}
			@Override
			public void onFailureCallBack(HttpException error, String msg) {
				super.onFailureCallBack(error, msg);
				AppUtil.dismissProgressDialog();
				if(load_type==LOAD_REFRESH||load_type==LOAD_MORE){
					listView.onRefreshComplete();
				}
				// A failed first load shows the retry panel; a failed load-more steps currentPage
				// back so the next pull asks for the same page.
				if(load_type==LOAD_NORMAL){
					noNet(true);
				}
				if(load_type==LOAD_MORE){
					currentPage -= 1;
				}
				if (getActivity() != null) {
					AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
				}
			}
		});
	}
	
	

	private void initPractical(DiscoverCourseRes discoverCourseRes) {
		LogUtils.println(this.discoverCourseRes);
		if (this.discoverCourseRes != null) {
			// Page count is rounded up: total 30 with pageSize 12 gives 2 plus 1 for the
			// remainder, so 3 pages and both pull directions; exactly 12 gives 1 page and only
			// pull-down.
			if (total == 0 && totalPage == 0) {
				total = this.discoverCourseRes.getTotal();
				if (total % pageSize == 0) {
					totalPage = total / pageSize;
				} else {
					totalPage = total / pageSize + 1;
				}
				if (totalPage == 1) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			DiscoverCourse discoverCourse = this.discoverCourseRes.getData();
			if (courseNormalTypes != null) {
				if (load_type == LOAD_NORMAL || load_type == LOAD_REFRESH) {
					// First load and pull-down take the server's item list, or an empty list if it
					// is null; load-more appends to the current list.
					courseNormalTypes = discoverCourse.getItems() != null ? discoverCourse.getItems() : new ArrayList<CourseNormalType>();
				} else if (load_type == LOAD_MORE) {
					courseNormalTypes.addAll(discoverCourse.getItems());
				}
				// An empty result still shows the list view, not the retry panel.
				if (CollectionUtils.isEmpty(courseNormalTypes)) {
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
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// The list-view position minus one indexes courseNormalTypes, so position 1 maps to the
		// first subject.
		CourseNormalType courseNormalType = courseNormalTypes.get(position-1);
		if (courseNormalType != null) {
			Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
			// SubjectDetailActivity gets the image URL separately and the whole row under
			// "OBJECT".
			intent.putExtra("subject_imageurl", courseNormalType.getImgUrl());
			intent.putExtra("OBJECT", courseNormalType);
			startActivity(intent);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		v.getId();
	}
	@Override
	public void onComplete(String outlineType, String result) {
		
	}
	@Override
	public void onComplete(Object result) {
		// Expects a CourseProject, and any other object throws ClassCastException. The new list is
		// the one initPractical later replaces or extends and hands to the adapter.
		CourseProject courseProject =(CourseProject)result;
		courseNormalTypes = courseProject.getItems();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each lifecycle override calls the framework method first and then the matching GrowingIO
		// VdsAgent hook.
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

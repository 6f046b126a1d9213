/*
 * Shows a paged, pull-to-refresh list of course packages for the category in kid, fetched twelve
 * at a time through DiscoverTask.getJinNangMiaoJiAll with uid "0" and currentType 2. onCreateView
 * builds the view and calls initView, which wires the list and fires the first normal load.
 * Pull-down reloads page 1, pull-up asks for the next page while pages remain, and
 * categoryChooseComplete starts over with a new kid. The async callbacks read load_type and
 * currentPage to decide whether to replace the rows, append to them or step the page back. Tapping
 * a package checks its isfree flag and the stored user's level before opening
 * HantaneRommActivityN.
 */
package com.torrelor.mobile.discover.fragment;

import android.content.Context;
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
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.discover.adapter.JinNangMiaoJiAllAdapter;
import com.torrelor.mobile.discover.bean.DiscoverCourse;
import com.torrelor.mobile.discover.bean.DiscoverCourseRes;
import com.torrelor.mobile.discover.bean.Tag;
import com.torrelor.mobile.discover.interface_.CategoryChooseListener;
import com.torrelor.mobile.framework.base.BaseBean;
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
 * description : 锦囊秒计- vip课程Fragment
 */
@Instrumented
public class JinNangMiaoJiVipFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, CategoryChooseListener{

	private DiscoverTask discoverTask;
	@ViewInject(R.id.empty_none)
	private RelativeLayout empty_none;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;
	private JinNangMiaoJiAllAdapter courseAdapter;
	/**
	 * Rows shown by the adapter: replaced on a normal or refresh load, appended to on load-more,
	 * then passed back through setList.
	 */
	private List<CourseNormalType> courseNormalTypes;//套餐课程
	
	private ImageLoader imageloader;
	private UserInfoEntity userInfoEntity;
	private DiscoverCourseRes discoverCourseRes;
	/**
	 * When total and totalPage are both zero, the page count is taken from the next successful
	 * answer; categoryChooseComplete zeroes both to force that.
	 */
	private int total;
	private int totalPage;
	private static final int LOAD_NORMAL = 0;//普通加载
	private static final int LOAD_REFRESH = 1;//刷新加载
	private static final int LOAD_MORE = 2;//加载更多
	/**
	 * The request callbacks read this after the call has gone out, so it must be set before each
	 * getJinNangMiaoJiAll call.
	 */
	private int load_type = LOAD_NORMAL;//默认普通加载
	private int currentPage = 1; //默认为第一页
	private int pageSize = 12; //分页数量
	private Context activity;
	private int currentType = 2;
	private int downloadCourseType;//课程类型
	/**
	 * Category id sent with every request; it stays "0" until categoryChooseComplete supplies one.
	 */
	String kid = "0";//课程类型选择

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jinnangmiaoji_all_layout, container, false);
		ViewUtils.inject(this, view);
		// onItemClick treats a null result here as a user who is not logged in.
		userInfoEntity = new UserDB(getActivity()).query();
		discoverTask = new DiscoverTask(getActivity());
		imageloader = ImageLoader.getInstance();
		// Created before initView so the adapter starts with a non-null list; initDiscoverCourse
		// skips every update while this is null.
		courseNormalTypes = new ArrayList<CourseNormalType>();
		initView();
		return view;
	}
	
	private void initView() {
		downloadCourseType = getActivity().getIntent().getIntExtra("download_course_type", 0);
		courseAdapter = new JinNangMiaoJiAllAdapter(getActivity(), courseNormalTypes);
		rl_nonet.setOnClickListener(this);
		listView.getRefreshableView().setAdapter(courseAdapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				load_type = LOAD_REFRESH;
				getJinNangMiaoJiAll();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the check, and past totalPage no request is sent and
				// only the pull indicator is closed. Example: with totalPage 3, two pulls request
				// pages 2 and 3, and a third sends nothing.
				currentPage ++;
				if(currentPage <= totalPage){
					load_type = LOAD_MORE;
					getJinNangMiaoJiAll();
				}else{
					listView.onRefreshComplete();
				}
			}
		});
		
		// Starting as a normal load makes onStartCallBack show the progress dialog and lets a
		// failure switch to the retry layout.
		load_type = LOAD_NORMAL;
		getJinNangMiaoJiAll();
	}
	
	/**
	 * 获取锦囊秒计  - 全部
	 */
	private void getJinNangMiaoJiAll(){
		String uid;
		uid = "0";
		// Without a network the retry layout is shown and nothing is requested; load_type and
		// currentPage keep whatever the caller set.
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			if(getActivity() != null){
				noNet(true);
			}
		}else{
		discoverTask.getJinNangMiaoJiAll(uid,kid,currentPage, pageSize,currentType,new HttpRequestAbstractCallBack() {
			
			@Override
			public void onStartCallBack() {
				super.onStartCallBack();
				// Only a normal load shows the dialog, because pulls already show the list's own
				// indicator.
				if(load_type == LOAD_NORMAL){
					AppUtil.showProgressDialog(getActivity());
				}
			}
			
			@Override
			public void onSuccessCallBack(String result) {
				super.onSuccessCallBack(result);
				AppUtil.dismissProgressDialog();
				LogUtils.d(result);
				// Pull loads must close the indicator whether or not the body parses.
				if(load_type == LOAD_REFRESH || load_type == LOAD_MORE){
					listView.onRefreshComplete();
				}
				try{
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					// The empty view depends only on the parsed total, so it is set even when the
					// code is not 200.
					if(baseBean == null){
						empty_none.setVisibility(View.VISIBLE);
					}else{
						if(baseBean.getTotal() == 0){
							empty_none.setVisibility(View.VISIBLE);
						}else{
							empty_none.setVisibility(View.GONE);
						}
						if(baseBean.getCode() == 200){
							// The body is parsed a second time into the full response type to get
							// the data and the total.
							discoverCourseRes = JSON.parseObject(result, DiscoverCourseRes.class);
							noNet(false);
							initDiscoverCourse(discoverCourseRes);
						}else{
							if(getActivity() != null){
								AppUtil.showToast(getActivity(), baseBean.getMsg());
							}
						}
					}
				}catch(Exception e){
					// Parse errors and exceptions from initDiscoverCourse are only logged, and the
					// rows shown before stay in place.
					LogUtils.exception(e);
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
					// A failed load-more steps the page back so the next pull asks for the same
					// page again.
					currentPage--;
				}
				if(load_type == LOAD_NORMAL){
					// Only a failed normal load hides the list; a failed pull keeps the rows
					// already shown.
					noNet(true);
				}
				if(getActivity() != null){
					AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
				}
			}
		});
		}
	}
	
	private void initDiscoverCourse(DiscoverCourseRes jinNangMiaoJiRes){
		LogUtils.println(jinNangMiaoJiRes);
		if(jinNangMiaoJiRes != null){
			// Page count is rounded up. Example: total 25 gives 25 % 12 = 1, so 2 + 1 = 3 pages
			// and mode BOTH; total 12 gives exactly 1 page, so only pull-down stays on.
			if(total == 0 && totalPage == 0){
				total = jinNangMiaoJiRes.getTotal();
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
			DiscoverCourse discoverCourse = jinNangMiaoJiRes.getData();
			if(courseNormalTypes != null){
				if((load_type == LOAD_NORMAL) || (load_type == LOAD_REFRESH)){
					courseNormalTypes = discoverCourse.getItems() != null ? discoverCourse.getItems() : new ArrayList<CourseNormalType>();
				} else if(load_type == LOAD_MORE){
					// Load-more adds the new page to the end of the current rows instead of
					// replacing them.
					courseNormalTypes.addAll(discoverCourse.getItems());
				}
				if(CollectionUtils.isEmpty(courseNormalTypes)){
					// An empty result still keeps the list visible rather than showing the retry
					// layout.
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
		// Adapter row 0 is list position 1, so the index is the position minus one.
		CourseNormalType courseNormalType = (CourseNormalType) courseAdapter.getItem(position-1);
		if(courseNormalType !=null && courseNormalType.getItems() != null && !courseNormalType.getItems().isEmpty()){
			CourseNormal courseNormal = courseNormalType.getItems().get(0);
			// Packages with isfree "0" need a stored user whose level is not
			// UserLevel.LEVEL_NORMAL's id; a level string that is not an int makes parseInt throw
			// NumberFormatException.
			if(courseNormalType.getIsfree().equals("0")){
				if(userInfoEntity == null){
					AppUtil.showToast(getActivity(), "vip课程,请先登录");
					return;
				}else{
					if(UserLevel.LEVEL_NORMAL.getId() == Integer.parseInt(userInfoEntity.getLevel())){
					    AppUtil.showToast(getActivity(), "vip课程,需要会员权限");
					    return;
					}
				}
			}
			// The package id and its first course's id are both passed, along with the package
			// itself as the "bean" extra.
			Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
			intent.putExtra("product_id", courseNormalType.getId());
			intent.putExtra("course_id", courseNormalType.getItems().get(0).getId());
			intent.putExtra("course_name", courseNormalType.getName());
			intent.putExtra("download_course_kind", 1);
			intent.putExtra("download_course_type", 3);
			intent.putExtra("bean", courseNormalType);
			intent.putExtra("SHOW_WHICH", 2);
			intent.putExtra("from", "JinNangMiaoJiAllFragment");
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
			// Retry reuses the current kid, page and load_type.
			getJinNangMiaoJiAll();
			break;

		default:
			break;
		}
	}
	@Override
	public void categoryChooseComplete(Context context, Tag parentTag,
			Tag category) {
		// A new category starts over: first page, normal load, page count taken from its answer.
		activity = context;
		kid = category.getId();
		currentPage = 1; load_type = LOAD_NORMAL; total = totalPage = 0;
		getJinNangMiaoJiAll();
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

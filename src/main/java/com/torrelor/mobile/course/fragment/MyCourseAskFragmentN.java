/*
 * Shows the signed-in user's questions for one course in a pull-to-refresh list, fetched ten at a
 * time from the server. onCreateView loads the stored user and calls init, which reads the course
 * id from the host activity's intent, wires the retry view and list listeners, and fires the first
 * request. Every request goes through getAskAllList, and the shared load_type field tells its
 * callbacks whether to replace the rows (normal load or refresh) or append them (load more), and
 * which list spinner to stop. currentPage moves forward before a load-more and moves back if that
 * page fails, so it keeps pointing at the last page that loaded.
 */
package com.torrelor.mobile.course.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.CourseAskDetailActivityN;
import com.torrelor.mobile.course.adapter.CourseAskAdapterN;
import com.torrelor.mobile.course.bean.AskAllData;
import com.torrelor.mobile.course.bean.AskAllRes;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.course.dialog.IWantAskDialog;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.view.XListView;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MyCourseAskFragmentN extends Fragment implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.tv_no_data_btn)
	private TextView tv_no_data_btn;
	@ViewInject(R.id.tv_no_data_notice)
	private TextView tv_no_data_notice;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.nodata)
	private View nodata;
	/**
	 * Holds the rows shown; a normal load or refresh replaces this reference with the server's
	 * items, a load-more appends to it, and the adapter is handed it again each time.
	 */
	private CourseAskAdapterN adapter;
	private List<AskBean> list;

	/**
	 * Load modes kept in load_type; the callbacks of getAskAllList read it when the reply arrives,
	 * so it must be set before each request.
	 */
	private static final int LOAD_NORMAL = 0;
	private static final int LOAD_REFRESH = 1;
	private static final int LOAD_MORE = 2;
	private int load_type = LOAD_NORMAL;
	/**
	 * 1-based page index sent to the server; pageSize is also the threshold for paging: a page
	 * that comes back full (10 rows) enables pull-to-load-more, a shorter one disables it.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private CourseListTask courseListTask;
	private String courseId;
	private UserInfoEntity userInfoEntity;
	public static boolean isFirstRequest = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_course_ask, container, false);
		// Injection must run before init, which uses the @ViewInject fields.
		ViewUtils.inject(this, view);
		// May be null when no user is stored; getAskAllList then sends no request.
		userInfoEntity = new UserDB(getActivity()).query();
		list = new ArrayList<AskBean>();
		courseListTask = new CourseListTask(getActivity());
		init();
		return view;
	}
	
	private void init() {
		// The course id comes from the host activity's intent, so that activity must be started
		// with a course_id extra.
		courseId = getActivity().getIntent().getStringExtra("course_id");
		rl_nonet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A retry counts as a first load, so the progress dialog shows and a failure
				// brings the retry view back.
				load_type = LOAD_NORMAL;
				getAskAllList();
			}
		});
		
		tv_no_data_btn.setText("去提问");
		tv_no_data_notice.setText("您还没有提问哦，马上提问吧！");
		adapter = new CourseAskAdapterN(getActivity());
		adapter.setList(list);
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(this);
		xlistview.setPullRefreshEnable(true);
		// Load-more starts off and is turned on only after a full page arrives.
		xlistview.setPullLoadEnable(false);
		xlistview.setRefreshTime(DateUtil.getCurrentTime());
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1, and its reply replaces all rows.
				currentPage = 1;
				load_type = LOAD_REFRESH;
				getAskAllList();
			}
			
			@Override
			public void onLoadMore() {
					// Advanced before the request; if page 3 cannot be fetched, getAskAllList
					// steps currentPage back to 2.
					currentPage ++;
				load_type = LOAD_MORE;
				getAskAllList();
			}
		});
			load_type = LOAD_NORMAL;
			getAskAllList();
	}
	
	
	/**
	 * Requests currentPage. Without a network a normal load shows the retry view instead. Without
	 * a stored user it does nothing.
	 */
	public void getAskAllList(){
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			// Each branch stops only the spinner that matches load_type, so the list does not stay
			// stuck refreshing or loading.
			if(load_type == LOAD_REFRESH){
				xlistview.stopRefresh();
			}else if(load_type == LOAD_MORE){
				xlistview.stopLoadMore();
				currentPage --;
			}
			if(load_type == LOAD_NORMAL){
				rl_nonet.setVisibility(View.VISIBLE);
				xlistview.setVisibility(View.GONE);
			}
		}else{
			if(userInfoEntity != null){
			  courseListTask.askMyCourseList(courseId,"0", userInfoEntity.getUid(), currentPage, pageSize, new HttpRequestAbstractCallBack() {
				  @Override
				  public void onStartCallBack() {
					  super.onStartCallBack();
					  // The blocking dialog is only for normal loads; refresh and load-more
					  // already show the list's own spinner.
					  if(getActivity() != null && load_type == LOAD_NORMAL){
						  AppUtil.showProgressDialog(getActivity());
					  }
				  }
				  @Override
				  public void onSuccessCallBack(String result) {
					  super.onSuccessCallBack(result);
					  AppUtil.dismissProgressDialog();
					  LogUtils.d(result);
					  if(load_type == LOAD_REFRESH){
					  		xlistview.stopRefresh();
					  		xlistview.setRefreshTime(DateUtil.getCurrentTime());
					  }else if(load_type == LOAD_MORE){
					  		xlistview.stopLoadMore();
					  }
					  try {	
					  		// The reply is parsed twice: first as BaseBean to read the code, then
					  		// as AskAllRes for the data.
					  		BaseBean bean = JSON.parseObject(result, BaseBean.class);
					  		if(bean != null){
					  			if(bean.getCode() == 200){
					  				AskAllRes response = JSON.parseObject(result, AskAllRes.class);
					  				if(response != null){
					  					// A 200 reply hides the retry and empty views and shows
					  					// the list before the rows are checked.
					  					showNoData(false);
								  		AskAllData data = response.getData();
								  		if(data != null){
								  			if(load_type == LOAD_NORMAL || load_type == LOAD_REFRESH){
								  				// Replacing the reference drops earlier pages; with
								  				// 10 rows back load-more is enabled, with 7 it is
								  				// disabled. A null items list throws on isEmpty and
								  				// is handled by the catch below.
								  				list = data.getItems();
								  				adapter.setList(list);
									  			adapter.notifyDataSetChanged();
									  			if(list.isEmpty()){
									  				showNoData(true);
									  			}
									  			if(list.size() >= pageSize){
										  			xlistview.setPullLoadEnable(true);
												}else{
													xlistview.setPullLoadEnable(false);
												}
								  			}else{
								  				// Load-more appends; an empty or null page turns
								  				// load-more off, and only a full page keeps it on.
								  				List<AskBean> l = data.getItems();
									  			if(l != null && l.size() > 0){
										  			list.addAll(l);
										  			adapter.setList(list);
										  			adapter.notifyDataSetChanged();
										  			if(l.size() >= pageSize){
											  			xlistview.setPullLoadEnable(true);
													}else{
														xlistview.setPullLoadEnable(false);
													}
									  			}else{
									  				xlistview.setPullLoadEnable(false);									  				
									  			}
								  			}
								  		}
								  }
					  		}else{
								// A code other than 200 shows the empty view.
								showNoData(true);
					  		}
					  	}
				  } catch (Exception e) {
					  	
					  // Any exception while handling the reply falls back to the empty state when no
					  // rows are shown.
					  if(list == null || list.isEmpty()){
						  showNoData(true);
					  }
				  		e.printStackTrace();
					}
				  }
					  
				  @Override
				  public void onFailureCallBack(HttpException error, String msg) {
					  super.onFailureCallBack(error, msg);
					  AppUtil.dismissProgressDialog();
					  // Mirrors the no-network branch of getAskAllList, then adds a toast when the
					  // fragment is still attached.
					  if(load_type == LOAD_REFRESH){
					  		xlistview.stopRefresh();
					  }else if(load_type == LOAD_MORE){
					  		xlistview.stopLoadMore();
					  		currentPage --;
					  }
					  if(load_type == LOAD_NORMAL){
						  rl_nonet.setVisibility(View.VISIBLE);
						  xlistview.setVisibility(View.GONE);
					  }
					  if (getActivity() != null) {
						  AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
					}
				  }
			  });
		  }
		}
	}

	
	/**
	 * Always hides the retry view; true swaps the list for the empty view, false shows the list.
	 */
	private void showNoData(boolean b){
		rl_nonet.setVisibility(View.GONE);
		if(b){
			xlistview.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
		}else{
			xlistview.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.tv_no_data_btn)
	public void onGoAskClick(View v) {
		IWantAskDialog dialog = new IWantAskDialog();
		Bundle args = new Bundle();
		args.putBoolean("isModify", false);
		args.putInt("pagerIndex", 1);
		dialog.setArguments(args);
		FragmentManager fragmentManager = getChildFragmentManager();
		if (!(dialog instanceof DialogFragment)) {
			dialog.show(fragmentManager, "writeNote");
		} else {
			VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "writeNote");
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		if(list != null){
			// the list view has a header, so positions start at 1
			AskBean askBean = list.get(position-1);
			
			// Shown as a dialog fragment on the activity's fragment manager, carrying the tapped
			// question under askBean.
			CourseAskDetailActivityN askDetailFragment = new CourseAskDetailActivityN();
			Bundle args = new Bundle();
			args.putSerializable("askBean", askBean);
			args.putInt("pagerIndex", 1);
			askDetailFragment.setArguments(args);
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			if (!(askDetailFragment instanceof DialogFragment)) {
				askDetailFragment.show(fragmentManager, "questionDetail");
			} else {
				VdsAgent.showDialogFragment((DialogFragment) askDetailFragment, fragmentManager, "questionDetail");
			}
		}
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// On every resume the screen view is sent to the tracker with the stored user attached.
		GATrackerUtil.getInstance();
		GATrackerUtil.setUserInfo(userInfoEntity);
		GATrackerUtil.getInstance().send("课程问答");
	};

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

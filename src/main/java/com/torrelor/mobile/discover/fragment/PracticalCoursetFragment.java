/*
 * Shows a paged list of practical courses in a pull-to-refresh list, and swaps in a retry panel
 * when there is no network or the first load fails. initView wires the list and starts the first
 * load. getGoodLists sends the request for the current category kid and page, and its callback
 * hands a code-200 answer to initPractical, which fills or extends the adapter's rows. load_type
 * records whether a first load, pull-down or pull-up started the request; the callback uses it to
 * decide on the progress dialog, stopping the spinner and rolling back currentPage. total and
 * totalPage are set once, from the first successful answer after they were zero.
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
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.CourseDetailActivity;
import com.torrelor.mobile.discover.adapter.PracticalCourseAdapter;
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

@Instrumented
public class PracticalCoursetFragment extends Fragment implements  AdapterView.OnItemClickListener,View.OnClickListener, CategoryChooseListener{

	private final static String TAG = PracticalCoursetFragment.class.getSimpleName();
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;//列表
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout  rl_nonet;//没网络哦
	/**
	 * Rows handed to the adapter; a first load or pull-down replaces the reference, and a pull-up
	 * appends to it.
	 */
	private List<CourseNormalType> courseNormalTypes;
	private PracticalCourseAdapter courseAdapter;//数据
	private UserInfoEntity userInfoEntity;//用户信息
	private ImageLoader imageloader;

	private static final int LOAD_NORMAL=0;			//默认加载
	private static final int LOAD_REFRESH=1;//下拉刷新
	private static final int LOAD_MORE=2;//下一页刷新
	/**
	 * Set before each getGoodLists call and read by the callbacks when the answer arrives, so
	 * whatever value it holds at that moment decides how the answer is handled.
	 */
	private int load_type = LOAD_NORMAL;	//加载方式

	private  DiscoverTask discoverTask;
	//课程
	private DiscoverCourseRes discoverCourseRes;
	/**
	 * Both stay 0 until initPractical fills them, and that zero pair is what makes it compute
	 * them; categoryChooseComplete zeroes them again.
	 */
	private int total,totalPage;//总条目数,总页数

	/**
	 * 1-based page index sent with each request.
	 */
	private int currentPage = 1;//当前页
	private int pageSize = 12;//课程列表的页面容量大小
	/**
	 * Category id sent with each request; "0" until categoryChooseComplete sets one.
	 */
	private String kid = "0";//默认类目
	/**
	 * Type value passed unchanged to every request.
	 */
	private int currentType = 2;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practicalcourse_layout, container, false);
		// Fills the @ViewInject fields from the inflated view; initView uses them, so this must
		// run first.
		ViewUtils.inject(this, view);
		userInfoEntity = new UserDB(getActivity()).query();
		discoverTask = new DiscoverTask(getActivity());
		imageloader = ImageLoader.getInstance();
		// Created before initView so the adapter starts with a non-null list and initPractical's
		// null check passes.
		courseNormalTypes=new ArrayList<CourseNormalType>();
		initView();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_nonet.setOnClickListener(this);
		courseAdapter = new PracticalCourseAdapter(getActivity(), courseNormalTypes);
		listView.getRefreshableView().setAdapter(courseAdapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1; totalPage keeps the value taken from the first
				// answer.
				currentPage = 1;
				load_type=LOAD_REFRESH;
				getGoodLists();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the check: with totalPage 3 and currentPage 3 it
				// becomes 4, no request is sent and only the spinner is stopped.
				currentPage += 1;
				if (currentPage <= totalPage) {
					load_type=LOAD_MORE;
					getGoodLists();
				}else{
					listView.onRefreshComplete();
				}
			}
		});
		// The first load uses LOAD_NORMAL, which shows the progress dialog and, on failure, the
		// retry panel.
		load_type = LOAD_NORMAL;
		getGoodLists();
	}

	/**
	 * 获取课程列表
	 */

	private void getGoodLists() {
		// Always "0" in this method; the stored user is not consulted here.
		String uid = "0";
		// With no network no request is sent; the retry panel is shown only while the fragment is
		// attached to an activity.
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			if(getActivity()!=null){
				noNet(true);
			}
			return;
		}
		discoverTask.getGoodslists(uid,kid,currentPage,pageSize,currentType,new HttpRequestAbstractCallBack(){
			@Override
			public void onStartCallBack() {
				super.onStartCallBack();
				// Only the first load shows a blocking dialog; refresh and load-more use the
				// list's own spinner.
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
						}else{
							if(getActivity()!=null)
								AppUtil.showToast(getActivity(), baseBean.getMsg());
						}
					}
				}catch (Exception e) {
					// Parse errors are only logged, and the rows already shown stay as they were.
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
				// A failed load-more undoes the page advance from onPullUpToRefresh, so the next
				// pull asks for the same page again.
				if(load_type==LOAD_MORE){
					currentPage -= 1;
				}
				// Only a failed first load replaces the list with the retry panel; a failed
				// refresh keeps the rows already shown.
				if(load_type==LOAD_NORMAL){
					noNet(true);
				}
				if (getActivity() != null) {
					AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
				}
			}
		});
	}


	/**
	 * Reads the discoverCourseRes field rather than its parameter; from onSuccessCallBack both
	 * hold the same object.
	 */
	private void initPractical(DiscoverCourseRes discoverCourseRes) {
		LogUtils.println(this.discoverCourseRes);
		if (this.discoverCourseRes != null) {
			// Page count is rounded up: total 25 with pageSize 12 gives 25/12 = 2 plus 1 for the
			// remainder, so 3 pages and both pull directions; total 12 gives exactly 1 page and
			// only pull-down. A total of 0 leaves both at zero, so the next answer computes them
			// again.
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
					// is null; the adapter then gets this new reference through setList.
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


	/**
	 * true shows the retry panel in place of the list; false shows the list and hides the panel.
	 */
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
		// first course.
		CourseNormalType courseNormalType = courseNormalTypes.get(position-1);
		// Only the id is copied into a new CourseNormal, which CourseDetailActivity receives under
		// the key "OBJECT".
		CourseNormal courseNormal = new CourseNormal();
		courseNormal.setId(courseNormalType.getId());
		if (courseNormalType != null) {
			Intent intent = new Intent(getActivity(),CourseDetailActivity.class);
			intent.putExtra("OBJECT", courseNormal);
			startActivity(intent);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		// Tapping the retry panel repeats the request with the current load_type, page and
		// category.
		case R.id.rl_nonet:
			getGoodLists();
			break;
		default:
			break;
		}
	}


	@Override
	public void categoryChooseComplete(Context context, Tag parentTag, Tag category) {
		// A new category starts over: first page, normal load, page count taken from its answer.
		kid = category.getId();
		currentPage = 1; load_type = LOAD_NORMAL; total = totalPage = 0;
		getGoodLists();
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

/*
 * Shows a paged list of free courses, grouped under always-expanded headers, in a pull-to-refresh
 * expandable list. init wires the adapter and listeners and starts the first load.
 * getFreeCourseList asks CourseListTask for page currentPage of size pageSize in category
 * currentType. The shared load_type decides whether a result replaces or extends the list, whether
 * a progress dialog or the pull indicator is used, and how a failure is shown. Notifications from
 * HanTangObserlable only set a flag, and the next onResume reloads page 1. doFilter switches
 * category the same way, and tapping a child course of type "1" opens HantaneRommActivityN.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.adapter.MyCourseAdapter;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalRes;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseNormalTypeRes;
import com.torrelor.mobile.course.bean.CourseType;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.observer.HanTangObserlable;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 发现
 */
@Instrumented
public class DiscoverFragment extends Fragment implements AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener, Observer {

	@ViewInject(R.id.elv_myCourse)
	private PullToRefreshExpandableListView mPullRefreshListView;
	@ViewInject(R.id.tv_title)
	private TextView tv_vipCourse;

	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	private MyCourseAdapter adapter;

	private ExpandableListView elv_myCourse;

	/**
	 * Set by update and cleared by onResume once the reload has been issued.
	 */
	private boolean REFRESH = false;
	/**
	 * The callbacks read the value current when they run, not the value at request time.
	 */
	private int load_type = 0;// 0：正常 1：刷新 2：加载更多

	private static final int LOAD_NORMAL = 0;
	private static final int LOAD_REFRESH = 1;
	private static final int LOAD_MORE = 2;

	/**
	 * Pages are 1-based; pull-up increments this before checking it against totalPage.
	 */
	private int currentPage = 1;
	private int pageSize = 15;

	private List<CourseNormalType> courseNormalTypes;
	/**
	 * Used by onChildClick and set to the same list object as courseNormalTypes after every load.
	 */
	private List<CourseNormalType> currentList;
	private CourseListTask courseListTask;
	private UserInfoEntity userInfoEntity;
	UserDB userDB;

	/**
	 * Both stay 0 until the first normal load or refresh succeeds.
	 */
	private int total;
	private int totalPage;

	/**
	 * -1 until doFilter supplies a category type.
	 */
	private int currentType = -1;

	private String tag = "DiscoverFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discover_course, container, false);
		ViewUtils.inject(this, view);
		// Registration is paired with deleteObserver in onDestroyView.
		HanTangObserlable.getInstance().addObserver(this);
		userDB = new UserDB(getActivity());
		userInfoEntity = userDB.query();
		courseListTask = new CourseListTask(getActivity());
		courseNormalTypes = new ArrayList<CourseNormalType>();
		currentList = new ArrayList<CourseNormalType>();
		init();
		return view;
	}

	private void init() {
		tv_vipCourse.setText(R.string.title_faxian);
		adapter = new MyCourseAdapter(getActivity());
		adapter.setType(Constants.TY_ADAPTER_JINNANG);
		adapter.setList(courseNormalTypes);
		elv_myCourse = mPullRefreshListView.getRefreshableView();
		elv_myCourse.setAdapter(adapter);
		elv_myCourse.setOnItemClickListener(this);
		elv_myCourse.setOnChildClickListener(this);
		rl_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// 刷新
				getFreeCourseList();
			}
		});
		// Returning true consumes group taps, so users cannot collapse the groups that
		// initResponseView expands.
		elv_myCourse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			@Instrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
				return true;
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						currentPage = 1;
						load_type = LOAD_REFRESH;
						getFreeCourseList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// With totalPage 3, going from page 2 to 3 loads, while going from 3 to 4
						// only stops the indicator.
						currentPage++;
						if (currentPage <= totalPage) {
							load_type = LOAD_MORE;
							getFreeCourseList();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
		load_type = LOAD_NORMAL;
		getFreeCourseList();
	}

	private void getFreeCourseList() {
		// "0" is sent as the uid when no user is stored.
		String uid = "0";
		// Offline, a load-more rolls the page back and stops the indicator. Any other load type
		// swaps the list for the no-network panel, whose tap retries the request.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (getActivity() != null) {
				if (load_type == LOAD_MORE) {
					currentPage--;
					mPullRefreshListView.onRefreshComplete();
				} else {
					rl_nonet.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}
			}
		} else {
			if (userInfoEntity != null) {
				uid = userInfoEntity.getUid();
			}
			courseListTask.getFreeCourseList(uid, currentPage, pageSize,
					currentType, new HttpRequestAbstractCallBack() {
						@Override
						public void onStartCallBack() {
							super.onStartCallBack();
							// Only normal loads show a dialog, because refresh and load-more
							// already show the pull indicator.
							if (load_type == LOAD_NORMAL) {
								AppUtil.showProgressDialog(getActivity());
							}
						}

						@Override
						public void onSuccessCallBack(String result) {
							super.onSuccessCallBack(result);
							AppUtil.dismissProgressDialog();
							LogUtils.d(result);
							if (load_type == LOAD_REFRESH
									|| load_type == LOAD_MORE) {
								mPullRefreshListView.onRefreshComplete();
							}
							try {
								// The response is parsed twice: first as BaseBean for code and
								// msg, then fully only when the code is 200. Any parse exception
								// is logged and swallowed, leaving the current list as it was.
								BaseBean baseBean = JSON.parseObject(result,
										BaseBean.class);
								if (baseBean != null) {
									if (baseBean.getCode() == 200) {
										CourseNormalRes courseNormalRes = JSON
												.parseObject(result,
														CourseNormalRes.class);
										rl_nonet.setVisibility(View.GONE);
										mPullRefreshListView
												.setVisibility(View.VISIBLE);
										initResponseView(courseNormalRes);
									} else {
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
							// Rolling back the page lets the next pull-up retry the same page.
							if (load_type == LOAD_MORE) {
								currentPage--;
							}
							if (load_type == LOAD_REFRESH
									|| load_type == LOAD_MORE) {
								mPullRefreshListView.onRefreshComplete();
							}
							if (load_type == LOAD_NORMAL) {
								rl_nonet.setVisibility(View.VISIBLE);
								mPullRefreshListView.setVisibility(View.GONE);
							}
							if (getActivity() != null) {
								AppUtil.showToast(getActivity(),
										R.string.load_net_data_failure);
							}
						}
					});
		}
	}

	private void initResponseView(CourseNormalRes courseNormalRes) {
		if (courseNormalRes != null) {
			// Totals are computed from every normal load or refresh, and load-more pages reuse
			// them. The page count is a ceiling division: total 31
			// with pageSize 15 gives 31 / 15 + 1 = 3 pages, and total 30 gives exactly 2.
			if (load_type != LOAD_MORE) {
				total = courseNormalRes.getTotal();
				if (total % pageSize == 0) {
					totalPage = total / pageSize;
				} else {
					totalPage = total / pageSize + 1;
				}
				// A single page allows only pull-down. Any other count enables both directions,
				// including total 0, which gives totalPage 0.
				if (totalPage == 1) {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			CourseNormalTypeRes courseNormalTypeRes = courseNormalRes.getData();
			if (courseNormalTypeRes != null) {
				if (load_type == LOAD_NORMAL || load_type == LOAD_REFRESH) {
					// Normal loads and refreshes replace the list reference, while load-more
					// appends to the existing one.
					courseNormalTypes = courseNormalTypeRes.getItems();
				} else if (load_type == LOAD_MORE) {
					courseNormalTypes.addAll(courseNormalTypeRes.getItems());
				}
				currentList = courseNormalTypes;
				adapter.setList(courseNormalTypes);
				adapter.notifyDataSetChanged();
				// Every group is re-expanded after each load, since taps can no longer expand
				// them.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					elv_myCourse.expandGroup(i);
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
	}

	/**
	 * A null type is ignored. Otherwise the list restarts at page 1 as a normal load, so it shows
	 * the dialog and replaces the data.
	 */
	public void doFilter(CourseType courseType) {
		if (courseType != null) {
			currentType = courseType.getType();
			currentPage = 1;
			load_type = LOAD_NORMAL;
			getFreeCourseList();
		}
	}

	@Override
	@Instrumented
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
		// Group and child positions index straight into currentList.
		if (currentList != null) {
			CourseNormal courseNormal = currentList.get(groupPosition)
					.getItems().get(childPosition);
			if (courseNormal != null) {
				String type = courseNormal.getType();
				// Only type "1" opens a course. Type "2" shows one label as a toast, and any other
				// type shows the other label.
				if ("1".equals(type)) {
					Intent intent = new Intent(getActivity(),
							HantaneRommActivityN.class);
					intent.putExtra("course_id", courseNormal.getId());
					intent.putExtra("course_name", courseNormal.getName());
					intent.putExtra("download_course_type", 0);
					startActivity(intent);
				} else {
					if (getActivity() != null) {
						AppUtil.showToast(getActivity(),
								"2".equals(type) ? "问答辑"
										: "智库辑");
					}
				}
			}
		}
		// Returning false leaves the click unconsumed.
		return false;
	}

	@Override
	public void update(Observable observable, Object data) {
		// No request is made here; the reload waits for the next onResume.
		REFRESH = true;
		LogUtils.i(tag, "update");
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// The user is re-read on every resume, so a login change applies to the next request.
		userInfoEntity = userDB.query();
		if (REFRESH) {
			currentPage = 1;
			load_type = LOAD_NORMAL;
			getFreeCourseList();
			REFRESH = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onDestroyView() {
		HanTangObserlable.getInstance().deleteObserver(this);
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}

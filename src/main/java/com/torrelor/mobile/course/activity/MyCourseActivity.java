/*
 * Shows the signed-in user's courses as an expandable list grouped by subject, loaded from the
 * server when the screen opens and again when the no-network panel is tapped. onCreate reads the
 * user and prepares the task and lists, init wires the listeners and calls getMyCourseList, whose
 * success callback passes the parsed response to initResponseView. courseNormalTypes holds the
 * full server list and currentList holds what the adapter shows, either that same list or a subset
 * built by doFilter; both click handlers index currentList by group position. A load switches
 * between three views: the list, the no-network panel and the no-course panel.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.adapter.MySubjectAdapter;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalRes;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseNormalTypeRes;
import com.torrelor.mobile.course.bean.CourseType;
import com.torrelor.mobile.course.bean.LastNormalCourse;
import com.torrelor.mobile.course.db.MyCourseTypeDB;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The xUtils ContentView annotation supplies the layout and ViewUtils.inject in onCreate fills the
 * ViewInject fields, so those views are null until that call.
 */
@ContentView(R.layout.fragment_my_course)
public class MyCourseActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * Always the list the adapter was last given, so group and child positions from the view can
	 * index it directly.
	 */
	private List<CourseNormalType> currentList;

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.elv_myCourse)
	private ExpandableListView elv_myCourse;

	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;

	@ViewInject(R.id.rl_nocourse)
	private RelativeLayout rl_nocourse;

	private MySubjectAdapter adapter;

	/**
	 * Full unfiltered server list; initResponseView replaces the reference rather than filling it,
	 * and doFilter with -1 restores the display to it.
	 */
	private List<CourseNormalType> courseNormalTypes;

	private CourseListTask courseListTask;
	private UserInfoEntity userInfoEntity;

	private LastNormalCourse lastcourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		GrowingIO.getInstance().setPageName(this, getClass().getName());
		// The user, the task and both lists must exist before init, because init hands
		// courseNormalTypes to the adapter and at once calls getMyCourseList, which needs
		// userInfoEntity and courseListTask.
		UserDB userDB = new UserDB(this);
		userInfoEntity = userDB.query();
		courseListTask = new CourseListTask(this);
		courseNormalTypes = new ArrayList<CourseNormalType>();
		currentList = new ArrayList<CourseNormalType>();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GATrackerUtil.getInstance();
		// Uses the user record read once in onCreate.
		GATrackerUtil.setUserInfo(userInfoEntity);
		GATrackerUtil.getInstance().send("我的课程");
	}

	private void init() {
		tv_title.setText(R.string.mysubject);
		adapter = new MySubjectAdapter(this);
		// The adapter starts on the empty list; a non-empty response swaps in the server list.
		adapter.setList(courseNormalTypes);
		elv_myCourse.setAdapter(adapter);
		elv_myCourse.setOnItemClickListener(this);
		elv_myCourse.setOnChildClickListener(this);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		// The no-network panel doubles as a retry button that reruns the whole load.
		rl_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				getMyCourseList();
			}
		});
		elv_myCourse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			@Instrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
				CourseNormalType type = (CourseNormalType) adapter
						.getGroup(groupPosition);
				List<CourseNormal> items = type.getItems();
				// A group with several items opens SubjectDetailActivity with the whole group
				// under "OBJECT"; a group with exactly one item acts on that item directly; a
				// group with null or no items does nothing.
				if (!CollectionUtils.isEmpty(items) && items.size() > 1) {
					Intent intent = new Intent(MyCourseActivity.this,
							SubjectDetailActivity.class);
					intent.putExtra("OBJECT", type);
					startActivity(intent);
				} else if (!CollectionUtils.isEmpty(items) && items.size() == 1) {
					// Reads from currentList at the same position, which holds the same group the
					// adapter returned above.
					CourseNormal normal = currentList.get(groupPosition)
							.getItems().get(0);
					if (normal != null) {
						String normalType = normal.getType();

						if ("1".equals(normalType)) {
							Intent intent = new Intent(MyCourseActivity.this,
									HantaneRommActivityN.class);
							intent.putExtra("course_id", normal.getId());
							intent.putExtra("course_name", normal.getName());
							intent.putExtra("download_course_type", 2);
							intent.putExtra("subject_Id", type.getId());
							intent.putExtra("subject_name", type.getName());
							intent.putExtra("subject_imageurl", type.getImgUrl());
							// Unlike a child tap, this path also passes the subject's id, name,
							// image and the group itself as "bean", with SHOW_WHICH 1.
							intent.putExtra("bean", type);
							intent.putExtra("SHOW_WHICH", 1);
							startActivity(intent);
						} else if ("2".equals(normalType)) {
							Intent intent = new Intent(MyCourseActivity.this,
									AskAllActivity.class);// 跳转至科目答疑列表
							intent.putExtra("ask_name", normal.getName());
							intent.putExtra("ask_id", normal.getId());
							startActivity(intent);
						} else if ("3".equals(normalType)) {
							AppUtil.showCourseNoSeeDialog(MyCourseActivity.this);
						}
					}
				}
				// Returning true consumes every group tap, so tapping never collapses or expands a
				// group; groups stay as expandGroup left them.
				return true;
			}
		});
		getMyCourseList();
	}

	/**
	 * Loads the course list for the stored user; on success the response goes to initResponseView,
	 * on HTTP failure or any exception the no-network panel and a failure toast are shown.
	 */
	private void getMyCourseList() {
		// With no network no request is sent; only the retry panel is shown.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			rl_nonet.setVisibility(View.VISIBLE);
			elv_myCourse.setVisibility(View.GONE);
			rl_nocourse.setVisibility(View.GONE);
		} else {
			// Without a stored user the method returns quietly and leaves the views as they are.
			if (userInfoEntity == null)
				return;
			courseListTask.getMyCourseList(userInfoEntity.getUid(),
					new HttpRequestAbstractCallBack() {
						@Override
						public void onStartCallBack() {
							super.onStartCallBack();
							AppUtil.showProgressDialog(MyCourseActivity.this);
						}

						@Override
						public void onSuccessCallBack(String result) {
							super.onSuccessCallBack(result);
							AppUtil.dismissProgressDialog();
							LogUtils.d(result);
							try {
								// The body is parsed twice: first as BaseBean just to read the
								// code, then, only for 200, as the full CourseNormalRes. A null
								// BaseBean changes nothing.
								BaseBean baseBean = JSON.parseObject(result,
										BaseBean.class);
								if (baseBean != null) {
									if (baseBean.getCode() == 200) {
										CourseNormalRes courseNormalRes = JSON
												.parseObject(
														result,
														CourseNormalRes.class);
										initResponseView(courseNormalRes);
									} else {
										AppUtil.showToast(
												MyCourseActivity.this,
												baseBean.getMsg());
									}
								}
							} catch (Exception e) {
								// Also catches exceptions thrown inside initResponseView, so a bad
								// response body ends on the retry panel.
								LogUtils.exception(e);
								rl_nonet.setVisibility(View.VISIBLE);
								elv_myCourse.setVisibility(View.GONE);
								rl_nocourse.setVisibility(View.GONE);
								AppUtil.showToast(MyCourseActivity.this,
										R.string.load_net_data_failure);
							}
						}

						@Override
						public void onFailureCallBack(HttpException e,
								String failureMsg) {
							super.onFailureCallBack(e, failureMsg);
							// The progress dialog opened in onStartCallBack is closed on both the
							// success and failure paths.
							AppUtil.dismissProgressDialog();
							rl_nonet.setVisibility(View.VISIBLE);
							elv_myCourse.setVisibility(View.GONE);
							rl_nocourse.setVisibility(View.GONE);
							AppUtil.showToast(MyCourseActivity.this,
									R.string.load_net_data_failure);
						}
					});
		}
	}

	/**
	 * Null response or null data changes nothing; otherwise the stored course types table is
	 * cleared on every response, even one with no courses.
	 */
	private void initResponseView(CourseNormalRes courseNormalRes) {
		if (courseNormalRes != null) {
			CourseNormalTypeRes normalTypeRes = courseNormalRes.getData();
			if (normalTypeRes != null) {
				lastcourse = normalTypeRes.getLastcourse();
				courseNormalTypes = normalTypeRes.getItems();
				MyCourseTypeDB mTypeDB = new MyCourseTypeDB(this);
				mTypeDB.deleteAll();

				if (courseNormalTypes != null && courseNormalTypes.size() > 0) {
					rl_nonet.setVisibility(View.GONE);
					elv_myCourse.setVisibility(View.VISIBLE);
					rl_nocourse.setVisibility(View.GONE);
					// A fresh load drops any filter: currentList goes back to the full list.
					currentList = courseNormalTypes;
					adapter.setList(courseNormalTypes);
					adapter.notifyDataSetChanged();
					// Expands every group after the data change so all courses are visible at
					// once.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						elv_myCourse.expandGroup(i);
					}
				} else {
					rl_nocourse.setVisibility(View.VISIBLE);
					rl_nonet.setVisibility(View.GONE);
					elv_myCourse.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A type of -1 shows all groups; any other code shows only groups whose course type matches
	 * it. A null type changes nothing.
	 */
	public void doFilter(CourseType type) {
		if (type != null) {
			int coursetype = type.getType();
			if (coursetype == -1) {
				currentList = courseNormalTypes;
			} else {
				List<CourseNormalType> list = filterList(coursetype);
				currentList = list;
			}
			adapter.setList(currentList);
			adapter.notifyDataSetChanged();
			// Groups are expanded again because the adapter now holds a different set of groups.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				elv_myCourse.expandGroup(i);
			}
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// Only passes the event to VdsAgent; child taps are handled in onChildClick.
		VdsAgent.onItemClick(this, adapterView, view, pos, id);
	}

	@Override
	@Instrumented
	public boolean onChildClick(ExpandableListView l, View v, int gPosition,
			int cPosition, long id) {
		VdsAgent.onChildClick(this, l, v, gPosition, cPosition, id);
		if (currentList != null) {
			// Positions index currentList, which matches what the adapter displays, including
			// after a filter.
			CourseNormal normal = currentList.get(gPosition).getItems()
					.get(cPosition);
			if (normal != null) {
				String type = normal.getType();
				if ("1".equals(type)) {// 跳转至课程room(Courseware)
					Intent intent = new Intent(this,
							HantaneRommActivityN.class);
					intent.putExtra("course_id", normal.getId());
					intent.putExtra("course_name", normal.getName());
					intent.putExtra("download_course_type", 2);
					// Child taps pass only the course id, name and download type, without the
					// subject extras sent from the single-item group path.
					startActivity(intent);

				} else if ("2".equals(type)) {// 跳转至答疑页面
					Intent intent = new Intent(this,
							AskAllActivity.class);
					intent.putExtra("ask_name", normal.getName());
					intent.putExtra("ask_id", normal.getId());
					startActivity(intent);
				} else if ("3".equals(type)) {
					AppUtil.showCourseNoSeeDialog(this);
				}
			}
		}
		// Returning false leaves the click unconsumed.
		return false;
	}

	/**
	 * Builds one CourseType per distinct course-type code, in order of first appearance, each with
	 * the number of groups using that code. Example: codes "2", "5", "2" give [type 2, total 2]
	 * and [type 5, total 1]. A non-numeric code makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public List<CourseType> turn2CourseTypeList(
			List<CourseNormalType> courseNormalTypes) {
		List<CourseType> list = new ArrayList<CourseType>();
		for (CourseNormalType type : courseNormalTypes) {
			CourseType cType = new CourseType();
			cType.setName(Constants
					.getCourseTypeName(Integer.parseInt(type.getCourseType())));
			int typeIndex = Integer.parseInt(type.getCourseType());
			cType.setType(typeIndex);
			cType.setTotal(getTotalByType("" + typeIndex, courseNormalTypes));
			if (!isExist(typeIndex, list)) {
				list.add(cType);
			}
		}
		return list;
	}

	/**
	 * Counts groups whose course-type string equals type exactly; a null or empty list gives 0,
	 * and type must not be null.
	 */
	public int getTotalByType(String type,
			List<CourseNormalType> courseNormalTypes) {
		int count = 0;
		if (!(null == courseNormalTypes || courseNormalTypes.isEmpty())) {
			for (CourseNormalType ct : courseNormalTypes) {
				if (type.equals(ct.getCourseType())) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Linear search by type code; a null or empty list gives false.
	 */
	public boolean isExist(int type, List<CourseType> list) {
		boolean flag = false;
		if (!(null == list || list.size() == 0)) {
			for (CourseType ct : list) {
				if (ct.getType() == type) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Returns a new list and leaves courseNormalTypes unchanged. The int is turned into a string
	 * before comparing, so 3 matches "3". A null full list gives an empty result.
	 */
	public List<CourseNormalType> filterList(int type) {
		List<CourseNormalType> list = new ArrayList<CourseNormalType>();
		if (courseNormalTypes != null) {
			for (CourseNormalType courseNormalType : courseNormalTypes) {
				if (("" + type).equals(courseNormalType.getCourseType())) {
					list.add(courseNormalType);
				}
			}
		}
		return list;
	}

}

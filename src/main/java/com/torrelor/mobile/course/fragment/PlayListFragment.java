/*
 * Shows a course outline in one of four shapes and starts the video player for the lesson tapped.
 * The shape comes from the outline type passed to onComplete: "1" is a three-level expandable
 * list, "2" a two-level expandable list, "3" a flat list and "0" a flat module list. A tap stores
 * the lesson's sibling list and index on MyApplication, writes one StudyLog row per sibling, then
 * starts HantaneRommActivityN for a result. When the player returns RESULT_OK for REQUEST_CODE,
 * lesson progress is read back from the study log table and the matching adapter is refreshed.
 * Until onComplete sets outlineType, taps on lv_list and two-level children do nothing.
 */
package com.torrelor.mobile.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.activity.HantaneRommActivity;
import com.torrelor.mobile.course.adapter.CourseDetail1Adapter;
import com.torrelor.mobile.course.adapter.CourseDetail2Adapter;
import com.torrelor.mobile.course.adapter.PlayListAdapter;
import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.CourseDetail1;
import com.torrelor.mobile.course.bean.CourseDetail2;
import com.torrelor.mobile.course.bean.CourseDetail3;
import com.torrelor.mobile.course.bean.CourseDetailRes1;
import com.torrelor.mobile.course.bean.CourseDetailRes2;
import com.torrelor.mobile.course.bean.CourseDetailRes3;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.media.bean.StudyLog;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragment extends Fragment implements AdapterView.OnItemClickListener,
		HantaneRommActivity.OnCompleteListener, ExpandableListView.OnChildClickListener,
		CourseDetail1Adapter.OnChildSonClickListener {
	private List<Subject1> subject1s;
	private List<Subject2> subject2s;
	private List<Lesson> list;
	private CourseDetail1Adapter adapter1;// 三级
	private CourseDetail2Adapter adapter2;// 二级
	private PlayListAdapter adapter;// 一级
	@ViewInject(R.id.elv_list)
	private ExpandableListView elv_list;
	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	private String outlineType;// 0-模块；1-三层；2-二层；3-一层
	private String courseId;// 课程ID
	private String courseName;// 课程名称
	private int downloadCourseType;// 是否是下载课程里边的课程的标解，0为不是下载的
	@ViewInject(R.id.tv_lastCourse)
	private TextView tv_lastCourse;
	@ViewInject(R.id.ll_lastCourse)
	private LinearLayout ll_lastCourse;
	/**
	 * Holds the cc of the lesson most recently launched; changeProgressByCCid1 uses it to find the
	 * one flat-list item to refresh.
	 */
	private String ccid;
	private UserInfoEntity userInfoEntity;// 当前账号对象
	private StudyLogDB studyLogDB;// 学习记录表
	private MyApplication myApplication;
	/**
	 * onActivityResult refreshes progress only for results carrying this code.
	 */
	private static final int REQUEST_CODE = 111;
	private SharedPrefHelper sharedPrefHelper;// SharedPreferences类封装

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_list, container, false);
		// Fills the @ViewInject fields; this must run before init, which registers listeners on
		// those views.
		ViewUtils.inject(this, view);

		// The lists start empty rather than null, so later null checks pass; onComplete replaces
		// them with parsed data.
		list = new ArrayList<Lesson>();
		subject1s = new ArrayList<Subject1>();
		subject2s = new ArrayList<Subject2>();
		myApplication = (MyApplication) getActivity().getApplication();
		studyLogDB = new StudyLogDB(getActivity());
		// May be null; then no StudyLog rows are written and no progress refresh happens.
		userInfoEntity = new UserDB(getActivity()).query();
		sharedPrefHelper = SharedPrefHelper.getInstance();
		init();

		return view;
	}

	/** 控件初始化 */
	private void init() {
		courseId = getActivity().getIntent().getStringExtra("course_id");
		courseName = getActivity().getIntent().getStringExtra("course_name");
		// Read from the hosting activity's intent and passed unchanged to the player; it defaults
		// to 0 when absent.
		downloadCourseType = getActivity().getIntent().getIntExtra("download_course_type", 0);
		// Passing this makes taps on third-level rows call onChildSonClick.
		adapter1 = new CourseDetail1Adapter(getActivity(), this);// 三级ExpandableListView
		adapter2 = new CourseDetail2Adapter(getActivity());// 二级ExpandableListView
		adapter = new PlayListAdapter(getActivity());// 一级ListView
		// 设置ExpandableListView无效果点击
		elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {// 点击事件被拦截
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						// Consuming every group click keeps the groups that onComplete expands
						// from being collapsed.
						return true;
					}
				});
		lv_list.setOnItemClickListener(this);
		elv_list.setOnChildClickListener(this);
	}

	/** lv_list子项点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_list:
			// Outline types "3" and "0" both use the whole flat list as the play list; they differ
			// only in which launch method runs.
			if ("3".equals(outlineType)) {
				if (list != null) {// 一级课程
					// Assumes adapter positions equal indexes in list, which holds because the
					// adapter is given this same list.
					Lesson lesson = list.get(position);
					myApplication.setPlayList(list);
					myApplication.setPlayPosition(position);
					startPlay(lesson, list);// 播放视频
				}
			} else if ("0".equals(outlineType)) {// 模块课程，将整个列表作为播放列表
				if (list != null) {
					Lesson lesson = list.get(position);
					myApplication.setPlayList(list);
					myApplication.setPlayPosition(position);
					startModuleLessonPlay(lesson, list);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 二级课程节点点击事件 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		// Only the two-level outline is handled; the false return reports the click as not
		// handled.
		if ("2".equals(outlineType)) {
			if (subject2s != null) {// 二级课程
				Lesson lesson = subject2s.get(groupPosition).getItems().get(childPosition);
				myApplication.setPlayList(subject2s.get(groupPosition).getItems());
				myApplication.setPlayPosition(childPosition);
				startPlay(lesson, subject2s.get(groupPosition).getItems());// 播放视频
			}
		}
		return false;
	}

	/** 三级课程节点点击事件 */
	@Override
	public void onChildSonClick(View view, int FirstPosition, int SecondPosition, int ThirdPosition) {
		// There is no outline type check here, because only adapter1, used for outline "1", calls
		// this method.
		if (subject1s != null) {// 三级课程
			LogUtils.d(FirstPosition + "," + SecondPosition + "," + ThirdPosition);
			// For positions 0, 2, 1 this picks subject 0, chapter 2, lesson 1, and that chapter's
			// lesson list becomes the play list with index 1.
			Lesson lesson = subject1s.get(FirstPosition).getItems().get(SecondPosition).getItems().get(ThirdPosition);
			List<Lesson> items = subject1s.get(FirstPosition).getItems().get(SecondPosition).getItems();
			LogUtils.d(items.toString());
			myApplication.setPlayList(items);
			myApplication.setPlayPosition(ThirdPosition);
			startPlay(lesson, subject1s.get(FirstPosition).getItems().get(SecondPosition).getItems());// 播放视频
		}

	}

	/** 将模块列表转换为课程列表 */
	public List<Lesson> transferList(List<ModuleDetail> list) {
		// Returns an empty list for null or empty input, never null; each lesson gets only id,
		// name and cc.
		List<Lesson> list2 = new ArrayList<Lesson>();
		if (list != null && list.size() > 0) {
			for (ModuleDetail detail : list) {
				Lesson lesson = new Lesson();
				lesson.setId(detail.getId());
				lesson.setName(detail.getName());
				lesson.setCc(detail.getCcid());
				list2.add(lesson);
			}
			return list2;
		}
		return list2;
	}

	/** 跳转至播放视频界面 */
	private void startModuleLessonPlay(Lesson lesson, List<Lesson> list2) {

		// Unlike startPlay, this does not check for an empty cc, and it always saves cc and course
		// name to preferences and sets need_record_ccid.
		if (lesson != null) {
			SharedPrefHelper.getInstance().setModuleCoursePlayCCid(lesson.getCc());
			SharedPrefHelper.getInstance().setModuleShowCourseName(courseName);
			Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
			intent.putExtra("ccid", lesson.getCc());
			intent.putExtra("course_id", courseId);
			intent.putExtra("course_name", courseName);
			// In module mode the player's cw_id is the lesson's cwId, otherwise its id; real_cw_id
			// is always the cwId.
			if ("0".equals(outlineType)) {
				intent.putExtra("cw_id", lesson.getCwId());// 播放视频id
			} else {
				intent.putExtra("cw_id", lesson.getId());// 播放视频id
			}
			intent.putExtra("real_cw_id", lesson.getCwId());
			intent.putExtra("cw_name", lesson.getName());
			intent.putExtra("need_record_ccid", true);// 需要记录ccid
			ccid = lesson.getCc();
			// Writes one row for every lesson in the play list, not only the one tapped, before
			// the player starts.
			if (userInfoEntity != null) {
				for (int i = 0; i < list2.size(); i++) {
					Lesson lesson2 = list2.get(i);
					StudyLog studyLog = new StudyLog();
					studyLog.setCourseId(courseId);
					studyLog.setCourseName(courseName);
					if ("0".equals(outlineType)) {
						studyLog.setCwId(lesson2.getCwId());
					} else {
						studyLog.setCwId(lesson2.getId());
					}
					studyLog.setCwName(lesson2.getName());
					studyLog.setCcid(lesson2.getCc());
					// Example: length "600", position 598 and progress "50" give progress = 600 /
					// 100 * 50 = 300; since 598 + 5 >= 600, watchedAt is 1 and maxStudyProgress is
					// 300000.
					double length = Integer.parseInt(lesson2.getLength());
					double position = lesson2.getPosition();
					int oProgress = Integer.parseInt(lesson2.getProgress());
					int progress = (int) ((length / 100) * oProgress);
					// A lesson within 5 of its end is stored with watchedAt 1 instead of position
					// times 1000.
					if (position + 5 >= length) {// 距结尾不足5秒

						studyLog.setWatchdAt(1);
					} else {
						studyLog.setWatchdAt(lesson2.getPosition() * 1000);
					}
					studyLog.setMaxStudyProgress(progress * 1000);
					studyLog.setSubmit(1);
					// Integer.parseInt throws NumberFormatException if the project type preference
					// is not an integer string; the same holds for length and progress above.
					studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
					studyLog.setUserid(userInfoEntity.getUid());

					studyLogDB.insertOrUpdate(studyLog);
				}
			}
			startActivityForResult(intent, REQUEST_CODE);

		}

	}

	/** 跳转至播放视频界面 */
	private void startPlay(Lesson lesson, List<Lesson> list2) {
		if (lesson != null) {
			// A lesson without cc only shows a toast; nothing is logged and the player is not
			// started.
			if (StringUtil.isEmpty(lesson.getCc())) {
				AppUtil.showToast(getActivity(), getString(R.string.wufabofang));
			} else {
				Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
				intent.putExtra("ccid", lesson.getCc());
				intent.putExtra("course_id", courseId);
				intent.putExtra("course_name", courseName);
				intent.putExtra("download_course_type", downloadCourseType);// 是否是下载课程里边的课程的标解，0表示不是
				// Project type "2" also saves cc and course name to preferences and asks the
				// player to record the ccid.
				if (sharedPrefHelper.getProjecttype().equals("2")) {
					sharedPrefHelper.setFurtherPlanCoursePlayCCid(lesson.getCc());
					sharedPrefHelper.setFurtherPlanShowCourseName(courseName);
					intent.putExtra("need_record_ccid", true);// 需要记录ccid
				}
				if ("0".equals(outlineType)) {
					intent.putExtra("cw_id", lesson.getCwId());// 播放视频id
				} else {
					intent.putExtra("cw_id", lesson.getId());// 播放视频id
				}
				intent.putExtra("real_cw_id", lesson.getCwId());
				intent.putExtra("cw_name", lesson.getName());
				ccid = lesson.getCc();
				if (userInfoEntity != null) {
					for (int i = 0; i < list2.size(); i++) {
						Lesson lesson2 = list2.get(i);
						StudyLog studyLog = new StudyLog();
						studyLog.setCourseId(courseId);
						studyLog.setCourseName(courseName);
						if ("0".equals(outlineType)) {
							studyLog.setCwId(lesson2.getCwId());
						} else {
							// For non-module outlines, the row's cwId is the lesson's cwId under
							// project type "2" and its id otherwise.
							if ("2".equals(sharedPrefHelper.getProjecttype())) {

								studyLog.setCwId(lesson2.getCwId());
							} else {

								studyLog.setCwId(lesson2.getId());
							}
						}
						studyLog.setCwName(lesson2.getName());
						studyLog.setCcid(lesson2.getCc());
						double length = Integer.parseInt(lesson2.getLength());
						double position = lesson2.getPosition();
						int oProgress = Integer.parseInt(lesson2.getProgress());
						// Same arithmetic as in startModuleLessonPlay: length "300" with progress
						// "20" gives 60, stored as 60000.
						int progress = (int) ((length / 100) * oProgress);
						if (position + 5 >= length) {// 距结尾不足5秒
							studyLog.setWatchdAt(1);
						} else {
							studyLog.setWatchdAt(lesson2.getPosition() * 1000);
						}
						studyLog.setMaxStudyProgress(progress * 1000);
						studyLog.setSubmit(1);
						studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
						studyLog.setUserid(userInfoEntity.getUid());

						studyLogDB.insertOrUpdate(studyLog);
					}
				}

				startActivityForResult(intent, REQUEST_CODE);
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh happens only when the fragment is attached, a user is loaded, the result is OK
		// and the request code matches.
		if (getActivity() != null) {
			if (userInfoEntity != null) {
				if (resultCode == Activity.RESULT_OK) {
					if (requestCode == REQUEST_CODE) {
						// Picks the refresh routine for the data structure that onComplete filled
						// for this outline type.
						if ("3".equals(outlineType) || "0".equals(outlineType)) {
							if (list != null) {
								changeProgressByCCid1();
							}
						} else if ("2".equals(outlineType)) {
							if (subject2s != null) {
								changeProgressByCCid2();
							}
						} else if ("1".equals(outlineType)) {
							if (subject1s != null) {
								changeProgressByCCid3();
							}
						}

					}
				}
			}
		}
	}

	/** 根据大纲类型解析课程列表并显示上次学习记录 */
	@Override
	public void onComplete(String outlineType, String data) {
		// Stored before branching; an unrecognised value leaves both lists' visibility and data
		// unchanged.
		this.outlineType = outlineType;
		if ("1".equals(outlineType)) {// 三层结构
			elv_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
			// A null parse result or null data skips the update, leaving the lists as they were.
			CourseDetailRes1 courseDetailRes = JSON.parseObject(data, CourseDetailRes1.class);
			if (courseDetailRes != null) {
				CourseDetail1 courseDetail = courseDetailRes.getData();
				if (courseDetail != null) {
					String courseWareId = courseDetail.getLastcoursewareId();
					String cc = courseDetail.getCcid();
					// The "last studied" banner shows only when both the last courseware id and
					// ccid are non-empty; nothing here hides it again.
					if (!TextUtils.isEmpty(courseWareId) && !TextUtils.isEmpty(cc)) {
						ll_lastCourse.setVisibility(View.VISIBLE);
						tv_lastCourse.setText("上次学到 " + courseDetail.getLastcoursename());
					}
					subject1s = courseDetail.getItems();
					adapter1.setList(subject1s, true);
					elv_list.setChildDivider(getResources().getDrawable(R.drawable.divide_color));
					elv_list.setAdapter(adapter1);
					// Expands every group; with the group click interception in init, the tree
					// always stays fully open.
					for (int i = 0; i < adapter1.getGroupCount(); i++) {
						elv_list.expandGroup(i);
					}
				}
			}
		} else if ("2".equals(outlineType)) {// 双层
			elv_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
			CourseDetailRes2 courseDetailRes = JSON.parseObject(data, CourseDetailRes2.class);
			if (courseDetailRes != null) {
				CourseDetail2 courseDetail = courseDetailRes.getData();
				if (courseDetail != null) {
					String courseWareId = courseDetail.getLastcoursewareId();
					String cc = courseDetail.getCcid();
					if (!TextUtils.isEmpty(courseWareId) && !TextUtils.isEmpty(cc)) {
						ll_lastCourse.setVisibility(View.VISIBLE);
						tv_lastCourse.setText("上次学到 " + courseDetail.getLastcoursename());
					}

					subject2s = courseDetail.getItems();
					adapter2.setList(subject2s, true);
					// The two-level outline sets no child divider, unlike the three-level one.
					elv_list.setAdapter(adapter2);
					for (int i = 0; i < adapter2.getGroupCount(); i++) {
						elv_list.expandGroup(i);
					}
				}
			}
		} else if ("3".equals(outlineType)) {// 一层
			lv_list.setVisibility(View.VISIBLE);
			elv_list.setVisibility(View.GONE);
			CourseDetailRes3 courseDetailRes = JSON.parseObject(data, CourseDetailRes3.class);
			if (courseDetailRes != null) {
				CourseDetail3 courseDetail = courseDetailRes.getData();
				if (courseDetail != null) {
					String courseWareId = courseDetail.getLastcoursewareId();
					String cc = courseDetail.getCcid();
					if (!TextUtils.isEmpty(courseWareId) && !TextUtils.isEmpty(cc)) {
						ll_lastCourse.setVisibility(View.VISIBLE);
						tv_lastCourse.setText("上次学到 " + courseDetail.getLastcoursename());
					}
					list = courseDetail.getItems();
					adapter.setList(list, true);
					lv_list.setAdapter(adapter);
				}
			}

		} else if ("0".equals(outlineType)) {// 模块层
			lv_list.setVisibility(View.VISIBLE);
			elv_list.setVisibility(View.GONE);
			// Module outlines parse into the same CourseDetailRes3 shape as the flat outline "3".
			CourseDetailRes3 courseDetailRes = JSON.parseObject(data, CourseDetailRes3.class);
			if (courseDetailRes != null) {
				CourseDetail3 courseDetail = courseDetailRes.getData();
				if (courseDetail != null) {
					String courseWareId = courseDetail.getLastcoursewareId();
					String cc = courseDetail.getCcid();
					if (!TextUtils.isEmpty(courseWareId) && !TextUtils.isEmpty(cc)) {
						ll_lastCourse.setVisibility(View.VISIBLE);
						tv_lastCourse.setText("上次学到 " + courseDetail.getLastcoursename());
					}

					list = courseDetail.getItems();
					adapter.setList(list, true);
					lv_list.setAdapter(adapter);
				}
			}

		}

	}

	/** 一级课程根据ccid改变进度 */
	private void changeProgressByCCid1() {
		// Only the first item whose cc equals ccid is updated, then the method returns; other
		// items keep their values.
		if (list != null) {
			if (userInfoEntity != null) {
				for (Lesson item : list) {
					if (ccid.equals(item.getCc())) {
						StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), item.getCc());
						if (studyLog != null) {
							// Example: maxStudyProgress 450000 becomes 450; with length 600,
							// progress is 450 * 100 / 600 = 75, but an old progress of 80 is kept,
							// so progress never decreases.
							int maxProgress = studyLog.getMaxStudyProgress() / 1000;
							int length = Integer.parseInt(item.getLength());
							// Reaching or passing the full length sets progress to 100 without
							// comparing it with the old value.
							if (maxProgress >= length) {
								item.setProgress("100");
							} else {
								int oldProgress = Integer.parseInt(item.getProgress());
								int progress = maxProgress * 100 / length;
								if (oldProgress > progress) {
									item.setProgress("" + oldProgress);
								} else {
									item.setProgress("" + progress);
								}
							}
							// Restores the resume position from the stored watchedAt, scaled back
							// by 1000.
							item.setPosition((studyLog.getWatchdAt()) / 1000);
							adapter.notifyDataSetChanged();
						} else {
							return;
						}
						return;
					}
				}
			}
		}
	}

	/** 二级课程根据ccid改变进度及位置 */
	private void changeProgressByCCid2() {
		if (subject2s != null) {
			if (userInfoEntity != null) {
				// Unlike changeProgressByCCid1, every lesson that has a log row is updated, not
				// only the last one played; lessons without a row are skipped.
				for (Subject2 subject2 : subject2s) {
					List<Lesson> list = subject2.getItems();
					for (Lesson item : list) {
						StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), item.getCc());
						if (studyLog != null) {
							int maxProgress = studyLog.getMaxStudyProgress() / 1000;
							int length = Integer.parseInt(item.getLength());
							if (maxProgress >= length) {
								item.setProgress("100");
							} else {
								int oldProgress = Integer.parseInt(item.getProgress());
								int progress = maxProgress * 100 / length;
								if (oldProgress > progress) {
									item.setProgress("" + oldProgress);
								} else {
									item.setProgress("" + progress);
								}

							}
							item.setPosition((studyLog.getWatchdAt()) / 1000);
							// The adapter is notified once per updated lesson, inside the loop.
							adapter2.notifyDataSetChanged();
						} else {
							continue;
						}
					}
				}
			}
		}
	}

	/** 三级课程根据ccid改变进度/时长 */
	private void changeProgressByCCid3() {
		// Walks subjects, then chapters, then lessons, and applies the same progress rule and
		// position restore to each lesson that has a log row.
		if (subject1s != null) {
			if (userInfoEntity != null) {
				for (Subject1 subject1 : subject1s) {
					List<Chapter1> list2 = subject1.getItems();
					for (Chapter1 chapter1 : list2) {
						List<Lesson> list = chapter1.getItems();
						for (Lesson item : list) {
							StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), item.getCc());
							if (studyLog != null) {
								int maxProgress = studyLog.getMaxStudyProgress() / 1000;
								int length = Integer.parseInt(item.getLength());
								if (maxProgress >= length) {
									item.setProgress("100");
								} else {
									int oldProgress = Integer.parseInt(item.getProgress());
									int progress = maxProgress * 100 / length;
									if (oldProgress > progress) {
										item.setProgress("" + oldProgress);
									} else {
										item.setProgress("" + progress);
									}

								}
								item.setPosition((studyLog.getWatchdAt()) / 1000);
								// Notifies adapter1, which backs the three-level list, after each
								// updated lesson.
								adapter1.notifyDataSetChanged();

							} else {
								continue;
							}

						}
					}
				}
			}
		}
	}

}

/*
 * Shows the signed-in user's cached lessons for one parent entry, read from the host activity's
 * intent, in one of four shapes. Parent type 1 gives a flat course list. Type 2 uses outlineType:
 * "3" gives a flat lesson list, "2" two levels, "1" three levels. initData starts a worker thread
 * that reads rows from DownloadUiInfoDB, merges download status from DownloadInfoDB and posts a
 * code to handler, which binds the matching adapter on the main thread and sets isFirstUiFinish. A
 * downloading broadcast refreshes statuses and the bottom start/pause bar, and a downloaded
 * broadcast reloads everything. Clicks pause, resume or play a row, or in edit mode select rows to
 * delete; deletion work ends by posting 1111, which reloads through initData1.
 */
package com.torrelor.mobile.download.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.download.activity.DownloadRommActivity;
import com.torrelor.mobile.download.adapter.DownloadCourseDetail1Adapter;
import com.torrelor.mobile.download.adapter.DownloadCourseDetail2Adapter;
import com.torrelor.mobile.download.adapter.DownloadingLessonAdapter;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo2List;
import com.torrelor.mobile.download.bean.DownloadUiInfo3List;
import com.torrelor.mobile.download.bean.SelectedInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.download.service.DeleteFileService;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.ToastUtil;
import com.torrelor.mobile.vipchoose.adapter.ModuleDetailAdapter;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each listener it implements serves one view shape: item clicks for the flat ListView, child
 * clicks for the two-level ExpandableListView, child-son clicks passed up from adapter1 for
 * three-level leaves, and scroll state for both lists.
 */
@Instrumented
public class DownloadingListFragment extends Fragment implements
		AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener,
		DownloadCourseDetail1Adapter.OnChildSonClickListener,
		View.OnClickListener, AbsListView.OnScrollListener
{
	/**
	 * The view fields are filled by ViewUtils.inject in onCreateView and stay null until then.
	 */
	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.elv_list)
	private ExpandableListView elv_list;
	@ViewInject(R.id.ll_download_delete_layout)
	private LinearLayout ll_download_delete_layout;
	@ViewInject(R.id.ll_no_download)
	private LinearLayout ll_no_download;
	@ViewInject(R.id.btn_operationAll)
	private TextView btn_operationAll;
	@ViewInject(R.id.btn_delete)
	private TextView btn_delete;
	@ViewInject(R.id.tv_lastCourse)
	private TextView tv_lastCourse;
	/**
	 * Rows for parent type 1 and outline "3". Worker threads replace the whole reference rather
	 * than editing it, so the main thread sees whichever list was assigned last.
	 */
	private List<DownloadUiInfo> list = new ArrayList<>();
	/**
	 * Selection for this adapter is read through the static
	 * DownloadingLessonAdapter.getIsSelected() map, keyed by row position rather than by row id.
	 */
	private DownloadingLessonAdapter adapter;// listView
	private ModuleDetailAdapter moduleCourseadapter;
	/** 是否为编辑模式 */
	private boolean isModifyModel = false;
	private DownloadCourseDetail2Adapter adapter2; // expandlistView2
	private DownloadCourseDetail1Adapter adapter1; // expandlistView1
	/**
	 * These two labels double as state: deleteMore and onOprationAllClick read btn_operationAll's
	 * current text to decide whether everything is selected.
	 */
	private static final String CHOOSE_ALL = "全选";
	private static final String UNCHOOSE_ALL = "取消全选";
	private List<ModuleDetail> moduleCourseList;
	private DownloadingReceiver downloadingReceiver;
	private DownloadedReceiver downloadedReceiver;
	private DownloadRommActivity activity;
	private LinearLayout ll_bottom_btn;
	private TextView tv_bottom_startall;

	/**
	 * Three-level data for outline "1": groups hold sub-groups, which hold the leaf rows; the
	 * first leaf's course id stands for the whole course.
	 */
	private List<DownloadUiInfo3List> subject1s = new ArrayList<>(); // 大纲类型1的数据

	/**
	 * Two-level data for outline "2": each group holds its rows, and
	 * subject2s.get(0).getItems().get(0) supplies the course id.
	 */
	private List<DownloadUiInfo2List> subject2s = new ArrayList<>();
	/**
	 * Read from the intent extra "parent" in init; its type and outline type pick the view shape,
	 * and its course id and name go to course-wide deletes and the player.
	 */
	private DownloadUiInfo parent;
	private DownloadInfoDB downloadInfoDB;
	private DownloadUiInfoDB downloadUiInfoDB;

	private MyApplication myApplication;
	private UserInfoEntity userInfoEntity;
	/**
	 * Holds "1", "2" or "3" and is set only when parent type is 2, so for type 1 it stays null and
	 * every outline comparison here fails.
	 */
	private String outlineType;
	/**
	 * DOWNLOAD_START and DOWNLOAD_PAUSE are posted by bottomBtnClick and run start() or pause() on
	 * the handler's thread.
	 */
	private final int DOWNLOAD_START = 6666;
	private final int DOWNLOAD_PAUSE = 7777;

	/**
	 * Count of selected rows, recomputed after every toggle. deleteMore opens its confirm dialog
	 * only when it is above zero.
	 */
	private int chooseNum;
	private String courseId;
	private String courseName;
	/**
	 * Last scroll state reported by either list. The downloading receiver refreshes only while it
	 * equals SCROLL_STATE_IDLE, and the delete paths set TOUCH_SCROLL to hold off those refreshes.
	 */
	private int listViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Message codes for the bottom bar: 8888 shows "全部暂停", 9999 shows "全部开始", 10000 hides the bar.
	 */
	private final int BTN_ALL_PAUSE = 8888;
	private final int BTN_ALL_START = 9999;
	private final int BTN_ALL_FINISH = 10000;
	/**
	 * DELETE_BACK is posted by initData1 for outline "1"; DELETE_ALL is posted from the
	 * whole-course confirm dialog.
	 */
	private final int DELETE_BACK = 10001;
	private final int DELETE_ALL = 10002;
	private final int ALL_FINISH = 10003;
	/**
	 * Maps cwId to DownloadInfo for the current course, rebuilt by getInfoByCourseId. Click
	 * handlers patch one entry to status 300 so that row shows paused at once.
	 */
	private Map<String, DownloadInfo> infoMap;

	/**
	 * Static, so one dialog reference is shared by every instance of this fragment;
	 * showProgressDialogAutoDissmiss dismisses the one showing before it creates another.
	 */
	private static Dialog progressDialog;

	public boolean isModifyModel()
	{
		return isModifyModel;
	}

	/**
	 * Only sets the flag; the adapters and the bottom layouts are not told. setEdit is the path
	 * that updates both.
	 */
	public void setModifyModel(boolean isModifyModel)
	{
		this.isModifyModel = isModifyModel;
	}

	/**
	 * Views, database helpers, receivers and the activity's bottom bar must all be ready before
	 * init runs, because initData touches every one of them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The timestamp is only logged, to mark when the page opened.
		SimpleDateFormat df = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss:SSS");// 设置日期格式
		// new Date()为获取当前系统时间
		LogUtils.simon("进入页面====" + df.format(new Date()));

		View view = inflater.inflate(R.layout.fragment_download_list2,
				container, false);
		// Injection must come first: every @ViewInject field is null until this call.
		ViewUtils.inject(this, view);

		// Fresh empty lists let start, pause and the delete paths call isEmpty() before any load
		// finishes.
		list = new ArrayList<DownloadUiInfo>();
		moduleCourseList = new ArrayList<ModuleDetail>();
		subject1s = new ArrayList<DownloadUiInfo3List>();
		subject2s = new ArrayList<DownloadUiInfo2List>();
		myApplication = (MyApplication) getActivity().getApplication();

		downloadUiInfoDB = new DownloadUiInfoDB(getActivity());
		// query() may give null when no user is stored; the click handlers and loaders check
		// userInfoEntity before using it.
		userInfoEntity = new UserDB(getActivity()).query();

		downloadInfoDB = new DownloadInfoDB(
				getActivity());
		// Both receivers are registered on the activity and are unregistered in onDestroy.
		// "demo.service.downloading" drives status refreshes and "demo.service.downloaded"
		// triggers a full reload.
		downloadingReceiver = new DownloadingReceiver();
		getActivity().registerReceiver(downloadingReceiver,
				new IntentFilter("demo.service.downloading"));
		downloadedReceiver = new DownloadedReceiver();
			getActivity().registerReceiver(
				downloadedReceiver,
				new IntentFilter(
						"demo.service.downloaded"));
		// The cast requires the host to be DownloadRommActivity; the bottom bar and its
		// start/pause text belong to that activity, not to this fragment's layout.
		activity = (DownloadRommActivity) getActivity();
		ll_bottom_btn = activity.getLl_bottom_btn();
		tv_bottom_startall = activity.getTv_bottom_startall();
		// A tap anywhere on the bottom bar is routed to bottomBtnClick, which chooses start or
		// pause from the label's current text.
		ll_bottom_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				bottomBtnClick();
			}
		});

		// init runs after ll_bottom_btn is set because initData calls setEdit, which changes the
		// bar's visibility.
		init();

		return view;
	}

	/** 初始化数据 */
	private void init()
	{
		// If the extra is missing, parent stays null and initData shows the loading animation but
		// loads nothing.
		parent = (DownloadUiInfo) getActivity().getIntent().getSerializableExtra("parent");
		// 二级目录
		adapter1 = new DownloadCourseDetail1Adapter(getActivity(), this);
		// Adapter1 receives this fragment as its OnChildSonClickListener, so taps on three-level
		// leaves come back through onChildSonClick.
		adapter2 = new DownloadCourseDetail2Adapter(getActivity());
		DownloadRommActivity activity = (DownloadRommActivity) getActivity();
		// The flat-list adapter is handed the activity's bottom bar and its start/pause text view.
		adapter = new DownloadingLessonAdapter(getActivity(),
				activity.getLl_bottom_btn(),
				activity.getTv_bottom_startall());
		moduleCourseadapter = new ModuleDetailAdapter(getActivity());
		// Returning true consumes group taps, so groups are never collapsed by the user; the
		// handler expands every group after binding.
		elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{

			@Override
			@Instrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id)
			{
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
				// 拦截点击，分组不会收起
				return true;
			}
		});

		// The same scroll listener is attached to both lists, so listViewScrollState follows
		// whichever list is on screen.
		lv_list.setOnItemClickListener(this);
		lv_list.setOnScrollListener(this);
		elv_list.setOnChildClickListener(this);
		elv_list.setOnScrollListener(this);
		btn_operationAll.setText(CHOOSE_ALL);

		/** 底部菜单 */
		btn_operationAll.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		// The true argument only matters in an empty branch of initData; loading starts here.
		initData(true);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The VdsAgent call comes first so the tap is reported before the fragment's own handling.
		VdsAgent.onItemClick(this, parent, view, position, id);
		// In edit mode a tap flips the selection flag stored at this position in the adapter's
		// static map.
		if (isModifyModel == true)
		{
			Boolean isChecked = DownloadingLessonAdapter.getIsSelected()
					.get(position);
			DownloadingLessonAdapter.getIsSelected().put(position,
					!isChecked);

			adapter.notifyDataSetChanged();
			// 记录勾选的数目
			boolean isChooseAll = true;
			// The count is rebuilt over every position instead of adjusted by one. With 5 rows and
			// positions 1 and 3 checked, chooseNum becomes 2, isChooseAll is false, the toggle
			// reads "全选" and the delete button reads "确认删除(2)" in red.
			chooseNum = 0;
			for (int j = 0; j < adapter.getCount(); j++)
			{
				Boolean isItemChecked = DownloadingLessonAdapter
						.getIsSelected().get(
								j);
				if (!isItemChecked)
				{
					isChooseAll = false;
				}
				else {
					chooseNum++; // 记录勾选的数目
				}
			}

			if (isChooseAll)
			{
				btn_operationAll.setText(UNCHOOSE_ALL);
			}
			else {
				btn_operationAll.setText(CHOOSE_ALL);
			}

			if (chooseNum != 0)
			{
				btn_delete
						.setText("确认删除" + "(" + chooseNum + ")");
				btn_delete.setTextColor(getResources().getColor(
						R.color.red));
			}
			else {
				btn_delete.setText("确认删除");
				btn_delete.setTextColor(getResources().getColor(
						R.color.textview_selecter));
			}
		}
		else
		{
			// Outside edit mode the row's displayed state text decides the action. The match uses
			// contains, so the text must keep these exact substrings.
			TextView tv_status = (TextView) view
					.findViewById(R.id.tv_state);
			if (tv_status != null && userInfoEntity != null)
			{
				String status = tv_status.getText().toString();
				// Only taps from lv_list act here; any other source skips to the bottom status
				// check.
				switch (parent.getId())
				{
					case R.id.lv_list:
						if (list != null)
						{
							DownloadUiInfo downloadUiInfo = list
									.get(position);
							if (downloadUiInfo != null)
							{
								// A row that is waiting ("等待缓存") or partly cached ("已缓存(") is
								// stopped in the database for this user, lesson and course.
								if ((status.contains("等待缓存"))
										|| (status.contains("已缓存(")))
								{
									downloadInfoDB.stopDownloadByCwid(userInfoEntity.getUid(),
											downloadUiInfo.getId(),
											downloadUiInfo
													.getCourseid());
									// Writing status 300 into infoMap shows the row as paused at
									// once. If infoMap has no entry for this id, the exception is
									// caught and printed and the status check still runs.
									try
									{
										String cwid = list
												.get(position).getId();
										DownloadInfo pauseInfo = infoMap
												.get(cwid);
										pauseInfo
												.setStatus(300); // 已暂停
										infoMap.put(cwid, pauseInfo);
										adapter.setStatus(infoMap);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									// Re-derives the bottom bar from the database after the stop.
									checkDownloadStatus3(list);
								}
								else
									if (status.contains("已暂停"))
									{
										downloadInfoDB
												.startDownloadByCwid(
														userInfoEntity
																.getUid(),
														downloadUiInfo
																.getId(),
														downloadUiInfo
																.getCourseid());

										adapter.notifyDataSetChanged();
										Intent intent = new Intent(
												getActivity(),
												CourseDownloadService.class);
										intent.putExtra("todo",
												"addFileDownload");
										getActivity()
												.startService(
														intent);
									}
									else
										if (status
												.contains("缓存完成"))
										{
											// 将播放标记重置
											for (DownloadUiInfo item : list)
											{
												item.setPlaying(false);
											}
											// 设置正在播放的item
											list.get(position)
													.setPlaying(
															true);
											adapter.notifyDataSetChanged();
											// The ccid is kept so each reload can apply the
											// highlight again.
											positionCCId = downloadUiInfo
													.getCcid();
											// The play list is built from the course's finished
											// downloads, in the order the database returns them.
											List<DownloadInfo> lessonList = downloadInfoDB
													.getFinishedByCourseId(
															userInfoEntity
																	.getUid(),
															downloadUiInfo
																	.getCourseid());
											List<Lesson> playList = new ArrayList<>();
											MyApplication myApplication = (MyApplication) getActivity()
													.getApplication();
											myApplication
													.setPlayList(playList);
											for (int i = 0; i < lessonList
													.size(); i++)
											{
												DownloadInfo item = lessonList
														.get(i);
												// getCwId is turned into a string before it is
												// compared with the row id. With finished cwIds 11,
												// 12 and 15 and a tap on row id "12", the play
												// position becomes 1.
												if (("" + item
														.getCwId())
														.equals(downloadUiInfo
																.getId()))
												{
													myApplication
															.setPlayPosition(i);
												}
												Lesson lesson = new Lesson();
												lesson.setCc(item
														.getVideoId());
												lesson.setName(item
														.getCwName());
												lesson.setCourseId(item
														.getCourseId());
												playList.add(lesson);
											}
											startPlay(downloadUiInfo);
										}

								// The break leaves the switch after any branch; a null row returns
								// early and skips the final status check.
								break;
							}
							return;
						}
					default:
						break;
				}
				// Reached after every handled tap, so the bottom bar matches the new statuses.
				checkDownloadStatus3(list);
			}
		}
	}

	/**
	 * Ccid of the lesson last sent to the player, or "" when none. The loaders, handler cases and
	 * changePlayPosition use it to set each row's playing flag.
	 */
	private String positionCCId = "";
	/**
	 * Only handler cases 110, 111, 222 and 333 set this. Until one of them runs, the downloading
	 * receiver does nothing.
	 */
	private boolean isFirstUiFinish = false;

	@Override
	@Instrumented
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id)
	{
		// Handles taps on rows of the two-level list; three-level leaves come in through
		// onChildSonClick instead.
		VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
		TextView tv_status = (TextView) v
				.findViewById(R.id.tv_state);
		if (tv_status != null && userInfoEntity != null)
		{
			String status = tv_status.getText().toString();
			// In edit mode the selection lives in adapter2's map, keyed by row id; the tapped
			// row's SelectedInfo is flipped and stored back.
			if (isModifyModel == true)
			{
				DownloadUiInfo uiInfo = subject2s
						.get(groupPosition).getItems().get(childPosition);
				HashMap<String, SelectedInfo> isSelectedMap = adapter2
						.getIsSelected();
				SelectedInfo selectedInfo = isSelectedMap.get(uiInfo
						.getId());
				Boolean isChecked = selectedInfo.isSelected();
				selectedInfo.setSelected(!isChecked);
				isSelectedMap.put(uiInfo.getId(), selectedInfo);
				adapter2.notifyDataSetChanged();

				// 记录勾选的数目
				boolean isChooseAll = true;
				// chooseNum is counted over every entry in the map. With 6 entries and 6 selected,
				// the toggle turns to "取消全选", and deleteMore will then take the whole-course path.
				chooseNum = 0;
				for (String key : isSelectedMap.keySet())
				{
					SelectedInfo checkedInfo = isSelectedMap.get(key);
					Boolean isItemChecked = checkedInfo.isSelected();
					if (!isItemChecked)
					{
						isChooseAll = false;
					}
					else {
						chooseNum++; // 记录勾选的数目
					}
				}

				if (isChooseAll)
				{
					btn_operationAll.setText(UNCHOOSE_ALL);
				}
				else {
					btn_operationAll.setText(CHOOSE_ALL);
				}

				if (chooseNum != 0)
				{
					btn_delete
							.setText("确认删除" + "(" + chooseNum
									+ ")");
					btn_delete.setTextColor(getResources().getColor(
							R.color.red));
				}
				else {
					btn_delete.setText("确认删除");
					btn_delete.setTextColor(getResources().getColor(
							R.color.textview_selecter));
				}
			} else if ("2".equals(outlineType)) {
				if(subject2s!=null){
					DownloadUiInfo downloadUiInfo = subject2s
							.get(groupPosition).getItems().get(childPosition);
					if (downloadUiInfo != null)
					{
						if ((status.contains("等待缓存")) || (status.contains("已缓存(")))
						{
							// Same stop, mark as paused, then re-check sequence as for the flat
							// list, applied to the two-level data and adapter2.
							downloadInfoDB.stopDownloadByCwid(userInfoEntity
									.getUid(), downloadUiInfo.getId(),
									downloadUiInfo.getCourseid());
							try
							{
								String cwid = subject2s
										.get(groupPosition).getItems()
										.get(childPosition).getId();
								DownloadInfo pauseInfo = infoMap.get(cwid);
								pauseInfo
										.setStatus(300); // 已暂停
								infoMap.put(cwid, pauseInfo);
								adapter2.setStatus(infoMap);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							checkDownloadStatus2(subject2s);
						}
						else
							if (status.contains("已暂停"))
							{
								// 开始缓存
								downloadInfoDB.startDownloadByCwid(userInfoEntity
										.getUid(), downloadUiInfo.getId(),
										downloadUiInfo.getCourseid());
								adapter2.notifyDataSetChanged();
								Intent intent = new Intent(
										getActivity(),
										CourseDownloadService.class);
								intent.putExtra("todo",
										"addFileDownload");
								getActivity().startService(intent);
							}
							else
								if (status.contains("缓存完成"))
								{
									// 重置播放标记，记下要播放的ccid并生成播放列表
									for (DownloadUiInfo2List twoList : subject2s)
									{
										for (DownloadUiInfo item : twoList.getItems())
										{
											item.setPlaying(false);
										}
									}
									downloadUiInfo.setPlaying(true);

									adapter2.notifyDataSetChanged();
									positionCCId = downloadUiInfo
											.getCcid();
									List<DownloadInfo> lessonList = downloadInfoDB
											.getFinishedByCourseId(
													userInfoEntity
															.getUid(),
													downloadUiInfo
															.getCourseid());
									List<Lesson> playList = new ArrayList<>();
									MyApplication myApplication = (MyApplication) getActivity()
											.getApplication();
									myApplication
											.setPlayList(playList);
									for (int i = 0; i < lessonList
											.size(); i++)
									{
										DownloadInfo item = lessonList
												.get(i);
										if (("" + item.getCwId())
												.equals(downloadUiInfo
														.getId()))
										{
											myApplication
													.setPlayPosition(i);
										}
										Lesson lesson = new Lesson();
										lesson.setCc(item
												.getVideoId());
										lesson.setName(item
												.getCwName());
										lesson.setCourseId(item
												.getCourseId());
										playList.add(lesson);
									}
									startPlay(downloadUiInfo);
								}
						// Runs for any non-null row, whichever branch was taken.
						checkDownloadStatus2(subject2s);
					}
				}

			}
		}
		// Returning false leaves the child click unconsumed.
		return false;
	}

	/* 二级目录的内容的点击事件 */
	@Override
	public void onChildSonClick(View v, int groupPosition,
			int childPosition, int childSonPosition)
	{
		// Called by adapter1 with the group, sub-group and leaf indices of a tapped three-level
		// row; the leaf's state text is read as in the other click handlers.
		TextView tv_status = (TextView) v
				.findViewById(R.id.tv_state);
		if (tv_status != null && userInfoEntity != null)
		{
			String status = tv_status.getText().toString();
			if (subject1s != null)
			{
				LogUtils.d(groupPosition + "," + childPosition + ","
						+ childSonPosition);
				// The leaf is found through three get calls, so all three indices must fit the
				// current subject1s.
				DownloadUiInfo downloadUiInfo = subject1s.get(groupPosition)
						.getItems().get(childPosition).getItems()
						.get(childSonPosition);
				// In edit mode the tapped leaf's SelectedInfo is flipped in adapter1's map, keyed
				// by the leaf id.
				if (isModifyModel == true)
				{
					HashMap<String, SelectedInfo> isSelectedMap = adapter1
							.getIsSelected();
					SelectedInfo selectedInfo = isSelectedMap
							.get(downloadUiInfo.getId());
					Boolean isChecked = selectedInfo.isSelected();
					selectedInfo.setSelected(!isChecked);
					isSelectedMap.put(downloadUiInfo.getId(),
							selectedInfo);
					// 记录勾选的数目
					int goodsNum = 0;
					// goodsNum sets the delete label from the selected count. The loop further
					// down counts the same entries again into chooseNum for the select-all toggle.
					for (Map.Entry<String, SelectedInfo> entry : isSelectedMap
							.entrySet())
					{
						SelectedInfo selected = entry.getValue();
						if (selected.isSelected())
						{
							goodsNum++; // 记录勾选的数目
						}
					}
					if (goodsNum == 0)
					{
						btn_delete.setText("确认删除");
						btn_delete.setTextColor(getResources().getColor(
								R.color.textview_selecter));
					}
					else
					{
						btn_delete.setText("确认删除" + "(" + goodsNum
								+ ")");
						btn_delete.setTextColor(getResources().getColor(
								R.color.red));
					}
					adapter1.notifyDataSetChanged();

					boolean isChooseAll = true;
					chooseNum = 0;
					for (String key : isSelectedMap.keySet())
					{
						SelectedInfo checkedInfo = isSelectedMap
								.get(key);
						Boolean isItemChecked = checkedInfo.isSelected();
						if (!isItemChecked)
						{
							isChooseAll = false;
						}
						else {
							chooseNum++; // 记录勾选的数目
						}
					}

					if (isChooseAll)
					{
						btn_operationAll.setText(UNCHOOSE_ALL);
					}
					else {
						btn_operationAll.setText(CHOOSE_ALL);
					}
				}
				else
				{
					// tempList, the leaf's siblings, is only logged.
					List<DownloadUiInfo> tempList = subject1s.get(groupPosition)
							.getItems().get(childPosition).getItems();
					LogUtils.d(tempList.toString());
					if (downloadUiInfo != null)
					{
						// Waiting or partly cached leaves are stopped and marked paused as for the
						// flat list, then the three-level status check runs.
						if ((status.contains("等待缓存"))
								|| (status.contains("已缓存(")))
						{
							downloadInfoDB.stopDownloadByCwid(
									userInfoEntity.getUid(),
									downloadUiInfo.getId(),
									downloadUiInfo.getCourseid());
							try
							{
								String cwid = subject1s
										.get(groupPosition).getItems()
										.get(childPosition).getItems()
										.get(childSonPosition).getId();
								DownloadInfo pauseInfo = infoMap
										.get(cwid);
								pauseInfo
										.setStatus(300); // 已暂停
								infoMap.put(cwid, pauseInfo);
								adapter1.setStatus(infoMap);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							checkDownloadStatus1(subject1s);
						}
						else
							if (status.contains("已暂停"))
							{
								downloadInfoDB
										.startDownloadByCwid(
												userInfoEntity.getUid(),
												downloadUiInfo
														.getId(),
												downloadUiInfo
														.getCourseid());
								adapter1.notifyDataSetChanged();
								Intent intent = new Intent(
										getActivity(),
										CourseDownloadService.class);
								intent.putExtra("todo",
										"addFileDownload");
								getActivity().startService(intent);
							}
							else
								if (status.contains("缓存完成"))
								{
									// 重置播放标记，记下要播放的ccid并生成播放列表
									for (DownloadUiInfo3List threeList : subject1s)
									{
										for (DownloadUiInfo2List twoList : threeList
												.getItems())
										{
											for (DownloadUiInfo item : twoList
													.getItems())
											{
												item.setPlaying(false);
											}
										}
									}
									downloadUiInfo.setPlaying(true);
									adapter1.notifyDataSetChanged();
									positionCCId = downloadUiInfo
											.getCcid(); // 开始播放，记下CCid
									
									List<DownloadInfo> lessonList = downloadInfoDB
											.getFinishedByCourseId(
													userInfoEntity
															.getUid(),
													downloadUiInfo
															.getCourseid());
									List<Lesson> playList = new ArrayList<>();
									MyApplication myApplication = (MyApplication) getActivity()
											.getApplication();
									myApplication
											.setPlayList(playList);
									for (int i = 0; i < lessonList
											.size(); i++)
									{
										DownloadInfo item = lessonList
												.get(i);
										if (("" + item.getCwId())
												.equals(downloadUiInfo
														.getId()))
										{
											myApplication
													.setPlayPosition(i);
										}
										Lesson lesson = new Lesson();
										lesson.setCc(item
												.getVideoId());
										lesson.setName(item
												.getCwName());
										lesson.setCourseId(item
												.getCourseId());
										playList.add(lesson);
									}

									startPlay(downloadUiInfo);
								}
						// After any non-edit tap on a non-null leaf, a loading dialog is shown and
						// closed again after 1000 ms.
						showProgressDialogAutoDissmiss(
								getActivity(), 1000);
					}
				}

			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Both receivers are created together in onCreateView, so checking for non-null covers the
		// case where creation never reached registration.
		if (downloadedReceiver != null && downloadingReceiver != null)
		{
			getActivity().unregisterReceiver(downloadingReceiver);
			getActivity().unregisterReceiver(downloadedReceiver);
		}
	}

	/**
	 * Reload used after a deletion, reached through message 1111 on the handler's thread. It
	 * toasts "已删除" and reloads like initData, but for outline "1" it runs the queries on the
	 * calling thread and posts DELETE_BACK.
	 */
	private void initData1()
	{

		ToastUtil.showToast(getActivity(), "已删除");
		if (parent != null && userInfoEntity != null)
		{
			// The queries match initData; outlines "2" and "3" post 222 and 111, whose handler
			// cases apply the playing flags again.
			if (parent.getType() == 2)
			{
				outlineType = parent.getOutlineType();
				if ("1".equals(outlineType))
				{
					subject1s = downloadUiInfoDB.getLessonListBy1(userInfoEntity.getUid(),
							parent.getId());
					subject1s = downloadInfoDB.getDownloadList3(subject1s, userInfoEntity.getUid());

					if (subject1s != null)
					{
						LogUtils.simon("第一次查询结束====不为空" + subject1s.size());
					}
					if (handler == null)
					{
						LogUtils.simon("handler为空");
					}

					// DELETE_BACK finishes the activity if nothing is left, otherwise it rebinds
					// adapter1 outside edit mode.
					handler.sendEmptyMessage(DELETE_BACK);
				}
				else
					if ("2".equals(outlineType))
					{

						elv_list.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
						// Worker threads replace subject2s and list, and the handler reads them
						// only after the posted message arrives.
						new Thread()
						{
							public void run()
							{
								subject2s = downloadUiInfoDB.getLessonListBy2(userInfoEntity.getUid(),
										parent.getId());
								subject2s = downloadInfoDB.getDownloadList2(
										subject2s, userInfoEntity.getUid());
								handler.sendEmptyMessage(222);
							}
						}.start();

					}
					else
						if ("3".equals(outlineType))
						{
							lv_list.setVisibility(View.VISIBLE);
							elv_list.setVisibility(View.GONE);
							new Thread()
							{
								public void run()
								{
									list = downloadUiInfoDB.getLessonListBy3(userInfoEntity.getUid(),
											parent.getId(),
											parent.getCourseid());
									list = downloadInfoDB.getDownloadList1(
											list, userInfoEntity.getUid());
									handler.sendEmptyMessage(111);
								}
							}.start();

							// 课件列表
						}
			}
			else
				if (parent.getType() == 1)
				{

					// Parent type 1 loads course rows and downloading status, then posts 110.
					new Thread()
					{
						public void run()
						{

							list = downloadUiInfoDB.getCourseListBy0(
									userInfoEntity.getUid(), parent.getId());
							list = downloadInfoDB.getDownloadingList0(
									list, userInfoEntity.getUid());
							handler.sendEmptyMessage(110);
						}
					}.start();

				}
		}
	}

	public void initData(boolean tag)
	{
		// Every reload leaves edit mode, so setEdit applies the non-edit state to the views.
		isModifyModel = false;
		setEdit(isModifyModel);
		((DownloadRommActivity) getActivity()).setEditBtn("编辑", false);

		// The loading animation is shown before any work starts.
		AppUtil.showAnimLoading(getActivity());

		final SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss:SSS");// 设置日期格式

		// Nothing loads when parent or user is missing; edit mode has still been reset above.
		if (parent != null && userInfoEntity != null)
		{
			if (tag && getActivity() != null && !getActivity().isFinishing())
			{
			}
			// 根据数据类型显示数据
			if (parent.getType() == 2)
			{
				// outlineType is refreshed from parent on every reload.
				outlineType = parent.getOutlineType();
				if ("1".equals(outlineType))
				{
					// Visibility is switched before the worker starts, so the right list is on
					// screen while data loads.
					elv_list.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);

					// Worker: read the three-level rows, merge their download status, set playing
					// flags from positionCCId, then post 333 for the main thread to bind.
					new Thread()
					{
						public void run()
						{

							// new Date()为获取当前系统时间
							LogUtils.simon("第一次查询开始====" + df.format(new Date()));

							subject1s = downloadUiInfoDB
									.getLessonListBy1(userInfoEntity.getUid(),
											parent.getId());

							subject1s = downloadInfoDB
									.getDownloadList3(subject1s, userInfoEntity.getUid());

							// positionCCId "" means nothing has been played, so the flags keep
							// whatever the database load gave them. Otherwise only rows whose ccid
							// equals it get playing=true.
							if (!positionCCId.equals(""))
							{
								for (DownloadUiInfo3List threeList : subject1s)
								{
									for (DownloadUiInfo2List twoList : threeList
											.getItems())
									{
										for (DownloadUiInfo item : twoList
												.getItems())
										{
											if (positionCCId.equals(item.getCcid()))
											{
												item.setPlaying(true);
											}
											else {
												item.setPlaying(false);
											}
										}
									}
								}
							}
							LogUtils.simon("第一次查询结束====" + df.format(new Date()));
							if (subject1s != null)
							{
								LogUtils.simon("第一次查询结束====不为空" + subject1s.size());
							}
							if (handler == null)
							{
								LogUtils.simon("handler为空");
							}

							// 333 binds adapter1 and expands its groups, or finishes the activity
							// when the result is empty.
							handler.sendEmptyMessage(333);
						}
					}.start();
					// 课件列表

				}
				else
					if ("2".equals(outlineType))
					{

						elv_list.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
						// Two-level load: rows from getLessonListBy2, statuses merged by
						// getDownloadList2, playing flags applied again, then 222.
						new Thread()
						{
							public void run()
							{
								subject2s = downloadUiInfoDB.getLessonListBy2(userInfoEntity.getUid(),
										parent.getId());
								subject2s = downloadInfoDB.getDownloadList2(
										subject2s, userInfoEntity.getUid());
								if (!positionCCId.equals(""))
								{
									for (DownloadUiInfo2List twoList : subject2s)
									{
										for (DownloadUiInfo item : twoList
												.getItems())
										{
											if (positionCCId.equals(item.getCcid()))
											{
												item.setPlaying(true);
											}
											else {
												item.setPlaying(false);
											}
										}
									}
								}
								handler.sendEmptyMessage(222);
							}
						}.start();

					}
					else
						if ("3".equals(outlineType))
						{
							lv_list.setVisibility(View.VISIBLE);
							elv_list.setVisibility(View.GONE);

							// Flat lesson load: getLessonListBy3 also takes the parent's course
							// id; status comes from getDownloadList1 and the result is posted as
							// 111.
							new Thread()
							{
								public void run()
								{
									list = downloadUiInfoDB.getLessonListBy3(userInfoEntity.getUid(),
											parent.getId(),
											parent.getCourseid());
									list = downloadInfoDB.getDownloadList1(
											list, userInfoEntity.getUid());
									if (!positionCCId.equals(""))
									{
										for (DownloadUiInfo item : list)
										{
											if (positionCCId.equals(item.getCcid()))
											{
												item.setPlaying(true);
											}
											else {
												item.setPlaying(false);
											}
										}
									}
									handler.sendEmptyMessage(111);
								}
							}.start();

							// 课件列表
						}
			}
			else
				if (parent.getType() == 1)
				{

					// Course-level rows use getCourseListBy0 and getDownloadingList0 and are
					// posted as 110.
					new Thread()
					{
						public void run()
						{
							list = downloadUiInfoDB.getCourseListBy0(
									userInfoEntity.getUid(), parent.getId());
							list = downloadInfoDB.getDownloadingList0(
									list, userInfoEntity.getUid());
							handler.sendEmptyMessage(110);
						}
					}.start();

				}
				

		// Runs on the main thread right after the worker starts: the bottom bar is hidden when the
		// database reports the whole course finished and shown otherwise.
		if (downloadInfoDB.isCourseFinish(userInfoEntity.getUid(),
				parent.getCourseid()))
		{
			ll_bottom_btn.setVisibility(View.GONE);
		}
		else
		{
			ll_bottom_btn.setVisibility(View.VISIBLE);
		}
		}

	}

	/** 删除整门课程的缓存 */
	private void deleteAll()
	{

		// Whole-course delete: confirm first, then set TOUCH_SCROLL so the downloading receiver
		// skips refreshes, and post DELETE_ALL, which runs handerDeleteAll.
		AppUtil.showDeleteDialog2Button(getActivity(), "确定要删除选中的内容吗？",
				new AppUtil.onWarnDialogListener()
				{

					@Override
					public void onYesClick()
					{

						listViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
						handler.sendEmptyMessage(DELETE_ALL);
					}
				});
	}

	/** 删除等待缓存或已经缓存的文件 */
	private void deleteByCwids(List<String> cwidlist)
	{

		// 确定文件夹的路径:先查出所有的ccid
		ArrayList<String> dirList = downloadInfoDB.getCcidByCwIds(
				userInfoEntity.getUid(), cwidlist);

		// 开始移除
		if (dirList != null)
		{
			// Called from deleteMore's worker thread. The ccids are looked up before any row is
			// removed, because they come from the download records deleted last. DeleteFileService
			// gets the folder list, then the UI rows and the download rows for these cwIds are
			// deleted.
			Intent intent = new Intent(getActivity(), DeleteFileService.class);
			intent.putStringArrayListExtra("dirList", dirList);
			getActivity().startService(intent);
		}

		// 删除数据库中的内部数据
		downloadUiInfoDB.deleteByCwIds(userInfoEntity.getUid(), cwidlist);

		// 删除下载时的数据库中的记录
		downloadInfoDB.deleteByCwIds(userInfoEntity.getUid(), cwidlist);

		// The caller posts message 1111 once all of its deletion work is done.
	}

	/** 删除多个文件 */
	private void deleteMore()
	{

		// When the toggle reads "取消全选", every row is selected, so the whole course is deleted
		// instead of a list of ids.
		if (btn_operationAll.getText().toString().equals(UNCHOOSE_ALL))
		{
			deleteAll();
		}
		else
		{
			/*
			 * 编辑状态下，点击操作栏的删除按钮，弹出对话框；
			 * 选择确定之后，删除选中的课件并刷新列表
			 */
			try
			{
				// chooseNum is the count from the last toggle or select-all; zero gives the
				// "请选择要删除的内容" toast instead of a dialog.
				if (chooseNum > 0)
				{
					AppUtil.showWarnDialog2Button(getActivity(), "确定要删除选中的内容吗？",
							new AppUtil.onWarnDialogListener()
							{

								@Override
								public void onYesClick()
								{
									// TOUCH_SCROLL stops the downloading receiver from rebinding
									// while rows disappear; it is set back to IDLE once the worker
									// has deleted.
									listViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
									AppUtil.showProgressDialogUntilFinished(getActivity());
									// The deletion runs on a worker thread and ends by posting
									// 1111, which leaves edit mode and reloads through initData1.
									new Thread()
									{
										public void run()
										{
											// 缓存列表第3层
											if ("3".equals(outlineType)
													&& (!list.isEmpty()))
											{
												// Flat outline: every position marked true in the
												// static map is resolved against list to get the
												// cwId to delete.
												List<String> cwidList = new ArrayList<String>();
												// 取得isSelect
												HashMap<Integer, Boolean> isSelected = DownloadingLessonAdapter
														.getIsSelected();
												// 若selected中有选中的项
												for (Integer position : isSelected
														.keySet())
												{
													Boolean isItemChecked = isSelected
															.get(position);
													if (isItemChecked)
													{
														DownloadUiInfo downloadUiInfo = list
																.get(position);
														cwidList.add(downloadUiInfo.getId());
													}
												}

												deleteByCwids(cwidList);

												try
												{
													// If the select-all label is showing, the parent UI
													// row named by the first row's parent id is deleted
													// as well.
													if (list != null && !list.isEmpty()
															&& btn_operationAll.getText()
																	.toString().equals(
																			UNCHOOSE_ALL))
													{
														String id = list.get(0)
																.getParentid();
														downloadUiInfoDB.deleteById(userInfoEntity.getUid(),
																id);
													}
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
											else
												// 缓存列表第2层
												if ("2".equals(outlineType) && !subject2s.isEmpty())
												{
													// Two-level outline: each selected SelectedInfo
													// carries its group and child positions, which index
													// straight into subject2s.
													HashMap<String, SelectedInfo> isSelectedMap = adapter2
															.getIsSelected();
													List<String> cwidList = new ArrayList<String>();
													for (String key : isSelectedMap.keySet())
													{
														SelectedInfo selectedInfo = isSelectedMap
																.get(key);
														if (selectedInfo
																.isSelected())
														{
															// 取的要删除的UiInfo
															DownloadUiInfo uiInfo = subject2s
																	.get(selectedInfo
																			.getFirstPosition())
																	.getItems()
																	.get(selectedInfo
																			.getSecondPosition());
															cwidList.add(uiInfo.getId());
														}
													}
													deleteByCwids(cwidList);

													try
													{
														if (subject2s != null
																&& !subject2s
																		.isEmpty()
																&& btn_operationAll
																		.getText()
																		.toString()
																		.equals(UNCHOOSE_ALL))
														{
															String id = subject2s
																	.get(0)
																	.getParentid();
															downloadUiInfoDB
																	.deleteById(
																			userInfoEntity
																					.getUid(),
																			id);
														}
													}
													catch (Exception e)
													{
														e.printStackTrace();
													}
												}

												else
													// 缓存列表第1层
													if ("1".equals(outlineType)
															&& !subject1s
																	.isEmpty())
													{
														// Three-level outline: each of the three stored
														// positions is checked against the current sizes, so
														// a selection that no longer fits is skipped rather
														// than thrown.
														HashMap<String, SelectedInfo> isSelectedMap = adapter1
																.getIsSelected();
														List<String> cwidList = new ArrayList<String>();
														for (String key : isSelectedMap
																.keySet())
														{
															SelectedInfo selectedInfo = isSelectedMap
																	.get(key);
															if (selectedInfo
																	.isSelected())
															{
																// 删除subject1对应的项
																if (subject1s
																		.size() > selectedInfo
																				.getFirstPosition())
																{
																	List<DownloadUiInfo2List> subject2
																	= subject1s
																			.get(selectedInfo
																					.getFirstPosition())
																			.getItems();
																	if (subject2
																			.size() > selectedInfo
																					.getSecondPosition())
																	{
																		List<DownloadUiInfo> subject = subject2
																				.get(selectedInfo
																						.getSecondPosition())
																				.getItems();
																		if (subject.size() > selectedInfo
																				.getThirdPosition())
																		{
																			// 删除subject对应的position所在行
																			DownloadUiInfo uiInfo = subject
																					.get(selectedInfo
																							.getThirdPosition());
																			cwidList.add(uiInfo
																					.getId());
																		}
																	}

																}
															}
														}
														// Runs even when no ids were collected; the empty
														// list goes to the database calls.
														deleteByCwids(cwidList);

														try
														{
															if (subject1s != null
																	&& !subject1s
																			.isEmpty()
																	&& btn_operationAll
																			.getText()
																			.toString()
																			.equals(UNCHOOSE_ALL))
															{
																String id = subject1s
																		.get(0)
																		.getParentid();
																downloadUiInfoDB
																		.deleteById(
																				userInfoEntity
																						.getUid(),
																				id);
															}
														}
														catch (Exception e)
														{
															e.printStackTrace();
														}
													}

											// Restores idle so the downloading receiver refreshes
											// again.
											listViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

											handler.sendEmptyMessage(1111);
										}
									}.start();

								}
							});

				}
				else
					if(getActivity()!=null){
						// Reached when nothing is selected.
						AppUtil.showToast(getActivity(), "请选择要删除的内容");	
					}
			}
			catch (Exception e)
			{
				// A failure while preparing the dialog is logged and shown as "删除失败"; failures
				// inside the worker thread are not caught here.
				LogUtils.exception(e);
				if(getActivity()!=null){
					AppUtil.showToast(getActivity(),  "删除失败");	
				}
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	private void onOprationAllClick()
	{

		// The label itself is the state: "全选" selects every row and "取消全选" clears every row.
		String string = btn_operationAll.getText().toString();
		if (CHOOSE_ALL.equals(string))
		{
			btn_operationAll.setText(UNCHOOSE_ALL);
			// 点击全选时，将isSelected中的所有位置都置为true
			if ("3".equals(outlineType))
			{
				// 第四层
				if (adapter != null)
				{
					for (int i = 0; i < adapter.getCount(); i++)
					{
						DownloadingLessonAdapter.getIsSelected().put(i, true);
					}
					chooseNum = adapter.getCount(); // 记住状态
					btn_delete.setText("确认删除" + "(" + chooseNum + ")");
					btn_delete.setTextColor(getResources().getColor(R.color.red));
					adapter.notifyDataSetChanged();
				}
			}
			else
				// 缓存列表第2层
				if ("2".equals(outlineType))
				{
					// Grouped outlines set every SelectedInfo already in the adapter's map, and
					// chooseNum becomes the map size; rows missing from the map are not added.
					HashMap<String, SelectedInfo> isSelectedMap = adapter2
							.getIsSelected();
					chooseNum = 0;
					for (String key : isSelectedMap.keySet())
					{
						SelectedInfo selectedInfo = isSelectedMap.get(key);
						selectedInfo.setSelected(true);
						chooseNum++;
					}
					btn_delete.setText("确认删除" + "(" + chooseNum + ")");
					btn_delete.setTextColor(getResources().getColor(R.color.red));
					adapter2.notifyDataSetChanged();
				}
				else
					// 缓存列表第1层
					if ("1".equals(outlineType))
					{
						HashMap<String, SelectedInfo> isSelectedMap = adapter1
								.getIsSelected();
						chooseNum = 0;
						for (String key : isSelectedMap.keySet())
						{
							SelectedInfo selectedInfo = isSelectedMap.get(key);
							selectedInfo.setSelected(true);
							chooseNum++;
						}
						btn_delete.setText("确认删除" + "(" + chooseNum + ")");
						btn_delete.setTextColor(getResources().getColor(R.color.red));
						adapter1.notifyDataSetChanged();
					}
		}
		else
			if (UNCHOOSE_ALL.equals(string))
			{
				// Clearing resets the delete label, the toggle text and chooseNum to 0 for the
				// current outline.
				btn_delete.setText("确认删除");
				btn_delete.setTextColor(getResources().getColor(R.color.textview_selecter));
				btn_operationAll.setText(CHOOSE_ALL);
				// 不同缓存列表层处理
				if ("3".equals(outlineType))
				{
					// 第四层
					if (adapter != null)
					{
						for (int i = 0; i < adapter.getCount(); i++)
						{
							DownloadingLessonAdapter.getIsSelected().put(i, false);
						}
						chooseNum = 0; // 记住状态
						adapter.notifyDataSetChanged();
					}
				}
				else
					// 缓存列表第2层
					if ("2".equals(outlineType))
					{
						HashMap<String, SelectedInfo> isSelectedMap = adapter2
								.getIsSelected();
						for (String key : isSelectedMap.keySet())
						{
							SelectedInfo selectedInfo = isSelectedMap.get(key);
							selectedInfo.setSelected(false);
						}
						chooseNum = 0;
						adapter2.notifyDataSetChanged();
					}
					else
						// 缓存列表第1层
						if ("1".equals(outlineType))
						{
							HashMap<String, SelectedInfo> isSelectedMap = adapter1
									.getIsSelected();
							for (String key : isSelectedMap.keySet())
							{
								SelectedInfo selectedInfo = isSelectedMap.get(key);
								selectedInfo.setSelected(false);
							}
							chooseNum = 0;
							adapter1.notifyDataSetChanged();
						}

			}
	}

	/** 是否为编辑模式 */
	public void setEdit(boolean isEdit)
	{
		// Entering edit mode hides the start/pause bar, shows the delete layout with an empty
		// delete label and passes the flag to the current outline's adapter.
		if (isEdit)
		{
			ll_bottom_btn.setVisibility(View.GONE);
			btn_delete.setText("确认删除");
			btn_delete.setTextColor(getResources().getColor(R.color.textview_selecter));

			ll_download_delete_layout.setVisibility(View.VISIBLE);
			isModifyModel = true;
			if ("3".equals(outlineType))
			{
				// 课件列表第4层改变
				if (adapter != null)
				{
					adapter.setModifyModel(isModifyModel);
					adapter.notifyDataSetChanged();
				}
			}
			else
				if ("2".equals(outlineType))
				{
					// 课件列表第3层改变
					if (adapter2 != null)
					{
						adapter2.setModifyModel(isModifyModel);
						adapter2.notifyDataSetChanged();
					}
				}
				else
					if ("1".equals(outlineType))
					{
						// 课件列表第1层改变
						if (adapter1 != null)
						{
							adapter1.setModifyModel(isModifyModel);
							adapter1.notifyDataSetChanged();
						}
					}
		}

		else
		{
			// Leaving edit mode restores the bar and the "全选" label and sets chooseNum to 0. The
			// selection maps themselves are left as they are.
			ll_bottom_btn.setVisibility(View.VISIBLE);
			chooseNum = 0;
			ll_download_delete_layout.setVisibility(View.GONE);
			btn_operationAll.setText(CHOOSE_ALL);
			isModifyModel = false;
			if ("3".equals(outlineType))
			{
				// 课件列表第4层改变
				if (adapter != null)
				{
					adapter.setModifyModel(isModifyModel);
					adapter.notifyDataSetChanged();
				}
			}
			else
				if ("2".equals(outlineType))
				{
					// 课件列表第3层改变
					if (adapter2 != null)
					{
						adapter2.setModifyModel(isModifyModel);
						adapter2.notifyDataSetChanged();
					}
				}
				else
					if ("1".equals(outlineType))
					{
						// 课件列表第1层改变
						if (adapter1 != null)
						{
							adapter1.setModifyModel(isModifyModel);
							adapter1.notifyDataSetChanged();
						}
					}
		}
	}

	/* 只有一级列表的下载状态改变 */
	public void checkDownloadStatus3(List<DownloadUiInfo> list)
	{

		// Re-derives the bottom bar for a flat list by reading each row's DownloadInfo from the
		// database on the calling thread.
		try
		{

			List<Boolean> isFinishList = new ArrayList<Boolean>();
			List<Boolean> isDownloadList = new ArrayList<Boolean>();
			// 若全部为等待缓存，按钮显示全部暂停
			List<Boolean> isAllWatingList = new ArrayList<Boolean>();
			// A null list leaves the bar alone. Rows whose DownloadInfo cannot be read are caught
			// inside the loop and left out of all three lists.
			if (list != null)
			{
				// 遍历是否有缓存完成的，子项=缓存完成
				for (int i = 0; i < list.size(); i++)
				{
					DownloadUiInfo downloadUiInfo = list.get(i);
					if (downloadUiInfo != null && userInfoEntity != null)
					{
						DownloadInfo downloadInfo = downloadInfoDB.getBycwId(userInfoEntity.getUid(),
								downloadUiInfo.getId(), downloadUiInfo.getCourseid());
						try
						{
							// Each row adds one flag to each list: isFinishList marks 400,
							// isDownloadList marks 200, isAllWatingList marks 100.
							int status = downloadInfo.getStatus();
							// 添加到列表，遍历是否含有缓存完成状态
							if (status == 400)
							{
								isFinishList.add(true);
							}
							else
							{
								isFinishList.add(false);
							}
							if (status == 200)
							{
								isDownloadList.add(true);
							}
							else
							{
								isDownloadList.add(false);
							}
							if (status == 100)
							{
								isAllWatingList.add(true);
							}
							else
							{
								isAllWatingList.add(false);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

				}
				// In edit mode the bar stays hidden, so nothing changes.
				if (!isModifyModel)
				{
					// Any 200 gives "全部暂停", otherwise "全部开始".
					if (isDownloadList.contains(true))
					{
						ll_bottom_btn.setVisibility(View.VISIBLE);
						tv_bottom_startall.setText("全部暂停");
					}
					else
					{
						ll_bottom_btn.setVisibility(View.VISIBLE);
						tv_bottom_startall.setText("全部开始");
					}
					// The bar is hidden only when no row has a status other than 400. With
					// statuses 200 and 400 it stays visible with "全部暂停"; with only 400s it is
					// hidden.
					if (isFinishList.contains(false))
					{
						ll_bottom_btn.setVisibility(View.VISIBLE);
					}
					else
					{
						ll_bottom_btn.setVisibility(View.GONE);
					}

					// If every row is 100, the label becomes "全部暂停" even though none is 200. An
					// empty list also lands here and hides the bar.
					if (!isAllWatingList.contains(false))
					{
						tv_bottom_startall.setText("全部暂停");
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/* 检查二层目录的下载状态，是否需要更新底部按钮 */
	public void checkDownloadStatus2(List<DownloadUiInfo2List> subject2s)
	{
		// Same scan as checkDownloadStatus3 over two-level rows, without the waiting list. Most
		// results are posted to handler and applied after this method returns.
		try
		{

			List<Boolean> isFinishList = new ArrayList<Boolean>();
			List<Boolean> isDownloadList = new ArrayList<Boolean>();
			if (subject2s != null)
			{
				// 遍历是否有缓存完成的，子项=缓存完成
				for (DownloadUiInfo2List subject2 : subject2s)
				{
					for (DownloadUiInfo item : subject2.getItems())
					{
						if (item != null && userInfoEntity != null)
						{
							DownloadInfo downloadInfo = downloadInfoDB.getBycwId(userInfoEntity.getUid(),
									item.getId(), item.getCourseid());
							try
							{
								int status = downloadInfo.getStatus();
								// 添加到列表，遍历是否含有缓存完成状态
								if (status == 400)
								{
									isFinishList.add(true);
								}
								else
								{
									isFinishList.add(false);
								}
								if (status == 200)
								{
									isDownloadList.add(true);
								}
								else
								{
									isDownloadList.add(false);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				// Order matters: messages run later, and the last one handled wins. With statuses
				// 200 and 300, PAUSE is posted and the bar is hidden now, then the PAUSE message
				// shows it with "全部暂停". With all 400, START then FINISH are posted, so the bar
				// ends hidden.
				if (!isModifyModel)
				{
					if (isDownloadList.contains(true))
					{
						handler.sendEmptyMessage(BTN_ALL_PAUSE);
					}
					else
					{
						handler.sendEmptyMessage(BTN_ALL_START);
						ll_bottom_btn.setVisibility(View.VISIBLE);
						tv_bottom_startall.setText("全部开始");
					}
					if (!isFinishList.contains(false))
					{
						handler.sendEmptyMessage(BTN_ALL_FINISH);
						ll_bottom_btn.setVisibility(View.VISIBLE);
					}
					else
					{
						ll_bottom_btn.setVisibility(View.GONE);
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/* 检查一层目录的下载状态 */
	public void checkDownloadStatus1(List<DownloadUiInfo3List> subject1s)
	{
		// Three-level version that only posts messages: any 200 posts BTN_ALL_PAUSE, else
		// BTN_ALL_START, and all-400 also posts BTN_ALL_FINISH, which hides the bar after START
		// showed it.
		try
		{

			List<Boolean> isFinishList = new ArrayList<Boolean>();
			List<Boolean> isDownloadList = new ArrayList<Boolean>();
			if (subject1s != null)
			{
				// 遍历是否有缓存完成的，子项=缓存完成
				for (DownloadUiInfo3List subject1 : subject1s)
				{
					for (DownloadUiInfo2List item1 : subject1.getItems())
					{
						for (DownloadUiInfo item2 : item1.getItems())
						{
							if (item2 != null && userInfoEntity != null)
							{
								DownloadInfo downloadInfo = downloadInfoDB.getBycwId(userInfoEntity.getUid(),
										item2.getId(), item2.getCourseid());
								try
								{
									int status = downloadInfo.getStatus();
									// 添加到列表，遍历是否含有缓存完成状态
									if (status == 400)
									{
										isFinishList.add(true);
									}
									else
									{
										isFinishList.add(false);
									}
									if (status == 200)
									{
										isDownloadList.add(true);
									}
									else
									{
										isDownloadList.add(false);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
				if (!isModifyModel)
				{
					if (isDownloadList.contains(true))
					{
						handler.sendEmptyMessage(BTN_ALL_PAUSE);
					}
					else
					{
						handler.sendEmptyMessage(BTN_ALL_START);
					}
					if (!isFinishList.contains(false))
					{
						handler.sendEmptyMessage(BTN_ALL_FINISH);
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the player for a cached lesson: the plan and skill ids are copied from the host
	 * intent, and the course id and name come from parent rather than from the row.
	 */
	private void startPlay(DownloadUiInfo uiInfo)
	{

		String furtherplan_id = getActivity().getIntent().getStringExtra(
				"furtherplan_id_"); // 进修计划id
		String furtherskill_id = getActivity().getIntent().getStringExtra(
				"further_skill_id"); // 管理课件对应的模块id
		if (uiInfo != null)
		{

			// 播放器
			Intent cc = new Intent(getActivity(), HantaneRommActivityN.class);
			cc.putExtra("furtherplan_id_", furtherplan_id);
			cc.putExtra("further_skill_id", furtherskill_id);
			cc.putExtra("ccid", uiInfo.getCcid());
			cc.putExtra("course_id", parent.getCourseid());
			cc.putExtra("course_name", parent.getName());
			cc.putExtra("cw_id", uiInfo.getId());
			cc.putExtra("real_cw_id", uiInfo.getRealCwid());
			cc.putExtra("cw_name", uiInfo.getName());
			// 标记为本地播放
			cc.putExtra("isLocalPlay", true);
			// isLocalPlay marks the lesson for local playback, and the activity starts the player
			// with request code 50005.
			activity.startMediaActivity(50005,
					cc);

		}

	}

	/**
	 * Each downloading broadcast dismisses the progress dialog, then refreshes only after the
	 * first bind has finished.
	 */
	private class DownloadingReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			AppUtil.dismissProgressDialog();
			if (isFirstUiFinish) // 第一次ui加载完成后才处理
			{
				if ("3".equals(outlineType))
				{
					// Refresh only when the list is idle and has rows. The course id comes from
					// the first row; if it cannot be read, the broadcast is dropped.
					if ((listViewScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
							&& (!adapter.isEmpty()))
					{
						String courseId;
						try
						{
							courseId = list.get(0).getCourseid();
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
							return;
						}
						// For the flat outline the rebuilt map is stored in infoMap, so later
						// pause clicks patch fresh entries.
						infoMap = getInfoByCourseId(userInfoEntity.getUid(),
								courseId);
						adapter.setStatus(infoMap);
						final String finalCourseId = courseId;
						// Database checks run on a worker: finished posts ALL_FINISH, which hides
						// the start/pause text; paused posts BTN_ALL_START; anything else posts
						// BTN_ALL_PAUSE.
						new Thread(new Runnable()
						{

							@Override
							public void run()
							{
								boolean isfinish = downloadInfoDB.isCourseFinish(
										userInfoEntity.getUid(), finalCourseId);
								if (isfinish)
								{
									handler.sendEmptyMessage(ALL_FINISH);
								}
								else
								{
									boolean isPause = downloadInfoDB.isCoursePause(
											userInfoEntity.getUid(), finalCourseId);
									if (isPause)
									{
										handler.sendEmptyMessage(BTN_ALL_START);
									}
									else
									{
										handler.sendEmptyMessage(BTN_ALL_PAUSE);
									}
								}
							}
						}).start();
					}
				}

				else if ("2".equals(outlineType))
				{
					if ((listViewScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
							&& (!adapter2.isEmpty()))
					{
						String courseId;
						try
						{
							courseId = subject2s.get(0).getItems().get(0).getCourseid();
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
							return;
						}
						// Here the fresh map goes only to adapter2; infoMap keeps the map from the
						// last handler bind.
						Map<String, DownloadInfo> map = getInfoByCourseId(
								userInfoEntity.getUid(), courseId);
						adapter2.setStatus(map);

						final String finalCourseId = courseId;
						new Thread(new Runnable()
						{

							@Override
							public void run()
							{
								boolean isfinish = downloadInfoDB.isCourseFinish(
										userInfoEntity.getUid(), finalCourseId);
								if (isfinish)
								{
									handler.sendEmptyMessage(ALL_FINISH);
								}
								else
								{
									boolean isPause = downloadInfoDB.isCoursePause(
											userInfoEntity.getUid(), finalCourseId);
									if (isPause)
									{
										handler.sendEmptyMessage(BTN_ALL_START);
									}
									else
									{
										handler.sendEmptyMessage(BTN_ALL_PAUSE);
									}
								}
							}
						}).start();

					}
				}
				else if ("1".equals(outlineType))
				{
					if ((listViewScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
							&& (!adapter1.isEmpty()))
					{
						String courseId;
						try
						{
							// The course id comes from the first leaf of the first sub-group of
							// the first group.
							courseId = subject1s.get(0).getItems()
									.get(0).getItems().get(0).getCourseid();
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
							return;
						}

						try
						{
							Map<String, DownloadInfo> map = getInfoByCourseId(
									userInfoEntity.getUid(), courseId);
							AppUtil.dismissProgressDialog();
							adapter1.setStatus(map);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						final String finalCourseId = courseId;
						new Thread(new Runnable()
						{

							@Override
							public void run()
							{
								boolean isfinish = downloadInfoDB.isCourseFinish(
										userInfoEntity.getUid(), finalCourseId);
								if (isfinish)
								{
									handler.sendEmptyMessage(ALL_FINISH);
								}
								else {
									boolean isPause = downloadInfoDB.isCoursePause(
											userInfoEntity.getUid(), finalCourseId);
									if (isPause)
									{
										handler.sendEmptyMessage(BTN_ALL_START);
									}
									else {
										handler.sendEmptyMessage(BTN_ALL_PAUSE);
									}
								}
							}
						}).start();

					}
				}
				else if (parent.getType() == 1)
				{
					adapter.notifyDataSetChanged();
				}

				// errorCode defaults to -1, which matches none of the three codes and shows no
				// toast; the others map to network, process-failure and invalid-request messages.
				int errorCode = intent.getIntExtra("errorCode", -1);
				if (errorCode == ErrorCode.NETWORK_ERROR.Value())
				{
					VdsAgent.showToast(Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT));
				}
				else
					if (errorCode == ErrorCode.PROCESS_FAIL.Value())
					{
						VdsAgent.showToast(Toast.makeText(context, "缓存失败，请重试", Toast.LENGTH_SHORT));
					}
					else
						if (errorCode == ErrorCode.INVALID_REQUEST.Value())
						{
							VdsAgent.showToast(Toast.makeText(context, "缓存失败，请检查帐户信息", Toast.LENGTH_SHORT));
						}
			}
		}
	}

	private class DownloadedReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A finished download reloads everything; initData also leaves edit mode, so a
			// selection in progress is lost.
			initData(false);
		}

	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		// Shared click handler for the delete button, the select-all toggle and btn_modify.
		switch (v.getId())
		{
			case R.id.btn_delete:
				deleteMore();
				break;
			case R.id.btn_operationAll:
				onOprationAllClick();
				break;
			case R.id.btn_modify:
				// btn_modify enters edit mode directly: unlike setEdit, it leaves the bottom bar
				// and the delete label as they are.
				ll_download_delete_layout.setVisibility(View.VISIBLE);
				isModifyModel = true;
				// 课件列表第4层改变
				if ("3".equals(outlineType))
				{
					if (adapter != null)
					{
						adapter.setModifyModel(isModifyModel);
						adapter.notifyDataSetChanged();
					}
				}
				else
					if ("2".equals(outlineType))
					{
						// 课件列表第3层改变
						if (adapter2 != null)
						{
							adapter2.setModifyModel(isModifyModel);
							adapter2.notifyDataSetChanged();
						}
					}
					else
						if ("1".equals(outlineType))
						{

							// 课件列表第1层改变
							if (adapter1 != null)
							{
								adapter1.setModifyModel(isModifyModel);
								adapter1.notifyDataSetChanged();
							}
						}
				break;

			default:
				break;
		}

	}

	/* 底部按钮(暂停和全部开始)被点击 */
	private void bottomBtnClick()
	{
		// The label decides the action: "全部开始" starts, any other text pauses. A progress dialog is
		// shown, and a worker posts the message after a 100 ms sleep, so the work itself runs on
		// the handler's thread.
		if (tv_bottom_startall.getText().toString().equals("全部开始"))
		{
			AppUtil.showProgressDialog(getActivity());
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					handler.sendEmptyMessage(DOWNLOAD_START);
				}
			}).start();

		}
		else
		{
			AppUtil.showProgressDialog(getActivity());
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					handler.sendEmptyMessage(DOWNLOAD_PAUSE);
				}
			}).start();
		}

	}

	/**
	 * Sends "allStart" with download=1 to CourseDownloadService; pause and pauseBeforeDelete send
	 * it before stopping the course in the database.
	 */
	private void stopDownloadService()
	{

		Intent intent = new Intent(getActivity(), CourseDownloadService.class);
		intent.putExtra("todo", "allStart");
		intent.putExtra("download", 1);
		getActivity().startService(intent);
	}

	/**
	 * Sends "addFileDownload" to CourseDownloadService, the same request used after single-row
	 * restarts.
	 */
	private void startDownloadService()
	{

		Intent intent = new Intent(getActivity(), CourseDownloadService.class);
		intent.putExtra("todo", "addFileDownload");
		getActivity().startService(intent);
	}

	/**
	 * Static helper: a dialog that is already showing is dismissed and replaced. The new one
	 * cannot be closed by touching outside and is dismissed after time milliseconds.
	 */
	public static void showProgressDialogAutoDissmiss(Context ctx, final int time)
	{
		View v = LayoutInflater.from(ctx).inflate(R.layout.loading_layout,
				null);// 得到加载view
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new Dialog(ctx, R.style.customDialog);// 创建自定义样式dialog
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(v);// 设置布局
		VdsAgent.showDialog(progressDialog);
		// The timer holds the dialog it created, not the static field, so a newer dialog shown
		// meanwhile is not closed by this older timer.
		final Dialog shownDialog = progressDialog;
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(time);
					shownDialog.dismiss();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * builds the fragment; every worker thread here changes views only through it.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Parent type 1: an empty result shows the no-download view and hides the edit
				// button instead of finishing.
				case 110:
					AppUtil.dismissProgressDialog();
					// This case sets isFirstUiFinish once the list is bound.
					if (list == null || list.isEmpty())
					{
						lv_list.setVisibility(View.GONE);
						elv_list.setVisibility(View.GONE);
						activity.showOrHideEditBtn(false);
						ll_no_download.setVisibility(View.VISIBLE);
						ll_download_delete_layout.setVisibility(View.GONE);
					}
					else
					{
						lv_list.setVisibility(View.VISIBLE);
						elv_list.setVisibility(View.GONE);
						ll_no_download.setVisibility(View.GONE);

						if (ll_download_delete_layout.getVisibility() == View.GONE)
						{
						}
						checkDownloadStatus3(list);
						// The status map is built from the first row's course, so all rows must
						// belong to that course.
						infoMap = getInfoByCourseId(
								userInfoEntity.getUid(), list.get(0).getCourseid());
						adapter.setList(list, infoMap);
						lv_list.setAdapter(adapter);
						AppUtil.dismissProgressDialog();
						isFirstUiFinish = true; // 标志第一次ui加载完成
					}
					return;

				// End of every delete path: edit mode is left, the selection count and toggle are
				// reset, and initData1 reloads.
				case 1111:
					((DownloadRommActivity) getActivity())
							.setEditBtn("编辑", false);

					isModifyModel = false;
					chooseNum = 0;
					ll_download_delete_layout.setVisibility(View.GONE);
					btn_operationAll.setText(CHOOSE_ALL);
					initData1();
					return;
				// Flat lessons: an empty list finishes the activity, for example after deleting
				// the last lesson.
				case 111:
					if ((list == null || list.isEmpty()))
					{
						getActivity().finish();

					}
					else
					{
						if (!positionCCId.equals(""))
						{
							for (DownloadUiInfo info : list)
							{
								if (positionCCId.equals(info.getCcid()))
								{
									info.setPlaying(true);
								}
								else {
									info.setPlaying(false);
								}
							}
						}

						lv_list.setVisibility(View.VISIBLE);
						elv_list.setVisibility(View.GONE);
						ll_no_download.setVisibility(View.GONE);

						if (ll_download_delete_layout.getVisibility() == View.GONE)
						{
						}
						checkDownloadStatus3(list);
						infoMap = getInfoByCourseId(
								userInfoEntity.getUid(), list.get(0).getCourseid());
						// setList runs before setAdapter, and the adapter gets the current edit
						// flag.
						adapter.setList(list, infoMap);
						adapter.setModifyModel(isModifyModel);
						lv_list.setAdapter(adapter);
						AppUtil.dismissProgressDialog();
						isFirstUiFinish = true; // 标志第一次ui加载完成
					}
					return;
				// Two-level data: here the adapter is attached before setList supplies rows and
				// statuses.
				case 222:
					// 二级缓存列表
					if ((subject2s == null || subject2s.isEmpty()))
					{
						getActivity().finish();

					}
					else
					{
						if (!positionCCId.equals(""))
						{
							for (DownloadUiInfo2List twoList : subject2s)
							{
								for (DownloadUiInfo item : twoList.getItems())
								{
									if (positionCCId.equals(item.getCcid()))
									{
										item.setPlaying(true);
									}
									else {
										item.setPlaying(false);
									}
								}
							}
						}
						elv_list.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
						ll_no_download.setVisibility(View.GONE);

						if (ll_download_delete_layout.getVisibility() == View.GONE)
						{
						}
						infoMap = getInfoByCourseId(
								userInfoEntity.getUid(), subject2s.get(0)
										.getItems().get(0).getCourseid());
						elv_list.setAdapter(adapter2);
						adapter2.setList(subject2s, infoMap);
						adapter2.setModifyModel(isModifyModel);
						AppUtil.dismissProgressDialog();
						isFirstUiFinish = true; // 标志第一次ui加载完成

						// Every group is expanded, since group taps are consumed and cannot expand
						// them.
						for (int i = 0; i < adapter2.getGroupCount(); i++)
						{
							elv_list.expandGroup(i);
						}
					}
					return;
				// Three-level initial load; the playing flags were already set by the worker. A
				// missing divider resource is caught, but isFirstUiFinish is still set.
				case 333:
					LogUtils.simon("删除回来");
					if ((subject1s == null || subject1s.isEmpty()))
					{
						getActivity().finish();
					}
					else
					{
						elv_list.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
						ll_no_download.setVisibility(View.GONE);

						if (ll_download_delete_layout.getVisibility() == View.GONE)
						{
						}
						try
						{
							elv_list.setChildDivider(elv_list.getResources().getDrawable(
									R.drawable.divide_color)); // 设置子条目分割线
							elv_list.setAdapter(adapter1);
							infoMap = getInfoByCourseId(userInfoEntity.getUid(),
									subject1s.get(0).getItems().get(0).getItems().get(0).getCourseid());
							adapter1.setList(subject1s, infoMap);
						}
						catch (Resources.NotFoundException e)
						{
							e.printStackTrace();
						}
						AppUtil.dismissProgressDialog();
						isFirstUiFinish = true; // 标志第一次ui加载完成
						for (int i = 0; i < adapter1.getGroupCount(); i++)
						{
							elv_list.expandGroup(i);
						}
					}
					return;
				// Three-level reload after deletion: playing flags are applied again, the edit
				// button is shown and set to "编辑", and adapter1 is forced out of edit mode.
				case DELETE_BACK:
					LogUtils.simon("删除回来");
					AppUtil.dismissLoginAndRegesterDialog();

					if ((subject1s == null || subject1s.isEmpty()))
					{
						LogUtils.simon("删除回来");
						getActivity().finish();
					}
					else
					{
						if (!positionCCId.equals(""))
						{
							for (DownloadUiInfo3List threeList : subject1s)
							{
								for (DownloadUiInfo2List twoList : threeList
										.getItems())
								{
									for (DownloadUiInfo item : twoList
											.getItems())
									{
										if (positionCCId.equals(item.getCcid()))
										{
											item.setPlaying(true);
										}
										else {
											item.setPlaying(false);

										}
									}
								}
							}
						}
						elv_list.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
						ll_no_download.setVisibility(View.GONE);
						activity.setEditBtn("编辑", false);
						activity.showOrHideEditBtn(true);

						if (ll_download_delete_layout.getVisibility() == View.GONE)
						{
						}
						try
						{
							elv_list.setChildDivider(elv_list.getResources().getDrawable(R.drawable.divide_color)); // 设置子条目分割线
							elv_list.setAdapter(adapter1);
							infoMap = getInfoByCourseId(
									userInfoEntity.getUid(), subject1s
											.get(0)
											.getItems()
											.get(0)
											.getItems()
											.get(0)
											.getCourseid());
							adapter1.setList(subject1s, infoMap);
							adapter1.setModifyModel(false);
						}
						catch (Resources.NotFoundException e)
						{
							e.printStackTrace();
						}
						AppUtil.dismissProgressDialog();

						for (int i = 0; i < adapter1.getGroupCount(); i++)
						{
							elv_list.expandGroup(i);
						}
					}
					return;
				case DELETE_ALL:
					handerDeleteAll();
					return;
				// Bar messages are ignored in edit mode, so a late status check cannot reveal the
				// bar over the delete layout. BTN_ALL_FINISH hides it regardless.
				case BTN_ALL_PAUSE:
					if (!isModifyModel)
					{
						ll_bottom_btn.setVisibility(View.VISIBLE);
						tv_bottom_startall.setText("全部暂停");
					}
					return;
				case BTN_ALL_START:
					if (!isModifyModel)
					{
						ll_bottom_btn.setVisibility(View.VISIBLE);
						tv_bottom_startall.setText("全部开始");
					}
					return;
				case BTN_ALL_FINISH:
					ll_bottom_btn.setVisibility(View.GONE);
					return;
				// ALL_FINISH is the only case that falls out of the switch.
				case ALL_FINISH:
					break;
				default:
					return;

				case 5555:
					bottomBtnClick();
					return;
				// start and pause run here on the handler's thread after the bottom-bar delay.
				case DOWNLOAD_START:
					start();
					return;
				case DOWNLOAD_PAUSE:
					pause();
					return;


			}
			// Only ALL_FINISH reaches this line, since it breaks instead of returning. It hides
			// the start/pause text.
			tv_bottom_startall.setVisibility(View.GONE);
		}

	};

	/**
	 * Whole-course delete: a worker pauses the course, collects file folders, starts
	 * DeleteFileService, clears both tables for the parent's course and posts 1111.
	 */
	private void handerDeleteAll()
	{
		AppUtil.showProgressDialog(getActivity());
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Downloads for the course are stopped before their files and records are removed.
				pauseBeforeDelete();
				String courseId = parent.getCourseid();

				// 获取所有文件的路径，删除所有文件
				List<DownloadInfo> Infos = downloadInfoDB.getAllDownloadInfoByCourseId(userInfoEntity.getUid(),
						courseId);
				ArrayList<String> dirList = new ArrayList<String>();
				for (DownloadInfo info : Infos)
				{
					if (info != null)
					{
						// Each record adds two folder names: the video id, and the course id
						// followed by it. Course "7" with video "abc" adds "abc" and "7abc".
						String ccId = info.getVideoId();
						String VIDEOID = info.getCourseId() + info.getVideoId();
						dirList.add(ccId);
						dirList.add(VIDEOID);
					}
				}
				// 删除所有文件
				Intent intent = new Intent(getActivity(), DeleteFileService.class);
				// Files are handed to the service before the database rows go, so the list is
				// complete when it is read.
				intent.putStringArrayListExtra("dirList", dirList);
				getActivity().startService(intent);

				// 删除数据库
				downloadInfoDB.deleteAllByCourseId(userInfoEntity.getUid(), courseId);
				// 删除dl_download_ui_info中的内容
				downloadUiInfoDB.deleteAllByCourseId(userInfoEntity.getUid(), courseId);
				// 1111 leaves edit mode and reloads; an emptied list then finishes the activity.
				handler.sendEmptyMessage(1111);
			}
		}.start();

	}

	/**
	 * Resumes every row of the first non-empty collection, checked in the order list, subject2s,
	 * subject1s, rather than by outlineType.
	 */
	private void start()
	{
		isPause = false;
		if (!list.isEmpty() && userInfoEntity != null)
		{
			List<DownloadUiInfo> startList = new ArrayList<DownloadUiInfo>();
			for (DownloadUiInfo info : list)
			{
				if (info != null)
				{
					startList.add(info);
				}
			}

			// 第四层
			downloadInfoDB.startDownloadAllByCourseId(userInfoEntity.getUid(),
					startList);

			// After marking the rows started in the database, the service gets "addFileDownload".
			Intent intent = new Intent(getActivity(), CourseDownloadService.class);
			intent.putExtra("todo", "addFileDownload");
			getActivity().startService(intent);

			// The label flips between the two texts: "全部开始" becomes "全部暂停" and back.
			if (tv_bottom_startall.getText().toString().equals("全部暂停"))
			{
				tv_bottom_startall.setText("全部开始");
			}
			else
			{
				tv_bottom_startall.setText("全部暂停");
			}

		}
		else if (!subject2s.isEmpty() && userInfoEntity != null)
		{

			List<DownloadUiInfo> startList = new ArrayList<DownloadUiInfo>();
			for (DownloadUiInfo2List subject2 : subject2s)
			{
				for (DownloadUiInfo item : subject2.getItems())
				{
					if (item != null && userInfoEntity != null)
					{
						startList.add(item);
					}
				}
			}
			downloadInfoDB.startDownloadAllByCourseId(userInfoEntity.getUid(),
					startList);

			Intent intent = new Intent(getActivity(), CourseDownloadService.class);
			intent.putExtra("todo", "addFileDownload");

			getActivity().startService(intent);
			if (tv_bottom_startall.getText().toString().equals("全部暂停"))
			{
				tv_bottom_startall.setText("全部开始");
			}
			else
			{
				tv_bottom_startall.setText("全部暂停");
			}
			// Only this branch dismisses the progress dialog; the others rely on the downloading
			// broadcast, whose receiver dismisses it.
			AppUtil.dismissProgressDialog();
		}
		else if (!subject1s.isEmpty() && userInfoEntity != null)
		{
			List<DownloadUiInfo> startList = new ArrayList<DownloadUiInfo>();
			for (DownloadUiInfo3List subject1 : subject1s)
			{
				for (DownloadUiInfo2List item1 : subject1.getItems())
				{
					for (DownloadUiInfo item2 : item1.getItems())
					{
						if (item2 != null && userInfoEntity != null)
						{
							startList.add(item2);
						}
					}
				}
			}
			downloadInfoDB.startDownloadAllByCourseId(userInfoEntity.getUid(),
					startList);
			Intent intent = new Intent(getActivity(), CourseDownloadService.class);
			intent.putExtra("todo", "addFileDownload");
			getActivity().startService(intent);
			if (tv_bottom_startall.getText().toString().equals("全部暂停"))
			{
				tv_bottom_startall.setText("全部开始");
			}
			else
			{
				tv_bottom_startall.setText("全部暂停");
			}
		}
		// Sent whether or not a branch ran, so when one did the service receives "addFileDownload"
		// twice.
		startDownloadService();
	}

	private boolean isPause = false;

	/**
	 * Used only by handerDeleteAll, on its worker: it stops the service and the course in the
	 * database but changes no labels.
	 */
	private void pauseBeforeDelete()
	{
		stopDownloadService();
		if (!list.isEmpty() && userInfoEntity != null)
		{
			isPause = true;
			// The course id comes from the first row of the first non-empty collection, as in
			// start.
			downloadInfoDB.stopByCourseId(userInfoEntity.getUid(), list.get(0)
					.getCourseid());

		}
		else if (!subject2s.isEmpty() && userInfoEntity != null)
		{
			String courseId = subject2s.get(0).getItems().get(0).getCourseid();
			downloadInfoDB.stopByCourseId(userInfoEntity.getUid(), courseId);

		}

		else if (!subject1s.isEmpty() && userInfoEntity != null)
		{
			String courseId = subject1s.get(0).getItems().get(0).getItems()
					.get(0).getCourseid();
			downloadInfoDB.stopByCourseId(userInfoEntity.getUid(), courseId);
		}

		AppUtil.dismissProgressDialog();
	}

	/**
	 * Pauses every download of the current course: the service is stopped, the course is stopped
	 * in the database, the new statuses go to the adapter, and the label flips.
	 */
	private void pause()
	{

		stopDownloadService();
		if (!list.isEmpty() && userInfoEntity != null)
		{
			isPause = true;
			downloadInfoDB.stopByCourseId(userInfoEntity.getUid(), list.get(0)
					.getCourseid());
			adapter.setStatus(getInfoByCourseId(userInfoEntity.getUid(),
					list.get(0).getCourseid()));
			if (tv_bottom_startall.getText().toString().equals("全部暂停"))
			{
				tv_bottom_startall.setText("全部开始");
			}
			else
			{
				tv_bottom_startall.setText("全部暂停");
			}
		}
		else if (!subject2s.isEmpty() && userInfoEntity != null)
		{
			String courseId = subject2s.get(0).getItems().get(0).getCourseid();
			downloadInfoDB.stopByCourseId(userInfoEntity.getUid(), courseId);
			adapter2.setStatus(getInfoByCourseId(userInfoEntity.getUid(), courseId));
			if (tv_bottom_startall.getText().toString().equals("全部暂停"))
			{
				tv_bottom_startall.setText("全部开始");
			}
			else
			{
				tv_bottom_startall.setText("全部暂停");
			}
		}

		else if (!subject1s.isEmpty() && userInfoEntity != null)
		{
			String courseId = subject1s.get(0).getItems().get(0).getItems()
					.get(0).getCourseid();
			downloadInfoDB.stopByCourseId(userInfoEntity.getUid(), courseId);
			adapter1.setStatus(getInfoByCourseId(userInfoEntity.getUid(), courseId));
			if (tv_bottom_startall.getText().toString().equals("全部暂停"))
			{
				tv_bottom_startall.setText("全部开始");
			}
			else
			{
				tv_bottom_startall.setText("全部暂停");
			}
		}
		// After the stop, "addFileDownload" is sent to the service and the dialog from
		// bottomBtnClick is closed.
		startDownloadService();
		AppUtil.dismissProgressDialog();

	}

	/**
	 * Builds a cwId to DownloadInfo map of every download record of the course. A null result
	 * gives an empty map, and with duplicate cwIds the later record wins, as in HashMap.put.
	 */
	private Map<String, DownloadInfo> getInfoByCourseId(String uid,
			String courseId)
	{

		List<DownloadInfo> infoList = downloadInfoDB.getAllDownloadInfoByCourseId(uid,
				courseId);
		Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
		if (infoList != null)
		{
			for (DownloadInfo item : infoList)
			{
				map.put(item.getCwId(), item);
			}
		}
		return map;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

		LogUtils.simon("滑动状态===" + scrollState);
		// Only the state is stored; the downloading receiver reads it before refreshing.
		listViewScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}

	/** 改变当前正在播放的ccid */
	public void changePlayPosition(String ccid)
	{
		// Called with the ccid now playing. It is stored for later reloads, and only matching rows
		// in the current outline's data are flagged. outlineType must be non-null here, since
		// equals is called on it.
		positionCCId = ccid;
		if (outlineType.equals("3"))
		{
			for (DownloadUiInfo info : list)
			{
				if (ccid.equals(info.getCcid()))
				{
					info.setPlaying(true);
				}
				else {
					info.setPlaying(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
		else if (outlineType.equals("2"))
		{
			for (DownloadUiInfo2List twoList : subject2s)
			{
				for (DownloadUiInfo item : twoList.getItems())
				{
					if (ccid.equals(item.getCcid()))
					{
						item.setPlaying(true);
					}
					else {
						item.setPlaying(false);
					}
				}
			}
			adapter2.notifyDataSetChanged();
		}
		else if (outlineType.equals("1"))
		{
			for (DownloadUiInfo3List threeList : subject1s)
			{
				for (DownloadUiInfo2List twoList : threeList.getItems())
				{
					for (DownloadUiInfo item : twoList.getItems())
					{
						if (ccid.equals(item.getCcid()))
						{
							item.setPlaying(true);
						}
						else {
							item.setPlaying(false);
						}
					}
				}
			}
			adapter1.notifyDataSetChanged();
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Both lifecycle hooks call super first, then report to VdsAgent.
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// The visibility hint is passed to VdsAgent after the Fragment's own handling.
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}

/*
 * Shows the downloaded lessons stored for one parent item passed in the host activity's intent,
 * and lets the user play them or delete several at once. initData chooses one of three list shapes
 * from the parent's type and outline type: a three-level grouped list (adapter1), a two-level
 * grouped list (adapter2) or a flat list (adapter). It loads that list from the two download
 * databases on a background thread, then posts a code to handler. The handler swaps which list,
 * empty view and edit button are visible and reports the lesson count to DownloadRommActivity.
 * Outside edit mode a tap stores a play list on MyApplication and starts HantaneRommActivityN; in
 * edit mode it toggles selection flags held by the adapters, keeping chooseNum and the select-all
 * label in step. Batch deletion runs off the main thread and ends with code 1111, which leaves
 * edit mode and reloads; each broadcast on the registered action also reloads.
 */
package com.torrelor.mobile.download.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.download.activity.DownloadRommActivity;
import com.torrelor.mobile.download.adapter.DownloadCourseDetail1Adapter;
import com.torrelor.mobile.download.adapter.DownloadCourseDetail2Adapter;
import com.torrelor.mobile.download.adapter.DownloadLessonAdapter;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo2List;
import com.torrelor.mobile.download.bean.DownloadUiInfo3List;
import com.torrelor.mobile.download.bean.SelectedInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.vipchoose.adapter.ModuleDetailAdapter;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class DownloadedListFragment extends Fragment implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, DownloadCourseDetail1Adapter.OnChildSonClickListener, View.OnClickListener{
	/**
	 * The select-all button's label doubles as its state: onOprationAllClick reads the label back
	 * and compares it with these two constants to decide whether to select or clear every item.
	 */
	private static final String UNCHOOSE_ALL = "取消全选";
	private static final String CHOOSE_ALL = "全选";
	@ViewInject(R.id.elv_list)
	private ExpandableListView elv_list;//任务全清单列表
	@ViewInject(R.id.lv_list)
	private ListView lv_list;//技能包课程详情列表
	@ViewInject(R.id.btn_modify)
    private Button btn_modify;//编辑
	@ViewInject(R.id.btn_operationAll)
    private Button btn_operationAll;//全选
	@ViewInject(R.id.btn_cancel)
    private Button btn_cancel;//取消
	@ViewInject(R.id.ll_download_delete_layout)
    private LinearLayout ll_download_delete_layout;//下载删除布局
	@ViewInject(R.id.btn_delete)
    private Button btn_delete;//删除
	/**
	 * Read from the host intent under "parent". Its type and outline type decide the list shape
	 * and loader in initData, and its id scopes every database query.
	 */
	private DownloadUiInfo parent;
	/**
	 * Replaced wholesale by the loader thread for outline type 2, then read on the main thread
	 * once message 222 arrives.
	 */
	private List<DownloadUiInfo2List> subject2s;//任务清单列表
	/**
	 * Backs both flat-list cases (outline type 3 and parent type 1). It is replaced by a loader
	 * thread and shown on message 111 or 110.
	 */
	private List<DownloadUiInfo> list;//技能包课程
	private List<ModuleDetail> moduleCourseList;//素养提升课模块课程
	private DownloadCourseDetail1Adapter adapter1;//任务全清单列表adapter
	private DownloadCourseDetail2Adapter adapter2;//任务清单列表adapter
	private DownloadLessonAdapter adapter;//下载讲列表adapter
	private ModuleDetailAdapter moduleCourseadapter;//素养提升课模块课程adapter
	private String furtherplanId;
	private  String furtherSkillId;
	private UserInfoEntity userInfoEntity;
	private DownloadUiInfoDB downloadUiInfoDB;
	private DownloadInfoDB downloadInfoDB;
	/**
	 * Edit-mode flag: while true, taps toggle selection instead of playing. btn_modify sets it;
	 * btn_cancel and message 1111 clear it.
	 */
	private boolean isModifyModel;
	/**
	 * Three-level data: group, then subgroup, then lesson. It is indexed by the three positions
	 * that adapter1 passes to onChildSonClick.
	 */
	private List<DownloadUiInfo3List> subject1s;//任务全清单列表
	private DownloadedReceiver downloadedReceiver;
	private String courseId;//课程ID
	private String courseName;//课程名称
	/**
	 * Copied from parent only when the parent's type is 2. It stays null for type 1, which is why
	 * isFlatList also checks the parent type.
	 */
	private String outlineType;
	private MyApplication myApplication;
	@ViewInject(R.id.ll_no_download)
    private LinearLayout ll_no_download;
	@ViewInject(R.id.tv_lastCourse)
    private TextView tv_lastCourse;
	/**
	 * Number of currently selected items, recomputed after every toggle. deleteMore shows its
	 * confirmation only when this is above zero.
	 */
	private int chooseNum;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download_list, container, false);
		// Must follow inflate so the @ViewInject fields are bound before init touches the buttons
		// and lists.
		ViewUtils.inject(this, view);
		list = new ArrayList<DownloadUiInfo>();
		moduleCourseList = new ArrayList<>();
		subject1s = new ArrayList<>();
		subject2s = new ArrayList<>();
		myApplication = (MyApplication) getActivity().getApplication();
		downloadUiInfoDB = new DownloadUiInfoDB(getActivity());
		userInfoEntity = new UserDB(getActivity()).query();
		downloadInfoDB = new DownloadInfoDB(getActivity());
		downloadedReceiver = new DownloadedReceiver();
		// Registered on the host activity and removed again in onDestroy; each matching broadcast
		// triggers a reload without a progress dialog.
		getActivity().registerReceiver(downloadedReceiver, new IntentFilter("demo.service.downloaded"));
		init();
		return view;
	}

	private void init(){
		// These two extras are passed unchanged to the player by startPlay.
		furtherplanId = getActivity().getIntent().getStringExtra("furtherplan_id_");
		furtherSkillId = getActivity().getIntent().getStringExtra("further_skill_id");
		parent = (DownloadUiInfo) getActivity().getIntent().getSerializableExtra("parent");
		adapter1 = new DownloadCourseDetail1Adapter(getActivity(),this);
		adapter2 = new DownloadCourseDetail2Adapter(getActivity());
		adapter = new DownloadLessonAdapter(getActivity());
		moduleCourseadapter = new ModuleDetailAdapter(getActivity());
		// 分组不可折叠
		elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			@Instrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
				return true;
			}
		});
		lv_list.setOnItemClickListener(this);
		elv_list.setOnChildClickListener(this);
		btn_modify.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_operationAll.setText(CHOOSE_ALL);
		btn_operationAll.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		// Shows a progress dialog that the handler dismisses when the first load message arrives.
		initData(true);
	}
	public void setDownloadedNum(int num){
		// Skipped while detached. Otherwise the host is cast to DownloadRommActivity, so this
		// fragment assumes that host.
		if(getActivity() != null){
			DownloadRommActivity activity = (DownloadRommActivity) getActivity();
			activity.setDownloadedNum( num);
		}
		
	}
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Only lv_list reports here. Grouped lists arrive through onChildClick or adapter1's
		// onChildSonClick callback.
		switch (parent.getId()) {
		case R.id.lv_list:

			if (isModifyModel) {// 编辑模式
				boolean flag = true;
				// DownloadLessonAdapter keeps a static map from row position to checked flag; the
				// tapped row's flag is flipped in place.
				Boolean isChecked = DownloadLessonAdapter.getIsSelected().get(position);
				DownloadLessonAdapter.getIsSelected().put(position, !isChecked);
				adapter.notifyDataSetChanged();
				// Recount from zero over every row. For example, 5 rows with 3 checked gives
				// chooseNum 3 and leaves the label on select all; only when every row is checked
				// does the label switch to deselect all.
				chooseNum = 0;
				for (int i = 0; i < adapter.getCount(); i++) {
					Boolean temp = DownloadLessonAdapter.getIsSelected().get(i);
					if (!temp) {
						flag = false;
					} else {
						chooseNum = chooseNum + 1;
					}
				}
				if (flag) {
					btn_operationAll.setText(UNCHOOSE_ALL);
				} else {
					btn_operationAll.setText(CHOOSE_ALL);
				}
			} else {// 非编辑模式
				// Outline type 3 plays through startPlay using the parent's course. A type 1
				// parent instead uses startModulePlay with each item's own course, after saving
				// its ccid and the parent name in shared preferences.
				if ("3".equals(outlineType)) {
					if (list != null) {
						DownloadUiInfo downloadUiInfo = list.get(position);
						// The whole flat list, converted to Lesson objects, and the tapped index
						// are stored on MyApplication before the player starts.
						myApplication.setPlayList(transferList(list));
						myApplication.setPlayPosition(position);
						startPlay(downloadUiInfo);
					}
				} else {
					if (this.parent.getType() == 1) {
						if (list != null) {
							DownloadUiInfo downloadUiInfo = list.get(position);
							myApplication.setPlayList(transferList(list));
							myApplication.setPlayPosition(position);
							SharedPrefHelper.getInstance().setModuleCoursePlayCCid(downloadUiInfo.getCcid());
							SharedPrefHelper.getInstance().setModuleShowCourseName(this.parent.getName());
							startModulePlay(downloadUiInfo);
						}
					}
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Combines the plan and skill ids from the host intent, the course id and name from parent,
	 * and the lesson's ccid, ids and name, and marks the playback as local.
	 */
	private void startPlay(DownloadUiInfo downloadUiInfo) {
		if (downloadUiInfo != null) {
			Intent intent = new Intent(getActivity(),
					HantaneRommActivityN.class);
			intent.putExtra(
					"furtherplan_id_",
					furtherplanId);
			intent.putExtra(
					"further_skill_id",
					furtherSkillId);
			intent.putExtra("ccid", downloadUiInfo.getCcid());
			intent.putExtra("course_id", parent.getCourseid());
			intent.putExtra("course_name", parent.getName());
			intent.putExtra("cw_id", downloadUiInfo.getId());
			intent.putExtra("real_cw_id", downloadUiInfo.getRealCwid());
			intent.putExtra("cw_name", downloadUiInfo.getName());
			intent.putExtra("isLocalPlay", true);
			startActivity(intent);
		}
	}
	/**
	 * True for outline type 3 or a type 1 parent. Both use lv_list with DownloadLessonAdapter, so
	 * every edit, select and delete branch tests this first, before outline types 2 and 1.
	 */
	private boolean isFlatList() {
		return "3".equals(outlineType) || (parent != null && parent.getType() == 1);
	}
	/**
	 * Unlike startPlay, this takes the course id and name from the item itself and sends no plan
	 * or skill id.
	 */
	private void startModulePlay(DownloadUiInfo downloadUiInfo) {
		if (downloadUiInfo != null) {
			Intent intent = new Intent(getActivity(),
					HantaneRommActivityN.class);
			intent.putExtra("ccid", downloadUiInfo.getCcid());
			intent.putExtra("course_id", downloadUiInfo.getCourseid());
			intent.putExtra("course_name", downloadUiInfo.getName());
			intent.putExtra("cw_id", downloadUiInfo.getId());
			intent.putExtra("real_cw_id", downloadUiInfo.getRealCwid());
			intent.putExtra("cw_name", downloadUiInfo.getName());
			intent.putExtra("isLocalPlay", true);
			startActivity(intent);
		}
	}
	@Override
	@Instrumented
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
		// Only the two-level list reaches here. adapter1 receives this fragment as its
		// OnChildSonClickListener, so three-level taps arrive in onChildSonClick.
		if ("2".equals(outlineType)) {
			if (isModifyModel) {
				// 编辑模式
				DownloadUiInfo downloadUiInfo = subject2s.get(groupPosition).getItems().get(childPosition);
				// adapter2's map is keyed by item id, and its SelectedInfo values also hold the
				// item's group and child positions, which deleteMore uses later.
				HashMap<String, SelectedInfo> map = adapter2.getIsSelected();
				SelectedInfo selectedInfo = map.get(downloadUiInfo.getId());
				Boolean isChecked = selectedInfo.isSelected();
				selectedInfo.setSelected(!isChecked);
				map.put(downloadUiInfo.getId(), selectedInfo);
				adapter2.notifyDataSetChanged();
				boolean flag = true;
				chooseNum = 0;
				// Counts across every entry in the map, not just visible rows, so chooseNum covers
				// all groups.
				for(String key : map.keySet()){
					Boolean selected = map.get(key).isSelected();
					if (!selected) {
						flag = false;
					} else {
						chooseNum = chooseNum + 1;
					}
				}
				if (flag) {
					btn_operationAll.setText(UNCHOOSE_ALL);
				} else {
					btn_operationAll.setText(CHOOSE_ALL);
				}
			} else {
				// 非编辑模式
				if (subject2s != null) {
					DownloadUiInfo downloadUiInfo = subject2s.get(groupPosition).getItems().get(childPosition);
					// The play list is only the tapped child's group, so childPosition is the
					// right index into it.
					myApplication.setPlayList(transferList(subject2s.get(groupPosition).getItems()));
					myApplication.setPlayPosition(childPosition);
					startPlay(downloadUiInfo);
				}
			}
		}
		// Returning false leaves the click unconsumed by this listener.
		return false;
	}

	@Override
	public void onChildSonClick(View v, int firstPosition, int secondPosition,
			int thirdPosition) {
		if (subject1s != null) {
			LogUtils.d(firstPosition+","+secondPosition+","+thirdPosition);
			
			// Three nested lookups: the group, then its subgroup, then the lesson.
			DownloadUiInfo downloadUiInfo = subject1s.get(firstPosition).getItems()
					.get(secondPosition).getItems().get(thirdPosition);//获取item
			if (isModifyModel) {
				// 编辑模式
				HashMap<String, SelectedInfo> map = adapter1.getIsSelected();
				// Same toggle-and-recount scheme as onChildClick, but over adapter1's id-keyed
				// map.
				SelectedInfo selectedInfo = map.get(downloadUiInfo.getId());
				Boolean isChecked = selectedInfo.isSelected();
				selectedInfo.setSelected(!isChecked);
				map.put(downloadUiInfo.getId(), selectedInfo);
				adapter1.notifyDataSetChanged();
				boolean flag = true;
				chooseNum = 0;
				for(String key : map.keySet()){
					Boolean selected = map.get(key).isSelected();
					if (!selected) {
						flag = false;
					} else {
						chooseNum = chooseNum + 1;
					}
				}
				if (flag) {
					btn_operationAll.setText(UNCHOOSE_ALL);
				} else {
					btn_operationAll.setText(CHOOSE_ALL);
				}
			} else {
				// 非编辑模式
				List<DownloadUiInfo> downloadUiInfos = subject1s.get(firstPosition).getItems().get(secondPosition).getItems();
			    myApplication.setPlayList(transferList(downloadUiInfos));
			    myApplication.setPlayPosition(thirdPosition);
				startPlay(downloadUiInfo);
				LogUtils.d(downloadUiInfos.toString());
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloadedReceiver != null) {
			getActivity().unregisterReceiver(downloadedReceiver);
		}
	}

	/**
	 * Receives results from the worker threads; a no-argument Handler runs on the looper of the
	 * thread that created the fragment. Every message first dismisses the progress dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			AppUtil.dismissProgressDialog();
			// Sent after a batch delete. It leaves edit mode in whichever adapter matches the
			// current shape, then reloads with a dialog so the remaining items appear.
			if (msg.what == 1111) {
				chooseNum = 0;
				ll_download_delete_layout.setVisibility(View.GONE);
				btn_modify.setVisibility(View.VISIBLE);
				isModifyModel = false;
				if (isFlatList()) {
					if (adapter != null) {
						adapter.setModifyModel(isModifyModel);
						adapter.notifyDataSetChanged();
					}
				} else if ("2".equals(outlineType)) {
					if (adapter2 != null) {
						adapter2.setModifyModel(isModifyModel);
						adapter2.notifyDataSetChanged();
					}
				} else if ("1".equals(outlineType)) {
					if (adapter1 != null) {
						adapter1.setModifyModel(isModifyModel);
						adapter1.notifyDataSetChanged();
					}
				}
				initData(true);
			} else if (msg.what == 333) {//任务全清单
				if(subject1s != null && !subject1s.isEmpty()){
					elv_list.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);
					ll_no_download.setVisibility(View.GONE);
					// A reload during edit mode, such as one from the broadcast, keeps the delete
					// bar and leaves the edit button hidden.
					if (ll_download_delete_layout.getVisibility() == View.GONE) {
						btn_modify.setVisibility(View.VISIBLE);
					}
					adapter1.setDownloaded(true);
					elv_list.setChildDivider(elv_list.getResources().
							getDrawable(R.drawable.divide_color));
					elv_list.setAdapter(adapter1);
					// The nested list goes to StringUtil.getLessonSize, and the result is reported
					// to the host as the downloaded count.
					setDownloadedNum(StringUtil.getLessonSize(null,subject1s));
					// Expands every group, matching the group-click listener that prevents
					// collapsing.
					for (int i = 0; i < adapter1.getGroupCount(); i++) {
						elv_list.expandGroup(i);
					}
				}else{//没有下载的数据
					elv_list.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
					ll_no_download.setVisibility(View.VISIBLE);
					btn_modify.setVisibility(View.GONE);
					ll_download_delete_layout.setVisibility(View.GONE);
					setDownloadedNum(0);
				}
				
			} else if (msg.what == 222) {//任务清单
				if(subject2s != null && !subject2s.isEmpty()){
					elv_list.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);
					ll_no_download.setVisibility(View.GONE);
					if (ll_download_delete_layout.getVisibility() == View.GONE) {
						btn_modify.setVisibility(View.VISIBLE);
					}
					adapter2.setDownloaded(true);
					elv_list.setAdapter(adapter2);
					setDownloadedNum(StringUtil.getLessonSize(subject2s,null));
					for (int i = 0; i < adapter2.getGroupCount(); i++) {
						elv_list.expandGroup(i);
					}
				}else{//没有下载的数据
					elv_list.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
					ll_no_download.setVisibility(View.VISIBLE);
					btn_modify.setVisibility(View.GONE);
					ll_download_delete_layout.setVisibility(View.GONE);
					setDownloadedNum(0);
				}
			} else if (msg.what == 111) {//技能包课程详情
				if(list != null && !list.isEmpty()){
					lv_list.setVisibility(View.VISIBLE);
					elv_list.setVisibility(View.GONE);
					ll_no_download.setVisibility(View.GONE);
					if (ll_download_delete_layout.getVisibility() == View.GONE) {
						btn_modify.setVisibility(View.VISIBLE);
					}
					adapter.setList(list);
					lv_list.setAdapter(adapter);
					// For the flat list the count is simply its size.
					setDownloadedNum(list.size());
				}else{//没有下载的数据
					lv_list.setVisibility(View.GONE);
					elv_list.setVisibility(View.GONE);
					ll_no_download.setVisibility(View.VISIBLE);
					btn_modify.setVisibility(View.GONE);
					ll_download_delete_layout.setVisibility(View.GONE);
					setDownloadedNum(0);
				}
			} else if (msg.what == 110) {//素养提升课模块课程详情
				if(list != null && !list.isEmpty()){
					lv_list.setVisibility(View.VISIBLE);
					elv_list.setVisibility(View.GONE);
					ll_no_download.setVisibility(View.GONE);
					if (ll_download_delete_layout.getVisibility() == View.GONE) {
						btn_modify.setVisibility(View.VISIBLE);
					}
					adapter.setList(list);
					lv_list.setAdapter(adapter);
					setDownloadedNum(list.size());
				}else{//没有下载的数据
					lv_list.setVisibility(View.GONE);
					elv_list.setVisibility(View.GONE);
					ll_no_download.setVisibility(View.VISIBLE);
					btn_modify.setVisibility(View.GONE);
					ll_download_delete_layout.setVisibility(View.GONE);
					setDownloadedNum(0);
				}
			}
		}
	};
	/**
	 * Does nothing when the parent or the stored user is missing, and in that case shows no dialog
	 * either. isNeedDialog is false for broadcast reloads so they stay silent.
	 */
	public void initData(boolean isNeedDialog) {
		if (parent != null && userInfoEntity != null) {
			if(isNeedDialog){
				if(getActivity() != null){
					AppUtil.showProgressDialog(getActivity());
				}
			}
			// For type 2, the outline type picks the loader: "1" three-level, "2" two-level, "3"
			// flat. Each loader queries by user id and parent id, then passes the result through
			// the matching DownloadInfoDB method before posting its code.
			if (parent.getType() == 2) {//技能包
				outlineType = parent.getOutlineType();
				if ("1".equals(outlineType)) {
					// Visibility is set here on the main thread; the handler sets it again once
					// the data is known.
					elv_list.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);
					new Thread(){
						@Override
						public void run() {
							//从数据库拿到所有的获取已下载
							subject1s = downloadUiInfoDB.getLessonListBy1(
									userInfoEntity.getUid(), parent.getId());
							LogUtils.d("morgan","缓存完成===="+subject1s.size());
							subject1s = downloadInfoDB.getDownloadedList3(subject1s, userInfoEntity.getUid());
							handler.sendEmptyMessage(333);
						}
					}.start();
				}else if("2".equals(outlineType)){//任务清单
					elv_list.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);
					new Thread(){
						@Override
						public void run() {
							subject2s = downloadUiInfoDB.getLessonListBy2(
									userInfoEntity.getUid(), parent.getId());
							subject2s = downloadInfoDB.getDownloadedList2(
									subject2s, userInfoEntity.getUid());
							handler.sendEmptyMessage(222);
						}
					}.start();
					
				}else if("3".equals(outlineType)){//技能包课程
					lv_list.setVisibility(View.VISIBLE);
					elv_list.setVisibility(View.GONE);
					new Thread(){
						@Override
						public void run() {
							list = downloadUiInfoDB.getLessonListBy3(
									userInfoEntity.getUid(), parent.getId(),parent.getCourseid());
							list = downloadInfoDB.getDownloadedList(list, userInfoEntity.getUid());
							handler.sendEmptyMessage(111);
						}
					}.start();
				}
			}else if(parent.getType() == 1){//素养提升课
				// A type 1 parent always loads the flat list and posts 110; outlineType is not
				// read on this path.
				new Thread(){
					@Override
					public void run() {
						list = downloadUiInfoDB.getCourseListBy0(
								userInfoEntity.getUid(), parent.getId());
						list = downloadInfoDB.getDownloadedList0(list, userInfoEntity.getUid());
						handler.sendEmptyMessage(110);
					}
				}.start();
			}
		}
	}

	private class DownloadedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads without a progress dialog so background updates don't interrupt the user.
			initData(false);
		}

	}
	/**
	 * Copies id, name and ccid into new Lesson objects for the player's play list; a null or empty
	 * input gives an empty list.
	 */
	public List<Lesson> transferList(List<DownloadUiInfo> list){
		List<Lesson> playList = new ArrayList<Lesson>();
		if(list!=null && list.size()>0){
			for(DownloadUiInfo downloadUiInfo : list){
				Lesson lesson = new Lesson();
				lesson.setId(downloadUiInfo.getId());
				lesson.setName(downloadUiInfo.getName());
				lesson.setCc(downloadUiInfo.getCcid());
				playList.add(lesson);
			}
		}
		return playList;
	}
	/**
	 * Same conversion for ModuleDetail items.
	 */
	public List<Lesson> transferList2(List<ModuleDetail> list){
		List<Lesson> playList = new ArrayList<Lesson>();
		if(list!=null && list.size()>0){
			for(ModuleDetail moduleDetail : list){
				Lesson lesson = new Lesson();
				lesson.setId(moduleDetail.getId());
				lesson.setName(moduleDetail.getName());
				lesson.setCc(moduleDetail.getCcid());
				playList.add(lesson);
			}
		}
		return playList;
	}

	/**
	 * Deletes one lesson's records for the current user, then reloads; errors are logged and the
	 * list is left as is.
	 */
	private void delete(DownloadUiInfo downloadUiInfo) {
		if (downloadUiInfo != null && userInfoEntity != null) {
			try {
				downloadInfoDB.deletByCwId(userInfoEntity.getUid(),
						downloadUiInfo, getActivity());
				LogUtils.d("删除成功");
				initData(true);
			} catch (Exception e) {
				LogUtils.d("删除错误");
				LogUtils.exception(e);
			}
		}
	}
	/**
	 * Like delete but without reloading, so a batch can remove many items and reload once through
	 * message 1111. Each failure is logged and swallowed, so later items are still tried.
	 */
	private void delete2(DownloadUiInfo downloadUiInfo) {
		if (downloadUiInfo != null && userInfoEntity != null) {
			try {
				downloadInfoDB.deletByCwId(userInfoEntity.getUid(),
						downloadUiInfo, getActivity());
				LogUtils.d("删除成功");
			} catch (Exception e) {
				LogUtils.d("删除错误");
				LogUtils.exception(e);
			}
		}
	}
	/**
	 * 方法描述：删除选中的视频
	 */
	private void deleteMore() {
		try {
			// With nothing selected the user gets a toast instead of the confirmation dialog.
			if(chooseNum>0){
				AppUtil.showWarnDialog2Button(getActivity(), "确定要删除选中的内容吗？", new AppUtil.onWarnDialogListener() {
		
					@Override
					public void onYesClick() {
						AppUtil.showProgressDialog(getActivity());
						new Thread(){
							public void run() {
								DownloadUiInfo downloadUiInfo = null;
								// Flat-list keys are row positions into list. They stay valid
								// through the loop because delete2 does not reload until the whole
								// batch is done.
								if (isFlatList()) {
									if (list != null) {
										HashMap<Integer, Boolean> map = DownloadLessonAdapter.getIsSelected();
										for(Integer key : map.keySet()){
											boolean flag = map.get(key);
											if(flag){
												downloadUiInfo = list.get(key);
												delete2(downloadUiInfo);
											}
										}
									}
								} else if ("2".equals(outlineType)) {
									if (subject2s != null) {
										HashMap<String, SelectedInfo> map = adapter2.getIsSelected();
										for(String key : map.keySet()){
											SelectedInfo selectedInfo = map.get(key);
											if(selectedInfo.isSelected()){
												// Grouped items are found through the positions
												// stored in SelectedInfo, not through the map key.
												downloadUiInfo = subject2s.get(selectedInfo.getFirstPosition()).getItems().get(selectedInfo.getSecondPosition());
												delete2(downloadUiInfo);
											}
										}
									}
								} else if ("1".equals(outlineType)) {
									if (subject1s != null) {
										HashMap<String, SelectedInfo> map = adapter1.getIsSelected();
										for(String key : map.keySet()){
											SelectedInfo selectedInfo = map.get(key);
											if(selectedInfo.isSelected()){
												// Each level is bounds-checked, so stored positions
												// that no longer fit the current subject1s are
												// skipped rather than throwing.
												if (subject1s.size()>selectedInfo.getFirstPosition()) {
													List<DownloadUiInfo2List> list = subject1s.get(selectedInfo.getFirstPosition()).getItems();
													if(list.size()>selectedInfo.getSecondPosition()){
														List<DownloadUiInfo> list2 = list.get(selectedInfo.getSecondPosition()).getItems();
														if(list2.size()>selectedInfo.getThirdPosition()){
															downloadUiInfo = list2.get(selectedInfo.getThirdPosition());
															delete2(downloadUiInfo);
														}
													}
												}
											}
										}
									}
								} 
								// Sent after the loop whatever the outcome; the handler dismisses
								// the dialog, leaves edit mode and reloads.
								handler.sendEmptyMessage(1111);
							};
						}.start();
					}
				});
			}else{
				if(getActivity() != null){
					AppUtil.showToast(getActivity(), "请选择要删除的内容");
				}
			}
		} catch (Exception e) {
			LogUtils.exception(e);
			if(getActivity() != null){
				AppUtil.showToast(getActivity(), "删除失败");
			}
		}

	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Keeps a progress dialog from outliving the fragment's view.
		AppUtil.dismissProgressDialog();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_delete:
			deleteMore();
			break;
		case R.id.btn_operationAll:
			onOprationAllClick();
			break;
		case R.id.btn_cancel:
			// Leaves edit mode and hides the delete bar, and resets the label to select all so the
			// next press selects rather than clears.
			chooseNum = 0;
			ll_download_delete_layout.setVisibility(View.GONE);
			btn_modify.setVisibility(View.VISIBLE);
			isModifyModel = false;
			if (isFlatList()) {
				if (adapter != null) {
					adapter.setModifyModel(isModifyModel);
					adapter.notifyDataSetChanged();
				}
			} else if ("2".equals(outlineType)) {
				if (adapter2 != null) {
					adapter2.setModifyModel(isModifyModel);
					adapter2.notifyDataSetChanged();
				}
			} else if ("1".equals(outlineType)) {
				if (adapter1 != null) {
					adapter1.setModifyModel(isModifyModel);
					adapter1.notifyDataSetChanged();
				}
			}
			btn_operationAll.setText(CHOOSE_ALL);
			break;
		case R.id.btn_modify:
			// Enters edit mode: the delete bar replaces the edit button, and the adapter for the
			// current shape is told to switch into edit mode.
			btn_modify.setVisibility(View.GONE);
			ll_download_delete_layout.setVisibility(View.VISIBLE);
			isModifyModel = true;
			if (isFlatList()) {
				if (adapter != null) {
					adapter.setModifyModel(isModifyModel);
					adapter.notifyDataSetChanged();
				}
			} else if ("2".equals(outlineType)) {
				if (adapter2 != null) {
					adapter2.setModifyModel(isModifyModel);
					adapter2.notifyDataSetChanged();
				}
			} else if ("1".equals(outlineType)) {
				if (adapter1 != null) {
					adapter1.setModifyModel(isModifyModel);
					adapter1.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	private void onOprationAllClick() {
		// The button's current label decides the action.
		String operation = btn_operationAll.getText().toString();
		if (CHOOSE_ALL.equals(operation)) {
			btn_operationAll.setText(UNCHOOSE_ALL);
			//全部选中
			if (isFlatList()) {
				if (adapter != null) {
					// Writes true for positions 0 to count minus 1 in the static map, so chooseNum
					// equals the row count.
					for (int i = 0; i < adapter.getCount(); i++) {
						DownloadLessonAdapter.getIsSelected().put(i, true);
					}
					chooseNum = adapter.getCount();
					adapter.notifyDataSetChanged();
				}
			} else if ("2".equals(outlineType)) {
				HashMap<String, SelectedInfo> map = adapter2.getIsSelected();
				chooseNum = 0;
				// Flags every entry in adapter2's map. For example, a map of 4 entries gives
				// chooseNum 4, whether or not the groups are visible.
				for(String key:map.keySet()){
					SelectedInfo selectedInfo = map.get(key);
					selectedInfo.setSelected(true);
					chooseNum = chooseNum + 1;
				}
				adapter2.notifyDataSetChanged();
			} else if ("1".equals(outlineType)) {
				HashMap<String, SelectedInfo> map = adapter1.getIsSelected();
				chooseNum = 0;
				for(String key:map.keySet()){
					SelectedInfo selectedInfo = map.get(key);
					selectedInfo.setSelected(true);
					chooseNum = chooseNum + 1;
				}
				adapter1.notifyDataSetChanged();
			}
		} else if (UNCHOOSE_ALL.equals(operation)) {
			// Clears every flag in the structure for the current shape and resets chooseNum to
			// zero, so deleteMore will ask for a selection.
			btn_operationAll.setText(CHOOSE_ALL);
			if (isFlatList()) {
				if (adapter != null) {
					for (int i = 0; i < adapter.getCount(); i++) {
						DownloadLessonAdapter.getIsSelected().put(i, false);
					}
					chooseNum = 0;
					adapter.notifyDataSetChanged();
				}
			} else if ("2".equals(outlineType)) {
				HashMap<String, SelectedInfo> map = adapter2.getIsSelected();
				for(String key:map.keySet()){
					SelectedInfo selectedInfo = map.get(key);
					selectedInfo.setSelected(false);
				}
				chooseNum = 0;
				adapter2.notifyDataSetChanged();
			} else if ("1".equals(outlineType)) {
				HashMap<String, SelectedInfo> map = adapter1.getIsSelected();
				for(String key:map.keySet()){
					SelectedInfo selectedInfo = map.get(key);
					selectedInfo.setSelected(false);
				}
				chooseNum = 0;
				adapter1.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lifecycle and visibility changes are forwarded to VdsAgent after the superclass call.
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

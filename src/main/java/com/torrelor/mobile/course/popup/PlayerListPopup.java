/*
 * Shows a course's lesson outline in a full-screen popup built from one JSON reply. Outline types
 * "0" and "3" use a flat ListView, and "1" and "2" use an ExpandableListView. The constructor
 * reads data.doplay and the download type to decide autoPlay, which every adapter receives with
 * its list. While the expandable list scrolls, a floating header shows the current group or
 * chapter name and is pushed up as the next group arrives. setCwId marks one lesson selected,
 * clears the previous one and scrolls to it through getLessonByid, which searches the structure
 * for the current outline type.
 */
package com.torrelor.mobile.course.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.popup.PopupCourseDetail1Adapter;
import com.torrelor.mobile.course.adapter.popup.PopupCourseDetail2Adapter;
import com.torrelor.mobile.course.adapter.popup.PopupPlayListAdapter;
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
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.util.LayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PlayerListPopup extends PopupWindow{
	private ExpandableListView elv_list;
	private ListView lv_list;
	private FrameLayout fl_list;
	private List<Lesson> list;
	/** 系列课程的分组目录类型 */
	private List<Subject1> subject1s = new ArrayList<>();
	/**
	 * Both subject lists start empty so that onScroll's isEmpty tests hold for whichever outline
	 * type is not in use.
	 */
	private List<Subject2> subject2s = new ArrayList<>();
	private PopupPlayListAdapter adapter;
	private PopupCourseDetail1Adapter adapter1;
	private PopupCourseDetail2Adapter adapter2;
	private Context mContext;
	/**
	 * Id of the lesson currently marked selected. It stays null until the first
	 * handleSelectedState call, so that first call clears nothing.
	 */
	private String mCwId;
	private String mOutlineType;
	private View view;
	private String doplay;
	private int downloadCourseType;
	//是否自动播放下一首
	private boolean autoPlay = false;
	private UserInfoEntity userInfoEntity;
	private LinearLayout ll_top_group;
	private TextView top_group_text;

	public PlayerListPopup(Context context, String outlineType, String result,
                           AdapterView.OnItemClickListener onItemClickListener,
                           ExpandableListView.OnChildClickListener onChildClickListener,
                           PopupCourseDetail1Adapter adapter1, int downloadCourseType, UserInfoEntity userInfoEntity) {
		this.downloadCourseType = downloadCourseType;
		this.userInfoEntity = userInfoEntity;
		// The reply must contain a data object. A doplay of "0" forces downloadCourseType to 3,
		// and this must happen before initAutoPlay reads the type.
		JSONObject json = JSON.parseObject(result);
		JSONObject data = json.getJSONObject("data");
		doplay = data.getString("doplay");
		if("0".equals(doplay))
			this.downloadCourseType = 3;
		initAutoPlay();
		mContext = context;
		mOutlineType = outlineType;
		this.adapter1 = adapter1;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_playlist, null);
	    setContentView(view);  
	    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
	    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
	    setFocusable(true);
	    setAnimationStyle(R.style.AnimationRightFade);
	    ColorDrawable dw = new ColorDrawable(0x00000000);
	    setBackgroundDrawable(dw);
	    // Returning true consumes every touch that reaches the root view. Rows of the lists handle
	    // their own taps, so a release elsewhere within the view's height closes the popup.
	    view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.getHeight();
				int y = (int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
	    lv_list = (ListView) view.findViewById(R.id.lv_list);
	    fl_list = (FrameLayout) view.findViewById(R.id.fl_list);
	    elv_list = (ExpandableListView) view.findViewById(R.id.elv_list);
		ll_top_group = (LinearLayout)view.findViewById(R.id.top_group);
		top_group_text = (TextView)view.findViewById(R.id.top_group_text);
	    // Outlines "3" and "0" use the flat list, while "2" and "1" use the expandable list. Any
	    // other value builds no list.
	    switch (outlineType) {
		case "0":
		case "3":
			initView1(mContext, view, result, onItemClickListener);			
			break;
		case "2":
			initView2(mContext, view, result, onChildClickListener);
			break;
		case "1":
			initView3(mContext, view, result);
			break;
		}
	}
	
	private void initAutoPlay() {
		// autoPlay becomes true for download type 0 or 2, for doplay "1", or for a user whose
		// level equals the VIP or enterprise VIP id. The level string must parse as an integer, or
		// parseInt throws. With doplay "0" the type is already 3, so only the level tests can
		// enable it.
		if(downloadCourseType == 0 
				|| downloadCourseType == 2
				|| "1".equals(doplay)
				|| (userInfoEntity != null && Integer.parseInt(userInfoEntity.getLevel()) ==  UserLevel.LEVEL_VIP_ENTERPRISE.getId())
				|| (userInfoEntity != null && Integer.parseInt(userInfoEntity.getLevel()) ==  UserLevel.LEVEL_VIP.getId()))
			autoPlay = true;
	}
	
	public void setCwId(String cwId) {
		handleSelectedState(cwId);
	}
	
	private void initView3(Context context, View view, String result) {
		// Outline "1" uses the caller's adapter1 for the Subject1 groups. No child click listener
		// is set in this path.
		elv_list.setOnScrollListener(onScrollListener);
		fl_list.setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		CourseDetailRes1 courseDetailRes1 = JSON.parseObject(result, CourseDetailRes1.class);
		if (courseDetailRes1 != null) {
			CourseDetail1 courseDetail1 = courseDetailRes1.getData();
			if (courseDetail1 != null) {
				String lastcoursewareId = courseDetail1.getLastcoursewareId();// 最后学习课件id
				String ccid = courseDetail1.getCcid();// 最后学习课件所在大章节id
				if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(ccid)) {
				}
				subject1s = courseDetail1.getItems();
				adapter1.setList(subject1s, autoPlay);
				elv_list.setAdapter(adapter1);
				elv_list.setSelectionFromTop(2, -1000);
				// Every group is expanded, and getLessonByid's row counting for outline "1" relies
				// on that.
				for(int i = 0; i < adapter1.getGroupCount(); i++) {
					elv_list.expandGroup(i);
				}
			}
		}
	}
	
	private void initView2(Context context, View view, String result, ExpandableListView.OnChildClickListener onChildClickListener) {
		elv_list.setOnChildClickListener(onChildClickListener);
		elv_list.setOnScrollListener(onScrollListener);
		// Outline "2" creates its own adapter2 and forwards child taps to the caller's listener.
		// Its groups are Subject2 entries whose items are lessons.
		adapter2 = new PopupCourseDetail2Adapter(context);
		fl_list.setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		CourseDetailRes2 courseDetailRes2 = JSON.parseObject(result, CourseDetailRes2.class);
		if (courseDetailRes2 != null) {
			CourseDetail2 courseDetail2 = courseDetailRes2.getData();
			if (courseDetail2 != null) {
				String lastcoursewareId = courseDetail2.getLastcoursewareId();// 最后学习课件id
				String ccid = courseDetail2.getCcid();// 最后学习课件所在大章节id
				if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(ccid)) {
				}
				subject2s = courseDetail2.getItems();
				adapter2.setList(subject2s, autoPlay);
				elv_list.setAdapter(adapter2);
				for(int i = 0; i < adapter2.getGroupCount(); i++) {
					elv_list.expandGroup(i);
				}
			}
		}
	}

	private void initView1(Context context, View view, String result, AdapterView.OnItemClickListener onItemClickListener) {
		lv_list.setVisibility(View.VISIBLE);
		lv_list.setOnItemClickListener(onItemClickListener);
		fl_list.setVisibility(View.GONE);
		// Outlines "0" and "3" fill the flat list from CourseDetailRes3 items. For the other types
		// the list field stays null, so getLessonByid cases 0 and 3 only work after this path.
		adapter = new PopupPlayListAdapter(context);
		CourseDetailRes3 courseDetailRes3 = JSON.parseObject(result, CourseDetailRes3.class);
		if (courseDetailRes3 != null) {
			CourseDetail3 courseDetail3 = courseDetailRes3.getData();
			if (courseDetail3 != null) {
				courseDetail3.getLastcoursewareId();// 最后学习课件id
				courseDetail3.getCcid();// 最后学习课件所在大章节id
				list = courseDetail3.getItems();
				adapter.setList(list, autoPlay);
				lv_list.setAdapter(adapter);
			}
		}
	}
	/**
	 * Drives the floating header over the expandable list. It shows the header only when a child
	 * row is at the top, sets the header text, and shifts it upward when the next group's row
	 * reaches it.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		int indicatorGroupHeight;	// Item高度
		int indicatorGroupId;		// 当前分组ID
		int childPos;
		int groupPos;
		{
			// -1 means no group has been seen yet, and onScroll returns early while it is still
			// -1.
			indicatorGroupId = -1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			ExpandableListView listView = (ExpandableListView) view;
			// This is the item at the list's top-left corner. INVALID_POSITION means nothing is
			// there, as in an empty list.
			int npos = view.pointToPosition(0, 0);
			if (npos == AbsListView.INVALID_POSITION)
				return;
			long pos = listView.getExpandableListPosition(npos);
			childPos = ExpandableListView.getPackedPositionChild(pos);
			groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// getPackedPositionChild returns -1 for a group row, which equals INVALID_POSITION.
			// This branch therefore runs when a group row is at the top: its height is recorded
			// for the push-up, and the floating header is hidden.
			if(childPos==AbsListView.INVALID_POSITION){
				// 没有子项, 隐藏指示器
				View groupView = listView.getChildAt(npos - listView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
				ll_top_group.setVisibility(View.GONE);
			}else
				ll_top_group.setVisibility(View.VISIBLE);
			if(indicatorGroupHeight == 0) {
			}

			// For outline "1" the header shows the name of the item at childPos in the top group.
			// For outline "2" it shows the group's own name. Only one of the two lists is filled.
			if(!subject1s.isEmpty()){
				if(childPos>-1){
					String zhangjie=subject1s.get(groupPos).getItems().get(childPos).getName();
					top_group_text.setText(zhangjie);
				}
			}
			if (!subject2s.isEmpty()) {
				if(childPos>-1){
					String zhangjie=subject2s.get(groupPos).getName();
					top_group_text.setText(zhangjie);
				}
			}
			// 获取组 ID
			if (groupPos != indicatorGroupId)// 当前点和上一个点的组不一样，说明已到新组
			{
				indicatorGroupId = groupPos;
			}
			if (indicatorGroupId == -1)
				return;

			// Item 高度
			int showHeight = indicatorGroupHeight;
			// 获取下一组位置
			int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
			if (nEndPos == AbsListView.INVALID_POSITION)
				return;
			// 上移 Indicator
			long pos2 = listView.getExpandableListPosition(nEndPos);
			int groupPos2 = ExpandableListView.getPackedPositionGroup(pos2);
			// When that row belongs to another group, its top becomes the visible height. For a
			// height of 100 px and a row top of 60 px, topMargin is -(100 - 60) = -40, which
			// slides the header up by 40 px. Within the same group, showHeight equals the height
			// and the margin is 0.
			if (groupPos2 != indicatorGroupId) {
				View viewNext = listView.getChildAt(nEndPos - listView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top_group_text.getLayoutParams();
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			top_group_text.setLayoutParams(layoutParams);
		}
	};
	
	/**
	 * getLessonByid also scrolls the list. The lookup for the old id scrolls to it first, and the
	 * lookup for the new id then sets the final position. Only the adapter for mOutlineType is
	 * notified, since only that one was created or passed in.
	 */
	public void handleSelectedState(String cwId) {
		if(mCwId != null) {
			Lesson lastLesson = getLessonByid(mOutlineType, mCwId);
			if(lastLesson != null)
				lastLesson.setSelected(false);
		}
		mCwId = cwId;
		Lesson lesson = getLessonByid(mOutlineType, cwId);
		if(lesson != null)
			lesson.setSelected(true);
		if("1".equals(mOutlineType))
			adapter1.notifyDataSetChanged();
		else if("2".equals(mOutlineType))
			adapter2.notifyDataSetChanged();
		else if("3".equals(mOutlineType))
			adapter.notifyDataSetChanged();
		else if("0".equals(mOutlineType)) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}
	
	/**
	 * Matches id against each lesson's id or cwId. The loops never break, so the last match is
	 * returned, and since each match also scrolls, the last match also decides the position.
	 * outlineType must parse as an integer, and a value outside 0 to 3 returns null without
	 * scrolling.
	 */
	private Lesson getLessonByid(String outlineType, String id) {
		int position = 0;
		int subject1 = 0;
		int subject2 = 0;
		Lesson lesson = null;
		switch (Integer.parseInt(outlineType)) {
		case 0:
			for (int i = 0; i < list.size(); i++) {
				Lesson lesson1 = list.get(i);
				if(lesson1.getId().equals(id) || lesson1.getCwId().equals(id)) {
					lesson = lesson1;
					lv_list.setSelection(i);
				}
			}
			break;
		case 1:
			for (int i = 0; i < subject1s.size(); i++) {
				List<com.torrelor.mobile.course.bean.Chapter1> chapter1s = subject1s.get(i).getItems();
				// position counts one row per subject and one per chapter, without lessons, and
				// each lesson is taken as 35 dp further down. For subject 0, chapter 1, lesson 2,
				// position reaches 3. Row 2 is then placed 2 × 35 = 70 dp above the list top.
				position += 1;
				for (int j = 0; j < chapter1s.size(); j++) {
					position += 1;
					List<Lesson> lesson1s = chapter1s.get(j).getItems();
					for (int k = 0; k < lesson1s.size(); k++) {
						Lesson lesson1 = lesson1s.get(k);
						if(lesson1.getId().equals(id) || lesson1.getCwId().equals(id)) {
							lesson = lesson1;
							adapter1.setPosition(i, j);
							elv_list.setSelection(0);
							elv_list.setSelectionFromTop(position - 1, -LayoutManager.dip2px(mContext, 35f) * k);
							top_group_text.setText(subject1s.get(i).getItems().get(j).getName());
						}
					}
				}
			}
			break;
		case 2:
			for (int i = 0; i < subject2s.size(); i++) {
				List<Lesson> lesson2s = subject2s.get(i).getItems();
				subject1 = i;
				for (int j = 0; j < lesson2s.size(); j++) {
					Lesson lesson2 = lesson2s.get(j);
					if(lesson2.getId().equals(id) || lesson2.getCwId().equals(id)) {
						lesson = lesson2;
						subject2 = j;
						// A match in the first group does not scroll. Otherwise the child just
						// before the lesson is selected. When the lesson is first in its group,
						// the selection goes to the previous group at an index equal to that
						// group's item count.
						if(subject2 == 0 && subject1 != 0) {
							elv_list.setSelectedChild(subject1 - 1, subject2s.get(subject1 - 1).getItems().size(), true);
						} else if(subject2 > 0 && subject1 != 0) {
							elv_list.setSelectedChild(subject1, subject2 - 1, true);
						}
						
						top_group_text.setText(subject2s.get(i).getName());
					} 
				}
			}
			
			break;
		case 3:
			for (int i = 0; i < list.size(); i++) {
				Lesson lesson1 = list.get(i);
				if(lesson1.getId().equals(id) || lesson1.getCwId().equals(id)) {
					lesson = lesson1;
					lv_list.setSelection(i);
				}
			}
			break;
		}
		return lesson;
	}
}

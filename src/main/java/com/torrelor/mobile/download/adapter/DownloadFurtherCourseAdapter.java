/*
 * Backs an ExpandableListView of further plans: each FurtherPlan is a group row showing its name
 * and an icon chosen by that name, and each FurtherPlanItem under it is a child row showing the
 * item name and a download progress line. setList supplies the plan list, and both counts return 0
 * until it is called, so the list starts empty. For each child row, DownloadUiInfoDB is asked for
 * the item's courses under the current user's uid, and the result goes through
 * DownloadInfoDB.getDownloadedList0; the size of the list it returns becomes the completed count.
 * The user is read from UserDB once, in the constructor, and reused for every row.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.FurtherPlan;
import com.torrelor.mobile.course.bean.FurtherPlanItem;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;

import java.util.List;

public class DownloadFurtherCourseAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private UserDB userDB;
	private DownloadUiInfoDB downloadUiInfoDB;
	private DownloadInfoDB downloadInfoDB;
	private List<FurtherPlan> furtherPlans;
	/**
	 * The user is read once when the adapter is built and may be null if UserDB.query finds none;
	 * in that case child rows show names only.
	 */
	private UserInfoEntity userInfoEntity;

	public DownloadFurtherCourseAdapter(Context context) {
		userDB = new UserDB(context);
		userInfoEntity = userDB.query();
		downloadUiInfoDB = new DownloadUiInfoDB(context);
		downloadInfoDB = new DownloadInfoDB(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the backing list by reference; the list view redraws only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setList(List<FurtherPlan> furtherPlans) {
		this.furtherPlans = furtherPlans;
	}
	//获取子节点数据
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group and then the child with no bounds or null checks, so callers must pass
		// positions within getGroupCount and getChildrenCount.
		return this.furtherPlans.get(groupPosition).getItems().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder2 holder2;
		// View-holder reuse: a new row is inflated and its text views cached in the tag only when
		// no recycled view is offered; otherwise the cached holder is read back.
		if (convertView == null) {
			holder2 = new ViewHolder2();
			// Inflated with a null parent, so the layout params of the XML root are not applied to
			// the row.
			convertView = mInflater.inflate(
					R.layout.list_item_vip_course, null);
			holder2.tv_furtherplan_child = (TextView) convertView.findViewById(R.id.tv_modelName);
			holder2.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			convertView.setTag(holder2);
		} else {
			holder2 = (ViewHolder2) convertView.getTag();
		}
		FurtherPlanItem furtherPlanItem = (FurtherPlanItem) this.getChild(groupPosition, childPosition);
		holder2.tv_furtherplan_child.setText(furtherPlanItem.getName());
		// Progress needs a uid, so without a user only the item name is bound.
		if (userInfoEntity != null) {
			List<DownloadUiInfo> list = downloadUiInfoDB
					.getCourseListByFurtherplanId(userInfoEntity.getUid(),
							furtherPlanItem.getId());
			// The completed count is the size of the list getDownloadedList0 returns; for example,
			// 3 returned entries against a total of 10 shows 已完成 3/10个课程, and a null result leaves
			// the progress text as it was.
			list = downloadInfoDB.getDownloadedList0(list, userInfoEntity.getUid());
			if (list != null) {
				holder2.tv_studyProgress.setText("已完成 " + list.size() + "/"
						+ furtherPlanItem.getTotal() + "个课程");
			}
		}
		return convertView;
	}
	//获取子节点总数
	public int getChildrenCount(int groupPosition) {
		// Each level (list, plan, items) is checked, so a missing level counts as 0 children
		// instead of throwing.
		if(this.furtherPlans == null){
			return 0;
		}
		if(this.furtherPlans.get(groupPosition) == null){
			return 0;
		}
		if(this.furtherPlans.get(groupPosition).getItems() == null){
			return 0;
		}
		return this.furtherPlans.get(groupPosition).getItems().size();
	}
	//获取父节点数据
	public Object getGroup(int groupPosition) {
		return this.furtherPlans.get(groupPosition);
	}
	//获取父节点总数
	public int getGroupCount() {
		return this.furtherPlans == null ? 0 : this.furtherPlans.size();
	}

	/**
	 * Group and child ids are plain positions and shift when the list changes, which matches
	 * hasStableIds returning false.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	//获取父节点描述信息
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder1 holder1;
		if (convertView == null) {
			holder1 = new ViewHolder1();
			convertView = mInflater.inflate(
					R.layout.furtherplan_item_group, null);
			holder1.iv_furtherplan_group = (ImageView) convertView
					.findViewById(R.id.iv_furtherplan_group);
			holder1.tv_furtherplan_group = (TextView) convertView
					.findViewById(R.id.tv_furtherplan_group);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}
		FurtherPlan furtherPlan = (FurtherPlan) getGroup(groupPosition);
		
		// Only these two plan names pick a group icon; any other name gets the layout's arrow_down back.
		if("新锐会计主管".equals(furtherPlan.getName())){
			holder1.iv_furtherplan_group.setImageResource(R.drawable.supervisor_1);
		}else if("精英会计主管".equals(furtherPlan.getName())){
			holder1.iv_furtherplan_group.setImageResource(R.drawable.supervisor_2);
		}else{
			holder1.iv_furtherplan_group.setImageResource(R.drawable.arrow_down);
		}
		
		holder1.tv_furtherplan_group.setText(furtherPlan.getName());
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child row is selectable, so child click listeners receive taps.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 根据课程类型获取课程图片ID
	 * @param type
	 * @return
	 */
	public int getResourceIdByType(String type) {
		// Maps a course type string to an icon: "0" gives icn_zhuanti, "1" gives icn_renzheng, "2"
		// gives icn_miaoji and "3" gives icn_shiwu, while "4", null or any other value keep the
		// default icn_jineng. Calling equals on the literal keeps a null type from throwing.
		int resource = R.drawable.icn_jineng;
		if ("0".equals(type)) {
			resource = R.drawable.icn_zhuanti;
		} else if ("1".equals(type)) {
			resource = R.drawable.icn_renzheng;
		} else if ("2".equals(type)) {
			resource = R.drawable.icn_miaoji;
		} else if ("3".equals(type)) {
			resource = R.drawable.icn_shiwu;
		} else if ("4".equals(type)) {
			resource = R.drawable.icn_jineng;
		}
		return resource;
	}

	/**
	 * Caches the group row's icon and title views.
	 */
	class ViewHolder1 {
		public ImageView iv_furtherplan_group;
		public TextView tv_furtherplan_group;
	}

	/**
	 * Caches the child row's name and progress views.
	 */
	class ViewHolder2 {
		public TextView tv_furtherplan_child;
		public TextView tv_studyProgress;
	}
}

/*
 * Feeds an expandable list in which groupSource supplies one VipBean per group header and
 * childSource maps each group index to that group's child VipBeans. Both row kinds use the xUtils
 * view holder pattern: a new holder is filled through @ViewInject from the inflated layout and
 * stored as the view's tag for reuse. Child rows show the bean's corner tip image, picture and two
 * texts, with the corner hidden in group 1. Children report themselves as not selectable, so the
 * list does not treat taps on them as child clicks.
 */
package com.torrelor.mobile.vipchoose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.vipchoose.bean.VipBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipFragmentExpandAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater = null;
	private Context mCtx;

	private List<VipBean> groupSource;
	private Map<Integer, ArrayList<VipBean>> childSource;

	/**
	 * Leaves the inflater and both sources null, so only the three-argument constructor gives an
	 * adapter the list can use.
	 */
	public VipFragmentExpandAdapter() {
	}

	public VipFragmentExpandAdapter(Context c, List<VipBean> groupSource,
			Map<Integer, ArrayList<VipBean>> childSource) {
		mCtx = c;
		this.groupSource = groupSource;
		this.childSource = childSource;
		inflater = LayoutInflater.from(mCtx);
	}

	@Override
	public int getGroupCount() {
		return groupSource.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// childSource needs an entry for every group index from 0 to groupSource.size() - 1.
		return childSource.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupSource.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childSource.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.vip_sell_frist_group_item, null);
			// Fills the holder's @ViewInject fields by looking up their ids inside convertView.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// getGroup returns the VipBean from groupSource, so the cast always matches.
		VipBean vipBean = (VipBean) getGroup(groupPosition);
		holder.top.setText(vipBean.topText);
		holder.bottom.setText(vipBean.bottomText);
		return convertView;
	}

	class GroupViewHolder {

		@ViewInject(R.id.top)
		TextView top;

		@ViewInject(R.id.bottom)
		TextView bottom;
	}

	/**
	 * Its top and bottom ids are looked up in the child layout, separate from the group holder's
	 * views with the same ids.
	 */
	class ChildViewHoler {

		@ViewInject(R.id.corner)
		ImageView corner;

		@ViewInject(R.id.pic)
		ImageView head;

		@ViewInject(R.id.top)
		TextView top;

		@ViewInject(R.id.bottom)
		TextView bottom;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHoler holder;
		if (convertView == null) {
			holder = new ChildViewHoler();
			convertView = inflater.inflate(R.layout.vip_sell_fir_child_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHoler) convertView.getTag();
		}

		// INVISIBLE keeps the corner's space, so the texts stay aligned with rows from other
		// groups. Visibility is set in both branches because recycled views move between groups.
		if (groupPosition == 1)
			holder.corner.setVisibility(View.INVISIBLE);
		else
			holder.corner.setVisibility(View.VISIBLE);

		VipBean vipBean = (VipBean) getChild(groupPosition, childPosition);

		// rightTips and image are used as drawable resource ids. The corner image is still set in
		// group 1, where it is hidden.
		holder.corner.setImageResource(vipBean.rightTips);
		holder.head.setImageResource(vipBean.image);
		holder.top.setText(vipBean.topText);
		holder.bottom.setText(vipBean.bottomText);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}

/*
 * Feeds an expandable list from two parallel lists: group i comes from groupSource, and its
 * children come from entry i of childSource, so childSource needs an entry for every group index.
 * Views are reused through convertView and filled fresh on each call. Group titles take a colour
 * from the bean, child icons are found by resource name, and no child can be selected.
 */
package com.torrelor.mobile.vipchoose.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.vipchoose.bean.PinnedChildBean;
import com.torrelor.mobile.vipchoose.bean.PinnedGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP权益列表适配器：分组为权益类别，子项为每条权益
 */
public class VipPinnedExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Kept to look up child icons by name.
	 */
	private Context mCtx;
	private LayoutInflater inflater;
	/**
	 * Both lists are kept by reference and read on every call, not copied.
	 */
	private ArrayList<PinnedGroupBean> groupSource;
	private ArrayList<List<PinnedChildBean>> childSource;

	public VipPinnedExpandableListAdapter(Context ctx, ArrayList<PinnedGroupBean> groupSource,
			ArrayList<List<PinnedChildBean>> childSource) {
		this.mCtx = ctx;
		this.groupSource = groupSource;
		this.childSource = childSource;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getGroupCount() {
		return groupSource.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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
		// Ids are plain positions, so children of different groups share ids; hasStableIds returns
		// false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pinned_group, null);
		}
		PinnedGroupBean bean = (PinnedGroupBean) getGroup(groupPosition);
		TextView top = (TextView) convertView.findViewById(R.id.group_top);
		top.setText(bean.topTxt);
		// Color.parseColor throws on text it doesn't know, so colorValue must be like "#RRGGBB" or
		// a colour name.
		top.setTextColor(Color.parseColor(bean.colorValue));
		((TextView) convertView.findViewById(R.id.group_bottom)).setText(bean.bottomTxt);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pinned_child, null);
		}
		// getIdentifier below returns 0 when no drawable has the bean's name.
		PinnedChildBean bean = (PinnedChildBean) getChild(groupPosition, childPosition);
		// drawableId 是 drawable 的资源名
		int icon = mCtx.getResources().getIdentifier(bean.drawableId, "drawable", mCtx.getPackageName());
		((ImageView) convertView.findViewById(R.id.child_icon)).setImageResource(icon);
		((TextView) convertView.findViewById(R.id.child_title)).setText(bean.title);
		((TextView) convertView.findViewById(R.id.child_contents)).setText(bean.contents);
		// Only the exact text "1" shows the label; null or anything else hides it. Both branches
		// are set because a reused row may carry the other state.
		convertView.findViewById(R.id.child_lable).setVisibility("1".equals(bean.isShowLable) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}

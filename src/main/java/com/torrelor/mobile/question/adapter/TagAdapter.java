/*
 * Binds a two-level list of Tree groups and their SubTree children to an ExpandableListView, with
 * a checkbox on each child row. Group and child rows are inflated once, given a fixed row height
 * and reused through view holders kept in each view's tag. Each checkbox writes straight into its
 * SubTree's checked flag, so the model objects are the only record of the selection.
 * getCheckedSuTags later walks every group to gather the checked children into the list supplied
 * through setCheckedSubTags, which has to be set before that call.
 */
package com.torrelor.mobile.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.question.bean.SubTree;
import com.torrelor.mobile.question.bean.Tree;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;

import java.util.List;

/**
 * 显示知识点适配器
 * 
 */
public class TagAdapter extends BaseExpandableListAdapter {
	// 列表列的高度
	private static final int LIST_GROUP_HEIGHT = 48;
	/* 请保持树形菜单元素的子节点也是惟一的 */
	private List<Tree> tags;

	private int selectedGroupPosition = -1, selectedChildPosition;

	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Caller-supplied list that getCheckedSuTags clears and refills on each call and then returns
	 * as the same instance; it stays null until setCheckedSubTags runs.
	 */
	private List<SubTree> checkedSubTags;

	/**
	 * 带多select checkbox的树形菜单
	 * 
	 * @param context
	 * @param tags
	 *            树形菜单的一级数组
	 */
	public TagAdapter(Context context, List<Tree> tags) {
		this.context = context;
		this.tags = tags;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// A null list counts as no groups, so the view shows nothing; the other lookups below
		// index into tags directly and expect it to be non-null.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return tags.get(groupPosition).getSubTrees().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tags.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tags.get(groupPosition).getSubTrees().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (the first child of every group gets 0); hasStableIds
		// returns false, so these ids are not offered as stable identities.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Only a fresh row is inflated and sized; a recycled row already carries its
		// GroupViewHolder in its tag.
		if (convertView == null) {

			// Inflated with a null parent, so layout attributes on the XML root are dropped; the
			// explicit AbsListView params below give each group row the height from
			// LayoutManager.dip2px(context, 48).
			convertView = mLayoutInflater.inflate(
					R.layout.item_knowledgtree_group, null);
			holder = new GroupViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_arraw = (ImageView) convertView
					.findViewById(R.id.iv_arraw);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(
							context, LIST_GROUP_HEIGHT));
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();

		}
		Tree tag = tags.get(groupPosition);
		// The arrow image follows the Tree's own checked flag rather than isExpanded, so expanding
		// a group changes the icon only after that flag is updated and the list redrawn.
		if (tag.isChecked()) {
			holder.iv_arraw.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.jiantou_knowledgtree));
		} else {
			holder.iv_arraw.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.iv_item_category));
		}
		holder.tvName.setText(tag.getName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final SubTree subTag;
		ChildViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ChildViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_knowledgtree_child, null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(
							context, LIST_GROUP_HEIGHT));
			convertView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();

		}

		subTag = tags.get(groupPosition).getSubTrees()
				.get(childPosition);

		// The listener is replaced on every bind before the checkbox state is set: a recycled row
		// still holds the listener of the SubTree it showed before, and calling setChecked first
		// would fire that old listener and overwrite the previous item's flag. With the new
		// listener in place, the setChecked below only writes the same value back into subTag.
		viewHolder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The change is reported to the GrowingIO agent first; the model update
						// follows for both the checked and unchecked case.
						VdsAgent.onCheckedChanged(this, buttonView, isChecked);
						if (isChecked) {
							subTag.setChecked(true);
						} else {
							subTag.setChecked(false);
						}
					}
				});

		if (subTag.isChecked()) {
			viewHolder.checkbox.setChecked(true);
		} else {
			viewHolder.checkbox.setChecked(false);
		}
		viewHolder.tvName.setText(subTag.getName());
		return convertView;
	}

	class GroupViewHolder {
		TextView tvName;
		TextView tvDesc;
		public ImageView iv_arraw;
	}

	class ChildViewHolder {
		TextView tvName;
		TextView tvChapter;
		public CheckBox checkbox;
		ImageView iv1;
	}

	public List<Tree> getTags() {
		return tags;
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged for the list to show the new
	 * data.
	 */
	public void setTags(List<Tree> tags) {
		this.tags = tags;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setSelectedPosition(int groupPosition, int childPosition) {
		selectedGroupPosition = groupPosition;
		selectedChildPosition = childPosition;
	}

	/**
	 * Needs a list from setCheckedSubTags and a non-null tags list. Example: group A with a1
	 * checked and a2 unchecked, group B with b1 checked, gives [a1, b1] in group-then-child order,
	 * and logs each id followed by the total of 2.
	 */
	public List<SubTree> getCheckedSuTags() {
		// Clearing first means repeated calls return only the current selection instead of piling
		// up earlier results.
		checkedSubTags.clear();
		for (Tree tag : tags) {
			List<SubTree> subTags = tag.getSubTrees();
			for (SubTree subTag : subTags) {
				if (subTag.isChecked()) {
					checkedSubTags.add(subTag);
					LogUtils.i(String.valueOf(subTag.getId()));
				}
			}
		}
		LogUtils.i(String.valueOf(checkedSubTags.size()));
		return checkedSubTags;
	}

	public void setCheckedSubTags(List<SubTree> checkedSubTags) {
		this.checkedSubTags = checkedSubTags;
	}
}

/*
 * Adapts a list of Category objects, each holding Subject objects, into the groups and children of
 * an expandable list. Group rows show the category name, and child rows show a subject name with
 * its size in parentheses. Both row kinds are inflated once, given a fixed dp height converted to
 * pixels by LayoutManager.dip2px, and reused through a holder kept in the view tag.
 * setSelectedPosition records a group and child that the two view methods then paint in the
 * highlighted colors. Neither setter calls notifyDataSetChanged, so nothing redraws until the
 * caller refreshes the list.
 */
package com.torrelor.mobile.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.question.bean.Category;
import com.torrelor.mobile.question.bean.Subject;
import com.torrelor.mobile.util.LayoutManager;

import java.util.List;

public class CategoryAdapter extends BaseExpandableListAdapter {

	
	/**
	 * Group row height in dp, turned into pixels when a group view is first inflated.
	 */
	private static final int LIST_GROUP_HEIGHT = 44;
	
	/**
	 * Child row height in dp, applied the same way in getChildView.
	 */
	private static final int LIST_child_HEIGHT = 36;
	
	/**
	 * -1 means nothing is selected, and both view methods test for it before comparing positions.
	 */
	private int selectedGroupPosition=-1;
	
	/**
	 * Read only together with selectedGroupPosition; its default of 0 has no effect while the
	 * group is -1.
	 */
	private int selectedChildPosition;
	
	private Context context;
	
	private List<Category> categories;
	
	private LayoutInflater mLayoutInflater;
	
	
	/**
	 * The list is kept as the given reference, so later changes to it show up on the next refresh.
	 */
	public CategoryAdapter(Context context,List<Category> categories){
		this.context=context;
		this.categories=categories;
		mLayoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child index is used directly as the index into that category's subject list.
		return categories.get(groupPosition).getSubjects().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	        ViewGroup parent) {
		ChildViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ChildViewHolder();
			// Inflating with a null parent drops the layout root's own layout params, which is why
			// explicit AbsListView.LayoutParams are set just below.
			convertView =mLayoutInflater.inflate(R.layout.item_category_child, null);
			viewHolder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.icon_category_iv = (ImageView) convertView.findViewById(R.id.icon_category_iv);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(context, LIST_child_HEIGHT) );
			convertView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		}else{
			// A recycled view already carries its holder in the tag, so no lookups are repeated.
			viewHolder=(ChildViewHolder) convertView.getTag();
		}
		Subject s= categories.get(groupPosition).getSubjects().get(childPosition);
		// For example, a subject named Math with size 12 is shown as "Math(12)".
		viewHolder.tvName.setText(s.getName()+"("+s.getSize()+")");
		// A child is highlighted only when both its group and child positions match the stored
		// selection, which needs a group other than -1.
		if(selectedGroupPosition!=-1&&selectedGroupPosition==groupPosition&&selectedChildPosition==childPosition)
		{
			viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.navbarbackground));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.icon_category_iv.setImageResource(R.drawable.icon_category_iv_selected);
		}else{
			// Every property set in the highlighted branch is reset here, because a recycled view
			// may still show another row's highlight.
			viewHolder.icon_category_iv.setImageResource(R.drawable.icon_category_iv);

			convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.color_text_content));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return categories.get(groupPosition).getSubjects().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, but the other methods read categories without this check.
		return categories==null?0:categories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView==null){
			convertView =mLayoutInflater.inflate(R.layout.item_category_group, null);
			holder = new GroupViewHolder();
			holder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
			//根据每一条列表的高度设置
			AbsListView.LayoutParams params = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(context, LIST_GROUP_HEIGHT) );

			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder=(GroupViewHolder) convertView.getTag();
		}
		// The group row is highlighted whenever its group is the selected one, whatever child was
		// chosen.
		if(selectedGroupPosition!=-1&&selectedGroupPosition==groupPosition)
		{
			holder.tvName.setTextColor(context.getResources().getColor(R.color.navbarbackground));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			// Background and text color are both reset so a reused view loses any earlier
			// highlight.
			convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			holder.tvName.setTextColor(context.getResources().getColor(R.color.color_text_content));
		}
		Category category=categories.get(groupPosition);
		holder.tvName.setText(category.getName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ChildViewHolder{
		TextView tvName;
		ImageView iv1;
		public ImageView icon_category_iv;
		// 章节后的提示
		TextView tvChapter;
	}
	class GroupViewHolder{
		TextView tvDesc;
		TextView tvName;
	}

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
	
	/**
	 * Stores the selection without redrawing.
	 */
	public void setSelectedPosition(int groupPosition,int childPosition){
		selectedGroupPosition=groupPosition;
		selectedChildPosition=childPosition;
	}
}

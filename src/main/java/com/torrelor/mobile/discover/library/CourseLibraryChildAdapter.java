/*
 * Feeds nested category entries to an ExpandableListView: each group is one ItemsBean1 from
 * childList, and its children are that entry's getItems() list. setList swaps in a new list
 * together with the id to highlight, and getGroupView compares each group's category id with
 * mSunid to colour the selected group. Group and child rows reuse their views through holders
 * stored as view tags.
 */
package com.torrelor.mobile.discover.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CourseLibraryChildAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<Category.DataBean.ItemsBean.ItemsBean1> childList = new ArrayList<>();
    /**
     * Category id of the highlighted group; it stays 0 until setList or setCategoryId sets it.
     */
    private int mSunid = 0;


    public CourseLibraryChildAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the groups and the highlighted id, then redraws. childList must not be null, since
     * getGroupCount calls size() on it.
     */
    public void setList(List<Category.DataBean.ItemsBean.ItemsBean1> childList, int sunid) {
        this.childList = childList;
        mSunid = sunid;
        this.notifyDataSetChanged();
    }

    /**
     * Changes only the highlight and does not call notifyDataSetChanged, so rows already on screen
     * keep their colours until the list redraws.
     */
    public void setCategoryId(int categoryId){
        mSunid = categoryId;
    }

    @Override
    public int getGroupCount() {
        return childList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an empty list; otherwise the group's item count, e.g. a group with 4 items
        // expands to 4 rows.
        return childList.size() > 0 ? childList.get(groupPosition).getItems().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return childList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_courselibrary_child, null);
            parentViewHolder = new ParentViewHolder();
            parentViewHolder.childName = (TextView) convertView.findViewById(R.id.tv_childName);
            parentViewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            parentViewHolder.v_child_line = convertView.findViewById(R.id.v_child_line);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        final ParentViewHolder holder = parentViewHolder;
        holder.childName.setText(childList.get(groupPosition).getTitle());
        // A group with no items shows its own divider line, while groups with items hide it.
        if (childList.get(groupPosition).getItems().size() == 0) {
            holder.v_child_line.setVisibility(View.VISIBLE);
        } else {
            holder.v_child_line.setVisibility(View.GONE);
        }
        // A group is selected when its category id equals mSunid, e.g. with mSunid 12 only the
        // group with id 12 gets title_bg_color and the green arrow. Both branches set colour and
        // arrow because a recycled row keeps the last row's state.
        if (childList.get(groupPosition).getCategoryId() == mSunid) {
            holder.childName.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
            holder.iv_arrow.setImageResource(R.drawable.arrow_right_green);
        } else {
            holder.childName.setTextColor(mContext.getResources().getColor(R.color.color999999));
            holder.iv_arrow.setImageResource(R.drawable.arrow_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_courselibrary_sun, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.sunName = (TextView) convertView.findViewById(R.id.tv_sunName);
            childViewHolder.line = convertView.findViewById(R.id.v_line);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.sunName.setText(childList.get(groupPosition).getItems().get(childPosition).getName());
        // Only the last child in a group shows its line; the others keep the line's space but hide
        // it with INVISIBLE.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            childViewHolder.line.setVisibility(View.VISIBLE);
        }else{
            childViewHolder.line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ParentViewHolder {
        private TextView childName;
        private ImageView iv_arrow;
        private View v_child_line;
    }

    class ChildViewHolder {
        private TextView sunName;
        private View line;
    }
}

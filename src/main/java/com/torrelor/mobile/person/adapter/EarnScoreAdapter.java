/*
 * Expandable list adapter for score-earning tasks: each group is a task category and each child a
 * task in that category. Views are recycled through holders stored as the view tag and filled by
 * xUtils injection once per inflated view. The data list is read directly, so later changes show
 * only after notifyDataSetChanged.
 */
package com.torrelor.mobile.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrelor.mobile.R;
import com.torrelor.mobile.person.bean.TaskBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 积分任务列表：分组为任务类别，子项为任务。任务按钮带 R.id.tag_data（任务 code），点击交给页面处理。
 */
public class EarnScoreAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Not null-checked: getGroupCount calls size on it, so the constructor needs a non-null list.
     */
    private ArrayList<TaskBean.TaskDataBean.TaskCategoryBean> data;

    /**
     * context 须实现 View.OnClickListener（EarnScoreActivity），任务按钮的点击交给它
     */
    public EarnScoreAdapter(Context context, ArrayList<TaskBean.TaskDataBean.TaskCategoryBean> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<TaskBean.TaskDataBean.TaskCategoryBean.TaskItemBean> items = data.get(groupPosition).items;
        // A category without items counts as 0 children.
        return items == null ? 0 : items.size();
    }

    @Override
    public TaskBean.TaskDataBean.TaskCategoryBean getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public TaskBean.TaskDataBean.TaskCategoryBean.TaskItemBean getChild(int groupPosition, int childPosition) {
        // Relies on getChildrenCount returning 0 for a null items list, so the list is not read in
        // that case.
        return data.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as IDs, which matches hasStableIds returning false.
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
        GroupHolder holder;
        // Injects once on inflate; recycled views reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_earn_score_group, null);
            holder = new GroupHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        TaskBean.TaskDataBean.TaskCategoryBean group = getGroup(groupPosition);
        holder.tvTitle.setText(group.title);
        holder.tvSubTitle.setText(group.subTitle);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_earn_score_child, null);
            holder = new ChildHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        TaskBean.TaskDataBean.TaskCategoryBean.TaskItemBean item = getChild(groupPosition, childPosition);
        // The placeholder shows while the image loads, and Glide ties the request to mContext.
        Glide.with(mContext).load(item.imgUrl).placeholder(R.drawable.iv_subject_default).into(holder.ivIcon);
        holder.tvTitle.setText(item.title);
        holder.tvContent.setText(item.content);
        holder.tvScore.setText(item.integralInfor);
        // taskStatus "1"：已完成，按钮不可再点
        boolean done = "1".equals(item.taskStatus);
        // A task with code "1" that is not done shows "签到"; any done task shows "已完成" whatever its
        // code, others show "去完成".
        holder.tvDo.setText(done ? "已完成" : ("1".equals(item.code) ? "签到" : "去完成"));
        // Disabled views deliver no clicks, so the host only receives taps on unfinished tasks.
        holder.tvDo.setEnabled(!done);
        // Set on every bind, since a recycled view would otherwise keep the previous task's code.
        holder.tvDo.setTag(R.id.tag_data, item.code);
        // The cast throws ClassCastException when the context does not implement OnClickListener.
        holder.tvDo.setOnClickListener((View.OnClickListener) mContext);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so only the button reacts to taps, not the whole row.
        return false;
    }

    static class GroupHolder {
        @ViewInject(R.id.tv_task_group)
        TextView tvTitle;
        @ViewInject(R.id.tv_task_group_sub)
        TextView tvSubTitle;
    }

    static class ChildHolder {
        @ViewInject(R.id.iv_task_icon)
        ImageView ivIcon;
        @ViewInject(R.id.tv_task_title)
        TextView tvTitle;
        @ViewInject(R.id.tv_task_content)
        TextView tvContent;
        @ViewInject(R.id.tv_task_score)
        TextView tvScore;
        @ViewInject(R.id.tv_task_do)
        TextView tvDo;
    }
}

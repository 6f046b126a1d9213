/*
 * Backs a two-level list of study plans. Each group is a FurtherPlan showing its name, plus a
 * badge image for two specific plan names. Each child is one of that plan's FurtherPlanItem
 * entries, showing its name and a completed-of-total course count. Data arrives through setList,
 * and the group and child views read it on demand through getGroup and getChild. The constructor
 * opens the user and download databases and reads the stored user once.
 */
package com.torrelor.mobile.course.adapter;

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
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FurtherCourseAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<FurtherPlan> furtherPlans;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private UserDB userDB;
    private UserInfoEntity userInfoEntity;

    private DownloadUiInfoDB downloadUiInfoDB;
    private DownloadInfoDB downloadInfoDB;

    // 创建LayoutInflater对象
    private LayoutInflater mInflater;

    public FurtherCourseAdapter(Context context) {
        userDB = new UserDB(context);
        // The stored user is read only here, so later changes to the stored user are not reflected
        // in this field.
        userInfoEntity = userDB.query();

        downloadUiInfoDB = new DownloadUiInfoDB(context);
        downloadInfoDB = new DownloadInfoDB(context);

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setList(List<FurtherPlan> furtherPlans) {
        this.furtherPlans = furtherPlans;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This does no null checks. It relies on the list asking only for children below
        // getChildrenCount, which returns 0 when the plan list, the group or its items are null.
        return furtherPlans.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();

            convertView = mInflater.inflate(R.layout.list_item_vip_course, null);
            holder.tv_furtherplan_child = (TextView) convertView.findViewById(R.id.tv_modelName);
            holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Views are recycled through the holder tag, so the name and progress are rewritten on
        // every bind.
        FurtherPlanItem furPlanItem = (FurtherPlanItem) getChild(groupPosition, childPosition);
        holder.tv_furtherplan_child.setText(furPlanItem.getName());
        // Completed count first, then total: size 3 and total 10 give "已完成 3/10个课程".
        holder.tv_studyProgress.setText("已完成 " + furPlanItem.getSize() + "/" + furPlanItem.getTotal() + "个课程");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each level that is null (the plan list, the group, then its items) yields 0 before the
        // next level is read.
        return this.furtherPlans == null ? 0 : ( this.furtherPlans.get(groupPosition) == null ? 0 : ( this.furtherPlans.get(groupPosition).getItems() == null ? 0 : this.furtherPlans.get(groupPosition).getItems().size()  ) );
    }

    @Override
    public Object getGroup(int groupPosition) {
        return furtherPlans.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list gives 0 groups, so nothing asks for a group before setList.
        return this.furtherPlans == null ? 0 : this.furtherPlans.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder1 holder;
        if (convertView == null) {
            holder = new ViewHolder1();

            convertView = mInflater.inflate(R.layout.furtherplan_item_group, null);
            holder.iv_furtherplan_group = (ImageView) convertView.findViewById(R.id.iv_furtherplan_group);
            holder.tv_furtherplan_group = (TextView) convertView.findViewById(R.id.tv_furtherplan_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }

        FurtherPlan furtherPlan = (FurtherPlan) getGroup(groupPosition);
        // A null group gives a null name, which matches neither literal below and is then set as
        // empty text.
        String planName = furtherPlan == null ? null : furtherPlan.getName();
        // Only these two exact plan names set a badge. For any other name the image view is not
        // touched, so a recycled view keeps its earlier image.
        if( "新锐会计主管".equals(planName) )
        	holder.iv_furtherplan_group.setImageResource(R.drawable.supervisor_1);
        else if( "精英会计主管".equals(planName) )
        	holder.iv_furtherplan_group.setImageResource(R.drawable.supervisor_2);

        holder.tv_furtherplan_group.setText(planName);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and can shift when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Uses the same code mapping as the sidebar in CourseTypeAdapter, with the plain icon
     * variants. Unknown codes fall back to icn_jineng.
     */
    public int getResourceIdByType(String courseType) {
        int resourceId = R.drawable.icn_jineng;
        if ("0".equals(courseType)) {// 专题
            resourceId = R.drawable.icn_zhuanti;
        } else if ("1".equals(courseType)) {// 认证
            resourceId = R.drawable.icn_renzheng;
        } else if ("2".equals(courseType)) {// 秒记
            resourceId = R.drawable.icn_miaoji;
        } else if ("3".equals(courseType)) {// 实务
            resourceId = R.drawable.icn_shiwu;
        } else if ("4".equals(courseType)) {// 技能
            resourceId = R.drawable.icn_jineng;
        }
        return resourceId;
    }

    // 一级条目view控件类
    class ViewHolder1 {
        /**
         * Group row views: the plan badge and the plan name.
         */
        public ImageView iv_furtherplan_group;
        public TextView tv_furtherplan_group;
    }

    class ViewHolder2 {
        /**
         * Child row views: the item name and its progress line.
         */
        public TextView tv_furtherplan_child;
        public TextView tv_studyProgress;
    }
}

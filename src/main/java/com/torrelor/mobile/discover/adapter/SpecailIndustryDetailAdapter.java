/*
 * Backs a two-level expandable list. Each group is one ItemsBean2 entry from the constructor's
 * list, and its children are that entry's ItemsBean3 items. Each group row shows the entry name
 * and carries a CourseProject whose type is the group position plus one; GroupOnclickListener
 * reads that tag on click and opens the matching screen. Child rows show a course card with image,
 * lesson count, total time, learner count and a free badge, and they reuse inflated views through
 * ViewHoder. Images go through the shared ImageLoader with rounded-corner options built once in
 * the constructor.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.discover.activity.JinNangMiaoJiActivity;
import com.torrelor.mobile.discover.activity.PracticalActivity;
import com.torrelor.mobile.discover.activity.PracticalSubjectActivity;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
import com.torrelor.mobile.discover.bean.SpecailIndustry;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.TimeUtil;
import com.torrelor.mobile.widget.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SpecailIndustryDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Caches the child-row views found in layout_catologue_item, so a recycled row skips the
     * findViewById lookups; it is stored as the row's tag.
     */
    static class ViewHoder {
        private RoundCornerImageView imageView;
        private TextView title;
        private TextView tv_coursenum;
        private TextView tv_coursetotaltime;
        private TextView tv_coursetotalvisit;
        private ImageView iv_free;
    }

    static class ItemViewHoder {
        public TextView tv_discover_course_item;
        public ImageView iv_discover_course_item;
    }

    private SpecailIndustry.DataBean.ItemsBean mItemsBean;
    private LayoutInflater mInflater;
    /**
     * Source of both list levels. The counts report 0 when it is null, but getGroup, getChild and
     * the view methods index it directly.
     */
    private List<SpecailIndustry.DataBean.ItemsBean.ItemsBean2> industyList;
    private Context context;
    private DisplayImageOptions options;
    ImageLoader imageLoader;

    public SpecailIndustryDetailAdapter(Context context, List<SpecailIndustry.DataBean.ItemsBean.ItemsBean2> itemsBean) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Built once and shared by every child row. The same default drawable covers loading, an
        // empty URL and a failed load; bitmaps are cached in memory and on disc;
        // RoundedBitmapDisplayer(10) rounds the corners.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_subject_default).showImageForEmptyUri(R.drawable.iv_subject_default).showImageOnFail(R.drawable.iv_subject_default)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();
        imageLoader = ImageLoader.getInstance();
        this.industyList = itemsBean;
    }

    @Override
    public int getGroupCount() {
        return industyList == null ? 0 : industyList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the ItemsBean3 entries under one group, so the group's getItems() list is
        // expected to be non-null.
        return industyList == null ? 0 : industyList.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return industyList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return industyList.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds returns false, so the list cannot use ids to track rows
        // across data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a fresh group row on every call and ignores convertView. The row's tag is then
        // the CourseProject set below, not a view holder.
        convertView = mInflater.inflate(R.layout.list_item_specailindustry_group, null);
        TextView ctTitle = (TextView) convertView.findViewById(R.id.tv_cw_title);
        ctTitle.setText(industyList.get(groupPosition).getName());
        // The groups come in the order of the kinds GroupOnclickListener opens (1 锦囊妙计, 2 实务科目...).
        CourseProject kind = new CourseProject();
        // The type string is the 1-based group position. Group 0 gets "1" and opens
        // JinNangMiaoJiActivity, and group 2 gets "3" and opens PracticalActivity. A fifth or
        // later group gets "5" or more, which no case handles, so clicking it does nothing.
        kind.setType(String.valueOf(groupPosition + 1));
        convertView.setTag(kind);
        // Each row gets a new listener. The listener reads the kind back from the clicked view's
        // tag, so the tag must be set before any click.
        convertView.setOnClickListener(new GroupOnclickListener());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHoder viewHolder = null;
        // On first use a row inflates layout_catologue_item and stores its holder in the tag;
        // later calls with a recycled row take the holder from that tag.
        if (convertView == null) {
            viewHolder = new ViewHoder();
            convertView = mInflater.inflate(R.layout.layout_catologue_item, null);
            viewHolder.imageView = (RoundCornerImageView) convertView.findViewById(R.id.iv_goods);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tv_coursenum = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_coursetotaltime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_coursetotalvisit = (TextView) convertView.findViewById(R.id.tv_visit);
            viewHolder.iv_free = (ImageView) convertView.findViewById(R.id.iv_free);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHoder) convertView.getTag();
        }
        SpecailIndustry.DataBean.ItemsBean.ItemsBean2.ItemsBean3 item3 = industyList.get(groupPosition).getItems().get(childPosition);
        viewHolder.title.setText(item3.getName());
        imageLoader.displayImage(item3.getImgUrl(), viewHolder.imageView, options);
        // The lesson count gets the 课时 suffix, so a cwCount of 12 shows "12课时".
        viewHolder.tv_coursenum.setText(item3.getCwCount() + "课时");
        viewHolder.tv_coursetotaltime.setText(TimeUtil.sec2HourOrMin(item3.getCourseTotal()));
        // DecimalUtils.int2Wan formats the visit count before the 人学习 suffix is added.
        viewHolder.tv_coursetotalvisit.setText(DecimalUtils.int2Wan(item3.getVisitcount()) + "人学习");

        // Both branches set visibility, because a recycled row may still show the badge from the
        // item it displayed before.
        if (item3.getIsfree() == 1) {
            viewHolder.iv_free.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_free.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Handles clicks on group rows by mapping the CourseProject type set in getGroupView to a
     * screen.
     */
    private class GroupOnclickListener implements View.OnClickListener {
        @Instrumented
        @Override
        public void onClick(View v) {
            // The click is passed to VdsAgent first and then handled.
            VdsAgent.onClick(this, v);
            CourseProject courseProject = (CourseProject) v.getTag();
            // The type comes from getGroupView as a decimal string, so parseInt gets a number such
            // as "1" to "4" for the cases below.
            switch (Integer.parseInt(courseProject.getType())) {
                case 1:
                    // 锦囊妙计
                    context.startActivity(new Intent(context, JinNangMiaoJiActivity.class));
                    break;
                case 2:
                    // 实务科目
                    context.startActivity(new Intent(context, PracticalSubjectActivity.class));
                    break;
                case 3:
                    // 实务案例
                    context.startActivity(new Intent(context, PracticalActivity.class));
                    break;
                // Type 4 opens the same PracticalSubjectActivity as type 2.
                case 4:
                    context.startActivity(new Intent(context, PracticalSubjectActivity.class));
                    break;
            }

        }
    }

    /**
     * @category 课程设置的ListItemOnClickListener
     */
    private class ItemOnclickListener implements View.OnClickListener {
        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The clicked view must carry two keyed tags: the CourseNormalType under R.id.object
            // and its Integer group position under R.id.groupPosition.
            CourseNormalType object = (CourseNormalType) v.getTag(R.id.object);
            int groupPosition = (Integer) v.getTag(R.id.groupPosition);
            // This is read before the switch, so the object's items list must hold at least one
            // CourseNormal in every case, including 0 and 1, which do not use it.
            CourseNormal normal = object.getItems().get(0);
            Intent intent ;
            switch (groupPosition) {
                case 0:
                    // 1 表示免费课程 0 表示vip课程
                    intent = new Intent(context, HantaneRommActivityN.class);
                    intent.putExtra("course_id", object.getId());
                    intent.putExtra("course_name", object.getName());
                    intent.putExtra("download_course_kind", 1);
                    // An isfree of "1" sends download_course_type 0; any other value, including
                    // null, sends 3.
                    if ("1".equals(object.getIsfree())) {
                        intent.putExtra("download_course_type", 0);
                    } else {
                        intent.putExtra("download_course_type", 3);
                    }
                    context.startActivity(intent);
                    break;
                case 1:
                    if (object != null) {
                        intent = new Intent(context,
                                SubjectDetailActivity.class);
                        intent.putExtra("OBJECT",object);
                        context.startActivity(intent);
                    }
                    break;
                case 2:
                    // Cases 2 and 3 open the object's first CourseNormal rather than the object
                    // itself, with both kind and type set to 3.
                    intent = new Intent(context, HantaneRommActivityN.class);
                    intent.putExtra("course_id", normal.getId());
                    intent.putExtra("course_name", normal.getName());
                    intent.putExtra("download_course_kind", 3);
                    intent.putExtra("download_course_type", 3);
                    context.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(context, HantaneRommActivityN.class);
                    intent.putExtra("course_id", normal.getId());
                    intent.putExtra("course_name", normal.getName());
                    intent.putExtra("download_course_kind", 3);
                    intent.putExtra("download_course_type", 3);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}

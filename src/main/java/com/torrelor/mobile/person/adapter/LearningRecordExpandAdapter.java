/*
 * Expandable list adapter for study history: groups are dates and children are the courses studied
 * that day, with cover images loaded through Universal Image Loader. setList swaps the data and
 * refreshes, and a null list shows no groups. Group rows look up their date text on every bind,
 * while child rows cache their views in a holder kept as the view tag.
 */
package com.torrelor.mobile.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.person.bean.StudyRecordDate;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 学习记录：分组为日期，子项为当天学过的课程
 */
public class LearningRecordExpandAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<StudyRecordDate> list;
    private DisplayImageOptions options;

    public LearningRecordExpandAdapter(Context context, List<StudyRecordDate> list) {
        mContext = context;
        this.list = list;
        // Initializes the shared ImageLoader with defaults only if nothing has already, since
        // displayImage requires an initialized loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        // An empty URI or a failed load both show the default subject image; memory caching is
        // enabled and disk caching stays at its default.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.iv_subject_default)
                .showImageOnFail(R.drawable.iv_subject_default).cacheInMemory(true).build();
    }

    /**
     * Notifies the list itself, so callers need no separate notifyDataSetChanged.
     */
    public void setList(List<StudyRecordDate> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only getGroupCount guards a null list; this runs only for group positions below that
        // count.
        List<CourseNormal> items = list.get(groupPosition).getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public StudyRecordDate getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public CourseNormal getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getItems().get(childPosition);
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_learning_record_group, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_record_date)).setText(getGroup(groupPosition).getDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_learning_record_child, null);
            holder = new ChildHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        CourseNormal course = getChild(groupPosition, childPosition);
        // Requested on every bind with the shared options, so a recycled row gets this course's
        // image.
        ImageLoader.getInstance().displayImage(course.getImgUrl(), holder.ivCourse, options);
        holder.tvName.setText(course.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so a child-click listener set on the list can fire.
        return true;
    }

    static class ChildHolder {
        @ViewInject(R.id.iv_record_course)
        ImageView ivCourse;
        @ViewInject(R.id.tv_record_course)
        TextView tvName;
    }
}

/*
 * Shows a list of CourseNormalType courses, each row with its image, lesson count, total hours,
 * learner count and a free tag. setList can swap the list and refreshes the view at once. The
 * constructor also reads the stored user with UserDB.query and creates a DiscoverTask.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.DecimalUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class practicalSubjectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CourseNormalType> list;
    private Context context;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;
    private final UserInfoEntity userInfoEntity;
    DiscoverTask discoverTask;

    public practicalSubjectAdapter(Context context, List<CourseNormalType> list) {
        this.context = context;
        this.discoverTask = new DiscoverTask(context);
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        UserDB userDB = new UserDB(context);
        userInfoEntity = userDB.query();
        // Same shape as the other course-card options: one default drawable for loading, an empty
        // URL and a failed load, with memory and disc caching and corners rounded at radius 10.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_subject_default).showImageForEmptyUri(R.drawable.iv_subject_default).showImageOnFail(R.drawable.iv_subject_default)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();
        imageLoader = ImageLoader.getInstance();
    }

    class ViewHolder {
        public ImageView iv_paracticalcourse;
        public TextView tv_num_paracticalcourse;
        public TextView tv_teacher_paracticalcourse;
        public TextView tv_coursetime_paracticalcourse;
        public ImageView iv_free_vip;

        public ViewHolder() {
        }
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list redraws with the new
     * data. A null list shows zero rows.
     */
    public void setList(List<CourseNormalType> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the course, so a caller of getItem gets
        // no CourseNormalType from it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and kept in the ViewHolder tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_practicalcourse_item, null);
            holder = new ViewHolder();
            holder.iv_paracticalcourse = (ImageView) convertView.findViewById(R.id.iv_paracticalcourse);
            holder.tv_num_paracticalcourse = (TextView) convertView.findViewById(R.id.tv_num_paracticalcourse);
            holder.tv_coursetime_paracticalcourse = (TextView) convertView.findViewById(R.id.tv_coursetime_paracticalcourse);
            holder.tv_teacher_paracticalcourse = (TextView) convertView.findViewById(R.id.tv_teacher_paracticalcourse);
            holder.iv_free_vip = (ImageView) convertView.findViewById(R.id.iv_free_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseNormalType course = list.get(position);
        // Comparing from the literal side means a null isfree just hides the tag. The GONE branch
        // keeps a reused row from showing a stale tag.
        if ("1".equals(course.getIsfree())) {
            holder.iv_free_vip.setImageResource(R.drawable.tag_mianfei);
            holder.iv_free_vip.setVisibility(View.VISIBLE);
        } else {
            holder.iv_free_vip.setVisibility(View.GONE);
        }

        imageLoader.displayImage(course.getImgUrl(), holder.iv_paracticalcourse, options);
        holder.tv_num_paracticalcourse.setText(course.getCwCount() + "课时");
        // DateUtil.getHourBySecond converts courseTotal, and the result is shown with the 小时
        // suffix.
        holder.tv_coursetime_paracticalcourse.setText(DateUtil.getHourBySecond(course.getCourseTotal()) + "小时");
        // The visit count goes through Integer.valueOf before DecimalUtils.int2Wan formats it, and
        // then 人学习 is appended.
        holder.tv_teacher_paracticalcourse.setText(DecimalUtils.int2Wan(Integer.valueOf(course.getVisitcount())) + "人学习");
        return convertView;
    }
}

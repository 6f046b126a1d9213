/*
 * Lists course items one per row, each with a cover image, a free tag, lesson count, duration in
 * hours and learner count. setList replaces the list and redraws, and a null list counts as zero
 * rows. getView fills a holder once per new view and reuses it on recycled views. Covers load
 * through the shared ImageLoader with rounded, cached options built in the constructor.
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
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.DecimalUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 实战课程的Adapter类
 *
 */

public class ShiZhanAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<CourseListBean.DataBean.ItemsBean> list;

    private final DisplayImageOptions options;

    DiscoverTask discoverTask;

    private final ImageLoader imageLoader;


    public ShiZhanAdapter(Context context, List<CourseListBean.DataBean.ItemsBean> list) {
        this.context = context;
        discoverTask = new DiscoverTask(context);
        this.list = list;
        mInflater = LayoutInflater.from(context);
        // The default subject image is used as stub, empty-URI and failure image; bitmaps get
        // radius-10 corners and are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_subject_default)
                .showImageForEmptyUri(R.drawable.iv_subject_default)
                .showImageOnFail(R.drawable.iv_subject_default)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10))
                .build();
        imageLoader = ImageLoader.getInstance();

    }

    public void setList(List<CourseListBean.DataBean.ItemsBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * 返回数据的条数
     */
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Child views are looked up once per new view and kept in a holder tagged on it.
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

        CourseListBean.DataBean.ItemsBean courseNormalType = list.get(position);

        //是否免费
        if(courseNormalType.getIsfree() == 1){
            // Only isfree 1 shows the free tag. Every other value sets it GONE, which also clears
            // a tag left on a recycled row.
            holder.iv_free_vip.setImageResource(R.drawable.tag_mianfei);
            holder.iv_free_vip.setVisibility(View.VISIBLE);
        }else{
            holder.iv_free_vip.setVisibility(View.GONE);
        }

        // 课程图片
        imageLoader.displayImage(courseNormalType.getImgUrl(), holder.iv_paracticalcourse, options);


        // Lesson count with the "课时" suffix.
        holder.tv_num_paracticalcourse.setText(courseNormalType.getCwCount() + "课时");

        // The course total is turned into a string for DateUtil.getHourBySecond, and "小时" is
        // appended to the result.
        holder.tv_coursetime_paracticalcourse.setText(DateUtil.getHourBySecond("" + courseNormalType.getCourseTotal()) + "小时");

        // The visit count goes through Integer.valueOf and DecimalUtils.int2Wan before the "人学习"
        // suffix.
        holder.tv_teacher_paracticalcourse.setText(DecimalUtils.int2Wan(Integer.valueOf(courseNormalType.getVisitcount())) + "人学习");

        return convertView;
    }

    class ViewHolder {
        public ImageView iv_paracticalcourse;
        public TextView tv_num_paracticalcourse;
        public TextView tv_coursetime_paracticalcourse;
        public TextView tv_teacher_paracticalcourse;
        public ImageView iv_free_vip;
    }

}

/*
 * Supplies the cards for one horizontal course strip inside the discover list. Its constructor
 * sizes each card from the screen width, and getView binds a recycled card to one
 * CourseNormalType: image, name, free badge, lesson count, visit count and duration. The group
 * position passed by DiscoverExpandAdapter decides the click target: group 0 opens a subject
 * detail screen, any other group opens HantaneRommActivityN for the course's first item. Numeric
 * fields arrive as strings and are parsed on each bind.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.HorizontalListViewOnClickListener;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.TimeUtil;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 发现Fragment 子项显示 RelativeLayout实现式样
 */
public class DiscoverFragmentChildAdapter extends BaseAdapter {

    private List<CourseNormalType> mList;
    private Context mContext;
    private DisplayImageOptions options;
    ImageLoader imageLoader;
    int itemWidth = 0;
    int itemHeight = 0;
    /**
     * Group index of the parent row; only the comparison with 0 in the click handler reads it.
     */
    int mGroupPosition = 0;

    public DiscoverFragmentChildAdapter(Context context,
                                        List<CourseNormalType> list, int groupPosition) {
        super();
        this.mList = list;
        this.mContext = context;
        this.mGroupPosition = groupPosition;

        // 创建一个DisplayImageOption对象
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_subject_default)
                .showImageForEmptyUri(R.drawable.iv_subject_default)
                .showImageOnFail(R.drawable.iv_subject_default).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();

        // 获取全局的ImageLoader对象
        imageLoader = ImageLoader.getInstance();

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        int screamWidth = wm.getDefaultDisplay().getWidth();
        itemWidth = (screamWidth - LayoutManager.dip2px(context, 50)) / 2;
        // Image height follows a 16:9 ratio of the card width; e.g. itemWidth 465 gives 465 * 9 /
        // 16 = 261 (integer division drops the fraction).
        itemHeight = itemWidth * 9 / 16;

    }

    @Override
    public int getCount() {
        // The list must be non-null; the parent adapter passes the group's item list straight
        // through.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Sizes of the card and its image are set only when a view is first inflated; recycled
        // views keep them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.discover_course_item, null);

            // RelativeLayout 父局
            viewHolder.rl_main = (RelativeLayout) convertView
                    .findViewById(R.id.rl_main);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(itemWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.rl_main.setLayoutParams(params1);

            // 图片
            viewHolder.iv_discover_course_item = (ImageView) convertView
                    .findViewById(R.id.iv_discover_course_item);

            // The image takes the card width and the 16:9 height so every thumbnail has the same
            // shape.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    itemWidth, itemHeight);
            viewHolder.iv_discover_course_item.setLayoutParams(params);

            // vip
            viewHolder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);

            viewHolder.tv_discover_course_item = (TextView) convertView
                    .findViewById(R.id.tv_discover_course_item);
            viewHolder.ll_detail = (RelativeLayout) convertView
                    .findViewById(R.id.ll_detail);
            viewHolder.tv_count = (TextView) convertView
                    .findViewById(R.id.tv_count);

            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            viewHolder.tv_visit = (TextView) convertView.findViewById(R.id.tv_visit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 是否是最后一个
        if (position == getCount() - 1) {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(itemWidth
                    + LayoutManager.dip2px(mContext, 10),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.rl_main.setLayoutParams(params1);
        } else {
            // The normal width is reset explicitly because a recycled view may previously have
            // been the last card with the wider layout.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(itemWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.rl_main.setLayoutParams(params1);
        }

        final CourseNormalType courseNormalType = mList.get(position);
        imageLoader.displayImage(courseNormalType.getImgUrl(),
                viewHolder.iv_discover_course_item, options);
        viewHolder.tv_discover_course_item.setText(courseNormalType.getName());

        // Only isfree equal to "1" shows the badge; any other value, including null, hides it.
        if ("1".equals(courseNormalType.getIsfree())) {
            viewHolder.iv_vip.setImageResource(R.drawable.tag_mianfei);
            viewHolder.iv_vip.setVisibility(View.VISIBLE);
        } else {// 只有免费课程才显示角标
            // Hiding is needed on every bind, since a recycled view may still show the badge from
            // a free course.
            viewHolder.iv_vip.setVisibility(View.GONE);
        }
        viewHolder.tv_count.setText(courseNormalType.getCwCount() + "课时");
        // Visit count and course total must be integer strings; Integer.valueOf throws
        // NumberFormatException on anything else, including null.
        viewHolder.tv_visit.setText(DecimalUtils.int2Wan(Integer
                .valueOf(courseNormalType.getVisitcount()))
                + "人学习");
        viewHolder.tv_time.setText(TimeUtil.sec2HourOrMin(Integer
                .valueOf(courseNormalType.getCourseTotal())));

        // 条目点击事件
        HorizontalListViewOnClickListener.setOnClickListener(convertView,
                new HorizontalListViewOnClickListener.OnClickListener() {

                    @Override
                    public void onClick() {

                        if (mGroupPosition != 0) {
                            // The course must have at least one item and the first must be a
                            // CourseNormal, otherwise get(0) or the cast throws.
                            List<?> itemList = courseNormalType.getItems();
                            CourseNormal bean = (CourseNormal) itemList.get(0);
                            Intent intent = new Intent(mContext,
                                    HantaneRommActivityN.class);

                            intent.putExtra("course_id", bean.getId());
                            intent.putExtra("course_name", bean.getName());
                            intent.putExtra("subject_imageurl",
                                    courseNormalType.getImgUrl());

                            // Fixed values for these non-first groups: both download extras are 3
                            // and SHOW_WHICH is 1, whereas JinNangMiaoJiAllAdapter sends kind 1
                            // and SHOW_WHICH 2.
                            intent.putExtra("download_course_kind", 3);
                            intent.putExtra("download_course_type", 3);
                            intent.putExtra("SHOW_WHICH", 1);
                            // The whole course object travels as well, so the target screen
                            // receives both the first item's id and name and the full course.
                            intent.putExtra("bean", courseNormalType);

                            mContext.startActivity(intent);

                            UmengShareUtil.registUmentOnEvent(mContext,
                                    R.string.homePageZYZS1);// 点击量
                        } else {

                            // 点击专题详情
                            CourseNormalType courseNormalType = mList
                                    .get(position);
                            // The null check covers a null element in the list; a missing element
                            // makes get throw before this point.
                            if (courseNormalType != null) {
                                Intent intent = new Intent(mContext,
                                        SubjectDetailActivity.class);
                                intent.putExtra("OBJECT", courseNormalType);
                                mContext.startActivity(intent);
                            }

                            UmengShareUtil.registUmentOnEvent(mContext,
                                    R.string.homePageSCZT1);// 点击量
                        }

                    }
                });

        return convertView;
    }

    /**
     * Holder cached in the view tag so rebinding skips the findViewById lookups.
     */
    private class ViewHolder {
        RelativeLayout rl_main;
        ImageView iv_discover_course_item;
        TextView tv_discover_course_item;
        ImageView iv_vip;// 免费标示
        RelativeLayout ll_detail;// 课时布局
        TextView tv_count;// 多少课时
        TextView tv_time;// 课程时间长度
        TextView tv_visit;// 学习人数

    }
}

/*
 * Shows a list of CourseNormalType courses two per row, each half with an image, a title and a
 * badge. getCount turns the flat list into row count, and getView maps row p to list indexes 2p
 * and 2p + 1, hiding the right half when the second index runs past the end. Each image stores its
 * course in its view tag on every bind, and one listener per image reads that tag at click time to
 * open HantaneRommActivityN. setList swaps the data and refreshes the rows.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Description:锦囊妙记详细页Adapter
 */
public class JinNangMiaoJiAllAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CourseNormalType> list;
    private Context context;
    /**
     * Images here get rounded corners of radius 10, unlike the square corners in the other
     * discover adapters.
     */
    private final DisplayImageOptions options;
    ImageLoader imageLoader;

    public JinNangMiaoJiAllAdapter(Context context, List<CourseNormalType> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);

        // 创建一个DisplayImageOption对象
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_subject_default)
                .showImageForEmptyUri(R.drawable.iv_subject_default)
                .showImageOnFail(R.drawable.iv_subject_default).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();

        // 获取全局的ImageLoader对象
        imageLoader = ImageLoader.getInstance();

    }

    /**
     * Replaces the list and notifies observers, so rows are rebuilt from the new data.
     */
    public void setList(List<CourseNormalType> list) {
        this.list = list;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (list == null)
            return 0;
        // 每行显示两项
        int count = list.size() / 2;
        // Odd sizes add one row for the leftover item; e.g. five courses give 5 / 2 = 2 rows plus
        // 1, so 3 rows, the last holding only index 4.
        if ((list.size() % 2) == 1)
            count++;
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // Indexes the flat course list, not the two-item rows that getCount and getView use.
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // No row is selectable as a whole; taps are handled only by the two image views.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHoder();
            convertView = mInflater.inflate(R.layout.layout_jinnangmiaoji_item,
                    null);

            // 图片
            viewHolder.iv_subject_child1 = (ImageView) convertView
                    .findViewById(R.id.iv_subject_child1);
            // vip标记
            viewHolder.vip_subject_child1 = (ImageView) convertView
                    .findViewById(R.id.vip_subject_child1);
            // 标题
            viewHolder.tv_subject_child1 = (TextView) convertView
                    .findViewById(R.id.tv_subject_child1);

            // vip标记
            viewHolder.vip_subject_child2 = (ImageView) convertView
                    .findViewById(R.id.vip_subject_child2);

            // 图片
            viewHolder.iv_subject_child2 = (ImageView) convertView
                    .findViewById(R.id.iv_subject_child2);

            // 标题
            viewHolder.tv_subject_child2 = (TextView) convertView
                    .findViewById(R.id.tv_subject_child2);

            // Listeners are attached once per inflated view; they stay correct after recycling
            // because they read the course from the tag each bind sets.
            viewHolder.iv_subject_child1
                    .setOnClickListener(new JinNangItemOnclickListener());

            viewHolder.iv_subject_child2
                    .setOnClickListener(new JinNangItemOnclickListener());

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHoder) convertView.getTag();
        }

        // Left slot index for this row; e.g. row 2 uses indexes 4 and 5.
        int i = 2 * position;
        final CourseNormalType courseNormalTypeOne = this.list.get(i);

        imageLoader.displayImage(courseNormalTypeOne.getImgUrl(),
                viewHolder.iv_subject_child1, options);

        viewHolder.tv_subject_child1.setText(courseNormalTypeOne.getName());
        // Storing the course in the tag is what tells the shared listener which course was tapped.
        viewHolder.iv_subject_child1.setTag(courseNormalTypeOne);

        // Free courses (isfree "1") get one badge drawable and all others another, so the badge is
        // always visible on the left slot.
        if ("1".equals(courseNormalTypeOne.getIsfree()))
            viewHolder.vip_subject_child1.setImageResource(R.drawable.tag_mianfei);
        else
            viewHolder.vip_subject_child1.setImageResource(R.drawable.tag_vip);

        // The second slot is filled only when index 2p + 1 exists in the list.
        if ((i + 1) < list.size()) {

            final CourseNormalType courseNormalTypeTwo = this.list
                    .get(1 + i);

            imageLoader.displayImage(courseNormalTypeTwo.getImgUrl(),
                    viewHolder.iv_subject_child2, options);

            viewHolder.tv_subject_child2.setText(courseNormalTypeTwo.getName());
            viewHolder.iv_subject_child2.setTag(courseNormalTypeTwo);

            if ("1".equals(courseNormalTypeTwo.getIsfree()))
                viewHolder.vip_subject_child2
                        .setImageResource(R.drawable.tag_mianfei);
            else
                viewHolder.vip_subject_child2
                        .setImageResource(R.drawable.tag_vip);

            // Visibility is restored explicitly because a recycled view may have been a half-empty
            // last row.
            viewHolder.iv_subject_child2.setVisibility(View.VISIBLE);
            viewHolder.tv_subject_child2.setVisibility(View.VISIBLE);
            viewHolder.vip_subject_child2.setVisibility(View.VISIBLE);
        } else {
            // The hidden image keeps its old tag, but a GONE view receives no clicks.
            viewHolder.iv_subject_child2.setVisibility(View.GONE);
            viewHolder.tv_subject_child2.setVisibility(View.GONE);
            viewHolder.vip_subject_child2.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHoder {

        public ImageView vip_subject_child1; // 图片标记

        public TextView tv_subject_child1;// 标题

        public ImageView vip_subject_child2; // 图片标记

        public TextView tv_subject_child2;// 标题

        public ImageView iv_subject_child1; // 图片

        public ImageView iv_subject_child2;// 图片
    }

    private class JinNangItemOnclickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tag is the course bound most recently to the tapped image.
            CourseNormalType tag = (CourseNormalType) v.getTag();

            Intent i = new Intent(context, HantaneRommActivityN.class);
            i.putExtra("product_id", tag.getId());
            // The course must have at least one item; the first item's id is sent as the course
            // id.
            i.putExtra("course_id", tag.getItems().get(0).getId());

            i.putExtra("course_name", tag.getName());
            i.putExtra("download_course_kind", 1);

            i.putExtra("subject_imageurl", tag.getImgUrl());

            // Free courses send download type 0, all others 3.
            if ("1".equals(tag.getIsfree())) {
                i.putExtra("download_course_type", 0);
            } else {
                i.putExtra("download_course_type", 3);
            }
            i.putExtra("bean", tag);

            // The extras also tell the target screen where it was opened from and which view to
            // show.
            i.putExtra("from", "JinNangMiaoJiAllFragment");

            i.putExtra("SHOW_WHICH", 2);

            context.startActivity(i);
        }

    }

}

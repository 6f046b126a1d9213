/*
 * Feeds a two-level expandable list: each group row shows an entry's name and an open or closed
 * arrow, and each group has one child row that holds a horizontal list of course cards built by
 * the inner adapter. The outer adapter holds the shared source, inflater, image options and card
 * size, all computed in the constructor, and the inner adapter reads them for each card. Tapping a
 * card turns its bean into a CourseNormalType and starts the course activity with it. Replacing
 * the source through setList or updateSource calls notifyDataSetChanged, which makes the list
 * rebind its groups and children.
 */
package com.torrelor.mobile.discover.adapter.pageadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.bean.CareerPathBean;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.HorizontalListViewOnClickListener;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.TimeUtil;
import com.torrelor.mobile.widget.HorizontalListViewNew;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainCareerPathFragmentAdapter extends BaseExpandableListAdapter {
    public static final String TAG = "MainCareer";
    LayoutInflater inflater;
    Map<Integer, View> lmap;

    private Activity activity;

    /**
     * Root of the data: its items are the groups, each group's items are the cards, and each
     * card's items supply the id and name passed on click.
     */
    private CareerPathBean.DataBean.ItemsBean source;
    private DisplayImageOptions options;

    /**
     * Card width in pixels: half of what is left of the screen width after 50 dip, computed once
     * in the constructor.
     */
    int itemWidth = 0;

    /**
     * Cover height, kept at a 16:9 ratio to itemWidth.
     */
    int itemHeight = 0;

    public MainCareerPathFragmentAdapter(Activity activity, CareerPathBean.DataBean.ItemsBean source) {
        this.activity = activity;
        this.source = source;
        this.lmap = new HashMap<Integer, View>();

        // Caches images in memory and on disc, and shows the default subject picture while
        // loading, for an empty URL and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageForEmptyUri(R.drawable.iv_subject_default)
                .showImageOnFail(R.drawable.iv_subject_default)
                .showStubImage(R.drawable.iv_subject_default).build();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager)  activity.getSystemService(Context.WINDOW_SERVICE);
        // Worked example: on a 1080 px wide screen where 50 dip converts to 150 px, itemWidth =
        // (1080 - 150) / 2 = 465 and itemHeight = 9 * 465 / 16 = 261, because integer division
        // drops the remainder.
        int screamWidth = wm.getDefaultDisplay().getWidth();
        itemWidth = (screamWidth - LayoutManager.dip2px(activity,50)) / 2;
        itemHeight = 9 * itemWidth / 16;

    }

    /**
     * Swaps in a new root and asks the list to redraw, the same steps as updateSource.
     */
    public void setList(CareerPathBean.DataBean.ItemsBean item){
        this.source = item;
        notifyDataSetChanged();
    }


    /**
     * Holds the horizontal list inside the single child row, bound by view id through ViewUtils
     * injection.
     */
    class ChildViewHolder {
        @ViewInject(R.id.horlv)
        HorizontalListViewNew lv;
    }

    class GroupViewHolder {
        @ViewInject(R.id.textView9)
        TextView tv;

        @ViewInject(R.id.imageView6)
        ImageView leftIndictor;

        @ViewInject(R.id.imageView8)
        ImageView rightIndictor;
    }

    /*return the group count*/
    @Override
    public int getGroupCount() {
        // A null item list counts as zero groups, so an empty source shows nothing.
        return source.getItems() != null ? source.getItems().size() : 0;
    }


    /*return the child count*/
    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group: that row carries the group's whole horizontal list of cards, not
        // one row per card.
        return 1;
    }

    /*return the group row*/
    @Override
    public Object getGroup(int groupPosition) {
        // Used by both view methods, which cast the result to the group bean.
        return source.getItems().get(groupPosition);
    }

    /*return the certain child */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes into the group's own card list; when there is no group list it returns the
        // Integer 0 instead of a bean.
        return source.getItems() != null ? source.getItems().get(groupPosition).getItems().get(childPosition) : 0;
    }

    /*return the index of group*/
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /*return the index in group*/
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /*the ids are not stable*/
    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change when the source is replaced.
        return false;
    }

    /*always return the group  view*/
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // Inflates and injects only for a fresh view; a recycled view keeps its holder in the tag.
        if(convertView == null){
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.main_carerr_fragemnt_group, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is set on every bind because a recycled view may still show the other state.
        if(isExpanded){
            viewHolder.rightIndictor.setImageResource(R.drawable.ic_open);
        }else{
            viewHolder.rightIndictor.setImageResource(R.drawable.ic_stop);
        }

        final CareerPathBean.DataBean.ItemsBean.ItemsBean1 item = (CareerPathBean.DataBean.ItemsBean.ItemsBean1) getGroup(groupPosition);
        viewHolder.tv.setText(item.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.main_carerr_fragemnt_child, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // A new inner adapter is built on every bind, so a recycled row always shows the current
        // group's cards.
        ChildAdpater childAdapter = new ChildAdpater((CareerPathBean.DataBean.ItemsBean.ItemsBean1)getGroup(groupPosition));
        viewHolder.lv.setAdapter(childAdapter);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; taps are handled per card by the listener that the inner
        // adapter sets.
        return false;
    }



    /**
     * Adapter for one group's horizontal row: one card per course in the group's item list, sized
     * from the outer adapter's itemWidth and itemHeight.
     */
    class ChildAdpater extends BaseAdapter{
        private CareerPathBean.DataBean.ItemsBean.ItemsBean1 source;

        ChildAdpater(CareerPathBean.DataBean.ItemsBean.ItemsBean1 group){
            this.source = group;
        }

        @Override
        public int getCount() {
            // Requires the group's item list to be non-null.
            return source.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return source.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HorChildViewHolder viewHolder;
            final CareerPathBean.DataBean.ItemsBean.ItemsBean1.ItemsBean2 bean = (CareerPathBean.DataBean.ItemsBean.ItemsBean1.ItemsBean2)getItem(position);
            if(convertView == null){
                viewHolder = new HorChildViewHolder();
                // Card and cover sizes are set once per inflated view and replace the sizes in the
                // layout.
                convertView = inflater.inflate(R.layout.main_carerr_fragemnt_child_item, null);
                //init the viewholder
                viewHolder.ll_main = (LinearLayout)convertView.findViewById(R.id.ll_main);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.ll_main.setLayoutParams(params1);

                viewHolder.cover = (ImageView)convertView.findViewById(R.id.imageView4);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
                viewHolder.cover.setLayoutParams(params);

                viewHolder.title = (TextView)convertView.findViewById(R.id.textView13);
                viewHolder.courseNum = (TextView)convertView.findViewById(R.id.textView14);
                viewHolder.courseLen = (TextView)convertView.findViewById(R.id.textView15);
                viewHolder.learnNum = (TextView)convertView.findViewById(R.id.textView17);
                viewHolder.isFree = (ImageView)convertView.findViewById(R.id.isFree);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (HorChildViewHolder)convertView.getTag();
            }

            // The last card is 10 dip wider. Both branches reset the width, because a recycled
            // view that was last would otherwise keep the extra space.
            if(position == getCount() -1){
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth + LayoutManager.dip2px(activity,10),ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.ll_main.setLayoutParams(params1);
            }else{
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.ll_main.setLayoutParams(params1);
            }

            viewHolder.title.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
            viewHolder.courseNum.setText(bean.getCwCount() + "课时");
            viewHolder.learnNum.setText(DecimalUtils.int2Wan(bean.getVisitcount()) + "人学习");
            // The free badge shows only when isfree is exactly 1.
            viewHolder.isFree.setVisibility(bean.getIsfree() ==1 ? View.VISIBLE : View.GONE);
            // Loads the cover asynchronously with the shared options and no listener.
            ImageLoader.getInstance().displayImage(bean.getImgUrl(), viewHolder.cover, options,null);
            viewHolder.courseLen.setText(TimeUtil.sec2HourOrMin(bean.getCourseTotal() ));

            // Registered on every bind so the callback captures the bean for this position, not
            // the one the recycled view showed before.
            HorizontalListViewOnClickListener.setOnClickListener(convertView, new HorizontalListViewOnClickListener.OnClickListener() {
                @Override
                public void onClick() {
                    //start new activity
                    CourseNormalType normaTYpe = convertToCourseNormalType(bean);
                    Intent intent = new Intent(activity, HantaneRommActivityN.class);
                    intent.putExtra("bean", normaTYpe);
                    intent.putExtra("course_name", normaTYpe.getName());
                    intent.putExtra("subject_imageurl", normaTYpe.getImgUrl());
                    // The card must have at least one nested item, whose id becomes course_id.
                    intent.putExtra("course_id", String.valueOf(bean.getItems().get(0).getId()));
                    intent.putExtra("SHOW_WHICH", 1);
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }
    }


    /**
     * Caches a card's views in its tag so that recycling skips findViewById.
     */
    class HorChildViewHolder{
        TextView title;
        TextView courseNum;
        TextView courseLen;
        TextView learnNum;
        ImageView cover;
        LinearLayout ll_main;
        ImageView isFree;
    }

    public void updateSource(CareerPathBean.DataBean.ItemsBean newSource){
        this.source = newSource;
        notifyDataSetChanged();
    }



    /**
     * Builds the bean the course activity expects. Numeric fields become strings through
     * String.valueOf, info is left empty, and only the card's first nested item becomes a
     * one-entry CourseNormal list. For example, a card with id 42 and isfree 1 yields id "42" and
     * isfree "1".
     */
    private CourseNormalType convertToCourseNormalType(CareerPathBean.DataBean.ItemsBean.ItemsBean1.ItemsBean2 item){
        CourseNormal courseNormal = new CourseNormal();
        CourseNormalType type = new CourseNormalType();
        type.setId(String.valueOf(item.getId()));
        type.setImgUrl(item.getImgUrl());
        type.setType(String.valueOf(item.getType()));
        type.setCourseTotal(String.valueOf(item.getCourseTotal()));
        type.setCwCount(String.valueOf(item.getCwCount()));
        type.setInfo("");
        type.setIsfree(String.valueOf(item.getIsfree()));
        type.setName(item.getName());
        type.setSupportcount(String.valueOf(item.getSupportcount()));
        type.setVisitcount(String.valueOf(item.getVisitcount()));
        type.setTeacher(item.getTeacher());
        courseNormal.setName(item.getItems().get(0).getName());
        courseNormal.setId(String.valueOf(item.getItems().get(0).getId()));

        List<CourseNormal> subItem = new ArrayList<>();
        subItem.add(courseNormal);
        type.setItems(subItem);
        return  type;
    }
}

/*
 * Builds the expandable list for a discover screen: three group headers, each with exactly one
 * child row holding a horizontal list of courses. The group view shows a fixed title and, when
 * tapped, opens a different screen depending on its position. The child view fills a
 * HorizontalListViewNew with a DiscoverFragmentChildAdapter built from the project at the same
 * group position, and passes that position on so child clicks can branch. The list must hold at
 * least three projects whenever it is non-null, because every group position indexes it directly.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.discover.activity.ShizhanCourseActivity;
import com.torrelor.mobile.discover.fragment.DiscoverCourseFragment;
import com.torrelor.mobile.discover.library.CourseLibraryActivity;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.widget.HorizontalListViewNew;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DiscoverExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<CourseProject> discoverCourses;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    ImageLoader imageLoader;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Screen width in pixels, read once in the constructor; it becomes the width of every child
     * row.
     */
    int screamWidth = 0;

    /**
     * Group titles indexed by group position; three entries, matching getGroupCount and the cases
     * in GroupOnclickListener.
     */
    private List<String> parentList = new ArrayList<String>();

    public DiscoverExpandAdapter(DiscoverCourseFragment discoverCourseFragment,
                                 Context context, List<CourseProject> discoverCourses) {

        this.context = context;
        this.discoverCourses = discoverCourses;
        mInflater = LayoutInflater.from(context);

        // 创建一个DisplayImageOption对象
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_subject_default)
                .showImageForEmptyUri(R.drawable.iv_subject_default)
                .showImageOnFail(R.drawable.iv_subject_default)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();

        imageLoader = ImageLoader.getInstance();

        parentList.add("实战课程");
        parentList.add("热门推荐");
        parentList.add("最新课程");

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screamWidth = wm.getDefaultDisplay().getWidth();
        // Two cards share the width left after a 50dp margin; e.g. with a 1080px screen and dip2px
        // returning 150, itemWidth is (1080 - 150) / 2 = 465.
        itemWidth = (screamWidth - LayoutManager.dip2px(context, 50)) / 2;
        // The row height is the 16:9 image height that DiscoverFragmentChildAdapter gives its
        // cards, plus a fixed 78dp; e.g. 465 * 9 / 16 = 261 in integer division, then 78dp is
        // added.
        itemHeight = itemWidth * 9 / 16 + LayoutManager.dip2px(context, 78);
    }

    public List<CourseProject> getDiscoverCourses() {
        return discoverCourses;
    }

    /**
     * Only replaces the reference; callers must call notifyDataSetChanged for existing views to
     * reflect the new list.
     */
    public void setDiscoverCourses(List<CourseProject> discoverCourses) {
        this.discoverCourses = discoverCourses;
    }

    @Override
    public int getGroupCount() {
        // Zero groups while no list is set, otherwise always three, regardless of how many
        // projects the list holds.
        return discoverCourses == null ? 0 : 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child: the whole horizontal strip of that group's courses.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the course project for the group, not the title string shown in the header.
        return discoverCourses.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return discoverCourses.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are all zero; hasStableIds returning false tells the list not to rely on them.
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
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // The header is inflated fresh on every call and convertView is ignored, so each call also
        // attaches a new click listener bound to this position.
        View view = mInflater.inflate(R.layout.discover_list_parent_layout,
                null);
        TextView tv_subject_parent = (TextView) view
                .findViewById(R.id.tv_subject_parent);
        tv_subject_parent.setText(parentList.get(groupPosition));

        view.setOnClickListener(new GroupOnclickListener(groupPosition));

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        ViewHoder viewHolder;
        // First use inflates the row and caches its horizontal list in a holder; recycled rows
        // reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.discover_list_child_layout, null);
            // 创建一个ViewHolder
            viewHolder = new ViewHoder();
            // 利用控件适配

            viewHolder.childListView = (HorizontalListViewNew) convertView
                    .findViewById(R.id.childListView);

            // Forces the row to the full screen width and the computed itemHeight so the
            // horizontal strip has room for one card height.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    screamWidth, itemHeight);
            convertView.setLayoutParams(params);

            // 设置这个convertView的标签
            convertView.setTag(viewHolder);

        } else {
            // 表示convertView已经存在,直接取得他的ViewHolder
            viewHolder = (ViewHoder) convertView.getTag();
        }

        // A new child adapter is created on every bind, so a recycled row always shows the items
        // of the current group; groupPosition decides where a tapped card navigates.
        viewHolder.childListView
                .setAdapter(new DiscoverFragmentChildAdapter(context,
                        discoverCourses.get(groupPosition).getItems(),
                        groupPosition));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHoder {
        public HorizontalListViewNew childListView;
    }

    static class ItemViewHoder {
    }

    // 分组标题点击,进入不同课程
    private class GroupOnclickListener implements View.OnClickListener {

        /**
         * Group position captured when the header view is built; positions outside 0 to 2 fall
         * through the switch and do nothing.
         */
        private int mPosition = 0;

        public GroupOnclickListener(int position) {
            super();
            this.mPosition = position;
        }

        @Override
        @Instrumented
        public void onClick(View v) {

            // Reports the click to the GrowingIO agent before any navigation.
            VdsAgent.onClick(this, v);
            switch (mPosition) {
                case 0:// 实战课程
                    DiscoverExpandAdapter.this.context
                            .startActivity(new Intent(context,
                                    ShizhanCourseActivity.class));
                    // Only the first group also records a Umeng event.
                    UmengShareUtil.registUmentOnEvent(context,
                            R.string.homePageShiCaoZuanTiMore);
                    break;
                case 1:// 热门推荐
                    Intent i = new Intent(context, CourseLibraryActivity.class);
                    // The two course-library headers open the same activity and differ only in
                    // this flag value.
                    i.putExtra("flag", 2);
                    context.startActivity(i);
                    break;
                case 2:// 最新课程
                    Intent i2 = new Intent(context, CourseLibraryActivity.class);
                    i2.putExtra("flag", 1);
                    context.startActivity(i2);
                    break;
            }
        }
    }
}

/*
 * Adapts an inner expandable list of course items for a download-selection screen, in one of two
 * modes chosen by the outline type string. In type "1", each entry of the list given to setData1
 * is a group whose own items are the selectable child rows; in type "2", the items of one entry
 * given to setData2 are drawn as leaf rows through getGroupView, and there are no children.
 * Selection and download flags live on the bean objects: rows read download state from the
 * activity's isCourseDownload lookup by cc, clicks flip isSelect, and the outer list is then
 * pushed back to the activity through setDownloadList1 or setDownloadList2. The overridden
 * notifyDataSetChanged repeats that push, or the type-2 select-all check, after every refresh, and
 * the section select-all label is kept in step with the child flags.
 */
package com.torrelor.mobile.download.adapter.shicao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseItem1;
import com.torrelor.mobile.course.bean.CourseItem2;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadPostion;
import com.torrelor.mobile.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the two setData calls must run before the list asks for counts or views, since
 * mOutlineType starts empty and every count method then returns 0.
 */
public class ChildAdapter extends BaseExpandableListAdapter {


    /**
     * Together with mGroupPosition, locates the outer entry
     * mParent.get(mParentPosition).getItems().get(mGroupPosition) whose all-downloaded flag and
     * top button text type 1 updates.
     */
    private int mParentPosition;
    /**
     * In type 2 this indexes mParent2 instead, and it is also written into downloadPostion as the
     * group position.
     */
    private int mGroupPosition;
    private Context mContext;
    private List<CourseItem1.ItemsBean.ItemsBean1> mChilds;
    private ArrayList<CourseItem1.ItemsBean> mParent;
    private DownloadShiCaoActivity mActivity;
    /**
     * Outline mode, "1" or "2"; any other value, including this initial empty string, makes the
     * adapter show nothing.
     */
    private String mOutlineType = "";
    /**
     * The section select-all label updated by row clicks; in type 1 it is only assigned in
     * getGroupView, so it points at the most recently bound header's button.
     */
    private TextView mSelectBtn;
    private TextView mTopSelectBtn;
    /**
     * Id of the playing item as a decimal string; when non-null each row parses it with
     * Integer.valueOf, so a non-numeric value throws NumberFormatException during binding.
     */
    private String mPlayPositionCwid;
    /**
     * Scratch flags rebuilt on each type-1 header bind and read again when a select-all button is
     * clicked, like isSelectList and items below.
     */
    private List<Boolean> isDownlodList = new ArrayList<>();
    List<Boolean> isSelectList = new ArrayList<>();
    List<CourseItem1.ItemsBean.ItemsBean1.ItemsBean2> items;

    private List<CourseItem2.ItemsBean.ItemsBean1> mChilds2;
    private List<CourseItem2.ItemsBean> mParent2;
    /**
     * Holds the positions of the last bound or deselected type-2 row; type 1 only logs it.
     */
    private DownloadPostion downloadPostion = new DownloadPostion();

    /**
     * Only the context is kept here; the rows arrive through setData1 or setData2.
     */
    public ChildAdapter(Context context) {
        mContext = context;
    }

    /**
     * Switches to type 1: childs supplies the groups, while parent, parentPosition and position
     * name the outer entry that mirrors this section's state.
     */
    public void setData1(String type, ArrayList<CourseItem1.ItemsBean> parent, ArrayList<CourseItem1.ItemsBean.ItemsBean1> childs, int parentPosition, int position, DownloadShiCaoActivity activity, String cwid,TextView topSelectBtn) {
        mChilds = childs;
        this.mOutlineType = type;
        this.mParent = parent;
        this.mActivity = activity;
        this.mParentPosition = parentPosition;
        mGroupPosition = position;
        this.mPlayPositionCwid = cwid;
        mPlayPositionCwid = cwid;
        mTopSelectBtn = topSelectBtn;
    }

    /**
     * Switches to type 2: the rows are the items of parent.get(position), so position must be a
     * valid index into parent or get throws.
     */
    public void setData2(String type, List<CourseItem2.ItemsBean> parent, int position, DownloadShiCaoActivity activity, TextView selectBtn, String cwid) {
        mChilds2 = parent.get(position).getItems();
        mGroupPosition = position;
        this.mOutlineType = type;
        this.mActivity = activity;
        mSelectBtn = selectBtn;
        this.mPlayPositionCwid = cwid;
        mParent2 = parent;
    }

    /**
     * Type 1 counts group i's items, a null list giving 0; type 2 always returns 0, so its rows
     * render only through getGroupView.
     */
    @Override
    public int getChildrenCount(int i) {
        if (mOutlineType.equals("1")) {
            return mChilds.get(i).getItems() != null ? mChilds.get(i).getItems().size() : 0;
        } else {
            return 0;
        }

    }

    /**
     * Returns null for type 2 or when group i has a null or empty item list; otherwise i1 must be
     * in range.
     */
    @Override
    public CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 getChild(int i, int i1) {
        if (mOutlineType.equals("1") && mChilds.get(i).getItems() != null && mChilds.get(i).getItems().size() > 0) {
            return mChilds.get(i).getItems().get(i1);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one type-1 child row: it syncs the bean with the activity's download record, wires the
     * click toggle, then draws icon, name, size and play highlight from the bean flags.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View contentView, ViewGroup viewGroup) {
        ChildHolder holder;
        // The holder is cached in the view tag, so a recycled view keeps the previous row's widget
        // state and every later step must set what it shows.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_down_shicao_child_child, null);
            holder = new ChildHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ChildHolder) contentView.getTag();
        }
        final ChildHolder finalHolder = holder;
        CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 item1 = mChilds.get(groupPosition).getItems().get(childPosition);
        // A non-null record means this cc already has a download, so the bean is forced to
        // downloaded and selected and later counts treat it as done.
        DownloadInfo info = mActivity.isCourseDownload(item1.getCc());
        if (info != null) {
            item1.setIsDownload(true);
            item1.setIsSelect(true);
            // For a progress text such as "12.3M/45.6M" the size becomes "45.6M"; text without a
            // slash clears the size.
            if (!info.getProgressText().isEmpty()) {
                // keep only the total size after "/"
                String sizeText = info.getProgressText();
                if (sizeText.indexOf("/") != -1){
                    item1.setSize(sizeText.substring(sizeText.indexOf("/") + 1));
                }else {
                    item1.setSize("");
                }
            } else {
                // The name and empty size written here are overwritten by the text assignments
                // further down.
                holder.update(item1.getName(), info.getProgressText());
            }
        }

        // Clicks act only on rows not yet downloaded; the bean flag decides this, not the view,
        // because views move between rows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!mChilds.get(groupPosition).getItems().get(childPosition).isDownload()) {
                    if (!mChilds.get(groupPosition).getItems().get(childPosition).isSelect()) {
                        LogUtils.d("tester", "添加缓存" + downloadPostion.toString());
                        mChilds.get(groupPosition).getItems().get(childPosition).setIsSelect(true);
                        finalHolder.selectTV.setBackgroundResource(R.drawable.yuan_select);

                    } else {
                        mSelectBtn.setText("章节全选");
                        mChilds.get(groupPosition).getItems().get(childPosition).setIsSelect(false);
                        finalHolder.selectTV.setBackgroundResource(R.drawable.yuan);
                        mActivity.btn_select.setText("全选");
                    }

                    // Pushes the whole outer list back to the activity after each toggle so its
                    // download list reflects the new flags.
                    mActivity.setDownloadList1(mParent);

                    // Recomputed from all the beans rather than from this toggle, so the section
                    // label reads "取消本节" only when every child is selected or downloaded.
                    if (isChildSelectAll(mChilds.get(groupPosition).getItems())) {
                        mSelectBtn.setText("取消本节");
                    } else {
                        mSelectBtn.setText("章节全选");
                    }

                }
            }
        });


        // setOnClickListener makes the layout clickable again, so downloaded rows must switch
        // clickability off after it, and recycled rows that are not downloaded regain it.
        if (mChilds.get(groupPosition).getItems().get(childPosition).isDownload()) {
            finalHolder.selectTV.setBackgroundResource(R.drawable.download_ic);
            holder.layout.setClickable(false);
        } else {
            if (mChilds.get(groupPosition).getItems().get(childPosition).isSelect()) {
                finalHolder.selectTV.setBackgroundResource(R.drawable.yuan_select);
            } else {
                finalHolder.selectTV.setBackgroundResource(R.drawable.yuan);
            }
        }

        holder.childChildTV.setText(item1.getName());
        holder.sizeTV.setText(item1.getSize());

        // Highlights the row whose id equals the parsed play id; when the play id is null the
        // colour from the view's previous use stays.
        if (mPlayPositionCwid != null) {
            if (item1.getId() == Integer.valueOf(mPlayPositionCwid)) {
                finalHolder.childChildTV.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
            } else {
                finalHolder.childChildTV.setTextColor(mContext.getResources().getColor(R.color.color969696));
            }
        }
        return contentView;
    }

    /**
     * True when every child is either downloaded or selected; an empty list also gives true, since
     * no false is ever added.
     */
    private boolean isChildSelectAll(List<CourseItem1.ItemsBean.ItemsBean1.ItemsBean2> mChilds) {

        // downloaded items count as selected
        List<Boolean> isSelect = new ArrayList<>();
        for (int i = 0; i < mChilds.size(); i++) {
            if (!mChilds.get(i).isDownload()) {
                isSelect.add(mChilds.get(i).isSelect());
            } else {
                isSelect.add(true);
            }
        }

        if (!isSelect.contains(false)) {


            return true;
        } else {


            return false;
        }
    }

    /**
     * Returns null for an unknown type or an empty list.
     */
    @Override
    public Object getGroup(int groupPosition) {

        if (mOutlineType.equals("1")) {
            if (mChilds != null && mChilds.size() > 0) {
                return mChilds.get(groupPosition);
            }
        } else if (mOutlineType.equals("2")) {
            if (mChilds2 != null && mChilds2.size() > 0) {
                return mChilds2.get(groupPosition);
            }
        }

        return null;
    }

    @Override
    public int getGroupCount() {
        if (mOutlineType.equals("1")) {
            return mChilds != null ? mChilds.size() : 0;
        } else if (mOutlineType.equals("2")) {
            return mChilds2 != null ? mChilds2.size() : 0;
        }
        return 0;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Type 1 draws a section header with its select-all button; type 2 draws a leaf row for one
     * item, reusing the child row layout.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        if (mOutlineType.equals("1")) {
            GroupHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.list_item_down_shicao_child_group, null);
                holder = new GroupHolder(view);
                holder.selectAll = (TextView) view.findViewById(R.id.select_all);
                view.setTag(holder);
            } else {
                holder = (GroupHolder) view.getTag();
            }
            holder.update(mChilds.get(groupPosition).getName());
            // Every header bind repoints mSelectBtn, so child clicks update the most recently
            // bound header's button.
            mSelectBtn = holder.selectAll;
            final GroupHolder finalGroupHolder = holder;


            // The item list and both flag lists are rebuilt into fields on each bind; the
            // select-all listener reads those fields at click time rather than a copy taken here.
            isDownlodList = new ArrayList<>();

            items = mChilds.get(groupPosition).getItems();

            isSelectList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 itemsBean2 = items.get(i);
                isSelectList.add(itemsBean2.isSelect());

                DownloadInfo downloadInfo = mActivity.isCourseDownload(itemsBean2.getCc());
                if (downloadInfo != null) {
                    isDownlodList.add(true);
                    // Here the size takes the full progress text; getChildView keeps only the part
                    // after the slash when it binds the row.
                    itemsBean2.setSize(downloadInfo.getProgressText());
                } else {
                    isDownlodList.add(false);
                }

            }


            // An empty item list also passes this check, hiding the button and marking the outer
            // entry fully downloaded.
            if (!isDownlodList.contains(false)) {
                finalGroupHolder.selectAll.setVisibility(View.GONE);
                mParent.get(mParentPosition).getItems().get(mGroupPosition).setIsAllDownload(true);
            }

            // Only the select flags count here, unlike isChildSelectAll, though getChildView sets
            // the flag on downloaded items when it binds them.
            if (!isSelectList.contains(false)) {
                finalGroupHolder.selectAll.setText("取消本节");
                mActivity.topSelectBtn.setText("取消本节");
                mParent.get(mParentPosition).getItems().get(mGroupPosition).setTopbtnText("取消本节");
            } else {
                finalGroupHolder.selectAll.setText("章节全选");
                mParent.get(mParentPosition).getItems().get(mGroupPosition).setTopbtnText("章节全选");
            }

            holder.selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // The button's current label decides the direction: "章节全选" selects every entry
                    // of items, any other label clears them all.
                    if (finalGroupHolder.selectAll.getText().toString().equals("章节全选")) {
                        finalGroupHolder.selectAll.setText("取消本节");
                        mParent.get(mParentPosition).getItems().get(mGroupPosition).setTopbtnText("取消本节");

                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setIsSelect(true);
                        }

                    } else {
                        finalGroupHolder.selectAll.setText("章节全选");
                        mParent.get(mParentPosition).getItems().get(mGroupPosition).setTopbtnText("章节全选");
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setIsSelect(false);
                        }
                    }


                    // When every item counted in the last bind is downloaded, the button is hidden
                    // and the outer entry's button text cleared.
                    if (!isDownlodList.contains(false)) {
                        finalGroupHolder.selectAll.setVisibility(View.GONE);
                        mParent.get(mParentPosition).getItems().get(mGroupPosition).setTopbtnText("");
                    }

                    // Goes through the override below, which refreshes the rows and pushes the
                    // outer list to the activity.
                    notifyDataSetChanged();
                }
            });
        } else if (mOutlineType.equals("2")) {
            final ChildHolder2 childHolder2;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.list_item_down_shicao_child_child, null);
                childHolder2 = new ChildHolder2(view);
                view.setTag(childHolder2);
            } else {
                childHolder2 = (ChildHolder2) view.getTag();
            }

            childHolder2.update(mChilds2.get(groupPosition).getName());
            // The size text and select icon are reset first because a recycled view may carry
            // another row's size or a hidden icon.
            childHolder2.sizeTV.setText("");
            childHolder2.selectTV.setVisibility(View.VISIBLE);
            final ChildHolder2 finalHolder = childHolder2;


            DownloadInfo info = mActivity.isCourseDownload(mChilds2.get(groupPosition).getCc());
            if (info != null) {
                mChilds2.get(groupPosition).setIsDownload(true);
                String sizeText = info.getProgressText();
                // A non-empty progress text shows the part after the slash; an empty one hides the
                // icon with INVISIBLE, which keeps its space in the row.
                if (!sizeText.isEmpty()) {
                    if (sizeText.indexOf("/") != -1){
                        childHolder2.sizeTV.setText(sizeText.substring(sizeText.indexOf("/") + 1));
                    }
                } else {
                    childHolder2.selectTV.setVisibility(View.INVISIBLE);
                }
            }

            // Both branches record this row's position and mGroupPosition in downloadPostion.
            if (mChilds2.get(groupPosition).isSelect() && !mChilds2.get(groupPosition).isDownload()) {
                downloadPostion.setChildPosition(groupPosition);
                downloadPostion.setGroupPosition(mGroupPosition);
            } else {
                downloadPostion.setChildPosition(groupPosition);
                downloadPostion.setGroupPosition(mGroupPosition);
            }


            // The toggle is written to the mParent2 item and the mChilds2 item at the same index
            // before mParent2 is pushed to the activity.
            childHolder2.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!mChilds2.get(groupPosition).isSelect()) {
                        mParent2.get(mGroupPosition).getItems().get(groupPosition).setIsSelect(true);
                        mChilds2.get(groupPosition).setIsSelect(true);
                        finalHolder.selectTV.setBackgroundResource(R.drawable.yuan_select);

                    } else {
                        mParent2.get(mGroupPosition).getItems().get(groupPosition).setIsSelect(false);
                        mSelectBtn.setText("章节全选");
                        mActivity.btn_select.setText("全选");
                        mChilds2.get(groupPosition).setIsSelect(false);
                        finalHolder.selectTV.setBackgroundResource(R.drawable.yuan);
                        downloadPostion.setChildPosition(groupPosition);
                        downloadPostion.setGroupPosition(mGroupPosition);
                    }

                    mActivity.setDownloadList2(mParent2);

                    // Unlike type 1, the label comes from the activity's own all-selected check.
                    if (mActivity.checkIsAllSelect2()) {
                        mSelectBtn.setText("取消本节");
                    } else {
                        mSelectBtn.setText("章节全选");
                    }

                }
            });


            // As in getChildView, clickability is switched off after the listener is set, because
            // setting the listener turns it back on.
            if (mChilds2.get(groupPosition).isDownload()) {
                finalHolder.selectTV.setBackgroundResource(R.drawable.download_ic);
                mChilds2.get(groupPosition).setIsDownload(true);
                childHolder2.layout.setClickable(false);
            } else {
                if (mChilds2.get(groupPosition).isSelect()) {
                    finalHolder.selectTV.setBackgroundResource(R.drawable.yuan_select);
                } else {
                    finalHolder.selectTV.setBackgroundResource(R.drawable.yuan);
                }
            }

            if (mPlayPositionCwid != null) {
                if (mChilds2.get(groupPosition).getId() == Integer.valueOf(mPlayPositionCwid)) {
                    finalHolder.childChildTV.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                } else {
                    finalHolder.childChildTV.setTextColor(mContext.getResources().getColor(R.color.color969696));
                }
            }

        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Caches the child row widgets found by id so a recycled view skips the lookups.
     */
    class ChildHolder {
        private TextView sizeTV, selectTV;
        private TextView childChildTV;
        private LinearLayout layout;

        public ChildHolder(View view) {
            childChildTV = (TextView) view.findViewById(R.id.childChildTV);
            selectTV = (TextView) view.findViewById(R.id.select);
            sizeTV = (TextView) view.findViewById(R.id.size);
            layout = (LinearLayout) view.findViewById(R.id.childlayout);
        }

        public void update(String name, String size) {
            childChildTV.setText(name);
            sizeTV.setText(size);
        }
    }

    /**
     * Only the title is looked up here; getGroupView assigns selectAll right after construction.
     */
    class GroupHolder {
        private TextView selectAll;
        private TextView childGroupTV;

        public GroupHolder(View view) {
            childGroupTV = (TextView) view.findViewById(R.id.childGroupTV);
        }

        public void update(String name) {
            childGroupTV.setText(name);
        }
    }

    /**
     * Same widgets as ChildHolder, but update sets only the name and leaves the size to the
     * caller.
     */
    class ChildHolder2 {
        private TextView sizeTV, selectTV;
        private TextView childChildTV;
        private LinearLayout layout;

        public ChildHolder2(View view) {
            childChildTV = (TextView) view.findViewById(R.id.childChildTV);
            selectTV = (TextView) view.findViewById(R.id.select);
            sizeTV = (TextView) view.findViewById(R.id.size);
            layout = (LinearLayout) view.findViewById(R.id.childlayout);
        }

        public void update(String name) {
            childChildTV.setText(name);
        }
    }

    /**
     * Every refresh, including the one from the select-all button, resyncs the activity: type 2
     * recomputes its select-all state, type 1 pushes the outer list.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (mOutlineType.equals("2")) {
            checkSelectAll2();
        } else if (mOutlineType.equals("1")) {
            mActivity.setDownloadList1(mParent);
        }
    }


    /**
     * Tells the activity whether every type-2 row is selected; downloaded rows count only through
     * their own select flag, and an empty list counts as all selected.
     */
    private boolean checkSelectAll2() {

        boolean isAllSelect = false;

        List<Boolean> isSelect = new ArrayList<>();
        for (int i = 0; i < mChilds2.size(); i++) {
            isSelect.add(mChilds2.get(i).isSelect());
        }

        if (!isSelect.contains(false)) {
            mActivity.setSelectAllBtn2(true);
            isAllSelect = true;
        } else {
            mActivity.setSelectAllBtn2(false);
            isAllSelect = false;
        }


        return isAllSelect;
    }

}

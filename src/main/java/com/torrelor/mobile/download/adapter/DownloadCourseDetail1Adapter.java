/*
 * Backs a two-level expandable list of downloaded course content. Groups are DownloadUiInfo3List
 * entries, and each child row is its own nested ExpandableListView driven by a
 * DownloadCourseDetail1ChapterAdapter. That nested adapter is given this adapter, its outer
 * positions, the current status map and the mode flags. setList replaces the data and rebuilds the
 * selection map keyed by leaf id, while setStatus swaps only the download-status map and redraws.
 * Clicks on leaves inside a nested list are passed to OnChildSonClickListener with the outer
 * group, outer child and inner child positions.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo2List;
import com.torrelor.mobile.download.bean.DownloadUiInfo3List;
import com.torrelor.mobile.download.bean.SelectedInfo;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存适配器
 */
public class DownloadCourseDetail1Adapter extends BaseExpandableListAdapter {

    private Context context;
    private OnChildSonClickListener onChildSonClickListener;
    private LayoutInflater mInflater;
    private List<DownloadUiInfo3List> subject1s;
    /**
     * Keyed by each leaf DownloadUiInfo id; each value records where that leaf sits (group,
     * chapter, item) and whether it is selected. Recreated on every setList.
     */
    private HashMap<String, SelectedInfo> isSelected;
    /**
     * Mode flags copied into each nested adapter when its child view is built, so a change shows
     * only once the rows are rebound.
     */
    private boolean isDownloaded, isModifyModel;
    /**
     * Download status passed to every nested adapter; replaced by setList or setStatus.
     */
    private Map<String, DownloadInfo> mInfoMap;

    public DownloadCourseDetail1Adapter(Context context,
                                        OnChildSonClickListener onChildSonClickListener) {
        this.context = context;
        this.onChildSonClickListener = onChildSonClickListener;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setDownloaded(boolean data) {
        this.isDownloaded = data;
    }

    public void setModifyModel(boolean data) {
        this.isModifyModel = data;
    }

    /**
     * Hands out the live map, not a copy, so changes made through it are seen by this adapter.
     */
    public HashMap<String, SelectedInfo> getIsSelected() {
        return this.isSelected;
    }

    /**
     * Replaces the selection map with a new one and fills it before returning, so every row bound
     * afterwards finds its entry. This does not notify the list.
     */
    public void setList(List<DownloadUiInfo3List> subject1s,
                        Map<String, DownloadInfo> mInfoMap) {
        this.subject1s = subject1s;
        this.isSelected = new HashMap<String, SelectedInfo>();
        this.mInfoMap = mInfoMap;
        initDate();
    }

    /**
     * Unlike setList, this keeps the selection map and redraws at once.
     */
    public void setStatus(Map<String, DownloadInfo> mInfoMap) {
        this.mInfoMap = mInfoMap;
        notifyDataSetChanged();
    }

    // 初始化isSelected的数据
    private void initDate() {
        // Every leaf starts unselected, with its three positions stored. For example, the third
        // leaf of the second chapter in the first group is stored as (0, 1, 2). A leaf id that
        // appears twice keeps only its last position.
        if (subject1s != null && subject1s.size() > 0) {
            for (int i = 0; i < subject1s.size(); i++) {
                List<DownloadUiInfo2List> items = subject1s.get(i).getItems();
                for (int j = 0; j < items.size(); j++) {
                    List<DownloadUiInfo> items2 = items.get(j).getItems();
                    for (int k = 0; k < items2.size(); k++) {
                        DownloadUiInfo downloadUiInfo = items2.get(k);
                        SelectedInfo selectedInfo = new SelectedInfo();
                        selectedInfo.setFirstPosition(i);
                        selectedInfo.setSecondPosition(j);
                        selectedInfo.setThirdPosition(k);
                        selectedInfo.setSelected(false);
                        isSelected.put(downloadUiInfo.getId(), selectedInfo);
                    }
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the chapter-level DownloadUiInfo2List, not a leaf.
        return subject1s.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A fresh nested adapter and list are built on every call and convertView is ignored, so
        // no state carries across binds.
        DownloadCourseDetail1ChapterAdapter carStyleAdapter = new DownloadCourseDetail1ChapterAdapter(
                context, this, subject1s.get(groupPosition).getItems()
                .get(childPosition), groupPosition, childPosition, mInfoMap);
        carStyleAdapter.setDownloadModel(isDownloaded);
        carStyleAdapter.setModifyModel(isModifyModel);
        carStyleAdapter.setStatus(mInfoMap);
        final ExpandableListView myExpandableListView = new ExpandableListView(context);
        // Height is one 48dp step per leaf plus one extra row. For example, 3 leaves give 4 ×
        // 48dp, with 48 passed through DensityUtil.dip2px. A fixed height is set because the
        // nested list sits inside another list.
        int size = subject1s.get(groupPosition).getItems().get(childPosition).getItems().size() + 1;
        int dip2px = DensityUtil.dip2px(context, 48);
        LogUtils.d("size:" + size);
        LogUtils.d("dip2px:" + dip2px);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, size * dip2px);
        myExpandableListView.setAdapter(carStyleAdapter);
        // All nested groups are expanded at once so every leaf is visible without a tap.
        for (int i = 0; i < carStyleAdapter.getGroupCount(); i++) {
            myExpandableListView.expandGroup(i);
        }
        myExpandableListView.setDividerHeight(1);
        myExpandableListView.setLayoutParams(lp);
        myExpandableListView.setChildDivider(context.getResources().getDrawable(R.drawable.transparent));
        myExpandableListView.setGroupIndicator(null);

        // Returning true consumes group taps, so tapping never collapses the nested list.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                return true;
            }
        });
        myExpandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    @Instrumented
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPositions, int childPositions,
                                                long id) {
                        VdsAgent.onChildClick(this, parent, v, groupPositions, childPositions, id);
                        // Forwards the outer positions captured for this row together with the
                        // inner child position from the nested list; returning false leaves the
                        // click unconsumed.
                        onChildSonClickListener.onChildSonClick(v, groupPosition, childPosition, childPositions);
                        return false;
                    }
                });
        //解决ExpandableListView中嵌套ExpandableListView
        myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                int size = subject1s.get(groupPosition).getItems().get(childPosition).getItems().size() + 1;
                int dip2px = DensityUtil.dip2px(context, 48);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, size * dip2px);
                myExpandableListView.setLayoutParams(lp);
            }
        });
        myExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, 48));
                myExpandableListView.setLayoutParams(lp);
            }
        });
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        return myExpandableListView;
    }

    public interface OnChildSonClickListener {
        public void onChildSonClick(View v, int groupPosition,
                                    int childPosition, int childPositions);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when no data has been set.
        return subject1s == null ? 0 : subject1s.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subject1s.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return subject1s == null ? 0 : subject1s.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflates a new group row on each call and shows only the group name; a null group leaves
        // the layout's text as is.
        View v = mInflater.inflate(R.layout.list_item_subject, null);
        TextView tv_typeName = (TextView) v.findViewById(R.id.tv_subjectName);
        DownloadUiInfo3List downloadUiInfo = subject1s.get(groupPosition);
        if (downloadUiInfo != null) {
            tv_typeName.setText(downloadUiInfo.getName());
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class ViewHolder1 {
        TextView tv_typeName, tv_courseName, tv_studyProgress;
    }

}

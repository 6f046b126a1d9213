/*
 * Shows a two-level camp outline: each FurtherPlan given to setList is an outer group, and each of
 * its FurtherPlanItem entries becomes a child row that is itself a separate ExpandableListView
 * driven by a CampDetailSubAdapter holding that item's lessons. The comeFromDiscover and
 * isDownloadModel flags are copied into each nested adapter when its row is built, so they should
 * be set before rows are drawn. Row heights are set explicitly: one 48dp slot while a nested list
 * is collapsed, and one slot per lesson plus the header once it is expanded. Lesson taps inside a
 * nested list reach the OnChildSonClickListener with all three indices.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.FurtherPlan;
import com.torrelor.mobile.course.bean.FurtherPlanItem;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.LogUtils;

import java.util.List;

public class CampDetailAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Read only when each nested adapter is created; when true the nested lessons hide their study
     * progress.
     */
    private boolean comeFromDiscover;
    private boolean isDownloadModel;
    private List<FurtherPlan> furtherPlans;

    public boolean isComeFromDiscover() {
        return comeFromDiscover;
    }

    public void setComeFromDiscover(boolean comeFromDiscover) {
        this.comeFromDiscover = comeFromDiscover;
    }

    /**
     * Set once in the constructor and called by every nested list on a lesson tap, so it is
     * expected to be non-null.
     */
    private OnChildSonClickListener onChildSonClickListener;

    public CampDetailAdapter(Context context, OnChildSonClickListener onChildSonClickListener) {
        super();
        this.context = context;
        this.onChildSonClickListener = onChildSonClickListener;
        mInflater = LayoutInflater.from(context);

    }

    public void setDownloadModel(boolean isDownloadModel) {
        this.isDownloadModel = isDownloadModel;
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the caller has to
     * refresh the list after changing it.
     */
    public void setList(List<FurtherPlan> furtherPlans) {
        this.furtherPlans = furtherPlans;
    }

    public Object getChild(final int groupPosition, final int childPosition) {
        return furtherPlans.get(groupPosition).getItems().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A new nested list is built on every call and convertView is not reused, so a rebound row
     * starts collapsed at the single-slot height set below.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        FurtherPlanItem furtherPlanItem = furtherPlans.get(groupPosition).getItems()
                .get(childPosition);
        final CampDetailSubAdapter carStyleAdapter = new CampDetailSubAdapter(context, furtherPlanItem);
        if (comeFromDiscover) {
            carStyleAdapter.setComeFromDiscover(true);
        }

        carStyleAdapter.setDownloadModel(isDownloadModel);
        final ExpandableListView myExpandableListView = new ExpandableListView(context);
        // Starts at one 48dp slot, enough for the chapter header alone, which matches the
        // collapsed state of a new nested list.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 48f));
        myExpandableListView.setAdapter(carStyleAdapter);
        myExpandableListView.setLayoutParams(lp);
        // A transparent drawable as the child divider leaves no visible line between lessons.
        myExpandableListView.setChildDivider(context.getResources().getDrawable(R.drawable.transparent));
        myExpandableListView.setGroupIndicator(null);
        myExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupIndex, int childIndex, long id) {
                VdsAgent.onChildClick(this, parent, v, groupIndex, childIndex, id);
                // Sends the outer group and child positions captured from getChildView together
                // with the lesson index inside the nested list; returning false leaves the click
                // unconsumed.
                onChildSonClickListener.onChildSonClick(v, groupPosition, childPosition, childIndex);
                return false;
            }
        });
        myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPositions) {

                // grow the nested list so the chapter header and all its lessons are visible
                int size = furtherPlans.get(groupPosition).getItems().get(childPosition).getItems()
                        .size() + 1;
                // Example: a chapter with 4 lessons gives size 5, so the height becomes 5 × 48dp,
                // with dip2px converting 48dp to pixels for the current screen density.
                int dip2px = DensityUtil.dip2px(context, 48f);
                LogUtils.d("size:" + size);
                LogUtils.d("dip2px:" + dip2px);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        size * dip2px);
                myExpandableListView.setLayoutParams(lp);

            }
        });
        myExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

                // Collapsing goes back to the single header slot, undoing the height set on
                // expand.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, 48f));
                myExpandableListView.setLayoutParams(lp);
            }
        });
        return myExpandableListView;
    }

    public int getChildrenCount(int groupPosition) {
        // A null list gives zero children; otherwise groupPosition must be in range and the plan's
        // item list must be non-null.
        return furtherPlans == null ? 0 : furtherPlans.get(groupPosition).getItems().size();
    }

    public Object getGroup(int groupPosition) {
        return furtherPlans.get(groupPosition);
    }

    public int getGroupCount() {
        return furtherPlans == null ? 0 : furtherPlans.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates a fresh subject row on every call; a null FurtherPlan leaves the name text as
     * inflated.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.list_item_subject, null);
        TextView tv_typeName = (TextView) view.findViewById(R.id.tv_subjectName);
        FurtherPlan furtherPlan = furtherPlans.get(groupPosition);
        if (furtherPlan != null) {
            tv_typeName.setText(furtherPlan.getName());
        }

        return view;
    }

    class ViewHolder1 {

        TextView tv_typeName;
        TextView tv_courseName;
        TextView tv_studyProgress;
    }

    /**
     * sonPosition is the lesson index inside the nested list found at childPosition of outer group
     * groupPosition.
     */
    public interface OnChildSonClickListener {
        void onChildSonClick(View v, int groupPosition, int childPosition, int sonPosition);
    }

}

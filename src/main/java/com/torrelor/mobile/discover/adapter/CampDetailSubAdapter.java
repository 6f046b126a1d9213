/*
 * Backs one nested ExpandableListView that the outer camp adapter builds for each chapter row: a
 * single group shows the FurtherPlanItem's name with an expand arrow, and its children are the
 * ModuleDetail lessons of that item. Each lesson row shows either a download icon or a progress
 * percentage depending on the download-mode flag, and progress is hidden whenever comeFromDiscover
 * is set. Both flags should be set before the list draws, since changing them does not trigger a
 * refresh.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.FurtherPlanItem;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;

public class CampDetailSubAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private boolean comeFromDiscover;
    private boolean isDownloadModel;
    /**
     * The single chapter shown; when it is null the adapter reports no group and no children.
     */
    FurtherPlanItem furtherPlanItem;

    private DownloadInfoDB downloadInfoDB;
    private UserDB userDB;

    public boolean isComeFromDiscover() {
        return comeFromDiscover;
    }

    public void setComeFromDiscover(boolean comeFromDiscover) {
        this.comeFromDiscover = comeFromDiscover;
    }

    public CampDetailSubAdapter(Context context, FurtherPlanItem furtherPlanIte) {
        super();
        this.context = context;
        this.furtherPlanItem = furtherPlanIte;
        mInflater = LayoutInflater.from(context);
        // Both database helpers are created per adapter instance, which means once for every
        // nested row the outer adapter builds.
        downloadInfoDB = new DownloadInfoDB(context);
        userDB = new UserDB(context);
    }

    public void setDownloadModel(boolean isDownloadModel) {
        this.isDownloadModel = isDownloadModel;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is only one group, so groupPosition is ignored and the lesson is chosen by
        // childPosition alone.
        return furtherPlanItem.getItems().get(childPosition);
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        View view = mInflater.inflate(R.layout.list_item_lesson, null);
        TextView tv_lessonName = (TextView) view.findViewById(R.id.tv_lessonName);
        View head_line = view.findViewById(R.id.head_line);
        ImageView iv_download = (ImageView) view.findViewById(R.id.iv_download);
        TextView tv_studyProgress = (TextView) view.findViewById(R.id.tv_studyProgress);

        ModuleDetail lesson = furtherPlanItem.getItems().get(childPosition);
        if (lesson != null) {
            tv_lessonName.setText(lesson.getName());
            // Example: a progress of 40 is shown as "40%".
            tv_studyProgress.setText(lesson.getProgress() + "%");

            // The divider line is shown above the first lesson only, separating it from the
            // chapter header.
            if (childPosition == 0) {
                head_line.setVisibility(View.VISIBLE);
            } else {
                head_line.setVisibility(View.GONE);
            }

            // Download mode swaps the progress text for the download icon.
            if (isDownloadModel) {
                iv_download.setVisibility(View.VISIBLE);
                tv_studyProgress.setVisibility(View.GONE);
                userDB.query();

            } else {
                iv_download.setVisibility(View.GONE);
                tv_studyProgress.setVisibility(View.VISIBLE);
                // Outside download mode the lesson name is drawn in dark gray, RGB 53,53,53.
                tv_lessonName.setTextColor(Color.rgb(53, 53, 53));
            }
        }

        // Applied after the mode branch, so it hides progress in both modes and even when the
        // lesson is null.
        if (comeFromDiscover) {
            tv_studyProgress.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return furtherPlanItem == null ? 0 : furtherPlanItem.getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return furtherPlanItem;
    }

    @Override
    public int getGroupCount() {
        // Zero or one group: the whole adapter stands for a single chapter.
        return furtherPlanItem == null ? 0 : 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.list_item_chapter, null);
        TextView tv_chapterName = (TextView) view.findViewById(R.id.tv_chapterName);
        ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        if (furtherPlanItem != null) {
            tv_chapterName.setText(furtherPlanItem.getName());

            // The arrow points down while the chapter is expanded and up while it is collapsed.
            if (isExpanded) {
                iv_arrow.setImageResource(R.drawable.arrow_down);
            } else {
                iv_arrow.setImageResource(R.drawable.arrow_up);
            }
        }
        return view;
    }

    class ViewHolder1 {

        TextView tv_typeName;
        TextView tv_courseName;
        TextView tv_studyProgress;
        View head_line;
    }

}

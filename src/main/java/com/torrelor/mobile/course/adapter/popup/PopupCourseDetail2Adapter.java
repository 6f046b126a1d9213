/*
 * Shows groups that are Subject2 headers, whose children are lessons held directly in each
 * subject's items with no chapter level between them. The caller sets data through setList and
 * reads it back with getList. Each lesson row shows its name, an audition tag, a cached label or
 * its length, and a selected highlight, chosen the same way for every lesson. The current user is
 * read once in the constructor. While binding rows, that user's id is used with each lesson's cwId
 * and cc to query the download database.
 */
package com.torrelor.mobile.course.adapter.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public class PopupCourseDetail2Adapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, so counts are zero before setList. setList may later replace it
     * with null, which getGroupCount turns into zero groups.
     */
    private List<Subject2> subject2s = new ArrayList<>();
    private boolean isDownloadModel;
    private UserDB userDB;
    private UserInfoEntity user;
    private DownloadInfoDB downloadInfoDB;
    private boolean mAutoPlay;
    private boolean comeFromDiscover;

    public boolean isComeFromDiscover() {
        return comeFromDiscover;
    }

    public void setComeFromDiscover(boolean comeFromDiscover) {
        this.comeFromDiscover = comeFromDiscover;
    }

    public PopupCourseDetail2Adapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        downloadInfoDB = new DownloadInfoDB(context);
        userDB = new UserDB(context);
        user = userDB.query();
    }

    public void setDownloadModel(boolean isDownloadModel) {
        this.isDownloadModel = isDownloadModel;
    }

    /**
     * Keeps the caller's list by reference and triggers no refresh. Changes show only after the
     * list is redrawn.
     */
    public void setList(List<Subject2> types,boolean autoPlay) {
        this.subject2s = types;
        mAutoPlay = autoPlay;
    }

    public List<Subject2> getList(){
        return subject2s;
    }

    class ViewHolder {
        ImageView triangle;
        TextView tv_lessonName;
        TextView tv_studyProgress;
        TextView tv_audition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subject2s.get(groupPosition).getItems().get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the row's ViewHolder when convertView is given. The branches below reset every
        // field, so a recycled row carries nothing over.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.popup_list_item_only_lesson, null);
            holder = new ViewHolder();
            holder.tv_lessonName = (TextView) convertView.findViewById(R.id.tv_lessonName);
            holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
            holder.triangle = (ImageView) convertView.findViewById(R.id.triangle);
            holder.tv_audition = (TextView) convertView.findViewById(R.id.tv_audition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Lesson lesson = subject2s.get(groupPosition).getItems().get(childPosition);
        if (lesson != null) {
            // With autoplay on, the audition tag is hidden even for lessons whose audition value
            // is 1.
            if(!mAutoPlay && lesson.getAudition() == 1){
                holder.tv_audition.setVisibility(View.VISIBLE);
            }else{
                holder.tv_audition.setVisibility(View.GONE);
            }
            holder.tv_lessonName.setText(lesson.getName());
            // One download-database lookup is made per bound row when a user exists. A match puts
            // the fixed cached label in place of the length text.
            if (user != null) {
                boolean isExist = downloadInfoDB.findByCwidUseridCCid(user.getUid(),
                        lesson.getCwId(), lesson.getCc());
                if (isExist) {
                    holder.tv_studyProgress.setText("已缓存");
                } else {
                    holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
                }
            } else {
                holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
            }
            // A selected lesson gets the title color and the playing icon; any other lesson gets
            // white text and the arrow.
            if (lesson.isSelected()) {
                holder.tv_lessonName.setTextColor(context.getResources().getColor(
                        R.color.title_bg_color));
                holder.triangle.setImageResource(R.drawable.classplay_ic_run_se);
            } else {
                holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.white));
                holder.triangle.setImageResource(R.drawable.right_arrow);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A subject whose items are null reports zero children.
        return subject2s.get(groupPosition).getItems() == null ? 0 : subject2s.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subject2s.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so no group positions exist to ask about.
        return subject2s == null ? 0 : subject2s.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // A fresh header is inflated on each call. A null subject keeps the layout's default text.
        convertView = mInflater.inflate(R.layout.popup_list_item_subject, null);
        TextView tv_subjectName = (TextView) convertView.findViewById(R.id.tv_subjectName);

        Subject2 subjectItem = subject2s.get(groupPosition);
        if (subjectItem != null) {
            tv_subjectName.setText(subjectItem.getName());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

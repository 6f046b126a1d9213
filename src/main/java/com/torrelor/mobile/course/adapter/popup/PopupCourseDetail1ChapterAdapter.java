/*
 * Feeds one chapter into the nested list built by PopupCourseDetail1Adapter: the chapter is the
 * single group and its lessons are the children. Each lesson row shows its name, an audition tag,
 * either a cached label or its length from SecToMin, and a highlight when the lesson is selected.
 * The current user is read once in the constructor. For each bound row, the download database is
 * queried with that user's id and the lesson's cwId and cc to choose between the cached label and
 * the length.
 */
package com.torrelor.mobile.course.adapter.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.SizeUtil;

public class PopupCourseDetail1ChapterAdapter extends BaseExpandableListAdapter {

    private Context context;
    Chapter1 chapter1;
    private LayoutInflater mInflater;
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

    /**
     * The passed-in list is kept in mlistView. The user lookup happens only once here, so a user
     * stored later is not seen by this adapter.
     */
    public PopupCourseDetail1ChapterAdapter(Context context, Chapter1 chapter1, ExpandableListView myExpandableListView,boolean autoPlay) {
        this.context = context;
        this.chapter1 = chapter1;
        this.mAutoPlay = autoPlay;
        mInflater = LayoutInflater.from(context);
        downloadInfoDB = new DownloadInfoDB(context);
        userDB = new UserDB(context);
        user = userDB.query();
        mlistView=myExpandableListView;
    }
    
    public void setDownloadModel(boolean isDownloadModel) {
        this.isDownloadModel = isDownloadModel;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because the chapter is the only group.
        return chapter1.getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    class ViewHolder{
        ImageView triangle;
        TextView tv_lessonName;
        TextView tv_studyProgress;
        TextView tv_audition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the ViewHolder tag. Every branch below therefore sets
        // visibility, text, color and icon, so a reused row does not keep the previous lesson's
        // state.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.popup_list_item_only_lesson,null);
            holder = new ViewHolder();
            holder.tv_lessonName = (TextView) convertView.findViewById(R.id.tv_lessonName);
            holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
            holder.triangle = (ImageView) convertView.findViewById(R.id.triangle);
            holder.tv_audition = (TextView)convertView.findViewById(R.id.tv_audition);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Lesson lesson = chapter1.getItems().get(childPosition);
        if(lesson != null){
            // The audition tag shows only when autoplay is off and the lesson's audition value is
            // 1. Any other case hides it.
            if(!mAutoPlay && lesson.getAudition() == 1){
                holder.tv_audition.setVisibility(View.VISIBLE);
            }else{
                holder.tv_audition.setVisibility(View.GONE);
            }
            holder.tv_lessonName.setText(lesson.getName());

            // With no stored user, the download lookup is skipped and the length text is shown.
            if(user!=null){
                boolean isExist = downloadInfoDB.findByCwidUseridCCid(user.getUid(), lesson.getCwId(), lesson.getCc());
                if(isExist){
                    holder.tv_studyProgress.setText("已缓存");
                }else{
                    holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
                }
            }else{
                holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
            }
            // A selected lesson is drawn in the title color with the playing icon; the others are
            // drawn in white with the arrow.
            if(lesson.isSelected()){
                holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.title_bg_color));
                holder.triangle.setImageResource(R.drawable.classplay_ic_run_se);
            }else{
                holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.white));
                holder.triangle.setImageResource(R.drawable.right_arrow);
            }
        }
        return convertView;
    }
    private ExpandableListView mlistView;


    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero when no chapter is set. Otherwise the count is read directly from
        // getItems().size().
        return chapter1 == null ? 0 : chapter1.getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapter1;
    }

    @Override
    public int getGroupCount() {
        // One group when a chapter is set, none when it is null.
        return chapter1 == null ? 0 : 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // A new header is inflated on each call; convertView is not reused.
        convertView = mInflater.inflate(R.layout.popup_list_item_chapter,null);
        TextView tv_chapterName = (TextView) convertView.findViewById(R.id.tv_chapterName);

        if(chapter1 != null){
            tv_chapterName.setText(chapter1.getName());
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

/*
 * Flat list of lessons for the popup play list. Each row shows the lesson name, an audition tag,
 * either a cached label or its length, and a highlight when selected. The caller sets and reads
 * the list through setList and getList. The user is read once in the constructor. The shared
 * preferences helper is consulted on every bound row to decide whether the progress text is shown.
 */
package com.torrelor.mobile.course.adapter.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public class PopupPlayListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater mInflater;
    private List<Lesson> list = new ArrayList<>();
    private boolean isDownloadModel;
    private UserDB userDB;
    private UserInfoEntity user;
    private DownloadInfoDB downloadInfoDB;
    private boolean mAutoPlay;
    private boolean comeFromDiscover;
    private SharedPrefHelper sharedPrefHelper;

    public boolean isComeFromDiscover() {
        return comeFromDiscover;
    }

    public void setComeFromDiscover(boolean comeFromDiscover) {
        this.comeFromDiscover = comeFromDiscover;
    }

    public PopupPlayListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        downloadInfoDB = new DownloadInfoDB(context);
        userDB = new UserDB(context);
        user = userDB.query();
        sharedPrefHelper = SharedPrefHelper.getInstance();
    }

    public void setDownloadModel(boolean isDownloadModel) {
        this.isDownloadModel = isDownloadModel;
    }

    /**
     * Stores the list by reference; a null list gives a count of zero.
     */
    public void setList(List<Lesson> list,boolean autoPlay) {
        this.list = list;
        mAutoPlay = autoPlay;
    }
    
    public List<Lesson> getList() {
        return list;
    }
    
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the Lesson. Code that needs the lesson reads it
        // through getList().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        ImageView triangle;
        TextView tv_lessonName;
        TextView tv_studyProgress;
        TextView tv_audition;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the ViewHolder tag. Each branch below sets every field again,
        // so a reused row shows nothing from its previous lesson.
        if(convertView==null){
            convertView =  mInflater.inflate(R.layout.popup_list_item_only_lesson,null);
            holder = new ViewHolder();
            holder.tv_studyProgress = (TextView)convertView.findViewById(R.id.tv_studyProgress);
            holder.tv_lessonName = (TextView) convertView.findViewById(R.id.tv_lessonName);
            holder.triangle = (ImageView) convertView.findViewById(R.id.triangle);
            holder.tv_audition = (TextView)convertView.findViewById(R.id.tv_audition);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Lesson lesson = list.get(position);
        if(lesson != null){
            // The audition tag shows only when autoplay is off and the lesson's audition value is
            // 1.
            if(!mAutoPlay && lesson.getAudition() == 1){
                holder.tv_audition.setVisibility(View.VISIBLE);
            }else{
                holder.tv_audition.setVisibility(View.GONE);
            }
            holder.tv_lessonName.setText(lesson.getName());

            // With a stored user, the download database decides between the cached label and the
            // length from SecToMin. Without one, the length is shown.
            if(user != null){
                boolean isExist = downloadInfoDB.findByCwidUseridCCid(user.getUid(), lesson.getCwId(), lesson.getCc());
                if(isExist){
                    holder.tv_studyProgress.setText("已缓存");
                }else{
                    holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
                }
            }else{
                holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
            }
            if(lesson.isSelected()){
                holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.title_bg_color));
                holder.triangle.setImageResource(R.drawable.classplay_ic_run_se);
            }else{
                holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.white));
                holder.triangle.setImageResource(R.drawable.right_arrow);
            }
        }
		// This check runs outside the null-lesson check, so even a row for a null lesson updates
		// its visibility. Project type "4" makes the progress text INVISIBLE, keeping its space in
		// the layout. Any other value, including null, shows it.
		if(!"4".equals(sharedPrefHelper.getProjecttype())){
		 holder.tv_studyProgress.setVisibility(View.VISIBLE);
		}else{
		 holder.tv_studyProgress.setVisibility(View.INVISIBLE);
		}
        return convertView;
    }

}

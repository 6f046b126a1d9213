/*
 * Lists the lessons of a module by name. In download mode each row also shows a download icon, and
 * a lesson already recorded in the download database for the stored user gets a disabled icon and
 * grey text. setList, setShowProgress and setDownloadModel only store values, so the caller must
 * refresh the list afterwards.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;

import java.util.List;

public class FurtherPlanDetailAdapter extends BaseAdapter {
    private List<ModuleDetail> list;
    private Context context;
    private LayoutInflater mInflater;
    private boolean showProgress;
    /**
     * Chosen by the caller through setDownloadModel and read on every bind to pick the row style.
     */
    private boolean isDownloadModel;// 是否是下载模式

    private DownloadInfoDB downloadInfoDB;
    private UserDB userDB;

    class ViewHolder {
        TextView tv_name;
        TextView tv_progress;
        ImageView iv_download;
    }

    public FurtherPlanDetailAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.downloadInfoDB = new DownloadInfoDB(context);
        this.userDB = new UserDB(context); 
    }

    public void setList(List<ModuleDetail> list) {
        this.list = list;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
    
    public void setDownloadModel(boolean isDownloadModel) {
        this.isDownloadModel = isDownloadModel;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView only runs after setList.
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ModuleDetail.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_choose_module_detail, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_lessonName);
            holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
            holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the row as it was last bound.
        ModuleDetail moduleDetail = this.list.get(position);
        if (moduleDetail != null) {
            holder.tv_name.setText(moduleDetail.getName());

            if (isDownloadModel) {
                holder.iv_download.setVisibility(View.VISIBLE);
                
                // In download mode the stored user is queried again for every row that is bound.
                UserInfoEntity userInfoEntity = this.userDB.query();
                // With no stored user the icon stays visible, but its image and the text colour
                // keep whatever the recycled view last had.
                if (userInfoEntity != null) {
                    // The lookup matches on user id, lesson id, ccid and course id together.
                    boolean isExist = this.downloadInfoDB.findByCwidUseridCCid(userInfoEntity.getUid(), moduleDetail.getId(), moduleDetail.getCcid(), moduleDetail.getCourseId());
                    if (isExist) {
                        holder.iv_download.setImageResource(R.drawable.download_disable);
                        holder.tv_name.setTextColor(Color.rgb(170, 170, 170));
                    } else {
                        holder.iv_download.setImageResource(R.drawable.download_normal);
                        holder.tv_name.setTextColor(Color.rgb(53, 53, 53));
                    }
                }
            } else {
                // Outside download mode the icon is hidden and the normal dark text is restored,
                // since a recycled row may have been greyed out.
                holder.iv_download.setVisibility(View.GONE);
                holder.tv_name.setTextColor(Color.rgb(53, 53, 53));
            }
        }
        return convertView;
    }

}

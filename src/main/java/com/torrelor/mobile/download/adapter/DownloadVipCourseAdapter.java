/*
 * Lists DownloadUiInfo rows in a ListView with each row's name and how many of its courses are
 * downloaded out of its total. For each row, DownloadUiInfoDB.getCourseListBy0 is asked for the
 * row's courses under the current user's uid, the result goes through
 * DownloadInfoDB.getDownloadedList0, and the size of the returned list is shown. The user is read
 * from UserDB once, in the constructor.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;

import java.util.List;

public class DownloadVipCourseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private UserInfoEntity userInfoEntity;
	/**
	 * Backing rows, replaced by reference in setList; null until then, which getCount reports as
	 * 0.
	 */
	private List<DownloadUiInfo> list;
	private DownloadInfoDB downloadInfoDB;
	private DownloadUiInfoDB downloadUiInfoDB;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public DownloadVipCourseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		downloadInfoDB = new DownloadInfoDB(context);
		downloadUiInfoDB = new DownloadUiInfoDB(context);
		userInfoEntity = new UserDB(context).query();
	}
	
	/**
	 * 设置列表数据
	 * @param list
	 */
	public void setList(List<DownloadUiInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row; read the DownloadUiInfo from the list given to
		// setList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated only when no recycled view is offered, and its views are cached in
		// the tag so later binds skip the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_download_course, null);
			holder = new ViewHolder();
			holder.tv_modelChapter = (TextView) convertView.findViewById(R.id.tv_modelChapter);
			holder.tv_modelName = (TextView) convertView.findViewById(R.id.tv_modelName);
			holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        DownloadUiInfo downloadUiInfo = list.get(position);
        if(downloadUiInfo != null){
            holder.tv_modelName.setText(downloadUiInfo.getName());
            // Without a user only the name is bound, and a null filtered list also leaves the
            // progress text as it was.
            if(userInfoEntity != null){
        		List<DownloadUiInfo> list = downloadUiInfoDB
        				.getCourseListBy0(userInfoEntity.getUid(), downloadUiInfo.getId());
        		list = downloadInfoDB.getDownloadedList0(list,userInfoEntity.getUid());
        		if (list != null) {
        			// For example, 2 returned courses against a total of 5 reads 已完成2/5个课程.
        			holder.tv_studyProgress.setText("已完成" + list.size() + "/"
        					+ downloadUiInfo.getTotal() + "个课程");
        		}
            }
        }
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_modelName;
		TextView tv_modelChapter;
		TextView tv_studyProgress;
	}
}

/*
 * Backs a ListView with one row per DownloadUiInfo: the row shows the item's name and, when
 * progress is on, a cached count built from two DownloadInfoDB queries for the current user and
 * that course. The user is read once in the constructor, so a login change needs a new adapter.
 * setList and setShowProgress only store values, so the caller must call notifyDataSetChanged for
 * the list to redraw.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;

import java.util.List;

/**
 * 专题下已缓存的课程列表
 */
public class DownloadSubjectDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Null when no user is stored; the count text is then not filled in.
	 */
	private UserInfoEntity userInfoEntity;
	private List<DownloadUiInfo> list;
	private DownloadInfoDB downloadInfoDB;
	/** 是否显示缓存进度 */
	private boolean showProgress;

	public DownloadSubjectDetailAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		downloadInfoDB = new DownloadInfoDB(context);
		userInfoEntity = new UserDB(context).query();
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setList(List<DownloadUiInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated once and its views are kept in a ViewHolder tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_download_course, null);
			holder = new ViewHolder();
			holder.tv_modelName = (TextView) convertView.findViewById(R.id.tv_modelName);
			holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadUiInfo downloadUiInfo = list.get(position);
		holder.tv_modelName.setText(downloadUiInfo.getName());
		holder.tv_studyProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		if (showProgress && userInfoEntity != null) {
			// There are two queries per visible row: all records for the course and the finished
			// count. For example, 3 finished of 5 gives 已缓存3/5, and a null list counts as 0.
			List<DownloadInfo> all = downloadInfoDB.getAllDownloadInfoByCourseId(userInfoEntity.getUid(), downloadUiInfo.getCourseid());
			int finished = downloadInfoDB.getAllFinishByCoundCourseId(userInfoEntity.getUid(), downloadUiInfo.getCourseid());
			holder.tv_studyProgress.setText("已缓存" + finished + "/" + (all == null ? 0 : all.size()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_modelName;
		TextView tv_studyProgress;
	}
}

/*
 * Shows downloaded lessons; each row has the lesson name, the cached size read from the logged-in
 * user's record in DownloadInfoDB, and a checkbox in edit mode. Checkbox state lives in the static
 * isSelected map, keyed by row position. setList replaces the map and clears every flag, and
 * leaving edit mode clears them again. The lesson marked as playing is drawn in a different
 * colour.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;

import java.util.HashMap;
import java.util.List;

/**
 * 已缓存的课时列表（编辑模式下可勾选）
 */
public class DownloadLessonAdapter extends BaseAdapter {
	private List<DownloadUiInfo> list;
	private Context context;
	private LayoutInflater mInflater;
	private UserInfoEntity userInfoEntity;
	private DownloadInfoDB downloadInfoDB;
	/**
	 * Static, so every instance shares it and any caller can read it through getIsSelected. It
	 * stays null until the first setList, and because it is keyed by position, changing the list
	 * without calling setList leaves flags on the wrong rows.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private boolean isModifyModel;

	public DownloadLessonAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Read once here; if no user is stored, rows show no size.
		userInfoEntity = new UserDB(context).query();
		downloadInfoDB = new DownloadInfoDB(context);
	}

	public void setModifyModel(boolean isModifyModel) {
		this.isModifyModel = isModifyModel;
		// Leaving edit mode unchecks every row, while entering it keeps the current flags.
		if (!isModifyModel) {
			initDate();
		}
	}

	public void setList(List<DownloadUiInfo> list) {
		this.list = list;
		// A fresh map drops the flags for positions that a longer previous list had.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	// 初始化isSelected的数据
	private void initDate() {
		if (list != null && isSelected != null) {
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount, which returns 0 while list is null.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv_lessonName;
		TextView tv_size;
		CheckBox checkbox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_downloaded_lesson, null);
			holder = new ViewHolder();
			holder.tv_lessonName = (TextView) convertView.findViewById(R.id.tv_lessonName);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// Hidden once, when the row is inflated; recycled rows come back already hidden.
			convertView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_state).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadUiInfo downloadUiInfo = list.get(position);
		holder.checkbox.setVisibility(isModifyModel ? View.VISIBLE : View.GONE);
		// A missing key gives null, which shows as unchecked.
		holder.checkbox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		holder.tv_lessonName.setText(downloadUiInfo.getName());
		// Cleared first so a recycled row never keeps the previous row's size.
		holder.tv_size.setText("");
		if (userInfoEntity != null) {
			// 已缓存大小：进度文字 "x M / y M" 中的 y M
			DownloadInfo info = downloadInfoDB.getBycwId(userInfoEntity.getUid(), downloadUiInfo.getId(), downloadUiInfo.getCourseid());
			if (info != null && info.getProgressText() != null) {
				String size = info.getProgressText();
				// With no slash, indexOf returns -1 and substring(0) keeps the whole text, so a
				// progress text of "12 M" is shown as "12 M".
				holder.tv_size.setText(size.substring(size.indexOf("/") + 1).trim());
			}
		}
		// The playing lesson takes the title colour; every other row takes the normal text colour.
		holder.tv_lessonName.setTextColor(context.getResources().getColor(
				downloadUiInfo.isPlaying() ? R.color.title_bg_color : R.color.textview_selecter));
		return convertView;
	}
}

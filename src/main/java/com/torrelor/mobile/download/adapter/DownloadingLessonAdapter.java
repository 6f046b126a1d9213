/*
 * Renders the rows of a lesson download list. Each row shows a name, a checkbox used in edit mode,
 * and a state and progress area chosen from a status code found in a map keyed by the row's id.
 * setList stores the rows and status map, creates the selection map and marks every position
 * unchecked. setStatus swaps in fresh status data and redraws. Because the selection map is
 * static, all instances share it.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.widget.RoundProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingLessonAdapter extends BaseAdapter {
	private List<DownloadUiInfo> list;
	private Context context;
	private LayoutInflater mInflater;
	private UserInfoEntity userInfoEntity;
	/**
	 * Maps row position to checked state. setList replaces it, so a map fetched earlier through
	 * getIsSelected stops reflecting later changes.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private boolean isModifyModel;
	/**
	 * Download status keyed by DownloadUiInfo id; setStatus can replace it without touching the
	 * row list.
	 */
	private Map<String, DownloadInfo> mInfoMap;

	private LinearLayout mLl_bottom_btn;
	private TextView mTv_bottom_startall;

	public DownloadingLessonAdapter(Context context, LinearLayout ll_bottom_btn, TextView tv_bottom_startall) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// The user is read once here; getView only fills in status details while this is non-null.
		userInfoEntity = new UserDB(context).query();
		downloadInfoDB = new DownloadInfoDB(context);
		mLl_bottom_btn = ll_bottom_btn;
		mTv_bottom_startall = tv_bottom_startall;
	}

	/**
	 * Leaving edit mode resets every checkbox to unchecked; entering it keeps the current marks.
	 */
	public void setModifyModel(boolean isModifyModel) {
		this.isModifyModel = isModifyModel;
		if (!isModifyModel) {
			initDate();
		}
	}

	public void setList(List<DownloadUiInfo> list, Map<String, DownloadInfo> infoMap) {
		this.list = list;
		this.mInfoMap = infoMap;
		// Created before initDate runs, because initDate writes through getIsSelected.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
	}

	/**
	 * Refreshes status only; row selections are left as they are.
	 */
	public void setStatus(Map<String, DownloadInfo> infoMap) {
		mInfoMap = infoMap;
		notifyDataSetChanged();
	}

	// 初始化isSelected的数据
	private void initDate() {
		// Keys run from 0 to size-1, so three rows give {0:false, 1:false, 2:false}; a null or
		// empty list adds nothing.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, false);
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
	public Object getItem(int arg0) {
		// Returns the position itself rather than the row object.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView tv_lessonName;
		TextView tv_status;
		TextView tv_state;
		CheckBox checkbox;
		LinearLayout ll_click_layout;
		RoundProgressBar progressBar;
		RelativeLayout rl_progress;
		ImageView iv_down_tatate;
	}

	private DownloadInfoDB downloadInfoDB;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_downloaded_lesson, null);
			holder = new ViewHolder();

			holder.tv_lessonName = (TextView) convertView.findViewById(R.id.tv_lessonName);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.ll_click_layout = (LinearLayout) convertView.findViewById(R.id.ll_click_layout);
			holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.round_progress);
			holder.iv_down_tatate = (ImageView) convertView.findViewById(R.id.iv_download_state);
			holder.rl_progress = (RelativeLayout) convertView.findViewById(R.id.rl_progress);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unboxes the stored Boolean, so this position must already have been filled by initDate.
		holder.checkbox.setChecked(isSelected.get(position));
		final DownloadUiInfo downloadUiInfo = list.get(position);

		// Without a row or a user, the recycled view keeps its old labels, icon and checkbox
		// visibility.
		if (downloadUiInfo != null && userInfoEntity != null) {
			// 判断是否是编辑模式
			if (isModifyModel) {
				holder.checkbox.setVisibility(View.VISIBLE);
			} else {
				holder.checkbox.setVisibility(View.GONE);
			}

			holder.tv_lessonName.setText(downloadUiInfo.getName());

			// 进度
			try {
				// Any exception in this block is caught below and leaves the row only partly
				// updated.
				DownloadInfo downloadInfo = mInfoMap.get(downloadUiInfo.getId());
				if (downloadInfo != null) {
					int status = downloadInfo.getStatus();
					LogUtils.simon("状态====" + status);
					// Statuses 100, 200 and 300 all show the progress ring, each with its own
					// label and icon. Status 400 marks completion, and any other code is shown as
					// failed.
					if (status == 100) {
						holder.tv_state.setText("等待缓存");
						holder.rl_progress.setVisibility(View.VISIBLE);
						holder.tv_status.setText(downloadInfo.getProgressText());
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(downloadInfo.getProgress());
						holder.iv_down_tatate.setVisibility(View.VISIBLE);
						holder.iv_down_tatate.setBackgroundResource(R.drawable.download_dengdai);
					} else if (status == 200) {
						holder.tv_state.setText("已缓存(");
						holder.rl_progress.setVisibility(View.VISIBLE);
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(downloadInfo.getProgress());
						holder.iv_down_tatate.setVisibility(View.VISIBLE);
						holder.iv_down_tatate.setBackgroundResource(R.drawable.download_xiazai);
						holder.tv_status.setText(downloadInfo.getProgressText());
					} else if (status == 300) {
						holder.rl_progress.setVisibility(View.VISIBLE);
						holder.tv_state.setText("已暂停");
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(downloadInfo.getProgress());
						holder.iv_down_tatate.setVisibility(View.VISIBLE);
						holder.iv_down_tatate.setBackgroundResource(R.drawable.download_zanting);
						holder.tv_status.setText(downloadInfo.getProgressText());
					} else if (status == 400) {
						holder.tv_state.setText("缓存完成");
						// Marks the row finished so the size branch near the end applies on every
						// later draw of this row.
						list.get(position).setIsFinish(true);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// setMargins takes pixels, so the 37 right margin is not scaled by screen
						// density.
						lp.setMargins(0, 0, 37, 0);
						holder.tv_status.setLayoutParams(lp);
						holder.rl_progress.setVisibility(View.GONE);
						String size = downloadInfo.getProgressText();
						holder.tv_status.setVisibility(View.VISIBLE);
						// Keeps the text after the first slash, so "12.3M/45.6M" gives "45.6M";
						// with no slash, indexOf returns -1 and the whole string is kept.
						downloadUiInfo.setSize(size.substring(size.indexOf("/") +1, size.length()));
						holder.progressBar.setVisibility(View.GONE);
						holder.iv_down_tatate.setVisibility(View.GONE);
					} else {
						holder.tv_state.setText("");
						holder.tv_status.setText("缓存失败");
						holder.rl_progress.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
						holder.iv_down_tatate.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Finished rows show the cached size, even when this draw found no status for them.
		if (list.get(position).isFinish()) {	
			holder.tv_status.setText(downloadUiInfo.getSize());
		}
		
		// The colour is set on every draw because a recycled view may still carry another row's
		// highlight.
		if (list.get(position).isPlaying()) {
			holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.title_bg_color));
		} else {
			holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.textview_selecter));
		}

		return convertView;
	}
}

/*
 * Lists subjects as groups and their lessons as children, and draws each lesson's live download
 * state from a record map keyed by lesson id. setList must be called before any row is bound: it
 * stores the groups and records and builds the selection map that every child bind reads. That map
 * records each lesson's group index, child index and a selected flag. Leaving modify mode resets
 * every flag to false, while setStatus swaps in new records and redraws. Group and child views
 * carry position tags, with -1 as the child index marking a group header.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo2List;
import com.torrelor.mobile.download.bean.SelectedInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.widget.RoundProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadCourseDetail2Adapter extends BaseExpandableListAdapter {

	/**
	 * When true, every lesson shows a fixed "100%" instead of its download record; setting it does
	 * not redraw.
	 */
	private boolean isDownloaded;

	private Context context;
	private List<DownloadUiInfo2List> subject2s;
	private LayoutInflater mInflater;
	private boolean isModifyModel;
	private UserInfoEntity userInfoEntity;
	/**
	 * Selection state keyed by lesson id; it stays null until setList runs, and each child bind
	 * reads it unconditionally.
	 */
	private HashMap<String, SelectedInfo> isSelected;

	private DownloadInfoDB downloadInfoDB;
	private Map<String, DownloadInfo> mInfoMap;

	public DownloadCourseDetail2Adapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		userInfoEntity = new UserDB(context).query();
		downloadInfoDB = new DownloadInfoDB(context);
	}

	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	/**
	 * Turning modify mode off rebuilds every entry with selected false, clearing all choices;
	 * turning it on keeps existing flags. Either way the list is not redrawn here.
	 */
	public void setModifyModel(boolean isModifyModel) {
		this.isModifyModel = isModifyModel;
		if(!isModifyModel){
		    initDate();
		 }

	}

	public void setStatus(Map<String, DownloadInfo> infoMap) {
		mInfoMap = infoMap;
		notifyDataSetChanged();
	}

	public HashMap<String, SelectedInfo> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the data and starts a fresh selection map, so earlier selections and entries for
	 * removed lessons are dropped.
	 */
	public void setList(List<DownloadUiInfo2List> subject2s,
			Map<String, DownloadInfo> infoMap) {
		this.subject2s = subject2s;
		mInfoMap = infoMap;
		isSelected = new HashMap<String, SelectedInfo>();
		initDate();
	}

	/**
	 * Puts one unselected entry per lesson at its group and child index. For example, groups of 2
	 * and 3 lessons give 5 entries, and the third lesson of the second group maps to (1, 2). A
	 * repeated id keeps only its last position. Empty or null data adds nothing.
	 */
	private void initDate() {
		if (subject2s != null && subject2s.size() > 0) {
			for (int i = 0; i < subject2s.size(); i++) {
				List<DownloadUiInfo> items = subject2s.get(i).getItems();
				for (int j = 0; j < items.size(); j++) {
					DownloadUiInfo downloadUiInfo = items.get(j);
					SelectedInfo selectedInfo = new SelectedInfo();
					selectedInfo.setFirstPosition(i);
					selectedInfo.setSecondPosition(j);
					selectedInfo.setSelected(false);
					isSelected.put(downloadUiInfo.getId(), selectedInfo);
				}
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both indices go straight to the lists, so an out-of-range position throws.
		return subject2s.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder1 holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_download_lesson2, null);
			holder = new ViewHolder1();
			holder.tv_lessonName = (TextView) convertView
					.findViewById(R.id.tv_lessonName);
			holder.head_line = convertView.findViewById(R.id.head_line);
			holder.foot_line = convertView.findViewById(R.id.foot_line);
			holder.iv_download = (ImageView) convertView
					.findViewById(R.id.iv_download);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.progressBar = (RoundProgressBar)convertView.findViewById(R.id.round_progress);
			holder.iv_down_tatate = (ImageView)convertView.findViewById(R.id.iv_download_state);
			holder.rl_progress = (RelativeLayout)convertView.findViewById(R.id.rl_progress);
			holder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		DownloadUiInfo downloadUiInfo = subject2s.get(groupPosition).getItems()
				.get(childPosition);
		if (downloadUiInfo != null) {
			// The checked state is set even while the checkbox is hidden, so recycled rows never
			// keep a stale check.
			holder.checkbox.setChecked(isSelected.get(downloadUiInfo.getId())
					.isSelected());

			if (isModifyModel) {
				holder.checkbox.setVisibility(View.VISIBLE);
			} else {
				holder.checkbox.setVisibility(View.GONE);
			}

			// These tags let code holding only the row view find its lesson.
			convertView.setTag(R.id.groupPosition, groupPosition);
			convertView.setTag(R.id.childPosition, childPosition);
			if (childPosition == 0) {
				holder.head_line.setVisibility(View.VISIBLE);
			} else {
				holder.head_line.setVisibility(View.GONE);
			}
			// The bottom divider appears only under the last lesson of each subject, and the top
			// divider only above the first.
			if (childPosition == subject2s.get(groupPosition).getItems().size() - 1) {
				holder.foot_line.setVisibility(View.VISIBLE);
			} else {
				holder.foot_line.setVisibility(View.GONE);
			}
			if (isDownloaded) {
				holder.tv_status.setText("100%");
			} else {
				// A failure while drawing status is printed and leaves the row's previous status
				// views in place.
				try {
					DownloadInfo downloadInfo = mInfoMap.get(downloadUiInfo
							.getId());
					if(downloadInfo!=null){
						int status = downloadInfo.getStatus();
						
						if(status==100) {//等待
							holder.tv_state.setText("等待缓存");
							holder.rl_progress.setVisibility(View.VISIBLE);
							holder.tv_status.setText(downloadInfo.getProgressText());
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.progressBar.setProgress(downloadInfo.getProgress());
							holder.iv_down_tatate.setVisibility(View.VISIBLE);
							holder.iv_down_tatate.setBackgroundResource(R.drawable.download_dengdai);
						}else if(status==200) {//正在下载
							holder.tv_state.setText("已缓存(");
							holder.rl_progress.setVisibility(View.VISIBLE);
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.progressBar.setProgress(downloadInfo.getProgress());
							holder.iv_down_tatate.setVisibility(View.VISIBLE);
							holder.iv_down_tatate.setBackgroundResource(R.drawable.download_xiazai);
							holder.tv_status.setText(downloadInfo.getProgressText());
						}else if(status==300) {//暂停
							holder.rl_progress.setVisibility(View.VISIBLE);
							holder.tv_state.setText("已暂停");
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.progressBar.setProgress(downloadInfo.getProgress());
							holder.iv_down_tatate.setVisibility(View.VISIBLE);
							holder.iv_down_tatate.setBackgroundResource(R.drawable.download_zanting);
							holder.tv_status.setText(downloadInfo.getProgressText());
						}else if(status==400) {//缓存完成
							holder.tv_state.setText("缓存完成");
							// Marking the model finished makes the later isFinish check show the
							// file size instead of progress text.
							downloadUiInfo.setIsFinish(true);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, 37, 0);
							holder.tv_status.setLayoutParams(lp);
							holder.rl_progress.setVisibility(View.GONE);
							// "12.3M/45.6M" yields "45.6M"; text without "/" is kept whole because
							// indexOf returns -1.
							String strSize = downloadInfo.getProgressText();
							downloadUiInfo.setSize(strSize.substring(strSize.indexOf("/")+1, strSize.length()));
							holder.tv_status.setVisibility(View.VISIBLE);
							holder.progressBar.setVisibility(View.GONE);
							holder.iv_down_tatate.setVisibility(View.GONE);
						}else {
							holder.tv_state.setText("");
							holder.tv_status.setText("缓存失败");
							holder.rl_progress.setVisibility(View.GONE);
							holder.progressBar.setVisibility(View.GONE);
							holder.iv_down_tatate.setVisibility(View.GONE);
						}
					} else {
						holder.tv_state.setText("");
						holder.tv_status.setText("");
						holder.rl_progress.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
						holder.iv_down_tatate.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.tv_lessonName.setText(downloadUiInfo.getName());
		}
		// Outside the try, so a finished lesson shows its size in both modes.
		if (downloadUiInfo.isFinish()) {
			holder.tv_status.setText(downloadUiInfo.getSize());
		}
		if (downloadUiInfo.isPlaying()) {
			holder.tv_lessonName.setTextColor(context.getResources().getColor(
					R.color.title_bg_color));
		} else {
			holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.textview_selecter));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The null check covers only an unset list; a group entry itself is dereferenced directly.
		return subject2s == null ? 0
				: subject2s.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return subject2s.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return subject2s == null ? 0 : subject2s.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header is inflated on every call, ignoring convertView.
		View view = mInflater.inflate(R.layout.list_item_subject, null);
		TextView tv_subjectName = (TextView) view
				.findViewById(R.id.tv_subjectName);
		DownloadUiInfo2List downloadUiInfo2List = subject2s.get(groupPosition);
		if (downloadUiInfo2List != null) {
			tv_subjectName.setText(downloadUiInfo2List.getName());

			view.setTag(R.id.groupPosition, groupPosition);
			// -1 marks a subject header, while child rows carry an index of 0 or more under the
			// same tag id.
			view.setTag(R.id.childPosition, -1);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder1 {
		TextView tv_lessonName;
		View head_line;
		View foot_line;
		TextView tv_status;
		CheckBox checkbox;
		ImageView iv_download;
		RoundProgressBar progressBar;
		ImageView iv_down_tatate;
		TextView tv_state;
		RelativeLayout rl_progress;
	}
}

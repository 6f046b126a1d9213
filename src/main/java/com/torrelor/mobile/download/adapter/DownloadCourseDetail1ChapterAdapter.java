/*
 * Renders one chapter and its lessons as a nested expandable list, drawing each lesson row from
 * its model plus a live download record looked up by lesson id. The owning
 * DownloadCourseDetail1Adapter supplies this chapter, its own row coordinates and the selection
 * map read in modify mode. setStatus swaps in a new record map and redraws. The two mode setters
 * only store a flag, so a row changes on its next bind. Each child view carries the chapter's two
 * outer positions and its own index as tags, so code holding only the view can locate the lesson.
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

import java.util.Map;

public class DownloadCourseDetail1ChapterAdapter extends BaseExpandableListAdapter {

	/**
	 * When true, every lesson row shows a fixed "100%" and skips the download-record lookup
	 * entirely.
	 */
	private boolean isDownloaded;

	private Context context;
	/**
	 * The only group this adapter shows; when null the list has zero groups and zero children.
	 */
	private DownloadUiInfo2List chapter1;
	/**
	 * Coordinates of this chapter inside the outer adapter, copied unchanged onto every child
	 * view's tags.
	 */
	private int firstPosition ,secondPosition;
	private LayoutInflater mInflater;
	/**
	 * Owner of the selection map keyed by lesson id; it is read only while isModifyModel is true.
	 */
	private DownloadCourseDetail1Adapter downloadCourseDetail1Adapter;
	private boolean isModifyModel;
	private UserInfoEntity userInfoEntity;

	private DownloadInfoDB downloadInfoDB;
	/**
	 * Download records keyed by lesson id; a lesson with no entry gets all of its status views
	 * cleared.
	 */
	private Map<String, DownloadInfo> mInfoMap;

	public DownloadCourseDetail1ChapterAdapter(Context context,
			DownloadCourseDetail1Adapter downloadCourseDetail1Adapter,
			DownloadUiInfo2List chapter1, int firstPosition,int secondPosition,
			Map<String, DownloadInfo> infoMap) {
		this.context = context;
		this.chapter1 = chapter1;
		this.firstPosition = firstPosition;
		this.secondPosition = secondPosition;
		this.downloadCourseDetail1Adapter = downloadCourseDetail1Adapter;
		mInflater = LayoutInflater.from(context);
		userInfoEntity = new UserDB(context).query();
		downloadInfoDB = new DownloadInfoDB(context);
		mInfoMap = infoMap;
	}

	public void setStatus(Map<String, DownloadInfo> infoMap) {
		mInfoMap = infoMap;
		notifyDataSetChanged();
	}
	
	/**
	 * Neither mode setter calls notifyDataSetChanged, so visible rows keep their old look until
	 * the next bind, for example after setStatus.
	 */
	public void setDownloadModel(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
	public void setModifyModel(boolean isModifyModel) {
		this.isModifyModel  = isModifyModel;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored because there is at most one group.
		return chapter1.getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled convertView already holds its holder in its default tag, so the view lookups
		// run only once per inflated row.
		ViewHolder1 holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_download_lesson2,
					null);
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
		DownloadUiInfo downloadUiInfo = chapter1.getItems().get(childPosition);
		if (downloadUiInfo != null) {
			if (isModifyModel) {
				// The outer map must hold an entry for every lesson id shown here, since the
				// result of get is dereferenced directly.
				holder.checkbox.setChecked(downloadCourseDetail1Adapter.getIsSelected().get(downloadUiInfo.getId()).isSelected());
				holder.checkbox.setVisibility(View.VISIBLE);
			} else {
				holder.checkbox.setVisibility(View.GONE);
			}
			convertView.setTag(R.id.firstPosition, firstPosition);
			convertView.setTag(R.id.secondPosition, secondPosition);
			convertView.setTag(R.id.thirdPosition, childPosition);
			holder.tv_lessonName.setText(downloadUiInfo.getName());
			// The top divider is shown only on the first lesson; foot_line is never set here, so
			// it keeps its layout default.
			if (childPosition == 0) {
				holder.head_line.setVisibility(View.VISIBLE);
			} else {
				holder.head_line.setVisibility(View.GONE);
			}
			if (isDownloaded) {
				holder.tv_status.setText("100%");
			} else {
				// Any exception while drawing status is printed and the row keeps whatever the
				// views already held.
				try {
					DownloadInfo downloadInfo = mInfoMap.get(downloadUiInfo
							.getId());
					if(downloadInfo!=null){
						int status = downloadInfo.getStatus();
						
						// Statuses 100, 200 and 300 all show the progress ring, its value and an
						// icon; they differ only in label text and icon drawable.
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
							// isFinish is stored on the shared model, so the lesson keeps showing
							// its size even after its record leaves the map.
							downloadUiInfo.setIsFinish(true);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, 37, 0);
							holder.tv_status.setLayoutParams(lp);
							holder.rl_progress.setVisibility(View.GONE);
							// The size is the text after the first "/": "12.3M/45.6M" gives
							// "45.6M", and text with no "/" gives indexOf -1, hence substring(0),
							// the whole string.
							String strSize = downloadInfo.getProgressText();
							holder.tv_status.setVisibility(View.VISIBLE);
							downloadUiInfo.setSize(strSize.substring(strSize.indexOf("/")+1, strSize.length()));
							holder.progressBar.setVisibility(View.GONE);
							holder.iv_down_tatate.setVisibility(View.GONE);
						}else {
							holder.tv_status.setText("缓存失败");
							holder.tv_state.setText("");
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
		}
		// This runs after the mode branches, so a finished lesson shows its size even when
		// isDownloaded already wrote "100%".
		if (downloadUiInfo.isFinish()) {
			holder.tv_status.setText(downloadUiInfo.getSize());
		}
		// The lesson marked as playing gets the title color; every other lesson gets the normal
		// text color.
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
		return chapter1 == null ? 0 : chapter1.getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return chapter1;
	}

	@Override
	public int getGroupCount() {
		// Exactly one group when a chapter is present, none otherwise.
		return chapter1 == null ? 0 : 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header view is inflated on every call and convertView is ignored; the arrow points
		// down while expanded and up while collapsed.
		View view = mInflater.inflate(R.layout.list_item_chapter, null);
		TextView tv_chapterName = (TextView) view
				.findViewById(R.id.tv_chapterName);
		ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		if (chapter1 != null) {
			tv_chapterName.setText(chapter1.getName());
			if (isExpanded) {
				iv_arrow.setImageResource(R.drawable.arrow_down);
			} else {
				iv_arrow.setImageResource(R.drawable.arrow_up);
			}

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

	/**
	 * Cached child views, stored as the row's default tag; the position tags use separate resource
	 * ids so they do not overwrite it.
	 */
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

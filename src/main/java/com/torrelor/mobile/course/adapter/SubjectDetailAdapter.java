/*
 * Shows the courses inside a subject as a flat list, using the same child row layout as
 * MyCourseAdapter. Each row shows the trimmed course name and, when is_present is "1", an icon to
 * the right of the name. The caller gives the courses through setList, and row views are recycled
 * through a holder in the tag. The showProgress and download-mode setters only store their flags.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.LogUtils;

import java.util.List;

public class SubjectDetailAdapter extends BaseAdapter {
	private Context				context;
	private List<CourseNormal>	list;
	private LayoutInflater		mInflater;
	private DownloadInfoDB		downloadInfoDB;
	private UserDB				userDB;

	public SubjectDetailAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		downloadInfoDB = new DownloadInfoDB(context);
		userDB = new UserDB(context);
	}

	public void setList(List<CourseNormal> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike PlayListAdapter, this returns the CourseNormal object itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean	showProgress;
	private boolean	isDownloadModel;

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setDownloadModel(boolean isDownloadModel) {
		this.isDownloadModel = isDownloadModel;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_mycourse_chid, null);
			holder = new ViewHolder();
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
			holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseNormal courseNormal = list.get(position);
		if (courseNormal != null) {
			// The type image is made visible on every row but is not given a resource here, so it
			// shows whatever the layout defines.
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.tv_courseName.setText(courseNormal.getName().trim());
			// is_present 为 "1" 时在课程名右侧显示图标
			if ("1".equals(courseNormal.getIs_present())) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.android_zs);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.tv_courseName.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
				holder.tv_courseName.setCompoundDrawables(null, null, drawable, null);
			} else {
				// Removes an icon left over from a recycled row.
				holder.tv_courseName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView	tv_name;
		TextView	tv_progress;
		public TextView		tv_studyProgress;
		public ImageView	iv_type;
		public TextView		tv_courseName;
		ImageView			iv_download;
	}

	/**
	 * Logs the code, then maps "1" to zhuanti, "2" to miaoji and "3" to shiwu; any other value,
	 * null included, gives jineng. Note that these codes differ from MySubjectAdapter, where "0"
	 * means zhuanti.
	 */
	public int getResourceIdByType(String courseType) {
		LogUtils.d("type", courseType);
		if ("1".equals(courseType)) {
			return R.drawable.icn_zhuanti;
		} else if ("2".equals(courseType)) {
			return R.drawable.icn_miaoji;
		} else if ("3".equals(courseType)) {
			return R.drawable.icn_shiwu;
		}
		return R.drawable.icn_jineng;
	}
}

/*
 * Lists VIP modules, each row showing the module name and a line with completed out of total
 * courses. The caller sets the list with setList and refreshes; a null list shows no rows, and row
 * views are recycled through a holder in the tag.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.VipModule;

import java.util.List;

public class VipCourseAdapter extends BaseAdapter {
	private List<VipModule>	list;
	private LayoutInflater	mInflater;
	private Context			context;

	public VipCourseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<VipModule> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the VipModule.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_vip_course, null);
			holder = new ViewHolder();
			// The chapter view is looked up but never given text in getView, so it keeps what the
			// layout sets.
			holder.tv_modelChapter = (TextView) convertView.findViewById(R.id.tv_modelChapter);
			holder.tv_modelName = (TextView) convertView.findViewById(R.id.tv_modelName);
			holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VipModule vipModule = list.get(position);
		if (vipModule != null) {
			holder.tv_modelName.setText(vipModule.getName());
			// Builds the progress line from size and total, so size 3 and total 10 read "已完成
			// 3/10个课程".
			holder.tv_studyProgress.setText("已完成 " + vipModule.getSize() + "/" + vipModule.getTotal() + "个课程");
		}
		return convertView;
	}

	class ViewHolder {
		TextView	tv_modelChapter;
		TextView	tv_modelName;
		TextView	tv_studyProgress;
	}

}

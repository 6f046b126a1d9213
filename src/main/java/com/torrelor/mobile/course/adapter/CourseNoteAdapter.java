/*
 * Binds a list of CourseNote objects to list_item_course_note rows for a list view. setList and
 * getList only swap or return the stored reference, so the caller must notify the adapter after
 * changing the data. Each row keeps a ViewHolder in its tag, which lets recycled rows skip the
 * view lookups.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNote;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 课程笔记列表：每行显示章节、笔记内容、作者和时间。
 */
public class CourseNoteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CourseNote> list;

	public CourseNoteAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<CourseNote> list) {
		this.list = list;
	}

	public List<CourseNote> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data is set.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_course_note, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// The holder stored here is read back in the else branch when the list view hands in a
			// recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseNote note = list.get(position);
		// A null or empty outline falls back to 暂无标题, while content, nickname and date are shown
		// exactly as received.
		holder.tv_outline.setText(TextUtils.isEmpty(note.getOueline()) ? "暂无标题" : note.getOueline());
		holder.tv_content.setText(note.getContent());
		holder.tv_nickName.setText(note.getNickName());
		holder.tv_time.setText(note.getDate());
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.tv_outline)
		TextView tv_outline;
		@ViewInject(R.id.tv_content)
		TextView tv_content;
		@ViewInject(R.id.tv_nickName)
		TextView tv_nickName;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
	}
}

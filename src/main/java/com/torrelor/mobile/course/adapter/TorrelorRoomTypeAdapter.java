/*
 * Shows a plain list of strings, one per list_item_course_type row, for the course page's type
 * menu. The list is given with setList, which only stores the reference. A null list yields no
 * rows.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;

import java.util.List;

/**
 * 课程页的类型菜单(课程提问、课程笔记)，每行一个名称。
 */
public class TorrelorRoomTypeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> list;

	public TorrelorRoomTypeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is offered. There is no holder, so
		// tv_courseTypeName is looked up on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_course_type, null);
		}
		((TextView) convertView.findViewById(R.id.tv_courseTypeName)).setText(list.get(position));
		return convertView;
	}
}

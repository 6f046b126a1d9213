/*
 * Binds invited-friend entries to invite_result_item rows, each row showing a nickname and a date.
 * The list comes from the constructor or from setSourceData. Both only store the reference, so the
 * caller must call notifyDataSetChanged after swapping data. Rows reuse a ViewHolder kept in the
 * view's tag.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.InviteBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 邀请结果列表：每行显示受邀好友和注册时间。
 */
public class InviteResultAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<InviteBean.DataBean.ItemsBean> list;

	public InviteResultAdapter(Context context, List<InviteBean.DataBean.ItemsBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Only replaces the reference; the list view redraws only after the adapter is notified.
	 */
	public void setSourceData(List<InviteBean.DataBean.ItemsBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invite_result_item, null);
			holder = new ViewHolder();
			// The injection fills the holder's annotated fields from the row inflated just above.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InviteBean.DataBean.ItemsBean item = list.get(position);
		holder.tv_nickname.setText(item.getNickname());
		holder.tv_date.setText(item.getDate());
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.tv_nickname)
		TextView tv_nickname;
		@ViewInject(R.id.tv_date)
		TextView tv_date;
	}
}

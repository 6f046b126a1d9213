/*
 * Renders wallet transaction rows. Each row shows a date and time split from one string, an income
 * or expense label with a signed amount colored by type, and a withdrawal status panel whose icon,
 * text and color follow a status code. Row views are cached per position in hmap instead of being
 * recycled through convertView. The list passed to the constructor is used directly, and clearAll
 * empties it and refreshes.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CashDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashDetailAdapter extends BaseAdapter {

	private Context mCtx;
	//数据源
	private List<CashDetailBean.DataBean.ItemsBean> source;
	/**
	 * Maps each position to its own row view for the adapter's lifetime. clearAll does not empty
	 * this map, so a position keeps its first view and is rebound.
	 */
	Map<Integer, View> hmap;
	public static final int STATUS_NOT_SHOW = -1;
	public static final int STATUS_AUDITING = 0;
	public static final int STATUS_IS_READY = 1;
	public static final int STATUS_NOT_PASS = 2;

	public static final int IN = 1;
	public static final int OUT = 2;

	public String msginfo = "好友 %s 购买VIP返现";

	public CashDetailAdapter(Context ctx, List<CashDetailBean.DataBean.ItemsBean> bean) {
		this.mCtx = ctx;
		source = bean;
		hmap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return source.size();
	}

	@Override
	public Object getItem(int position) {
		return source.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashDetailBean.DataBean.ItemsBean item = (CashDetailBean.DataBean.ItemsBean) getItem(position);

		ViewHolder holder;

		View rowView;
		// convertView is ignored; a row is inflated only the first time its position is shown.
		if (hmap.get(position) == null) {
			holder = new ViewHolder();
			rowView = ((LayoutInflater) mCtx.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.balance_item, null);
			ViewUtils.inject(holder, rowView);
			// Saves the layout's original info colors so that every bind can restore them after a
			// failed-status row turned the text red.
			holder.infoColors = holder.info.getTextColors();
			rowView.setTag(holder);
			hmap.put(position, rowView);

		} else {
			rowView = hmap.get(position);
			holder = (ViewHolder) rowView.getTag();

		}

		//设置日期
		String date = item.getDate();
		if(!TextUtils.isEmpty(date)){
			// A value such as "A B" puts A in the date view and B in the time view. A non-empty
			// value without a space leaves one element, and arr[1] throws.
			String [] arr = date.split(" ");
			holder.date.setText(arr[0]);
			holder.time.setText(arr[1]);
		}


		// Type 1 is income, shown in green with "+"; type 2 is expense, shown in orange with "-".
		// For example, money 12.5 of type 2 shows "-12.5". Any other type leaves these views as
		// last bound.
		if (item.getType() == IN) {
			holder.type.setText("收入");
			holder.typeLayout.setBackgroundResource(R.drawable.balance_green_bg);
			holder.type.setTextColor(Color.parseColor("#00a95f"));
			holder.amount.setText("+" + item.getMoney());
			holder.amount.setTextColor(Color.parseColor("#00a95f"));
		} else if (item.getType() == OUT) {
			holder.type.setText("支出");
			holder.typeLayout.setBackgroundResource(R.drawable.balance_orange_bg);
			holder.type.setTextColor(Color.parseColor("#ffaf09"));
			holder.amount.setText("-" + item.getMoney());
			holder.amount.setTextColor(Color.parseColor("#ffaf09"));
		}

		// The panel and the info color are reset first because a cached row may have been hidden
		// or reddened by an earlier bind.
		holder.panel.setVisibility(View.VISIBLE);
		holder.info.setTextColor(holder.infoColors);

		// A status outside -1 to 2 keeps the indicator and state text from the row's previous
		// bind.
		switch (item.getStatus()) {
		case STATUS_NOT_SHOW:
			holder.panel.setVisibility(View.GONE);
			break;

		case STATUS_AUDITING:
			setImageAndTxt(holder, R.drawable.ic_arraignment, "等待审核", "#d6d6d6");
			break;

		case STATUS_IS_READY:
			setImageAndTxt(holder, R.drawable.ic_success, "提现成功", "#00a95f");
			break;

		case STATUS_NOT_PASS:
			setImageAndTxt(holder, R.drawable.ic_fail, "提现失败", "#ff6363");
			holder.info.setTextColor(Color.parseColor("#ff6363"));
			break;
		}


		holder.info.setText(item.getMsg());

		return rowView;

	}

	/**
	 * Sets the status icon, the status text and its color, where the color is a hex string read by
	 * Color.parseColor.
	 */
	private void setImageAndTxt(ViewHolder holder, int img, String txt, String color) {
		holder.indictor.setImageResource(img);
		holder.state.setText(txt);
		holder.state.setTextColor(Color.parseColor(color));
	}

	class ViewHolder {
		@ViewInject(R.id.date)
		TextView date;
		@ViewInject(R.id.time)
		TextView time;
		@ViewInject(R.id.type)
		TextView type;
		@ViewInject(R.id.typeLayout)
		RelativeLayout typeLayout;
		@ViewInject(R.id.info)
		TextView info;
		@ViewInject(R.id.amount)
		TextView amount;
		@ViewInject(R.id.indictor)
		ImageView indictor;
		@ViewInject(R.id.state)
		TextView state;
		@ViewInject(R.id.left)
		RelativeLayout panel;
		ColorStateList infoColors;
	}
	//清空所有的数据源
	public void clearAll() {
		source.clear();
		this.notifyDataSetChanged();
	}
}

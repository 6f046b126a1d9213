/*
 * Backs a search suggestion list that shows either stored search history or matching suggestions
 * from one generic list, with the mode chosen by setShowItem. getView casts each element according
 * to the mode. History mode needs SearchHistoryBean entries, and suggestion mode needs
 * SearchLxBean item beans. In history mode the last row is styled as a centred clear-all line, and
 * each delete icon carries its row position for a caller-supplied listener. The filter returns the
 * current list unchanged, so it triggers a redraw without narrowing results.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.SearchHistoryBean;
import com.torrelor.mobile.discover.bean.SearchLxBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功 能 ： Class 描 述 ：联想匹配Adapter
 * 
 */
public class SearchLxAutoCompleteAdapter<T> extends BaseAdapter implements
		Filterable {
	/**
	 * Mode values for setShowItem; history is the starting mode.
	 */
	public final static int ITEM_SEARCH_HISTORY = 1;
	public final static int ITEM_SEARCH_LX = 2;

	private int itemShow = ITEM_SEARCH_HISTORY;
	private Context mCtx;

	private List<T> source;
	private SearchFilter mFilter;
	/**
	 * Shared by every history row's delete icon; the row index travels in the icon's tag.
	 */
	private View.OnClickListener delClickListener;

	public SearchLxAutoCompleteAdapter(Context ctx, List<T> bean) {
		this.mCtx = ctx;
		source = bean;

	}

	public void setShowItem(int which) {
		itemShow = which;
	}

	public int getItemShow() {
		return itemShow;
	}

	public void setOnDelClickListener(View.OnClickListener listener) {
		this.delClickListener = listener;
	}

	@Override
	public int getCount() {
		return source.size();
	}

	@Override
	public T getItem(int position) {
		return source.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mCtx, R.layout.search_lx_item, null);
			ViewUtils.inject(holder, convertView);
			// The layout's gravity is captured once per inflated view, so each bind can restore it
			// before the clear-all row may centre the text.
			holder.defaultGravity = holder.contents.getGravity();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object temp = source.get(position);
		// Reset first, since a recycled view may have been the centred last row.
		holder.contents.setGravity(holder.defaultGravity);

		// History rows are drawn only with at least two entries. A single history entry matches
		// neither branch.
		if (getItemShow() == ITEM_SEARCH_HISTORY && getCount() > 1) {
			showHistoryItem(holder);
			SearchHistoryBean item = (SearchHistoryBean) temp;
			holder.contents.setTextColor(Color.parseColor("#333333"));
			holder.contents.setText(item.getKeyword());
			holder.del.setOnClickListener(this.delClickListener);
			// The delete listener can read this tag to find the tapped row's index.
			holder.del.setTag(position);
			// With 4 entries, position 3 gets its keyword and is then restyled as the clear-all
			// line, which hides the clock and delete icons.
			if (position == getCount() - 1) {
				// 全部清空的情况下
				showClearAllHistoryTxtLayout(holder);
			}
		} else if (getItemShow() == ITEM_SEARCH_LX) {
			showLxItem(holder);
			SearchLxBean.DataBean.ItemsBean item = (SearchLxBean.DataBean.ItemsBean) temp;
			// A value of 1 shows the green "免费" badge, and 0 hides it while keeping its space. Any
			// other value leaves it visible as showLxItem set it.
			if(item.getIsfree() == 1){
				holder.isFree.setVisibility(View.VISIBLE);
				holder.isFree.setBackgroundResource(R.drawable.task_bt_green);
				holder.isFree.setText("免费");
			}else if(item.getIsfree() == 0){
				holder.isFree.setVisibility(View.INVISIBLE);
			}
			holder.contents.setTextColor(Color.parseColor("#333333"));
			holder.contents.setText(item.getName());
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.searchedTxt)
		TextView contents;

		@ViewInject(R.id.isfree)
		TextView isFree;

		@ViewInject(R.id.del)
		ImageView del;

		@ViewInject(R.id.clock)
		ImageView clock;

		int defaultGravity;
	}

	/**
	 * 方法名：showHistoryItem 功 能：显示历史记录item格式 参 数：@param holder
	 */
	private void showHistoryItem(ViewHolder holder) {
		holder.isFree.setVisibility(View.GONE);
		holder.del.setVisibility(View.VISIBLE);
		holder.clock.setVisibility(View.VISIBLE);
	}

	/**
	 * 方法名：showLxItem 功 能：显示联想item格式 参 数：@param holder
	 */
	private void showLxItem(ViewHolder holder) {
		holder.isFree.setVisibility(View.VISIBLE);
		holder.del.setVisibility(View.GONE);
		holder.clock.setVisibility(View.GONE);
	}

	public void setDataSource(List<T> bean) {
		this.source = bean;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new SearchFilter();
		}
		return mFilter;
	}

	protected class SearchFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The constraint is ignored: the result is the whole current list, so filtering never
			// drops rows.
			FilterResults results = new FilterResults();
			results.values = source;
			results.count = source.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The list is replaced even by an empty result, but a redraw is requested only when
			// the count is above zero.
			source = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * 方法名：clear 功 能：清空所有 返 回：void
	 */
	public void clear() {
		// source is the very list passed to the constructor or setDataSource, so the caller's list
		// is emptied too.
		source.clear();
		notifyDataSetChanged();
	}

	/**
	 * 方法名：showClearAllHistoryTxtLayout 功 能：显示清空全部记录布局(目前暂时只做显示无功能，如需添加记得先回复图标和对del的控制)
	 * 参 数：@param holder 返 回：void
	 */
	private void showClearAllHistoryTxtLayout(ViewHolder holder) {
		// Clock and delete icons are hidden, and the text is centred and drawn in grey (99, 99,
		// 99).
		holder.clock.setVisibility(View.GONE);
		holder.del.setVisibility(View.GONE);

		holder.contents.setGravity(Gravity.CENTER);
		holder.contents.setTextColor(Color.rgb(99, 99, 99));
	}

}

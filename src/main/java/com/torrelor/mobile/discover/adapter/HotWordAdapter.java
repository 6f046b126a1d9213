/*
 * Grid adapter over the hot word entries of a SearchHotWordBean, one TextView cell per word
 * showing its name. The list is taken from the bean once in the constructor, and cells are reused
 * when offered.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.SearchHotWordBean;

import java.util.List;

/**
 * Grid of hot search words, one word per cell.
 */
public class HotWordAdapter extends BaseAdapter {

    private List<SearchHotWordBean.DataBean.ItemsBean> mList;
    private Context mContext;

    public HotWordAdapter(SearchHotWordBean bean, Context context) {
        // Reads the list at construction, so bean and bean.getData() must be non-null here, and
        // later changes to that same list are seen on the next redraw.
        mList = bean.getData().getItems();
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null items list shows as an empty grid.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled cell is offered; the root is then cast to TextView,
            // so the layout must be one.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_word, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getName());
        return convertView;
    }
}

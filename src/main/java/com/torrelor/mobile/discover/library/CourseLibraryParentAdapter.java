/*
 * Lists the top-level category entries, one row each showing its title. Selection is read from
 * each bean's isSelect flag, so the caller marks the chosen entry and calls notifyDataSetChanged
 * to restyle the rows.
 */
package com.torrelor.mobile.discover.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CourseLibraryParentAdapter extends BaseAdapter {

    private Context mConext;
    private List<Category.DataBean.ItemsBean> mParentList = new ArrayList<>();

    /**
     * Keeps the caller's list reference in place of the empty default; it must not be null,
     * because getCount calls size() on it.
     */
    public CourseLibraryParentAdapter(Context mConext, List<Category.DataBean.ItemsBean> list) {
        this.mConext = mConext;
        this.mParentList = list;
    }

    @Override
    public int getCount() {
        return mParentList.size();
    }

    @Override
    public Category.DataBean.ItemsBean getItem(int position) {
        return mParentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mConext).inflate(R.layout.item_courselibrary_parent, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_catalog_parent);
            viewHolder.line = convertView.findViewById(R.id.v_line);
            viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(mParentList.get(position).getTitle());
        // Selected rows show the line, title_bg_color text and a white background, while others
        // hide the line and use grey text on colorf5f5f5. Each branch sets all three because a
        // recycled row keeps whatever style it last had.
        if (mParentList.get(position).isSelect()) {
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.textView.setTextColor(mConext.getResources().getColor(R.color.title_bg_color));
            viewHolder.ll_parent.setBackgroundColor(mConext.getResources().getColor(R.color.white));
        } else {
            viewHolder.line.setVisibility(View.INVISIBLE);
            viewHolder.textView.setTextColor(mConext.getResources().getColor(R.color.color333333));
            viewHolder.ll_parent.setBackgroundColor(mConext.getResources().getColor(R.color.colorf5f5f5));
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        View line;
        LinearLayout ll_parent;
    }
}

/*
 * Adapter for a grid of Tag entries, one TextView cell each. The cell text is the tag name, and
 * the selected state and text colour come from the tag's own selected flag. The list reference
 * passed in is kept, so a change to tag selection appears only after the adapter is told to
 * redraw.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.Tag;

import java.util.List;

/**
 * The child tags of one parent in the category popup; the selected one is shown highlighted.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private List<Tag> mList;
    private Context mContext;

    public CategoryGridAdapter(Context context, List<Tag> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Tag getItem(int position) {
        // Expects a non-null list and a position below getCount().
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is offered and inflates only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_category_grid, parent, false);
        }
        // The layout root must be a TextView, or this cast throws ClassCastException.
        TextView name = (TextView) convertView;
        Tag tag = mList.get(position);
        name.setText(tag.getName());
        // Sets the view's selected state, which any state-aware drawable in the layout can react
        // to.
        name.setSelected(tag.isSelected());
        // Colour is set on every bind, white when selected and text_color otherwise, so a recycled
        // cell never keeps the previous tag's colour.
        name.setTextColor(mContext.getResources().getColor(tag.isSelected() ? R.color.white : R.color.text_color));
        return convertView;
    }
}

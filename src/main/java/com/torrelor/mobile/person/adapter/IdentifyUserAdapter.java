/*
 * Supplies grid cells showing item names taken from one of two lists inside a CareerJobsBean: the
 * position items when type is TYPE_JOBS, or the industry items when type is TYPE_CAREER. getCount,
 * getItem and getView all branch on the same type field, so updateSource replaces source and type
 * together and then refreshes. A single selected position is kept in theSelecedIndex. getView
 * paints that cell with the green outline and white text, and puts back the cell's captured
 * default background and text colours on every other cell. findIndexById turns an item id into its
 * position in whichever list the current type selects.
 */
package com.torrelor.mobile.person.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.person.bean.CareerJobsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentifyUserAdapter extends BaseAdapter {
    public static final String TAG = "MainCareer";
    public static final int TYPE_JOBS = 0x0001;
    public static final int TYPE_CAREER = 0x0002;
    /**
     * Selects which list feeds the adapter. Any value other than TYPE_JOBS or TYPE_CAREER gives a
     * count of 0, makes getItem return an empty string, and makes getView leave the cell's content
     * untouched.
     */
    private int type;
    private Context mCtx;
    Map<Integer, View> lmap;
    LayoutInflater inflater;
    private CareerJobsBean source;

    /**
     * -1 marks "nothing selected", because adapter positions start at 0 and so no real cell can
     * match it.
     */
    private int theSelecedIndex = -1;

    public IdentifyUserAdapter(Context ctx, CareerJobsBean obj, int type) {
        this.source = obj;
        lmap = new HashMap<>();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        this.mCtx = ctx;
    }

    @Override
    public int getCount() {
        // The nested conditional falls through to 0 for an unknown type, so no rows are requested
        // in that case.
        return type == TYPE_JOBS ? source.getData().getPosition().getItems().size()
                : type == TYPE_CAREER ? source.getData().getIndustry().getItems().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The empty string returned for an unknown type is never cast by getView, because getCount
        // reports 0 rows for that type.
        return type == TYPE_JOBS ? source.getData().getPosition().getItems().get(position)
                : type == TYPE_CAREER ? source.getData().getIndustry().getItems().get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.identify_user_child_gv_item, null);
            convertView.setTag(viewHolder);
            // Injection must run before the next two lines, because they read the word view that
            // it fills in.
            ViewUtils.inject(viewHolder, convertView);
            // The inflated defaults are captured once, when the view is created. Without them, a
            // recycled view that was last drawn as selected would keep the green outline and white
            // text when reused for another position.
            viewHolder.defaultBackground = convertView.getBackground();
            viewHolder.defaultTextColors = viewHolder.word.getTextColors();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 根据条目类型，内容赋值给条目
        if (type == TYPE_JOBS) {
            CareerJobsBean.DataBean.PositionBean.ItemsBean item = (CareerJobsBean.DataBean.PositionBean.ItemsBean) getItem(position);
            viewHolder.word.setText(item.getName());
            // For example, with the selected index at 2, only position 2 gets the outline and
            // white text, while positions 0, 1 and 3 are reset to their stored defaults.
            if (theSelecedIndex == position) {
                // 改变条目样式
                convertView.setBackgroundResource(R.drawable.green_out_line);
                viewHolder.word.setTextColor(mCtx.getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundDrawable(viewHolder.defaultBackground);
                viewHolder.word.setTextColor(viewHolder.defaultTextColors);
            }
        } else if (type == TYPE_CAREER) {
            CareerJobsBean.DataBean.IndustryBean.ItemsBean item = (CareerJobsBean.DataBean.IndustryBean.ItemsBean) getItem(position);
            viewHolder.word.setText(item.getName());
            if (theSelecedIndex == position) {
                // 改变条目样式
                convertView.setBackgroundResource(R.drawable.green_out_line);
                viewHolder.word.setTextColor(mCtx.getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundDrawable(viewHolder.defaultBackground);
                viewHolder.word.setTextColor(viewHolder.defaultTextColors);
            }
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.word)
        TextView word;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
    }

    /**
     * Source and type must change together, because every count, item and view lookup reads the
     * list that type picks out of source.
     */
    public void updateSource(CareerJobsBean source, int type) {
        this.source = source;
        this.type = type;
        this.notifyDataSetChanged();
    }

    public int findIndexById(int searchText) {
        return searchIndexIn(source, searchText);
    }

    /**
     * Scans the current type's list from the start, so with duplicate ids the first match wins. If
     * nothing matches, or the type is unknown, it logs and returns 0, which is the same value as a
     * match in the first position.
     */
    private int searchIndexIn(CareerJobsBean source, int searchText) {
        if (type == IdentifyUserAdapter.TYPE_JOBS) {
            List<CareerJobsBean.DataBean.PositionBean.ItemsBean> item = source.getData().getPosition().getItems();
            int length = item.size();
            for (int i = 0; i < length; i++) {
                int id = item.get(i).getId();
                if (searchText == id) {
                    return i;
                }

            }
        } else if (type == IdentifyUserAdapter.TYPE_CAREER) {
            List<CareerJobsBean.DataBean.IndustryBean.ItemsBean> item = source.getData().getIndustry().getItems();
            int length = item.size();
            for (int i = 0; i < length; i++) {
                int id = item.get(i).getId();
                if (searchText == id) {
                    return i;
                }
            }
        }
        Log.e(TAG, "waring: can't find the Id's index which you searched!!! return 0");
        return 0;
    }

    /**
     * Refreshing the data set makes getView run again, so the previously selected cell is restored
     * and the new one is highlighted.
     */
    public void setTheSelectedIndex(int index) {
        theSelecedIndex = index;
        this.notifyDataSetChanged();
    }
}

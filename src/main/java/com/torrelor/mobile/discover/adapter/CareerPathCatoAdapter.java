/*
 * Lists CourseNormalType entries as catalogue rows, each with an image, a name, a lesson count and
 * a formatted total time. Rows are recycled through a holder stored in each view's tag. Images
 * load through the shared ImageLoader instance using display options built once in the
 * constructor. setList swaps in new data and refreshes the list at once.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 商品目录列表adpater
 * 
 */
public class CareerPathCatoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<CourseNormalType> list;
    ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public CareerPathCatoAdapter(Context context, List<CourseNormalType> list) {

        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        // The same default subject drawable shows while loading, for an empty URI and on failure;
        // images are cached in memory and on disc and drawn with corners rounded by 10 pixels.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_subject_default)
                .showImageForEmptyUri(R.drawable.iv_subject_default).showImageOnFail(R.drawable.iv_subject_default)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();
        imageLoader = ImageLoader.getInstance();
    }

    public void setList(List<CourseNormalType> list) {

        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null or empty list reports zero rows, so getView and getItem are not asked for any
        // position in that case.
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public CourseNormalType getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHoder viewHolder;
        // Views are inflated and looked up only for new rows; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHoder();
            convertView = mInflater.inflate(R.layout.layout_catologue_item, null);
            viewHolder.iv_subject_child = (ImageView) convertView.findViewById(R.id.iv_goods);
            viewHolder.tv_subject_child = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tv_coursenum = (TextView) convertView.findViewById(R.id.tv_count);

            viewHolder.tv_coursetotaltime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHoder) convertView.getTag();
        }

        CourseNormalType courseNormalType = list.get(position);

        viewHolder.tv_subject_child.setText(courseNormalType.getName());
        // The lesson count is shown with a fixed unit suffix appended.
        viewHolder.tv_coursenum.setText(courseNormalType.getCwCount()+"课时");
        // The course total is converted to an Integer and formatted by TimeUtil.sec2HourOrMin.
        viewHolder.tv_coursetotaltime.setText(TimeUtil.sec2HourOrMin(Integer.valueOf(courseNormalType.getCourseTotal())));
        // displayImage is called on every bind, so a recycled ImageView is pointed at this row's
        // URL rather than keeping the previous picture.
        imageLoader.displayImage(courseNormalType.getImgUrl(), viewHolder.iv_subject_child, options);
        return convertView;
    }

    static class ViewHoder {

        public ImageView iv_subject_child;

        public TextView tv_subject_child;
        public TextView tv_coursenum;
        public TextView tv_coursetotaltime;
        public TextView tv_price;
    }
}

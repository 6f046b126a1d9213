/*
 * Fills a plain list with course cards from a list of ItemsBean1 entries, each row showing the
 * item's name, its image and a free or VIP tag. Rows are inflated from discover_course_item once
 * and reused through a ViewHolder whose fields xUtils fills from their @ViewInject ids.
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
import com.torrelor.mobile.discover.bean.SearchMainBean;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class VerListViewAdapter extends BaseAdapter {
    private Context mCtx;
    private List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> tSource;

    public VerListViewAdapter(Context ctx, List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> source) {
        mCtx = ctx;
        tSource = source;
    }

    @Override
    public int getCount() {
        // The source list must not be null, since size() is called on it directly.
        return tSource.size();
    }

    @Override
    public Object getItem(int position) {
        return tSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchMainBean.DataBean.ItemsBean.ItemsBean1 item = this.tSource.get(position);
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.discover_course_item, null);
            // Each @ViewInject field of the holder receives the view with that id from
            // convertView.
            ViewUtils.inject(holder, convertView); //注入view和事件
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An isfree of 1 picks the 免费 tag and any other value picks the VIP tag. Both branches set
        // a background because recycled rows keep the previous one.
        final boolean isFree = item.getIsfree() == 1;
        if (isFree) {
            holder.iv_vip.setBackgroundResource(R.drawable.tag_mianfei);
        }else {
            holder.iv_vip.setBackgroundResource(R.drawable.tag_vip);
        }
        holder.tv_discover_course_item.setText(item.getName());
        // The image is requested at a target size of 180 by 120 dp, converted to this device's
        // pixels by ParamsUtil.dpToPx.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.iv_discover_course_item,
                new ImageSize(ParamsUtil.dpToPx(mCtx, 180), ParamsUtil.dpToPx(mCtx, 120)));
        return convertView;
    }


    /**
     * Non-static holder class; ViewUtils.inject binds its three fields by the ids in their
     * annotations.
     */
    class ViewHolder {
        @ViewInject(R.id.iv_discover_course_item)
        ImageView iv_discover_course_item;
        @ViewInject(R.id.tv_discover_course_item)
        TextView tv_discover_course_item;
        @ViewInject(R.id.iv_vip)
        ImageView iv_vip;
    }
}

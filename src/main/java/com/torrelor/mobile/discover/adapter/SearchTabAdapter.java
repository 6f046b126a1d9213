/*
 * Shows search tab results as rows with a title, a "主讲:" teacher line and an image loaded at a 180
 * by 120 dp target size. getView does not recycle convertView. It keeps one inflated view per
 * position in a SparseArray and returns that same view whenever the position is requested again,
 * rebinding text and image each time. update copies new data into the existing list in place.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.util.SparseArray;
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

public class SearchTabAdapter extends BaseAdapter {
    private Context mCtx;

    private List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> source;

    /**
     * Views keyed by position. Entries are never removed, so the cache holds one view for each
     * position ever shown.
     */
    SparseArray<View> hmap;

    public SearchTabAdapter(Context ctx,List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> bean) {
        this.mCtx = ctx;
        this.source = bean;
        hmap = new SparseArray<>();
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
    public View getView(int position, final View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;

        SearchMainBean.DataBean.ItemsBean.ItemsBean1 item = source.get(position);

        // The convertView the list offers is not used. A view is inflated only on a position's
        // first request.
        if(hmap.get(position) == null) {
            holder = new ViewHolder();
            String infalInflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater) mCtx.getSystemService(infalInflater);
            view = li.inflate(R.layout.fragment_tab_item, null);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
            hmap.put(position, view);
        }else{
            view = hmap.get(position);
            holder = (ViewHolder)view.getTag();
        }

        holder.title.setText(item.getName());

        holder.tearchDesc.setText("主讲:"+item.getTeacher());

        // The target ImageSize is 180×120 dp, converted to pixels with ParamsUtil.dpToPx.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.iv,
                new ImageSize(ParamsUtil.dpToPx(mCtx,180), ParamsUtil.dpToPx(mCtx,120)));


        return view;
    }

    public void update(List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> ts){
        // Clearing and adding changes the list object given to the constructor instead of
        // replacing the reference.
        source.clear();
        source.addAll(ts);
        this.notifyDataSetChanged();
    }

    class ViewHolder{
        @ViewInject(R.id.title)
        private TextView title;

        @ViewInject(R.id.teaDesc)
        private TextView tearchDesc;

        @ViewInject(R.id.imageView)
        private ImageView iv;

    }

}

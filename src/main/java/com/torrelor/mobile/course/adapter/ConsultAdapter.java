/*
 * Shows consultation entries. Each entry has an avatar loaded through Universal Image Loader, a
 * nickname, a time, a description, and, when replies exist, only the first reply's author and
 * text. Image options are built once in the constructor and reused for every row. Rows are
 * recycled through convertView with a holder kept in the view's tag, and setList swaps the data
 * and refreshes.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.ConsultListBean;
import com.torrelor.mobile.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ConsultAdapter extends BaseAdapter {
    private List<ConsultListBean.DataBean.ItemsBean> mList;
    private Context mContext;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;


    public ConsultAdapter(Context context, List<ConsultListBean.DataBean.ItemsBean> list) {
        mContext = context;
        mList = list;

        // The default head image covers three cases: while loading, for an empty URL and on
        // failure. Images are cached in memory and on disc and drawn with 10 px rounded corners.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_head)
                .showImageForEmptyUri(R.drawable.iv_head)
                .showImageOnFail(R.drawable.iv_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the list and redraws; getCount calls size() on it, so the list must not be null.
     */
    public void setList(List<ConsultListBean.DataBean.ItemsBean> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder holader = null;
        // A new row is inflated only when no recycled view is offered; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_consult_fragment, null);
            holader = new ViewHolder();
            holader.rd_iv_icon = (CircleImageView) convertView.findViewById(R.id.rd_iv_icon);
            holader.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holader.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holader.tv_consult_detail = (TextView) convertView.findViewById(R.id.tv_consult_detail);
            holader.tv_replay_name = (TextView) convertView.findViewById(R.id.tv_replay_name);
            holader.tv_replay_detail = (TextView) convertView.findViewById(R.id.tv_replay_detail);
            convertView.setTag(holader);
        } else {
            holader = (ViewHolder) convertView.getTag();
        }
        ConsultListBean.DataBean.ItemsBean itemsBean = mList.get(position);


        // The head placeholder shows until the avatar for this entry's icon URL is loaded into the
        // view.
        imageLoader.displayImage(itemsBean.getIconUrl(), holader.rd_iv_icon, options);
        holader.tv_name.setText(itemsBean.getNickname());
        holader.tv_time.setText(itemsBean.getCreateTime());
        holader.tv_consult_detail.setText(itemsBean.getDescription());


        List<ConsultListBean.DataBean.ItemsBean.ReplyListBean> replyListBean = itemsBean.getReplyList();

        // getReplyList must not return null. Only the first reply is shown: a nickname X becomes
        // "[X]:". Both branches set visibility because a recycled row keeps the previous entry's
        // state.
        if (replyListBean.size() != 0) {
            holader.tv_replay_name.setVisibility(View.VISIBLE);
            holader.tv_replay_detail.setVisibility(View.VISIBLE);
            holader.tv_replay_name.setText("[" + itemsBean.getReplyList().get(0).getNickname() + "]:");
            holader.tv_replay_detail.setText(itemsBean.getReplyList().get(0).getContent());
        } else {
            holader.tv_replay_name.setVisibility(View.GONE);
            holader.tv_replay_detail.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_consult_detail;
        TextView tv_replay_name;
        TextView tv_replay_detail;
        CircleImageView rd_iv_icon;
    }
}

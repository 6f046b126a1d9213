/*
 * List adapter showing each message's content and creation time; a null list counts as empty.
 */
package com.torrelor.mobile.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.person.bean.MsgEntity;

import java.util.List;

/**
 * 我的消息列表
 */
public class MsgAdapter extends BaseAdapter {

    private Context mContext;
    private List<MsgEntity> list;

    public MsgAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only replaces the reference; call notifyDataSetChanged afterwards for the list to redraw.
     */
    public void setList(List<MsgEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MsgEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; text views are found by ID on each call since no
        // holder is kept.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_my_msg, null);
        }
        MsgEntity msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(msg.getContent());
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(msg.getCreateTime());
        return convertView;
    }
}

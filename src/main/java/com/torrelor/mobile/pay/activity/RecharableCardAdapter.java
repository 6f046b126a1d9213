/*
 * Binds a list of balance entries to list rows. Each row shows the date and time, an income or
 * expense label with its amount, a withdrawal status panel and a message. Row views are cached per
 * position in hmap instead of being recycled through convertView. The holder keeps the info text's
 * original colors so each bind can restore them, and clearAll empties the list and refreshes the
 * view.
 */
package com.torrelor.mobile.pay.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.pay.bean.CardBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易详情列表直接adapter
 *
 */
public class RecharableCardAdapter extends BaseAdapter {

    /**
     * Item type values: IN shows the amount in green with a plus sign, OUT in orange with a minus
     * sign. Any other value leaves the type and amount views as they were last set.
     */
    public static final int IN = 1;
    public static final int OUT = 2;
    /**
     * Status values matched in getView; -1 hides the whole status panel.
     */
    public static final int STATUS_NOT_SHOW = -1; // 不显示
    public static final int STATUS_AUDITING = 0;//待审核
    public static final int STATUS_IS_READY = 1;//提现成功
    public static final int STATUS_NOT_PASS = 2;//审核失败
    /**
     * Holds one inflated row per position for the adapter's lifetime; clearAll does not remove
     * entries.
     */
    Map<Integer, View> hmap;
    private Context mCtx;
    private List<CardBean.DataBean.ItemsBean> source;
    public String msginfo = "好友 %s 购买VIP返现";

    public RecharableCardAdapter(Context ctx, List<CardBean.DataBean.ItemsBean> bean) {
        this.mCtx = ctx;
        // The list is held by reference, so clearAll also empties the list the caller passed in.
        this.source = bean;
        hmap = new HashMap<Integer, View>();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        CardBean.DataBean.ItemsBean item = (CardBean.DataBean.ItemsBean) getItem(position);
        // The first bind for a position inflates and injects a row; later binds reuse that view
        // and its holder.
        if (hmap.get(position) == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.rechargeable_item, null);
            ViewUtils.inject(holder, view);
            // The info text's colors are captured before any status coloring so the default can be
            // restored on later binds.
            holder.infoColors = holder.info.getTextColors();
            view.setTag(holder);
            hmap.put(position, view);
        } else {
            view = hmap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        final String date = item.getDate();
        // The first two space-separated parts of the date go to the date and time views. An empty
        // date leaves both showing whatever the cached row held before.
        if (!TextUtils.isEmpty(date)) {
            String[] d = date.split(" ");
            holder.date.setText(d[0]);
            holder.time.setText(d[1]);
        }

        if (item.getType() == IN) {
            holder.type.setText("收入");
            holder.typeLayout.setBackgroundResource(R.drawable.balance_green_bg);
            holder.type.setTextColor(Color.parseColor("#00a95f"));

            holder.amount.setText("+" + item.getMoney());
            holder.amount.setTextColor(Color.parseColor("#00a95f"));
        } else if (item.getType() == OUT) {
            holder.type.setText("支出");
            holder.typeLayout.setBackgroundResource(R.drawable.balance_orange_bg);
            holder.type.setTextColor(Color.parseColor("#ffaf09"));

            holder.amount.setText("-" + item.getMoney());
            holder.amount.setTextColor(Color.parseColor("#ffaf09"));

        }
        // Panel visibility and info color are reset before the switch because a cached row may
        // still carry an earlier bind's settings. Only STATUS_NOT_PASS recolors the info text.
        holder.panel.setVisibility(View.VISIBLE);
        holder.info.setTextColor(holder.infoColors);
        // An unmatched status leaves the indicator and state text as previously set.
        switch (item.getStatus()) {
            case STATUS_NOT_SHOW:
                holder.panel.setVisibility(View.GONE);
                break;
            case STATUS_AUDITING:
                setImageAndTxt(holder, R.drawable.ic_arraignment, "等待审核", "#d6d6d6");
                break;
            case STATUS_IS_READY:
                setImageAndTxt(holder, R.drawable.ic_success, "提现成功", "#00a95f");
                break;
            case STATUS_NOT_PASS:
                setImageAndTxt(holder, R.drawable.ic_fail, "提现失败", "#ff6363");
                holder.info.setTextColor(Color.parseColor("#ff6363"));
                break;
        }

        holder.info.setText(item.getMsg());
        return view;
    }


    /**
     * Sets the status icon, the label text and the label color, parsing the color from a hex
     * string.
     */
    private void setImageAndTxt(ViewHolder holder, int img, String txt, String color) {
        holder.indictor.setImageResource(img);
        holder.state.setText(txt);
        holder.state.setTextColor(Color.parseColor(color));

    }

    class ViewHolder {
        @ViewInject(R.id.date)
        TextView date;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.info)
        TextView info;
        @ViewInject(R.id.amount)
        TextView amount;
        @ViewInject(R.id.indictor)
        ImageView indictor;
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.state)
        TextView state;
        @ViewInject(R.id.left)
        RelativeLayout panel;

        @ViewInject(R.id.typeLayout)
        RelativeLayout typeLayout;

        ColorStateList infoColors;
    }

    /**
     * Empties the backing list and refreshes the view; cached rows in hmap stay and are reused if
     * positions fill again.
     */
    public void clearAll() {
        source.clear();
        notifyDataSetChanged();
    }

}

/*
 * Binds order items to list rows and shows a pay panel for orders awaiting payment. The list
 * passed to the constructor is used directly as the data, so its owner and the adapter see the
 * same items. getView inflates a row the first time a position is shown and rebinds it on every
 * call. Clicks on the cancel and pay buttons go to the listener given through setOnClickListener.
 * That listener reads back the tags set here: the order id on cancel and the row position on pay.
 */
package com.torrelor.mobile.pay.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.pay.bean.OrderBean;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAllAdapter extends BaseAdapter {
    private List<OrderBean.DataBean.SubItem.ChildItem> source;
    private  Context mCtx;

    /**
     * State codes as returned by getOrderState; getStringByOrder maps each one to its label below.
     */
    public final static int ORDER_STATE_WATING_PAY_FOR = 1;
    public final static int ORDER_STATE_SUCCESSS = 2;
    public final static int ORDER_STATE_FAULITE = 3;

    public final static String SPW = "等待付款";
    public final static String SPS = "支付成功";
    public final static String SPF = "失效订单";
    private View.OnClickListener listener;
    // Row views cached per position
    Map<Integer,View> hmap;

    public OrderAllAdapter(Context ctx, List<OrderBean.DataBean.SubItem.ChildItem> bean) {
        mCtx = ctx;
        source = bean;
        hmap = new HashMap<Integer, View>();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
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
        View rowView = null;
        ViewHolder holder = null;
        OrderBean.DataBean.SubItem.ChildItem item = source.get(position);
        // A row is inflated only the first time its position is asked for and then kept in hmap.
        // convertView is not used, so each position keeps its own row for the adapter's lifetime.
        if (hmap.get(Integer.valueOf(position)) == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.order_all_fragment_item, null);
            ViewUtils.inject(holder, rowView);
            rowView.setTag(holder);
            hmap.put(Integer.valueOf(position), rowView);
        } else {
            rowView = hmap.get(Integer.valueOf(position));
            holder = (ViewHolder) rowView.getTag();
        }
        // State 1 (waiting for payment) shows the cancel and pay buttons; any other state hides
        // the panel, so a rebound row never keeps a stale panel.
        if(item.getOrderState() == 1) {
            holder.bottomPayPanel.setVisibility(View.VISIBLE);
            holder.cancel.setOnClickListener(listener);
            holder.pay.setOnClickListener(listener);
            // The cancel tag carries the order id and the pay tag the position; the click listener
            // casts both back to Integer.
            holder.cancel.setTag(item.getOrderId());
            holder.pay.setTag(position);
        } else {
            holder.bottomPayPanel.setVisibility(View.GONE);
        }
        holder.orderNum.setText("订单号:" + item.getOrderId());
        // Unknown states map to "", which leaves only the "订单状态:" prefix visible.
        String orderState = getStringByOrder(item.getOrderState());
        StringUtil.showColorText(holder.orderState, StringUtil.convertPlantTxtToHtml("订单状态:" + orderState, "#ec4353", orderState));
        holder.orderName.setText(item.getOrderName());
        holder.orderAmount.setText(item.getAlsoPay() + "元");
        holder.orderDate.setText("下单时间:" + item.getOrderTime());
        return rowView;
    }

    public void update(List<OrderBean.DataBean.SubItem.ChildItem> ts) {
        // Clearing before copying means ts must be a different list from source; passing the same
        // list would leave it empty.
        source.clear();
        source.addAll(ts);
        notifyDataSetChanged();
    }

    /**
     * Maps 1, 2 and 3 to the waiting, paid and expired labels, and any other value to "".
     */
    private String getStringByOrder(int id) {
        String s;
        switch (id) {
            case ORDER_STATE_WATING_PAY_FOR :
                s = SPW;
                break;
            case ORDER_STATE_SUCCESSS:
                s = SPS;
                break;
            case ORDER_STATE_FAULITE:
                s = SPF;
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    class ViewHolder {
        @ViewInject(R.id.order_tv1)
        private TextView orderDate;
        @ViewInject(R.id.order_tv2)
        private TextView orderName;
        @ViewInject(R.id.order_tv3)
        private TextView orderAmount;
        @ViewInject(R.id.order_tv4)
        private TextView orderNum;
        @ViewInject(R.id.order_tv5)
        private TextView orderState;
        @ViewInject(R.id.bottomPayPanel)
        private RelativeLayout bottomPayPanel;
        @ViewInject(R.id.cancle)
        private TextView cancel;
        @ViewInject(R.id.pay)
        private TextView pay;
    }
}

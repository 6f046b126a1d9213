/*
 * Binds cash-detail entries to rows that show date, time, income or expense with a signed amount,
 * and a status panel for withdrawal review. getView inflates one row view per position, keeps it
 * in hmap, and reuses it whenever that position is shown again, ignoring the view the list passes
 * in. clearAll empties both the list and this cache, so the next binding starts from new views.
 */
package com.torrelor.mobile.pay.fragment;

import android.content.Context;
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
import com.torrelor.mobile.course.bean.CashDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeableAdapter extends BaseAdapter{

    /**
     * The status codes that getView switches on. STATUS_NOT_SHOW (-1) hides the status
     * panel.
     */
    public static final int STATUS_AUDITING  =0;
    public static final int STATUS_IS_READY  =1;
    public static final int STATUS_NOT_PASS  =2;
    public static final int STATUS_NOT_SHOW  =-1;
    /**
     * Type codes: IN shows a green "+" amount and OUT an orange "-" amount; any other value leaves
     * type and amount as last set on that row's view.
     */
    public static final int IN=1;
    public static final int OUT=2;


    private List<CashDetailBean.DataBean.ItemsBean> source;
    private Context mCtx;
    public String msginfo = "好友 %s 购买VIP返现";

    /**
     * The list is kept by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public RechargeableAdapter(Context ctx,List<CashDetailBean.DataBean.ItemsBean> bean){
         this.mCtx = ctx;
         this.source=bean;
         this.hmap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public Object getItem(int i) {
        return source.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        CashDetailBean.DataBean.ItemsBean item = (CashDetailBean.DataBean.ItemsBean) getItem(i);
        View convertView;
        // The cache is keyed by position, so each position is inflated the first time it is bound
        // and keeps that view until clearAll.
        if(hmap.get(i)==null){
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.rechargeable_item, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
            hmap.put(i,convertView);

        }else{
                convertView =  hmap.get(i);
                holder = (ViewHolder) convertView.getTag();

        }

        String date = item.getDate();
        if(!TextUtils.isEmpty(date)){
            // Split on spaces: the first piece goes to the date field and the second to the time
            // field.
            String[] d = date.split(" ");
            holder.date.setText(d[0]);
            holder.time.setText(d[1]);
        }
        if(item.getType()==IN){
            holder.type.setText("收入");
            holder.typeLayout.setBackgroundResource(R.drawable.balance_green_bg);
            holder.type.setTextColor(Color.parseColor("#00a95f"));
            holder.amount.setText("+"+item.getMoney());
            holder.amount.setTextColor(Color.parseColor("#00a95f"));
        }else if(item.getType()==OUT){
            holder.type.setText("支出");
            holder.typeLayout.setBackgroundResource(R.drawable.balance_orange_bg);
            holder.type.setTextColor(Color.parseColor("#ffaf09"));
            holder.amount.setText("-"+item.getMoney());
            holder.amount.setTextColor(Color.parseColor("#ffaf09"));
        }

        // Reset first because a cached view may have been hidden by an earlier STATUS_NOT_SHOW
        // binding; a status matching no case keeps the panel visible with its previous icon and
        // text.
        holder.panel.setVisibility(View.VISIBLE);
        switch (item.getStatus()){
            case STATUS_NOT_SHOW:
                holder.panel.setVisibility(View.GONE);
                break;
            case STATUS_AUDITING:
                setImageAndTxt(holder,R.drawable.ic_arraignment,"等待审核","#d6d6d6");
                break;
            case STATUS_IS_READY:
                setImageAndTxt(holder, R.drawable.ic_success, "提现成功", "#00a95f");
                break;
            case STATUS_NOT_PASS:
                setImageAndTxt(holder,R.drawable.ic_fail,"提现失败","#ff6363");
                // Only the failure case recolors info; the other cases leave its color as it was.
                holder.info.setTextColor(Color.parseColor("#ff6363"));
                break;
        }
        // The message text is set for every status, including rows whose panel is hidden.
        holder.info.setText(item.getMsg());

        return convertView;
    }

    /**
     * Sets the status icon and label, and colors the label with a hex string parsed by
     * Color.parseColor.
     */
    private void setImageAndTxt(ViewHolder holder,int img,String txt,String color){
        holder.indictor.setImageResource(img);
        holder.state.setText(txt);
        holder.state.setTextColor(Color.parseColor(color));
    }

    /**
     * 将重用的convertView 缓存
     */
    Map<Integer,View> hmap;


    class ViewHolder {

        @ViewInject(R.id.left)
        RelativeLayout panel;

        @ViewInject(R.id.date)
        TextView date;

        @ViewInject(R.id.time)
        TextView time;

        @ViewInject(R.id.typeLayout)
        RelativeLayout typeLayout;

        @ViewInject(R.id.type)
        TextView type;

        @ViewInject(R.id.info)
        TextView info;

        @ViewInject(R.id.state)
        TextView state;

        @ViewInject(R.id.indictor)
        ImageView indictor;

        @ViewInject(R.id.amount)
        TextView amount;
    }

    public void clearAll(){
        // This clears the list passed to the constructor, which the caller also holds. hmap is
        // cleared too, so rows bound after a reload start from freshly inflated views.
        source.clear();
        hmap.clear();
        this.notifyDataSetChanged();
    }
}

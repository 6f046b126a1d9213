/*
 * Lists score-ledger entries from a list that the caller passes in. Each row's ViewHolder is
 * stored in the row view's tag, and setData picks one of three layouts for it: points received,
 * points spent and delivered, or points spent and not yet dispatched. The choice depends on the
 * item's type and status fields. setData then fills in the signed amount, the date, the time and
 * the title.
 */
package com.torrelor.mobile.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.person.bean.MyScoreBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyScoreAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor stores the caller's list itself rather than a copy, so changes the caller
     * makes to it appear after the adapter is told the data changed.
     */
    private ArrayList<MyScoreBean.DataBean.ItemsBean> dataList;

    public MyScoreAdapter(Context context, ArrayList<MyScoreBean.DataBean.ItemsBean> dataList) {

        mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MyScoreBean.DataBean.ItemsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyScoreAdapter.ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_my_score, null);
            holder = new MyScoreAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyScoreAdapter.ViewHolder) convertView.getTag();
        }
        // Every call rewrites every displayed field, because a recycled row still shows the values
        // of whichever entry used it before.
        holder.setData(getItem(position));
        return convertView;
    }

    /**
     * Declared static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {


        @ViewInject(R.id.tv_type_income)
        TextView tvTypeIncome;         //收入的积分
        @ViewInject(R.id.tv_type_expend)
        TextView tvTypeExpend;         //支出的积分
        @ViewInject(R.id.tv_score_num_income)
        TextView tvScoreNumIncome;         //收入的积分数量
        @ViewInject(R.id.tv_score_num_expend)
        TextView tvScoreNumExpend;        //支出的积分数量

        @ViewInject(R.id.tv_score_details)
        TextView tvScoreDetails;         //积分明细
        @ViewInject(R.id.tv_date)
        TextView tvDate;         //日期
        @ViewInject(R.id.tv_time)
        TextView tvTime;         //时间

        @ViewInject(R.id.ll_state)
        LinearLayout llState;           //是否显示支出积分的状态
        @ViewInject(R.id.iv_state)
        ImageView ivState;          //【已发货】【待发货】图标
        @ViewInject(R.id.tv_state)
        TextView tvState;           //【已发货】【待发货】

        /**
         * These three strings are the only cases that setType's switch handles.
         */
        static final String TYPE_INCOME = "type_income";  //收入积分的type
        static final String TYPE_EXPEND_DELIVERED = "type_expend_delivered";   //支付并已发货的type
        static final String TYPE_EXPEND_NOT_DISPATCHED = "type_expend_not_dispatched";   //支付但未发货的type
        String type;


        public ViewHolder(View v) {
            ViewUtils.inject(this, v);
        }

        /**
         * Each case sets the visibility of all four amount views and of the state row, so a
         * recycled row from a different case is fully reset. A string matching no case only stores
         * the type and changes nothing on screen.
         */
        public void setType(String type) {
            this.type = type;
            switch (type) {
                case TYPE_INCOME:               //收入积分
                    tvTypeIncome.setVisibility(View.VISIBLE);
                    tvTypeExpend.setVisibility(View.GONE);
                    tvScoreNumIncome.setVisibility(View.VISIBLE);
                    tvScoreNumExpend.setVisibility(View.GONE);
                    llState.setVisibility(View.GONE);
                    break;
                case TYPE_EXPEND_DELIVERED:     //已发货
                    tvTypeIncome.setVisibility(View.GONE);
                    tvTypeExpend.setVisibility(View.VISIBLE);
                    tvScoreNumIncome.setVisibility(View.GONE);
                    tvScoreNumExpend.setVisibility(View.VISIBLE);
                    llState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.drawable.delivered);
                    tvState.setText("已发货");
                    break;
                case TYPE_EXPEND_NOT_DISPATCHED:         //待发货
                    tvTypeIncome.setVisibility(View.GONE);
                    tvTypeExpend.setVisibility(View.VISIBLE);
                    tvScoreNumIncome.setVisibility(View.GONE);
                    tvScoreNumExpend.setVisibility(View.VISIBLE);
                    llState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.drawable.not_dispatched);
                    tvState.setText("待发货");
                    break;

            }

        }

        public void setData(MyScoreBean.DataBean.ItemsBean itemsBeen) {
            // A type of 1 counts as received points, and any other value counts as spent. For
            // example, type 2 with status 0 and price 50 selects the not-dispatched layout and
            // shows "-50".
            if (itemsBeen.getType() == 1) {//收入
                setType(TYPE_INCOME);
                tvScoreNumIncome.setText("+" + itemsBeen.getPrice());
            } else {//支出，判断状态
                if (itemsBeen.getStatus() == 1) {//已发货
                    setType(TYPE_EXPEND_DELIVERED);
                } else {//待发货
                    setType(TYPE_EXPEND_NOT_DISPATCHED);
                }
                tvScoreNumExpend.setText("-" + itemsBeen.getPrice());
            }
            //更新日期时间，日期与时间以空格分隔
            String s[] = itemsBeen.getDate().split(" ");
            tvDate.setText(s[0]);
            tvTime.setText(s[1]);
            tvScoreDetails.setText(itemsBeen.getTitle());

        }



    }



}

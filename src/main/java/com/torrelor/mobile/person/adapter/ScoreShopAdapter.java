/*
 * Shows score-shop items, each with an image, a title, a price in points, and either its exchange
 * state or its stock count, and handles taps on each row's exchange button. The context must be a
 * ScoreShopActivity, because onClick reads its balance field and uses its support fragment
 * manager. getView stores each row's item in the exchange button's tag, so the adapter serves as
 * one shared click listener for every row. A tap either shows a toast saying points are short, or
 * opens ScoreShopExchangeDialog with the item as an argument.
 */
package com.torrelor.mobile.person.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrelor.mobile.R;
import com.torrelor.mobile.person.activity.ScoreShopActivity;
import com.torrelor.mobile.person.bean.ScoreShopBean;
import com.torrelor.mobile.person.dialog.ScoreShopExchangeDialog;
import com.torrelor.mobile.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ScoreShopAdapter extends BaseAdapter implements View.OnClickListener {

    private ScoreShopActivity mContext;
    private ArrayList<ScoreShopBean.DataBean.ItemsBean> dataList;


    //积分商品类型
    private final int TYPE_COURSE = 1;      //课程（虚拟商品）
    private final int TYPE_ENTITY = 2;      //实物（纸质课本）
    private final int TYPE_ELECTRON = 3;    //电子书（虚拟商品）


    public ScoreShopAdapter(Context context, ArrayList<ScoreShopBean.DataBean.ItemsBean> dataList) {
        // The cast throws ClassCastException if the context passed in is not a ScoreShopActivity.
        mContext = (ScoreShopActivity) context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ScoreShopBean.DataBean.ItemsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_score_shop, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //赋值
        ScoreShopBean.DataBean.ItemsBean item = getItem(position);
        // The placeholder image is shown until the loaded image replaces it, which also covers
        // rows that are being reused.
        Glide.with(mContext)
                .load(item.getImgUrl())
                .placeholder(R.drawable.iv_subject_default)
                .into(holder.ivImg);

        holder.tvTittle.setText(item.getTitle());
        holder.tvPrice.setText(item.getExchangeScores() + "积分");

        //判断商品状态
        if (TYPE_COURSE == item.getType()) {
            holder.tvStoke.setVisibility(View.GONE);
            //判断兑换状态，已兑换则按钮显示为选中状态
            if (1 == item.getIsBuy()) {//已购买
                holder.tvExchange.setSelected(true);
                holder.tvExchange.setText("已兑换");
            } else {//如果未购买
                holder.tvExchange.setSelected(false);
                holder.tvExchange.setText("立即兑换");
            }
        } else {//其他商品显示库存
            // The selected state is cleared explicitly, because a recycled row may have last shown
            // a course that had already been bought.
            holder.tvExchange.setSelected(false);
            holder.tvExchange.setText("立即兑换");
            holder.tvStoke.setVisibility(View.VISIBLE);
            holder.tvStoke.setText("库存：" + item.getInventory());
        }
        // The button's tag carries the row's item so that onClick can recover it without knowing
        // the position.
        holder.tvExchange.setTag(item);
        holder.tvExchange.setOnClickListener(this);
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_img)
        ImageView ivImg;
        @ViewInject(R.id.tv_tittle)
        TextView tvTittle;
        @ViewInject(R.id.tv_price)
        TextView tvPrice;
        @ViewInject(R.id.tv_exchange)
        TextView tvExchange;
        @ViewInject(R.id.tv_stock)
        TextView tvStoke;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }


    @Override
    public void onClick(View view) {
        // The tag was set in getView, so it holds the item of the row whose button was tapped.
        ScoreShopBean.DataBean.ItemsBean item = (ScoreShopBean.DataBean.ItemsBean) view.getTag();
        //判断积分是否足够。
        int balance = Integer.parseInt(item.getExchangeScores());
        //如果所需积分大于可用积分
        if (balance > mContext.balance) {
            AppUtil.showToast(mContext, "积分不足！");
        } else {//如果所需积分小于或等于可用积分
            // The item goes to the dialog through its arguments bundle under the key "item", and
            // the dialog is shown with the tag "confirm".
            ScoreShopExchangeDialog dialog = new ScoreShopExchangeDialog();
            Bundle args = new Bundle();
            args.putSerializable("item", item);
            dialog.setArguments(args);
            android.support.v4.app.FragmentManager fm = mContext.getSupportFragmentManager();
            dialog.show(fm, "confirm");
        }
    }
}

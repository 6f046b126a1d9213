/*
 * Supplies course cards to a list view from a list of course items, either one card per row or two
 * cards per row depending on style. getCount and getView both read style and mList, so setList and
 * setStyle call notifyDataSetChanged to redraw the list. Tapping a card opens the course detail
 * activity, passing the item's fields as intent extras. Tapping the buy button of an item not yet
 * bought opens the payment activity; the item is found through the list index stored as that
 * button's tag. The Context handed to the constructor must implement ChangefulListClickListener,
 * since the constructor casts it.
 */
package com.torrelor.mobile.sale.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener of every visible buy button, so one onClick serves all
 * rows and reads the item index from the clicked view's tag.
 */
public class ExcellentChangefulAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 and no rows are drawn until setList is
     * called.
     */
    private List<CourseListBean.DataBean.ItemsBean> mList = new ArrayList<>();
    /**
     * The value 1 selects one card per row; any other value selects two cards per row.
     */
    private int style = 1;
    private final DisplayImageOptions options;
    ImageLoader imageLoader;
    private ChangefulListClickListener itemClickListener;

    public ExcellentChangefulAdapter(Context context) {
        mContext = context;
        // Throws ClassCastException when the context does not implement
        // ChangefulListClickListener, so the adapter can only be built from a host that does.
        itemClickListener = (ChangefulListClickListener) context;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_subject_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.iv_subject_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.iv_subject_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0)).build(); // 创建配置过得DisplayImageOption对象
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Keeps the caller's list reference as it is, without copying it. A null list would make
     * getCount throw when it reads size(), so callers pass an empty list instead.
     */
    public void setList(List<CourseListBean.DataBean.ItemsBean> list) {
        mList = list;

        notifyDataSetChanged();
    }

    /**
     * Changing the style changes both the row count and the layout used, so the list is redrawn
     * right away.
     */
    public void setStyle(int style) {
        this.style = style;

        notifyDataSetChanged();
    }

    public List<CourseListBean.DataBean.ItemsBean> getList() {
        return mList;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public int getCount() {
        // In paired mode the row count is the item count divided by two, rounded up: 4 items give
        // 2 rows and 5 items give 3, the last row holding a single card.
        return style == 1 ? mList.size() : mList.size() % 2 == 0 ? mList.size() / 2 : (mList.size() + 1) / 2;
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
    public View getView(int position, View v, ViewGroup parent) {
        // A fresh row view is inflated on every call; convertView is not reused.
        if (style == 1) {
            // In single mode the row position is the list index itself.
            CourseListBean.DataBean.ItemsBean itemsBean = mList.get(position);
            ViewHolder vh = null;
            v = LayoutInflater.from(mContext).inflate(R.layout.item_course_excellent_vertical, null);
            vh = new ViewHolder();

            vh.iv_courese = v.findViewById(R.id.iv_coures);
            vh.iv_free = v.findViewById(R.id.iv_free);
            vh.tv_couserName = v.findViewById(R.id.tv_courser_name);
            vh.tv_count = v.findViewById(R.id.tv_count);
            vh.tv_time = v.findViewById(R.id.tv_time);
            vh.tv_visit = v.findViewById(R.id.tv_visit);

            vh.llBuy = v.findViewById(R.id.ll_buy);
            vh.tvPrice = v.findViewById(R.id.tv_price);
            vh.tvPriceOld = v.findViewById(R.id.tv_price_old);
            vh.tvBuyNow = v.findViewById(R.id.tv_buy_now);
            vh.tvBuyAlready = v.findViewById(R.id.tv_buy_already);

            v.setTag(vh);
            vh.tv_couserName.setText(itemsBean.getName());
            Glide.with(mContext).load(itemsBean.getImgUrl())
                    .placeholder(R.drawable.image_comment_empty).into(vh.iv_courese);

            // INVISIBLE rather than GONE keeps the badge's space in the layout, so card contents
            // do not shift between free and paid items.
            if (itemsBean.getIsfree() == 1) {
                vh.iv_free.setVisibility(View.VISIBLE);
            } else {
                vh.iv_free.setVisibility(View.INVISIBLE);
            }
            // Only the string "0" counts as not bought. Calling equals on the literal means a null
            // value does not throw; null, like any other value, shows the bought state.
            if ("0".equals(itemsBean.getIsBuy())) {
                vh.tvBuyNow.setVisibility(View.VISIBLE);
                vh.tvBuyAlready.setVisibility(View.GONE);

                // The list index is stored on the button so the adapter's onClick can fetch the
                // item; the listener is attached only while the button is visible.
                vh.tvBuyNow.setTag(position);
                vh.tvBuyNow.setOnClickListener(this);
            } else {
                vh.tvBuyNow.setVisibility(View.GONE);
                vh.tvBuyAlready.setVisibility(View.VISIBLE);
            }
            vh.tvPrice.setText(itemsBean.getRebatePrice() + "元");
            vh.tvPriceOld.setText("原价" + itemsBean.getPrice() + "元");


            vh.tv_count.setText(itemsBean.getCwCount() +"课时");
            vh.tv_time.setText(TimeUtil.sec2HourOrMin(itemsBean.getCourseTotal()));
            vh.tv_visit.setText(DecimalUtils.int2Wan(itemsBean.getVisitcount()) + "人学习");

            // The whole row opens the course detail; the click is consumed by the buy button when
            // the user taps the button itself.
            v.setOnClickListener(new myClickListener(itemsBean));

        } else {
            ViewHolder vh = null;
            v = LayoutInflater.from(mContext).inflate(R.layout.item_course_excellent_horizontal, null);
            vh = new ViewHolder();

            vh.item1 = v.findViewById(R.id.ll_item1);
            vh.item2 = v.findViewById(R.id.ll_item2);

            vh.iv_courese = v.findViewById(R.id.iv_coures);
            vh.iv_free = v.findViewById(R.id.iv_free);
            vh.tv_couserName = v.findViewById(R.id.tv_courser_name);
            vh.tv_count = v.findViewById(R.id.tv_count);
            vh.tv_time = v.findViewById(R.id.tv_time);
            vh.tv_visit = v.findViewById(R.id.tv_visit);

            vh.tvPrice1 = v.findViewById(R.id.tv_price1);
            vh.tvPriceOld1 = v.findViewById(R.id.tv_price_old1);
            vh.tvBuyNow1 = v.findViewById(R.id.tv_buy_now1);
            vh.tvBuyAlready1 = v.findViewById(R.id.tv_buy_already1);

            vh.iv_courese2 = v.findViewById(R.id.iv_coures2);
            vh.iv_free2 = v.findViewById(R.id.iv_free2);
            vh.tv_couserName2 = v.findViewById(R.id.tv_courser_name2);
            vh.tv_count2 = v.findViewById(R.id.tv_count2);
            vh.tv_time2 = v.findViewById(R.id.tv_time2);
            vh.tv_visit2 = v.findViewById(R.id.tv_visit2);

            vh.head_line = v.findViewById(R.id.v_head_line);

            vh.llBuy = v.findViewById(R.id.ll_buy);
            vh.llBuy2 = v.findViewById(R.id.ll_buy2);
            vh.tvPrice2 = v.findViewById(R.id.tv_price2);
            vh.tvPriceOld2 = v.findViewById(R.id.tv_price_old2);
            vh.tvBuyNow2 = v.findViewById(R.id.tv_buy_now2);
            vh.tvBuyAlready2 = v.findViewById(R.id.tv_buy_already2);

            v.setTag(vh);
            // Row position p shows items 2p and 2p+1, so row 2 shows items 4 and 5.
            CourseListBean.DataBean.ItemsBean itemsBean = mList.get(position * 2);
            vh.tv_couserName.setText(itemsBean.getName());
            Glide.with(mContext).load(itemsBean.getImgUrl())
                    .placeholder(R.drawable.image_comment_empty).into(vh.iv_courese);

            if (itemsBean.getIsfree() == 1) {
                vh.iv_free.setVisibility(View.VISIBLE);
            } else {
                vh.iv_free.setVisibility(View.INVISIBLE);
            }
            if ("0".equals(itemsBean.getIsBuy())) {
                vh.tvBuyNow1.setVisibility(View.VISIBLE);
                vh.tvBuyAlready1.setVisibility(View.GONE);

                // The tag holds the list index (position * 2), not the row position, because
                // onClick indexes mList with it.
                vh.tvBuyNow1.setTag(position * 2);
                vh.tvBuyNow1.setOnClickListener(this);
            } else {
                vh.tvBuyNow1.setVisibility(View.GONE);
                vh.tvBuyAlready1.setVisibility(View.VISIBLE);
            }
            vh.tvPrice1.setText(itemsBean.getRebatePrice() + "元");
            vh.tvPriceOld1.setText("原价" + itemsBean.getPrice() + "元");

            vh.tv_count.setText(itemsBean.getCwCount() +"课时");
            vh.tv_time.setText(TimeUtil.sec2HourOrMin(itemsBean.getCourseTotal()));
            vh.tv_visit.setText(DecimalUtils.int2Wan(itemsBean.getVisitcount()) + "人学习");

            // In paired mode only each card's own container is clickable, so each half of the row
            // opens its own course.
            vh.item1.setOnClickListener(new myClickListener(itemsBean));

            // The right-hand card exists only when its index is inside the list: with 5 items, row
            // 2 would need index 5, which fails 5 < 5, so that card is hidden.
            if (position * 2 + 1 < mList.size()) {
                CourseListBean.DataBean.ItemsBean itemsBean2 = mList.get(position * 2 + 1);
                vh.item2.setVisibility(View.VISIBLE);
                vh.item2.setOnClickListener(new myClickListener(itemsBean2));

                vh.tv_couserName2.setText(itemsBean2.getName());
                Glide.with(mContext).load(itemsBean2.getImgUrl())
                        .placeholder(R.drawable.image_comment_empty).into(vh.iv_courese2);
                if (itemsBean2.getIsfree() == 1) {
                    vh.iv_free2.setVisibility(View.VISIBLE);
                } else {
                    vh.iv_free2.setVisibility(View.INVISIBLE);
                }
                if ("0".equals(itemsBean2.getIsBuy())) {
                    vh.tvBuyNow2.setVisibility(View.VISIBLE);
                    vh.tvBuyAlready2.setVisibility(View.GONE);
    
                    // Stores the right-hand item's list index, position * 2 + 1, for the shared
                    // buy handler.
                    vh.tvBuyNow2.setTag(position * 2 + 1);
                    vh.tvBuyNow2.setOnClickListener(this);
                } else {
                    vh.tvBuyNow2.setVisibility(View.GONE);
                    vh.tvBuyAlready2.setVisibility(View.VISIBLE);
                }
                vh.tvPrice2.setText(itemsBean2.getRebatePrice() + "元");
                vh.tvPriceOld2.setText("原价" + itemsBean2.getPrice() + "元");

                vh.tv_count2.setText(itemsBean2.getCwCount() +"课时");
                vh.tv_time2.setText(TimeUtil.sec2HourOrMin(itemsBean2.getCourseTotal()));
                vh.tv_visit2.setText(DecimalUtils.int2Wan(itemsBean2.getVisitcount()) + "人学习");

            } else {
                // INVISIBLE keeps the empty card's space, so the lone left card keeps the same
                // width as in full rows.
                vh.item2.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }

    /**
     * Holds the views of both layouts. The unsuffixed text views serve the single card and also
     * the left card in paired mode; the fields ending in 1 and 2 hold the left and right price and
     * buy views in paired mode.
     */
    class ViewHolder {
        ImageView iv_courese, iv_free;
        TextView tv_couserName, tv_count, tv_time, tv_visit,tvPrice,tvPriceOld,tvBuyNow,tvBuyAlready;

        LinearLayout item1, item2,llBuy;
        View head_line;

        ImageView iv_courese2, iv_free2;
        TextView tv_couserName2, tv_count2, tv_time2, tv_visit2,tvPrice1,tvPriceOld1,tvBuyNow1,tvBuyAlready1,tvPrice2,tvPriceOld2,tvBuyNow2,tvBuyAlready2;
        LinearLayout llBuy2;

    }

    /**
     * Contract that the hosting context must meet for the constructor's cast to succeed.
     */
    public interface ChangefulListClickListener {
        void changefulItemClick(int position);
    }

    /**
     * Captures the item at bind time, so the click opens the course that was shown even if the
     * list is replaced later.
     */
    class myClickListener implements View.OnClickListener {
        private CourseListBean.DataBean.ItemsBean mItemBean;

        public myClickListener(CourseListBean.DataBean.ItemsBean mBean) {
            mItemBean = mBean;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO agent before the click is handled.
            VdsAgent.onClick(this, v);

            mItemBean.getId();

            Intent courseintent = new Intent(mContext, HantaneRommActivityN.class);
            // The numeric id is turned into a string by concatenating it with an empty string, so
            // the detail screen receives a String extra.
            courseintent.putExtra("GOODS_ID", "" + mItemBean.getId());
            // Reads the first entry of the item's nested list for the course id and name; an item
            // with an empty nested list throws IndexOutOfBoundsException here.
            courseintent.putExtra("course_id", "" + mItemBean.getItems().get(0).getId());
            courseintent.putExtra("course_name", mItemBean.getItems().get(0).getName());
            courseintent.putExtra("subject_imageurl", mItemBean.getImgUrl());
            courseintent.putExtra("download_course_type", mItemBean.getType());
            // The count, duration and visit texts are formatted the same way as on the card, so
            // the detail screen shows matching values.
            courseintent.putExtra("cw_count", mItemBean.getCwCount()+"课时");
            courseintent.putExtra("course_time", TimeUtil.sec2HourOrMin(mItemBean.getCourseTotal()));
            courseintent.putExtra("course_visit", DecimalUtils.int2Wan(mItemBean.getVisitcount()) + "人学习");
            courseintent.putExtra("course_price", mItemBean.getRebatePrice());
            courseintent.putExtra("course_price_old", mItemBean.getPrice());
            courseintent.putExtra("SHOW_WHICH", 235);
            courseintent.putExtra("course_is_buy", mItemBean.getIsBuy());
            mContext.startActivity(courseintent);

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the buy button click to the same analytics agent as the card clicks.
        VdsAgent.onClick(this, v);
        // Unboxes the Integer tag set when the row was bound. Only buy buttons are registered with
        // this listener, and each gets its list index as a tag before it is registered.
        int pos = (int) v.getTag();
        CourseListBean.DataBean.ItemsBean itemsBean = mList.get(pos);
        Intent buyIntent = new Intent(mContext, PayActivity.class);
        // The payment screen gets the goods id as a string and the image URL only; price and name
        // are not passed on.
        buyIntent.putExtra("goodsId",String.valueOf(itemsBean.getId()));
        buyIntent.putExtra("imgUrl",itemsBean.getImgUrl());
        mContext.startActivity(buyIntent);
    }
}

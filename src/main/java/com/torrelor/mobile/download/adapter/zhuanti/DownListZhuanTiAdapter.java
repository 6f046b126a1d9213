/*
 * Binds a list of ZhuanTiDetail items to rows of a download-selection list, where each row shows a
 * cover image, a name, a size, a checkbox and a button for choosing courses. Clicking a checkbox
 * flips that item's checked flag in the list. The whole list is then passed to the hosting
 * DownloadZhuanTiListActivity so it can refresh its download and select buttons. Items marked as
 * fully downloaded get a fixed icon, a disabled checkbox and no select button. The select button
 * opens DownloadShiCaoActivity for that row's course, along with the goods id and name from the
 * single DataBean given to the constructor.
 */
package com.torrelor.mobile.download.adapter.zhuanti;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.ZhuanTiDetail;
import com.torrelor.mobile.discover.bean.ShiCaoZuanTiDownloadBean;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.download.activity.zhuanti.DownloadZhuanTiListActivity;
import com.torrelor.mobile.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 专题下载列表的适配器
 */
public class DownListZhuanTiAdapter extends BaseAdapter {

    private Context mContext;

    private DownloadZhuanTiListActivity mActivity;

    private List<ZhuanTiDetail> mList;

    private ShiCaoZuanTiDownloadBean.DataBean goodsBean;

    public DownListZhuanTiAdapter(Context context, List<ZhuanTiDetail> list, ShiCaoZuanTiDownloadBean.DataBean itemsBeans) {
        mContext = context;
        // Every image state (loading, empty URI, failure) falls back to the same default subject
        // drawable. These options cache nothing in memory or on disk, and they round corners with
        // radius 10.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_subject_default).showImageForEmptyUri(R.drawable.iv_subject_default).showImageOnFail(R.drawable.iv_subject_default).cacheInMemory(false).cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(10)).build();
        mImageLoader = ImageLoader.getInstance();
        mList = list;
        this.goodsBean = itemsBeans;
        // The cast requires the context to be a DownloadZhuanTiListActivity; any other Context
        // throws ClassCastException when the adapter is built.
        mActivity = (DownloadZhuanTiListActivity) context;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    // 本类显示图片的工具
    private ImageLoader mImageLoader;
    // 显示加载图片时需要的配置
    private DisplayImageOptions options;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        // Rows are recycled: a view is inflated and its children looked up only when convertView
        // is null; otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.download_item_layout_zhuanti, null);
            hoder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            // The checkbox's original background is saved once per inflated view. A recycled row
            // that earlier showed the download icon can then be restored to it further down.
            hoder.defaultBackground = hoder.checkBox.getBackground();
            hoder.imageView = (ImageView) convertView.findViewById(R.id.iv_goods);
            hoder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            hoder.goodsSize = (TextView) convertView.findViewById(R.id.tv_goods_size);
            hoder.selectBtn = (TextView) convertView.findViewById(R.id.tv_courceId_select_btn);
            convertView.setTag(hoder);
        } else {

            hoder = (ViewHoder) convertView.getTag();
        }
        //ImageView 加载图片
        mImageLoader.displayImage(this.mList.get(position).getImgUrl(), hoder.imageView, options);
        hoder.goodsName.setText(this.mList.get(position).getName());
        hoder.goodsSize.setText(this.mList.get(position).getSize());
        // Both branches re-enable the checkbox, which clears a disable left over from a recycled
        // row. The downloaded check that follows may disable it again, so this order matters.
        if (this.mList.get(position).isChecked()) {
            hoder.checkBox.setEnabled(true);
            hoder.checkBox.setChecked(true);
        } else {
            hoder.checkBox.setEnabled(true);
            hoder.checkBox.setChecked(false);
        }
        // A fully downloaded item overrides the state set above: the checkbox shows the download
        // icon, looks unchecked and cannot be clicked, yet the item's checked flag in the list is
        // set to true, and the select button is hidden.
        if (this.mList.get(position).isDownloadAll()) {
            hoder.checkBox.setBackgroundResource(R.drawable.download_ic_big);
            hoder.checkBox.setChecked(false);
            hoder.checkBox.setEnabled(false);
            this.mList.get(position).setIsChecked(true);
            hoder.selectBtn.setVisibility(View.GONE);
        } else {
            // Restores the saved background and shows the select button, since a recycled view may
            // still carry the downloaded styling.
            hoder.checkBox.setBackgroundDrawable(hoder.defaultBackground);
            hoder.selectBtn.setVisibility(View.VISIBLE);
        }
        final ViewHoder hoder1 = hoder;
        // Listeners are replaced on every bind, so they capture this row's position rather than
        // the one the recycled view was first built for.
        hoder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO analytics agent before handling it.
                VdsAgent.onClick(this, v);
                // The model flag is toggled first and mirrored on the checkbox. Only then is the
                // list passed to the activity, so its buttons see the new selection.
                if (DownListZhuanTiAdapter.this.mList.get(position).isChecked()) {
                    DownListZhuanTiAdapter.this.mList.get(position).setIsChecked(false);
                    hoder1.checkBox.setChecked(false);
                    LogUtils.d("simon", "未选中");
                } else {
                    LogUtils.d("simon", "选中");
                    DownListZhuanTiAdapter.this.mList.get(position).setIsChecked(true);
                    hoder1.checkBox.setChecked(true);
                }

                mActivity.updateDownBtn(mList);
                mActivity.updateSelectBtn(mList);
            }
        });
        hoder.selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(mContext, DownloadShiCaoActivity.class);
                // Goods id and name come from the one DataBean shared by all rows, while course
                // id, name and image come from this row. Numeric ids become strings by appending
                // an empty string.
                intent.putExtra("GOODS_ID", goodsBean.getId() + "");
                intent.putExtra("GOODS_NAME", goodsBean.getGoodsName());
                intent.putExtra("course_id", mList.get(position).getId() + "");
                intent.putExtra("course_name", mList.get(position).getName());
                intent.putExtra("download_course_kind", 0);
                // The same image URL is sent under two keys, and both download_course_kind and
                // download_course_type are passed as 0.
                intent.putExtra("subjectImgUrl", mList.get(position).getImgUrl());
                intent.putExtra("download_course_type", 0);
                intent.putExtra("subject_imageurl", mList.get(position).getImgUrl());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Keeps a row's child views in the row's tag, so getView skips repeated findViewById calls on
     * recycled rows.
     */
    class ViewHoder {

        /**
         * 是否选中
         */
        public CheckBox checkBox;

        /**
         * 选择框原有的背景
         */
        public Drawable defaultBackground;

        /**
         * 课程的图片
         */
        public ImageView imageView;

        /**
         * 课程的名称
         */
        public TextView goodsName;

        /**
         * 课程的大小
         */
        public TextView goodsSize;
        /**
         * 选课
         */
        public TextView selectBtn;

    }

}

/*
 * Backs a list of saved items. Each row shows an image, a title and a date, and an edit mode adds
 * a checkbox column for multi-selection. Rows are cached per position in hmap rather than recycled
 * through convertView. Selection lives in each item's isSelected flag, and selectCounter keeps the
 * running count. Every checkbox or row tap in edit mode posts message 2 with that count as arg1 to
 * the given handler. Outside edit mode, a row tap opens a detail screen chosen by the item's type.
 */
package com.torrelor.mobile.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {

    private static final String TAG = "CollectionAdapter";
    private Context ctx;
    private boolean isShowCheckBox = false;
    private boolean selectAll = false;
    /**
     * Holds the caller's list by reference, so setSourceData, selectAll and remove change the
     * caller's list too.
     */
    List<CollBean.DataBean.ItemsBean> sourceData;
    private DisplayImageOptions options;
    private Handler handler;
    /**
     * 选中个数
     */
    private int selectCounter;

    /**
     * Sizes in dp, converted to pixels when each image is requested.
     */
    public static final int IMAGE_WIDTH = 180;
    public static final int IMAGE_HEIGHT = 120;

    /**
     * Keyed by list position and never cleared. After a remove, the view cached for position n is
     * rebound to whichever item now sits at n.
     */
    Map<Integer, View> hmap;

    public CollectionAdapter(Context ctx,List<CollBean.DataBean.ItemsBean> sourceData, Handler handler, View.OnLongClickListener onLongClickListener){
        this.ctx = ctx;
        this.sourceData = sourceData;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head).showStubImage(R.drawable.default_head).build();
        hmap = new HashMap<Integer, View>();
        this.handler = handler;
    }

    public int getCount() {
        return sourceData.size();
    }

    public Object getItem(int position) {
        return sourceData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    //item数据源
    public void setSourceData(List<CollBean.DataBean.ItemsBean> sourceData){
        // Cleared before the argument is read. Passing this adapter's own list instance therefore
        // leaves it empty.
        this.sourceData.clear();
        for(CollBean.DataBean.ItemsBean sd : sourceData){
            this.sourceData.add(sd);
        }

        notifyDataSetChanged();
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CollBean.DataBean.ItemsBean item = sourceData.get(position);
        ViewHolder holder = null;
        View rowView = null;
        // convertView is ignored. The first bind of a position inflates a row, and later binds
        // reuse the view cached for that position.
        if (hmap.get(position) == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.collection_main_item, null);
            //注入组件
            ViewUtils.inject(holder, view);
            rowView = view;
            rowView.setTag(holder);
            hmap.put(position, rowView);
        } else {
            rowView = hmap.get(position);
            holder = (ViewHolder) rowView.getTag();
        }

        final ViewHolder finalHolder = holder;
        // Listeners are replaced on every bind, so each closure captures the item currently at
        // this position.
        holder.checkb.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // The checkbox has already toggled when onClick runs, so isChecked is the new
                // state: checked adds one, unchecked removes one.
                if (finalHolder.checkb.isChecked()) {
                    selectCounter++;
                    item.setIsSelected(true);
                } else {
                    selectCounter--;
                    item.setIsSelected(false);
                }

                // arg1 carries the selected count. For example, two selected rows plus a newly
                // checked one sends 3.
                handler.obtainMessage(2, selectCounter, 0).sendToTarget();
                notifyDataSetChanged();
            }
        });

        holder.rightContents.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (isShowCheckBox) {

                    // Row taps in edit mode flip the item flag and update the selected count. The
                    // checkbox follows on the refresh, which reads item.isSelected().
                    if (finalHolder.checkb.isChecked()) {
                        // Reads the state before any toggle, so the count moves the opposite way
                        // to the checkbox handler. For example, 3 selected plus a tap on an
                        // unchecked row gives 4.
                        selectCounter--;
                        item.setIsSelected(false);
                    } else {
                        selectCounter++;
                        item.setIsSelected(true);
                    }
                    handler.obtainMessage(2, selectCounter, 0).sendToTarget();
                    notifyDataSetChanged();

                } else {
                    Intent in = null;
                    // Type 1 and any type other than 4 open the course room, with different
                    // download-kind and SHOW_WHICH extras. Type 4 opens subject detail.
                    if(item.getType() == 1){
                        in = new Intent(ctx,
                                HantaneRommActivityN.class);
                        in.putExtra("course_id", String.valueOf(item.getCourseId()));
                        in.putExtra("product_id", String.valueOf(item.getGoodsId()));
                        in.putExtra("download_course_kind", 1);
                        in.putExtra("SHOW_WHICH", 15);
                        in.putExtra("bean", item);
                    }else if(item.getType() == 4){
                        in = new Intent(ctx,
                                SubjectDetailActivity.class);
                        in.putExtra("GOODS_ID", String.valueOf(item.getGoodsId()));
                        // Subject detail receives a CourseNormalType holding only the type, the
                        // goods id as its id, and the image url.
                        CourseNormalType cnt = convertItemsBeanToCourseNormalType(item);
                        in.putExtra("OBJECT", cnt);
                    }else{
                        in = new Intent(ctx,
                                HantaneRommActivityN.class);
                        in.putExtra("course_id", String.valueOf(item.getCourseId()));
                        in.putExtra("download_course_kind", 0);
                        in.putExtra("SHOW_WHICH", 11);
                        in.putExtra("course_id", String.valueOf(item.getCourseId()));
                        in.putExtra("bean", item);
                    }
                    // Added on every branch. String.valueOf turns a null name or url into the text
                    // "null".
                    in.putExtra("course_name", String.valueOf(item.getName()));
                    in.putExtra("subject_imageurl", String.valueOf(item.getImgUrl()));
                    ctx.startActivity(in);
                }
            }
        });

        //填充数据 widget控件来自于组件注解

        if (isShowCheckBox) {
            // The visibility of the checkbox column follows the edit flag on each bind, since
            // showEditPanel only triggers a refresh.
            holder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkLayout.setVisibility(View.GONE);
        }

        // Restored from the item flag on each bind, so the checkbox matches the data even on a
        // cached row.
        if (item.isSelected()) {
            holder.checkb.setChecked(true);
        } else {
            holder.checkb.setChecked(false);
        }
        holder.title.setText(item.getName());
        holder.date.setText("收藏日期: " + item.getDate());
        // Loads the image at a 180x120 dp target size converted to pixels for this screen.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.pic,
                new ImageSize(ParamsUtil.dpToPx(ctx, IMAGE_WIDTH), ParamsUtil.dpToPx(ctx, IMAGE_HEIGHT)));//加载网页图片
        return rowView;
    }

    /**
     * 是否显示只编辑框
     *
     * @param isShow
     */
    public void showEditPanel(boolean isShow) {
        // Toggling edit mode leaves the item flags and selectCounter as they are.
        this.isShowCheckBox = isShow;
        notifyDataSetChanged();
    }

    /**
     * 全选  和  反选
     *
     * @param isSelectAll
     */
    public void selectAll(boolean isSelectAll) {

        // Sets every item's flag and selectCounter; no handler message is sent.
        for (CollBean.DataBean.ItemsBean item: sourceData) {
            item.setIsSelected(isSelectAll);
        }
        // The count matches the flags: selecting all of 5 items gives 5, and clearing gives 0.
        selectCounter = isSelectAll ? sourceData.size() : 0;
        notifyDataSetChanged();
    }

    class ViewHolder{
        @ViewInject(R.id.checkbox)
        public CheckBox checkb;
        @ViewInject(R.id.leftCheckLayout)
        public LinearLayout checkLayout;
        @ViewInject(R.id.rightConents)
        public RelativeLayout rightContents;

        @ViewInject(R.id.imageView)
        public ImageView pic;
        @ViewInject(R.id.coll_title)
        public TextView title;
        @ViewInject(R.id.coll_date)
        public TextView date;
    }

    public void remove(int position , CollectionRemoveListener listener){
        // The item is removed before the listener is called, so the listener sees the shortened
        // list. Its boolean result is ignored.
        sourceData.remove(position);
        listener.remove(position);
        notifyDataSetChanged();
    }

    public void remove(int postion){
        sourceData.remove(postion);
        notifyDataSetChanged();
    }

    public interface CollectionRemoveListener{
        boolean remove(int position);
    }

    /**
     * Copies the type and the goods id as strings, plus the image url, into a new
     * CourseNormalType.
     */
    private CourseNormalType convertItemsBeanToCourseNormalType(CollBean.DataBean.ItemsBean item){
       CourseNormalType cnt  = new CourseNormalType();
        cnt.setType(String.valueOf(item.getType()));
        cnt.setId(String.valueOf(item.getGoodsId()));
        cnt.setImgUrl(item.getImgUrl());
        return cnt;
    }
}

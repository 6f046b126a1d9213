/*
 * Lists courses in one of two styles: style 1 shows one course per row, and any other style shows
 * two side by side. A new row view is inflated and filled from mList on each getView call. Tapping
 * a course opens HantaneRommActivityN with its first sub-course's id and name. setList and
 * setStyle replace state and ask the list to redraw.
 */
package com.torrelor.mobile.discover.library;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangefulAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount works before setList; setList keeps the caller's list rather than a
	 * copy.
	 */
	private List<CourseListBean.DataBean.ItemsBean> mList = new ArrayList<CourseListBean.DataBean.ItemsBean>();
	private ChangefulListClickListener itemClickListener;

	public void setList(List<CourseListBean.DataBean.ItemsBean> list){
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Any value other than 1 selects the two-per-row layout.
	 */
	public void setStyle(int style) {
		this.style = style;
		notifyDataSetChanged();
	}

	public List<CourseListBean.DataBean.ItemsBean> getList(){
		return mList;
	}

	public int getStyle() {
		return style;
	}

	private int style = 1;
	private Context mContext;

	public ChangefulAdapter(Context context){
		mContext = context;
		// The cast throws ClassCastException unless the context implements
		// ChangefulListClickListener.
		itemClickListener = (ChangefulListClickListener)context;
		// The default image is used while loading, for an empty URL and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_subject_default)
				.showImageForEmptyUri(R.drawable.iv_subject_default)
				.showImageOnFail(R.drawable.iv_subject_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))//圆角
				.build();
		imageLoader = ImageLoader.getInstance();
	}


	@Override
	public int getCount() {
		if (style == 1){
			return mList.size();
		} else {
			// Two courses per row, rounded up: 5 items give 3 rows, and the last row holds one
			// course.
			return mList.size()%2==0?mList.size()/2:(mList.size()+1)/2;
		}

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    private final DisplayImageOptions options ;
	ImageLoader imageLoader ;

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// convertView is not reused: a new item view is inflated on every call
		int verticalReuse = 0;
		View itemView = null;
		int horizontalReuse = 0;
		View horizontalView = null;
		if (style == 1){
			CourseListBean.DataBean.ItemsBean itemsBean = mList.get(position);
			ViewHolder holder ;
			if (verticalReuse == 0) {
				itemView = LayoutInflater.from(mContext).inflate(R.layout.item_course_vertical, null);
				holder = new ViewHolder();
				holder.iv_courese = (ImageView) itemView.findViewById(R.id.iv_coures);
				holder.iv_free = (ImageView)itemView.findViewById(R.id.iv_free);
				holder.tv_couserName = (TextView) itemView.findViewById(R.id.tv_courser_name);
				holder.tv_count = (TextView) itemView.findViewById(R.id.tv_count);
				holder.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
				holder.tv_visit = (TextView) itemView.findViewById(R.id.tv_visit);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			holder.tv_couserName.setText(itemsBean.getName());
			imageLoader.displayImage(itemsBean.getImgUrl(),holder.iv_courese,options);
			if (itemsBean.getIsfree() == 1){
				holder.iv_free.setVisibility(View.VISIBLE);
			} else {
				holder.iv_free.setVisibility(View.INVISIBLE);
			}
			holder.tv_count.setText(itemsBean.getCwCount() + "课时");
			holder.tv_time.setText(TimeUtil.sec2HourOrMin(itemsBean.getCourseTotal()));//转换为时或分
			holder.tv_visit.setText(DecimalUtils.int2Wan(itemsBean.getVisitcount()) + "人学习");
			itemView.setOnClickListener(new myClickListener(itemsBean));
		} else {
			ViewHolder holder ;
			if (horizontalReuse == 0) {
				horizontalView = LayoutInflater.from(mContext).inflate(R.layout.item_course_horizontal, null);
				holder = new ViewHolder();
				holder.item1 = (LinearLayout) horizontalView.findViewById(R.id.ll_item1);
				holder.item2 = (LinearLayout) horizontalView.findViewById(R.id.ll_item2);
				holder.iv_courese = (ImageView) horizontalView.findViewById(R.id.iv_coures);
				holder.iv_free = (ImageView)horizontalView.findViewById(R.id.iv_free);
				holder.tv_couserName = (TextView) horizontalView.findViewById(R.id.tv_courser_name);
				holder.tv_count = (TextView) horizontalView.findViewById(R.id.tv_count);
				holder.tv_time = (TextView) horizontalView.findViewById(R.id.tv_time);
				holder.tv_visit = (TextView) horizontalView.findViewById(R.id.tv_visit);
				holder.iv_courese2 = (ImageView) horizontalView.findViewById(R.id.iv_coures2);
				holder.iv_free2 = (ImageView)horizontalView.findViewById(R.id.iv_free2);
				holder.tv_couserName2 = (TextView) horizontalView.findViewById(R.id.tv_courser_name2);
				holder.tv_count2 = (TextView) horizontalView.findViewById(R.id.tv_count2);
				holder.tv_time2 = (TextView) horizontalView.findViewById(R.id.tv_time2);
				holder.tv_visit2 = (TextView) horizontalView.findViewById(R.id.tv_visit2);
				holder.head_line = horizontalView.findViewById(R.id.v_head_line);
				horizontalView.setTag(holder);
			} else {
				holder = (ViewHolder) horizontalView.getTag();
			}
			// Row p shows items 2p and 2p+1; for example, row 2 shows items 4 and 5.
			CourseListBean.DataBean.ItemsBean itemsBean = mList.get(position*2);
			holder.tv_couserName.setText(itemsBean.getName());
			imageLoader.displayImage(itemsBean.getImgUrl(),holder.iv_courese,options);
			if (itemsBean.getIsfree() == 1){
				holder.iv_free.setVisibility(View.VISIBLE);
			} else {
				holder.iv_free.setVisibility(View.INVISIBLE);
			}
			holder.tv_count.setText(itemsBean.getCwCount()+"课时");
			holder.tv_time.setText(TimeUtil.sec2HourOrMin(itemsBean.getCourseTotal()));//转换为时或分
			holder.tv_visit.setText(DecimalUtils.int2Wan(itemsBean.getVisitcount()) + "人学习");
			holder.item1.setOnClickListener(new myClickListener(itemsBean));
			// With 5 items, row 2 has no item 5, so the second card is hidden with INVISIBLE,
			// which keeps its space in the row.
			if (position * 2 + 1 < mList.size()){
				CourseListBean.DataBean.ItemsBean itemsBean2 = mList.get(position * 2 + 1);
				holder.item2.setVisibility(View.VISIBLE);
				holder.item2.setOnClickListener(new myClickListener(itemsBean2));
				holder.tv_couserName2.setText(itemsBean2.getName());
				imageLoader.displayImage(itemsBean2.getImgUrl(),holder.iv_courese2,options);
				if (itemsBean2.getIsfree() == 1){
					holder.iv_free2.setVisibility(View.VISIBLE);
				} else {
					holder.iv_free2.setVisibility(View.INVISIBLE);
				}
				holder.tv_count2.setText(itemsBean2.getCwCount()+"课时");
				holder.tv_time2.setText(TimeUtil.sec2HourOrMin(itemsBean2.getCourseTotal()));//转换为时或分
				holder.tv_visit2.setText(DecimalUtils.int2Wan(itemsBean2.getVisitcount()) + "人学习");
			} else {
				holder.item2.setVisibility(View.INVISIBLE);
			}
			itemView = horizontalView;
		}
		return itemView;
	}

	class myClickListener implements View.OnClickListener {
		private CourseListBean.DataBean.ItemsBean mItemBean;
		
		public myClickListener(CourseListBean.DataBean.ItemsBean itemsBean){
			mItemBean = itemsBean;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			Intent intent = new Intent(mContext, HantaneRommActivityN.class);
			// The course id, as a string, and the name both come from the first sub-item, so the
			// item needs at least one.
			intent.putExtra("course_id", ""+mItemBean.getItems().get(0).getId());
			intent.putExtra("course_name", mItemBean.getItems().get(0).getName());
			intent.putExtra("subject_imageurl", mItemBean.getImgUrl());
            // The item's own type is passed unchanged as the download type.
            intent.putExtra("download_course_type", mItemBean.getType());
			intent.putExtra("SHOW_WHICH", 1);
			// Millisecond timestamps are logged just before and after startActivity.
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss-SSS");
			LogUtils.simon("跳转前======"+time.format(new Date()));
			mContext.startActivity(intent);
			LogUtils.simon("跳转======"+time.format(new Date()));
		}
	}

	/**
	 * Contract the host context must implement, because the constructor casts the context to it.
	 */
	public interface ChangefulListClickListener{
		public void changefulItemClick(int pos);
	}

	/**
	 * Views of one row; item1, item2, head_line and the fields ending in 2 are looked up only in
	 * the two-per-row layout.
	 */
	class ViewHolder{
		ImageView iv_courese ;
		ImageView iv_free ;
		TextView tv_couserName ;
		TextView tv_count ;
		TextView tv_time ;
		TextView tv_visit ;

		ImageView iv_courese2 ;
		ImageView iv_free2 ;
		TextView tv_couserName2 ;
		TextView tv_count2 ;
		TextView tv_time2 ;
		TextView tv_visit2 ;

		View head_line ;
		LinearLayout item1 ;
		LinearLayout item2 ;
	}



}

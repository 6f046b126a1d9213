/*
 * Binds one CourseNormalType per row into a catalogue item: name, learner count, total duration,
 * lesson count, cover image and a free badge. setList swaps the list and redraws, and getCount
 * treats a null or empty list as zero rows. Rows use the holder pattern. Covers load through the
 * shared ImageLoader with the rounded, cached options built in the constructor.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ProductDetailCatoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<CourseNormalType> list;

	private final DisplayImageOptions options;

	ImageLoader imageLoader;

	public ProductDetailCatoAdapter(Context context, List<CourseNormalType> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// The default subject image serves as stub, empty-URI and failure image; bitmaps get
		// radius-10 corners and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_subject_default)
				.showImageForEmptyUri(R.drawable.iv_subject_default)
				.showImageOnFail(R.drawable.iv_subject_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		imageLoader = ImageLoader.getInstance();
	}

	public void setList(List<CourseNormalType> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 返回数据的条数
	 */
	@Override
	public int getCount() {
		if (list != null && !list.isEmpty()) {
			return list.size();
		}
		return 0;
	}

	/**
	 * Returns the typed course rather than Object; position must be below getCount.
	 */
	@Override
	public CourseNormalType getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHolder = null;
		// A new view is inflated once and its child views are stored in a holder set as its tag.
		// Recycled views reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.layout_catologue_item,
					null);
			viewHolder.iv_subject_child = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			viewHolder.tv_subject_child = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			viewHolder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_visit = (TextView) convertView
					.findViewById(R.id.tv_visit);
			viewHolder.iv_free = (ImageView) convertView.findViewById(R.id.iv_free);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHoder) convertView.getTag();
		}
		CourseNormalType courseNormal = list.get(position);
		viewHolder.tv_subject_child.setText(courseNormal.getName());
		// The visit count passes through Integer.valueOf and DecimalUtils.int2Wan before the "人学习"
		// suffix is appended.
		viewHolder.tv_visit.setText(
				DecimalUtils.int2Wan(Integer.valueOf(courseNormal.getVisitcount())) + "人学习");
		// The course total is converted the same way and formatted by TimeUtil.sec2HourOrMin.
		viewHolder.tv_time.setText(TimeUtil.sec2HourOrMin(Integer.valueOf(courseNormal.getCourseTotal())));
		viewHolder.tv_count.setText(courseNormal.getCwCount() + "课时");
		imageLoader.displayImage(courseNormal.getImgUrl(),
				viewHolder.iv_subject_child, options);
		// Only "1" shows the badge. The GONE branch clears a badge left on a recycled row.
		if(courseNormal.getIsfree().equals("1")){
			viewHolder.iv_free.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_free.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHoder {
		public TextView tv_price;
		public ImageView iv_free;
		public TextView tv_subject_child;
		public TextView tv_visit;
		public TextView tv_count;
		public TextView tv_time;
		public ImageView iv_subject_child;
	}

}

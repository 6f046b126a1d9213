/*
 * Feeds a list where each row shows two courses side by side, taken from a flat list of
 * CourseNormalType. getCount halves the list size and rounds up. getView reads entries 2*position
 * and 2*position+1, and hides the right-hand cell when the second index runs past the end. Each
 * cover image carries its course as its view tag, and the click listener reads that tag to open
 * HantaneRommActivityN with the course's first item. isEnabled and areAllItemsEnabled both report
 * false, so only the two images react to taps.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 实战课程的Adapter类
 * 
 */

public class PracticalCourseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<CourseNormalType> list;

	/**
	 * Built once per adapter. The default subject image stands in while loading, for an empty URI
	 * and on failure, and bitmaps are drawn with corner radius 10 and cached in memory and on
	 * disk.
	 */
	private final DisplayImageOptions options;

	ImageLoader imageLoader;

	public PracticalCourseAdapter(Context context,
			List<CourseNormalType> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_subject_default)
				.showImageForEmptyUri(R.drawable.iv_subject_default)
				.showImageOnFail(R.drawable.iv_subject_default)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();

		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the list reference and redraws. A null list gives zero rows through getCount.
	 */
	public void setList(List<CourseNormalType> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 返回数据的条数
	 */
	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		// Each row holds two courses, so the count is the size halved and rounded up: 5 courses
		// give 2 + 1 = 3 rows, while 4 give 2.
		int count = list.size() / 2;
		if (list.size() % 2 == 1) {
			count = count + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and listener wiring happen only for new views. Recycled views keep their
		// holder and listeners, so the binding below resets every cell field it uses.
		ViewHoder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.layout_jinnangmiaoji_item,
					null);
			viewHolder.iv_subject_child1 = (ImageView) convertView
					.findViewById(R.id.iv_subject_child1);
			viewHolder.tv_subject_child1 = (TextView) convertView
					.findViewById(R.id.tv_subject_child1);
			viewHolder.vip_subject_child1 = (ImageView) convertView
					.findViewById(R.id.vip_subject_child1);
			viewHolder.vip_subject_child2 = (ImageView) convertView
					.findViewById(R.id.vip_subject_child2);

			viewHolder.iv_subject_child2 = (ImageView) convertView
					.findViewById(R.id.iv_subject_child2);
			viewHolder.tv_subject_child2 = (TextView) convertView
					.findViewById(R.id.tv_subject_child2);

			// The course each image opens is not fixed here. The listener takes it from the
			// image's tag, which getView rewrites for every position.
			viewHolder.iv_subject_child1
					.setOnClickListener(new JinNangItemOnclickListener());
			viewHolder.iv_subject_child2
					.setOnClickListener(new JinNangItemOnclickListener());

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHoder) convertView.getTag();
		}

		// 加载第一个条目
		int tempIndex = position * 2;
		// For row 2 this reads entry 4, and the post-increment leaves tempIndex at 5 for the
		// second cell.
		CourseNormalType courseNormalType1 = list.get(tempIndex++);
		imageLoader.displayImage(courseNormalType1.getImgUrl(),
				viewHolder.iv_subject_child1, options);
		viewHolder.tv_subject_child1.setText(courseNormalType1.getName());
		// JinNangItemOnclickListener reads this tag to know which course was tapped.
		viewHolder.iv_subject_child1.setTag(courseNormalType1);
		// Only the string "1" counts as free; any other value, null included, shows the VIP tag.
		if("1".equals(courseNormalType1.getIsfree())){
			viewHolder.vip_subject_child1.setImageResource(R.drawable.tag_mianfei);
		}else{
			viewHolder.vip_subject_child1.setImageResource(R.drawable.tag_vip);
		}
		
		// 加载第二个条目
		if (tempIndex < list.size()) {
			// An odd count leaves the last row without a partner. With 5 courses, row 2 has
			// tempIndex 5, which fails the size check, so the else branch hides the right cell.
			CourseNormalType courseNormalType2 = list.get(tempIndex);
			imageLoader.displayImage(courseNormalType2.getImgUrl(),
					viewHolder.iv_subject_child2, options);
			viewHolder.tv_subject_child2.setText(courseNormalType2
					.getName());
			viewHolder.iv_subject_child2.setTag(courseNormalType2);
			if("1".equals(courseNormalType2.getIsfree())){
				viewHolder.vip_subject_child2.setImageResource(R.drawable.tag_mianfei);
			}else{
				viewHolder.vip_subject_child2.setImageResource(R.drawable.tag_vip);
			}
			// Visibility is restored here because a recycled view may come from a last row whose
			// right cell was hidden.
			viewHolder.iv_subject_child2.setVisibility(View.VISIBLE);
			viewHolder.tv_subject_child2.setVisibility(View.VISIBLE);
			viewHolder.vip_subject_child2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_subject_child2.setVisibility(View.GONE);
			viewHolder.tv_subject_child2.setVisibility(View.GONE);
			viewHolder.vip_subject_child2.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHoder {
		public TextView tv_subject_child1;
		public TextView tv_subject_child2;
		public ImageView iv_subject_child1;
		public ImageView iv_subject_child2;
		public ImageView vip_subject_child1;
		public ImageView vip_subject_child2;
	}

	// 锦囊妙记的第二层课程的条目点击链接
	private class JinNangItemOnclickListener implements View.OnClickListener {

		/**
		 * Reads the tapped course from the image tag and starts the course activity. It passes the
		 * first item's id and name, the subject image URL, the whole CourseNormalType as "bean",
		 * and fixed kind, type and SHOW_WHICH values.
		 */
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			CourseNormalType courseNormalType = (CourseNormalType) v.getTag();
			CourseNormal courseNormal = courseNormalType
					.getItems().get(0);

			Intent intent = new Intent(context, HantaneRommActivityN.class);
			intent.putExtra("course_id", courseNormal.getId());
			intent.putExtra("course_name", courseNormal.getName());
			intent.putExtra("subject_imageurl", courseNormalType.getImgUrl());
			intent.putExtra("download_course_kind", 3);
			intent.putExtra("download_course_type", 3);
			intent.putExtra("bean", courseNormalType);
			intent.putExtra("SHOW_WHICH", 1);
			context.startActivity(intent);

		}

	}

	/**
	 * Both branches return false, so every row refuses selection and item clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (position == 0) {
			return false;
		} else {
			return false;
		}

	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}

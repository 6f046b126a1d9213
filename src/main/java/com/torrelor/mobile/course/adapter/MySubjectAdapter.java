/*
 * Shows course groups as flat cards in an expandable list: each group becomes one row with a
 * rounded image loaded in the background, a name with all whitespace removed, and a visit count.
 * Groups have no children, because the child count is always zero. The constructor sets up the
 * process-wide ImageLoader once and builds display options that every row reuses. setList then
 * supplies the data, and group row views are recycled through a holder kept in the tag.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MySubjectAdapter extends BaseExpandableListAdapter {
	private Context					context;
	private List<CourseNormalType>	courseNormalTypes;
	private LayoutInflater			mInflater;
	private ImageLoader				mImageLoader;
	private DisplayImageOptions		options;

	public MySubjectAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// ImageLoader is a shared singleton; the isInited guard means only the first adapter to
		// run this applies its default configuration.
		mImageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		if (!mImageLoader.isInited()) {
			mImageLoader.init(config);
		}
		// The same default picture stands in while loading, for an empty URI and on failure;
		// images are cached in memory and on disc, and corners are rounded with a radius of 10
		// pixels.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_subject_default).showImageForEmptyUri(
				R.drawable.iv_subject_default).showImageOnFail(R.drawable.iv_subject_default).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();
	}

	public void setList(List<CourseNormalType> courseNormalTypes) {
		this.courseNormalTypes = courseNormalTypes;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return courseNormalTypes.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Hands back convertView unchanged; with getChildrenCount returning 0 the list has no
		// child rows to request.
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero children means expanding a group adds nothing, so the list behaves as a plain list
		// of group rows.
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return courseNormalTypes.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return courseNormalTypes == null ? 0 : courseNormalTypes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		if (convertView == null) {
			holder = new ViewHolder1();
			convertView = mInflater.inflate(R.layout.layout_mycourse_item, null);
			holder.iv_subject_child = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_subject_child = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_visitcount = (TextView) convertView.findViewById(R.id.tv_visitcount);
			holder.tv_supportcount = (TextView) convertView.findViewById(R.id.tv_supportcount);
			// The support count and price views are hidden once at inflate time and nothing here
			// shows them again, so recycled rows keep them hidden.
			holder.tv_supportcount.setVisibility(View.GONE);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_price.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		CourseNormalType courseNormalType = (CourseNormalType) getGroup(groupPosition);
		// Loads asynchronously into the recycled ImageView, showing the options' stub image until
		// the bitmap arrives.
		mImageLoader.displayImage(courseNormalType.getImgUrl(), holder.iv_subject_child, options);
		// All whitespace is removed, not just the ends, so a name such as "Tax  Law" is shown as
		// "TaxLaw".
		holder.tv_subject_child.setText(StringUtil.trimAllWhitespace(courseNormalType.getName()));
		holder.tv_visitcount.setText(courseNormalType.getVisitcount());
		holder.tv_supportcount.setText(courseNormalType.getSupportcount());
		LogUtils.d("MySubjectAdapter", courseNormalType.getName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder1 {
		public TextView		tv_subject_child;
		public TextView		tv_price;
		public ImageView	iv_subject_child;
		public TextView		tv_visitcount;
		public TextView		tv_supportcount;
	}

	/**
	 * Maps type codes to icons: "0" zhuanti, "1" renzheng, "2" miaoji, "3" shiwu, and "4" jineng;
	 * null or any other value falls back to jineng too, so "7" gives icn_jineng.
	 */
	public int getResourceIdByType(String courseType) {
		int id = R.drawable.icn_jineng;
		if ("0".equals(courseType)) {// 专题
			id = R.drawable.icn_zhuanti;
		} else if ("1".equals(courseType)) {// 认证
			id = R.drawable.icn_renzheng;
		} else if ("2".equals(courseType)) {// 秒计
			id = R.drawable.icn_miaoji;
		} else if ("3".equals(courseType)) {// 实务
			id = R.drawable.icn_shiwu;
		} else if ("4".equals(courseType)) {// 技能
			id = R.drawable.icn_jineng;
		}
		return id;
	}
}

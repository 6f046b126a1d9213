/*
 * Shows downloaded subjects as group rows of an ExpandableListView, each with a rounded cover
 * image loaded through Universal Image Loader and the subject name with all whitespace removed.
 * setList supplies the DownloadUiInfo groups, and getGroupCount is 0 until then. getChildrenCount
 * returns 0 for every group, so the list asks for no child rows and expanding a group adds
 * nothing. The image loader is the library's shared instance, configured by whichever caller
 * initialises it first.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DownloadSubjectAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<DownloadUiInfo> courseNormalTypes;
	private LayoutInflater mInflater;
	/**
	 * 加载图片
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public DownloadSubjectAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The loader is a process-wide singleton; init runs only if it has not been initialised
		// yet, so an existing configuration is kept and the default one built here is dropped.
		mImageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration imageLoaderConfig = ImageLoaderConfiguration
				.createDefault(context);
		
        if (!mImageLoader.isInited()) {
            mImageLoader.init(imageLoaderConfig);
        }
		// Built once per adapter and reused for every displayImage call; the 10 is the corner
		// radius in pixels.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.iv_subject_default)          // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.iv_subject_default)  // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.iv_subject_default)       // 设置图片加载或解码过程中发生错误显示的图片	
			.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
			.build();
	}

	public void setList(List<DownloadUiInfo> courseNormalTypes) {
		this.courseNormalTypes = courseNormalTypes;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Reads from the group's own child list, but with getChildrenCount fixed at 0 the list
		// view has no child positions to ask for.
		return this.courseNormalTypes.get(groupPosition).getList()
				.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Returns the recycled view unchanged, which may be null; with zero children no child rows
		// are requested.
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	public Object getGroup(int groupPosition) {
		return this.courseNormalTypes.get(groupPosition);
	}

	public int getGroupCount() {
		return this.courseNormalTypes == null ? 0
				: this.courseNormalTypes.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder1 holder1;
		// The row layout is inflated once per recycled slot, and its image and name views are
		// cached in the tag.
		if (convertView == null) {
			holder1 = new ViewHolder1();
			convertView = mInflater.inflate(R.layout.subject_list_child_layout,
					null);
			holder1.iv_subject_child = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder1.tv_subject_child = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}
		DownloadUiInfo courseNormalType = (DownloadUiInfo) this.getGroup(groupPosition);
		// Loads asynchronously into the image view, showing the default subject drawable until the
		// load finishes and using the memory and disk caches set in the constructor.
		mImageLoader.displayImage(courseNormalType.getImageUrl(), holder1.iv_subject_child, options);
		// The displayed name has whitespace stripped, so a name containing spaces or line breaks
		// shows as one run of characters, while the log line below records the raw name.
		holder1.tv_subject_child.setText(StringUtil.trimAllWhitespace(courseNormalType.getName()));
		LogUtils.d("MySubjectAdapter", courseNormalType.getName());
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 根据课程类型获取课程图片ID
	 * 
	 * @param type
	 * @return
	 */
	public int getResourceIdByType(String type) {
		// Same mapping as in the further-plan adapter: "0" to "3" each pick their own icon, and
		// "4", null or anything else fall back to icn_jineng.
		int resource = R.drawable.icn_jineng;
		if ("0".equals(type)) {
			resource = R.drawable.icn_zhuanti;
		} else if ("1".equals(type)) {
			resource = R.drawable.icn_renzheng;
		} else if ("2".equals(type)) {
			resource = R.drawable.icn_miaoji;
		} else if ("3".equals(type)) {
			resource = R.drawable.icn_shiwu;
		} else if ("4".equals(type)) {
			resource = R.drawable.icn_jineng;
		}
		return resource;
	}

	/**
	 * Holds the cover image and name views of a group row.
	 */
	class ViewHolder1 {
		public ImageView iv_subject_child;
		public TextView tv_subject_child;
	}
}

/*
 * Feeds an expandable list where each group is a header row drawn as an invisible one-pixel
 * spacer, so only the child rows are really seen. Each child row shows a course's name, its
 * progress percentage and an optional icon beside the name. The caller supplies the groups with
 * setList, and can call setType to change how rows look, before the list view queries the adapter.
 * Both counts read that list directly, so a null list shows nothing. Child row views are recycled
 * through a holder kept in the view's tag.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.util.DensityUtil;

import java.util.List;

public class MyCourseAdapter extends BaseExpandableListAdapter {

	private Context					context;
	private List<CourseNormalType>	courseNormalTypes;
	private LayoutInflater			mInflater;
	/**
	 * Display mode that getChildView compares against Constants.TY_ADAPTER_JINNANG to hide
	 * progress; it is 0 until setType is called.
	 */
	private int						type;

	public MyCourseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference as given and does not refresh the view itself, so the
	 * caller must call notifyDataSetChanged after replacing the list.
	 */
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
		ViewHolder1 holder1;
		// A new row is inflated once and its views are cached in a holder in the tag; a recycled
		// row reuses that holder, so every view state set below must be set on both branches or a
		// previous row's state shows through.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_mycourse_chid, null);
			holder1 = new ViewHolder1();
			holder1.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder1.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
			holder1.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}
		CourseNormal courseNormal = courseNormalTypes.get(groupPosition).getItems().get(childPosition);
		if (courseNormal != null) {
			CourseNormalType courseNormalType = courseNormalTypes.get(groupPosition);
			// Only the first child of a group shows the type icon; later children keep the image
			// INVISIBLE rather than GONE so it still takes up space and the names stay aligned.
			if (childPosition == 0) {
				// getResourceIdByType ignores the type here and always yields the arrow drawable.
				holder1.iv_type.setImageResource(getResourceIdByType(courseNormalType.getCourseType()));
				holder1.iv_type.setVisibility(View.VISIBLE);
			} else {
				holder1.iv_type.setVisibility(View.INVISIBLE);
				holder1.iv_type.setImageResource(R.drawable.select_arrow);
			}
			holder1.tv_courseName.setText(courseNormal.getName().trim());
			// The progress number gets a percent sign, so a progress of 45 reads "45%".
			holder1.tv_studyProgress.setText(courseNormal.getProgress() + "%");
			if (type == Constants.TY_ADAPTER_JINNANG) {
				holder1.tv_studyProgress.setVisibility(View.GONE);
			}
			// is_present 为 "1" 时在课程名右侧显示图标
			if ("1".equals(courseNormal.getIs_present())) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.android_zs);
				/// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder1.tv_courseName.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
				// setCompoundDrawables draws at the drawable's current bounds, which is why the
				// bounds are set to its minimum size just above.
				holder1.tv_courseName.setCompoundDrawables(null, null, drawable, null);
			} else {
				// Clears any right-hand icon a recycled row carried over from a course that had
				// one.
				holder1.tv_courseName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the items of the given group; a null list reports 0 for every group.
		return courseNormalTypes == null ? 0 : courseNormalTypes.get(groupPosition).getItems().size();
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
		// The header is a new transparent TextView that fills the width and is 1 pixel high, made
		// on every call without using convertView, so groups act only as thin separators between
		// child blocks.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
		TextView text = new TextView(context);
		text.setBackgroundColor(Color.TRANSPARENT);
		text.setLayoutParams(lp);
		return text;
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
		TextView	tv_courseName;
		TextView	tv_studyProgress;
		ImageView	iv_type;
	}

	/**
	 * Always returns R.drawable.select_arrow, whatever courseType is.
	 */
	public int getResourceIdByType(String courseType) {
		return R.drawable.select_arrow;

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}

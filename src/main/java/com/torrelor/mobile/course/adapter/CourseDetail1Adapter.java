/*
 * Builds a two-level course outline in which each subject is a group and each chapter is shown as
 * its own nested ExpandableListView. getChildView creates a new nested list for every chapter,
 * backed by CourseDetail1ChapterAdapter, and resizes it on expand and collapse. A chapter opens on
 * its own when it matches the position given to setPosition or when its isExpand flag is set.
 * MyGroupClick keeps that flag in step with user clicks, so the state survives the view being
 * rebuilt. Taps on lessons inside a chapter go to OnChildSonClickListener with all three indexes,
 * except when the adapter is marked as opened from discovery.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.util.DensityUtil;

import java.util.List;

@SuppressWarnings("all")
public class CourseDetail1Adapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;

	private List<Subject1> subject1s;
	private Context context;
	private OnChildSonClickListener onChildSonClickListener;

	/**
	 * Passed to each chapter adapter as it is built, so it affects only chapter views created
	 * after the change.
	 */
	private boolean isDownloadModel;
	/**
	 * Outer group and child index of the chapter that opens automatically; both default to 0, so
	 * the first chapter of the first subject opens unless setPosition says otherwise.
	 */
	private int mfirstPosition = 0;
	private int mSecondPosition = 0;
	private boolean mAutoPlay = true;// 判断是否播放第一个章节
	private int myGroupPosition = 0;

	public CourseDetail1Adapter(Context context,
			OnChildSonClickListener onChildSonClickListener) {
		super();
		this.context = context;
		this.onChildSonClickListener = onChildSonClickListener;
		mInflater = LayoutInflater.from(context);
	}

	private boolean comeFromDiscover;

	public boolean isComeFromDiscover() {
		return comeFromDiscover;
	}

	public void setComeFromDiscover(boolean comeFromDiscover) {
		this.comeFromDiscover = comeFromDiscover;
	}

	public void setPosition(int firstPosition, int secondPosition) {
		this.mfirstPosition = firstPosition;
		mSecondPosition = secondPosition;
	}

	/**
	 * 设置课程下载模块
	 */
	public void setDownloadModel(boolean isDownloadModel) {
		this.isDownloadModel = isDownloadModel;
	}

	public void setList(List<Subject1> subject1s, boolean autoPlay) {
		this.subject1s = subject1s;
		// The autoplay flag is handed to every chapter adapter built afterwards, so it should be
		// set before the list first draws its children.
		mAutoPlay = autoPlay;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return subject1s.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, ViewGroup parent) {
		myGroupPosition = groupPosition;
		// convertView is ignored and a new nested list is built on each call, so expand state must
		// be kept in the Chapter1 flag rather than in the view.
		final ExpandableListView myExpandableListView = new ExpandableListView(
				context);
		CourseDetail1ChapterAdapter carStyleAdapter = new CourseDetail1ChapterAdapter(
				context, subject1s.get(groupPosition).getItems()
						.get(childPosition), myExpandableListView, mAutoPlay);
		if (comeFromDiscover) {// 是否来自发现界面
			carStyleAdapter.setComeFromDiscover(true);
		}
		carStyleAdapter.setDownloadModel(isDownloadModel);
		// Collapsed height is one 48dp title row; the nested list is sized by hand because it
		// cannot size itself inside the outer list.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 48));
		myExpandableListView.setAdapter(carStyleAdapter);
		myExpandableListView.setLayoutParams(lp);
		myExpandableListView.setChildDivider(context.getResources()
				.getDrawable(R.drawable.transparent));
		myExpandableListView.setGroupIndicator(null);

		myExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					@Instrumented
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition1, int childPosition1,
							long id) {
						VdsAgent.onChildClick(this, parent, v, groupPosition1,
								childPosition1, id);
						if (!comeFromDiscover) {
							// The listener gets the outer group, the outer child and the lesson's
							// index in the chapter; in discovery mode the tap is consumed and
							// nothing is forwarded.
							onChildSonClickListener.onChildSonClick(v,
									groupPosition, childPosition, childPosition1);
						}
						return true;
					}
				});

		myExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					// 展开变成x行
					@Override
					public void onGroupExpand(int groupPositions) {
						// Height covers every lesson plus the chapter title row at 49dp each, e.g.
						// 3 lessons give 4 × 49dp.
						int count = subject1s.get(groupPosition).getItems()
								.get(childPosition).getItems().size();
						++count;// 加上分组标题行
						int imageHeight = DensityUtil.dip2px(context, 49);
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, count * imageHeight);
						myExpandableListView.setLayoutParams(lp);
					}
				});
		myExpandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						// Collapsing returns the nested list to the single 48dp title row.
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
										context, 48));
						myExpandableListView.setLayoutParams(lp);
					}
				});
		// Each nested list has a single group at index 0, which is the chapter itself.
		if (mfirstPosition == groupPosition && childPosition == mSecondPosition) {
			myExpandableListView.expandGroup(0);
		}

		if (subject1s.get(groupPosition).getItems().get(childPosition)
				.isExpand()) {
			myExpandableListView.expandGroup(0);
		}

		myExpandableListView.setOnGroupClickListener(new MyGroupClick(
				groupPosition, childPosition));

		return myExpandableListView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null subject list yields no children; once it is set, every subject must have a
		// non-null item list.
		return subject1s == null ? 0 : subject1s.get(groupPosition).getItems()
				.size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return subject1s.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return subject1s == null ? 0 : subject1s.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new group row is inflated on each call, with no recycling of convertView.
		View view = mInflater.inflate(R.layout.list_item_subject, null);
		TextView tv_typeName = (TextView) view
				.findViewById(R.id.tv_subjectName);
		Subject1 subject1 = subject1s.get(groupPosition);
		if (subject1 != null) {
			tv_typeName.setText(subject1.getName());
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the outer subject and chapter indexes, because the groupPosition passed to
	 * onGroupClick is always 0 in the nested list.
	 */
	class MyGroupClick implements ExpandableListView.OnGroupClickListener {

		int myGroup = 0;
		int myChild = 0;

		public MyGroupClick(int groupPosition, int childPosition) {
			super();
			myGroup = groupPosition;
			myChild = childPosition;
		}

		@Override
		@Instrumented
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
			// The flag records the state this click leads to: true when it expands, false when it
			// collapses.
			subject1s.get(myGroup).getItems().get(myChild)
					.setIsExpand(!parent.isGroupExpanded(groupPosition));// 展开后记录
			// Returning false lets the nested list perform its normal expand or collapse, which
			// then fires the resize listeners above.
			return false;
		}

	}

	class ViewHolder1 {

		TextView tv_courseName, tv_studyProgress, tv_typeName;

	}

	public interface OnChildSonClickListener {
		public void onChildSonClick(View view, int groupPosition,
				int childPosition, int childPosition1);
	}
}

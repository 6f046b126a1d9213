/*
 * Feeds an ExpandableListView of downloadable course items, and the list's shape depends on the
 * outline type set by one of the setData methods. Type "1" shows each child as a nested
 * ExpandableListView driven by ChildAdapter. Type "2" shows chapter headers with selectable leaf
 * rows. Type "3" shows leaf rows directly as groups with no children. Rows ask the hosting
 * DownloadShiCaoActivity whether an item's cc is already downloaded, and selection changes made
 * here are written into the item beans and passed back through setDownloadList2 or
 * setDownloadList3. A setData call must come before use, because with the default empty type every
 * count is zero.
 */
package com.torrelor.mobile.download.adapter.shicao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseItem1;
import com.torrelor.mobile.course.bean.CourseItem2;
import com.torrelor.mobile.course.bean.CourseItem3;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载(列表——grouplist)适配器
 */
public class ParentAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<CourseItem1.ItemsBean> mParents1;
	private List<CourseItem2.ItemsBean> mParents2;
	private List<CourseItem3.ItemsBean> mParents3;
	/**
	 * Chooses the data set and the layout: "1", "2" or "3". Any other value makes getGroupCount
	 * and getChildrenCount return 0 and getGroupView return the convertView unchanged.
	 */
	private String mOutlineType = "";
	private DownloadShiCaoActivity mActivity;
	private OnChildTreeViewClickListener mTreeViewClickListener;
	private OnGroupTreeViewClickListener groupTreeClickListener;
	/**
	 * Select-all view of the type-2 group header bound most recently; each header bind overwrites
	 * it.
	 */
	private TextView selectBtn;
	/**
	 * Cwid of the item being played; the row whose id equals its integer value gets the title
	 * colour. When it is not null it must parse as an integer, or Integer.valueOf throws
	 * NumberFormatException during binding.
	 */
	private String mPlayPositionCwid;
	/**
	 * External button given to the constructor. In type 2 each child bind reassigns its click
	 * handler, and in type 1 it is handed on to ChildAdapter.
	 */
	private TextView mTopSelectBtn;

	public ParentAdapter(Context context,TextView btn) {
		this.mContext = context;
		this.mTopSelectBtn=btn;
	}
	/**
	 * Each setData call replaces only its own list plus the shared type, activity and play
	 * position. Lists from earlier calls stay referenced but are ignored once the type changes.
	 */
	public void setData1(ArrayList<CourseItem1.ItemsBean> parent, String outlineType, DownloadShiCaoActivity activity, String playPositionCwid) {
		this.mParents1 = parent;
		this.mOutlineType = outlineType;
		this.mActivity = activity;
		this.mPlayPositionCwid = playPositionCwid;

	}
	public void setData3(List<CourseItem3.ItemsBean> parent, String outlineType, DownloadShiCaoActivity activity, String playPositionCwid) {
		this.mParents3 = parent;
		this.mOutlineType = outlineType;
		this.mActivity = activity;
		this.mPlayPositionCwid = playPositionCwid;

	}
	public void setData2(List<CourseItem2.ItemsBean> parent, String outlineType, DownloadShiCaoActivity activity, String playPositionCwid) {
		this.mParents2 = parent;
		this.mOutlineType = outlineType;
		this.mActivity = activity;
		this.mPlayPositionCwid = playPositionCwid;

	}

	/**
	 * Only types 1 and 2 have child beans, so type 3 and unknown types return null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(mOutlineType.equals("1")){
			return mParents1.get(groupPosition).getItems().get(childPosition);
		}else if(mOutlineType.equals("2")){
			return mParents2.get(groupPosition).getItems().get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		// Type-3 items are leaves shown as groups, so they never have children; a null item list
		// also counts as 0.
		if(mOutlineType.equals("3")){
			return size;
		}else{
			if( mOutlineType.equals("1")){
				size = mParents1.get(groupPosition).getItems() ==null?0:mParents1.get(groupPosition).getItems().size();
			}else if(mOutlineType.equals("2")){
				size = mParents2.get(groupPosition).getItems() ==null?0:mParents2.get(groupPosition).getItems().size();
			}
		}
		return size;
	}

	/**
	 * Ids are plain positions, which shift whenever the lists change, so they are reported as not
	 * stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		View view = null;
		if(mOutlineType.equals("2")){
			// Every child bind reassigns this shared button, so a tap acts on the group of
			// whichever child was bound last. The label picks the direction: "章节全选" selects every
			// child in that group, and any other label clears them all.
			mTopSelectBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					//全选
						if(mTopSelectBtn.getText().toString().equals("章节全选")) {
							mTopSelectBtn.setText("取消本节");
							mParents2.get(groupPosition).setTopbtnText("取消本节");
							for (CourseItem2.ItemsBean.ItemsBean1 bean1 : mParents2.get(groupPosition).getItems()) {
								bean1.setIsSelect(true);
							}
						}else{
							mTopSelectBtn.setText("章节全选");
							mParents2.get(groupPosition).setTopbtnText("章节全选");
							for (CourseItem2.ItemsBean.ItemsBean1 bean1 : mParents2.get(groupPosition).getItems()) {
								bean1.setIsSelect(false);
							}

						}

					// Hands the updated beans to the activity, then rebinds so the circles and
					// header labels match the new flags.
					mActivity.setDownloadList2(mParents2);
					ParentAdapter.this.notifyDataSetChanged();

				}
			});
			final ChildHolder holder;
			// Reuses the recycled row and its ChildHolder; only rows inflated here get the tag
			// set.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_down_shicao_child_child, null);
				holder = new ChildHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			final ChildHolder finalHolder = holder;
			final CourseItem2.ItemsBean.ItemsBean1 item2 = mParents2.get(groupPosition).getItems().get(childPosition);

			// A non-null info means the item's cc already has a download record.
			final DownloadInfo info = mActivity.isCourseDownload(item2.getCc());
			if (item2.isSelect()) {

				finalHolder.selectTV.setBackgroundResource(R.drawable.yuan_select);
			} else {
				finalHolder.selectTV.setBackgroundResource(R.drawable.yuan);

			}
			// A tap flips the bean's flag and the circle directly, without a full rebind, then
			// reports the whole type-2 list.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if (!item2.isSelect()) {
						item2.setIsSelect(true);
						finalHolder.selectTV.setBackgroundResource(R.drawable.yuan_select);
					} else {
						item2.setIsSelect(false);
						finalHolder.selectTV.setBackgroundResource(R.drawable.yuan);
					}
					mActivity.setDownloadList2(mParents2);
				}
			});
			// Downloaded rows show the download icon. The size comes from the progress text:
			// "12M/40M" keeps "40M", text without "/" gives "", and empty text stays empty.
			if (info != null) {
				item2.setIsDownload(true);
				String size =info.getProgressText();
				item2.setSize(size);
				finalHolder.selectTV.setBackgroundResource(R.drawable.download_ic);
				finalHolder.layout.setClickable(false);
				String sizestr = info.getProgressText();
				holder.childChildTV.setText(mParents2.get(groupPosition).getItems().get(childPosition).getName());
				if (!sizestr.isEmpty()) {
					if (sizestr.indexOf("/") != -1) {
						sizestr = sizestr.substring(sizestr.indexOf("/") + 1);
						item2.setSize(sizestr);
					} else {
						item2.setSize("");
					}
				}
			} else {
				item2.setIsDownload(false);
				// The blank size set here is replaced two lines below by the size stored in the
				// bean.
				holder.update(item2.getName(), "");


			}
			holder.childChildTV.setText(item2.getName());
			holder.sizeTV.setText(item2.getSize());

			//判断是否下载完成
			mActivity.isExitsDownUi(""+item2.getCwId());
			// The colour changes only when a play position is set; otherwise a recycled row keeps
			// its previous colour.
			if(mPlayPositionCwid !=null){
				if(item2.getId() == Integer.valueOf(mPlayPositionCwid)){
					holder.childChildTV.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
				}else{
					holder.childChildTV.setTextColor(mContext.getResources().getColor(R.color.color969696));
				}
			}
			view = convertView;

		}else{
				// Types other than 2 build a fresh nested list on every bind, so convertView is
				// never reused in this branch.
				final ExpandableListView eListView = getExpandableListView();
				view=eListView;
				final ArrayList<CourseItem1.ItemsBean.ItemsBean1> childs = new ArrayList<CourseItem1.ItemsBean.ItemsBean1>();
				final ArrayList<CourseItem2.ItemsBean.ItemsBean1> childs2 = new ArrayList<CourseItem2.ItemsBean.ItemsBean1>();

				if(mOutlineType.equals("1")) {
					CourseItem1.ItemsBean.ItemsBean1 child = (CourseItem1.ItemsBean.ItemsBean1) getChild(groupPosition, childPosition);
					childs.add(child);
					ChildAdapter childAdapter = new ChildAdapter(mContext);
					childAdapter.setData1("1", mParents1, childs, groupPosition, childPosition, mActivity, mPlayPositionCwid,mTopSelectBtn);
					eListView.setAdapter(childAdapter);
					// The height fits the grandchild rows plus one header row at 50dp each; for
					// example, 3 grandchildren give 4 × 50dp, which dip2px converts to pixels.
					int cildSize = mParents1.get(groupPosition).getItems().get(childPosition).getItems().size() + 1;
					int dip2px = DensityUtil.dip2px(mContext, 50);
					LogUtils.d("size:" + cildSize);
					LogUtils.d("dip2px:" + dip2px);
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, cildSize * dip2px);
					// Expanding every inner group shows all grandchildren without a tap.
					for (int i = 0; i < childAdapter.getGroupCount(); i++)//展开列表
					{
						eListView.expandGroup(i);
					}
					eListView.setDividerHeight(1);
					eListView.setLayoutParams(lp);
					eListView.setChildDivider(mContext.getResources().getDrawable(R.drawable.transparent));
					eListView.setGroupIndicator(null);
					for (int i = 0; i < childAdapter.getGroupCount(); i++)//展开列表
					{
						eListView.expandGroup(i);
					}
					childAdapter.notifyDataSetChanged();
				}else if(mOutlineType.equals("2")) {
					CourseItem2.ItemsBean.ItemsBean1 child=(CourseItem2.ItemsBean.ItemsBean1) getChild(groupPosition,childPosition);
					childs2.add(child);
					ChildAdapter childAdapter = new ChildAdapter(mContext);
					childAdapter.setData2("2", mParents2, groupPosition, mActivity, selectBtn, mPlayPositionCwid);
					eListView.setAdapter(childAdapter);

				}
				// Inner child taps are reported with the outer group and child positions plus the
				// inner child position. Returning true consumes the tap.
				eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					@Instrumented
					public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
						VdsAgent.onChildClick(this, parent, v, groupPos, childPos, id);
						if (mTreeViewClickListener != null) {
							mTreeViewClickListener.onClickPosition(groupPosition, childPosition, childPos);
						}


						return true;
					}
				});

				// Returning true consumes header taps, so the inner list does not toggle its group
				// itself; the outer positions go to the group listener instead.
				eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					@Instrumented
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPos, long id) {
						VdsAgent.onGroupClick(this, parent, v, groupPos, id);
						if (groupTreeClickListener != null) {
							groupTreeClickListener.onClickPosition(groupPosition,childPosition);
						}
						return true;
					}
				});
				// Resizes the nested list when a group expands. Type 1 uses (grandchildren + 1) ×
				// parent_expandable_list_height; because childs holds only the bound child, only
				// inner group 0 is valid. Other types use childs2.size() rows.
				eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

							@Override
							public void onGroupExpand(int groupPosition) {
								AbsListView.LayoutParams lp;
								if (mOutlineType.equals("1")) {
									int cildSize = childs.get(groupPosition).getItems().size() + 1;
									int dimension = (int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height);
									lp = new AbsListView.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT, cildSize * dimension);
								} else {
									int size = childs2.size();
									int dimension = (int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height);
									lp = new AbsListView.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT, size * dimension);
								}
								eListView.setLayoutParams(lp);
							}
						}
				);
				// Collapsing shrinks the nested list back to a single row height.
				eListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {

						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								(int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height));
						eListView.setLayoutParams(lp);

					}
				});
			}
		return view;
	}

	/**
	 * Starts at one row of parent_expandable_list_height, with black 1-pixel dividers between
	 * groups, no child divider and no expand indicator; the callers resize it afterwards.
	 */
	public ExpandableListView getExpandableListView() {
		ExpandableListView mExpandableListView = new ExpandableListView(mContext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.parent_expandable_list_height));
		mExpandableListView.setLayoutParams(lp);
		mExpandableListView.setDividerHeight(1);
		mExpandableListView.setDivider(new ColorDrawable(Color.BLACK));
		mExpandableListView.setChildDivider(null);
		mExpandableListView.setGroupIndicator(null);

		return mExpandableListView;
	}

	/**
	 * Children are not selectable through the list, so taps reach only the click listeners set on
	 * the row views.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if(mOutlineType.equals("1")){
			return mParents1.get(groupPosition);
		}else if(mOutlineType.equals("3")){
			return mParents3.get(groupPosition);
		}else if(mOutlineType.equals("2")){
			return mParents2.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		// A null list counts as empty.
		int size = 0;
		if(mOutlineType.equals("1")) {
			size = mParents1 == null? 0:mParents1.size();
		}else if(mOutlineType.equals("3")){
				size = mParents3 == null ? 0 : mParents3.size();
		}else if(mOutlineType.equals("2")){
			size = mParents2 == null ? 0 : mParents2.size();
		}
		return size;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Type-1 headers show only the chapter name; the nested list in the child row carries the
		// items.
		if(mOutlineType.equals("1")) {
			GroupHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_down_shicao_group, null);
				holder = new GroupHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.update(mParents1.get(groupPosition).getName());
		}else if(mOutlineType.equals("3")){
			// Type 3 renders each group as a leaf row, using the same layout and holder as type-2
			// children.
			final ChildHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_down_shicao_child_child, null);
				holder = new ChildHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			final ChildHolder finalHolder = holder;
			final CourseItem3.ItemsBean item3 = mParents3.get(groupPosition);

			final DownloadInfo info = mActivity.isCourseDownload(item3.getCc());
			if (item3.isSelect()) {
				finalHolder.selectTV.setBackgroundResource(R.drawable.yuan_select);
			} else {
				finalHolder.selectTV.setBackgroundResource(R.drawable.yuan);

			}
			// A downloaded item is also marked selected and shows the download icon. Its size is
			// cut from the progress text after the "/", as in type 2.
			if (info != null) {
				item3.setIsDownload(true);
				item3.setIsSelect(true);
				finalHolder.selectTV.setBackgroundResource(R.drawable.download_ic);
				finalHolder.layout.setClickable(false);
				String sizestr = info.getProgressText();
				holder.childChildTV.setText(mParents3.get(groupPosition).getName());
				if (!sizestr.isEmpty()) {
					if (sizestr.indexOf("/") != -1) {
						sizestr = sizestr.substring(sizestr.indexOf("/") + 1);
						item3.setSize(sizestr);
					} else {
						item3.setSize("");
					}
				}
			} else {
				item3.setIsDownload(false);
				holder.update(item3.getName(), "");


			}
			//判断是否下载完成
			boolean isexit = mActivity.isExitsDownUi(""+item3.getCwId());
			// Items the activity reports as finished count as downloaded even when
			// isCourseDownload found no record.
			if (isexit){
				item3.setIsDownload(true);
			}
			holder.childChildTV.setText(item3.getName());
			holder.sizeTV.setText(item3.getSize());
			if(mPlayPositionCwid !=null){
				if(item3.getId() == Integer.valueOf(mPlayPositionCwid)){
					holder.childChildTV.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
				}else{
					holder.childChildTV.setTextColor(mContext.getResources().getColor(R.color.color969696));
				}
			}
			// Taps on downloaded items do nothing. Otherwise the selection flips and the whole
			// type-3 list goes back to the activity.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if (!item3.isDownload()) {
						if (!item3.isSelect()) {
		/* 已选逻辑 */
							mParents3.get(groupPosition).setIsSelect(true);
							finalHolder.selectTV.setBackgroundResource(R.drawable.yuan_select);
						} else {
		/* 未选逻辑 */
							item3.setIsSelect(false);
							finalHolder.selectTV.setBackgroundResource(R.drawable.yuan);
						}
						mActivity.setDownloadList3(mParents3);
					}
				}
			});
		}else if(mOutlineType.equals("2")){
			// Type-2 chapter header with a select-all toggle for its leaf children.
			GroupHolder2 groupHolder2;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_down_shicao_child_group, null);
				groupHolder2 = new GroupHolder2(convertView);
				// GroupHolder2 finds only the title, so the select-all view is looked up here
				// before the holder is stored.
				groupHolder2.selectAll = (TextView) convertView.findViewById(R.id.select_all);

				convertView.setTag(groupHolder2);
			} else {
				groupHolder2 = (GroupHolder2) convertView.getTag();
			}
			groupHolder2.update(mParents2.get(groupPosition).getName());
			selectBtn =groupHolder2.selectAll;
			List<CourseItem2.ItemsBean.ItemsBean1>  items = mParents2.get(groupPosition).getItems();


			// The label follows the children. Any unselected child gives "章节全选", and all selected
			// gives "取消本节". An empty chapter has no false entry, so it shows "取消本节".
			List<Boolean> list=new ArrayList<Boolean>();
			for (int i = 0; i < items.size(); i++) {
				list.add(items.get(i).isSelect()  );
			}
			if(list.contains(false)){
				groupHolder2.selectAll.setText("章节全选") ;
				mParents2.get(groupPosition).setTopbtnText("章节全选");
			}else {
				groupHolder2.selectAll.setText("取消本节") ;
				mParents2.get(groupPosition).setTopbtnText("取消本节");
			}

			final GroupHolder2 finalGroupHolder = groupHolder2;
			// A tap applies the label's action to every child and stores the new label. It then
			// reports the list to the activity and rebinds, which recomputes the label. Finally it
			// lets the activity re-check its overall selection.
			groupHolder2.selectAll.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					//全选
					List<CourseItem2.ItemsBean.ItemsBean1>  items = mParents2.get(groupPosition).getItems();
					if (finalGroupHolder.selectAll.getText().toString().equals("章节全选")) {
						for (CourseItem2.ItemsBean.ItemsBean1 bean1 : items) {
							bean1.setIsSelect(true);
						}
						mParents2.get(groupPosition).setTopbtnText("取消本节");
					}else{
						for (CourseItem2.ItemsBean.ItemsBean1 bean1 : items) {
							bean1.setIsSelect(false);
						}
						mParents2.get(groupPosition).setTopbtnText("章节全选");
					}
					mActivity.setDownloadList2(mParents2);
					ParentAdapter.this.notifyDataSetChanged();
					mActivity.checkIsAllSelect2();
				}
			});
			// Downloaded children get the full progress text as their size. When every child is
			// downloaded, or the chapter is empty, select-all is hidden.
			List<CourseItem2.ItemsBean.ItemsBean1> item = mParents2.get(groupPosition).getItems();
			List<Boolean> isdownList=new ArrayList<Boolean>();
			for (int i = 0; i < item.size(); i++) {
				CourseItem2.ItemsBean.ItemsBean1 mitem = item.get(i);
				DownloadInfo info = mActivity.isCourseDownload(item.get(i).getCc());
				if (info != null) {

					mitem.setSize(info.getProgressText());
					mitem.setIsDownload(true);
					isdownList.add(true);
				} else {
					isdownList.add(false);
				}
			}
			if(!isdownList.contains(false)){
				finalGroupHolder.selectAll.setVisibility(View.GONE);
			}else{
				finalGroupHolder.selectAll.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the title view of a type-1 chapter header.
	 */
	class GroupHolder {
		private TextView parentGroupTV;

		public GroupHolder(View v) {
			parentGroupTV = (TextView) v.findViewById(R.id.parentGroupTV);
		}

		public void update(String coursenName) {

			parentGroupTV.setText(coursenName);
		}
	}

	/**
	 * Views of a leaf row: title, selection circle, size label and the clickable container that
	 * takes the taps.
	 */
	class ChildHolder {
		private TextView childChildTV;
		private TextView selectTV;
		private TextView sizeTV;
		private LinearLayout layout;

		public ChildHolder(View v) {
			childChildTV = (TextView) v.findViewById(R.id.childChildTV);
			selectTV = (TextView) v.findViewById(R.id.select);
			sizeTV = (TextView) v.findViewById(R.id.size);
			layout = (LinearLayout) v.findViewById(R.id.childlayout);
		}

		public void update(String name, String size) {
			childChildTV.setText(name);
			sizeTV.setText(size);
		}


	}

	/**
	 * Type-2 header views; selectAll is filled in by getGroupView, not by the constructor.
	 */
	class GroupHolder2 {
		private TextView childGroupTV;
		private TextView selectAll;

		public GroupHolder2(View v) {
			childGroupTV = (TextView) v.findViewById(R.id.childGroupTV);
		}

		public void update(String name) {
			childGroupTV.setText(name);
		}
	}

	/**
	 * Receives taps on grandchild rows of a type-1 nested list, as outer group, outer child, then
	 * inner child position.
	 */
	public interface OnChildTreeViewClickListener {
		public abstract void onClickPosition(int parentPos, int childPos, int childChildPos);
	}

	/**
	 * Receives taps on a nested list's header, reported as the outer group and child positions.
	 */
	public interface OnGroupTreeViewClickListener {
		void onClickPosition(int parentPos,int childPosition);
	}

	public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener mTreeViewClickListener) {
		this.mTreeViewClickListener = mTreeViewClickListener;
	}
	public void setOnGroupTreeViewClickListener(OnGroupTreeViewClickListener mTreeViewClickListener) {
		this.groupTreeClickListener = mTreeViewClickListener;
	}

	/**
	 * Rebinds the visible rows, which re-runs the download checks and label calculations in the
	 * view methods.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(mOutlineType.equals("3")){
		}
	}
}

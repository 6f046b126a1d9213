/*
 * Backs a two-level popup playlist. Each top group is a Subject1 shown by its name, and each child
 * row is a whole nested ExpandableListView whose PopupCourseDetail1ChapterAdapter lists one
 * chapter and its lessons. The caller supplies data with setList before the list asks for counts.
 * Lesson taps reach OnChildSonClickListener with three indexes: subject, chapter and lesson. The
 * nested list's height is set by hand: 35 dp when collapsed, and grown to fit every lesson when
 * expanded. The discover, download and autoplay values set on this adapter are passed to each
 * chapter adapter when its row is built.
 */
package com.torrelor.mobile.course.adapter.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

public class PopupCourseDetail1Adapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<Subject1> subject1s;
    private boolean isDownloadModel;
    private boolean mAutoPlay;
    private boolean comeFromDiscover;

	class ViewHolder1{
		TextView tv_typeName;
		TextView tv_courseName;
		TextView tv_studyProgress;
	}




	public boolean isComeFromDiscover() {
		return comeFromDiscover;
	}

	public void setComeFromDiscover(boolean comeFromDiscover) {
		this.comeFromDiscover = comeFromDiscover;
	}

	public PopupCourseDetail1Adapter(Context context,OnChildSonClickListener onChildSonClickListener) {
		this.context = context;
		this.onChildSonClickListener = onChildSonClickListener;
		mInflater = LayoutInflater.from(context);
	}

	private int mfirstPosition=0;
	private int mSecondPosition=0;
	public void setPosition(int firstPosition,int secondPosition){
		mfirstPosition=firstPosition;
		mSecondPosition=secondPosition;
	}

	public void setDownloadModel(boolean isDownloadModel) {
        this.isDownloadModel = isDownloadModel;
    }

	/**
	 * Replaces the subject list by reference without refreshing the list. The autoplay value
	 * reaches every chapter adapter built afterwards, where a true value hides the audition tag.
	 */
	public void setList(List<Subject1> types,boolean autoPlay) {
		this.subject1s = types;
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
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A fresh nested list and chapter adapter are built on every call and convertView is not
		// reused. Each chapter row therefore gets listeners bound to this call's groupPosition and
		// childPosition.
		final ExpandableListView myExpandableListView=new ExpandableListView(context);
		PopupCourseDetail1ChapterAdapter carStyleAdapter = new PopupCourseDetail1ChapterAdapter(context,subject1s.get(groupPosition).getItems().get(childPosition),myExpandableListView,mAutoPlay);
		if(comeFromDiscover)
			carStyleAdapter.setComeFromDiscover(true);
		carStyleAdapter.setDownloadModel(isDownloadModel);
        AbsListView.LayoutParams lp = null;
        // Starting height is one header row, 35 dp converted to pixels. It is replaced once the
        // group expands below.
        lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context,35));

        myExpandableListView.setAdapter(carStyleAdapter);
        myExpandableListView.setLayoutParams(lp);
        myExpandableListView.setChildDivider(new ColorDrawable(context.getResources().getColor(R.color.popup_playlist_divider)));
        myExpandableListView.setGroupIndicator(null);
		// Returning true consumes the tap. When the adapter came from discover, the tap is
		// swallowed and the outer listener is never told.
		myExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			@Instrumented
			public boolean onChildClick(ExpandableListView parent, View v, int subGroupPosition,
										int sonChildPosition, long id) {
				VdsAgent.onChildClick(this, parent, v, subGroupPosition, sonChildPosition, id);
				if(!comeFromDiscover)
					onChildSonClickListener.onChildSonClick(v, groupPosition, childPosition, sonChildPosition);
				return true;
			}
		});


        myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int subGroupPosition) {

				// The height is one row per lesson plus one for the chapter header, at 35.5 dp
				// each. For example, with 4 lessons and a dip2pxFloat result of 71.0, size is 5
				// and the height is 355 px, truncated to int.
				int size = subject1s.get(groupPosition).getItems().get(childPosition).getItems().size()+1;
				float dip45 = DensityUtil.dip2pxFloat(context, 35.5f);
				AbsListView.LayoutParams lp = null;
				lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)(size*dip45));

				myExpandableListView.setLayoutParams(lp);
			}
		});

		// Collapsing shrinks the nested list back to the 35 dp header height.
		myExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				AbsListView.LayoutParams lp = null;
				lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context,35));

				myExpandableListView.setLayoutParams(lp);
			}
		});



        // This call runs after the expand listener is registered, so that callback fires here and
        // the row opens at its full height. Group 0 is the only group the chapter adapter offers.
        myExpandableListView.expandGroup(0);
        // Any header tap marks the chapter as expanded. Returning false then lets the list run its
        // own expand or collapse.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int subGroupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, subGroupPosition, id);
                subject1s.get(groupPosition).getItems().get(childPosition).setIsExpand(true);
                return false;
            }
        });
        return myExpandableListView;
	}
    OnChildSonClickListener onChildSonClickListener;
    public interface OnChildSonClickListener {
        void onChildSonClick(View v,int groupPosition,int childPosition,int sonChildPosition);
    }

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero before setList is called; otherwise the number of chapters in the subject.
		return subject1s == null ? 0 : subject1s.get(groupPosition).getItems().size();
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A new header is inflated on each call. A null subject leaves the layout's default text.
		convertView = mInflater.inflate(R.layout.popup_list_item_subject_1ji,null);
		TextView tv_typeName = (TextView) convertView.findViewById(R.id.tv_subjectName);
		
		Subject1 subjectItem = subject1s.get(groupPosition);
		if(subjectItem != null){
			tv_typeName.setText(subjectItem.getName());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	
}

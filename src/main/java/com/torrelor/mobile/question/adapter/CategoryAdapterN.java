/*
 * Shows categories as expandable groups whose child rows each hold two subject buttons side by
 * side, so a group with n subjects has n/2 rows rounded up. The subject whose id equals mTitle is
 * drawn in the selected style, and setPosition changes that id and redraws. A click on either
 * button passes the Subject kept in that TextView's tag, along with the category name, to the
 * registered OnCategoryItemClikedListener. groupSource is a new list with the same Category
 * elements, rebuilt by the constructor and setCategories. Row counts and child views read
 * groupSource, while getGroup, getChild and getGroupView read categories.
 */
package com.torrelor.mobile.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.question.bean.Category;
import com.torrelor.mobile.question.bean.Subject;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapterN extends BaseExpandableListAdapter {

	private static final int LIST_GROUP_HEIGHT = 44;

	private static final int LIST_child_HEIGHT = 36;

	/**
	 * -1 means no group is highlighted; only the group background depends on this value.
	 */
	private int selectedGroupPosition = -1;

	private int selectedChildPosition;

	private Context context;

	private List<Category> categories;

	private LayoutInflater mLayoutInflater;
	/**
	 * Must be set before any subject button is clicked, because both click handlers call it
	 * directly.
	 */
	private OnCategoryItemClikedListener onCategoryItemClickedListener;

	/**
	 * Id of the subject drawn as selected, compared against Subject.getId for each button.
	 */
	private int mTitle;

	public CategoryAdapterN(Context context, List<Category> categories,
			int title) {
		this.context = context;
		this.categories = categories;
		mLayoutInflater = LayoutInflater.from(context);
		this.groupSource = packageGroupSource(this.categories);
		mTitle = title;
	}

	/**
	 * Replaces the selected subject id and redraws every visible row so the highlight moves.
	 */
	public void setPosition(int mTitle) {
		this.mTitle = mTitle;
		notifyDataSetChanged();
	}

	/**
	 * Copies the element references into a new ArrayList; null input gives an empty list, so
	 * getGroupCount returns 0.
	 */
	private List<Category> packageGroupSource(List<Category> categories) {
		List<Category> groupSource = new ArrayList<Category>();
		if (categories != null) {
			int size = categories.size();
			for (int i = 0; i < size; i++) {
				Category cc = categories.get(i);
				groupSource.add(cc);
			}
		}
		return groupSource;
	}

	@Override
	public int getGroupCount() {
		return groupSource == null ? 0 : groupSource.size();
	}

	public interface OnCategoryItemClikedListener {
		public void onCategoryItemClick(View view, Subject subject,
				String subjectName);
	}

	public void setOnCategoryItemClickedListener(
			OnCategoryItemClikedListener onCategoryItemClickedListener) {
		this.onCategoryItemClickedListener = onCategoryItemClickedListener;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = groupSource.get(groupPosition).getSubjects().size();
		// Two subjects per row, rounded up: 4 subjects give 2 rows, and 5 give 5/2+1 = 3, with the
		// last row holding one.
		return size % 2 == 0 ? size / 2 : size / 2 + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<Subject> ls = categories.get(groupPosition).getSubjects();
		// Returns up to two subjects as a subList view. For example, child 2 of a group with 5
		// subjects gives subList(4, 5), a single element.
		return ls.subList(childPosition * 2, Math.min(ls.size(), childPosition * 2 + 2));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_category_group_n, null);
			holder = new GroupViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Only the background changes for the selected group; the text color is left as inflated.
		if (selectedGroupPosition != -1
				&& selectedGroupPosition == groupPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		} else {
			convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		Category category = categories.get(groupPosition);
		holder.tvName.setText(category.getName());
		return convertView;
	}

	private List<Category> groupSource;

	// Each child row shows two subjects side by side.
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Declared final so the click listeners below can read the category name.
		final Category cate = groupSource.get(groupPosition);
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_category_child_n,
					null);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		List<Subject> ls = cate.getSubjects();
		int size = ls.size();
		Subject sb1 = null;
		// The first slot always exists, since getChildrenCount rounds up and every row starts at
		// index childPosition*2.
		sb1 = ls.get(childPosition * 2);
		int id1 = sb1.getId();
		// Both branches set text color and background so a recycled button never keeps another
		// subject's style.
		if (id1 == mTitle) {
			viewHolder.tv1.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.tv1.setBackgroundResource(R.drawable.btn_login_selector);
		} else {
			viewHolder.tv1.setTextColor(context.getResources().getColor(
					R.color.text_black_white_selecter));
			viewHolder.tv1
					.setBackgroundResource(R.drawable.bg_question_categoris_iteme);
		}
		viewHolder.tv1.setText(sb1.getName());
		viewHolder.tv1.setTag(sb1);
		// The second slot exists only when index childPosition*2+1 is within the list. With 5
		// subjects, row 2 asks for index 5, which is greater than 4, so tv2 is hidden.
		if ((childPosition * 2 + 1) <= size - 1) {
			viewHolder.tv2.setVisibility(View.VISIBLE);
			Subject sb2 = ls.get(childPosition * 2 + 1);
			String name = sb2.getName();
			int id2 = sb2.getId();
			if (id2 == mTitle) {
				viewHolder.tv2.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.tv2
						.setBackgroundResource(R.drawable.btn_login_selector);
			} else {
				viewHolder.tv2.setTextColor(context.getResources().getColor(
						R.color.text_black_white_selecter));
				viewHolder.tv2
						.setBackgroundResource(R.drawable.bg_question_categoris_iteme);
			}
			viewHolder.tv2.setText(sb2.getName());
			viewHolder.tv2.setTag(sb2);
		} else {
			// INVISIBLE, unlike GONE, keeps the button's layout space.
			viewHolder.tv2.setVisibility(View.INVISIBLE);
		}
		// Listeners are rebuilt on every bind so they capture this row's category. The subject is
		// read from the tag set above, so it always matches the current text.
		viewHolder.tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				// The click is handed to VdsAgent.onClick before the listener is called.
				VdsAgent.onClick(this, v);

				TextView tv = (TextView) v;
				Subject sub = (Subject) tv.getTag();
				onCategoryItemClickedListener.onCategoryItemClick(v, sub,
						cate.getName());

			}
		});
		viewHolder.tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				TextView tv = (TextView) v;
				Subject sub = (Subject) tv.getTag();
				onCategoryItemClickedListener.onCategoryItemClick(v, sub,
						cate.getName());

			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ChildViewHolder {
		TextView tv1;
		TextView tv2;
	}

	class GroupViewHolder {
		TextView tvDesc;
		TextView tvName;
	}

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * Unlike setting the field directly, this rebuilds groupSource and redraws, which keeps counts
	 * and child rows in step with the new list.
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
		this.groupSource = packageGroupSource(this.categories);
		this.notifyDataSetChanged();
	}

	/**
	 * Stores positions without redrawing; of the two, only the group position affects drawing.
	 */
	public void setSelectedPosition(int groupPosition, int childPosition) {
		selectedGroupPosition = groupPosition;
		selectedChildPosition = childPosition;
	}

	private void showClickedState(TextView tv) {
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setBackgroundResource(R.drawable.btn_login_selector);
	}

	private void showNormal(TextView tv) {
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setBackgroundResource(R.color.color_category_bg);
	}
}

/*
 * Drives a flat menu through an expandable list: the group count comes from the MineItem list, and
 * getChildrenCount is always 0, so no children are ever shown. Each group view is inflated anew.
 * It loads a picture from app assets named by the item, shows dividers on every second row, and
 * shows hints from user info read out of UserDB. The hints are an unread-message marker for item
 * id 0 and a bind-phone prompt for item id 1. The user info is read again on every
 * notifyDataSetChanged. A separate CourseProject list, given through setList, backs getGroup,
 * getChild, clear and isEmpty.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.course.bean.MineItem;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.util.List;

/**
 * 我的 专栏adapter
 * 
 */
public class CourseAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Reassigned from the context on each getGroupView call before the asset is opened.
	 */
	AssetManager assetManager = null;
	/** 项目列表 */
	private List<CourseProject> courseProjects;

	/**
	 * Supplies the group count and all group view content; courseProjects is not read when
	 * building views.
	 */
	private List<MineItem> mlist;
	private UserDB userDB;

	class ViewHolder1 {
		TextView tv_courseName;
		TextView tv_studyProgress;
		ImageView iv_type;
	}


	private DisplayImageOptions options;
	private UserInfoEntity userInfoEntity;
	private ImageLoader mImageLoader;

	public CourseAdapter(Context context, List<MineItem> list) {


		userDB = new UserDB(context);
		// Read once here and again on each notifyDataSetChanged. getGroupView calls getMsgCount
		// and getIsbindphone on it, so the query must return a user with both values set.
		userInfoEntity = userDB.query();

		this.context = context;
		this.mInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_subject_default)
				.showImageForEmptyUri(R.drawable.iv_subject_default)
				.showImageOnFail(R.drawable.iv_subject_default).cacheInMemory(false)
				.cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(10))
				.build();
		mImageLoader = ImageLoader.getInstance();

		mlist = list;
	}

	public void setList(List<CourseProject> courseList) {
		this.courseProjects = courseList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return courseProjects.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Returns convertView unchanged; because getChildrenCount returns 0, the list never asks
		// for child views.
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return  0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return courseProjects.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mlist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.item_course_mine, null);

		ImageView iv = (ImageView) view.findViewById(R.id.imgSrc);
		View divider = view.findViewById(R.id.divider);
		View topdivier = view.findViewById(R.id.topdivier);
		assetManager = context.getAssets();

		try {
			// The item's image name is opened from app assets. If it is missing or unreadable, the
			// stack trace is printed and the layout's default image stays.
			InputStream in = assetManager.open(mlist
					.get(groupPosition).getImgsrc());
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			iv.setImageBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dividers show at odd positions: position 1 gives 2 % 2 == 0 and shows them, while
		// position 2 gives 3 % 2 == 1 and hides them.
		if (((groupPosition + 1) % 2 == 0)) {
			divider.setVisibility(View.VISIBLE);
			topdivier.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
			topdivier.setVisibility(View.GONE);

		}

		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(mlist.get(groupPosition).getName());

		final TextView msgNum = (TextView) view
				.findViewById(R.id.tv_messageNumber);
		final LinearLayout hint = (LinearLayout) view
				.findViewById(R.id.ly_right);
		TextView showMsg=(TextView) view
				.findViewById(R.id.showmsg);
		// The unread marker shows only for item id 0 when the message count is not "0". INVISIBLE
		// hides it but keeps its space in the row.
		if (mlist.get(groupPosition).getId() == 0
				&& !userInfoEntity.getMsgCount().equals("0")) {
			hint.setVisibility(View.VISIBLE);
			msgNum.setVisibility(View.VISIBLE);
		} else {
			hint.setVisibility(View.INVISIBLE);
			msgNum.setVisibility(View.INVISIBLE);
		}
		// For item id 1, a phone bind flag of "0" after trimming shows the hint with gray (204,
		// 204, 204) prompt text. This check runs after the one above, so it can show the hint that
		// the one above just made invisible.
		if (getGroupItem(groupPosition).getId() == 1
				&& userInfoEntity.getIsbindphone().trim().equals("0")) {
			hint.setVisibility(View.VISIBLE);
			showMsg.setTextColor(Color.rgb(204, 204, 204));
			showMsg.setText("补充手机号送两天VIP");
		}

		return view;
	}

	public MineItem getGroupItem(int groupPosition) {

		return mlist.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * On a group click, the long id parameter hides the int field, so the toast shows the clicked
	 * group's id. Returning false lets the list carry on with its default click handling.
	 */
	public class MyClickListener implements
			android.widget.ExpandableListView.OnGroupClickListener {
		int id;

		public MyClickListener(int i) {
			id = i;
		}

		@Override
		@Instrumented
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
			Toast toast = Toast.makeText(context, id + "", Toast.LENGTH_LONG);
			// makeText returns a Toast, so the check holds and the toast is shown through
			// VdsAgent.showToast.
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
			return false;
		}

	}

	/**
	 * 四个小模块的图片id
	 */
	public int getResourceIdByType(int index) {
		int drawableId = 0;
        // The index cycles through four backgrounds: 5 % 4 == 1 gives bg_me_2. A negative index
        // gives a negative remainder, which matches no case and returns 0.
        switch (index%4){
	       case 0:
		     drawableId = R.drawable.bg_me_1;
		     break;
	       case 1:
		     drawableId = R.drawable.bg_me_2;
		     break;
           case 2:
	         drawableId = R.drawable.bg_me_3;
	         break;
           case 3:
	         drawableId  = R.drawable.bg_me_4;
	         break;

        }
		return drawableId;
	}

	// 保存当前项目信息
	private void saveProject(CourseProject courseProject) {
		// Stores the project's id, name and type through the shared-preference helper singleton.
		SharedPrefHelper.getInstance().setProjectid(courseProject.getId());
		SharedPrefHelper.getInstance().setProjectname(courseProject.getName());
		SharedPrefHelper.getInstance().setProjecttype(courseProject.getProjectType());
	}

	// 清空数据
	public void clear() {
		// Empties the project list in place; no redraw is triggered here.
		if (courseProjects != null && !courseProjects.isEmpty()) {
			courseProjects.clear();
		}
	}

	@Override
	public boolean isEmpty() {
		// Reports on courseProjects, so it is true until setList supplies a non-empty list, even
		// when mlist has items.
		return courseProjects == null || courseProjects.isEmpty();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Re-reads the user from UserDB so that group views built afterwards show the current
		// message count and phone state.
		userInfoEntity = userDB.query();
	}
}

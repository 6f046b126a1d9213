package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.course.bean.MineItem;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of "mine" entries. Cells come from mlist, while getItem reads from the separate
 * courseProjects list.
 */
public class CourseGridAdapter extends BaseAdapter {
	private Context context;
	private List<MineItem> mlist;
	private List<CourseProject> courseProjects;
	UserInfoEntity user;
	AssetManager assetManager = null;
	private static final int ID_OF_MY_MESSAGE = 0;
	/**
	 * Holds one inflated view per position for the adapter's lifetime. updateSource does not clear
	 * it, so new items reuse the view of their position.
	 */
	Map<Integer, View> hmap;

	public CourseGridAdapter(Context context, List<MineItem> list) {
		super();
		this.context = context;
		this.mlist = list;
		hmap = new HashMap<Integer, View>();
	}

	public void setUser(UserInfoEntity u) {
		this.user = u;
	}
	
	public void setList(List<CourseProject> courseNormalTypes ) {
		this.courseProjects = courseNormalTypes;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return courseProjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the list passed to setList in place, so the caller's list is emptied too.
	 */
	public void clear() {
		if (courseProjects != null && !courseProjects.isEmpty()) {
			courseProjects.clear();
		}
	}

	public MineItem getGroupItem(int groupPosition) {
		return mlist.get(groupPosition);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		ViewHolder holder;
		MineItem item = mlist.get(position);
		// convertView is ignored; the per-position cache replaces recycling.
		if (hmap.get(position) == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.item_course_mine_v7_item,
					null);
			ViewUtils.inject(holder, view);
			result = view;
			result.setTag(holder);
			hmap.put(position, result);
		} else {
			result = hmap.get(position);
			holder = (ViewHolder) result.getTag();
		}

		holder.text.setText(item.getName());

		// The asset named by getImgsrc() is decoded again on every bind. If opening or decoding
		// fails, the error is only printed and the cell keeps its previous bitmap.
		assetManager = context.getAssets();
		try {
			InputStream in = assetManager.open(item.getImgsrc());
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();

			holder.pic.setImageBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The badge appears only on the item with id 0, and only when a user is set.
		if (null != user && item.getId() == ID_OF_MY_MESSAGE) {
			// A msgCount that is not a plain integer throws NumberFormatException out of getView.
			int msgCount = Integer.parseInt(user.getMsgCount());
			holder.indictor.setText(String.valueOf(msgCount));
			if (msgCount > 0) {
				holder.indictor.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the badge's space, so the cell layout does not shift.
				holder.indictor.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.indictor.setVisibility(View.INVISIBLE);
		}
		return result;
	}

	public void updateSource(List<MineItem> l) {
		mlist = l;
		notifyDataSetChanged();
	}

	class ViewHolder {
		@ViewInject(R.id.mine_iv)
		ImageView pic;
		@ViewInject(R.id.mine_tv)
		TextView text;
		@ViewInject(R.id.mine_indictor)
		TextView indictor;
	}

}

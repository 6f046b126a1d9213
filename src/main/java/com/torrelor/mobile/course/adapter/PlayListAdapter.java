/*
 * Lists the lessons in the player. Each row shows the lesson name, either "已缓存" when the lesson is
 * downloaded or its duration, an audition tag, and a highlight on the selected lesson. The
 * constructor opens the download and user databases and reads the current user once, so the cache
 * check uses whoever was logged in at that moment. The caller passes the lessons and the autoplay
 * flag together through setList, can set the discover flag, and then refreshes the list; every row
 * that gets bound runs a query against the download database.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.SizeUtil;

import java.util.List;

public class PlayListAdapter extends BaseAdapter {
	private List<Lesson>			list;
	private LayoutInflater			mInflater;
	/**
	 * When true, the audition tag is hidden on every row.
	 */
	private boolean					mAutoPlay;
	private DownloadInfoDB			downloadInfoDB;
	private UserInfoEntity			user;
	private UserDB					userDB;
	private Context					context;
	private boolean					isDownloadModel;
	private SharedPrefHelper		sharedPrefHelper;
	private boolean					comeFromDiscover;

	public PlayListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		downloadInfoDB = new DownloadInfoDB(context);
		userDB = new UserDB(context);
		// Read only once; a null user makes every row show the duration and skip the cache lookup.
		user = userDB.query();
		sharedPrefHelper = SharedPrefHelper.getInstance();
	}

	public void setDownloadModel(boolean isDownloadModel) {
		this.isDownloadModel = isDownloadModel;
	}

	public void setList(List<Lesson> list, boolean mAutoPlay) {
		this.list = list;
		this.mAutoPlay = mAutoPlay;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Yields the position itself as an Integer, not the Lesson; callers needing the lesson
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_only_lesson, null);
			holder = new ViewHolder();
			holder.tv_lessonName = (TextView) convertView.findViewById(R.id.tv_lessonName);
			holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			holder.triangle = (ImageView) convertView.findViewById(R.id.triangle);
			holder.tv_audition = (TextView) convertView.findViewById(R.id.tv_audition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Lesson lesson = list.get(position);
		if (lesson != null) {
			holder.tv_lessonName.setText(lesson.getName());
			if (user != null) {// 已缓存则显示"已缓存"，否则显示时长
				// Looks up a download record by user id, courseware id and cc, which runs a
				// database query each time a row is bound.
				boolean isExist = downloadInfoDB.findByCwidUseridCCid(user.getUid(), lesson.getCwId(), lesson.getCc());
				if (isExist) {
					holder.tv_studyProgress.setText("已缓存");
				} else {
					// The lesson length is given in seconds and formatted for display by
					// SizeUtil.SecToMin.
					holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
				}
			} else {
				holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
			}
			// The audition tag shows only when autoplay is off and the lesson's audition value is
			// exactly 1.
			if (!mAutoPlay && lesson.getAudition() == 1) {
				holder.tv_audition.setVisibility(View.VISIBLE);
			} else {
				holder.tv_audition.setVisibility(View.GONE);
			}
			// Project type "4" hides the progress text but keeps its space (INVISIBLE); every
			// other type, null included, shows it.
			if (!"4".equals(sharedPrefHelper.getProjecttype())) {
				holder.tv_studyProgress.setVisibility(View.VISIBLE);
			} else {
				holder.tv_studyProgress.setVisibility(View.INVISIBLE);
			}
			// The selected lesson gets the title color and the running triangle; other rows use
			// dark gray rgb(53, 53, 53) and the idle triangle.
			if (lesson.isSelected()) {
				holder.tv_lessonName.setTextColor(context.getResources().getColor(R.color.title_bg_color));
				holder.triangle.setImageResource(R.drawable.classplay_ic_run_se);
			} else {
				holder.tv_lessonName.setTextColor(Color.rgb(53, 53, 53));
				holder.triangle.setImageResource(R.drawable.classplay_ic_run_no);
			}
		}
		// Runs after the checks above and outside the null check, so the discover flag overrides
		// the project-type visibility on every row.
		if (comeFromDiscover) {
			holder.tv_studyProgress.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView	tv_lessonName;
		TextView	tv_studyProgress;
		TextView	tv_audition;
		ImageView	triangle;
	}

	public boolean isComeFromDiscover() {
		return comeFromDiscover;
	}

	public void setComeFromDiscover(boolean comeFromDiscover) {
		this.comeFromDiscover = comeFromDiscover;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

/*
 * Feeds an ExpandableListView with one group per Subject2 and one child row per lesson in that
 * subject. setList supplies the groups and the auto-play flag. It must run before the list asks
 * for views, because only getGroupCount treats a null list as empty, while the other accessors
 * index subject2s directly. Child rows reuse convertView through a ViewHolder1 stored as its tag,
 * and group headers are inflated fresh. Download state comes from DownloadInfoDB, keyed by the
 * user read from UserDB.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.SizeUtil;

import java.util.List;

public class CourseDetail2Adapter extends BaseExpandableListAdapter {

	private Context context;

	private LayoutInflater mInflater;
	/**
	 * Groups in display order. The field is null until setList is called.
	 */
	private List<Subject2> subject2s;
	private boolean isDownloadModel;
	private DownloadInfoDB downloadInfoDB;
	/**
	 * Snapshot taken in the constructor for the cached label, while download mode queries UserDB
	 * again for every row.
	 */
	private UserInfoEntity user;
	private UserDB userDB;

	/**
	 * Set through setList. When true, the trial label is hidden on every lesson.
	 */
	private boolean mAutoPlay;
	/**
	 * When set, the progress text is hidden on every lesson row in both modes.
	 */
	private boolean comeFromDiscover;

	public CourseDetail2Adapter(Context context) {
		super();
		this.context = context;

		mInflater = LayoutInflater.from(context);
		downloadInfoDB = new DownloadInfoDB(context);
		userDB = new UserDB(context);

		user = userDB.query();

	}

	public boolean isComeFromDiscover() {
		return comeFromDiscover;
	}

	public void setComeFromDiscover(boolean fromDiscover) {
		this.comeFromDiscover = fromDiscover;
	}
	public void setDownloadModel(boolean isDownloadModel) {
		this.isDownloadModel = isDownloadModel;
	}

	/**
	 * Replaces the data and the auto-play flag without calling notifyDataSetChanged, so the caller
	 * must refresh the list.
	 */
	public void setList(List<Subject2> subject2s, boolean autoPlay) {
		this.subject2s = subject2s;
		mAutoPlay = autoPlay;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Looks up the subject first and then the lesson inside it, so both positions must be in
		// range.
		return subject2s.get(groupPosition).getItems().get(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder1 holder;

		// A recycled row carries its holder in the tag. Every per-lesson state below is therefore
		// set on each call, or a reused row would keep the previous lesson's look.
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.list_item_lesson_coursedetail2adapter, null);

			holder = new ViewHolder1();

			holder.tv_lessonName = (TextView) convertView
					.findViewById(R.id.tv_lessonName);
			holder.head_line = convertView.findViewById(R.id.head_line);
			holder.foot_line = convertView.findViewById(R.id.foot_line);
			holder.iv_download = (ImageView) convertView
					.findViewById(R.id.iv_download);
			holder.tv_studyProgress = (TextView) convertView
					.findViewById(R.id.tv_studyProgress);
			// This runs only when a row is first built. The same check after the name is set also
			// covers recycled rows.
			if(comeFromDiscover){
				holder.tv_studyProgress.setVisibility(View.GONE);
			}
			holder.tv_audition = (TextView) convertView
					.findViewById(R.id.tv_audition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}

		Lesson lesson = subject2s.get(groupPosition).getItems()
				.get(childPosition);
		if (lesson != null) {
			if (childPosition == 0) {
				holder.head_line.setVisibility(View.VISIBLE);
			} else {
				holder.head_line.setVisibility(View.GONE);
			}
			// The foot divider appears only under the last lesson: with 3 lessons, child 2 shows
			// it because 2 == 3 - 1.
			if (childPosition == subject2s.get(groupPosition).getItems()
					.size() - 1) {
				holder.foot_line.setVisibility(View.VISIBLE);
			} else {
				holder.foot_line.setVisibility(View.GONE);
			}

			// Download mode uses the four-argument lookup with the lesson id and course id. An
			// existing record disables the icon and greys the name to rgb(170,170,170), and a
			// missing record restores the normal icon and dark grey.
			if (isDownloadModel) {
				holder.iv_download.setVisibility(View.VISIBLE);
				holder.tv_studyProgress.setVisibility(View.GONE);
				UserInfoEntity userInfoEntity = userDB.query();
				if (userInfoEntity != null) {
					boolean isExist = downloadInfoDB
							.findByCwidUseridCCid(userInfoEntity.getUid(),
									lesson.getId(), lesson.getCc(),lesson.getCourseId());

					if (isExist) {
						holder.iv_download
								.setImageResource(R.drawable.download_disable);
						holder.tv_lessonName.setTextColor(Color.rgb(170, 170,
								170));

					} else {
						holder.iv_download
								.setImageResource(R.drawable.download_normal);
						holder.tv_lessonName.setTextColor(Color.rgb(53, 53, 53));
					}
				}
			} else {
				holder.iv_download.setVisibility(View.GONE);
				holder.tv_studyProgress.setVisibility(View.VISIBLE);
				// The name is reset to dark grey first so a recycled row loses any earlier
				// highlight. Only the selected lesson then takes the title colour.
				holder.tv_lessonName.setTextColor(Color.rgb(53, 53, 53));
				if (lesson.isSelected() == true) {
					holder.tv_lessonName.setTextColor(context.getResources()
							.getColor(R.color.title_bg_color));
				}
			}

			holder.tv_lessonName.setText(lesson.getName());
			// This is placed after the mode branch so it overrides the VISIBLE that play mode
			// sets.
			if(comeFromDiscover){
				holder.tv_studyProgress.setVisibility(View.GONE);
			}
			//试听
			if(!mAutoPlay){
				// The trial marker shows only when auto-play is off and audition is exactly 1. Any
				// other value hides it.
				if(lesson.getAudition()==1)
					holder.tv_audition.setVisibility(View.VISIBLE);
				else holder.tv_audition.setVisibility(View.GONE);
			}else{
				holder.tv_audition.setVisibility(View.GONE);
			}
            // With a stored user, the three-argument lookup by uid, cwId and cc picks the cached
            // label. Otherwise the length is formatted by SizeUtil.SecToMin.
            if(user != null){
                boolean isExist = downloadInfoDB.findByCwidUseridCCid(
                        user.getUid(), lesson.getCwId(),lesson.getCc());
                if (isExist) {
                    holder.tv_studyProgress.setText("已缓存");
                } else {
                    holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
                }
            }else{
                holder.tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
            }
			
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A subject whose item list is null counts as having zero lessons.
		return subject2s.get(groupPosition).getItems() == null ? 0
				: subject2s.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return subject2s.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		// A null list, as before setList, yields no groups.
		return subject2s == null ? 0 : subject2s.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A fresh header is inflated every time. A null subject leaves the name text as the layout
		// defines it.
		View view = mInflater.inflate(R.layout.list_item_subject, null);
		TextView tv_subjectName = (TextView) view
				.findViewById(R.id.tv_subjectName);
		Subject2 subject2 = subject2s.get(groupPosition);
		if (subject2 != null) {
			tv_subjectName.setText(subject2.getName());
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches a lesson row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder1 {
		TextView tv_studyProgress, tv_audition;
		TextView tv_lessonName;
		View head_line, foot_line;
		ImageView iv_download;

	}

}

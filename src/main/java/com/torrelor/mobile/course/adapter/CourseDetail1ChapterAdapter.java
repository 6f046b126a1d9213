/*
 * Feeds an ExpandableListView with one group, the Chapter1 given to the constructor, whose
 * children are that chapter's lessons. The constructor reads the current user once from UserDB.
 * getChildView checks each lesson against DownloadInfoDB to choose between a cached label and a
 * formatted length, and isDownloadModel switches rows between download mode and play mode.
 * setDownloadModel and setComeFromDiscover only store flags, so changes show the next time rows
 * are drawn. Group and child rows are inflated fresh on each call.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.SizeUtil;

public class CourseDetail1ChapterAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * When true, rows show the download icon instead of the progress text, and lessons that
	 * already have a download record are greyed out.
	 */
	private boolean isDownloadModel;
	private DownloadInfoDB downloadInfoDB;
	/**
	 * Snapshot taken in the constructor and used for the cached label, while download mode queries
	 * UserDB again for every row.
	 */
	private UserInfoEntity user;
	private UserDB userDB;
	/**
	 * When true, the trial label is hidden on every lesson whatever its audition value.
	 */
	private boolean mAutoPlay;

	public boolean isComeFromDiscover() {
		return comeFromDiscover;
	}

	public void setComeFromDiscover(boolean fromDiscover) {
		this.comeFromDiscover = fromDiscover;
	}

	/**
	 * When set, the progress text is hidden on every lesson row. The check runs last in
	 * getChildView, so it overrides both modes.
	 */
	private boolean comeFromDiscover;
	private ExpandableListView mlistView;
	/**
	 * May be null, in which case getGroupCount and getChildrenCount report zero and the list
	 * requests no rows.
	 */
	Chapter1 chapter1;

	public CourseDetail1ChapterAdapter(Context context, Chapter1 chapter1,
                                       ExpandableListView myExpandableListView, boolean autoPlay) {
		super();
		this.context = context;
		this.chapter1 = chapter1;
		mInflater = LayoutInflater.from(context);

		downloadInfoDB = new DownloadInfoDB(context);
		userDB = new UserDB(context);

		user = userDB.query();
		mlistView = myExpandableListView;
		mAutoPlay = autoPlay;

	}

	public void setDownloadModel(boolean isDownloadModel) {
		this.isDownloadModel = isDownloadModel;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// There is only one group, so groupPosition is ignored and the child is taken straight
		// from the chapter's lesson list.
		return chapter1.getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// convertView is ignored, so each call builds and fills a new row for the lesson at
		// childPosition.
		View view = mInflater.inflate(R.layout.list_item_lesson, null);
		TextView tv_lessonName = (TextView) view
				.findViewById(R.id.tv_lessonName);
		View head_line = view.findViewById(R.id.head_line);
		ImageView iv_download = (ImageView) view
				.findViewById(R.id.iv_download);

		TextView tv_studyProgress = (TextView) view
				.findViewById(R.id.tv_studyProgress);
		ImageView triangle = (ImageView) view.findViewById(R.id.preTriangle);

		TextView tv_audition = (TextView)view.findViewById(R.id.tv_audition);
		Lesson lesson = chapter1.getItems().get(childPosition);
		if (lesson != null) {
			tv_lessonName.setText(lesson.getName());
			//试听
			if(!mAutoPlay){
				// The trial marker shows only when auto-play is off and audition is exactly 1. Any
				// other value, such as 0, hides it.
				if(lesson.getAudition()==1)
					tv_audition.setVisibility(View.VISIBLE);
				else tv_audition.setVisibility(View.GONE);
			}else{
				tv_audition.setVisibility(View.GONE);
			}

            // With a stored user, the three-argument lookup by uid, cwId and cc decides between
            // the cached label and the length formatted by SizeUtil.SecToMin. Without a user, the
            // length is always shown.
            if(user != null){
                boolean isExist = downloadInfoDB.findByCwidUseridCCid(
                        user.getUid(), lesson.getCwId(),lesson.getCc());
                if (isExist) {
                    tv_studyProgress.setText("已缓存");
                } else {
                    tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
                }
            }else{
                tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
            }
			if(user==null){
				tv_studyProgress.setText(SizeUtil.SecToMin(lesson.getLength()));
			}
			
			// The top divider appears only above the first lesson: child 0 shows it and child 1
			// hides it.
			if (childPosition == 0) {
				head_line.setVisibility(View.VISIBLE);
			} else {
				head_line.setVisibility(View.GONE);
			}

			// Download mode uses the four-argument lookup with the lesson id and course id instead
			// of cwId. An existing record disables the icon and greys the name to
			// rgb(170,170,170). A missing record adds the play triangle.
			if (isDownloadModel) {
				iv_download.setVisibility(View.VISIBLE);
				tv_studyProgress.setVisibility(View.GONE);
				UserInfoEntity userInfoEntity = userDB.query();
				if (userInfoEntity != null) {
					boolean isExist = downloadInfoDB
							.findByCwidUseridCCid(userInfoEntity.getUid(),
									lesson.getId(), lesson.getCc(),lesson.getCourseId());

					if (isExist) {
						iv_download
								.setImageResource(R.drawable.download_disable);
						tv_lessonName.setTextColor(Color.rgb(170, 170, 170));

					} else {
						iv_download.setImageResource(R.drawable.download_normal);
						tv_lessonName.setTextColor(Color.rgb(53, 53, 53));
						triangle.setImageResource(R.drawable.classplay_ic_run_se);
					}
				}
			} else {
				// Play mode first resets the name to dark grey, and then only the selected lesson
				// switches to the title colour and the play triangle.
				iv_download.setVisibility(View.GONE);
				tv_studyProgress.setVisibility(View.VISIBLE);
				tv_lessonName.setTextColor(Color.rgb(53, 53, 53));
				if (lesson.isSelected() == true) {
					tv_lessonName.setTextColor(context.getResources()
							.getColor(R.color.title_bg_color));
					triangle.setImageResource(R.drawable.classplay_ic_run_se);
				}
			}

		}
		if(comeFromDiscover){
			tv_studyProgress.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return chapter1 == null ? 0 : chapter1.getItems().size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return chapter1;
	}

	@Override
	public int getGroupCount() {

		// There is one group when a chapter is set and none otherwise.
		return chapter1 == null ? 0 : 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A fresh header is inflated each time. The arrow stays visible even with no chapter, but
		// its image is set only when a chapter exists: down when expanded, up when collapsed.
		View view = mInflater.inflate(R.layout.list_item_chapter, null);
		TextView tv_chapterName = (TextView) view
				.findViewById(R.id.tv_chapterName);
		ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		iv_arrow.setVisibility(View.VISIBLE);
		if (chapter1 != null) {
			tv_chapterName.setText(chapter1.getName());
			if (isExpanded) {
				iv_arrow.setImageResource(R.drawable.arrow_down);

			} else {
				iv_arrow.setImageResource(R.drawable.arrow_up);

			}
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

	class ViewHolder1 {
		TextView tv_courseName;
		TextView tv_typeName;

		TextView tv_studyProgress;
		View head_line;
	}

}

/*
 * Shows the courses of one subject in a flat list and opens the chosen course. The subject arrives
 * as a CourseNormalType under the "OBJECT" extra, which MyCourseActivity sends when a subject has
 * more than one course; init reads it, sets the title and hands its items to the adapter with
 * progress display on. Taps on a row branch on the course type string the same way as in
 * MyCourseActivity: "1" opens HantaneRommActivityN, "2" opens AskAllActivity and "3" shows the
 * unavailable-course dialog.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.SubjectDetailAdapter;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vipmodule_detail)
public class SubjectDetailActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.lv_vipmoduleDetail)
	private ListView lv_vipmoduleDetail;

	private SubjectDetailAdapter adapter;

	/**
	 * Set once in init from the intent and read again in onItemClick for the subject extras.
	 */
	private CourseNormalType courseNormalType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		new UserDB(this);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		// Requires extras holding a CourseNormalType under "OBJECT"; without them getExtras() is
		// null and the screen fails during onCreate.
		courseNormalType = (CourseNormalType) getIntent().getExtras().get(
				"OBJECT");
		tv_title.setText(courseNormalType.getName());
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		adapter = new SubjectDetailAdapter(this);
		adapter.setList(courseNormalType.getItems());
		adapter.setShowProgress(true);
		lv_vipmoduleDetail.setAdapter(adapter);
		lv_vipmoduleDetail.setOnItemClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// The adapter position maps straight to an item of courseNormalType's list; a null item is
		// ignored.
		CourseNormal normal = (CourseNormal) adapter.getItem(position);
		if (normal != null) {
			String type = normal.getType();
			if ("1".equals(type)) {
				Intent intent = new Intent(this, HantaneRommActivityN.class);
				intent.putExtra("subject_Id", courseNormalType.getId());
				intent.putExtra("subject_name", courseNormalType.getName());
				intent.putExtra("subject_imageurl", courseNormalType.getImgUrl());
				intent.putExtra("course_id", normal.getId());
				intent.putExtra("course_name", normal.getName());
				intent.putExtra("download_course_type", 2);
				// Unlike the single-item path in MyCourseActivity, "bean" here carries the chosen
				// course rather than the subject, with SHOW_WHICH 6 instead of 1.
				intent.putExtra("bean",normal);
				intent.putExtra("SHOW_WHICH", 6);
				startActivity(intent);
			}else if ("2".equals(type)){
				Intent ask = new Intent(this, AskAllActivity.class);
				ask.putExtra("ask_name", normal.getName());
				ask.putExtra("ask_id", normal.getId());
				startActivity(ask);
			}else if ("3".equals(type)){
				AppUtil.showCourseNoSeeDialog(this);
			}
		}
	}
}

/*
 * Shows a two-tab course question screen. A ViewPager fed by CourseAskPageAdapter holds page 0
 * (all questions) and page 1 (my questions), and two header tabs switch between them. Tab clicks
 * go through onClickEvent and swipes go through onPageSelected. Both paths end in showLine, which
 * keeps the header icons, text colours and underlines matched to the page in view.
 */
package com.torrelor.mobile.course.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.CourseAskPageAdapter;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @Description:课程提问页
 * 
 */
@ContentView(R.layout.activity_course_ask)
public class CourseAskActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_all)
	private TextView tv_all;

	@ViewInject(R.id.tv_my)
	private TextView tv_my;

	/**
	 * Tab containers registered as click targets in init; ll_all maps to page 0 and ll_my to page
	 * 1.
	 */
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;

	@ViewInject(R.id.ll_my)
	private LinearLayout ll_my;

	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.iv_all)
	private ImageView iv_all;
	/**
	 * Underline below the all tab; showLine switches it between VISIBLE and INVISIBLE.
	 */
	@ViewInject(R.id.line1)
	private View line1;
	@ViewInject(R.id.iv_my)
	private ImageView iv_my;
	@ViewInject(R.id.line2)
	private View line2;

	private CourseAskPageAdapter pageAdapter;

	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	/** 课程id **/
	private String courseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields to the layout views; init dereferences them, so it must run
		// after this call.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// getStringExtra returns null when the course_id extra is absent.
		courseId = getIntent().getStringExtra("course_id");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		tv_title.setText("课程提问");
		ll_all.setOnClickListener(this);
		ll_my.setOnClickListener(this);

		pageAdapter = new CourseAskPageAdapter(getSupportFragmentManager());
		pager.setAdapter(pageAdapter);
		// Registers this activity so that swipes reach onPageSelected and the header follows the
		// page.
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(0);
	}

	@Override
	public void onClickEvent(View v) {
		// A tab click both moves the pager and calls showLine directly; if the page listener
		// repaints the header too, the result is the same. A click on iv_left closes the screen.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_all:
			pager.setCurrentItem(0);
			showLine(true, false);
			break;
		case R.id.ll_my:
			pager.setCurrentItem(1);
			showLine(false, true);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only indexes 0 and 1 are mapped; any other selected page leaves the header unchanged.
		switch (arg0) {
		case 0:
			showLine(true, false);
			break;
		case 1:
			showLine(false, true);
			break;
		}
	}

	/**
	 * Paints each tab as focused or normal. Every caller passes opposite flags, so exactly one tab
	 * is highlighted. INVISIBLE rather than GONE keeps the hidden underline's space, so the tab
	 * row does not shift.
	 */
	private void showLine(boolean all, boolean my) {
		if (all) {
			// Focused state: focus icon, title_bg_color text and a visible underline. The else
			// branch restores the normal icon and color_text_title.
			iv_all.setImageResource(R.drawable.all_course_ask_focus2);
			tv_all.setTextColor(getResources().getColor(R.color.title_bg_color));
			line1.setVisibility(View.VISIBLE);
		} else {
			iv_all.setImageResource(R.drawable.all_course_ask_normal2);
			tv_all.setTextColor(getResources().getColor(R.color.color_text_title));
			line1.setVisibility(View.INVISIBLE);
		}
		if (my) {
			iv_my.setImageResource(R.drawable.my_course_ask_focus);
			tv_my.setTextColor(getResources().getColor(R.color.title_bg_color));
			line2.setVisibility(View.VISIBLE);
		} else {
			iv_my.setImageResource(R.drawable.my_course_ask_normal);
			tv_my.setTextColor(getResources().getColor(R.color.color_text_title));
			line2.setVisibility(View.INVISIBLE);
		}
	}
}

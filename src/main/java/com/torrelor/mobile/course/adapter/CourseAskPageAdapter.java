/*
 * Supplies the two pages of a view pager. Position 0 builds AllCourseAskFragment and any other
 * position builds MyCourseAskFragment; getCount fixes the pager at two pages. getItem creates a
 * new fragment on each call.
 */
package com.torrelor.mobile.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrelor.mobile.course.fragment.AllCourseAskFragment;
import com.torrelor.mobile.course.fragment.MyCourseAskFragment;

/**
 * 课程问答：0 全部问答，1 我的问答
 */
public class CourseAskPageAdapter extends FragmentPagerAdapter {

	public CourseAskPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new AllCourseAskFragment();
		}
		return new MyCourseAskFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}

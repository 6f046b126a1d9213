/*
 * Supplies a two-page ViewPager with course notes: page 0 builds the list of all notes, and page 1
 * builds the user's own notes.
 */
package com.torrelor.mobile.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrelor.mobile.course.fragment.AllCourseNoteFragment;
import com.torrelor.mobile.course.fragment.MyCourseNoteFragment;

/**
 * 课程笔记：0 全部笔记，1 我的笔记
 */
public class CourseNotePageAdapter extends FragmentPagerAdapter {

	public CourseNotePageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new AllCourseNoteFragment();
		}
		// Any position other than 0 lands here, and getCount limits the pager to positions 0 and
		// 1.
		return new MyCourseNoteFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}

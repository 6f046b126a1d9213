/*
 * Supplies a two-page ViewPager for the course room: page 0 builds the playlist, and page 1 builds
 * the download list.
 */
package com.torrelor.mobile.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrelor.mobile.course.fragment.PlayListFragment;
import com.torrelor.mobile.course.fragment.DownloadListFragment;

/**
 * 旧版课程页：0 播放列表，1 下载列表
 */
public class HantaneRoomPageAdapter extends FragmentPagerAdapter {

	public HantaneRoomPageAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
	 * position, so a new fragment is built only then.
	 */
	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new PlayListFragment();
		}
		return new DownloadListFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}

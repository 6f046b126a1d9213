/*
 * Serves a fixed list of fragments to a ViewPager, page i being the i-th fragment; the count is
 * the list's size at each call.
 */
package com.torrelor.mobile.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HantaneRoomPageAdapterN extends FragmentPagerAdapter{
	
	private List<Fragment> source;

	public HantaneRoomPageAdapterN(FragmentManager fm, List<Fragment> source){
		super(fm);
		this.source = source;
	}

	@Override
	public Fragment getItem(int position) {	
		return source.get(position);
	}

	@Override
	public int getCount() {
		return this.source.size();
	}
	
}

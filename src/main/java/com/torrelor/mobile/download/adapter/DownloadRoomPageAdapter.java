/*
 * Feeds a ViewPager exactly one page, the list fragment handed to the constructor.
 */
package com.torrelor.mobile.download.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrelor.mobile.download.fragment.DownloadingListFragment;

/**
 * 缓存详情页的页面适配器：只有一页，即缓存列表
 */
public class DownloadRoomPageAdapter extends FragmentPagerAdapter {

	private DownloadingListFragment downloadingListFragment;

	public DownloadRoomPageAdapter(FragmentManager fm, DownloadingListFragment downloadingListFragment) {
		super(fm);
		this.downloadingListFragment = downloadingListFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Position is ignored because getCount is 1, so the pager only asks for position 0, and
		// FragmentPagerAdapter reuses an already attached fragment before calling this.
		return downloadingListFragment;
	}

	@Override
	public int getCount() {
		return 1;
	}
}

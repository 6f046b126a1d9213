/*
 * Pager adapter with two fixed pages for product detail. Position 0 creates the description
 * fragment and every other position creates the catalogue fragment.
 */
package com.torrelor.mobile.discover.adapter.pageadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrelor.mobile.discover.fragment.CourseCatalogueFragment;
import com.torrelor.mobile.discover.fragment.ProductDescFragment;

/**
 * The two pages of the product detail: 0 the description (详情), 1 the catalogue (目录).
 */
public class CourseDetailPageAdapter extends FragmentPagerAdapter {

    public CourseDetailPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the catalogue. FragmentPagerAdapter calls getItem only
        // when its page fragment does not already exist.
        return position == 0 ? new ProductDescFragment() : new CourseCatalogueFragment();
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two branches above.
        return 2;
    }
}

/*
 * Pager adapter with two fixed pages for a topic detail. Position 0 creates CourseDetailFragmentN
 * and every other position creates ProductCatalogueFrament.
 */
package com.torrelor.mobile.discover.adapter.pageadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrelor.mobile.course.fragment.CourseDetailFragmentN;
import com.torrelor.mobile.discover.fragment.ProductCatalogueFrament;

/**
 * The two pages of the 实战专题 detail: 0 the detail (tab1), 1 the catalogue (tab2).
 */
public class ProductPageAdapterN extends FragmentPagerAdapter {

    public ProductPageAdapterN(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the catalogue. FragmentPagerAdapter calls getItem only
        // when its page fragment does not already exist.
        return position == 0 ? new CourseDetailFragmentN() : new ProductCatalogueFrament();
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two branches above.
        return 2;
    }
}

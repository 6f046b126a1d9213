/*
 * Hosts a two-page ViewPager of question lists with a sliding indicator bitmap under the tabs.
 * onCreate builds both child fragments once, and onCreateView inflates the layout and injects the
 * annotated views. onStart then sizes and places the indicator before it attaches the adapter and
 * page listener. On each page change the listener slides the indicator from the stored currentItem
 * to the new page and restyles the qustion_all icon and text. The lifecycle overrides also forward
 * pause, resume and visibility-hint events to VdsAgent.
 */
package com.torrelor.mobile.question.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@Instrumented
public class QuestionSubFragment extends Fragment
{
    /**
     * Number of tab slots that initCursor divides the screen width by; it matches the two
     * fragments added in onCreate.
     */
    private static final int TAB_NUM = 2;

    /**
     * Page the indicator sits under; calcAnimation animates from it and then stores the target,
     * and initCursor resets it to 0 on every onStart.
     */
    private int currentItem;

    @ViewInject(R.id.vPager)
    private CustomerViewPager vPager;

    @ViewInject(R.id.qustion_all)
    private RelativeLayout questionAll;

    @ViewInject(R.id.essence_layout)
    private RelativeLayout questionEssence;

    @ViewInject(R.id.qustion_all_iv)
    private ImageView qustion_all_iv;

    @ViewInject(R.id.qustion_all_tv)
    private TextView qustion_all_tv;

    @ViewInject(R.id.indictor)
    private ImageView indictor;

    private QuestionEssenceFragment essenceFragment;

    private CategoryQuestionFragment allQueFragment;

    private ArrayList<Fragment> mPagerViews;

    private Bitmap cursor;

    private int offSet;

    private Matrix matrix = new Matrix();

    private int bmWidth;

    private Animation animation;

    private final SubQchangeListener pageChangeListener = new SubQchangeListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPagerViews = new ArrayList<Fragment>();
        essenceFragment = new QuestionEssenceFragment();
        allQueFragment = new CategoryQuestionFragment();
        mPagerViews.add(essenceFragment);
        mPagerViews.add(allQueFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.question_sub_main, container, false);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        initCursor();
        // A fresh adapter is set on every onStart, serving the same fragment instances held in
        // mPagerViews.
        vPager.setAdapter(new SubQuestionPageAdapter(getChildFragmentManager()));
        // Removing before adding keeps a single registration, since onStart can run many times for
        // one instance.
        vPager.removeOnPageChangeListener(pageChangeListener);
        vPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Sizes the indicator view to one tab width and shifts the bitmap so it sits centred in the
     * first tab. Example: on a 1080 px screen with a 100 px bitmap, the view is 540 px wide and
     * offSet is (1080 - 200) / 4 = 220, so the bitmap spans 220 to 320 and leaves 220 px on the
     * right.
     */
    private void initCursor()
    {
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.indictor);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int divWidthSqure = dm.widthPixels / TAB_NUM;
        indictor.getLayoutParams().width = divWidthSqure;
        bmWidth = cursor.getWidth();
        offSet = (dm.widthPixels - bmWidth * TAB_NUM) / (TAB_NUM * 2); // 间距屏幕的便宜
        matrix.setTranslate(offSet, 0);
        indictor.setImageMatrix(matrix);
        currentItem = 0;
    }

    /**
     * Slides the indicator between tabs over 200 ms. One tab step is offSet * 2 + bmWidth, which
     * equals a tab width; in the 1080 px example that is 220 * 2 + 100 = 540, so going from page 0
     * to page 1 moves from x 0 to x 540. The deltas count from the view's laid-out position, which
     * never moves, so fromXdelta must come from currentItem.
     */
    private void calcAnimation(int curentIndex, int goIndex)
    {
        if (curentIndex < 0 || curentIndex < 0)
        {
            return;
        }
        int fromXdelta = curentIndex * (offSet * 2 + bmWidth);
        int toXDelta = goIndex * (offSet * 2 + bmWidth);

        // 准备动画，参数为：初始位置，目的位置
        animation = new TranslateAnimation(fromXdelta, toXDelta, 0, 0);
        currentItem = goIndex;
        animation.setDuration(200);
        // Holds the indicator at the target once the animation ends; without it the view would
        // snap back to the first tab.
        animation.setFillAfter(true);
        indictor.startAnimation(animation);
    }

    class SubQuestionPageAdapter extends FragmentPagerAdapter
    {

        public SubQuestionPageAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mPagerViews.get(position);
        }

        @Override
        public int getCount()
        {
            return mPagerViews.size();
        }
    }

    class SubQchangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int arg0)
        {
            calcAnimation(currentItem, arg0);
            // Page 1 gets the pressed icon and highlight color on the qustion_all views, and page
            // 0 restores the unchecked style.
            if (arg0 == 1)
            {
                qustion_all_iv.setImageDrawable(getResources().getDrawable(R.drawable.question_all_press));
                qustion_all_tv.setTextColor(getResources().getColor(R.color.navbarbackground));
            }
            else if (arg0 == 0)
            {
                qustion_all_iv.setImageDrawable(getResources().getDrawable(R.drawable.qustion_all));
                qustion_all_tv.setTextColor(getResources().getColor(R.color.question_all_unchecked));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean z)
    {
        super.setUserVisibleHint(z);
        VdsAgent.setFragmentUserVisibleHint(this, z);
    }
}

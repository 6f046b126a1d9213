/*
 * Hosts three score pages (details, income and expense) in a pager whose swiping is turned off, so
 * the radio group is the only way to switch pages. initView builds the adapter, maps each radio
 * button to a page index and checks the details button, and onCreate then selects page 0 as well.
 * The back icon closes the screen, and the shop button opens ScoreShopActivity.
 */
package com.torrelor.mobile.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.person.fragment.ScoreDetailsFragment;
import com.torrelor.mobile.person.fragment.ScoreExpendFragment;
import com.torrelor.mobile.person.fragment.ScoreIncomeFragment;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyScoreActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.btn_score_shop)
    private Button btnScoreShop;
    @ViewInject(R.id.rg_menu)
    RadioGroup rgMenu;
    @ViewInject(R.id.vp_score)
    CustomerViewPager vpScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        ViewUtils.inject(this);
        initView();
        vpScore.setCurrentItem(0);
    }

    private void initView() {
        ivBack.setOnClickListener(this);
        btnScoreShop.setOnClickListener(this);
        // With swiping off, the pager only changes page through the radio listener, so the shown
        // page always matches the checked button.
        vpScore.setScrollble(false);
        vpScore.setAdapter(new MyFragAdapter(getSupportFragmentManager()));
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                switch (checkedId) {
                    case R.id.rb_details:
                        vpScore.setCurrentItem(0);
                        break;
                    case R.id.rb_income:
                        vpScore.setCurrentItem(1);
                        break;
                    case R.id.rb_expend:
                        vpScore.setCurrentItem(2);
                        break;
                }
            }
        });
        // No button is checked yet, so checking details fires the listener above, which selects
        // page 0.
        rgMenu.check(R.id.rb_details);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_score_shop:
                startActivity(new Intent(mContext,ScoreShopActivity.class));
                break;
        }
    }

    /**
     * The three fragments are created once, together with the adapter, and returned by index;
     * getCount is fixed at 3 to match both the list and the three radio cases.
     */
    class MyFragAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> list = new ArrayList<>();
        public MyFragAdapter(FragmentManager fm) {
            super(fm);
            list.add(new ScoreDetailsFragment());
            list.add(new ScoreIncomeFragment());
            list.add(new ScoreExpendFragment());
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}

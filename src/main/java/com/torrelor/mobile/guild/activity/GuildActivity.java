/*
 * Runs the first-launch guide. Four inflated pages are shown in a ViewPager, and a row of dot
 * images already present in ll_point marks the current page. onCreate injects the views, then init
 * builds the page list and adapter and calls initDots, which needs that list to exist. Page
 * changes arrive through onPageSelected, which moves the selected dot and hides the dot row on the
 * fourth page. The button on that page clears the first-run flag and opens the main screen.
 */
package com.torrelor.mobile.guild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.guild.adapter.ViewPagerAdapter;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.main.activity.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：引导页
 */
@ContentView(R.layout.activity_guild)
public class GuildActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.vp_pager)
	private ViewPager vp_pager;
	@ViewInject(R.id.ll_point)
	private LinearLayout ll_point;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	/**
	 * One entry per page, taken in order from the children of ll_point and filled by initDots.
	 */
	private ImageView[] dots;
	// 记录当前选中页
	private int currentIndex;
	private String user_name;
	private String psword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		user_name = getIntent().getStringExtra("user_name");
		psword = getIntent().getStringExtra("password");
		init();
	}

	private void init() {
		// 实例化视图列表
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<>();
		View view1 = inflater.inflate(R.layout.guild_one, null);
		View view2 = inflater.inflate(R.layout.guild_two, null);
		View view3 = inflater.inflate(R.layout.guild_three, null);

		View guide_four_anyoffice = inflater.inflate(R.layout.guide_four_anyoffice, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);

		// This fourth page sits at index 3, which setFocus and setCurrentDot treat as the last
		// page.
		views.add(guide_four_anyoffice);

		Button btn_login = (Button) guide_four_anyoffice.findViewById(R.id.btn_loginanyoffice);
		// Registers this activity as the click listener, and onClickEvent has a case for this id.
		btn_login.setOnClickListener(this);

		// 实例化ViewPager适配器
		vpAdapter = new ViewPagerAdapter(views, this);
		// 设置ViewPager适配器
		vp_pager.setAdapter(vpAdapter);
		// 绑定回调
		vp_pager.setOnPageChangeListener(this);
		// Must run after views is filled, because the dot array is sized from it.
		initDots();
	}

	/**
	 * 初始化底部圆点
	 */
	private void initDots() {

		// ll_point must hold at least as many ImageView children as there are pages. getChildAt
		// returns null past the last child, and the setEnabled call on that null would then throw.
		dots = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) ll_point.getChildAt(i);
			dots[i].setEnabled(false);// 默认为暗色
		}
		// 默认显示的
		currentIndex = 0;
		// Dot state uses two flags: setCurrentDot moves enabled and setFocus moves selected. The
		// first dot starts with both set.
		dots[currentIndex].setEnabled(true);
		dots[0].setSelected(true);
	}

	/**
	 * 设置当前圆点状态
	 * 
	 * @param position
	 */
	private void setCurrentDot(int position) {
		// Positions out of range and the page that is already current are ignored, so currentIndex
		// stays a valid index into dots.
		if (position < 0 || position > views.size() - 1 || currentIndex == position) {
			return;
		}
		// Example: moving from page 0 to page 2 enables dot 2, disables dot 0, sets currentIndex
		// to 2 and keeps the dot row visible. Moving to page 3 hides the row.
		dots[position].setEnabled(true);
		dots[currentIndex].setEnabled(false);

		currentIndex = position;
		if (position == 3) {
			showPoints(false);
		} else {
			showPoints(true);
		}
	}

	/**
	 * 设置底部圆点布局 是否 显示
	 * 
	 * @param flag
	 */
	private void showPoints(boolean flag) {
		if (flag) {
			ll_point.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row's space, so the layout does not shift on
			// the last page.
			ll_point.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClickEvent(View v) {
		Intent intentLogin;
		Intent intentReg;
		switch (v.getId()) {
		case R.id.btn_login:
			// Each case clears the first-run flag before leaving, so WelcomeActivity's isFirstIn
			// check sends later launches past this guide. Finishing also removes the guide from
			// the back stack.
			SharedPrefHelper.getInstance().setFirstIn(false);
			intentLogin = new Intent(GuildActivity.this, LoginActivity.class);
			startActivity(intentLogin);
			GuildActivity.this.finish();
			break;
		case R.id.btn_reg:
			SharedPrefHelper.getInstance().setFirstIn(false);
			intentReg = new Intent(GuildActivity.this, CompleteRegActivity.class);
			intentReg.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
			intentReg.putExtra("from", 0);// 标记来自引导页
			startActivity(intentReg);
			this.finish();
			break;
		case R.id.btn_loginanyoffice:
			SharedPrefHelper.getInstance().setFirstIn(false);
			Intent main = new Intent(this, MainActivity.class);
			// Marks this launch as coming from the guide; WelcomeActivity passes false here
			// instead.
			main.putExtra("isFirst", true);
			startActivity(main);
			finish();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		setFocus(arg0);
	}

	private void setFocus(int position) {
		if (position == 3) {
			showPoints(false);
		} else {
			showPoints(true);
		}
		// All dots are cleared first so that only one stays selected. The pager supplies position,
		// which lies between 0 and 3 for the four pages.
		for (int i = 0; i < dots.length; i++) {
			dots[i].setSelected(false);
		}
		dots[position].setSelected(true);
	}
}

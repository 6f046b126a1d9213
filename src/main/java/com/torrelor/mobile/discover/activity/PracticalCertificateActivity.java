/*
 * Shows certificate categories as a row of tabs above a swipeable pager, with one fragment per
 * category. onCreate measures the screen, and initView sizes the sliding indicator and starts the
 * list request. A 200 response feeds one item list to both initNavi and initViewpager, so tab i
 * always matches page i. The inner listeners share item_width, beginPosition, endPosition,
 * currentFragmentIndex and isEnd to keep the indicator under the selected tab while the user pages
 * or drags.
 */
package com.torrelor.mobile.discover.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.course.adapter.HantaneRoomPageAdapterN;
import com.torrelor.mobile.discover.bean.DiscoverRes;
import com.torrelor.mobile.discover.fragment.PracticalCertificateFragment;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 实操证书
 *
 */
@ContentView(R.layout.activity_practical_subject)
public class PracticalCertificateActivity extends BaseFragmentActivity implements View.OnClickListener{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.ll_tabs)
	private LinearLayout ll_tabs; 
	@ViewInject(R.id.pager)
	private CustomerViewPager pager;
	@ViewInject(R.id.img1)
	private ImageView mImageView;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	@ViewInject(R.id.scrollview)
	private HorizontalScrollView scrollview;

	/**用于标识，startAnimation前是否有移动过*/
	private boolean isEnd;
	/**当前fragment的位置*/
	private int currentFragmentIndex;
	/**
	 * X offset, in pixels, where the next indicator translation starts; onPageScrolled moves it up
	 * to endPosition after each frame.
	 */
	private int beginPosition;
	/**
	 * X offset where the indicator was last left; the next translation in onPageSelected or in the
	 * settle snap starts from here.
	 */
	private int endPosition;
	/**
	 * Width of one tab and of the indicator, a quarter of the screen width.
	 */
	private int item_width;
	private int mScreenWidth;
	private DiscoverTask discoverTask;
	DiscoverRes discoverRes;
	/**
	 * Pages for the pager, appended in initViewpager in the same order as the response items.
	 */
	List<Fragment> fragmentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		GrowingIO.getInstance().setPageName(this, getClass().getName());

		discoverTask=new DiscoverTask(this);
		// The screen width must be known before initView, which derives item_width from it.
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth=dm.widthPixels;
		fragmentList = new ArrayList<Fragment>();
		initView();
	}
	
	/**
	 * 设置View
	 */
	private void initView(){
		tv_title.setText("职称考试");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		pager.setScrollble(true);
		mImageView = (ImageView) findViewById(R.id.img1);
		// Rounds a quarter of the screen to the nearest pixel, e.g. 1080 px gives (int) 270.5 =
		// 270 and 1082 px gives 271, so four tabs fit across and any further tabs scroll.
		item_width = (int) (mScreenWidth / 4.0 + 0.5);
		mImageView.getLayoutParams().width = item_width;
		// Tabs and pages are built only when the response arrives, not here.
		getSCZTList();
	}
	
	/**
	 * 设置viewpager
	 * @param items
	 */
	private void initViewpager(List<CourseProject> items){
		for (int i = 0; i < items.size(); i++) {
			PracticalCertificateFragment f=new PracticalCertificateFragment();
			// Each fragment receives its item before it is handed to the adapter.
			f.onComplete(items.get(i));
			fragmentList.add(f);
		}
		
		HantaneRoomPageAdapterN fragmentPagerAdapter=new HantaneRoomPageAdapterN(getSupportFragmentManager(), fragmentList);
		pager.setAdapter(fragmentPagerAdapter);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0);
	}
	/**
	 * 设置Tab
	 * @param items
	 */
	private void initNavi(List<CourseProject> items){
		for (int i = 0; i < items.size(); i++) {
			RelativeLayout view=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_item_tab_subject, null);
			TextView tv_tab=(TextView) view.findViewById(R.id.tv_tab);
			tv_tab.setText(items.get(i).getName());
			// Uses the same rounding as item_width, so every tab is as wide as the indicator and
			// tab i starts at i * item_width.
			int width=(int) (mScreenWidth/4.0+0.5);
			LinearLayout.LayoutParams pm=new LinearLayout.LayoutParams(width, LayoutManager.dip2px(this, 40));
			view.setLayoutParams(pm);
			
			view.setOnClickListener(new Navilistener());
			// The tab index is kept as the tag; Navilistener reads it back to select the matching
			// page.
			view.setTag(i);
			ll_tabs.addView(view);
		}
	}
	@Override
	public void onClickEvent(View view) {
		// Handles the back arrow registered in initView; other ids do nothing.
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with onPageEnd in onPause under the same page label.
		MobclickAgent.onPageStart("职位证书页面");
		GATrackerUtil.getInstance();
		// Attaches the stored user to tracking before the screen view is sent.
		GATrackerUtil.setUserInfo(new UserDB(this).query());
		GATrackerUtil.getInstance().send("职位证书");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("职位证书页面");
	}
	/**
	 * 职称申请
	 */
	private void getSCZTList(){
		String userId="0";
		// Without a network only the no-network view is shown; no request is made and no tabs are
		// built.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			noNet(true);
		}else {
			discoverTask.getZCZSList(userId, new HttpRequestAbstractCallBack(){
				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
					AppUtil.showAnimLoading(PracticalCertificateActivity.this);
				}
				@Override
				public void onSuccessCallBack(String result) {
					super.onSuccessCallBack(result);
					// The loading shown in onStartCallBack is dismissed before parsing, so it
					// closes even when the body then fails to parse.
					AppUtil.dismissProgressDialog();
					LogUtils.d(result);
					try {
						// Parsed first as BaseBean only to read code and msg; only code 200 parses
						// the full body again as DiscoverRes.
						BaseBean baseBean=JSON.parseObject(result, BaseBean.class);
						if (baseBean!=null) {
							if (baseBean.getCode()==200) {
								discoverRes=JSON.parseObject(result, DiscoverRes.class);
								noNet(false);
								initDiscoverRes(discoverRes);
							} else if(baseBean.getCode()==101||baseBean.getCode()==102||baseBean.getCode()==103){
								showOfflineDialog(baseBean.getMsg());
							}else {
								AppUtil.showToast(PracticalCertificateActivity.this, baseBean.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.exception(e);
					}
				}
				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					super.onFailureCallBack(error, msg);
				}
			});
		}
	}
	/**
	 * 初始化实操专题实体类所包括的各个方面
	 * @param discoverRes
	 */
	private void initDiscoverRes(DiscoverRes discoverRes){
		// A missing data object throws here, inside the success handler's try block, where it is
		// only logged.
		List<CourseProject> items=discoverRes.getData().getItems();
		initNavi(items);
		initViewpager(items);
	}
	/**
	 * The pager and the no-network view are always shown one at a time, never together.
	 */
	private void noNet(boolean noNet) {
		if (noNet) {
			pager.setVisibility(View.GONE);
			rl_nonet.setVisibility(View.VISIBLE);
		}else {
			pager.setVisibility(View.VISIBLE);
			rl_nonet.setVisibility(View.GONE);
		}
	}
	 /**
	  * Selects the page for a tapped tab; the tag must be the Integer index set in initNavi.
	  */
	 class Navilistener implements View.OnClickListener {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			int currentindex=(Integer) v.getTag();
			pager.setCurrentItem(currentindex);
		}
	};
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		 @Override
		 /**
		 	 *position:当前选中页
			*/
		 public void onPageSelected(int position) {
		     // Jumps the indicator with a zero-length translation from its last position to
		     // position * item_width; fillAfter keeps it there after the animation ends.
		     Animation animation=new TranslateAnimation(endPosition, item_width * position, 0, 0); 
		     // Later drag frames start from the newly selected tab.
		     beginPosition=item_width*position;
		     currentFragmentIndex=position;  
		     if(animation!=null){
		    	 animation.setFillAfter(true);				
		    	 animation.setDuration(0);     			
		    	 mImageView.startAnimation(animation);  
		    	 // Scrolls the tab row so one tab stays visible to the left of the selected one,
		    	 // e.g. position 3 with width 270 scrolls to 540; for position 0 the target is
		    	 // negative and the scroll view clamps it to its start.
		    	 scrollview.smoothScrollTo((currentFragmentIndex-1)*item_width, 0);
		     }
		}
		 /**
		 	 *position:当前页，及你点击滑动的页面
		currentPositionOffset:当前页偏移的百分比
		currentPositionOffsetPixels:当前页偏移的值
		*/
		@Override
		public void onPageScrolled(int position, float currentPositionOffset,
				int currentPositionOffsetPixels) {
			// While isEnd is true, from settling until the next drag, frames are ignored and the
			// indicator moves only on selection or in the settle snap.
			if (!isEnd) {
				// Swiping toward the next page: position equals the current index and the offset
				// grows from 0, e.g. index 1, width 270, offset 0.25 gives 270 + 67 = 337.
				if (currentFragmentIndex==position) {
					endPosition=item_width*currentFragmentIndex+(int)(item_width*currentPositionOffset);
				}
				// Swiping back: position is one below the current index, e.g. index 1, width 270,
				// offset 0.75 gives 270 - 67 = 203.
				if (currentFragmentIndex==position+1) {
					endPosition=item_width*currentFragmentIndex-(int)(item_width*(1-currentPositionOffset));
				}
				// Each frame translates from where the previous frame ended, so the indicator
				// follows the finger without jumping.
				Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				scrollview.invalidate();
				beginPosition=endPosition;
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 is the ViewPager dragging state; it turns frame tracking back on.
			if (state == 1) {
				isEnd=false;
			}else if (state == 2) {
				isEnd=true; 
				beginPosition=(currentFragmentIndex)*item_width;
				if (pager.getCurrentItem()==currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation=new TranslateAnimation(endPosition, item_width*currentFragmentIndex, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					scrollview.invalidate();
					// Records the snapped position as the start of the next selection's
					// translation.
					endPosition=currentFragmentIndex*item_width;
				}
			}
		}
	}
}

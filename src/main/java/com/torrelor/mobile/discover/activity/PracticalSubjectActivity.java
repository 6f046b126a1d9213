/*
 * Lists practical topics as a row of tabs above a swipeable pager, with one fragment per topic.
 * After onCreate measures the screen, initView sizes the sliding indicator and requests the topic
 * list. A 200 response passes one item list to initNavi and initViewpager, so each tab index
 * matches its page. The page-change listener and the tab click listener share item_width,
 * beginPosition, endPosition, currentFragmentIndex and isEnd to keep the indicator aligned with
 * the selected page during taps, drags and settling.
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
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.course.adapter.HantaneRoomPageAdapterN;
import com.torrelor.mobile.discover.bean.DiscoverRes;
import com.torrelor.mobile.discover.fragment.PracticalSubjectFragment;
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
 * 实操专题
 *
 */
@ContentView(R.layout.activity_practical_subject)
public class PracticalSubjectActivity extends BaseFragmentActivity implements View.OnClickListener{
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
	 * Indicator x offset where the next frame's translation begins; advanced to endPosition after
	 * every drag frame.
	 */
	private int beginPosition;
	/**
	 * Indicator x offset reached by the last translation, used as the start of the selection jump
	 * and the settle snap.
	 */
	private int endPosition;
	/**
	 * Shared width of each tab and of the indicator: a quarter of the screen, rounded.
	 */
	private int item_width;
	private int mScreenWidth;
	private DiscoverTask discoverTask;
	DiscoverRes discoverRes;
	/**
	 * Fragments in response order; the adapter shows them by index.
	 */
	List<Fragment> fragmentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set before the request so the start callback can show the loading indicator
		// with it.
		mContext=this;
		ViewUtils.inject(this);
		discoverTask=new DiscoverTask(this);
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Needed before initView, which computes item_width from this width.
		mScreenWidth=dm.widthPixels;
		fragmentList = new ArrayList<Fragment>();
		initView();
	}
	
	/**
	 * 设置View
	 */
	private void initView(){
		tv_title.setText("实操专题");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		pager.setScrollble(true);
		mImageView = (ImageView) findViewById(R.id.img1);
		// Adds 0.5 before truncating to round, e.g. 720 px gives 180 and 1082 px gives 271.
		item_width = (int) (mScreenWidth / 4.0 + 0.5);
		mImageView.getLayoutParams().width = item_width;
		// Tabs and pages appear only after this request succeeds.
		getSCZTList();
	}
	
	/**
	 * 设置viewpager
	 * @param items
	 */
	private void initViewpager(List<CourseProject> items){
		for (int i = 0; i < items.size(); i++) {
			PracticalSubjectFragment f=new PracticalSubjectFragment();
			// The item is handed to its fragment before the adapter receives it.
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
			// Matches item_width exactly, so tab i begins at i * item_width where the indicator is
			// moved.
			int width=(int) (mScreenWidth/4.0+0.5);
			LinearLayout.LayoutParams pm=new LinearLayout.LayoutParams(width, LayoutManager.dip2px(this, 40));
			view.setLayoutParams(pm);
			view.setOnClickListener(new Navilistener());
			// The Integer tag carries the page index read back by Navilistener.
			view.setTag(i);
			ll_tabs.addView(view);
		}
	}
	@Override
	public void onClickEvent(View view) {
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
		// Starts page timing when the screen shows; onPause ends it.
		MobclickAgent.onPageStart("实操课题页面开始");
		GATrackerUtil.getInstance();
		// Tags tracking with the stored user before the screen view is sent.
		GATrackerUtil.setUserInfo(new UserDB(this).query());
		GATrackerUtil.getInstance().send("实操专题");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("实操课题页面结束");
	}
	
	/**
	 * 实操专题
	 */
	private void getSCZTList(){
		String userId="0";
		// Offline: only the no-network view is shown and nothing is requested.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			noNet(true);
		}else {
			discoverTask.getSCZTList(userId, new HttpRequestAbstractCallBack(){
				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
					AppUtil.showAnimLoading(mContext);
				}
				@Override
				public void onSuccessCallBack(String result) {
					super.onSuccessCallBack(result);
					// Dismisses the loading before parsing, so it closes on every success
					// callback.
					AppUtil.dismissProgressDialog();
					LogUtils.d(result);
					try {
						// Read as BaseBean for the status code first; the full DiscoverRes parse
						// happens only for code 200.
						BaseBean baseBean=JSON.parseObject(result, BaseBean.class);
						if (baseBean!=null) {
							// Only code 200 builds the tabs and pages; other codes leave the
							// screen as it was.
							if (baseBean.getCode()==200) {
								discoverRes=JSON.parseObject(result, DiscoverRes.class);
								noNet(false);
								initDiscoverRes(discoverRes);
							} else if(baseBean.getCode()==101||baseBean.getCode()==102||baseBean.getCode()==103){
							}else {
							}
						}
					} catch (Exception e) {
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
		// A null data object throws here and ends up in the success handler's catch.
		List<CourseProject> items=discoverRes.getData().getItems();
		initNavi(items);
		initViewpager(items);
	}
	/**
	 * Toggles between the pager and the no-network view so exactly one is visible.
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
	  * Moves the pager to the tapped tab's page using the index stored in its tag.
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
		     // Moves the indicator instantly from where it was last left to the selected tab;
		     // fillAfter holds that position.
		     Animation animation=new TranslateAnimation(endPosition, item_width * position, 0, 0); 
		     beginPosition=item_width*position;
		     currentFragmentIndex=position;  
		     if(animation!=null){
		    	 animation.setFillAfter(true);				
		    	 animation.setDuration(0);     			
		    	 mImageView.startAnimation(animation);  
		    	 // Keeps the tab to the left of the selection in view, e.g. position 2 with width
		    	 // 180 scrolls to 180; position 0 gives a negative target that the scroll view
		    	 // clamps to its start.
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
			// Frames are tracked only between a drag start and settling; after settling the
			// indicator moves only by selection or the snap below.
			if (!isEnd) {
				// Forward swipe: offset 0.5 at index 2 with width 180 gives 360 + 90 = 450.
				if (currentFragmentIndex==position) {
					endPosition=item_width*currentFragmentIndex+(int)(item_width*currentPositionOffset);
				}
				// Backward swipe: position is index - 1, e.g. index 2, width 180, offset 0.5 gives
				// 360 - 90 = 270.
				if (currentFragmentIndex==position+1) {
					endPosition=item_width*currentFragmentIndex-(int)(item_width*(1-currentPositionOffset));
				}
				// Translating from the previous frame's end makes consecutive frames continuous.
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
			// State 1 is the dragging state and re-enables frame tracking.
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
					// The snapped offset becomes the start of the next selection's translation.
					endPosition=currentFragmentIndex*item_width;
				}
			}
		}
	}
}

/*
 * Shows the user's orders in four swipeable tabs (all, waiting, succeeded, failed), with an
 * indicator image that slides under the selected tab. On each onResume the order list is requested
 * over the network. The callback parses the reply into ordermain. It then either shows the no-data
 * panel, or writes each group's name and count into the tab titles and, on code 200, posts the
 * bean on EventBus. The pager adapter passes ordermain to the tab fragments as a "bean" argument
 * once it exists. The activity is registered with EventBus between onStart and onStop, so an
 * UpdateMessage with tag 1 reloads the list only while the screen is started.
 */
package com.torrelor.mobile.pay.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.pay.bean.OrderBean;
import com.torrelor.mobile.pay.bean.UpdateMessage;
import com.torrelor.mobile.pay.fragment.OrderAllFragment;
import com.torrelor.mobile.pay.fragment.OrderFailFragment;
import com.torrelor.mobile.pay.fragment.OrderSuceFragment;
import com.torrelor.mobile.pay.fragment.OrderWaitFragment;
import com.torrelor.mobile.task.PayTask;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.goods_order_main)
public class GoodsOrderMainActivity extends FragmentActivity {

	@ViewInject(R.id.tv_title)
	private TextView title;

	@ViewInject(R.id.iv_left)
	private ImageView back;

	@ViewInject(R.id.indictor)
	private ImageView indictor;

	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;

	@ViewInject(R.id.page)
	private LinearLayout wholePage;

	@ViewInject(R.id.nodate_sub_fragemnt)
	private RelativeLayout nodata;

	@ViewInject(R.id.tv1)
	private TextView allorder;

	@ViewInject(R.id.tv2)
	private TextView orderWaitPayFor;

	@ViewInject(R.id.tv3)
	private TextView orderSuccess;

	@ViewInject(R.id.tv4)
	private TextView orderFail;

	private Bitmap cursor;
	private int offSet;
	private int currentItem;
	private Animation animation;
	private UserDB udb;
	private UserInfoEntity user;
	private PayTask task;

	private OrderBean ordermain = null;

	private static final int TAB_NUM = 4;

	private int bmWidth;

	/**
	 * Tab title view ids in tab order: index i matches pager page i and the i-th group of the
	 * order data.
	 */
	int[] ids = { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this, this.getClass().getName());
		ViewUtils.inject(this);

		task = new PayTask(this);
		back.setVisibility(View.VISIBLE);
		title.setText("我的订单");
		// Filled here before the adapter is created, because the adapter's getItem and getCount
		// read this list.
		fragmentArrayList = new ArrayList<Fragment>();

		OrderAllFragment allFragment = new OrderAllFragment();

		OrderWaitFragment waitFragment = new OrderWaitFragment();

		OrderSuceFragment succeedFragment = new OrderSuceFragment();

		OrderFailFragment failFragment = new OrderFailFragment();

		fragmentArrayList.add(allFragment);
		fragmentArrayList.add(waitFragment);
		fragmentArrayList.add(succeedFragment);
		fragmentArrayList.add(failFragment);

		OrderTabFragmentAdapter adapter = new OrderTabFragmentAdapter(getSupportFragmentManager());

		viewpager.setAdapter(adapter);

		viewpager.addOnPageChangeListener(pageListner);
		viewpager.setCurrentItem(0);

		// Places the indicator over the first tab and sets currentItem to 0, which later slide
		// animations start from.
		initeCursor();

		AppManager.getAppManager().addActivity(GoodsOrderMainActivity.this);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

	}

	/**
	 * Reads the ordermain field; the callback passes that same object. Returns true only when the
	 * groups together hold at least one order. For example, groups of sizes 0, 2, 0, 0 sum to 2
	 * and pass, while an empty group list sums to 0 and fails.
	 */
	private boolean hasValedData(OrderBean mainBean) {
		boolean isRight = false;
		if (ordermain == null || ordermain.getData() == null || ordermain.getData().getItems() == null) {
			isRight = false;

		} else {
			int size = ordermain.getData().getItems().size();
			List<OrderBean.DataBean.SubItem> lp = ordermain.getData().getItems();
			int temp = 0;
			for (int i = 0; i < size; i++) {
				temp += lp.get(i).getItems().size();

			}
			isRight = temp > 0;
		}
		return isRight;
	}

	/**
	 * Precondition: hasValedData returned true, so the data and its group list are non-null.
	 * Labels tab i as "name(count)", for example a group with 3 orders reads "name(3)". Only the
	 * first four groups are shown, because ids has four entries.
	 */
	private void setTitleValue() {
		int size = ordermain.getData().getItems().size();
		List<OrderBean.DataBean.SubItem> lp = ordermain.getData().getItems();
		for (int i = 0; i < size; i++) {
			String titleTxt = lp.get(i).getName();
			if (i >= ids.length) {
				break;
			}
			TextView titteTv = (TextView) findViewById(ids[i]);
			titteTv.setText(titleTxt + "(" + lp.get(i).getItems().size() + ")");
		}

	}

	@OnClick(R.id.iv_left)
	public void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is re-read on every resume so the uid sent is the stored login at that time;
		// updateBackedData reuses this same user.
		udb = new UserDB(this);
		user = udb.query();
		task.getOrderList(StringUtil.getUidByUser(user), callback);
	}

	@Override
	protected void onStop() {
		// Pairs with the register call in onStart, so events arrive only while the activity is
		// started.
		EventBus.getDefault().unregister(this);
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Returns the four prebuilt fragments from fragmentArrayList rather than creating new ones.
	 * When order data exists, it attaches that data under the "bean" key.
	 */
	class OrderTabFragmentAdapter extends FragmentStatePagerAdapter {

		public OrderTabFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = fragmentArrayList.get(i);
			if (ordermain != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", ordermain);
				fragment.setArguments(bundle);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return fragmentArrayList.size();
		}

	}

	private List<Fragment> fragmentArrayList;

	/**
	 * Moves the pager and recolours the titles; the pager's onPageSelected then also runs
	 * calcAnimation, which slides the indicator.
	 */
	@OnClick(R.id.tv1)
	public void OnClick1(View v) {
		viewpager.setCurrentItem(0);
		checkedById(0);
	}

	@OnClick(R.id.tv2)
	public void OnClick2(View v) {
		viewpager.setCurrentItem(1);
		checkedById(1);
	}

	@OnClick(R.id.tv3)
	public void OnClick3(View v) {
		viewpager.setCurrentItem(2);
		checkedById(2);
	}

	@OnClick(R.id.tv4)
	public void OnClick4(View v) {
		viewpager.setCurrentItem(3);
		checkedById(3);
	}

	/**
	 * Sets every title to the unselected colour, then gives only the chosen index the selected
	 * colour. An index outside 0..3 returns with no change.
	 */
	private void checkedById(int which) {
		if (which > 3 || which < 0) {
			return;
		}
		int lenght = ids.length;
		for (int i = 0; i < lenght; i++) {
			TextView tttv = (TextView) findViewById(ids[i]);
			tttv.setTextColor(Color.parseColor("#353535"));
			if (which == i) {
				tttv.setTextColor(Color.parseColor("#00a95f"));
			}
		}
	}

	/**
	 * offSet is half of each tab's free space once four indicator bitmaps share the screen width.
	 * For example, screen 1080 px and bitmap 120 px give (1080 - 480) / 8 = 75, so the bitmap
	 * starts 75 px into the first tab.
	 */
	private void initeCursor() {
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.indictor);
		bmWidth = cursor.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		offSet = (screenW - bmWidth * TAB_NUM) / (TAB_NUM * 2);
		matrix.setTranslate(offSet, 0);
		indictor.setImageMatrix(matrix);
		currentItem = 0;
	}

	/**
	 * Each tab step is offSet * 2 + bmWidth pixels; with the numbers above that is 270, so moving
	 * from tab 0 to tab 2 animates x from 0 to 540. currentItem is updated here because the next
	 * slide must start from this tab's position. setFillAfter keeps the indicator at its end
	 * point.
	 */
	private void calcAnimation(int curentIndex, int goIndex) {
		if (curentIndex < 0 || goIndex < 0) {
			return;
		}
		int fromXdelta = curentIndex * (offSet * 2 + bmWidth);
		int toXDelta = goIndex * (offSet * 2 + bmWidth);
		animation = new TranslateAnimation(fromXdelta, toXDelta, 0, 0);
		currentItem = goIndex;
		animation.setDuration(200);
		animation.setFillAfter(true);
		indictor.startAnimation(animation);
		checkedById(goIndex);
	}

	/**
	 * A field initializer, so the matrix exists before onCreate calls initeCursor.
	 */
	private Matrix matrix = new Matrix();

	private HttpRequestCallBack callback = new HttpRequestCallBack() {

		@Override
		public void onStartCallBack() {
			AppUtil.showProgressDialog(GoodsOrderMainActivity.this);
		}

		@Override
		public void onLoadingCallBack(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccessCallBack(String result) {
			AppUtil.dismissProgressDialog();
			// ordermain is replaced on every reply, so pages the adapter builds later receive the
			// latest data.
			ordermain = JSONObject.parseObject(result, OrderBean.class);
			if (!hasValedData(ordermain)) { // 没有数据
				wholePage.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			} else {
				wholePage.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
				setTitleValue();

				// The panels and tab titles are updated for any response code with data, but
				// subscribers are notified only on 200.
				if (ordermain.getCode() == 200) {
					EventBus.getDefault().post(ordermain);
				}
			}

		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			AppUtil.dismissProgressDialog();
			AppUtil.showToast(GoodsOrderMainActivity.this, getString(R.string.load_net_data_failure));

		}

	};

	ViewPager.OnPageChangeListener pageListner = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// Fires for both swipes and tab clicks, so the indicator and title colours follow the page
		// either way.
		@Override
		public void onPageSelected(int position) {
			calcAnimation(currentItem, position);

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The indicator view gets a quarter of the screen width, for example 1080 / 4 = 270 px,
		// recomputed on every start.
		int divWidthSqure = dm.widthPixels / TAB_NUM;
		indictor.getLayoutParams().width = divWidthSqure;

	}

	/**
	 * Runs only while registered (between onStart and onStop). Tag 1 re-requests the order list
	 * with the user loaded in the last onResume; other tags are ignored.
	 */
	@Subscribe
	public void updateBackedData(UpdateMessage tag) {
		if (tag.getTag() == 1) {
			task.getOrderList(StringUtil.getUidByUser(user), callback);
		}

	}

}

/*
 * Shows a three-page list screen (all, free, VIP) with a category bar and a drop-down popup of
 * categories fetched from the server. Setup in iniView wires the clicks, creates a default "all"
 * Tag, shows the category bar, builds the popup, creates the three page fragments and requests the
 * category tree. When the tree arrives, initTag fills the popup list through CategoryAdapter and
 * adds a footer item for "all". Every category choice ends in categoryChooseComplete, which
 * updates the bar label and forwards the chosen Tag to each page fragment. Umeng and GA page
 * tracking run in onResume and onPause.
 */
package com.torrelor.mobile.discover.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.adapter.CategoryAdapter;
import com.torrelor.mobile.course.adapter.HantaneRoomPageAdapterN;
import com.torrelor.mobile.discover.bean.Tag;
import com.torrelor.mobile.discover.bean.TagRes;
import com.torrelor.mobile.discover.fragment.JinNangMiaoJiAllFragment;
import com.torrelor.mobile.discover.fragment.JinNangMiaoJiFreeFragment;
import com.torrelor.mobile.discover.fragment.JinNangMiaoJiVipFragment;
import com.torrelor.mobile.discover.interface_.CategoryChooseListener;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 锦囊妙计
 */
@ContentView(R.layout.activity_jin_nang_miao_ji)
public class JinNangMiaoJiActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, CategoryChooseListener
{

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.tv_category)
	private TextView tv_category;

	@ViewInject(R.id.ll_categoty)
	private LinearLayout ll_categoty;

	@ViewInject(R.id.rl_categry)
	private RelativeLayout rl_categry;

	/**
	 * This injected view is replaced in initPopupWindow by the popup's own overlay. From then on,
	 * noNet and the retry click act on the overlay inside the popup.
	 */
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;

	/**
	 * Taken from the popup layout in initPopupWindow. It is null before that method runs.
	 */
	ListView listView;

	private PopupWindow popupWindow;

	private int mScreenHeight;

	@ViewInject(R.id.pager)
	private ViewPager pager;

	@ViewInject(R.id.tv_category_all)
	private TextView tv_category_all;

	@ViewInject(R.id.tv_category_free)
	private TextView tv_category_free;

	@ViewInject(R.id.tv_category_vip)
	private TextView tv_category_vip;

	@ViewInject(R.id.ll_tab1)
	private View ll_tab1;

	@ViewInject(R.id.ll_tab2)
	private View ll_tab2;

	@ViewInject(R.id.ll_tab3)
	private View ll_tab3;

	@ViewInject(R.id.tv_tab1)
	private TextView tv_tab1;

	@ViewInject(R.id.tv_tab2)
	private TextView tv_tab2;

	@ViewInject(R.id.tv_tab3)
	private TextView tv_tab3;

	@ViewInject(R.id.line1)
	private View line1;

	@ViewInject(R.id.line2)
	private View line2;

	@ViewInject(R.id.line3)
	private View line3;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Created in initTag from the list footer. categoryChooseComplete uses it, so it needs the
	 * category tree to have loaded.
	 */
	TextView tv_text_all;

	/**
	 * The default "all" category, with id "0". Its selected flag records whether the footer's
	 * "all" item is the active choice.
	 */
	private Tag tag;

	TagRes tagRes;

	private DiscoverTask discoverTask;

	private HantaneRoomPageAdapterN pageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Must be created before iniView, because iniView ends by calling getJinNangMiaoJiTree.
		discoverTask = new DiscoverTask(JinNangMiaoJiActivity.this);
		DisplayMetrics dm2 = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm2);
		mScreenHeight = dm2.heightPixels;
		iniView();
	}

	private void iniView()
	{
		tv_title.setText("锦囊妙计");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(JinNangMiaoJiActivity.this);
		tv_category.setOnClickListener(this);
		tv_category_all.setOnClickListener(this);
		tv_category_free.setOnClickListener(this);
		tv_category_vip.setOnClickListener(this);

		tag = new Tag();
		tag.setId("0");
		tag.setName("选择分类-全部");

		initCategoryBarByType("type2");
		initPopupWindow();

		List<Fragment> fragmentList = new ArrayList<Fragment>();
		Fragment fragment2 = new JinNangMiaoJiAllFragment();
		fragmentList.add(fragment2);
		Fragment fragment3 = new JinNangMiaoJiFreeFragment();
		fragmentList.add(fragment3);
		Fragment fragment4 = new JinNangMiaoJiVipFragment();
		fragmentList.add(fragment4);
		pageAdapter = new HantaneRoomPageAdapterN(getSupportFragmentManager(), fragmentList);

		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(JinNangMiaoJiActivity.this);
		pager.setCurrentItem(0);

		getJinNangMiaoJiTree();
	}

	/**
	 * 根据类型隐藏或显示分类控件
	 * 
	 * @param type
	 *            类型标识，目前有两个值 type1隐藏 type2显示
	 */
	private void initCategoryBarByType(String type)
	{
		if ("type1".equals(type))
		{
			ll_categoty.setVisibility(View.GONE);
		}

		else if ("type2".equals(type))
		{
			ll_categoty.setVisibility(View.VISIBLE);
			// Pins the category label to the parent's left edge with a 15dp margin.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_category.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = LayoutManager.dip2px(this, 15);
			initCategoryButton(tv_category_all);
		}
	}

	private void initCategoryButton(TextView tv)
	{
		tv_category_all.setTextColor(getResources().getColor(R.color.black));
		tv_category_free.setTextColor(getResources().getColor(R.color.black));
		tv_category_vip.setTextColor(getResources().getColor(R.color.black));
		tv.setTextColor(getResources().getColor(R.color.title_bg_color));

		// The pager page is the button's child position inside ll_categoty. The buttons' order in
		// the layout must therefore match the fragment order: all, free, VIP.
		pager.setCurrentItem(ll_categoty.indexOfChild(tv));
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopupWindow()
	{
		LinearLayout pupBg;
		View vPopWindow = LayoutInflater.from(this).inflate(R.layout.popup_window_category, null, false);
		popupWindow = new PopupWindow(vPopWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置背景，点击外部才能消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置可获取焦点
		popupWindow.setFocusable(true);

		// 弹出窗口消失监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{

			}
		});

		listView = (ListView) vPopWindow.findViewById(R.id.lv_category);
		// From here on, rl_nonet refers to the overlay inside the popup.
		rl_nonet = (RelativeLayout) vPopWindow.findViewById(R.id.rl_nonet);
		rl_nonet.setOnClickListener(this);
		pupBg = (LinearLayout) vPopWindow.findViewById(R.id.pup_bg);

		pupBg.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touching the popup background dismisses it, except while the no-network overlay
				// is showing, so that a tap can reach the retry view. Returning false lets the
				// touch continue to other handlers.
				if (rl_nonet.getVisibility() != View.VISIBLE)
				{
					popupWindow.dismiss();
				}
				return false;
			}
		});

	}

	private void initTab(int index)
	{
		switch (index)
		{
		case 0:
			tv_tab1.setTextColor(getResources().getColor(R.color.title_bg_color));
			tv_tab2.setTextColor(getResources().getColor(R.color.black));
			tv_tab3.setTextColor(getResources().getColor(R.color.black));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			break;

		case 1:
			tv_tab1.setTextColor(getResources().getColor(R.color.black));
			tv_tab2.setTextColor(getResources().getColor(R.color.title_bg_color));
			tv_tab3.setTextColor(getResources().getColor(R.color.black));
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			break;

		case 2:
			tv_tab1.setTextColor(getResources().getColor(R.color.black));
			tv_tab2.setTextColor(getResources().getColor(R.color.black));
			tv_tab3.setTextColor(getResources().getColor(R.color.title_bg_color));
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.VISIBLE);
			break;
		}

		pager.setCurrentItem(index);

	}

	@Override
	@TargetApi(19)
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_nonet:
			getJinNangMiaoJiTree();
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_category:
			// If the "all" footer is the active choice, the choice is applied again first. This
			// restores the footer's pressed look and the adapter state before the popup opens.
			if (tag.isSelected())
			{
				categoryChooseComplete(JinNangMiaoJiActivity.this, null, tag);
			}
			// 弹出时窗口位于布局下方
			popupWindow.showAsDropDown(rl_categry, 0, 0);
			break;
		case R.id.tv_category_all:
			initCategoryButton((TextView) v);
			break;
		case R.id.tv_category_free:
			initCategoryButton((TextView) v);
			break;
		case R.id.tv_category_vip:
			initCategoryButton((TextView) v);
			break;
		case R.id.tv_text_all:
			// Completing with the tag object itself makes the identity check in
			// categoryChooseComplete take the "all" branch.
			tag.setSelected(true);
			categoryChooseComplete(JinNangMiaoJiActivity.this, null, tag);
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{

	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	/**
	 * 获取锦囊妙计树形列表
	 */
	private void getJinNangMiaoJiTree()
	{
		// The tree is always requested with uid "0", whether or not a user is logged in.
		String uid = "0";
		// Without a network, the list inside the popup is swapped for the retry overlay.
		if (NetworkUtil.isNetworkAvailable(JinNangMiaoJiActivity.this) == false)
			noNet(true);
		else
		{

			discoverTask.getTreeList(uid, new HttpRequestAbstractCallBack()
			{
				@Override
				public void onStartCallBack()
				{
					super.onStartCallBack();

				}

				@Override
				public void onSuccessCallBack(String json)
				{
					super.onSuccessCallBack(json);
					AppUtil.dismissProgressDialog();
					LogUtils.d(json);

					try
					{

						BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
						if (baseBean != null)
						{
							// A non-200 code is ignored, and neither the list nor the overlay
							// changes.
							if (baseBean.getCode() == 200)
							{

								tagRes = JSON.parseObject(json, TagRes.class);
								noNet(false);
								initTag(tagRes);
							}
						}

					}
					catch (Exception e)
					{
						LogUtils.exception(e);
					}
				}

				@Override
				public void onFailureCallBack(HttpException error, String msg)
				{
					// A request failure changes nothing in the view.
					super.onFailureCallBack(error, msg);
				}

			});

		}

	}

	/**
	 * 根据json加载view列表
	 * 
	 * @param json
	 */
	private void initTag(TagRes json)
	{

		List<Tag> taglist = json.getData().getItems();

		// The category adapter is created only when the tree arrives. categoryChooseComplete uses
		// it when the "all" footer is chosen.
		categoryAdapter = new CategoryAdapter(JinNangMiaoJiActivity.this, taglist);

		LinearLayout footerViewLayout = (LinearLayout) LayoutInflater.from(JinNangMiaoJiActivity.this).inflate(R.layout.item_popup_category_grid_footer, null);
		ListView.LayoutParams mParams = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT);

		tv_text_all = (TextView) footerViewLayout.findViewById(R.id.tv_text_all);
		tv_text_all.setOnClickListener(JinNangMiaoJiActivity.this);
		footerViewLayout.setLayoutParams(mParams);
		// The footer is added before setAdapter, because older Android versions allow
		// addFooterView only before an adapter is set.
		listView.addFooterView(footerViewLayout);
		listView.setAdapter(categoryAdapter);

	}

	CategoryAdapter categoryAdapter;

	/**
	 * @param b
	 *            是否显示没有网络
	 */
	private void noNet(boolean b)
	{
		// The list and the retry overlay swap visibility, so exactly one of them shows inside the
		// popup.
		if (b)
		{
			listView.setVisibility(View.GONE);
			rl_nonet.setVisibility(View.VISIBLE);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			rl_nonet.setVisibility(View.GONE);
		}
	}

	@Override
	public void categoryChooseComplete(Context context, Tag parentTag, Tag category)
	{
		popupWindow.dismiss();
		// The "all" branch runs only when tag is selected and category is that same object. Any
		// other choice un-presses the footer and clears tag's selected flag, so reopening the
		// popup does not re-apply "all".
		if (tag.isSelected() && tag == category)
		{
			tv_text_all.setPressed(true);
			tv_text_all.setTextColor(getResources().getColor(R.color.white));

			categoryAdapter.handleSelectState(tag);
		}
		else
		{
			tv_text_all.setPressed(false);
			tv_text_all.setTextColor(getResources().getColor(R.color.text_color));
			tag.setSelected(false);
		}
		// With a parent, the label joins both names, for example parent "A" and child "B" give
		// "A-B". Without a parent, it is the category's own name, such as the default tag's name.
		String categoryName = null;
		if (parentTag == null)
		{
			categoryName = category.getName();
		}
		else
		{
			categoryName = parentTag.getName() + "-" + category.getName();
		}
		tv_category.setText(categoryName);

		// Each page's fragment receives the choice with a null parentTag. The cast requires every
		// fragment in the adapter to implement CategoryChooseListener.
		for (int i = 0; i < pageAdapter.getCount(); i++)
		{
			((CategoryChooseListener) pageAdapter.getItem(i)).categoryChooseComplete(JinNangMiaoJiActivity.this, null, category);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The Umeng page start here is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("锦囊妙计页面");
		GATrackerUtil.getInstance();
		// The GA tracker's user info is refreshed from the locally stored user on every resume
		// before the page hit is sent.
		GATrackerUtil.setUserInfo(new UserDB(this).query());
		GATrackerUtil.getInstance().send("锦囊妙计");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("锦囊妙计页面");
	}

}

/*
 * Shows one course's detail page. It reads the course passed in the intent, builds a two-tab pager
 * (detail and catalogue), fetches the course detail from the server, fills the header, and hands
 * the parsed result to the two page fragments through listeners. The request depends on timing: it
 * is sent from either onAttachFragment or onCreate, whichever first finds both the catalogue
 * listener registered and discoverTask created, and isRequest keeps it to one automatic send. When
 * there is no network or the request fails, a no-network overlay is shown, and tapping it retries.
 */
package com.torrelor.mobile.discover.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.adapter.pageadapter.CourseDetailPageAdapter;
import com.torrelor.mobile.discover.bean.ProductDetail;
import com.torrelor.mobile.discover.bean.ProductDetailRes;
import com.torrelor.mobile.discover.fragment.CourseCatalogueFragment;
import com.torrelor.mobile.discover.fragment.ProductDescFragment;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 产品详情
 */

@ContentView(R.layout.activity_product_detail)
public class CourseDetailActivity extends BaseFragmentActivity
{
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

	@ViewInject(R.id.ll_line3)
	private View ll_line3;

	@ViewInject(R.id.pager)
	private CustomerViewPager pager;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.iv_product)
	private ImageView iv_product;

	@ViewInject(R.id.tv_name_product)
	private TextView tv_name_product;

	@ViewInject(R.id.tv_price_product)
	private TextView tv_price_product;

	@ViewInject(R.id.tv_originprice_product)
	private TextView tv_originprice_product;

	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;

	String courseId;

	/**
	 * Set in onAttachFragment when each fragment attaches. Until then it is null, and judgeList
	 * only logs for that listener.
	 */
	private OnDetailCompleteListener detailListener;
	private OnDetailCompleteListener catologueListener;

	private DiscoverTask discoverTask;

	private UserInfoEntity userInfoEntity;

	/**
	 * The intent extra. Its runtime type decides where courseId comes from, and getCourseDetail
	 * sends a request only when it is a CourseNormal.
	 */
	Object object;
	private ProductDetailRes productDetailRes;

	private ImageLoader imageloader;

	private String outlineType;

	/**
	 * Becomes true after the first automatic request, so onCreate and onAttachFragment together
	 * send it at most once. Retries from the overlay bypass this flag.
	 */
	private boolean isRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		userInfoEntity = new UserDB(this).query();
		discoverTask = new DiscoverTask(this);
		imageloader = ImageLoader.getInstance();
		initView();
		// onAttachFragment skips the request while discoverTask is still null. If the catalogue
		// fragment attached that early, the request is sent here instead, once setup is complete.
		if (catologueListener != null && isRequest == false)
		{
			getCourseDetail(courseId);
			isRequest = true;
		}

	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_nonet:
			getCourseDetail(courseId);
			break;
		case R.id.ll_tab1:
			initTab(0);
			break;
		case R.id.ll_tab2:
			initTab(1);
			break;
		}

	}

	private void initView()
	{
		// If the extra is neither a CourseNormal nor a CourseNormalType, courseId stays null.
		object = getIntent().getSerializableExtra("OBJECT");

		if (object instanceof CourseNormal)
		{
			CourseNormal courseNormal = (CourseNormal) object;
			courseId = courseNormal.getId();

		}
		else if (object instanceof CourseNormalType)
		{
			CourseNormalType courseNormalType = (CourseNormalType) object;
			courseId = courseNormalType.getId();

		}
		// The detail request is not sent here. It starts once the catalogue fragment has
		// attached and setup is done.
		CourseDetailPageAdapter pageAdapter = new CourseDetailPageAdapter(getSupportFragmentManager());
		pager.setAdapter(pageAdapter);

		tv_tab1.setText(getString(R.string.text_detail));
		tv_tab2.setText(getString(R.string.text_catalogue));

		// Each tab indicator line is 120dp wide and fills the tab's height. The same params object
		// is handed to both lines.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutManager.dip2px(
				CourseDetailActivity.this, 120), LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = LayoutManager.dip2px(CourseDetailActivity.this, 30);
		line1.setLayoutParams(params);
		params.rightMargin = LayoutManager.dip2px(CourseDetailActivity.this, 25);
		line2.setLayoutParams(params);
		// Only two tabs are used here, so the third tab and its indicator are hidden.
		ll_tab3.setVisibility(View.GONE);
		ll_line3.setVisibility(View.GONE);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_nonet.setOnClickListener(this);

	}

	/**
	 * Index 0 highlights the detail tab and 1 highlights the catalogue tab. Any other index
	 * changes no highlight and only moves the pager.
	 */
	private void initTab(int index)
	{
		switch (index)
		{
		case 0:
			tv_tab1.setTextColor(getResources().getColor(R.color.title_bg_color));
			tv_tab2.setTextColor(getResources().getColor(R.color.black));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			break;

		case 1:
			tv_tab1.setTextColor(getResources().getColor(R.color.black));
			tv_tab2.setTextColor(getResources().getColor(R.color.title_bg_color));
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			break;
		}

		pager.setCurrentItem(index);

	}

	private void getCourseDetail(String courseId)
	{
		// "0" is sent as the uid when no logged-in user is stored locally.
		String uid = "0";
		if (NetworkUtil.isNetworkAvailable(this) == false)
		{
			noNet(true);

		}
		else
		{

			if (userInfoEntity != null)
			{
				uid = userInfoEntity.getUid();
			}
			if (object instanceof CourseNormal)
			{

				// Both callers pass this.courseId, so the parameter and the field hold the same
				// value here.
				discoverTask.getGoodDetail(uid, this.courseId, httpRequestAbstractCallBack);
			}
			else if (object instanceof CourseNormalType)
			{
			}
		}

	}

	private HttpRequestAbstractCallBack httpRequestAbstractCallBack = new HttpRequestAbstractCallBack()
	{
		@Override
		public void onStartCallBack()
		{
			super.onStartCallBack();
			AppUtil.showProgressDialog(CourseDetailActivity.this);

		}

		@Override
		public void onSuccessCallBack(String json)
		{
			super.onSuccessCallBack(json);
			AppUtil.dismissProgressDialog();
			LogUtils.d(json);

			try
			{

				// The JSON is parsed twice. The first pass reads only the common code and msg, and
				// the full ProductDetailRes is parsed only when the code is 200.
				BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
				if (baseBean != null)
				{
					if (baseBean.getCode() == 200)
					{

						productDetailRes = JSON.parseObject(json, ProductDetailRes.class);
						noNet(false);
						// outlineType is stored before judgeList runs, because judgeList passes it
						// to the catalogue listener.
						outlineType = productDetailRes.getData().getOutlineType();
						initProductDetail(productDetailRes);
						judgeList(productDetailRes, json);
					}
					else
					{
						// A non-200 code shows the server's message, and the overlay's state is
						// left unchanged.
						AppUtil.showToast(CourseDetailActivity.this, baseBean.getMsg());
					}
				}

			}
			catch (Exception e)
			{
				// Any parse or null-data error is only logged. The progress dialog was already
				// dismissed above.
				LogUtils.exception(e);
			}
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg)
		{
			super.onFailureCallBack(error, msg);
			AppUtil.dismissProgressDialog();
			// A network failure shows the overlay so the user can tap it to retry.
			noNet(true);
			AppUtil.showToast(CourseDetailActivity.this, R.string.load_net_data_failure);
		}

	};

	private void initProductDetail(ProductDetailRes productDetailRes)
	{
		ProductDetail productDetail = productDetailRes.getData();
		imageloader.displayImage(productDetail.getImgUrl(), iv_product);
		tv_name_product.setText(productDetail.getGoodsName());
		tv_price_product.setText("￥" + productDetail.getGoodsRebatePrice());
		tv_originprice_product.setText("原价: ￥" + productDetail.getGoodsPrice());

	}

	/**
	 * @param b
	 *            是否显示没有网络
	 */
	private void noNet(boolean b)
	{
		if (b)
		{
			rl_nonet.setVisibility(View.VISIBLE);
		}
		else
		{
			rl_nonet.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		// Each cast requires the fragment to implement OnDetailCompleteListener. Otherwise it
		// throws ClassCastException during attachment.
		if (fragment instanceof ProductDescFragment)
			detailListener = (OnDetailCompleteListener) fragment;// 详情fragment设置监听器
		if (fragment instanceof CourseCatalogueFragment)
			catologueListener = (OnDetailCompleteListener) fragment;// 目录fragment设置监听器

		// 目录fragment与activity关联后才发起网络请求，且只请求一次
		if (catologueListener != null&&isRequest==false&&discoverTask != null)
		{

			getCourseDetail(courseId);
			isRequest=true;
		}
	}

	/**
	 * 监听事件完成，传回detail的对象信息
	 * 
	 * @param object
	 * @param json
	 */
	private void judgeList(Object object, String json)
	{
		// The detail fragment receives the parsed ProductDetailRes. The catalogue fragment
		// receives outlineType together with the raw JSON string and parses what it needs itself.
		if (detailListener != null)
			detailListener.onComplete(object);
		else
			LogUtils.d("playListener为空");

		if (catologueListener != null)
			catologueListener.onComplete(outlineType, json);
		else
			LogUtils.d("downloadListener为空");

	}

}

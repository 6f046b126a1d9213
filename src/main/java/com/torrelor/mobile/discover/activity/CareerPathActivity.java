/*
 * Shows a career-promotion path as four selectable step tabs above an expandable list.
 * getCareerPath fetches the path, checks the response code, stores the parsed CareerPathBean in
 * source and builds the adapter. changeStyle then highlights one tab and hands that step's item to
 * the adapter. Tab clicks call changeStyle with indexes 0 to 3, and tapping the no-network overlay
 * retries the fetch. onAttachFragment can also start the fetch, at most once, when a catalogue
 * fragment attaches. source and adapter stay null until a successful response arrives.
 */
package com.torrelor.mobile.discover.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.adapter.pageadapter.MainCareerPathFragmentAdapter;
import com.torrelor.mobile.discover.bean.CareerPathBean;
import com.torrelor.mobile.discover.bean.CareerUi;
import com.torrelor.mobile.discover.fragment.CareerCatalogueFragment;
import com.torrelor.mobile.discover.fragment.CareerDescFragment;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_careerpath)
public class CareerPathActivity extends BaseFragmentActivity {
	
	public static final int FRAGMENT_DESC = 0;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	private DiscoverTask discoverTask;
	@ViewInject(R.id.expandListView)
	private ExpandableListView expandableListView;
	
	/**
	 * Set only when a response with code 200 has been parsed.
	 */
	private CareerPathBean source;
	/**
	 * Created in the success path with the empty itemsBean; changeStyle replaces its content
	 * through setList.
	 */
	private MainCareerPathFragmentAdapter adapter;
	
	@ViewInject(R.id.ll_path1)
	private LinearLayout ll_path1;
	@ViewInject(R.id.ll_path2)
	private LinearLayout ll_path2;
	@ViewInject(R.id.ll_path3)
	private LinearLayout ll_path3;
	@ViewInject(R.id.ll_path4)
	private LinearLayout ll_path4;
	@ViewInject(R.id.iv_path1)
	private ImageView iv_path1;
	@ViewInject(R.id.iv_path2)
	private ImageView iv_path2;
	@ViewInject(R.id.iv_path3)
	private ImageView iv_path3;
	@ViewInject(R.id.iv_path4)
	private ImageView iv_path4;
	@ViewInject(R.id.tv_path1)
	private TextView tv_path1;
	@ViewInject(R.id.tv_path2)
	private TextView tv_path2;
	@ViewInject(R.id.tv_path3)
	private TextView tv_path3;
	@ViewInject(R.id.tv_path4)
	private TextView tv_path4;
	
	/**
	 * Four tab holders in on-screen order, so indexes 0 to 3 match ll_path1 to ll_path4 and the
	 * positions passed to changeStyle.
	 */
	private List<CareerUi> uilist;

	/**
	 * Set in onAttachFragment when the matching fragments attach; a non-null catologueListener is
	 * what allows the one-time fetch there.
	 */
	private OnDetailCompleteListener detailListener;
	private OnDetailCompleteListener catologueListener;
	
	/**
	 * Becomes true after onAttachFragment starts its fetch, so later fragment attachments do not
	 * fetch again.
	 */
	private boolean isRequest;
	
	private ImageLoader imageloader;
	private final String courseType = "0";
	private CourseListTask task;
	/**
	 * Empty item given to the adapter when it is created, so the list shows nothing until
	 * changeStyle supplies a real step.
	 */
	private CareerPathBean.DataBean.ItemsBean itemsBean = new CareerPathBean.DataBean.ItemsBean();

	String goodId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		GrowingIO.getInstance().setPageName(this, "CareerPathActivity");
		discoverTask = new DiscoverTask(this);
		imageloader = ImageLoader.getInstance();
		task = new CourseListTask(this);
		// initView runs before getCareerPath so that uilist and the click listeners exist before a
		// response can call changeStyle.
		initView();
		getCareerPath();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClickEvent(View view) {
		// The no-network overlay retries the fetch, and the four tabs select steps 0 to 3.
		switch (view.getId()) {
		case R.id.rl_nonet: 
			getCareerPath();
			break;
		case R.id.ll_path1: 
			changeStyle(0,uilist);
			break;
		case R.id.ll_path2: 
			changeStyle(1,uilist);
			break;
		case R.id.ll_path3: 
			changeStyle(2,uilist);
			break;
		case R.id.ll_path4: 
			changeStyle(3,uilist);
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * Also assigns the uilist field, so the assignment in initView stores this same list.
	 */
	private List<CareerUi> getUIList() {
		uilist = new ArrayList<CareerUi>();
		CareerUi ui1 = new CareerUi();
		ui1.setLinearLayout(ll_path1);
		ui1.setImageView(iv_path1);
		ui1.setTextView(tv_path1);
		
		CareerUi ui2 = new CareerUi();
		ui2.setLinearLayout(ll_path2);
		ui2.setImageView(iv_path2);
		ui2.setTextView(tv_path2);
		
		CareerUi ui3 = new CareerUi();
		ui3.setLinearLayout(ll_path3);
		ui3.setImageView(iv_path3);
		ui3.setTextView(tv_path3);
			
		CareerUi ui4 = new CareerUi();
		ui4.setLinearLayout(ll_path4);
		ui4.setImageView(iv_path4);
		ui4.setTextView(tv_path4);
		
		uilist.add(ui1);
		uilist.add(ui2);
		uilist.add(ui3);
		uilist.add(ui4);
		
		return uilist;
	}

	private void initView() {
		uilist = getUIList();
		tv_title.setText("岗位晋升");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		rl_nonet.setOnClickListener(this);
		ll_path1.setOnClickListener(this);
		ll_path2.setOnClickListener(this);
		ll_path3.setOnClickListener(this);
		ll_path4.setOnClickListener(this);
		
		// The listener reads adapter, which is already set by the time any group exists to be
		// expanded.
		expandableListView.setOnGroupExpandListener(expandListener);
	}

	/**
	 * 	每次只允许展开一个
	 */
	private ExpandableListView.OnGroupExpandListener expandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			int groucount = adapter.getGroupCount();
			for (int i = 0; i < groucount; i++) {
				if (i != groupPosition) {
					expandableListView.collapseGroup(i);
				}
			}
		}
	};

	private void getCareerPath() {
		// The request always uses user id "0".
		String uid = "0";
		// Without a network, only the no-network overlay is shown and no request is made.
		if(!NetworkUtil.isNetworkAvailable(this)){
			noNet(true);
		}else{
			discoverTask.getCareerPath(uid, new HttpRequestAbstractCallBack() {
				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
					// The progress dialog opens when the request starts and is closed in both the
					// success and the failure callbacks.
					AppUtil.showProgressDialog(CareerPathActivity.this);
				}

				@Override
				public void onSuccessCallBack(String result) {
					// The dialog is dismissed before parsing, so a parse error (caught below) still
					// closes it.
					super.onSuccessCallBack(result);
					AppUtil.dismissProgressDialog();
					try {
						// Parses once into BaseBean only to read code and msg, then parses the
						// same text again into CareerPathBean when the code is 200.
						BaseBean baseBean = JSON.parseObject(result,
								BaseBean.class);
						// A null BaseBean, or a code other than 200, 0, 101, 102 or 103, leaves
						// the screen as it was.
						if (baseBean != null) {
							if (baseBean.getCode() == 200) {
								source = JSON.parseObject(
										result, CareerPathBean.class);
								// The adapter starts with the empty itemsBean; changeStyle(0)
								// below swaps in the first step's item and highlights the first
								// tab.
								adapter = new MainCareerPathFragmentAdapter(CareerPathActivity.this,itemsBean);
								expandableListView.setAdapter(adapter);
								noNet(false);
								changeStyle(0, uilist);
							} else if (baseBean.getCode() == 0) {
								AppUtil.showToast(CareerPathActivity.this, baseBean.getMsg());
							} else if (baseBean.getCode() == 101
									|| baseBean.getCode() == 102
									|| baseBean.getCode() == 103) {
								// Codes 101, 102 and 103 open the offline dialog with the server
								// message.
								showOfflineDialog(baseBean.getMsg());
							}
						}
					} catch (Exception e) {
						// Any exception during parsing or while building the list shows the
						// no-network overlay and a load-failure toast, so the user can tap the
						// overlay to retry.
						e.printStackTrace();
						noNet(true);
						AppUtil.showToast(CareerPathActivity.this,
								R.string.load_net_data_failure);
					}
				}
				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					super.onFailureCallBack(error, msg);
					// A failed request also ends with the overlay visible, and the rl_nonet click
					// handler turns a tap on it into a retry.
					AppUtil.dismissProgressDialog();
					noNet(true);
					AppUtil.showToast(CareerPathActivity.this,
							R.string.load_net_data_failure);
				}
			});
		}
	}

	private void noNet(boolean noNet) {
		// Shows the overlay when true and removes it from layout with GONE when false.
		if (noNet)
			rl_nonet.setVisibility(View.VISIBLE);
		else
			rl_nonet.setVisibility(View.GONE);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Keeps both fragments as OnDetailCompleteListener references; CareerCatalogueFragment is
		// cast directly.
		if(fragment instanceof CareerDescFragment) {
			detailListener = (OnDetailCompleteListener) fragment;
		}
		if(fragment instanceof  CareerCatalogueFragment) {
			catologueListener = (CareerCatalogueFragment) fragment;
		}
		// 目录fragment已附加且尚未请求时，请求数据
		if((catologueListener != null) && !isRequest) {
			getCareerPath();
			isRequest = true;
		}
	}
	
	/**
	 * Gives the tab at position the selected background, green text and selected icon. Every other
	 * tab is reset to no background, gray text and the normal icon, and the list then shows that
	 * step; for position 2, tabs 0, 1 and 3 are reset.
	 */
	private void changeStyle(int position, List<CareerUi> list) {
		if (source == null || adapter == null || source.getData() == null
				|| source.getData().getItems() == null
				|| position >= source.getData().getItems().size())
			return;
		CareerUi ui = list.get(position);
		ui.getLinearLayout().setBackgroundResource(R.drawable.route_bg);
		ui.getTextView().setTextColor(getResources().getColor(R.color.career_green));
		ui.getImageView().setImageResource(R.drawable.route_ic_select);
		for (int i = 0; i < position; i++) {
			CareerUi ui1 = list.get(i);
			ui1.getLinearLayout().setBackgroundResource(0);
			ui1.getTextView().setTextColor(getResources().getColor(R.color.career_gray));
			ui1.getImageView().setImageResource(R.drawable.route_ic_normal);
		}
		
		for (int i = position + 1; i < list.size(); i++) {
			CareerUi ui1 = list.get(i);
			ui1.getLinearLayout().setBackgroundResource(0);
			ui1.getTextView().setTextColor(getResources().getColor(R.color.career_gray));
			ui1.getImageView().setImageResource(R.drawable.route_ic_normal);
		}
		// Needs source loaded and holding more than position items. Otherwise the method returns
		// early above.
		CareerPathBean.DataBean.ItemsBean item = source.getData().getItems().get(position);
		// setList replaces the adapter's step with the chosen one; group 0 is expanded only when
		// the step has child items, and expandListener then collapses the rest.
		adapter.setList(item);
		if(item.getItems() != null)
			expandableListView.expandGroup(0);
	}

}

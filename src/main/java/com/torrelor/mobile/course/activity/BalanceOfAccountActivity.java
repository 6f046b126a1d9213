/*
 * Shows the user's cash balance and total rebate in a list header and pages through cash-detail
 * records below it. loadData requests page currentPage of pageSize rows through
 * PersonTask.cashDetail. cashDetailCallback then rewrites the header, appends rows to source and
 * creates the adapter on the first non-empty page. Pull-to-refresh clears source and restarts at
 * page 1, while load-more advances the page, which a failed request rolls back. An empty page ends
 * paging and, when there are no rows at all, swaps the list for the nodata view.
 */
package com.torrelor.mobile.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.CashDetailAdapter;
import com.torrelor.mobile.course.bean.CashDetailBean;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 现金余额
 */ 
@ContentView(R.layout.balance_of_account_main)
public class BalanceOfAccountActivity extends Activity {
	private PersonTask ptask;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.iv_left)
	private ImageView back;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.nodata)
	private RelativeLayout nodata;
	@ViewInject(R.id.btnInviteFir)
	private Button btnInviteFir;
	private TextView totalMoney;
	private TextView balance;
	private TextView desc;//邀请好友规则
	private UserDB udb;
	private UserInfoEntity user;
	/**
	 * Static, so every instance shares it; it is sent as the page size of each request.
	 */
	private static int pageSize = 20;
	private int currentPage = 1;
	private CashDetailAdapter adapter;
	private CashDetailBean bean;
	/**
	 * The same list object the adapter reads: pages are appended to it, and a refresh clears it in
	 * place.
	 */
	private List<CashDetailBean.DataBean.ItemsBean> source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ptask = new PersonTask(this);
		udb = new UserDB(this);
		user = udb.query();
		initView();
	}

	private void initView() {
		back.setVisibility(View.VISIBLE);
		
		title.setText("现金余额");
		source = new ArrayList<>();
		// Inflated without a parent and added as a header before any adapter is set. The adapter
		// is attached only later, in the success callback, which keeps the
		// header-before-setAdapter order that older ListView versions require.
		View view = View.inflate(this, R.layout.balance_of_account_header, null);
		totalMoney = (TextView) view.findViewById(R.id.totalMoney);
		balance = (TextView) view.findViewById(R.id.balance);
		desc = (TextView) view.findViewById(R.id.invite_main_step2txt);
		desc.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				Intent intent = new Intent(BalanceOfAccountActivity.this, RuleMainActivity.class);
				intent.putExtra("whichOne", 2);
				startActivity(intent);
				}
		});
		xlistview.addHeaderView(view);
		xlistview.setXListViewListener(xListener);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GATrackerUtil.getInstance();
		GATrackerUtil.setUserInfo(user);
		GATrackerUtil.getInstance().send("账户余额明细");
	}

	private void loadData() {
		// Page and size are sent as strings; the second page sends "2" and "20".
		ptask.cashDetail(getUid(), String.valueOf(currentPage),String.valueOf(pageSize), cashDetailCallback);
	}

	private String getUid() {
		// Falls back to "0" when no user is stored, so a request is still sent.
		String uid = "0";
		if (user != null) {
			uid = user.getUid();
		}
		return uid;
	}

	private HttpRequestCallBack cashDetailCallback = new HttpRequestCallBack() {
		@Override
		public void onStartCallBack() {}

		@Override
		public void onLoadingCallBack(long total, long current, boolean isUploading) {}

		@Override
		public void onSuccessCallBack(String result) {
			// Both indicators are stopped because the callback cannot tell whether a refresh or a
			// load-more started it.
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
			CashDetailBean bean = JSON.parseObject(result, CashDetailBean.class);
			if (bean.getCode() == 200) {
				String balanceTxt = bean.getData().getCashBalance();
				String totalRebate = bean.getData().getTotalRebate();
				// The header is rewritten on every page. Each call passes the full text with 元
				// appended, the highlight colour and the bare number.
				StringUtil.showColorText(balance,StringUtil.convertPlantTxtToHtml(balanceTxt + "元", "#f9c049", balanceTxt));
				StringUtil.showColorText(totalMoney,StringUtil.convertPlantTxtToHtml(totalRebate + "元", "#f9c049", totalRebate));
				// An empty page ends paging. If page 1 returns no rows, source is still empty, so
				// the list is hidden and nodata is shown.
				if (bean.getData().getItems().size() == 0) {// 没有数据了
					xlistview.stopLoadMore();
					xlistview.setPullLoadEnable(false);
					if (source.size() == 0) {
						xlistview.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					}
				} else {
					List<CashDetailBean.DataBean.ItemsBean> temp = bean.getData().getItems();
					source.addAll(temp);
					// The adapter is created on the first non-empty page; later pages only notify
					// it, since it already holds source.
					if (adapter == null) {
						adapter = new CashDetailAdapter(BalanceOfAccountActivity.this, source);
						xlistview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				AppUtil.showToast(BalanceOfAccountActivity.this, bean.getMsg());
			}
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
			// Undoes the increment from onLoadMore: if page 3 fails, the page returns to 2, so the
			// next load-more asks for 3 again. Page 1 never drops below 1.
			if (currentPage > 1) {
				currentPage--;
			}
			AppUtil.showToast(BalanceOfAccountActivity.this, "加载失败.稍后再试");
		}
	};

	@OnClick(R.id.iv_left)
	public void OnBackClick(View v) {
		finish();
	}

	/**
	 * 邀请好友
	 */
	@OnClick(R.id.btnInviteFir)
	public void onInviteFriends(View v) {
		// Passes a null qrUrl when no user is stored.
		startActivity(new Intent(this, InviteFriendsActivityNew.class).putExtra("qrUrl", user == null ? null : user.getQrUrl()));
	}

	XListView.IXListViewListener xListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Clears the rows at once so stale entries do not show during the reload.
			source.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			currentPage = 1;
			// Re-enables load-more, which an earlier empty page may have turned off.
			xlistview.setPullLoadEnable(true);
			loadData();
		}

		@Override
		public void onLoadMore() {
			currentPage++;
			loadData();
		}
	};
}

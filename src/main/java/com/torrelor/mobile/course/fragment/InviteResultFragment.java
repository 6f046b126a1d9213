/*
 * Lists the friends the user has invited, one page at a time, above a header with the invite count
 * and earned money. onCreate prepares the request task, the stored user and a callback that holds
 * the fragment only weakly. onActivityCreated then configures the list and requests page 1. Each
 * successful response fills the header, works out the page count from the first total and appends
 * its rows to sourceData. Pulling up at the end of the list requests the next page until totalPage
 * is reached. load_type and currentPage are shared between the list listener and the callback,
 * which reads them when a response arrives.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.BalanceOfAccountActivity;
import com.torrelor.mobile.course.adapter.InviteResultAdapter;
import com.torrelor.mobile.course.bean.InviteBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * @Description: 邀请好友结果列表
 */
@Instrumented
public class InviteResultFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, Observer {
	
	@ViewInject(R.id.xlistview)
	private XListView xlist;
	private InviteResultAdapter dapter;
	@ViewInject(R.id.hasContents)
	private LinearLayout hasContents;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout netError;
	@ViewInject(R.id.noContents)
	private RelativeLayout noContents;
	private InviteResultAdapter adapter;
	/**
	 * Same list object the adapter shows: pages are appended to it, and only initData replaces it.
	 */
	private List<InviteBean.DataBean.ItemsBean> sourceData;
    private PersonTaskCallback pCallback;
    
	/**
	 * total and totalPage both stay 0 until a response sets them, and initResponseView reads that
	 * pair as "page count not worked out yet".
	 */
	private int total;
	private int totalPage;
	/**
	 * One-based page to request next: onLoadMore raises it and a failed load-more lowers it again.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Mode of the latest request. LOAD_NORMAL shows the progress dialog and LOAD_MORE ends the
	 * footer spinner. Only initData sets LOAD_NORMAL, so after the first load-more later callbacks
	 * keep seeing LOAD_MORE.
	 */
	private int load_type = 0;
	private PersonTask personTask;
	private UserInfoEntity user;
	
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	@ViewInject(R.id.tv3)
	private TextView tv3;
	public static final int LOAD_NORMAL = 1;
	public static final int LOAD_MORE = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		personTask = new PersonTask(getActivity());
		UserDB userDB = new UserDB(getActivity());
		user = userDB.query();
		pCallback = new PersonTaskCallback(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invite_fri_result_detail, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		xlist.setRefreshTime(DateUtil.getCurrentTime());
		xlist.setPullLoadEnable(true);
		// Only paging downward is used: pull-to-refresh is off, so xListener.onRefresh is never
		// how the data reloads.
		xlist.setPullRefreshEnable(false);
		
	}
	
	
	private void initData() {
		currentPage = 1;
		total = 0;
		totalPage = 0;
		// Resets paging and gives the adapter a new empty list, so the first response starts from
		// scratch.
		sourceData = new ArrayList<InviteBean.DataBean.ItemsBean>();
		adapter = new InviteResultAdapter(getActivity(), sourceData);
		xlist.setAdapter(adapter);
		xlist.setXListViewListener(xListener);
		load_type = LOAD_NORMAL;
		//加载数据
		loadDataTask();
	}

	/**
	 * 消息更新
	 */
	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
	}

    XListView.IXListViewListener xListener = new  XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
		  //不需要
		}
		
		@Override
		public void onLoadMore() {
			//加载下一页
			currentPage++;
			// Example: 23 invites give totalPage 3. After page 3, the next pull makes currentPage
			// 4, which is above 3, so paging is switched off. With totalPage still 0, the very
			// first pull ends paging.
			if (currentPage <= totalPage) {
				load_type = LOAD_MORE;
				loadDataTask();
			} else {
				//表示最后一页，不用加载更多了
				xlist.stopLoadMore();
				xlist.setPullLoadEnable(false);
				
			}
			
		}
	} ;
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		VdsAgent.onItemClick(this, parent, view, position, id);
	}

	/**
	 * 
	 * @Description: 检查网络并读取用户ID
	 * @return void
	 */
	private void LoadData() {
		if (!NetworkUtil.isNetworkAvailable(getActivity()
				.getApplicationContext())) {
			AppUtil.showToast(getActivity(), getString(R.string.no_network));
			return;
		} else {
			user.getUid();
		}
	}
	
	private void loadDataTask() {		
		if (!NetworkUtil.isNetworkAvailable(getActivity()
				.getApplicationContext())) {
			AppUtil.showToast(getActivity(),
					R.string.no_network);
			return;
		} else {	
			// "0" is sent as the uid when no user is stored.
			String uid = "0";
			if (user != null) {
				uid = user.getUid();
				
			}
			
			personTask.inviteFriends(uid, currentPage, pageSize,  pCallback);
		}		
	}
	
	private void initResponseView(InviteBean msgRes) {
		//设置分页信息
		if (msgRes != null){
//			1.判断是否有数据
			if (total == 0 && totalPage == 0){
				// Runs once, on the first response, because the pair is non-zero afterwards. If
				// the total is 0, it runs again on every response.
				total = msgRes.getTotal();
				// 总页数
				if ((total % pageSize) == 0) {
					// 表示刚好可以被整除
					totalPage = (total / pageSize);
				} else {
					// Rounds up: 23 invites at pageSize 10 give 2 + 1 = 3 pages, while 20 invites
					// divide evenly into 2 pages.
					totalPage = (total / pageSize) + 1;
				}
			}
//			2.处理一个提示界面实际总人数Tv_2
			int totalSt = msgRes.getTotal(); //汇总 
			InviteBean.DataBean dataBean   =  msgRes.getData();
			//处理一个站位
			if (dataBean.getItems().size() <= 0) {
				//show 出来那个无站位符号
				hasContents(false);
			}else {
				hasContents(true);
			}
			// The same total fills both placeholders of the title, and the highlighted segments
			// are that total with 位好友 and 天 appended.
			initHeaderColorTextShow(String.valueOf(msgRes.getTotal()), String.valueOf(msgRes.getTotal()));
//			3.处理提示界面
			initHeaderMoneyShow(String.valueOf(dataBean.getMoney()));
//			4.优化，当钱数为0的时候不显示文字
			if (!TextUtils.isEmpty(dataBean.getMoney())) {
				// parseFloat throws on non-numeric money; since this runs inside the callback's
				// try block, that ends the update there. tv3 is only ever hidden in this class,
				// never shown again.
				float money = Float.parseFloat(dataBean.getMoney());
				if (money == 0) {
					tv3.setVisibility(View.GONE);
				}
			}
		}
	}
	


	private void initHeaderColorTextShow(String titleCont, String nameTilParaSt) {
			String tv1Head = String.format(getString(R.string.invite_result_main_title_show), titleCont,nameTilParaSt);
			// Formats the title resource, then passes the two segments to be shown in the pink
			// color resource.
			StringUtil.showColorText(tv1, StringUtil.convertPlantTxtToHtml(tv1Head, getResources().getString(R.string.invite_text_pink_color), titleCont +"位好友",nameTilParaSt+"天"));
		}
		
		private void initHeaderMoneyShow(String nameTilParaSt) {
			String tv2Head = String.format(getString(R.string.invite_result_main_title_show_2),nameTilParaSt);
			// Highlights the money amount followed by 元 in red inside the second header line.
			StringUtil.showColorText(tv2, StringUtil.convertPlantTxtToHtml(tv2Head, "#ff0000",  nameTilParaSt + "元"));
		}
		
		/**
		 * true shows the list container and hides the empty placeholder; false does the reverse.
		 */
		private void hasContents(boolean contentsTv_1 ) {
			if (contentsTv_1) {
				noContents.setVisibility(View.GONE);
				hasContents.setVisibility(View.VISIBLE);
			}else {
				noContents.setVisibility(View.VISIBLE);
				hasContents.setVisibility(View.GONE);
			}

		}
	
	
	
	@OnClick(R.id.tv3)
	public void  OnTv3Click(View iv) {
		Intent intent = new Intent(getActivity(),BalanceOfAccountActivity.class);
		startActivity(intent);
		
	}
	
	
	/**
	 * Being static, the callback holds the fragment only through a WeakReference. A response that
	 * arrives after the fragment is gone or detached skips all fragment UI work.
	 */
	static class PersonTaskCallback extends HttpRequestAbstractCallBack {
		   private WeakReference<Fragment> fragRef;
		   InviteResultFragment invFrg;
		   
		   public PersonTaskCallback(Fragment fragment){
			   fragRef = new WeakReference<Fragment>(fragment);
		   }

			@Override
			public void onStartCallBack() {			
				super.onStartCallBack();
				InviteResultFragment invFrg = (InviteResultFragment) fragRef.get();
				// The dialog is shown only for the first-page load; load-more relies on the list
				// footer instead.
				if (invFrg != null && invFrg.isAdded() && invFrg.load_type == LOAD_NORMAL) {
					AppUtil.showProgressDialog(invFrg.getActivity());
				}
			}

			@Override
			public void onSuccessCallBack(String result) {
				super.onSuccessCallBack(result);
				// Dismissed before the fragment check, so the dialog is closed even when the
				// fragment has gone away.
				AppUtil.dismissProgressDialog();
				InviteResultFragment invFrg = (InviteResultFragment) fragRef.get();
				if (invFrg != null && invFrg.isAdded()){
					if(invFrg.load_type == LOAD_MORE){
					invFrg.xlist.stopLoadMore();	
					}
					try {
						InviteBean baseBean = JSON.parseObject(result,
								InviteBean.class);
					if (baseBean != null) {
						
						if (baseBean.getCode() == 200) {
							// The header and page count are updated first; then the page's rows
							// are appended and the adapter is told to redraw.
							invFrg.initResponseView(baseBean);
							invFrg.sourceData.addAll(baseBean.getData().getItems());
							invFrg.adapter.setSourceData(invFrg.sourceData);
							invFrg.adapter.notifyDataSetChanged();
							
						} else {
							// Any code other than 200 hides the list behind the empty placeholder,
							// even rows loaded earlier, and shows the server's message.
							invFrg.hasContents(false);
							AppUtil.showToast(invFrg.getActivity(), baseBean.getMsg());
						}
					}
					}catch (Exception e) {
							e.printStackTrace();
							LogUtils.exception(e);
					}
				}
				
			}

			@Override
			public void onFailureCallBack(HttpException error, String msg) {
				super.onFailureCallBack(error, msg);
				AppUtil.dismissProgressDialog();
				InviteResultFragment invFrg = (InviteResultFragment) fragRef.get();
				if (invFrg != null && invFrg.isAdded()) {
					
					if (invFrg.load_type == LOAD_MORE) {
						invFrg.xlist.stopLoadMore();
						// After a failed load-more currentPage is moved back so the same page can
						// be requested again.
						invFrg.currentPage--;
					}
					
					// Shown for both first-page and load-more failures.
					AppUtil.showToast(invFrg.getActivity(), R.string.load_net_data_failure);
				}
			}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}

/*
 * Shows the user's rechargeable-card balance and a paged list of card entries fetched from the
 * server. onCreate reads the stored user, and initView attaches a header that holds the balance
 * and starts the first request. The pull listener drives later requests by moving currentPage.
 * Every response lands in cardDetailCallback, which appends items to the shared source list shown
 * by the adapter. On failure it steps currentPage back so the same page is requested again.
 */
package com.torrelor.mobile.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CashDetailBean;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.pay.bean.CardBean;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.recharageable_card_main)
public class RechargeableCardActivity extends Activity {
    @ViewInject(R.id.iv_left)
    private ImageView back;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.xlistview)
    private XListView xlistview;

    /**
     * Rows asked for per request; the server is sent page currentPage with this many rows.
     */
    private static int pageSize =20;
    /**
     * Pages count from 1 here, so the first request asks for page "1".
     */
    private int currentPage =1;
    private RecharableCardAdapter adapter;
    /**
     * Backing list handed to the adapter; new pages are appended to it, so the adapter sees them
     * without being replaced.
     */
    private List<CardBean.DataBean.ItemsBean> source;
    private PersonTask ptask;
    private UserInfoEntity user;
    private UserDB udb;
    private TextView balance;
    private CashDetailBean bean;
    @ViewInject(R.id.nodata)
    private RelativeLayout nodata;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initView, which uses the injected views.
        ViewUtils.inject(this);
        ptask=new PersonTask(this);
        udb = new UserDB(this);
        // The stored user may be null; getUid then falls back to "0".
        user = udb.query();
        initView();
    }

    private void initView() {
        back.setVisibility(View.VISIBLE);
        title.setText("充值卡");

        source = new ArrayList<>();
        // The header row is inflated separately so its balance view can be rewritten on each
        // response.
        View view = View.inflate(this, R.layout.recharageable_card_main_header, null);
        balance = (TextView) view.findViewById(R.id.balance);
        xlistview.addHeaderView(view);
        xlistview.setXListViewListener(xListener);
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        loadData();

    }

    XListView.IXListViewListener xListener=new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Empties the visible list at once, then restarts at page 1 with load-more re-enabled,
            // since an earlier empty page may have turned it off.
            source.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            currentPage = 1;
            xlistview.setPullLoadEnable(true);
            loadData();
        }

        @Override
        public void onLoadMore() {
            // Advances before requesting; if the request fails, onFailureCallBack steps it back.
            currentPage++;
            loadData();
        }
    };


    private HttpRequestCallBack cardDetailCallback=new HttpRequestCallBack() {
        @Override
        public void onStartCallBack() {
            AppUtil.showProgressDialog(RechargeableCardActivity.this);
        }

        @Override
        public void onLoadingCallBack(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccessCallBack(String result) {
            AppUtil.dismissProgressDialog();
            // Both indicators are stopped, whichever gesture started the request.
            xlistview.stopRefresh();
            xlistview.stopLoadMore();
            CardBean bean = JSON.parseObject(result, CardBean.class);
            if (bean.getCode() == 200) {
                // The header balance is redrawn on every successful page response. For "12.00" it
                // shows "12.00 元" with "12.00" coloured #f9c049.
                String balanceTxt = bean.getData().getCardBalance();
                StringUtil.showColorText(balance, StringUtil.convertPlantTxtToHtml(balanceTxt + " 元", "#f9c049", balanceTxt));
                // An empty page marks the end: load-more is turned off, and when nothing was
                // loaded at all the list is swapped for the no-data view.
                if (bean.getData().getItems().size() == 0) {
                    xlistview.stopLoadMore();
                    xlistview.setPullLoadEnable(false);
                    if (source.size() == 0) {
                        xlistview.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    List<CardBean.DataBean.ItemsBean> temp = bean.getData().getItems();
                    source.addAll(temp);
                    // The adapter is built once over source; later pages were appended to the same
                    // list, so a notify is enough.
                    if(adapter==null) {
                        adapter = new RecharableCardAdapter(RechargeableCardActivity.this, source);
                        xlistview.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Non-200 codes show the server message and leave currentPage as it is.
                AppUtil.showToast(RechargeableCardActivity.this, bean.getMsg());
            }

        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            AppUtil.dismissProgressDialog();
            xlistview.stopRefresh();
            xlistview.stopLoadMore();
            // Undoes the increment from onLoadMore so the next pull asks for the same page; a
            // failed load of page 3 leaves currentPage at 2, and page 1 stays at 1.
            if (currentPage > 1) {
                currentPage--;
            }
            AppUtil.showToast(RechargeableCardActivity.this,"加载失败.稍后再试");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData() {
        // Page number and size are sent as strings; the result arrives later in
        // cardDetailCallback.
        ptask.cardDetail(getUid(),String.valueOf(currentPage),String.valueOf(pageSize),cardDetailCallback);
    }

    private String getUid() {
        // "0" is sent when no user is stored.
        String uid = "0";
        if (user != null) {
            uid = user.getUid();
        }
        return uid;
    }

    @OnClick(R.id.iv_left)
    public void OnBackClick(View view) {
        finish();
    }
}

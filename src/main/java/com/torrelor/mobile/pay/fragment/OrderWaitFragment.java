/*
 * Shows one group of orders, the second entry of an OrderBean's item list, as a paged list that
 * grows by 20 entries each time the user pulls up. The bean arrives either as a fragment argument
 * read in onStart or as an EventBus post to handleEventMsg. initData keeps the whole group in
 * sourceTotal, and populateDataSource copies the current page's slice into source, which backs the
 * adapter. Clearing, slicing and adapter refresh are queued on one Handler, so they run one at a
 * time in the order they were sent. Row buttons either cancel an order through PayTask after a
 * confirm dialog or open RePayActivity.
 */
package com.torrelor.mobile.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.SearchMainBean;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.pay.activity.OrderDetailMainActivity;
import com.torrelor.mobile.pay.activity.RePayActivity;
import com.torrelor.mobile.pay.bean.OrderBean;
import com.torrelor.mobile.pay.bean.UpdateMessage;
import com.torrelor.mobile.task.PayTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Instrumented
public class OrderWaitFragment extends Fragment {

    /**
     * List whose pull-up "load more" fetches the next page; pull-down refresh is switched off in
     * onStart.
     */
    @ViewInject(R.id.xlistview)
    private XListView reLv;

    @ViewInject(R.id.nodate_sub_fragemnt)
    private RelativeLayout nodate_sub_fragemnt;
    @ViewInject(R.id.showtext)
    public TextView    notDataShow;
    /**
     * Entries shown so far, grown one page at a time by populateDataSource.
     */
    private List<OrderBean.DataBean.SubItem.ChildItem> source;
    /**
     * Every entry in the current bean's group; pages are sliced from it.
     */
    private List<OrderBean.DataBean.SubItem.ChildItem> sourceTotal;
    private OrderAllAdapter   adapter;
    private PayTask   task;

    public static final int UPDATE_DATASOURCE = 1;
    public static final int CALC_SOURCE = 2;
    public static final int CLEAR_ALL_DATA = 3;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so handleEventMsg only receives posts while the
        // fragment is started.
        EventBus.getDefault().register(this);  //此处是类似注册，一般在Activity和Fragment页面的oncreate()里写
        reLv.setRefreshTime(DateUtil.getCurrentTime());
        reLv.setOnItemClickListener(onItemClickListener);
        reLv.setPullLoadEnable(true);
        reLv.setPullRefreshEnable(false);
        reLv.setXListViewListener(xListener);
        // Each start makes a fresh list and nulls the adapter, so the first UPDATE_DATASOURCE
        // afterwards builds a new adapter over this list instead of refreshing the old one.
        source = new ArrayList<OrderBean.DataBean.SubItem.ChildItem>();
        resetCurPage();
        adapter = null;
        task = new PayTask(getActivity());
        Bundle bundle = getArguments();
        // Without a "bean" argument the list stays empty until an OrderBean is posted on the
        // EventBus.
        if (bundle != null) {
            OrderBean     bean = (OrderBean) bundle.getSerializable("bean");
            initData(bean);
        }
        notDataShow.setText(getString(R.string.no_wait_order));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ViewUtils then fills the @ViewInject fields, which onStart
        // relies on since it runs after onCreateView.
        View   view = inflater.inflate(R.layout.order_all_fragment, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void handleEventMsg(OrderBean bean){
        // The clear is queued, not run directly; initData then queues CALC_SOURCE on the same
        // handler, and messages run in order, so old entries are dropped and the page reset before
        // the new bean's first page is copied.
        handler.sendEmptyMessage(CLEAR_ALL_DATA);
        initData(bean);
    }

    /**
     * An empty group shows the no-data layout and hides the list; otherwise the group becomes
     * sourceTotal and copying the first page is queued.
     */
    private void initData(OrderBean bean){
        boolean isEmpty = true;
        List<OrderBean.DataBean.SubItem.ChildItem> tmp = bean.getData().getItems().get(1).getItems();
        isEmpty = tmp.size() == 0 ? true : false;
        if (isEmpty) {
            nodate_sub_fragemnt.setVisibility(View.VISIBLE);
            reLv.setVisibility(View.GONE);
        } else {
            nodate_sub_fragemnt.setVisibility(View.GONE);
            reLv.setVisibility(View.VISIBLE);
            sourceTotal = tmp;
            if (sourceTotal.size() == 0) {
                reLv.setPullLoadEnable(false);
            }
            handler.sendEmptyMessage(CALC_SOURCE);
        }
    }

    /**
     * Entries per page; with currentPage counting from 0, page n covers sourceTotal indices n*20
     * up to but not including (n+1)*20.
     */
    private static int pageSize = 20;
    private int currentPage = 0;   //0 start

    XListView.IXListViewListener xListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {

        }

        //上拉刷新
        @Override
        public void onLoadMore() {
            // Once every entry has been copied, pull-up loading is turned off and a toast says
            // there is no more; otherwise the page advances and its slice is appended.
            if (source.size() >= sourceTotal.size()) {
                reLv.stopLoadMore();
                reLv.setPullLoadEnable(false);
                AppUtil.showToast(getActivity(), "没有更多数据!");
            } else {
                incrementCurPage();
                populateDataSource();
            }
        }
    };

    /**
     * Appends the slice for currentPage. With 45 entries, page 2 gives begin 40 and end min(60,
     * 45) = 45, copying 5 entries. The begin <= end check skips a page starting past the end, e.g.
     * page 3 gives begin 60 and end 45, which subList would reject.
     */
    private void populateDataSource() {
        final int begin = currentPage * pageSize;
        int tmp = begin + pageSize;
        final int end = tmp >= sourceTotal.size() ? sourceTotal.size() : tmp;

        if (begin <= end) {
            // subList is a view onto sourceTotal; addAll copies its elements into source.
            final List<OrderBean.DataBean.SubItem.ChildItem> temp = sourceTotal.subList(begin, end); //子列表
            source.addAll(temp);  //子列表添加到总列表
            reLv.stopLoadMore();
            handler.sendEmptyMessage(UPDATE_DATASOURCE);
        }
    }

    /**
     * Scans from the start and returns the index of the first item whose type equals type; with no
     * match it returns 0, the same value as a match at the first item.
     */
    public int search(List<SearchMainBean.DataBean.ItemsBean> source, int type){
        int size  = source.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            int tt = source.get(i).getType();
            if (tt == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Each message kind is handled here one at a time, in the order the messages were
            // sent.
            switch (msg.what) {
                case UPDATE_DATASOURCE:
                    // Checked first so the load-more footer is stopped and disabled as soon as the
                    // last page has been copied.
                    hasMore();
                    if (source != null) {
                        // The adapter is built once per list and only refreshed on later updates.
                        if (adapter == null) {
                            adapter = new OrderAllAdapter(getActivity(), source);
                            adapter.setOnClickListener(cancelAndPaylistener);
                            reLv.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        throw new NullPointerException("source is null");
                    }

                    break;
                case CALC_SOURCE:
                    populateDataSource();
                    break;
                case CLEAR_ALL_DATA:
                    reset();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void incrementCurPage() {
        currentPage++;
    }

    /**
     * Uses equality, so it only acts when source holds exactly as many entries as sourceTotal.
     */
    private void hasMore(){
        if (source.size() == sourceTotal.size()) {
            reLv.stopLoadMore();
            reLv.setPullLoadEnable(false);
        }
    }

    private void resetCurPage(){
        currentPage = 0;
    }

    /**
     * Restores the state of a fresh list: page 0, no entries shown, pull-up loading enabled again.
     */
    private void reset(){
        resetCurPage();
        if (source != null) {
            source.clear();
        }
        reLv.setPullLoadEnable(true);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            VdsAgent.onItemClick(this, adapterView, view, i, id);
            Intent intent = new Intent(getActivity(),OrderDetailMainActivity.class);
            // The item is looked up by the row id cast to int rather than by position i; its order
            // id and state go to the detail screen.
            OrderBean.DataBean.SubItem.ChildItem item = (OrderBean.DataBean.SubItem.ChildItem) adapter.getItem((int)id);
            intent.putExtra("orderId",item.getOrderId());
            intent.putExtra("orderState",item.getOrderState());
            startActivity(intent);
        }
    };


    private View.OnClickListener cancelAndPaylistener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.cancle:  //取消订单
                    // The cancel button's tag holds the order id itself, while the pay button's
                    // tag holds the row's index in the adapter.
                    int tempOrderId = (int)view.getTag();
                    cancelConfirm(tempOrderId);
                    break;
                case R.id.pay:     //继续支付
                    int index = (int)view.getTag();
                    // Opens the repay screen with the order id as a string and the amount from
                    // getAlsoPay.
                    Intent Intent = new Intent(getActivity(), RePayActivity.class);
                    OrderBean.DataBean.SubItem.ChildItem item = (OrderBean.DataBean.SubItem.ChildItem) adapter.getItem(index);
                    Intent.putExtra("orderId", "" + item.getOrderId());
                    Intent.putExtra("payAmount", item.getAlsoPay());
                    Intent.putExtra("goodsId","562");
                    startActivity(Intent);
                    break;
                default:
                    ;
            }

        }
    };

    /**
     * Shows a three-button confirm dialog; only the first listener sends the delete request, using
     * the stored user's uid, and the other two just close the dialog.
     */
    private void cancelConfirm(final int orderId){
        AppUtil.showloginAndRegesterDialog(getActivity(), "订单删除确认", "确定要取消订单吗？", "确认", R.color.title_bg_color, "取消", R.color.title_bg_color,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        task.deleteOrder(StringUtil.getUidByUser(new UserDB(getActivity()).query()), String.valueOf(orderId), deletecallback);
                        // The dialog closes right after the request starts; the outcome is handled
                        // in deletecallback.
                        AppUtil.dismissLoginAndRegesterDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        AppUtil.dismissLoginAndRegesterDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        AppUtil.dismissLoginAndRegesterDialog();
                    }
                });
    }

    /**
     * The progress dialog opens when the request starts and is dismissed on both the success and
     * failure paths.
     */
    private HttpRequestCallBack deletecallback = new HttpRequestCallBack() {

        @Override
        public void onStartCallBack() {
            AppUtil.showProgressDialog(getActivity());
        }

        @Override
        public void onLoadingCallBack(long total, long current, boolean isuploading) {
        }

        @Override
        public void onSuccessCallBack(String result) {
            AppUtil.dismissProgressDialog();
            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
            // Only a parsed response with code 200 counts as success, which posts an UpdateMessage
            // with tag 1 on the EventBus for its subscribers. Otherwise the toast shows the
            // server's message, or a fixed failure text when parsing returns null.
            if (baseBean != null && baseBean.getCode() == 200) {
                Toast toast = Toast.makeText(getActivity(), "订单已取消", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                UpdateMessage um = new UpdateMessage();
                um.setTag(1);
                EventBus.getDefault().post(um);

            }else{
                Toast toast = Toast.makeText(getActivity(), baseBean != null ? baseBean.getMsg() : "订单取消失败", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            AppUtil.dismissProgressDialog();
            // Shows the failure message supplied by the HTTP layer.
            Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}

/*
 * Shows a list of orders that arrives whole, either in the fragment's arguments or through an
 * EventBus OrderBean event, and reveals it pageSize items at a time on load-more. initData keeps
 * the full list in sourceTotal, and populateDataSource copies the next slice into source. The
 * handler then rebuilds the adapter over source and scrolls to the new slice. Row buttons let the
 * user cancel an order, through a confirmation dialog and a delete request, or open the repay
 * screen. Tapping an item opens the order detail screen.
 */
package com.torrelor.mobile.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
public class OrderAllFragment extends Fragment {

    private static final String TAG = "OrderAllFragment";
    /**
     * Codes the handler acts on: UPDATE_DATASOURCE rebuilds the adapter, CALC_SOURCE adds the next
     * slice, and CLEAR_ALL_DATA resets paging.
     */
    public final static int UPDATE_DATA = 0x01;
    public final static int CALC_SOURCE = 2;
    public final static int CLEAR_ALL_DATA = 3;
    public final static int UPDATE_DATASOURCE = 1;
    private int whichOne = 0;

    @ViewInject(R.id.xlistview)
    private XListView reLv;
    private OrderAllAdapter adapter;
    @ViewInject(R.id.nodate_sub_fragemnt)
    private RelativeLayout nodate_sub_fragemnt;
    /**
     * sourceTotal holds every order from the latest bean; source holds the slices shown so far and
     * is the list the adapter displays.
     */
    private List<OrderBean.DataBean.SubItem.ChildItem> source,sourceTotal;
    private PayTask task;

    private static int pageSize = 20;
    /**
     * Pages count from 0 here, because they index slices of sourceTotal.
     */
    private int currentPage = 0;

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events arrive only between those two
        // callbacks, and repeated start/stop cycles never register twice.
        EventBus.getDefault().register(this);
        reLv.setRefreshTime(DateUtil.getCurrentTime());
        reLv.setOnItemClickListener(onItemClickListener);
        reLv.setPullLoadEnable(true);
        // Only load-more is offered; refresh is off and its listener method does nothing.
        reLv.setPullRefreshEnable(false);
        reLv.setXListViewListener(xListener);
        // Each start begins with an empty shown list at page 0 before the bean from the arguments
        // is loaded again.
        source = new ArrayList<>();
        resetCurPage();
        task=new PayTask(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            OrderBean bean = (OrderBean)bundle.getSerializable("bean");
            initData(bean);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.order_all_fragment, null);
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

    XListView.IXListViewListener xListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
           // When every order is already shown, load-more is turned off instead of advancing;
           // otherwise the next slice is added locally, with no network call.
           if(source.size() >= sourceTotal.size()) {
               reLv.stopLoadMore();
               reLv.setPullLoadEnable(false);
               AppUtil.showToast(getActivity(),"没有更多数据!");
           } else {
               incrementCurPage();
               populateDataSource();
           }

        }
    };


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATASOURCE:
                    hasMore();
                    if (source == null) throw new NullPointerException("source is null");
                    // A new adapter is built over source on each update, and setSelection moves to
                    // position currentPage * pageSize, for example 20 after the second slice.
                    adapter = new OrderAllAdapter(getActivity(), source);
                    adapter.setOnClickListener(cancelAndPaylistener);
                    reLv.setAdapter(adapter);
                    reLv.setSelection(currentPage * pageSize);
                    break;
                case CALC_SOURCE:
                    populateDataSource();
                    break;
                case CLEAR_ALL_DATA:
                    reset();
                    break;
            }
        }
    };

    @Subscribe
    public void handleEventMsg(OrderBean bean) {
        // Both messages go to the same handler in order, so the reset runs before the CALC_SOURCE
        // message that initData queues, and the new bean is sliced from page 0.
        handler.sendEmptyMessage(CLEAR_ALL_DATA);
        initData(bean);
    }

    private void initData(OrderBean bean) {
        // Only the first SubItem's child list is used, so the bean must hold at least one SubItem.
        List<OrderBean.DataBean.SubItem.ChildItem> tmp = bean.getData().getItems().get(0).getItems();
        boolean isEmpty = tmp.size() == 0;
        if (isEmpty) {
            nodate_sub_fragemnt.setVisibility(View.VISIBLE);
            reLv.setVisibility(View.GONE);
        } else {
            nodate_sub_fragemnt.setVisibility(View.GONE);
            reLv.setVisibility(View.VISIBLE);
            // Slices of this list are copied into source by addAll, so source never aliases it.
            sourceTotal = tmp;
            if(sourceTotal.size() == 0) {
                reLv.setPullLoadEnable(false);
            }
            handler.sendEmptyMessage(CALC_SOURCE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {VdsAgent.onItemClick(this, parent, view, position, id);
            Intent intent = new Intent(getActivity(), OrderDetailMainActivity.class);
            // getItemId returns the position, so id serves as the index into the adapter's list.
            OrderBean.DataBean.SubItem.ChildItem item = (OrderBean.DataBean.SubItem.ChildItem) adapter.getItem((int)id);
            intent.putExtra("orderId", item.getOrderId());
            intent.putExtra("orderState", item.getOrderState());
            startActivity(intent);
        }
    };

    private View.OnClickListener cancelAndPaylistener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {VdsAgent.onClick(this, v);
            switch(v.getId()) {
                case  R.id.cancle :
                    // The same tag means different things per button: OrderAllAdapter stores the
                    // order id on cancel and the row position on pay.
                    int tempOrderId =(Integer)  v.getTag();
                    cancelConfirm(tempOrderId);
                    break;
                case R.id.pay  :
                    int index =(Integer)  v.getTag();
                    Intent intent =new Intent(getActivity(),RePayActivity.class);
                    OrderBean.DataBean.SubItem.ChildItem item = (OrderBean.DataBean.SubItem.ChildItem) adapter.getItem(index);
                    // The repay screen gets the order id as a string and the amount exactly as
                    // getAlsoPay returns it.
                    intent.putExtra("orderId",""+item.getOrderId());
                    intent.putExtra("payAmount",item.getAlsoPay());
                    intent.putExtra("goodsId", "562");
                    startActivity(intent);
                    break;
            }
        }
    };

    // Pages through the full order list locally, pageSize items at a time
    private void populateDataSource() {
        // With 45 orders, page 0 gives 0..20, page 1 gives 20..40, and page 2 gives 40..45 once
        // end is clamped to the size.
        int begin = currentPage*pageSize;
        int end = begin+pageSize;
        if(end  >= sourceTotal.size()) {
            end = sourceTotal.size();
        }
        // Past the end, for example page 3 with begin 60 against an end clamped to 45, nothing is
        // added and no update is sent. When begin equals end, an empty slice is added and an
        // update is still sent.
        if(begin <= end) {
            List<OrderBean.DataBean.SubItem.ChildItem> temp = sourceTotal.subList(begin, end);
            source.addAll(temp);
            reLv.stopLoadMore();
            handler.sendEmptyMessage(UPDATE_DATASOURCE);
        }
    }

    /**
     * Returns the index of the first item whose type matches, or 0 when none does, which looks the
     * same as a match at index 0.
     */
    public int search(List<SearchMainBean.DataBean.ItemsBean> source, int type) {
        int size = source.size();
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

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void incrementCurPage() {
        currentPage++;
    }

    private void hasMore() {
        // Checked on each update; load-more is turned off once the last slice is in and the sizes
        // are equal.
        if(source.size() == sourceTotal.size()) {
            reLv.stopLoadMore();
            reLv.setPullLoadEnable(false);
        }
    }
    private void resetCurPage() {
        currentPage = 0;
    }

    /**
     * Runs through CLEAR_ALL_DATA before a new bean is sliced: the page goes back to 0, the shown
     * list is emptied and load-more is enabled again.
     */
    private void reset() {
        resetCurPage();
        if (source != null) {
            source.clear();
        }
        reLv.setPullLoadEnable(true);
    }


    private void cancelConfirm(final int orderId) {
        // The dialog takes three listeners. The first sends the delete request for this order with
        // the stored user's id and closes the dialog; the other two only close it.
        AppUtil.showloginAndRegesterDialog(getActivity(), "订单删除确认", "确定要取消订单吗？", "确认", R.color.title_bg_color, "取消", R.color.title_bg_color, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                task.deleteOrder(StringUtil.getUidByUser(new UserDB(getActivity()).query()), String.valueOf(orderId), deletecallback);
                AppUtil.dismissLoginAndRegesterDialog();
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                AppUtil.dismissLoginAndRegesterDialog();
            }
        }, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                AppUtil.dismissLoginAndRegesterDialog();
            }
        });
    }

    private HttpRequestCallBack deletecallback=new HttpRequestCallBack() {
        @Override
        public void onStartCallBack() {
            AppUtil.showProgressDialog(getActivity());
        }

        @Override
        public void onLoadingCallBack(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccessCallBack(String result) {
            AppUtil.dismissProgressDialog();
            BaseBean baseBean = JSON.parseObject(result,BaseBean.class);
            // On code 200 the cancellation is announced on EventBus as an UpdateMessage tagged 1;
            // this callback does not remove the row itself.
            if(baseBean!=null &&baseBean.getCode()==200){
                Toast.makeText(getActivity(),"订单已取消",Toast.LENGTH_SHORT).show();

                UpdateMessage um = new UpdateMessage();
                um.setTag(1);
                EventBus.getDefault().post(um);
            }else{
                // A null parse result shows no message.
                if (baseBean != null) {
                    Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            AppUtil.dismissProgressDialog();
            // The failure text from the HTTP layer is shown as it is.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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

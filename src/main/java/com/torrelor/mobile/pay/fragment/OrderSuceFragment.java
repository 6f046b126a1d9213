/*
 * Lists one category of orders taken from an OrderBean and appends 20 more entries on each
 * load-more pull. The bean comes from the "bean" argument in onStart, or from an EventBus post
 * received between onStart and onStop. Every list change is queued on the Handler: CLEAR_ALL_DATA
 * resets, CALC_SOURCE appends the next slice of sourceTotal, and UPDATE_DATASOURCE sets a fresh
 * adapter. onCreateView injects the views that onStart then configures.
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
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.SearchMainBean;
import com.torrelor.mobile.pay.activity.OrderDetailMainActivity;
import com.torrelor.mobile.pay.bean.OrderBean;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Instrumented
public class OrderSuceFragment extends Fragment {
    //更新数据源，更新adapter;不要入参
    public final static int UPDATE_DATASOURCE = 1;
    //计算当前应该显示的数据源集合;不要入参
    public final static int CALC_SOURCE = 2;
    //清空所有数据;不要入参
    public final static int CLEAR_ALL_DATA = 3;
    /**
     * Slice size: page n spans sourceTotal indices n*20 up to but excluding (n+1)*20.
     */
    private static int pageSize = 20;
    @ViewInject(R.id.xlistview)
    private XListView reLv;
    /**
     * Entries now displayed: it gains one page per load and is recreated empty on every onStart.
     */
    private List<OrderBean.DataBean.SubItem.ChildItem> source;
    /**
     * Assigned in initData only when the incoming list is non-empty; populateDataSource reads it,
     * so it must be set before CALC_SOURCE runs.
     */
    private List<OrderBean.DataBean.SubItem.ChildItem> sourceTotal; //所有数据
    private OrderAllAdapter adapter;
    private int currentPage = 0;
    @ViewInject(R.id.nodate_sub_fragemnt)
    private RelativeLayout nodate_sub_fragemnt;
    @ViewInject(R.id.showtext)
    public TextView notDataShow;
    XListView.IXListViewListener xListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // When the displayed count has reached the total, load-more is switched off and a
            // toast is shown instead of adding a page.
            if (source.size() >= sourceTotal.size()) {
                reLv.stopLoadMore();
                reLv.setPullLoadEnable(false);
                AppUtil.showToast(getActivity(), "没有更多数据!");
                return;
            }
            incrementCurPage();
            populateDataSource();
        }
    };
    /**
     * Handled later on the handler's looper, in sending order, so a clear sent before a calculate
     * always runs first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATASOURCE:
                    // Checked first so load-more is disabled right after the final page is
                    // appended.
                    hasMore();
                    if (source == null) {
                        throw new NullPointerException("source is null");
                    }
                    // Each update builds a new adapter over the current source list and gives it
                    // the cancel/pay click listener.
                    adapter = new OrderAllAdapter(getActivity(), source);
                    adapter.setOnClickListener(cancelAndPaylistener);
                    reLv.setAdapter(adapter);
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
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // Opens the order detail screen with the tapped order's id and state, using the row id
            // cast to int to fetch the entry.
            Intent intent = new Intent(getActivity(),
                    OrderDetailMainActivity.class);
            OrderBean.DataBean.SubItem.ChildItem childItem = (OrderBean.DataBean.SubItem.ChildItem) adapter
                    .getItem((int) id);
            intent.putExtra("orderId", childItem.getOrderId());
            intent.putExtra("orderState",childItem.getOrderState());
            startActivity(intent);
        }
    };
    private View.OnClickListener cancelAndPaylistener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Both the cancel and the pay button only toast their own label; the clicked view must
            // be a TextView for the cast.
            switch (v.getId()) {
                case R.id.cancle: {
                    Toast toast = Toast.makeText(getActivity(), ((TextView) v).getText().toString(), Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);

                    break;
                }
                case R.id.pay: {
                    Toast toast = Toast.makeText(getActivity(), ((TextView) v).getText().toString(), Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);

                    break;
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        reLv.setRefreshTime(DateUtil.getCurrentTime());
        reLv.setOnItemClickListener(onItemClickListener);
        reLv.setPullLoadEnable(true);
        reLv.setPullRefreshEnable(false);
        reLv.setXListViewListener(xListener);
        // Starting again discards the displayed list and returns to page 0, so the argument bean
        // is re-paged from the start.
        source = new ArrayList<>();
        resetCurPage();
        Bundle bundle = getArguments();
        if (bundle != null) {
            OrderBean bean = (OrderBean) bundle.getSerializable("bean");
            initData(bean);
        }
        notDataShow.setText(getString(R.string.no_pay_for_order));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_all_fragment, null);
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
    public void handleEventMsg(OrderBean bean) {
        // Queuing the clear before initData queues CALC_SOURCE makes the reset happen before the
        // new bean's first page is added.
        handler.sendEmptyMessage(OrderSuceFragment.CLEAR_ALL_DATA);
        initData(bean);
    }

    private void initData(OrderBean bean) {

        // Uses the child entries of the sub-item at index 2; the bean must hold at least three
        // sub-items.
        List<OrderBean.DataBean.SubItem.ChildItem> tmp = bean.getData().getItems().get(2).getItems();
        boolean isEmpty = tmp.size() == 0;
        // For an empty category the placeholder replaces the list, and no page is queued.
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

            handler.sendEmptyMessage(OrderSuceFragment.CALC_SOURCE);
        }
    }

    /**
     * 计算当前应该显示的数据源集合
     */
    private void populateDataSource() {
        // With 45 entries: page 0 is 0..20, page 1 is 20..40, and page 2 is 40..45 after end is
        // clamped to the size.
        int begin = currentPage * pageSize;
        int end = begin + pageSize;
        end = end >= sourceTotal.size() ? sourceTotal.size() : end;
        // If begin is past the size, the clamped end is smaller and nothing is added; equal values
        // append nothing but still refresh the adapter.
        if (begin <= end) {
            List<OrderBean.DataBean.SubItem.ChildItem> temp = sourceTotal.subList(begin, end);
            source.addAll(temp);
            reLv.stopLoadMore();
            handler.sendEmptyMessage(OrderSuceFragment.UPDATE_DATASOURCE);
        }
    }

    /**
     * Returns the index of the first item whose type matches, scanning from index 0; the result is
     * 0 when item 0 matches and also when nothing matches or the list is empty.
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

    /**
     * 使currentPage加1
     */
    private void incrementCurPage() {
        currentPage++;
    }

    private void hasMore() {
        // Because pages are contiguous slices of sourceTotal, source reaches the exact total size
        // once the last page is in.
        if (source.size() == sourceTotal.size()) {
            reLv.stopLoadMore();
            reLv.setPullLoadEnable(false);
        }
    }

    /**
     * 重置currentPage为0
     */
    private void resetCurPage() {
        currentPage = 0;
    }

    /**
     * 清空list列表里所有数据
     */
    private void reset() {
        // Resets the page index and the displayed list and turns load-more back on; sourceTotal
        // stays as it was.
        resetCurPage();
        if (source != null) {
            source.clear();
        }
        reLv.setPullLoadEnable(true);
    }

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

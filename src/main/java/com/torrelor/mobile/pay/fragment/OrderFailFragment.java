/*
 * Shows one category of orders from an OrderBean as a list that grows by 20 entries each time the
 * user pulls to load more. Data comes from the "bean" argument read in onStart, or from an
 * OrderBean posted on the EventBus while the fragment is started. All list changes go through the
 * Handler: CLEAR_ALL_DATA empties the shown list, CALC_SOURCE appends the next page from
 * sourceTotal, and UPDATE_DATASOURCE rebuilds the adapter. Views are injected in onCreateView
 * before onStart uses them.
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
public class OrderFailFragment extends Fragment {
    //更新数据源，更新adapter;不要入参
    public final static int UPDATE_DATASOURCE = 1;
    //计算当前应该显示的数据源集合;不要入参
    public final static int CALC_SOURCE = 2;
    //清空所有数据;不要入参
    public final static int CLEAR_ALL_DATA = 3;
    /**
     * Page n covers sourceTotal indices n*20 up to but excluding (n+1)*20.
     */
    private static int pageSize = 20;
    @ViewInject(R.id.nodate_sub_fragemnt)
    private RelativeLayout nodate_sub_fragemnt;
    @ViewInject(R.id.showtext)
    public TextView notDataShow;
    @ViewInject(R.id.xlistview)
    private XListView reLv;
    /**
     * Entries now shown: it grows by one page per load and is replaced by a new empty list on each
     * onStart.
     */
    private List<OrderBean.DataBean.SubItem.ChildItem> source;
    /**
     * Assigned in initData only for a non-empty list; paging reads it, so it must be set before
     * CALC_SOURCE is handled.
     */
    private List<OrderBean.DataBean.SubItem.ChildItem> sourceTotal; //所有数据
    private OrderAllAdapter adapter;
    private int currentPage = 0;
    XListView.IXListViewListener xListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Once every entry is shown, load-more is turned off and a toast replaces another
            // page; with 40 of 40 shown, nothing is added.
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
     * Messages run later on the handler's looper, in the order they were sent, not at the moment
     * of sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATASOURCE:
                    // Runs before the adapter is rebuilt, so load-more is disabled as soon as the
                    // last page has been appended.
                    hasMore();
                    if (source == null) {
                        throw new NullPointerException("source is null");
                    }
                    // A new adapter is built over the current source list on every update and is
                    // given the cancel/pay click listener.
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
            // Opens the order detail screen with the clicked order's id and state; the entry is
            // looked up by the row id cast to int.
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
            // The cancel and pay buttons each show only their own label as a short toast; the
            // clicked view must be a TextView for the cast.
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
        // Each start resets the shown list and the page, so the argument bean is paged again from
        // the first page.
        source = new ArrayList<>();
        resetCurPage();
        Bundle bundle = getArguments();
        if (bundle != null) {
            OrderBean bean = (OrderBean) bundle.getSerializable("bean");
            initData(bean);
        }
        notDataShow.setText(getString(R.string.no_fail_order));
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
        // The clear request is queued before initData queues CALC_SOURCE, so old entries and the
        // page index are reset before the new first page is appended.
        handler.sendEmptyMessage(OrderFailFragment.CLEAR_ALL_DATA);
        initData(bean);
    }

    private void initData(OrderBean bean) {

        // Takes the child entries of the sub-item at index 3; the bean must have at least four
        // sub-items.
        List<OrderBean.DataBean.SubItem.ChildItem> tmp = bean.getData().getItems().get(3).getItems();
        boolean isEmpty = tmp.size() == 0;
        // An empty category hides the list and shows the placeholder; no page is calculated and
        // sourceTotal is left as it was.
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

            handler.sendEmptyMessage(OrderFailFragment.CALC_SOURCE);
        }
    }

    /**
     * 计算当前应该显示的数据源集合
     */
    private void populateDataSource() {
        // With 45 entries: page 0 gives 0..20, page 1 gives 20..40, and page 2 gives 40..45 once
        // end is clamped to the size.
        int begin = currentPage * pageSize;
        int end = begin + pageSize;
        end = end >= sourceTotal.size() ? sourceTotal.size() : end;
        // If begin passes the size, end is clamped below it and nothing is added; equal begin and
        // end add an empty slice but still refresh the adapter.
        if (begin <= end) {
            List<OrderBean.DataBean.SubItem.ChildItem> temp = sourceTotal.subList(begin, end);
            source.addAll(temp);
            reLv.stopLoadMore();
            handler.sendEmptyMessage(OrderFailFragment.UPDATE_DATASOURCE);
        }
    }

    /**
     * Scans from the start and returns the index of the first item of the given type; it returns 0
     * when item 0 matches and also when none matches or the list is empty.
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
        // Pages are contiguous slices of sourceTotal, so source reaches the exact total size when
        // the last page is appended.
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
        // Resets the page index and the shown list and turns load-more back on; sourceTotal is
        // kept.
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

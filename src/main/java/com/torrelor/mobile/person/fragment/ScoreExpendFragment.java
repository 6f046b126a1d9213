/*
 * Shows the user's total spent score and a paged list of spending records, loaded 20 per page from
 * getMyScoreInfo with "2" as its second argument. Each onResume resets to page 1 with a new list
 * and adapter, attaches pull-down and pull-up handlers, and loads the first page. All loads go
 * through updateData. Its success path either appends or replaces rows depending on isRefresh,
 * then toggles between the list and the empty layout. Its failure paths roll back a pull-up's page
 * increment. onPause cancels the outstanding request if it is still active.
 */
package com.torrelor.mobile.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.activity.EarnScoreActivity;
import com.torrelor.mobile.person.activity.ScoreShopActivity;
import com.torrelor.mobile.person.adapter.MyScoreAdapter;
import com.torrelor.mobile.person.bean.MyScoreBean;
import com.torrelor.mobile.rx.RXClientGeneratorV2;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Instrumented
public class ScoreExpendFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.tv_score_expend)
    TextView tvScoreExpend;
    @ViewInject(R.id.iv_earn_score_expend)
    ImageView ivEarnScoreExpend;
    @ViewInject(R.id.iv_score_shop_empty)
    ImageView ivScoreShopEmpty;
    @ViewInject(R.id.rl_empty_expend)
    RelativeLayout rlEmptyExpend;
    @ViewInject(R.id.ptr_expend)
    PullToRefreshListView ptrExpend;
    @ViewInject(R.id.ll_score_details_expend)
    LinearLayout llScoreDetailsExpend;
    /**
     * This is the next page to request. Pull-down sets it to 1, pull-up adds 1, and a failed
     * pull-up subtracts that 1 again, but never below 1.
     */
    private int currentPage;
    /**
     * This flag tells the response handler whether to clear dataList first (pull-down) or append
     * to it (pull-up or initial load).
     */
    private boolean isRefresh;
    private MyScoreAdapter adapter;
    private ArrayList<MyScoreBean.DataBean.ItemsBean> dataList;
    /**
     * This holds the last request only, because each updateData call replaces it. It is what
     * onPause cancels.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_score_expend, null);
        ViewUtils.inject(this, view);
        ivEarnScoreExpend.setOnClickListener(this);
        ivScoreShopEmpty.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Recreating dataList and the adapter on each resume discards rows from before the pause,
        // so the list always restarts at page 1.
        currentPage = 1;
        dataList = new ArrayList<>();
        adapter = new MyScoreAdapter(getActivity(), dataList);
        ptrExpend.getRefreshableView().setAdapter(adapter);
        // In BOTH mode, one list view fires onPullDownToRefresh and onPullUpToRefresh depending on
        // the drag direction.
        ptrExpend.setMode(PullToRefreshBase.Mode.BOTH);
        ptrExpend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                currentPage = 1;
                updateData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                currentPage++;
                updateData();
            }
        });
        updateData();

    }

    /**
     * 获取支出的数据
     */
    private void updateData() {
        // The request uses the uid of the stored user, currentPage and a page size of 20. Work
        // runs on the io scheduler, and results come back on the main thread for the view updates.
        subscription = RXClientGeneratorV2.getInstance().createClient().getMyScoreInfo(new UserDB(getActivity()).query().getUid(), "2", currentPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MyScoreBean>() {
                               @Override
                               public void call(MyScoreBean myScoreBean) {
                                   ptrExpend.onRefreshComplete();
                                   // For a non-200 response, the page count is stepped back only
                                   // for a pull-up beyond page 1. For example, if a pull-up asked
                                   // for page 4 and failed, currentPage returns to 3, and the next
                                   // pull-up retries page 4.
                                   if (myScoreBean.getCode() != 200) {
                                       if (!isRefresh && currentPage > 1) {
                                           currentPage--;
                                       }
                                       AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                                       return;
                                   }
                                   // Only the expenditure figure is shown here, and it is
                                   // refreshed on every successful page, not just page 1.
                                   tvScoreExpend.setText(myScoreBean.getData().getExpenditure());
                                   // A pull-down replaces the old rows. A pull-up, or the first
                                   // load into the fresh list, appends to what is there.
                                   if (isRefresh) {
                                       dataList.clear();
                                   }
                                   dataList.addAll(myScoreBean.getData().getItems());
                                   adapter.notifyDataSetChanged();
                                   // When the combined list is empty, the empty layout replaces
                                   // the list, giving access to the score-shop image.
                                   if (dataList == null || dataList.size() <= 0) {
                                       ptrExpend.setVisibility(View.GONE);
                                       llScoreDetailsExpend.setVisibility(View.GONE);
                                       rlEmptyExpend.setVisibility(View.VISIBLE);

                                   } else {
                                       ptrExpend.setVisibility(View.VISIBLE);
                                       llScoreDetailsExpend.setVisibility(View.VISIBLE);
                                       rlEmptyExpend.setVisibility(View.GONE);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ptrExpend.onRefreshComplete();
                                // The error path applies the same rollback as a failed response.
                                // It keeps the list visible instead of showing the empty layout,
                                // so rows already loaded stay on screen.
                                if (!isRefresh && currentPage > 1) {
                                    currentPage--;
                                }
                                ptrExpend.setVisibility(View.VISIBLE);
                                llScoreDetailsExpend.setVisibility(View.VISIBLE);
                                rlEmptyExpend.setVisibility(View.GONE);
                                AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                            }
                        });
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Two images share this listener. The earn-score image opens EarnScoreActivity, and the
        // empty-state image opens ScoreShopActivity. Any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_earn_score_expend:
                getActivity().startActivity(new Intent(getActivity(), EarnScoreActivity.class));
                break;
            case R.id.iv_score_shop_empty:
                getActivity().startActivity(new Intent(getActivity(), ScoreShopActivity.class));
                break;
        }
    }

    @Override
    public void onPause() {
        // The isUnsubscribed check skips requests that have already completed or been cancelled.
        // Unsubscribing before super.onPause() keeps late results away from the view-updating
        // callbacks.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}

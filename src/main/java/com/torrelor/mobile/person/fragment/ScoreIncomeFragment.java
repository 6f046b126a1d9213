/*
 * Shows the user's score balance and grand total plus a paged list of score income records,
 * fetched 20 at a time from getMyScoreInfo with "1" as its second argument. onResume starts every
 * visit over at page 1 with a new list and adapter, registers pull-down and pull-up handlers, and
 * makes the first request. The handlers and updateData's callbacks share currentPage, isRefresh
 * and dataList. The callbacks either replace or extend the list, undo a failed pull-up's page
 * step, and switch between the list and an empty layout. onPause unsubscribes the latest request.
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
public class ScoreIncomeFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.tv_surplus_score)
    TextView tvSurplusScore;
    @ViewInject(R.id.tv_total_score)
    TextView tvTotalScore;
    @ViewInject(R.id.iv_earn_score)
    ImageView ivEarnScore;
    @ViewInject(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @ViewInject(R.id.ptr_income)
    PullToRefreshListView ptrIncome;
    @ViewInject(R.id.ll_score_details)
    LinearLayout llScoreDetails;
    /**
     * The page number of the next request. It is 1 after resume or pull-down, grows by 1 per
     * pull-up, and drops back by 1 when that pull-up fails.
     */
    private int currentPage;
    /**
     * When set by a pull-down, the next successful response clears dataList before adding items.
     * Otherwise the items are appended.
     */
    private boolean isRefresh;
    private MyScoreAdapter adapter;
    private ArrayList<MyScoreBean.DataBean.ItemsBean> dataList;
    /**
     * This is overwritten on each updateData call, so only the most recent request can be
     * cancelled in onPause.
     */
    private Subscription subscription;
    /**
     * The earn-score image inside the empty layout. It shares the click listener with ivEarnScore.
     */
    @ViewInject(R.id.iv_earn_score_empty)
    ImageView ivEarnScoreEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_score_income, null);
        ViewUtils.inject(this, view);
        ivEarnScore.setOnClickListener(this);
        ivEarnScoreEmpty.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Resetting here means every resume reloads from page 1 into an empty list, and any rows
        // loaded before the pause are dropped.
        currentPage = 1;
        dataList = new ArrayList<>();
        adapter = new MyScoreAdapter(getActivity(), dataList);
        ptrIncome.getRefreshableView().setAdapter(adapter);
        // BOTH mode lets the list be pulled down to reload and pulled up to fetch the next page.
        ptrIncome.setMode(PullToRefreshBase.Mode.BOTH);
        ptrIncome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
     * 获取收入的数据
     */
    private void updateData() {
        // The uid is read from UserDB on each call. The request runs on the io scheduler, and its
        // callbacks run on the main thread so they can touch the views.
        subscription = RXClientGeneratorV2.getInstance().createClient().getMyScoreInfo(new UserDB(getActivity()).query().getUid(), "1", currentPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MyScoreBean>() {
                               @Override
                               public void call(MyScoreBean myScoreBean) {
                                   ptrIncome.onRefreshComplete();
                                   // On a non-200 code only a pull-up past page 1 is rolled back.
                                   // For example, a failed pull-up from 1 to 2 resets currentPage
                                   // to 1, so the next pull-up requests page 2 again.
                                   if (myScoreBean.getCode() != 200) {
                                       if (!isRefresh && currentPage > 1) {
                                           currentPage--;
                                       }
                                       AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                                       return;
                                   }
                                   // Balance and grand total are rewritten from every successful
                                   // page, including pull-up pages.
                                   tvSurplusScore.setText(myScoreBean.getData().getBalance());
                                   tvTotalScore.setText(myScoreBean.getData().getGrandTotal());
                                   // The very first load after resume appends into the new empty
                                   // list, which has the same effect as a replace.
                                   if (isRefresh) {
                                       dataList.clear();
                                   }
                                   dataList.addAll(myScoreBean.getData().getItems());
                                   adapter.notifyDataSetChanged();
                                   // An empty combined list hides the list and its block, and
                                   // shows the empty layout with its own earn-score image.
                                   if (dataList == null || dataList.size() <= 0) {
                                       ptrIncome.setVisibility(View.GONE);
                                       llScoreDetails.setVisibility(View.GONE);
                                       rlEmpty.setVisibility(View.VISIBLE);

                                   } else {
                                       ptrIncome.setVisibility(View.VISIBLE);
                                       llScoreDetails.setVisibility(View.VISIBLE);
                                       rlEmpty.setVisibility(View.GONE);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ptrIncome.onRefreshComplete();
                                // The failure path steps the page back the same way as a non-200
                                // response. It then leaves the current rows visible and hides the
                                // empty layout.
                                if (!isRefresh && currentPage > 1) {
                                    currentPage--;
                                }
                                ptrIncome.setVisibility(View.VISIBLE);
                                llScoreDetails.setVisibility(View.VISIBLE);
                                rlEmpty.setVisibility(View.GONE);
                                AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                            }
                        });
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both earn-score images lead to EarnScoreActivity, so the view id is not checked.
        getActivity().startActivity(new Intent(getActivity(), EarnScoreActivity.class));
    }

    @Override
    public void onPause() {
        // Cancelling on pause keeps a late response from updating views while the fragment is not
        // resumed. The next onResume starts a new request.
        if (subscription != null) {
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

/*
 * Shows the user's score balance, grand total and a paged list of score records, loaded 20 at a
 * time from getMyScoreInfo with "0" as its second argument. onResume resets paging and the
 * adapter, wires pull-down (reload page 1) and pull-up (next page), and fires the first request.
 * updateData is the only loader. It shares currentPage, isRefresh and dataList with the refresh
 * listener, and its callbacks switch between the list and an empty layout. onPause cancels the
 * pending request.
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
public class ScoreDetailsFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.tv_surplus_score)
    TextView tvSurplusScore;
    @ViewInject(R.id.tv_total_score)
    TextView tvTotalScore;
    @ViewInject(R.id.iv_earn_score)
    ImageView ivEarnScore;
    @ViewInject(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @ViewInject(R.id.ptr_details)
    PullToRefreshListView ptrDetails;
    @ViewInject(R.id.ll_score_details)
    LinearLayout llScoreDetails;
    @ViewInject(R.id.iv_earn_score_empty)
    ImageView ivEarnScoreEmpty;
    /**
     * This is the page sent with the next request. It starts at 1, pull-up raises it, pull-down
     * resets it, and a failed pull-up steps it back.
     */
    private int currentPage;
    /**
     * True when the request in flight came from a pull-down, so its response replaces dataList
     * instead of being appended.
     */
    private boolean isRefresh;
    private MyScoreAdapter adapter;
    private ArrayList<MyScoreBean.DataBean.ItemsBean> dataList;
    /**
     * Only the latest request is kept. Each updateData call overwrites it, and onPause
     * unsubscribes it.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_score_details, null);
        ViewUtils.inject(this, view);
        ivEarnScore.setOnClickListener(this);
        ivEarnScoreEmpty.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Paging, list and adapter are rebuilt on every resume. Returning to the screen therefore
        // starts again from page 1 with an empty list, and earlier pages are not kept.
        currentPage = 1;
        dataList = new ArrayList<>();
        adapter = new MyScoreAdapter(getActivity(), dataList);
        ptrDetails.getRefreshableView().setAdapter(adapter);
        ptrDetails.setMode(PullToRefreshBase.Mode.BOTH);
        ptrDetails.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
     * 获取积分明细的数据
     */
    private void updateData() {
        // The user's uid is read from UserDB on each call. The network call runs on the io
        // scheduler, and both callbacks run on the main thread because they update views.
        subscription = RXClientGeneratorV2.getInstance().createClient().getMyScoreInfo(new UserDB(getActivity()).query().getUid(), "0", currentPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MyScoreBean>() {
                               @Override
                               public void call(MyScoreBean myScoreBean) {
                                   ptrDetails.onRefreshComplete();
                                   // A non-200 code undoes a pull-up's page step. For example, if
                                   // a pull-up from page 2 to 3 fails, currentPage returns to 2,
                                   // so the next pull-up asks for page 3 again. A pull-down, or
                                   // page 1, is left unchanged.
                                   if (myScoreBean.getCode() != 200) {
                                       if (!isRefresh && currentPage > 1) currentPage--;
                                       AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                                       return;
                                   }
                                   tvSurplusScore.setText(myScoreBean.getData().getBalance());
                                   tvTotalScore.setText(myScoreBean.getData().getGrandTotal());
                                   // On the first load from onResume, isRefresh may still hold the
                                   // value left by an earlier pull. dataList is a fresh empty list
                                   // at that point, so clearing and appending give the same
                                   // result.
                                   if (isRefresh) {
                                       dataList.clear();
                                   }
                                   dataList.addAll(myScoreBean.getData().getItems());
                                   adapter.notifyDataSetChanged();
                                   // When no records exist at all, the list and its surrounding
                                   // block are hidden and the empty layout is shown.
                                   if (dataList == null || dataList.size() <= 0) {
                                       ptrDetails.setVisibility(View.GONE);
                                       llScoreDetails.setVisibility(View.GONE);
                                       rlEmpty.setVisibility(View.VISIBLE);

                                   } else {
                                       ptrDetails.setVisibility(View.VISIBLE);
                                       llScoreDetails.setVisibility(View.VISIBLE);
                                       rlEmpty.setVisibility(View.GONE);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On a thrown error the list stays visible with whatever it
                                // already holds, and the empty layout is hidden.
                                if (!isRefresh && currentPage > 1) currentPage--;
                                ptrDetails.onRefreshComplete();
                                ptrDetails.setVisibility(View.VISIBLE);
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
        // ivEarnScore and ivEarnScoreEmpty share this listener, and both open EarnScoreActivity,
        // so no id check is done.
        getActivity().startActivity(new Intent(getActivity(), EarnScoreActivity.class));
    }

    @Override
    public void onPause() {
        // Unsubscribing stops a late response from reaching the view-updating callbacks after
        // pause. onResume issues a fresh request anyway.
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

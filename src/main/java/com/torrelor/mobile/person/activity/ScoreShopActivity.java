/*
 * Shows the score shop. On creation it wires the buttons and the list, then fetches the user's
 * score balance, running total and shop items. getData runs the request on an I/O thread and
 * handles the reply on the main thread, filling the two score labels, storing the balance in a
 * public field and building a new adapter for the items. Tapping an item of type 1 opens the
 * course screen with that item's details. The header icons close the screen or open the score and
 * earn-score screens.
 */
package com.torrelor.mobile.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.adapter.ScoreShopAdapter;
import com.torrelor.mobile.person.bean.ScoreShopBean;
import com.torrelor.mobile.rx.RXClientGeneratorV2;
import com.torrelor.mobile.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScoreShopActivity extends BaseFragmentActivity {
    @ViewInject(R.id.lv_shop)
    private ListView lvShop;
    private ScoreShopAdapter adapter;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.iv_my_score)
    private ImageView ivMyScore;
    @ViewInject(R.id.iv_earn_score)
    private ImageView ivEarnScore;
    private ArrayList<ScoreShopBean.DataBean.ItemsBean> dataList;
    @ViewInject(R.id.tv_surplus_score)
    private TextView tvSurplusScore;
    @ViewInject(R.id.tv_total_score)
    private TextView tvTotalScore;
    /**
     * The balance is parsed as an int from the reply's string and stays 0 until the first
     * successful load.
     */
    public int balance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_shop);
        ViewUtils.inject(this);
        initView();
        getData();
    }
    public void getData() {
        // The user is read from local storage on each call, and the request is keyed by that
        // user's uid.
        UserInfoEntity userInfo = new UserDB(mContext).query();
        RXClientGeneratorV2.getInstance().createClient().getScoreShopInfo(userInfo.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ScoreShopBean>() {
                    @Override
                    public void call(ScoreShopBean scoreShopBean) {
                        // Any code other than 200 only shows a toast, and the list keeps whatever
                        // adapter it already had.
                        if(scoreShopBean.getCode()!=200){
                            AppUtil.showToast(mContext, R.string.reply_neterror_notify);
                        }else{
                          dataList = new ArrayList<>();
                          ScoreShopBean.DataBean data = scoreShopBean.getData();
                          tvSurplusScore.setText(data.getBalance());
                          // parseInt throws if the balance string is not a whole number, so the
                          // total label and the list are then not filled.
                          balance = Integer.parseInt(data.getBalance());
                          tvTotalScore.setText(data.getGrandTotal());
                          dataList.addAll(data.getItems());
                            // Each successful load builds a new adapter over a new list instead of
                            // updating the old one.
                            adapter = new ScoreShopAdapter(mContext,dataList);
                            lvShop.setAdapter(adapter);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Request failures end here and only show a generic load-failure toast.
                    @Override
                    public void call(Throwable throwable) {
                        AppUtil.showToast(mContext, R.string.load_net_data_failure);
                    }
                });
    }

    private void initView() {
        ivBack.setOnClickListener(this);
        ivMyScore.setOnClickListener(this);
        ivEarnScore.setOnClickListener(this);
        lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Only items of type 1 respond; the extras pass the course id, name and image and
                // set kind, type and page to 3, 3 and 1.
                ScoreShopBean.DataBean.ItemsBean item = adapter.getItem(position);
                if(item.getType() == 1) {
                    Intent intent = new Intent(ScoreShopActivity.this.mContext, HantaneRommActivityN.class);
                    intent.putExtra("course_id",item.getCourseId());
                    intent.putExtra("course_name",item.getTitle());
                    intent.putExtra("subject_imageurl",item.getImgUrl());
                    intent.putExtra("download_course_kind", 3);
                    intent.putExtra("download_course_type", 3);
                    intent.putExtra("SHOW_WHICH", 1);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_my_score:
                startActivity(new Intent(this, MyScoreActivity.class));
                break;
            case R.id.iv_earn_score:
                startActivity(new Intent(mContext,EarnScoreActivity.class));
                break;
        }
    }
}

/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fetched page by page from the
 * server, with long press to delete a message and tap to open a related answer page. onCreate
 * loads the stored user and the request task, then init wires the list and starts the first fetch.
 * The refresh and load-more listeners set currentPage and load_type before calling getMsgList,
 * whose callbacks read load_type to decide which indicator to stop and whether to roll back the
 * page. initResponseView uses load_type to replace or append to list. The adapter, delete and
 * onItemClick all share list and index it as list-view position minus one.
 */
package com.torrelor.mobile.person.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.adapter.MsgAdapter;
import com.torrelor.mobile.person.bean.MsgEntity;
import com.torrelor.mobile.person.bean.MsgList;
import com.torrelor.mobile.person.bean.MsgRes;
import com.torrelor.mobile.question.activity.qaAnswerDetailActivityN;
import com.torrelor.mobile.question.bean.QaAnswer;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_msg)
public class MyMessageActivity extends BaseFragmentActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Values of load_type; the request callbacks compare against these to choose the indicator to
     * stop, whether to show the loading animation, and whether to replace or append rows.
     */
    private final static int LOAD_NORMAL = 0;
    private final static int LOAD_REFRESH = 1;
    private final static int LOAD_MORE = 2;
    private  int load_type = LOAD_NORMAL;//0，默认；1，刷新；2，加载更多
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.lv_msg)
    private XListView lv_msg;
    private MsgAdapter adapter;
    private UserInfoEntity userInfoEntity;
    private PersonTask personTask;
    private List<MsgEntity> list;
    /**
     * total and totalPage start at 0, which initResponseView reads as "page count not computed
     * yet".
     */
    private int total;
    private int currentPage = 1;//当前页，默认第一页
    private int pageSize = 10;//一页的数量
    private int totalPage; //总页数
    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;
    @ViewInject(R.id.tv_no_data_btn)
    private TextView tv_no_data_btn;
    @ViewInject(R.id.tv_no_data_notice)
    private TextView tv_no_data_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // list must exist before init hands it to the adapter; a normal or refresh load later
        // replaces it with the server's list.
        list = new ArrayList<>();
        // Stored user record; when it is null, getMsgList and delete send no request at all and
        // the screen stays empty.
        userInfoEntity = new UserDB(this).query();
        personTask = new PersonTask(this);
        init();
    }

    private void init() {
        tv_no_data_notice.setText("您还没有新消息哦！");
        tv_no_data_btn.setVisibility(View.GONE);
        tv_title.setText("我的消息");
        iv_left.setVisibility(View.VISIBLE);
        ll_no_data.setVisibility(View.GONE);
        iv_left.setOnClickListener(this);
        lv_msg.setOnItemLongClickListener(this);
        lv_msg.setOnItemClickListener(this);


        adapter = new MsgAdapter(this);
        adapter.setList(list);
        lv_msg.setAdapter(adapter);
        // Load-more stays off until initResponseView learns that there is more than one page.
        lv_msg.setPullLoadEnable(false); //设置不上拉加载更多
        lv_msg.setRefreshTime(DateUtil.getCurrentTime());
        lv_msg.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() { //刷新
                // A refresh restarts at page 1, so the response replaces the list instead of being
                // appended to it.
                currentPage = 1;
                load_type = LOAD_REFRESH;
                getMsgList();
            }

            @Override
            public void onLoadMore() { //加载更多
                // The page is advanced first so the request asks for the next page; the offline
                // and failure paths in getMsgList undo this increment.
                currentPage += 1;
                if (currentPage <= totalPage) {
                    load_type = LOAD_MORE;
                    getMsgList();
                } else {
                    lv_msg.stopLoadMore();
                }
            }
        });
        // The first load uses LOAD_NORMAL, the only type that shows the full-screen loading
        // animation.
        load_type = LOAD_NORMAL;
        getMsgList();

    }

    //获取消息列表
    private void getMsgList() {
        // Offline: stop whichever indicator the gesture started, and for load-more step the page
        // back so the next attempt asks for the same page.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            if (load_type == LOAD_REFRESH) {
                lv_msg.stopRefresh();
            } else if (load_type == LOAD_MORE) {
                lv_msg.stopLoadMore();
                currentPage -= 1;
            }
            AppUtil.showToast(this, R.string.no_network);
        } else {
            if (userInfoEntity != null) {
                personTask.messageList(userInfoEntity.getUid(), currentPage, pageSize, new HttpRequestAbstractCallBack() {
                    @Override
                    public void onStartCallBack() {
                        super.onStartCallBack();
                        // Refresh and load-more already show the list's own header or footer
                        // indicator, so the loading animation is only used for the first load.
                        if (load_type == LOAD_NORMAL) {
                            AppUtil.showAnimLoading(MyMessageActivity.this);
                        }
                    }

                    @Override
                    public void onSuccessCallBack(String result) {
                        LogUtils.simon("消息" + result);
                        super.onSuccessCallBack(result);
                        AppUtil.dismissProgressDialog();
                        if (load_type == LOAD_REFRESH) {
                            lv_msg.setRefreshTime(DateUtil.getCurrentTime());
                            lv_msg.stopRefresh();
                        } else if (load_type == LOAD_MORE) {
                            lv_msg.stopLoadMore();
                        }
                        LogUtils.d(result);
                        try {
                            // The reply is parsed twice, first into BaseBean only to check for
                            // code 200, then into MsgRes for the page data; any parse error is
                            // logged and the view is left unchanged.
                            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.getCode() == 200) {
                                    MsgRes msgRes = JSON.parseObject(result, MsgRes.class);
                                    // An empty result on page 1 swaps the list for the no-data
                                    // panel; an empty later page still goes through
                                    // initResponseView.
                                    if (msgRes.getTotal() == 0 && currentPage == 1) {
                                        lv_msg.setVisibility(View.GONE);
                                        ll_no_data.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_no_data.setVisibility(View.GONE);
                                        lv_msg.setVisibility(View.VISIBLE);
                                        initResponseView(msgRes);
                                    }
                                    } else {
                                    AppUtil.showToast(MyMessageActivity.this, baseBean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.exception(e);
                        }
                    }

                    @Override
                    public void onFailureCallBack(HttpException error, String msg) {
                        super.onFailureCallBack(error, msg);
                        AppUtil.dismissProgressDialog();
                        if (load_type == LOAD_REFRESH) {
                            lv_msg.stopRefresh();
                        } else if (load_type == LOAD_MORE) {
                            lv_msg.stopLoadMore();
                            // Undo the increment made in onLoadMore so that a retry requests the
                            // same page again.
                            currentPage -= 1;
                        }
                        AppUtil.showToast(MyMessageActivity.this, R.string.load_net_data_failure);
                    }
                });
            }

        }
    }

    private void initResponseView(MsgRes msgRes) {
        try {
            if (msgRes != null) {
                // total and totalPage are computed while both are still 0 and again on every
                // refresh, so a refresh picks up the latest values.
                if ((total == 0 && totalPage == 0) || load_type == LOAD_REFRESH) {
                    total = msgRes.getTotal();
                    // Ceiling division: total 23 with pageSize 10 gives 23 % 10 = 3, so totalPage
                    // = 2 + 1 = 3; total 20 divides evenly and gives 2.
                    if (total % pageSize == 0) {
                        totalPage = total / pageSize;
                    } else {
                        totalPage = total / pageSize + 1;
                    }
                    // A single page leaves nothing more to load, so the footer is turned off; two
                    // or more pages turn it on.
                    if (totalPage == 1) {
                        lv_msg.setPullLoadEnable(false); //设置不上拉加载更多
                    } else {
                        lv_msg.setPullLoadEnable(true); // 上拉加载更多
                    }
                }

                MsgList data = msgRes.getData();
                if (data != null) {
                    //0,默认或1，刷新，重新将adapter的数据数据源设置为返回的数据
                    if (load_type == LOAD_NORMAL || load_type == LOAD_REFRESH) {
                        // The list field now refers to the list taken from the reply. A page of at
                        // least pageSize (10) items turns load-more on, which can override the
                        // totalPage decision above.
                        list = data.getItems();
                        if (list != null && list.size() >= pageSize) {
                            lv_msg.setPullLoadEnable(true); // 上拉加载更多
                        }
                    } else if (load_type == LOAD_MORE) {
                        // Appends to the rows already shown; a page shorter than 10 items means
                        // the end was reached, so the footer is turned off.
                        list.addAll(data.getItems());
                        if (data.getItems() != null && data.getItems().size() < pageSize) {
                            lv_msg.setPullLoadEnable(false); //设置不上拉加载更多
                        }
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
        // A new dialog is built on each long press; tapping its single action dismisses it and
        // deletes the message at list index position - 1.
        final Dialog dialog = new Dialog(this, R.style.firstLoginDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.delete_view, null);
        dialog.setContentView(view);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_delete.setText("删除该条消息");
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                delete(position - 1);
            }
        });
        VdsAgent.showDialog(dialog);
        // Returning true consumes the long press, so the same touch does not also reach
        // onItemClick.
        return true;
    }

    //删除该条消息
    private void delete(final int position) {
        // position is already a list index, shifted by one from the list-view position in
        // onItemLongClick.
        if (list != null && list.get(position) != null) {
            MsgEntity msgEntity = list.get(position);
            if (!NetworkUtil.isNetworkAvailable(this)) {
                AppUtil.showToast(this, R.string.no_network);
            } else {
                if (userInfoEntity != null) {
                    // The server deletes by message id, and the local row is removed only after
                    // the reply carries code 200.
                    personTask.delMsg(userInfoEntity.getUid(), msgEntity.getId(), new HttpRequestAbstractCallBack() {
                        @Override
                        public void onStartCallBack() {
                            super.onStartCallBack();
                            AppUtil.showProgressDialog(MyMessageActivity.this);
                        }

                        @Override
                        public void onSuccessCallBack(String result) {
                            super.onSuccessCallBack(result);
                            AppUtil.dismissProgressDialog();
                            LogUtils.d(result);
                            try {
                                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                                if (baseBean != null) {
                                    if (baseBean.getCode() == 200) {
                                        // position was captured when the dialog action was tapped,
                                        // and removal uses that index once the request returns.
                                        list.remove(position);
                                        adapter.setList(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        AppUtil.showToast(MyMessageActivity.this, baseBean.getMsg());
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.exception(e);
                            }
                        }

                        @Override
                        public void onFailureCallBack(HttpException error, String msg) {
                            super.onFailureCallBack(error, msg);
                            AppUtil.dismissProgressDialog();
                            AppUtil.showToast(MyMessageActivity.this, R.string.load_net_data_failure);
                        }
                    });
                }

            }
        }

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Position 0 carries no message; message rows start at position 1, hence the - 1 index
        // into list.
        if (position != 0) {
            MsgEntity msgEntity = list.get(position - 1);
            String code = msgEntity.getCode();
            //回帖或答疑回复
            if ("6".equals(code)) {
                QaAnswer qaAnswer = new QaAnswer();
                qaAnswer.setQuestionId(Integer.parseInt(msgEntity.getTargetId()));
                startActivity(new Intent(this, qaAnswerDetailActivityN.class).putExtra("qaAnswer", qaAnswer));
            } else if ("7".equals(code)) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start here and the page end in onPause use the same page name so the
        // two calls pair up.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("我的学习页面");
        GATrackerUtil.getInstance();
        // The tracker receives the user loaded in onCreate before this screen's name is sent.
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("我的消息");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("我的学习页面");
    }
}

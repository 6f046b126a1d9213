/*
 * Shows the signed-in user's own questions as a paged pull-to-refresh list, fetching pages of
 * pageSize rows through QaAnswerTask with this fragment as the callback. Before each load,
 * loadType4MyQa is set to 0 for a first load, 1 for pull-down or 2 for pull-up. The callbacks and
 * the handler read that value to decide whether to show a progress dialog, replace or append rows,
 * or step currentPage back on failure. A good answer is parsed into mAllTempQaAnswers and posted
 * as INITALLQA, so initAllQaAnswer merges it into the adapter and picks the pull mode. onResume
 * and a RESULT_OK return for request 201 reload from the first page.
 */
package com.torrelor.mobile.question.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.activity.AskQuestionMain;
import com.torrelor.mobile.question.activity.qaAnswerDetailActivityN;
import com.torrelor.mobile.question.adapter.QaAnswerAdapter;
import com.torrelor.mobile.question.bean.QaAnswer;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 我的问答列表
 *
 */
@Instrumented
public class MyQuestionFragment  extends Fragment implements HttpRequestCallBack,AdapterView.OnItemClickListener,View.OnClickListener, Observer  {

    /**
     * Filled lazily by getInstance and never reset here.
     */
    private static MyQuestionFragment instance;
    
    /**
     * 刷新类型：初始化，下拉刷新，上拉加载
     * 
     * @value 0: 初始化数据
     * @value 1：下拉刷新数据
     * @value 2：上拉加载数据
     */
    public int loadType4MyQa;

    /**
     * Set by ViewUtils.inject in onCreateView from these layout ids, and null before that call.
     */
    @ViewInject(R.id.qaList)
    private PullToRefreshListView mQaList;
    @ViewInject(R.id.bt_asking)
    private Button bt_asking;

    @ViewInject(R.id.nonet_listening)
    private RelativeLayout mNonet;

    @ViewInject(R.id.nodata)
    private ScrollView message_nodata;

    private boolean REFRESH = false;
    // 用户信息
    private UserInfoEntity userInfoEntity;
    /**
     * Queried again on every resume, so a login made elsewhere is seen before the reload.
     */
    private UserDB userDB;
    // 功能类
    private QaAnswerTask qaAnswerTask;
    /**
     * Used only to stamp the refresh time after a first load or a pull-down succeeds.
     */
    private SharedPrefHelper sharedPrefHelper;
    
    /**
     * 所有的问答列表
     * 
     * @value qaAnswer
     */
    private List<QaAnswer> mAllQaAnswers = new ArrayList<QaAnswer>();
    /**
     * 所有的临时问答列表
     * 
     * @value qaAnswer
     */
    private List<QaAnswer> mAllTempQaAnswers;
    /**
     * 所有的问答列表的适配器
     * 
     * @value 全部问答列表
     */
    public QaAnswerAdapter mallAnswerAdapter;
    

    /**
     * 请求页面
     * 
     * @value 默认为1
     */
    private int currentPage = 1;
    /**
     * 页面条数
     * 
     * @value 默认为10
     */
    private int pageSize = 10;
    
    /**
     * 没答案
     * 
     * @value 3
     */
    protected static final int NEDATA = 3;

    /**
     * 刷新失败
     * 
     * @value 2
     */
    protected static final int PULL_FAIL = 2;

    /**
     * 网络错误
     * 
     * @value 1
     */
    protected static final int NETERROR = 1;

    /**
     * 初始化全部问答
     * 
     * @value 0
     */
    protected static final int INITALLQA = 0;

    /**
     * Maps callback results to view changes by message code, and is built with no Looper argument,
     * so messages run on the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INITALLQA:
                    // Both pull types end the list's refresh indicator, while a first load only
                    // has the progress dialog, dismissed next.
                    if (loadType4MyQa == 0x01) {// 下拉刷新列表
                        mQaList.onRefreshComplete();
                    } else if (loadType4MyQa == 0x02) {// 上拉加载列表
                        mQaList.onRefreshComplete();
                    }
                    AppUtil.dismissProgressDialog();
                    // Reads mAllTempQaAnswers, which onSuccessCallBack assigns before sending this
                    // message.
                    initAllQaAnswer();
                    break;
                case NETERROR:
                    mQaList.onRefreshComplete();
                    // The no-network view replaces the list only when no rows are on screen; shown
                    // rows stay and only the pull ends.
                    if (mallAnswerAdapter.getQaAnswers().isEmpty()) {
                        noNet(true);
                    }
                    break;
                case PULL_FAIL:
                    AppUtil.showToast(getActivity(), getString(R.string.pull_to_refresh_error));
                    mQaList.onRefreshComplete();
                    break;
                case NEDATA:
                    noQAnswer(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * noNet(false) first sets mode BOTH, and the page size below may narrow it again. Types 0 and
     * 1 replace the rows, and type 2 appends to them.
     */
    protected void initAllQaAnswer() {
        noNet(false);
        if (loadType4MyQa == 0x00 || loadType4MyQa == 0x01) {
            // 清空所有的列表
            mallAnswerAdapter.getQaAnswers().clear();
            mallAnswerAdapter.notifyDataSetChanged();
        }
        // Because the clear happens first, an empty pull-up keeps the old rows and takes the else
        // branch, adding nothing and leaving only pull-down.
        if (mallAnswerAdapter.getQaAnswers().isEmpty() && mAllTempQaAnswers.size() <= 0) {
            noQAnswer(true);
        } else {
            noQAnswer(false);
            mallAnswerAdapter.getQaAnswers().addAll(mAllTempQaAnswers);
            mallAnswerAdapter.notifyDataSetChanged();
            // A full page of 10 rows enables pull-up for the next page. For example, 7 rows mean
            // no further page, so the mode becomes PULL_FROM_START.
            if (mAllTempQaAnswers.size() >= 10) {
                mQaList.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mQaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qaandaswer_layout, container, false);
        // Must come before init, which uses the injected views.
        ViewUtils.inject(this, view);

        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();

        qaAnswerTask = new QaAnswerTask(getActivity());
        sharedPrefHelper = SharedPrefHelper.getInstance();
        // userDB, the user and qaAnswerTask are set first because init ends in loadMyQaAnswer,
        // which needs them.
        init();
        return view;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "myQuestionFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
  
    /**
     * loadType4MyQa still holds its default 0 here, so this first request asks for page 1 with the
     * progress dialog. onResume also loads as type 0 afterwards.
     */
    private void init() {
        mallAnswerAdapter = new QaAnswerAdapter(getActivity(), mAllQaAnswers);
        mQaList.getRefreshableView().setAdapter(mallAnswerAdapter);
        mQaList.getRefreshableView().setOnItemClickListener(this);
        mNonet.setOnClickListener(this);
        bt_asking.setOnClickListener(this);

        mQaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 需要去检查网络，没网判断一下
                if (NetworkUtil.isNetworkAvailable(getActivity()) == false) {
                    // PULL_FAIL shows the pull error toast and ends the indicator, and a second
                    // toast reports the missing connection.
                    handler.sendEmptyMessage(PULL_FAIL);
                    Toast toast = Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {
                    // A pull-down always restarts at page 1, and initAllQaAnswer replaces the
                    // rows.
                    currentPage = 1;
                    loadType4MyQa = 0x01;
                    loadMyQaAnswer();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page before the network check, and back again without a network.
                currentPage++;
                loadType4MyQa = 0x02;
                // 需要去检查网络，没网判断一下
                if (NetworkUtil.isNetworkAvailable(getActivity()) == false) {
                    currentPage--;
                    handler.sendEmptyMessage(PULL_FAIL);
                    Toast toast = Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {
                    loadMyQaAnswer();
                }
            }
        });

       loadMyQaAnswer();
    }

    /**
     * 加载我的问答
     */
    public void loadMyQaAnswer() {
        // A first load (type 0) shows the first page, whatever page was reached before.
        if (loadType4MyQa == 0) {
            currentPage = 1;
        }
        // "0" stands for no user, so with no stored user or a uid of "0" nothing is requested and
        // the view stays as it is.
        String myId = "0";
        if (userInfoEntity != null) {
            myId = userInfoEntity.getUid();
        }
        if (!myId.equals("0")) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                // Page and size go as strings. For example, the second pull-up asks for page 3
                // with size 10.
                qaAnswerTask.getMyQaAnswer(String.valueOf(currentPage), String.valueOf(pageSize), myId, this);
            } else {
                // Offline, the no-network view is shown and the request is not made.
                noNet(true);
            }
        }
    }

    @Override
    public void onStartCallBack() {
        // Pulls show the list's own indicator, so only a first load opens the dialog.
        if (loadType4MyQa == 0x00) {
            AppUtil.showProgressDialog(getActivity());
        }
    }

    @Override
    public void onLoadingCallBack(long count, long current, boolean isUploading) {

    }

    @Override
    public void onSuccessCallBack(String result) {
        try {
            // The text is parsed once into BaseBean for the code and message, then again as a
            // JSONObject for the rows.
            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.getCode() == 200) {
                    mAllTempQaAnswers = QaAnswer.getQaAnswers(new JSONObject(result));
                    handler.sendEmptyMessage(INITALLQA);
                    if (loadType4MyQa == 0x00 || loadType4MyQa == 0x01) {// 初始化、刷新
                        // Pull-up pages do not move the stored refresh time.
                        sharedPrefHelper.setMyAnswerRefreshTime();
                    }
                } else if (baseBean.getCode() == 101 || baseBean.getCode() == 102 || baseBean.getCode() == 103) {
                    // Codes 101 to 103 go to the host activity's offline dialog. If the host is
                    // not a BaseFragmentActivity, the cast throws and the catch below takes the
                    // failure path.
                    BaseFragmentActivity bfa = (BaseFragmentActivity) getActivity();
                    bfa.showOfflineDialog(baseBean.getMsg());
                } else {
                    AppUtil.showToast(getActivity(), baseBean.getMsg());
                }
                // A refused page ends the dialog and the pull, and a refused pull-up steps back.
                if (baseBean.getCode() != 200) {
                    if (loadType4MyQa == 0x02) {
                        currentPage--;
                    }
                    AppUtil.dismissProgressDialog();
                    mQaList.onRefreshComplete();
                }
            }
        } catch (Exception e) {
            // An answer that cannot be read ends as a failed request does.
            LogUtils.exception(e);
            // The failure path reads neither argument, so nulls are enough.
            onFailureCallBack(null, null);
        }
    }

    @Override
    public void onFailureCallBack(HttpException error, String msg) {
        // A failed pull-up steps back, so the next one asks for the same page again.
        if (loadType4MyQa == 0x02) {
            currentPage--;
        }
        AppUtil.dismissProgressDialog();
        // The toast shows for every failure, while NETERROR decides whether the no-network view
        // appears.
        AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
        handler.sendEmptyMessage(NETERROR);
    }

    /**
     * 是否显示无网络界面
     * 
     * @param nonet
     */
    protected void noNet(boolean nonet) {
        // The dialog is dismissed whether the view is shown or hidden.
        AppUtil.dismissProgressDialog();
        if (nonet) {
            mNonet.setVisibility(View.VISIBLE);
            mQaList.setVisibility(View.INVISIBLE);
            // Pulling stays off while offline until noNet(false) restores BOTH.
            mQaList.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // This path does not make the list visible again, and noQAnswer does that.
            mNonet.setVisibility(View.INVISIBLE);
            mQaList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }
    
    /**
     * 是否加载了问答
     * 
     * @param noanswer
     */
    protected void noQAnswer(boolean noanswer) {
        // Swaps the list and the no-data view, so exactly one of them is visible.
        AppUtil.dismissProgressDialog();
        if (noanswer) {
            mQaList.setVisibility(View.INVISIBLE);
            message_nodata.setVisibility(View.VISIBLE);
        } else {
            mQaList.setVisibility(View.VISIBLE);
            message_nodata.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ListView  点击监听事件
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // One is taken from the clicked position before reading the adapter, so position 1 reads
        // item 0.
        QaAnswer qaAnswer = (QaAnswer) mallAnswerAdapter.getItem(position-1);
        // Request code 201 makes onActivityResult reload the list when the detail screen returns
        // RESULT_OK.
        startActivityForResult(new Intent(getActivity(), qaAnswerDetailActivityN.class).putExtra("qaAnswer", qaAnswer), 201);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.nonet_listening:
                // The retry uses whatever load type was set last.
                loadMyQaAnswer();
                break;
            case R.id.bt_asking:
                if (userInfoEntity == null) {
                    // No result is requested here, and the user is read again from userDB on
                    // resume.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), AskQuestionMain.class), 201);
                }
                break;
        }
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static MyQuestionFragment getInstance() {
        if (instance == null) {
            instance = new MyQuestionFragment();
        }
        return instance;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        REFRESH = true;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Re-reading the user lets a login made on the login screen take effect before the reload
        // below.
        userInfoEntity = userDB.query();
        MobclickAgent.onPageStart("我的提问");
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("我要提问");

        // The reload on resume is a first load: it shows the first page again, whatever the last
        // gesture set.
        loadType4MyQa = 0;
        loadMyQaAnswer();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd("我的提问");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the detail screen and the ask screen use 201, so a RESULT_OK from either reloads
        // from the first page, and any other result leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 201:
                    loadType4MyQa = 0;
                    loadMyQaAnswer();
                    break;
            }
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of question-and-answer entries fetched from the server, and
 * switches between the list, a no-network view and an empty-data view. Each resume rebuilds the
 * adapter and starts a first load. Pulling down restarts at page 1, and pulling up requests the
 * next page. Requests go through the task object with this fragment as the callback; a good
 * response is parsed into a temporary list and passed to the handler, which merges it into the
 * adapter and picks the visible view and pull modes. loadType4AllQa and currentPage are shared
 * state that the callbacks read to decide whether to clear, append or roll back.
 */
package com.torrelor.mobile.question.fragment;

import android.content.Context;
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
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.activity.qaAnswerDetailActivityN;
import com.torrelor.mobile.question.adapter.QaAnswerAdapter;
import com.torrelor.mobile.question.bean.QaAnswer;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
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
 * 全部提问
 */
@Instrumented
public class QuestionEssenceFragment extends Fragment implements HttpRequestCallBack, AdapterView.OnItemClickListener, View.OnClickListener, Observer {
    public static final int SUCCESS_ALTEORANSWER_ASKRQUESTION = 201;//成功回答问题

    @ViewInject(R.id.qaList)
    private PullToRefreshListView mQaList;
    @ViewInject(R.id.nonet_listening)
    private RelativeLayout mNonet;
    @ViewInject(R.id.nodata)
    private ScrollView message_nodata;//加载没有数据提示

    /**
     * Set by the observer callback and read on the next resume, which then runs one more load and
     * clears the flag.
     */
    private boolean REFRESH = false;

    private String packageName;
    private UserDB userDB;
    private QaAnswerTask qaAnswerTask;         //问答和回答的数据操作
    private SharedPrefHelper sharedPrefHelper;

    /**
     * Backing list given to each new adapter in init, so rebuilding the adapter on resume keeps
     * the entries already loaded.
     */
    private List<QaAnswer> mAllQaAnswers = new ArrayList<QaAnswer>();
    /**
     * Latest page parsed in onSuccessCallBack and handed to the handler; it is only read after an
     * INITALLQA message.
     */
    private List<QaAnswer> mAllTempQaAnswers;
    public QaAnswerAdapter mallAnswerAdapter;
    protected static final int INITALLQA = 0;
    protected static final int NETERROR = 1;
    protected static final int PULL_FAIL = 2;   //下拉刷新失败
    protected static final int NEDATA = 3;      //数据为空
    /**
     * 1-based page index sent with each request; pull-up moves it forward and failures of a
     * pull-up move it back.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    // 0 首次加载, 1 下拉刷新, 2 上拉加载
    public int loadType4AllQa;
    private UserInfoEntity userInfoEntity;

    /**
     * Created with no looper argument, so messages run on the looper of the thread that built the
     * fragment; this is where all adapter and visibility changes happen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INITALLQA:
                    // First loads show a progress dialog instead of a pull indicator, so only
                    // pull-down (1) and pull-up (2) need the refresh animation ended.
                    if (loadType4AllQa == 1) {
                        mQaList.onRefreshComplete();
                    } else if (loadType4AllQa == 2) {
                        mQaList.onRefreshComplete();
                    }
                    AppUtil.dismissProgressDialog();
                    initAllQaAnswer();
                    // Checked after the merge, so an empty page on pull-up still shows the list
                    // when earlier pages exist.
                    if (mallAnswerAdapter.getQaAnswers().isEmpty()) {
                        sendEmptyMessage(NEDATA);
                    }
                    break;
                case NETERROR:
                    if (mallAnswerAdapter.getQaAnswers().isEmpty()) {
                        noNet(true);
                    }
                    break;
                case PULL_FAIL:
                    AppUtil.showToast(getActivity(), getString(R.string.pull_to_refresh_error));
                    mQaList.onRefreshFail();
                    break;
                case NEDATA:
                    /**数据为空*/
                    noQAnswer(true);
                    break;
            }
        }
    };

    /**
     * Replaces the list contents on a first load or pull-down and appends on pull-up, then decides
     * whether a further page can be pulled.
     */
    protected void initAllQaAnswer() {
        // Both overlays are reset first; noNet(false) sets mode BOTH, which the size check below
        // then overrides.
        noNet(false);
        noQAnswer(false);
        if (loadType4AllQa == 0 || loadType4AllQa == 1) {
            mallAnswerAdapter.getQaAnswers().clear();
        }
        mallAnswerAdapter.getQaAnswers().addAll(mAllTempQaAnswers);
        mallAnswerAdapter.notifyDataSetChanged();
        // A page shorter than the request size means there is nothing more to fetch: 7 items gives
        // pull-from-start only, while 10 items keeps pull-up enabled.
        if (mAllTempQaAnswers.size() >= 10) {
            mQaList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mQaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qaandaswer_layout, container, false);
        ViewUtils.inject(this, view);
        packageName = getActivity().getPackageName();
        qaAnswerTask = new QaAnswerTask(getActivity());
        sharedPrefHelper = SharedPrefHelper.getInstance();
        return view;
    }

    /**
     * Called on every resume: it wraps the shared list in a fresh adapter, wires click and refresh
     * listeners, and issues a first load.
     */
    private void init() {
        /**初始化所有提问*/
        mallAnswerAdapter = new QaAnswerAdapter(getActivity(), mAllQaAnswers);
        mQaList.getRefreshableView().setAdapter(mallAnswerAdapter);
        mQaList.getRefreshableView().setOnItemClickListener(this);
        mNonet.setOnClickListener(this);
        mQaList.setMode(PullToRefreshBase.Mode.BOTH);
        mQaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the pull is ended through PULL_FAIL and a toast, and no request
                // is sent.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    handler.sendEmptyMessage(PULL_FAIL);
                    Toast toast = Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {
                    currentPage = 1;
                    loadType4AllQa = 1;
                    loadAllQaAnswer();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the network check so the request uses the next page;
                // with no network it is put back, e.g. 3 becomes 4 and returns to 3.
                currentPage++;
                loadType4AllQa = 2;
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    currentPage--;
                    handler.sendEmptyMessage(PULL_FAIL);
                    Toast toast = Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {
                    loadAllQaAnswer();
                }
            }
        });
        mQaList.setMode(PullToRefreshBase.Mode.BOTH);
        // init() runs on each resume: its reload is a first load.
        loadType4AllQa = 0;
        loadAllQaAnswer();
    }

    /**
     * Needs userDB, which onResume creates, so it must not run before the first resume.
     */
    public void loadAllQaAnswer() {
        // A first load (type 0) shows the first page, whatever page was reached before.
        if (loadType4AllQa == 0) {
            currentPage = 1;
        }
        // Requests are still sent when no user is stored, with the uid "0".
        String uid = "0";
        userInfoEntity = userDB.query();
        if (userInfoEntity != null) {
            uid = userInfoEntity.getUid();
        }

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The result comes back through onStartCallBack, then onSuccessCallBack or
            // onFailureCallBack on this fragment.
            qaAnswerTask.getEssenceQaAnswer(String.valueOf(currentPage), String.valueOf(pageSize), uid, this);
        } else {
            // No request is made offline, so no callback arrives and the no-network view is shown
            // directly.
            noNet(true);
        }
    }

    @Override
    public void onStartCallBack() {
        // Pull-down and pull-up already show the list's own indicator, so the dialog is used only
        // for first loads.
        if (loadType4AllQa == 0) {
            AppUtil.showProgressDialog(getActivity());
        }
    }

    @Override
    public void onLoadingCallBack(long total, long current, boolean isUploading) {

    }

    /**
     * Code 200 parses the entries and posts INITALLQA; code 0 shows the server message; any other
     * code, or a parse error, only ends the loading state. A null parse result does nothing.
     */
    @Override
    public void onSuccessCallBack(String result) {
        try {
            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.getCode() == 200) {
                    mAllTempQaAnswers = QaAnswer.getQaOtherPepleAnswers(new JSONObject(result));
                    handler.sendEmptyMessage(INITALLQA);


                    /**假如这里成功就存储时间*/
                    if (loadType4AllQa == 0 || loadType4AllQa == 1) {
                        sharedPrefHelper.setMyAnswerRefreshTime();
                    }
                } else if (baseBean.getCode() == 0) {
                    if (getActivity() != null) {
                        AppUtil.showToast(getActivity(), baseBean.getMsg());
                    }
                    finishLoad();
                } else {
                    finishLoad();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.exception(e);
            finishLoad();
            AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
        }
    }

    @Override
    public void onFailureCallBack(HttpException error, String msg) {
        // Undoes the advance made in onPullUpToRefresh so the next pull-up asks for the same page
        // again.
        if (loadType4AllQa == 2) {
            currentPage--;
        }
        finishLoad();
        AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
        // NETERROR shows the no-network view only when nothing is listed yet; otherwise the toast
        // alone reports the failure.
        handler.sendEmptyMessage(NETERROR);
    }

    private void finishLoad() {
        AppUtil.dismissProgressDialog();
        mQaList.onRefreshComplete();
    }

    /**
     * With nonet true the list is hidden and pull-up is turned off, leaving pull-down as the way
     * to retry besides tapping the view.
     */
    protected void noNet(boolean nonet) {
        AppUtil.dismissProgressDialog();
        if (nonet) {
            mNonet.setVisibility(View.VISIBLE);
            mQaList.setVisibility(View.INVISIBLE);
            mQaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mNonet.setVisibility(View.INVISIBLE);
            mQaList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Swaps between the empty-data view and the list; each call also dismisses any progress
     * dialog.
     */
    protected void noQAnswer(boolean noanswer) {
        AppUtil.dismissProgressDialog();
        if (noanswer) {
            message_nodata.setVisibility(View.VISIBLE);
            mQaList.setVisibility(View.INVISIBLE);
        } else {
            mQaList.setVisibility(View.VISIBLE);
            message_nodata.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The list position is turned into an adapter index by subtracting one before the entry is
        // fetched.
        if (mallAnswerAdapter.getCount() > position - 1) {
            QaAnswer qaAnswer = (QaAnswer) mallAnswerAdapter.getItem(position - 1);

            // The chosen entry goes to the detail screen under the "qaAnswer" extra with request
            // code 1.
            startActivityForResult(new Intent(getActivity(), qaAnswerDetailActivityN.class).putExtra("qaAnswer", qaAnswer), 1);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.nonet_listening:
                // Retries with the current load type, so a failed first load stays a first load
                // and starts from page 1.
                loadAllQaAnswer();
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Playback started through the adapter is stopped when the fragment is hidden.
        if (hidden) {
            mallAnswerAdapter.stopPlay();
        }
    }


    /**
     * The user store is recreated before init because loadAllQaAnswer reads the stored user from
     * it.
     */
    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();
        init();
        MobclickAgent.onPageStart("所有提问");
        // A change reported through update while paused triggers one more load here, after the one
        // init starts.
        if (REFRESH) {
            loadAllQaAnswer();
            REFRESH = false;
        }
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd("所有提问");
    }

    @Override
    public void update(Observable observable, Object data) {
        REFRESH = true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "AllQuestionFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
    }
}

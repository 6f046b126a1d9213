/*
 * Shows a paged list of questions and answers that can be pulled down to refresh or pulled up to
 * load more. onResume calls init, which starts a first load; QaAnswerTask then reports back
 * through the HttpRequestCallBack methods. A successful reply is parsed into mAllTempQaAnswers and
 * handed to the handler, which merges it into the adapter's list. loadType4AllQa and currentPage
 * are shared state: they decide whether the list is replaced or extended and which page is asked
 * for. Observable notifications set a flag that triggers one more load on the next resume.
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

@Instrumented
public class AllQuestionFragment extends Fragment implements
		HttpRequestCallBack, AdapterView.OnItemClickListener, View.OnClickListener,
		Observer {
	public static final int SUCCESS_ALTEORANSWER_ASKRQUESTION = 201;
	/**
	 * Message codes for handler: INITALLQA shows a received page, NETERROR and PULL_FAIL report
	 * failures, and NEDATA shows the empty placeholder.
	 */
	protected static final int INITALLQA = 0;
	protected static final int NETERROR = 1;
	protected static final int PULL_FAIL = 2;
	protected static final int NEDATA = 3;
	/**
	 * Set by update and cleared after the extra load it triggers in onResume.
	 */
	private boolean REFRESH = false;
	@ViewInject(R.id.qaList)
	private PullToRefreshListView mQaList;
	@ViewInject(R.id.nonet_listening)
	private RelativeLayout mNonet;
	@ViewInject(R.id.nodata)
	private ScrollView message_nodata;

	public QaAnswerAdapter mallAnswerAdapter;
	private List<QaAnswer> mAllQaAnswers = new ArrayList<QaAnswer>();
	/**
	 * Holds the last page parsed in onSuccessCallBack until the INITALLQA message copies it into
	 * the adapter.
	 */
	private List<QaAnswer> mAllTempQaAnswers;

	private UserDB userDB;
	private UserInfoEntity userInfoEntity;
	private SharedPrefHelper sharedPrefHelper;
	public int loadType4AllQa;// 0：获取数据 1：下拉刷新 2：上推加载更多
	/**
	 * Pages are counted from 1. A pull-down resets the page to 1, a pull-up raises it by one, and
	 * a failed pull-up lowers it again.
	 */
	private int currentPage = 1;
	private int pageSize = 10;


	private QaAnswerTask qaAnswerTask;

	/**
	 * Created with the no-argument constructor, so messages run on the thread that built the
	 * fragment; callbacks post here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITALLQA:
				if (loadType4AllQa == 1) {// 下拉刷新
					mQaList.onRefreshComplete();
				} else if (loadType4AllQa == 2) {// 加载更多
					mQaList.onRefreshComplete();
				}
				AppUtil.dismissProgressDialog();
				initAllQaAnswer();
				// A reply with no rows on a first load or pull-down leaves the adapter empty, so
				// the no-data placeholder is shown.
				if (mallAnswerAdapter.getQaAnswers().isEmpty()) {
					sendEmptyMessage(NEDATA);
				}
				break;
			case NETERROR:
				// Existing items stay on screen after a failure; the no-network view replaces the
				// list only when nothing has been loaded.
				if (mallAnswerAdapter.getQaAnswers().isEmpty()) {
					noNet(true);
				}
				break;
			case PULL_FAIL:
				AppUtil.showToast(getActivity(),
						getString(R.string.pull_to_refresh_error));
				mQaList.onRefreshFail();
				break;
			case NEDATA:
				noQAnswer(true);
				break;
			default:
				break;
			}
		}
	};
	private String packageName;

	/**
	 * 初始化所有提问
	 */
	protected void initAllQaAnswer() {

		// Both placeholders are hidden before the merge; noQAnswer(false) is also what makes the
		// list visible again.
		noNet(false);
		noQAnswer(false);
		// 初始化 且 下拉刷新清除掉条目数据
		if (loadType4AllQa == 0
				|| loadType4AllQa == 1) {
			// A load-more reply (type 2) skips the clear, so its rows are added after those
			// already shown.
			mallAnswerAdapter.getQaAnswers().clear();
		}
		mallAnswerAdapter.getQaAnswers().addAll(mAllTempQaAnswers);
		mallAnswerAdapter.notifyDataSetChanged();
		// A full page suggests more may follow, so pull-up stays enabled. For example, a reply of
		// 7 rows allows only pull-down.
		if (mAllTempQaAnswers.size() >= 10) {
			mQaList.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mQaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qaandaswer_layout, container,
				false);
		// Fills the @ViewInject fields from the inflated view; init uses those views, so this must
		// run first.
		ViewUtils.inject(this, view);
		packageName = getActivity().getPackageName();
		qaAnswerTask = new QaAnswerTask(getActivity());
		sharedPrefHelper = SharedPrefHelper.getInstance();
		return view;
	}

	private void init() {

		mallAnswerAdapter = new QaAnswerAdapter(getActivity(), mAllQaAnswers);
		mQaList.getRefreshableView().setAdapter(mallAnswerAdapter);
		mQaList.getRefreshableView().setOnItemClickListener(this);
		mNonet.setOnClickListener(this);

		mQaList.setMode(PullToRefreshBase.Mode.BOTH);
		mQaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Without a network the page and load type are left unchanged, and only the pull
				// animation is failed.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					handler.sendEmptyMessage(PULL_FAIL);
					Toast toast = Toast.makeText(getActivity(), "无网络连接",
							Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				} else {
					currentPage = 1;
					loadType4AllQa = 1;
					loadAllQaAnswer();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// The load type is set before the network check. The page is raised only when a
				// request will actually be sent.
				loadType4AllQa = 2;
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					handler.sendEmptyMessage(PULL_FAIL);
					Toast toast = Toast.makeText(getActivity(), "无网络连接",
							Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				} else {
					currentPage++;
					loadAllQaAnswer();
				}
			}
		});

		mQaList.setMode(PullToRefreshBase.Mode.BOTH);
		// init() runs on each resume: its reload is a first load.
		loadType4AllQa = 0;
		loadAllQaAnswer();
	}

	public void loadAllQaAnswer() {
		// A first load (type 0) shows the first page, whatever page was reached before.
		if (loadType4AllQa == 0) {
			currentPage = 1;
		}
		// Without a stored user, the request is sent with uid "0".
		String uid = "0";
		userInfoEntity = userDB.query();
		if (userInfoEntity != null) {
			uid = userInfoEntity.getUid();
		}
		if (NetworkUtil.isNetworkAvailable(getActivity())) {// 网络可用
			qaAnswerTask.getAllQaAnswer(String.valueOf(currentPage),
					String.valueOf(pageSize), uid, this);
		} else {
			// No request and no callbacks happen offline, so the progress dialog is never shown on
			// this path.
			noNet(true);
		}
	}



	@Override
	public void onStartCallBack() {
		// Only first loads get a progress dialog; the pull gestures show the list's own refresh
		// indicator instead.
		if (loadType4AllQa == 0) {
			AppUtil.showProgressDialog(getActivity());
		}
	}

	@Override
	public void onLoadingCallBack(long count, long current,
			boolean uploadOrDown) {

	}

	@Override
	public void onSuccessCallBack(String json) {
		try {
			// The reply is read as a BaseBean first so its code can be checked; only code 200 is
			// parsed into answers.
			BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
			if (baseBean != null) {
				if (baseBean.getCode() == 200) {// 成功
					mAllTempQaAnswers = QaAnswer
							.getQaOtherPepleAnswers(new JSONObject(json));
					handler.sendEmptyMessage(INITALLQA);
					// The refresh time is recorded only when the list was replaced, not when more
					// rows were added.
					if (loadType4AllQa == 0
							|| loadType4AllQa == 1) {
						sharedPrefHelper.setMyAnswerRefreshTime();
					}
				} else {
					finishLoading();
					// A code of 0 shows the server's message. getActivity is checked because the
					// reply can arrive after the fragment has left its activity.
					if (baseBean.getCode() == 0 && getActivity() != null) {
						AppUtil.showToast(getActivity(), baseBean.getMsg());
					}
				}
			}
		} catch (Exception e) {
			// Any parsing error stops the indicators and shows a general load-failure toast.
			e.printStackTrace();
			LogUtils.exception(e);
			finishLoading();
			if (getActivity() != null) {
				AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
			}
		}
	}

	@Override
	public void onFailureCallBack(HttpException error, String msg) {

		finishLoading();
		// Undoes the increment from onPullUpToRefresh. For example, if page 3 fails the page
		// returns to 2, and the next pull-up asks for 3 again.
		if (loadType4AllQa == 2) {
			currentPage--;
		}
		AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
		handler.sendEmptyMessage(NETERROR);
	}

	/**
	 * Stops both loading indicators when no INITALLQA message will follow.
	 */
	private void finishLoading() {
		AppUtil.dismissProgressDialog();
		mQaList.onRefreshComplete();
	}

	/**
	 * 没网络
	 */
	protected void noNet(boolean show) {
		// While shown, the list is hidden and limited to pull-down; hiding the view restores both
		// pull directions but leaves list visibility to noQAnswer.
		AppUtil.dismissProgressDialog();
		if (show) {
			mNonet.setVisibility(View.VISIBLE);
			mQaList.setVisibility(View.INVISIBLE);
			mQaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mNonet.setVisibility(View.INVISIBLE);
			mQaList.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * 没数据
	 */
	protected void noQAnswer(boolean show) {
		AppUtil.dismissProgressDialog();
		if (show) {
			message_nodata.setVisibility(View.VISIBLE);
			mQaList.setVisibility(View.INVISIBLE);
		} else {
			mQaList.setVisibility(View.VISIBLE);
			message_nodata.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// The clicked row is read from the adapter at position - 1. The detail screen is started
		// with request code 1.
		if (mallAnswerAdapter.getCount() > position - 1) {
			QaAnswer qaAnswer = (QaAnswer) mallAnswerAdapter
					.getItem(position - 1);
			startActivityForResult(new Intent(getActivity(),
					qaAnswerDetailActivityN.class).putExtra("qaAnswer",
					qaAnswer),
					1);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {

		case R.id.nonet_listening:
			// Retries with the current load type and page.
			loadAllQaAnswer();
			break;
		default:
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
		if (hidden) {
			// Playback started from the adapter is stopped when the fragment is hidden.
			mallAnswerAdapter.stopPlay();
		}
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();

		// The user is read again on each resume, since the logged-in account may have changed
		// while the fragment was away.
		userDB = new UserDB(getActivity());
		userInfoEntity = userDB.query();
		init();
		MobclickAgent.onPageStart("所有提问");
		if (REFRESH) {
			// When REFRESH is set, this load follows the one init already started.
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

	/**
	 * 收到通知后，下次恢复时重新加载
	 */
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
		// Sets the page name the analytics SDK uses for this fragment.
		GrowingIO.getInstance().setPageName(this, "AllQuestionFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Passes the visibility change on to the analytics agent.
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

}

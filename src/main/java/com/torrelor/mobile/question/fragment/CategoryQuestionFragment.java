/*
 * Shows one subject's questions and answers in a pull-to-refresh list with two tabs, all questions
 * and essence questions, and loads them page by page from the server. A load is started by
 * loadQAnswer4Subject, a tab click, a pull gesture or a tap on the no-network overlay. Each load
 * calls loadQAnswer or loadEssenceQuestion, which records requestKind and sends the request with
 * this fragment as callback. onSuccessCallBack parses the page into mAllTempQaAnswers and posts
 * INITALLQA to the handler, whose initAllQaAnswer merges it into the right tab's rows.
 * currentPage, loadType4AllQa and the one adapter are shared by both tabs, so tab switches rebuild
 * the page number.
 */
package com.torrelor.mobile.question.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.activity.AskQuestionMain;
import com.torrelor.mobile.question.activity.qaAnswerDetailActivityN;
import com.torrelor.mobile.question.adapter.QaAnswerAdapter;
import com.torrelor.mobile.question.bean.QaAnswer;
import com.torrelor.mobile.question.bean.Subject;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
@Instrumented
public class CategoryQuestionFragment extends Fragment implements HttpRequestCallBack,AdapterView.OnItemClickListener, View.OnClickListener{
	public final static String TAG="CategoryQuestionFragme";
	/**
	 * One adapter serves both tabs; setQaAnswers swaps it between mAllQaAnswers and
	 * mEssenceAnswers.
	 */
	public QaAnswerAdapter mallAnswerAdapter;
	
	
	@ViewInject(R.id.qustion_essence_iv)
	private ImageView queEssIv;
	
	@ViewInject(R.id.qustion_all_iv)
	private ImageView queAllIv;
	
	@ViewInject(R.id.qustion_essence_tv)
	private TextView essenceQueTv;
	
	@ViewInject(R.id.qustion_all_tv)
	private TextView allQuestTv;
	
	@ViewInject(R.id.leftIndic)
	private View leftIndic;
	
	@ViewInject(R.id.rightIndic)
	private View rightIndic;
	
	/**
	 * 我要提问
	 */
	@ViewInject(R.id.bt_asking)
	private Button iNeedAsk;
	
	/**
	 * 分类问题数据
	 */
	private List<QaAnswer> mAllQaAnswers=new ArrayList<QaAnswer>();
	
	/**
	 * Cached essence rows for the current subject, kept while the user is on the other tab.
	 */
	private List<QaAnswer> mEssenceAnswers=new ArrayList<QaAnswer>();
	
	/**
	 * Latest page parsed by onSuccessCallBack and read by initAllQaAnswer when the handler runs,
	 * so it must be set before INITALLQA is posted.
	 */
	private List<QaAnswer> mAllTempQaAnswers;

	
	/**
	 * qaAnswerTask作用：向服务器发送请求，请求数据
	 */
	private QaAnswerTask qaAnswerTask;
	
	@ViewInject(R.id.qaList)
	private PullToRefreshListView mQaList;
	
	/**
	 * 网络监听
	 */
	@ViewInject(R.id.nonet_listening)
	private RelativeLayout mNonet;
	
	@ViewInject(R.id.noanswer_tv)
	private TextView noanswer_tv;
	
	/**
	 * 问答加载loadkind
	 */
	private  static int loadKind=1;
	
	/**
	 * Values of loadKind and requestKind. loadKind is static, so one value is shared by every
	 * instance of this fragment.
	 */
	private final static int LOAD_KIND_ALL_QUESTION=1;
	
	private final static int LOAD_KIND_ESSENCE_QUESTION=2;
	
	private UserInfoEntity userInfoEntity;
	
	/**全部问题暂时没有回答*/
	@ViewInject(R.id.nodata)
	private RelativeLayout message_nodata;
	
	
	private Subject subject;
	
	
	/**
	 * 加载方式，加载全部问题QA
	 */
	private int loadType4AllQa;
	
	/**
	 * The tab whose rows were asked for last, kept so that its answer fills that tab's rows
	 */
	private int requestKind;
	
	/**
	 * 页码
	 */
	private int currentPage=1;
	
	/**
	 * Rows asked per page, and the divisor used to rebuild currentPage when a tab with cached rows
	 * is reopened.
	 */
	private int pageSize=10;
	
	private SharedPrefHelper sharedPrefHelper;
	
	
	/**状态值常量*/
	protected static final int NETERROR =1;
	protected static final int PULL_FAIL=2;
	/**
	 * INITALLQA also serves as the value 0 that loadType4AllQa keeps until the first pull; 1 then
	 * marks a pull-down and 2 a pull-up.
	 */
	protected static final int INITALLQA = 0;  
	protected static final int NEDATA=3;
	
	/**
	 * Handler() binds to the looper of the thread that creates this fragment, so the HTTP
	 * callbacks post here and the list is changed on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITALLQA:
				// Both branches close the pull indicator; on the first load (type 0) no pull is
				// running, so none is closed.
				if (loadType4AllQa==1) {
					mQaList.onRefreshComplete();
				}else if (loadType4AllQa==2) {
					mQaList.onRefreshComplete();
				}
				initAllQaAnswer();
				break;
			
			case PULL_FAIL:
				AppUtil.showToast(getActivity(), getString(R.string.pull_to_refresh_error));
				mQaList.onRefreshComplete();
				break;
			case NEDATA:
				noQAnswer(true);
				break;
			case NETERROR:
				mQaList.onRefreshComplete();
				// The no-network overlay replaces the list only when nothing is shown; rows
				// already listed stay, with just the toast from onFailureCallBack.
				if (mallAnswerAdapter.getQaAnswers().isEmpty()) {
					noNet(true);
				}
				break;
			}
		};
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.child_layer_main, container, false);
		// Fills the @ViewInject fields and binds the @OnClick methods, so it must run before
		// init() touches any view.
		ViewUtils.inject(this, view);
		qaAnswerTask=new QaAnswerTask(getActivity());
		sharedPrefHelper=SharedPrefHelper.getInstance();
		init();
		return view;
	}


	private void init() {
		mallAnswerAdapter=new QaAnswerAdapter(getActivity(), mAllQaAnswers);
		mQaList.getRefreshableView().setAdapter(mallAnswerAdapter);
		mQaList.getRefreshableView().setOnItemClickListener(this);
		
		mNonet.setOnClickListener(this);
		
		mQaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline, PULL_FAIL closes the spinning indicator so the list does not stay stuck
				// in refresh.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					handler.sendEmptyMessage(PULL_FAIL);
					Toast toast = Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				}else{
					// A pull-down restarts at page 1, and type 1 makes initAllQaAnswer clear the
					// tab's rows before adding.
					currentPage=1;
					loadType4AllQa=1;
					switch (loadKind) {
					case LOAD_KIND_ALL_QUESTION:
						loadQAnswer(subject);
						break;
					case LOAD_KIND_ESSENCE_QUESTION:
						loadEssenceQuestion(); 
						break;	

					default:
						break;
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is bumped before the check and stepped back when offline; if the
				// request itself fails, onFailureCallBack steps it back instead.
				currentPage++;
				loadType4AllQa=2;
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					currentPage--;
					handler.sendEmptyMessage(PULL_FAIL);
					Toast toast = Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				}else{
					switch (loadKind) {
					case LOAD_KIND_ALL_QUESTION:
						loadQAnswer(subject);
						break;
					case LOAD_KIND_ESSENCE_QUESTION:
						loadEssenceQuestion(); 
						break;	
					}
				}
			}
			
		});
		
	}
	
	/**
	 * 加载全部问题
	 */
	public void loadQAnswer(Subject subject) { 
		// Without a stored user, "0" is sent as the uid; subject must already be set by
		// loadQAnswer4Subject.
		String uid="0";
		if (userInfoEntity!=null) {
			uid=userInfoEntity.getUid();
		}
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// Recorded before the request so the answer can be matched to this tab even if the
			// user switches tabs meanwhile.
			requestKind=LOAD_KIND_ALL_QUESTION;
			qaAnswerTask.getQAs4Categorie(uid, String.valueOf(subject.getId()), String.valueOf(currentPage), String.valueOf(pageSize), this);
			
		}else {
			noNet(true);
		}
		
	}
	
	/**
	 * 加载某一个分类下的精华问题
	 * **/
	private void loadEssenceQuestion() {
		String uid="0";
		if (userInfoEntity!=null) {
			uid=userInfoEntity.getUid();
		}
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			requestKind=LOAD_KIND_ESSENCE_QUESTION;
			qaAnswerTask.getSubEssenceQaAnswer(uid, String.valueOf(subject.getId()), String.valueOf(currentPage), String.valueOf(pageSize), this);
		}else {
			noNet(true);
		}
	}
	
	/**
	 * 初始化全部问题
	 */
	protected void initAllQaAnswer() {
		// Hides the no-network overlay and re-enables both pull directions; the mode is set again
		// at the end.
		noNet(false);
		List<QaAnswer> rows=requestKind==LOAD_KIND_ESSENCE_QUESTION?mEssenceAnswers:mAllQaAnswers;
		// Types 0 and 1 are fresh loads, so the page replaces the rows; type 2 appends it.
		if (loadType4AllQa==INITALLQA||loadType4AllQa==1) {
			// This clears the rows of the tab that the answer is for, mAllQaAnswers or
			// mEssenceAnswers, so a fresh load replaces rows and does not add to them.
			rows.clear();
		}
		// An answer that comes after the user has switched tabs fills only its own tab's rows.
		if (requestKind!=loadKind) {
			rows.addAll(mAllTempQaAnswers);
			return;
		}
		
		if (loadKind==LOAD_KIND_ALL_QUESTION) {
			mAllQaAnswers.addAll(mAllTempQaAnswers);
			mallAnswerAdapter.setQaAnswers(mAllQaAnswers);
			noQAnswer(mAllQaAnswers.size()==0?true:false);
		}else if (loadKind==LOAD_KIND_ESSENCE_QUESTION) {
			mEssenceAnswers.addAll(mAllTempQaAnswers);
			mallAnswerAdapter.setQaAnswers(mEssenceAnswers);
			noQAnswer(mEssenceAnswers.size()==0?true:false);
		}
		
		mallAnswerAdapter.notifyDataSetChanged();
		// A full page of 10 may have more behind it, so pull-up stays on; for example 7 rows
		// leaves only pull-down.
		if (mAllTempQaAnswers.size()>=10) {
			mQaList.setMode(PullToRefreshBase.Mode.BOTH);
		}else {
			mQaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onStartCallBack() {
		// The blocking progress dialog appears only while loadType4AllQa is still 0, before any
		// pull gesture in this fragment.
		if(loadType4AllQa==INITALLQA){
			AppUtil.showProgressDialog(getActivity());
		}
	}

	@Override
	public void onLoadingCallBack(long total, long current, boolean isUploading) {
		
	}

	@Override
	public void onSuccessCallBack(String result) {
		try {
			// An answer that is refused or does not parse ends as a failed request does, so the
			// list stays unchanged.
			JSONObject json=new JSONObject(result);
			if (json.optInt("code")!=200) {
				onFailureCallBack(null, null);
				return;
			}
			// Rows are handed to the handler rather than applied here, so the adapter is touched
			// only on the handler's thread.
			mAllTempQaAnswers=QaAnswer.getQaAnswers(json);	
			handler.sendEmptyMessage(INITALLQA);
			// The subject's refresh time is stored only for fresh loads, not for a further page.
			if (loadType4AllQa==INITALLQA||loadType4AllQa==1) {
				sharedPrefHelper.setCategoryAnswerRefreshTime(String.valueOf(subject.getId()));
			}
			// Dismissed after posting; the list itself changes later, when the handler runs.
			AppUtil.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
			onFailureCallBack(null, null);
		}
	}

	@Override
	public void onFailureCallBack(HttpException error, String msg) {
		// A failed pull-up steps back, so the next one asks for the same page again.
		if (loadType4AllQa==2&&currentPage>1) {
			currentPage--;
		}
		AppUtil.dismissProgressDialog();
		AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
		// NETERROR closes the pull indicator and shows the overlay if nothing is listed.
		handler.sendEmptyMessage(NETERROR);
	}
	/**
	 * <p>网络监听</p>
	 **/
	protected void noNet(boolean nonet){
		// Either way any progress dialog is closed; with no network the list is hidden and pulling
		// is disabled, so the overlay tap is the way to retry.
		AppUtil.dismissProgressDialog();
		if (nonet) {
			mNonet.setVisibility(View.VISIBLE);
			mQaList.setVisibility(View.INVISIBLE);
			mQaList.setMode(PullToRefreshBase.Mode.DISABLED);
		}else {
			mNonet.setVisibility(View.INVISIBLE);
			mQaList.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	
	protected void noQAnswer(boolean noanswer){
		AppUtil.dismissProgressDialog();
		if (noanswer) {
			// The text names the tab that came back empty, going by loadKind.
			switch (loadKind) {
			case LOAD_KIND_ALL_QUESTION:
				noanswer_tv.setText("抱歉,本栏目没有问答");
				break;
			case LOAD_KIND_ESSENCE_QUESTION:
				noanswer_tv.setText("抱歉,本栏目没有精华问答");
				break;

			}
			
			message_nodata.setVisibility(View.VISIBLE);
			mQaList.setVisibility(View.GONE);
		}else {
			message_nodata.setVisibility(View.GONE);
			mQaList.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// List position 1 maps to adapter item 0, so position 0 is taken as a row before the data.
		QaAnswer qaAnswer=(QaAnswer) mallAnswerAdapter.getItem(position-1);
		startActivity(new Intent(getActivity(),qaAnswerDetailActivityN.class).putExtra("qaAnswer",qaAnswer));

	}


	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.nonet_listening:// 无网络
			// Retries whichever tab is showing, with the page number as it stands.
			if (loadKind==LOAD_KIND_ESSENCE_QUESTION) {
				loadEssenceQuestion();
			}else {
				loadQAnswer(subject);
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Entry point for a subject: it must run before any tab click, pull or retry, since those read
	 * subject.getId(). It shows the all-questions tab and fetches its first page.
	 */
	public void loadQAnswer4Subject(Subject subject) {
		this.subject=subject;
		colorAllQues();
		loadKind=LOAD_KIND_ALL_QUESTION;
		// The cached rows belong to the previous subject. Clearing them makes both tabs fetch again
		// for the new subject, from the first page.
		mEssenceAnswers.clear();
		mAllQaAnswers.clear();
		currentPage=1;
		loadQAnswer(subject);
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	
	@Override
	public void onStart() {
		super.onStart();
	}

	
	@OnClick(R.id.qustion_essence)
	public void onEssenceLayutClick(View v){
		loadKind=LOAD_KIND_ESSENCE_QUESTION;
		colorEssenceQue();
		// Essence rows are fetched once per subject and reused after that. The adapter is pointed
		// at the list now, and it fills when the response is handled. Reused rows bring back their
		// own page and pull-up, not those the other tab left.
		if (mEssenceAnswers.size()==0) {
			currentPage=1;
			loadEssenceQuestion();
		}else {
			// Rebuilds the page from the cached count: 20 rows gives page 2 and pull-up on, since
			// 20 % 10 is 0; 15 rows gives page 1 and pull-down only.
			currentPage=mEssenceAnswers.size()/pageSize;
			mQaList.setMode(mEssenceAnswers.size()%pageSize==0?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
		}
		mallAnswerAdapter.setQaAnswers(mEssenceAnswers);
		mallAnswerAdapter.notifyDataSetChanged();
	}
	
	
	@OnClick(R.id.qustion_all)
	public void onAllAnswerClick(View v){
		loadKind=LOAD_KIND_ALL_QUESTION;
		colorAllQues();
		if (mAllQaAnswers.size()==0) {
			currentPage=1;
			loadQAnswer(subject);
		}else {
			// Same rebuild as the essence tab, for example 30 rows gives page 3 with pull-up on.
			currentPage=mAllQaAnswers.size()/pageSize;
			mQaList.setMode(mAllQaAnswers.size()%pageSize==0?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
			// Shows the list again in case the essence tab left the no-data panel visible.
			noQAnswer(false);
		}
		mallAnswerAdapter.setQaAnswers(mAllQaAnswers);
		mallAnswerAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * @功能描述:精华问题模块 
	 */
	private void colorEssenceQue() {
		queEssIv.setImageResource(R.drawable.essence_green);
		queAllIv.setImageResource(R.drawable.all_que_grey);
		essenceQueTv.setTextColor(getResources().getColor(R.color.navbarbackground));
		allQuestTv.setTextColor(getResources().getColor(R.color.black));
		leftIndic.setVisibility(View.VISIBLE);
		rightIndic.setVisibility(View.GONE);
	}

	
	/**
	 * @功能描述:全部问题模块 
	 */
	private void colorAllQues() {
		queEssIv.setImageResource(R.drawable.essence_grey);
		queAllIv.setImageResource(R.drawable.all_que_green);
		essenceQueTv.setTextColor(getResources().getColor(R.color.black));
		allQuestTv.setTextColor(getResources().getColor(R.color.navbarbackground));
		leftIndic.setVisibility(View.GONE);
		rightIndic.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onResume(){
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// Re-read on each resume, so a login done in LoginActivity is seen when the user returns.
		userInfoEntity=new UserDB(getActivity()).query();
	}
	
	/**
	 * 用户点击我要提问时候，如果用户本地未保存用户的个人信息，那么就需要引导跳转到登录界面
	 */
	@OnClick(R.id.bt_asking)
	public void OnIwankAskClick(View v){
		// With no stored user the ask button leads to login; otherwise the ask screen opens with
		// request code 201.
		if (userInfoEntity==null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}else {
			startActivityForResult(new Intent(getActivity(), AskQuestionMain.class),201);
		}
		
	}
	
	
	

	@Override
	public void onPause(){
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
	
}

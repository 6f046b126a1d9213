/*
 * Shows one question with its answers and lets a signed-in user reply by text or by a held-down
 * voice recording, delete an answer, play voice answers, and edit or share the question. onCreate
 * injects the views, builds the list header, the one-second tick task and the proximity sensor,
 * then calls loadQaDetal; a successful response is parsed into detailAnswer and an INIT message
 * makes the handler run initDetailAnswer, which fills the header and the list. Each successful
 * reply or delete sets REPLY_SUCCESS and reloads the detail, and the back button reports that flag
 * as result code 201. Recording state (flag, second, startVoiceT, voiceName) is shared by
 * onTouchEvent, start, stop and the tick task. onResume creates the MediaPlayer and adapter and
 * onPause releases the player, so playback only works between those two calls.
 */
package com.torrelor.mobile.question.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.adapter.QuestionAnswerAdapter;
import com.torrelor.mobile.question.bean.Answer;
import com.torrelor.mobile.question.bean.DetailAnswer;
import com.torrelor.mobile.question.bean.QaAnswer;
import com.torrelor.mobile.question.voice.SoundMeter;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.EmojiUtil;
import com.torrelor.mobile.util.FileUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.MediaManager;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Activity for the question detail screen; it also receives list item clicks and proximity sensor
 * readings, and its layout is bound through the ContentView annotation.
 */
@ContentView(R.layout.qadetail_layout_n)
public class qaAnswerDetailActivityN extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, SensorEventListener{
	private static final String TAG = qaAnswerDetailActivityN.class
			.getSimpleName();

	/**
	 * Message codes for handler: NET_ERROR shows the no-network panel, DELETE_ANSWER shows a
	 * confirmation dialog and INIT fills the screen from detailAnswer.
	 */
	protected static final int NET_ERROR = 0x1;
	protected static final int DELETE_ANSWER = 0x2;
	protected static final int INIT = 0x0;
	
	/**
	 * REQUEST_CODE_EDIT is not used below; the edit screen is started with request code 201, which
	 * onActivityResult also checks.
	 */
	public static final int REQUEST_CODE_EDIT = 0x20;

	/**
	 * SHARE and EDIT hold the same label texts that isShowEditTips writes and OnEditTextClick
	 * compares against, but those methods use literal strings rather than these constants.
	 */
	public static final String SHARE = "分享";
	public static final String EDIT = "修改";

	/**
	 * Static, so it outlives this instance. It becomes true after a reply or delete succeeds, and
	 * the back button then returns 201 instead of RESULT_OK.
	 */
	public static boolean REPLY_SUCCESS = false;

	/**
	 * Answers shown in the list. It is replaced with detailAnswer.getItems() on each load, and
	 * onResume builds a fresh adapter around whatever list it holds at that moment.
	 */
	private List<Answer> qaAnswers;
	// item view
	private TextView item_ask_tv, nickName, answercount,
			item_viewcount, answercontent;

	@ViewInject(R.id.qaList)
	private ListView listView;
	private QuestionAnswerAdapter adapter;
	private QaAnswer qaAnswer;
	private DetailAnswer detailAnswer;
	private UserInfoEntity userInfoEntity;
	private UserDB userDB;
	private QaAnswerTask qaAnswerTask;
	private View headerView;

	@ViewInject(R.id.edit)
	private TextView edit;
	
	/**
	 * Header panel shown only while the question has no answers, together with the edit label.
	 */
	private RelativeLayout showEditTips;
	
	@ViewInject(R.id.btn_rcd)
	private TextView mBtnRcd;
	@ViewInject(R.id.et_sendmessage)
	private TextView mEditTextContent;
	@ViewInject(R.id.btn_bottom)
	private RelativeLayout mBottom;
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	
	private ImageLoader mImageLoader;
	private Object options;
	private Object optionsCourse;
	@ViewInject(R.id.volume)
	private ImageView volume;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.icon_del_re)
	private RelativeLayout icon_del_re;
	@ViewInject(R.id.icon_record)
	private RelativeLayout icon_record;
	@ViewInject(R.id.voice_rcd_hint_tooshort)
	private LinearLayout voice_rcd_hint_tooshort;
	@ViewInject(R.id.voice_rcd_hint_loading)
	private LinearLayout voice_rcd_hint_loading;
	@ViewInject(R.id.question_delete)
	private RelativeLayout question_delete;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;
	/**
	 * Toggles the bottom bar between the text box with send button and the hold-to-talk button.
	 */
	@ViewInject(R.id.ivPopUp)
	private ImageView chatting_mode_btn;
	/**
	 * Panel shown by noNet(true) in place of the list.
	 */
	@ViewInject(R.id.nonet_qadetail)
	private RelativeLayout nonet_qadetail;

	// 处于按住说话状态
	private boolean btn_vocie;
	private SensorManager _sensorManager;
	private Sensor mProximiny;
	private AudioManager audioManager;
	/**
	 * Set true only when the question type is 0. onTouchEvent ignores every touch until then, so
	 * recording stays disabled for other question types.
	 */
	public boolean touchable = false;

	/**
	 * Delay in milliseconds between amplitude polls while recording.
	 */
	private final static int POLL_INTERVAL = 300;
	
	private String tag = TAG;

	/**
	 * mHandler runs the amplitude polling and hint timers; the separate handler field runs the
	 * one-second recording tick.
	 */
	private Handler mHandler = new Handler();
	private SoundMeter mSensor;

	/**
	 * Recording state read by onTouchEvent: 1 idle, 2 recording. The 60-second automatic send
	 * returns it to 1.
	 */
	private int flag = 1;
	/**
	 * "left" after playing the user's own voice answer and "right" after playing another member's.
	 * play and onTouchEvent read it to choose which idle bubble image to restore when they stop
	 * playback.
	 */
	private String whichSide = "";

	UmengShareUtil umengShareUtil;

	/**
	 * Adapter callback: a delete request from a row goes to delete() together with the adapter's
	 * own handler, so the adapter can remove the row on success. Voice delete requests do nothing.
	 */
	private QuestionAnswerAdapter.IDelMsgListener delMsgListener = new QuestionAnswerAdapter.IDelMsgListener() {
		@Override
		public void delMsg(int position, int answerId, Handler handler) {
			delete(answerId, handler, position);
		}

		@Override
		public void delVoice(int positon, int answerId, Handler handler) {
		}
	};

	/**
	 * Main-thread handler. Network callbacks send it INIT or NET_ERROR so the views are only
	 * touched here. The tick task is also posted through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The positive button only reports the click to GrowingIO; the message's Answer object
			// is read but not passed anywhere.
			case DELETE_ANSWER:
				Answer answerItem = (Answer) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(qaAnswerDetailActivityN.this)
						.setTitle(R.string.notify)
						.setMessage(R.string.notify_delete)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog,
											int whichButton) {
										VdsAgent.onClick(this, dialog, whichButton);
									}
								}).setNegativeButton(R.string.cancel, null);
				VdsAgent.showAlertDialogBuilder(builder);
				break;
			case INIT:
				initDetailAnswer();
				break;
			case NET_ERROR:
				noNet(true);
				break;
			}
		};
	};

	/**
	 * Needs detailAnswer and the header views from initView. It returns silently when nothing has
	 * been parsed yet.
	 */
	private void initDetailAnswer() {
		if (detailAnswer == null) {
			return;
		}
		noNet(false);
		item_ask_tv.setText(detailAnswer.getTitle());
		answercontent.setText(detailAnswer.getInfo());
		// Produces labels such as 浏览(12) and 回复(3) from the view and answer counts.
		item_viewcount.setText(String.valueOf("浏览(" + detailAnswer.getViews()) + ")");
		answercount.setText(String.valueOf("回复(" + detailAnswer.getAnswerCount() + ")"));
		
		// With zero answers the edit tips and the 修改 label are shown; otherwise the label becomes
		// 分享. OnEditTextClick chooses its action from that label text.
		if(detailAnswer.getAnswerCount() == 0) {
			isShowEditTips(true);
		}else {
			isShowEditTips(false);
		}
		
		nickName.setText("昵称:" + detailAnswer.getQuestioner());
		
		qaAnswers = detailAnswer.getItems();
		adapter.setQaAnswers(qaAnswers);

		// Question type 0 shows the bottom reply bar. It adds a 65dp bottom margin to the list so
		// the last rows are not hidden behind the bar, and it enables touch recording.
		if (qaAnswer.getQuestionType() == 0) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView
					.getLayoutParams();
			lp.bottomMargin = LayoutManager.dip2px(this, 65);
			listView.setLayoutParams(lp);
			
			// 显示底部布局
			rl_bottom.setVisibility(View.VISIBLE);
			touchable = true;
		}
		
		// 加载完成后，刷新界面
		adapter.notifyDataSetChanged();
		// Scrolls to the last row. getCount comes from the wrapped adapter and does not include
		// the header.
		listView.setSelection(adapter.getCount() - 1);

		if (REPLY_SUCCESS) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Injection must run before initView and initContrl, which dereference the annotated
		// fields.
		ViewUtils.inject(this);
		
		GrowingIO.getInstance().setPageName(this, "qaAnswerDetailActivityN");

		initView();
		initContrl();
		initTimer();
		initSensorManager();

		// 获取数据库实例
		userDB = new UserDB(this);
		qaAnswerTask = new QaAnswerTask(this);
		qaAnswers = new ArrayList<Answer>();

		// The question arrives as a Parcelable extra. If it is missing, loadQaDetal returns
		// without loading anything.
		qaAnswer = getIntent().getParcelableExtra("qaAnswer");
		sharedPrefHelper = SharedPrefHelper.getInstance();
		
		// userInfoEntity is only queried in onResume, which has not run yet, so this first request
		// goes out with uid "0". Later reloads use the signed-in uid.
		loadQaDetal(qaAnswer);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new player is created on every resume because onPause releases the previous one and
		// sets it to null.
		player = new MediaPlayer();

		umengShareUtil = new UmengShareUtil(getApplicationContext(), this);

		// A null result means no signed-in user. Focusing the text box, tapping send or tapping
		// the mode toggle then opens LoginActivity, and onTouchEvent ignores touches.
		userInfoEntity = userDB.query();
		initQtAdapter();
		// 移除隐藏键盘的特效
		mEditTextContent.setFocusableInTouchMode(true);

		// 注册监听
		_sensorManager.registerListener(this, mProximiny,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void initTimer() {
		// 初始化一个Timer对象
		timer = new Timer();
		// The task runs through handler posts rather than being scheduled on timer, so each tick
		// runs on the main thread. start posts the first tick, each tick posts the next one a
		// second later, and stop removes the pending tick and resets second to 0.
		task = new TimerTask() {
			@Override
			public void run() {
				// 每次需要执行的代码放到这里面。
				second += 1;

				// 需要做一个延时
				handler.postDelayed(task, 1000);

				LogUtils.i(tag, String.valueOf(second));
				// After 60 ticks the recording is stopped and sent without a release. flag goes
				// back to 1, so the later release is ignored and the next press records again.
				if (second >= 60) {
					// At 60 seconds the recording is cut off: the UI resets, the recorder stops,
					// and the clip is sent with endVoiceT set now, giving a duration of about 60.
					resetRecord();
					stop();
					endVoiceT = System.currentTimeMillis();
					replyByVoice();
					flag = 1;
				}
			}
		};
	}

	/**
	 * 
	 * @description:加载问题详情
	 */
	public void loadQaDetal(QaAnswer qaAnswerItem) {
		// Does nothing when there is no question. Without a network it goes straight to the
		// no-network panel and sends no request.
		if (qaAnswerItem == null) {
			return;
		}
		if (userInfoEntity != null) {
			uid = userInfoEntity.getUid();
		}
		if (NetworkUtil.isNetworkAvailable(this)) {
			qaAnswerTask.getQaDetail(uid, String.valueOf(qaAnswerItem.getQuestionId()), new HttpRequestAbstractCallBack() {
				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
					AppUtil.showProgressDialog(qaAnswerDetailActivityN.this);
				}

				@Override
				public void onLoadingCallBack(long total, long current,
						boolean isUploading) {
					super.onLoadingCallBack(total, current, isUploading);
				}

				@Override
				public void onSuccessCallBack(String result) {
					super.onSuccessCallBack(result);
					AppUtil.dismissProgressDialog();

					try {
						// Only the code field is read first. On 200 the same text is parsed again
						// as org.json to build the DetailAnswer.
						BaseBean baseBean = com.alibaba.fastjson.JSON.parseObject(result, BaseBean.class);
						
						if(baseBean.getCode() == 200) {
							detailAnswer = DetailAnswer
									.createDetailAnswer(new JSONObject(result));
							handler.sendEmptyMessage(INIT);
						}else {
							// Any other code is treated as a deleted question: the list is hidden,
							// and the alert's confirm button closes the screen.
							listView.setVisibility(View.INVISIBLE);
							
							AppUtil.showAlert(mContext, "抱歉，该问答已被删除", "确定", new View.OnClickListener() {
								
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									AppUtil.dismissAlert();
									finish();
								}
							});
						}
						
						// Runs on either branch. The catch block logs any exception from parsing
						// or from building the share texts, so the screen stays as it was.
						setShareContent();
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.exception(e);
					}
				}

				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					super.onFailureCallBack(error, msg);
					AppUtil.dismissProgressDialog();
					// NET_ERROR switches to the no-network panel through handler.
					handler.sendEmptyMessage(NET_ERROR);
					AppUtil.showToast(qaAnswerDetailActivityN.this,
							R.string.load_net_data_failure);
				}
			});
		} else {
			noNet(true);
		}
	}

	/**
	 * 
	 * @description:初始化视图控件
	 */
	private void initView() {
		// The header holds the question title, body, counts, asker and edit tips. It is added
		// before initQtAdapter sets the adapter, so it is always row 0 and onItemClick skips
		// position 0.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.item_qadetail_headerview_n, null);
		listView.addHeaderView(headerView);
		
		showEditTips = (RelativeLayout) headerView.findViewById(R.id.showEditTips);

		item_ask_tv = (TextView) headerView.findViewById(R.id.tv1);
		answercontent = (TextView) headerView.findViewById(R.id.tv2);
		item_viewcount = (TextView) headerView.findViewById(R.id.tv4);
		mSensor = new SoundMeter(this);
		answercount = (TextView) headerView.findViewById(R.id.tv3);
		nickName = (TextView) headerView.findViewById(R.id.tv5);
		// Focusing the text box without a signed-in user opens the login screen instead.
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && userInfoEntity == null) {
					startActivity(new Intent(qaAnswerDetailActivityN.this,
							LoginActivity.class));
				}
			}
		});

		mImageLoader = ImageLoader.getInstance();
		// 初始化第三方加载器
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		// The image loader is a shared singleton, so it is initialised only once. options adds
		// rounded corners of radius 10, while optionsCourse does not.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(config);
		}

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defalt_user_iv)
				.showImageForEmptyUri(R.drawable.defalt_user_iv)
				.showImageOnFail(R.drawable.defalt_user_iv).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10))
				.build();
		optionsCourse = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defalt_user_iv)
				.showImageForEmptyUri(R.drawable.defalt_user_iv)
				.showImageOnFail(R.drawable.defalt_user_iv).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * 加载问答数据
	 */
	public void initQtAdapter() {
		// Rebuilt on each resume with the current user id, or "0" when signed out. The adapter
		// presumably compares this id with each answer's owner; only the id is passed here.
		adapter = new QuestionAnswerAdapter(this, qaAnswers);
		if (userInfoEntity != null) {
			adapter.setUserId(userInfoEntity.getUid());
		} else {
			adapter.setUserId("0");
		}
		adapter.setIDelMsgListener(delMsgListener);
		listView.setAdapter(adapter);
	}

	private void initSensorManager() {
		// 获取传感器管理对象
		_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The proximity sensor drives onSensorChanged, which switches audio between the speaker
		// and call mode. The listener is registered in onResume and removed in onPause.
		mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	/**
	 * 
	 * @description:初始化事件
	 */
	private void initContrl() {
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		chatting_mode_btn.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		
		// Returning false leaves the touch unconsumed. Holding, releasing and sliding are handled
		// in the activity's onTouchEvent.
		mBtnRcd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.back:
			// The result code tells the caller whether anything changed: 201 after a reply or
			// delete, RESULT_OK otherwise.
			if (REPLY_SUCCESS) {
				setResult(201);
			} else {
				setResult(RESULT_OK);
			}
			
			finish();
			break;
		case R.id.ivPopUp:
			if (userInfoEntity == null) {
				startActivity(new Intent(qaAnswerDetailActivityN.this,
						LoginActivity.class));
				return;
			}
			// btn_vocie true means the hold-to-talk button is showing. Each tap swaps which
			// control is visible and sets the icon for the other mode.
			if (btn_vocie) {
				mBtnRcd.setVisibility(View.GONE);
				mBottom.setVisibility(View.VISIBLE);
				btn_vocie = false;
				chatting_mode_btn
						.setImageResource(R.drawable.chatting_setmode_voice_btn);
			} else {
				// 显示录音键盘
				mBtnRcd.setVisibility(View.VISIBLE);
				mBottom.setVisibility(View.GONE);
				chatting_mode_btn
						.setImageResource(R.drawable.chatting_setmode_msg_btn);
				btn_vocie = true;
			}
			break;
		case R.id.btn_send:
			if (userInfoEntity == null) {
				startActivity(new Intent(qaAnswerDetailActivityN.this,
						LoginActivity.class));
				return;
			}
			replyQuestion();
			break;

		default:
			LogUtils.i("onClick");
			break;
		}
	}

	/**
	 * 
	 * @description:文字追问
	 */
	private void replyQuestion() {
		// Rejects emoji first and then blank text (after trimming), each with a toast, before
		// anything is sent.
		String content = mEditTextContent.getText().toString();

		// 不能包含表情符号
		if (EmojiUtil.containsEmoji(content)) {
			AppUtil.showToast(this, getString(R.string.not_support_emoji));
			return;
		}

		if (StringUtil.isEmpty(content.trim())) {
			AppUtil.showToast(this, R.string.reply_empty_notify);
			return;
		}

		// The third argument "1" marks a text reply; replyByVoice sends "2" for voice, matching
		// the type 2 that onItemClick treats as audio.
		qaAnswerTask.replyQuestion(userInfoEntity.getUid(),
				String.valueOf(detailAnswer.getQuestionId()), String
						.valueOf(1), content, new HttpRequestAbstractCallBack() {
					@Override
					public void onStartCallBack() {
						super.onStartCallBack();
						AppUtil.showProgressDialog(qaAnswerDetailActivityN.this);
					}

					@Override
					public void onLoadingCallBack(long total, long current,
							boolean isUploading) {
						super.onLoadingCallBack(total, current, isUploading);
					}

					@Override
					public void onSuccessCallBack(String result) {
						super.onSuccessCallBack(result);
						BaseBean baseBean = com.alibaba.fastjson.JSONObject.parseObject(result, BaseBean.class);
						// 加载成功
						if (baseBean.getCode() == 200) {
							REPLY_SUCCESS = true;
							// 重新加载问题详情
							loadQaDetal();
							mEditTextContent.setText("");

						} else {
							AppUtil.showToast(qaAnswerDetailActivityN.this, baseBean.getMsg());
						}
						AppUtil.dismissProgressDialog();
					}

					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						super.onFailureCallBack(error, msg);
						AppUtil.dismissProgressDialog();
						AppUtil.showToast(qaAnswerDetailActivityN.this, msg);
					}
				});
	}

	/**
	 * Dismisses any progress dialog and shows either the list or the no-network panel, never both.
	 */
	protected void noNet(boolean nonet) {
		AppUtil.dismissProgressDialog();
		if (nonet) {
			nonet_qadetail.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			nonet_qadetail.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Reloads the question this screen was opened with; used after a reply, voice reply or delete
	 * succeeds.
	 */
	public void loadQaDetal() {
		loadQaDetal(qaAnswer);
	}

	/**
	 * Each result is first offered to the share library's single sign-on handler for its request
	 * code. A RESULT_OK from request 201, the edit screen, reloads the question.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 分享需要 重写这个方法
		UMSsoHandler ssoHandler = umengShareUtil.getUmentService().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 201:
				loadQaDetal(qaAnswer);
				break;
			}
		}
	}
	
	/**
	 * player exists only between onResume and onPause. voiceAnim and animation track the bubble
	 * currently animating so the next play or stop can reset it.
	 */
	private MediaPlayer player;
	private View voiceAnim;
	private AnimationDrawable animation;
	private SharedPrefHelper sharedPrefHelper;
	
	private Timer timer;
	private TimerTask task;
	private int second = 0;
	
	/**
	 * Stores a marker in the "record" preferences. getFirstRecording returns 0 until replyByVoice
	 * has stored 1 once.
	 */
	private void setFirstRecording(int status) {
		SharedPreferences mySharedPreferences = getSharedPreferences("record",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("first", status);
		editor.commit();
	}

	private int getFirstRecording() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"record", MODE_PRIVATE);
		return sharedPreferences.getInt("first", 0);
	}

	private long startVoiceT, endVoiceT;

	/**
	 * Runs for touches that no view consumed, using window coordinates matched against
	 * getLocationInWindow. flag 1 means idle and 2 means recording, so only a press starts
	 * recording and only a release ends it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch stops adapter playback, before the sign-in and touchable checks.
		if(adapter != null) {
			adapter.stopPlay();
		}

		if (userInfoEntity == null||!touchable) {
			return false;
		} else {
			System.out.println("1");
			int[] location = new int[2];
			mBtnRcd.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int[] del_location = new int[2];
			icon_record.getLocationInWindow(del_location);
			int del_Y = del_location[1];
			int del_x = del_location[0];
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast toast = Toast.makeText(this, getString(R.string.reply_error_nosdcard),
							Toast.LENGTH_LONG);
					VdsAgent.showToast(toast);
					return false;
				}
				
				System.out.println("2");
				// The press counts as on the record button when it is below and to the right of
				// the button's top-left corner. There is no lower or right bound, and the button
				// must be visible.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
					if(mBtnRcd.getVisibility() != View.VISIBLE) {
						return false;
					}
					// A clip playing from the list is stopped and its bubble reset before
					// recording starts.
					if(player != null && player.isPlaying()) {
						player.stop();
						animation.stop();
						if(whichSide.equals("right")) {
							voiceAnim.setBackgroundResource(R.drawable.sendleft4);
						}else{
							voiceAnim.setBackgroundResource(R.drawable.sender4);
						}
					}
					// While the stored marker is 0, the recorder is started and stopped at once,
					// without changing the button text, and flag still becomes 2. The release then
					// reaches replyByVoice, which only stores the marker and uploads nothing.
					if (getFirstRecording() == 0) {
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if(!isShosrt) {
									voice_rcd_hint_loading
									.setVisibility(View.GONE);
								}
							}
						}, 300);
						// The start time names the file, for example 1700000000000.amr.
						// replyByVoice rebuilds that name from startVoiceT to find the file.
						startVoiceT = System.currentTimeMillis();
						voiceName = startVoiceT + ".amr";
						start(voiceName);
						stop();
						flag = 2;
					} else {
						mBtnRcd.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
						mBtnRcd.setText("松开结束");
						voice_rcd_hint_loading.setVisibility(View.VISIBLE);
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if (!isShosrt) {
									voice_rcd_hint_loading
											.setVisibility(View.GONE);
									icon_record.setVisibility(View.VISIBLE);
								}
							}
						}, 300);
						startVoiceT = System.currentTimeMillis();
						voiceName = startVoiceT + ".amr";
						start(voiceName);
						flag = 2;
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {// 松開手势時執行錄制
				System.out.println("4");
				// A release ends the recording. Releasing inside the delete area, measured from
				// icon_record's position using icon_del_re's size, discards the file; anywhere
				// else sends it.
				resetRecord();
				
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + icon_del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + icon_del_re.getWidth()) {// 在删除区域内松开手指
					icon_del_re.setVisibility(View.GONE);
					icon_record.setVisibility(View.GONE);
					stop();
					flag = 1;
					deleteVoiceFile(voiceName);
				} else {
					icon_record.setVisibility(View.GONE);
					stop();
					endVoiceT = System.currentTimeMillis();
					flag = 1;
					// Whole seconds, truncated. Holding for 800 ms gives 0 and is rejected as too
					// short, and 2500 ms gives 2.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					if (time < 1) {
						// The hint stays for 500 ms and the file is deleted after it. isShosrt
						// also stops the 300 ms start-up runnable from hiding the loading hint
						// while this hint is up.
						isShosrt = true;
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort
										.setVisibility(View.GONE);
								icon_record.setVisibility(View.GONE);
								deleteVoiceFile(voiceName);
								isShosrt = false;
							}
						}, 500);
						return false;
					}
					
					replyByVoice();
				}
			}
			// Sliding above the button previews cancelling: the record icon appears, and the
			// delete icon appears instead while the finger is over the delete area. When not
			// recording, both are hidden.
			if (event.getY() < btn_rc_Y) {// 滑动到范围外，显示图标的变化，删除功能的示意
				System.out.println("5");
				AnimationUtils.loadAnimation(this, R.anim.cancel_rc);
				AnimationUtils.loadAnimation(this, R.anim.cancel_rc2);
				icon_del_re.setVisibility(View.INVISIBLE);
				icon_record.setVisibility(View.VISIBLE);
				if (flag == 1) {
					icon_del_re.setVisibility(View.INVISIBLE);
					icon_record.setVisibility(View.INVISIBLE);
				}
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + icon_del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + icon_del_re.getWidth()) {
					icon_del_re.setVisibility(View.VISIBLE);
					icon_record.setVisibility(View.INVISIBLE);
					if (flag == 1) {
						icon_del_re.setVisibility(View.INVISIBLE);
						icon_record.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns the record button and its overlays to the idle look. It does not stop the recorder;
	 * callers pair it with stop().
	 */
	private void resetRecord() {
		icon_del_re.setVisibility(View.INVISIBLE);
		icon_record.setVisibility(View.INVISIBLE);
		voice_rcd_hint_loading.setVisibility(View.GONE);
		mBtnRcd.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
		mBtnRcd.setText("按住说话");
	}
	
	private boolean isShosrt = false;
	private String voiceName;
	
	/**
	 * Removes a clip from the audio folder given its file name; a missing file is ignored.
	 */
	private void deleteVoiceFile(String fileName) {
		File file = new File(FileUtil
				.getAudioPath(this)
				+ "/" + fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Re-posts itself every POLL_INTERVAL ms until stop removes it, updating the volume icon from
	 * the recorder's amplitude.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	// 录音接口
	private void start(String name) {
		// mSensor is set to null in onStop, so it is recreated here when recording starts again.
		// The first tick is posted one second after start.
		if (mSensor == null) {
			mSensor = new SoundMeter(this);
		}
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		handler.postDelayed(task, 1000);
	}

	// 停止录制
	private void stop() {
		// Clears the pending polls and the tick and resets the second counter, so the next
		// recording counts from 0 again.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
		handler.removeCallbacks(task); // 停止计时
		second = 0;
	}
	
	/**
	 * 
	 * @description:语音追问
	 */
	private void replyByVoice() {
		// The first call after installation only stores the marker and sends nothing. Later calls
		// upload the file named startVoiceT.amr only if it exists.
		if (getFirstRecording() == 0) {
			setFirstRecording(1);
		} else {

			String audioPath = FileUtil
					.getAudioPath(this);

			String audiopath = audioPath + "/" + startVoiceT + ".amr";
			File file = new File(audiopath);
			if (file.exists()) {
				// The cast applies to the millisecond difference before dividing, so 2500 ms sends
				// a duration of 2.
				int duration = (int) (endVoiceT - startVoiceT) / 1000;
				try {
					qaAnswerTask.replyQuestionByVoice(
							userInfoEntity.getUid(),
							String.valueOf(qaAnswer.getQuestionId()),
							String.valueOf(2), String.valueOf(startVoiceT),
							duration, file, new HttpRequestAbstractCallBack() {
								@Override
								public void onStartCallBack() {
									AppUtil
											.showProgressDialog(qaAnswerDetailActivityN.this);
									super.onStartCallBack();
								}

								@Override
								public void onLoadingCallBack(long total,
										long current, boolean isUploading) {
									super.onLoadingCallBack(total, current,
											isUploading);
								}

								@Override
								public void onSuccessCallBack(String result) {
									super.onSuccessCallBack(result);

									BaseBean baseBean = com.alibaba.fastjson.JSONObject.parseObject(result, BaseBean.class);
									// On 200 the question reloads and that load dismisses the
									// progress dialog. On other codes the local file is deleted
									// after the message.
									if(baseBean.getCode() == 200) {
										REPLY_SUCCESS = true;
										loadQaDetal();
									}else {
										AppUtil.showToast(qaAnswerDetailActivityN.this, baseBean.getMsg());
										AppUtil.dismissProgressDialog();
										file.delete();
									}
								}

								@Override
								public void onFailureCallBack(
										HttpException error, String msg) {
									super.onFailureCallBack(error, msg);
									AppUtil.dismissProgressDialog();
									AppUtil.showToast(
											qaAnswerDetailActivityN.this,
											R.string.reply_neterror_notify);
								}
							});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The integer part of the amplitude is bucketed in pairs: 0–1 gives amp1, 2–3 amp2 and so on
	 * up to 10–11 amp6, and anything else gives amp7. For example 7.8 becomes 7 and shows amp4.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}

	public interface SensorListener {
		void onFinish();

	}

	/**
	 * Needs a signed-in user for the uid. On 200 it tells the adapter's handler to drop the row at
	 * positionId, then reloads the whole question.
	 */
	private void delete(int answerId, Handler handler, int positionId) {
		qaAnswerTask.deleteAnswer(String.valueOf(answerId),
				userInfoEntity.getUid(), new HttpRequestCallBack() {
					@Override
					public void onStartCallBack() {
						AppUtil.showProgressDialog(qaAnswerDetailActivityN.this);
					}

					@Override
					public void onLoadingCallBack(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccessCallBack(String result) {
						AppUtil.dismissProgressDialog();

						BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
						if(baseBean.getCode() == 200) {
							REPLY_SUCCESS = true;

							handler.obtainMessage(QuestionAnswerAdapter.DEL_SUCCESS, positionId, 0).sendToTarget();
							// 该问答已被删除成功
							AppUtil.showToast(qaAnswerDetailActivityN.this,
									R.string.delete_qa_success);
							loadQaDetal();
						}else {
							AppUtil.showToast(qaAnswerDetailActivityN.this, baseBean.getMsg());
						}
					}

					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						AppUtil.dismissProgressDialog();
						// The failure toast depends on connectivity: a delete error while online,
						// a load failure while offline.
						if (NetworkUtil.isNetworkAvailable(qaAnswerDetailActivityN.this)) {
							AppUtil.showToast(qaAnswerDetailActivityN.this,
									R.string.delete_qa_fail);
						} else {
							AppUtil.showToast(qaAnswerDetailActivityN.this,
									R.string.load_net_data_failure);
						}
					}
				});
	}

	/**
	 * Default user id sent with detail requests until a user is known.
	 */
	String uid = "0";

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
		VdsAgent.onItemClick(this, view, itemView, position, id);
		
		// Row 0 is the header and is ignored.
		if(position == 0) {
			return;
		}
		
		final int size = adapter.getCount() - 1;
			
			// The index counts back from the end: with 5 answers, size is 4, and id 0 selects item
			// 4.
			Answer item = (Answer) adapter.getItem(size - (int) id);
			final String url = item.getContent();

			// Only voice answers react. Own answers animate the right bubble and set whichSide
			// "left", and other members' answers animate the left bubble and set "right".
			if (item.getType() == 2) { // 判断是否是语音
				String fileName = "";

				// 如果是当前用户的语音
				if (userInfoEntity != null && userInfoEntity.getUid().equals(
						String.valueOf(item.getMemberId()))) {
					whichSide = "left";
					
					// A bubble that was animating from an earlier tap is reset to its idle image
					// before the new one starts.
					if (animation != null) {
						voiceAnim.setBackgroundResource(R.drawable.sender4);
						voiceAnim = null;
					}

					voiceAnim = itemView.findViewById(R.id.rightVoice);
					voiceAnim.setBackgroundResource(R.drawable.voice_anim_right);
					animation = (AnimationDrawable) voiceAnim.getBackground();
					animation.start();
					// The name keeps the slash found by lastIndexOf, so it starts with "/".
					fileName = url.substring(url.lastIndexOf("/"));
					
					final String path = FileUtil.getAudioPath(this) + "/"
							+ fileName;
					
					final File file = new File(path);
					// The clip is downloaded on a new thread to the audio folder and played from
					// its success callback. On failure a toast is shown and the partial file is
					// deleted.
					new Thread(new Runnable() {
						@Override
						public void run() {
							qaAnswerTask.doDownloadRequest(url,
									path, new RequestCallBack<File>() {
										@Override
										public void onFailure(
												HttpException error, String msg) {
											AppUtil.showToast(
													qaAnswerDetailActivityN.this,
													R.string.load_audio_fail);
											file.delete();
										}

										@Override
										public void onSuccess(
												ResponseInfo<File> responseInfo) {
											play(file.getAbsolutePath(),
													new MediaPlayer.OnCompletionListener() {
														@Override
														public void onCompletion(
																MediaPlayer mp) {
															voiceAnim
																	.setBackgroundResource(R.drawable.sender4);
														}
													},animation);
										}
									});
						}
					}).start();
				} else {
					// 如果是其他用户的语音
					whichSide = "right";
					// Unlike the own-voice branch, this branch also stops the earlier animation
					// before resetting its bubble.
					if (animation != null) {
						animation.stop();
						voiceAnim.setBackgroundResource(R.drawable.sendleft4);
						voiceAnim = null;
					}

					voiceAnim = itemView.findViewById(R.id.leftVoice);
					voiceAnim.setBackgroundResource(R.drawable.voice_anim_left);
					animation = (AnimationDrawable) voiceAnim.getBackground();
					animation.start();

					fileName = url.substring(url.lastIndexOf("/"));
					
					final String path = FileUtil.getAudioPath(this) + "/"
							+ fileName;
					
					final File file = new File(path);
					new Thread(new Runnable() {
						@Override
						public void run() {
							qaAnswerTask.doDownloadRequest(url,
									path, new RequestCallBack<File>() {
										@Override
										public void onFailure(
												HttpException error, String msg) {
											AppUtil.showToast(
													qaAnswerDetailActivityN.this,
													R.string.load_audio_fail);
											file.delete();
										}

										@Override
										public void onSuccess(
												ResponseInfo<File> responseInfo) {
											
											play(file.getAbsolutePath(),
													new MediaPlayer.OnCompletionListener() {
														@Override
														public void onCompletion(
																MediaPlayer mp) {
															voiceAnim
																	.setBackgroundResource(R.drawable.sendleft4);
														}
													}, animation);
										}
									});
						}
					}).start();
				}
			}
	}
	

	@Override
	public void onSensorChanged(SensorEvent event) {
		float f_proximiny = event.values[0];
		// A reading equal to the sensor's maximum range means nothing is near, so audio plays
		// normally. Any closer reading switches to in-call mode so playback routes to the
		// earpiece.
		if (f_proximiny == mProximiny.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);// 通话模式
		}
	}

	/**
	 * Acts as a toggle: if a clip is playing it is stopped and its bubble reset, and nothing new
	 * starts. Otherwise the player is reset and prepared synchronously with the given file.
	 */
	private void play(String path, MediaPlayer.OnCompletionListener onCompletionListener, AnimationDrawable ad) {
		if(player != null && player.isPlaying()) {
			player.stop();
			ad.stop();
			if(whichSide.equals("right")) {
				voiceAnim.setBackgroundResource(R.drawable.sendleft4);
			}else{
				voiceAnim.setBackgroundResource(R.drawable.sender4);
			}
		}else if (player != null) {
			// An unreadable file is only logged, and the animation started by the caller keeps
			// running.
			try {
				player.reset();
				player.setDataSource(path);
				player.setOnCompletionListener(onCompletionListener);
				player.prepare();
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Releasing here frees the audio resources while the screen is hidden; onResume creates a
		// new player.
		if (player != null) {
			player.release();
			player = null;
		}
		
		mEditTextContent.setFocusable(false);
		// 销毁传感器
		_sensorManager.unregisterListener(this);

		MediaManager.getInstance().pause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if(mSensor != null) {
			// A recording still in progress is stopped and the UI reset. Dropping mSensor makes
			// start create a new recorder next time.
			if (flag == 2) {
				resetRecord();
				stop();
				flag = 1;
			}
			mSensor = null;
		}
		MediaManager.getInstance().release();
	}

	/**
	 * Both branches keep the edit label visible. Only its text and the tips panel change, and
	 * OnEditTextClick acts on that text.
	 */
	private void isShowEditTips(boolean isShow) {
		if(isShow) {
			showEditTips.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
			edit.setText("修改");
		}else {
			showEditTips.setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
			edit.setText("分享");
		}
	}
	
	@OnClick(R.id.edit)
	public void OnEditTextClick(TextView view) {
		String txt = view.getText().toString().trim();
		
		// 修改 opens the question editor with the current detail and request code 201, whose
		// RESULT_OK triggers a reload. 分享 opens the share panel prepared by setShareContent.
		if(txt.equals("修改")) {
			Intent intent = new Intent(qaAnswerDetailActivityN.this,
					AskQuestionMain.class)
			.putExtra("TYPE", 1).putExtra("bean",
					detailAnswer);
			startActivityForResult(intent, 201);
		}else if(txt.equals("分享")) {
			umengShareUtil.openShare(this);
		}
	}
	
	/**
	 * Requires detailAnswer, so it must run after a successful parse. Titles over 75 characters
	 * are cut to their first 75 before quoting; an 80-character title keeps 75. Shorter titles
	 * also get the "..." suffix.
	 */
	private void setShareContent() {
		String shareContents = "";
		
		int titleLength = detailAnswer.getTitle().length();
		if(titleLength > 75) {
			shareContents = "\"" + detailAnswer.getTitle().substring(0, 75) + "...\" 明德学苑为您解答";
		}else {
			shareContents = "\"" + detailAnswer.getTitle() + "...\" 明德学苑为您解答";
		}
		//QQ
		umengShareUtil.setShareMsg(SHARE_MEDIA.QQ, " ",
				detailAnswer.getTitle(),
				getShareUrl(qaAnswer),
				new UMImage(this,
						R.drawable.share_logo));
		// 新浪微博
		String shareUrl = getShareUrl(qaAnswer);
		// The Weibo text carries the link inline after the quoted title, because that channel
		// receives no separate description.
		umengShareUtil.setShareMsg(SHARE_MEDIA.SINA, ""
				,
				shareContents + " " + shareUrl + " @明德实训书院",
				shareUrl, new UMImage(this,
						R.drawable.sina_share_img));
		// weixin
		umengShareUtil
				.setShareMsg(
						SHARE_MEDIA.WEIXIN,
						"明德学苑为您解答：",
						detailAnswer.getTitle(),
						getShareUrl(qaAnswer),
						new UMImage(this,
								R.drawable.share_logo));
		// weixin circle 此处设置微信朋友圈内分享内容
		String title = detailAnswer
				.getTitle();
		umengShareUtil
				.setShareMsg(
						SHARE_MEDIA.WEIXIN_CIRCLE,
						title,
						title,
						getShareUrl(qaAnswer),
						new UMImage(this,
								R.drawable.share_logo));
	}
	
	/**
	 * Builds the share link from a fixed base path, the question id and ".html"; question 42 ends
	 * in /42.html.
	 */
	public String getShareUrl(QaAnswer qa) {
		String baseUrl = "http://www.school.example/share/3/";
		return baseUrl + qa.getQuestionId() + ".html";
	}
}

package com.torrelor.mobile.course.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.popup.PopupCourseDetail1Adapter;
import com.torrelor.mobile.course.adapter.popup.PopupCourseDetail2Adapter;
import com.torrelor.mobile.course.adapter.popup.PopupPlayListAdapter;
import com.torrelor.mobile.course.bean.CourseDetailForJudge;
import com.torrelor.mobile.course.bean.CourseDetailForJudgeRes;
import com.torrelor.mobile.course.bean.JNMJItem;
import com.torrelor.mobile.course.bean.LastStudyBean;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.course.popup.PlayerListPopup;
import com.torrelor.mobile.course.popup.UmengShareBottomPopup;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.torrelor.mobile.media.util.PopMenu;
import com.torrelor.mobile.media.util.Subtitle;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.UmengSharePopup;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.torrelor.mobile.widget.VerticalSeekBar;
import com.torrelor.mobile.wxapi.ShareWidget;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener, FragmentCallBack ,AndroidBug5497Workaround.KeyBoardListener{

	@ViewInject(R.id.shareW)
	private ShareWidget sw; //自定义的分享View

	@ViewInject(R.id.btn_collection)
	private Button btn_collection;//详情收藏按钮
	private UmengShareBottomPopup shareBottomPopup;

	private final String subtitleExampleURL;

	private UmengSharePopup popup;

	private DWMediaPlayer player;

	private Button btn_alterscreen;
	private Button btn_note;
	private Button btn_ask;
	private UserInfoEntity userInfoEntity;

	private AudioManager audioManager;
	private VerticalSeekBar volumeSeekBar;
	private int currentVolume;

	private RelativeLayout rl;
	private int blOriHeight;
	private int blOriWidth;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	private LinearLayout backPlayList;
	private CustomerViewPager pager;

	private ImageView playOp;
	private TextView playDuration;
	private SeekBar skbProgress;
	private int duration;
	private boolean isPrepared;
	private boolean isLocalPlay;
	private long startTime = 0L;

	private TextView subtitleText;
	private Subtitle subtitle;
	private PopMenu subtitleMenu;
	private PopMenu definitionMenu;
	private PlayerListPopup playListPopup;

	private int collType = 0;
	private int downloadCourseType;// 是否是下载的课程
	private int mPosition = 0;

	private String outlineType;//非下载播放类型
	private String cwName = "";
	private boolean normalUserCanDownload; //正式版用户可否下载
	private boolean playFinish;
	private boolean autoPlay = false;
	private boolean isHengping;
	private boolean isChecked = false;

	private boolean isfrist = true;
	private List<Subject1> subject1s;

	private boolean isOpenShare = false;

	private int playMode = -1;//播放模式
	private int IndexOfAuditionPlaying = 0; //需要判断已经学习到试听课程的哪一节
	private OnCompleteListener courseDetailListener;
	private String subjectImageUrl; //课程图片URL
	@ViewInject(R.id.rl_tryplaying_upgrade)
	private RelativeLayout rl_tryplaying_upgrade;

	private Button subtitleBtn;
	private Button definitionBtn;
	private boolean isClickToLogin = false;
	private boolean doPlay = false;

	private int lastStudyLength = 0;
	private int lastStudyCwId = 0;
	private JNMJItem JNitem;//接口数据

	long time = 0;

	/**
	 * These are the default states; playMode -1 means no mode has been chosen yet.
	 */
	public HantaneRommActivityN() {
		time = 0;
		isWindowChanged = true;
		isFirstResume = true;
		subtitleExampleURL = "http://dev.bokecc.com/static/font/example.utf8.srt";
		collType = 0;
		mPosition = 0;
		cwName = "";
		autoPlay = false;
		isChecked = false;
		playMode = -1;
		IndexOfAuditionPlaying = 0;
		isClickToLogin = false;
		doPlay = false;
	}

	private boolean isClickShare = false;
	private int toSharePosition = 0;


	boolean isWindowChanged;

	boolean isFirstResume;

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		int progress = 0;

		@Override
		@Instrumented
		public void onStopTrackingTouch(SeekBar seekBar) {
			VdsAgent.onStopTrackingTouch(this, seekBar);
			player.seekTo(progress);
		
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Maps the bar position to a time in milliseconds; for example, with a 600000 ms
			// duration, a max of 100 and progress 25, the value is 150000. onStopTrackingTouch
			// seeks to this stored value, so it relies on onProgressChanged having run first.
			this.progress = duration * progress / seekBar.getMax();
			// A missing SHOW_WHICH extra defaults to 1, which falls outside the listed values, so
			// no prompt is shown.
			int showWhich = getIntent().getIntExtra("SHOW_WHICH", 1);
			if(showWhich == 17 || showWhich == 15 || showWhich == 14 || showWhich == 13 || showWhich == 2){
				// This checks the current playback position, not the dragged target, against the
				// last 30 seconds; with a 600000 ms duration the threshold is 570000 ms.
				if (mPosition >= duration - 30 * 1000) {
					// A trial (type 0) without a logged-in user is paused and shown the
					// login/register prompt. With autoPlay set, the prompt is skipped.
					if (downloadCourseType == 0 && userInfoEntity == null) {// 试看且未登录
						if (player.isPlaying()) {
							if(!autoPlay){
							startOrPause();
							showLoginAndRegesterDialog(
									HantaneRommActivityN.this,
									null,
									"现在注册账号,\n享受7天的VIP学习权限！",
									"登录",
									"去注册",
									true);}
						}
					}
				} 
			}	
		}
	};

	VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress,
									  boolean fromUser) {
			// The progress is used directly as the STREAM_MUSIC index, so the bar's range must
			// match that stream's index range. Flag 0 shows no system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			currentVolume = progress;
			volumeSeekBar.setProgress(progress);
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Instrumented
		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {

				case R.id.iv_left:// 旋转屏幕按钮
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case R.id.backPlayList:// 返回播放列表按钮
					// In landscape, back first returns to portrait. Only in portrait does it leave
					// the screen.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						onBackPressed();
					}
					break;
				case R.id.subtitleBtn:

					// The popup is shown through VdsAgent when it is a PopupWindow, so the
					// analytics agent records it. Otherwise it is shown directly.
					if (!((Object) subtitleMenu instanceof PopupWindow)) {
						subtitleMenu.showAsDropDown(v);
					} else {

						VdsAgent.showAsDropDown((PopupWindow) (Object) subtitleMenu, v);
					}

					break;
				case R.id.definitionBtn:
					if (!((Object) definitionMenu instanceof PopupWindow)) {
						definitionMenu.showAsDropDown(v);
					} else {

						VdsAgent.showAsDropDown((PopupWindow) (Object) definitionMenu, v);
					}
					break;
				case R.id.btn_note:

					// Playback is paused and the study time counted before the note or question
					// dialog covers the player.
					if (player != null && player.isPlaying()) {
						player.pause();
						addStudyTime();
						playOp.setImageResource(R.drawable.btn_play);
					}
					showNoteDialog(0,false);
					break;

				case R.id.btn_ask:

					if (player != null && player.isPlaying()) {
						player.pause();
						addStudyTime();
						playOp.setImageResource(R.drawable.btn_play);
					}
					showQuestionDialog(0);
					break;
				case R.id.btnPlay:
					if (isPrepared) {
						// Offline playback must be prepared again before start. Failures are only
						// printed, and the code then falls through to the play/pause toggle.
						if (isLocalPlay) { // 离线播放时，点击播放的时候重新prepare 才能播放。
							if (!player.isPlaying()) {
								try {
									player.prepare();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						if (player.isPlaying()) {
							player.pause();
							addStudyTime();
							playOp.setImageResource(R.drawable.btn_play);
						} else {
							player.start();
							// This marks the start of a study interval. Each pause path calls
							// addStudyTime to close it.
							startTime = new Date().getTime();
							playOp.setImageResource(R.drawable.btn_pause);
						}
					}
					break;
				case R.id.btn_alterscreen:
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT){//竖屏
						// The portrait size of rl is captured before rotating, because after the
						// switch it takes its landscape size.
						blOriHeight = rl.getHeight();
						blOriWidth = rl.getWidth();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					break;
			}
		}
	};

	private boolean isDisplay = false;// 是否正在显示控制面板 view
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The controls toggle only after preparation, while the upgrade overlay is hidden, and
			// on ACTION_DOWN. Returning false lets other handlers still receive the event.
			if (isPrepared 	&& rl_tryplaying_upgrade.getVisibility()!= View.VISIBLE&& event.getAction() == MotionEvent.ACTION_DOWN){ // 准备完成，响应屏幕被点击事件
				if (isDisplay) {
					// 播放器控制面板显示，则关闭
					setLayoutVisibility(View.GONE, false);
				} else {
					setLayoutVisibility(View.VISIBLE, true);
				}

			}
			return false;
		}
	};

	private Handler alertHandler = new Handler() {
		AlertDialog.Builder builder;
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Instrumented
			@Override
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				finish();
			}
		};

		@Override
		public void handleMessage(Message msg) {
			boolean finish = false;
			String alert = "";
			// Only INVALID_REQUEST and PROCESS_FAIL show a dialog. NETWORK_ERROR is dropped here,
			// and any other code sets finish, which suppresses the dialog.
			if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
				alert = "无法播放此视频，请检查视频状态";
			} else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
				return;
			} else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
				alert = "无法播放此视频，请检查帐户信息";
			} else {
				finish = true;
			}

			LogUtils.d("errorCode:" + msg.what);
			if (!finish) {
				// No dialog is built for an activity that is already finishing.
				if (!HantaneRommActivityN.this.isFinishing()) {
					builder = new AlertDialog.Builder(HantaneRommActivityN.this);
					// The dialog cannot be cancelled, so its OK button, which finishes the
					// activity, is the only way out.
					AlertDialog.Builder builder1 = builder.setTitle("提示").setMessage(alert).setPositiveButton("OK", onClickListener).setCancelable(false);
					// The dialog is shown through VdsAgent so the analytics agent records it.
					if (!(builder1 instanceof AlertDialog.Builder)){
						builder1.show();
					}else{
						VdsAgent.showAlertDialogBuilder(builder1);
					}
				}
			}


			super.handleMessage(msg);
		}
	};

	private boolean isClickAudition = false;
	Handler playerHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				if (player != null) {
					subtitleText.setText(subtitle.getSubtitleByTime(player.getCurrentPosition()));
					mPosition = player.getCurrentPosition();
					// A position of 100 hours or more (360000000 ms) is treated as invalid and
					// resets the play info.
					if (mPosition >= 100 * 60 * 60 * 1000) {
						initPlayInfo(false);

					}
					// The duration is read lazily on each tick until the player reports a positive
					// value. Until then, nothing is saved and the bar is not moved.
					if (duration <= 0) {
						duration = player.getDuration();

					} else {
						// At or past the end, a guest or normal-level user returns early, which
						// skips both the log save and the progress bar update. Type 3 parses the
						// level as an int; other types compare it as a string.
						if (mPosition >= duration) {
							if (downloadCourseType == 3) {
								if (userInfoEntity == null
										|| Integer.parseInt(userInfoEntity
										.getLevel()) == UserLevel.LEVEL_NORMAL
										.getId()) {
									return;
								}
							} else {
								if (!playFinish) {
									if (userInfoEntity == null
											|| (userInfoEntity != null && userInfoEntity
											.getLevel().equals(
													UserLevel.LEVEL_NORMAL.getId()
															+ ""))) {
										return;
									}
								}
							}
						} else {
							// playFinish is cleared whenever the position is before the end.
							playFinish = false;
						}
						int second = mPosition / 1000;// 当前播放的时间
						// This saves on every tick whose whole second is a multiple of 10, so it
						// saves more than once if ticks come faster than once a second.
						if (second % 10 == 0) {// 每十秒钟保存一次日志
							saveLog();
						}
						// This also saves on every tick within the last 3 seconds.
						if (mPosition + 3000 >= duration) {
							saveLog();// 播放完成时保存日志
						}
					}

					if (duration > 0) {
						// For example, with a max of 1000, a position of 30000 and a duration of
						// 600000, pos is 50.
						long pos = skbProgress.getMax() * mPosition / duration;
						playDuration.setText(ParamsUtil
								.millsecondsToStr(mPosition));
						skbProgress.setProgress((int) pos);
					}
				}
			}

		}

	};

	private HttpRequestAbstractCallBack getCourseDescDetailCallBack = new HttpRequestAbstractCallBack() {
		@Override
		public void onSuccessCallBack(String result) {
			// The raw response is handed on together with the current outline type.
			courseDetailListener.onComplete(outlineType, result);
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			Toast toast = Toast.makeText(HantaneRommActivityN.this,
					getString(R.string.download_fail), Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
	};

	private HttpRequestAbstractCallBack httpRequestAbstractCallBack = new HttpRequestAbstractCallBack() {

		@Override
		public void onStartCallBack() {
			super.onStartCallBack();
		}

		@Override
		public void onSuccessCallBack(String result) {
			super.onSuccessCallBack(result);
			// Any exception ends processing at that point. Fields already assigned keep their new
			// values, and the content views may already be shown.
			try {
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean != null) {
					if (baseBean.getCode() == 200) {
						LastStudyBean lastStudyBean = JSON.parseObject(result, LastStudyBean.class);
						lastStudyCwId = lastStudyBean.getData().getLastcoursewareId();
						lastStudyLength = lastStudyBean.getData().getLength();

						JNitem = JSON.parseObject(result, JNMJItem.class);

						normalUserCanDownload = (JNitem.getData().getDoplay()==1);
						// Type 2 goes straight to isAudition(false). Other types build the
						// audition list from the parsed item.
						if (downloadCourseType == 2) {
							isAudition(false);
						} else {
							// doplay is read as the string "1" here, while normalUserCanDownload
							// reads it as an int.
							doPlay = JSON.parseObject(result).getJSONObject("data").getString("doplay").equals("1");
							getAuditionList(JNitem);
						}
						rl_nonet.setVisibility(View.GONE);
						pager.setVisibility(View.VISIBLE);


						CourseDetailForJudgeRes forJudgeRes = JSON.parseObject(result, CourseDetailForJudgeRes.class);
						if (forJudgeRes == null){
							return;
						}
						CourseDetailForJudge data = forJudgeRes.getData();
						if (data == null){
							return;
						}
						String outlineType = data.getOutlineType();
						if (!TextUtils.isEmpty(data.getSupportcount())) {
							int supportCountNums = Integer.parseInt(data.getSupportcount());
							int nums = data.getIsComment();
							// An isComment of zero or less shows the not-liked state. Anything
							// else shows the liked state with the same count.
							if (nums <= 0) {
								setZanDoNonCliked(sw.getLikeImageView(), sw.getLikeNumTextView(), supportCountNums+"");
							}else {
								setZanDoClicked(sw.getLikeImageView(), sw.getLikeNumTextView(), supportCountNums+"");
							}
						}
						//收藏
						if (data.getIsCollect().equals("1")) {
							isChecked = true;
							toggleCollection(sw.getCollImageView(),btn_collection);

						}
						String shareUrl = data.getShareUrl();
						setShareContent(shareUrl, subjectImageUrl);
						// The server's outline type replaces the field unless the field already
						// holds "0". The local variable above shadows the field.
						if (!"0".equals(HantaneRommActivityN.this.outlineType)){
							HantaneRommActivityN.this.outlineType = outlineType;
						}

						judgeList(result);
					} else if (baseBean.getCode() == 0) {
						AppUtil.showToast(HantaneRommActivityN.this, baseBean.getMsg());
					} else {
						showOfflineDialog(baseBean.getMsg());
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.exception(e);
			}

		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			// On failure, the pager is hidden and the no-network layout is shown.
			rl_nonet.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			AppUtil.showToast(HantaneRommActivityN.this,R.string.load_net_data_failure);
		}
	};



	private HttpRequestAbstractCallBack zanHttpRequestAbstractCallBack = new HttpRequestAbstractCallBack() {

		@Override
		public void onStartCallBack() {
			super.onStartCallBack();
			// The progress dialog opened here is dismissed in both the success and failure
			// callbacks.
			AppUtil.showProgressDialog(HantaneRommActivityN.this);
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
						JSONObject jsonObject = (JSONObject) JSONObject
								.parse(result);
						String msg = jsonObject.getString("msg");
						if (msg.equals("success")) {
							AppUtil.showToast(HantaneRommActivityN.this,
									"已点赞");
						} else {
							AppUtil.showToast(HantaneRommActivityN.this,
									msg);
						}
						jsonObject.getJSONObject("data").getString("denycount");
						String supportCounts = jsonObject.getJSONObject("data").getString("supportcount");
						setZanDoClicked(sw.getLikeImageView(), sw.getLikeNumTextView(), supportCounts);
					} else if (baseBean.getCode() == 0) {
						// Code 0 means this user has already liked the course.
						AppUtil.showToast(HantaneRommActivityN.this, "本课程您已经赞过了");
					} else {
						AppUtil.showToast(HantaneRommActivityN.this,
								baseBean.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.exception(e);
			}

		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			AppUtil.dismissProgressDialog();
			// A failed like request also swaps the content for the no-network view.
			rl_nonet.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			AppUtil.showToast(HantaneRommActivityN.this,R.string.load_net_data_failure);
		}

	};


	SocializeListeners.SnsPostListener listner = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			// The position when sharing begins is kept in toSharePosition, and isClickShare is
			// set.
			HantaneRommActivityN.this.isClickShare = true;
			if (HantaneRommActivityN.this.player != null) {
				toSharePosition = HantaneRommActivityN.this.player
						.getCurrentPosition();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
							   SocializeEntity entity) {
			LogUtils.simon("分享返回值===="+eCode);
			// Both share popups are closed whatever the result code.
			if (popup != null && popup.isShowing())
				popup.dismiss();

			if (null != shareBottomPopup && shareBottomPopup.isShowing())
				shareBottomPopup.dismiss();

			// Only result code 200 reports the share. A guest is reported with uid "0". A failed
			// report is ignored.
			if (eCode == 200) {

				String myUID;
				if (userInfoEntity == null){
					myUID = "0";
				}else{
					myUID = userInfoEntity.getUid();
				}

				RXNoIntercepterGeneratorV2.getInstance().createClient()
						.share(myUID, "1").subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<BaseBean>() {

							@Override
							public void call(BaseBean baseBean) {
								Toast toast = Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT);
								if (!(toast instanceof Toast)) {
									toast.show();
								} else {
									VdsAgent.showToast(toast);
								}
							}
						}, new Action1<Throwable>() {

							@Override
							public void call(Throwable throwable) {

							}
						});

			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Instrumented
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			VdsAgent.onItemClick(this, parent, view, position, id);
			PopupPlayListAdapter adapter = (PopupPlayListAdapter) parent
					.getAdapter();
			List<Lesson> list = adapter.getList();
			Lesson lesson = list.get(position);
			// Guests, or normal-level users on a type 3 course, may only open lessons whose
			// audition flag is 1, unless autoPlay is set. Any other lesson goes to canWatch.
			if ((userInfoEntity == null|| (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()&&downloadCourseType==3) )&& lesson.getAudition()!=1&&!autoPlay){
				canWatch();
			}else{
				switch (parent.getId()) {
					case R.id.lv_list:
						// Outline type "3" also updates the popup's selected item. Type "0" starts
						// a module lesson without doing so, and other types do nothing.
						if ("3".equals(outlineType)) {
							if (list != null) {

								playListPopup.handleSelectedState(lesson.getCwId());
								// The play list and position are stored on the application before
								// playback starts.
								myApplication.setPlayList(list);
								myApplication.setPlayPosition(position);
								startPlay(lesson, list, true);

							}
						} else if ("0".equals(outlineType)) {
							if (list != null){
								myApplication.setPlayList(list);
								myApplication.setPlayPosition(position);
								startModuleLessonPlay(lesson, list);
							}
						}
						break;
				}}
		}
	};

	private PopupCourseDetail1Adapter adapter1;
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Instrumented
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {
			VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);

			PopupCourseDetail2Adapter adapter = (PopupCourseDetail2Adapter) parent
					.getExpandableListAdapter();
			List<Subject2> list = adapter.getList();
			Lesson lesson = list.get(groupPosition).getItems()
					.get(childPosition);

			if ((userInfoEntity == null|| (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()&&downloadCourseType==3) )&& lesson.getAudition()!=1&&!autoPlay){
				canWatch();
			}else {
				// Only outline type "2" plays from this two-level list.
				if ("2".equals(outlineType)) {
					if (list != null) {
						playListPopup.handleSelectedState(lesson.getCwId());
						myApplication.setPlayList(list
								.get(groupPosition).getItems());
						myApplication.setPlayPosition(childPosition);
						startPlay(
								lesson,
								list.get(groupPosition)
										.getItems(), true);
					}
				}
			}
			return false;
		}
	};

	private PopupCourseDetail1Adapter.OnChildSonClickListener onChildSonClickListener = new PopupCourseDetail1Adapter.OnChildSonClickListener() {
		@Override
		public void onChildSonClick(View view, int positionFirst, int positionSec, int PositonThe) {
			// Indices are group, subgroup and lesson within subject1s.
			Lesson lesson = subject1s.get(positionFirst).getItems().get(positionSec).getItems().get(PositonThe);
			if ((userInfoEntity == null|| (Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_NORMAL.getId()&&downloadCourseType==3) )&& lesson.getAudition()!=1&&!autoPlay){
				canWatch();
			}else{
				if (subject1s != null) {
					LogUtils.d(positionFirst + "," + positionSec + "," + PositonThe);
					List<Lesson> list = subject1s.get(positionFirst).getItems().get(positionSec).getItems();
					playListPopup.handleSelectedState(lesson.getCwId());
					myApplication.setPlayList(list);
					myApplication.setPlayPosition(PositonThe);
					startPlay(lesson, subject1s.get(positionFirst).getItems().get(positionSec).getItems(), true);
				}

				// This is set after playback starts, for every playable click.
				adapter1.setPosition(positionFirst, positionSec);
			}
		}
	};

	int i = 0;



}

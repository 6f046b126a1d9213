package com.torrelor.mobile.course.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.dialog.UnBuyDialog;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.course.popup.PlayerListPopup;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.media.bean.StudyLog;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.torrelor.mobile.media.util.PopMenu;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.UmengSharePopup;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 课程播放页面：媒体数据初始化、播放完成处理、播放器准备、Surface 回调以及清晰度和画面大小菜单。
 */
@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener,
		FragmentCallBack, AndroidBug5497Workaround.KeyBoardListener {

	private String courseId;// 课程ID
	private String courseName;// 课程名称
	private String cwId;// 课时ID
	private OnCompleteListener playListener;
	private String cwName;
	private boolean needCCid;
	private String realCwId;// 课时ID
	public int which;
	private StudyLogDB studyLogDB;
	private Map<String, Integer> definitionMap;
	private PopMenu definitionMenu;
	private TextView videoDuration;
	private Button definitionBtn;
	private String ccid;// 待播放的vid
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	@ViewInject(R.id.bufferProgressBar)
	private ProgressBar bufferProgressBar;
	private LinearLayout backPlayList;
	private int downloadCourseType;
	private int downloadCourseKind;
	private UserInfoEntity userInfoEntity;
	@ViewInject(R.id.btn_select)
	private Button btn_select;
	private LinearLayout playerTopLayout;
	private boolean isClickShare = false;// 是否点击分享的
	private int toSharePosition = 0;
	private RelativeLayout playerBottomLayout;
	private ImageView playOp;
	private boolean isLocalPlay;// 是否是本地播放
	private long startTime = 0l;
	private SeekBar skbProgress;
	private PopMenu screenSizeMenu;
	private DWMediaPlayer player;
	private int videoRealWidth;
	private int videoRealHeight;
	private LinearLayout volumeLayout;
	private int currentScreenSizeFlag = 1;
	private int currentDefinition = 0;
	private String[] definitionArray;
	private final String[] screenSizeArray = { "满屏", "100%", "75%", "50%" };
	private int playPosition;
	private UmengSharePopup popup;
	private boolean autoPlay;
	private int IndexOfAuditionPlaying;
	@ViewInject(R.id.rl_tryplaying_upgrade)
	private RelativeLayout rl_tryplaying_upgrade;
	@ViewInject(R.id.rl_product_info)
	private RelativeLayout rlProductInfo;
	private List<Integer> audioList;
	private boolean isHaveStop;
	private int mPosition;

	private boolean isClickToLogin;

	private void initmediaData(Intent intent) {
		if (intent != null) {
			courseName = intent.getStringExtra("course_name");
			cwId = intent.getStringExtra("cw_id");
			realCwId = intent.getStringExtra("real_cw_id");
			cwName = intent.getStringExtra("cw_name");
			ccid = intent.getStringExtra("ccid");
			needCCid = intent.getBooleanExtra("need_record_ccid", false);
			downloadCourseType = intent.getIntExtra("download_course_type", 2);
			isLocalPlay = intent.getBooleanExtra("isLocalPlay", false);
			MyApplication myApplication = ((MyApplication) getApplication());
			playList = myApplication.getPlayList();
			playPosition = myApplication.getPlayPosition();

			if (playList != null && playPosition <= playList.size() - 1) {// 判断集合是否为空及下标是否越界
				ccid = playList.get(playPosition).getCc();
				cwName = playList.get(playPosition).getName();
			}
		}
	}

	private boolean isPrepared;
	private List<Lesson> playList;
	Handler playerHandler;
	private TimerTask timerTask;
	private Timer timer;
	private PlayerListPopup playListPopup;
	private Handler alertHandler;
	private int duration;
	private boolean isDisplay;
	private String positionCwId;

	/**
	 * Returning false makes MediaPlayer call onCompletion after the error, so the completion logic
	 * also runs for failed playback.
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Message msg = new Message();
		msg.what = what;
		alertHandler.sendMessage(msg);
		return false;
	}

	private boolean isHengping;

	/**
	 * This does nothing until onPrepared has set a positive duration. btn_select is shown only
	 * when isHengping is set, and it is always hidden on GONE.
	 */
	private void setLayoutVisibility(int visibility, boolean isDisplay) {
		if (player != null && duration > 0) {
			this.isDisplay = isDisplay;
			playerBottomLayout.setVisibility(visibility);
			volumeLayout.setVisibility(visibility);
			if (isHengping) {
				playerTopLayout.setVisibility(visibility);
				backPlayList.setVisibility(visibility);
				btn_select.setVisibility(visibility);
			} else {
				btn_select.setVisibility(View.GONE);
			}

			if (visibility == View.GONE) {
				btn_select.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 视频尺寸已知时按满屏设置画面大小
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The size is applied only once both video dimensions are known. Passing 0 also resets
			// currentScreenSizeFlag to the full-screen entry.
			if (videoRealHeight != 0 && videoRealWidth != 0) {
				surfaceView.setLayoutParams(getScreenSizeParams(0));
				surfaceHolder.setSizeFromLayout();
			}

			if (player != null) {
				player.setDisplay(surfaceHolder);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("videoPlayer", "surface created");

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Study time is added before the trial-overlay return, so time is counted even when
		// completion is otherwise ignored.
		addStudyTime();
		// 试听完成 用户未升级之前 不处理播放完成
		if (rl_tryplaying_upgrade.getVisibility() == View.VISIBLE) {
			return;
		}
		try {
			LogUtils.d("视频播放完成");
			if (getPlayMode() == 16) {
				// After a share or login click, the same lesson is reloaded instead of showing a
				// prompt.
				if (!isClickToLogin && !isClickShare) {
					int size = audioList.size();
					myApplication.getPlayPosition();
					// A zero current position skips both prompts and only stops the timers.
					if (mp.getCurrentPosition() != 0
							&& IndexOfAuditionPlaying < (size - 1)) {
						showLoginAndRegesterDialog(this, null, "当前课时播放完毕",
								"重播", "下一课时", false);
					} else if (mp.getCurrentPosition() != 0
							&& IndexOfAuditionPlaying == (size - 1)) {
						// 最后一个课时 提示升级
						if (!isClickToLogin && !isClickShare) {
							rl_tryplaying_upgrade.setVisibility(View.VISIBLE);
							rlProductInfo.setVisibility(View.GONE);
							if (player != null) {
								// Rewinds so the upgrade overlay covers the start of the lesson.
								player.seekTo(0);
							}
							// 试听完成，购买本课程弹窗
							if (which == 235) {
								UnBuyDialog tryAuditionFinishedDialog = new UnBuyDialog();
								Bundle bundle = new Bundle();
								bundle.putString("msg", "试听结束，购买本课程后才可继续观看哦！");
								tryAuditionFinishedDialog.setArguments(bundle);
								FragmentManager fm = getSupportFragmentManager();
								VdsAgent
										.showDialogFragment(
												tryAuditionFinishedDialog, fm,
												"un_buy");

								// When the purchase dialog is shown, the overlay set just above is
								// reverted.
								rl_tryplaying_upgrade.setVisibility(View.GONE);
								rlProductInfo.setVisibility(View.VISIBLE);
							} else if (userInfoEntity == null && !autoPlay) {
								showLoginAndRegesterDialog(this, null,
										"现在注册账号，\n享受7天的VIP学习权限！", "取消",
										"去注册", false);

							} else if (userInfoEntity != null
									&& userInfoEntity.getLevel().equals(
											UserLevel.LEVEL_NORMAL.getId()
													+ "")) {
								showLoginAndRegesterDialog(this, null,
										"试听结束,升级VIP后才可以观看接下来的课程哦!", "取消",
										"升级VIP", false);
							}

						} else {
							initPlayInfo(true);
						}
					} else {
						// 停止定时器
						if (timer != null) {
							timer.cancel();
						}
						if (timerTask != null) {
							timerTask.cancel();
						}
					}
				} else {
					initPlayInfo(true);
				}
			} else {

				// which == 235 时试听结束弹出购买提示
				if (which == 235) {
					UnBuyDialog tryAuditionFinishedDialog = new UnBuyDialog();
					Bundle bundle = new Bundle();
					bundle.putString("msg", "试听结束，购买本课程后才可继续观看哦！");
					tryAuditionFinishedDialog.setArguments(bundle);
					FragmentManager fm = getSupportFragmentManager();
					VdsAgent.showDialogFragment(tryAuditionFinishedDialog, fm,
							"un_buy");
				}

				// 1.试听完成之后未登录时提示注册
				else if (downloadCourseType == 3 && userInfoEntity == null
						&& !autoPlay) {

					showLoginAndRegesterDialog(this, null, "现在注册账号,\n享受7天的VIP学习权限！",
							"去注册", "取消", false);

				}

				// 2.试听完成之后课程自动切换,
				else if (autoPlay) {
					if (mp.getCurrentPosition() != 0
							&& IndexOfAuditionPlaying == R.id.childChildTV) {

					}

					if (mp.getCurrentPosition() != 0
							&& mp.getCurrentPosition() < 1860564564) {
						LogUtils.simon("切换时的进度" + mp.getCurrentPosition() + "===="
								+ "进度=====" + playPosition);
						if (!isClickShare && !isClickToLogin) {
							changeNext();
						} else {
							initPlayInfo(true);
						}
					}
				}

				// 3.其他情况提示注册
				else if (!isClickShare && !isClickToLogin) {

					showLoginAndRegesterDialog(this, null, "现在注册账号,\n享受7天的VIP学习权限！",
							"去注册", "取消", false);
				} else {
					initPlayInfo(true);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			if (player.isPlaying()) {
				// The position is captured before pausing, and the log is saved only if playback
				// was running.
				mPosition = player.getCurrentPosition();
				player.pause();
				addStudyTime();
				playOp.setImageResource(R.drawable.btn_play);
				saveLog();
			}
			timerTask.cancel();
			if (timer != null) {
				timer.cancel();
				// Cleared to null because a cancelled Timer rejects schedule(); initPlayHander
				// skips scheduling while timer is null.
				timer = null;
			}
			// Detached so buffering or prepare callbacks do not update views after the surface is
			// gone.
			player.setOnBufferingUpdateListener(null);
			player.setOnPreparedListener(null);
		}
	}

	private void saveLog() {
		// 未登录时不保存观看记录
		if (userInfoEntity != null) {
			StudyLog studyLog = new StudyLog();
			studyLog.setCourseId(courseId);
			studyLog.setCourseName(courseName);
			studyLog.setCwId(cwId);
			studyLog.setCwName(cwName);
			studyLog.setCcid(ccid);
			studyLog.setWatchdAt(mPosition);
			studyLog.setMaxStudyProgress(mPosition);
			studyLog.setSubmit(0);
			studyLog.setUserid(userInfoEntity.getUid());
			// Type 4 is set only when downloadCourseKind is 1; otherwise the StudyLog default is
			// kept.
			if (downloadCourseKind == 1) {
				studyLog.setType(4);// 保存播放类型
			}
			studyLogDB.insertOrUpdate(studyLog);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Ignored once isHaveStop is set, so a late prepare does not restart playback.
		if (!isHaveStop) {
			isPrepared = true;
			// 设置播放
			player.setDisplay(surfaceView.getHolder());
			// The share/login resume is one-shot. Both flags are cleared so the next prepare
			// resumes from mPosition instead.
			if (isClickShare || isClickToLogin) {
				player.seekTo(toSharePosition);
				isClickShare = false;
				isClickToLogin = false;
				player.start();
			} else {
				player.seekTo(mPosition * 1000);
				player.start();
			}
			// startTime marks the start of this playback span for study-time counting.
			startTime = new Date().getTime();
			playOp.setImageResource(R.drawable.btn_pause);
			// Definitions are available only after preparation. Local files get no definition
			// menu.
			definitionMap = player.getDefinitions();
			if (!isLocalPlay) {
				initDefinitionPopMenu();
			}
			bufferProgressBar.setVisibility(View.GONE);
			LayoutParams params = getScreenSizeParams(currentScreenSizeFlag);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(params);

			// 计算视频时长并显示
			duration = player.getDuration();
			videoDuration.setText(ParamsUtil.millsecondsToStr(duration));
			playListPopup.setCwId(cwId);
			playListener.onprepareComplete(cwId);
			// Remembers which lesson cwId this preparation belongs to.
			positionCwId = cwId;
		}
	}

	private void initDefinitionPopMenu() {
		definitionBtn.setVisibility(View.GONE);
		definitionMenu = new PopMenu(this, R.drawable.popup,
				currentDefinition);
		definitionArray = new String[] {};
		// Menu positions map back to codes through this same array, so the order comes from the
		// map's key set.
		definitionArray = definitionMap.keySet().toArray(definitionArray);
		definitionMenu.addItems(definitionArray);
		definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				try {
					currentDefinition = position;
					int definitionCode = definitionMap
							.get(definitionArray[position]);
					// Resets the player before switching the source to the chosen definition, then
					// restarts the study-time span.
					player.reset();
					player.setDefinition(getApplicationContext(),
							definitionCode);
					player.start();
					startTime = new Date().getTime();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets currentScreenSizeFlag as a side effect, so the chosen size is reused on the next
	 * onPrepared. It needs a non-null player with known video dimensions, and position must index
	 * screenSizeArray (0 to 3).
	 */
	private LayoutParams getScreenSizeParams(int position) {
		currentScreenSizeFlag = position;
		// 获取当前屏幕的大小
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int vWidth = player.getVideoWidth();
		int vHeight = player.getVideoHeight();
		if (vWidth > width || vHeight > height) {// 如果视频的分辨率大于当前的分辨率
			float wRatio = (float) vWidth / (float) width;// 计算宽高的比率
			float hRatio = (float) vHeight / (float) height;
			// Fits a video larger than the display inside it. For example, a 1920x1080 video on a
			// 1080x1920 display gives wRatio 1.78 and hRatio 0.56. Dividing by the larger ratio
			// gives 1080x608.
			float ratio = Math.max(wRatio, hRatio);// 取最大的那个进行缩放，则能够完全缩放，否则视频就不能完全显示了
			width = (int) Math.ceil((float) vWidth / ratio);
			height = (int) Math.ceil((float) vHeight / ratio);
		} else {// 否则以屏幕大小为基准缩放
			// Scales a smaller video up until one side touches the display edge. For example, a
			// 640x360 video on a 1280x800 display gives ratios 2.0 and 2.22. Using the smaller
			// ratio gives 1280x720.
			float wRatio = (float) width / (float) vWidth;
			float hRatio = (float) height / (float) vHeight;
			float ratio = Math.min(wRatio, hRatio);
			width = (int) Math.ceil((float) vWidth * ratio);
			height = (int) Math.ceil((float) vHeight * ratio);
		}

		String screenSize = screenSizeArray[position];
		// Percentage entries shrink the fitted size, so 75% of 1280x720 becomes 960x540. Entry 0
		// has no "%" and stretches to the full display, ignoring aspect ratio.
		if (screenSize.indexOf("%") > 0) {
			int scale = ParamsUtil.getInt(screenSize.substring(0,
					screenSize.indexOf("%")));
			width = (width * scale) / 100;
			height = (height * scale) / 100;
		} else {
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		}
		LayoutParams params = new LayoutParams(width, height);
		return params;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferProgress) {
		skbProgress.setSecondaryProgress(bufferProgress);
	}

	private void initScreenSizeMenu() {
		screenSizeMenu = new PopMenu(this, R.drawable.popdown,
				currentScreenSizeFlag);
		screenSizeMenu.addItems(screenSizeArray);
		screenSizeMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				Toast toast = Toast.makeText(getApplicationContext(),
						screenSizeArray[position], Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}

				LayoutParams params = getScreenSizeParams(position);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				surfaceView.setLayoutParams(params);
			}
		});
	}

	private void initPlayHander() {
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread. It posts only after preparation so that playerHandler
				// does the UI work.
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		};

		// Scheduling is skipped when no Timer exists. The task still exists, but it never runs.
		if (timer != null) {
			// 每秒向 playerHandler 发送一次消息
			timer.schedule(timerTask, 0, 1000);
		}
	}

}

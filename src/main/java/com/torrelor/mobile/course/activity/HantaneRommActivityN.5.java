package com.torrelor.mobile.course.activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.dialog.PlayFinishDialog;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.RegisterActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.media.util.Subtitle;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.AppUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, FragmentCallBack,
		AndroidBug5497Workaround.KeyBoardListener {

	private String ccid;
	private String courseId;
	private String cwId;
	private List<Lesson> playList;
	@ViewInject(R.id.bufferProgressBar)
	private ProgressBar bufferProgressBar;
	private TextView videoIdText;
	private RelativeLayout playerBottomLayout;
	private LinearLayout playerTopLayout;
	private LinearLayout volumeLayout;
	private ImageView playOp;
	private SeekBar skbProgress;
	private SharedPrefHelper sharedPrefHelper;
	private UserInfoEntity userInfoEntity;
	private DownloadInfoDB downloadInfoDB;
	private DRMServer drmServer;
	private DWMediaPlayer player;
	private Subtitle subtitle;
	private Timer timer;
	private TimerTask timerTask;
	private boolean isLocalPlay;
	private boolean isPrepared;
	private boolean playFinish;
	private int playPosition;

	private StudyLogDB studyLogDB;

	private String goodsId;
	private String subjectImageUrl;

	private boolean isClickShare = false;
	// 分享后要跳转的位置
	private int toSharePosition = 0;
	private int lastStudyCwId = 0;
	private int lastStudyLength = 0;

	private boolean needCCid;
	private boolean isShare;
	//开始播放的位置
	private int mPosition;
	private String cwName;
	//试听课程播放到第几个
	private int IndexOfAuditionPlaying;
	private boolean isClickToLogin;
	private boolean isDisplay;
	private boolean isClickAudition;

	/**
	 * Shows the two-button dialog with both labels in the title colour. Each button's action is
	 * picked by matching its own label text, so a label no branch matches only dismisses the
	 * dialog. The close listener is attached only when withClose is true.
	 */
	public void showLoginAndRegesterDialog(Context context, String title, String message, String text_left, String text_right, boolean withClose) {
		View.OnClickListener closeOnClickListener = null;
		if (withClose) {
			closeOnClickListener = new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					AppUtil.dismissLoginAndRegesterDialog();
				}

			};
		}
		AppUtil.showloginAndRegesterDialog(context, title, message, text_left, R.color.title_bg_color, text_right, R.color.title_bg_color, new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtil.dismissLoginAndRegesterDialog();
				if ("登录".equals(text_left)) {
					isClickToLogin = true;
					// The current position is saved before leaving so playback can resume after
					// login. player must be non-null whenever this dialog can be clicked.
					toSharePosition = player.getCurrentPosition();
					startActivity(new Intent(HantaneRommActivityN.this, LoginActivity.class));
				} else if ("注册".equals(text_left) || "去注册".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent intent = new Intent(HantaneRommActivityN.this, RegisterActivity.class);
					intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
					startActivity(intent);
				} else if ("升级VIP".equals(text_left) || "升级VIP".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent buyIntent = new Intent(HantaneRommActivityN.this, PayActivity.class);
					buyIntent.putExtra("goodsId", "562");
					startActivity(buyIntent);

				}else if("取消".equals(text_left)) {
					AppUtil.dismissLoginAndRegesterDialog();

				}else if("重播".equals(text_left)) {
					playAuditionVideo(IndexOfAuditionPlaying);
				}else if("立即购买".equals(text_left)) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("imgUrl", subjectImageUrl);
					mContext.startActivity(intent);
				}
			}
		}, new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtil.dismissLoginAndRegesterDialog();
				if ("注册".equals(text_right) || "去注册".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent intent = new Intent(HantaneRommActivityN.this, RegisterActivity.class);
					intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
					startActivity(intent);
				} else if ("登录".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					startActivity(new Intent(HantaneRommActivityN.this, LoginActivity.class));
				} else if ("升级VIP".equals(text_right) || "升级VIP".equals(text_right) || "开通VIP".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent buyIntent = new Intent(HantaneRommActivityN.this, PayActivity.class);
					buyIntent.putExtra("goodsId", "562");
					startActivity(buyIntent);
				}else if ("取消".equals(text_right)) {
					AppUtil.dismissLoginAndRegesterDialog();
				}else if ("下一课时".equals(text_right)) {
					// The index is advanced before the call, so playAuditionVideo receives the
					// next lesson's index and the field keeps it for a later replay.
					IndexOfAuditionPlaying++;
					playAuditionVideo(IndexOfAuditionPlaying);
				}else if("立即购买".equals(text_right)) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("imgUrl", subjectImageUrl);
					mContext.startActivity(intent);
				}
			}
		}, closeOnClickListener);
	}

	/**
	 * Same dispatch as showLoginAndRegesterDialog, but the caller picks the colour of each button
	 * label.
	 */
	public void showLoginAndRegesterDialog2(Context context, String title, String message, String text_left, String text_right, int text_left_color, int text_right_color, boolean withClose) {
		View.OnClickListener closeOnClickListener = null;
		if (withClose) {
			closeOnClickListener = new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					AppUtil.dismissLoginAndRegesterDialog();
				}

			};
		}
		AppUtil.showloginAndRegesterDialog(context, title, message, text_left, text_left_color, text_right, text_right_color, new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtil.dismissLoginAndRegesterDialog();
				if ("登录".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					startActivity(new Intent(HantaneRommActivityN.this, LoginActivity.class));
				} else if ("注册".equals(text_left) || "去注册".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent intent = new Intent(HantaneRommActivityN.this, RegisterActivity.class);
					intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
					startActivity(intent);
				} else if ("升级VIP".equals(text_left) || "升级VIP".equals(text_left)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent buyIntent = new Intent(HantaneRommActivityN.this, PayActivity.class);
					buyIntent.putExtra("goodsId", "562");
					startActivity(buyIntent);

				}else if("取消".equals(text_left)) {
					AppUtil.dismissLoginAndRegesterDialog();

				}else if("重播".equals(text_left)) {
					playAuditionVideo(IndexOfAuditionPlaying);
				}else if("立即购买".equals(text_left)) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("imgUrl", subjectImageUrl);
					mContext.startActivity(intent);
				}
			}
		}, new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				AppUtil.dismissLoginAndRegesterDialog();
				if ("注册".equals(text_right) || "去注册".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent intent = new Intent(HantaneRommActivityN.this, RegisterActivity.class);
					intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
					startActivity(intent);
				} else if ("登录".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					startActivity(new Intent(HantaneRommActivityN.this, LoginActivity.class));
				} else if ("升级VIP".equals(text_right) || "升级VIP".equals(text_right) || "开通VIP".equals(text_right)) {
					isClickToLogin = true;
					toSharePosition = player.getCurrentPosition();
					Intent buyIntent = new Intent(HantaneRommActivityN.this, PayActivity.class);
					buyIntent.putExtra("goodsId", "562");
					startActivity(buyIntent);
				}else if ("取消".equals(text_right)) {
					AppUtil.dismissLoginAndRegesterDialog();
				}else if ("下一课时".equals(text_right)) {
					IndexOfAuditionPlaying++;
					playAuditionVideo(IndexOfAuditionPlaying);
				}else if("立即购买".equals(text_right)) {
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("imgUrl", subjectImageUrl);
					mContext.startActivity(intent);
				}
			}
		}, closeOnClickListener);
	}

	/**
	 * 当前课时播放完成后，结束播放或自动切换到下一讲
	 */
	private void changeNext() {
		// A null playList means a single video is playing, so finishing stops the progress timer.
		// timerTask and timer must both be non-null on this path.
		if (playList == null) {
			playFinish = true;
			AppUtil.showToast(HantaneRommActivityN.this, "播放完成");
			if (userInfoEntity != null) {
				studyLogDB.updateBy3(cwId, ccid, courseId, userInfoEntity.getUid());
			}
			playOp.setImageResource(R.drawable.btn_play);
			timerTask.cancel();
			timer.cancel();
		} else {
			// Only the last index ends the course. A playPosition beyond the last index matches
			// neither branch, and nothing happens.
			if (playPosition == playList.size() - 1) {
				playFinish = true;
				//课程全部播放完毕，改变播放按钮的图片
				if (!isShare) {
					// The finish dialog is skipped for one completion after a share, and isShare
					// is cleared so the next completion shows it again.
					PlayFinishDialog dialog = new PlayFinishDialog();
					VdsAgent.showDialogFragment(dialog, getSupportFragmentManager(), "play_finish");//显示一个dialog
				}

				isShare = false;
				if (userInfoEntity == null) {//如果用户处于非登录状态，则弹出登录框
					showLoginAndRegesterDialog(HantaneRommActivityN.this, null, "现在注册账号,\n享受7天的VIP学习权限！", "登录", "去注册", true);
				}
				if (userInfoEntity != null) {
					studyLogDB.updateBy3(cwId, ccid, courseId, userInfoEntity.getUid());
				}
				playOp.setImageResource(R.drawable.btn_play);
			} else if (playPosition < playList.size() - 1) {
				if (player != null) {
					player.seekTo(0);
				}
				playFinish = true;
				if (userInfoEntity != null) {
					studyLogDB.updateBy3(cwId, ccid, courseId, userInfoEntity.getUid());
				}
				// The index is advanced and mirrored to the application before the lesson is read,
				// so the next lesson is the one loaded.
				playPosition++;
				myApplication.setPlayPosition(playPosition);
				Lesson lesson = playList.get(playPosition);
				// needCCid decides which lesson field supplies cwId. The same flag decides whether
				// the ccid is stored in preferences below.
				if(needCCid) {
					cwId = lesson.getCwId();
				}else {
					cwId = lesson.getId();
				}
				cwName = lesson.getName();
				ccid = lesson.getCc();
				//下载完成
				if (userInfoEntity != null) {
					// Local playback is used only for a logged-in user whose download of this ccid
					// is finished. Guests always stream.
					boolean isFinish = downloadInfoDB.isFinishByCCid(userInfoEntity.getUid(), ccid);
					if (isFinish) {
						isLocalPlay = true;
					} else {
						isLocalPlay = false;
					}
				} else {
					isLocalPlay = false;
				}
				if(needCCid) {
					if ("1".equals(sharedPrefHelper.getProjecttype())) {
						SharedPrefHelper.getInstance().setModuleCoursePlayCCid(ccid);
					} else if ("2".equals(sharedPrefHelper.getProjecttype())) {
						SharedPrefHelper.getInstance().setFurtherPlanCoursePlayCCid(ccid);

					}
				}
				AppUtil.showToast(HantaneRommActivityN.this,"自动切换下一讲中...");
				skbProgress.setProgress(0);
				initPlayInfo(false);
			}
		}
	}

	/**
	 * 初始化播放
	 */
	private void initPlayInfo(boolean isShareback) {
		// The previous player is reset and released before a new one is built, so only one player
		// holds the surface and decoder.
		isClickShare = isShareback;
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
		bufferProgressBar.setVisibility(View.VISIBLE);
		isDisplay = false;
		playerTopLayout.setVisibility(View.GONE);
		playerBottomLayout.setVisibility(View.GONE);
		volumeLayout.setVisibility(View.GONE);
		skbProgress.setProgress(0);
		// isPrepared stays false until the prepared callback fires for the new player.
		isPrepared = false;
		player = new DWMediaPlayer();
		player.reset();
		player.setOnErrorListener(HantaneRommActivityN.this);
		player.setOnBufferingUpdateListener(HantaneRommActivityN.this);
		player.setOnPreparedListener(HantaneRommActivityN.this);
		player.setOnCompletionListener(HantaneRommActivityN.this);
		player.setOnVideoSizeChangedListener(HantaneRommActivityN.this);
		// The DRM port is set before any data source, so encrypted sources can be played through
		// the local DRM server.
		int drmServerPort = drmServer.getPort();
		player.setDRMServerPort(drmServerPort);
		videoIdText.setText(cwName);
		if (userInfoEntity != null) {
			String uid = userInfoEntity.getUid();
			studyLogDB.update0By3(cwId, ccid, courseId, uid);// 更新播放记录
		}
		//同一课时从上一次学习的位置继续播放
		if(cwId != null) {
			if(isClickAudition){
				mPosition = 0;
			}else{
				// Resuming happens only when this lesson is the last studied one. For example,
				// cwId "15" with lastStudyCwId 15 and lastStudyLength 120000 gives mPosition
				// 120000. cwId must parse as an integer.
				if (Integer.valueOf(cwId) == lastStudyCwId) {
					mPosition = lastStudyLength;
				} else {
					mPosition = 0;
				}
			}
		}
		try {
			// ccid 为所要播放的视频的ID，后两个参数为账号ID和API KEY
			if (!isLocalPlay) {
				// With an empty ccid nothing is prepared, so the buffering bar stays visible and
				// no prepared callback arrives.
				if(!TextUtils.isEmpty(ccid)) {
					player.setVideoPlayInfo(ccid, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY",
							HantaneRommActivityN.this);
					player.prepareAsync();
				}

			} else {
				// 直接播放手机里的pcm文件，采用本地路径， 下面给的是默认路径
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					// courseId and ccid are joined with no separator. For example, courseId "12"
					// and ccid "ab" give ".../CCDownload/12ab.pcm". The encrypted .pcm file takes
					// priority over a plain .mp4.
					String pcmPath = getExternalFilesDir("") + "/" + "CCDownload" + "/" + courseId + ccid + ".pcm";
					File pcmFile = new File(pcmPath);
					if (pcmFile.exists()) {
						player.setDRMVideoPath(pcmPath, HantaneRommActivityN.this);
						// Local files are prepared synchronously, so the seek below runs on a
						// prepared player.
						player.prepare();
					} else {
						String mp4Path = getExternalFilesDir("") + "/" + "CCDownload" + "/" + courseId + ccid + ".mp4";
						File mp4File = new File(mp4Path);
						if (!mp4File.exists()) {
							// Returning here also skips subtitle initialisation, and the player is
							// left without a source.
							return;
						}
						player.setDataSource(mp4Path);
						player.prepare();
					}
				}
			}
			// Only local playback rewinds here. Streaming is still preparing asynchronously at
			// this point.
			if(isLocalPlay) {
				player.seekTo(0);
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			Log.e("player error", e1.getMessage());
		} catch (SecurityException e1) {
			Log.e("player error", e1.getMessage());
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			Log.e("player error", "" + e1);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("player error", e1.getMessage());
		}

		// Init Subtitle
		subtitle = new Subtitle(new Subtitle.OnSubtitleInitedListener() {
			@Override
			public void onInited(Subtitle subtitle) {
				initSubtitleSwitchpMenu(subtitle);
			}
		});
		subtitle.initSubtitleResource("http://dev.bokecc.com/static/font/example.utf8.srt");
	}

}

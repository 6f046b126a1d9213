package com.torrelor.mobile.course.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.dialog.DialogFragmentNote;
import com.torrelor.mobile.course.dialog.DialogFragmentQuestion;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.course.popup.UmengShareBottomPopup;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.media.bean.StudyLog;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AndroidBug5497Workaround;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.EmojiUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.ResultUtils;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.util.ToastUtil;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import java.util.Date;
import java.util.List;

/**
 * Course playback screen that plays lessons, keeps study logs, and hosts the consult input, the
 * note and question dialogs and the share popup.
 */
@ContentView(R.layout.activity_hantane_room_n)
public class HantaneRommActivityN extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener, FragmentCallBack, AndroidBug5497Workaround.KeyBoardListener {

	@ViewInject(R.id.ll_consult_et)
	private RelativeLayout ll_consult_et;

	@ViewInject(R.id.opPanel)
	private LinearLayout opPanel;

	@ViewInject(R.id.et_consult_real)
	private EditText et_consult_real;

	private String cwId;

	@ViewInject(R.id.rl_tryplaying_upgrade)
	private RelativeLayout rl_tryplaying_upgrade;

	private UserInfoEntity userInfoEntity;

	private CourseListTask courseListTask;

	private String ccid;

	private String courseId; // 课程id

	private String courseName;

	private List<Lesson> playList;

	private int playPosition;

	private int downloadCourseType = 0;

	private ConsultRefreshListener consultListener;

	private boolean autoPlay;

	private boolean isClickToLogin;

	private String realCwId;

	private boolean isClickAudition;

	private String cwName;

	private boolean isLocalPlay;

	UmengShareUtil umengShareUtil;

	private DownloadInfoDB downloadInfoDB;

	private String outlineType;

	private int toSharePosition = 0;

	private boolean isOpenShare;

	private ImageView playOp;

	private SharedPrefHelper sharedPrefHelper;

	private StudyLogDB studyLogDB;

	private long startTime = 0, endTime = 0, studyLength = 0;

	private boolean needCCid;

	private UmengShareBottomPopup shareBottomPopup;

	private DialogFragmentNote mdf;

	private DialogFragmentQuestion dfq;

	private List<Integer> audioList;

	private DWMediaPlayer player;

	private int IndexOfAuditionPlaying;

	int i;

	/**
	 * Implemented by the consult list; doRefreshList is called after a consult posts successfully.
	 */
	public interface ConsultRefreshListener {
		void doRefreshList();

		void doRefreshUserInfo();
	}

	/**
	 * 课程播放准备好事监听
	 * 
	 */
	public interface OnCompleteListener {
		/**
		 * player 准备好播放视频
		 * 
		 * @param playCcId
		 *            课时CcId
		 */
		void onprepareComplete(String playCcId);

		/**
		 * 免费试看倒计时完成,刷新用户信息
		 */
		void onRefreshUserInfo();

		/**
		 * player 播放完成
		 * 
		 * @param preCwId
		 * @param preCcId
		 */
		public void onComplete(String preCwId, String preCcId);
	}

	/**
	 * 开始播放
	 * 
	 * @param lesson
	 *            课时
	 * @param list
	 *            课时列表
	 * @param isclick
	 *            是否点击试看
	 */
	private void startPlay(Lesson lesson, List<Lesson> list, boolean isclick) {
		// Stored before the null and empty-cc checks, so it changes even when nothing is played.
		isClickAudition = isclick;
		if (lesson != null) {
			if (StringUtil.isEmpty(lesson.getCc())) {
				AppUtil.showToast(mContext, getString(R.string.wufabofang));
			} else {
				needCCid = false;
				ccid = lesson.getCc();
				courseName = getIntent().getStringExtra("course_name");
				downloadCourseType = getIntent().getIntExtra("download_course_type", 0);

				// "0" stands in for the user id when nobody is logged in, so the download lookup
				// still runs.
				String uid = "0";
				if (userInfoEntity != null) {
					uid = userInfoEntity.getUid();
				}
				// A download record matching user, cwId and cc makes this a local playback.
				boolean isExist = downloadInfoDB.findByCwidUseridCCid(uid, lesson.getCwId(), lesson.getCc());
				if (isExist) {
					isLocalPlay = true;
				} else {
					isLocalPlay = false;
				}

				if ("0".equals(outlineType)) {
					cwId = lesson.getCwId();
				} else {
					cwId = lesson.getCwId();
				}

				realCwId = lesson.getCwId();
				cwName = lesson.getName();
				ccid = lesson.getCc();

				// Study logs are only written for a logged-in user with a non-empty project type,
				// because project type is parsed as the log type below.
				if (userInfoEntity != null && (!sharedPrefHelper.getProjecttype().equals(""))) {
					for (int i = 0; i < list.size(); i++) {
						Lesson lesson2 = list.get(i);
						StudyLog studyLog = new StudyLog();
						studyLog.setCourseId(courseId);
						studyLog.setCourseName(courseName);
						if ("0".equals(outlineType)) {
							studyLog.setCwId(lesson2.getCwId());
						} else if ("2".equals(sharedPrefHelper.getProjecttype())) {
							studyLog.setCwId(lesson2.getCwId());
						} else {
							studyLog.setCwId(lesson2.getId());
						}
						studyLog.setCwName(lesson2.getName());
						studyLog.setCcid(lesson2.getCc());

						// Length and progress must be numeric strings, otherwise parseInt throws.
						// Example: length "600" and progress "50" give 6.0 per percent, 300 s,
						// stored as 300000 ms.
						double duration = Integer.parseInt(lesson2.getLength());
						double maxSecs = lesson2.getPosition();
						int result2 = Integer.parseInt(lesson2.getProgress());
						double samllparse = duration / 100;
						int maxstudyprogress = (int) (samllparse * result2);
						// Within 5 s of the end counts as finished and stores 1. Example: position
						// 596 of 600 stores 1, while position 500 stores 500000.
						if ((5 + maxSecs) >= duration) {
							studyLog.setWatchdAt(1);
						} else {
							studyLog.setWatchdAt(lesson2.getPosition() * 1000);
						}
						studyLog.setMaxStudyProgress(maxstudyprogress * 1000);
						studyLog.setSubmit(1);
						studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
						studyLog.setUserid(userInfoEntity.getUid());
						studyLogDB.insertOrUpdate(studyLog);
					}
				}

				// The shared play list is seeded only once, and an existing list and position are
				// kept.
				if (myApplication.getPlayList() == null) {
					myApplication.setPlayList(list);
					myApplication.setPlayPosition(0);
				}

				// Mode 18 is the value initAutoPlay sets when autoPlay is true.
				if (getPlayMode() == 18) {
					autoPlay = true;
					MyApplication myApplication = (MyApplication) getApplication();
					playList = myApplication.getPlayList();
					playPosition = myApplication.getPlayPosition();
					// The bounds check keeps a stale application play position from indexing past
					// the list.
					if ((playList != null) && (playPosition <= playList.size() - 1)) {
						ccid = playList.get(playPosition).getCc();
						cwName = playList.get(playPosition).getName();
					}
					initPlayInfo(false);
				} else {
					autoPlay = false;
					// Matches cwId against the audition ids as strings. With no match,
					// IndexOfAuditionPlaying keeps its previous value.
					for (int i = 0; i < audioList.size(); i++) {
						if (cwId.equals(audioList.get(i) + "")) {
							IndexOfAuditionPlaying = i;
							break;
						}
					}
					if (isClickAudition) {
						playAuditionVideo(IndexOfAuditionPlaying);
					}
				}
			}
		}
	}

	private void initAutoPlay(String doplay) {
		// Download types 0 and 2 or doplay "1" always autoplay. Otherwise only the two VIP levels
		// turn it on, and an earlier true is never cleared here.
		if (downloadCourseType == 0 || downloadCourseType == 2 || "1".equals(doplay)) {
			autoPlay = true;
		} else {
			// getLevel must be numeric or parseInt throws.
			if (userInfoEntity != null && Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP_ENTERPRISE.getId()) {
				autoPlay = true;
			}
			if (userInfoEntity != null && Integer.parseInt(userInfoEntity.getLevel()) == UserLevel.LEVEL_VIP.getId()) {
				autoPlay = true;
			}
		}
		if (autoPlay) {
			setPlayMode(18);
		} else {
			setPlayMode(16);
		}
	}

	/**
	 * @param lesson
	 *            课程
	 * @param list
	 *            课程列表，也就是一个素材
	 */
	private void startModuleLessonPlay(Lesson lesson, List<Lesson> list) {
		if (lesson != null) {
			// Saved before courseName is reloaded from the intent below, so this holds the value
			// the field had on entry.
			SharedPrefHelper.getInstance().setModuleCoursePlayCCid(lesson.getCc());
			SharedPrefHelper.getInstance().setModuleShowCourseName(courseName);
			ccid = lesson.getCc();
			courseId = getIntent().getStringExtra("course_id");
			courseName = getIntent().getStringExtra("course_name");
			if ("0".equals(outlineType)) {
				cwId = lesson.getCwId();
			} else {
				cwId = lesson.getId();
			}

			realCwId = lesson.getCwId();
			cwName = lesson.getName();
			// Module lessons play by cc id, unlike startPlay, which clears this flag.
			needCCid = true;
			ccid = lesson.getCc();

			for (int i = 0; i < list.size(); i++) {
				Lesson lesson2 = list.get(i);
				StudyLog studyLog = new StudyLog();
				studyLog.setCourseId(courseId);
				studyLog.setCourseName(courseName);

				if ("0".equals(outlineType)) {
					studyLog.setCwId(lesson2.getCwId());
				} else {
					studyLog.setCwId(lesson2.getId());
				}
				studyLog.setCwName(lesson2.getName());
				studyLog.setCcid(lesson2.getCc());

				// Same conversion as in startPlay: length and position in seconds, stored progress
				// and position in milliseconds.
				double duration = Integer.parseInt(lesson2.getLength());
				double maxSecs = lesson2.getPosition();
				int result2 = Integer.parseInt(lesson2.getProgress());
				double samllparse = duration / 100;
				int maxstudyprogress = (int) (samllparse * result2);
				if ((5 + maxSecs) >= duration) {
					studyLog.setWatchdAt(1);
				} else {
					studyLog.setWatchdAt(lesson2.getPosition() * 1000);
				}
				studyLog.setMaxStudyProgress(maxstudyprogress * 1000);
				studyLog.setSubmit(1);
				studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
				studyLog.setUserid(userInfoEntity.getUid());
				studyLogDB.insertOrUpdate(studyLog);
			}
		}
	}

	/**
	 * 课程笔记显示
	 */
	public void showNoteDialog(int tag, boolean isFromWritNote) {
		// Dismisses any open note dialog so only one is shown under tag "df".
		if (mdf != null) {
			mdf.dismiss();
		}
		mdf = new DialogFragmentNote();
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		b.putBoolean("isFromWritNote", isFromWritNote);
		mdf.setArguments(b);
		DialogFragmentNote noteDialog = mdf;
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (!(noteDialog instanceof DialogFragment)) {
			noteDialog.show(fragmentManager, "df");
		} else {
			// Both branches show the dialog under the same tag. The VdsAgent route lets the
			// GrowingIO agent track it.
			VdsAgent.showDialogFragment((DialogFragment) noteDialog, fragmentManager, "df");
		}
	}

	/**
	 * 转到我的笔记,
	 */
	public void change2MyNote(int tag) {
		// No-op until showNoteDialog has created the dialog.
		if (mdf != null) {
			mdf.init(tag);
		}
	}

	/**
	 * 课程问答笔记显示
	 */
	public void showQuestionDialog(int tag) {
		dfq = new DialogFragmentQuestion();
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		dfq.setArguments(b);
		DialogFragmentQuestion questionDialog = dfq;
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (!(questionDialog instanceof DialogFragment)) {
			questionDialog.show(fragmentManager, "dq");
		} else {
			VdsAgent.showDialogFragment((DialogFragment) questionDialog, fragmentManager, "dq");
		}
	}

	/**
	 * 转到我的提问
	 */
	public void change2MyQuestion(int tag) {
		// No-op until showQuestionDialog has created the dialog.
		if (dfq != null) {
			dfq.init(tag);
		}
	}

	public String getCwName() {
		return cwName;
	}

	public UserInfoEntity getUserInfo() {
		return userInfoEntity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = umengShareUtil.getUmentService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void keyDown() {
		opPanel.setVisibility(View.VISIBLE);
		ll_consult_et.setVisibility(View.GONE);
		// 隐藏软键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);
		et_consult_real.setText("");
		// Counts keyboard dismissals.
		i++;
	}

	@Override
	public void keyUp(int offset) {

		opPanel.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(mContext, 64));

		// Places the 64dp input box just above the keyboard. Example: offset 1000 px at density 2
		// gives 1000 - 128 = 872.
		layoutParams.topMargin = offset - LayoutManager.dip2px(mContext, 64);// 键盘就弹起高度，-输入框高度

		ll_consult_et.setLayoutParams(layoutParams);
	}

	/**
	 * 设置et焦点并打开键盘
	 */
	public void setEditFocus() {
		et_consult_real.setFocusable(true);
		et_consult_real.setFocusableInTouchMode(true);
		et_consult_real.requestFocus();
		// 打开软键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 2 is InputMethodManager.SHOW_FORCED.
		inputManager.showSoftInput(et_consult_real, 2);
		ll_consult_et.setVisibility(View.VISIBLE);
		// Every call adds another watcher, and earlier ones stay attached.
		setEditTextListener();
	}

	/**
	 * 设置截取字符功能
	 */
	private void setEditTextListener() {
		et_consult_real.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editEnd;
			private int editStart;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				s.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Keeps the text from before this edit, and the limit check reads it.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_consult_real.getSelectionStart();
				editEnd = et_consult_real.getSelectionEnd();

				// The limit is tested on the pre-edit length, so it trips once the previous text
				// was over 120 characters. It then deletes the character before the cursor.
				if (temp.length() > 120) {
					ToastUtil.showToast(mContext, "你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					// setText fires the watchers again, with the shortened text.
					et_consult_real.setText(s);
					et_consult_real.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * 发表咨询
	 */
	private void insertConsult() {
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			AppUtil.showToast(mContext, R.string.no_network);
		} else {

			if (userInfoEntity == null) {
				Intent it = new Intent(mContext, LoginActivity.class);
				isClickToLogin = true;
				// Saves the playback position so play can resume after returning from login, and
				// isClickToLogin marks that return.
				toSharePosition = player.getCurrentPosition();
				startActivity(it);
			} else {
				String content = et_consult_real.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast(mContext, "请输入内容");
				} else if (StringUtil.isEmpty(content)) {
					ToastUtil.showToast(mContext, "内容不能为空");
				} else if (EmojiUtil.containsEmoji(content)) {
					ToastUtil.showToast(mContext, "暂不支持表情");
				} else {

					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(et_consult_real.getWindowToken(), 0);

					courseListTask.postConsult(userInfoEntity.getUid(), getIntent().getStringExtra("course_id"), content, new HttpRequestCallBack() {

						@Override
						public void onLoadingCallBack(long total, long current, boolean isUploading) {

						}

						@Override
						public void onFailureCallBack(HttpException error, String msg) {
							AppUtil.dismissProgressDialog();
							ToastUtil.showToast(mContext, "提交失败，请重试");
						}

						@Override
						public void onStartCallBack() {
							// Shown on start and dismissed in both the success and failure
							// callbacks.
							AppUtil.showProgressDialog(mContext);
						}

						@Override
						public void onSuccessCallBack(String result) {
							AppUtil.dismissProgressDialog();
							ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {

								@Override
								public void success(String result) {
									ToastUtil.showToast(mContext, "咨询发表成功！");
									// 更新后清空提问
									try {
										// Clears the input once the server confirms, so a failed
										// post keeps the text for retry.
										et_consult_real.setText("");
									} catch (Exception e) {
										e.printStackTrace();
									}
									consultListener.doRefreshList();
								}

								@Override
								public void error(int code, String msg) {

									ToastUtil.showToast(mContext, "提交失败，请重试");
								}
							});
						}
					});
				}
			}
		}
	}

	/**
	 * 累加学习时长（秒）
	 */
	private void addStudyTime() {
		endTime = new Date().getTime();
		// Whole seconds only, and the remainder is dropped. Example: 2500 ms adds 2. startTime
		// must be set when play resumes.
		studyLength += (endTime - startTime) / 1000;
	}

	/**
	 * 绑定分享
	 */

	private void initSharePopupWindowBottom() {
		if (umengShareUtil == null) {
			umengShareUtil = new UmengShareUtil(getApplicationContext(), this);
		}
		shareBottomPopup = new UmengShareBottomPopup(new UmengShareBottomPopup.ShareItemClickListener() {
			@Override
			public void onSinaShareClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareSina);
				share(SHARE_MEDIA.SINA);
			}

			@Override
			public void onQQShareClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareQQ);
				share(SHARE_MEDIA.QQ);
			}

			@Override
			public void onWeixinCircleClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareWeixinCricle);
				share(SHARE_MEDIA.WEIXIN_CIRCLE);

			}

			@Override
			public void onWeixinClick() {
				UmengShareUtil.registUmentOnEvent(getApplicationContext(), R.string.vipCenterShareWeixin);
				share(SHARE_MEDIA.WEIXIN);
			}

			@Override
			public void sharePopupDismiss() {
				// Resumes only if no share was opened and the upgrade overlay is hidden. The
				// restart time is reset so the next addStudyTime counts from here.
				if (!isOpenShare && rl_tryplaying_upgrade.getVisibility() != View.VISIBLE) {
					player.start();
					startTime = new Date().getTime();
					playOp.setImageResource(R.drawable.btn_pause);
				}
			}
		}, this, this, player, playOp);

		shareBottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}
}

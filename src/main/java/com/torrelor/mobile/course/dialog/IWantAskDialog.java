/*
 * A full-screen dialog where the user types a question, up to 200 characters, and submits it for
 * the current course. On the first onStart it reads its arguments and the host activity's intent,
 * sets up the title, the saved text and a character-count watcher, then loads the stored user.
 * Tapping submit runs doSubmit, which checks the network, the user and the text before sending the
 * question through CourseListTask. When the server answers with code 200 and the host is
 * HantaneRommActivityN, the dialog closes and tells the host to show the asker's questions at
 * pageIndex.
 */
package com.torrelor.mobile.course.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.DetailAnswer;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.EmojiUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @desc: 我想提问界面
 */
public class IWantAskDialog extends DialogFragment implements View.OnClickListener
{

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.head)
	private TextView head;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.wentibuchong_edittext)
	private EditText inputWindow;
	@ViewInject(R.id.submit)
	private TextView tv_submit;
	@ViewInject(R.id.input_num_notify)
	private TextView numbersTips;
	@ViewInject(R.id.toptips)
	private TextView toptips;
	@ViewInject(R.id.rl_main)
	private RelativeLayout rl_main;
	/** 最大输入字符数量 **/
	public static final int MAX_CHAR_NUMBER = 200;
	/**
	 * Created in init and used by doSubmit, so submitting before the first onStart would hit a
	 * null task.
	 */
	private CourseListTask courseListTask;
	/**
	 * Read from the "pagerIndex" argument and passed to the host's change2MyQuestion after a
	 * successful submit.
	 */
	private int pageIndex;
	private String chapter = "";

	/**
	 * Text put into the input box when the views are first filled, taken from the "contents"
	 * argument.
	 */
	private String contents = "";
	private boolean isModify = false;

	private UserDB userDB;
	private UserInfoEntity userInfoEntity;
	private DetailAnswer detailAnswer;

	private int index;

	/**
	 * Both values come from the host activity's intent in onStart, not from the fragment
	 * arguments; courseId is sent with the question.
	 */
	String courseId;
	String courseName;

	/**
	 * First child of the activity's content frame; its visible frame is measured to detect the
	 * soft keyboard.
	 */
	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always counts as a change and runs the resize logic.
	 */
	private int usableHeightPrevious;
	/**
	 * Layout params of mChildOfContent, whose height is rewritten on each keyboard change.
	 */
	private android.widget.FrameLayout.LayoutParams frameLayoutParams;
	private Activity myactivity;

	UserInfoEntity user;

	private HantaneRommActivityN activityN;

	/**
	 * Cleared in onCreateView and set in onStart, so views are filled once per inflated view even
	 * though onStart runs again after each resume.
	 */
	private boolean viewsInitialized;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title full-screen theme lets the window cover the whole display instead of the
		// default dialog frame.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.fragmentdialog_want_ask, container, false);

		ViewUtils.inject(this, v);
		viewsInitialized = false;

		// The dialog is used in portrait only, so the host is locked to portrait while the
		// dialog's view exists.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// activityN is set when the host is the course room. With any other host it stays
		// null, and the cwid lookup in doSubmit is skipped.
		if (getActivity() instanceof HantaneRommActivityN)
		{
			activityN = (HantaneRommActivityN) getActivity();
		}

		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The window is sized to the full display, centred, and given a transparent background so
		// only the layout's own drawing shows.
		Window window = getDialog().getWindow();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获得window的属性
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// 获得屏幕宽高
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();

		params.width = screenWidth;
		params.height = screenHeight;

		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);

		window.setAttributes(params);

		// Arguments are read again on every onStart; getArguments() must not be null, or these
		// calls throw.
		courseId = getActivity().getIntent().getStringExtra("course_id");

		isModify = getArguments().getBoolean("isModify");

		courseName = getActivity().getIntent().getStringExtra("course_name");
		chapter = getArguments().getString("chapter");

		contents = getArguments().getString("contents");

		pageIndex = getArguments().getInt("pagerIndex");

		// init runs once per created view, so the views are filled from the arguments the first
		// time the dialog becomes visible.
		if (!viewsInitialized)
		{
			viewsInitialized = true;
			init();
		}
	}

	private void init()
	{

		// userInfoEntity may come back null, and doSubmit then returns without any message.
		userDB = new UserDB(getActivity());
		userInfoEntity = userDB.query();

		courseListTask = new CourseListTask(getActivity());

		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);

		tv_title.setText("我的提问");

		// Setting the text here fires the watcher below only if it is added first; because it is
		// added after, the counter shows 0/200 until the user edits.
		inputWindow.setText(contents);

		btn_right.setVisibility(View.GONE);

		tv_submit.setOnClickListener(this);

		if (getActivity() instanceof HantaneRommActivityN)
		{
			HantaneRommActivityN activityN = (HantaneRommActivityN) getActivity();
			toptips.setText(activityN.getCwName());
		}

		// 监听输入的数据量
		inputWindow.addTextChangedListener(new TextWatcher()
		{

			// The watcher shows the live length as "n/200" and cuts any characters typed beyond
			// the limit.
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				int numbers = s.length();
				numbersTips.setText(numbers + "/" + MAX_CHAR_NUMBER);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				editStart = inputWindow.getSelectionStart();
				editEnd = inputWindow.getSelectionEnd();

				// temp is the sequence passed to beforeTextChanged. Once it is longer than
				// MAX_CHAR_NUMBER, the characters over the limit just before the cursor are removed
				// and the cursor is put where they began.
				if (temp.length() > MAX_CHAR_NUMBER)
				{
					ToastUtil.showToast(getActivity(), "您输入的字数已经超过了限制！");
					// Example: the text becomes 203 characters with the cursor at 150; excess is
					// 3, deleteStart is 147, characters 147–150 are removed and the cursor goes to
					// 147. With the cursor at 1, deleteStart clamps to 0.
					int excess = temp.length() - MAX_CHAR_NUMBER;
					int deleteStart = Math.max(0, editStart - excess);
					s.delete(deleteStart, deleteStart + excess);
					int tempSelection = deleteStart;
					// Resetting the text calls this watcher again, but the length is now 200, so
					// the branch does not repeat.
					inputWindow.setText(s);
					inputWindow.setSelection(tempSelection);
				}
			}
		});

	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	private void doSubmit()
	{
		// Checks run in order: network, stored user, blank text, fewer than five characters (for
		// example "abcd" is refused), then emoji. Only text that passes all of them is sent.
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
		{
			AppUtil.showToast(getActivity(), R.string.no_network);
		} else if (null == userInfoEntity)
		{
			// Without a stored user there is no uid to send, so nothing happens and no toast is
			// shown.
			return;
		} else
		{
			String content = inputWindow.getText().toString();
			if (TextUtils.isEmpty(content))
			{
				AppUtil.showToast(getActivity(), "请输入内容");
				return;
			} else if (StringUtil.isEmpty(content))
			{
				AppUtil.showToast(getActivity(), "内容不能为空");
				return;
			} else if (content.length() < 5)
			{
				AppUtil.showToast(getActivity(), "请多输入一些文字吧!");
				return;
			}

			if (EmojiUtil.containsEmoji(content))
			{
				ToastUtil.showToast(getActivity(), "暂不支持表情");
				return;
			}

			// cwid stays empty unless the host is the course room, which supplies its current
			// course-ware id.
			String cwid = "";

			if (getActivity() instanceof HantaneRommActivityN)
			{
				cwid = activityN.getRealCwId();
			}

			/** 提交问题接口 **/
			courseListTask.saveAskOrNote(1, userInfoEntity.getUid(), courseId, cwid, "0", content, new HttpRequestAbstractCallBack()
			{
				@Override
				public void onStartCallBack()
				{
					super.onStartCallBack();
					// The progress dialog opened here is closed in both the success and the
					// failure callbacks.
					AppUtil.showProgressDialog(IWantAskDialog.this.getActivity());
				}

				@Override
				public void onSuccessCallBack(String result)
				{
					super.onSuccessCallBack(result);

					AppUtil.dismissProgressDialog();

					LogUtils.d(result);

					try
					{
						// A body that cannot be parsed lands in the catch below. The progress
						// dialog is already gone, so the user gets no toast in that case.
						BaseBean baseBean = JSON.parseObject(result, BaseBean.class);

						if (baseBean != null)
						{
							// Only code 200 counts as success; any other code shows the server's
							// msg text and keeps the dialog open so the user can retry.
							if (baseBean.getCode() == 200)
							{
								AppUtil.showToast(IWantAskDialog.this.getActivity(), "问题提交成功");

								IWantAskDialog.this.dismiss();

								if (IWantAskDialog.this.getActivity() instanceof HantaneRommActivityN)
								{
									IWantAskDialog.this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

									// The host switches to its my-question page using the index
									// passed in the arguments.
									activityN.change2MyQuestion(pageIndex);
								}
							} else
							{
								AppUtil.showToast(IWantAskDialog.this.getActivity(), baseBean.getMsg());
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				}

				@Override
				public void onFailureCallBack(HttpException error, String msg)
				{
					super.onFailureCallBack(error, msg);
					AppUtil.dismissProgressDialog();

					ToastUtil.showToast(IWantAskDialog.this.getActivity(), IWantAskDialog.this.getResources().getString(R.string.load_net_data_failure));
				}
			});
		}
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		// Only the back arrow and the submit text have this listener; the back arrow restores
		// portrait for the course room and closes without sending.
		switch (v.getId())
		{
		case R.id.iv_left:

			if (getActivity() instanceof HantaneRommActivityN)
			{
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			dismiss();

			break;
		case R.id.submit:
			doSubmit();
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling, for example with the back key, keeps the course-room host in portrait before
		// the normal cancel handling.
		if (getActivity() instanceof HantaneRommActivityN)
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCancel(dialog);
	}

	// 上移30dp
	public void keyUp()
	{
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rl_main.getLayoutParams();
		// A negative top margin of 30dp moves the main layout up so the input stays above the
		// keyboard; keyDown sets it back to 0.
		lp1.topMargin = -LayoutManager.dip2px(getActivity(), 30);
		rl_main.requestLayout();
	}

	// 键盘收回
	public void keyDown()
	{
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rl_main.getLayoutParams();
		lp1.topMargin = 0;
		rl_main.requestLayout();

	}

	private void KeyBoardListener(Activity activity)
	{

		this.myactivity = activity;

		// Watches global layout of the activity's root child and compares its visible height over
		// time to tell when the keyboard opens or closes.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				possiblyResizeChildOfContent();
			}
		});
		// The layout callback reads frameLayoutParams, which is assigned here after the listener
		// is registered.
		frameLayoutParams = (android.widget.FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent()
	{
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious)
		{
			// The root view's height is taken as the height with no keyboard.
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// Example: root 1920, visible bottom 1100, difference 820 > 480, so the keyboard
			// counts as shown and the height becomes 1100. With a visible bottom of 1800, the
			// difference is 120, so the layout resets to 1920.
			if (heightDifference > (usableHeightSansKeyboard / 4))
			{
				// keyboard probably just became visible
				keyUp();
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else
			{
				// keyboard probably just became hidden
				LogUtils.simon("键盘收回");
				keyDown();
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			// Remembering the height skips the work on layout passes where the visible area did
			// not change.
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight()
	{
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Only the bottom edge of the visible frame is used, so a top inset such as the status bar
		// counts as usable height.
		return (r.bottom);
	}
}

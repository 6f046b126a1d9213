/*
 * Shows a full-screen dialog where the user edits the text of an existing question and sends it to
 * the server. onStart sizes the window to the screen, reads the course id and name from the host
 * activity's intent and the question fields from the fragment arguments, then calls init to fill
 * the input and attach a counting and limiting text watcher. Submitting checks the network and the
 * text, then calls CourseListTask.updateQuestion. On a 200 code the dialog closes, hands the new
 * text to its parent fragment and, inside HantaneRommActivityN, switches to that activity's
 * question page. A keyboard helper moves the main layout when the visible display frame changes
 * height.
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
import com.torrelor.mobile.course.activity.CourseAskDetailActivityN;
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
 * 修改提问内容的对话框
 *
 */
public class UpdateAskDialog extends DialogFragment implements
        View.OnClickListener {
    private static final int SHUPING = 0;

    private UserDB userDB;
    private UserInfoEntity userInfoEntity;

    @ViewInject(R.id.wentibuchong_edittext)
    private EditText inputWindow;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.submit)
    private TextView tv_submit;
    @ViewInject(R.id.input_num_notify)
    private TextView numbersTips;

    private HantaneRommActivityN activityN;

    /**
     * Upper bound on the question length, shown in the counter as "n/200" and enforced in
     * afterTextChanged.
     */
    public static final int MAX_CHAR_NUMBER = 200;
    @ViewInject(R.id.toptips)
    private TextView toptips;
    @ViewInject(R.id.head)
    private TextView head;
    String courseId;

    String courseName;
    private CourseListTask courseListTask;
    UserInfoEntity user;

    // 章节
    private String chapter = "";
    // 提问的问题内容
    private String contents = "";
    // 问题ID
    private String questionId = "";
    private boolean isModify = false;
    private DetailAnswer detailAnswer;

    private int i;

    /**
     * Filled from the argument key "pagerIndex" and passed to change2MyQuestion after a successful
     * update.
     */
    private int pageIndex;

    /**
     * Kept so init can remove the previous watcher before adding a new one; init runs on every
     * onStart, and without the removal the watchers would stack and the counter and trimming would
     * run several times per edit.
     */
    private TextWatcher textWatcher;

    @ViewInject(R.id.rl_main)
    private RelativeLayout rl_main;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen, no-title theme; onStart still sets the window width and height to the
        // screen size explicitly.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false because DialogFragment attaches the returned view to its dialog
        // itself.
        View v = inflater.inflate(R.layout.fragmentdialog_want_ask, container,
                false);
        // Fills every @ViewInject field from v; this must run before init touches those views.
        ViewUtils.inject(this, v);
        // Locks the host activity to portrait while the dialog is open; the close paths set
        // portrait again in the course room.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only the course room is kept. With any other activity, activityN
        // stays null.
        if (getActivity() instanceof HantaneRommActivityN) {
            activityN = (HantaneRommActivityN) getActivity();
        }
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // The window is stretched to the full display size and centred, so the dialog covers the
        // whole screen.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        params.width = screenWidth;
        params.height = screenHeight;
        // A colour value with zero alpha is fully transparent, so only the inflated layout's own
        // background is visible.
        ColorDrawable dw = new ColorDrawable(0x0000);
        window.setBackgroundDrawable(dw);
        window.setAttributes(params);
        // The course id and name come from the host activity's intent, while the question fields
        // come from this fragment's arguments; the dialog must be created with an arguments
        // Bundle, or getArguments() returns null and these reads throw.
        courseId = getActivity().getIntent().getStringExtra("course_id");
        isModify = getArguments().getBoolean("isModify");
        courseName = getActivity().getIntent().getStringExtra("course_name");
        chapter = getArguments().getString("chapter");
        contents = getArguments().getString("contents");
        pageIndex = getArguments().getInt("pagerIndex");
        questionId = getArguments().getString("questionId");
        // Because init runs on every onStart, returning to the dialog resets the input to the
        // original contents.
        init();
    }

    private void init() {
        userDB = new UserDB(getActivity());
        // Reads the stored user; if it is null, doSubmit does nothing after the network check.
        userInfoEntity = userDB.query();

        courseListTask = new CourseListTask(getActivity());
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText("我的提问");
        inputWindow.setText(contents);
        // The header's right button is hidden; submission goes through tv_submit instead.
        btn_right.setVisibility(View.GONE);
        tv_submit.setOnClickListener(this);

        // This local variable shadows the field; it is used only to show the course room's name in
        // the top tips.
        if (getActivity() instanceof HantaneRommActivityN) {
            HantaneRommActivityN activityN = (HantaneRommActivityN) getActivity();
            toptips.setText(activityN.getCwName());
        }

        if (textWatcher != null) {
            inputWindow.removeTextChangedListener(textWatcher);
        }
        inputWindow.addTextChangedListener(textWatcher = new TextWatcher() {
            private CharSequence temp; // 监听前的文本
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Counts the whole text on each change; for example, typing 12 characters shows
                // "12/200".
                int numbers = s.length();
                // 每输入、删除一个字符就会触发，用于显示字数统计
                numbersTips.setText(numbers + "/" + MAX_CHAR_NUMBER);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // 输入框内容改变之前，触发该事件
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入内容结束后，触发该事件

                editStart = inputWindow.getSelectionStart();
                editEnd = inputWindow.getSelectionEnd();
                // When over the limit, deletes from one character before the cursor up to the
                // selection end, writes the shortened text back and restores the cursor to where
                // the edit started.
                if (temp.length() > MAX_CHAR_NUMBER) {
                    ToastUtil.showToast(getActivity(), "您输入的字数已经超过了限制！");
                    // 删除多出来的字符
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    inputWindow.setText(s);
                    inputWindow.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * 提交问题
     */
    private void doSubmit() {
        // No request is made without a connection.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            AppUtil.showToast(getActivity(), R.string.no_network);
            return;
        }
        if (userInfoEntity != null) {
            final String content = inputWindow.getText().toString();
            // Checks run in order: empty text, the StringUtil check, a minimum of 5 characters,
            // then emoji. For example, "abcd" is rejected and "abcde" passes the length check.
            if (TextUtils.isEmpty(content)) {
                AppUtil.showToast(getActivity(), "请输入内容");
                return;
            } else if(StringUtil.isEmpty(content)){
                AppUtil.showToast(getActivity(), "内容不能为空");
                return;
            }
            else if (content.length() < 5) {// 最小字符控制
                AppUtil.showToast(getActivity(), "请多输入一些文字吧!");
                return;
            }
            if (EmojiUtil.containsEmoji(content)){
                ToastUtil.showToast(getActivity(), "暂不支持表情");
                return;
            }

            if (getActivity() instanceof HantaneRommActivityN) {
                activityN.getRealCwId();

            }

            //编辑 传 id
            courseListTask.updateQuestion(userInfoEntity.getUid(),  questionId , content,
                            new HttpRequestAbstractCallBack() {
                        @Override
                        public void onStartCallBack() {
                            super.onStartCallBack();
                            // The progress dialog opened here is closed in both the success and
                            // the failure callbacks.
                            AppUtil.showProgressDialog(getActivity());
                        }

                        @Override
                        public void onSuccessCallBack(String result) {
                            super.onSuccessCallBack(result);
                            AppUtil.dismissProgressDialog();
                            LogUtils.d(result);
                            try {
                                // Code 200 means the update was accepted, and any other code shows
                                // the server's message. A parse exception is only printed, so the
                                // dialog stays open with no message.
                                BaseBean baseBean = JSON.parseObject(result,
                                        BaseBean.class);
                                if (baseBean != null) {
                                    if (baseBean.getCode() == 200) {// 提交成功
                                        AppUtil.showToast(getActivity(), "问题提交成功");

                                        // Dismisses first, then casts the parent fragment to
                                        // CourseAskDetailActivityN so its view shows the new text;
                                        // the dialog must be shown as a child of that fragment for
                                        // this cast to succeed.
                                        UpdateAskDialog.this.dismiss();
                                        CourseAskDetailActivityN askDetailActivityN = (CourseAskDetailActivityN) getParentFragment();
                                        askDetailActivityN.updateUI(content);

                                        if (getActivity() instanceof HantaneRommActivityN) {
                                            getActivity().setRequestedOrientation(
                                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            // In the course room, restores portrait and switches
                                            // to the question page at the index passed in the
                                            // arguments.
                                            activityN.change2MyQuestion(pageIndex);
                                        }

                                    } else {
                                        AppUtil.showToast(getActivity(),
                                                baseBean.getMsg());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailureCallBack(HttpException error,
                                                      String msg) {
                            super.onFailureCallBack(error, msg);
                            AppUtil.dismissProgressDialog();
                            // Any network failure shows the same generic load-failure text.
                            ToastUtil.showToast(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.load_net_data_failure));
                        }

                    });
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before the normal dispatch.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // The back icon restores portrait in the course room and then closes the dialog.
            case R.id.iv_left:
                if (getActivity() instanceof HantaneRommActivityN) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                dismiss();
                break;
            case R.id.submit:
                doSubmit();
                break;

        }
    }

    /**
     * Cancelling with the back key or an outside touch skips onClick, so portrait is restored here
     * as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        //  在对话框退出时，将横屏切换为竖屏
        if (getActivity() instanceof HantaneRommActivityN) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCancel(dialog);
    }

    /**
     * Moves rl_main up by 30dp through a negative top margin while the keyboard is shown; keyDown
     * puts the margin back to 0.
     */
    public void keyUp() {
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rl_main.getLayoutParams();
        lp1.topMargin =  -LayoutManager.dip2px(getActivity(),30);;
        rl_main.requestLayout();

    }

    public void keyDown() {
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rl_main.getLayoutParams();
        lp1.topMargin = 0;
        rl_main.requestLayout();
    }

    /**
     * Hooks the global layout of the activity's content child. frameLayoutParams is assigned after
     * the listener is added, which works because the callback only fires on a later layout pass.
     */
    private void KeyBoardListener(Activity activity) {
        myactivity = activity;
        mChildOfContent = ((FrameLayout) activity.findViewById(android.R.id.content))
                .getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    /**
     * A change in usable height counts as the keyboard showing when the hidden part is more than a
     * quarter of the root height. For example, with a 1920px root and a visible bottom of 1100,
     * the difference is 820 > 480, so keyUp runs and the content height becomes 1100. With a
     * visible bottom of 1920, the difference is 0, so keyDown runs and the height returns to 1920.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                keyUp();
                frameLayoutParams.height = usableHeightSansKeyboard
                        - heightDifference;
            } else {
                // keyboard probably just became hidden
                LogUtils.simon("键盘收回");
                keyDown();
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Storing the last height means layout work happens only when the height changes; it
            // starts at 0, so the first layout pass is always handled.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Shared between KeyBoardListener, which sets these fields, and possiblyResizeChildOfContent,
     * which reads and updates them on each layout pass.
     */
    private Activity myactivity;
    private int usableHeightPrevious;
    private View mChildOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * Uses the bottom edge of the visible window frame as the usable height, since an open
     * keyboard raises that edge.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}

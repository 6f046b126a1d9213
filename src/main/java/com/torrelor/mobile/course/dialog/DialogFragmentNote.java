/*
 * Shows course notes in a full-screen dialog whose ViewPager has two pages from
 * CourseNotePageAdapter: index 0 for all notes and index 1, which needs a signed-in user.
 * onCreateView injects the views, locks the host activity to portrait, reads the "tag" and
 * "isFromWritNote" arguments and calls init to pick the start page. onStart sizes the window to
 * the display and loads the user from UserDB, and onClick checks that user to send guests to
 * LoginActivity. Page changes and tab clicks share showLine for tab styling. Leaving through the
 * back icon or a cancel returns HantaneRommActivityN to full-sensor orientation.
 */
package com.torrelor.mobile.course.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.adapter.CourseNotePageAdapter;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Desc   :课程笔记
 */
public class DialogFragmentNote extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.iv_all)
    private ImageView iv_all;
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.line1)
    private View line1;
    @ViewInject(R.id.iv_my)
    private ImageView iv_my;
    @ViewInject(R.id.tv_my)
    private TextView tv_my;
    @ViewInject(R.id.line2)
    private View line2;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_my)
    private LinearLayout ll_my;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;

    /**
     * Created in init on the child fragment manager, so the note page fragments belong to this
     * dialog rather than to the host activity.
     */
    private CourseNotePageAdapter pageAdapter;
    private String courseId;
    private boolean iswriteback = false;
    private UserDB udb;
    /**
     * Null when UserDB returns no user. It is reloaded on every onStart rather than once.
     */
    private UserInfoEntity user;

    /**
     * Taken from the "isFromWritNote" argument, default false. When true, the edit icon dismisses
     * this dialog instead of opening another WriteNoteDialog.
     */
    private boolean isFromWriteNote = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it is called in
        // onCreate. The theme makes the dialog full-screen with no title.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content view is attached, which happens after onCreateView
        // returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialogfragment_note, container, false);
        // Fills every @ViewInject field from the inflated view. init dereferences those fields, so
        // this call has to come first.
        ViewUtils.inject(this, view);
        // 切换到竖屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A missing "tag" reads as 0 and opens the all-notes page. The flag key is spelled
        // "isFromWritNote", and callers must use that exact spelling.
        int tag = getArguments().getInt("tag");
        isFromWriteNote = getArguments().getBoolean("isFromWritNote", false);
        init(tag);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // 对话框铺满整个屏幕
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Width and height are the default display's size in pixels. Together with the transparent
        // background set below, only the inflated layout is drawn, and it covers the whole screen.
        int winWidth = wm.getDefaultDisplay().getWidth();
        int winHeight = wm.getDefaultDisplay().getHeight();
        params.width = winWidth;
        params.height = winHeight;
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(colorDrawable);
        window.setAttributes(params);
        udb = new UserDB(getActivity());
        user = udb.query();
    }

    /**
     * Wires the title bar icons and both tabs to onClick, then opens the page given by tag, which
     * is expected to be 0 or 1.
     */
    public void init(final int tag) {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText("课程笔记");
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.table_ic_edit);
        iv_right.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_my.setOnClickListener(this);
        pageAdapter = new CourseNotePageAdapter(getChildFragmentManager());
        pager.setAdapter(pageAdapter);
        // The listener is attached before setCurrentItem, so a page change made here is reported
        // to onPageSelected, which styles the tabs.
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(tag);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_left:
                // Restores the host's orientation before closing: full sensor for
                // HantaneRommActivityN. Any other host stays in
                // portrait.
                if (getActivity() instanceof HantaneRommActivityN) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                this.dismiss();
                break;
            // showLine is called directly because selecting page 0 while already on it raises no
            // onPageSelected.
            case R.id.ll_all:
                pager.setCurrentItem(0);
                showLine(true, false);
                break;
            // There is no showLine call here: if the page moves to 1, onPageSelected styles the
            // tabs. A guest goes to LoginActivity and the page stays as it was.
            case R.id.ll_my:
                if (user == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    pager.setCurrentItem(1);
                }
                break;
            // Guests are sent to login. For a user, the dialog either just dismisses when
            // isFromWriteNote is set, or opens a new WriteNoteDialog with "isModify" false. It
            // passes whether the host is HantaneRommActivityN and which notes page is showing.
            case R.id.iv_right:
                if (user == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (isFromWriteNote) {
                        this.dismiss();
                    } else {
                        iswriteback = true;
                        WriteNoteDialog writeNoteDialog = new WriteNoteDialog();
                        Bundle b = new Bundle();
                        b.putBoolean("isModify", false);

                        if (getActivity() instanceof HantaneRommActivityN) {
                            b.putBoolean("isFromTorreLor", true);
                        } else {
                            b.putBoolean("isFromTorreLor", false);
                        }
                        b.putInt("pagerIndex", pager.getCurrentItem());
                        writeNoteDialog.setArguments(b);
                        // The child fragment manager nests the write dialog inside this one. When
                        // it is a DialogFragment, the GrowingIO agent shows it; otherwise show is
                        // called directly.
                        FragmentManager fm = getChildFragmentManager();
                        if (!(writeNoteDialog instanceof DialogFragment)) {
                            writeNoteDialog.show(fm, "writeNote");
                        } else {
                            VdsAgent.showDialogFragment((DialogFragment) writeNoteDialog, fm, "writeNote");
                        }
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * 更新导航栏的样式
     */
    private void showLine(boolean isOne, boolean isTwo) {
        // 配置点击选项卡之后的效果
        if (isOne) {
            // isOne styles the all-notes tab and isTwo styles the my-notes tab, each as selected
            // or plain. Callers pass exactly one true; for example, page 1 gives (false, true).
            iv_all.setImageResource(R.drawable.ic_allnote_select);
            tv_all.setTextColor(getResources().getColor(R.color.title_bg_color));
            line1.setVisibility(View.VISIBLE);
        } else {
            iv_all.setImageResource(R.drawable.ic_allnote_nirmal);
            tv_all.setTextColor(getResources().getColor(R.color.color_text_title));
            line1.setVisibility(View.INVISIBLE);
        }
        if (isTwo) {
            iv_my.setImageResource(R.drawable.ic_mynote_select);
            tv_my.setTextColor(getResources().getColor(R.color.title_bg_color));
            line2.setVisibility(View.VISIBLE);
        } else {
            iv_my.setImageResource(R.drawable.ic_mynote_nirmal);
            tv_my.setTextColor(getResources().getColor(R.color.color_text_title));
            line2.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Maps the new page to tab styling: 0 highlights all notes, 1 highlights my notes, and any
        // other index leaves the tabs unchanged.
        switch (index) {
            case 0:
                showLine(true, false);
                break;
            case 1:
                showLine(false, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 通过空白处退出时,恢复宿主页面的屏幕方向
     * Called when the dialog is canceled.
     *
     * <p>If the dialog is cancelable and is canceled, this method will be called.
     * If the dialog has a cancel listener, {@link DialogInterface.OnCancelListener#onCancel(DialogInterface)}
     * will be called after this.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel skips onClick, so the orientation restore done by the back icon is repeated
        // here before the base class handles the cancel.
        if (getActivity() instanceof HantaneRommActivityN) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        super.onCancel(dialog);
    }
}

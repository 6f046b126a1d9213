/*
 * Shows one CourseNote in a full-screen dialog: its content, its outline (or the placeholder 暂无标题
 * when that is empty), the nickname and the date. init reads the note from the serializable
 * "courseNote" argument and also reads the "type" argument. Only type MYNOTE adds a 修改 button,
 * which opens WriteNoteDialog in modify mode with the note's id and content. updateUI lets a
 * caller replace the shown content and time afterwards.
 */
package com.torrelor.mobile.course.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNote;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 笔记详述
 */
public class DialogFragmentNoteDetail extends DialogFragment {

    /**
     * These are the values of the "type" argument. Only MYNOTE is compared, so any other value,
     * ALLNOTE included, gives a read-only view.
     */
    private static final int ALLNOTE = 0; // 全部笔记
    private static final int MYNOTE = 1; // 我的笔记


    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.item_note_tv)
    private TextView item_note_tv;
    @ViewInject(R.id.tv_outline)
    private TextView tv_outline;
    @ViewInject(R.id.tv_nickName)
    private TextView tv_nickName;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private CourseNote courseNote;
    private UserInfoEntity userInfoEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog exists, so that the full-screen, title-less theme
        // is used.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_course_note_detail, container, false);
        // init needs the injected views, so injection must come before it.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    public void onStart() {
        // Stretches the window to the display size with a transparent background. Unlike the list
        // dialogs, no user is loaded here.
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // 对话框铺满整个屏幕
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int winWidth = wm.getDefaultDisplay().getWidth();
        int winHeight = wm.getDefaultDisplay().getHeight();
        params.width = winWidth;
        params.height = winHeight;
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(colorDrawable);
        window.setAttributes(params);
    }


    private void init() {
        courseNote = (CourseNote) getArguments().getSerializable("courseNote");
        int type = getArguments().getInt("type"); // 判断是否显示修改按钮，全部笔记不用显示，我的笔记需要显示
        // A missing "type" reads as 0, so the button appears only when the caller passes 1.
        if (type == MYNOTE) {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("修改");
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    WriteNoteDialog writeNoteDialog = new WriteNoteDialog();
                    Bundle b = new Bundle();
                    // isFromTorreLor is always true here, whatever the host activity is.
                    b.putBoolean("isFromTorreLor", true);
                    b.putBoolean("isModify", true);
                    // The click reads courseNote, so a MYNOTE caller must also supply
                    // "courseNote".
                    b.putString("noteId", courseNote.getId());
                    b.putString("content", courseNote.getContent());
                    writeNoteDialog.setArguments(b);
                    FragmentManager fm = getChildFragmentManager();
                    // Shown on this dialog's child fragment manager under the tag modifyNote,
                    // through the GrowingIO agent when it is a DialogFragment.
                    if (!(writeNoteDialog instanceof DialogFragment)) {
                        writeNoteDialog.show(fm, "modifyNote");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) writeNoteDialog, fm, "modifyNote");
                    }
                }
            });
        }
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        tv_title.setText("笔记详情");
        // With no note argument, the text views keep their layout defaults.
        if (null != courseNote) {
            item_note_tv.setText(courseNote.getContent());
            tv_outline.setText(TextUtils.isEmpty(courseNote.getOueline()) ? "暂无标题" : courseNote.getOueline());
            tv_nickName.setText(courseNote.getNickName());
            tv_time.setText(courseNote.getDate());
        }
    }



    /**
     * Only changes the two text views, which exist once onCreateView has run. courseNote keeps its
     * old content, and that is what the modify button still passes on.
     */
    public void updateUI(String content, String time) {
        item_note_tv.setText(content);
        tv_time.setText(time);
    }

}

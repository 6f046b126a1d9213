/*
 * Shows a small untitled dialog with a notice text and one right-hand button. Pressing that button
 * closes the dialog and then finishes the hosting activity. onCreateView strips the title and
 * clears the window background before it inflates the layout and injects the two TextViews.
 * onStart then sizes the window to 250 by 100 dp and anchors it to the top, with a vertical margin
 * of 0.4.
 */
package com.torrelor.mobile.person.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.util.LayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MessageAlertFrament extends DialogFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both window changes go through getDialog(), so they act on the dialog the DialogFragment
        // has already built. The fully transparent background lets the inflated layout's own shape
        // show in place of the default dialog frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialog_message_alert, null);

        ViewUtils.inject(this, view);

        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size and position are changed on the window's current attributes after super.onStart().
        // The 0.4 vertical margin is a fraction of the available height, which pushes the
        // top-anchored dialog down from the top edge.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = LayoutManager.dip2px(getActivity(), 250.0f);//窗口的宽度
        params.height = LayoutManager.dip2px(getActivity(), 100.0f);;//窗口高度
        params.gravity = Gravity.TOP;//设置对话框置顶显示
        params.verticalMargin = 0.4f;//设置垂直边距
        getDialog().getWindow().setAttributes(params);
    }

    private void initView() {
        tv_right.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.tv_right:
                // Dismissing is followed by finishing the host activity, so this button also
                // closes the screen behind the dialog.
                dismiss();
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}

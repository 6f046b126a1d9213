/*
 * Dialog fragment that offers an app update, built from the "version", "content" and
 * "enforceUpdate" arguments read in initView. onCreateView removes the title and background,
 * inflates the layout and binds views with ViewUtils.inject before initView runs. The arguments
 * Bundle must therefore be set before the dialog is shown. onStart then centres the window and
 * sizes it to the display. The right button hands off to the host activity's showDownloadDialog,
 * and when enforceUpdate is 1, the left button and cancelling both leave instead of simply
 * closing.
 */
package com.torrelor.mobile.update;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.person.activity.AboutActivity;
import com.torrelor.mobile.util.AppManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @描述：更新提示框
 */
public class UpdateDialog extends DialogFragment implements OnClickListener {
    /**
     * A value of 1 makes the update mandatory, and any other value lets the user close the dialog.
     * That includes the 0 that getInt returns when the key is absent.
     */
    private int enforceUpdate;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_left)
    private TextView tv_left;
    @ViewInject(R.id.tv_version_code)
    private TextView tv_version_code;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 去掉Dialog的标题栏
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉白色直角

        this.getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Inflated without a parent; inject(this, v) looks up the annotated views inside v, so
        // initView must come after it.
        View v = inflater.inflate(R.layout.dialog_update, null);
        ViewUtils.inject(this, v);
        initView();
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
                getActivity().WINDOW_SERVICE);

        @SuppressWarnings("deprecation")
        int screenWidth = wm.getDefaultDisplay().getWidth();
        @SuppressWarnings("deprecation")
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // 铺满整个屏幕
        params.width = screenWidth;
        // Width and height equal the full display size, so the transparent window covers the
        // screen and the inflated layout places the visible box.
        params.height = screenHeight;
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setAttributes(params);
    }

    /**
     * @Description: 初始化视图
     */
    private void initView() {
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_version_code.setText("最新版本"
                + getArguments().getString("version"));
        tv_content.setText(getArguments().getString("content"));
        enforceUpdate = getArguments().getInt("enforceUpdate");
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
        case R.id.tv_right:

            // Only MainActivity and AboutActivity are handled; under any other host the right
            // button does nothing and the dialog stays open.
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                activity.showDownloadDialog();
                dismiss();
            } else if (getActivity() instanceof AboutActivity) {
                AboutActivity activity = (AboutActivity) getActivity();
                activity.showDownloadDialog();
                dismiss();
            }
            break;
        case R.id.tv_left:
            // For a mandatory update, declining finishes the host activity instead of just closing
            // the dialog.
            if (enforceUpdate == 1) {
                getActivity().finish();
            } else {
                dismiss();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on cancel, such as back or an outside touch. A mandatory update exits the app
        // through AppManager, and otherwise the normal cancel handling applies.
        if (enforceUpdate == 1) {
            AppManager.getAppManager().exitApplication(getActivity());
        } else {
            super.onCancel(dialog);
        }
    }
}

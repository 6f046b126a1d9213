/*
 * Dialog confirming a sign-in: it shows the points reward stored in the local user record and
 * closes when its single button is tapped. onCreateView binds the views and hooks the button, and
 * onStart sizes the window and fills in the reward text.
 */
package com.torrelor.mobile.person.dialog;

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
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SignInDialog extends DialogFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_score)
    private TextView tvScore;
    @ViewInject(R.id.tv_know)
    private TextView tvKnow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        View v = inflater.inflate(R.layout.dialog_sign_in, null);
        ViewUtils.inject(this, v);

        initView();
        initData();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // 291 by 161 dp, placed at the top with a 30% vertical margin, like the exchange dialogs.
        params.width = LayoutManager.dip2px(getActivity(), 291);
        params.height = LayoutManager.dip2px(getActivity(), 161);
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.3f;
        getDialog().getWindow().setAttributes(params);

        UserDB userDB = new UserDB(getActivity());
        // The reward is read from the stored user each time the dialog starts rather than passed
        // in as an argument.
        String signJf = userDB.query().getSignJf();
        String format = "获得" + signJf + "积分奖励";
        // The prefix 获得 is two characters long, so index 2 is where signJf begins; for signJf 5
        // the text is 获得5积分奖励.
        AppUtil.setTextScoreRed(tvScore, format, 2, 1);
    }

    private void initView() {
        tvKnow.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_know) {
            dismiss();
        }
    }
}

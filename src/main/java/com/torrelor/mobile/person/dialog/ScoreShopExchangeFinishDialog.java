/*
 * Result dialog shown after a successful exchange; whether its arguments carry an item decides
 * between a course panel, whose study button opens the course screen for that item, and a generic
 * panel. It stores the host as ScoreShopActivity in onCreateView, so it may only be shown from
 * that activity, and onStart uses that stored reference for sizing. dismiss is overridden so that
 * each close through it also asks the host to reload its data through getData.
 */
package com.torrelor.mobile.person.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.person.activity.ScoreShopActivity;
import com.torrelor.mobile.person.bean.ScoreShopBean;
import com.torrelor.mobile.util.LayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ScoreShopExchangeFinishDialog extends DialogFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_else)
    private LinearLayout llElse;
    @ViewInject(R.id.ll_course)
    private LinearLayout llCourse;
    @ViewInject(R.id.tv_study)
    private TextView tvStudy;
    @ViewInject(R.id.tv_know)
    private TextView tvKnow;
    private ScoreShopBean.DataBean.ItemsBean item;
    private ScoreShopActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        View v = inflater.inflate(R.layout.dialog_score_shop_exchange_finish, null);
        ViewUtils.inject(this, v);

        // The cast throws a ClassCastException if the host is any other activity.
        activity = (ScoreShopActivity) getActivity();
        initView();
        initData();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // onCreateView runs before onStart, so activity is already set here.
        params.width = LayoutManager.dip2px(activity, 288);
        params.height = LayoutManager.dip2px(activity, 209);
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.3f;
        getDialog().getWindow().setAttributes(params);

        Bundle arguments = getArguments();
        item = arguments == null ? null : (ScoreShopBean.DataBean.ItemsBean) arguments.getSerializable("item");
        // With an item the course panel is shown; without one, as when opened from the completion
        // dialog, the generic panel is shown instead.
        llCourse.setVisibility(item == null ? View.GONE : View.VISIBLE);
        llElse.setVisibility(item == null ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        tvStudy.setOnClickListener(this);
        tvKnow.setOnClickListener(this);
    }

    /**
     * Both buttons close through this override, so the host's data is reloaded after either
     * choice.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        activity.getData();
    }

    private void initData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_study) {
            // Reads item, so this path needs the dialog to have been given one; the course id,
            // title and image go as extras alongside fixed kind, type and SHOW_WHICH values.
            Intent intent = new Intent(activity, HantaneRommActivityN.class);
            intent.putExtra("course_id", item.getCourseId());
            intent.putExtra("course_name", item.getTitle());
            intent.putExtra("subject_imageurl", item.getImgUrl());
            intent.putExtra("download_course_kind", 3);
            intent.putExtra("download_course_type", 3);
            intent.putExtra("SHOW_WHICH", 1);
            activity.startActivity(intent);
            // Dismissing after startActivity still triggers the host's getData reload.
            dismiss();
        } else if (v.getId() == R.id.tv_know) {
            dismiss();
        }
    }
}

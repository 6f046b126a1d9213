/*
 * First step of a points-shop exchange: a confirmation dialog that shows the item's title and its
 * points price, both taken from the item passed in the arguments. On confirm, type 1 items are
 * exchanged at once with an empty name, phone and address, and a 200 response opens
 * ScoreShopExchangeFinishDialog carrying the item. Types 2 and 3 hand the item to
 * ScoreShopExchangeCompleteDialog so contact details can be collected. Any other type value
 * matches no case, so the tap does nothing and the dialog stays open.
 */
package com.torrelor.mobile.person.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.bean.ScoreShopBean;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.SystemUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScoreShopExchangeDialog extends DialogFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_confirm)
    private TextView tvConfirm;
    /**
     * Read from the arguments in onStart; onClick switches on its type and sends its id.
     */
    private ScoreShopBean.DataBean.ItemsBean item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        View v = inflater.inflate(R.layout.dialog_score_shop_exchange, null);
        ViewUtils.inject(this, v);

        initView();
        initData();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = LayoutManager.dip2px(getActivity(), 288);
        // Same 288 dp width and top placement as the other exchange dialogs, but only 170 dp high.
        params.height = LayoutManager.dip2px(getActivity(), 170);
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.3f;
        getDialog().getWindow().setAttributes(params);

        Bundle arguments = getArguments();
        // Callers must pass the item under the key item, since the lines below read its title and
        // scores.
        item = arguments == null ? null : (ScoreShopBean.DataBean.ItemsBean) arguments.getSerializable("item");
        tvName.setText(item.getTitle());
        // subSequence(0, 1) throws on an empty string, so the score string must have at least one
        // character.
        String exchangeScores = item.getExchangeScores();
        // For exchangeScores 500 the text becomes 使用500积分兑换, and the helper receives the first
        // character 5 and the length 3.
        String format = "使用" + exchangeScores + "积分兑换";
        AppUtil.setTextScoreRed(tvPrice, format, exchangeScores.subSequence(0, 1).toString(), exchangeScores.length());
    }

    private void initView() {
        tvConfirm.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_confirm) {
            switch (item.getType()) {
                case 1:
                    // exchanged directly, no contact details needed
                    AppUtil.showProgressDialogUntilFinished(getActivity());
                    // Same fixed client fields, device identifier and stored uid as the completion
                    // dialog's request.
                    String version = "2.5.0";
                    String clientInfo = "android";
                    String imeiStr = SystemUtils.getIMEI(MyApplication.myApplication);
                    UserDB userDB = new UserDB(getActivity());
                    String uid = userDB.query().getUid();
                    // Name, phone and address are sent empty because type 1 collects none of them.
                    RXNoIntercepterGeneratorV2.getInstance().createClient().exchangeGoods(version, clientInfo, imeiStr, uid, item.getId(), "", "", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            AppUtil.dismissProgressDialog();
                            // Code 0 only shows the server message and closes.
                            if (baseBean.getCode() == 0) {
                                AppUtil.showToast(getActivity(), baseBean.getMsg());
                                dismiss();
                            } else if (baseBean.getCode() == 200) {
                                DialogFragment fragment = new ScoreShopExchangeFinishDialog();
                                // Unlike the completion dialog, this passes the item along, so the
                                // finish dialog shows its course panel and can open the course.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("item", item);
                                fragment.setArguments(bundle);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                if (!(fragment instanceof DialogFragment)) {
                                    fragment.show(fragmentManager, "finish");
                                } else {
                                    VdsAgent.showDialogFragment(fragment, fragmentManager, "finish");
                                }
                                dismiss();
                            } else {
                                // Other codes, like any request error below, end with the generic
                                // network error toast.
                                AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                                dismiss();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AppUtil.dismissProgressDialog();
                            AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                            dismiss();
                        }
                    });
                    break;
                case 2:
                case 3:
                    // contact details are collected in a follow-up dialog
                    DialogFragment fragment = new ScoreShopExchangeCompleteDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    if (!(fragment instanceof DialogFragment)) {
                        fragment.show(fragmentManager, "complete");
                    } else {
                        VdsAgent.showDialogFragment(fragment, fragmentManager, "complete");
                    }
                    // This dialog closes once the completion dialog has been shown under the tag
                    // complete.
                    dismiss();
                    break;
            }
        }
    }
}

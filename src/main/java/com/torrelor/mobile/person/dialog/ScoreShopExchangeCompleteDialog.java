/*
 * Second step of a points-shop exchange: a dialog that collects a name, a phone number and, for
 * item type 2, a delivery address, then submits the exchange request. onCreateView inflates the
 * layout, binds the annotated views and hooks the complete button. onStart sizes the window, reads
 * the item from the arguments and shows or hides the address row. onClick validates the input,
 * sends the request off the main thread and, depending on the response code, shows a toast or
 * opens ScoreShopExchangeFinishDialog, closing itself in every outcome once a request has been
 * sent.
 */
package com.torrelor.mobile.person.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.util.SystemUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScoreShopExchangeCompleteDialog extends DialogFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_hint)
    private TextView tvHint;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.ll_address)
    private LinearLayout llAddress;
    @ViewInject(R.id.et_address)
    private EditText etAddress;
    @ViewInject(R.id.tv_complete)
    private TextView tvComplete;
    /**
     * Set in onStart from the arguments, so onClick depends on onStart having run first; its type
     * decides whether an address is required.
     */
    private ScoreShopBean.DataBean.ItemsBean item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this comes
        // before anything else.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        View v = inflater.inflate(R.layout.dialog_score_shop_exchange_complete, null);
        // Fills the @ViewInject fields from the inflated view; initView needs tvComplete bound, so
        // this call must come first.
        ViewUtils.inject(this, v);

        initView();
        initData();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is fixed in dp and converted for the screen; the dialog is pinned to the top
        // with a vertical margin of 30% of the screen height.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = LayoutManager.dip2px(getActivity(), 288);
        params.height = LayoutManager.dip2px(getActivity(), 250);
        params.gravity = Gravity.TOP;
        params.verticalMargin = 0.3f;
        getDialog().getWindow().setAttributes(params);

        // Callers must pass the item under the key item; neither the arguments nor the value is
        // checked for null here.
        item = (ScoreShopBean.DataBean.ItemsBean) getArguments().getSerializable("item");
        // the address field is only shown for item type 2
        llAddress.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        tvComplete.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before any handling.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_complete) {
            // Checks run in order: empty name, empty phone, phone format, then address; the first
            // failure shows a toast and returns, leaving the dialog open for correction.
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                AppUtil.showToast(getActivity(), "机主姓名不能为空");
                return;
            }
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                AppUtil.showToast(getActivity(), "手机号码不能为空");
                return;
            }
            if (!StringUtil.isMobileNum(phone)) {
                AppUtil.showToast(getActivity(), "请输入正确的手机号码");
                return;
            }
            // The address is read for every type but required only for type 2; for other types the
            // hidden field's text is still sent as it is.
            String address = etAddress.getText().toString().trim();
            if (item.getType() == 2 && TextUtils.isEmpty(address)) {
                AppUtil.showToast(getActivity(), "收货地址不能为空");
                return;
            }

            // Every callback branch below clears this progress indicator before doing anything
            // else.
            AppUtil.showProgressDialogUntilFinished(getActivity());
            // Client version and platform go out as fixed strings with each exchange request.
            String version = "2.5.0";
            String clientInfo = "android";
            String imeiStr = SystemUtils.getIMEI(MyApplication.myApplication);
            UserDB userDB = new UserDB(getActivity());
            // The uid comes from the locally stored user record, so query() must return a user
            // here.
            String uid = userDB.query().getUid();
            // The request runs on the io scheduler and its callbacks arrive on the main thread,
            // where they can show toasts and fragments.
            RXNoIntercepterGeneratorV2.getInstance().createClient().exchangeGoods(version, clientInfo, imeiStr, uid, item.getId(), name, phone, address).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseBean>() {
                @Override
                public void call(BaseBean baseBean) {
                    AppUtil.dismissProgressDialog();
                    // Code 0 shows the server's own message and closes without opening the finish
                    // dialog.
                    if (baseBean.getCode() == 0) {
                        AppUtil.showToast(getActivity(), baseBean.getMsg());
                        dismiss();
                    } else if (baseBean.getCode() == 200) {
                        // No arguments are set on the finish dialog, so its item stays null and it
                        // shows its generic panel rather than the course panel.
                        DialogFragment fragment = new ScoreShopExchangeFinishDialog();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        if (!(fragment instanceof DialogFragment)) {
                            fragment.show(fragmentManager, "finish");
                        } else {
                            // The finish dialog is shown under the tag finish before this dialog
                            // dismisses itself.
                            VdsAgent.showDialogFragment(fragment, fragmentManager, "finish");
                        }
                        dismiss();
                    } else {
                        // Any other code is reported with the generic network error text.
                        AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                        dismiss();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Any error from the request ends the same way as an unknown code: progress
                    // cleared, error toast, dialog closed.
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(getActivity(), R.string.reply_neterror_notify);
                    dismiss();
                }
            });
        }
    }
}

/*
 * Lets the user pick one position and one industry from two grids filled from a server response,
 * then saves both choices to their profile. onCreate loads the option lists over HTTP into two
 * IdentifyUserAdapter instances built from the same parsed CareerJobsBean. Each grid click records
 * the chosen item id and posts a message to the handler. The handler sets a flag for that grid and
 * restyles the OK button once both flags are set. The OK click sends the uid and both ids through
 * LoginTask, using the user record read from UserDB in onResume. A successful save, like the skip
 * button, closes every activity registered with AppManager.
 */
package com.torrelor.mobile.person.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.adapter.IdentifyUserAdapter;
import com.torrelor.mobile.person.bean.CareerJobsBean;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppManager;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.SizeUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.identify_user_main)
public class IdentifyUserMainActivity extends Activity {

    /**
     * gv1 shows the position items through adapterA, which is built with the JOB type; gv2 shows
     * the industry items through adapterB, built with the CAREER type.
     */
    @ViewInject(R.id.gv1)
    private GridView gv1;
    @ViewInject(R.id.gv2)
    private GridView gv2;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.ok)
    private TextView ok;
    @ViewInject(R.id.title)
    private TextView tv_title;
    @ViewInject(R.id.jump)
    private TextView jump;


    private PersonTask dtask;
    private IdentifyUserAdapter adapterA;
    private IdentifyUserAdapter adapterB;

    /**
     * Ids of the chosen industry and position. Each stays -1 until an item in its grid is clicked,
     * then holds that item's id as read from the adapter.
     */
    private int industryID = -1;
    private int positionID = -1;

    /**
     * Position grid click. The flag message is posted rather than handled inline, so the handler
     * runs after this method returns, by which time positionID already holds the item's id. The
     * adapter is given the index so it can mark that item as selected.
     */
    AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {

        @Instrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            handler.sendEmptyMessage(CHNAGE_SUBMIT_BG_JOB);
            CareerJobsBean.DataBean.PositionBean.ItemsBean item = (CareerJobsBean.DataBean.PositionBean.ItemsBean) adapterA.getItem(position);
            positionID = item.getId();
            adapterA.setTheSelectedIndex(position);
        }
    };
    /**
     * Industry grid click, the counterpart of the listener above. It stores the industry item's id
     * and marks its index in adapterB.
     */
    AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {

        @Instrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            handler.sendEmptyMessage(CHNAGE_SUBMIT_BG_CAREER);
            CareerJobsBean.DataBean.IndustryBean.ItemsBean item = (CareerJobsBean.DataBean.IndustryBean.ItemsBean) adapterB.getItem(position);
            industryID = item.getId();
            adapterB.setTheSelectedIndex(position);
        }
    };


    /**
     * 用来判断 职业和岗位信息的
     */
    boolean boolJob = false;
    /**
     * Each flag is set to true by the handler on the first click in its grid and is never cleared.
     * OnFinish uses both flags to require one pick from each grid.
     */
    boolean boolCarreer = false;

    /**
     * Created during field initialisation on the main thread, so its messages run on the UI
     * thread. Example: clicking an industry first sets only boolCarreer, and the button changes
     * style only when a later position click also sets boolJob.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHNAGE_SUBMIT_BG_JOB:
                    boolJob = true;
                    break;
                case CHNAGE_SUBMIT_BG_CAREER:
                    boolCarreer = true;
                    break;
                default:
                    break;
            }

            if (boolCarreer && boolJob) {
                chnageSubmitBg();
            }


        }
    };
    public static final int CHNAGE_SUBMIT_BG_JOB = 1;
    public static final int CHNAGE_SUBMIT_BG_CAREER = 2;
    private LoginTask ltask;
    private UserInfoEntity user;
    private UserDB udb;


    HttpRequestCallBack callable = new HttpRequestCallBack() {

        @Override
        public void onStartCallBack() {
            AppUtil.showProgressDialog(IdentifyUserMainActivity.this);
        }

        @Override
        public void onLoadingCallBack(long total, long current,
                                      boolean isUploading) {
        }

        @Override
        public void onSuccessCallBack(String result) {
            AppUtil.dismissProgressDialog();
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            AppUtil.dismissProgressDialog();
        }
    };
    /**
     * Switches the OK button to the green outline with white text to show that both choices have
     * been made; nothing in this class switches it back.
     */
    private void chnageSubmitBg() {
        ok.setBackgroundResource(R.drawable.green_out_line);
        ok.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any view field is used, because the annotated fields stay
        // null until ViewUtils fills them.
        ViewUtils.inject(this);
        tv_title.setText("职位 行业选择");
        dtask = new PersonTask(this);
        ltask = new LoginTask(this);
        gv1.setOnItemClickListener(itemClickListener1);
        gv2.setOnItemClickListener(itemClickListener2);
        loadData();
        // Registering the activity here lets finishAllActivity, called from the skip and save
        // paths, close this screen together with the others.
        AppManager.getAppManager().addActivity(this);
    }


    /**
     * Requests the option lists only when a network is available. Otherwise no request is sent,
     * the grids stay empty and no message is shown.
     */
    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            dtask.getIdentifyUserInfo(new HttpRequestAbstractCallBack() {

                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    AppUtil.showProgressDialog(IdentifyUserMainActivity.this);
                }

                @Override
                public void onSuccessCallBack(String result) {
                    super.onSuccessCallBack(result);
                    AppUtil.dismissProgressDialog();
                    // Parsing errors are printed and swallowed. The progress dialog has already
                    // been dismissed by this point.
                    try {
                        CareerJobsBean baseBean = JSON.parseObject(result, CareerJobsBean.class);
                        if (baseBean != null) {
                            if (baseBean.getCode() == 200) {

                                // The first successful response builds both adapters from the same
                                // bean, and each adapter's type constant tells it which list to
                                // show. Later responses reuse the adapters through updateSource.
                                if (adapterA == null) {
                                    adapterA = new IdentifyUserAdapter(IdentifyUserMainActivity.this, baseBean, CHNAGE_SUBMIT_BG_JOB);
                                    adapterB = new IdentifyUserAdapter(IdentifyUserMainActivity.this, baseBean, CHNAGE_SUBMIT_BG_CAREER);
                                    gv1.setAdapter(adapterA);
                                    gv2.setAdapter(adapterB);
                                } else {
                                    adapterA.updateSource(baseBean, CHNAGE_SUBMIT_BG_JOB);
                                    adapterB.updateSource(baseBean, CHNAGE_SUBMIT_BG_CAREER);
                                }
                                // Resizes both grids from their children after the adapters hold
                                // the data, passing 3 to the helper each time.
                                SizeUtil.setgridViewHeightBasedOnChildren(gv1, 3);
                                SizeUtil.setgridViewHeightBasedOnChildren(gv2, 3);
                            } else if (baseBean.getCode() == 0) {
                                AppUtil.showToast(IdentifyUserMainActivity.this,
                                        baseBean.getMsg());
                            } else if (baseBean.getCode() != 101 && baseBean.getCode() != 102
                                    && baseBean.getCode() == 103) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    super.onFailureCallBack(error, msg);
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(IdentifyUserMainActivity.this,
                            R.string.load_net_data_failure);
                }

            });
        }

    }

    @OnClick(R.id.back)
    public void onReturnClick(View view) {
        // Drops both adapter references before the activity finishes.
        adapterA = null;
        adapterB = null;
        finish();
    }

    @OnClick(R.id.ok)
    public void OnFinish(View view) {
        // The position flag is checked first, so with neither grid picked only the position prompt
        // appears.
        if (!boolJob) {
            VdsAgent.showToast(Toast.makeText(this, "请选择职位", Toast.LENGTH_SHORT));
        } else if (!boolCarreer) {
            VdsAgent.showToast(Toast.makeText(this, "请选择行业", Toast.LENGTH_SHORT));
        } else {
            updateUserIdentity();
        }
    }

    @OnClick(R.id.jump)
    public void onJumpClick(View v) {
        AppManager.getAppManager().finishAllActivity();
    }


    private void updateUserIdentity() {
        // Sends the uid taken from the user read in onResume, a literal "0" as the second argument
        // and the two chosen ids as strings. The result is handled in requestCallback.
        String uid = StringUtil.getUidByUser(user);
        ltask.updateUserIdentify(uid, String.valueOf(0), String.valueOf(positionID), String.valueOf(industryID), requestCallback);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The user is re-read on every resume, so updateUserIdentity always uses the stored record
        // as of the latest resume.
        udb = new UserDB(this);
        user = udb.query();
    }

    HttpRequestCallBack requestCallback = new HttpRequestCallBack() {

        @Override
        public void onStartCallBack() {
            AppUtil.showProgressDialog(IdentifyUserMainActivity.this);
        }

        @Override
        public void onLoadingCallBack(long total, long current,
                                      boolean isUploading) {
        }

        @Override
        public void onSuccessCallBack(String result) {
            AppUtil.dismissProgressDialog();
            BaseBean bean = JSON.parseObject(result, BaseBean.class);
            // Only code 200 counts as saved, after which every registered activity is finished.
            // Any other code shows the server's message and leaves the screen open so the user can
            // try again.
            if (bean.getCode() == 200) {
                VdsAgent.showToast(Toast.makeText(IdentifyUserMainActivity.this, "保存成功", Toast.LENGTH_SHORT));
                AppManager.getAppManager().finishAllActivity();
            } else {
                VdsAgent.showToast(Toast.makeText(IdentifyUserMainActivity.this, bean.getMsg(), Toast.LENGTH_SHORT));
            }
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            // On a network failure the selections and flags are kept, so OK can be pressed again.
            AppUtil.dismissProgressDialog();
            AppUtil.showToast(IdentifyUserMainActivity.this,
                    R.string.load_net_data_failure);
        }
    };

}

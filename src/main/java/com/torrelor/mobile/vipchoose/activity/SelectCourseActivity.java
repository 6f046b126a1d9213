/*
 * Lets a signed-in user pick exactly MAX_COURSE modules from a list fetched from the server, then
 * passes the picks on to SelectTradeActivity. onCreate loads the stored user and sets up the task
 * and empty lists. init then either shows a one-time warning dialog, whose yes button triggers the
 * fetch, or fetches at once. Per-row check state lives in the adapter class's static map, keyed by
 * list position. Row clicks and results from ModuleDetailActivity under request code 111 both
 * change that map and recount it to enable or disable submit, and doNext turns the checked
 * positions into a pipe-separated id string.
 */
package com.torrelor.mobile.vipchoose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.dictionary.UserTip;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.SelectCourseTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.vipchoose.adapter.SelectCourseAdapter;
import com.torrelor.mobile.vipchoose.bean.SelectCourseList;
import com.torrelor.mobile.vipchoose.bean.SelectCourseModule;
import com.torrelor.mobile.vipchoose.bean.SelectCourseRes;
import com.torrelor.mobile.vipchoose.bean.SelectCourseTrade;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_select_course)
public class SelectCourseActivity extends BaseFragmentActivity {

    /**
     * Exact number of modules the user must check: five enables submit, fewer disables it, and a
     * sixth check is rolled back.
     */
    private static final int MAX_COURSE = 5;

    private static final int REQUEST_CODE = 222;

    /**
     * Loaded once from the local user database in onCreate; when it is null, no list is fetched
     * and doNext does nothing.
     */
    private UserInfoEntity userInfoEntity;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_course)
    private ListView lv_course;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    private SelectCourseAdapter adapter;

    /**
     * Module rows shown by the adapter; the fetch replaces this list as a whole, and it is indexed
     * by the same positions used as keys in the adapter's selection map.
     */
    private List<SelectCourseModule> list;

    /**
     * Trade rows from the same response; not shown on this screen, but passed on through the
     * application object in doNext.
     */
    private List<SelectCourseTrade> tradeList;

    private SelectCourseTask selectCourseTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        UserDB userDB = new UserDB(this);
        userInfoEntity = userDB.query();
        selectCourseTask = new SelectCourseTask(this);
        list = new ArrayList<SelectCourseModule>();
        tradeList = new ArrayList<SelectCourseTrade>();
        init();
    }

    private void init() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText("VIP选课");
        btn_submit.setOnClickListener(this);
        // Submit starts disabled until exactly MAX_COURSE modules are checked.
        setCanSubmit(false);
        adapter = new SelectCourseAdapter(this, new LayoutClick());
        // The adapter gets the empty list first, so the ListView can be bound before any data
        // arrives.
        adapter.setList(list);
        lv_course.setAdapter(adapter);
        if (userInfoEntity != null) {
            String tip = userInfoEntity.getTip();
            // A tip matching TIP_SHOW means the warning has not been seen yet; in that case the
            // fetch waits for the dialog's yes button.
            if (tip.equals(UserTip.TIP_SHOW.getId() + "")) {
                AppUtil.showFirstWarnDialog(SelectCourseActivity.this, new AppUtil.onWarnDialogListener() {
                    @Override
                    public void onYesClick() {
                        getSelectCourseList();
                    }
                });
                // The flag is flipped and saved right away, before the user answers the dialog, so
                // the warning appears only once even if the user leaves without confirming.
                userInfoEntity.setTip(UserTip.TIP_UNSHOW.getId() + "");
                new UserDB(this).updateTip(userInfoEntity);
            } else {
                getSelectCourseList();
            }
        }
    }

    private void getSelectCourseList() {
        // Without a network only a toast is shown, and the list stays as it was.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            AppUtil.showToast(this, R.string.no_network);
        } else {
            if (userInfoEntity != null) {
                selectCourseTask.vipmoduleList(userInfoEntity.getUid(), new HttpRequestAbstractCallBack() {
                    @Override
                    public void onStartCallBack() {
                        super.onStartCallBack();
                        AppUtil.showProgressDialog(SelectCourseActivity.this);
                    }

                    @Override
                    public void onSuccessCallBack(String result) {
                        super.onSuccessCallBack(result);
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(result);
                        try {
                            // The response is parsed twice: first into BaseBean just to read the
                            // status code, then, only on 200, into the full SelectCourseRes.
                            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.getCode() == 200) {
                                    SelectCourseRes selectCourseRes = JSON.parseObject(result, SelectCourseRes.class);
                                    if (selectCourseRes != null) {
                                        SelectCourseList data = selectCourseRes.getData();
                                        if (data != null) {
                                            // The fields are reassigned to the lists from the
                                            // response, so the adapter must be handed the new
                                            // reference; doNext and onInfoClick read these fields
                                            // by position.
                                            list = data.getModule_items();
                                            tradeList = data.getTrade_items();
                                            adapter.setList(list);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    AppUtil.showToast(SelectCourseActivity.this, baseBean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // A malformed body is only logged; the progress dialog has already
                            // been dismissed above, and the list keeps its previous contents.
                            LogUtils.exception(e);
                        }
                    }

                    @Override
                    public void onFailureCallBack(HttpException error, String msg) {
                        super.onFailureCallBack(error, msg);
                        AppUtil.dismissProgressDialog();
                        AppUtil.showToast(SelectCourseActivity.this, R.string.load_net_data_failure);
                    }
                });
            }
        }

    }

    /**
     * Styles the button; btn_submit then moves the flow on through doNext.
     */
    private void setCanSubmit(boolean flag) {
        // The two branches differ in background, label and enabled state; the label text is what
        // doNext later compares against.
        if (flag) {
            btn_submit.setBackgroundResource(R.drawable.btn_login_selector);
            btn_submit.setText(R.string.select_course_enough);
            btn_submit.setEnabled(true);
        } else {
            btn_submit.setBackgroundResource(R.drawable.select_course_not_enough_bg);
            btn_submit.setText(R.string.select_course_not_enough);
            btn_submit.setEnabled(false);
        }
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
        case R.id.iv_left:
            finish();
            break;
        case R.id.btn_submit:
            doNext();
            break;
        }
    }

    private void doNext() {
        // The click goes ahead only when the label equals the enough string, which only
        // setCanSubmit(true) sets.
        String strBtn = btn_submit.getText().toString();
        String string = getResources().getString(R.string.select_course_enough);
        if (string.equals(strBtn)) {
            if (userInfoEntity != null) {
                HashMap<Integer, Boolean> isSelected = SelectCourseAdapter.getIsSelected();
                StringBuffer sBuffer = new StringBuffer();
                // Each checked position adds its module id followed by a pipe, in the HashMap's
                // iteration order; ids 3 and 7 give "3|7|", and the trailing pipe lets
                // SelectTradeActivity append a trade id directly.
                for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
                    if (entry.getValue()) {
                        Integer position = entry.getKey();
                        SelectCourseModule selectCourseModule = list.get(position);
                        sBuffer.append(selectCourseModule.getId() + "|");
                    }
                }
                String moduleIds = sBuffer.toString();
                if (!TextUtils.isEmpty(moduleIds)) {
                    // The trade list travels through the shared application object rather than the
                    // intent; SelectTradeActivity reads it back in onCreate.
                    myApplication.setTradeList(tradeList);
                    Intent intent = new Intent(this, SelectTradeActivity.class);
                    intent.putExtra("moduleIds", moduleIds);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 is the one onInfoClick uses for ModuleDetailActivity, which returns the
        // row position and its new checked flag.
        if (resultCode == RESULT_OK && requestCode == 111) {
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                boolean isSelected = data.getBooleanExtra("isSelected", false);
                SelectCourseAdapter.getIsSelected().put(position, isSelected);
                adapter.notifyDataSetChanged();
                // The returned flag is stored first and the map is recounted afterwards, so the
                // limit check sees the change.
                int total = StringUtil.getTotal(SelectCourseAdapter.getIsSelected());
                if (total == MAX_COURSE) {
                    setCanSubmit(true);
                } else if (total < MAX_COURSE) {
                    setCanSubmit(false);
                } else if (total > MAX_COURSE) {
                    // Going over five can only happen when this position has just turned true, so
                    // clearing it brings the count back to five and submit stays enabled; with
                    // five checked, checking a sixth gives six, which is undone here.
                    SelectCourseAdapter.getIsSelected().put(position, false);
                    adapter.notifyDataSetChanged();
                    setCanSubmit(true);
                    AppUtil.showToast(SelectCourseActivity.this, "最多只可以选择5个模块");
                }
            }
        }
    }

    /**
     * Receives row taps from the adapter: the check area toggles selection, and the info area
     * opens the module detail screen.
     */
    public class LayoutClick implements SelectCourseAdapter.OnLayoutClickListener {

        @Override
        public void onCheckClick(int position) {
            Boolean isChecked = SelectCourseAdapter.getIsSelected().get(position);
            // Toggles the stored flag for the row, then applies the same five-module rule as
            // onActivityResult.
            SelectCourseAdapter.getIsSelected().put(position, !isChecked);
            adapter.notifyDataSetChanged();
            int total = StringUtil.getTotal(SelectCourseAdapter.getIsSelected());
            if (total == MAX_COURSE) {
                setCanSubmit(true);
            } else if (total < MAX_COURSE) {
                setCanSubmit(false);
            } else if (total > MAX_COURSE) {
                SelectCourseAdapter.getIsSelected().put(position, false);
                adapter.notifyDataSetChanged();
                setCanSubmit(true);
                AppUtil.showToast(SelectCourseActivity.this, "最多只可以选择5个模块");
            }
        }

        @Override
        public void onInfoClick(int position) {
            SelectCourseModule selectCourseModule = list.get(position);
            if (selectCourseModule != null) {
                Intent intent = new Intent(SelectCourseActivity.this, ModuleDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("moduleId", selectCourseModule.getId());
                intent.putExtra("moduleName", selectCourseModule.getName());
                // The current checked flag is passed so the detail screen can show it and return a
                // changed value through onActivityResult.
                intent.putExtra("moduleChoose", (Serializable) SelectCourseAdapter.getIsSelected().get(position));
                startActivityForResult(intent, 111);
            }
        }
    }

}

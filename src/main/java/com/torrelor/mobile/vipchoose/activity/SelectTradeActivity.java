/*
 * Final step of the selection flow: the user picks one trade, and the module ids plus that trade
 * id are saved to the server. The trade list normally arrives through the application object set
 * by SelectCourseActivity, and the module ids through the "moduleIds" intent extra. Only when that
 * list is empty does this screen refetch the full response, keeping just its trade items.
 * Selection sits in the adapter class's static map keyed by position; row taps and results from
 * ModuleDetailActivity call adapter.initDate() before marking a single position. On a 200 save
 * response, the user is flagged as logged in and as having selected, the change is stored locally,
 * and MainActivity replaces this screen.
 */
package com.torrelor.mobile.vipchoose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.task.SelectCourseTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.vipchoose.adapter.SelectTradeAdapter;
import com.torrelor.mobile.vipchoose.bean.SelectCourseList;
import com.torrelor.mobile.vipchoose.bean.SelectCourseRes;
import com.torrelor.mobile.vipchoose.bean.SelectCourseTrade;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_select_trade)
public class SelectTradeActivity extends BaseFragmentActivity {

    /**
     * Read from the local user database; when it is null, neither the fetch nor the submit runs.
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

    private SelectTradeAdapter adapter;

    /**
     * Shared with SelectCourseActivity through the application object; replaced by a fresh fetch
     * when it is empty.
     */
    private List<SelectCourseTrade> tradeList;

    private SelectCourseTask selectCourseTask;

    /**
     * Pipe-terminated module id string built by SelectCourseActivity, such as "3|7|", to which the
     * chosen trade id is appended on submit.
     */
    private String moduleIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        UserDB userDB = new UserDB(this);
        userInfoEntity = userDB.query();
        selectCourseTask = new SelectCourseTask(this);
        // Must run before init, which binds this list to the adapter and checks whether it is
        // empty.
        tradeList = myApplication.getTradeList();
        init();
    }

    private void init() {
        moduleIds = getIntent().getStringExtra("moduleIds");
        tv_title.setText("VIP选课");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        // Unlike the module screen, init does not call setCanSubmit, so the button keeps its
        // layout state until a row is picked.
        btn_submit.setOnClickListener(this);
        adapter = new SelectTradeAdapter(this, new LayoutClick());
        adapter.setList(tradeList);
        lv_course.setAdapter(adapter);
        // When nothing usable was passed through the application object, a fresh fetch fills the
        // list.
        if (CollectionUtils.isEmpty(tradeList)) {
            getSelectCourseList();
        }
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
        case R.id.iv_left:
            finish();
            break;
        case R.id.btn_submit:
            doSubmit();
            break;
        }
    }

    /**
     * Both branches use the same label; only the background and the enabled state show whether a
     * trade is chosen.
     */
    private void setCanSubmit(boolean flag) {
        if (flag) {
            btn_submit.setBackgroundResource(R.drawable.btn_login_selector);
            btn_submit.setText("选择完成，提交");
            btn_submit.setEnabled(true);
        } else {
            btn_submit.setBackgroundResource(R.drawable.select_course_not_enough_bg);
            btn_submit.setText("选择完成，提交");
            btn_submit.setEnabled(false);
        }
    }

    private void doSubmit() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            AppUtil.showToast(this, R.string.no_network);
        } else {
            if (userInfoEntity != null) {
                String tradeId = "";
                // A missing extra becomes an empty prefix, so the concatenation below does not
                // produce the text null.
                if (StringUtil.isEmpty(moduleIds)) {
                    moduleIds = "";
                }
                HashMap<Integer, Boolean> isSelected = SelectTradeAdapter.getIsSelected();
                // If several positions are marked, the last one met in the HashMap's iteration
                // wins.
                for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
                    if (entry.getValue()) {
                        Integer position = entry.getKey();
                        tradeId = tradeList.get(position).getId();
                    }
                }
                // No request is sent when no trade is marked. The payload is the module prefix
                // followed by the trade id, so "3|7|" with trade 12 gives "3|7|12".
                if (!StringUtil.isEmpty(tradeId)) {
                    selectCourseTask.saveModule(userInfoEntity.getUid(), moduleIds + tradeId,
                            new HttpRequestAbstractCallBack() {
                                @Override
                                public void onStartCallBack() {
                                    super.onStartCallBack();
                                    AppUtil.showProgressDialog(SelectTradeActivity.this);
                                }

                                @Override
                                public void onSuccessCallBack(String result) {
                                    super.onSuccessCallBack(result);
                                    AppUtil.dismissProgressDialog();
                                    LogUtils.d(result);
                                    try {
                                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                                        if (baseBean != null) {
                                            if (baseBean.getCode() == 200) {
                                                // Success marks the user as logged in and as having
                                                // chosen, persists the selection flag and opens
                                                // MainActivity; finish removes this screen from the
                                                // back stack.
                                                SharedPrefHelper.getInstance().setIsLogin(true);
                                                AppUtil.showToast(SelectTradeActivity.this, "选课成功");
                                                userInfoEntity.setSelected("1");
                                                new UserDB(SelectTradeActivity.this).updateSelection(userInfoEntity);
                                                Intent intent = new Intent(SelectTradeActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                // A non-200 code shows the server's message and
                                                // leaves the screen as it is, so the user can submit
                                                // again.
                                                AppUtil.showToast(SelectTradeActivity.this, baseBean.getMsg());
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Parse failures are only logged; the progress dialog has
                                        // already been dismissed.
                                        LogUtils.exception(e);
                                    }
                                }

                                @Override
                                public void onFailureCallBack(HttpException error, String msg) {
                                    super.onFailureCallBack(error, msg);
                                    AppUtil.dismissProgressDialog();
                                    AppUtil.showToast(SelectTradeActivity.this, R.string.load_net_data_failure);
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code that onInfoClick uses for ModuleDetailActivity; the extras carry the
        // row position and whether it was chosen on the detail screen.
        if (resultCode == RESULT_OK && requestCode == 111) {
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                boolean isSelected = data.getBooleanExtra("isSelected", false);
                // Choosing there marks this row after initDate and enables submit; unchoosing
                // calls initDate alone and disables submit.
                if (isSelected) {
                    adapter.initDate();
                    SelectTradeAdapter.getIsSelected().put(position, true);
                    adapter.notifyDataSetChanged();
                    setCanSubmit(true);
                } else {
                    adapter.initDate();
                    adapter.notifyDataSetChanged();
                    setCanSubmit(false);
                }
            }
        }
    }

    public class LayoutClick implements SelectTradeAdapter.OnLayoutClickListener {

        @Override
        public void onCheckClick(int position) {
            // initDate runs before the tapped row is marked true, so a tap always selects the row
            // rather than toggling it, and submit becomes enabled.
            adapter.initDate();
            SelectTradeAdapter.getIsSelected().put(position, true);
            adapter.notifyDataSetChanged();
            setCanSubmit(true);
        }

        @Override
        public void onInfoClick(int position) {
            SelectCourseTrade selectCourseTrade = tradeList.get(position);
            if (selectCourseTrade != null) {
                Intent intent = new Intent(SelectTradeActivity.this, ModuleDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("moduleId", selectCourseTrade.getId());
                intent.putExtra("moduleName", selectCourseTrade.getName());
                // Passes the row's current flag so the detail screen can reflect it.
                intent.putExtra("moduleChoose", (Serializable) SelectTradeAdapter.getIsSelected().get(position));
                startActivityForResult(intent, 111);
            }
        }
    }

    /**
     * Same two-step parse as in SelectCourseActivity, but only the trade items are kept. The new
     * list reference is handed to the adapter, so doSubmit and onInfoClick index into the rows
     * shown.
     */
    private void getSelectCourseList() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            AppUtil.showToast(this, R.string.no_network);
        } else {
            if (userInfoEntity != null) {
                selectCourseTask.vipmoduleList(userInfoEntity.getUid(), new HttpRequestAbstractCallBack() {
                    @Override
                    public void onStartCallBack() {
                        super.onStartCallBack();
                        AppUtil.showProgressDialog(SelectTradeActivity.this);
                    }

                    @Override
                    public void onSuccessCallBack(String result) {
                        super.onSuccessCallBack(result);
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(result);
                        try {
                            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.getCode() == 200) {
                                    SelectCourseRes selectCourseRes = JSON.parseObject(result, SelectCourseRes.class);
                                    if (selectCourseRes != null) {
                                        SelectCourseList data = selectCourseRes.getData();
                                        if (data != null) {
                                            // The field is reassigned, not filled in place, so the
                                            // application object's copy is left as it was.
                                            tradeList = data.getTrade_items();
                                            adapter.setList(tradeList);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    AppUtil.showToast(SelectTradeActivity.this, baseBean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.exception(e);
                        }
                    }

                    @Override
                    public void onFailureCallBack(HttpException error, String msg) {
                        super.onFailureCallBack(error, msg);
                        AppUtil.dismissProgressDialog();
                        AppUtil.showToast(SelectTradeActivity.this, R.string.load_net_data_failure);
                    }
                });
            }
        }

    }


}

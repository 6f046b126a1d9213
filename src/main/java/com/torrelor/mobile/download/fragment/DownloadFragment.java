/*
 * Shows the logged-in user's cached course downloads as a list, with an edit mode for selecting
 * several courses to delete, a long-press delete for one course, and a bottom popup for starting
 * or pausing all downloads. On create, on resume and when unhidden, it reads the user from UserDB
 * and the download rows from DownloadUiInfoDB. It collapses rows that share an id into one row per
 * id and hands them to DownloadAdapter. Deletions run on background threads: they collect file
 * paths for DeleteFileService, send an intent to CourseDownloadService and delete the database
 * rows, then post message 1111 so that mHandler restarts downloads and rebuilds the list on the
 * handler's thread. The list rows in newCurrentList carry the selection flags that clicks toggle.
 * isEdit decides whether a tap selects a row or opens it.
 */
package com.torrelor.mobile.download.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.download.activity.DownloadRommActivity;
import com.torrelor.mobile.download.adapter.DownloadAdapter;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.download.service.DeleteFileService;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.SDcardUtil;
import com.torrelor.mobile.widget.MyProgressBar;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer only to set the REFRESH flag, which the next onResume reads to reload the
 * list. The fragment listens to its own item clicks, long clicks and view clicks.
 */
@Instrumented
public class DownloadFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, Observer, AdapterView.OnItemLongClickListener {

    /**
     * Set once in init with the used and available external storage in GiB.
     */
    @ViewInject(R.id.bar)
    private MyProgressBar progressBar;// 内存大小
    /**
     * Label of the edit toggle. It switches between 编辑 and 取消 to follow edit mode.
     */
    @ViewInject(R.id.tv_right)
    private TextView iv_courseType;// 编辑或者取消
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;// 返回按钮
    @ViewInject(R.id.lv_download)
    private ListView lv_download;// 缓存列表
    /**
     * Dim layer behind the popup. Every popup dismissal hides it again.
     */
    @ViewInject(R.id.empty_view)
    private View empty_view;// 点击的阴影
    /**
     * Visible only while isEdit is true; leaving edit mode and refreshUI both hide it.
     */
    @ViewInject(R.id.ll_bottom_edit)
    private LinearLayout ll_edit;// 下侧编辑布局
    /**
     * Its text doubles as state: onClick reads whether it says 全选 to decide between selecting all
     * rows and clearing them. It is also passed to the adapter.
     */
    @ViewInject(R.id.tv_btn_select)
    public TextView tv_select_all;// 全选
    /**
     * Shows the number of selected rows and turns red when that number is above zero. It is also
     * passed to the adapter.
     */
    @ViewInject(R.id.tv_delete_btn)
    public TextView tv_delete_btn;// 删除

    /**
     * Placeholder shown instead of the list when no user is logged in or the user has no cached
     * courses.
     */
    @ViewInject(R.id.layout_pre_downloaded)
    private RelativeLayout layout_pre_downloaded;// 没有缓存的课程
    @ViewInject(R.id.tv_content)
    private TextView tv_content;// 提示信息
    /**
     * Its text doubles as state: when it reads 去升级VIP, a click opens payment; otherwise a click
     * opens registration.
     */
    @ViewInject(R.id.btn_register)
    private Button tv_regester;// 注册按钮
    @ViewInject(R.id.btn_login)
    private Button btn_login;// 登录按钮
    // popupWindow
    private Dialog progressDialog;
    /**
     * Bottom sheet with start-all, pause-all and cancel actions. It is built once in
     * initPopupWindow.
     */
    private PopupWindow popupWindow;// 底部弹出框
    private TextView tv_cancel;// 取消按钮
    private TextView tv_top;// 设置全部开始
    private TextView tv_bottom;// 设置全部暂停

    /**
     * Container of the edit toggle. Its click is handled under R.id.ll_right in onClick.
     */
    @ViewInject(R.id.ll_right)
    private LinearLayout ll_right;// 编辑按钮

    @ViewInject(R.id.ll_no_download)
    private LinearLayout ll_no_download;

    /**
     * Created in init with an empty list; getDownloadProjects and refreshUI supply the rows later.
     */
    private DownloadAdapter adapter;
    /**
     * One row per distinct id, taken from currentList. These are the same objects as in
     * currentList, so a selection flag set through either list is visible in both.
     */
    private List<DownloadUiInfo> newCurrentList;
    /**
     * Raw rows from getCourseListBy0. It can hold several rows with the same id.
     */
    private List<DownloadUiInfo> currentList;// 接收当前所有的列表
    private int currentFragmentType;
    private DownloadInfoDB downloadInfoDB;
    private DownloadUiInfoDB downloadUiInfoDB;

    private UserInfoEntity userInfoEntity;
    /**
     * Assigned only in onCreateView, and only when a user is logged in.
     */
    private String userId;// 刷新时，需要用到
    private UserDB userDB;
    /**
     * Set by update(). onResume then reloads the list a second time and clears the flag.
     */
    private boolean REFRESH = false;

    /**
     * While true, taps toggle a row's selection and long presses are ignored; while false, taps
     * open the course.
     */
    private boolean isEdit = false;

    /**
     * Used only by saveProject to store the chosen project's id, name and type.
     */
    private SharedPrefHelper sharedPrefHelper;// 用于保存当前操作的课程
    /**
     * Receives 111 and 222 from the popup's worker threads and runs them on the looper of the
     * thread that created the fragment, so UI and service calls happen there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs before the switch, so both codes close the AppUtil progress dialog that
            // start-all opens.
            AppUtil.dismissProgressDialog();
            switch (msg.what) {
                case 222:// 改为暂停下载
                    break;
                case 111:// 全部开始后启动下载服务
                    // After startAllDownload has updated the database, this asks the download
                    // service to pick up the queued files.
                    Intent test = new Intent(getActivity(),
                            CourseDownloadService.class);
                    test.putExtra("todo", "addFileDownload");
                    getActivity().startService(test);
                    break;
            }
        }
    };
    /**
     * Receives results from the deletion threads so that UI work runs off those threads.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 4444:// 更新UI
                    refreshUI();
                    break;
                case 1111:
                    // The deletion threads send an intent to the download service before removing
                    // rows, so downloads are restarted here before the list is rebuilt.
                    startDownloadService();// 添加服务
                    refreshUI();
                    break;
                // Shows a toast when a deletion was requested with nothing selected.
                case 3333:// 如果用户没有选中任何内容，则点击删除的时候，提示用户删除
                    Toast toast = Toast.makeText(getActivity(), "请选择要删除的内容",
                            Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the view, loads the user and database helpers, then runs init. The field injection
     * must come before init, because init dereferences the injected views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_course,
                container, false);
        ViewUtils.inject(this, view);
        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();
        downloadInfoDB = new DownloadInfoDB(getActivity());
        // A null entity means no one is logged in, and getDownloadProjects shows a login prompt in
        // that case.
        if (userInfoEntity != null) {
            userId = userInfoEntity.getUid();
        }
        downloadUiInfoDB = new DownloadUiInfoDB(getActivity());
        sharedPrefHelper = SharedPrefHelper.getInstance();
        init();
        // A clickable root consumes touches, so they do not fall through to views under the
        // fragment.
        view.setClickable(true);
        return view;
    }

    /**
     * Sets up the lists, the adapter, the click listeners, the storage bar and the popup. The list
     * stays empty until getDownloadProjects runs.
     */
    private void init() {
        newCurrentList = new ArrayList<DownloadUiInfo>();
        currentList = new ArrayList<DownloadUiInfo>();

        // 设置适配器
        adapter = new DownloadAdapter(getActivity(), tv_select_all,
                tv_delete_btn, DownloadFragment.this);
        lv_download.setAdapter(adapter);
        lv_download.setOnItemClickListener(this);// item的点击事件
        lv_download.setOnItemLongClickListener(this);// item的长按事件
        // Shows the back button, which OnClickBack binds to finishing the host activity.
        iv_left.setVisibility(View.VISIBLE);

        btn_login.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        tv_regester.setOnClickListener(this);

        // 计算一下内存的使用和剩余
        double totalsize = (double) SDcardUtil.getTotalExternalMemorySize()
                / (double) (1024 * 1024 * 1024);
        // 剩余
        double availablesize = (double) SDcardUtil
                .getAvailableExternalMemorySize()
                / (double) (1024 * 1024 * 1024);
        // 使用
        double usedsize = totalsize - availablesize;
        // Bytes are divided by 1024³ to give GiB. For example, 34359738368 bytes in total with
        // 8589934592 available gives 32.0 and 8.0, so used is 24.0; changeDouble rounds both
        // values passed to the bar.
        progressBar.setSize(SDcardUtil.changeDouble(usedsize),
                SDcardUtil.changeDouble(availablesize));
        // Also registers the select-all and delete listeners, so it must run after view injection.
        initPopupWindow();
    }

    /**
     * 查数据库中是否有下载的视频
     */
    private void getDownloadProjects() {
        // The user is queried again on each load, so a login or logout since the last display
        // shows up here.
        userInfoEntity = userDB.query();
        // Not logged in: hide the edit toggle and show both login and register buttons.
        if (userInfoEntity == null) {
            ll_right.setVisibility(View.GONE);// 编辑按钮
            layout_pre_downloaded.setVisibility(View.VISIBLE);// 显示注册按钮的页面
            tv_content.setText("您要登录后才可以缓存视频哦!");
            btn_login.setVisibility(View.VISIBLE);
            tv_regester.setText("立即注册");
            tv_regester.setVisibility(View.VISIBLE);
        } else {
            /** 有登录用户的文件缓存任务 **/
            List<DownloadUiInfo> downloadUiInfos = downloadUiInfoDB
                    .getAllDownloadUiInfo(userInfoEntity.getUid());
            // The user has no download rows at all. The level string must parse as an integer for
            // the VIP check below.
            if (downloadUiInfos == null || downloadUiInfos.isEmpty()) {// 判断缓存任务是否为null
                /** 没有登录用户的任务缓存 **/
                // 暂无缓存课程，并标明提示信息
                if (Integer.parseInt(userInfoEntity.getLevel()) != UserLevel.LEVEL_VIP
                        .getId()
                        && Integer.parseInt(userInfoEntity.getLevel()) != UserLevel.LEVEL_VIP_ENTERPRISE
                        .getId()) {
                    // Neither VIP nor enterprise VIP: show an upgrade prompt. The 去升级VIP label
                    // routes the button to PayActivity in onClick.
                    ll_right.setVisibility(View.GONE);// 不能编辑了
                    layout_pre_downloaded.setVisibility(View.VISIBLE);
                    btn_login.setVisibility(View.GONE);
                    tv_regester.setText("去升级VIP");

                    tv_content.setText("升级VIP后可缓存课程\n(单独购买的课程,非VIP也可缓存)\n");
                } else {
                    // VIP users have nothing to upgrade, so only the hint text stays.
                    ll_right.setVisibility(View.GONE);
                    layout_pre_downloaded.setVisibility(View.VISIBLE);
                    btn_login.setVisibility(View.GONE);
                    tv_regester.setVisibility(View.GONE);

                    tv_content.setText("您已是VIP,快去课程详情页缓存吧!\n");
                }
            } else {
                // 有登录用户的缓存任务
                currentList = downloadUiInfoDB
                        .getCourseListBy0(userInfoEntity.getUid());
                if (currentList != null) {
                    // Rows are grouped by id in the order their id first appears, and the last row
                    // of each group is kept, so newCurrentList holds one row per id.
                    LinkedHashSet<String> longlist = new LinkedHashSet<String>();
                    // For example, rows r1(id A), r2(id B), r3(id A) give the ids [A, B] and the
                    // groups [r1, r3] and [r2], so newCurrentList becomes [r3, r2].
                    for (int h = 0; h < currentList.size(); h++) {
                        longlist.add(currentList.get(h).getId());
                    }
                    List<List<DownloadUiInfo>> listd = new ArrayList<List<DownloadUiInfo>>();
                    for (String id : longlist) {
                        List<DownloadUiInfo> friendList = new ArrayList<DownloadUiInfo>();
                        for (DownloadUiInfo downloadUiInfo : currentList) {

                            if (downloadUiInfo.getId().equals(id)) {
                                friendList.add(downloadUiInfo);
                            }
                        }
                        listd.add(friendList);

                    }
                    // newCurrentList is a field reused on every load, so it is cleared here;
                    // without this, rows would pile up on each resume.
                    newCurrentList.clear();
                    for (int h = 0; h < listd.size(); h++) {
                        List<DownloadUiInfo> ds = listd.get(h);
                        ds.size();
                        // Each group holds at least one row, because its id came from currentList,
                        // so size()-1 is never negative here.
                        newCurrentList.add(ds.get(ds.size() - 1));
                    }

                }
                // Grouping can still leave nothing when getCourseListBy0 returns an empty list;
                // the same VIP split as above then applies.
                if (newCurrentList == null || newCurrentList.isEmpty()) {// 判断缓存任务是否为null
                    // 暂无缓存课程，并标明提示信息
                    if (Integer.parseInt(userInfoEntity.getLevel()) != UserLevel.LEVEL_VIP
                            .getId()
                            && Integer.parseInt(userInfoEntity.getLevel()) != UserLevel.LEVEL_VIP_ENTERPRISE
                            .getId()) {
                        ll_right.setVisibility(View.GONE);// 不能编辑了
                        layout_pre_downloaded.setVisibility(View.VISIBLE);
                        btn_login.setVisibility(View.GONE);
                        tv_regester.setText("去升级VIP");

                        tv_content.setText("升级VIP后可缓存课程\n(单独购买的课程,非VIP也可缓存)");
                    } else {
                        ll_right.setVisibility(View.GONE);
                        layout_pre_downloaded.setVisibility(View.VISIBLE);

                        // For VIPs the hint is centered vertically and the list is hidden.
                        layout_pre_downloaded.setGravity(Gravity.CENTER_VERTICAL);
                        tv_regester.setVisibility(View.GONE);
                        btn_login.setVisibility(View.GONE);

                        tv_content.setText("您已是VIP会员,快去课程详情页缓存吧!\n");
                        lv_download.setVisibility(View.GONE);
                    }

                } else {
                    // Rows exist: show the edit toggle and the list, and hide the placeholder.
                    ll_right.setVisibility(View.VISIBLE);// 编辑按钮可见
                    layout_pre_downloaded.setVisibility(View.GONE);
                    lv_download.setVisibility(View.VISIBLE);

                    // The adapter gets the one-row-per-id list plus the full list of the user's
                    // download rows.
                    adapter.setList(newCurrentList, downloadUiInfoDB.getAllDownloadUiInfo(userInfoEntity.getUid()));// 设置数据
                    adapter.notifyDataSetChanged();

                }
                // Runs last and sets the edit toggle's visibility and label from currentList,
                // overriding the visibility set in the branches above.
                judgeDownloadIcon();
            }
        }
    }

    /**
     * 设置编辑按钮的状态，部分时候不可编辑
     *
     * @param isEditBtnVisible true可见
     */
    public void setFunctionVisible(boolean isEditBtnVisible) {
        // The null check covers calls made before the views are injected. Hiding the toggle also
        // resets its label to 取消 and the select-all label to 全选.
        if (ll_right != null) {
            if (isEditBtnVisible) {
                ll_right.setVisibility(View.VISIBLE);
                iv_courseType.setText("编辑");
            } else {
                ll_right.setVisibility(View.GONE);
                iv_courseType.setText("取消");
                tv_select_all.setText("全选");
            }
        }
    }

    // 弹出框
    @SuppressWarnings("deprecation")
    private void initPopupWindow() {
        // Builds the bottom popup and wires its buttons to onClick.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_window_bottom, null);
        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT );
        // An empty background together with outside-touchable and focusable lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
        popupWindow.setOutsideTouchable(true);// 设置点击外面可以响应
        popupWindow.setFocusable(true);// 设置有焦点
        popupWindow.setAnimationStyle(R.style.exitStyle);

        // 当PopupWindow消失时，要设置灰色透明布局消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, however it is triggered, so the dim layer never
                // outlives the popup.
                empty_view.setVisibility(View.GONE);
            }
        });

        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        // Taps on the blank area are handled the same as cancel.
        View view = contentView.findViewById(R.id.blank);
        view.setOnClickListener(this);
        tv_top = (TextView) contentView.findViewById(R.id.tv_top);
        tv_top.setOnClickListener(this);
        tv_bottom = (TextView) contentView.findViewById(R.id.tv_bottom);
        tv_bottom.setOnClickListener(this);
        // These two views belong to the main layout, but their listeners are registered here along
        // with the popup's.
        tv_select_all.setOnClickListener(this);// 全选
        tv_delete_btn.setOnClickListener(this);// 删除
    }

    /**
     * Reloads the list on every resume and reports the page to the analytics tools.
     */
    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // The user is read again inside getDownloadProjects; this copy is the one passed to
        // GATrackerUtil below, and it may be null.
        userInfoEntity = userDB.query();
        getDownloadProjects();
        // An observer notification since the last resume triggers a second reload, after which the
        // flag is reset.
        if (REFRESH) {
            getDownloadProjects();
            REFRESH = false;
        }
        MobclickAgent.onPageStart("缓存页面");
        UmengShareUtil.registUmentOnEvent(getActivity().getApplicationContext(),
                R.string.homePageDownload);


        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("缓存");

    }

    /**
     * Ends the analytics page that onResume started.
     */
    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd("缓存页面");
    }

    /**
     * Only LEVEL_VIP is checked here, so unlike in getDownloadProjects an enterprise VIP gets the
     * upgrade prompt. A VIP user falls through with nothing changed.
     */
    private void initLayout() {
        if (userInfoEntity == null) {
            layout_pre_downloaded.setVisibility(View.VISIBLE);
            tv_content.setText("您要登录后才可以缓存视频哦!");
            return;
        }
        if (Integer.parseInt(userInfoEntity.getLevel()) != UserLevel.LEVEL_VIP.getId()) {
            layout_pre_downloaded.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            tv_regester.setText("去升级VIP");
            tv_content.setText("升级VIP后,您可以讲校长的视频缓存后观看");
            return;
        }
    }

    /**
     * When a hidden fragment is shown again, it leaves edit mode in both the fragment and the
     * adapter, then reloads the list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            userInfoEntity = userDB.query();
            isEdit = false;
            if (adapter != null) {
                adapter.setEdit(false);
            }
            getDownloadProjects();
        }
    }

    /**
     * Decides from the raw currentList, not the grouped list: an empty or null list hides the edit
     * toggle.
     */
    private void judgeDownloadIcon() {
        if ((currentList == null || currentList.isEmpty())) {// 如果当前列表是空，则编辑按钮不可编辑
            setFunctionVisible(false);
        } else {// 不是空，按钮可编辑
            setFunctionVisible(true);
        }
    }

    /**
     * In edit mode a tap flips the selection of newCurrentList[position]. This relies on the
     * adapter showing that list in the same order, since it got the list through setList. Outside
     * edit mode a tap opens the course's download detail screen.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // 检查当前的按钮是编辑还是取消
        if (isEdit) {// 当前是可编辑的，那么就可以选择
            if (newCurrentList.get(position).isSelect()) {
                newCurrentList.get(position).setIsSelect(false);
            } else {
                newCurrentList.get(position).setIsSelect(true);
                newCurrentList.get(position).setIsSelect(true);
            }
            adapter.notifyDataSetChanged();
            // The delete button's count and the select-all label are recomputed after every
            // toggle.
            refreshDeleteBtn();// 刷新删除按钮中的数字
            checkSelectAll();// 用来刷新全选按钮
        } else {// 不可编辑的时候，就可以点进去
            DownloadUiInfo downloadUiInfo = null;
            downloadUiInfo = (DownloadUiInfo) adapter.getItem(position);
            Intent intent = new Intent(getActivity(), DownloadRommActivity.class);
            // The adapter's row is passed whole under the key "parent".
            intent.putExtra("parent", downloadUiInfo);
            startActivity(intent);
        }
    }

    /**
     * 保存当前选择的项目
     */
    private void saveProject(DownloadUiInfo downloadUiInfo) {
        // Writes the project's id, name and type into shared preferences.
        sharedPrefHelper.setProjectid(downloadUiInfo.getId());
        sharedPrefHelper.setProjectname(downloadUiInfo.getName());
        sharedPrefHelper.setProjecttype(downloadUiInfo.getProjectType());
    }

    /**
     * Only sets the flag; the actual reload waits for the next onResume.
     */
    @Override
    public void update(Observable observable, Object data) {
        REFRESH = true;
    }

    /**
     * Dispatches all registered clicks by view id: select-all, delete, login, edit toggle, popup
     * actions and register.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_btn_select:// 全选按钮
                // 首先确定是全选还是取消全选
                if (tv_select_all.getText().toString().equals("全选")) {
                    for (int a = 0; a < newCurrentList.size(); a++) {
                        newCurrentList.get(a).setIsSelect(true);
                    }
                    tv_select_all.setText("取消全选");
                } else {
                    for (int a = 0; a < newCurrentList.size(); a++) {
                        newCurrentList.get(a).setIsSelect(false);
                    }
                    tv_select_all.setText("全选");
                }
                adapter.notifyDataSetChanged();
                refreshDeleteBtn();
                break;
            // The selection is checked first on the calling thread, so an empty selection gets a
            // toast and never starts the worker thread.
            case R.id.tv_delete_btn:// 删除按钮
                final List<Boolean> isselect = new ArrayList<Boolean>();
                for (DownloadUiInfo downloadUiInfo : newCurrentList) {
                    if (downloadUiInfo.isSelect()) {
                        isselect.add(true);
                    }
                }
                // Only true values are ever added, so this is the same as the list being empty.
                if (!isselect.contains(true)) {// 判断用户是否有选中的删除内容
                    AppUtil.showToast(getActivity(), "请选择要删除的课程");
                    return;
                }

                // This fragment's own dialog, closed by dissmissDialog at the end of refreshUI.
                showProgressDialog(getActivity());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            final List<Boolean> isSelect = new ArrayList<Boolean>();
                            for (DownloadUiInfo downloadUiInfo : newCurrentList) {
                                if (downloadUiInfo.isSelect()) {
                                    isSelect.add(true);
                                }
                            }
                            // The selection is checked again on the worker thread; if nothing is
                            // selected, 3333 shows a toast.
                            if (isSelect.contains(true)) {// 说明用户选择了子项目删除
                                List<Boolean> isdelete = new ArrayList<Boolean>();
                                for (int a = 0; a < newCurrentList.size(); a++) {// 先遍历列表，看看哪个课程需要被删除了
                                    if (newCurrentList.get(a).isSelect()) {// 说明该课程需要被删除了，应该先删除当前文件中的所有信息
                                        isdelete.add(true);
                                        // 根据课程id查找当前课程的所有数据
                                        final String courseId = newCurrentList
                                                .get(a).getCourseid();
                                        // All download rows of the selected course for this user,
                                        // used to build the file paths to delete.
                                        List<DownloadInfo> Infos = downloadInfoDB
                                                .getAllDownloadInfoByCourseId(
                                                        userInfoEntity
                                                                .getUid(),
                                                        courseId);
                                        // Two path strings are queued per video: the video id, and
                                        // the course id joined with the video id. For course "12"
                                        // and video "345", that gives "345" and "12345".
                                        ArrayList<String> dirList = new ArrayList<String>();
                                        for (DownloadInfo info : Infos) {
                                            String path01 = info.getVideoId();
                                            String path02 = info
                                                    .getCourseId()
                                                    + info.getVideoId();
                                            dirList.add(path01);
                                            dirList.add(path02);
                                        }
                                        // 删除文件
                                        Intent intent = new Intent(
                                                getActivity(),
                                                DeleteFileService.class);
                                        intent.putExtra("dirList", dirList);
                                        getActivity().startService(intent);
                                        // 删除数据库中的信息
                                        stopDownloadService();
                                        // The course's downloads are stopped in the database
                                        // before its rows are deleted from both tables.
                                        downloadInfoDB.stopByCourseId(
                                                userInfoEntity.getUid(),
                                                courseId);
                                        downloadInfoDB
                                                .deleteAllByCourseId(
                                                        userInfoEntity.getUid(),
                                                        courseId);
                                        downloadUiInfoDB.deleteAllByCourseId(
                                                userInfoEntity.getUid(),
                                                courseId);
                                    }

                                }
                                // Sent once after every selected course is processed, so the
                                // service restart and the list rebuild happen a single time.
                                mHandler.sendEmptyMessage(1111);
                            } else {
                                mHandler.sendEmptyMessage(3333);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            // When hosted by MainActivity, it sets that activity's complete-dialog flag before
            // opening login.
            case R.id.btn_login:// 登录按钮
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setIsShowCompleteDialog(true);
                }
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);

                break;
            // Tapping while in edit mode leaves it: clears every selection, resets the delete and
            // select-all labels and hides the bottom bar.
            case R.id.ll_right:// 编辑按钮
                if (isEdit) {
                    for (DownloadUiInfo inof : newCurrentList) {
                        inof.setIsSelect(false);
                    }
                    tv_delete_btn.setText("确认删除");
                    tv_delete_btn.setTextColor(getResources().getColor(
                            R.color.textview_selecter));
                    adapter.setEdit(false);
                    isEdit = false;
                    iv_courseType.setText("编辑");
                    tv_select_all.setText("全选");
                    ll_edit.setVisibility(View.GONE);
                    return;
                }
                // 让适配器更改状态
                adapter.setEdit(true);
                // Entering edit mode shows the bottom bar with select-all and delete.
                iv_courseType.setText("取消");
                isEdit = true;
                ll_edit.setVisibility(View.VISIBLE);

                // Whichever label is shown, every row in currentList is unselected. The displayed
                // rows are the same objects, so edit mode starts with nothing selected.
                if (tv_select_all.getText().toString().equals("全选")) {
                    // 设置所有项目处于未选中状态
                    for (int p = 0; p < currentList.size(); p++) {
                        currentList.get(p).setIsSelect(false);
                    }
                } else {
                    // 设置所有项目处于未选中状态
                    for (int i = 0; i < currentList.size(); i++) {
                        currentList.get(i).setIsSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Cancel and the blank area both close the popup and its dim layer.
            case R.id.tv_cancel:
            case R.id.blank:
                popupWindow.dismiss();
                empty_view.setVisibility(View.GONE);
                break;
            case R.id.btn_register:// 注册按钮
                // The label set by getDownloadProjects decides the target: the upgrade text opens
                // PayActivity with a fixed goods id, and any other text opens registration.
                if (tv_regester.getText().equals("去升级VIP")) {
                    Intent intent2 = new Intent(getActivity(),
                            PayActivity.class);

                    intent2.putExtra("goodsId", "562");
                    startActivity(intent2);
                } else {
                    Intent intent1 = new Intent(getActivity(), CompleteRegActivity.class);
                    intent1.putExtra(Constants.COMPLETETYPE,
                            Constants.REGEST);
                    startActivity(intent1);
                }

                break;
            // Pause-all: the database update runs on a worker thread, and 222 only closes the
            // AppUtil dialog.
            case R.id.tv_bottom:// 全部暂停
                popupWindow.dismiss();
                empty_view.setVisibility(View.GONE);
                new Thread() {
                    public void run() {
                        if (userInfoEntity != null) {
                            downloadInfoDB.stopAllDownload(userInfoEntity
                                    .getUid());
                        }
                        handler.sendEmptyMessage(222);
                    }
                }.start();
                break;
            // Start-all: a progress dialog is shown, all of the user's downloads are marked
            // started off the UI thread, and then 111 starts the download service.
            case R.id.tv_top:// 全部开始
                popupWindow.dismiss();
                empty_view.setVisibility(View.GONE);

                if (getActivity() != null) {
                    AppUtil.showProgressDialog(getActivity());
                }
                new Thread() {
                    public void run() {
                        if (userInfoEntity != null) {
                            downloadInfoDB.startAllDownload(userInfoEntity
                                    .getUid());
                            handler.sendEmptyMessage(111);
                        }
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    /**
     * 检测当前列表是否被全选，并刷新全选按钮的文字
     *
     * @return false为全选，true为有未选中项
     */
    private boolean checkSelectAll() {
        boolean isAll = false;
        // 检查当前列表是否被全选
        List<Boolean> isA = new ArrayList<Boolean>();
        for (int a = 0; a < newCurrentList.size(); a++) {
            isA.add(newCurrentList.get(a).isSelect());
        }
        if (isA.contains(false)) {
            tv_select_all.setText("全选");
            isAll = true;
        } else {
            tv_select_all.setText("取消全选");
            isAll = false;
        }
        return isAll;

    }

    /**
     * 用来刷新列表下册删除按钮中的现在选择的项目数目
     */
    private void refreshDeleteBtn() {
        // Counts the selected rows. For example, 3 selected gives "确认删除(3)" in red, and 0 gives
        // the plain label in the default color.
        int selectDelete = 0;
        for (int a = 0; a < newCurrentList.size(); a++) {
            if (newCurrentList.get(a).isSelect()) {
                selectDelete++;
            }
        }
        if (selectDelete == 0) {
            tv_delete_btn.setText("确认删除");
            tv_delete_btn
                    .setTextColor(getResources().getColor(R.color.textview_selecter));
        } else {
            tv_delete_btn.setText("确认删除(" + selectDelete + ")");
            tv_delete_btn.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Called through mHandler after deletions. It needs a logged-in user, because it reads the uid
     * without a null check.
     */
    private void refreshUI() {
        userInfoEntity = userDB.query();
        // Closes the AppUtil dialog opened by long-press deletion; dissmissDialog at the end
        // closes the one opened by multi-delete.
        AppUtil.dismissProgressDialog();
        isEdit = false;
        ll_edit.setVisibility(View.GONE);
        currentList = downloadUiInfoDB
                .getCourseListBy0(userInfoEntity.getUid());
        // Groups rows the same way as getDownloadProjects: one row per id, keeping the last row of
        // each id.
        LinkedHashSet<String> longlist = new LinkedHashSet<String>();
        for (int h = 0; h < currentList.size(); h++) {
            longlist.add(currentList.get(h).getId());
        }
        List<List<DownloadUiInfo>> listd = new ArrayList<List<DownloadUiInfo>>();
        for (String id : longlist) {
            List<DownloadUiInfo> friendList = new ArrayList<DownloadUiInfo>();

            for (DownloadUiInfo downloadUiInfo : currentList) {

                if (downloadUiInfo.getId().equals(id)) {
                    friendList.add(downloadUiInfo);

                }
            }
            listd.add(friendList);

        }

        newCurrentList.clear();
        for (int h = 0; h < listd.size(); h++) {
            List<DownloadUiInfo> ds = listd.get(h);
            newCurrentList.add(ds.get(ds.size() - 1));
        }

        // With no rows left, the edit toggle, bottom bar and list are hidden, and the register and
        // login buttons are hidden too for both VIP and non-VIP users.
        if (newCurrentList.isEmpty()) {// 判断缓存任务是否为null
            // 暂无缓存课程，并标明提示信息
            ll_right.setVisibility(View.GONE);// 不能编辑了
            ll_edit.setVisibility(View.GONE);
            if (Integer.parseInt(userInfoEntity.getLevel()) != UserLevel.LEVEL_VIP
                    .getId()
                    && Integer.parseInt(userInfoEntity.getLevel()) != UserLevel.LEVEL_VIP_ENTERPRISE
                    .getId()) {
                layout_pre_downloaded.setVisibility(View.VISIBLE);
                layout_pre_downloaded.setGravity(Gravity.CENTER_VERTICAL);
                tv_regester.setVisibility(View.GONE);
                btn_login.setVisibility(View.GONE);
                tv_content.setText("升级VIP后可缓存课程\n(单独购买的课程,非VIP也可缓存)\n");
                lv_download.setVisibility(View.GONE);
            } else {
                layout_pre_downloaded.setVisibility(View.VISIBLE);
                layout_pre_downloaded.setGravity(Gravity.CENTER_VERTICAL);
                tv_regester.setVisibility(View.GONE);
                btn_login.setVisibility(View.GONE);
                tv_content.setText("您已是VIP会员,快去课程详情页缓存吧!\n");
                lv_download.setVisibility(View.GONE);
            }
        } else {
            // With rows left, only the edit toggle is made visible here; the list's visibility is
            // left as it was.
            ll_right.setVisibility(View.VISIBLE);// 编辑按钮可见
        }

        iv_courseType.setText("编辑");
        adapter.setEdit(false);
        adapter.setList(newCurrentList, downloadUiInfoDB.getAllDownloadUiInfo(userInfoEntity.getUid()));
        adapter.notifyDataSetChanged();
        // The toast is shown on every call, including when refreshUI is reached through message
        // 4444.
        Toast toast = Toast.makeText(getActivity(), "课程已删除", Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
        tv_delete_btn.setText("确认删除");
        tv_delete_btn
                .setTextColor(getResources().getColor(R.color.textview_selecter));
        dissmissDialog();
    }

    /**
     * Outside edit mode, asks for confirmation and then deletes the pressed course on a worker
     * thread, in the same order as multi-delete. In edit mode it returns false and leaves the
     * event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        if (isEdit) {
            return false;
        } else {
            final DownloadUiInfo downloadUiInfo = (DownloadUiInfo) adapter
                    .getItem(position);

            AppUtil.showDeleteDialog2Button(getActivity(), "确定要删除缓存的课程？",
                    new AppUtil.onWarnDialogListener() {
                        @Override
                        public void onYesClick() {
                            // Stays open until refreshUI dismisses it through
                            // AppUtil.dismissProgressDialog.
                            AppUtil.showProgressDialogUntilFinished(getActivity());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final String courseId = downloadUiInfo.getCourseid();
                                    List<DownloadInfo> Infos = downloadInfoDB
                                            .getAllDownloadInfoByCourseId(
                                                    userInfoEntity.getUid(), courseId);
                                    ArrayList<String> dirList = new ArrayList<String>();
                                    for (DownloadInfo info : Infos) {
                                        // Null rows returned by the database are skipped, so they
                                        // do not add paths.
                                        if (info == null) {
                                            continue;
                                        }
                                        String path01 = info.getVideoId();
                                        String path02 = info.getCourseId()
                                                + info.getVideoId();
                                        dirList.add(path01);
                                        dirList.add(path02);
                                    }
                                    if (dirList != null) {// 删除文件
                                        Intent intent = new Intent(
                                                getActivity(),
                                                DeleteFileService.class);
                                        intent.putStringArrayListExtra("dirList",
                                                dirList);
                                        getActivity().startService(intent);
                                    }
                                    // The download service is notified before the course's rows
                                    // are stopped and deleted, the same order as multi-delete.
                                    stopDownloadService();
                                    // 删除数据库中的信息
                                    downloadInfoDB.stopByCourseId(
                                            userInfoEntity.getUid(),
                                            courseId);
                                    downloadInfoDB.deleteAllByCourseId(
                                            userInfoEntity.getUid(),
                                            courseId);
                                    downloadUiInfoDB.deleteAllByCourseId(
                                            userInfoEntity.getUid(),
                                            courseId);
                                    Message message = new Message();
                                    // 1111 makes mHandler restart downloads and rebuild the list
                                    // on the handler's thread.
                                    message.what = 1111;
                                    mHandler.sendMessage(message);
                                }
                            }).start();
                        }
                    }
            );
            return true;
        }
    }

    /**
     * Any dialog still showing is dismissed first, so only one loading dialog exists at a time.
     * Touches outside it do not cancel it.
     */
    private void showProgressDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.loading_layout, null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new Dialog(context, R.style.customDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(view);
        VdsAgent.showDialog(progressDialog);
    }

    /**
     * Dismisses the dialog but keeps the reference; showProgressDialog replaces it on its next
     * call.
     */
    private void dissmissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void stopDownloadService() {
        Intent intentservice = new Intent(getActivity(),
                CourseDownloadService.class);
        intentservice.putExtra("todo", "allStart");
        intentservice.putExtra("download", 1);
        getActivity().startService(intentservice);
    }

    /**
     * 开启缓存任务
     */
    private void startDownloadService() {
        // Sends the same "addFileDownload" command that handler message 111 sends.
        Intent intentservice = new Intent(getActivity(),
                CourseDownloadService.class);
        intentservice.putExtra("todo", "addFileDownload");
        getActivity().startService(intentservice);
    }

    /**
     * Bound to the back button by xUtils during ViewUtils.inject; it finishes the host activity.
     */
    @OnClick(R.id.iv_left)
    public void OnClickBack(View view) {
        getActivity().finish();
    }

    /**
     * Only calls through to the superclass.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Passes the visibility hint to VdsAgent after the superclass records it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Shows practical courses in a ViewPager and lets the user filter them by a category picked from a
 * drop-down PopupWindow. onCreate measures the screen height before iniView builds the popup from
 * it. iniView then sets up the pager, and getPracticaliTree fetches the category tree through
 * DiscoverTask. A successful reply fills the popup's list through initTag, while no network or a
 * failed request shows the retry overlay inside the popup instead. A chosen category reaches
 * categoryChooseComplete, which renames the category header, dismisses the popup and forwards the
 * tag to each pager fragment. The tag field holds the built-in all-categories choice shared by the
 * footer button and the selection checks.
 */
package com.torrelor.mobile.discover.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.adapter.CategoryAdapter;
import com.torrelor.mobile.course.adapter.HantaneRoomPageAdapterN;
import com.torrelor.mobile.discover.bean.Tag;
import com.torrelor.mobile.discover.bean.TagRes;
import com.torrelor.mobile.discover.fragment.PracticalCoursetFragment;
import com.torrelor.mobile.discover.interface_.CategoryChooseListener;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_practical)
public class PracticalActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, CategoryChooseListener {

    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;

    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;

    @ViewInject(R.id.tv_tab3)
    private TextView tv_tab3;

    @ViewInject(R.id.pager)
    private ViewPager pager;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.tv_category)
    private TextView tv_category;

    @ViewInject(R.id.rl_categry)
    private View rl_categry;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Retry overlay inside the popup layout, not the activity layout; found in initPopupWindow and
     * toggled against listView by noNet.
     */
    private RelativeLayout rl_nonet;
    /**
     * Footer button for the all-categories choice; it stays null until initTag runs after a
     * successful load, and categoryChooseComplete relies on it being set.
     */
    private TextView tv_text_all;

    private ListView listView;
    private HantaneRoomPageAdapterN pageAdapter;
    private CategoryAdapter categoryAdapter;

    private PopupWindow popupWindow;
    /**
     * Screen height in pixels, used to size the popup, so it has to be set before initPopupWindow
     * runs.
     */
    private int mScreenHeight;

    private DiscoverTask discoverTask;

    /**
     * Index of the page to open, read from the tab_practical extra and defaulting to 0.
     */
    int tab;
    // 选中的分类
    private Tag tag;
    /**
     * Last parsed category response, replaced on each successful load.
     */
    private TagRes tagRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        discoverTask = new DiscoverTask(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        iniView();
    }

    /**
     * 初始化视图
     */
    private void iniView() {

        tv_title.setText("实操课程");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_category.setOnClickListener(this);
        tab = getIntent().getIntExtra("tab_practical", 0);
        initPopupWindow();

        // The all-categories tag uses id "0"; categoryChooseComplete recognizes it by reference,
        // not by id, so this same instance must be the one passed back.
        tag = new Tag();
        tag.setId("0");
        tag.setName("选择分类-全部");

        // The pager holds a single fragment, and it must implement CategoryChooseListener because
        // categoryChooseComplete casts each page to that interface.
        List<Fragment> list = new ArrayList<Fragment>();
        Fragment studyFragment = new PracticalCoursetFragment();
        list.add(studyFragment);


        pageAdapter = new HantaneRoomPageAdapterN(getSupportFragmentManager(), list);
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(tab);
        // Runs after initPopupWindow because the load result is shown through listView and
        // rl_nonet, which exist only once the popup view is inflated.
        getPracticaliTree();

    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.popup_window_category, null);
        // The popup spans the full width and the screen height less 108dp, converted to pixels by
        // LayoutManager.dip2px.
        popupWindow = new PopupWindow(view, AbsListView.LayoutParams.MATCH_PARENT,
                mScreenHeight - LayoutManager.dip2px(this, 108));
        // A background drawable is set so outside touches and the back key can dismiss the popup
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击PopupWindow外部区域时关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        listView = (ListView) view.findViewById(R.id.lv_category);
        rl_nonet = (RelativeLayout) view.findViewById(R.id.rl_nonet);
        rl_nonet.setOnClickListener(this);
        //关闭popupWindow按着其它地方
        LinearLayout lLayout = (LinearLayout) view.findViewById(R.id.pup_bg);
        lLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the retry overlay is visible, touches on the backdrop leave the popup open
                // so the overlay stays reachable; returning false lets the touch reach child views
                // as usual.
                if (rl_nonet.getVisibility() != View.VISIBLE)
                    popupWindow.dismiss();
                return false;
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClickEvent(View view) {

        switch (view.getId()) {
            case R.id.rl_nonet:
                // Retry from the popup's overlay, which repeats the same request.
                getPracticaliTree();
                break;
            case R.id.iv_left:

                finish();
                break;
            case R.id.tv_category:
                // Opens the popup directly under rl_categry with no offset, through the VdsAgent
                // wrapper.
                VdsAgent.showAsDropDown(popupWindow, rl_categry, 0, 0);
                break;

            case R.id.tv_text_all:
                // Marks the all tag selected first, because categoryChooseComplete highlights the
                // footer only when that flag is set.
                tag.setSelected(true);
                categoryChooseComplete(this, null, tag);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 获取分类
     */
    private void getPracticaliTree() {
        // The request always sends uid "0".
        String uid = "0";

        // Without a connection the overlay is shown and no request is made.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            noNet(true);
            return;
        }

        discoverTask.getTreeList(uid, new HttpRequestAbstractCallBack() {

            @Override
            public void onStartCallBack() {

                super.onStartCallBack();
            }

            @Override
            public void onSuccessCallBack(String result) {
                super.onSuccessCallBack(result);
                AppUtil.dismissProgressDialog();
                LogUtils.d(result);
                try {
                    // The reply is parsed twice: first as BaseBean to read code and msg, then,
                    // only for code 200, again as TagRes for the category items. Any exception
                    // during parsing or list setup is logged, and nothing else changes.
                    BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    if (baseBean != null) {
                        if (baseBean.getCode() == 200) {
                            tagRes = JSON.parseObject(result, TagRes.class);
                            noNet(false);
                            initTag(tagRes);
                        } else {
                            // Other codes show the server message and leave the list and overlay
                            // as they were.
                            AppUtil.showToast(PracticalActivity.this, baseBean.getMsg());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.exception(e);
                }

            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                // Failure shows the overlay in the popup; tapping rl_nonet retries the request.
                super.onFailureCallBack(error, msg);
                noNet(true);
            }
        });

    }

    /**
     * 处理网络
     *
     * @param noNet 为true表示没有网络
     */
    private void noNet(boolean noNet) {

        // Exactly one of listView and rl_nonet is visible after each call.
        if (noNet) {
            listView.setVisibility(View.GONE);
            rl_nonet.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            rl_nonet.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化分类条目
     */
    private void initTag(TagRes tagRes) {
        // Builds a new adapter from the reply items and adds a footer holding the all-categories
        // button below them.
        List<Tag> list = tagRes.getData().getItems();

        categoryAdapter = new CategoryAdapter(this, list);
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_popup_category_grid_footer, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        tv_text_all = (TextView) hearderViewLayout.findViewById(R.id.tv_text_all);
        tv_text_all.setOnClickListener(this);
        hearderViewLayout.setLayoutParams(layoutParams);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(hearderViewLayout);
        listView.setAdapter(categoryAdapter);
    }

    public void selectedTagFinished(Tag tag) {

    }

    @Override
    public void categoryChooseComplete(Context context, Tag parentTag, Tag childTag) {

        // The footer is highlighted only when the all tag is selected and is the very instance
        // reported; any other choice clears its highlight and its selected flag.
        if (this.tag.isSelected() && this.tag == childTag) {

            tv_text_all.setPressed(true);
            tv_text_all
                    .setTextColor(getResources().getColor(R.color.white));
            tv_text_all.setBackgroundResource(R.drawable.bg_btn_green);
            // The adapter receives the all tag through handleSelectState.
            categoryAdapter.handleSelectState(this.tag);
        } else {
            tv_text_all.setPressed(false);
            tv_text_all.setTextColor(getResources().getColor(R.color.text_color));
            tv_text_all.setBackgroundResource(0);
            this.tag.setSelected(false);
        }
        popupWindow.dismiss();
        // Header text is the child name alone when there is no parent, otherwise parent and child
        // joined by a hyphen; for parent A and child B it reads A-B.
        String name = parentTag == null ? childTag.getName() : parentTag.getName()
                + "-" + childTag.getName();
        tv_category.setText(name);

        // Each page fragment receives the child tag with a null parent.
        for (int i = 0; i < pageAdapter.getCount(); i++) {
            ((CategoryChooseListener) pageAdapter.getItem(i)).categoryChooseComplete(this, null, childTag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session and page tracking start here and end in onPause with the same page
        // name, so the two must stay paired.
        MobclickAgent.onResume(this);

        MobclickAgent.onPageStart("实操课程页面");

        GATrackerUtil.getInstance();
        UserDB db = new UserDB(this);
        GATrackerUtil.setUserInfo(db.query());
        GATrackerUtil.getInstance().send("实操课程");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("实操课程页面");

    }


}

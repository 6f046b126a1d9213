/*
 * Shows a paged, filterable list of courses: three tabs open a CourseLibraryPopup drop-down for
 * choosing a category, a sort order (flag) and a level, and each choice stores the three filters,
 * clears the rows and reloads. getData sends the filters plus currentPage and pageSize through
 * CourseLibraryTask. myCallback appends each returned page to list, hands it to the
 * ChangefulAdapter, and switches between the loading, empty and list views. The popup is built
 * either from a Category passed in the intent or from one fetched by getCategory. The first page
 * loads on the first window focus, not in onCreate, and pull-down resets to page 1 while pull-up
 * and the footer button advance a page.
 */
package com.torrelor.mobile.discover.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.activity.SearchMainActivityN;
import com.torrelor.mobile.discover.bean.Category;
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.task.CourseLibraryTask;
import com.torrelor.mobile.util.ResultUtils;
import com.torrelor.mobile.util.ToastUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is set by the xUtils ContentView annotation, and the fields below are filled by
 * ViewUtils.inject in onCreate, so none of them may be used before that call.
 */
@ContentView(R.layout.activity_course_library)
public class CourseLibraryActivity extends BaseFragmentActivity implements ChangefulAdapter.ChangefulListClickListener,
        CourseLibraryPopup.PopupListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.titlebar)
    private RelativeLayout titlebar;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_tab1)
    private RelativeLayout rl_tab1;
    @ViewInject(R.id.rl_tab2)
    private RelativeLayout rl_tab2;
    @ViewInject(R.id.rl_tab3)
    private RelativeLayout rl_tab3;
    @ViewInject(R.id.iv_change_list_btn)
    private ImageView iv_change_list_btn;
    @ViewInject(R.id.tv_tabName1)
    private TextView tv_tabName1;
    @ViewInject(R.id.tv_tabName2)
    private TextView tv_tabName2;
    @ViewInject(R.id.tv_tabName3)
    private TextView tv_tabName3;
    @ViewInject(R.id.iv_tab1)
    private ImageView iv_tab1;
    @ViewInject(R.id.iv_tab2)
    private ImageView iv_tab2;
    @ViewInject(R.id.iv_tab3)
    private ImageView iv_tab3;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.layout_empty_none)
    private RelativeLayout layout_empty_none;
    @ViewInject(R.id.ll_loading)
    private LinearLayout ll_loading;
    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;
    @ViewInject(R.id.ll_change_list_style)
    private LinearLayout ll_change_list_style;
    /**
     * Pull-up footer row inflated in initView; myCallback adds it to or removes it from the list's
     * footers depending on whether a page comes back full or short.
     */
    private View footView;
    private Context mContext;
    /**
     * Int read from the intent's "flag" extra; 0 means no source was given, while 1 and 2 preset
     * the sort and the tab 2 label.
     */
    private int from;
    private CourseLibraryPopup popup;
    private final int pageSize = 10;
    /**
     * 1-based page sent to the server; pull-up increments it before the request, and a failed
     * request steps it back so a retry asks for the same page.
     */
    private int currentPage = 1;
    /**
     * All rows loaded so far for the current filters; pages are appended to it, so any new query
     * must clear it first.
     */
    private List<CourseListBean.DataBean.ItemsBean> list = new ArrayList<>();
    private ChangefulAdapter adapter;
    /**
     * Filters sent with every request as strings, starting as categoryId "0", flag "1" and level
     * "0"; the popup's tab callbacks replace all three at once.
     */
    private String categoryId = "0";
    private String flag = "1";
    private String level = "0";
    private CourseLibraryTask courseLibraryTask;
    /**
     * Static, so it is shared by every instance of this activity; onCreate sets it back to true so
     * each new screen runs its first-focus setup once.
     */
    private static boolean isFirst = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, this.getClass().getName());
        mContext = this;
        ViewUtils.inject(this);
        from = getIntent().getIntExtra("flag", 0);//来源，课程库
        // A nonzero source replaces the default sort, e.g. a flag extra of 2 gives flag "2".
        if (from != 0) {
            flag = from + "";
        }
        initView();
        isFirst = true;
        // The task must exist before the first focus change, because onWindowFocusChanged calls
        // getData and may call getCategory.
        courseLibraryTask = new CourseLibraryTask(this);
    }

    @Override
    protected void onStop() {
        // Dismissed here so the drop-down is not left showing above a stopped activity.
        if (popup != null) {
            popup.dismiss();
        }
        super.onStop();
    }

    /**
     * Swaps the list for the loading panel and back again. iv_loading must hold an
     * AnimationDrawable, or the casts throw ClassCastException; the animation runs only while the
     * panel is shown.
     */
    private void startOrStopLoding(boolean toStart) {
        if (toStart) {
            listView.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            AnimationDrawable ad = (AnimationDrawable) iv_loading.getDrawable();
            ad.start();
        } else {
            ll_loading.setVisibility(View.GONE);
            AnimationDrawable ad = (AnimationDrawable) iv_loading.getDrawable();
            ad.stop();
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One callback shared by every getData call, so its handlers run alike for first pages,
     * pull-ups and filter changes.
     */
    private HttpRequestCallBack myCallback = new HttpRequestCallBack() {
        @Override
        public void onStartCallBack() {
            // The spinner shows only for a first page with no rows while the popup exists but is
            // closed. While popup is still null the check stops before reaching the adapter, and
            // reloads of a filled list keep their rows on screen.
            if (popup != null && !popup.isShowing()&&currentPage==1&&adapter.getCount()==0) {
                startOrStopLoding(true);
            }
        }

        @Override
        public void onLoadingCallBack(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccessCallBack(String result) {
            // Loading and the pull-to-refresh header are ended before parsing, so they stop even
            // when the server reports an error.
            startOrStopLoding(false);
            listView.onRefreshComplete();
            ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {
                @Override
                public void success(String result) {
                    CourseListBean course = JSON.parseObject(result, CourseListBean.class);
                    // Rows are appended, not replaced; filter changes and pull-down clear list
                    // before calling getData.
                    list.addAll(course.getData().getItems());
                    // A page shorter than 10 rows is treated as the last one: e.g. 7 rows on page
                    // 3 remove the footer and allow only pull-down, while a full page of 10 brings
                    // back the footer and both pull directions.
                    if (course.getData().getItems().size() < 10) {
                        listView.getRefreshableView().removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        if (listView.getRefreshableView().getFooterViewsCount() == 1) {
                            listView.getRefreshableView().addFooterView(footView);
                        }
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // When the filters match nothing, the empty layout takes the list's place.
                    if (!list.isEmpty()) {
                        layout_empty_none.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setList(list);
                    } else {
                        listView.setVisibility(View.GONE);
                        layout_empty_none.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void error(int errorCode, String msg) {
                    ToastUtil.showToast(mContext, msg);
                    startOrStopLoding(false);
                }
            });
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            startOrStopLoding(false);
            listView.onRefreshComplete();
            // Undoes the pull-up increment so the next attempt asks for the same page; page 1
            // never goes below 1.
            if (currentPage > 1) {
                currentPage--;
            }
        }
    };

    /**
     * Click handler for the views registered with this in initView, chosen by view id. Each tab
     * opens the popup at its own position; while no popup exists yet, the tab fetches categories
     * first and getCategory opens the popup on success.
     */
    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tab1:
                if (popup == null) {
                    getCategory(0);//参数为 popup的Tab栏位置
                } else {
                    showPopup(0);
                    setTabImg(0);
                }
                break;
            case R.id.rl_tab2:
                if (popup == null) {
                    getCategory(1);
                } else {
                    // Tab 2 opens with the current sort marked; flag must be a numeric string, or
                    // Integer.valueOf throws NumberFormatException.
                    popup.setTab2Position(Integer.valueOf(flag));
                    showPopup(1);
                    setTabImg(1);
                }
                break;
            case R.id.ll_change_list_style:
                if (adapter != null) {
                    // The style toggles between 1 and 2, and any style other than 1 becomes 1; the
                    // button shows change1 while style 2 is active and change2 for style 1.
                    if (adapter.getStyle() == 1) {
                        adapter.setStyle(2);
                        iv_change_list_btn.setImageResource(R.drawable.change1);
                    } else {
                        adapter.setStyle(1);
                        iv_change_list_btn.setImageResource(R.drawable.change2);
                    }
                }
                break;
            case R.id.rl_tab3:
                if (popup == null) {
                    getCategory(2);
                } else {
                    showPopup(2);
                    setTabImg(2);
                }
                break;
        case R.id.iv_left:
            finish();
            break;
        case R.id.iv_right:
            Intent intent = new Intent(mContext, SearchMainActivityN.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * Routes the title bar, tabs and style toggle to this activity's click handler, builds the
     * adapter and footer, and sets up both pull directions.
     */
    private void initView() {
        iv_right.setImageResource(R.drawable.home_table_search);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText("课程库");
        rl_tab1.setOnClickListener(this);
        rl_tab2.setOnClickListener(this);
        rl_tab3.setOnClickListener(this);
        ll_change_list_style.setOnClickListener(this);
        adapter = new ChangefulAdapter(this);
        footView = LayoutInflater.from(mContext).inflate(R.layout.item_list_pullup, null);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 with an emptied list, so the reloaded first page
                // replaces the old rows rather than following them.
                currentPage = 1;
                list.clear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up and the footer button both advance the page before the request;
                // onFailureCallBack undoes the step if the request fails.
                currentPage++;
                getData();
            }
        });
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView tv_pullup = (TextView) footView.findViewById(R.id.tv_pullup);
        tv_pullup.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                currentPage++;
                getData();
            }
        });
        // Tab 2's label follows the source: values 1 and 2 set it to match flag, and any other
        // value leaves the layout's text.
        if (from == 1) {
            tv_tabName2.setText("最新");
        } else if (from == 2) {
            tv_tabName2.setText("最热");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change. Only the first focus gain opens the popup and loads the
        // first page; later focus changes (back from a course) keep the rows as they are.
        if (hasFocus && isFirst) {
            // Intent extras: a ready Category skips the network fetch, and auto set to false skips
            // building the popup altogether; rows load either way.
            Category category = (Category) getIntent().getSerializableExtra("category");
            boolean auto = getIntent().getBooleanExtra("auto", true);
            if (auto) {
                if (category != null) {
                    popup = new CourseLibraryPopup(mContext, category.getData().getItems());
                    // The popup opens by itself at tab 0 only when no source flag was given; with
                    // a source it is built but stays closed until a tab is tapped.
                    if (from == 0) {
                        popup.setTab(0);
                        // A PopupWindow is shown through VdsAgent.showAsDropDown, and any other
                        // type calls its own showAsDropDown; both anchor it below the title bar.
                        if (!(popup instanceof PopupWindow)) {
                            popup.showAsDropDown(titlebar);
                        } else {
                            VdsAgent.showAsDropDown((PopupWindow) popup, titlebar);
                        }
                    }
                } else {
                    getCategory(0);
                }
            }
            isFirst = false;
            getData();
        }

    }

    @Override
    public void changefulItemClick(int position) {

    }

    /**
     * Opens the existing popup below the title bar at the given tab (0 to 2); does nothing while
     * popup is still null.
     */
    private void showPopup(int postion) {
        if (popup != null) {
            popup.setTab(postion);
            if (!(popup instanceof PopupWindow)) {
                popup.showAsDropDown(titlebar);
            } else {
                VdsAgent.showAsDropDown((PopupWindow) popup, titlebar);
            }
        }
    }

    /**
     * Popup hook that toggles the list style the same way the style button does in onClickEvent,
     * keeping the button icon in step.
     */
    @Override
    public void changeStyle() {
        if (adapter != null) {
            if (adapter.getStyle() == 1) {
                adapter.setStyle(2);
                iv_change_list_btn.setImageResource(R.drawable.change1);
            } else {
                adapter.setStyle(1);
                iv_change_list_btn.setImageResource(R.drawable.change2);
            }
        }
    }

    /**
     * In each tab callback, all three filters are stored, the rows are cleared and the list
     * reloads, but only tab 1 takes its label from the popup. currentPage is not changed here;
     * setPage1 is the hook that sets it to 1.
     */
    @Override
    public void tab1ClickListener(String categoryId, String flag, String level, String name) {
        tv_tabName1.setText(name);
        this.categoryId = categoryId;
        this.flag = flag;
        this.level = level;
        list.clear();
        getData();
    }

    @Override
    public void tab2ClickListener(String categoryId, String flag, String level) {
        // Only flags "1" and "2" have labels; any other value keeps the previous text.
        switch (flag) {
            case "1":
                tv_tabName2.setText("最新");
                break;
            case "2":
                tv_tabName2.setText("最热");
                break;
        }
        this.categoryId = categoryId;
        this.flag = flag;
        this.level = level;

        list.clear();
        getData();
    }

    @Override
    public void tab3ClickListener(String categoryId, String flag, String level) {
        // Levels "0" to "2" map to labels; any other value keeps the previous text.
        switch (level) {
            case "0":
                tv_tabName3.setText("全部");
                break;
            case "1":
                tv_tabName3.setText("免费");
                break;
            case "2":
                tv_tabName3.setText("VIP");
                break;
        }
        this.categoryId = categoryId;
        this.flag = flag;
        this.level = level;

        list.clear();
        getData();
    }

    /**
     * Once the popup closes, every tab arrow points down again.
     */
    @Override
    public void popupDissmiss() {
        iv_tab1.setImageResource(R.drawable.xia);
        iv_tab2.setImageResource(R.drawable.xia);
        iv_tab3.setImageResource(R.drawable.xia);
    }

    @Override
    public void setTabImgListener(int position) {
        setTabImg(position);
    }

    @Override
    public void setPage1() {
        currentPage = 1;
    }

    /**
     * Sets all arrows to xia, then sets the one at position to shang; a position outside 0 to 2
     * leaves all three down.
     */
    private void setTabImg(int position) {
        iv_tab1.setImageResource(R.drawable.xia);
        iv_tab2.setImageResource(R.drawable.xia);
        iv_tab3.setImageResource(R.drawable.xia);
        switch (position) {
            case 0:
                iv_tab1.setImageResource(R.drawable.shang);
                break;
            case 1:
                iv_tab2.setImageResource(R.drawable.shang);
                break;
            case 2:
                iv_tab3.setImageResource(R.drawable.shang);
                break;
        }
    }

    /**
     * Item taps are only reported to VdsAgent; this handler opens nothing.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
    }

    /**
     * Fetches the category tree and, on success, replaces popup with a new one, opening it at
     * tabPositon when from is 0. Errors and failures are ignored, so popup stays as it was, and
     * while it is still null a later tab tap tries again.
     */
    private void getCategory(final int tabPositon) {
        courseLibraryTask.getCategory(new HttpRequestCallBack() {

            @Override
            public void onStartCallBack() {

            }

            @Override
            public void onLoadingCallBack(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccessCallBack(String result) {
                ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {
                    @Override
                    public void success(String result) {
                        Category category = JSON.parseObject(result, Category.class);
                        popup = new CourseLibraryPopup(mContext, category.getData().getItems());
                        if (from == 0) {
                            // This branch runs only when from is 0, so tab 2's position is set to
                            // 0.
                            popup.setTab2Position(from);
                            popup.setTab(tabPositon);
                            if (!(popup instanceof PopupWindow)) {
                                popup.showAsDropDown(titlebar);
                            } else {
                                VdsAgent.showAsDropDown((PopupWindow) popup, titlebar);
                            }
                        }
                    }

                    @Override
                    public void error(int errorCode, String msg) {

                    }
                });
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {

            }
        });
    }

    /**
     * Requests the current filters and page, with page and size sent as strings, e.g. page 2
     * becomes "2" and "10". The response goes to myCallback, which appends it to list.
     */
    private void getData() {
        courseLibraryTask.getCategoryList(categoryId, flag, level, currentPage
                + "", "" + pageSize, myCallback);
    }
}

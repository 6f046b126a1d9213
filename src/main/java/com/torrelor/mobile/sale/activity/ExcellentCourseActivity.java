/*
 * Shows a paged, pull-to-refresh list of courses that can be filtered by category and re-sorted
 * through a drop-down popup under the title bar. getData requests one page of pageSize items for
 * the stored user, the selected categoryId and the sort flag, appends it to the shared list and
 * hands that list to the adapter; a page shorter than pageSize ends paging by dropping the
 * load-more footer and limiting refresh to pull-down. The popup is built on the first tab click
 * from a category request and reused afterwards, and isClick blocks further tab clicks until it is
 * dismissed or that request fails. Pulling down, tapping the no-network view or choosing a filter
 * clears list before fetching, while pulling up or tapping the footer advances currentPage.
 */
package com.torrelor.mobile.sale.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.Category;
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.rx.RXClientGeneratorV2;
import com.torrelor.mobile.sale.adapter.ExcellentChangefulAdapter;
import com.torrelor.mobile.sale.popup.ExcellentCoursePopup;
import com.torrelor.mobile.task.CourseLibraryTask;
import com.torrelor.mobile.util.NetworkUtil;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_course_excellent)
public class ExcellentCourseActivity extends BaseFragmentActivity implements ExcellentCoursePopup.PopupListener,AdapterView.OnItemClickListener, ExcellentChangefulAdapter.ChangefulListClickListener, PopupWindow.OnDismissListener {

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.titlebar)
    private RelativeLayout titlebar;

    @ViewInject(R.id.rl_tab1)
    private RelativeLayout rl_tab1;

    @ViewInject(R.id.rl_tab2)
    private RelativeLayout rl_tab2;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_tabName1)
    private TextView tv_tabName1;

    @ViewInject(R.id.tv_tabName2)
    private TextView tv_tabName2;

    @ViewInject(R.id.iv_tab1)
    private ImageView iv_tab1;

    @ViewInject(R.id.iv_tab2)
    private ImageView iv_tab2;

    @ViewInject(R.id.layout_empty_none)
    private RelativeLayout layout_empty_none;

    @ViewInject(R.id.ll_loading)
    private LinearLayout ll_loading;

    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;

    private CourseLibraryTask courseLibraryTask;
    /**
     * Stays null until a tab selection sets it, and is sent as is in every page request, so the
     * first load asks for courses without a category.
     */
    private String categoryId;
    /**
     * Sort order sent to the server; tab2ClickListener reads it as 1 to 4 to pick the tab label,
     * and reopening tab 2 passes it back to the popup as the selected position.
     */
    private String flag = "1";
    private final int pageSize = 20;
    /**
     * One-based page number; it goes up by one per load-more and is rolled back by getData when a
     * request fails.
     */
    private int currentPage = 1;
    /**
     * Holds every page loaded since the last clear; getData appends to it and passes the same list
     * to the adapter.
     */
    private List<CourseListBean.DataBean.ItemsBean> list = new ArrayList<>();
    private ExcellentCoursePopup popup;
    private ExcellentChangefulAdapter adapter;
    /**
     * Set on a tab click and cleared when the popup is dismissed or the category request fails, so
     * a second tap cannot start another request or reopen the popup while one is pending or
     * showing.
     */
    private boolean isClick;
    /**
     * Tappable load-more row, added to the list only while the last page was full.
     */
    private View footView;


    @ViewInject(R.id.rl_nonet)
    RelativeLayout rlNoNet;

    /*转换列表样式按钮*/
    @ViewInject(R.id.ll_change_list_style)
    private LinearLayout ll_change_list_style;

    /*转换列表样式按钮中的图片*/
    @ViewInject(R.id.iv_change_list_btn)
    private ImageView iv_change_list_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, which inflates the footer and later fetches read it.
        mContext = this;
        // Injection must run before initView, because every annotated view field is null until
        // then.
        ViewUtils.inject(this);
        initView();
        courseLibraryTask = new CourseLibraryTask(this);
        getData();
    }

    private void initView() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        rlNoNet.setOnClickListener(this);
        tv_title.setText("精品课程");
        rl_tab1.setOnClickListener(this);
        rl_tab2.setOnClickListener(this);
        ll_change_list_style.setOnClickListener(this);
        adapter=new ExcellentChangefulAdapter(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1 and empties the list first, so the reloaded
                // page replaces the old items instead of being appended to them.
                currentPage = 1;
                list.clear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                getData();
            }
        });

        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        // Starts with both directions enabled; getData narrows this to pull-down only once a short
        // page shows there is nothing more to load.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        footView = LayoutInflater.from(mContext).inflate(R.layout.item_list_pullup, null);
        TextView tv_pullup = (TextView) footView.findViewById(R.id.tv_pullup);
        tv_pullup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as a pull-up: requests the next page and appends it.
                currentPage++;
                getData();
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        // Handles the views that initView registers with this activity as their click listener.
        switch (v.getId()) {
            case R.id.rl_nonet:
                // Tapping the no-network view retries from page 1 with an emptied list.
                currentPage = 1;
                list.clear();
                getData();
                break;
            case R.id.rl_tab1:
                if (!isClick){
                    isClick = true;
                    // With no popup yet, getCategory builds and shows it once the categories
                    // arrive; later clicks reuse the same popup.
                    if (popup == null) {
                        getCategory(0);
                    } else {
                        showPopup(0);
                        setTabImg(0);
                    }
                }
                break;
            case R.id.rl_tab2:
                if (!isClick){
                    isClick = true;
                    if (popup == null) {
                        getCategory(1);
                    } else {
                        // Keeps the popup's sort selection in line with the current flag before it
                        // is shown.
                        popup.setTab2Position(Integer.valueOf(flag));
                        showPopup(1);
                        setTabImg(1);
                    }
                }
                break;
            case R.id.ll_change_list_style:
                if (adapter != null) {
                    // Toggles between styles 1 and 2; the icon shown is the one for the other
                    // style, so style 2 shows change1 and style 1 shows change2.
                    if (adapter.getStyle() == 1) {
                        adapter.setStyle(2);
                        iv_change_list_btn.setImageResource(R.drawable.change1);
                    } else {
                        adapter.setStyle(1);
                        iv_change_list_btn.setImageResource(R.drawable.change2);
                    }
                }
                break;
            case R.id.iv_left:
                finish();
                break;
        }

    }

    /**
     * Does nothing until getCategory has built the popup.
     */
    private void showPopup(int position) {
        if (popup != null) {
            popup.setTab(position);
            popup.showAsDropDown(titlebar);
        }
    }

    private void setTabImg(int position) {
        // Both arrows are reset first so only the selected tab shows the up arrow; any position
        // other than 0 or 1 leaves both down.
        iv_tab1.setImageResource(R.drawable.xia);
        iv_tab2.setImageResource(R.drawable.xia);
        switch (position) {
            case 0:
                iv_tab1.setImageResource(R.drawable.shang);
                break;
            case 1:
                iv_tab2.setImageResource(R.drawable.shang);
                break;
        }
    }

    private void getCategory(final int tabPosition) {

        // The request runs on the io scheduler and both callbacks run on the main thread, where
        // touching the views and the popup is allowed.
        RXClientGeneratorV2.getInstance().createClient().getCategoryInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Category>() {
                    @Override
                    public void call(Category category) {
                        List<Category.DataBean.ItemsBean> items = category.getData().getItems();
                        // A missing item list becomes an empty one so the popup can still be built
                        // and shown.
                        if (items == null) {
                            items = new ArrayList<Category.DataBean.ItemsBean>();
                        }
                        popup = new ExcellentCoursePopup(ExcellentCourseActivity.this, items);
                        // Dismissing the popup resets isClick and the arrows through onDismiss.
                        popup.setOnDismissListener(ExcellentCourseActivity.this);
                        setTabImg(tabPosition);
                        popup.setTab(tabPosition);
                        popup.showAsDropDown(titlebar);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // no popup was shown, so let the tabs be clicked again
                        isClick = false;
                    }
                });

    }

    /**
     * 转换列表展示方式
     */
    @Override
    public void changeStyle() {
        // Same toggle as the list-style button in onClickEvent.
        if (adapter != null)
            if (adapter.getStyle() == 1) {
                adapter.setStyle(2);
                iv_change_list_btn.setImageResource(R.drawable.change1);
            } else {
                adapter.setStyle(1);
                iv_change_list_btn.setImageResource(R.drawable.change2);
            }
    }

    @Override
    public void tab1ClickListener(String categoryId, String flag, String level, String name) {
        // A category choice clears the loaded items and fetches with the new categoryId and flag;
        // currentPage is not reset here, which only setPage1 does.
        tv_tabName1.setText(name);
        this.categoryId = categoryId;
        this.flag = flag;
        list.clear();
        getData();
    }

    @Override
    public void tab2ClickListener(String categoryId, String flag, String level) {
        String[] str = {"最新", "最热", "价格由低到高", "价格由高到低"};
        // The flag selects the label at index flag minus one; for example flag "3" gives index 2,
        // the low-to-high price label.
        tv_tabName2.setText(str[Integer.valueOf(flag) - 1]);
        this.categoryId = categoryId;
        this.flag = flag;
        list.clear();
        getData();
    }

    @Override
    public void tab3ClickListener(String categoryId, String flag, String level) {

    }

    @Override
    public void popupDissmiss() {
        // Same reset as onDismiss, so tabs can be clicked again and both arrows point down.
        isClick = false;
        iv_tab1.setImageResource(R.drawable.xia);
        iv_tab2.setImageResource(R.drawable.xia);
    }

    @Override
    public void setTabImgListener(int position) {
        setTabImg(position);
    }

    @Override
    public void setPage1() {
        // Listener hook that resets paging so the next getData call asks for the first page.
        currentPage = 1;
    }

    private HttpRequestCallBack myCallback = new HttpRequestCallBack() {

        @Override
        public void onStartCallBack() {
            if (popup != null && !popup.isShowing())
                if (currentPage == 1 && adapter.getCount() == 0) {
                    startOrStopLoding(true);
                }
        }

        @Override
        public void onLoadingCallBack(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccessCallBack(String response) {
            startOrStopLoding(false);
            listView.onRefreshComplete();
            ResultUtils.checkResult(response, new ResultUtils.CheckResultCallback() {

                @Override
                public void success(String result) {

                    CourseListBean course = JSON.parseObject(result, CourseListBean.class);
                    list.addAll(course.getData().getItems());

                    if (course.getData().getItems().size() < pageSize) {
                        listView.getRefreshableView().removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        if (listView.getRefreshableView().getFooterViewsCount() == 1) {
                            listView.getRefreshableView().addFooterView(footView);
                        }
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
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

        }
    };

    private void getData() {
        // The banner only reflects connectivity; the request below is sent either way.
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            rlNoNet.setVisibility(View.VISIBLE);
        }else {
            rlNoNet.setVisibility(View.GONE);
        }
        ll_loading.setVisibility(View.VISIBLE);
        UserInfoEntity query = new UserDB(mContext).query();
        // Falls back to uid "0" when no stored user record exists.
        String uid = query == null ? "0" : query.getUid();
        RXClientGeneratorV2.getInstance().createClient().getExcellentInfo(uid, categoryId, flag, currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseListBean>() {
                    @Override
                    public void call(CourseListBean course) {
                        ll_loading.setVisibility(View.GONE);
                        // Items are appended, so callers wanting a fresh list must clear it first,
                        // as the refresh and filter paths do.
                        list.addAll(course.getData().getItems());
                        // Fewer than pageSize items marks the last page: with pageSize 20, a page
                        // of 7 removes the footer and allows only pull-down, while a page of 20
                        // keeps loading enabled.
                        if (course.getData().getItems().size() < pageSize) {
                            listView.getRefreshableView().removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // The footer is added only when exactly one footer is present; once
                            // footView is added the count becomes 2, so later full pages do not
                            // add it again.
                            if (listView.getRefreshableView().getFooterViewsCount() == 1) {
                                listView.getRefreshableView().addFooterView(footView);
                            }
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // An empty list after the merge swaps the list for the empty-state layout;
                        // otherwise the adapter receives the shared list.
                        if (!list.isEmpty()) {
                            layout_empty_none.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.setList(list);
                        } else {
                            listView.setVisibility(View.GONE);
                            layout_empty_none.setVisibility(View.VISIBLE);
                        }
                        // Ends the pull-to-refresh animation after the views are updated.
                        listView.onRefreshComplete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ll_loading.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        // Undoes the page advance so the next load-more asks for the same page
                        // again; for example, a failed page 3 sets currentPage back to 2, and the
                        // next pull-up requests 3 again.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        ToastUtil.showToast(mContext, "加载失败");
                    }
                });
    }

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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void changefulItemClick(int position) {

    }

    @Override
    public void onDismiss() {
        // Called when the popup closes, re-enabling tab clicks and pointing both arrows down.
        isClick = false;
        iv_tab1.setImageResource(R.drawable.xia);
        iv_tab2.setImageResource(R.drawable.xia);
    }

}

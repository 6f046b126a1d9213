/*
 * Runs the search screen: a keyword box with suggestions, a search-history dropdown, a hot-word
 * fragment, and a paged result list. Typing a keyword asks SearchTask for suggestions. An empty
 * box shows the history rows stored for the current uid instead. A search starts from the search
 * button, the enter key, a history row, a hot-word String event, or a pull gesture. It saves the
 * keyword to history, hides the hot-word fragment, and requests one page of results into
 * resultList. currentPage and searchedKeywd decide whether a request replaces that list or adds to
 * it, and autoCompleteAdapter is shared by the suggestion mode (2) and the history mode (1).
 * EventBus registration lasts from onStart to onStop.
 */
package com.torrelor.mobile.discover.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.adapter.SearchLxAutoCompleteAdapter;
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.discover.bean.SearchHistoryBean;
import com.torrelor.mobile.discover.bean.SearchHotWordBean;
import com.torrelor.mobile.discover.bean.SearchLxBean;
import com.torrelor.mobile.discover.bean.SearchMainBean;
import com.torrelor.mobile.discover.db.SearchHistoryDb;
import com.torrelor.mobile.discover.fragment.SearchHotWordFragment;
import com.torrelor.mobile.discover.library.ChangefulAdapter;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.SearchTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.ResultUtils;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_search_main)
public class SearchMainActivityN extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ChangefulAdapter.ChangefulListClickListener {

    /**
     * Tag used to add, find, show and hide the hot-word fragment. populateSearchHotWordFragment
     * adds it, then the focus listener and search() look it up by this tag.
     */
    public static final String DEFAULT_HOT_WORD_TAG = "hortword";
    /**
     * With a threshold of 1, the AutoCompleteTextView starts filtering its dropdown after one
     * typed character.
     */
    public static final int SEARCH_THRESHOLD = 1;
    /**
     * Message code that makes the handler rebuild the history dropdown after a row is deleted or
     * the history is cleared.
     */
    public static final int UPDATE_LISTPOPUPWINDOW = 1;
    /**
     * 普通课程
     */
    private static final int COURSE_TYPE_NORMAL = 0;
    /**
     * *精彩课程
     */
    private static final int COURSE_TYPE_JINNANG = 1;
    /**
     * *专题
     */
    private static final int COURSE_TYPE_ZHUANTI = 4;
    private SearchMainBean searchMainbean;

    @ViewInject(R.id.searchkeyWds)
    private AutoCompleteTextView searchkeyWds;
    @ViewInject(R.id.nuActive)
    private FrameLayout nuActive;
    /**
     * Shared by the suggestion mode (show item 2) and the history mode (show item 1).
     * showSearchHistory replaces it with a new instance each time, while the suggestion callback
     * reuses whatever instance exists.
     */
    private SearchLxAutoCompleteAdapter autoCompleteAdapter;
    @ViewInject(R.id.delKeyWds)
    private ImageView delKeyWds;
    @ViewInject(R.id.btn_search)
    private Button search;
    @ViewInject(R.id.iv_left)
    private ImageView back;
    @ViewInject(R.id.tv_search_count)
    private TextView tv_search_count;
    @ViewInject(R.id.active)
    private LinearLayout active;
    @ViewInject(R.id.nodata)
    private RelativeLayout nodata;
    @ViewInject(R.id.ll_changet_style)
    private LinearLayout ll_changet_style;
    @ViewInject(R.id.iv_change_style)
    private ImageView iv_change_style;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    /**
     * Results per page. It is sent to the server as a string, together with currentPage.
     */
    private final int pageSize = 10;
    /**
     * One-based page number. New searches set it to 1, a pull-up on the same keyword increments
     * it, and a network failure on a later page steps it back.
     */
    private int currentPage = 1;
    /**
     * The last keyword actually sent to the server. A pull-up compares the box text with it to
     * choose between the next page and a fresh page 1.
     */
    private String searchedKeywd;
    /**
     * Reused holder for fragment transactions. Each use begins and commits its own transaction, so
     * none is kept open between calls.
     */
    private FragmentTransaction ft;
    /**
     * Reloaded from UserDB in every onResume. getUid falls back to "0" while it is null.
     */
    private UserInfoEntity user;
    private UserDB userdb;
    /**
     * Holds every page loaded for the current keyword. It is cleared when page 1 arrives and
     * appended to for later pages.
     */
    private List<CourseListBean.DataBean.ItemsBean> resultList = new ArrayList<CourseListBean.DataBean.ItemsBean>();
    private ChangefulAdapter adapter;

    /**
     * Hot-word request callback: it shows the loading animation, parses the reply, and on code 200
     * posts the whole bean on EventBus for subscribers. Any other code shows the server message as
     * a toast.
     */
    private HttpRequestCallBack hotwordCallback = new HttpRequestCallBack() {
        @Override
        public void onStartCallBack() {
            AppUtil.showAnimLoading(SearchMainActivityN.this);
        }

        @Override
        public void onLoadingCallBack(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccessCallBack(String result) {
            AppUtil.dismissProgressDialog();
            SearchHotWordBean bean = JSONObject.parseObject(result, SearchHotWordBean.class);
            if (bean.getCode() == 200) {
                EventBus.getDefault().post(bean);
            } else {
                AppUtil.showToast(SearchMainActivityN.this, bean.getMsg());
            }
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            AppUtil.dismissProgressDialog();
            AppUtil.showToast(SearchMainActivityN.this, getString(R.string.load_net_data_failure));
        }
    };
    /**
     * Suggestion callback. It shows no loading indicator, so typing is not interrupted, and it
     * puts the returned items into the dropdown in suggestion mode 2.
     */
    private HttpRequestCallBack searchLxCallback = new HttpRequestCallBack() {
        @Override
        public void onStartCallBack() {
        }

        @Override
        public void onLoadingCallBack(long total, long current, boolean isUploading) {
        }

        @Override
        public void onSuccessCallBack(String result) {
            SearchLxBean bean = JSONObject.parseObject(result, SearchLxBean.class);
            if (bean.getCode() == 200) {
                // The first reply creates the adapter and attaches it to the text box. Later
                // replies switch the existing adapter to mode 2 and swap its data in place.
                if (autoCompleteAdapter == null) {
                    autoCompleteAdapter = new SearchLxAutoCompleteAdapter<SearchLxBean.DataBean.ItemsBean>(SearchMainActivityN.this, bean.getData().getItems());
                    autoCompleteAdapter.setShowItem(2);
                    searchkeyWds.setAdapter(autoCompleteAdapter);
                } else {
                    autoCompleteAdapter.setShowItem(2);
                    autoCompleteAdapter.setDataSource(bean.getData().getItems());
                }
            } else {
                AppUtil.showToast(SearchMainActivityN.this, bean.getMsg());
            }
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            AppUtil.showToast(SearchMainActivityN.this, getString(R.string.load_net_data_failure));
        }
    };
    /**
     * Search result callback. The loading animation appears only while the list is empty, so
     * loading a later page does not cover the rows already shown.
     */
    private HttpRequestCallBack searchCallback = new HttpRequestCallBack() {
        @Override
        public void onStartCallBack() {
            if (adapter.getCount() == 0) {
                AppUtil.showAnimLoading(SearchMainActivityN.this);
            }
        }

        @Override
        public void onLoadingCallBack(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccessCallBack(String result) {
            // Ends the pull animation and the loading dialog before the reply is checked, so both
            // close whether the result is good or bad.
            listView.onRefreshComplete();
            AppUtil.dismissProgressDialog();
            ResultUtils.checkResult(result, new ResultUtils.CheckResultCallback() {
                @Override
                public void success(String result) {
                    CourseListBean list = JSONObject.parseObject(result, CourseListBean.class);
                    // A null body or a total of 0 shows the no-data view and hides the results
                    // panel.
                    if (list != null && list.getTotal() != 0) {
                        nodata.setVisibility(View.GONE);
                        hidenActivew(false);
                        // Shows the server's total, not the rows loaded so far; a total of 25
                        // gives "共25个结果" even when only 10 rows are shown.
                        tv_search_count.setText("共" + list.getTotal() + "个结果");
                        // Page 1 replaces the old results and later pages add to them. For
                        // example, page 1 with 10 items followed by a pull-up for page 2 with 10
                        // more leaves 20 rows.
                        if (currentPage == 1) {
                            resultList.clear();
                        }
                        resultList.addAll(list.getData().getItems());
                        // Passes the same resultList instance on every call, so the adapter always
                        // sees the full accumulated list.
                        adapter.setList(resultList);
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                        hidenActivew(true);
                    }

                }

                @Override
                public void error(int errorCode, String msg) {
                    AppUtil.showToast(SearchMainActivityN.this, msg);
                    listView.onRefreshComplete();
                }
            });
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            listView.onRefreshComplete();
            // Undoes the pull-up increment, so the next pull-up asks for the same page again. If
            // page 3 fails, currentPage drops to 2 and the next pull-up requests 3 again. Page 1
            // is never lowered.
            if (currentPage > 1) {
                currentPage--;
            }
            AppUtil.dismissProgressDialog();
            AppUtil.showToast(SearchMainActivityN.this, getString(R.string.load_net_data_failure));
        }
    };
    /**
     * Gaining focus hides the hot-word fragment and, when the box is empty, opens the history
     * dropdown. Losing focus shows the fragment again.
     */
    private View.OnFocusChangeListener onSearchWdChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ft = getSupportFragmentManager().beginTransaction();
            if (hasFocus) {
                ft.hide(getSupportFragmentManager().findFragmentByTag(DEFAULT_HOT_WORD_TAG));
                if (searchkeyWds.getText().toString().length() <= 0) {
                    showSearchHistory();
                }

            } else {
                ft.show(getSupportFragmentManager().findFragmentByTag(DEFAULT_HOT_WORD_TAG));
            }
            ft.commit();
        }
    };
    /**
     * afterTextChanged first shows or hides the clear icon for the new text. An empty trimmed
     * keyword then shows history; any other keyword requests suggestions. Calls to setText
     * elsewhere also run this path.
     */
    private TextWatcher textwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isShowDelImg(searchkeyWds);
            String keywd = searchkeyWds.getText().toString().trim();
            if (keywd.length() <= 0) {
                showSearchHistory();
            } else {
                SearchTask.getInstanece(SearchMainActivityN.this).searchlx(keywd, searchLxCallback);
            }
        }
    };
    /**
     * Dropdown clicks use the adapter's current mode to decide how to cast the item. Mode 2 opens
     * the chosen suggestion's detail screen. In mode 1, a row whose keyword equals the clear-all
     * text wipes the history, and any other row fills the box and searches page 1.
     */
    private AdapterView.OnItemClickListener autoComptextClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (autoCompleteAdapter.getItemShow() == 2) {
                SearchLxBean.DataBean.ItemsBean item = (SearchLxBean.DataBean.ItemsBean) autoCompleteAdapter.getItem(position);
                // The item is read before the text is cleared, because clearing runs the text
                // watcher, which can replace autoCompleteAdapter with a history adapter.
                searchkeyWds.setText("");
                jumpIntent(item);
            } else if (autoCompleteAdapter.getItemShow() == 1) {
                SearchHistoryBean item = (SearchHistoryBean) autoCompleteAdapter.getItem(position);
                if (item.getKeyword().equals(SearchHistoryDb.getInstance(SearchMainActivityN.this).getClearAllHistoryTxt())) {
                    SearchHistoryDb.getInstance(SearchMainActivityN.this).clearAll();
                    Toast.makeText(SearchMainActivityN.this, "历史记录已清空", Toast.LENGTH_SHORT).show();
                    searchkeyWds.setText("");
                    // Rebuilds the history dropdown through the handler, so the rebuild runs after
                    // this click handler returns rather than inside it.
                    handler.sendEmptyMessage(UPDATE_LISTPOPUPWINDOW);
                } else {
                    searchkeyWds.setText(item.getKeyword());
                    currentPage = 1;
                    search();
                }
            }
        }
    };
    /**
     * Returning false leaves the key event unconsumed, so the text box still gets its default
     * enter handling after the search starts.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // The "enter" key starts a search
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (searchkeyWds.isPopupShowing()) {
                    searchkeyWds.dismissDropDown();
                }
                currentPage = 1;
                search();
            }
            return false;
        }
    };
    /**
     * Handler on the main thread. It handles only UPDATE_LISTPOPUPWINDOW and ignores every other
     * message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_LISTPOPUPWINDOW:
                    showSearchHistory();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields marked @ViewInject are null until this injection runs, so it must come before
        // any listener is attached below.
        ViewUtils.inject(this);
        userdb = new UserDB(this);
        searchkeyWds.setOnFocusChangeListener(onSearchWdChangedListener);
        searchkeyWds.addTextChangedListener(textwatcher);
        searchkeyWds.setThreshold(SEARCH_THRESHOLD);
        searchkeyWds.setOnItemClickListener(autoComptextClickListener);
        // Positions the suggestion and history dropdown under the view with id seachbar instead of
        // under the text box.
        searchkeyWds.setDropDownAnchor(R.id.seachbar);
        searchkeyWds.setOnKeyListener(keyListener);

        initView();
        // Keeps the results panel hidden until the first search returns a non-zero total.
        hidenActivew(true);
    }

    /**
     * Toggles the list between adapter styles 1 and 2 and swaps the icon to match. Style 2 shows
     * change1, and style 1 shows change2.
     */
    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.ll_changet_style:
                if (adapter.getStyle() == 1) {
                    adapter.setStyle(2);
                    iv_change_style.setImageResource(R.drawable.change1);
                } else {
                    adapter.setStyle(1);
                    iv_change_style.setImageResource(R.drawable.change2);
                }

                break;
        }
    }

    /**
     * Wires the result list. Pulling down always reloads page 1. Pulling up loads the next page
     * only if the box still holds searchedKeywd; otherwise it starts again at page 1. For example,
     * after two pages of "java", typing "python" and pulling up fetches page 1 of "python".
     */
    private void initView() {
        ll_changet_style.setOnClickListener(this);
        adapter = new ChangefulAdapter(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (searchkeyWds.getText().toString().trim().equals(searchedKeywd)) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                search();
            }
        });
        listView.getRefreshableView().setAdapter(adapter);
        // Mode BOTH turns on both the pull-down and the pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The hot-word fragment is added once, on the first resume, so this request runs once.
        SearchTask.getInstanece(this).hotword(hotwordCallback);
    }

    private boolean isAllEmpty(SearchMainBean searchMainbean) {
        return false;
    }

    /**
     * Returns early when the tagged fragment already exists, so the repeated onResume calls add it
     * only once, into the nuActive container.
     */
    private void populateSearchHotWordFragment() {
        if (getSupportFragmentManager().findFragmentByTag(DEFAULT_HOT_WORD_TAG) != null) {
            return;
        }
        ft = getSupportFragmentManager().beginTransaction();
        SearchHotWordFragment shwf = new SearchHotWordFragment();
        ft.add(R.id.nuActive, shwf, DEFAULT_HOT_WORD_TAG);
        ft.commit();
    }

    /**
     * Loads the history rows for the current uid. Zero or one row closes the dropdown. Otherwise a
     * new mode-1 adapter is built with a delete handler, attached to the box, and the dropdown is
     * opened.
     */
    private void showSearchHistory() {
        List<SearchHistoryBean> source = SearchHistoryDb.getInstance(this).querySearchHistoryBeanByUid(getUid());
        if (source.size() <= 1) {
            searchkeyWds.dismissDropDown();
        } else {
            autoCompleteAdapter = new SearchLxAutoCompleteAdapter<SearchHistoryBean>(this, source);
            autoCompleteAdapter.setShowItem(1);
            autoCompleteAdapter.setOnDelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView iv = (ImageView) view;
                    // The cast requires the delete icon's tag to hold an Integer position in the
                    // adapter. Deleting a row removes it from the database and then queues a
                    // rebuild of the dropdown.
                    int position = (int) iv.getTag();
                    SearchHistoryBean item = (SearchHistoryBean) autoCompleteAdapter.getItem(position);
                    SearchHistoryDb.getInstance(SearchMainActivityN.this).delSearchHistoryById(item);
                    Toast.makeText(SearchMainActivityN.this, "已删除", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(UPDATE_LISTPOPUPWINDOW);
                }
            });
            searchkeyWds.setAdapter(autoCompleteAdapter);
            searchkeyWds.showDropDown();
        }
    }

    /**
     * Opens a screen according to the suggestion's type. Types 0 and 1 open HantaneRommActivityN,
     * and type 4 opens SubjectDetailActivity with the whole converted object. Any other type does
     * nothing.
     */
    private void jumpIntent(SearchLxBean.DataBean.ItemsBean item) {
        CourseNormalType courseNormal = convertSearchLxBeanToCourseNormal(item);
        switch (item.getType()) {
            case COURSE_TYPE_NORMAL:
                Intent intent = new Intent(this, HantaneRommActivityN.class);
                intent.putExtra("course_id", courseNormal.getItems().get(0).getId());// 课程id
                intent.putExtra("course_name", courseNormal.getItems().get(0).getName());// courseNormal的name
                intent.putExtra("subject_imageurl", courseNormal.getImgUrl());
                intent.putExtra("download_course_kind", 3);
                intent.putExtra("download_course_type", 3);
                intent.putExtra("SHOW_WHICH", 1);
                intent.putExtra("bean", courseNormal);
                startActivity(intent);
                break;
            // Unlike type 0, this passes the wrapper id as product_id and the wrapper name as
            // course_name. The download type is 0 when isfree is "1" and 3 otherwise.
            case COURSE_TYPE_JINNANG:
                Intent intentr = new Intent(this, HantaneRommActivityN.class);
                intentr.putExtra("product_id", courseNormal.getId());
                intentr.putExtra("course_id", courseNormal.getItems().get(0).getId());// 课程id
                intentr.putExtra("course_name", courseNormal.getName());// courseNormal的name
                intentr.putExtra("download_course_kind", 1);
                intentr.putExtra("subject_imageurl", courseNormal.getImgUrl());
                if ("1".equals(courseNormal.getIsfree())) {
                    intentr.putExtra("download_course_type", 0);
                } else {
                    intentr.putExtra("download_course_type", 3);
                }
                intentr.putExtra("SHOW_WHICH", 2);
                intentr.putExtra("bean", courseNormal);
                startActivity(intentr);
                break;
            case COURSE_TYPE_ZHUANTI:
                Intent intent_ = new Intent(this, SubjectDetailActivity.class);
                intent_.putExtra("OBJECT", courseNormal);
                startActivity(intent_);
                break;
        }
    }

    /**
     * Builds a wrapper from a suggestion by copying its id, image, type, isfree and name, and
     * leaving the count and teacher fields as empty strings. It always adds exactly one sub-item
     * holding courseId and the name, so the get(0) calls in jumpIntent find an element.
     */
    private CourseNormalType convertSearchLxBeanToCourseNormal(SearchLxBean.DataBean.ItemsBean item) {
        CourseNormal courseNormal = new CourseNormal();
        CourseNormalType type = new CourseNormalType();
        type.setId(String.valueOf(item.getId()));
        type.setImgUrl(item.getImgUrl());
        type.setType(String.valueOf(item.getType()));
        type.setCourseTotal("");
        type.setCwCount("");
        type.setInfo("");
        type.setIsfree(String.valueOf(item.getIsfree()));
        type.setName(item.getName());
        type.setSupportcount("");
        type.setVisitcount("");
        type.setTeacher("");

        courseNormal.setName(item.getName());
        courseNormal.setId(String.valueOf(item.getCourseId()));
        List<CourseNormal> subItem = new ArrayList<>();
        subItem.add(courseNormal);

        type.setItems(subItem);
        return type;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so dealHotWordSearch and any other
        // subscriber receive events only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading the user on each resume keeps getUid, and with it the history rows read and
        // written, in line with the current login.
        user = userdb.query();
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(user);
        GATrackerUtil.getInstance().send("搜索首页");
        populateSearchHotWordFragment();
        isShowDelImg(searchkeyWds);
    }

    @OnClick(R.id.btn_search)
    public void onSerachClick(View view) {
        currentPage = 1;
        search();
    }

    /**
     * Every search path ends here, and the caller is expected to have set currentPage first.
     */
    private void search() {
        // 隐藏软键盘
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchkeyWds.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String keywd = searchkeyWds.getText().toString().trim();
        // For an empty trimmed keyword, only a prompt is shown. onRefreshComplete stops the
        // spinner when this was reached from a pull gesture.
        if (TextUtils.isEmpty(keywd)) {
            AppUtil.showToast(this, "请输入搜索关键字");
            listView.onRefreshComplete();
            return;
        }
        // Records the keyword before the request, so a pull-up can tell whether the text has
        // changed since this search.
        searchedKeywd = keywd;
        saveSearchHistory(keywd);
        ft = getSupportFragmentManager().beginTransaction();
        ft.hide(getSupportFragmentManager().findFragmentByTag(DEFAULT_HOT_WORD_TAG));
        ft.commit();
        nuActive.setVisibility(View.GONE);
        // Page and page size are sent as strings. The callers set currentPage: 1 for a new search,
        // the next page for a pull-up.
        SearchTask.getInstanece(SearchMainActivityN.this).search(keywd, currentPage + "", pageSize + "", searchCallback);

    }

    @OnClick(R.id.iv_left)
    public void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.delKeyWds)
    public void onDelKeyClick(View view) {
        searchkeyWds.setText("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void isShowDelImg(AutoCompleteTextView searchkeyWds) {
        // Uses the untrimmed length, so a box holding only spaces still shows the clear icon.
        boolean isShow = searchkeyWds.getText().length() > 0 ? true : false;
        if (isShow) {
            delKeyWds.setVisibility(View.VISIBLE);
        } else {
            delKeyWds.setVisibility(View.GONE);
        }
    }

    /**
     * Every successful search call inserts one history row with the current uid and time in
     * milliseconds.
     */
    private void saveSearchHistory(String searchKeywds) {
        SearchHistoryBean item = new SearchHistoryBean();
        item.setIsDel(false);
        item.setUid(getUid());
        item.setKeyword(searchKeywds);
        item.setTimestamp(System.currentTimeMillis());
        SearchHistoryDb.getInstance(this).insert(item);
    }

    private String getUid() {
        // "0" is the uid used for history while no user row is loaded.
        String uid = "0";
        if (user != null) {
            uid = user.getUid();
        }
        return uid;
    }

    /**
     * Passing true hides the results panel and passing false shows it.
     */
    public void hidenActivew(boolean isHiden) {
        if (isHiden) {
            active.setVisibility(View.GONE);
        } else {
            active.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up each view by its id-resource name and turns green the view whose name contains the
     * digit string index + 1; all others turn grey. Matching is by substring, so with index 0 both
     * "tab1" and "tab10" turn green.
     */
    private void chaTheSelectedBg(int index, List<String> sour) {
        int i = index + 1;
        for (String name : sour) {
            int id = getResources().getIdentifier(name, "id", getPackageName());
            if (name.contains(String.valueOf(i))) {
                green(findViewById(id));
            } else {
                grey(findViewById(id));
            }
        }
    }

    /**
     * A TextView gets black text. Any other view gets a light grey background of 221,221,221.
     */
    private void grey(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextColor(Color.rgb(0, 0, 0));
        } else {
            v.setBackgroundColor(Color.rgb(221, 221, 221));
        }
    }

    /**
     * Uses the green 0,169,95 as the text color for a TextView, or as the background for any other
     * view.
     */
    private void green(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextColor(Color.rgb(0, 169, 95));
        } else {
            v.setBackgroundColor(Color.rgb(0, 169, 95));
        }
    }

    /**
     * Returns the position of the first item whose type matches. An empty list or no match also
     * returns 0, which looks the same as a match at position 0. For example, types [4,1,1] with
     * type 1 give 1, and with type 0 give 0.
     */
    public int searchIndex(List<SearchMainBean.DataBean.ItemsBean> source, int type) {
        int size = source.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            int tt = source.get(i).getType();
            if (tt == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Receives String events on EventBus and runs a page-1 search for them. setText also runs the
     * text watcher, so a suggestion request goes out as well.
     */
    @Subscribe
    public void dealHotWordSearch(String hotWord) {
        searchkeyWds.setText(hotWord);
        currentPage = 1;
        search();
    }

    /**
     * Like convertSearchLxBeanToCourseNormal, but it also copies the counts and teacher. The
     * single sub-item comes from the item's first child, so get(0) throws if that child list is
     * empty.
     */
    private CourseNormalType convertToCourseNormalType(SearchMainBean.DataBean.ItemsBean.ItemsBean1 item) {

        CourseNormal courseNormal = new CourseNormal();
        CourseNormalType type = new CourseNormalType();
        type.setId(String.valueOf(item.getId()));
        type.setImgUrl(item.getImgUrl());
        type.setType(String.valueOf(item.getType()));
        type.setCourseTotal(String.valueOf(item.getCourseTotal()));
        type.setCwCount(String.valueOf(item.getCwCount()));
        type.setInfo("");
        type.setIsfree(String.valueOf(item.getIsfree()));
        type.setName(item.getName());
        type.setSupportcount(String.valueOf(item.getSupportcount()));
        type.setVisitcount(String.valueOf(item.getVisitcount()));
        type.setTeacher(item.getTeacher());

        courseNormal.setName(item.getItems().get(0).getName());
        courseNormal.setId(String.valueOf(item.getItems().get(0).getId()));
        List<CourseNormal> subItem = new ArrayList<>();
        subItem.add(courseNormal);

        type.setItems(subItem);
        return type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void changefulItemClick(int position) {
    }
}

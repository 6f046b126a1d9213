/*
 * Lists the search results of one group from a SearchMainBean, loading them into a load-more
 * XListView twenty at a time. Beans come from the fragment arguments or from EventBus events.
 * initData picks the group whose type is 0, shows the empty view when that group's total is 0, and
 * otherwise keeps its items as sourceTotal. Paging goes through the Handler: CALC_SOURCE runs
 * populateDataSource, which appends one slice of sourceTotal to source and then posts
 * UPDATE_DATASOURCE to rebuild the adapter, while CLEAR_ALL_DATA resets the page and list before a
 * new event's data. Tapping a row converts it to a CourseNormalType and opens a screen chosen by
 * the row's type.
 */
package com.torrelor.mobile.discover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
import com.torrelor.mobile.discover.adapter.SearchTabAdapter;
import com.torrelor.mobile.discover.bean.SearchMainBean;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Instrumented
public class SearchTabAllFragment extends Fragment {
    @ViewInject(R.id.xlistview)
    private XListView reLv;
    @ViewInject(R.id.nodate_sub_fragemnt)
    private RelativeLayout nodate_sub_fragemnt;
    /**
     * Items currently shown; it grows by one page per load and is a prefix of sourceTotal.
     */
    private List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> source;
    /**
     * Every item of the selected group; source is sliced from this.
     */
    private List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> sourceTotal;
    private static int pageSize = 20;
    /**
     * Zero-based page index, so page n covers sourceTotal indexes n*20 up to (n+1)*20.
     */
    private int currentPage = 0;
    /**
     * Latest bean received by event; onStart prefers it over the arguments bean.
     */
    private SearchMainBean lastBean;
    private SearchTabAdapter adapter;
    /**
     * Handler message codes; the order of the posted messages decides when clearing, slicing and
     * adapter rebuilding happen.
     */
    public static final int UPDATE_DATASOURCE = 1;
    public static final int CALC_SOURCE = 2;
    public static final int CLEAR_ALL_DATA = 3;
    XListView.IXListViewListener xListener = new XListView.IXListViewListener() {
        // Pull-to-refresh is turned off in onStart, so only onLoadMore does work.
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // When every item is already shown, load-more is stopped and disabled and the
            // "没有更多数据!" (no more data) toast appears.
            if (source.size() >= sourceTotal.size()) {
                reLv.stopLoadMore();
                reLv.setPullLoadEnable(false);
                AppUtil.showToast(getActivity(), "没有更多数据!");
            } else {
                // The page moves forward before slicing, so populateDataSource reads the next 20
                // items.
                incrementCurPage();
                populateDataSource();
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * each message is handled there in posting order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATASOURCE:
                    // hasMore runs before the adapter is rebuilt, so load-more is already off once
                    // source holds every item.
                    hasMore();
                    if (source == null) {
                        throw new NullPointerException("source is null");
                    }
                    // A new adapter is built on each update over the same source list, using the
                    // application context rather than the activity.
                    adapter = new SearchTabAdapter(getActivity().getApplicationContext(), source);
                    reLv.setAdapter(adapter);
                    break;
                case CALC_SOURCE:
                    populateDataSource();
                    break;
                case CLEAR_ALL_DATA:
                    reset();
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // The row id, not the position, selects the item, so this relies on the adapter's item
            // ids matching indexes into source.
            SearchMainBean.DataBean.ItemsBean.ItemsBean1 item = (SearchMainBean.DataBean.ItemsBean.ItemsBean1) adapter.getItem((int) id);
            CourseNormalType courseNormal = convertToCourseNormalType(item);

            // Types 0 and 1 open HantaneRommActivityN with different extras, type 4 opens
            // SubjectDetailActivity, and any other type does nothing.
            switch (item.getType()) {
                case 0:
                    Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
                    intent.putExtra("course_id", courseNormal.getItems().get(0).getId());
                    intent.putExtra("course_name", courseNormal.getItems().get(0).getName());
                    intent.putExtra("subject_imageurl", courseNormal.getImgUrl());
                    intent.putExtra("download_course_kind", 3);
                    intent.putExtra("download_course_type", 3);
                    intent.putExtra("SHOW_WHICH", 1);
                    intent.putExtra("bean", courseNormal);
                    getActivity().startActivity(intent);
                    break;
                case 1:
                    Intent intent2 = new Intent(getActivity(), HantaneRommActivityN.class);
                    intent2.putExtra("product_id", courseNormal.getId());
                    intent2.putExtra("course_id", courseNormal.getItems().get(0).getId());
                    intent2.putExtra("course_name", courseNormal.getName());
                    intent2.putExtra("download_course_kind", 1);
                    intent2.putExtra("subject_imageurl", courseNormal.getImgUrl());
                    // An isfree value of "1" sends download_course_type 0, and any other value
                    // sends 3.
                    if ("1".equals(courseNormal.getIsfree()))
                        intent2.putExtra("download_course_type", 0);
                    else intent2.putExtra("download_course_type", 3);
                    intent2.putExtra("SHOW_WHICH", 2);
                    intent2.putExtra("bean", courseNormal);
                    getActivity().startActivity(intent2);
                    break;
                case 4:
                    Intent intent4 = new Intent(getActivity(), SubjectDetailActivity.class);
                    intent4.putExtra("OBJECT", courseNormal);
                    getActivity().startActivity(intent4);
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Setup runs on every start, and the listeners are attached again each time.
        reLv.setRefreshTime(DateUtil.getCurrentTime());
        reLv.setOnItemClickListener(onItemClickListener);
        reLv.setPullLoadEnable(true);
        reLv.setPullRefreshEnable(false);
        reLv.setXListViewListener(xListener);
        // A new, empty list on every start. The latest event bean, or else the arguments bean
        // when given, refills it through initData.
        source = new ArrayList<>();
        // The page is reset together with the new empty list, so the first slice starts at index
        // 0.
        resetCurPage();

        Bundle b = getArguments();
        // The bean from the latest event wins over the arguments, so a restart shows the newest
        // search rather than the first one.
        if (lastBean != null) {
            initData(lastBean);
        } else if (b != null) {
            // If the arguments lack a "bean" entry, a null bean reaches initData and throws there.
            SearchMainBean bean = (SearchMainBean) b.getSerializable("bean");
            initData(bean);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied against
        // a container.
        View view = inflater.inflate(R.layout.search_fragment_tab_main, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void handleEventMsg(SearchMainBean bean) {
        // The clear is queued before initData queues CALC_SOURCE, and the handler runs them in
        // order, so the old items are cleared before the new page is appended.
        handler.sendEmptyMessage(CLEAR_ALL_DATA);
        // Kept so that onStart can rebuild the list from this bean after a stop.
        lastBean = bean;
        initData(bean);
    }

    private void initData(SearchMainBean bean) {
        List<SearchMainBean.DataBean.ItemsBean> tmp = bean.getData().getItems();

        // search falls back to index 0 when no group has type 0; an empty group list makes the get
        // below throw IndexOutOfBoundsException.
        int index = search(tmp, 0);
        // The group's reported total decides the empty view; its item list is not consulted here.
        boolean isEmpty = tmp.get(index).getTotal() == 0 ? true : false;
        if (isEmpty) {
            nodate_sub_fragemnt.setVisibility(View.VISIBLE);
            reLv.setVisibility(View.GONE);
        } else {
            nodate_sub_fragemnt.setVisibility(View.GONE);
            reLv.setVisibility(View.VISIBLE);
            sourceTotal = tmp.get(index).getItems();
            // A nonzero total with no items still turns load-more off.
            if (sourceTotal.size() == 0) {
                reLv.setPullLoadEnable(false);
            }
            // Slicing is deferred to the handler so that it runs after any queued CLEAR_ALL_DATA.
            handler.sendEmptyMessage(CALC_SOURCE);
        }
    }

    private void populateDataSource() {
        // With 45 items on page 2, begin is 40 and end is 60, clipped to 45, so 5 items are
        // appended.
        int begin = currentPage * pageSize;
        int end = begin + pageSize;
        end = end >= sourceTotal.size() ? sourceTotal.size() : end;
        // Only a begin past the end of the list is skipped; begin equal to end appends nothing but
        // still posts UPDATE_DATASOURCE.
        if (begin > end) {
            return;
        }
        // subList returns a view of sourceTotal, and addAll copies those elements into source.
        List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> temp = sourceTotal.subList(begin, end);
        source.addAll(temp);
        // Ends the load-more footer's loading state before the adapter is rebuilt.
        reLv.stopLoadMore();
        handler.sendEmptyMessage(UPDATE_DATASOURCE);
    }


    /**
     * Linear scan that returns the first index whose type matches and 0 when none does; for group
     * types [1, 0, 4] and type 0 it returns 1.
     */
    public int search(List<SearchMainBean.DataBean.ItemsBean> s, int type) {
        int size = s.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            int tt = s.get(i).getType();
            if (tt == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void incrementCurPage() {
        currentPage++;
    }

    /**
     * Copies a search item into a CourseNormalType, turning numeric fields into strings with
     * String.valueOf and setting info to an empty string. Only the item's first child course is
     * carried, as a one-element items list, and an item without children throws
     * IndexOutOfBoundsException.
     */
    public static CourseNormalType convertToCourseNormalType(SearchMainBean.DataBean.ItemsBean.ItemsBean1 item) {
        CourseNormal cn = new CourseNormal();
        CourseNormalType ct = new CourseNormalType();
        ct.setId(String.valueOf(item.getId()));
        ct.setImgUrl(item.getImgUrl());
        ct.setType(String.valueOf(item.getType()));
        ct.setCourseTotal(String.valueOf(item.getCourseTotal()));
        ct.setCwCount(String.valueOf(item.getCwCount()));
        ct.setInfo("");
        ct.setIsfree(String.valueOf(item.getIsfree()));
        ct.setName(item.getName());
        ct.setSupportcount(String.valueOf(item.getSupportcount()));
        ct.setVisitcount(String.valueOf(item.getVisitcount()));
        ct.setTeacher(item.getTeacher());

        cn.setName(item.getItems().get(0).getName());
        cn.setId(String.valueOf(item.getItems().get(0).getId()));

        List<CourseNormal> tempItem = new ArrayList<>();
        tempItem.add(cn);

        ct.setItems(tempItem);
        return ct;
    }

    /**
     * Disables load-more only when source holds exactly as many items as sourceTotal.
     */
    private void hasMore(){
        if (source.size() == sourceTotal.size()) {
            reLv.stopLoadMore();
            reLv.setPullLoadEnable(false);
        }
    }

    private void resetCurPage() {
        currentPage = 0;
    }

    /**
     * Returns to page 0, empties source in place and re-enables load-more before the next bean is
     * sliced.
     */
    private void reset() {
        resetCurPage();
        if (source != null) {
            source.clear();
        }
        reLv.setPullLoadEnable(true);
    }

    /**
     * Both overrides call super and then report to VdsAgent.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}

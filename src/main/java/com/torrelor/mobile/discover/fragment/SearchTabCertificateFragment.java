/*
 * Shows the type-2 group of a SearchMainBean search result as a list that grows 20 items at a
 * time. Data comes from the "bean" argument or the last event on each start, or from a
 * SearchMainBean EventBus event while the fragment is started. initData picks the group and shows
 * either the empty view or the list. Queued handler messages then run populateDataSource, which
 * appends the next page of sourceTotal to source and rebuilds the adapter. Load-more gestures
 * advance currentPage until every item is shown, and clicking an item of type 0 opens
 * HantaneRommActivityN.
 */
package com.torrelor.mobile.discover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
public class SearchTabCertificateFragment extends Fragment {

    /**
     * Filled by ViewUtils.inject in onCreateView, so this field and reLv are null until the view
     * is created.
     */
    @ViewInject(R.id.nodate_sub_fragemnt)
    private RelativeLayout nodate_sub_fragemnt;

    private SearchTabAdapter adapter;

    public final static int UPDATE_DATASOURCE = 1;
    public final static int CALC_SOURCE = 2;
    public final static int CLEAR_ALL_DATA = 3;


    /**
     * Zero-based page index; page n covers sourceTotal indices n*pageSize up to (n+1)*pageSize.
     */
    private int currentPage = 0;
    private static int pageSize = 20;
    /**
     * Items shown so far and the adapter's backing list; it is recreated in each onStart and
     * cleared by reset.
     */
    private List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> source;
    /**
     * Every item of the chosen group; source is always a prefix of it.
     */
    private List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> sourceTotal;
    /**
     * Kept so that a restart shows the last event's result instead of the original argument.
     */
    private SearchMainBean lastBean;


    @ViewInject(R.id.xlistview)
    private XListView reLv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_fragment_tab_main, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Registered only between onStart and onStop, so events that arrive while stopped are not
        // received.
        EventBus.getDefault().register(this);
        reLv.setRefreshTime(DateUtil.getCurrentTime());
        reLv.setOnItemClickListener(onItemClickListener);
        reLv.setPullLoadEnable(true);
        reLv.setPullRefreshEnable(false);
        reLv.setXListViewListener(xListener);
        // A fresh list and page 0 mean each start rebuilds the list from the first page.
        source = new ArrayList<>();
        resetCurPage();

        Bundle bundle = getArguments();
        // A bean received by event takes priority over the argument bundle.
        if (lastBean != null) {
            initData(lastBean);
        } else if (bundle != null) {
            SearchMainBean bean = (SearchMainBean) bundle.getSerializable("bean");
            initData(bean);
        }

    }

    @Subscribe
    public void handleEventMsg(SearchMainBean bean) {
        // The reset is queued before initData queues CALC_SOURCE, so the handler clears the old
        // items before it adds the new first page.
        handler.sendEmptyMessage(CLEAR_ALL_DATA);
        lastBean = bean;
        initData(bean);
    }

    private void initData(SearchMainBean bean) {

        List<SearchMainBean.DataBean.ItemsBean> tmp = bean.getData().getItems();

        // With no type-2 group, this falls back to the first group, which is then shown as empty.
        int index = search(tmp, 2);
        // This is true when the group has the wrong type, meaning no type-2 group exists, or when
        // its total is 0.
        boolean isEmpty = (tmp.get(index).getType() != 2 || tmp.get(index).getTotal() == 0) ? true : false;
        if (isEmpty) {
            nodate_sub_fragemnt.setVisibility(View.VISIBLE);
            reLv.setVisibility(View.GONE);
        } else {
            nodate_sub_fragemnt.setVisibility(View.GONE);
            reLv.setVisibility(View.VISIBLE);
            sourceTotal = tmp.get(index).getItems();
            // An empty item list with a nonzero total still shows the list, but with load-more
            // turned off.
            if (sourceTotal.size() == 0) {
                reLv.setPullLoadEnable(false);
            }
            // Paging runs through the handler, so the first page is added after any CLEAR_ALL_DATA
            // that is already queued.
            handler.sendEmptyMessage(CALC_SOURCE);
        }
    }


    private void populateDataSource() {
        // For example, with 45 items and currentPage 2, begin is 40 and end is 60, which is
        // clipped to 45, so 5 items are added.
        int begin = currentPage * pageSize;
        int end = begin + pageSize;
        if (end > sourceTotal.size()) {
            end = sourceTotal.size();
        }
        // begin can be greater than end only when currentPage has run past the last page; nothing
        // is added in that case.
        if (begin <= end) {
            Log.d("MMMM", "证书  begin:" + begin + " end:" + end);
            // subList is a view of sourceTotal; addAll copies its elements into source.
            List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> temp = sourceTotal.subList(begin, end);
            source.addAll(temp);
            reLv.stopLoadMore();
            handler.sendEmptyMessage(UPDATE_DATASOURCE);
        }
    }

    // Index of the first group with the given type, or 0 if none matches
    public int search(List<SearchMainBean.DataBean.ItemsBean> source, int type) {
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

    @Override
    public void onResume() {

        VdsAgent.onFragmentResume(this);
        super.onResume();
    }


    @Override
    public void onStop() {

        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    XListView.IXListViewListener xListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {


        }

        @Override
        public void onLoadMore() {
            // If every item is already shown, load-more is turned off and a "no more data" toast
            // is shown instead of paging.
            if (source.size() >= sourceTotal.size()) {
                reLv.stopLoadMore();
                reLv.setPullLoadEnable(false);
                AppUtil.showToast(getActivity(), "没有更多数据!");
            } else {
                incrementCurPage();
                populateDataSource();
            }
        }

    };

    private void incrementCurPage() {
        currentPage++;
    }

    /**
     * A Handler made with no Looper posts to the thread that created the fragment, and it handles
     * messages in the order they were sent.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // hasMore runs first, so load-more is turned off as soon as the last page has been
                // added.
                case UPDATE_DATASOURCE:
                    hasMore();
                    // A new adapter is built over the same source list after each page is added.
                    adapter = new SearchTabAdapter(getActivity().getApplicationContext(), source);
                    reLv.setAdapter(adapter);
                    break;
                case CALC_SOURCE:
                    populateDataSource();
                    break;
                case CLEAR_ALL_DATA:
                    reset();
                    break;
                default:
                    break;
            }
        }
    };

    private void hasMore() {
        if (source.size() == sourceTotal.size()) {
            reLv.stopLoadMore();
            reLv.setPullLoadEnable(false);
        }

    }

    private void resetCurPage() {
        currentPage = 0;
    }

    /**
     * Load-more is turned on again because hasMore or onLoadMore may have turned it off for the
     * previous result.
     */
    private void reset() {
        resetCurPage();
        if (source != null) {
            source.clear();
        }
        reLv.setPullLoadEnable(true);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // The item is looked up by the row id cast to int, not by position.
            SearchMainBean.DataBean.ItemsBean.ItemsBean1 item = (SearchMainBean.DataBean.ItemsBean.ItemsBean1) adapter.getItem((int) id);
            CourseNormalType courseNormal = convertToCourseNormalType(item);
            // Only items of type 0 open a screen; clicks on other types do nothing.
            switch (item.getType()) {
                case 0:
                    Intent mIntent = new Intent(getActivity(), HantaneRommActivityN.class);
                    mIntent = new Intent(getActivity(), HantaneRommActivityN.class);
                    // The course id and name come from the single nested entry that
                    // convertToCourseNormalType builds from the item's first sub-item.
                    mIntent.putExtra("course_id", courseNormal.getItems().get(0).getId());
                    mIntent.putExtra("course_name", courseNormal.getItems().get(0).getName());
                    mIntent.putExtra("subject_imageurl", courseNormal.getImgUrl());
                    mIntent.putExtra("download_course_kind", 3);
                    mIntent.putExtra("download_course_type", 3);
                    mIntent.putExtra("SHOW_WHICH", 1);
                    mIntent.putExtra("bean", courseNormal); //传递的数据
                    SearchTabCertificateFragment.this.getActivity().startActivity(mIntent);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Copies the item's fields into a CourseNormalType, turning numbers into strings and setting
     * info to an empty string. Only the first nested entry is kept, as a one-element items list.
     * item.getItems() must be non-empty, because get(0) throws on an empty list.
     */
    private CourseNormalType convertToCourseNormalType(SearchMainBean.DataBean.ItemsBean.ItemsBean1 item) {

        CourseNormal subItem1 = new CourseNormal();
        CourseNormalType subItem = new CourseNormalType();

        subItem.setId(String.valueOf(item.getId()));
        subItem.setImgUrl(item.getImgUrl());
        subItem.setType(String.valueOf(item.getType()));
        subItem.setCourseTotal(String.valueOf(item.getCourseTotal()));
        subItem.setCwCount(String.valueOf(item.getCwCount()));
        subItem.setInfo("");
        subItem.setIsfree(String.valueOf(item.getIsfree()));
        subItem.setName(item.getName());
        subItem.setSupportcount(String.valueOf(item.getSupportcount()));
        subItem.setVisitcount(String.valueOf(item.getVisitcount()));
        subItem.setTeacher(item.getTeacher());

        subItem1.setName(item.getItems().get(0).getName());
        subItem1.setId(String.valueOf(item.getItems().get(0).getId()));

        List<CourseNormal> subItemList = new ArrayList<>();
        subItemList.add(subItem1);
        subItem.setItems(subItemList);

        return subItem;
    }


    @Override
    public void onPause() {
        super.onPause();

        // The analytics agent is told about the pause after the superclass has handled it.
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}

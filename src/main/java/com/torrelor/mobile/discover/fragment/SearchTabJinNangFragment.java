/*
 * Shows the type 1 group of a search result as a list that pages through the group's items
 * locally, 20 at a time. Results come from the fragment arguments at start, or from EventBus
 * events while the fragment is started. The latest event result is kept and replayed on the next
 * start. initData picks the group and stores its full item list in sourceTotal. The handler then
 * copies pages into the shown list, source, and binds a fresh adapter. A tap on a type 1 row
 * converts it to a CourseNormalType and opens HantaneRommActivityN.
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
public class SearchTabJinNangFragment extends Fragment {
    @ViewInject(R.id.xlistview)
    private XListView reLv;
    @ViewInject(R.id.nodate_sub_fragemnt)
    private RelativeLayout nodate_sub_fragemnt;
    /**
     * Items shown so far; this grows by one page per load and is the list every new adapter is
     * built over.
     */
    private List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> source;
    private SearchTabAdapter adapter;
    /**
     * Every item of the chosen group; pages are cut from it, and this class never changes it.
     */
    private List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> sourceTotal;
    /**
     * Result of the last EventBus event; onStart prefers it over the arguments when it rebuilds
     * the list.
     */
    private SearchMainBean lastBean;
    private int currentPage = 0;//防止刷新分页重复，标识开始位置
    private static int pageSize = 20;//加载的数量
    /**
     * Message codes for handler. A new event result queues CLEAR_ALL_DATA before CALC_SOURCE, and
     * the handler runs them in the order sent, so the reset always comes before the refill.
     */
    public static final int UPDATE_DATASOURCE = 1;
    public static final int CALC_SOURCE = 2;
    public static final int CLEAR_ALL_DATA = 3;
    XListView.IXListViewListener xListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // 刷新
        }

        @Override
        public void onLoadMore() {
            // 加载更多
            if (source.size() >= sourceTotal.size()) {
                reLv.stopLoadMore();
                reLv.setPullLoadEnable(false);
                AppUtil.showToast(getActivity(), "没有更多数据!");
                return;
            }
            incrementCurPage();
            populateDataSource();
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR_ALL_DATA:
                    // Clears the shown items and restarts at page 0 before a new result is paged
                    // in.
                    reset();
                    break;
                case CALC_SOURCE:// 计算数据源
                    populateDataSource();
                    break;
                case UPDATE_DATASOURCE:// 添加数据
                    // hasMore runs first, so loading more is turned off once the last page is
                    // shown; a new adapter over source is then set each time.
                    hasMore();
                    adapter = new SearchTabAdapter(getActivity().getApplicationContext(), source);
                    reLv.setAdapter(adapter);
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // The clicked item is looked up by the row id that the list passes in.
            SearchMainBean.DataBean.ItemsBean.ItemsBean1 item = (SearchMainBean.DataBean.ItemsBean.ItemsBean1) adapter.getItem((int) id);
            // The conversion reads the item's first sub-item, so the item must have at least one.
            CourseNormalType courseNormal = convertToCourseNormalType(item);
            // Only type 1 items open a page; taps on any other type do nothing.
            switch (item.getType()) {
                case 1: {
                    Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
                    intent.putExtra("product_id", courseNormal.getId());
                    intent.putExtra("course_id", courseNormal.getItems().get(0).getId());
                    intent.putExtra("course_name", courseNormal.getName());
                    intent.putExtra("download_course_kind", 1);
                    intent.putExtra("subject_imageurl", courseNormal.getImgUrl());

                    // A free course ("1") is passed download type 0, and any other value gives 3.
                    if ("1".equals(courseNormal.getIsfree())) {
                        intent.putExtra("download_course_type", 0);
                    } else {
                        intent.putExtra("download_course_type", 3);
                    }
                    intent.putExtra("SHOW_WHICH", 2);
                    intent.putExtra("bean", courseNormal);
                    getActivity().startActivity(intent);
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // This registration pairs with the unregister in onStop, so events arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this);
        reLv.setRefreshTime(DateUtil.getCurrentTime()); // 设置刷新时间为当前时间
        // reLv was injected in onCreateView, which runs before onStart, so it is set here.
        reLv.setOnItemClickListener(onItemClickListener);
        reLv.setPullLoadEnable(true);
        reLv.setPullRefreshEnable(false);
        reLv.setXListViewListener(xListener);
        // The shown list is rebuilt on every start and refilled from the latest event result, or
        // else from the arguments below.
        resetCurPage();
        source = new ArrayList<SearchMainBean.DataBean.ItemsBean.ItemsBean1>();
        // 解析传来的值
        Bundle bundle = getArguments();
        if (lastBean != null) {
            initData(lastBean);
        } else if (null != bundle) {
            // initData reads this bean directly, so the arguments are expected to hold a
            // SearchMainBean under "bean".
            SearchMainBean bean = (SearchMainBean) bundle.getSerializable("bean");
            initData(bean);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.search_fragment_tab_main, null);
        ViewUtils.inject(this, view);//注入view和事件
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
        // The reset is only queued here; it still runs before the CALC_SOURCE message that
        // initData queues next.
        handler.sendEmptyMessage(CLEAR_ALL_DATA);//刷新
        lastBean = bean;
        initData(bean);
    }

    private void initData(SearchMainBean bean) {
        // The result must hold at least one group, because index 0 is read even when no group
        // matches.
        List<SearchMainBean.DataBean.ItemsBean> tmp = bean.getData().getItems();
        // search returns 0 when no group has type 1; that other group is then shown as empty.
        int index = search(tmp, 1);//课程

        boolean isEmpty = true;
        // Emptiness is decided by the group's type and total, not by its item list. A nonzero total
        // with no items shows the list and turns off loading more.
        if (tmp.get(index).getType() == 1 && tmp.get(index).getTotal() != 0) {
            isEmpty = false;
        }
        if (isEmpty) {
            nodate_sub_fragemnt.setVisibility(View.VISIBLE);
            reLv.setVisibility(View.GONE);
        } else {
            nodate_sub_fragemnt.setVisibility(View.GONE);
            reLv.setVisibility(View.VISIBLE);

            // The group's own list; pages are later copied out of it, not shown directly.
            sourceTotal = tmp.get(index).getItems();
            if (sourceTotal.size() == 0) {
                reLv.setPullLoadEnable(false);
            }
            // Paging goes through the handler so that any reset already queued runs first.
            handler.sendEmptyMessage(CALC_SOURCE);
        }

    }

    /***
     * 计算数据源，每次加载pageSize条
     */
    private void populateDataSource() {
        // Example with 45 items: page 2 gives begin 40 and end 60, which is clamped to 45, so 5
        // items are added.
        int begin = currentPage * pageSize;
        int end = begin + pageSize;
        if (end > sourceTotal.size()) {
            end = sourceTotal.size();
        }
        Log.d("MMMM", "锦囊 begin:" + begin + " end:" + end);

        // subList is a view of sourceTotal; addAll copies its elements into source.
        List<SearchMainBean.DataBean.ItemsBean.ItemsBean1> temp = sourceTotal.subList(begin, end);

        source.addAll(temp);
        reLv.stopLoadMore();
        handler.sendEmptyMessage(UPDATE_DATASOURCE);
    }

    /**
     * Returns the index of the first group whose type matches, or 0 when none does. Since 0 is
     * also a real match, callers must check the type at the returned index.
     */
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
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void incrementCurPage() {
        currentPage++;
    }

    /**
     * Builds the course object the course page receives. Numeric fields become strings, and info
     * is left empty. The single child course is taken from the item's first sub-item, so an item
     * without sub-items throws.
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

    /**
     * Turns off loading more once source holds every item; for an empty group both sizes are 0, so
     * it turns off at once.
     */
    private void hasMore() {
        if (source.size() == sourceTotal.size()) {
            reLv.stopLoadMore();
            reLv.setPullLoadEnable(false);
        }
    }

    private void resetCurPage() {
        currentPage = 0;
    }

    private void reset() {
        resetCurPage();
        // The null check covers a source list that onStart has not yet created.
        if (null != source) {
            source.clear();
        }

        // Loading more is re-enabled because the previous result may have turned it off.
        reLv.setPullLoadEnable(true);
    }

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

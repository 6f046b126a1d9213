/*
 * Shows a grid of hot search words that arrives over EventBus and posts the tapped word back onto
 * the bus. The fragment is registered with the default EventBus only between onStart and onStop,
 * so a SearchHotWordBean posted while it is stopped does not reach it. Each delivered bean gets a
 * fresh HotWordAdapter and click listener on the grid. A tap posts the item's name as a String
 * event to whichever subscriber takes Strings.
 */
package com.torrelor.mobile.discover.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.adapter.HotWordAdapter;
import com.torrelor.mobile.discover.bean.SearchHotWordBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Instrumented
public class SearchHotWordFragment extends Fragment {
    @ViewInject(R.id.defaultHotSearch)
    private GridView gv;
    private HotWordAdapter adapter;

    /**
     * Registration happens in onStart, after onCreateView has injected gv, so events that arrive
     * can always reach the grid.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's XML layout parameters are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.show_defualt_search_fragment, null);
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread, and since it touches the
     * GridView the bean must be posted from the main thread.
     */
    @Subscribe
    public void handleDefaultSearchMsg(SearchHotWordBean dataBean) {
        // Every event replaces the previous adapter and listener, so the grid shows only the
        // latest bean's words.
        adapter = new HotWordAdapter(dataBean, getActivity());
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The cast assumes HotWordAdapter.getItem returns an ItemsBean.
                SearchHotWordBean.DataBean.ItemsBean item = (SearchHotWordBean.DataBean.ItemsBean) adapter.getItem(position);
                // Posts the bare name String, so any subscriber that takes a String receives it.
                EventBus.getDefault().post(item.getName());
            }
        });
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, matching the registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * This and the next two overrides call super and then report to VdsAgent.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Builds the VIP center screen. On start it reads three group string arrays and a three-by-five
 * table of child string arrays into beans, hands them to a pinned-header expandable list adapter
 * and expands every group. On resume it reloads the stored user, sends tracking events and
 * switches the status text and action button between VIP and non-VIP wording. The action button
 * sends a user with no stored login to LoginActivity and any other user to PayActivity. The
 * fragment also acts as the sticky layout's touch callback, reporting when the list is scrolled to
 * its top, and as the list's header callback. Views exist only after onCreateView injects them, so
 * every later callback depends on that step having run.
 */
package com.torrelor.mobile.vipchoose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.vipchoose.activity.VipCenterMainActivity;
import com.torrelor.mobile.vipchoose.adapter.VipPinnedExpandableListAdapter;
import com.torrelor.mobile.vipchoose.bean.PinnedChildBean;
import com.torrelor.mobile.vipchoose.bean.PinnedGroupBean;
import com.torrelor.mobile.vipchoose.ui.StickyLayout;
import com.torrelor.mobile.widget.PinnedHeaderExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP中心主界面fragment.
 */
@Instrumented
public class VipFragment extends Fragment implements StickyLayout.OnGiveUpTouchEventListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    @ViewInject(R.id.sticky_layout)
    private StickyLayout stickyLayout;
    @ViewInject(R.id.expandablelist)
    private PinnedHeaderExpandableListView expandableListView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_left)
    private ImageView back;
    @ViewInject(R.id.showVip)
    private TextView showVip;
    @ViewInject(R.id.openNow)
    private TextView openNow;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    /**
     * Reloaded from UserDB on every onResume and read by onOpenClick; null means no user is
     * stored.
     */
    private UserInfoEntity user;
    private UserDB udb;
    private VipPinnedExpandableListAdapter adapter;
    /**
     * Parallel to childSource: index i of childSource holds the children of group i. Both are
     * rebuilt on every onStart.
     */
    ArrayList<PinnedGroupBean> groupSource;
    ArrayList<List<PinnedChildBean>> childSource;

    /**
     * Row i lists the child array resources of group i, in the order initData builds the groups:
     * three groups of five children. Each child array needs at least four strings (see
     * getChildBeanByArrayID), and a -1 entry would become a null child.
     */
    private int IDS[][] = new int[][]{
            new int[]{// parent pos 0
                    R.array.g1_child1, // children
                    R.array.g1_child2,
                    R.array.g1_child3,
                    R.array.g1_child4,
                    R.array.g1_child5},
            new int[]{// parent pos 1
                    R.array.g2_child1, // children
                    R.array.g2_child2,
                    R.array.g2_child3,
                    R.array.g2_child4,
                    R.array.g2_child5},
            new int[]{// parent pos 2
                    R.array.g3_child1, // children
                    R.array.g3_child2,
                    R.array.g3_child3,
                    R.array.g3_child4,
                    R.array.g3_child5}
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_fragment_main, container, false);
        // Fills the @ViewInject fields from this view. It must run before the listener calls
        // below, which would otherwise hit null fields.
        ViewUtils.inject(this, view);

        stickyLayout.setOnGiveUpTouchEventListener(this);
        expandableListView.setOnHeaderUpdateListener(this);
        return view;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        tv_title.setText("会员");

        // The user is reloaded on each resume, so coming back from LoginActivity or PayActivity
        // shows the current level and expiry.
        udb = new UserDB(getActivity());
        user = udb.query();

        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(user);
        GATrackerUtil.getInstance().send("vip中心");
        GATrackerUtil.getInstance().sendEcommTrafficImpression();

        if (isVip(user)) {
            // Drops the last three characters of the expiry string: a 19-character value shows its
            // first 16. A value shorter than three characters makes substring throw.
            showVip.setText("您已经VIP会员 " + (user.getExpireTime().substring(0, (user.getExpireTime()).length() - 3)) + " 到期");
            showVip.setVisibility(View.VISIBLE);
            openNow.setText("立即续费");
        } else {
            showVip.setVisibility(View.GONE);
            openNow.setText("立即开通");
        }

        // The back arrow is shown only when the host is VipCenterMainActivity, and a click
        // finishes that host. In any other host the arrow stays hidden.
        if (getActivity() instanceof VipCenterMainActivity) {
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    getActivity().finish();
                }
            });
        } else {
            iv_left.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // initData runs on every start, so returning to the fragment rebuilds both sources and a
        // new adapter instead of reusing the old ones.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        long duration;
        // Measures CPU time of this thread only, covering the resource reads below but not the
        // adapter setup; the difference is logged.
        long start = Debug.threadCpuTimeNanos();
        groupSource = new ArrayList<>();
        groupSource.add(getGroupBeanByArrayID(R.array.vipGroup1));
        groupSource.add(getGroupBeanByArrayID(R.array.vipGroup2));
        groupSource.add(getGroupBeanByArrayID(R.array.vipGroup3));

        childSource = new ArrayList<>();
        childSource.add(getPinnedListByArrayID(IDS[0]));
        childSource.add(getPinnedListByArrayID(IDS[1]));
        childSource.add(getPinnedListByArrayID(IDS[2]));
        duration = Debug.threadCpuTimeNanos() - start;
        LogUtils.i("duration:     " + duration);
        adapter = new VipPinnedExpandableListAdapter(getActivity(), groupSource, childSource);
        expandableListView.setAdapter(adapter);

        // Groups are expanded after setAdapter, because expandGroup acts on the adapter's groups.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition,
                                        long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                // Returning true consumes the click, so tapping a group header never collapses it
                // and all groups stay expanded.
                return true;
            }
        });
    }

    /**
     * 根据arrayID获取groupbean
     */
    private PinnedGroupBean getGroupBeanByArrayID(int arrayID) {
        PinnedGroupBean groupBean;
        if (arrayID == -1) {
            groupBean = null;
        } else {
            groupBean = new PinnedGroupBean();
            // Maps array items by position: index 0 is the top text, 1 the color value and 2 the
            // bottom text. An array with fewer than three items throws.
            String[] contentS = getResources().getStringArray(arrayID);
            groupBean.topTxt = contentS[0];
            groupBean.colorValue = contentS[1];
            groupBean.bottomTxt = contentS[2];
        }
        return groupBean;
    }

    /**
     * 根据arrayID获取childbean
     */
    private PinnedChildBean getChildBeanByArrayID(int arrayID) {
        PinnedChildBean childBean;
        if (arrayID == -1) {
            childBean = null;
        } else {
            childBean = new PinnedChildBean();
            // Index 0 holds the drawable id as a string, 1 the title, 2 the contents and 3 the
            // label flag.
            String[] contentS = getResources().getStringArray(arrayID);
            childBean.drawableId = contentS[0];
            childBean.title = contentS[1];
            childBean.contents = contentS[2];
            childBean.isShowLable = contentS[3];

        }
        return childBean;
    }

    /**
     * 遍历arrayid得到list.
     */
    private List<PinnedChildBean> getPinnedListByArrayID(int[] arrayIDs) {
        List<PinnedChildBean> pBeans = new ArrayList<>();
        int length = arrayIDs.length;
        PinnedChildBean pcBean;
        // Nulls from -1 ids are added as they are, so the list length always equals the id array
        // length, for example 5 for each IDS row.
        for (int i = 0; i < length; i++) {
            pcBean = getChildBeanByArrayID(arrayIDs[i]);
            pBeans.add(pcBean);
        }
        return pBeans;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private boolean isVip(UserInfoEntity user) {
        if (user == null) {
            return false;
        }

        // The level is a numeric string, and a non-numeric value makes parseInt throw
        // NumberFormatException. Both the plain VIP level and the enterprise VIP level count.
        if (Integer.parseInt(user.getLevel()) == UserLevel.LEVEL_VIP.getId()
                || Integer.parseInt(user.getLevel()) == UserLevel.LEVEL_VIP_ENTERPRISE.getId()) {
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.openNow)
    public void onOpenClick(View v) {
        // Uses the user loaded in the last onResume. Null opens login; otherwise payment opens
        // with a fixed goodsId extra.
        if (user == null) {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            startActivity(it);
        } else {
            Intent it = new Intent(getActivity(), PayActivity.class);
            it.putExtra("goodsId", "562");
            startActivity(it);
        }
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Returns true only when the first row is the first visible one and its top edge is not
        // above the list, meaning the list is fully scrolled up. A list with no child views
        // returns false.
        if (expandableListView.getFirstVisiblePosition() == 0) {
            View view = expandableListView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getPinnedHeader() {
        View headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(
                R.layout.pinned_group, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return null;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "VipFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown again, the sticky header height is reset to 480 before
        // the superclass is notified.
        if (!hidden) {
            stickyLayout.setHeaderHeight(480);
        }

        super.onHiddenChanged(hidden);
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

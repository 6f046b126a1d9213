/*
 * Lists the signed-in user's cached VIP courses, grouped, in an ExpandableListView. The list comes
 * from DownloadUiInfoDB on every onResume, and an empty result swaps the list for a "no downloads"
 * placeholder. A tap on a group opens DownloadSubjectDetailActivity when the group holds several
 * courses, or DownloadRommActivity with the single course when it holds exactly one. The "OBJECT"
 * extra only supplies the title and must be present.
 */
package com.torrelor.mobile.download.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.adapter.DownloadSubjectAdapter;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.CollectionUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 vip分类课程
 */
@ContentView(R.layout.activity_downloadsubject_course)
public class DownloadSubjectActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener {
    //标题
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.lv_vipCourse)// VIP课程列表
    private ExpandableListView lv_vipCourse;
    //暂无下载
    @ViewInject(R.id.ll_no_download)
    private LinearLayout ll_no_download;

    /**
     * Read from the "OBJECT" extra. It gives the title and is checked before each reload. The
     * query itself does not use it.
     */
    private DownloadUiInfo parent;

    private DownloadSubjectAdapter adapter;
    private DownloadUiInfoDB downloadUiInfoDB;
    private UserInfoEntity userInfoEntity;
    /**
     * Replaced by the database result on each resume. onGroupClick indexes into it by group
     * position, so it must hold the same list the adapter was given.
     */
    private List<DownloadUiInfo> currentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        userInfoEntity = new UserDB(this).query();
        currentList = new ArrayList<DownloadUiInfo>();
        downloadUiInfoDB = new DownloadUiInfoDB(this);
        init();
    }

    private void init() {
        parent = (DownloadUiInfo) getIntent().getSerializableExtra("OBJECT");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        // The "OBJECT" extra is required. A missing extra fails here on the dereference.
        tv_title.setText(parent.getName());
        adapter = new DownloadSubjectAdapter(this);
        adapter.setList(currentList);
        lv_vipCourse.setAdapter(adapter);
        lv_vipCourse.setOnItemClickListener(this);
        lv_vipCourse.setOnGroupClickListener(this);
        // A null indicator removes the default expand arrow from the groups.
        lv_vipCourse.setGroupIndicator(null);// 不显示任何指示器
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDownloadVipCourseList();
    }

    /**
     * Runs on the main thread in every onResume, so returning from a child screen picks up
     * changes. With no stored user or no "OBJECT" extra, the views keep their previous state.
     */
    private void getDownloadVipCourseList() {
        if (userInfoEntity != null && parent != null) {
            currentList = downloadUiInfoDB.getDownloadSubjecteList(userInfoEntity.getUid());
            // A null or empty result shows the placeholder and hides the list. The adapter is not
            // updated in that branch.
            if (currentList == null || currentList.isEmpty()) {
                ll_no_download.setVisibility(View.VISIBLE);
                lv_vipCourse.setVisibility(View.GONE);
            } else {
                ll_no_download.setVisibility(View.GONE);
                lv_vipCourse.setVisibility(View.VISIBLE);
                adapter.setList(currentList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (null != currentList) {

            Intent intent = new Intent(DownloadSubjectActivity.this, DownloadRommActivity.class);
            // No "parent" extra is added to this intent.
            startActivity(intent);
        }
    }

    @Override
    @Instrumented
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
        DownloadUiInfo infoPage = (DownloadUiInfo) adapter
                .getGroup(groupPosition);
        // Branches on the size of the group's child list. Three children open the detail screen
        // with the whole group. One child opens the course screen directly. A null or empty list
        // starts nothing.
        List<DownloadUiInfo> downloadContents = infoPage.getList();
        // 多门课程进入分类详情，只有一门课程直接进入课程
        if (!CollectionUtils.isEmpty(downloadContents)
                && downloadContents.size() > 1) {
            Intent intent = new Intent(DownloadSubjectActivity.this, DownloadSubjectDetailActivity.class);
            intent.putExtra("OBJECT", infoPage);
            startActivity(intent);
        } else if (!CollectionUtils.isEmpty(downloadContents)
                && downloadContents.size() == 1) {
            // The course is read from currentList at the same group position, which matches the
            // adapter's group because both hold the list set on reload.
            DownloadUiInfo info = currentList.get(groupPosition).getList().get(0);
            if (info != null) {
                Intent intent = new Intent(DownloadSubjectActivity.this, DownloadRommActivity.class);
                intent.putExtra("parent", info);
                startActivity(intent);
            }
        }
        // Returning false leaves the ExpandableListView's own expand or collapse handling in place
        // after the navigation.
        return false;
    }

}

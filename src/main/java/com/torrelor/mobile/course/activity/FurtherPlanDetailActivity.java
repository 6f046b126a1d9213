/*
 * Lists the skills of one further-study grade, taken from the serialized FurtherPlanItem that the
 * plan screen passes in; nothing is loaded from the network. init reads the plan, stage and grade
 * from the intent and shows the item's module list. A row tap opens HantaneRommActivityN with all
 * of those ids and names plus the skill and course ids, or shows a not-open toast when the skill
 * has no course.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.FurtherPlanDetailAdapter;
import com.torrelor.mobile.course.bean.FurtherPlanItem;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.SelectCourseTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟深造计划的details
 */
@ContentView(R.layout.activity_vip_course)
public class FurtherPlanDetailActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_vipCourse)
    private ListView lv_vipCourse;
    /**
     * Read from the "OBJECT" extra; init uses it for the title straight away, so callers must
     * supply it.
     */
    private FurtherPlanItem furtherPlanItem;
    /**
     * Starts empty and is replaced in initListView; onItemClick indexes this same list by row
     * position.
     */
    private List<ModuleDetail> moduleCourseList;
    private boolean isFromVipCourse;
    private String moduleId;
    private String moduleName;
    private UserInfoEntity userInfoEntity;
    private SelectCourseTask selectCourseTask;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    private FurtherPlanDetailAdapter furtherPlanDetailAdapter;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    private String courseIds;
    private String furtherplanId;
    private String furtherplanlevelId;
    private String furtherplanName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout and the injected views before init uses them.
        ViewUtils.inject(this);
        userInfoEntity = new UserDB(this).query();
        moduleCourseList = new ArrayList<ModuleDetail>();
        selectCourseTask = new SelectCourseTask(this);
        init();
    }

    private void init() {
        getIntent();
        furtherplanId = getIntent().getStringExtra("furtherplan_id_");  //深造计划的Id

        furtherplanlevelId = getIntent().getStringExtra("further_level_id");  //深造阶段的Id
        furtherplanName = getIntent().getStringExtra("further_level_name");  //深造阶段的name
        // FurtherPlanActivity puts this extra in onChildClick.
        furtherPlanItem = (FurtherPlanItem) getIntent().getSerializableExtra("OBJECT");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title.setText(furtherPlanItem.getName());
        furtherPlanDetailAdapter = new FurtherPlanDetailAdapter(this);
        // The empty list gives the adapter data before setAdapter; initListView swaps in the real
        // items.
        furtherPlanDetailAdapter.setList(moduleCourseList);
        furtherPlanDetailAdapter.setShowProgress(true);
        lv_vipCourse.setAdapter(furtherPlanDetailAdapter);
        lv_vipCourse.setOnItemClickListener(this);
        rl_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        // Fills the list at once from the passed item, with no request.
        initListView(furtherPlanItem);
    }

    private void initListView(FurtherPlanItem furtherPlanItem) {
        // Replacing the field keeps onItemClick indexing the same list the adapter shows.
        moduleCourseList = furtherPlanItem.getItems();
        furtherPlanDetailAdapter.setList(moduleCourseList);
        furtherPlanDetailAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (null != moduleCourseList) {
            // The list has no header, so the row position is the list index.
            ModuleDetail moduleDetail = moduleCourseList.get(position);

            if (null != moduleDetail) {
                Intent intent = new Intent(FurtherPlanDetailActivity.this, HantaneRommActivityN.class);
                // Clears the module play ccid before the player starts.
                SharedPrefHelper.getInstance().setModuleCoursePlayCCid("");
                intent.putExtra("furtherplan_id_", furtherplanId);
                intent.putExtra("further_level_id", furtherplanlevelId);
                intent.putExtra("further_level_name", furtherplanName);
                intent.putExtra("further_grade_id", furtherPlanItem.getId());
                intent.putExtra("further_grade_name", furtherPlanItem.getName());
                intent.putExtra("further_skill_id", moduleDetail.getId());
                intent.putExtra("course_id", moduleDetail.getCourseId());
                // The intent is built in full, but the player starts only when the skill has a
                // course id; otherwise only a toast is shown.
                if (moduleDetail.getCourseId() == null) {
                    //暂时尚无此专业课程
                    AppUtil.showToast(this, R.string.have_not_open);
                } else {

                    // The skill's name is passed as the course name.
                    intent.putExtra("course_name", moduleDetail.getName());
                    startActivity(intent);
                }

            }
        }
    }


}

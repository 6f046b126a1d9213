/*
 * Shows one course's lesson catalogue in one of four outline shapes and starts playback of a
 * chosen lesson. Outline "1" uses a three-level expandable list, "2" a two-level expandable list,
 * and "3" and "0" a flat list; onComplete receives the outline type and JSON, then fills the
 * matching view and adapter. A click stores the lesson list and position in MyApplication, writes
 * one StudyLog per lesson of that list to the local database, and starts HantaneRommActivityN for
 * a result. When the player returns RESULT_OK, the changeProgressByCCid methods read those logs
 * back, update each lesson's progress and position, and refresh the adapter. onCreateView must run
 * before onComplete, because it creates the lists and the adapters that onComplete fills.
 */
package com.torrelor.mobile.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.adapter.CourseDetail1Adapter;
import com.torrelor.mobile.course.adapter.CourseDetail2Adapter;
import com.torrelor.mobile.course.adapter.PlayListAdapter;
import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.CourseDetail1;
import com.torrelor.mobile.course.bean.CourseDetail2;
import com.torrelor.mobile.course.bean.CourseDetail3;
import com.torrelor.mobile.course.bean.CourseDetailRes1;
import com.torrelor.mobile.course.bean.CourseDetailRes2;
import com.torrelor.mobile.course.bean.CourseDetailRes3;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.media.bean.StudyLog;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录列表
 */
@Instrumented
public class CourseCatalogueFragment extends Fragment implements
        AdapterView.OnItemClickListener, OnDetailCompleteListener,
        ExpandableListView.OnChildClickListener, CourseDetail1Adapter.OnChildSonClickListener {
    /**
     * The expandable list shows outline types "1" and "2" and is hidden for the flat types;
     * ViewUtils.inject fills all four views in onCreateView.
     */
    @ViewInject(R.id.elv_list)
    private ExpandableListView elv_list;
    /**
     * The flat list shows outline types "3" and "0"; its item clicks go to onItemClick.
     */
    @ViewInject(R.id.lv_list)
    private ListView lv_list;
    /**
     * The "last studied" row is made visible only when the parsed detail has both a last
     * courseware id and a ccid; nothing in this class hides it again.
     */
    @ViewInject(R.id.ll_lastCourse)
    private LinearLayout ll_lastCourse;
    @ViewInject(R.id.tv_lastCourse)
    private TextView tv_lastCourse;

    /**
     * Both values are read from the host activity's intent in init, then sent as player extras and
     * copied into every StudyLog.
     */
    private String courseId;
    private String courseName;

    /**
     * This comes from the intent extra with a default of 0 and is passed on only by startPlay, not
     * by startModuleLessonPlay.
     */
    private int downloadCourseType;
    /**
     * adapter1 serves outline "1", adapter2 serves outline "2", and adapter serves the flat
     * outlines "3" and "0". Each one is told it is used from the discover screen.
     */
    private CourseDetail1Adapter adapter1;
    private CourseDetail2Adapter adapter2;
    private PlayListAdapter adapter;
    FragmentCallBack fragmentCallBack;

    /**
     * Only onComplete sets this. While it is still null, every click branch and every branch of
     * onActivityResult does nothing.
     */
    private String outlineType;
    /**
     * These start as empty lists in onCreateView and are replaced by the parsed items in
     * onComplete. They can then become null if the response has no items.
     */
    private List<Subject1> subject1s;
    private List<Subject2> subject2s;
    private List<Lesson> list;

    /**
     * The play list and play position are stored here before each launch, so the player can read
     * the whole list around the chosen lesson.
     */
    private MyApplication myApplication;
    //添加学习记录相关属性
    private StudyLogDB studyLogDB;
    /**
     * This is queried once in onCreateView. When it is null, no StudyLog rows are written and
     * onActivityResult returns at once.
     */
    private UserInfoEntity userInfoEntity;
    private SharedPrefHelper sharedPrefHelper;
    /**
     * This holds the cc of the last lesson launched. changeProgressByCCid1 compares it with each
     * lesson's cc to find the one that was played.
     */
    private String ccid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflate and inject steps must come before init, because init sets listeners on the
        // injected lists.
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        ViewUtils.inject(this, view);
        list = new ArrayList<>();
        subject1s = new ArrayList<>();
        subject2s = new ArrayList<>();

        // getActivity is attached during onCreateView, so the cast to the app's Application
        // subclass and the database helpers can use it here.
        myApplication = (MyApplication) getActivity().getApplication();
        studyLogDB = new StudyLogDB(getActivity());
        userInfoEntity = new UserDB(getActivity()).query();
        sharedPrefHelper = SharedPrefHelper.getInstance();

        // init reads the course fields and builds the adapters, so it depends on the views
        // injected above.
        init();
        return view;
    }


    private void init() {
        // These extras are read from the host activity's intent, not from fragment arguments. A
        // missing string gives null, and a missing int gives 0.
        courseId = getActivity().getIntent().getStringExtra("course_id");
        courseName = getActivity().getIntent().getStringExtra("course_name");
        downloadCourseType = getActivity().getIntent().getIntExtra("download_course_type", 0);
        // The fragment passes itself as the listener, because rows of the three-level outline
        // report lesson taps through onChildSonClick, not through onChildClick.
        adapter1 = new CourseDetail1Adapter(getActivity(), this);
        adapter1.setComeFromDiscover(true);
        adapter2 = new CourseDetail2Adapter(getActivity());
        adapter2.setComeFromDiscover(true);
        adapter = new PlayListAdapter(getActivity());
        adapter.setComeFromDiscover(true);
        lv_list.setOnItemClickListener(this);
        elv_list.setOnChildClickListener(this);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The analytics hook runs before the click is handled, so every tap is tracked, even one
        // that starts no playback.
        VdsAgent.onItemClick(this, parent, view, position, id);
        Lesson lesson = null;
        // Only flat-list clicks are handled. Outline "3" goes to startPlay and outline "0" to
        // startModuleLessonPlay; any other outline type ignores the tap.
        switch (parent.getId()) {
            case R.id.lv_list:
                if ("3".equals(outlineType)) {
                    if (list != null) {
                        lesson = list.get(position);
                        myApplication.setPlayList(list);
                        myApplication.setPlayPosition(position);
                        startPlay(lesson, list);
                    }
                } else if ("0".equals(outlineType)) {
                    if (list != null) {
                        lesson = list.get(position);
                        myApplication.setPlayList(list);
                        myApplication.setPlayPosition(position);
                        startModuleLessonPlay(lesson, list);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        //二级大纲
        if ("2".equals(outlineType) && subject2s != null) {
            // The group index selects the subject, and the child index selects the lesson in that
            // subject's items. That items list becomes the play list.
            Lesson lesson = subject2s.get(
                    groupPosition).getItems().get(childPosition);
            myApplication.setPlayList(subject2s.get(groupPosition).getItems());
            myApplication.setPlayPosition(childPosition);
            startPlay(lesson, subject2s.get(groupPosition).getItems());
        }
        return false;
    }

    @Override
    public void onChildSonClick(View v, int parentPosition, int childPosition, int grandsonPosition) {

        // A tap is located by three indexes: subject, then chapter, then lesson. For example, (0,
        // 1, 2) is the third lesson of the second chapter of the first subject, and that chapter's
        // lessons become the play list.
        if ( subject1s != null) {
            LogUtils.d(parentPosition + "," + childPosition + "," + grandsonPosition);
            Lesson lesson = subject1s.get(parentPosition).getItems().get(childPosition).getItems().get(grandsonPosition);
            List<Lesson> items = subject1s.get(parentPosition).getItems().get(childPosition).getItems();
            LogUtils.d(items.toString());
            myApplication.setPlayList(items);
            myApplication.setPlayPosition(grandsonPosition);
            startPlay(lesson, items);
        }
    }

    //增加模块大纲开始播放视频的方法，
    private void startModuleLessonPlay(Lesson lesson, List<Lesson> courseList) {
        // Unlike startPlay, this method does not reject an empty cc, sends no download type and
        // always asks the player to record the ccid. The cc and course name are also saved in
        // SharedPrefHelper's module fields.
        if (lesson == null) {
            return;
        }
        SharedPrefHelper.getInstance().setModuleCoursePlayCCid(lesson.getCc());
        SharedPrefHelper.getInstance().setModuleShowCourseName(courseName);
        Intent intent = new Intent(getActivity(),
                HantaneRommActivityN.class);
        intent.putExtra("ccid", lesson.getCc());
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name",courseName);
        // Outline "0" sends the courseware id as cw_id, and other outlines send the lesson id.
        // This method is only called for outline "0".
        if("0".equals(outlineType)){
            intent.putExtra("cw_id",lesson.getCwId());
        }else{
            intent.putExtra("cw_id",lesson.getId());
        }
        intent.putExtra("real_cw_id",lesson.getCwId());//课件id
        intent.putExtra("cw_name",lesson.getName());//课程名
        intent.putExtra("need_record_ccid",true);//播放模块需要记录ccid
        ccid = lesson.getCc();

        // The user check is part of the loop condition, so no rows are written without a logged-in
        // user. A log is written for every lesson in the list, not only the one tapped.
        for (int j = 0; userInfoEntity != null && j < courseList.size(); j++) {
            Lesson lesson1 = courseList.get(j);
            StudyLog studyLog = new StudyLog();
            studyLog.setCourseId(courseId);
            studyLog.setCourseName(courseName);
            if("0".equals(outlineType)){
                studyLog.setCwId(lesson1.getCwId());
            }else{
                studyLog.setCwId(lesson1.getId());
            }
            studyLog.setCwName(lesson1.getName());

            studyLog.setCcid(lesson1.getCc());
            // Length and progress must be numeric strings, or parseInt throws
            // NumberFormatException. Example: a length of 600 and a progress of "50" give
            // maxProgress = 600 / 100 * 50 = 300, which is stored as 300000.
            double totalTime = Integer.parseInt(lesson1.getLength());
            double trackedTime = lesson1.getPosition();
            int progress = Integer.parseInt(lesson1.getProgress());
            int maxProgress = (int) (totalTime / 100 * progress);

            // A lesson whose saved position is within 5 of its length counts as finished and gets
            // a watched-at value of 1. For example, length 600 and position 597 give 600 <= 602.
            // Otherwise the position is stored multiplied by 1000.
            if (totalTime <= (trackedTime + 5)) {
                studyLog.setWatchdAt(1);
            } else {
                studyLog.setWatchdAt(lesson1.getPosition() * 1000);
            }
            studyLog.setMaxStudyProgress(maxProgress * 1000);
            studyLog.setSubmit(1);
            // The project type string must parse as an int, because it becomes the log's type.
            studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
            studyLog.setUserid(userInfoEntity.getUid());
            studyLogDB.insertOrUpdate(studyLog);

        }
        // The fixed request code lets onActivityResult tell this player launch apart from other
        // results.
        startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * A null lesson returns without any message. A lesson with an empty cc shows a "cannot play"
     * toast, and nothing is launched or logged.
     */
    private void startPlay(Lesson lesson, List<Lesson> list) {
        //服务返回cc为空时提示无法播放
        if (lesson == null) {
            return;
        }
        if (StringUtil.isEmpty(lesson.getCc())) {
            AppUtil.showToast(getActivity(), getString(R.string.wufabofang));
            return;
        }
        Intent intent = new Intent(getActivity(),
                HantaneRommActivityN.class);
        intent.putExtra("ccid", lesson.getCc());
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name",courseName);
        intent.putExtra("download_course_type", downloadCourseType);
        //只有进修计划需要
        if(sharedPrefHelper.getProjecttype().equals("2")){
            sharedPrefHelper.setFurtherPlanCoursePlayCCid(lesson.getCc());
            sharedPrefHelper.setFurtherPlanShowCourseName(courseName);
            intent.putExtra("need_record_ccid",true);
        }
        // Outline "0" sends the courseware id as cw_id, and other outlines send the lesson id.
        // real_cw_id always carries the courseware id.
        if("0".equals(outlineType)){
            intent.putExtra("cw_id",lesson.getCwId());
        }else{
            intent.putExtra("cw_id",lesson.getId());
        }
        intent.putExtra("real_cw_id",lesson.getCwId());//课件id
        intent.putExtra("cw_name",lesson.getName());//课程名
        ccid = lesson.getCc();
        // Logs are written only when a user is present and the project type is non-empty. The type
        // is parsed as an int for each row below.
        if (userInfoEntity != null && !sharedPrefHelper.getProjecttype().equals("")) {
            for (int j = 0; j < list.size(); j++) {
                Lesson lesson1 = list.get(j);
                StudyLog studyLog = new StudyLog();
                studyLog.setCourseId(courseId);
                studyLog.setCourseName(courseName);
                // The courseware id is used for outline "0" or for project type "2"; every other
                // case uses the lesson id. This keeps the log's id in step with the cw_id the
                // player receives.
                if("0".equals(outlineType)){
                    studyLog.setCwId(lesson1.getCwId());
                }else if("2".equals(sharedPrefHelper.getProjecttype())){
                    studyLog.setCwId(lesson1.getCwId());
                }else{
                    studyLog.setCwId(lesson1.getId());
                }

                studyLog.setCwName(lesson1.getName());

                studyLog.setCcid(lesson1.getCc());
                // The arithmetic matches startModuleLessonPlay. For example, length 300 with
                // progress "20" gives maxProgress 60, stored as 60000.
                double totalTime = Integer.parseInt(lesson1.getLength());
                double trackedTime = lesson1.getPosition();
                int progress = Integer.parseInt(lesson1.getProgress());
                int maxProgress = (int) (totalTime / 100 * progress);

                if (totalTime <= (trackedTime + 5)) {
                    studyLog.setWatchdAt(1);
                } else {
                    studyLog.setWatchdAt(lesson1.getPosition() * 1000);
                }
                studyLog.setMaxStudyProgress(maxProgress * 1000);
                studyLog.setSubmit(1);
                studyLog.setType(Integer.parseInt(sharedPrefHelper.getProjecttype()));
                studyLog.setUserid(userInfoEntity.getUid());
                studyLogDB.insertOrUpdate(studyLog);

            }
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The method returns early if the fragment is detached or no user is logged in, because
        // the refresh reads logs by user id.
        if (getActivity() == null || userInfoEntity == null){
            return;
        }
        // Only a successful return for this fragment's own request code refreshes progress. The
        // outline type picks which structure to walk.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if("3".equals(outlineType) || "0".equals(outlineType)){
                if (list != null)
                    changeProgressByCCid1();
            }else if("2".equals(outlineType)){
                if (subject2s != null) {
                    changeProgressByCCid2();
                }
            }else if("1".equals(outlineType)){
                if (subject1s != null)
                    changeProgressByCCid3();
            }
        }
    }

    @Override
    public void onComplete(String outlineType, String result) {
        // The outline type is stored before parsing, so later clicks and results follow the same
        // shape even if the parse gives no data.
        this.outlineType = outlineType;
        if ("1".equals(outlineType)) {
            elv_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            // The JSON is parsed with fastjson into the response class for this outline. A null
            // response or null data leaves the views unchanged, except for their visibility.
            CourseDetailRes1 courseDetailRes1 = JSON.parseObject(result, CourseDetailRes1.class);
            if (courseDetailRes1 != null) {
                CourseDetail1 courseDetail1 = courseDetailRes1.getData();
                if (courseDetail1 != null) {
                    String lastcoursewareId = courseDetail1.getLastcoursewareId();
                    String ccid = courseDetail1.getCcid();
                    if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(ccid)) {//上次学到，如果没有则不显示
                        ll_lastCourse.setVisibility(View.VISIBLE);
                        tv_lastCourse.setText("上次学到 " + courseDetail1.getLastcoursename());
                    }
                    subject1s = courseDetail1.getItems();
                    adapter1.setList(subject1s, true);
                    // Only the three-level outline sets a child divider drawable.
                    elv_list.setChildDivider(getResources().getDrawable(R.drawable.divide_color));
                    elv_list.setAdapter(adapter1);
                    // Every group is expanded after the adapter is set, so all chapters show their
                    // lessons without extra taps.
                    for (int i = 0; i < adapter1.getGroupCount(); i++) {
                        elv_list.expandGroup(i);
                    }
                }
            }
        } else if ("2".equals(outlineType)) {
            elv_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            CourseDetailRes2 courseDetailRes2 = JSON.parseObject(result, CourseDetailRes2.class);
            if (courseDetailRes2 != null) {
                CourseDetail2 courseDetail2 = courseDetailRes2.getData();
                if (courseDetail2 != null) {
                    String lastcoursewareId = courseDetail2.getLastcoursewareId();
                    String ccid = courseDetail2.getCcid();
                    if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(ccid)) {//上次学到，如果没有则不显示
                        ll_lastCourse.setVisibility(View.VISIBLE);
                        tv_lastCourse.setText("上次学到 " + courseDetail2.getLastcoursename());
                    }
                    // The two-level response replaces subject2s, which onChildClick and
                    // changeProgressByCCid2 both index into.
                    subject2s = courseDetail2.getItems();
                    adapter2.setList(subject2s, true);
                    elv_list.setAdapter(adapter2);
                    for (int i = 0; i < adapter2.getGroupCount(); i++) {
                        elv_list.expandGroup(i);
                    }
                }
            }
        } else if ("3".equals(outlineType)) {
            lv_list.setVisibility(View.VISIBLE);
            elv_list.setVisibility(View.GONE);
            CourseDetailRes3 courseDetailRes3 = JSON.parseObject(result, CourseDetailRes3.class);
            if (courseDetailRes3 != null) {
                CourseDetail3 courseDetail3 = courseDetailRes3.getData();
                if (courseDetail3 != null) {
                    String lastcoursewareId = courseDetail3.getLastcoursewareId();
                    String ccid = courseDetail3.getCcid();
                    if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(ccid)) {//上次学到，如果没有则不显示
                        ll_lastCourse.setVisibility(View.VISIBLE);
                        tv_lastCourse.setText("上次学到 " + courseDetail3.getLastcoursename());
                    }
                    // Flat outlines "3" and "0" share the CourseDetail3 response and the same list
                    // and adapter. They differ only in how a click starts playback.
                    list = courseDetail3.getItems();
                    adapter.setList(list, true);
                    lv_list.setAdapter(adapter);
                    Lesson lesson = (list == null || list.isEmpty()) ? null : list.get(0);
                }
            }
        } else if ("0".equals(outlineType)) {
            lv_list.setVisibility(View.VISIBLE);
            elv_list.setVisibility(View.GONE);
            CourseDetailRes3 courseDetailRes3 = JSON.parseObject(result, CourseDetailRes3.class);
            if (courseDetailRes3 != null) {
                CourseDetail3 courseDetail3 = courseDetailRes3.getData();
                if (courseDetail3 != null) {
                    String lastcoursewareId = courseDetail3.getLastcoursewareId();
                    String ccid = courseDetail3.getCcid();
                    if (!TextUtils.isEmpty(lastcoursewareId) && !TextUtils.isEmpty(ccid)) {//上次学到，如果没有则不显示
                        ll_lastCourse.setVisibility(View.VISIBLE);
                        tv_lastCourse.setText("上次学到 " + courseDetail3.getLastcoursename());
                    }
                    list = courseDetail3.getItems();
                    adapter.setList(list, true);
                    lv_list.setAdapter(adapter);
                    Lesson lesson = (list == null || list.isEmpty()) ? null : list.get(0);

                }
            }
        }
    }

    @Override
    public void onComplete(Object result) {

    }
    /**
     * Each ModuleDetail becomes a Lesson with only its id, name and ccid copied; length and
     * progress stay unset. A null or empty input gives an empty list.
     */
    public List<Lesson> transferList(List<ModuleDetail> list){
        List<Lesson> lessons = new ArrayList<>();
        if(list!=null && list.size()>0){
            for(ModuleDetail item:list){
                Lesson lesson = new Lesson();
                lesson.setId(item.getId());
                lesson.setName(item.getName());
                lesson.setCc(item.getCcid());
                lessons.add(lesson);
            }
        }
        return lessons;
    }
    /*
    *对播放页返回的ccid进行遍历匹配，对匹配上的ccid进行改变进率操作
    */
    private void changeProgressByCCid1() {
        // Only the first lesson whose cc equals the last launched ccid is updated, and the method
        // returns after that lesson. If that lesson has no stored log, it is left unchanged.
        if (list == null || userInfoEntity == null)
            return;
        for (Lesson lesson2 : list) {
            Lesson lesson = lesson2;
            if (ccid.equals(lesson.getCc())) {
                StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), lesson.getCc());

                if (studyLog == null)
                    return;

                // Example: a stored max progress of 300000 gives 300. With a length of 600,
                // newProgress is 300 * 100 / 600 = 50, which replaces an old value of 40 but not
                // an old value of 70.
                int uploadTimePoint = studyLog.getMaxStudyProgress() / 1000;
                int totalTimePoint = Integer.parseInt(lesson.getLength());

                // A lesson is marked 100 when the uploaded point reaches its length. Otherwise the
                // larger of the old and new percentages is kept, so progress never goes down.
                if (uploadTimePoint >= totalTimePoint) {
                    lesson.setProgress("100");
                } else {
                    int oldProgress = Integer.parseInt(lesson.getProgress());
                    int newProgress = uploadTimePoint * 100 / totalTimePoint;

                    if (oldProgress > newProgress) {
                        lesson.setProgress(oldProgress + "");
                    } else {
                        lesson.setProgress(newProgress + "");
                    }
                }
                // The watched-at value is stored in thousandths, so dividing by 1000 turns it back
                // into the position units that the log-writing code multiplied.
                lesson.setPosition(studyLog.getWatchdAt() / 1000);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /*
     *按学习记录刷新各课件的进度，遇到没有记录的课件即停止
     */
    private void changeProgressByCCid2() {
        if (subject2s == null || userInfoEntity == null)
            return;
        // The method walks subjects, then their lessons, in display order. It uses the same
        // max-progress and position rules as changeProgressByCCid1, and the adapter is notified
        // after each lesson.
        for (Subject2 lessonData : subject2s) {
            List<Lesson> lessons = lessonData.getItems();
            for (Lesson lesson : lessons) {
                // Lookups use the current user's uid and the lesson's cc. The rows exist only if a
                // click earlier wrote logs for that lesson's list.
                StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), lesson.getCc());

                if (studyLog == null)
                    return;

                int uploadTimePoint = studyLog.getMaxStudyProgress() / 1000;
                int totalTimePoint = Integer.parseInt(lesson.getLength());

                if (uploadTimePoint >= totalTimePoint) {
                    lesson.setProgress("100");
                } else {
                    int oldProgress = Integer.parseInt(lesson.getProgress());
                    int newProgress = uploadTimePoint * 100 / totalTimePoint;

                    if (oldProgress > newProgress) {
                        lesson.setProgress(oldProgress + "");
                    } else {
                        lesson.setProgress(newProgress + "");
                    }
                }
                lesson.setPosition(studyLog.getWatchdAt() / 1000);
                adapter2.notifyDataSetChanged();
            }
        }
    }

    /*
     *按学习记录刷新各课件的进度，遇到没有记录的课件即停止
     */
    private void changeProgressByCCid3() {
        if (subject1s == null || userInfoEntity == null)
            return;
        // The method walks subjects, then chapters, then lessons. A lesson without a log ends the
        // whole method, so later chapters keep their old progress.
        for (Subject1 subject1sData : subject1s) {
            List<Chapter1> chapter1s = subject1sData.getItems();
            for (Chapter1 chapter1sData : chapter1s) {
                List<Lesson> lessons = chapter1sData.getItems();
                for (Lesson lesson : lessons) {
                    StudyLog studyLog = studyLogDB.findByCCid(userInfoEntity.getUid(), lesson.getCc());

                    if (studyLog == null)
                        return;

                    int uploadTimePoint = studyLog.getMaxStudyProgress() / 1000;
                    int totalTimePoint = Integer.parseInt(lesson.getLength());

                    // The same capping rule applies here: 100 once the uploaded point reaches the
                    // length, otherwise the larger of the old and new percentages.
                    if (uploadTimePoint >= totalTimePoint) {
                        lesson.setProgress("100");
                    } else {
                        int oldProgress = Integer.parseInt(lesson.getProgress());
                        int newProgress = uploadTimePoint * 100 / totalTimePoint;

                        if (oldProgress > newProgress) {
                            lesson.setProgress(oldProgress + "");
                        } else {
                            lesson.setProgress(newProgress + "");
                        }
                    }
                    lesson.setPosition(studyLog.getWatchdAt() / 1000);
                    adapter1.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics agent is told about pause, resume and visibility changes, so the
        // fragment's screen time can be tracked.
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

    /**
     * Ties the result in onActivityResult to the player launches in startModuleLessonPlay and startPlay.
     */
    private static final int REQUEST_CODE = 111;
}

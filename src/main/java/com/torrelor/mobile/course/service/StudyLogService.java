/*
 * Started-only background service that uploads pending study logs. Each start command reads a uid,
 * course id and length from the intent. When the network is up, it asks StudyLogDB for the
 * unsubmitted logs together with that length and posts the resulting JSON through CourseListTask.
 * Only a response with code 200 marks the returned ids as submitted; any other outcome leaves them
 * unmarked. onCreate must build both helpers before any start command uses them.
 */
package com.torrelor.mobile.course.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.media.bean.QueryBean;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.exception.HttpException;

public class StudyLogService extends Service {

    private CourseListTask courseListTask;
    private StudyLogDB studyLogDB;

    public StudyLogService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers reach this service only by starting it with an
        // intent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        courseListTask = new CourseListTask(getApplicationContext());
        studyLogDB = new StudyLogDB(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so nothing to submit.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String uid = intent.getStringExtra("uid");
        String courseId = intent.getStringExtra("courseId");
        // A missing length extra defaults to 0.
        long length = intent.getLongExtra("length", 0);
        submitStudyRecord(uid, courseId, length);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 提交学习记录
     *
     */
    private void submitStudyRecord(final String uid,String courseId, long length) {
        // Without a network connection the call returns before touching the database, so nothing
        // is read or marked.
        if (!NetworkUtil.isNetworkAvailable(StudyLogService.this)) {
            return;
        }
        final QueryBean queryBean = studyLogDB.getUnSubmitLogAddLength(uid,courseId,length);
        // A null bean or a null JSON payload means there is nothing to post.
        if (queryBean == null || queryBean.getJson() == null) {
            return;
        }
        courseListTask.submitStudyRecord(queryBean.getJson(), new HttpRequestAbstractCallBack() {

            @Override
            public void onSuccessCallBack(String result) {
                super.onSuccessCallBack(result);
                // A response that fails to parse is caught and logged, leaving the logs unmarked,
                // just as any code other than 200 does.
                try {
                    BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    //提交成功
                    if (baseBean != null && baseBean.getCode() == 200) {
                        //update log db, submit
                        studyLogDB.setLogSubmit(uid,queryBean.getIds());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.exception(e);
                }
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                super.onFailureCallBack(error, msg);
                // Failure is only logged; the ids in queryBean stay unmarked.
                LogUtils.d(error.getMessage() + "," + msg);
            }
        });
    }
}

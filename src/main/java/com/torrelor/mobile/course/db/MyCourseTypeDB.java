/*
 * Keeps CourseType records in a second xUtils DbUtils database, t_mycourse_type, at schema version
 * 1. It is apart from t_course_type, so each set can be cleared and refilled on its own. Every
 * method wraps one DbUtils call and only logs a DbException.
 */
package com.torrelor.mobile.course.db;

import android.content.Context;

import com.torrelor.mobile.course.bean.CourseType;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 获取数据库中存储的课程类型
 */
public class MyCourseTypeDB {
    private DbUtils dbUtils;
    private final static int DB_VERSION = 1;
    private final static String DB_NAME = "t_mycourse_type";

    public MyCourseTypeDB(Context context) {
        dbUtils = DbUtils.create(context, DB_NAME, DB_VERSION, null);
    }

    public void insert(final CourseType courseType) {
        try {
            dbUtils.save(courseType);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    public void insertAll(final List<CourseType> courseTypes) {
        try {
            dbUtils.saveAll(courseTypes);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Clears the CourseType table in this database only; t_course_type is left as it is.
     */
    public void deleteAll() {
        try {
            dbUtils.deleteAll(CourseType.class);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    /**
     * A failed query yields null rather than an empty list.
     */
    public List<CourseType> queryAll() {
        List<CourseType> courseTypes = null;
        try {
            courseTypes = dbUtils.findAll(CourseType.class);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return courseTypes;
    }

}

/*
 * Turns a course-listing JSON response into a three-level tree. Each entry of data.items becomes a
 * CourseProject, its own items become CourseNormalType groups, and their items become CourseNormal
 * courses. Parsing walks fastjson's JSONObject tree, and each level copies its fields through
 * setters. The response must contain data.items; without it the chained lookups throw a
 * NullPointerException.
 */
package com.torrelor.mobile.course.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /**
     * 通过请求返回json解析所有课程
     */
    public static List<CourseProject> getAllCourses(String result) {
        List<CourseProject> courseProjects;

        JSONObject jsonObject = JSONObject.parseObject(result);
        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("items");
        courseProjects = new ArrayList<CourseProject>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject itemObject = jsonArray.getJSONObject(i);
            CourseProject courseProject = new CourseProject();
            courseProject.setId(itemObject.getString("id"));
            courseProject.setProjectType(itemObject.getString("type"));
            courseProject.setName(itemObject.getString("name"));
            // total is copied only when present and non-empty: for example, "total":"12" sets 12,
            // while a missing key leaves the CourseProject default.
            if (!StringUtil.isEmpty(itemObject.getString("total"))) {
                courseProject.setTotal(itemObject.getIntValue("total"));
            }

            JSONArray subItemArray = itemObject.getJSONArray("items");
            // A project with no items array is skipped by continue and never added to the result,
            // even though its id, type and name were already read.
            if (subItemArray == null) {
                continue;
            }

            List<CourseNormalType> subCourseNormalTypes = new ArrayList<CourseNormalType>();
            for (int j = 0; j < subItemArray.size(); j++) {

                JSONObject subItemJsonObject = subItemArray.getJSONObject(j);
                // Stays null when the group has no items array, so setItems then receives null
                // rather than an empty list; an empty array gives an empty list.
                List<CourseNormal> courseNormals = null;
                CourseNormalType subjectCourseNormalType = new CourseNormalType();
                subjectCourseNormalType.setId(subItemJsonObject.getString("id"));
                subjectCourseNormalType.setName(subItemJsonObject.getString("name"));
                subjectCourseNormalType.setImgUrl(subItemJsonObject.getString("imgUrl"));
                subjectCourseNormalType.setType(subItemJsonObject.getString("type"));
                subjectCourseNormalType.setIsfree(subItemJsonObject.getString("isfree"));
                subjectCourseNormalType
                        .setSupportcount(subItemJsonObject.getString("supportcount"));
                subjectCourseNormalType.setVisitcount(subItemJsonObject.getString("visitcount"));
                //课程解析
                if (subItemJsonObject.getJSONArray("items") != null) {
                    courseNormals = new ArrayList<CourseNormal>();
                    JSONArray courseJsonArray = subItemJsonObject.getJSONArray("items");
                    for (int k = 0; k < courseJsonArray.size(); k++) {

                        JSONObject courseJsonObject = courseJsonArray.getJSONObject(k);
                        CourseNormal courseNormal = new CourseNormal();
                        courseNormal.setId(courseJsonObject.getString("id"));
                        courseNormal.setName(courseJsonObject.getString("name"));
                        // type and is_present are set only when non-empty, so blank or missing
                        // values leave the CourseNormal defaults untouched.
                        if (!StringUtil.isEmpty(courseJsonObject.getString("type"))) {
                            courseNormal.setType(courseJsonObject.getString("type"));
                        }
                        if (!StringUtil.isEmpty(courseJsonObject.getString("is_present"))) {
                            courseNormal.setIs_present(courseJsonObject.getString("is_present"));
                        }
                        courseNormals.add(courseNormal);
                    }
                }
                subjectCourseNormalType.setItems(courseNormals);
                subCourseNormalTypes.add(subjectCourseNormalType);
            }
            // A project whose items array is empty is still added, with an empty group list.
            courseProject.setItems(subCourseNormalTypes);
            courseProjects.add(courseProject);
        }
        return courseProjects;
    }

}

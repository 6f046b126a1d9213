package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.course.bean.CourseNormalType;
import java.io.Serializable;
import java.util.List;

/**
 * Payload of DiscoverCourseRes and CampRes: one page of course packages.
 */
public class DiscoverCourse implements Serializable {

    private List<CourseNormalType> items;

    public List<CourseNormalType> getItems() {
        return items;
    }

    public void setItems(List<CourseNormalType> items) {
        this.items = items;
    }
}

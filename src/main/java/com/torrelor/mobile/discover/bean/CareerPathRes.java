/*
 * Response bean that can nest itself: an outer instance keeps an inner CareerPathRes under data,
 * and that inner instance carries the CourseProject list in items.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

public class CareerPathRes extends BaseBean {
    private List<CourseProject> items;
    private CareerPathRes data;


    public List<CourseProject> getItems() {
        return items;
    }

    public void setItems(List<CourseProject> items) {
        this.items = items;
    }

    public CareerPathRes getData() {
        return data;
    }

    public void setData(CareerPathRes data) {
        this.data = data;
    }

}

/*
 * Holds a DiscoverCourse under data, on top of BaseBean, with no serialVersionUID of its own.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class DiscoverCourseRes extends BaseBean {

    private DiscoverCourse data ;

    public DiscoverCourse getData() {
        return data;
    }

    public void setData(DiscoverCourse data) {
        this.data = data;
    }
}

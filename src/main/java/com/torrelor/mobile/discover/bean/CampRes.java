/*
 * Response wrapper that holds a DiscoverCourse payload under data, alongside whatever BaseBean
 * carries.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class CampRes extends BaseBean {

    private static final long serialVersionUID = 2998261183587832144L;

    private DiscoverCourse data ;

    public DiscoverCourse getData() {
        return data;
    }

    public void setData(DiscoverCourse data) {
        this.data = data;
    }
}

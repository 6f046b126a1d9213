/*
 * Discover payload: an advertisement block plus a list of CourseProject entries. toString prints
 * both through their own toString, so nested beans appear in full wherever they override it.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

public class Discover extends BaseBean {

    private static final long serialVersionUID = 2998261183587832144L;
    private DiscoverAdvertizement adv;
    private List<CourseProject> items;

    public DiscoverAdvertizement getAdv() {
        return adv;
    }

    public void setAdv(DiscoverAdvertizement adv) {
        this.adv = adv;
    }

    public List<CourseProject> getItems() {
        return items;
    }

    public void setItems(List<CourseProject> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "Discover{" +
                "adv=" + adv +
                ", items=" + items +
                '}';
    }
}

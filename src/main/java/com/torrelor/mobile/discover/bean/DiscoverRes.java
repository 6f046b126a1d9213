/*
 * Response wrapper for a Discover payload; its toString nests Discover's toString, so printing it
 * shows adv and items.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;

public class DiscoverRes extends BaseBean {
    private static final long serialVersionUID = 2998261183587832145L;
    private Discover data ;

    public Discover getData() {
        return data;
    }

    public void setData(Discover data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DiscoverRes{" +
                "data=" + data +
                '}';
    }
}

package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.framework.base.BaseBean;

/**
 * Goods detail response whose payload is a ProductDetail held in data.
 */
public class ProductDetailRes extends BaseBean {

    private ProductDetail data;

    public ProductDetail getData() {
        return data;
    }

    public void setData(ProductDetail data) {
        this.data = data;
    }
}

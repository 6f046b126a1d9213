/*
 * Pairs a goods id with its name; both start as empty strings and are set through plain setters
 * with no checks.
 */
package com.torrelor.mobile.download.bean;

/**
 * Class Note: 课程所属的商品（专题）
 */
public class GoodsEntrty {

    // 商品id
    private String goodsId = "";
    // 商品名称
    private String goodsName = "";

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}

/*
 * One row linking a user's downloaded course to its goods; each field has a plain getter and
 * setter, and the strings start empty.
 */
package com.torrelor.mobile.download.db;

/**
 * Class Note: 下载课程所挂靠的商品（专题），保存在 t_download_goods
 */
public class ZhunTi {

    /**
     * Integer row key, separate from the string ids.
     */
    private int id;
    // 课程id
    private String courseId = "";
    // 用户id
    private String userId = "";
    // 商品id，多个以逗号分隔
    private String goodsId = "";
    // 商品名称，多个以逗号分隔
    private String goodsName = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the raw comma list; splitting on "," gives the single ids, for example "12,15" gives
     * "12" and "15".
     */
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

/*
 * Holds one product's details: name, prices, counts, image, open and collected flags, a course
 * list and a total length. Counts and prices are stored as strings, while isCollect and
 * courseTotal are ints. The only getter that changes its field is the one for the total length;
 * every other getter returns its field as stored.
 */
package com.torrelor.mobile.discover.bean;

import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

public class ProductDetail extends BaseBean{

    private static final long serialVersionUID = 2998261183587832144L;

    private String cwCount  ;
    private String outlineType;
    private String courseCount ;
    private String goodsPrice ;
    private String goodsRebatePrice ;
    private String goodsName ;
    private String id;
    private List<CourseNormalType> items ;
    private String  imgUrl;

    private String isOpen;
    private int     isCollect;
    private int     courseTotal;  //总的课程长度，秒为单位


    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getGoodsRebatePrice() {
        return goodsRebatePrice;
    }

    public void setGoodsRebatePrice(String goodsRebatePrice) {
        this.goodsRebatePrice = goodsRebatePrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCwCount() {
        return cwCount;
    }

    public void setCwCount(String cwCount) {
        this.cwCount = cwCount;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public List<CourseNormalType> getItems() {
        return items;
    }

    public void setItems(List<CourseNormalType> items) {
        this.items = items;
    }

    public String getOutlineType() {
        return outlineType;
    }

    public void setOutlineType(String outlineType) {
        this.outlineType = outlineType;
    }

    public int getCourseTotal() {
        // Converts the stored seconds to whole hours with integer division and drops the
        // remainder. For example, 5400 seconds gives 5400 / 60 = 90, then 90 / 60 = 1, and
        // anything under 3600 gives 0. The setter stores seconds, so a get after a set returns a
        // different number.
        return courseTotal / 60 / 60;
    }

    public void setCourseTotal(int courseTotal) {
        this.courseTotal = courseTotal;
    }

    /**
     * Declared below the methods; field order does not affect the accessors above.
     */
    private String detail;

    /**
     * Prints every string field except outlineType, and leaves out items, isCollect and
     * courseTotal.
     */
    @Override
    public String toString() {
        return "ProductDetail{" +
                "imgUrl='" + imgUrl + '\'' +
                ", goodsRebatePrice='" + goodsRebatePrice + '\'' +
                ", id='" + id + '\'' +
                ", detail='" + detail + '\'' +
                ", cwCount='" + cwCount + '\'' +
                ", courseCount='" + courseCount + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", isOpen='" + isOpen + '\'' +
                '}';
    }
}

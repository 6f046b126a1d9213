/*
 * Top of a three-level tree for the download UI. This node carries the same identity fields as
 * DownloadUiInfo2List and holds a list of them, and each of those holds its own DownloadUiInfo
 * entries. The list starts empty rather than null.
 */
package com.torrelor.mobile.download.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Note: 一级目录（科目）与其下章节的界面数据
 */
public class DownloadUiInfo3List {

    /**
     * Integer key kept apart from the string id.
     */
    private int _id;
    // 课程id或者章节id
    private String id = "";
    // 名称
    private String name = "";
    // parent id
    private String parentid = "";
    // 大纲类型
    private String outlineType = "";
    private int type;
    private int courseType;
    // 下载用户id
    private String userid = "0";
    // 视频ccid
    private String ccid = "";
    // 二级目录列表
    private List<DownloadUiInfo2List> items = new ArrayList<DownloadUiInfo2List>();

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getOutlineType() {
        return outlineType;
    }

    public void setOutlineType(String outlineType) {
        this.outlineType = outlineType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * Gives "0" until a setter runs, unlike the other text fields, which start as "".
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    /**
     * Returns the same list object the field holds, so changes made through it show up in this
     * node.
     */
    public List<DownloadUiInfo2List> getItems() {
        return items;
    }

    /**
     * Stores the given reference as is; null here makes getItems return null too.
     */
    public void setItems(List<DownloadUiInfo2List> items) {
        this.items = items;
    }
}

/*
 * Holds the display and bookkeeping data for one downloadable item, mapped for xUtils database
 * storage with _id as the primary key. Besides ids for the item, its course and its parent
 * chapter, it carries flags for selected, finished and playing, plus video metadata and a list of
 * nested DownloadUiInfo entries. String fields start as empty strings and userid starts as "0", so
 * unset values read back as these defaults rather than null.
 */
package com.torrelor.mobile.download.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class Note: 与下载相关的界面数据
 */
public class DownloadUiInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -7162198990630836665L;

    /**
     * The xUtils Id annotation maps this field to the _id column used as the primary key; it is
     * separate from the string id below.
     */
    @Id(column = "_id")
    private int _id; // 作为主键使用

    // 课程id或者小节id
    private String id = "";
    // 名称
    private String name = "";

    // 课程id
    private String courseid = "";
    // parent id 章节的id
    private String parentid = "";

    // 级别区分（0--课程1--章2--节）
    private int parentType = 0;

    // 视频类型（0--课程1--小节）
    private String outlineType = "";

    // 课程type
    private int type;

    private String goodsName = "";

    // 是否被选中
    private boolean isSelect;

    /**
     * The finished and playing flags start false and change only through their setters.
     */
    private boolean isFinish = false;

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    private int goodId = 0;

    /**
     * Size is kept as a string, so any unit or formatting comes from whoever calls setSize.
     */
    private String size = "";

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Mark 正在播放
     */
    private boolean isPlaying = false;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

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

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getRealCwid() {
        return realCwid;
    }

    public void setRealCwid(String realCwid) {
        this.realCwid = realCwid;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<DownloadUiInfo> getList() {
        return list;
    }

    public void setList(List<DownloadUiInfo> list) {
        this.list = list;
    }

    /**
     * courseType is stored separately from type and from the string projectType, and nothing here
     * checks them against each other.
     */
    private int courseType = 0;

    // 下载用户id
    private String userid = "0";
    // 视频ccid
    private String ccid = "";
    // 数据库中真实的cwid
    private String realCwid = "";
    // 视频总长度
    private int total = 0;

    // 课程 类型
    private String projectType = "";
    // 课程封面
    private String imageUrl = "";
    /**
     * The nested list starts as an empty ArrayList, so getList returns a non-null list unless
     * setList was given null. getList and setList hand over the list itself, so changes made
     * through either one are shared.
     */
    private List<DownloadUiInfo> list = new ArrayList<DownloadUiInfo>();

    @Override
    public String toString() {
        // Prints the nested list through each child's own toString. courseid is appended after the
        // closing bracket, so an item with courseid 12 ends in "]courseId12". goodsName, goodId,
        // size, parentType and the three flags are left out.
        return "DownloadUiInfo [_id=" + _id + ", id=" + id + ", name=" + name + ", parentid=" + parentid + ", outlineType=" + outlineType + ", type=" + type + ", courseType=" + courseType
                + ", userid=" + userid + ", ccid=" + ccid + ", realCwid=" + realCwid + ", total=" + total + ", projectType=" + projectType + ", imageUrl=" + imageUrl + ", list=" + list + "]course"
                + "Id" + courseid;
    }

}

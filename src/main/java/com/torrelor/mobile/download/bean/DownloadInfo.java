/*
 * Holds one video download record: the course, courseware and video it belongs to, the user who
 * downloaded it, its status code and progress, and the chosen definition. String fields start as
 * empty strings, so a new object never returns null from their getters unless a setter stores
 * null. There are only plain getters and setters, and no value is checked.
 */
package com.torrelor.mobile.download.bean;

/**
 * Class Note: 视频下载记录（一个视频一行）
 * status: 100 等待缓存, 200 缓存中, 300 已暂停, 400 缓存完成
 */
public class DownloadInfo {

    /**
     * Integer key of the record, separate from the string ids below.
     */
    private int id;
    // 课件id
    private String cwId = "";
    // 课程id
    private String courseId = "";
    // 视频ccid
    private String videoId = "";
    // 文件名（ccid）
    private String title = "";
    // 课件名称
    private String cwName = "";
    // 下载用户id
    private String userid = "";
    /**
     * Holds one of the four codes in the class note; the setter accepts any int.
     */
    private int status;
    /**
     * Stored as an int beside a separate progressText; this class does not keep the two in step.
     */
    private int progress;
    private String progressText = "";
    private String createTime = "";
    // 清晰度
    private int definition;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCwName() {
        return cwName;
    }

    public void setCwName(String cwName) {
        this.cwName = cwName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    @Override
    public String toString() {
        // Leaves out title, cwName, userid, createTime and definition, so log lines show only the
        // ids, status and progress.
        return "DownloadInfo [id=" + id + ", cwId=" + cwId + ", courseId=" + courseId + ", videoId=" + videoId + ", status=" + status
                + ", progress=" + progress + ", progressText=" + progressText + "]";
    }
}

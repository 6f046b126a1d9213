/*
 * Holds three list indices that locate one entry in a nested download list; all start at 0 and are
 * plain fields with no range checks.
 */
package com.torrelor.mobile.download.bean;

/**
 * Class Note: 缓存列表中一项的位置
 */
public class DownloadPostion {

    private int parentPosition;
    private int groupPosition;
    private int childPosition;

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    @Override
    public String toString() {
        // Indices 0, 2 and 1 print as DownloadPostion [parentPosition=0, groupPosition=2,
        // childPosition=1].
        return "DownloadPostion [parentPosition=" + parentPosition + ", groupPosition=" + groupPosition + ", childPosition=" + childPosition + "]";
    }
}

/*
 * Records where an item sits in a three-level list and whether it is checked. The three positions
 * start at 0 and selected starts false, so a new object points at the first entry, unchecked.
 */
package com.torrelor.mobile.download.bean;

/**
 * Class Note: 列表中一项的位置与选中状态
 */
public class SelectedInfo {

    private int firstPosition;
    private int secondPosition;
    private int thirdPosition;
    // 是否被选中
    private boolean selected;

    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public void setSecondPosition(int secondPosition) {
        this.secondPosition = secondPosition;
    }

    public int getThirdPosition() {
        return thirdPosition;
    }

    public void setThirdPosition(int thirdPosition) {
        this.thirdPosition = thirdPosition;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only flips the flag; nothing here updates a view.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

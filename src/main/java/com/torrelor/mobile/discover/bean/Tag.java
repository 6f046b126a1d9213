/*
 * Forms a tree through child, which holds further Tag objects to any depth. selected is false and
 * child is null until set, so a leaf may have either a null or an empty child list. The id is a
 * string, so ids are compared with equals rather than ==.
 */
package com.torrelor.mobile.discover.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category tag of the 锦囊妙计/实操课程 filters; a parent tag holds its child tags.
 */
public class Tag implements Serializable {

    private String id;
    private String name;
    private boolean selected;
    private List<Tag> child;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<Tag> getChild() {
        return child;
    }

    public void setChild(List<Tag> child) {
        this.child = child;
    }
}

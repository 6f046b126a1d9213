/*
 * Returns an advertisement list's size, treating a null list as empty (0).
 */
package com.torrelor.mobile.widget.autoscrollviewpager;

import com.torrelor.mobile.discover.bean.Advertisement;

import java.util.List;

public class ListUtils {
	
    public static int getSize(List<Advertisement> imageIdList) {
        return imageIdList == null ? 0 : imageIdList.size();
    }
}

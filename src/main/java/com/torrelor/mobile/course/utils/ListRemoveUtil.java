/*
 * List helpers for MineItem: one copies a list without a given index, the other removes the first
 * item with a given id in place.
 */
package com.torrelor.mobile.course.utils;

import com.torrelor.mobile.course.bean.MineItem;

import java.util.ArrayList;
import java.util.List;

public class ListRemoveUtil {

	/**
	 * For example, [a, b, c] with position 1 gives [a, c]; the input list is unchanged.
	 */
	public static List<MineItem> remove(List<MineItem> list,int position) {
		List<MineItem> mylist = new ArrayList<MineItem>();
	    for (int i = 0; i < position; i++) {
	    	mylist.add(list.get(i));
		}
	    for (int j = position+1; j < list.size(); j++) {
	    	mylist.add(list.get(j));
		}
	    return mylist;
	}
	
	public static void removeOneItemByJsonId(List<MineItem> list,int id){
		int size = list.size();
		for (int i = 0; i < size; i++) {
			MineItem m = list.get(i);
			if(m.getId() == id){
				list.remove(i);
				// Stopping here matters, because removal shifts later items down and the cached
				// size would otherwise run past the end.
				break;
			}
		}
	}
	
}

/*
 * Serializable class holding only a private list of CourseNormalType2 items.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseType2 implements Serializable {

	private static final long serialVersionUID = 2998261183587832146L;
	private List<CourseNormalType2> items;

}

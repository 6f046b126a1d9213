/*
 * Serializable class whose only field is its serialization version, so instances carry no data.
 */
package com.torrelor.mobile.course.bean;

import java.io.Serializable;

/**
 * 课程分类(CourseType2 的列表项)
 */
public class CourseNormalType2 implements Serializable {
	private static final long serialVersionUID = 2998261183587832147L;
}

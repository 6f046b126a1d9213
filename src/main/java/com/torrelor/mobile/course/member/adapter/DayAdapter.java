package com.torrelor.mobile.course.member.adapter;

/**
 * 生日选择的Day滚轮数据(ModifyBirthdayDialog 只声明未使用)
 */
public class DayAdapter {
}

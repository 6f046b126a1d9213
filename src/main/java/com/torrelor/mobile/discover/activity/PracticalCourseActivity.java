/*
 * Displays its layout as a static screen with no data loading, tabs or click handling.
 */
package com.torrelor.mobile.discover.activity;

import android.app.Activity;
import android.os.Bundle;

import com.torrelor.mobile.R;

/**
 * 实操课程
 *
 */
public class PracticalCourseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practical_course);
	}
}

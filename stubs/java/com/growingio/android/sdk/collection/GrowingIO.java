/*
 * Stand-in for GrowingIO's GrowingIO entry point (analytics agent, com.growingio.android.sdk). It tracks
 * nothing.
 */
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

/**
 * Each method returns one shared instance and ignores its arguments, so calls can be chained.
 */
public class GrowingIO {

	private static final GrowingIO INSTANCE = new GrowingIO();

	public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
		return INSTANCE;
	}

	public static GrowingIO getInstance() {
		return INSTANCE;
	}

	public GrowingIO setPageName(Activity activity, String name) {
		return this;
	}

	public GrowingIO setPageName(Fragment fragment, String name) {
		return this;
	}

	public GrowingIO setPageGroup(Fragment fragment, String group) {
		return this;
	}
}

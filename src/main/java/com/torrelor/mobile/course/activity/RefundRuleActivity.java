/*
 * Empty activity that only hands both bundles of the persistable onCreate to the superclass.
 */
package com.torrelor.mobile.course.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class RefundRuleActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}
}

/*
 * Stand-in for android.test.AndroidTestCase (the old Android test runner, not in android-all), so that
 * test/HentanTest compiles. It only holds the context a test runner gives it.
 */
package android.test;

import android.content.Context;

public class AndroidTestCase {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}

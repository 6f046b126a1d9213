/*
 * Shows one of two rule texts chosen by an intent extra, with full-width characters converted to
 * half-width before display, and closes on the back control. The choice is also written to a
 * static field, so it keeps the value from the most recently created instance.
 */
package com.torrelor.mobile.course.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.GATrackerUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 学员规则展示和课程返利规则展示
 */
@ContentView(R.layout.show_rule)
public class RuleMainActivity extends Activity {

	@ViewInject(R.id.back)
	private TextView back;

	public static final String SHOW_WHICH_RULE = "whichOne";

	public static final int SHOW_RULE_ONE = 1;

	public static final int SHOW_RULE_TWO = 2;

	public static int which = SHOW_RULE_ONE;

	@ViewInject(R.id.contents)
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Missing extra falls back to rule one; any value other than 1 or 2 leaves the message
		// empty.
		which = getIntent().getIntExtra(SHOW_WHICH_RULE, SHOW_RULE_ONE);
		String message = "";
		switch (which) {
		case SHOW_RULE_ONE:
			message = getString(R.string.rule);
			break;
		case SHOW_RULE_TWO:
			message = getString(R.string.rule2);
			break;
		default:
			break;
		}
		message = ToDBC(message);
		tv.setText(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GATrackerUtil.getInstance();
		GATrackerUtil.setUserInfo(new UserDB(this).query());
		GATrackerUtil.getInstance().send("返利规则");
	}

	@OnClick(R.id.back)
	public void OnBackClick(View v) {
		finish();
	}

	// 全角字符转半角
	String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}

/*
 * Shows one course question passed in as a serialized AskBean under the askBean extra. It fills
 * the question text, the asker line and the date, then shows either a no-reply notice or a fixed
 * responder label with the answer text.
 */
package com.torrelor.mobile.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName ： CourseAskDetailActivity
 * @Description ：提问详情页
 * 
 */
@ContentView(R.layout.activity_course_ask_detail)
public class CourseAskDetailActivity extends BaseFragmentActivity {
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.item_ask_tv)
	private TextView item_ask_tv;
	@ViewInject(R.id.asker)
	private TextView asker;
	@ViewInject(R.id.ask_time)
	private TextView ask_time;
	@ViewInject(R.id.answerer)
	private TextView answerer;
	@ViewInject(R.id.answercontent)
	private TextView answercontent;

	private AskBean askBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * With no askBean extra, only the title bar is set up and the content views keep their layout
	 * defaults.
	 */
	private void init() {
		askBean = (AskBean) getIntent().getSerializableExtra("askBean");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		tv_title.setText("课程提问详情");
		if (askBean != null) {
			item_ask_tv.setText(askBean.getTitle());
			// Example: a questioner value of Lee is shown as "by Lee".
			asker.setText("by " + askBean.getQuestioner());
			ask_time.setText(askBean.getDate());

			String answer = askBean.getAnswer();
			// An empty answer leaves answercontent as laid out and shows the noreply string in the
			// content colour instead of a responder name.
			if (StringUtil.isEmpty(answer)) {
				answerer.setText(R.string.noreply);
				answerer.setTextColor(getResources()
						.getColor(R.color.color_text_content));
			} else {
				answerer.setText("示例教育小助手");
				answerer.setTextColor(getResources()
						.getColor(R.color.color_asklistview_item_answerer));
				answercontent.setText(askBean.getAnswer());
			}
		}
	}

	/**
	 * Only iv_left is registered in init, so any click here closes the page.
	 */
	@Override
	public void onClickEvent(View v) {
		finish();
	}

}

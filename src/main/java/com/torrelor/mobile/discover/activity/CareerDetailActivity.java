/*
 * Displays one industry's course series in a pull-to-refresh expandable list; the series arrives
 * as a serialized ItemsBean in the "industry" extra. onCreate reads the extra, copies its groups
 * into itemList and builds the screen. That screen has a header with the industry name, an
 * expandable description and an icon chosen by the "position" extra, followed by an adapter over
 * itemList with every group expanded. Tapping a child opens HantaneRommActivityN with that
 * course's id, name, image URL and bean. Group and child clicks are reported to VdsAgent first.
 */
package com.torrelor.mobile.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.discover.adapter.SpecailIndustryDetailAdapter;
import com.torrelor.mobile.discover.bean.SpecailIndustry;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.widget.ExpandableTextView;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ViewInject fields below are filled by ViewUtils.inject in onCreate and are null before that
 * call.
 */
@ContentView(R.layout.activity_career_detail)
public class CareerDetailActivity extends BaseFragmentActivity implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	@ViewInject(R.id.expand)
	private PullToRefreshExpandableListView expand;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	private SpecailIndustryDetailAdapter adapter;
	/**
	 * Copy of the industry's groups that backs the adapter; onChildClick reads the same data
	 * through item instead.
	 */
	private List<SpecailIndustry.DataBean.ItemsBean.ItemsBean2> itemList = new ArrayList<SpecailIndustry.DataBean.ItemsBean.ItemsBean2>();
	private Context mContext;
	private SpecailIndustry.DataBean.ItemsBean item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ViewUtils.inject(this);
		// The caller must supply the "industry" extra; if it is missing, item is null and the next
		// line throws a NullPointerException.
		item = (SpecailIndustry.DataBean.ItemsBean) getIntent().getSerializableExtra("industry");
		itemList.addAll(item.getItems());
		initView();
	}

	private void initView() {
		tv_title.setText(item.getName());
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		rl_nonet.setOnClickListener(this);
		//设置ListView头部布局（可展开的TextView）
		View view = LayoutInflater.from(this).inflate(R.layout.layout_expandabletextview, null);
		ExpandableTextView expTv = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
		expTv.setText(item.getInfo());
		TextView textView = (TextView) view.findViewById(R.id.tv_teseTitle);
		textView.setText(item.getName());
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		// The position extra defaults to 0 and must lie in 0 to 7, because imgs holds eight icons;
		// any other value throws ArrayIndexOutOfBoundsException.
		int pos = getIntent().getIntExtra("position", 0);
		int [] imgs = new int[]{
				R.drawable.trade_icon3,R.drawable.trade_icon8,R.drawable.trade_icon1,
				R.drawable.trade_icon2,R.drawable.trade_icon5,R.drawable.trade_icon4,
				R.drawable.trade_icon6,R.drawable.trade_icon7
		};
		iv_icon.setImageResource(imgs[pos]);
		GATrackerUtil.getInstance();
		// Passes the result of UserDB.query to the tracker before the event below is sent.
		GATrackerUtil.setUserInfo(new UserDB(this).query());
		// Only positions 0 and 1 send a tracking event; the other six industries send none.
		if(pos == 0){
			GATrackerUtil.getInstance().send("房地产业系列课程");
		}else if(pos == 1){
			GATrackerUtil.getInstance().send("建筑产业系列课程");
		}
		// The header is added before setAdapter, which older ListView versions require for a
		// header to appear.
		expand.getRefreshableView().addHeaderView(view);

		adapter = new SpecailIndustryDetailAdapter(mContext, itemList);
		expand.getRefreshableView().setAdapter(adapter);
		// Removes the default expand arrow from group rows.
		expand.getRefreshableView().setGroupIndicator(null);
		expand.getRefreshableView().setOnGroupClickListener(this);
		expand.getRefreshableView().setOnChildClickListener(this);

		// Expands every group at start so that all courses are visible without tapping.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expand.getRefreshableView().expandGroup(i);
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	@Instrumented
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
		// Returning false keeps the list's default expand and collapse handling for group taps.
		return false;
	}

	@Override
	@Instrumented
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
		// item.getItems() holds the same groups that were copied into itemList, so the positions
		// index the adapter's data.
		SpecailIndustry.DataBean.ItemsBean.ItemsBean2.ItemsBean3 itemsBean3 = item.getItems().get(groupPosition).getItems()
				.get(childPosition);
		Intent intent = new Intent(mContext, HantaneRommActivityN.class);
		// The course id comes from the first entry of the child's items, so that list must not be
		// empty; the id is sent as a string.
		intent.putExtra("course_id", itemsBean3.getItems().get(0).getId() + "");
		intent.putExtra("course_name", itemsBean3.getName());
		intent.putExtra("subject_imageurl", itemsBean3.getImgUrl());
		// The download type, download kind and SHOW_WHICH are all fixed at 3 for courses opened
		// from this screen.
		intent.putExtra("download_course_type",3);
		intent.putExtra("download_course_kind", 3);
		intent.putExtra("bean",itemsBean3);
		intent.putExtra("SHOW_WHICH",3);
		startActivity(intent);
		return false;
	}

}

/*
 * Lists the downloaded VIP courses stored under one parent entry for the logged-in user, and opens
 * DownloadRommActivity for a tapped course. onCreate loads the user and the database helper, then
 * init reads the "from" and "parent" extras and binds the adapter to an empty list. Each onResume
 * queries the database again, so the list shows downloads changed on other screens. A tapped row
 * is looked up in currentList, so that field and the adapter's list must be replaced together.
 */
package com.torrelor.mobile.download.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.download.adapter.DownloadVipCourseAdapter2;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载物理一级页课程类表
 * @ClassName: DownloadVipCourseActivity
 */
@ContentView(R.layout.download_vip_course)
public class DownloadVipCourseActivity extends BaseFragmentActivity implements OnItemClickListener {
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.lv_vipCourse)
	private ListView lv_vipCourse;
	
	@ViewInject(R.id.ll_no_download)
    private LinearLayout ll_no_download;

	/**
	 * Caller tag read from the "from" extra; only the value "DownloadFurtherPlanActivity" changes
	 * what onItemClick sends.
	 */
	private String from;
	private UserInfoEntity userInfoEntity;
	private DownloadUiInfoDB downloadUiInfoDB;
	private List<DownloadUiInfo> currentList;
	private DownloadVipCourseAdapter2 adapter;
	/**
	 * Entry passed in as the "parent" extra; its name becomes the title and its id scopes the
	 * course query.
	 */
	private DownloadUiInfo parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; it must run before init, which uses those views.
		ViewUtils.inject(this);
		userInfoEntity = new UserDB(this).query();
		// Starts empty so the adapter has a list before the first query in onResume.
		currentList = new ArrayList<DownloadUiInfo>();
		downloadUiInfoDB = new DownloadUiInfoDB(this);
		init();
	}

	
	private void init() {
		from = getIntent().getStringExtra("from");
		parent = (DownloadUiInfo) getIntent().getSerializableExtra("parent");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		tv_title.setText(parent.getName());
		adapter = new DownloadVipCourseAdapter2(this);
		adapter.setList(currentList);
		lv_vipCourse.setAdapter(adapter);
		lv_vipCourse.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDownloadVipCourseList();
	}
	
	/**
	 * 查询所有vip课程的下载 ，查询出来的课程均会有下载
	 */
	private void getDownloadVipCourseList() {
	    if(userInfoEntity != null)
	    {
	        if(parent!= null){
	             // Replaces currentList with the rows matching the user's uid and the parent's id;
	             // the adapter is given the same list below so click positions line up.
	             currentList = downloadUiInfoDB.getVipCourseList(userInfoEntity.getUid(), parent.getId());
	             if(currentList != null && !currentList.isEmpty())
	             {
	                 ll_no_download.setVisibility(View.GONE);
	                 lv_vipCourse.setVisibility(View.VISIBLE);
	                 adapter.setList(currentList);
	                 adapter.notifyDataSetChanged();
	             }else{
	                 ll_no_download.setVisibility(View.VISIBLE);
	                 lv_vipCourse.setVisibility(View.GONE);
	             }
	        }
	    }
	}

	
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
		VdsAgent.onItemClick(this, l, v, pos, id);
		if(currentList != null)
		{
			//对应的专项会 ， 专业 ，或是听课题库
			DownloadUiInfo downloadUiInfo = currentList.get(pos);
			Intent i = new Intent(this, DownloadRommActivity.class);
			// Only when opened from the further-plan screen are the project id from shared
			// preferences and this item's id also sent.
			if("DownloadFurtherPlanActivity".equals(from)){
			    i.putExtra("furtherplan_id_" , SharedPrefHelper.getInstance().getProjectid());
			    i.putExtra("further_skill_id" , downloadUiInfo.getId());
			}
			// The tapped item becomes the next screen's parent.
			i.putExtra("parent", downloadUiInfo);
			startActivity(i);
		}
		
	}

}

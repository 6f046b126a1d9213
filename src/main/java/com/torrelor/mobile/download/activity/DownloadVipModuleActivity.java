/*
 * Shows the logged-in user's downloaded VIP modules and opens DownloadVipCourseActivity for the
 * tapped one, passing it as the "parent" extra. onCreate sets up the user, the database helper and
 * the adapter, then runs the query. onResume queries again, so the list loads twice on first start
 * and refreshes each time the screen comes back. The title comes from the "OBJECT" extra read in
 * init.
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
import com.torrelor.mobile.download.adapter.DownloadVipCourseAdapter;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_my_course_download)
public class DownloadVipModuleActivity extends BaseFragmentActivity implements OnItemClickListener{
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.lv_myCourse)
	private ListView lv_myCourse;
	
    @ViewInject(R.id.ll_no_download)
    private LinearLayout ll_no_download;
	
	private DownloadUiInfoDB downloadUiInfoDB;
	private UserInfoEntity userInfoEntity;
	private List<DownloadUiInfo> currentList;
	private DownloadVipCourseAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		userInfoEntity = new UserDB(this).query();
		// Empty list so the adapter set up in init has data before the first query.
		currentList = new ArrayList<DownloadUiInfo>();
		downloadUiInfoDB = new DownloadUiInfoDB(this);
		init();
        getMyCourseList();
	}
	
	@Override
	public void onResume() {
	    // Queries again on every return so modules added or deleted in child screens show up here.
	    getMyCourseList();
	    super.onResume();
	}
	

	private void init() {
		// The "OBJECT" extra supplies only the title; the module query depends on the user, not on
		// this item.
		DownloadUiInfo downloadUiInfo = (DownloadUiInfo)getIntent().getSerializableExtra("OBJECT");
		tv_title.setText(downloadUiInfo.getName());
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		adapter = new DownloadVipCourseAdapter(this);
		adapter.setList(currentList);
		lv_myCourse.setOnItemClickListener(this);
		lv_myCourse.setAdapter(adapter);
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
		// currentList is the list last given to the adapter while the list view is visible, so pos
		// maps to the tapped module.
		DownloadUiInfo downloadUiInfo = currentList.get(pos);
		Intent i = new Intent(this, DownloadVipCourseActivity.class);
		i.putExtra("parent", downloadUiInfo);
		startActivity(i);
		
	}
	
	private void getMyCourseList() {
	    if (userInfoEntity != null) {
            // Each call replaces currentList with the user's modules looked up by uid; nothing is
            // queried when no user is stored.
            currentList = downloadUiInfoDB.getVipModuleList(userInfoEntity.getUid());
            if (currentList != null && !currentList.isEmpty()) {
                ll_no_download.setVisibility(View.GONE);
                lv_myCourse.setVisibility(View.VISIBLE);
                adapter.setList(currentList);
                adapter.notifyDataSetChanged();
            }else{
                ll_no_download.setVisibility(View.VISIBLE);
                lv_myCourse.setVisibility(View.GONE);
            }
        }
    }
	


}

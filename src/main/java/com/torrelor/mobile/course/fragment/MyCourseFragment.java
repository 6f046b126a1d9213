/*
 * Lists the signed-in user's courses grouped by course type in an always-expanded list, and opens
 * each course according to its type when tapped. onCreateView loads the stored user and calls
 * init, which wires the list and retry view and requests the course list. On a 200 reply
 * initResponseView shows the groups and rewrites the local course-type table with one entry per
 * distinct type plus a leading entry of type -1 with a total of 0. doFilter, called with one of
 * those entries, narrows the shown groups to one type or restores them all; currentList is what
 * the adapter shows and what child clicks index into.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.activity.AskAllActivity;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.adapter.MyCourseAdapter;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalRes;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseNormalTypeRes;
import com.torrelor.mobile.course.bean.CourseType;
import com.torrelor.mobile.course.bean.LastNormalCourse;
import com.torrelor.mobile.course.db.MyCourseTypeDB;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MyCourseFragment extends Fragment implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {

	@ViewInject(R.id.elv_myCourse)
	private ExpandableListView elv_myCourse;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	@ViewInject(R.id.rl_nocourse)
	private RelativeLayout rl_nocourse;
	
	/**
	 * courseNormalTypes is the full set from the last reply; currentList is the subset the adapter
	 * shows, the same reference when unfiltered.
	 */
	private List<CourseNormalType> courseNormalTypes;
	private List<CourseNormalType> currentList;
	private MyCourseAdapter adapter;
	private CourseListTask courseListTask;
	private LastNormalCourse lastcourse;
	private UserInfoEntity userInfoEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_my_course, container, false);
		ViewUtils.inject(this, view);
		userInfoEntity  = new UserDB(getActivity()).query();
		courseListTask = new CourseListTask(getActivity());
		courseNormalTypes = new ArrayList<CourseNormalType>();
		currentList = new ArrayList<CourseNormalType>();
		init();
		return view;
	}
	
	

	private void init() {
		adapter = new MyCourseAdapter(getActivity());
		adapter.setList(courseNormalTypes);
		elv_myCourse.setAdapter(adapter);
		elv_myCourse.setOnItemClickListener(this);
		elv_myCourse.setOnChildClickListener(this);
		rl_nonet.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				getMyCourseList();
			}
		});
		// groups stay expanded: swallow group clicks
		elv_myCourse.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() { 
			@Override  
			@Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) { 
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
				return true;
			}
		});
		getMyCourseList();
	}
	
	private void getMyCourseList(){
		// Without a network only the retry view is shown; with no stored user nothing happens.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if(getActivity() != null){
				rl_nonet.setVisibility(View.VISIBLE);
				elv_myCourse.setVisibility(View.GONE);
				rl_nocourse.setVisibility(View.GONE);
			}
		}else if(userInfoEntity != null){
			courseListTask.getMyCourseList(userInfoEntity.getUid(), new HttpRequestAbstractCallBack() {
				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
					AppUtil.showProgressDialog(getActivity());
				}
				@Override
				public void onSuccessCallBack(String result) {
					super.onSuccessCallBack(result);
					AppUtil.dismissProgressDialog();
					LogUtils.d(result);
					try {
						BaseBean bean = JSON.parseObject(result, BaseBean.class);
						if(bean != null){
							// A non-200 code shows the server's message as a toast; a parse error
							// is only logged and leaves the views as they were.
							if(bean.getCode() == 200){
								CourseNormalRes response = JSON.parseObject(result, CourseNormalRes.class);
								initResponseView(response);
							}else{
								if(getActivity() != null){
									AppUtil.showToast(getActivity(), bean.getMsg());
								}
							}
						}
					} catch (Exception e) {
						LogUtils.exception(e);
					}
				};
				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					super.onFailureCallBack(error, msg);
					AppUtil.dismissProgressDialog();
					// Any request failure shows only the retry view, whose click sends the request
					// again.
					rl_nonet.setVisibility(View.VISIBLE);
					elv_myCourse.setVisibility(View.GONE);
					rl_nocourse.setVisibility(View.GONE);
					if (getActivity() != null) {
						AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
					}
				};
			});
		}
	};
		
	
	private void initResponseView(CourseNormalRes response) {
		if(response != null){
			CourseNormalTypeRes data = response.getData();
			if(data != null){

				lastcourse = data.getLastcourse();
				// The reply replaces the full set, and the stored course types are cleared before
				// the emptiness check, so an empty reply leaves the table empty.
				courseNormalTypes = data.getItems();
				MyCourseTypeDB dbUtils = new MyCourseTypeDB(getActivity());
				dbUtils.deleteAll();
				if(courseNormalTypes != null && courseNormalTypes.size() > 0 ){
					rl_nonet.setVisibility(View.GONE);
					elv_myCourse.setVisibility(View.VISIBLE);
					rl_nocourse.setVisibility(View.GONE);
					// Any filter is reset: the adapter again shows every group.
					currentList = courseNormalTypes;
					adapter.setList(courseNormalTypes);
					adapter.notifyDataSetChanged();
					// Every group is expanded, and the group-click listener keeps them that way.
					for(int i=0; i<adapter.getGroupCount(); i++){
						elv_myCourse.expandGroup(i);
					}
					// One entry per distinct type, then the type -1 entry at index 0; for groups
					// typed 1, 1, 3 the table gets -1 (total 0), 1 (total 2), 3 (total 1).
					List<CourseType> courseTypes = turn2CourseTypeList(courseNormalTypes);
					CourseType type = new CourseType();
					type.setName("全部");
					type.setType(-1);
					type.setTotal(0);
					courseTypes.add(0, type);
					dbUtils.insertAll(courseTypes);
				}else{
					rl_nocourse.setVisibility(View.VISIBLE);
					rl_nonet.setVisibility(View.GONE);
					elv_myCourse.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	



	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
	}
	

	
	/**
	 * Type -1 restores the full set; any other value keeps only groups of that type, possibly
	 * none. Null is ignored. Groups are re-expanded because the adapter's content changed.
	 */
	public void doFilter(CourseType courseType){
		if(courseType != null){
			int type = courseType.getType();
			if(type == -1){
				currentList = courseNormalTypes;
			}else{
				currentList = filterList(type);
			}
			adapter.setList(currentList);
			adapter.notifyDataSetChanged();
			for(int i=0; i<adapter.getGroupCount(); i++){
				elv_myCourse.expandGroup(i);
			}
		}
	}
	

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        if(currentList != null){
            // Indexes into currentList, so positions follow the filtered view.
            CourseNormal courseNormal = currentList.get(groupPosition).getItems().get(childPosition);
            if(courseNormal != null){
                String type = courseNormal.getType();
                // Type "1" opens the course room with download_course_type 2, "2" opens the
                // question screen, "3" shows a dialog; any other type does nothing.
                if("1".equals(type)){
                	Intent i = new Intent(getActivity(), HantaneRommActivityN.class);
        			i.putExtra("course_id", courseNormal.getId());
        			i.putExtra("course_name", courseNormal.getName());
        			i.putExtra("download_course_type", 2);
        			startActivity(i);
                }else if("2".equals(type)){
                	
                	Intent i = new Intent(getActivity(), AskAllActivity.class);
                	i.putExtra("ask_name", courseNormal.getName());
                	i.putExtra("ask_id", courseNormal.getId());
                	startActivity(i);
                	
                }else if("3".equals(type)){
                	if(getActivity() != null){
                		AppUtil.showCourseNoSeeDialog(getActivity());
                	}
                }
            }
        }
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }
	
	
	/**
	 * Walks groups in order and keeps the first entry per type, so the result is in first-seen
	 * order; a course type that is not an integer string throws NumberFormatException.
	 */
	public List<CourseType> turn2CourseTypeList(List<CourseNormalType> courseNormalTypes){
    	List<CourseType> courseTypes = new ArrayList<CourseType>();
    	for(CourseNormalType courseNormalType : courseNormalTypes){
    		CourseType courseType = new CourseType();
    		courseType.setName(Constants.getCourseTypeName(Integer.parseInt(courseNormalType.getCourseType())));
    		int type = Integer.parseInt(courseNormalType.getCourseType());
    		courseType.setType(type);
    		courseType.setTotal(getTotalByType(type+"", courseNormalTypes));
    		
    		if(!isExist(type, courseTypes)){
    			courseTypes.add(courseType);
    		}
    	}
    	return courseTypes;
    }
    
    /**
     * Counts groups whose type string equals type exactly; a null or empty list gives 0.
     */
    public int getTotalByType(String type ,List<CourseNormalType> courseTypess){
    	int count = 0;
    	if(courseTypess != null && !courseTypess.isEmpty()){
    		for(CourseNormalType courseNormalType : courseTypess){
    			if(type.equals(courseNormalType.getCourseType())){
    				count ++;
    			}
    		}
    	}
    	return count;
    }

    
    /**
     * True as soon as any entry has the same type; an empty list gives false.
     */
    public boolean isExist(int type ,List<CourseType> courseTypess){
    	if(!(null==courseTypess | courseTypess.size()==0)){
    		for(CourseType courseType : courseTypess){
    			if(courseType.getType() == type){
    				return true;
    			}
    		}
    	}
    	return false;
    }


	/**
	 * Compares as strings, so the int becomes its decimal text; returns a new list, empty when
	 * nothing matches or courseNormalTypes is null.
	 */
	public List<CourseNormalType> filterList(int courseType){
		List<CourseNormalType> list = new ArrayList<CourseNormalType>();
		if(courseNormalTypes != null){
			for(CourseNormalType type : courseNormalTypes){
				if((courseType+"").equals(type.getCourseType())){
					list.add(type);
				}
			}
		}
		return list;
	}


	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}



	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

}

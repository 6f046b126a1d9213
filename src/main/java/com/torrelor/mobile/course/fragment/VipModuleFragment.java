/*
 * Shows the signed-in user's VIP course modules in a list, fetched from the server. When the
 * response includes a last-studied course, a header row shows it with a continue button.
 * onCreateView loads the stored user and helpers, then init wires the views and starts the module
 * request, possibly after a one-time warning dialog. A successful response fills the adapter, adds
 * the header, and writes a local study log. onResume refreshes the header from a ccid kept in
 * shared preferences. Item clicks open a module screen, and the continue button fetches the
 * course's lessons before opening the player.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.activity.VipCourseActivity;
import com.torrelor.mobile.course.adapter.VipCourseAdapter;
import com.torrelor.mobile.course.bean.CourseDetail3;
import com.torrelor.mobile.course.bean.CourseDetailRes3;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.VipCourse;
import com.torrelor.mobile.course.bean.VipModule;
import com.torrelor.mobile.course.bean.VipModuleList;
import com.torrelor.mobile.course.bean.VipModuleRes;
import com.torrelor.mobile.dictionary.UserTip;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.media.bean.StudyLog;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VipModuleFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	@ViewInject(R.id.lv_vipCourse)
	private ListView lv_vipCourse;
	@ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
	private VipCourseAdapter adapter;
	private CourseListTask courseListTask;
	private List<VipModule> list;
	private UserInfoEntity userInfoEntity;
	private VipCourse lastcourse;
	private View headView;
	private TextView tv_courseName;
	private Button btn_continue;
	private ImageView iv_pic;
	private DisplayImageOptions options;
	private StudyLogDB studyLogDB;
	/**
	 * True only after a successful load whose data has a non-null lastcourse and so added the
	 * header. onItemClick uses it to shift positions by one, and onResume needs it before it edits
	 * the header.
	 */
	private boolean isHaveHeadView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vip_course, container, false);
		ViewUtils.inject(this, view);
		// The vip drawable is shown while an image loads, when the URI is empty and when loading
		// fails.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageForEmptyUri(R.drawable.vip)
        .showImageOnFail(R.drawable.vip)
        .showStubImage(R.drawable.vip).build();  
        // If no user is stored this stays null, so init starts no request and the continue button
        // fetches nothing.
        userInfoEntity = new UserDB(getActivity()).query();
		courseListTask = new CourseListTask(getActivity());
		list = new ArrayList<VipModule>();
		studyLogDB = new StudyLogDB(getActivity());
		// Must run after ViewUtils.inject, because init uses the injected rl_nonet and
		// lv_vipCourse.
		init();
		return view;
	}
	
	private void init(){
		// Inflated once with no parent; it is attached to the list only after a response carries a
		// last course.
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.vip_course_headview, null);
		iv_pic = (ImageView) headView.findViewById(R.id.iv_pic);
		tv_courseName = (TextView)headView.findViewById(R.id.tv_courseName);
		btn_continue = (Button)headView.findViewById(R.id.btn_continue);
		btn_continue.setOnClickListener(this);
		// The no-network layout works as a retry button and repeats the whole module request.
		rl_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVipCourseList();
            }
        });
		// The adapter is attached only at the end of a successful load, so the list has no adapter
		// until then.
		adapter = new VipCourseAdapter(getActivity());
		lv_vipCourse.setOnItemClickListener(this);
		if(userInfoEntity != null){
			String tip = userInfoEntity.getTip();
			// The tip flag is compared as the string form of the enum id. When it is set, the
			// fetch waits for the user's yes in the dialog. The flag is still switched to unshown
			// and saved at once, whatever the answer.
			if(tip.equals(UserTip.TIP_SHOW.getId() + "")){
        	   AppUtil.showFirstWarnDialog(getActivity(), new AppUtil.onWarnDialogListener() {
					@Override
					public void onYesClick() {
					    getVipCourseList();
					}
				});
        	   userInfoEntity.setTip(UserTip.TIP_UNSHOW.getId() + "");
        	   new UserDB(getActivity()).updateTip(userInfoEntity);
			}else{
			    getVipCourseList();
			}
		}
	}
	
	private void getVipCourseList(){
	    // Offline, no request is made; the retry layout replaces the list.
	    if(!NetworkUtil.isNetworkAvailable(getActivity())){
            if(getActivity() != null){
                rl_nonet.setVisibility(View.VISIBLE);
                lv_vipCourse.setVisibility(View.GONE);
            }
        }else{
    		if(userInfoEntity != null){
    			courseListTask.getVipCourseList(userInfoEntity.getUid(), new HttpRequestAbstractCallBack(){
    				@Override
    				public void onStartCallBack() {
    					super.onStartCallBack();
    					// The progress dialog opened here is closed in both the success and the
    					// failure callbacks.
    					AppUtil.showProgressDialog(getActivity());
    				}
    				@Override
    				public void onSuccessCallBack(String result) {
    					super.onSuccessCallBack(result);
    					AppUtil.dismissProgressDialog();
    					LogUtils.d(result);
    					BaseBean baseBean = null;
    					try {
    						// The body is parsed twice: first as BaseBean to read the code, then
    						// as the full type only when the code is 200. Any other code shows the
    						// server message, and any parse exception is only logged, so the views
    						// stay as they were.
    						baseBean = JSON.parseObject(result, BaseBean.class);
    						if(baseBean != null){
    							if(baseBean.getCode() == 200){
    								VipModuleRes vipCourseRes = JSON.parseObject(result, VipModuleRes.class);
    								if(vipCourseRes != null){
    									VipModuleList data = vipCourseRes.getData();
    									if(data != null){
    										rl_nonet.setVisibility(View.GONE);
    										lv_vipCourse.setVisibility(View.VISIBLE);
    										lastcourse = data.getLastcourse();
    										list = data.getItems();
    										adapter.setList(list);
    										if(lastcourse != null){
        										// The header is added before setAdapter below, so it
        										// sits at list position 0. onItemClick relies on
        										// that position.
        										lv_vipCourse.addHeaderView(headView);
        										isHaveHeadView = true;
        										// ImageLoader is set up with a default configuration
        										// just before the cover image is displayed.
        										ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();  
        										ImageLoader.getInstance().init(config);  
        										ImageLoader.getInstance().displayImage(lastcourse.getImg(),iv_pic,options,null);
        										String name = lastcourse.getName();
        										// Names of 22 or more characters get two trailing
        										// spaces; for example, a 21-character name is
        										// unchanged, while a 22-character one becomes 24
        										// characters.
        										tv_courseName.setText(name.length() >= 22 ? name + "  ":name);  
        										// Writes the server's last course into the local
        										// study log for this user.
        										saveLog();
        									}else{
        										isHaveHeadView = false;
        									}
        									// Attached only here, so a response with null data
        									// leaves the list without an adapter.
        									lv_vipCourse.setAdapter(adapter);
    									}
    								}
    							}else{
    								if(getActivity() != null){
    									AppUtil.showToast(getActivity(), baseBean.getMsg());
    								}
    							}
    						}
    					} catch (Exception e) {
    						LogUtils.exception(e);
    					} 
    				}
    				
    				@Override
    				public void onFailureCallBack(HttpException error, String msg) {
    					super.onFailureCallBack(error, msg);
    					AppUtil.dismissProgressDialog();
    					// A transport failure switches back to the retry layout, just as being
    					// offline does.
    					rl_nonet.setVisibility(View.VISIBLE);
                        lv_vipCourse.setVisibility(View.GONE);
    					if(getActivity() != null){
    						AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
    					}
    				}
    				
    			});
    		}
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The ccid in preferences is cleared on each module click. The header is rewritten only
		// when a ccid is stored again, the study log has an entry for it, and the header is
		// showing.
		String ccid = SharedPrefHelper.getInstance().getModuleCoursePlayCCid();
		if(!TextUtils.isEmpty(ccid)){
			if(userInfoEntity != null){
				StudyLog findByCCid = studyLogDB.findByCCid(userInfoEntity.getUid(), ccid);
				// Single & evaluates every operand; for these boolean results the outcome matches
				// &&.
				if((lastcourse != null)&findByCCid != null & isHaveHeadView){
					if(tv_courseName != null){
						lastcourse.setCcId(ccid);
						lastcourse.setCourseId(findByCCid.getCourseId());
						lastcourse.setCoursewareId(findByCCid.getCwId());
						lastcourse.setName(findByCCid.getCwName());
						// The length is reset to "0", so it stays an integer string for saveLog's
						// parse.
						lastcourse.setLength("0");
						// The displayed title comes from preferences, not from the study log's
						// courseware name set just above.
						String name = SharedPrefHelper.getInstance().getModuleShowCourseName();
						tv_courseName.setText(name.length() >= 22 ? name + "  ":name); 
					}
				}
			}
		}
	}
	
	/**
	 * Builds a StudyLog from lastcourse and inserts or updates it for the current user. The course
	 * name fills both the course and courseware name fields.
	 */
	private void saveLog(){
		if(userInfoEntity != null && lastcourse != null){
			StudyLog studyLog = new StudyLog();
			studyLog.setCourseId(lastcourse.getCourseId());
			studyLog.setCourseName(lastcourse.getName());
			studyLog.setCwId(lastcourse.getCoursewareId());
			studyLog.setCwName(lastcourse.getName());
			studyLog.setCcid(lastcourse.getCcId());
			String length = lastcourse.getLength();
			// The length is treated as seconds and stored in milliseconds; for example, "90"
			// becomes 90000 for both the watch position and the maximum progress. A non-integer
			// length leaves both unset.
			if(StringUtil.isInteger(length)){
				int len = Integer.parseInt(length);
				studyLog.setWatchdAt(len*1000);
				studyLog.setMaxStudyProgress(len*1000);
			}
			studyLog.setSubmit(1);
			studyLog.setUserid(userInfoEntity.getUid());
			studyLogDB.insertOrUpdate(studyLog);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		
		if(list != null){
			VipModule vipCourse = null;
			// With the header, list position 3 maps to module index 2, and position 0, the header
			// itself, is ignored.
			if(isHaveHeadView){
				// position 0 is the header view, not a module
				if(position < 1){
					return;
				}
				vipCourse = list.get(position - 1);
			}else{
				vipCourse = list.get(position);
			}
			if(vipCourse != null){
				// The module's total must be an integer string; parseInt throws otherwise.
				SharedPrefHelper.getInstance().setModuleCourseNum(Integer.parseInt(vipCourse.getTotal()));
				Intent intent = new Intent(getActivity(), VipCourseActivity.class);
				// Clears the stored ccid before launching, so a later onResume only updates the
				// header if a ccid is stored again.
				SharedPrefHelper.getInstance().setModuleCoursePlayCCid("");
				intent.putExtra("moduleName", vipCourse.getName());
				intent.putExtra("moduleId", vipCourse.getId());
				intent.putExtra("download_course_type", 3);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_continue:
				// Does nothing until a load has produced a last course.
				if(lastcourse != null){
					getLessonList(lastcourse.getCourseId());
				}
				break;
		}
	}
	
	private void getLessonList(String courseId){
		// Offline, a toast is shown and no request is made.
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			AppUtil.showToast(getActivity(), R.string.no_network);
			return;
		}
		if(userInfoEntity != null){
			courseListTask.getCourseDetail(userInfoEntity.getUid(), courseId, new HttpRequestAbstractCallBack(){
				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
					if(getActivity() != null){
						AppUtil.showProgressDialog(getActivity());
					}
				}
				@Override
				public void onSuccessCallBack(String result) {
					super.onSuccessCallBack(result);
					AppUtil.dismissProgressDialog();
					LogUtils.d(result);
					BaseBean baseBean = null;
					try {
						baseBean = JSON.parseObject(result, BaseBean.class);
						if(baseBean != null){
							if(baseBean.getCode() == 200){
								CourseDetailRes3 courseDetailRes3 = JSON.parseObject(result, CourseDetailRes3.class);
								if(courseDetailRes3 != null){
									CourseDetail3 data = courseDetailRes3.getData();
									if(data != null){
										List<Lesson> items = data.getItems();
										// The lesson list and the starting index within it are
										// stored on the application object before the player
										// starts. The index comes from matching lastcourse against
										// the lessons.
										MyApplication myApp = (MyApplication) getActivity().getApplication();
										myApp.setPlayList(items);
										myApp.setPlayPosition(StringUtil.getPositionByList(
												lastcourse, items));
										// The player's extras all come from lastcourse. The course
										// name is also passed as cw_name, real_cw_id is empty, and
										// need_record_ccid is true.
										Intent intent = new Intent(getActivity(),HantaneRommActivityN.class);
										intent.putExtra("ccid", lastcourse.getCcId());
										intent.putExtra("course_id", lastcourse.getCourseId());
										intent.putExtra("course_name", lastcourse.getName());
										intent.putExtra("cw_id", lastcourse.getCoursewareId());
										intent.putExtra("real_cw_id", "");
										intent.putExtra("cw_name", lastcourse.getName());
										intent.putExtra("need_record_ccid", true);
										startActivity(intent);
									}
								}
							}else{
								if(getActivity() != null){
									AppUtil.showToast(getActivity(), baseBean.getMsg());
								}
							}
						}
					} catch (Exception e) {
						LogUtils.exception(e);
					} 
				}
				
				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					super.onFailureCallBack(error, msg);
					// On failure only a toast is shown; unlike the module request, no retry layout
					// appears.
					AppUtil.dismissProgressDialog();
					if(getActivity() != null){
						AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
					}
				}
				
			});
		}
	}
	
}

/*
 * Shows a paged list of course entries from DiscoverTask.getJinNangMiaoJiAll, requested with type
 * 0 and the chosen category id kid, and opens HantaneRommActivityN for a tapped entry.
 * onCreateView injects the views, reads the stored user and builds the adapter; initView then
 * wires pull-to-refresh and starts the first request. Set load_type before calling
 * getJinNangMiaoJiAll: the callbacks read it to decide on the progress dialog, ending a pull
 * gesture, undoing a page step, and whether initDiscoverCourse replaces or appends to
 * courseNormalTypes. total and totalPage are derived from a successful answer and cleared by
 * categoryChooseComplete.
 */
package com.torrelor.mobile.discover.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.discover.adapter.JinNangMiaoJiAllAdapter;
import com.torrelor.mobile.discover.bean.DiscoverCourse;
import com.torrelor.mobile.discover.bean.DiscoverCourseRes;
import com.torrelor.mobile.discover.bean.Tag;
import com.torrelor.mobile.discover.interface_.CategoryChooseListener;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class JinNangMiaoJiAllFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,CategoryChooseListener{

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    /**
     * Request kinds kept in load_type. NORMAL shows a blocking dialog and falls back to the
     * no-network panel on failure. REFRESH and MORE close the pull indicator instead.
     */
    private static final int LOAD_NORMAL = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private int load_type = LOAD_NORMAL;
    
    /**
     * One-based page number sent with each request. A pull-down sets it to 1, a pull-up raises it
     * by one, and a failed LOAD_MORE lowers it again.
     */
    private int currentPage = 1;
    /**
     * Used both as the request's page size and as the divisor when totalPage is derived in
     * initDiscoverCourse.
     */
    private int pageSize = 12;
    private int currentType=0;//全部类型
    /**
     * Category id sent with every request; categoryChooseComplete replaces it with the chosen
     * tag's id.
     */
    String kid="0";
    
    
    /**
     * Both zero means the page count has not been worked out yet. initDiscoverCourse fills them
     * from the next successful answer.
     */
    private int total,totalPage;
    
    /**
     * Read once in onCreateView. A null value makes onItemClick refuse entries whose isfree is
     * "0".
     */
    private UserInfoEntity userInfoEntity;
    
    private JinNangMiaoJiAllAdapter courseAdapter;
    
    /**
     * Taken from the host activity's intent, defaulting to 0. It is later used to decide whether
     * onItemClick adds download_course_type.
     */
    private int downloadCourseType;
    
    private ImageLoader imageloader;
    
    private  DiscoverTask discoverTask;
    private DiscoverCourseRes discoverCourseRes;
    /**
     * The list the adapter shows. It starts empty and is replaced by the response's own list on
     * NORMAL and REFRESH loads.
     */
    private List<CourseNormalType> courseNormalTypes;
   
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    
    
    @ViewInject(R.id.empty_none)
    private RelativeLayout empty_none;
    
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jinnangmiaoji_all_layout, container, false);
        // Fills the @ViewInject fields from the inflated view. It must run before initView, which
        // uses listView and rl_nonet.
        ViewUtils.inject(this, view);
        // The user is queried only here, so a login made later is not seen until the view is
        // created again.
        userInfoEntity = new UserDB(getActivity()).query();
        
        discoverTask=new DiscoverTask(getActivity());
        imageloader=ImageLoader.getInstance();
        // Created before initView so the adapter starts with a non-null list, and so the null
        // check in initDiscoverCourse passes.
        courseNormalTypes=new ArrayList<CourseNormalType>(); 
        
        
        initView();
        return view;
    }
    private void initView(){
    	
        downloadCourseType=getActivity().getIntent().getIntExtra("download_course_type", 0);
        courseAdapter=new JinNangMiaoJiAllAdapter(getActivity(),courseNormalTypes);
        rl_nonet.setOnClickListener(this);
        listView.getRefreshableView().setAdapter(courseAdapter);
        // List positions are one ahead of adapter positions, which is why onItemClick reads
        // position-1.
        listView.getRefreshableView().setOnItemClickListener(this);
        
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the answer replace the list. total and totalPage are
                // kept, so the pull mode set earlier stays.
                currentPage=1;
                load_type=LOAD_REFRESH;
                getJinNangMiaoJiAll();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before checking. Example: total 30 gives totalPage 3; at page 3 a
                // pull-up makes currentPage 4, which is past 3, so no request is sent and only the
                // indicator is closed.
                currentPage++;
                if(currentPage<=totalPage){
                    load_type=LOAD_MORE;
                    getJinNangMiaoJiAll();
                }else{
                    listView.onRefreshComplete();
                }
            }
        });

        // The first load is NORMAL, so it shows the progress dialog and, on failure, the
        // no-network panel.
        load_type=LOAD_NORMAL;
        getJinNangMiaoJiAll();
    }
    

    
    private void getJinNangMiaoJiAll() {
    	// A fixed "0" is sent as uid, whatever user is stored.
    	String uid="0";
        // No request is made without a connection. The panel shown by noNet(true) is clickable,
        // and onClick retries through this same method.
        if(!NetworkUtil.isNetworkAvailable(getActivity())){//无网络
            if(getActivity()!=null)
            noNet(true);
        }else{
	        discoverTask.getJinNangMiaoJiAll(uid,kid,currentPage,pageSize,currentType, new HttpRequestAbstractCallBack() {
	            @Override
	            public void onStartCallBack() {
	                super.onStartCallBack();
	                // Only NORMAL loads get the dialog; pull gestures already show their own
	                // indicator.
	                if(load_type==LOAD_NORMAL)
	                AppUtil.showProgressDialog(getActivity());
	            }

	            @Override
	            public void onSuccessCallBack(String result) {
	                super.onSuccessCallBack(result);
	                // The dialog is closed before parsing, so a parse exception cannot leave it
	                // open.
	                AppUtil.dismissProgressDialog();
	                LogUtils.d(result);
	                if(load_type==LOAD_REFRESH || load_type==LOAD_MORE){
	                    listView.onRefreshComplete();
	                }
	                try {
	                	// The body is parsed twice: first as BaseBean for code, total and msg,
	                	// then as DiscoverCourseRes only when code is 200.
	                	BaseBean baseBean=JSON.parseObject(result,BaseBean.class);
	                	
	                    if(baseBean!=null){
	                    	// The empty view follows the reported total whatever the code. For
	                    	// example, total 0 with code 200 shows it over the list.
	                    	if(baseBean.getTotal()==0)
	                    		empty_none.setVisibility(View.VISIBLE);
	                    	else
	                    		empty_none.setVisibility(View.GONE);
	                    	
		                    // Code 200 reveals the list and renders it. Code 0 shows the server's
		                    // msg as a toast. Any other code changes nothing beyond the empty
		                    // view.
		                    if(baseBean.getCode()==200){
		                        discoverCourseRes=JSON.parseObject(result,DiscoverCourseRes.class);
		                        noNet(false);
		                        initDiscoverCourse(discoverCourseRes);
		                    }else if(baseBean.getCode()==0){
		                    	if(getActivity()!=null)
		                    	AppUtil.showToast(getActivity(),baseBean.getMsg());
		                    }
	                    }
	                } catch (Exception e) {
	                    // Parse or render errors are only logged; the list and currentPage are
	                    // left as they were.
	                    LogUtils.exception(e);
	                }
	            }

	            @Override
	            public void onFailureCallBack(HttpException error, String msg) {
	                super.onFailureCallBack(error, msg);
	                AppUtil.dismissProgressDialog();
	                // Undoes the pull-up increment so the next pull asks for the same page again.
	                // Example: 2 becomes 3, the request fails, and it goes back to 2.
	                if(load_type==LOAD_MORE)
	                    currentPage--;
	                if(load_type==LOAD_REFRESH || load_type==LOAD_MORE){
	                    listView.onRefreshComplete();
	                }
	                // Only NORMAL loads replace the list with the no-network panel; a failed
	                // refresh or load-more keeps the rows already shown.
	                if(load_type==LOAD_NORMAL){
	                    noNet(true);
	                }
	                if(getActivity()!=null)
	                AppUtil.showToast(getActivity(),R.string.load_net_data_failure);
	            }
	        });
        }
    }
    
    
    /**
     * 最新课程的数据
     * 为了改变数据。用的是另一个返回类型的课程数据请注意。别混淆了
     * @param jinNangMiaoJiRes
     */
    private void initDiscoverCourse(DiscoverCourseRes jinNangMiaoJiRes) {
    	LogUtils.println(jinNangMiaoJiRes);
    	
        if(jinNangMiaoJiRes!=null){
            // Runs while both are zero. Example: total 25 gives 25 % 12 = 1, so totalPage = 2 + 1
            // = 3 and the mode is BOTH; total 12 gives 1, allowing only pull-down. A total of 0
            // leaves both at zero, so the next answer computes them again.
            if(total==0 && totalPage==0){
                total=jinNangMiaoJiRes.getTotal();
                if(total%pageSize==0){
                    totalPage=total/pageSize;
                }else{
                    totalPage=total/pageSize+1;
                }
                if(totalPage==1){//当页数只有1页的时候
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);	
                }else{
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            
            DiscoverCourse discoverCourse = jinNangMiaoJiRes.getData();
            if(courseNormalTypes!=null){
                if(load_type==LOAD_NORMAL || load_type==LOAD_REFRESH){
                    // Takes the response's own list, so a later LOAD_MORE appends into it. If
                    // getItems() returns null an empty list is used instead.
                    courseNormalTypes=discoverCourse.getItems()!=null?discoverCourse.getItems():new ArrayList<CourseNormalType>();
                }else if(load_type==LOAD_MORE){
                    // LOAD_MORE appends the new page to the list adopted on the last NORMAL or
                    // REFRESH load.
                    courseNormalTypes.addAll(discoverCourse.getItems());
                }
                
                // An empty result still makes the list visible; the empty state itself is shown by
                // empty_none in the success callback.
                if(CollectionUtils.isEmpty(courseNormalTypes)){
                    noNet(false);
                }
                // The adapter is handed the list each time, because NORMAL and REFRESH swap in a
                // different list object.
                courseAdapter.setList(courseNormalTypes);
            }
        }
    }
    
    /**
     * Shows exactly one of listView and the no-network panel.
     */
    private void noNet(boolean noNet){
        if(noNet){//无网络
            listView.setVisibility(View.GONE);
            rl_nonet.setVisibility(View.VISIBLE);
        }else{//有网络
            listView.setVisibility(View.VISIBLE);
            rl_nonet.setVisibility(View.GONE);
        }
    }
    
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        CourseNormalType co=(CourseNormalType)courseAdapter.getItem(position-1);
        // An entry without items is ignored; its first sub-item's id is sent as course_id.
        if(co!=null && co.getItems()!=null && !co.getItems().isEmpty()){
        	 // Entries with isfree "0" need a stored user whose numeric level differs from
        	 // LEVEL_NORMAL's id; otherwise a toast is shown and nothing opens.
        	 if(co.getIsfree().equals("0")){
	            if(userInfoEntity==null){
	                AppUtil.showToast(getActivity(), "vip课程,请先登录");
	                return;
	            }
	
	            if(UserLevel.LEVEL_NORMAL.getId()==Integer.parseInt(userInfoEntity.getLevel())){
	                AppUtil.showToast(getActivity(), "vip课程,需要会员权限");
	                return;
	            }
             
        	 }
            // Opens the course screen with the entry's ids, name and image URL. from is the int 1
            // and download_course_kind is 1.
            Intent intent=new Intent(getActivity(),HantaneRommActivityN.class);
            intent.putExtra("product_id", co.getId());
            intent.putExtra("course_id", co.getItems().get(0).getId());
            intent.putExtra("course_name", co.getName());
            intent.putExtra("download_course_kind", 1);
            intent.putExtra("subject_imageurl", co.getImgUrl());
            // The extra is added only when the host's value is 0; otherwise the key is left out.
            if(downloadCourseType==0)
                intent.putExtra("download_course_type", 0);
            
            // The whole entry is passed as "bean", so CourseNormalType must be a type that
            // putExtra accepts, such as Serializable or Parcelable.
            intent.putExtra("bean", co);
            intent.putExtra("SHOW_WHICH", 2);
            intent.putExtra("from", 1);
            startActivity(intent);
        }
    }
    
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.rl_nonet:
			// Retries with the current load_type and currentPage. After a failed first load these
			// are still NORMAL and 1.
			getJinNangMiaoJiAll();
			break;

		default:
			break;
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void categoryChooseComplete(Context context, Tag parentTag, Tag category) {
		// A new category starts over: first page, normal load, page count taken from its answer.
		kid=category.getId();
		currentPage=1; load_type=LOAD_NORMAL; total=totalPage=0;
		getJinNangMiaoJiAll();
	}

	/**
	 * The lifecycle and visibility overrides below call super, then report the same event to the
	 * GrowingIO VdsAgent.
	 */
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

/*
 * Shows the same paged course list as the "all" fragment, but requests type 1, and opens
 * HantaneRommActivityN for a tapped entry that passes the VIP checks. onCreateView injects the
 * views, loads the stored user and creates the adapter; initView wires pull-to-refresh and issues
 * the first request through getJinNangMiaoJiAll. load_type, which must be set before each call,
 * tells the callbacks whether to show a dialog, close a pull, undo a page step, and whether
 * initDiscoverCourse replaces or appends the shown list. total and totalPage are worked out from a
 * successful answer and cleared when categoryChooseComplete picks a new category.
 */
package com.torrelor.mobile.discover.fragment;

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
public class JinNangMiaoJiFreeFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,CategoryChooseListener{

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    /**
     * Request kinds kept in load_type. NORMAL blocks with a dialog and shows the no-network panel
     * on failure; REFRESH and MORE close the pull indicator.
     */
    private static final int LOAD_NORMAL = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private int load_type = LOAD_NORMAL;
    
    /**
     * One-based page sent with each request. It is reset to 1 by pull-down or a category change,
     * raised by pull-up, and lowered after a failed or unparsable LOAD_MORE.
     */
    private int currentPage = 1;
    private int pageSize = 12;
    /**
     * Type value 1 is sent to the same request the "all" list sends 0 to.
     */
    private int currentType=1;
    
    /**
     * Zero in both marks the page count as not yet known; initDiscoverCourse sets them from the
     * next successful answer.
     */
    private int total,totalPage;
    
    /**
     * Read once when the view is created. When null, onItemClick refuses entries whose isfree is
     * "0".
     */
    private UserInfoEntity userInfoEntity;
    
    private JinNangMiaoJiAllAdapter courseAdapter;
    
    /**
     * Read from the host activity's intent, defaulting to 0. It controls whether onItemClick adds
     * download_course_type.
     */
    private int downloadCourseType;
    
    private ImageLoader imageloader;
    
    private  DiscoverTask discoverTask;
    private DiscoverCourseRes discoverCourseRes;
    /**
     * Backing list for the adapter. NORMAL and REFRESH replace it with the response's list, and
     * LOAD_MORE appends to that list.
     */
    private List<CourseNormalType> courseNormalTypes;
   
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    
    /**
     * Category id sent as kid, replaced by categoryChooseComplete.
     */
    String kid="0";
    
    @ViewInject(R.id.empty_none)
    private RelativeLayout empty_none;
    
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jinnangmiaoji_all_layout, container, false);
        // Field injection has to happen before initView touches listView and rl_nonet.
        ViewUtils.inject(this, view);
        userInfoEntity = new UserDB(getActivity()).query();
        
        discoverTask=new DiscoverTask(getActivity());
        imageloader=ImageLoader.getInstance();
        // A non-null list is created here so the adapter and the null check in initDiscoverCourse
        // both see one.
        courseNormalTypes=new ArrayList<CourseNormalType>(); 
        
        
        initView();
        return view;
    }
    
	/**
	 * Set from categoryChooseComplete's context.
	 */
	private Context activity;
	
    private void initView(){
        downloadCourseType=getActivity().getIntent().getIntExtra("download_course_type", 0);
        courseAdapter=new JinNangMiaoJiAllAdapter(getActivity(),courseNormalTypes);
        rl_nonet.setOnClickListener(this);
        listView.getRefreshableView().setAdapter(courseAdapter);
        // onItemClick reads position-1, because list positions run one ahead of the adapter's.
        listView.getRefreshableView().setOnItemClickListener(this);
        
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads page 1 and replaces the list. Totals are not cleared, so the
                // pull mode is unchanged.
                currentPage=1;
                load_type=LOAD_REFRESH;
                getJinNangMiaoJiAll();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments first. Example: total 20 gives totalPage 2; on page 2 a pull-up makes
                // currentPage 3, so no request is sent and the indicator is just closed.
                currentPage++;
                if(currentPage<=totalPage){
                    load_type=LOAD_MORE;
                    getJinNangMiaoJiAll();
                }else{
                    listView.onRefreshComplete();
                }
            }
        });

        // The first request is NORMAL, so it shows the dialog, and on failure the no-network
        // panel.
        load_type=LOAD_NORMAL;
        getJinNangMiaoJiAll();
    }
    
    
    private void getJinNangMiaoJiAll() {
    	// uid is always sent as "0", independent of the stored user.
    	String uid="0";
		// Offline, no request is made and the clickable no-network panel appears; clicking it
		// calls this method again.
		if(!NetworkUtil.isNetworkAvailable(getActivity())){//无网络
            if(getActivity()!=null)
            noNet(true);
        }else{
	        discoverTask.getJinNangMiaoJiAll(uid,kid,currentPage,pageSize,currentType, new HttpRequestAbstractCallBack() {
	            @Override
	            public void onStartCallBack() {
	                super.onStartCallBack();
	                // Only NORMAL loads block with a dialog.
	                if(load_type==LOAD_NORMAL)
	                AppUtil.showProgressDialog(getActivity());
	            }
	
	            @Override
	            public void onSuccessCallBack(String result) {
	                super.onSuccessCallBack(result);
	                // Closed before parsing, so a later exception cannot leave the dialog up.
	                AppUtil.dismissProgressDialog();
	                LogUtils.d(result);
	                if(load_type==LOAD_REFRESH || load_type==LOAD_MORE){
	                    listView.onRefreshComplete();
	                }
	                try {
	                	
	                	// Read first as BaseBean for code, total and msg. The full
	                	// DiscoverCourseRes is parsed only when code is 200.
	                	BaseBean baseBean=JSON.parseObject(result,BaseBean.class);
	
	                	
	                	// An unparsable or null BaseBean counts as empty and shows empty_none.
	                	if(baseBean==null)
	                   	empty_none.setVisibility(View.VISIBLE);
	                else{
                		if(baseBean.getTotal()==0)
    	                	empty_none.setVisibility(View.VISIBLE);
                		else
                			empty_none.setVisibility(View.GONE);
	                	
	                	// Code 200 reveals and renders the list. Every other code shows the
	                	// server's msg as a toast, with the rows left unchanged.
	                	if(baseBean.getCode()==200){
	                        discoverCourseRes=JSON.parseObject(result,DiscoverCourseRes.class);
	                        noNet(false);
	                        initDiscoverCourse(discoverCourseRes);
	                    }else{
	                    	if(getActivity()!=null)
	                    	AppUtil.showToast(getActivity(),baseBean.getMsg());
	                    }
	                }
	                } catch (Exception e) {
	                    LogUtils.exception(e);
	                    // A failure while parsing or rendering a LOAD_MORE undoes the page step,
	                    // so the next pull-up asks for the same page.
	                    if(load_type==LOAD_MORE){
	                        currentPage--;
	                    }
	                }
	            }
	
	            @Override
	            public void onFailureCallBack(HttpException error, String msg) {
	                super.onFailureCallBack(error, msg);
	                AppUtil.dismissProgressDialog();
	                // Example: a pull-up moves page 2 to 3, the request fails, and it goes back to
	                // 2.
	                if(load_type==LOAD_MORE){
	                    currentPage--;
	                }
	                if(load_type==LOAD_REFRESH || load_type==LOAD_MORE){
	                    listView.onRefreshComplete();
	                }
	                // Only NORMAL loads swap the list for the no-network panel; rows from earlier
	                // pages stay visible after a failed pull.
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
            // Runs while both are zero. Example: total 30 gives 30 % 12 = 6, so totalPage = 2 + 1
            // = 3 and the mode is BOTH; total 12 gives 1 and pull-down only. Total 0 keeps both
            // zero, so they are computed again on the next answer.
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
                    // NORMAL and REFRESH adopt the response's list, and LOAD_MORE appends into
                    // that same list. A null items list is taken as an empty one.
                    courseNormalTypes=discoverCourse.getItems();
                    if(courseNormalTypes==null){
                        courseNormalTypes=new ArrayList<CourseNormalType>();
                    }
                }else if(load_type==LOAD_MORE){
                    // Adds the new page to the list adopted on the last NORMAL or REFRESH.
                    courseNormalTypes.addAll(discoverCourse.getItems());
                }
                
                // An empty result still shows the list view; empty_none, set in the callback,
                // carries the empty state.
                if(CollectionUtils.isEmpty(courseNormalTypes)){
                    noNet(false);
                }
                // The adapter is given the current list object, since NORMAL and REFRESH replace
                // it.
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
        // An entry without sub-items is ignored; the first one's id becomes course_id.
        if(co!=null && co.getItems()!=null && !co.getItems().isEmpty()){
        	 // For isfree "0", a stored user is required whose numeric level is not LEVEL_NORMAL's
        	 // id; otherwise a toast is shown and nothing opens.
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
	
            // Opens the course screen with product and course ids and the name. Unlike the "all"
            // list, no image URL is added here.
            Intent intent=new Intent(getActivity(),HantaneRommActivityN.class);
            intent.putExtra("product_id", co.getId());
            intent.putExtra("course_id", co.getItems().get(0).getId());
            intent.putExtra("course_name", co.getName());
            intent.putExtra("download_course_kind", 1);
            // download_course_type is put only when the host passed 0; otherwise the key is
            // absent.
            if(downloadCourseType==0)
                intent.putExtra("download_course_type", 0);
            
            // The entry goes in whole, so putExtra must accept CourseNormalType, for example as
            // Serializable or Parcelable.
            intent.putExtra("bean", co);
            intent.putExtra("SHOW_WHICH", 2);
            // Here from is a String, where the "all" list sends the int 1.
            intent.putExtra("from",  "JinNangMiaoJiAllFragment"); 
            startActivity(intent);
        }
    
    }
    
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.rl_nonet:
			// Retries with whatever load_type and currentPage are current; after a failed first
			// load these are NORMAL and 1.
			getJinNangMiaoJiAll();
			break;

		default:
			break;
		}
	}


	/**
	 * 分类选择完成
	 * @param parentTag
	 * @param category 所选分类
	 */
	@Override
	public void categoryChooseComplete(Context context,Tag parentTag, Tag category) {
		activity=context;
		// A new category starts over: first page, normal load, page count taken from its answer.
		kid=category.getId();
		currentPage=1; load_type=LOAD_NORMAL; total=totalPage=0;
		getJinNangMiaoJiAll();
	}

	/**
	 * The lifecycle and visibility overrides call super and then pass the event on to the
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

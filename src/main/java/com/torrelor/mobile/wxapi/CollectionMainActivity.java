/*
 * Shows the signed-in user's saved collection as a paged list fetched from the server, with an
 * edit mode for multi-select deletion and a long-press menu that deletes one item. onResume resets
 * the paging counters and calls initData, which builds a fresh list and adapter and starts a
 * LOAD_NORMAL fetch; pulling up increments currentPage and fetches with LOAD_MORE. Either way the
 * response reaches initResponseView, which replaces or extends sourceData. Selection lives in each
 * ItemsBean's selected flag. choiceHandler, also handed to the adapter, recolours the delete text
 * from a count. A delete sends the selected ids, and on code 200 deleteBatch keeps only the
 * unselected items.
 */
package com.torrelor.mobile.wxapi;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.collection.GrowingIO;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.XListView;
import com.torrelor.mobile.widget.XListView.IXListViewListener;
import com.torrelor.mobile.wxapi.CollBean.DataBean;
import com.torrelor.mobile.wxapi.CollBean.DataBean.ItemsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏Activity
 *
 */
@ContentView(R.layout.collection_main)
public class CollectionMainActivity extends Activity{
	
	
	private static final String TAG = "CollectionMainActivity";
	/**
	 * 编辑为单词
	 */
	private String edit_edit = "编辑";
	/**
	 * 取消单词
	 */
	private String edit_cancel = "取消";
	
	private String select_all = "全选";//全选
	
	/**
	 * The select-all text reuses the cancel word, so onSelectAllOnClik can tell the current state
	 * from the label alone: the select-all word means nothing is selected yet, and the cancel word
	 * means everything is.
	 */
	private String  select_all_canel = edit_cancel;
	
	/**
	 * 数据源
	 */
	private List<ItemsBean> sourceData;

	/**
	 * Read again inside the network callback and by initResponseView after the request returns, so
	 * it must be set before loadDataTask is called.
	 */
	private int load_type=0;//当前加载数据类型 1 首次网络加载 2 加载更多
	public static final int LOAD_NORMAL = 1;
	public static final int LOAD_MORE   = 2;
	/**
	 * Shares the value 2 with LOAD_MORE without conflict, because this one is only used as a
	 * Message.what for choiceHandler.
	 */
	public static final int CHOICEMARKER= 2;

	private int currentPage=1;
	private int pageSize = 10;//每页条数
	
	/**
	 * Both stay 0 until the first successful response after onResume, and initResponseView fills
	 * them only while both are still 0.
	 */
	private int total;//服务器分页总条数
	private int totalPage;//服务器分页总页数
	
	/**
	 * 用户对象
	 */
	private UserInfoEntity userInfoEntity;
	/**
	 * 收藏页异步任务
	 */
	private PersonTask personTask;
	
	/**
	 * 当前选择的bean
	 */
	private ItemsBean curSelectedBean;

	
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.iv_left)
	private ImageView back;
	@ViewInject(R.id.lv_msg)
	private XListView xlist;
	@ViewInject(R.id.btn_right)
	private Button edit;
	@ViewInject(R.id.operaPanel)
	private LinearLayout operanPanel;
	@ViewInject(R.id.selectAll)
	private TextView selectAll;
	@ViewInject(R.id.delete)
	private TextView delete;
	
	@ViewInject(R.id.no_collection_panel)
	private RelativeLayout nodata;//没有收藏
	
	@ViewInject(R.id.text)
	private TextView goCollection;
	@ViewInject(R.id.text2)
	private TextView goCollection2;
	
	private CollectionAdapter adapter;
	
	private int currentPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//growingio统计我的收藏(三方平台)方法
		GrowingIO.getInstance().setPageName(this, getClass().getName());
		// Must run before initView, which writes to the injected views; the layout comes from the
		// ContentView annotation.
		ViewUtils.inject(this);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
		GATrackerUtil.getInstance().send("我的收藏");
		// Resetting to zero makes initResponseView recompute the page totals from the next
		// response, so the list is reloaded from page 1 each time the activity returns to the
		// foreground.
		currentPage=1;
		total=0;
		totalPage=0;
		initData();
		//当回到前台后，默认隐藏操作的stop
		showOrHideOperalPanel(false);
	}
	
   /***
	 * 初始化view
	 */
	private void initView() {
		title.setText(getResources().getString(R.string.myCollection));
		back.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);
		edit.setText(edit_edit);
		//设置刷新时间
		xlist.setRefreshTime(DateUtil.getCurrentTime());
		//默认不能上拉，也不能下拉
		xlist.setPullLoadEnable(false);
		xlist.setPullRefreshEnable(false);
		//设置listview 分割线高度为零
		xlist.setDividerHeight(0);
		// Read once per creation; if no user is stored, loadDataTask sends no request and the list
		// stays empty.
		userInfoEntity=new UserDB(this).query();
		//初始化任务实例
		personTask = new PersonTask(this);
		// Enables the long-press menu built in onCreateContextMenu and handled in
		// onContextItemSelected.
		registerForContextMenu(xlist);
		
		//show no collection
		goCollection.setText(getString(R.string.collection_nothing_partone));
		// The middle of the empty-state sentence is an inline drawable built by transferBiaoQing.
		goCollection2.setText(transferBiaoQing(
				getString(R.string.collection_nothing_prefix),
				   R.drawable.coll_normal_small,
				getString(R.string.collection_nothing_suffix)
               )
 );
	}


	/**
	 * 初始化UI数据
	 */
	private void initData() {
		// A new list and adapter are made on every resume, so earlier selections and pages are
		// dropped until the response arrives.
		sourceData = new ArrayList<ItemsBean>();
		adapter = new CollectionAdapter(this, sourceData, choiceHandler,onLongClickListener);
		xlist.setAdapter(adapter);
		xlist.setXListViewListener(xListener);
		load_type=LOAD_NORMAL;
		loadDataTask();
	}
	
	/**
	 * 返回键
	 * @param view
	 */
	@OnClick(R.id.iv_left)
	public void onBackBtnClick(View view) {
		sourceData=null;
		finish();
	}
	
	/**
	 * 全选或全不选
	 * @param view
	 */
	@OnClick(R.id.selectAll)
	public void onSelectAllOnClik(View view){
		if(adapter!=null){
			String txt = ((TextView) view).getText().toString();
			if(txt.equals(select_all)){//当前要全选
				selectAll.setText(select_all_canel);//该按钮变为取消
				adapter.selectAll(true);//全选
				int size = adapter.getCount();
				// Passes the adapter's full item count as the selected count, which turns the
				// delete text red whenever the list is non-empty.
				choiceHandler.obtainMessage(CHOICEMARKER,size, 0).sendToTarget();
			}else if(txt.equals(select_all_canel)){//全不选
				selectAll.setText(select_all);
				adapter.selectAll(false);//全不选
				choiceHandler.obtainMessage(CHOICEMARKER,0, 0).sendToTarget();
			}
		}
	}
	
	/**
	 * 删除
	 * @param view
	 */
	@OnClick(R.id.delete)
	public void onDeleteClick(View view){
		// The loop only checks that at least one item is flagged; the request itself carries every
		// flagged id.
		if(sourceData.size()!=0){
			boolean noSelect = true;
			for (ItemsBean b : sourceData) {
				if(b.isSelected()){
					noSelect=false;
					break;
				}
			}
			if(noSelect){
				AppUtil.showToast(this, "请选择");
				return ;
			}
			deletCollectionByIds(sourceData);
		}
	}
	
	/**
	 * 点击编辑/取消按钮
	 * @param view
	 */
	@OnClick(R.id.btn_right)
	public void onEditBtnClick(View view) { 
	   Button btn=(Button) view;
	   String txt = btn.getText().toString();//当前按钮状态
	   if(adapter!=null ){
		   // The mode is read from the button's own label, so the label must match edit_edit or
		   // edit_cancel exactly or the click does nothing.
		   if(txt.equals(edit_edit)){ //请求编辑，
			   edit.setText(edit_cancel);//显示取消
			   adapter.showEditPanel(true);//刷新gridview该按钮为编辑状态
			   showOrHideOperalPanel(true);//显示上下操作界面
		   }else if(txt.equals(edit_cancel)){
			   edit.setText(edit_edit);//显示编辑
			   adapter.showEditPanel(false);//不显示按钮
			   showOrHideOperalPanel(false);//隐藏上下操作界面
			   // Also sends a count of 0, which turns the delete text back to grey.
			   clearSelectedState();
		   }
	   }
    }
	
	/**
	 * 1.清除gridview 选择状态
	 * 2.cancel 去全选状态。
	 */
	private void clearSelectedState() {
		//恢复数据源选择的状态。
		for (ItemsBean b : sourceData) {
			b.setIsSelected(false);
		}
		adapter.notifyDataSetChanged();
		choiceHandler.obtainMessage(CHOICEMARKER,0, 0).sendToTarget();
	}

	private void showOrHideOperalPanel(boolean isShow){
		if(isShow){
			operanPanel.setVisibility(View.VISIBLE);
		}else{
			operanPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//下拉滚动
	IXListViewListener xListener= new  IXListViewListener() {
		
		@Override
		public void onRefresh() {
		}
		
		@Override
		public void onLoadMore() {
			// With 23 items and pageSize 10, totalPage is 3: pulls move from page 1 to 2 to 3, and
			// the next pull from page 3 stops the footer and disables further pulling.
			if(currentPage<totalPage){
				currentPage= currentPage+1;
				load_type=LOAD_MORE;
				loadDataTask();
			}else{
				xlist.stopLoadMore();
				xlist.setPullLoadEnable(false);
			}
		}
	};
	
	//XList长按手势
	private OnLongClickListener onLongClickListener= new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};
	
	/**
	 * 加载网络数据
	 */
	private void loadDataTask() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			AppUtil.showToast(this, R.string.no_network);
			if (load_type==LOAD_MORE) {
				// Undoes the increment made in onLoadMore, so the next pull asks for the same page
				// again.
				currentPage= currentPage-1;
				xlist.stopLoadMore();
			}
		}else{
			if (userInfoEntity!= null) {
			   //页码默认10
				personTask.getCollectionList(userInfoEntity.getUid(), currentPage, pageSize, new HttpRequestAbstractCallBack(){

					@Override
					public void onStartCallBack() {
						super.onStartCallBack();
						// Only the first load shows the full-screen animation; load-more relies on
						// the list footer, which is stopped in the success and failure callbacks.
						if (load_type == LOAD_NORMAL) {
							AppUtil.showAnimLoading(CollectionMainActivity.this);
						}
					}
					@Override
					public void onSuccessCallBack(String result) {
						super.onSuccessCallBack(result);
						AppUtil.dismissProgressDialog();
						if (load_type==LOAD_MORE) {//初始不须移除loding，防止加载完成后才有加载动画，要在onSuccess里面
							xlist.stopLoadMore();
						} 
						//转为BaseBean
						try {
							CollBean baseBean = JSON.parseObject(result, CollBean.class);
							if (baseBean!=null) {
								// A 200 code with total above 0 shows the list, a 200 code with
								// total 0 shows the empty panel, and any other code shows the
								// server's message. A parse error is only logged and leaves the
								// screen unchanged.
								if (baseBean.getCode() ==200) {
									if (baseBean.getTotal()>0) {
										isShowNotCollPanel(false);
									    initResponseView(baseBean); }
									else {//当前收藏数为0时
										isShowNotCollPanel(true);
									}
								}else{
									AppUtil.showToast(CollectionMainActivity.this, baseBean.getMsg());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.exception(e);
						}
					}

					@Override
					public void onFailureCallBack(HttpException error, String msg) {
						super.onFailureCallBack(error, msg);
						AppUtil.dismissProgressDialog();
						xlist.stopLoadMore();
						if (load_type==LOAD_MORE) {
							// Same rollback as the offline case, so a failed page can be requested
							// again.
							currentPage= currentPage-1;
						}
						AppUtil.showToast(CollectionMainActivity.this, R.string.load_net_data_failure);
					}
		    	});
			}
		}
	}
	
	/**
	 * 加载数据根据分页
	 * @param msgRes
	 */
	private void initResponseView(CollBean msgRes) {
		if (msgRes!=null) {
			// Ceiling division: a total of 23 gives 23 % 10 = 3, so totalPage = 2 + 1 = 3; a total
			// of 20 gives exactly 2.
			if (total==0&&totalPage==0)
			{//首次添加 计算变量，包括 total totalPage
				total = msgRes.getTotal();
	 			if(total%pageSize==0){//余数
					totalPage = total/pageSize;
				}else{
					totalPage = total/pageSize+1;
				}
			}
			DataBean data = msgRes.getData();
			// A LOAD_MORE response is applied only if there is an existing list to append to.
			if (data!=null && (load_type!=LOAD_MORE || sourceData!=null)) {
				if (load_type==LOAD_NORMAL) {//初始化分页
					// This replaces the list the adapter was built with, which is why
					// setSourceData is called below. Pull-up is enabled only when the first page
					// is full, for example 10 items enables it and 7 leaves it off.
					sourceData = data.getItems();
					if(sourceData!=null && sourceData.size()>=pageSize)
						xlist.setPullLoadEnable(true);//加载下一页所需条件
				}else if(load_type==LOAD_MORE){
					//刷新后合并
					sourceData.addAll(data.getItems());
					if (data.getItems()!=null) {
						// A page shorter than pageSize is taken as the last page.
						if (data.getItems().size() < pageSize) {//如果加载的数据不够一页则禁止加载
							xlist.setPullLoadEnable(false);
						}
					}
				}
				adapter.setSourceData(sourceData);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 删除选中的收藏
	 * @param sd 数据源
	 */
    private void deletCollectionByIds(List<ItemsBean> sd){
       // Selected ids are joined into one string, and nothing is sent when the stored uid is
       // empty.
       String idsStr = packIds(sd);
       String uid = userInfoEntity.getUid();
       if(!TextUtils.isEmpty(uid)){
		   //调用delete的方法。ps把数据源可以传过去
		   personTask.delCollect(uid, idsStr, delCollCallable);
       }
    }
    
    /**
     * Collects the ids of flagged items in list order and joins them with "|", for example flagged
     * ids 5, 9 and 12 give "5|9|12"; no flagged items give an empty string.
     */
    private String packIds(List<ItemsBean> sd){
		
		List<String> temp = new ArrayList<String>();
		
		for(ItemsBean s : sd){
			if(s.isSelected()){
				temp.add(String.valueOf(s.getId()));
			}
		}
		
		StringBuilder builder=new StringBuilder();
		
		int lenght = temp.size();
	    
		for (int i = 0; i < lenght; i++) {
			builder.append(temp.get(i));
			if (i!=lenght-1) {
				builder.append("|");
			}
		}
		
		return builder.toString();
	}
    
    /**
     * 删除异步
     */
    public HttpRequestAbstractCallBack delCollCallable = new HttpRequestAbstractCallBack(){

		@Override
		public void onStartCallBack() {
			super.onStartCallBack();
		}

		@Override
		public void onLoadingCallBack(long total, long current,
				boolean isUploading) {
			super.onLoadingCallBack(total, current, isUploading);
			// The progress dialog appears on the first progress callback and is dismissed in both
			// the success and failure callbacks.
			AppUtil.showProgressDialog(CollectionMainActivity.this);
		}

		@Override
		public void onSuccessCallBack(String result) {
			super.onSuccessCallBack(result);
			AppUtil.dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
			  JSONObject jo;
			  // Stays 0 if the body is not JSON or lacks "code", so such a response is treated as
			  // not deleted and no toast is shown.
			  int code=0;
			  try {
				jo = new JSONObject(result);
			    code = jo.getInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
				if (code==200 && sourceData!=null) {
					deleteBatch();//先删除数据源中的数据然后刷新gridview
					AppUtil.showToast(CollectionMainActivity.this, "收藏已删除");
					// Shows the empty panel once the last item has been removed.
					if(sourceDataIsEmpty()){
						isShowNotCollPanel(true);
					}
				}
			}
		}

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			AppUtil.dismissProgressDialog();
			AppUtil.showToast(CollectionMainActivity.this, "删除失败");
		}
    	
    };
    
    /**
     * 是否数据源是否为空
     * @return
     */
    private boolean sourceDataIsEmpty(){
    	return sourceData.isEmpty();
    }
    
    /**
     * Builds a new list of the unflagged items rather than removing items in place, so exactly the
     * flagged items disappear; the adapter is then pointed at the new list.
     */
    private void deleteBatch(){
		List<ItemsBean> temp = new ArrayList<ItemsBean>();
		int size = sourceData.size();
		for(int i=0;i<size;i++){
			if(!sourceData.get(i).isSelected()){
				temp.add(sourceData.get(i));
			}
		}
		sourceData = temp;//把数据源剩下未选择的转为数据源
		adapter.setSourceData(sourceData);
		adapter.notifyDataSetChanged();
	}
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    	/*根据XML文件生成菜单*/
    	getMenuInflater().inflate(R.menu.collection_menu, menu);
    	super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		case R.id.del:
			// Flags the long-pressed item and reuses the multi-delete path, so any items already
			// flagged in edit mode are sent for deletion along with it.
			curSelectedBean = (ItemsBean) xlist.getItemAtPosition(((AdapterContextMenuInfo) item.getMenuInfo()).position);
			curSelectedBean.setIsSelected(true);
			deletCollectionByIds(sourceData);
			break;
		}
    	// Returns true for every menu item, so no other handler sees the selection.
    	return true;
    }
    
	/**
	 * Wraps the drawable resource id in an img tag, and imageGetter turns that id back into a
	 * Drawable, so the image sits inline between the two strings.
	 */
	public CharSequence transferBiaoQing(
			   String commonStr,
			   int bqId,
			   String suffixStr
							) {
				return Html.fromHtml(commonStr + "<img src=\"" + bqId + "\">" 
								+ suffixStr, imageGetter, null);
			}
			
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
				    // The source is the numeric resource id written by transferBiaoQing. The
				    // bounds set below give the image its natural size; Html draws a Drawable only
				    // within its bounds.
				    int id = Integer.parseInt(source);//此处source即为图片当前的地址
		            Drawable d = getResources().getDrawable(id);
		            //首先设置Drawable状态
		            d.setState(new int[] { id });
		            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		            return d;
				}
			};
    
    /**
     * 是否显示无数据显示界面
     * @param isShow
     */
    private void isShowNotCollPanel(boolean isShow){
    	//有无标签应该对应增加收藏列表的增加
    	if(isShow){
    	  // The empty state hides the list, the edit button and the operation panel together, so
    	  // no edit or delete can start on an empty list.
    	  nodata.setVisibility(View.VISIBLE);
    	  xlist.setVisibility(View.GONE);
    	  edit.setVisibility(View.GONE);
    	  operanPanel.setVisibility(View.GONE);
    	}else{
    	  nodata.setVisibility(View.GONE);
    	  xlist.setVisibility(View.VISIBLE);
    	  edit.setVisibility(View.VISIBLE);
    	}
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		// Cleared on stop; onResume builds a new list through initData before it is used again.
		sourceData=null;
	}
    
    
   /**
    * 当删除时有数据添加删除变为红色，否则灰色
    * @param counter
    */
   private void markChoiceBgColor(int counter){
	   // Red when at least one item is counted as selected, grey for 0.
	   if(counter>0){
		   delete.setTextColor(Color.RED);
	   }else{
		   delete.setTextColor(Color.rgb(93, 93, 93));
	   }
   }
   
   /**
    * 处理对gridview子view的选择事件，让全选
    * arg1:表示选择的个数
    * 按钮同时让有数据爆出不同颜色
    */
   Handler choiceHandler = new Handler() {
		
		// Only CHOICEMARKER is handled, and its arg1 is the selected count.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHOICEMARKER: {
				Log.d(TAG, "handleMessage: msg.arg1 "+msg.arg1);
				markChoiceBgColor(msg.arg1);
				break;
			}
			default:
				break;
			}
		}
	};
	
	
}

/*
 * Shows a form for asking a new question or, when the starting intent carries a "detailAnswer"
 * parcel, editing an existing one. The chosen knowledge-tree categories and tags are kept in
 * SharedPrefHelper. The picker activities update that store, onActivityResult rebuilds the chip
 * views from it, and the submit reads the IDs back from the tags set on those views. On create, if
 * either cached list in DBUtils (kind 1 or kind 2) is empty, both lists are downloaded and saved
 * on background threads, and a handler message then prefills the form; otherwise the form is
 * prefilled at once. Leaving through the back arrow or back key, or after a successful submit,
 * clears the stored selections.
 */
package com.torrelor.mobile.question.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.DetailAnswer;
import com.torrelor.mobile.question.bean.SubTag;
import com.torrelor.mobile.question.bean.SubTree;
import com.torrelor.mobile.question.bean.Tree;
import com.torrelor.mobile.question.db.DBUtils;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 问题添加界面
 */
@ContentView(R.layout.ask_layout)
public class AskingActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Log tag passed to LogUtils when the submitted ID strings are logged.
	 */
	private String tag = AskingActivity.class.getSimpleName();
	
	/**
	 * Result code set after a successful submit, so a caller that started this screen for a result
	 * can tell the question was saved.
	 */
	public static final int SUCCESS_ALTE_ASKRQUESTION = 201;
	
	/** 用户信息 */
	private UserInfoEntity userInfoEntity;
	
	/** 父类指定控件 */
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	
	/** 输入描述提示 */
	@ViewInject(R.id.input_notify)
	private TextView input_notify;
	
	/** 输入字数提示 */
	@ViewInject(R.id.input_num_notify)
	private TextView input_num_notify;
	
	/** 滚动控件 */
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	
	/** 提交 */
	@ViewInject(R.id.submmit)
	private TextView submmit;
	
	/** 问题描述 */
	@ViewInject(R.id.wemtimiaoshutishi)
	private EditText wentimiaoshuEditext;
	
	/** 问题分类 */
	@ViewInject(R.id.wentifenlei)
	private TextView wentifenlei;
	
	/** 问题补充 */
	@ViewInject(R.id.wentibuchong_edittext)
	private EditText wentibuchong_edittext;
	
	/** 问题标签 */
	@ViewInject(R.id.wentibiaoqian)
	private TextView wentibiaoqian;

	/** 问专家 */
	@ViewInject(R.id.wenzhuanjia)
	private RelativeLayout wenzhuanjia;

	/** 问大家 */
	@ViewInject(R.id.wendajia)
	private RelativeLayout wendajia;
	
	/** 选择了的知识树 */
	@ViewInject(R.id.knowledgtree)
	private LinearLayout knowledgtree;
	
	/** 提问所选标签 */
	@ViewInject(R.id.tags_container)
	private LinearLayout tags_container;
	
	/** 问题分类 */
	private static final int REQUESTCODE_TREE = 201;

	/** 问题标签 */
	private static final int REQUESTCODE_TAG = 202;
	
	/** 未选择知识树提示 */
	@ViewInject(R.id.submmit_notree_notify)
	private TextView submmit_notree_notify;
	
	/** 布局加载器 */
	private LayoutInflater inflater;

	/** 自己可见和全部可见 */
	@ViewInject(R.id.qustion_all_cb)
	private CheckBox qustion_all_cb ;
	@ViewInject(R.id.qustion_my_cb)
	private CheckBox qustion_my_cb ;
	
	/** 异步加载标签 */
	protected static final int INITTAG = 1;
	
	/** 异步加载知识树 */
	protected static final int INITTREE = 0;
	
	/**
	 * 请求服务器
	 */
	private QaAnswerTask qaAnswerTask;

	
	/** 提问类型  */
	private int type;
	
	/** 问题ID */
	private int id ;
	
	/**
	 * 带过来的问题
	 */
	private DetailAnswer detailAnswer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fills every @ViewInject field; initView and initContrl below dereference those views, so
		// this must run first.
		ViewUtils.inject(this);
		// The current user from the local database; its uid is sent with the submit.
		userInfoEntity = new UserDB(this).query();
		
		qaAnswerTask = new QaAnswerTask(this);
		
		// Null when asking a new question; when present, its ID, texts, visibility type and
		// selections prefill the form.
		detailAnswer = getIntent().getParcelableExtra("detailAnswer");
		
		initView();
		initContrl();
		
		// Kind 1 is the knowledge-tree list and kind 2 the tag list, as loadTrees and loadTags
		// store them. If either is missing locally, both are downloaded, and prefill waits for the
		// handler's INITTREE message, because alterQuestion matches IDs against these cached
		// lists.
		if(CollectionUtils.isEmpty(DBUtils.getTrees(this,1)) || CollectionUtils.isEmpty(DBUtils.getTrees(this,2))){
			loadTrees();
			loadTags();
		}else{
			// Both lists are already cached, so prefill can run straight away.
			alterQuestion(detailAnswer);
		}
	}

	/**
	 * Does nothing on null. Otherwise it copies the title and info, keeps the question ID for the
	 * submit, and turns the stored ID strings back into SubTree selections. When no question was
	 * passed, id stays 0 and the submit sends "0".
	 */
	private void alterQuestion(DetailAnswer detailAnswer) {
		if(detailAnswer!=null){
			// 标题
			wentimiaoshuEditext.setText(detailAnswer.getTitle());
			// 补充
			wentibuchong_edittext.setText(detailAnswer.getInfo());
			
			id = detailAnswer.getQuestionId();
			
			// IDs arrive pipe-separated, for example "12|35", which splits into "12" and "35". The
			// pipe is escaped because split takes a regex.
			String treeIds = detailAnswer.getTreeids();
			String tagIds = detailAnswer.getTagids();
			List<SubTree> trees = new ArrayList<SubTree>();
			List<SubTree> tags = new ArrayList<SubTree>();
			if(!StringUtil.isEmpty(treeIds)){// 拼接知识树
				String[] ids = treeIds.split("\\|");
				List<Tree> knowledgTrees = DBUtils.getTrees(this, 1);
				for (Tree tree : knowledgTrees) {
					List<SubTree> subTrees = tree.getSubTrees();
					for (SubTree subTree : subTrees) {
						for (String id : ids) {
							// Compares as trimmed strings, so " 12" matches sub-tree 12. An ID
							// listed twice adds the same sub-tree twice.
							if(id.trim().equals(String.valueOf(subTree.getId()))){
								trees.add(subTree);
							}
						}
					}
				}
			}
			if(!StringUtil.isEmpty(tagIds)){// 拼接标签
				String[] ids = tagIds.split("\\|");
				List<Tree> jobTags = DBUtils.getTrees(this, 2);
				for (Tree tree : jobTags) {
					List<SubTree> subTrees = tree.getSubTrees();
					for (SubTree subTree : subTrees) {
						for (String id : ids) {
							LogUtils.i(id+"-------"+subTree.getId());
							if(id.trim().equals(String.valueOf(subTree.getId()))){
								tags.add(subTree);
							}
						}
					}
				}
			}
			
			// 设置标签和选择的树
			SharedPrefHelper.getInstance().saveCheckedTree(trees);
			// Writes the matched selections into the shared store; initKnowledgTreeView and
			// initTags draw from the store, not from these local lists.
			SharedPrefHelper.getInstance().saveCheckedTags(tags);
			
			initKnowledgTreeView();
			initTags();
		}
	}

	private void initView() {
		// 标题头控件赋值
		tv_title.setText(getResources().getString(R.string.woyaotiwen));
		iv_left.setVisibility(View.VISIBLE);
		
		inflater = LayoutInflater.from(this);
		
		// The ask-an-expert entry is hidden.
		wenzhuanjia.setVisibility(View.GONE);
		
		if(detailAnswer!=null){
			// Question type 0 checks the all-visible box, and any other value checks the self-only
			// box. The submit, by contrast, sends 1 and 2 for these two boxes.
			if (detailAnswer.getQuestionType() == 0){
				qustion_my_cb.setChecked(false);
				qustion_all_cb.setChecked(true);
			}else {
				qustion_all_cb.setChecked(false);
				qustion_my_cb.setChecked(true);
			}
		}

		// Forces the keyboard up for the description field as the screen opens.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		im.showSoftInput(wentimiaoshuEditext,InputMethodManager.SHOW_FORCED); 
	}

	private void initContrl() {
		iv_left.setOnClickListener(this);
		submmit.setOnClickListener(this);
		
		wentimiaoshuEditext.setOnFocusChangeListener(new FocusChangeListener());
		wentimiaoshuEditext.addTextChangedListener(QaDescriptionWatcher);
		wentibuchong_edittext.addTextChangedListener(watcher);
		
		wentifenlei.setOnClickListener(this);
		wentibiaoqian.setOnClickListener(this);
		
		// Both boxes share onCheckedChanged, which keeps them mutually exclusive.
		qustion_all_cb.setOnCheckedChangeListener(this);
		qustion_my_cb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		
		switch (v.getId()) {
		case R.id.iv_left:
			// Clears the stored selections before leaving, the same as onBackPressed does.
			resetTreeAndTags();
			finish();
			break;
			
		case R.id.wentifenlei:
			// 问题分类
			startActivityForResult(new Intent(this, KnowledgTreeActivity.class), REQUESTCODE_TREE);
			break;
			
		case R.id.wentibiaoqian:
			// 问题标签
			startActivityForResult(new Intent(this, TagActivity.class), REQUESTCODE_TAG);
			break;
			
		case R.id.submmit:
			// 提交
			submmitQuestion();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		resetTreeAndTags();
		super.onBackPressed();
	}
	
	/**
	 * 提交问题
	 */
	private void submmitQuestion(){

		// The "all" box maps to type 1 and the "my" box to type 2. If neither is checked, type
		// is set to 0, and 0 triggers the prompt below.
		if(qustion_all_cb.isChecked()){
			type = 1;
		}else if(qustion_my_cb.isChecked()){
			type = 2 ;
		}else{
			type = 0;
		}

		// 问题标题
		String title = wentimiaoshuEditext.getText().toString();
		String info = wentibuchong_edittext.getText().toString();
		// Both ID strings start with "|". With nothing chosen they are exactly "|", which the
		// check below treats as no category picked.
		String knowledgeids = getKnowledgs();
		String tagIds = getTags();
		
		LogUtils.i(tag, "knowledgeids="+knowledgeids);
		LogUtils.i(tag, "tagIds="+tagIds);
		
		// Checks run in order and only the first failing prompt is shown: visibility type, then an
		// empty title, then no category. Tags and the supplementary info may be empty.
		if(type==0){
			AppUtil.showToast(AskingActivity.this, getString(R.string.asking_type_notify));
		}else if(StringUtil.isEmpty(title)){
			AppUtil.showToast(AskingActivity.this, getString(R.string.asking_emptytitle_notify));
		}else if("|".equals(knowledgeids)){
			AppUtil.showToast(AskingActivity.this, getString(R.string.asking_wentifenlei_notify));
		}else{
			
			// 提交问题
			qaAnswerTask.submmitQuestion(String.valueOf(id),String.valueOf(userInfoEntity.getUid()),
					String.valueOf(type),title,info,knowledgeids,tagIds,new HttpRequestCallBack() {
						@Override
						public void onSuccessCallBack(String result) {
							
							BaseBean baseBean = JSON.parseObject(result,BaseBean.class);
							// On code 200 it closes the dialog, clears the stored selections,
							// returns SUCCESS_ALTE_ASKRQUESTION and finishes. Any other code keeps
							// the form open and shows the server's message.
							if(baseBean.getCode()==200){
								
								AppUtil.showToast(AskingActivity.this, getString(R.string.asking_success));
								AppUtil.dismissProgressDialog();
								resetTreeAndTags();
								setResult(SUCCESS_ALTE_ASKRQUESTION);
								finish();
							}else{
								AppUtil.dismissProgressDialog();
								AppUtil.showToast(AskingActivity.this,baseBean.getMsg());
							}
						}
						
						@Override
						public void onStartCallBack() {
							
							// The progress dialog opened here is dismissed on the success,
							// error-code and failure paths alike.
							AppUtil.showProgressDialog(AskingActivity.this);
						}
						
						@Override
						public void onLoadingCallBack(long total, long current,boolean isUploading) {
							
						}
						
						@Override
						public void onFailureCallBack(HttpException error, String msg) {
							
							AppUtil.dismissProgressDialog();
							// A network failure keeps the form and the stored selections, so the
							// user can submit again.
							AppUtil.showToast(AskingActivity.this, R.string.neterror_submmit_failure);
						}
					});
		}
	}
	
	@SuppressWarnings("unused")
	private String getTradeId() {
		StringBuilder stringBuilder = new StringBuilder("|");
		for(int i=0;i<tags_container.getChildCount();i++){
			LinearLayout hangItem = (LinearLayout) tags_container.getChildAt(i);
			for(int j=0;j<hangItem.getChildCount();j++){
				View itemView = hangItem.getChildAt(j);
				View imageView = itemView.findViewById(R.id.item_havechosentag_iv);
				SubTag subTag = (SubTag) imageView.getTag();
				
				if(subTag.getTagName().contains("行业")){
					stringBuilder.append(subTag.getId()).append("|");
				}
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Walks the two-level layout built by initTags (rows of up to two chips) and reads the SubTree
	 * stored on each chip's delete icon. For example, tags 4 and 9 give "|4|9|".
	 */
	private String getTags() {
		StringBuilder stringBuilder = new StringBuilder("|");
		for(int i=0;i<tags_container.getChildCount();i++){
			LinearLayout hangItem = (LinearLayout) tags_container.getChildAt(i);
			for(int j=0;j<hangItem.getChildCount();j++){
				View itemView = hangItem.getChildAt(j);
				View imageView = itemView.findViewById(R.id.item_havechosentag_iv);
				SubTree subTag = (SubTree) imageView.getTag();
				stringBuilder.append(subTag.getId()).append("|");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * One child per selection; the SubTree is read from its delete icon. For example, sub-trees 12
	 * and 35 give "|12|35|", and no selection gives "|".
	 */
	private String getKnowledgs() {
		StringBuilder stringBuilder = new StringBuilder("|");
		for(int i=0;i<knowledgtree.getChildCount();i++){
			View hangItem = knowledgtree.getChildAt(i);
			
			View imageView = hangItem.findViewById(R.id.item_havechosenqa_iv);
			SubTree subTag = (SubTree) imageView.getTag();
			
			stringBuilder.append(subTag.getId()).append("|");
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 重置标签和内容
	 */
	private void resetTreeAndTags(){
		
		// Empties both stored selection lists.
		SharedPrefHelper.getInstance().clearHaveChosenTrees();
		SharedPrefHelper.getInstance().clearHaveChosenTags();
	}

	/**
	 *  TextWatcher描述输入框
	 */
	private TextWatcher QaDescriptionWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
		@Override
		public void afterTextChanged(Editable editable) {

			// The hint label is hidden whenever the description has text.
			if(editable.length() >0){
				input_notify.setVisibility(View.GONE);
			}else{
				input_notify.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * 获取标签回调
	 */
	private Handler handler = new Handler(){
		// Only INITTREE is handled. loadTrees sends it after a successful save, and loadTags sends
		// it after a save, on failure and when offline. alterQuestion can therefore run once per
		// arriving message, and each run rebuilds the views from the current cache.
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case INITTREE:
				alterQuestion(detailAnswer);
				break;
				
			default:
				break;
			}
		}
	};
	
	/*** TextWatcher文字个数控制*/
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
		
		@Override
		public void afterTextChanged(Editable editable) {
			
			// Below 2000 characters the counter shows how many remain, so 1995 typed shows
			// "5/2000". At 2000 or more it shows the typed count in bold red, so 2010 typed shows
			// "2010/2000".
			if(editable.length() >= 2000){
				String mNums = String.format("<b><font color='red'>%1$d/2000</font></b>", editable.length());
				input_num_notify.setText(Html.fromHtml(mNums));
			}else{
				input_num_notify.setText(String.valueOf(2000-editable.length())+"/2000");
			}
		}
	};
	
	/**
	 * 获取结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Redraws regardless of resultCode, because the picker has already written its choices to
		// the shared store.
		switch (requestCode) {
		case REQUESTCODE_TREE:
			
			System.out.println(SharedPrefHelper.getInstance().getCheckedTree());
			
			initKnowledgTreeView();
			break;
			
		case REQUESTCODE_TAG:
			
			System.out.println(SharedPrefHelper.getInstance().getCheckedTags());
			
			initTags();
			break;

		default:
			break;
		}
	}

	/**
	 * 展示标签内容
	 */
	private void initTags(){
		// Clears the container and rebuilds it from the store, so calling this again never
		// duplicates chips.
		tags_container.removeAllViews();
		
		final List<SubTree> checkedTags = SharedPrefHelper.getInstance().getCheckedTags();
		
		if(!checkedTags.isEmpty()){
			
			int size = checkedTags.size();
			// Rows hold two chips, so hang is the ceiling of size/2. For 5 tags, hang is 3 and
			// temp is 1: rows 0 and 1 get two chips and the last row gets one. itemIndex walks the
			// list so each tag is drawn exactly once.
			int hang = size/2;
			int temp = size%2;
			if(temp!=0)hang++;
			
			int itemIndex = 0;
			int lastRow = hang-1;
			int lineNum = 2 ;
			for (int h=0;h<hang;h++) {
				LinearLayout item_tag_row = (LinearLayout) inflater.inflate(R.layout.item_tag_row, null);
				
				// lineNum drops to 1 only on the last row, and only when the count is odd.
				if(h==(lastRow)&&temp!=0)lineNum = temp;
				
				for(int l=0;l<lineNum;l++){
					View item_tag_list = inflater.inflate(R.layout.item_tag_list, null);
					// Weight 1 on each chip splits the row width equally.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.weight = 1.0f;
					item_tag_list.setLayoutParams(params);
					
					item_tag_row.addView(item_tag_list);
					
					TextView item_havechosentag_tv = (TextView) item_tag_list.findViewById(R.id.item_havechosentag_tv);
					ImageView item_havechosentag_iv = (ImageView) item_tag_list.findViewById(R.id.item_havechosentag_iv);
					
					SubTree subTag = checkedTags.get(itemIndex++);
					
					item_havechosentag_tv.setText(subTag.getName());
					
					// getTags reads this SubTree back at submit time, so removing a chip's view
					// also drops it from the submit.
					item_havechosentag_iv.setTag(subTag);
					item_havechosentag_iv.setOnClickListener(new View.OnClickListener(){
						
						@Override
						@Instrumented
						public void onClick(View view) {
							VdsAgent.onClick(this, view);
							// 获取Subtree
							SubTree subTag = (SubTree) view.getTag();
							
							// Removes the tag from the captured list and re-saves it. All chips
							// from one rebuild share this list, so each removal builds on the
							// earlier ones. If the row still holds another chip, only this chip
							// goes; otherwise the whole row is removed. The remaining chips are
							// not reflowed into other rows.
							checkedTags.remove(subTag);
							SharedPrefHelper.getInstance().saveCheckedTags(checkedTags);
							
							RelativeLayout parent1 = (RelativeLayout) view.getParent();
							LinearLayout parent2 = (LinearLayout) parent1.getParent();
							
							if(parent2.getChildCount()>1){
								parent2.removeView(parent1);
							}else if(parent2.getChildCount()==1){
								tags_container.removeView(parent2);
							}
						}
					});
				}
				tags_container.addView(item_tag_row);
			}
		}
	}
	
	/**
	 * 展示知识树和选中的内容
	 */
	private void initKnowledgTreeView(){
		
		knowledgtree.removeAllViews();
		
		// An empty selection shows the no-category notice instead of any rows.
		final List<SubTree> checkedTrees = SharedPrefHelper.getInstance().getCheckedTree();
		
		if(checkedTrees.isEmpty()){
			submmit_notree_notify.setVisibility(View.VISIBLE);
		}else{
			submmit_notree_notify.setVisibility(View.GONE);
			
			for (final SubTree subTree : checkedTrees) {
				View item_knowledgtree_child = inflater.inflate(R.layout.item_havechosentree_child,null);
				
				TextView item_havechosenqa_tv  = (TextView) item_knowledgtree_child.findViewById(R.id.item_havechosenqa_tv);
				ImageView item_havechosenqa_iv = (ImageView) item_knowledgtree_child.findViewById(R.id.item_havechosenqa_iv);
				
				// Shows the parent tree name and the sub-tree name joined by " - > ".
				String text  = subTree.getKnowledgTreeName() + " - > "+ subTree.getName();
				
				item_havechosenqa_tv.setText(text);
				
				item_havechosenqa_iv.setTag(subTree);
				
				item_havechosenqa_iv.setOnClickListener(new View.OnClickListener(){
					@Override
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						// 获取Subtree
						SubTree subTree = (SubTree) view.getTag();
						
						// Removes the selection from the shared list and re-saves it. Each
						// selection is its own child of knowledgtree, so the whole item is
						// removed.
						checkedTrees.remove(subTree);
						SharedPrefHelper.getInstance().saveCheckedTree(checkedTrees);
						
						RelativeLayout parent = (RelativeLayout) view.getParent();
						knowledgtree.removeView(parent);
					}
				});
				
				knowledgtree.addView(item_knowledgtree_child);
			}
		}
	}
	
	/**
	 * When the description loses focus, it resyncs the hint with the same rule
	 * QaDescriptionWatcher uses.
	 */
	class FocusChangeListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 失去焦点
			if(!hasFocus){
				if(wentimiaoshuEditext.getText().length()>0){
					input_notify.setVisibility(View.GONE);
				}else{
					input_notify.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
		// Checking one box unchecks the other. Unchecking leaves both boxes clear, which the
		// submit maps to type 0 and a prompt.
		VdsAgent.onCheckedChanged(this, compoundButton, ischeck);
		switch (compoundButton.getId()) {
		case R.id.qustion_all_cb:
			if(ischeck){
				qustion_my_cb.setChecked(false);
			}
			break;
			
		case R.id.qustion_my_cb:
			if(ischeck){
				qustion_all_cb.setChecked(false);
			}
			break;
			
		default:
			break;
		}
	}
	
	/******************************************* download trees data begin *******************************************/
	
	private void loadTrees(){
		// Parses the response into kind-1 trees, then replaces the cached kind-1 list on a new
		// thread and posts INITTREE. A JSON error is only logged, and a failure or no network only
		// shows a toast. In those cases this path posts no message.
		if(NetworkUtil.isNetworkAvailable(this)){
			qaAnswerTask.getKnowledgTree(new HttpRequestCallBack() {
				
				@Override
				public void onSuccessCallBack(String result) {
					try {
						AppUtil.dismissProgressDialog();
						LogUtils.d(result);
						
						final List<Tree> trees = new ArrayList<Tree>();
						if(trees!=null)trees.clear();
						trees.addAll(Tree.getKnowledgTrees(AskingActivity.this, new JSONObject(result),1));
						
						// The database work runs off the main thread. The handler was created with
						// the activity, so handleMessage and the view updates in alterQuestion run
						// back on the main thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								DBUtils.deleteTrees(AskingActivity.this, 1);
								DBUtils.saveTrees(AskingActivity.this, trees);
								handler.sendEmptyMessage(INITTREE);
							}
						}).start();
					} catch (JSONException e) {
						LogUtils.exception(e);
					}
				}
				
				@Override
				public void onStartCallBack() {
					AppUtil.showProgressDialog(AskingActivity.this);
				}
				
				@Override
				public void onLoadingCallBack(long total, long current,boolean isUploading) {}
				
				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					AppUtil.dismissProgressDialog();
					AppUtil.showToast(AskingActivity.this, R.string.load_net_data_failure);
				}
			});
		}else{
			AppUtil.showToast(this, R.string.load_net_data_failure);
		}
	}
	
	/**
	 * 加载标签
	 */
	private void loadTags(){
		// Same flow as loadTrees for kind 2. It also posts INITTREE on failure and when offline,
		// so prefill still runs against whatever is cached.
		if(NetworkUtil.isNetworkAvailable(this)){
			qaAnswerTask.getTags(new HttpRequestCallBack() {
				
				@Override
				public void onSuccessCallBack(String result) {
					try {
						AppUtil.dismissProgressDialog();
						LogUtils.d(result);
						
						final List<Tree> trees = new ArrayList<Tree>();
						if(trees!=null)trees.clear();
						trees.addAll(Tree.getKnowledgTrees(AskingActivity.this, new JSONObject(result),2));
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								DBUtils.deleteTrees(AskingActivity.this, 2);
								DBUtils.saveTrees(AskingActivity.this, trees);
								handler.sendEmptyMessage(INITTREE);
							}
						}).start();
					} catch (JSONException e) {
						LogUtils.exception(e);
					}
				}
				
				@Override
				public void onStartCallBack() {
					AppUtil.showProgressDialog(AskingActivity.this);
				}
				
				@Override
				public void onLoadingCallBack(long total, long current,boolean isUploading) {}
				
				@Override
				public void onFailureCallBack(HttpException error, String msg) {
					AppUtil.dismissProgressDialog();
					AppUtil.showToast(AskingActivity.this, R.string.load_net_data_failure);
					
					handler.sendEmptyMessage(INITTREE);
				}
			});
		}else{
			AppUtil.showToast(this, R.string.load_net_data_failure);
			handler.sendEmptyMessage(INITTREE);
		}
	}
}

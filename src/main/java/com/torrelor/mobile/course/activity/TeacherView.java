/*
 * Compound view that inflates course_detail_fragment_listview_item into itself. Its setters fill
 * the teacher name and description (both parsed as HTML) and load the avatar. A click on
 * rl_teacherview is forwarded to the registered OnTheacerDescClickListener.
 * setOnTheacerDescClickLister must be called before the first click, because onClick calls the
 * listener directly.
 */
package com.torrelor.mobile.course.activity;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class TeacherView extends LinearLayout implements View.OnClickListener{

	private LayoutInflater inflater;
	private TextView tName;
	private TextView tDec;
	private ImageView thead;
	private ImageView goDesc;
	/*! 点击查看教师详细*/
	public interface OnTheacerDescClickListener{
		/*! 查看教师详细*/
		public void OnGoDescClick(View v);
	}
	private OnTheacerDescClickListener listener;
	private Context ctx;
	public TeacherView(Context context) {
		this(context, null);
	}
	public TeacherView(Context context, AttributeSet attrs) {
		// The constructors chain into the three-argument form with defStyleAttr -1, so every path
		// runs initView.
		this(context, attrs, -1);
	}

	public TeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context ctx){
		this.ctx = ctx;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as the root, the layout is attached as children of this view, and the returned
		// view is this view itself.
		View mView = inflater
				.inflate(R.layout.course_detail_fragment_listview_item, this);
		tName =(TextView) mView.findViewById(R.id.teacherName);
		tDec =(TextView) mView.findViewById(R.id.teacherDesc);
		thead=(ImageView) mView.findViewById(R.id.iv_head);
		goDesc=(ImageView) mView.findViewById(R.id.goDesc);
	RelativeLayout	rl_teacherview=(RelativeLayout) mView.findViewById(R.id.rl_teacherview);
	rl_teacherview.setOnClickListener(this);
	}
	
	
	
	/*!设置教师名字*/
	public void setTeacherName(String tname){
		tName.setText(Html.fromHtml(tname));
	}
	/*!设置教师介绍*/
	public void setTeacherDesc(String tdesc){
		tDec.setText(Html.fromHtml(tdesc));
	}
	/*!设置教师头像*/
	public void setThreadHeadImage(String url){
		// The avatar is decoded to a square target of IMAGE_WIDTH dp (90) on each side, converted
		// to pixels for the screen density.
		ImageLoader.getInstance().displayImage(
				url ,
				thead,
				new ImageSize(ParamsUtil.dpToPx(ctx, IMAGE_WIDTH), ParamsUtil.dpToPx(ctx, IMAGE_WIDTH)));
	}
	
	private static final int IMAGE_WIDTH = 90;
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Only a click on rl_teacherview is forwarded, and the listener gets the clicked view.
		if(v.getId() == R.id.rl_teacherview){
			listener.OnGoDescClick(v);
		}
	}
	 public void setOnTheacerDescClickLister(OnTheacerDescClickListener l  ){
		 this.listener = l;
	 }
}

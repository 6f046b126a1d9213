/*
 * Shows one teacher's profile. The teacher item passed in the "item" intent extra supplies the id
 * for a detail request through CourseListTask and the avatar, which is shown straight away. A 200
 * response is parsed into tbean, and only then does updateTextShow fill the name, introduction,
 * specialty and qualifications and build one course row per goods item. Tapping a row's cover
 * opens HantaneRommActivityN with extras taken from that goods item.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseDescDetailBean;
import com.torrelor.mobile.course.bean.TeacherDetailBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.TimeUtil;
import com.torrelor.mobile.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

@ContentView(R.layout.teacher_detail_main)
public class TeacherDetailActivity extends BaseFragmentActivity {

	/**
	 * getView reuses a recycled row when one is passed in. Inflation and field injection then
	 * happen once per row view, and later calls read the ViewHolder back from the view's tag.
	 */
	class TeacherDetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sourceList.size();
		}

		@Override
		public Object getItem(int position) {
			return sourceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			ViewHolder holder = null;
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = inflater.inflate(R.layout.discover_course_item,
						null);
				ViewUtils.inject(holder, convertview);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			return convertview;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_discover_course_item)
			ImageView iv_discover_course_item;
			@ViewInject(R.id.tv_discover_course_item)
			TextView tv_discover_course_item;
			@ViewInject(R.id.iv_vip)
			ImageView iv_vip;
		}
	}

	CourseListTask courseListTask;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.iv_left)
	private ImageView back;
	@ViewInject(R.id.horListview)
	private LinearLayout horListview;
	@ViewInject(R.id.courseOfTeacher)
	private LinearLayout courseOfTeacher;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_goods)
	private TextView tv_goods;
	@ViewInject(R.id.tDesc)
	private TextView tDesc;
	@ViewInject(R.id.tv_zhili)
	private TextView tv_zhili;
	private List<String> sourceList;
	/**
	 * Stays null until a response with code 200 arrives; updateTextShow reads it and must not run
	 * before that.
	 */
	TeacherDetailBean.DataBean tbean;
	/**
	 * Taken from the "item" extra in initView. Its id keys the detail request, and its image URL
	 * lets the avatar appear before the network answers.
	 */
	CourseDescDetailBean.DataBean.TeacherItemsBean PreTeacherBean;
	@ViewInject(R.id.iv_head)
	CircleImageView iv_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	@OnClick(R.id.iv_left)
	public void onBackClickListener(View v) {
		this.finish();
	}

	@Override
	public void onClickEvent(View v) {

	}

	private void initView() {
		back.setVisibility(View.VISIBLE);
		title.setText("教师介绍");
		PreTeacherBean = (CourseDescDetailBean.DataBean.TeacherItemsBean) getIntent().getSerializableExtra(
				"item");
		courseListTask = new CourseListTask(this);
		// The request is asynchronous; progress, success and failure all come back through
		// httpRequestAbstractCallBack.
		courseListTask.getTeacherDetail(String.valueOf(PreTeacherBean.getId()),
				httpRequestAbstractCallBack);
		String headUrl=PreTeacherBean.getImgUrl();
		// The image is decoded to a 135 x 95 dp target, converted to pixels for the current screen
		// density.
		ImageLoader.getInstance().displayImage(
				headUrl,
				iv_head,
				new ImageSize(ParamsUtil.dpToPx(getApplicationContext(), 135),  
						ParamsUtil.dpToPx(getApplicationContext(),95)));
	}
	/**
	 * A specialty or qualification equal to "default" is shown as empty text. For example,
	 * "default" gives "", while any other value is prefixed with the label. Introduction and
	 * qualifications are parsed as HTML.
	 */
	private void updateTextShow() {
		tv_name.setText(tbean.getName());
		tDesc.setText(Html.fromHtml(tbean.getIntroduction()));
		String special = "";
		if (tbean.getSpecialty().equals("default")) {
			special = "";
		} else {
			special = "擅长领域:" + tbean.getSpecialty();
		}
		tv_goods.setText(special);
		tv_zhili.setText(Html.fromHtml(tbean.getQualifications().equals(
				"default") ? "" : tbean.getQualifications()));
		// An empty goods list hides the whole course section instead of leaving an empty
		// container.
		if(tbean.getGoodsItems().size() == 0){
			courseOfTeacher.setVisibility(View.GONE);		
		}else {
			intflateView( tbean.getGoodsItems());
		}		
	}

	/**
	 * onStartCallBack shows a modal progress dialog, and both success and failure dismiss it. On
	 * success, code 200 fills the page, code 0 shows the server message as a toast, and any other
	 * code (for example 500) goes to showOfflineDialog with that message.
	 */
	private HttpRequestAbstractCallBack httpRequestAbstractCallBack = new HttpRequestAbstractCallBack() {
		@Override
		public void onStartCallBack() {
			super.onStartCallBack();
			AppUtil.showProgressDialog(TeacherDetailActivity.this);
		};

		@Override
		public void onSuccessCallBack(String result) {
			super.onSuccessCallBack(result);
			AppUtil.dismissProgressDialog();
			TeacherDetailBean bean = JSON.parseObject(result,
					TeacherDetailBean.class);
			if (bean.getCode() == 200) {
				tbean = bean.getData();
				updateTextShow();
			} else if (bean.getCode() == 0) {
				AppUtil.showToast(TeacherDetailActivity.this, bean.getMsg());
			} else {
				showOfflineDialog(bean.getMsg());
			}
		};

		@Override
		public void onFailureCallBack(HttpException error, String msg) {
			super.onFailureCallBack(error, msg);
			AppUtil.dismissProgressDialog();
			AppUtil.showToast(TeacherDetailActivity.this,
					R.string.load_net_data_failure);
		};

	};
	/**
	 * The width and height are given in dp and converted to pixels for the ImageSize target.
	 */
	private void showImage(String url,ImageView iv,int with,int height){
		ImageLoader.getInstance().displayImage(
				url,
				iv,
				new ImageSize(ParamsUtil.dpToPx(TeacherDetailActivity.this, with),  
						ParamsUtil.dpToPx(TeacherDetailActivity.this,height)));
	}
	/**
	 * Appends one inflated discover_course_item row to horListview for each goods item, in list
	 * order. Items of type 1 are skipped, so only the other types get a row.
	 */
	private void intflateView(List<TeacherDetailBean.DataBean.GoodsItemsBean> data) {
		
		for (int i = 0; i < data.size(); i++) {
			final TeacherDetailBean.DataBean.GoodsItemsBean item = data.get(i);
			if(item.getType() == 1)
				continue;
			/*! 初始化一个课程 View*/
			View view = getLayoutInflater().inflate(R.layout.discover_course_item, null);

			ImageView cover= (ImageView) view.findViewById(R.id.iv_discover_course_item);
			ImageView vipIndictor = (ImageView) view.findViewById(R.id.iv_vip);
			// vipIndictor and tv_free below look up the same iv_vip view. The later if/else sets
			// its final state: isfree 1 means VISIBLE, anything else INVISIBLE.
			if (item.getIsfree() ==1) {
				vipIndictor.setVisibility(View.VISIBLE);
			}
			TextView desc = (TextView) view.findViewById(R.id.tv_discover_course_item);
			
			desc.setTextColor(getResources().getColor(R.color.black));

			// Only the cover image is clickable. The final item captured here is the goods item
			// that jumpToPlayMedia receives.
			cover.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					jumpToPlayMedia(item);
				}
			});
			showImage(item.getImgUrl(),cover,135,95);
			desc.setText(item.getName());
			TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_visit = (TextView) view.findViewById(R.id.tv_visit);
			ImageView tv_free = (ImageView) view.findViewById(R.id.iv_vip);
			
			// For example, a cwCount of 12 shows "12课时". Duration and visit-count formatting are
			// delegated to TimeUtil and DecimalUtils.
			tv_count.setText(item.getCwCount() + "课时");
			tv_time.setText(TimeUtil.sec2HourOrMin(item.getCourseTotal()));
			tv_visit.setText(DecimalUtils.int2Wan(item.getVisitcount()) + "人学习");
			if (item.getIsfree() == 1) {
				tv_free.setVisibility(View.VISIBLE);
			} else {
				tv_free.setVisibility(View.INVISIBLE);
			}
			horListview.addView(view);
		}
	}
	/**
	 * Both branches read getItems().get(0), so the goods item needs at least one entry in getItems
	 * or this throws. Type 1 sends SHOW_WHICH 14, the first entry's id as course_id, its own id as
	 * product_id and download_course_kind 1. Any other type sends SHOW_WHICH 10, the first entry's
	 * id and kind 0.
	 */
	private void jumpToPlayMedia(TeacherDetailBean.DataBean.GoodsItemsBean bean) {
		UserDB mUserDB = new UserDB(this);
		String uid = "";
		UserInfoEntity entity = mUserDB.query();
		if (entity != null) {
			uid = entity.getUid();
		}
		CourseListTask mCourseListTask = new CourseListTask(this);
		Intent data = new Intent(this, HantaneRommActivityN.class);
		if (bean.getType() == 1) {
			data.putExtra("SHOW_WHICH",
					14);
			data.putExtra("course_id", String.valueOf(bean.getItems().get(0)
					.getId()));
			data.putExtra("product_id", String.valueOf(bean.getId()));

			data.putExtra(
					"download_course_kind", 1);
		} else {
			String courseId = String.valueOf(bean.getItems().get(0).getId()); 
			data.putExtra("SHOW_WHICH", 10);
			data.putExtra("course_id", courseId);
			data.putExtra("download_course_kind", 0);
		}
		data.putExtra("course_name", bean.getName());
		data.putExtra("subject_imageurl", bean.getImgUrl());
		// Passing the bean itself compiles only because the goods item type is Serializable or
		// Parcelable; the started screen receives the whole object.
		data.putExtra("bean", bean);
		startActivity(data);
	}

	}

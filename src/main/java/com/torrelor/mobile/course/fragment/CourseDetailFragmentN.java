/*
 * Shows one course's details from a JSON string that the host hands over through either onComplete
 * callback, after onCreateView has inflated the layout and bound the @ViewInject fields.
 * initDataInView parses that JSON into the shared field data, fills the header texts and rating,
 * and loads the course's explain HTML into the WebView. It then builds a teacher list and a
 * related-courses row from the same parsed data, so both builders depend on data being set first.
 * Tapping a teacher opens TeacherDetailActivity, and tapping a related course's cover opens
 * HantaneRommActivityN with extras chosen by that course's type.
 */
package com.torrelor.mobile.course.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.activity.TeacherDetailActivity;
import com.torrelor.mobile.course.activity.TeacherView;
import com.torrelor.mobile.course.bean.CourseDescDetailBean;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.torrelor.mobile.util.DecimalUtils;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.TimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
@Instrumented
public class CourseDetailFragmentN extends Fragment implements
		HantaneRommActivityN.OnCompleteListener, OnDetailCompleteListener {

	FragmentCallBack fragmentCallBack;
	@ViewInject(R.id.wb_html)
	private WebView wb_html; // 课程详细介绍

	@ViewInject(R.id.rb_ratingBar)
	private RatingBar rb_ratingBar;

	@ViewInject(R.id.seeAlsoText)
	private TextView seeAlsoText;

	@ViewInject(R.id.timeShow)
	private TextView timeShow;
	
	@ViewInject(R.id.seeAlso)
	private LinearLayout seeAlso;
	
	
	/**
	 * Holds the course id last launched from a related item whose type is not 1, stored as a
	 * string.
	 */
	private String  courseId = "";

	@ViewInject(R.id.courseName)
	private TextView courseName;
	@ViewInject(R.id.courseDesc)
	private TextView courseDesc;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.courseTitle)
	private TextView courseTitle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, and injection must follow before anything else,
		// because initDataInView writes to the injected fields.
		View view = inflater.inflate(R.layout.course_detail_fragment, null);
		ViewUtils.inject(this, view);
		return view;
	}

	private void showImage(final ImageView view, String url) {
		ImageLoader.getInstance().displayImage(
				url,
				view,
				new ImageSize(ParamsUtil.dpToPx(getActivity()
						.getApplicationContext(), 135), ParamsUtil.dpToPx(
						getActivity().getApplicationContext(), 95)));
	}

	@ViewInject(R.id.horListview)
	private LinearLayout horListview;

	/**
	 * Related-course list taken from data; it stays null until inithorLv runs.
	 */
	private List<CourseDescDetailBean.DataBean.OtherItemsBean> courSource;

	/**
	 * Builds one discover_course_item view per related course and appends it to horListview
	 * without clearing it first. A null list leaves the section untouched, and an empty list hides
	 * the whole seeAlso container.
	 */
	private void inithorLv() {
		courSource = data.getOtherItems();
		
		
		if(courSource!=null){
			if(courSource.size()==0){
				//隐藏
				seeAlso.setVisibility(View.GONE);
			}else{
				seeAlsoText.setText("看过本课程的同学还看了");
				final LayoutInflater inflater = getActivity().getLayoutInflater();
				for (int i = 0; i < courSource.size(); i++) {
					final CourseDescDetailBean.DataBean.OtherItemsBean item = courSource
							.get(i);
					View view = inflater.inflate(
							R.layout.discover_course_item, null);
					final ImageView cover = (ImageView) view
							.findViewById(R.id.iv_discover_course_item);
					ImageView iv_vip = (ImageView) view
							.findViewById(R.id.iv_vip);
					iv_vip.setVisibility(View.GONE);
					TextView desc = (TextView) view
							.findViewById(R.id.tv_discover_course_item);
					desc.setTextColor(getResources().getColor(R.color.black));
					// The listener captures its own final item, so each cover opens the course it
					// shows.
					cover.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							loadCourseVideoData(item);
						}
					});
					// 135 x 95 dp is converted to pixels and used as the target size for loading
					// the cover.
					showImage(item.getImgUrl(), cover,135,95);
					desc.setText(item.getName());
					
					
					TextView tv_count = (TextView) view.findViewById(R.id.tv_count);//课时总数
					TextView tv_time = (TextView) view.findViewById(R.id.tv_time);//课程总时长
					TextView tv_visit = (TextView) view.findViewById(R.id.tv_visit);//学习人数
					ImageView tv_free = (ImageView) view.findViewById(R.id.iv_vip);//vip
					
					
					tv_count.setText(item.getCwCount()+"课时");
					tv_time.setText(TimeUtil.sec2HourOrMin(item.getCourseTotal()));
					tv_visit.setText(DecimalUtils.int2Wan(item.getVisitcount())+"人学习");
					// tv_free is the same iv_vip view hidden above, so this choice wins. An isfree
					// of 1 shows it, and any other value hides it while keeping its space
					// (INVISIBLE).
					if(item.getIsfree()==1){
						tv_free.setVisibility(View.VISIBLE);
					}else{
						tv_free.setVisibility(View.INVISIBLE);
					}
					horListview.addView(view);
				}
			}
		}
	}

	private void showImage(String url, ImageView iv, int width, int height) {
		ImageLoader.getInstance().displayImage(
				url,
				iv,
				new ImageSize(ParamsUtil.dpToPx(getActivity(), width),
						ParamsUtil.dpToPx(getActivity(), height)));
	}

	/**
	 * Builds the launch intent from the item's type. Type 1 sends the item id as product_id,
	 * SHOW_WHICH 17 and download kind/type 1. Any other type sends SHOW_WHICH 16 and download kind
	 * 0. Both branches read getItems().get(0), so the item must have at least one child.
	 */
	private void loadCourseVideoData(CourseDescDetailBean.DataBean.OtherItemsBean item) {
		UserDB db = new UserDB(getActivity());
		UserInfoEntity user = db.query();
		String uid = "";
		if (user != null) {
			uid = user.getUid();
		}
		Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
		if (item.getType() == 1) {
			intent.putExtra("product_id", String.valueOf(item.getId()));
			intent.putExtra("course_id",   String.valueOf(item.getItems().get(0).getId()));
			intent.putExtra("SHOW_WHICH", 17);
			intent.putExtra("download_course_kind", 1);
			intent.putExtra("download_course_type", 1);
		} else {
			courseId = String.valueOf(item.getItems().get(0).getId());
			intent.putExtra("SHOW_WHICH", 16);
			intent.putExtra("download_course_kind", 0);
			intent.putExtra("course_id", courseId);
		}
		intent.putExtra("course_name", item.getName());
		intent.putExtra("subject_imageurl", item.getImgUrl());
		intent.putExtra("bean", item);
		getActivity().startActivity(intent);
	}

	@ViewInject(R.id.teacherListPanel)
	private LinearLayout teacherListView;
	private List<CourseDescDetailBean.DataBean.TeacherItemsBean> tSource;

	/**
	 * Requires data to be set, so it runs only from initDataInView.
	 */
	private void initTeacherLv() {
		tSource = data.getTeacherItems();
		inflateTeacherListView(tSource);
	}

	/**
	 * Adds one TeacherView per teacher to teacherListView; a null list adds nothing.
	 */
	private void inflateTeacherListView(final List<CourseDescDetailBean.DataBean.TeacherItemsBean> tSource) {
		if (tSource != null) {
			for (int i = 0; i < tSource.size(); i++) {
				final CourseDescDetailBean.DataBean.TeacherItemsBean item = tSource
						.get(i);
				TeacherView tv = new TeacherView(getActivity());
				tv.setTeacherDesc(item.getIntroduction());
				tv.setTeacherName(item.getName());
				String url = item.getImgUrl();
				// The whole teacher bean goes to TeacherDetailActivity under the "item" key.
				tv.setOnTheacerDescClickLister(new TeacherView.OnTheacerDescClickListener() {
					@Override
					public void OnGoDescClick(View v) {
						Intent in = new Intent(getActivity(),
								TeacherDetailActivity.class);
						in.putExtra("item", item);
						startActivity(in);
					}
				});
				tv.setThreadHeadImage(url);
				teacherListView.addView(tv);
			}
		}
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// On every resume the tracker is given the stored user, then this screen's name is sent.
		GATrackerUtil.getInstance();
		GATrackerUtil.setUserInfo(new UserDB(getActivity()).query());
		GATrackerUtil.getInstance().send("专题详情");
	}

	@Override
	public void onPause() {
		VdsAgent.onFragmentPause(this);
		super.onPause();
	}

	/**
	 * Parsed course data; it is null until the first onComplete, and every init method
	 * dereferences it.
	 */
	CourseDescDetailBean.DataBean data;

	@Override
	public void onComplete(String outlineType, String result) {
		initDataInView(result);
	}

	/**
	 * The result is cast to String, so a result of any other type throws ClassCastException before
	 * parsing.
	 */
	@Override
	public void onComplete(Object result) {
		initDataInView((String) result);
	}

	@Override
	public void onprepareComplete(String cwId) {
	}

	@Override
	public void onRefreshUserInfo() {
	}

	private void initDataInView(String result) {
		// Every later step reads this data object, so a response without a data part fails on the
		// next line.
		data = JSON.parseObject(result, CourseDescDetailBean.class).getData();
		courseTitle.setText(data.getSuitTarget());
		// courseTotal (seconds) is turned into a string and shown as HH:mm:ss.
		timeShow.setText(TimeUtil.minute2Str(data.getCourseTotal()+""));
		courseName.setText(data.getName());
		courseDesc.setText(data.getSummary());
		// The rating value is passed straight through as the bar's progress.
		rb_ratingBar.setProgress(data.getOurRatings());
		// Caching is off, and JavaScript is on so that the script appended to the HTML can run.
		wb_html.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb_html.getSettings().setJavaScriptEnabled(true);
		// 加上css格式

		String css = "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1.0,user-scalable=no\">\n"
				+ "<style>\n"
				+ "html,body{\n"
				+ "width:100%;margin:0;padding:0;img{width:100%}}\n" + "</style>";

		// The page is the viewport/style header, then the server's explain HTML, then a script
		// that sets every img element to 100% width.
		String h5 = css
				+ data.getExplain() + "<script>\n" + "var img1= document.getElementsByTagName(\"img\");\n"
				+ "for(var o in img1){\n"
				+ "document.getElementsByTagName(\"img\")[o].style.width=\"100%\";"
				+ "}\n" + "</script>";
		// With a null base URL the markup is loaded as given, decoded as UTF-8.
		wb_html.loadDataWithBaseURL(null, h5, "text/html", "utf-8", null);
		
		// Both lists run only after data has been parsed above; teachers are added first, then
		// related courses.
		initTeacherLv();
		inithorLv();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}

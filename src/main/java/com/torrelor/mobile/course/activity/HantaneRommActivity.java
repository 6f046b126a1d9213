/*
 * Shows one course as a two-page pager, with a play list on page 0 and a download list on page 1,
 * and hands the raw course-detail JSON to whichever list fragments have attached. onCreate loads
 * the stored user and the tasks, and init reads the intent extras and builds the pager. The single
 * detail request then starts either in onAttachFragment or at the end of onCreate, guarded by
 * isRequest. On success, outlineType is resolved and judgeList forwards the result through
 * OnCompleteListener. A side panel toggled by the right icon opens question or note screens, and
 * both require a logged-in user.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.HantaneRoomPageAdapter;
import com.torrelor.mobile.course.adapter.TorrelorRoomTypeAdapter;
import com.torrelor.mobile.course.bean.CourseDetailForJudge;
import com.torrelor.mobile.course.bean.CourseDetailForJudgeRes;
import com.torrelor.mobile.course.fragment.DownloadListFragment;
import com.torrelor.mobile.course.fragment.PlayListFragment;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.task.SelectCourseTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.torrelor.mobile.vipchoose.bean.ModuleDetailList;
import com.torrelor.mobile.vipchoose.bean.ModuleDetailRes;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程展示界面
 * */
@ContentView(R.layout.activity_hantane_room)
public class HantaneRommActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Set to the module name when moduleChoose is true, otherwise to the course name.
	 */
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * 课程视频
	 * */
	@ViewInject(R.id.ll_play)
	private LinearLayout ll_play;

	@ViewInject(R.id.iv_play)
	private ImageView iv_play;

	@ViewInject(R.id.tv_play)
	private TextView tv_play;

	/**
	 * Underline of the play tab; showLine switches it between VISIBLE and INVISIBLE so the tab row
	 * keeps its height.
	 */
	@ViewInject(R.id.line1)
	private View line1;

	/**
	 * 课程下载
	 * */
	@ViewInject(R.id.ll_download)
	private LinearLayout ll_download;

	@ViewInject(R.id.iv_download)
	private ImageView iv_download;

	@ViewInject(R.id.tv_download)
	private TextView tv_download;

	@ViewInject(R.id.line2)
	private View line2;

	/**
	 * Swiping is turned off in init when downloadCourseType is 1, so the hidden download page
	 * cannot be reached by a swipe.
	 */
	@ViewInject(R.id.pager)
	private CustomerViewPager pager;

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.iv_right)
	private ImageView iv_right;

	/**
	 * Shown in place of the pager when there is no network or the request fails; tapping it runs
	 * getCourseDetail again.
	 */
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;

	/**
	 * 课程提问与笔记
	 * */
	@ViewInject(R.id.ll_courseShow)
	private LinearLayout ll_courseShow;

	/**
	 * Holds the two fixed panel entries added in init; onItemClick relies on their positions.
	 */
	@ViewInject(R.id.lv_courseType)
	private ListView lv_courseType;

	@ViewInject(R.id.ll_line1)
	private View ll_line1;

	@ViewInject(R.id.ll_line2)
	private View ll_line2;

	/**
	 * Tapping this area outside the panel list closes the panel.
	 */
	@ViewInject(R.id.emptyView)
	private View emptyView;

	@ViewInject(R.id.line)
	private View line;

	/**
	 * 课程大纲类型
	 * */
	private String outlineType;

	/**
	 * 模块Id集合
	 * */
	private String courseIds;

	/**
	 * 课程ID
	 * */
	private String courseId;

	/**
	 * 课程名称
	 * */
	private String courseName;

	/**
	 * 模块Id
	 * */
	private String moduleId;

	/**
	 * 模块名称
	 * */
	private String moduleName;

	/**
	 * 是否为模块选择的课程
	 * */
	private boolean moduleChoose;

	/**
	 * 用户数据库
	 * */
	private UserDB userDB;

	/**
	 * 用户信息
	 * */
	private UserInfoEntity userInfoEntity;

	/**
	 * 课程列表请求
	 * */
	private CourseListTask courseListTask;

	/**
	 * 课程选择请求
	 * */
	private SelectCourseTask selectCourseTask;

	/**
	 * 课程页面Adapter
	 * */
	private HantaneRoomPageAdapter pageAdapter;

	/**
	 * 课程下载类型（1:不显示）
	 * */
	private int downloadCourseType;

	/**
	 * 是否是第一次进入请求数据
	 * */
	private boolean isRequest;

	/**
	 * 项目类型
	 * */
	private String projecttype;

	/**
	 * 课程回调监听
	 * */
	private OnCompleteListener playListener;

	/**
	 * Set when a DownloadListFragment attaches; while null, judgeList only logs for it.
	 */
	private OnCompleteListener downloadListener;

	/**
	 * 课程类型的Adapter
	 * */
	private TorrelorRoomTypeAdapter typeAdapter;

	// 存储当前课程项目（提问和笔记）
	private List<String> types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		userDB = new UserDB(this);
		// A null result means no logged-in user: requests then send uid "0" and the panel entries
		// open the login screen.
		userInfoEntity = userDB.query();
		// Created after super.onCreate, so fragments restored inside super.onCreate see a null
		// task in onAttachFragment and do not start the request early.
		courseListTask = new CourseListTask(this);
		selectCourseTask = new SelectCourseTask(this);
		types = new ArrayList<String>();
		// 获取项目类型
		projecttype = SharedPrefHelper.getInstance().getProjecttype();
		// Must run before the request, because courseId and moduleChoose are read from the intent
		// here.
		init();
		// Fragments restored after recreation attach during super.onCreate, before the request
		// can run, so it starts here in that case.
		if (!isRequest && (playListener != null || downloadListener != null)) {
			if (moduleChoose) {
				// Pre-setting "0" stops the success callback from replacing outlineType with the
				// server's value.
				outlineType = "0";
			}
			getCourseDetail();
			isRequest = true;
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof PlayListFragment) {
			playListener = (OnCompleteListener) fragment;
		}
		if (fragment instanceof DownloadListFragment) {
			downloadListener = (OnCompleteListener) fragment;
		}
		// The first attach after onCreate starts the one request; later attaches only register
		// their listener. The two branches differ only in forcing outlineType to "0" for
		// module-chosen courses.
		if (!isRequest && courseListTask != null) {
			if (moduleChoose) {
				outlineType = "0";
				getCourseDetail();
			} else {
				getCourseDetail();
			}
			isRequest = true;
		}
	}

	/**
	 * 初始化
	 * */
	private void init() {
		// 获取课程Id和名称
		courseId = getIntent().getStringExtra("course_id");
		courseName = getIntent().getStringExtra("course_name");

		moduleId = getIntent().getStringExtra("moduleId");
		moduleName = getIntent().getStringExtra("moduleName");
		moduleChoose = getIntent().getBooleanExtra("moduleChoose", false);
		// Missing extra gives 0, which keeps both tabs.
		downloadCourseType = getIntent().getIntExtra("download_course_type", 0);

		// With value 1 only the play tab stays reachable: its tab button, the separator and pager
		// swiping are all turned off.
		if (downloadCourseType == 1) {
			ll_download.setVisibility(View.GONE);
			ll_line2.setVisibility(View.GONE);
			// 禁止滑动
			pager.setScrollble(false);
		}

		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);

		// 显示类型
		if (!"2".equals(projecttype)) {
			iv_right.setVisibility(View.VISIBLE);
		}
		iv_right.setImageResource(R.drawable.course_type);
		iv_right.setOnClickListener(this);

		typeAdapter = new TorrelorRoomTypeAdapter(this);
		// Order matters: position 0 opens questions and position 1 opens notes in onItemClick.
		types.add("课程提问");
		types.add("课程笔记");
		typeAdapter.setList(types);
		lv_courseType.setAdapter(typeAdapter);
		lv_courseType.setOnItemClickListener(this);

		emptyView.setOnClickListener(this);

		// Retry button for the no-network view.
		rl_nonet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCourseDetail();
			}
		});

		if (moduleChoose) {
			tv_title.setText(moduleName);
		} else {
			tv_title.setText(courseName);
		}

		ll_play.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		pageAdapter = new HantaneRoomPageAdapter(getSupportFragmentManager());
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(this);
		// Page 0 is the play list; the tab highlight is set only later, by a tab click or a page
		// change.
		pager.setCurrentItem(0);
	}

	/**
	 * 获取课程详情
	 * */
	private void getCourseDetail() {
		// Sent when nobody is logged in.
		String uid = "0";
		// When offline, no request is made; the no-network view replaces the pager until a retry
		// succeeds.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			rl_nonet.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
		} else {
			if (userInfoEntity != null) {
				uid = userInfoEntity.getUid();
			}
			courseListTask.getCourseDetail(uid, courseId,
					new HttpRequestAbstractCallBack() {

						@Override
						public void onStartCallBack() {
							super.onStartCallBack();

							AppUtil.showProgressDialog(HantaneRommActivity.this);
						}

						@Override
						public void onSuccessCallBack(String result) {
							super.onSuccessCallBack(result);
							AppUtil.dismissProgressDialog();
							LogUtils.d(result);
							try {
								// Parsed once generically to read the code, then again as the
								// typed response to read the outline type.
								BaseBean baseBean = JSON.parseObject(result,
										BaseBean.class);
								if (baseBean != null) {
									if (baseBean.getCode() == 200) {
										rl_nonet.setVisibility(View.GONE);
										pager.setVisibility(View.VISIBLE);
										CourseDetailForJudgeRes judgeRes = JSON
												.parseObject(
														result,
														CourseDetailForJudgeRes.class);
										if (judgeRes != null) {
											CourseDetailForJudge judge = judgeRes
													.getData();
											if (judge != null) {
												String type = judge
														.getOutlineType();
												// Example: a module-chosen course has outlineType
												// "0"; a server type of "1" is ignored and "0" is
												// passed on. Otherwise the server value is used.
												if (!"0".equals(outlineType)) {
													outlineType = type;
												}
												// Passes the whole raw JSON, not the parsed bean;
												// each fragment parses what it needs.
												judgeList(result);
											}
										}
									} else {
										// On a non-200 code only the message is shown, and the
										// pager and no-network visibility stay unchanged.
										AppUtil.showToast(
												HantaneRommActivity.this,
												baseBean.getMsg());
									}
								}
							} catch (Exception e) {
								// Parse errors are only logged; the dialog is already dismissed
								// and the listeners receive nothing.
								LogUtils.exception(e);
							}
						}

						@Override
						public void onFailureCallBack(HttpException error,
								String msg) {
							super.onFailureCallBack(error, msg);
							AppUtil.dismissProgressDialog();
							rl_nonet.setVisibility(View.VISIBLE);
							pager.setVisibility(View.GONE);
							AppUtil.showToast(HantaneRommActivity.this,
									R.string.load_net_data_failure);
						}
					});
		}
	}

	/**
	 * 获取模块课程列表
	 * */
	@SuppressWarnings("unused")
	private void getModuleList() {
		// Needs a logged-in user; with no user nothing happens and no message is shown.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			AppUtil.showToast(this, R.string.no_network);
		} else if (userInfoEntity != null) {
			selectCourseTask.vipmoduledetail(userInfoEntity.getUid(), moduleId,
					new HttpRequestAbstractCallBack() {

						@Override
						public void onStartCallBack() {
							super.onStartCallBack();
							AppUtil.showProgressDialog(HantaneRommActivity.this);
						}

						@Override
						public void onSuccessCallBack(String result) {
							super.onSuccessCallBack(result);
							AppUtil.dismissProgressDialog();
							LogUtils.d(result);
							try {
								BaseBean baseBean = JSON.parseObject(result,
										BaseBean.class);
								if (baseBean != null) {
									if (baseBean.getCode() == 200) {
										ModuleDetailRes detailRes = JSON
												.parseObject(result,
														ModuleDetailRes.class);
										if (detailRes != null) {
											ModuleDetailList list = detailRes
													.getData();
											if (list != null) {
												List<ModuleDetail> details = list
														.getItems();
												if (details != null
														&& details.size() > 0) {
													// Joins item ids with "|" and no trailing separator,
													// for example ids 3, 5 and 8 give "3|5|8".
													StringBuffer sBuffer = new StringBuffer();
													for (int i = 0; i < details
															.size(); i++) {
														ModuleDetail detail = details
																.get(i);
														if (i == details.size() - 1) {
															sBuffer.append(detail
																	.getId());
														} else {
															sBuffer.append(detail
																	.getId()
																	+ "|");
														}
													}
													courseIds = sBuffer
															.toString();
												}
												// Called whenever the data object is present, even
												// when the item list is empty and courseIds is left
												// as it was.
												judgeList(result);
											}
										}
									} else {
										AppUtil.showToast(
												HantaneRommActivity.this,
												baseBean.getMsg());
									}
								}
							} catch (Exception e) {
								LogUtils.exception(e);
							}
						}

						@Override
						public void onFailureCallBack(HttpException error,
								String msg) {
							super.onFailureCallBack(error, msg);
							AppUtil.dismissProgressDialog();
							AppUtil.showToast(HantaneRommActivity.this,
									R.string.load_net_data_failure);
						}
					});
		}
	}

	/**
	 * Handles views registered with this activity as click listener in init.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.ll_play:
			// showLine is called directly because setting the page that is already current does
			// not trigger onPageSelected.
			pager.setCurrentItem(0);
			showLine(true, false);
			break;

		case R.id.ll_download:
			pager.setCurrentItem(1);
			showLine(false, true);
			break;

		case R.id.iv_right:
			// Toggles the question and note panel.
			if (ll_courseShow.getVisibility() == View.GONE) {
				ll_courseShow.setVisibility(View.VISIBLE);
			} else {
				ll_courseShow.setVisibility(View.GONE);
			}
			break;

		case R.id.emptyView:
			ll_courseShow.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the panel so it is not left open when the user returns.
		if (ll_courseShow != null) {
			ll_courseShow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the tab highlight in step with swipes; only pages 0 and 1 exist.
	 */
	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			showLine(true, false);
			break;

		case 1:
			showLine(false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * The two flags are applied independently; each caller passes exactly one true, so exactly one
	 * tab is highlighted.
	 */
	private void showLine(boolean play, boolean download) {
		if (play) {
			iv_play.setImageResource(R.drawable.play_selected);
			tv_play.setTextColor(getResources()
					.getColor(R.color.title_bg_color));
			line1.setVisibility(View.VISIBLE);
		} else {
			iv_play.setImageResource(R.drawable.play);
			tv_play.setTextColor(getResources().getColor(
					R.color.color_text_title));
			line1.setVisibility(View.INVISIBLE);
		}

		if (download) {
			iv_download.setImageResource(R.drawable.download_selected);
			tv_download.setTextColor(getResources().getColor(
					R.color.title_bg_color));
			line2.setVisibility(View.VISIBLE);
		} else {
			iv_download.setImageResource(R.drawable.download);
			tv_download.setTextColor(getResources().getColor(
					R.color.color_text_title));
			line2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 数据回调处理
	 * */
	private void judgeList(String result) {
		// The result is not stored, so a fragment that attaches after this call does not receive
		// it.
		if (playListener != null) {
			playListener.onComplete(outlineType, result);
		} else {
			LogUtils.d("playListener为空");
		}

		if (downloadListener != null) {
			downloadListener.onComplete(outlineType, result);
		} else {
			LogUtils.d("downloadListener为空");
		}
	}

	/**
	 * Implemented by the list fragments. type is the resolved outlineType, which may be null if
	 * the server sent none, and result is the raw response JSON.
	 */
	public interface OnCompleteListener {
		void onComplete(String type, String result);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a login done through LoginActivity from the panel takes
		// effect when the user comes back.
		userInfoEntity = userDB.query();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no user, the login screen opens and the return leaves the panel open.
		if (position == 0) {// 课程提问
			if (userInfoEntity == null) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			} else {
				Intent intent = new Intent(this, CourseAskActivity.class);
				intent.putExtra("course_id", courseId);
				startActivity(intent);
			}
		} else if (position == 1) {// 课程笔记
			if (userInfoEntity == null) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			} else {
				Intent intent = new Intent(this, CourseNoteActivity.class);
				intent.putExtra("course_id", courseId);
				startActivity(intent);
			}
		}
		// Reached only after one of the screens has been launched, or after a click at some other
		// position.
		ll_courseShow.setVisibility(View.GONE);
	}
}

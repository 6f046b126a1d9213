/*
 * Shows the stored user's notes for one course in a paged pull-to-refresh list, and lets the user
 * open, delete or start writing a note. The course id comes from the hosting activity's intent
 * extra "course_id". getAskAllList is the single loader: the first load, the retry tap on the
 * no-network panel, pull refresh, load more and a successful delete each set currentPage and
 * load_type and then call it. Its callbacks switch between the list, the empty panel and the
 * no-network panel, and decide whether load more is offered. With no stored user nothing is
 * requested, and the write-note button opens login instead.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.CourseNoteAdapter;
import com.torrelor.mobile.course.bean.CourseNotData;
import com.torrelor.mobile.course.bean.CourseNote;
import com.torrelor.mobile.course.bean.CourseNoteRes;
import com.torrelor.mobile.course.dialog.DialogFragmentNoteDetail;
import com.torrelor.mobile.course.dialog.WriteNoteDialog;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.view.XListView;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程笔记
 */
@Instrumented
public class MyCourseNoteFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private final static int MYNOTE = 0x01;

	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	/**
	 * Notes on screen. The first load and refresh replace it, and load more appends to it; it is
	 * handed to the adapter each time.
	 */
	private List<CourseNote> list;
	private CourseNoteAdapter adapter;

	private final static int LOAD_NORMAL = 0x00;
	private final static int LOAD_REFRESH = 0x01;
	private final static int LOAD_MORE = 0x02;

	/**
	 * Kind of request in flight. Each request keeps a copy whose callbacks choose the spinner, the list stop calls
	 * and the error display. LOAD_NORMAL covers the first load and a retry.
	 */
	private int load_type = LOAD_NORMAL;

	/**
	 * 1-based page number sent with each request. Refresh and delete reset it to 1, load more
	 * raises it before sending, and a failed load more steps it back.
	 */
	private int currentPage = 1;
	/**
	 * A page holding fewer notes than this is taken as the last one, which turns load more off.
	 */
	private int pageSize = 10;
	/**
	 * Login read once in onCreateView. When it is null, getAskAllList sends nothing and the
	 * write-note button opens LoginActivity.
	 */
	private UserInfoEntity userInfoEntity;
	// 无网络提示框
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	@ViewInject(R.id.ll_no_data)
	private LinearLayout ll_no_data;
	@ViewInject(R.id.tv_no_data_notice)
	private TextView tv_no_data_notice;
	@ViewInject(R.id.tv_no_data_btn)
	private TextView tv_no_data_btn;
	private String courseId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_course_ask,
				container, false);
		ViewUtils.inject(this, view);
		// The user and the task must exist before init, because init fires the first request.
		userInfoEntity = new UserDB(getActivity()).query();
		list = new ArrayList<CourseNote>();
		courseListTask = new CourseListTask(getActivity());
		init();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private CourseListTask courseListTask;

	private void init() {
		// 暂无数据显示
		tv_no_data_notice.setText("本课程暂无笔记");
		tv_no_data_btn.setText("写笔记");
		tv_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Without a stored login the button opens the login screen instead of the editor.
				if (userInfoEntity==null){
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}else{
				WriteNoteDialog dialog = new WriteNoteDialog();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isModify", false);
				bundle.putBoolean("isFromTorreLor", true);
				bundle.putInt("pagerIndex", 1);
				dialog.setArguments(bundle);
				// The write dialog is shown through this fragment's child manager; the detail
				// dialog in onItemClick uses the activity's manager.
				FragmentManager fm = getChildFragmentManager();
				VdsAgent.showDialogFragment(dialog, fm, "writeNote");
				}
			}
		});
		// The listing request is filtered by this course id.
		courseId = getActivity().getIntent().getStringExtra("course_id");

		// 无网络监听
		rl_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A retry counts as a normal load, so it shows the progress dialog, and if it
				// fails the no-network panel appears again.
				load_type = LOAD_NORMAL;
				getAskAllList();
			}
		});
		adapter = new CourseNoteAdapter(getActivity());
		adapter.setList(list);
		xlistview.setAdapter(adapter);
		xlistview.setOnItemClickListener(this);
		xlistview.setOnItemLongClickListener(this);
		// ListView
		xlistview.setPullRefreshEnable(true);
		// Load more stays off until a response fills a whole page.
		xlistview.setPullLoadEnable(false);
		xlistview.setRefreshTime(DateUtil.getCurrentTime());
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				load_type = LOAD_REFRESH;
				getAskAllList();
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before sending; onFailureCallBack moves it back if
				// this request fails.
				currentPage++;
				load_type = LOAD_MORE;
				getAskAllList();
			}
		});

		// 获取我的课程笔记列表
		load_type = LOAD_NORMAL;
		getAskAllList();
	}

	/**
	 * 获取我的课程笔记列表
	 */
	public void getAskAllList() {
		if (userInfoEntity != null) {
			String uid = userInfoEntity.getUid();
			// The type and page are copied because a later pull can change the fields before this
			// response arrives, and the callbacks must act on the request that was sent.
			final int requestType = load_type;
			final int requestPage = currentPage;
			courseListTask.noteMyCourseList(courseId, "0", uid, currentPage,
					pageSize, new HttpRequestAbstractCallBack() {
						@Override
						public void onStartCallBack() {
							super.onStartCallBack();
							// The fragment may already be detached, in which case no dialog is
							// shown.
							if (getActivity() == null) {
								return;
							}
							if (requestType == LOAD_NORMAL) {
								AppUtil.showProgressDialog(getActivity());
							}
						}

						@Override
						public void onSuccessCallBack(String t) {
							super.onSuccessCallBack(t);
							AppUtil.dismissProgressDialog();
							LogUtils.d(t);
							// The pull indicators stop before parsing, so a parse exception
							// further down cannot leave them spinning.
							if (requestType == LOAD_REFRESH) {
								xlistview.stopRefresh();
								xlistview.setRefreshTime(DateUtil
										.getCurrentTime());
							} else if (requestType == LOAD_MORE) {
								xlistview.stopLoadMore();
							}
							try {
								BaseBean baseBean = JSON.parseObject(t,
										BaseBean.class);
								if (baseBean != null) {
									// Code 200 shows the list. Any other code hides the list and
									// shows the empty panel with the write-note button.
									if (baseBean.getCode() == 200) {
										rl_nonet.setVisibility(View.GONE);
										xlistview.setVisibility(View.VISIBLE);
										ll_no_data.setVisibility(View.GONE);
										CourseNoteRes res = JSON.parseObject(t,
												CourseNoteRes.class);
										if (res != null) {
											CourseNotData lists = res.getData();
											if (lists != null) {
												if (requestType == LOAD_NORMAL
														|| requestType == LOAD_REFRESH) {
													// The page replaces the whole list. With pageSize
													// 10, a page of 10 notes turns load more on and a
													// page of 7 turns it off.
													list = lists.getItems();
													adapter.setList(list);
													adapter.notifyDataSetChanged();
													if (list.size() >= pageSize) {
														xlistview
																.setPullLoadEnable(true);
													} else {
														xlistview
																.setPullLoadEnable(false);
													}
												} else {
													// The page is appended, and load more is judged on
													// this page's size alone, not on the running total.
													List<CourseNote> items = lists
															.getItems();
													if (items != null
															&& items.size() > 0) {
														list.addAll(items);
														adapter.setList(list);
														adapter.notifyDataSetChanged();
														if (items.size() >= pageSize) {
															xlistview
																	.setPullLoadEnable(true);
														} else {
															xlistview
																	.setPullLoadEnable(false);
														}
													} else {
														// An empty page ends paging. currentPage keeps the
														// raised value, which is harmless because load more
														// is now off.
														xlistview
																.setPullLoadEnable(false);
													}
												}
											}
										}
									} else {
										// 没有数据
										rl_nonet.setVisibility(View.GONE);
										xlistview.setVisibility(View.GONE);
										ll_no_data.setVisibility(View.VISIBLE);
									}
								}
							} catch (Exception e) {
								// Parse errors are only logged; the views keep whatever state was
								// set before the error.
								LogUtils.exception(e);
							}

						}

						@Override
						public void onFailureCallBack(HttpException error,
								String msg) {
							super.onFailureCallBack(error, msg);
							AppUtil.dismissProgressDialog();
							if (requestType == LOAD_REFRESH) {
								xlistview.stopRefresh();
							} else if (requestType == LOAD_MORE) {
								xlistview.stopLoadMore();
								// The page is moved back only if no newer request has changed it.
								// A failed load of page 3 returns it to 2, but if a refresh reset
								// it to 1 in the meantime, it stays at 1.
								if (currentPage == requestPage) {
									currentPage--;
								}
							}
							// Only a failed normal load swaps the list for the no-network panel. A
							// failed refresh or load more keeps the current notes and only shows
							// the toast.
							if (requestType == LOAD_NORMAL) {
								// 无网络
								rl_nonet.setVisibility(View.VISIBLE);
								xlistview.setVisibility(View.GONE);
							}
							if (getActivity() != null) {
								AppUtil.showToast(getActivity(),
										R.string.load_net_data_failure);
							}
						}
					});
		}

	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		if(list!=null){
			// xlistview positions run one ahead of list, so position 1 maps to index 0.
			CourseNote courseNote = list.get(position-1);
			DialogFragmentNoteDetail dialog = new DialogFragmentNoteDetail();
			Bundle bundle = new Bundle();
			bundle.putSerializable("courseNote", courseNote);
			bundle.putInt("type", 1);
			dialog.setArguments(bundle);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			VdsAgent.showDialogFragment(dialog, fm, "noteDetail");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Returning true below consumes the long press, so onItemClick does not also fire.
		AppUtil.showDeleteDialog2Button(getActivity(), "确定要删除本条笔记？",
				new AppUtil.onWarnDialogListener() {

					@Override
					public void onYesClick() {

						// The note id is looked up when the user confirms, using the same
						// one-position offset.
						courseListTask.deleteNote(userInfoEntity.getUid(),
								adapter.getList().get(position - 1).getId(),
								new HttpRequestCallBack() {
									@Override
									public void onSuccessCallBack(String t) {
										LogUtils.simon("删除结果====" + t);
										AppUtil.dismissProgressDialog();
										BaseBean baseBean = JSON.parseObject(t,
												BaseBean.class);
										if (baseBean != null
												&& baseBean.getCode() == 200) {
											Toast toast = Toast.makeText(getActivity(),
													"笔记删除成功",
													Toast.LENGTH_SHORT);
											VdsAgent.showToast(toast);
											// After a delete the list reloads from page 1 as a
											// refresh. A non-200 reply only hides the progress
											// dialog and leaves the list unchanged.
											currentPage = 1;
											load_type = LOAD_REFRESH;
											getAskAllList();
										}
									}

									@Override
									public void onStartCallBack() {

										AppUtil.showProgressDialog(getActivity());
									}

									@Override
									public void onFailureCallBack(
											HttpException error, String msg) {
										// A failed delete only hides the progress dialog; no
										// message is shown.
										AppUtil.dismissProgressDialog();
									}

									@Override
									public void onLoadingCallBack(long total,
											long current, boolean isUploading) {
									}
								});

					}
				});
		return true;
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		GATrackerUtil.getInstance();
		// The stored user is attached before the screen view is sent, so the tracked screen "课程笔记"
		// carries it.
		GATrackerUtil.setUserInfo(userInfoEntity);
		GATrackerUtil.getInstance().send("课程笔记");

	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}

/*
 * Shows every question-and-answer item under one ask topic, chosen by the ask_id and ask_name
 * intent extras, and opens the answer detail screen for a tapped row. onCreate injects the views,
 * reads the stored user and builds the task before init wires the views and starts the first load.
 * getAskAllList asks CourseListTask for the list with the user's uid and swaps between the
 * ListView and the no-network panel, which retries on tap. The list field and the adapter hold the
 * same list, which onItemClick indexes by position.
 */
package com.torrelor.mobile.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.AskAllAdapter;
import com.torrelor.mobile.course.bean.AskAllData;
import com.torrelor.mobile.course.bean.AskAllRes;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.activity.qaAnswerDetailActivityN;
import com.torrelor.mobile.question.bean.QaAnswer;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_ask_all)
public class AskAllActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	private String askName;
	private String askId;
	private UserInfoEntity userInfoEntity;
	private CourseListTask courseListTask;
	@ViewInject(R.id.rl_nonet)
	private RelativeLayout rl_nonet;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_total)
	private TextView tv_total;
	@ViewInject(R.id.qaList)
	private ListView qaList;
	private List<AskBean> list;
	private AskAllAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; init dereferences them, so this call must come first.
		ViewUtils.inject(this);
		UserDB userDB = new UserDB(this);
		// Null when no user is stored; getAskAllList then sends no request and leaves the screen
		// unchanged.
		userInfoEntity = userDB.query();
		list = new ArrayList<AskBean>();
		courseListTask = new CourseListTask(this);
		init();
	}

	private void init() {
		askName = getIntent().getStringExtra("ask_name");
		askId = getIntent().getStringExtra("ask_id");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);
		tv_title.setText(askName);
		rl_nonet.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				getAskAllList();
			}
		});
		adapter = new AskAllAdapter(this);
		// Starts the adapter on the same empty list so the ListView can be attached before any
		// data arrives.
		adapter.setList(list);
		qaList.setAdapter(adapter);
		qaList.setOnItemClickListener(this);
		getAskAllList();
	}

	private void getAskAllList() {
		// Checked before the user, so the panel shows offline even when no user is stored.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			rl_nonet.setVisibility(View.VISIBLE);
			qaList.setVisibility(View.GONE);
			return;
		}
		if (userInfoEntity != null) {
			courseListTask.askAllList(userInfoEntity.getUid(), askId,
					new HttpRequestAbstractCallBack() {
						@Override
						public void onStartCallBack() {
							super.onStartCallBack();
							AppUtil.showProgressDialog(AskAllActivity.this);
						}

						@Override
						public void onSuccessCallBack(String result) {
							super.onSuccessCallBack(result);
							// Dismissed before parsing, so an exception below still leaves the
							// dialog closed.
							AppUtil.dismissProgressDialog();
							rl_nonet.setVisibility(View.GONE);
							qaList.setVisibility(View.VISIBLE);
							LogUtils.d(result);
							try {
								// The body is parsed twice: first as BaseBean for code and msg,
								// then, only on 200, as AskAllRes for the payload.
								BaseBean baseBean = JSON.parseObject(result,
										BaseBean.class);
								if (baseBean != null) {
									if (baseBean.getCode() == 200) {
										// 问答列表
										AskAllRes askAllRes = JSON.parseObject(
												result, AskAllRes.class);
										if (askAllRes != null) {
											AskAllData data = askAllRes
													.getData();
											if (data != null) {
												data.getCount();
												// The count comes from the response root, not from
												// data; a total of 12 shows 共收录12个问答.
												tv_total.setText("共收录" + askAllRes.getTotal()
															+ "个问答");
												// Rebinds both the field and the adapter to the new
												// list, so click positions match the rows shown.
												list = data.getItems();
												adapter.setList(list);
												adapter.notifyDataSetChanged();
											}
										}
									} else {
										// On any other code the earlier rows stay visible and only
										// the server message is shown.
										AppUtil.showToast(AskAllActivity.this,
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
							rl_nonet.setVisibility(View.VISIBLE);
							qaList.setVisibility(View.GONE);
							AppUtil.showToast(AskAllActivity.this,
									R.string.load_net_data_failure);
						}
					});
		}

	}


	@Override
	public void onStop() {
		super.onStop();
		if (adapter != null) {
			// Stops the adapter's playback once the screen is no longer visible.
			adapter.stopPlay();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Null only when the response's items were null.
		if (list == null)
			return;
		AskBean askBean = list.get(position);
		if (askBean != null) {
			// Serialising the AskBean and parsing it back as QaAnswer copies the fields whose JSON
			// names match; QaAnswer fields without a counterpart keep their defaults.
			String s = JSON.toJSONString(askBean);
			QaAnswer ans = JSON.parseObject(s, QaAnswer.class);
			startActivity(new Intent(AskAllActivity.this,
					qaAnswerDetailActivityN.class).putExtra("qaAnswer", ans));
		}

	}
}

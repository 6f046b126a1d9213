/*
 * Lets the user pick a position (type 1) or an industry (any other type, with 2 being the
 * submittable one) from a grid loaded from the server, then saves the choice. init reads the type
 * and an optional preselected id from the intent, and loadData fetches a CareerJobsBean that
 * builds or refreshes the adapter. A grid tap and the id-based preselection both set
 * theSelectedPosition, move the adapter highlight and post CHNAGE_SUBMIT_BG so the handler
 * restyles the confirm button. Confirm sends the item at theSelectedPosition through
 * LoginTask.updateUserIdentify, using the user that onResume reloads from UserDB.
 */
package com.torrelor.mobile.person.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.person.adapter.IdentifyUserAdapter;
import com.torrelor.mobile.person.bean.CareerJobsBean;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.task.PersonTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 职位或行业选择界面
 */
@ContentView(R.layout.career_choice_main)
public class CareerChoiceActivity extends Activity {

	/**
	 * Message code that the handler turns into the confirm-button restyle.
	 */
	public final static int CHNAGE_SUBMIT_BG = 1;
	/** 列表A 值 **/
	@ViewInject(R.id.gv1)
	private GridView gv1;
	/** 标题 **/
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * Label above the grid; init sets its text from the type.
	 */
	@ViewInject(R.id.tips)
	private TextView tips;
	/** 回退键 **/
	@ViewInject(R.id.iv_left)
	private ImageView back;
	/** 确定 **/
	@ViewInject(R.id.ok)
	private TextView ok;
	/** 当前用户 **/
	private UserInfoEntity user;
	/**
	 * Reopened on every resume so that user reflects what is currently stored.
	 */
	private UserDB udb;

	/**
	 * Null until the first successful load, and while it is null updateUserIdentity returns
	 * without sending anything.
	 */
	private IdentifyUserAdapter adapterA;
	private PersonTask task;
	/** 类型 1 代表 职位 2 代表行业 **/
	private int type = -1;
	/**
	 * Last parsed server response that the adapter was built from.
	 */
	private CareerJobsBean bean;
	/** 高亮 **/
	private int theSelectedPosition = 0;
	/** ID 高亮 **/
	private int id = -1;
	/**
	 * Sends the selection update; it is separate from task, which only loads the grid data.
	 */
	private LoginTask ltask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ltask = new LoginTask(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and before the user can press confirm, so user is set by
		// the time its uid is read.
		udb = new UserDB(this);
		user = udb.query();
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		// The type defaults to 1. Any other value gets the industry titles, but updateUserIdentity
		// only submits for 1 and 2.
		type = this.getIntent().getIntExtra("type", 1);
		id = this.getIntent().getIntExtra("id", -1);
		if (type == 1) {
			tv_title.setText("职位选择");
			tips.setText("您的职位");
		} else {
			tv_title.setText("行业选择");
			tips.setText("您的行业");
		}
		task = new PersonTask(this);
		gv1.setOnItemClickListener(itemClickListener1);
		loadData();
	}

	@OnClick(R.id.iv_left)
	public void onReturnClick(View v) {
		finish();
	}

	@OnClick(R.id.ok)
	public void OnFinish(View v) {
		updateUserIdentity();
	}

	/** 修改 **/
	private void updateUserIdentity() {
		if (adapterA == null) {
			return;
		}
		// Taken from the user loaded in onResume.
		String uid=StringUtil.getUidByUser(user);
		if (type == 1) {
			// The cast relies on the adapter having been built with this same type, which loadData
			// passes in. theSelectedPosition starts at 0, so confirming without a tap or a
			// preselection submits the first item.
			CareerJobsBean.DataBean.PositionBean.ItemsBean item = (CareerJobsBean.DataBean.PositionBean.ItemsBean) adapterA.getItem(theSelectedPosition);
			// For a position, the item id goes in the third argument and the fourth is empty; the
			// industry branch below swaps them.
			ltask.updateUserIdentify(uid, String.valueOf(type), String.valueOf(item.getId()), "", requestCallback);
		} else if (type == 2) {
			CareerJobsBean.DataBean.IndustryBean.ItemsBean item = (CareerJobsBean.DataBean.IndustryBean.ItemsBean) adapterA.getItem(theSelectedPosition);
			ltask.updateUserIdentify(uid, String.valueOf(type), "", String.valueOf(item.getId()), requestCallback);
		}
	}

	/**
	 * Handles the save request: it shows progress on start, then either shows success and closes
	 * on code 200 or shows the server's message for any other code.
	 */
	HttpRequestCallBack requestCallback = new HttpRequestCallBack() {

		@Override
		public void onStartCallBack() {
			AppUtil.showProgressDialog(CareerChoiceActivity.this);
		}
		@Override
		public void onLoadingCallBack(long count, long current, boolean isUploading) {
			
		}
		@Override
		public void onSuccessCallBack(String result) {
			AppUtil.dismissProgressDialog();
			BaseBean bean = JSON.parseObject(result, BaseBean.class);
			if (bean.getCode() == 200) {
				Toast.makeText(CareerChoiceActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(CareerChoiceActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailureCallBack(HttpException exception, String msg) {
			AppUtil.dismissProgressDialog();
			AppUtil.showToast(CareerChoiceActivity.this, R.string.load_net_data_failure);
		}
	};

	/**
	 * Grid taps keep the chosen position for submission and turn the confirm button active.
	 */
	AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The restyle is posted to the handler, so it runs on a later main-loop turn rather
			// than inside this callback.
			handler.sendEmptyMessage(CHNAGE_SUBMIT_BG);
			theSelectedPosition = position;
			// The adapter redraws the highlight, so rows shown again after scrolling keep it.
			adapterA.setTheSelectedIndex(position);
		};

	};

	/**
	 * Created on the activity's thread, so chnageSubmitBg runs on the UI thread; it reacts only to
	 * CHNAGE_SUBMIT_BG.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHNAGE_SUBMIT_BG:
				chnageSubmitBg();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Switches the confirm button to the green outline with white text; nothing here switches it
	 * back.
	 */
	private void chnageSubmitBg() {
		ok.setBackgroundResource(R.drawable.green_out_line);
		ok.setTextColor((getResources().getColor(R.color.white)));
	}

	private void loadData() {

		// Without a network the request is skipped and no message is shown, so the grid stays
		// empty.
		if (NetworkUtil.isNetworkAvailable(this)) {

			task.getIdentifyUserInfo(new HttpRequestAbstractCallBack() {

				@Override
				public void onStartCallBack() {
					super.onStartCallBack();
					AppUtil.showProgressDialog(CareerChoiceActivity.this);
				}

				@Override
				public void onSuccessCallBack(String result) {
					super.onSuccessCallBack(result);
					AppUtil.dismissProgressDialog();
					try {
						bean = JSON.parseObject(result, CareerJobsBean.class);
						if (bean != null) {
							if (bean.getCode() == 200) {

								// One adapter is kept: the first success creates it and later
								// successes feed it the new bean.
								if (adapterA == null) {
									adapterA = new IdentifyUserAdapter(CareerChoiceActivity.this, bean, type);
									gv1.setAdapter(adapterA);
								} else {
									adapterA.updateSource(bean, type);
								}

								// Preselection runs only after the adapter has data, so
								// findIndexById has items to search.
								if (id != -1) {
									setSelectedById(id);
								}
							} else if (bean.getCode() == 0) {
								AppUtil.showToast(CareerChoiceActivity.this, bean.getMsg());
							} else if (bean.getCode() == 101) {
							} else if (bean.getCode() == 102) {
							} else if (bean.getCode() == 103) {
							}
						}
					} catch (Exception e) {
						// A parse or adapter error is only logged; the grid keeps whatever it
						// showed before.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailureCallBack(HttpException exception, String msg) {
					super.onFailureCallBack(exception, msg);
					AppUtil.dismissProgressDialog();
					AppUtil.showToast(CareerChoiceActivity.this, R.string.load_net_data_failure);
				}

			});
		}

	}

	/** 高亮 **/
	private void setSelectedById(int id) {
		// The local variable shadows the field and is copied into it below.
		int theSelectedPosition = adapterA.findIndexById(id);
		handler.sendEmptyMessage(CHNAGE_SUBMIT_BG);
		this.theSelectedPosition = theSelectedPosition;// 高亮
		adapterA.setTheSelectedIndex(theSelectedPosition);
	}
}

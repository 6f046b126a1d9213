/*
 * Bottom-anchored dialog that lets the user pick a province and a city on two wheels and sends
 * them to the server as one comma-joined string. onCreateView injects the views, reads the stored
 * "province,city" argument, loads the local user and a LoginTask, registers wheel listeners, then
 * fills the wheels from address.json and preselects the stored values. Province and city names
 * live in mProvinceDatas and mCitisDatasMap, which every later wheel update and modify read.
 * Turning the province wheel rebuilds the city wheel. Confirm disables itself and posts the
 * change, and a code 200 reply has MyInfoActivity fetch member info and closes the dialog.
 */
package com.torrelor.mobile.course.member;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.MyInfoActivity;
import com.torrelor.mobile.course.member.bean.AddressBean;
import com.torrelor.mobile.course.utils.AppJsonFileReader;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.widget.wheel.adapter.ArrayWheelAdapter;
import com.torrelor.mobile.widget.wheel.widget.OnWheelChangedListener;
import com.torrelor.mobile.widget.wheel.widget.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 修改地址
 */
public class ModifyAddressDialog extends DialogFragment implements
        OnWheelChangedListener {

    /**
     * Province wheel; its position indexes mProvinceDatas.
     */
    @ViewInject(R.id.id_province)
    private WheelView mViewProvince;
    /**
     * City wheel; its position indexes the city array stored for mCurrentProviceName.
     */
    @ViewInject(R.id.id_city)
    private WheelView mViewCity;
    @ViewInject(R.id.id_district)
    private WheelView mViewDistrict;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_left;
    @ViewInject(R.id.tv_confirm)
    private TextView tv_right;

    /**
     * Local user whose uid is sent with the update; when it is null, modify sends nothing.
     */
    private UserInfoEntity userInfoEntity;
    private LoginTask loginTask;
    private UserDB userDB;

    /**
     * Province and city parsed from the "address" argument, used only to preselect the wheels; an
     * empty string means no preselection.
     */
    private String sheng;
    private String shi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Drops the title bar and makes the window background fully transparent, so only the
        // inflated layout is drawn.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View v = inflater.inflate(R.layout.dialog_modify_address, null);
        // Fills the @ViewInject fields from v; every method called after this relies on those
        // fields being set, so it must stay first.
        ViewUtils.inject(this, v);
        initView();
        initData();
        setUpListener();
        // setUpData must follow initView, which sets sheng and shi that setUpData and updateCities
        // compare against.
        setUpData();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取屏幕宽度，让对话框的宽度占屏幕宽度
       WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Runs on every start of the dialog: the window is stretched to full screen width, fixed
        // at 220 dp converted by LayoutManager.dip2px, and pinned to the bottom edge.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        android.view.WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width =  screenWidth;
        layoutParams.height = LayoutManager.dip2px(getActivity(), 220);
        //对话框的位置对齐
        layoutParams.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void initData() {
        // modify checks the queried user for null before sending.
        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();
        loginTask = new LoginTask(getActivity());
    }

    private void initView() {
        tv_left.setOnClickListener(clickListener);
        tv_right.setOnClickListener(clickListener);
        // The argument is expected as "province,city"; for example "A,B" gives sheng "A" and shi
        // "B", and any text after a second comma is ignored.
        String str = getArguments().getString("address");
        if (!str.equals("")) {
            String[] addresss = str.split(",");
            sheng = addresss[0];
            shi = addresss[1];
        }
        else{
        	sheng="";
        	shi="";
        }
    }

    /**
     * 监听
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
    }

    /**
     * 填数据
     */
    private void setUpData() {
        // Must run before the adapter below, since it builds mProvinceDatas and mCitisDatasMap.
        initProvinceDatas();

        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(
                getActivity(), mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);

        // Exact string match against the parsed names; if nothing matches, setCurrentItem is not
        // called for the province wheel.
        if (!sheng.equals("")) {
            for (int i = 0; i < mProvinceDatas.length; i++) {
                if (mProvinceDatas[i].equals(sheng)) {
                    mViewProvince.setCurrentItem(i);
                    break;
                }
            }
        }
        // updateCities reads the province just selected, so it must run after the preselection
        // loop.
        updateCities();
        updateAreas();
    }

    /**
     * 记录当前省的第一个市为当前市
     */
    private void updateAreas() {
        // Always takes index 0 of the current province's cities, whatever the city wheel shows;
        // modify reads the city wheel directly, so this only affects mCurrentCityName.
        int pCurrent = 0;
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A province missing from the map gets a one-item empty list so the city wheel still gets
        // an adapter.
        if (cities == null) {
            cities = new String[] { "" };
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                cities));
        // Reset to the first city, then move to the stored city if this province lists it; shi
        // never changes, so after turning the province wheel the stored city is reselected only
        // when the new province also has that name.
        mViewCity.setCurrentItem(0);

        for (int i = 0; i < cities.length; i++) {
            if (cities[i].equals(shi)) {
                mViewCity.setCurrentItem(i);
                break;
            }
        }
        updateAreas();
    }

    /**
     * Key into mCitisDatasMap, kept in step with the province wheel by updateCities; modify uses
     * it to look up the chosen city.
     */
    protected String mCurrentProviceName;
    protected String mCurrentCityName;

    private void modify() {

        if (userInfoEntity != null) {
            // The address is rebuilt from wheel positions; for example, province index 2 with city
            // index 0 sends mProvinceDatas[2] + "," + the first city of that province.
            loginTask.updateMemberAddress(
                    userInfoEntity.getUid(),
                    mProvinceDatas[mViewProvince.getCurrentItem()]
                            + ","
                            + mCitisDatasMap.get(mCurrentProviceName)[mViewCity
                                    .getCurrentItem()],
                    new HttpRequestCallBack() {
						
						@Override
						public void onSuccessCallBack(String result) {
							try {
	                            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
	                            // Only code 200 counts as success. Any other code shows the
	                            // server's message and allows a retry.
	                            if (baseBean != null && baseBean.getCode() == 200) {
	                                // The instanceof test holds for any non-null Toast, so the
	                                // toast is always shown through VdsAgent.showToast.
	                                Toast toast= Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT);
	                                if (!(toast instanceof Toast)) {
	                                	 toast.show();
	                                 } else {
	                                	VdsAgent.showToast(toast);
									}
	                               
	                                // The host must be MyInfoActivity; any other host throws
	                                // ClassCastException, which the catch below turns into a
	                                // failure toast with confirm re-enabled. getMemberInfo is
	                                // called on the host before the dialog is dismissed.
	                                MyInfoActivity activity = (MyInfoActivity) getActivity();
	                                activity.getMemberInfo();
	                                dismiss();
	                               
	                            } else if (baseBean != null) {
	                                AppUtil.showToast(getActivity(), baseBean.getMsg());
	                                tv_right.setEnabled(true);
	                            } else {
	                                AppUtil.showToast(getActivity(), "修改失败");
	                                tv_right.setEnabled(true);
	                            }
	                        } catch (Exception e) {
	                            // Parse errors and any other exceptions re-enable confirm so the
	                            // user can try again.
	                            e.printStackTrace();
	                            LogUtils.exception(e);
	                            AppUtil.showToast(getActivity(), "修改失败");
	                            tv_right.setEnabled(true);
	                        }
						}
						
						@Override
						public void onStartCallBack() {
							
							
						}
						
						@Override
						public void onLoadingCallBack(long total, long current,
								boolean isUploading) {
							
							
						}
						
						@Override
						public void onFailureCallBack(HttpException error, String msg) {
							// A transport failure closes the dialog rather than re-enabling
							// confirm, so retrying means opening it again.
							AppUtil.showToast(getActivity(), "修改失败");
							dismiss();
							
						}
					} 

            );
        }
    }

    /**
     * Province names in JSON order; the province wheel position indexes this array.
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    /**
     * 解析省市的JSON数据
     */
    private void initProvinceDatas() {
        // Expects a non-empty province list in which the first province has at least one city,
        // because both firsts are read directly below.
        String json = AppJsonFileReader.getJson(getActivity(),"address.json");
        AddressBean addressBean = JSON.parseObject(json, AddressBean.class);
        List<AddressBean.ItemsBean> itemsBean = addressBean.getItems();
        mCurrentProviceName =  itemsBean.get(0).getName();  
        mCurrentCityName = addressBean.getItems().get(0).getItems().get(0).getName();
        mProvinceDatas = new String[addressBean.getItems().size()];
        
		for (int i = 0; i < itemsBean.size(); i++) {
			AddressBean.ItemsBean provice = itemsBean.get(i);
			int size = provice.getItems().size();
			String[] cityNames = new String[size];
			for (int j = 0;j < size; j++) {
				cityNames[j] = provice.getItems().get(j).getName();
			}

			mProvinceDatas[i] = provice.getName();
			// A duplicate province name still gets two wheel entries, but the map keeps only the
			// city list of the last one.
			mCitisDatasMap.put(provice.getName(), cityNames);
		}
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the city wheel; a city change only refreshes
        // mCurrentCityName; district changes are ignored.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO agent before handling it.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {

            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Disabled before the request so repeated taps cannot send it twice; the error
                // branches of the success callback re-enable it.
                tv_right.setEnabled(false);
                modify();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 显示当前选中的数据
     */
    private void showSelectedResult() {
        // Shows mCurrentProviceName together with mCurrentCityName, which updateAreas keeps at the
        // province's first city.
        Toast toast= Toast.makeText(
                getActivity(),
                "当前选中:" + mCurrentProviceName + "," + mCurrentCityName,
                Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
        	 toast.show();
         } else {
        	VdsAgent.showToast(toast);
			}
    }
}

/*
 * Bottom-anchored dialog that picks a birthday on three wheels, where mViewProvince holds years,
 * mViewCity months and mViewDistrict days, and posts the result as a hyphen-joined string.
 * onCreateView injects the views, loads the local user and the stored year, month and day
 * arguments, then builds the years from MIN_YEAR to the current year and preselects the stored
 * year or a default one. Changing the year rebuilds the month wheel, and changing the year or the
 * month rebuilds the day wheel with the matching day count, re-applying the stored day clamped to
 * that count. Confirm disables itself and sends the date; a code 200 reply has MyInfoActivity
 * fetch member info and closes the dialog.
 */
package com.torrelor.mobile.course.member;

import android.content.Context;
import android.content.res.Resources;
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
import com.torrelor.mobile.course.member.adapter.DayAdapter;
import com.torrelor.mobile.course.member.adapter.MonthAdapter;
import com.torrelor.mobile.course.member.adapter.YearAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 修改生日
 */
public class ModifyBirthdayDialog extends DialogFragment implements
        OnWheelChangedListener {

    private LoginTask loginTask;
    /**
     * Year wheel; its position indexes mProvinceDatas.
     */
    @ViewInject(R.id.id_province)
    private WheelView mViewProvince;
    /**
     * Month wheel; for the current year it holds a single entry.
     */
    @ViewInject(R.id.id_city)
    private WheelView mViewCity;
    /**
     * Day wheel, rebuilt by updateAreas for each year and month.
     */
    @ViewInject(R.id.id_district)
    private WheelView mViewDistrict;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_left;
    @ViewInject(R.id.tv_confirm)
    private TextView tv_right;

    /**
     * Local user whose uid goes with the update; when it is null, modify sends nothing.
     */
    private UserInfoEntity userInfoEntity;
    private UserDB userDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Drops the title bar and gives the window a fully transparent background.
        this.getDialog()
                .requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(0x00000000));
        View v = inflater.inflate(R.layout.dialog_modify_birthday, null);
        // Must come before the other setup calls, which all use the injected wheels and text
        // views.
        ViewUtils.inject(this, v);
        initView();
        initData();
        setUpListener();
        // initData has to run before this, since setUpData reads oldYesr, oldMonth and oldDay.
        setUpData();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取屏幕宽度，让对话框的宽度占屏幕宽度
       WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Runs on every start of the dialog: the window gets full screen width, a 220 dp height
        // converted by LayoutManager.dip2px, and is pinned to the bottom.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        android.view.WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width =  screenWidth;
        layoutParams.height = LayoutManager.dip2px(getActivity(), 220);
        //对话框的位置对齐
        layoutParams.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * Stored birthday parts taken from the arguments; an empty string means none was stored.
     */
    private String oldYesr;
    private String oldMonth;
    private String oldDay;
    private void initData() {
        userDB = new UserDB(getActivity());
        userInfoEntity = userDB.query();
        loginTask = new LoginTask(getActivity());
        // Missing or null keys fall back to "", so these fields are never null.
        oldYesr= getArguments().getString("year", "");
        oldMonth= getArguments().getString("month", "");
        oldDay= getArguments().getString("day", "");
    }
    private void initView() {
        tv_left.setOnClickListener(clickListener);
        tv_right.setOnClickListener(clickListener);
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
        initProvinceDatas();

        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(
                getActivity(), mProvinceDatas));
        // With no stored year, the wheel starts 26 entries before the last: index length-1-26
        // equals max_Year-MIN_YEAR-26, which is year max_Year-26; this needs max_Year to be at
        // least MIN_YEAR+26 to give a valid index.
        if(oldYesr.equals("")){
        	int position=mProvinceDatas.length-1;
        	
        	mViewProvince.setCurrentItem(position-26);
        }
        else{
        	// There is no break, but year strings are unique, so at most one index matches; an
        	// unmatched stored year leaves setCurrentItem uncalled.
        	for (int j = 0; j < mProvinceDatas.length; j++) {
                if (mProvinceDatas[j].equals(oldYesr)) {
                    mViewProvince.setCurrentItem(j);
                    
                }
        	}
        }
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // updateCities builds the month wheel and then the day wheel for the selected year.
        updateCities();
        updateAreas();
    }

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    private String mCurrentDistrictName;
    private String mCurrentZipCode;

    /**
     * 根据当前的年和月，更新日WheelView的信息
     */
    private void updateAreas() {
        int position=mViewProvince.getCurrentItem();
        String year=mProvinceDatas[position];
        
        // The current year offers only day "01", matching the single-entry month wheel that
        // updateCities builds for it.
        if(year.equals(""+max_Year)){
        	String[] days={"01"};
        	mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),days));
        	setDayPosition(mViewDistrict);
        }
        else{
        	// The month number is the wheel index plus one; for example, index 1 is month 2, which
        	// takes days_29 or days_28 depending on isLeapYear, while months 4, 6, 9 and 11 fall
        	// through to days_30.
        	int i=mViewCity.getCurrentItem()+1;
        	switch(i){
        	case 1:case 3:case 5:case 7:case 8:case 10:case 12:
        		String[] days=res.getStringArray(R.array.days_31);
        		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),days));
        		setDayPosition(mViewDistrict);
        		break;
        	case 2:
        		if(isLeapYear(year)){
        			String[] days1=res.getStringArray(R.array.days_29);
            		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),days1));
            		setDayPosition(mViewDistrict);
        		}
        		else{
        			String[] days1=res.getStringArray(R.array.days_28);
            		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),days1));
            		setDayPosition(mViewDistrict);
        		}
        		break;
        	default:
        		String[] days2=res.getStringArray(R.array.days_30);
        		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),days2));
        		setDayPosition(mViewDistrict);
        		break;
        	}
        }
        
    }
    
    /**
     * The parameter shadows the field of the same name, and every call in this class passes that
     * same wheel.
     */
    private void setDayPosition(WheelView mViewDistrict){
    	if(!oldDay.equals("")){
        	// Clamps the stored day to the wheel's item count and converts it to a zero-based
        	// index; for example, a stored "31" in a 28-day February gives min(31,28)-1 = 27, the
        	// 28th day, and the current year's one-day wheel gives 0. oldDay must be numeric here.
        	mViewDistrict.setCurrentItem(Math.min(Integer.valueOf(oldDay), mViewDistrict.getViewAdapter().getItemsCount())-1);
        }
        else{
        	mViewDistrict.setCurrentItem(0);
        }
    }

    /**
     * 根据当前的年，更新月WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        // For the current year, only month "01" is offered.
        if(mCurrentProviceName.equals(""+max_Year)){
        	String[] last={"01"};
        	mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                 last));
        }
        else{
        	mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                    months));
        }
        
        // The stored month is applied whenever a stored day exists, and Integer.valueOf then needs
        // oldMonth to be numeric; for example, "03" selects index 2.
        if(oldDay.equals("")){
        	mViewCity.setCurrentItem(0);
        }
        else{
        	mViewCity.setCurrentItem(Integer.valueOf(oldMonth)-1);
        }
        
        // The month wheel has changed, so the day wheel is rebuilt.
        updateAreas();
    }

    private void modify() {
        if (userInfoEntity != null) {
            // The month and day text come from the full months and days_31 arrays by wheel index,
            // not from the wheel adapters; for example, month index 1 and day index 27 send the
            // year, months[1] and days[27] joined with "-".
            loginTask.updateMemberBirthday(
                    userInfoEntity.getUid(),
                    mCurrentProviceName 
                            +"-"
                            +months[mViewCity.getCurrentItem()] 
                             + "-"
                             +days[mViewDistrict.getCurrentItem()],
                    new HttpRequestCallBack() {

						@Override
						public void onSuccessCallBack(String result) {
							try {
	                            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
	                            // Only code 200 counts as success; any other code shows the server
	                            // message and re-enables confirm.
	                            if (baseBean != null && baseBean.getCode() == 200) {
	                                Toast toast= Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT);
	                                // instanceof holds for any non-null Toast, so the toast always
	                                // goes through VdsAgent.showToast.
	                                if (!(toast instanceof Toast)) {
	                                	 toast.show();
	                                 } else {
	                                	VdsAgent.showToast(toast);
									}
	                                // The host must be MyInfoActivity; otherwise the cast throws,
	                                // and the catch shows a failure toast with confirm re-enabled.
	                                MyInfoActivity activity = (MyInfoActivity) getActivity();
	                                activity.getMemberInfo();
	                                dismiss();
	                            } else if (baseBean != null) {
	                                AppUtil.showToast(getActivity(), baseBean.getMsg());
	                                tv_right.setEnabled(true);
	                            }
	                        } catch (Exception e) {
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
							// confirm.
							AppUtil.showToast(getActivity(), "修改失败");
							dismiss();
							
						}
					} );
            
        }
    }

    /**
     * Year strings from MIN_YEAR to max_Year; index i holds MIN_YEAR + i.
     */
    protected String[] mProvinceDatas;
    /**
     * key - 年 value - 月
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 月 values - 日
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    /**
     * First year on the wheel; together with max_Year it fixes the size of mProvinceDatas.
     */
    private final int MIN_YEAR=1920;
    /**
     * The current year, read from the device clock in initProvinceDatas; that year gets a single
     * month and a single day.
     */
    private int max_Year;
    private Resources res;
    private String[] months;
    private String[] days;
    /**
     * Formats only the year of the current time, in the default time zone.
     */
    private SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy");
    private SimpleDateFormat monthFormat=new SimpleDateFormat("MM");
    private SimpleDateFormat dayFormat=new SimpleDateFormat("dd");
	
	private List<String> startYearList;
	private List<String> startMonthList;
	private List<String> startDayList;
	private List<String> endYearList;
	private List<String> endMonthList;
	private List<String> endDayList;
	private int startYearIndex;
	private int startMonthIndex;
	private int startDayIndex;
	private int endYearIndex;
	private int endMonthIndex;
	private int endDayIndex;
	private YearAdapter startYearAdapter;
	private MonthAdapter startMonthAdapter;
	private DayAdapter startDayAdapter;
	private YearAdapter endYearAdapter;
	private MonthAdapter endMonthAdapter;
	private DayAdapter endDayAdapter;

    /**
     * 生成从MIN_YEAR到今年的年、月、日数据
     */
    protected void initProvinceDatas() {
       // Resources are kept in res for updateAreas, which loads the day arrays from it.
       res=this.getResources();
        months=res.getStringArray(R.array.months);
        days=res.getStringArray(R.array.days_31);
        Date date = new Date();
		String year = yearFormat.format(date);
		max_Year=Integer.parseInt(year);
		startYearList = new ArrayList<String>();
		
	
		// The range is inclusive, so a current year Y gives Y-1919 entries; every year maps to the
		// same shared months array.
		mProvinceDatas = new String[max_Year-MIN_YEAR+1];
		for (int i = MIN_YEAR; i <=max_Year ; i++) {
			startYearList.add(""+i);
			 mProvinceDatas[i-MIN_YEAR] = ""+i;
			 mCitisDatasMap.put(""+i, months);
		}
		// Keys "1" to "12" all map to the full days array.
		for (int j = 0; j < 12; j++) {
			 mDistrictDatasMap.put(""+(j+1), days); 
		}
		// Overwritten by updateCities, which setUpData calls right after this method.
		mCurrentProviceName="2016";
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A year change rebuilds the months and, through updateCities, the days; a month change
        // rebuilds the days; day changes need nothing.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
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
                // Disabled before sending so repeated taps do not post twice; the error paths of
                // the success callback re-enable it.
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
        // Shows the year with the raw month and day wheel indexes, which are zero-based; for
        // example, month 3 and day 5 appear as 2 and 4.
        Toast toast= Toast.makeText(
                getActivity(),
                "当前选中:" + mCurrentProviceName + ","
                        + mViewCity.getCurrentItem() + "," + mViewDistrict.getCurrentItem(),
                Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
        	 toast.show();
         } else {
        	VdsAgent.showToast(toast);
		}
    }
    /**
     * Applies the Gregorian rule, where && binds tighter than ||: 1900 (divisible by 100 but not
     * by 400) gives false, and 2000 (divisible by 400) gives true. Non-numeric text throws
     * NumberFormatException.
     */
    public static  boolean isLeapYear(String str) {  
        int year = Integer.parseInt(str);  
          
          
      return   year%4==0 && year%100!=0 || year%400==0;  
      
    } 
}

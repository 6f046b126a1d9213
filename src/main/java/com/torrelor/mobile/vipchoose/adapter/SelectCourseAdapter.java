/*
 * Binds SelectCourseModule items to rows with a checkbox, a name and a lesson count, and keeps
 * each row's checked state in a static map from position to Boolean. setList replaces the list and
 * rebuilds the map with false for every position, so it must run before the list is shown, since
 * getView reads the map for each row. Taps on the check area and the info area are forwarded with
 * the row position to the OnLayoutClickListener given at construction. The adapter never changes
 * the map itself, so whoever handles onCheckClick must update it through getIsSelected and refresh
 * the list.
 */
package com.torrelor.mobile.vipchoose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.vipchoose.bean.SelectCourseModule;

import java.util.HashMap;
import java.util.List;

public class SelectCourseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<SelectCourseModule> list;

    /**
     * Static, so every instance of this class shares one map and code without an adapter reference
     * can read it. Each setList call on any instance replaces it.
     */
    private static HashMap<Integer,Boolean> isSelected;//选中的存储
	
	private OnLayoutClickListener onLayoutClickListener;
	
	public SelectCourseAdapter(Context context,OnLayoutClickListener onLayoutClickListener){
		this.context = context;
		this.onLayoutClickListener=onLayoutClickListener;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setList(List<SelectCourseModule> list){
		this.list = list;
		
		// A new map on every setList drops the entries left from a previous, possibly longer list.
		isSelected = new HashMap<Integer, Boolean>(); 
		// 初始化数据 
		initDate();
	}
	
	// 初始化isSelected的数据
	private void initDate(){  
	    // With a null or empty list the map stays empty, which is consistent with getCount
	    // returning 0.
	    if(list != null && list.size()>0){
	    	for(int i=0; i<list.size();i++) {  
                getIsSelected().put(i,false);  
            }  	    	
	    }
	}  

	public static HashMap<Integer,Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * A replacement map must hold a non-null value for every position, because getView unboxes the
	 * value straight into setChecked.
	 */
	public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
		SelectCourseAdapter.isSelected = isSelected;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (null == v) {
			v = mInflater.inflate(R.layout.list_item_select_course, null);
			holder = new ViewHolder();
			holder.ll_check = (LinearLayout) v.findViewById(R.id.ll_check);
			holder.ll_info = (LinearLayout) v.findViewById(R.id.ll_info);
			holder.checkbox=(CheckBox) v.findViewById(R.id.checkbox);
			holder.tv_modelChapter=(TextView)v.findViewById(R.id.tv_modelChapter);
			holder.tv_modelName=(TextView)v.findViewById(R.id.tv_modelName);
			holder.tv_courseTime=(TextView)v.findViewById(R.id.tv_courseTime);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		//获取当前position对应的checkbox的状态值  
		holder.checkbox.setChecked(getIsSelected().get(position));

        SelectCourseModule item=list.get(position);
        
        if(null != item){
        	holder.tv_modelName.setText(item.getName());
        	// Appends the fixed suffix for class hours to the total; a total of 12 shows as
        	// "12课时".
        	holder.tv_courseTime.setText(item.getTotal() + "课时");
            
            // Both click listeners are re-created on each bind, so a recycled row reports its
            // current position.
            holder.ll_check.setOnClickListener(new View.OnClickListener()  
            {  
              @Override
              @Instrumented
              public void onClick(View v)  
              {
            	  VdsAgent.onClick(this, v);
            	  // The adapter only reports the tap; checking the box is left to the listener,
            	  // which must update the map.
            	  onLayoutClickListener.onCheckClick(position);
              }  
            });  
              
              
            holder.ll_info.setOnClickListener(new View.OnClickListener()  
            {  
              @Override
              @Instrumented
              public void onClick(View v)  
              {
            	  VdsAgent.onClick(this, v);
            	  onLayoutClickListener.onInfoClick(position);
              }  
            });
        }
		return v;
	}
	
	class ViewHolder {
		CheckBox checkbox;//多选框
		
		LinearLayout ll_check;//选择框layout  
        LinearLayout ll_info;//简介layout
        
        TextView tv_modelName;//课程名称
        TextView tv_modelChapter;
        TextView tv_courseTime;//课程课时
	}

	/** 
     * 监听多选框点击 以及简介点击
     * 
     */  
    public interface OnLayoutClickListener {  
        public void onInfoClick(int position);  
        public void onCheckClick(int position);  
    }  
}

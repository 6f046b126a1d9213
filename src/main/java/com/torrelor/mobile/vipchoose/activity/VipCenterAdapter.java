/*
 * Feeds an expandable list whose group rows show the strings in groups and whose child rows show
 * String arrays read from childs by group index. Each child row's buy button is bound to an
 * ExpandClickListener that passes the row's group and child positions, the tapped view and the
 * userState given at construction to the registered onButtonClickListener. Rows in group 0 show a
 * description plus a separate price text. Rows in other groups hide the price and show the whole
 * text with its first part tinted. setOnButtonClickListener must be called before any button is
 * tapped, because the click handler calls the listener without a check.
 */
package com.torrelor.mobile.vipchoose.activity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.login.bean.UserInfoEntity;

import java.util.List;
import java.util.Map;

public class VipCenterAdapter extends BaseExpandableListAdapter {

	private Context ctx;
	LayoutInflater inflater;
	private String[] groups;
	/**
	 * Keyed by group position, from 0 to groups.length - 1. Each list holds one String[] per
	 * child, read as [0] full text, [1] button label and [2] either the price (group 0) or the
	 * prefix to tint (other groups).
	 */
	private Map<Integer, List<String[]>> childs;
	private onButtonClickListener listener;
	/**
	 * Never read here except to pass it unchanged with every button click.
	 */
	private int userState;//用户状态
	private UserInfoEntity user;//用户信息

	public void setUser(UserInfoEntity user) {
		this.user = user;
	}

	public VipCenterAdapter(Context ctx, String[] groups, Map<Integer, List<String[]>> childs, int userState) {
		this.ctx = ctx;
		this.groups = groups;
		this.childs = childs;
		this.userState = userState;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// childs must hold a list for every group index, or this call dereferences null.
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return childs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { 
		TextView title;
		
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.vip_main_group_item, null);
            title=(TextView)convertView.findViewById(R.id.title);
            // The title TextView itself serves as the tag, so a recycled group row skips the
            // findViewById lookup.
            convertView.setTag(title);
        }else {
        	title=(TextView)convertView.getTag();
		}

		title.setText(groups[groupPosition]);
        
        return convertView;
	}

	class ViewHolder {
		Button btn;
		TextView desc,price;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
       ViewHolder holder;  
		
        if (convertView == null) {  
        	holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.vip_main_child_item, null);
            holder.btn=(Button)convertView.findViewById(R.id.buy);
            holder.desc=(TextView)convertView.findViewById(R.id.desc);
            holder.price=(TextView)convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        }else {
        	holder=(ViewHolder)convertView.getTag();
		}

        String[] temp=childs.get(groupPosition).get(childPosition);
        holder.btn.setText(temp[1]);
        // A fresh listener is set on every bind, so a recycled button reports the positions of the
        // row it now shows, not the row it was first created for.
        holder.btn.setOnClickListener(new ExpandClickListener(groupPosition, childPosition));

		// The price view is set visible or gone in both branches, because a recycled row may come
		// from the other group.
		if(groupPosition==0){
			holder.desc.setText(temp[0]);
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText(temp[2]);
		}else {
			colorPartText(temp[2],temp[0],holder.desc);
			holder.price.setVisibility(View.GONE);
		}
        
        return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	 public void colorPartText(String part,String wholeStr, TextView tv) {
		 // Only the first part.length() characters of wholeStr are tinted, so part is expected to
		 // be a prefix of wholeStr. For example, part "98" with wholeStr "98 per year" tints
		 // characters 0 to 2. setSpan throws if part is longer than wholeStr.
		 int end=part.length();
		 SpannableString ss = new SpannableString(wholeStr); 
		 ForegroundColorSpan  fcs = new ForegroundColorSpan (ctx.getResources().getColor(R.color.vip_group_price));

		 ss.setSpan(fcs, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		 tv.setText(ss);   
		 tv.setMovementMethod(LinkMovementMethod.getInstance());
		}

	/**
	 * 自定义按钮点击监听接口 
	 *
	 */
	
	public interface onButtonClickListener{
		void buttonClick(int groupPosition, int childPosition,  View v, int userState);
	}
	
	/**
	 * 自定义listview扩展组件内按钮点击监听器 
	 *
	 */
	class ExpandClickListener implements View.OnClickListener{
		private int groupPosition;
		private int childPosition;

		public ExpandClickListener(int groupPosition, int childPosition){
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		@Override
		@Instrumented
		public void onClick(View v) {
			// Reports the click to the GrowingIO analytics agent before handing it to the
			// listener.
			VdsAgent.onClick(this, v);
			listener.buttonClick(groupPosition, childPosition,v, userState);
		}
	}
	
	/** 
	 * 监听接口注册 
	 */
	public void setOnButtonClickListener(onButtonClickListener listener){
		this.listener = listener;
	}

}

/*
 * Fills a list of course categories, one row per category with its name and a type icon. The row
 * at currentPosition gets green text on white, and every other row gets grey text on a light grey
 * background. setList and setCurrentPosition only store their values, so the caller must call
 * notifyDataSetChanged afterwards for the list to redraw.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseType;

import java.util.List;

public class CourseTypeAdapter extends BaseAdapter {
    private List<CourseType> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts at 0, so the first row is highlighted until setCurrentPosition changes it.
     */
    private int currentPosition;

    class ViewHolder {
        TextView tv_courseTypeName;
        ImageView iv_courseType;
        LinearLayout ll_layout;
    }

    public CourseTypeAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.currentPosition = 0;
    }

    public void setList(List<CourseType> list) {
        this.list = list;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CourseType at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_course_type, null);
            holder = new ViewHolder();

            holder.tv_courseTypeName = (TextView) convertView.findViewById(R.id.tv_courseTypeName);
            holder.iv_courseType = (ImageView) convertView.findViewById(R.id.tv_right);
            holder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // getCount is 0 while the list is null, so this runs only after setList has supplied a
        // list. A null entry leaves the row as it was bound before.
        CourseType ct = this.list.get(position);
        
        if (ct != null) {
            //课程全部没图标.
            if ("全部".equals(ct.getName())) { 
                // Only the entry whose name equals this literal hides the icon. All other entries
                // show an icon chosen from their numeric type, which is turned into a string, so
                // type 3 becomes "3".
                holder.iv_courseType.setVisibility(View.GONE);
            } else {
                holder.iv_courseType.setVisibility(View.VISIBLE);
            	holder.iv_courseType.setImageResource(getResourceIdByType(ct.getType() + ""));
            }

            holder.tv_courseTypeName.setText(ct.getName());
            // Highlight and normal colours are both set on every bind, because a recycled row may
            // carry the other style.
            if (currentPosition == position) {
                holder.tv_courseTypeName.setTextColor(Color.rgb(47, 187, 111));
                holder.ll_layout.setBackgroundColor(Color.WHITE);
            } else {
                holder.tv_courseTypeName.setTextColor(Color.rgb(136, 136, 136));
                holder.ll_layout.setBackgroundColor((Color.rgb(250, 250, 250)));
            }
        }
        return convertView;
    }
    
    /**
     * Maps type codes "0" to "4" to sidebar icons. Any other code, null included, falls through to
     * the default, which is the same icon as "4"; for example, "9" gives icn_jineng_seldbar.
     */
    public int getResourceIdByType(String courseType){
    	int resourceId = R.drawable.icn_jineng_seldbar;
    	if ("0".equals(courseType)){//专题
    		resourceId = R.drawable.icn_zhuanti_seldbar;
    	} else if("1".equals(courseType)) {//认证
    		resourceId = R.drawable.icn_renzheng_seldbar;
    	} else if("2".equals(courseType)) {//秒记
    		resourceId = R.drawable.icn_miaoji_seldbar;
    	} else if("3".equals(courseType)) {//实务
    		resourceId = R.drawable.icn_shiwu_seldbar;
    	} else if("4".equals(courseType)) {//技能
    		resourceId = R.drawable.icn_jineng_seldbar;
    	}
    	return resourceId;
    }
}

/*
 * Adapts a list of DownloadUiInfo entries to rows that show an icon chosen by project type and the
 * entry's name. Rows are reused through the holder kept in each view's tag, and every new row gets
 * a fixed height. setInfos swaps the list, and the caller must then notify the adapter for the
 * rows to refresh.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.util.LayoutManager;

import java.util.List;

public class DownLoadCourseAdapter extends BaseAdapter {
    private List<DownloadUiInfo> infos;
    private Context context;
    private LayoutInflater inflater;
    
    public DownLoadCourseAdapter(Context context,List<DownloadUiInfo> infos){
        this.context=context;
        this.infos=infos;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return infos==null ? 0 : infos.size() ;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VIewHolder holder;

        // New rows are inflated once and their child views cached in a holder; recycled rows take
        // that holder back from the tag.
        if(convertView==null){
           holder=new VIewHolder();
           convertView=inflater.inflate(R.layout.download_list_item_layout, null);
           holder.iv_sixianghui=(ImageView) convertView.findViewById(R.id.iv_sixianghui_download);
           holder.tv_sixianghui=(TextView) convertView.findViewById(R.id.tv_sixianghui_download);
           holder.underline=convertView.findViewById(R.id.underline_download);
           holder.underline.setVisibility(View.GONE);
           convertView.setTag(holder);
           // Sets each new row to full width and a height of 118 passed through
           // LayoutManager.dip2px.
           AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, LayoutManager.dip2px(context, 118));
           convertView.setLayoutParams(params);
        }else{
            holder=(VIewHolder) convertView.getTag();
        }
        
        DownloadUiInfo bean = (DownloadUiInfo) getItem(position);

        
        holder.iv_sixianghui.setImageResource(getResourceIdByType(bean.getProjectType()));
        holder.tv_sixianghui.setText(bean.getName());
        
        // Underline width follows the name length at 19 per character, capped at 114: a
        // 4-character name gives 76, and any name longer than 6 characters gives 114.
        int name_width=114;
        if(bean.getName().length() <= 6){
            name_width=bean.getName().length()*19;
        }
        
        LinearLayout.LayoutParams parmars=new LinearLayout.LayoutParams(LayoutManager.dip2px(context, name_width), LayoutManager.dip2px(context, 1));
        parmars.topMargin=LayoutManager.dip2px(context, 7);
        holder.underline.setLayoutParams(parmars);
        
        convertView.setBackgroundResource(R.drawable.bg_defalt);
        
        return convertView;
    }
    
    public int getResourceIdByType(String projectType){
        // Maps project types "1" to "4" to their icons; any other value, including null, falls
        // back to icn_jineng.
        return "1".equals(projectType) ? R.drawable.sixianghui : ("2".equals(projectType) ? R.drawable.jinjiejihua : "3".equals(projectType) ? R.drawable.mysubject : "4".equals(projectType) ? R.drawable.jinnangmiaoji : R.drawable.icn_jineng);
    }
    public List<DownloadUiInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<DownloadUiInfo> infos) {
        this.infos = infos;
    }

    /**
     * Caches a row's child views so getView skips findViewById on reused rows.
     */
    class VIewHolder {
        public ImageView iv_sixianghui;
        public TextView tv_sixianghui;
        public View underline;
    }
}

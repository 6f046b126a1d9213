/*
 * Shows a list of parent category Tags, each row with a clickable name and a grid of its child
 * Tags. A tap on a name or on a grid cell is reported to the hosting context as a
 * CategoryChooseListener, and the chosen tag is then marked selected while every other tag with a
 * different id is cleared. The parent Tag is stored as the view tag of both the name and the grid,
 * so the shared click listeners know which row was hit.
 */
package com.torrelor.mobile.discover.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.Tag;
import com.torrelor.mobile.discover.interface_.CategoryChooseListener;
import com.torrelor.mobile.widget.CustomGridView;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private List<Tag> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    CategoryChooseListener categoryChooseListener;

    public CategoryAdapter(Context context,List<Tag> list) {
        super();
        mContext=context;
        // The context must implement CategoryChooseListener; otherwise this cast throws
        // ClassCastException.
        categoryChooseListener=(CategoryChooseListener)mContext;
        mInflater=LayoutInflater.from(context);
        mList=list;
    }

    @Override
    public int getCount() {

        // The list given to the constructor must be non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_popup_category, null);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.tv_name);
            // Listeners are attached once per inflated row and read the Tag from the view at click
            // time, so rebinding a recycled row also redirects its clicks.
            holder.name.setOnClickListener(new CategoryOnclickListener());
            holder.gridView = (CustomGridView)convertView.findViewById(R.id.gridView);
            convertView.setTag(holder);
            holder.gridView.setOnItemClickListener(new GridOnclickListener());
        } else {

            holder = (ViewHolder)convertView.getTag();
        }

        Tag parentTag = mList.get(position);
        List<Tag> tagList = parentTag.getChild();
        // 填充组名称
        holder.name.setText(parentTag.getName());
        holder.name.setTag(parentTag);
        // A selected parent is drawn in the pressed state with white text; the others are not
        // pressed and use the normal text color.
        if (parentTag.isSelected()) {
            holder.name.setPressed(true);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.name.setPressed(false);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }

        // A transparent selector means grid taps draw no highlight.
        holder.gridView.setSelector(new ColorDrawable(0));
        // A new grid adapter over this parent's children is set on every bind.
        holder.gridView.setAdapter(new CategoryGridAdapter(mContext, tagList));
        holder.gridView.setTag(parentTag);
        return convertView;
    }

    private class CategoryOnclickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Tag parentTag=(Tag)v.getTag();
            // A parent tap reports null as the parent and the parent tag itself as the chosen tag.
            categoryChooseListener.categoryChooseComplete(mContext, null, parentTag);
            handleSelectState(parentTag);
        }
    }
    
    private class GridOnclickListener implements AdapterView.OnItemClickListener{

        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            CategoryGridAdapter categoryGridAdapter=(CategoryGridAdapter)parent.getAdapter();
            Tag child=categoryGridAdapter.getItem(position);
            // The grid's tag holds this row's parent Tag, set in getView.
            Tag parentTag=(Tag)parent.getTag();
            categoryChooseListener.categoryChooseComplete(mContext, parentTag,child);
            handleSelectState(child);
        }
        
    }
    
    /**
     * The work runs on a new thread, so this method returns before the selection flags are
     * updated, and it does not refresh the list itself.
     */
    public synchronized void handleSelectState(final Tag tag){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                     //更新选中状态
                tag.setSelected(true);
                // Every parent and each of its children are compared by id with equals, so all ids
                // and child lists must be non-null. Example: choosing a child with id 7 leaves
                // only tags with id 7 selected.
                for(int i=0;i<mList.size();i++){
                    Tag parent=mList.get(i);
                    if(!parent.getId().equals(tag.getId())){
                        parent.setSelected(false);
                    }
                    List<Tag> children=parent.getChild();
                    for(int m=0;m<children.size();m++){
                        Tag child=children.get(m);
                        if(!child.getId().equals(tag.getId())){
                            child.setSelected(false);
                        }
                    }
                }
            }
        }).start();
    }

    class ViewHolder {
        public TextView name;
        public CustomGridView gridView;
    }
}

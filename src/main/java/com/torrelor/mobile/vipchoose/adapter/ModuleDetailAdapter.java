/*
 * Binds a list of ModuleDetail lessons to rows that show the lesson name, an optional duration and
 * an optional download icon. Two flags set before display choose what appears: showProgress shows
 * the length formatted by TimeUtil.minute2Str, and isDownloadModel shows the icon. In download
 * mode each bind reads the current user from UserDB and asks DownloadInfoDB whether a download
 * already exists for that user and the lesson's ids. When one exists, the name turns gray and the
 * icon switches to its disabled image.
 */
package com.torrelor.mobile.vipchoose.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.TimeUtil;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;

import java.util.List;

/**模块课程适配器
 */
public class ModuleDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<ModuleDetail> list;
	private boolean showProgress;//是否显示进度
	private boolean isDownloadModel;
	
	private DownloadInfoDB downloadInfoDB;	
	private UserDB userDB;
	
	public ModuleDetailAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		
		downloadInfoDB = new DownloadInfoDB(context);
		userDB=new UserDB(context);
	}
	
	/**
	 * The list is kept by reference, so changes need notifyDataSetChanged before the list view
	 * shows them.
	 */
	public void setList(List<ModuleDetail> list){
		this.list = list;
	}
	
	public void setShowProgress(boolean showProgress){
		this.showProgress=showProgress;
	}
	
	public void setDownloadModel(boolean isDownloadModel) {
		this.isDownloadModel = isDownloadModel;
	}
	
	@Override
	public int getCount() {
		// A list that was never set shows as empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ModuleDetail, so callers read the item from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (null == v) {
			v = mInflater.inflate(R.layout.list_item_choose_module_detail, null);
			holder = new ViewHolder();
			holder.tv_name=(TextView)v.findViewById(R.id.tv_lessonName);
			holder.tv_progress=(TextView)v.findViewById(R.id.tv_studyProgress);
			holder.iv_download=(ImageView)v.findViewById(R.id.iv_download);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		ModuleDetail item=list.get(position);
		
		// For a null entry the recycled row keeps whatever name, duration and icon it showed
		// before.
		if(null != item){
			holder.tv_name.setText(item.getName());
			
			if(showProgress){
				holder.tv_progress.setVisibility(View.VISIBLE);
				holder.tv_progress.setText(TimeUtil.minute2Str(item.getLength()));
			}else {
				holder.tv_progress.setVisibility(View.GONE);
			}
			
			if(isDownloadModel){
				holder.iv_download.setVisibility(View.VISIBLE);
				// Runs a database query on every bind of every visible row.
				UserInfoEntity user=userDB.query();
				// With no stored user the icon stays visible, and the image and name color stay as
				// the recycled row left them.
				if(null != user){
					boolean isExist=downloadInfoDB.findByCwidUseridCCid(
							user.getUid(), item.getId(), item.getCcid(), item.getCourseId());
					if(isExist){
						holder.iv_download.setImageResource(R.drawable.download_disable);
						holder.tv_name.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
					}else {
						holder.iv_download.setImageResource(R.drawable.download_normal);
						holder.tv_name.setTextColor(Color.rgb(0x35, 0x35, 0x35));
					}
				}
			}else {
				holder.iv_download.setVisibility(View.GONE);
				// The name color is reset here because a recycled row may have been grayed in
				// download mode.
				holder.tv_name.setTextColor(Color.rgb(0x35, 0x35, 0x35));
			}
			
		}
		
		return v;
	}
	
	class ViewHolder {
		TextView tv_name;//课程名称
		TextView tv_progress;//播放时长 或者 学习进度
		ImageView iv_download;//下载图标
	}

}

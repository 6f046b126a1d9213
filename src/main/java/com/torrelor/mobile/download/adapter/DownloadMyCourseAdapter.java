/*
 * Feeds a flat list of DownloadUiInfo rows to a ListView, showing each row's name and, for rows of
 * type 2, how many of its lessons are downloaded out of its total. setList supplies the rows, and
 * getCount is 0 until then. getView picks the lesson lookup in DownloadUiInfoDB by the row's
 * outline type "1", "2" or "3", passes the result through the matching
 * DownloadInfoDB.getDownloadedList method for the user's uid, and formats the count. The user
 * comes from UserDB once, at construction.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo2List;
import com.torrelor.mobile.download.bean.DownloadUiInfo3List;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.StringUtil;

import java.util.List;

public class DownloadMyCourseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private UserInfoEntity userInfoEntity;
	private List<DownloadUiInfo> list;
	private DownloadInfoDB downloadInfoDB;
	private DownloadUiInfoDB downloadUiInfoDB;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public DownloadMyCourseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		downloadInfoDB = new DownloadInfoDB(context);
		downloadUiInfoDB = new DownloadUiInfoDB(context);
		userInfoEntity = new UserDB(context).query();
	}
	
	/**
	 * 设置列表数据
	 * @param list
	 */
	public void setList(List<DownloadUiInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row object; callers that need the DownloadUiInfo
		// read it from the list they passed to setList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_download_course, null);
			holder = new ViewHolder();
			holder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_modelName);
			holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Relies on setList having supplied at least position+1 rows, which getCount ensures when
        // the ListView drives the call.
        DownloadUiInfo downloadUiInfo = list.get(position);
        if(downloadUiInfo != null){
            holder.tv_courseName.setText(downloadUiInfo.getName());
            // The text is cleared first so that a recycled row does not keep progress from another
            // course when this row shows none.
            holder.tv_studyProgress.setText("");
            // Only type 2 rows with a known user get a progress line; all other rows keep the
            // empty text.
            if(userInfoEntity != null && downloadUiInfo.getType() == 2){
    			String type = downloadUiInfo.getOutlineType();
    			// Outline types "1" and "2" count through StringUtil.getLessonSize, with the list
    			// passed as the second or the first argument respectively. Any outline type other
    			// than "1", "2" or "3" leaves the text empty.
    			if ("1".equals(type)) {
    				List<DownloadUiInfo3List> list = downloadUiInfoDB.getLessonListBy1(
    						userInfoEntity.getUid(), downloadUiInfo.getId());
    				list = downloadInfoDB.getDownloadedList3(list,userInfoEntity.getUid());
    				holder.tv_studyProgress.setText("已完成"
    						+ StringUtil.getLessonSize(null, list)
    						+ "/" + downloadUiInfo.getTotal() + "个课时");
    			}else if ("2".equals(type)) {
    				List<DownloadUiInfo2List> list = downloadUiInfoDB.getLessonListBy2(
    						userInfoEntity.getUid(), downloadUiInfo.getId());
    				list = downloadInfoDB.getDownloadedList2(list,userInfoEntity.getUid());
    				holder.tv_studyProgress.setText("已完成"
    						+ StringUtil.getLessonSize(list, null)
    						+ "/" + downloadUiInfo.getTotal() + "个课时");
    			}else if ("3".equals(type)) {
    				// Type 3 passes the row id as both id arguments and counts the size of the
    				// returned list directly; for example, 4 of 12 gives 已完成4/12个课时, and a null
    				// result keeps the empty text.
    				List<DownloadUiInfo> list = downloadUiInfoDB.getLessonListBy3(
    						userInfoEntity.getUid(), downloadUiInfo.getId(),downloadUiInfo.getId());
    				list = downloadInfoDB.getDownloadedList(list,userInfoEntity.getUid());
    				if (list != null) {
    					holder.tv_studyProgress.setText("已完成" + list.size() + "/"
    							+ downloadUiInfo.getTotal() + "个课时");
    				}
    			}
            }
        }
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_courseName;
		TextView tv_studyProgress;
	}
}

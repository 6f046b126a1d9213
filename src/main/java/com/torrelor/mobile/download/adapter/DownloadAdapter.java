/*
 * Shows a user's downloaded courses as a list with an edit mode for picking rows to delete, and
 * works out a per-row cached count. setList re-reads the current user and sorts the full set of UI
 * records into per-type lists by getType. getView then walks those lists as a tree, matching on
 * parent id and course id, to count the videos under a course for its outline type, and compares
 * that with the finished count from DownloadInfoDB. In edit mode, tapping a row's selector flips
 * its isSelect flag and updates the select-all label and delete button handed in by the fragment.
 * Tapping the tv_zhuanti label looks up goods in GoodsIdDB and either opens SubjectDetailActivity
 * or shows AppUtil's dialog.
 */
package com.torrelor.mobile.download.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.GoodsEntrty;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.download.db.GoodsIdDB;
import com.torrelor.mobile.download.fragment.DownloadFragment;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    private Context context;
    private List<DownloadUiInfo> list;
    /**
     * Rows whose isSelect flag is set, rebuilt in list order after each selector tap.
     */
    private List<DownloadUiInfo> dList;
    private LayoutInflater mInflater;
    /**
     * When true, each row's selector area is shown; toggled by setEdit.
     */
    private boolean isEdit = false;
    private DownloadUiInfoDB downloadUiInfoDB;
    private DownloadInfoDB downloadInfoDB;
    /**
     * Read from UserDB here and again in setList; while null, the tv_zhuanti label stays hidden,
     * taps on it do nothing and no cached count is shown.
     */
    private UserInfoEntity userInfoEntity;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;
    /**
     * Buckets filled by setList from getType; getView reads types 3, 4 and 5 as the levels of a
     * course tree.
     */
    private List<DownloadUiInfo> uiInfos2 = new ArrayList<>();
    private List<DownloadUiInfo> uiInfos3 = new ArrayList<>();
    private List<DownloadUiInfo> uiInfos4 = new ArrayList<>();
    private List<DownloadUiInfo> uiInfos5 = new ArrayList<>();
    private TextView m_tv_select_all;

    private TextView m_delect_btn;
    private DownloadFragment downloadFragment;
    private GoodsIdDB goodsIdDB;

    public DownloadAdapter(Context context, TextView tv_select_all,
                           TextView tv_delect_btn, DownloadFragment fragment) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        downloadInfoDB = new DownloadInfoDB(context);
        downloadUiInfoDB = new DownloadUiInfoDB(context);
        userInfoEntity = new UserDB(context).query();
        // Stub, empty-URI and failure images are all the same default drawable; results are cached
        // in memory and on disk, and drawn with a corner radius of 10.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_subject_default)
                .showImageForEmptyUri(R.drawable.iv_subject_default)
                .showImageOnFail(R.drawable.iv_subject_default).cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer((new RoundedBitmapDisplayer(10))).build();
        imageLoader = ImageLoader.getInstance();
        this.m_tv_select_all = tv_select_all;
        this.m_delect_btn = tv_delect_btn;
        this.downloadFragment = fragment;
        this.goodsIdDB = new GoodsIdDB(context);
    }

    /**
     * Buckets are cleared before refilling, so records from an earlier call never leak into the
     * counts; records of any other type are dropped. This does not call notifyDataSetChanged.
     */
    public void setList(List<DownloadUiInfo> list,
                        List<DownloadUiInfo> downloadUiInfos) {
        userInfoEntity = new UserDB(context).query();
        uiInfos2.clear();
        uiInfos3.clear();
        uiInfos4.clear();
        uiInfos5.clear();
        if (downloadUiInfos != null) {
            for (DownloadUiInfo uiInfo : downloadUiInfos) {
                switch (uiInfo.getType()) {
                    case 2:
                        // 类型2
                        uiInfos2.add(uiInfo);
                        break;
                    case 3:
                        // 类型3
                        uiInfos3.add(uiInfo);
                        break;
                    case 4:
                        // 类型4
                        uiInfos4.add(uiInfo);
                        break;
                    case 5:
                        // 类型5
                        uiInfos5.add(uiInfo);
                        break;
                    default:
                        break;
                }
            }
        }
        this.list = list;
    }

    /**
     * Redraws every row so each selector's visibility follows the new mode.
     */
    public void setEdit(boolean b) {
        this.isEdit = b;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 until setList has supplied a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is taken from the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.download_item_layout, null);
            holder = new ViewHolder();
            holder.ll_select = (LinearLayout) convertView
                    .findViewById(R.id.ll_select);
            holder.tv_select = (TextView) convertView
                    .findViewById(R.id.tv_select);
            holder.iv_subject_child = (ImageView) convertView
                    .findViewById(R.id.iv_goods);
            holder.tv_subject_child = (TextView) convertView
                    .findViewById(R.id.tv_goods_name);
            holder.download_count = (TextView) convertView
                    .findViewById(R.id.tv_goods_price);
            holder.tv_zhuanti = (TextView) convertView.findViewById(R.id.tv_zhuanti);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isEdit) {
            holder.ll_select.setVisibility(View.VISIBLE);
        } else {
            holder.ll_select.setVisibility(View.GONE);
        }
        // Selection lives on the data item rather than the view, so a recycled row shows the state
        // of the item it is bound to now.
        if (list.get(position).isSelect()) {
            holder.tv_select.setBackgroundResource(R.drawable.yuan_select);
        } else {
            holder.tv_select.setBackgroundResource(R.drawable.yuan);
        }
        // The listener is attached again on every bind so it captures the current position and
        // holder rather than those from an earlier bind of the recycled view.
        holder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (list.get(position).isSelect()) {
                    m_tv_select_all.setText("全选");
                    list.get(position).setIsSelect(false);
                    holder.tv_select.setBackgroundResource(R.drawable.yuan);
                } else {
                    list.get(position).setIsSelect(true);
                    holder.tv_select.setBackgroundResource(R.drawable.yuan_select);
                }
                // Each tap recomputes both labels from the whole list. For example, with 3 rows of
                // which 2 are selected, the select-all label does not become the "cancel" text,
                // and the delete button reads "确认删除(2)" in red.
                boolean selectAll = checkSelectAll();
                if (selectAll) {
                    m_tv_select_all.setText("取消全选");
                } else {
                    m_tv_select_all.setText("全选");
                }
                dList = setDeleteList(list);
                if (dList.isEmpty()) {
                    m_delect_btn.setText("确认删除");
                    m_delect_btn.setTextColor(context.getResources().getColor(R.color.textview_selecter));
                } else {
                    m_delect_btn.setText("确认删除(" + dList.size() + ")");
                    m_delect_btn.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        });

        holder.tv_zhuanti.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Nothing happens without a logged-in user, since both lookups are keyed by uid.
                if (userInfoEntity == null) {
                    return;
                }
                List<GoodsEntrty> goodsEntrties = goodsIdDB.getGoodsList(userInfoEntity.getUid(),
                        list.get(position).getCourseid());
                if (goodsEntrties != null && !goodsEntrties.isEmpty()) {
                    // With exactly one goods entry, or none, the detail screen opens only when
                    // getZhuantiByCourseId returns exactly one record; with 0 or 2+ records the
                    // tap does nothing. With several goods entries the user picks one from the
                    // dialog instead.
                    if (goodsEntrties.size() == 1) {
                        List<DownloadUiInfo> infoList = downloadUiInfoDB.getZhuantiByCourseId
                                (userInfoEntity.getUid(), list.get(position).getCourseid());
                        if (infoList.size() == 1) {
                            CourseNormalType courseNormal = new CourseNormalType();
                            // The goods id is passed to the detail screen as the id of a
                            // CourseNormalType under the "OBJECT" extra.
                            courseNormal.setId(infoList.get(0).getGoodId() + "");
                            Intent intent = new Intent(context, SubjectDetailActivity.class);
                            intent.putExtra("OBJECT", courseNormal);
                            context.startActivity(intent);
                        }
                    } else {
                        AppUtil.showZhuantiDialog(context, goodsEntrties);
                    }

                } else {
                    List<DownloadUiInfo> infoList = downloadUiInfoDB.getZhuantiByCourseId
                            (userInfoEntity.getUid(), list.get(position).getCourseid());
                    if (infoList.size() == 1) {
                        CourseNormalType courseNormal = new CourseNormalType();
                        courseNormal.setId(infoList.get(0).getGoodId() + "");
                        Intent intent = new Intent(context, SubjectDetailActivity.class);
                        intent.putExtra("OBJECT", courseNormal);
                        context.startActivity(intent);
                    }
                }
            }
        });

        DownloadUiInfo downloadUiInfo = list.get(position);
        if (downloadUiInfo != null) {
            imageLoader.displayImage(downloadUiInfo.getImageUrl(), holder.iv_subject_child, options);
            holder.tv_subject_child.setText(downloadUiInfo.getName());
            // Both fields are reset first so a recycled row does not keep the label or count of
            // another item; only type 2 rows with a user fill them in again.
            holder.tv_zhuanti.setVisibility(View.GONE);
            holder.download_count.setText("");
            if (userInfoEntity != null) {
                if (downloadUiInfo.getType() == 2) {
                    String goodsName = downloadUiInfo.getGoodsName();
                    String courseId = downloadUiInfo.getCourseid();
                    List<GoodsEntrty> goodsEntrties =
                            goodsIdDB.getGoodsList(userInfoEntity.getUid(), courseId);
                    if (goodsEntrties != null && !goodsEntrties.isEmpty()) {
                        // If GoodsIdDB has entries and the row has a goods name, the label shows
                        // the last entry's name. For example, with entries [A, B] it shows B, not
                        // the row's own name. An empty row goods name hides the label even when
                        // entries exist.
                        if (!goodsName.equals("")) {
                            holder.tv_zhuanti.setText("所属实战课程：" + goodsEntrties.get(goodsEntrties.size() - 1).getGoodsName() + " >");
                            holder.tv_zhuanti.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_zhuanti.setVisibility(View.GONE);
                        }
                    } else if (!goodsName.equals("")) {
                        holder.tv_zhuanti.setText("所属实战课程：" + goodsName + " >");
                        holder.tv_zhuanti.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_zhuanti.setVisibility(View.GONE);
                    }

                    // Outline type picks how deep the tree is: "1" counts type 5 under type 4
                    // under type 3, "2" counts type 5 under type 3, and "3" counts type 5 straight
                    // under the course. Any other value leaves the count blank.
                    String outlineType = downloadUiInfo.getOutlineType();
                    if ("1".equals(outlineType)) {
                        int i = getUiCount3(list.get(position).getCourseid(), uiInfos3,
                                uiInfos4, uiInfos5);
                        // Displayed as finished downloads over total, e.g. "已缓存 4/7" when 4 of 7
                        // videos are done.
                        String string = "已缓存 " + downloadInfoDB.getAllFinishByCoundCourseId(
                                userInfoEntity.getUid(), list.get(position).getCourseid()) + "/" + i;
                        holder.download_count.setText(string);
                    } else if ("2".equals(outlineType)) {
                        int i = getUiCount2(list.get(position).getCourseid(), uiInfos3, uiInfos5);
                        String string = "已缓存 " + downloadInfoDB.getAllFinishByCoundCourseId(
                                userInfoEntity.getUid(), list.get(position).getCourseid()) + "/" + i;
                        holder.download_count.setText(string);
                    } else if ("3".equals(outlineType)) {
                        int i = getUiCount1(list.get(position).getCourseid(), uiInfos5);
                        String string = "已缓存 " + downloadInfoDB.getAllFinishByCoundCourseId(
                                userInfoEntity.getUid(), list.get(position).getCourseid()) + "/" + i;
                        holder.download_count.setText(string);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views, stored as the row's tag so lookups by id happen only on inflation.
     */
    class ViewHolder {
        public LinearLayout ll_select;
        public TextView tv_select;
        public ImageView iv_subject_child;
        public TextView tv_subject_child;
        public TextView download_count;
        public TextView tv_zhuanti;
    }

    /**
     * Returns true for an empty list, since no entry is false.
     */
    private boolean checkSelectAll() {
        List<Boolean> isAll = new ArrayList<Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isAll.add(list.get(i).isSelect());
        }
        if (isAll.contains(false)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Collects the selected entries in list order; an empty result puts the delete button back to
     * its plain label and color.
     */
    private List<DownloadUiInfo> setDeleteList(List<DownloadUiInfo> list) {
        List<DownloadUiInfo> dlist = new ArrayList<DownloadUiInfo>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                dlist.add(list.get(i));
            } else {
                continue;
            }
        }
        return dlist;
    }

    /**
     * 获得课程下的视频数量<br>
     * 大纲类型为1
     *
     * @return 视频总
     */
    private int getUiCount3(String id, List<DownloadUiInfo> uiInfos3, List<DownloadUiInfo> uiInfos4, List<DownloadUiInfo> uiInfos5) {
        int count = 0;
        try {
            List<DownloadUiInfo> list3 = getDownUiInfoByType(uiInfos3, id,
                    id);
            for (DownloadUiInfo info3 : list3) {
                List<DownloadUiInfo> list4 = getDownUiInfoByType(uiInfos4,
                        info3.getId(), info3.getCourseid());
                for (DownloadUiInfo info4 : list4) {
                    List<DownloadUiInfo> list5 = getDownUiInfoByType(
                            uiInfos5, info4.getId(),
                            info4.getCourseid());
                    count += list5.size();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * 获得课程下的视频数量<br>
     * 大纲类型为2
     *
     * @return 视频总
     */
    private int getUiCount2(String id, List<DownloadUiInfo> uiInfos3,
                            List<DownloadUiInfo> uiInfos5) {
        int count = 0;
        try {
            List<DownloadUiInfo> list3 = getDownUiInfoByType(uiInfos3, id,
                    id);
            for (DownloadUiInfo info3 : list3) {
                List<DownloadUiInfo> list4 = getDownUiInfoByType(uiInfos5,
                        info3.getId(), info3.getCourseid());
                count += list4.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }

        return count;
    }

    /**
     * 获得课程下的视频数量<br>
     * 大纲类型为3
     *
     * @return 视频总
     */
    private int getUiCount1(String id, List<DownloadUiInfo> uiInfos5) {
        // Counts type 5 items whose parent id and course id both equal the course id.
        List<DownloadUiInfo> list3 = getDownUiInfoByType(uiInfos5, id, id);
        if (null != list3) {
            return list3.size();
        } else {
            return 0;
        }
    }

    /**
     * 获得下载界面的UI
     *
     * @param parentid 父类Id
     * @param courseid 课程Id
     */
    private List<DownloadUiInfo> getDownUiInfoByType(
            List<DownloadUiInfo> list4, String parentid, String courseid) {
        List<DownloadUiInfo> list = new ArrayList<DownloadUiInfo>();
        for (DownloadUiInfo info : list4) {
            if (info.getParentid().equals(parentid)
                    && info.getCourseid().equals(courseid)) {
                list.add(info);
            }
        }
        return list;
    }
}

/*
 * Shows the courses of one package passed in the launching intent, marks which of them are already
 * fully stored on the device and how much video they hold, and lets the user choose courses to
 * queue for download. onCreate opens the local tables and reads the user. The server response then
 * fills zhuantiList, a list the adapter also holds, and analysisList sets each course's flags from
 * the local tables. The confirm button runs download() on a worker thread, which writes UI
 * hierarchy rows and video rows for each outline type, starts CourseDownloadService and posts back
 * to mHandler to close the screen. onRestart runs the analysis again.
 */
package com.torrelor.mobile.download.activity.zhuanti;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.bean.CourseItem1;
import com.torrelor.mobile.course.bean.CourseItem2;
import com.torrelor.mobile.course.bean.CourseItem3;
import com.torrelor.mobile.course.bean.ZhuanTiDetail;
import com.torrelor.mobile.discover.bean.ShiCaoZuanTiDownloadBean;
import com.torrelor.mobile.download.adapter.zhuanti.DownListZhuanTiAdapter;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.download.db.GoodsIdDB;
import com.torrelor.mobile.download.db.ZhunTi;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.SDcardUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.widget.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_download_zhuanti)
public class DownloadZhuanTiListActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_delete_btn)
    private TextView tv_delete_btn;
    @ViewInject(R.id.tv_select_btn)
    private TextView tv_select_btn;
    @ViewInject(R.id.bar)
    private MyProgressBar progressBar;// 自定义进度
    @ViewInject(R.id.lv_download)
    private ListView listView;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    /**
     * Starts as an empty DataBean and is replaced in initData by the intent's bean. analysisList
     * and download index its getItems() with the same position i as zhuantiList.
     */
    private ShiCaoZuanTiDownloadBean.DataBean itemsBeans = new ShiCaoZuanTiDownloadBean.DataBean();

    private CourseListTask courseListTask;
    /**
     * The adapter holds this same list object, so rows are changed in place and appear after
     * notifyDataSetChanged. It is filled from the server response and then read for the checked
     * and fully-downloaded flags of each course.
     */
    private List<ZhuanTiDetail> zhuantiList = new ArrayList<>();
    private DownListZhuanTiAdapter adapter;
    private UserDB userDB;
    private UserInfoEntity userInfoEntity;
    private DownloadInfoDB downloadInfoDB;
    private DownloadUiInfoDB downloadUiInfoDB;
    private GoodsIdDB goodsIdDb;
    private String goodsName;
    private int goodsId;
    /**
     * Written by the loop in download() on its worker thread and read by getItemAllDownloaded;
     * analysisList uses a local variable of the same name instead.
     */
    private String courseId;
    /**
     * NET_ERROR and NO_CC are posted to mHandler so that their toasts are shown on the main
     * thread.
     */
    private final int NET_ERROR = 22222;
    private final int FILE_EXISTS = 33333;
    private final int NO_CC = 44444;
    /**
     * Holds the UI row ids stored for the course in the courseId field, as set by
     * getItemAllDownloaded.
     */
    private List<String> downloadedUiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before initView and initData, which both use injected views.
        ViewUtils.inject(this);
        userDB = new UserDB(this);
        // The user row is read here and again in onRestart. A null value means no login, which
        // analysisList, startDownload and the confirm button each test before using the uid.
        userInfoEntity = userDB.query();
        downloadUiInfoDB = new DownloadUiInfoDB(this);
        downloadInfoDB = new DownloadInfoDB(this);
        courseListTask = new CourseListTask(this);
        goodsIdDb = new GoodsIdDB(this);
        initView();
        initData();
    }

    //初始化数据
    private void initData() {
        // The launching intent must carry a ShiCaoZuanTiDownloadBean under "bean". Its data
        // supplies the goods id and name that are written into every row this screen creates.
        ShiCaoZuanTiDownloadBean zhuantibean = (ShiCaoZuanTiDownloadBean) getIntent().getSerializableExtra("bean");
        itemsBeans = zhuantibean.getData();
        goodsId = itemsBeans.getId();
        goodsName = itemsBeans.getGoodsName();
        // The adapter gets the still empty zhuantiList. It fills once the request below succeeds.
        adapter = new DownListZhuanTiAdapter(mContext, zhuantiList, itemsBeans);
        listView.setAdapter(adapter);
        // The request is asynchronous, so zhuantiList stays empty until onSuccessCallBack adds the
        // courses.
        getZhuantiDetail("" + itemsBeans.getId());
    }

    //初始化界面
    private void initView() {
        title.setText("实战课程缓存");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_select_btn.setOnClickListener(this);
        tv_delete_btn.setOnClickListener(this);
        // Converts bytes to gigabytes by dividing by 1024³. For example, 5368709120 bytes gives
        // 5.0, and used space is total minus available.
        double totalSpace = SDcardUtil.getTotalExternalMemorySize() / (double) (1024 * 1024 * 1024);
        double availableSpace = SDcardUtil.getAvailableExternalMemorySize() / (double) (1024 * 1024 * 1024);
        double usedSpace = totalSpace - availableSpace;
        progressBar.setSize(SDcardUtil.changeDouble(usedSpace), SDcardUtil.changeDouble(availableSpace));
    }

    //请求所有章节数据
    private void getZhuantiDetail(String goodsId) {
        courseListTask.getZhuanTiDetail(goodsId, new HttpRequestCallBack() {
            @Override
            public void onStartCallBack() {
                AppUtil.showAnimLoading(mContext);
            }

            @Override
            public void onLoadingCallBack(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccessCallBack(String result) {
                // The body is parsed twice. fastjson reads only the status code into BaseBean, and
                // org.json walks data.items, with each element turned back into a JSON string and
                // parsed by fastjson into a ZhuanTiDetail.
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.getCode() == 200) {
                        try {//解析数据
                            JSONObject object = new JSONObject(result);
                            JSONObject data = (JSONObject) object.get("data");
                            JSONArray items = data.getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject object1 = (JSONObject) items.get(i);
                                // Courses are appended to zhuantiList and never replace earlier
                                // entries.
                                zhuantiList.add(JSON.parseObject(items.getString(i), ZhuanTiDetail.class));
                            }
                            // analysisList runs before the refresh so that each row shows its
                            // downloaded flag and size from the first draw.
                            analysisList(zhuantiList);//解析数据源
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    AppUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                AppUtil.dismissProgressDialog();
            }
        });
    }

    //解析数据源
    private void analysisList(List<ZhuanTiDetail> zhuantiList) {
        // Reads all of the user's rows once, so the per-course loop works from in-memory lists
        // rather than querying per courseware. With no user logged in there are no rows to read,
        // and the courses are left as not downloaded.
        if (userInfoEntity == null) {
            return;
        }
        // Both tables are read for the current uid only, so rows of other users on the device
        // never affect the flags.
        List<DownloadUiInfo> allUiInfo = downloadUiInfoDB.getAllDownloadUiInfo(userInfoEntity.getUid());
        List<DownloadInfo> allinfo = downloadInfoDB.getAllDownloadInfo(userInfoEntity.getUid());

        //所有videoId的大小集合
        Map<String, Double> sizeMap = new HashMap<>();
        if (allinfo != null) {
            for (DownloadInfo info : allinfo) {
                String str = info.getProgressText();
                if (str != null && !str.equals("")) {
                    // The substring runs from after the first "/" to one character before the end.
                    // For example, "3.2/10.5M" yields "10.5", which is parsed as 10.5.
                    Double size = Double.valueOf(str.substring(str.indexOf("/") + 1, str.length() - 1));
                    sizeMap.put(info.getVideoId(), size);
                }
            }
        }
        // Ids of every stored UI row at any level. A leaf courseware counts as stored when its
        // cwId is in this list.
        List<String> uiIdList = new ArrayList<>();
        if (allUiInfo != null) {
            for (DownloadUiInfo uiInfo : allUiInfo) {
                uiIdList.add(uiInfo.getId());
            }
        }

        for (int i = 0; i < zhuantiList.size(); i++) {
            // This value comes from itemsBeans at the same index i and is used only for the log
            // line.
            String courseId = itemsBeans.getItems().get(i).getId() + "";
            // A ZhunTi row linking the course, goods id, goods name and user is inserted for every
            // course on each run, including runs from onRestart.
            ZhunTi goodsIds = new ZhunTi();
            goodsIds.setCourseId(zhuantiList.get(i).getId() + "");
            goodsIds.setGoodsId(goodsId + "");
            goodsIds.setGoodsName(goodsName);
            goodsIds.setUserId(userInfoEntity.getUid());
            goodsIdDb.insert(userInfoEntity.getUid(), goodsIds);
            LogUtils.simon("courseId=======" + courseId);
            ZhuanTiDetail detail = zhuantiList.get(i);
            int outlinetype = detail.getOutlineType();
            // The outline type picks how the course's items JSON is nested. Type 3 is a flat list
            // of leaves, type 2 has one grouping level and type 1 has two. Any other value leaves
            // the course's flags and size unchanged.
            if (outlinetype == 3) {
                double size = 0;
                List<CourseItem3.ItemsBean> list3 = new ArrayList<>();
                list3 = JSON.parseArray(detail.getItems(), CourseItem3.ItemsBean.class);
                // One false is added for each leaf whose cwId is not stored. The course is marked
                // fully downloaded only when no false was added, so a course with no leaves counts
                // as fully downloaded.
                List<Boolean> isDownall = new ArrayList<>();
                for (CourseItem3.ItemsBean item : list3) {
                    if (!uiIdList.contains(item.getCwId() + "")) {
                        isDownall.add(false);
                    }
                    String cc = item.getCc();
                    // Sizes of the leaves whose cc is in sizeMap are summed. When sizeMap is
                    // empty, the total stays 0 and no size is set below.
                    if (!sizeMap.isEmpty()) {
                        if (sizeMap.containsKey(cc)) {
                            size += sizeMap.get(cc);
                        }
                    } else {
                        size = 0;
                    }
                }
                if (isDownall.contains(false)) {

                    detail.setIsDownloadAll(false);
                } else {
                    detail.setIsDownloadAll(true);
                }

                if (!sizeMap.isEmpty()) {
                    // The US symbols give a dot separator, so parseDouble can read the formatted
                    // text, and parseDouble ignores the trailing space of the pattern. For
                    // example, 10.5 + 20.0 = 30.5 formats to "30.5 ", and the size becomes
                    // "30.5M".
                    DecimalFormat df = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
                    double b = Double.parseDouble(df.format(size));
                    // A total that rounds to 0.0, such as 0.04, sets no size, so the value the
                    // course already had stays.
                    if (b != 0) {
                        detail.setSize(String.valueOf(b) + "M");
                    }
                }
            } else if (outlinetype == 2) {
                // Same checks as outline type 3, applied to the leaves one level down inside each
                // group.
                List<CourseItem2.ItemsBean> list3 = new ArrayList<>();
                list3 = JSON.parseArray(detail.getItems(), CourseItem2.ItemsBean.class);
                List<Boolean> isDownall = new ArrayList<>();
                double size = 0;
                for (CourseItem2.ItemsBean bean : list3) {
                    for (int k = 0; k < bean.getItems().size(); k++) {
                        CourseItem2.ItemsBean.ItemsBean1 item = bean.getItems().get(k);
                        if (!uiIdList.contains(item.getCwId() + "")) {
                            isDownall.add(false);
                        }
                            String cc = item.getCc();
                            if (!sizeMap.isEmpty()) {
                                if (sizeMap.containsKey(cc)) {

                                    size += sizeMap.get(cc);
                                }
                            } else {

                                size = 0;
                            }
                    }
                }
                if (isDownall.contains(false)) {

                    detail.setIsDownloadAll(false);
                } else {
                    detail.setIsDownloadAll(true);
                }
                if (!sizeMap.isEmpty()) {
                    DecimalFormat df = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
                    double b = Double.parseDouble(df.format(size));
                    if (b != 0) {
                        detail.setSize(String.valueOf(b) + "M");
                    }
                }
            } else if (outlinetype == 1) {
                // Same checks as the other types, applied to the leaves two levels down.
                List<CourseItem1.ItemsBean> list3 = new ArrayList<>();
                list3 = JSON.parseArray(detail.getItems(), CourseItem1.ItemsBean.class);
                List<Boolean> isDownall = new ArrayList<>();
                double size = 0;
                for (CourseItem1.ItemsBean bean : list3) {
                    for (CourseItem1.ItemsBean.ItemsBean1 bean1 : bean.getItems()) {
                        for (CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 item : bean1.getItems()) {
                            if (!uiIdList.contains(item.getCwId() + "")) {
                                isDownall.add(false);
                            }
                                String cc = item.getCc();
                                if (!sizeMap.isEmpty()) {
                                    if (sizeMap.containsKey(cc)) {

                                        size += sizeMap.get(cc);
                                    }
                                } else {

                                    size = 0;
                                }
                        }
                    }
                }
                if (isDownall.contains(false)) {

                    detail.setIsDownloadAll(false);
                } else {

                    detail.setIsDownloadAll(true);
                }
                if (!sizeMap.isEmpty()) {
                    DecimalFormat df = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
                    double b = Double.parseDouble(df.format(size));
                    if (b != 0) {
                        detail.setSize(String.valueOf(b) + "M");
                    }
                }
            }
        }
        // Needed because onRestart calls this method without a refresh of its own.
        adapter.notifyDataSetChanged();
    }

    /**
     * Queues one leaf of a flat course through startDownload and then writes two UI rows, each
     * only when isExist reports it missing. The top row has type 2 and uses furtherSkillId as its
     * id when given, else courseId. The leaf row has type 5 and that top row as its parent.
     */
    public void insertLesson1(CourseItem3.ItemsBean items, String courseId, int goodsid, String goodsName, String furtherSkillId, String courseName, String subjectImgUrl, int downloadCourseType) {
        if (!StringUtil.isEmpty(items.getCc())) {
            // The UI rows below are written whatever startDownload returns, so an already queued
            // video still gets its UI rows checked.
            startDownload(courseId, items.getCc(), items.getName(), items.getCwId() + "");
            DownloadUiInfo courseInfo = new DownloadUiInfo();
            courseInfo.setGoodId(goodsid);
            courseInfo.setGoodsName(goodsName);
            if (furtherSkillId != null) {
                courseInfo.setId(furtherSkillId);
            } else {
                courseInfo.setId(courseId);
            }
            courseInfo.setName(courseName);
            courseInfo.setOutlineType("3");
            courseInfo.setCourseid(courseId);
            courseInfo.setType(2);
            courseInfo.setImageUrl(subjectImgUrl);
            courseInfo.setCourseType(downloadCourseType);
            courseInfo.setUserid(userInfoEntity.getUid());
            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseInfo.getId(), 2)) {
                downloadUiInfoDB.insert(courseInfo);// 插入数据库
                LogUtils.simon("插入专题");
            } else {
                LogUtils.simon("没有插入专题");
            }


            DownloadUiInfo cwInfo = new DownloadUiInfo();
            cwInfo.setId(items.getCwId() + "");
            cwInfo.setName(items.getName());
            cwInfo.setOutlineType("");
            cwInfo.setParentid(courseInfo.getId());
            cwInfo.setCourseid(courseId);
            cwInfo.setParentType(courseInfo.getType());

            cwInfo.setType(5);
            cwInfo.setUserid(userInfoEntity.getUid());
            cwInfo.setCcid(items.getCc());
            cwInfo.setRealCwid(items.getCwId() + "");
            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), items.getId() + "", 5, courseId)) {
                downloadUiInfoDB.insert(cwInfo);// 插入数据库
            }
        }
    }

    /**
     * childPosition picks the leaf inside the group items. Three rows are written if missing: the
     * type 2 top row, a type 3 row for the group with the top row as parent, and the type 5 leaf
     * row with the group as parent.
     */
    private void insertLesson2(CourseItem2.ItemsBean items, int childPosition, String courseId, int goodsid, String goodsName, String furtherSkillId, String courseName, String subjectImgUrl, int downloadCourseType) {
        CourseItem2.ItemsBean.ItemsBean1 items1 = items.getItems().get(childPosition);
        if (!StringUtil.isEmpty(items1.getCc())) {
            startDownload(courseId, items1.getCc(), items1.getName(), items1.getCwId() + "");
            DownloadUiInfo courseInfo = new DownloadUiInfo();
            courseInfo.setGoodId(goodsid);
            courseInfo.setGoodsName(goodsName);
            if (furtherSkillId != null) {
                courseInfo.setId(furtherSkillId);
            } else {
                courseInfo.setId(courseId);
            }
            courseInfo.setName(courseName);
            courseInfo.setOutlineType("2");
            courseInfo.setCourseid(courseId);
            courseInfo.setImageUrl(subjectImgUrl);
            courseInfo.setType(2);
            courseInfo.setCourseType(downloadCourseType);
            courseInfo.setUserid(userInfoEntity.getUid());

            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseInfo.getId(), 2)) {
                downloadUiInfoDB.insert(courseInfo);// 插入数据库
            }

            DownloadUiInfo subjeInfo = new DownloadUiInfo();
            subjeInfo.setId(items.getId() + "");
            subjeInfo.setName(items.getName());
            subjeInfo.setOutlineType("");
            subjeInfo.setParentid(courseInfo.getId());
            subjeInfo.setCourseid(courseId);
            subjeInfo.setType(3);
            subjeInfo.setParentType(courseInfo.getType());
            subjeInfo.setUserid(userInfoEntity.getUid());
            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), items.getId() + "", 3, courseId)) {
                downloadUiInfoDB.insert(subjeInfo);
            }

            DownloadUiInfo cwInfo = new DownloadUiInfo();
            cwInfo.setId(items1.getCwId() + "");
            cwInfo.setName(items1.getName());
            cwInfo.setOutlineType("");
            cwInfo.setParentid(items.getId() + "");
            cwInfo.setCourseid(courseId);

            cwInfo.setType(5);
            cwInfo.setParentType(subjeInfo.getType());
            cwInfo.setUserid(userInfoEntity.getUid());
            cwInfo.setCcid(items1.getCc());
            cwInfo.setRealCwid(items1.getCwId() + "");
            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), items1.getId() + "", 5, courseId))
                downloadUiInfoDB.insert(cwInfo);// 插入数据库
        }
    }

    /**
     * groupPosition picks the middle level inside item1, and childPosition picks the leaf inside
     * it. Four rows of types 2, 3, 4 and 5 are written if missing, each linked to the level above
     * through parentid and parentType.
     */
    private void insertLesson3(CourseItem1.ItemsBean item1, int groupPosition, int childPosition, String courseId, String furtherSkillId, int goodsid, String goodsName, String courseName, String subjectImgUrl, int downloadCourseType) {
        CourseItem1.ItemsBean.ItemsBean1 item2 = item1.getItems().get(groupPosition);
        CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 item3 = item2.getItems().get(childPosition);
        if (!StringUtil.isEmpty(item3.getCc())) {
            startDownload(courseId, item3.getCc(), item3.getName(), item3.getCwId() + "");
            DownloadUiInfo courseInfo = new DownloadUiInfo();
            if (furtherSkillId != null) {
                courseInfo.setId(furtherSkillId);
            } else {
                courseInfo.setId(courseId);
            }
            courseInfo.setGoodId(goodsid);
            courseInfo.setGoodsName(goodsName);
            courseInfo.setName(courseName);
            courseInfo.setOutlineType("1");
            courseInfo.setCourseid(courseId);
            courseInfo.setImageUrl(subjectImgUrl);
            courseInfo.setType(2);
            courseInfo.setCourseType(downloadCourseType);
            courseInfo.setUserid(userInfoEntity.getUid());

            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseInfo.getId(), 2))
                downloadUiInfoDB.insert(courseInfo);// 插入数据库


            DownloadUiInfo subjeInfo = new DownloadUiInfo();
            subjeInfo.setId(item1.getId() + "");
            subjeInfo.setName(item1.getName());
            subjeInfo.setOutlineType("");
            subjeInfo.setParentid(courseInfo.getId());
            subjeInfo.setCourseid(courseId);
            subjeInfo.setType(3);
            subjeInfo.setParentType(courseInfo.getType());
            subjeInfo.setUserid(userInfoEntity.getUid());

            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), item1.getId() + "", 3, courseId))
                downloadUiInfoDB.insert(subjeInfo);// 插入数据库


            DownloadUiInfo chapterInfo = new DownloadUiInfo();
            chapterInfo.setId(item2.getId() + "");
            chapterInfo.setName(item2.getName());
            chapterInfo.setOutlineType("");
            chapterInfo.setParentid(item1.getId() + "");
            chapterInfo.setCourseid(courseId);
            chapterInfo.setType(4);
            chapterInfo.setParentType(subjeInfo.getType());
            chapterInfo.setUserid(userInfoEntity.getUid());

            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), item2.getId() + "", 4, courseId))
                downloadUiInfoDB.insert(chapterInfo);// 插入数据库

            DownloadUiInfo cwInfo = new DownloadUiInfo();
            cwInfo.setId(item3.getCwId() + "");
            cwInfo.setName(item3.getName());
            cwInfo.setOutlineType("");
            cwInfo.setParentid(item2.getId() + "");
            cwInfo.setCourseid(courseId);

            cwInfo.setType(5);
            cwInfo.setParentType(chapterInfo.getType());
            cwInfo.setUserid(userInfoEntity.getUid());
            cwInfo.setCcid(item3.getCc());
            cwInfo.setRealCwid(item3.getCwId() + "");
            if (!downloadUiInfoDB.isExist(userInfoEntity.getUid(), item3.getId() + "", 5, courseId))
                downloadUiInfoDB.insert(cwInfo);// 插入数据库
        }
    }

    /**
     * Returns true only when a new video row was inserted. An empty cc shows a toast. Without a
     * user, nothing happens. Without a network, NET_ERROR is posted. A cc already stored for this
     * user and course returns false.
     */
    private boolean startDownload(String courseId, String cc, String name, String cwId) {
        boolean b = false;
        if (StringUtil.isEmpty(cc)) {
            AppUtil.showToast(mContext, getString(R.string.wufabofang));
        } else {
            if (userInfoEntity != null) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    if (!downloadInfoDB.isExist(cc, userInfoEntity.getUid(), courseId)) {

                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.setVideoId(cc);
                        downloadInfo.setTitle(cc);
                        downloadInfo.setProgress(0);
                        downloadInfo.setProgressText("");
                        // New rows start with status 100, progress 0 and empty progress text. That
                        // empty text keeps them out of analysisList's size map until progress is
                        // recorded.
                        downloadInfo.setStatus(100);
                        downloadInfo.setCreateTime(DateUtil.getCurrentTime());
                        downloadInfo.setCwName(name);
                        downloadInfo.setCourseId(courseId);
                        downloadInfo.setCwId(cwId);
                        downloadInfo.setUserid(userInfoEntity.getUid());
                        downloadInfoDB.insert(downloadInfo);
                        b = true;
                    }
                } else {
                    // Goes through mHandler, so the toast also works when this is called off the
                    // main thread.
                    mHandler.sendEmptyMessage(NET_ERROR);
                }
            }
        }
        return b;
    }


    /**
     * Returns the stored video row for this cc, user and course. It returns null when there is no
     * such row, no user, or the table helper is not yet created.
     */
    public DownloadInfo isCourseDownload(String ccId, String courseId) {
        DownloadInfo downloadInfo = null;
        if (downloadInfoDB != null && userInfoEntity != null) {
            downloadInfo = downloadInfoDB.getByCCid(ccId, userInfoEntity.getUid(), courseId);
            return downloadInfo;
        }
        return downloadInfo;
    }

    //更新确认缓存的按钮
    public void updateDownBtn(List<ZhuanTiDetail> zhuantiList) {
        // Counts courses that are checked but not fully downloaded. For example, 3 checked with 1
        // of them fully downloaded gives "确认缓存(2)" in the active colour, and 0 gives the plain
        // grey label.
        int count = 0;
        for (int i = 0; i < zhuantiList.size(); i++) {

            if (zhuantiList.get(i).isChecked() && !zhuantiList.get(i).isDownloadAll()) {
                count++;

            }
        }
        if (count != 0) {
            tv_delete_btn.setText("确认缓存(" + count + ")");
            tv_delete_btn.setTextColor(getResources().getColor(R.color.title_bg_color));
        } else {
            tv_delete_btn.setText("确认缓存");
            tv_delete_btn.setTextColor(getResources().getColor(R.color.textview_selecter));
        }
    }

    //判断是否全选
    public void updateSelectBtn(List<ZhuanTiDetail> zhuantiList) {
        // There are three states. If every course is fully downloaded, the button is greyed and
        // not clickable. Otherwise it reads "取消全选" when every course is checked and "全选" when any
        // course is not.
        List<Boolean> isall = new ArrayList<>();
        List<Boolean> isAllDown = new ArrayList<>();
        for (int i = 0; i < zhuantiList.size(); i++) {
            isall.add(zhuantiList.get(i).isChecked());
            isAllDown.add(zhuantiList.get(i).isDownloadAll());
        }
        if (!isAllDown.contains(false)) {
            tv_select_btn.setText("全选");
            tv_select_btn.setTextColor(getResources().getColor(R.color.textview_selecter));
            tv_select_btn.setClickable(false);
        } else {

            if (isall.contains(false)) {
                tv_select_btn.setClickable(true);
                tv_select_btn.setText("全选");
                tv_select_btn.setTextColor(getResources().getColor(R.color.title_bg_color));
            } else {
                tv_select_btn.setClickable(true);
                tv_select_btn.setText("取消全选");
                tv_select_btn.setTextColor(getResources().getColor(R.color.title_bg_color));
            }
        }
    }

    //全选和取消全选
    public void SelectAll(List<ZhuanTiDetail> zhuantiList) {
        List<Boolean> isall = new ArrayList<>();
        List<Boolean> isAllDown = new ArrayList<>();
        for (int i = 0; i < zhuantiList.size(); i++) {
            isall.add(zhuantiList.get(i).isChecked());
            isAllDown.add(zhuantiList.get(i).isDownloadAll());
        }

        // When everything is already downloaded, the button is only greyed. No check flags change
        // and the list is not refreshed.
        if (!isAllDown.contains(false)) {

            tv_select_btn.setText("全选");
            tv_select_btn.setTextColor(getResources().getColor(R.color.textview_selecter));
            tv_select_btn.setClickable(false);
        } else {
            // If every course is checked, all are unchecked. Otherwise all are checked, including
            // fully downloaded ones, which updateDownBtn and download() then leave out.
            if (!isall.contains(false)) {
                //已全选,取消全选
                tv_select_btn.setClickable(true);
                for (int i = 0; i < zhuantiList.size(); i++) {
                    zhuantiList.get(i).setIsChecked(false);
                }
                tv_select_btn.setText("全选");
                tv_select_btn.setTextColor(getResources().getColor(R.color.title_bg_color));
            } else {
                //全选
                tv_select_btn.setClickable(true);
                for (int i = 0; i < zhuantiList.size(); i++) {
                    zhuantiList.get(i).setIsChecked(true);
                }
                tv_select_btn.setText("取消全选");
                tv_select_btn.setTextColor(getResources().getColor(R.color.title_bg_color));
            }
            // The list refresh and the confirm-button count happen only in the toggle branch,
            // after the flags have changed.
            adapter.notifyDataSetChanged();
            updateDownBtn(zhuantiList);
        }

    }

    private void download(final List<ZhuanTiDetail> zhuantiList) {
        AppUtil.showProgressDialog(mContext);
        // Database writes and service starts run on this thread. UI changes happen only through
        // messages to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < zhuantiList.size(); i++) {
                    // Updates the shared courseId field for each index, whether or not that course
                    // is then queued.
                    courseId = itemsBeans.getItems().get(i).getId() + "";
                    ZhuanTiDetail detail = zhuantiList.get(i);
                    // Only checked courses that are not fully downloaded are queued. Each outline
                    // type goes to its own addDownload method, and all of them get download type
                    // 0.
                    if (detail.isChecked() && !detail.isDownloadAll()) {
                        int outlinetype = detail.getOutlineType();
                        if (outlinetype == 3) {
                            List<CourseItem3.ItemsBean> list3 = new ArrayList<>();
                            list3 = JSON.parseArray(detail.getItems(), CourseItem3.ItemsBean.class);
                            addDownload1(list3, detail.getId() + "", goodsId, goodsName, detail.getName(), detail.getImgUrl(), 0);
                        } else if (outlinetype == 2) {
                            List<CourseItem2.ItemsBean> list2 = new ArrayList<>();
                            list2 = JSON.parseArray(detail.getItems(), CourseItem2.ItemsBean.class);
                            addDownload2(list2, detail.getId() + "", goodsId, goodsName, detail.getName(), detail.getImgUrl(), 0);
                        } else if (outlinetype == 1) {
                            List<CourseItem1.ItemsBean> list1 = new ArrayList<>();
                            list1 = JSON.parseArray(detail.getItems(), CourseItem1.ItemsBean.class);
                            addDownload3(list1, detail.getId() + "", goodsId, goodsName, detail.getName(), detail.getImgUrl(), 0);
                        }
                    }
                }
                // Each addDownload call has already started the service. This starts it once more
                // after the loop, even when no course was queued.
                Intent service = new Intent(mContext, CourseDownloadService.class);
                service.putExtra("todo", "addFileDownload");
                mContext.startService(service);
                // Message 1111 tells mHandler that queuing is done, so it can clear the checks and
                // close the screen.
                mHandler.sendEmptyMessage(1111);
            }
        }).start();
    }


    /**
     * Created during construction on the main thread, so its messages are handled there. Worker
     * threads therefore touch views only through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NET_ERROR:
                    AppUtil.showToast(mContext, R.string.no_network);
                    break;
                case NO_CC:
                    AppUtil.showToast(mContext, getString(R.string.wufabofang));
                    break;

                // Clears every check, resets the confirm label, reports result 10003 to the
                // caller, closes the progress dialog and finishes the activity.
                case 1111:
                    for (int i = 0; i < zhuantiList.size(); i++) {
                        zhuantiList.get(i).setIsChecked(false);
                    }
                    tv_delete_btn.setText("确认缓存");
                    tv_delete_btn.setTextColor(getResources().getColor(R.color.textview_selecter));
                    setResult(10003);
                    AppUtil.dismissProgressDialog();
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_select_btn:
                SelectAll(zhuantiList);
                break;
            case R.id.tv_delete_btn:
                // Without a logged-in user, only the login and register dialog is shown. The break
                // stops the download code, whose addDownload methods read the uid without a null
                // check.
                if (userInfoEntity == null) {
                    AppUtil.showloginAndRegesterDialog(DownloadZhuanTiListActivity.this, "",
                            getResources().getString(R.string.buyAfterLogin),
                            "登录", R.color.text_color,
                            "注册", R.color.title_bg_color, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                    AppUtil.dismissLoginAndRegesterDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, CompleteRegActivity.class);
                                    intent.putExtra(Constants.COMPLETETYPE, Constants.REGEST);
                                    startActivity(intent);
                                    AppUtil.dismissLoginAndRegesterDialog();
                                }
                            }, null);
                    break;
                }
                // isAllSelect counts checked courses and isAllDownloaded the checked ones that are
                // fully downloaded. Downloading starts when at least one course is checked and the
                // two counts differ, e.g. 2 checked and 2 downloaded starts nothing, while 2
                // checked and 1 downloaded does.
                List<Boolean> isAllSelect = new ArrayList<>();
                List<Boolean> isAllDownloaded = new ArrayList<>();
                for (ZhuanTiDetail detail : zhuantiList) {
                    if (detail.isChecked()) {
                        isAllSelect.add(true);
                    }
                    if (detail.isChecked() && detail.isDownloadAll()) {
                        isAllDownloaded.add(true);
                    }
                }
                if (isAllSelect.contains(true)) {
                    if (isAllSelect.size() != isAllDownloaded.size()) {
                        download(zhuantiList);
                    }
                }
                break;
            case R.id.iv_left:
                AppUtil.dismissProgressDialog();
                finish();
                break;
        }
    }

    /**
     * Outline type 1: queues every courseware of one course. UI rows collect in
     * saveUiList and video rows in saveList, and both are written in two batches at the end. The
     * course row is added only when missing.
     */
    private void addDownload3(List<CourseItem1.ItemsBean> downloadList1, String courseId, int goodsId, String goodsName, String courseName, String subjectImgUrl, int downloadCourseType) {
        // Both lists are read once for this course. uiIdList holds stored UI row ids, and cclist
        // holds video ids already queued. The loops test membership in memory instead of querying
        // per courseware.
        String userId = userInfoEntity.getUid();
        List<DownloadUiInfo> saveUiList = new ArrayList<>();
        List<DownloadInfo> saveList = new ArrayList<>();

        List<DownloadInfo> allInfo = downloadInfoDB.getAllDownloadInfoByCourseId(userId, courseId);
        List<DownloadUiInfo> allUiInfo = downloadUiInfoDB.getAllDownloadUiInfoByCourseId(userId, courseId);
        List<String> uiIdList = new ArrayList<>();
        if (allUiInfo != null) {
            for (DownloadUiInfo uiInfo : allUiInfo) {
                uiIdList.add(uiInfo.getId());
            }
        }
        List<String> cclist = new ArrayList<>();
        if (allInfo != null) {
            for (DownloadInfo info : allInfo) {
                cclist.add(info.getVideoId());
            }
        }

        if (!downloadUiInfoDB.isExist(userId, courseId, 2)) {
            DownloadUiInfo courseInfo = new DownloadUiInfo();
            courseInfo.setGoodId(goodsId);
            courseInfo.setGoodsName(goodsName);
            courseInfo.setId(courseId);
            courseInfo.setName(courseName);
            courseInfo.setOutlineType("1");
            courseInfo.setCourseid(courseId);
            courseInfo.setType(2);
            courseInfo.setImageUrl(subjectImgUrl);
            courseInfo.setCourseType(downloadCourseType);
            courseInfo.setUserid(userId);
            saveUiList.add(courseInfo);
        }

        for (CourseItem1.ItemsBean item : downloadList1) {
            boolean isChildSelect = false;  //该科目下是否有选中的课件
            DownloadUiInfo subjeInfo = new DownloadUiInfo();
            subjeInfo.setId(item.getId() + "");

            subjeInfo.setName(item.getName());
            subjeInfo.setOutlineType("");
            subjeInfo.setParentid(courseId);
            subjeInfo.setCourseid(courseId);

            subjeInfo.setType(3);
            // The group row's parentType is the passed downloadCourseType, which is 0 from
            // download(), not the top row's type.
            subjeInfo.setParentType(downloadCourseType);
            subjeInfo.setUserid(userId);
            for (CourseItem1.ItemsBean.ItemsBean1 item1 : item.getItems()) {
                boolean isSonSelect = false;  //该章节下是否有选中的课件
                DownloadUiInfo chapterInfo = new DownloadUiInfo();
                chapterInfo.setId(item1.getId() + "");

                chapterInfo.setName(item1.getName());
                chapterInfo.setOutlineType("");
                chapterInfo.setParentid(item.getId() + "");
                chapterInfo.setCourseid(courseId);

                chapterInfo.setType(4);
                chapterInfo.setParentType(subjeInfo.getType());
                chapterInfo.setUserid(userInfoEntity.getUid());

                for (CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 item2 : item1.getItems()) {
                    {
                        isChildSelect = true;
                        isSonSelect = true;

                        String cwid = item2.getCwId() + "";
                        String cc = item2.getCc();
                        // The leaf's UI row is added when its cwid is not stored, even if its cc
                        // is null.
                        if (!uiIdList.contains(cwid)) {
                            DownloadUiInfo cwInfo = new DownloadUiInfo();
                            cwInfo.setId(cwid);
                            cwInfo.setName(item2.getName());
                            cwInfo.setOutlineType("");
                            cwInfo.setParentid(item1.getId() + "");
                            cwInfo.setCourseid(courseId);
                            cwInfo.setType(5);
                            cwInfo.setParentType(chapterInfo.getType());
                            cwInfo.setUserid(userInfoEntity.getUid());
                            cwInfo.setCcid(cc);
                            cwInfo.setRealCwid(cwid + "");
                            saveUiList.add(cwInfo);
                        }
                        // Only null is tested here. A leaf without a video gets no video row but
                        // keeps the UI row added above.
                        if (cc == null) {
                            continue;
                        }
                        // A video already queued for this course is not added again, so rerunning
                        // the download does not duplicate video rows.
                        if (!cclist.isEmpty()) {
                            if (cclist.contains(cc)) {
                                continue;
                            }
                        }
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.setVideoId(cc);
                        downloadInfo.setTitle(cc);
                        downloadInfo.setProgress(0);
                        downloadInfo.setProgressText("");
                        downloadInfo.setStatus(100);
                        downloadInfo.setCreateTime(DateUtil.getCurrentTime());
                        downloadInfo.setCwName(item2.getName());
                        downloadInfo.setCourseId(courseId);
                        downloadInfo.setCwId(cwid);
                        downloadInfo.setUserid(userId);
                        saveList.add(downloadInfo);
                    }
                }
                // A middle-level row is saved only if it had at least one leaf and its id is not
                // stored yet.
                if (isSonSelect) {
                    if (!uiIdList.contains(item1.getId() + "")) {
                        saveUiList.add(chapterInfo);
                    }
                }
            }
            if (isChildSelect) {
                if (!uiIdList.contains(item.getId() + "")) {
                    saveUiList.add(subjeInfo);
                }
            }
        }
        // All UI rows are written in one batch and then all video rows, and only after that is the
        // service asked to pick up new files.
        downloadUiInfoDB.saveAll(saveUiList);
        downloadInfoDB.saveAll(saveList);
        Intent service = new Intent(mContext, CourseDownloadService.class);
        service.putExtra("todo", "addFileDownload");
        mContext.startService(service);
    }

    /**
     * Outline type 3 queues every leaf of one flat course. The top row is added only when missing,
     * and each leaf with a video not yet queued gets a type 5 UI row and a video row. Both lists
     * are written in batches at the end.
     */
    private void addDownload1(List<CourseItem3.ItemsBean> courseItemList3, String courseId, int goodsId, String goodsName, String courseName, String subjectImgUrl, int downloadCourseType) {
        String userId = userInfoEntity.getUid();
        List<DownloadUiInfo> saveUiList = new ArrayList<>();
        List<DownloadInfo> saveList = new ArrayList<>();
        List<DownloadInfo> allInfo = downloadInfoDB.getAllDownloadInfoByCourseId(userId, courseId);
        List<String> cclist = new ArrayList<>();
        if (allInfo != null) {
            for (DownloadInfo info : allInfo) {
                cclist.add(info.getVideoId());
            }
        }

        if (!downloadUiInfoDB.isExist(userId, courseId, 2)) {
            DownloadUiInfo courseInfo = new DownloadUiInfo();
            courseInfo.setGoodId(goodsId);
            courseInfo.setGoodsName(goodsName);
            courseInfo.setId(courseId);
            courseInfo.setName(courseName);
            courseInfo.setOutlineType("3");
            courseInfo.setCourseid(courseId);
            courseInfo.setType(2);
            courseInfo.setImageUrl(subjectImgUrl);
            courseInfo.setCourseType(downloadCourseType);
            courseInfo.setUserid(userId);
            saveUiList.add(courseInfo);
        }
        for (CourseItem3.ItemsBean items : courseItemList3) {
            String cc = items.getCc();
            // A courseware with an empty cc is skipped and the later ones are still queued. This
            // runs on the worker thread of download(), so the toast is posted through mHandler.
            if (StringUtil.isEmpty(cc)) {
                mHandler.sendEmptyMessage(NO_CC);
                continue;
            } else {
                if (userInfoEntity == null) {
                    break;
                } else {
                    // A leaf whose video is already queued is skipped entirely. It gets neither a
                    // UI row nor a video row in this pass.
                    if (!cclist.isEmpty()) {
                        if (cclist.contains(cc)) {
                            continue;
                        }
                    }

                    DownloadUiInfo cwInfo = new DownloadUiInfo();
                    cwInfo.setId(items.getCwId() + "");
                    cwInfo.setName(items.getName());
                    cwInfo.setOutlineType("");
                    cwInfo.setParentid(courseId);
                    cwInfo.setCourseid(courseId);

                    // Leaves of a flat course hang directly under the top row, so their parent
                    // type is fixed at 2.
                    cwInfo.setParentType(2);
                    cwInfo.setType(5);
                    cwInfo.setUserid(userId);
                    cwInfo.setCcid(items.getCc());
                    cwInfo.setRealCwid(items.getCwId() + "");
                    saveUiList.add(cwInfo);
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setVideoId(cc);
                    downloadInfo.setTitle(cc);
                    downloadInfo.setProgress(0);
                    downloadInfo.setProgressText("");
                    downloadInfo.setStatus(100);
                    downloadInfo.setCreateTime(DateUtil.getCurrentTime());
                    downloadInfo.setCwName(items.getName());
                    downloadInfo.setCourseId(courseId);
                    downloadInfo.setCwId(items.getCwId() + "");
                    downloadInfo.setUserid(userId);
                    saveList.add(downloadInfo);
                }
            }
        }
        downloadUiInfoDB.saveAll(saveUiList);
        downloadInfoDB.saveAll(saveList);
        Intent service = new Intent(mContext, CourseDownloadService.class);
        service.putExtra("todo", "addFileDownload");
        mContext.startService(service);
    }

    /**
     * Outline type 2: every courseware of every subject is queued, and a subject row is added for
     * each subject not yet stored that has at least one courseware.
     */
    private void addDownload2(List<CourseItem2.ItemsBean> courseItemList2, String courseId, int goodsId, String goodsName, String courseName, String subjectImgUrl, int downloadCourseType) {
        // Loads the stored UI ids and queued video ids for this course once, then builds the rows
        // in memory and saves them in two batches.
        String userId = userInfoEntity.getUid();
        List<DownloadUiInfo> saveUiList = new ArrayList<>();
        List<DownloadInfo> saveList = new ArrayList<>();

        List<DownloadInfo> allInfo = downloadInfoDB.getAllDownloadInfoByCourseId(userId, courseId);
        List<DownloadUiInfo> allUiInfo = downloadUiInfoDB.getAllDownloadUiInfoByCourseId(userId, courseId);
        List<String> uiIdList = new ArrayList<>();
        if (allUiInfo != null) {
            for (DownloadUiInfo uiInfo : allUiInfo) {
                uiIdList.add(uiInfo.getId());
            }
        }
        List<String> cclist = new ArrayList<>();
        if (allInfo != null) {
            for (DownloadInfo info : allInfo) {
                cclist.add(info.getVideoId());
            }
        }


        if (!downloadUiInfoDB.isExist(userId, courseId, 2)) {
            DownloadUiInfo courseInfo = new DownloadUiInfo();
            courseInfo.setGoodId(goodsId);
            courseInfo.setGoodsName(goodsName);
            courseInfo.setId(courseId);
            courseInfo.setName(courseName);
            courseInfo.setOutlineType("2");
            courseInfo.setCourseid(courseId);
            courseInfo.setType(2);
            courseInfo.setImageUrl(subjectImgUrl);
            courseInfo.setCourseType(downloadCourseType);
            courseInfo.setUserid(userId);
            saveUiList.add(courseInfo);
        }

        for (CourseItem2.ItemsBean item : courseItemList2) {
            // flag becomes true once the subject has any courseware, and the subject row is then
            // saved if it is not stored yet.
            boolean flag = false; //该科目下是否有课件
            DownloadUiInfo subjeInfo = new DownloadUiInfo();
            // The group row is filled only when its id is not stored. The same test at the end
            // keeps the empty object from being saved otherwise.
            if (!uiIdList.contains(item.getId() + "")) {
                subjeInfo.setId(item.getId() + "");
                subjeInfo.setName(item.getName());
                subjeInfo.setOutlineType("");
                subjeInfo.setParentid(courseId);
                subjeInfo.setCourseid(courseId);

                subjeInfo.setType(3);
                subjeInfo.setParentType(downloadCourseType);
                subjeInfo.setUserid(userId);
            }

            for (CourseItem2.ItemsBean.ItemsBean1 item1 : item.getItems()) {
                flag = true;
                String cc = item1.getCc();
                int cwId = item1.getCwId();
                if (!uiIdList.contains(cwId + "")) {
                    DownloadUiInfo cwInfo = new DownloadUiInfo();
                    cwInfo.setId(cwId + "");
                    cwInfo.setName(item1.getName());
                    cwInfo.setOutlineType("");
                    cwInfo.setParentid(item.getId() + "");
                    cwInfo.setCourseid(courseId);

                    cwInfo.setType(5);
                    // Leaf rows here take downloadCourseType as parent type rather than the group
                    // row's type 3.
                    cwInfo.setParentType(downloadCourseType);
                    cwInfo.setUserid(userId);
                    cwInfo.setCcid(cc);
                    cwInfo.setRealCwid(cwId + "");
                    saveUiList.add(cwInfo);
                }

                // Unlike the outline type 1 method, the cc is not tested for null before the video
                // row is built.
                if (!cclist.isEmpty()) {
                    if (cclist.contains(cc)) {
                        continue;
                    }
                }

                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setVideoId(cc);
                downloadInfo.setTitle(cc);
                downloadInfo.setProgress(0);
                downloadInfo.setProgressText("");
                downloadInfo.setStatus(100);
                downloadInfo.setCreateTime(DateUtil.getCurrentTime());
                downloadInfo.setCwName(item1.getName());
                downloadInfo.setCourseId(courseId);
                downloadInfo.setCwId(cwId + "");
                downloadInfo.setUserid(userId);
                saveList.add(downloadInfo);
            }
            if (flag && !uiIdList.contains(item.getId() + "")) {
                saveUiList.add(subjeInfo);
            }
        }
        downloadUiInfoDB.saveAll(saveUiList);
        downloadInfoDB.saveAll(saveList);
        Intent service = new Intent(mContext, CourseDownloadService.class);
        service.putExtra("todo", "addFileDownload");
        mContext.startService(service);
    }

    /**
     * Collects the UI row ids stored for the user and the course in the courseId field into
     * downloadedUiList. It needs a logged-in user and a courseId already set by download().
     */
    private void getItemAllDownloaded() {
        List<DownloadUiInfo> allUiInfo = downloadUiInfoDB.getAllDownloadUiInfoByCourseId(userInfoEntity.getUid(), courseId);
        List<String> uiIdList = new ArrayList<>();
        if (allUiInfo != null) {
            for (DownloadUiInfo uiInfo : allUiInfo) {
                uiIdList.add(uiInfo.getId());
            }
        }
        downloadedUiList = uiIdList;
    }

    /**
     * Re-derives downloaded flags and sizes when the user returns to this screen, since downloads
     * queued or finished elsewhere change the local tables. The user is read again, as the login
     * dialog of the confirm button logs in on another screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        userInfoEntity = userDB.query();
        if (zhuantiList != null) {
            // Rebuilds flags and sizes in place on the existing list. Any course check flags the
            // user set are left as they were.
            analysisList(zhuantiList);
        }
    }
}

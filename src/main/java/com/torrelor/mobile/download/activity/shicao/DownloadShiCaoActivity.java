/*
 * Lets a signed-in user pick lessons of one course and queue them for offline caching. onCreate
 * reads the launch extras, records the goods link and sends the course-detail request. The
 * response callback stores outlineType1 and, by its value, fills one of three lesson trees ("1"
 * three levels, "2" two levels, "3" a flat list), then hands that tree to ParentAdapter and
 * expands the list. Selection lives in isSelect flags on those shared beans; the select-all button
 * and the floating chapter toggle change those flags, and the setDownloadListN setters recount the
 * number shown on the confirm button. Pressing confirm routes by outlineType1 to an addDownload
 * method, which writes UI-tree rows and video rows and starts CourseDownloadService, while
 * onScroll keeps a floating header for the group at the top of the list.
 */
package com.torrelor.mobile.download.activity.shicao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseDetailForJudge;
import com.torrelor.mobile.course.bean.CourseDetailForJudgeRes;
import com.torrelor.mobile.course.bean.CourseItem1;
import com.torrelor.mobile.course.bean.CourseItem2;
import com.torrelor.mobile.course.bean.CourseItem3;
import com.torrelor.mobile.discover.bean.ShiCaoZuanTiDownloadBean;
import com.torrelor.mobile.download.adapter.shicao.ParentAdapter;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadPostion;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.download.db.GoodsIdDB;
import com.torrelor.mobile.download.db.ZhunTi;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载课程
 */
@ContentView(R.layout.activity_download_shicao)
public class DownloadShiCaoActivity extends BaseFragmentActivity implements ExpandableListView.OnGroupExpandListener, ParentAdapter.OnChildTreeViewClickListener, ParentAdapter.OnGroupTreeViewClickListener, AbsListView.OnScrollListener {

    /**
     * Set to this activity in onCreate and used wherever a Context is needed for toasts, dialogs,
     * intents and starting the download service.
     */
    private Context mContext;
    /**
     * The logged-in user read from UserDB, or null when nobody is signed in; many methods call
     * getUid() on it, and the download click reads it again before saving anything.
     */
    private UserInfoEntity userInfoEntity;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    /**
     * Container of the floating group header; onScroll hides it while a group row is at the top of
     * the list and shows it while a child row is there.
     */
    @ViewInject(R.id.indicator)
    private RelativeLayout indicator;
    /**
     * Whole-list select toggle whose label flips between "全选" and "取消全选"; the select-all, check
     * and setDownloadList methods rewrite its text so it matches the selection flags.
     */
    @ViewInject(R.id.tv_btn_select) public TextView btn_select;
    /**
     * Confirm button; its label carries the pending count worked out by the setDownloadListN
     * setters, and its colour shows whether anything is pending.
     */
    @ViewInject(R.id.download)
    private TextView download;
    /**
     * Title inside the floating header (group_text); onScroll sets its text and shifts its top
     * margin so the next group header appears to push it up.
     */
    private TextView textView;
    private UserDB userDB;
    private DownloadInfoDB downloadInfoDB;
    private DownloadUiInfoDB downloadUiInfoDB;
    /**
     * Receives exactly one of the three course lists through setData1, setData2 or setData3,
     * chosen by outlineType1 in the response callback, and is also handed topSelectBtn.
     */
    private ParentAdapter adapter;
    private LayoutInflater mInflater;
    private CourseListTask courseListTask;
    private boolean moduleChoose;

    /**
     * When present it is sent in place of courseId as the id for the course-detail request.
     */
    private String productId;
    @ViewInject(R.id.bar)
    private MyProgressBar progressBar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private String courseId, courseName;
    private String moduleId, moduleName;
    /**
     * Stored as the courseType of the type-2 course row and as the parentType of subject rows
     * built by addDownload3 and addDownload2.
     */
    private int downloadCourseType;
    /**
     * Sent as a string in the course-detail request, so 0 (the default when the extra is missing)
     * is sent as "0".
     */
    private int downloadCourseKind;
    /**课程图片URL**/
    private String subjectImgUrl;
    private String subjectName;
    private String goodsName;
    /**
     * Parsed from the GOODS_ID extra and stays 0 when that extra is absent; it is copied into
     * every type-2 course row this screen creates.
     */
    private int goodsid;
    /**
     * Link table between the user, the course and the goods, written once in getParam when
     * GOODS_ID was supplied and a user is logged in.
     */
    private GoodsIdDB goodsIdDB;
    
    /**二级标题右边全选按钮*/
    public TextView topSelectBtn;
    /**记录headerview的点击位置*/
    private int ParentPosition;
    /**
     * Together with ParentPosition, indexes the chapter
     * courseItemList[ParentPosition].items[GroupPosition] that topSelectBtn selects or clears;
     * onScroll updates both for outline type 1.
     */
    private int GroupPosition;

    /**
     * Returns the list last passed to setDownloadList3; after a select-all this is the same object
     * as courseItemList3, so the confirm click reads the live flags.
     */
    public List<CourseItem3.ItemsBean> getDownloadList3() {
        return downloadList3;
    }

    public void setDownloadList3(List<CourseItem3.ItemsBean> downloadList3) {
        // The download label shows selected minus selected-and-downloaded. For example, 5 selected,
        // 2 of them downloaded, shows "确定缓存(3)" in the active colour. A null or empty list resets it to the
        // plain inactive label.
        this.downloadList3 = downloadList3;
        if (downloadList3 != null && !downloadList3.isEmpty()) {
            List<Boolean> select = new ArrayList<>();
            List<Boolean> isdown = new ArrayList<>();
            for (CourseItem3.ItemsBean items1 : downloadList3) {
                if (items1.isSelect()) {
                    select.add(true);
                }
                if (items1.isSelect() && items1.isDownload()){
                    isdown.add(true);
                }
            }

            // The whole-list label reads "取消全选" only when every entry is selected, counting
            // already-downloaded ones; for example 4 of 5 selected leaves it at "全选".
            if (select.size() == downloadList3.size()){
                btn_select.setText("取消全选");
            }else{
                btn_select.setText("全选");
            }

            //判断是否勾选了
            if (select.size()-isdown.size() == 0) {
                download.setText("确定缓存");
                download.setTextColor(getResources().getColor(R.color.blood_oxygen_bg_color));
            } else {
                download.setText("确定缓存(" + (select.size()-isdown.size()) + ")");
                download.setTextColor(getResources().getColor(R.color.title_bg_color));
            }
        } else {
            download.setText("确定缓存");
            download.setTextColor(getResources().getColor(R.color.blood_oxygen_bg_color));
        }

    }

    public List<CourseItem2.ItemsBean> getDownloadList2() {
        return downloadList2;
    }

    /**
     * Counts selected lessons across all subjects, without subtracting downloaded ones as the flat
     * and three-level setters do; for example two subjects with 3 and 2 lessons and 4 ticked shows
     * "确定缓存(4)".
     */
    public void setDownloadList2(List<CourseItem2.ItemsBean> downloadList2) {
        this.downloadList2 = downloadList2;
        if (downloadList2 != null && !downloadList2.isEmpty()) {
            List<Boolean> select = new ArrayList<>();
            for (CourseItem2.ItemsBean items : downloadList2) {
                for (CourseItem2.ItemsBean.ItemsBean1 items1 : items.getItems()) {
                    if (items1.isSelect()) {
                        select.add(true);
                    }
                }
            }

            //判断是否勾选了
            if (select.size() == 0) {
                download.setText("确定缓存");
                download.setTextColor(getResources().getColor(R.color.blood_oxygen_bg_color));
            } else {
                download.setText("确定缓存(" + select.size() + ")");
                download.setTextColor(getResources().getColor(R.color.title_bg_color));
            }
        } else {
            download.setText("确定缓存");
            download.setTextColor(getResources().getColor(R.color.blood_oxygen_bg_color));
        }

    }

    public ArrayList<CourseItem1.ItemsBean> getDownloadList1() {
        return downloadList1;
    }

    /**
     * Walks subject, chapter and lesson levels; isdown counts every downloaded lesson whether
     * selected or not, so the difference can fall below zero, and the <= 0 test below folds that
     * into the plain label.
     */
    public void setDownloadList1(ArrayList<CourseItem1.ItemsBean> downloadList1) {
        this.downloadList1 = downloadList1;


        if (downloadList1 != null && !downloadList1.isEmpty()) {
            List<Boolean> select = new ArrayList<>();
            List<Boolean> isdown = new ArrayList<>();
            for (CourseItem1.ItemsBean items : downloadList1) {
                for (CourseItem1.ItemsBean.ItemsBean1 items1 : items.getItems()) {
                    for (CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 items2 : items1.getItems()) {

                        //判断按钮状态
                        if (items2.isSelect()) {
                            select.add(true);
                        }

                        if (items2.isDownload()) {
                            isdown.add(true);
                        }
                    }
                }
            }

            //判断是否勾选了
            if (select.size()-isdown.size() <= 0) {
                download.setText("确定缓存");
                download.setTextColor(getResources().getColor(R.color.blood_oxygen_bg_color));
            } else {
                download.setText("确定缓存(" + (select.size()-isdown.size()) + ")");
                download.setTextColor(getResources().getColor(R.color.title_bg_color));
            }
        } else {
            download.setText("确定缓存");
            download.setTextColor(getResources().getColor(R.color.blood_oxygen_bg_color));
        }
    }

    public int getParentPosition() {
        return ParentPosition;
    }

    public void setParentPosition(int parentPosition) {
        ParentPosition = parentPosition;
    }

    public int getGroupPosition() {
        return GroupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        GroupPosition = groupPosition;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mContext = this;

        userDB = new UserDB(this);
        // Null when nobody is signed in; getCourseDetail then sends uid "0", and the confirm click
        // redirects to the login screen.
        userInfoEntity = userDB.query();
        courseListTask = new CourseListTask(this);
        downloadUiInfoDB = new DownloadUiInfoDB(this);
        downloadInfoDB = new DownloadInfoDB(this);
        goodsIdDB = new GoodsIdDB(this);
        // getParam also sends the detail request, before initEList builds the adapter and eList
        // that the response callback fills.
        getParam();
        initView();
        initEList();

    }

    /**
     * 读取传入的参数并请求详情列表
     */
    private void getParam() {
        ShiCaoZuanTiDownloadBean dete = (ShiCaoZuanTiDownloadBean) getIntent().getSerializableExtra("bean");
        goodsName = getIntent().getStringExtra("GOODS_NAME");
        // Normalised to "" so the goods insert and the type-2 course rows get an empty name
        // instead of null.
        if(goodsName == null){
            goodsName = "";
        }
        String goodsidtemp = getIntent().getStringExtra("GOODS_ID");
        // The extra must be a decimal string; Integer.valueOf throws NumberFormatException for
        // anything else, and when the extra is absent goodsid keeps its default of 0.
        if(goodsidtemp != null){
            goodsid = Integer.valueOf(goodsidtemp);
        }
        // productId, courseId and the module extras may each be null; only productId and courseId
        // are used to choose the request id.
        productId = getIntent().getStringExtra("product_id");
        courseId = getIntent().getStringExtra("course_id");
        courseName = getIntent().getStringExtra("course_name");
        moduleId =  getIntent().getStringExtra("moduleId");
        moduleName =  getIntent().getStringExtra("moduleName");
        moduleChoose = getIntent().getBooleanExtra("moduleChoose",false);
        // Both default to 0 when the caller omits them; downloadCourseType ends up in saved rows
        // and downloadCourseKind in the request.
        downloadCourseType =  getIntent().getIntExtra("download_course_type",0);
        downloadCourseKind =  getIntent().getIntExtra("download_course_kind",0);
        String imgUrltemp =  getIntent().getStringExtra("subjectImgUrl");
        // Normalised to "" so the course rows written later carry an empty image URL rather than
        // null.
        if(imgUrltemp == null){
            subjectImgUrl = "";
        }else{
        	subjectImgUrl = imgUrltemp;
        }
        // goodsName was already replaced by "" when null, so only the presence of GOODS_ID decides
        // this insert. Nothing is inserted when no user is logged in.
        if(goodsName !=null && goodsidtemp != null && userInfoEntity != null){
            ZhunTi goodsIds = new ZhunTi();
            goodsIds.setCourseId(courseId);
            goodsIds.setGoodsId(goodsidtemp);
            goodsIds.setGoodsName(goodsName);
            goodsIds.setUserId(userInfoEntity.getUid());
            goodsIdDB.insert(userInfoEntity.getUid(), goodsIds);
        }
        
        // Handed unchanged to the adapter with whichever list the response produces.
        playPositionCwid = getIntent().getStringExtra("PLAY_POSITION_Cwid");   // 播放代表cwid
        // Sent last so every request field (productId, courseId, downloadCourseKind,
        // userInfoEntity) has been read first.
        getCourseDetail();

    }

    /**
     * Wires the floating chapter toggle, the title, the back arrow, the storage bar and the two
     * footer buttons.
     */
    private void initView() {
        topSelectBtn = (TextView) findViewById(R.id.top_select_btn);
        // The toggle changes flags only for outline type 1: it selects or clears every lesson of
        // the chapter at (ParentPosition, GroupPosition), the one onScroll last put in the
        // floating header; for types 2 and 3 it only redraws.
        topSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the detail response arrives outlineType1 is still "", so a tap at that
                // point throws NullPointerException.
                if (TextUtils.isEmpty(outlineType1)){
                    throw new NullPointerException("waring! waring!  outLineType1 is null! ");
                }
                else if (outlineType1.equals("1")){

                    //如果是“章节全选”
                    if (topSelectBtn.getText().toString().equals("章节全选")){

                        topSelectBtn.setText("取消本节");
                        for (CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 bean : courseItemList.get(getParentPosition()).getItems().get(getGroupPosition()).getItems()){
                            bean.setIsSelect(true);
                        }

                    }

                    // 如果是“取消本节”
                    else {
                        topSelectBtn.setText("章节全选");
                        for (CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 bean : courseItemList.get(getParentPosition()).getItems().get(getGroupPosition()).getItems()){
                            bean.setIsSelect(false);
                        }
                    }


                }
                // Redraws the rows so the checkboxes reflect the changed flags.
                adapter.notifyDataSetChanged();

            }
        });
        tv_title.setText("课程缓存");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.group_text);

        // Each size is divided by 1024*1024*1024.0; the trailing .0 keeps the division in floating
        // point, so 1610612736 becomes 1.5 rather than 1.
        double sdTotalSize = SDcardUtil.getTotalExternalMemorySize()/(1024*1024*1024.0);
        double avaSdSize = SDcardUtil.getAvailableExternalMemorySize()/(1024*1024*1024.0);
        // Used space is total minus available, so the bar receives used and free amounts; for
        // example 32.0 total and 12.5 available gives 19.5 used.
        double othersize = sdTotalSize - avaSdSize;
        progressBar.setSize(SDcardUtil.changeDouble(othersize) , SDcardUtil.changeDouble(avaSdSize));

        btn_select.setOnClickListener(this);
        download.setOnClickListener(this);

    }

    /**
     * Creates the adapter with topSelectBtn, registers both tree click listeners and the scroll
     * listener that drives the floating header.
     */
    private void initEList() {
        eList = (ExpandableListView) findViewById(R.id.eList);
        eList.setOnGroupExpandListener(this);
        adapter = new ParentAdapter(mContext, this.topSelectBtn);
        eList.setAdapter(adapter);

        adapter.setOnChildTreeViewClickListener(this);
        adapter.setOnGroupTreeViewClickListener(this);
        eList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // Returning true marks the group click as handled, so tapping a group header does not
        // expand or collapse it; the response callback expands groups itself.
        eList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView adapterView, View view, int i, long l) {
                return true;
            }
        });
        eList.setOnScrollListener(this);

    }

    @Override
    public void onClickPosition(int parentPosition, int groupPosition, int childPosition) {

    }


    @Override
    public void onGroupExpand(int groupPosition) {

    }
    /** 要显示的内容 */
    private ArrayList<CourseItem1.ItemsBean> courseItemList = new ArrayList<>();
    /**
     * Flat lessons for outline type "3"; like courseItemList2 for type "2" and courseItemList for
     * type "1", it is cleared and refilled only when the response carries that type.
     */
    private List<CourseItem3.ItemsBean> courseItemList3 = new ArrayList<>();
    private List<CourseItem2.ItemsBean> courseItemList2 = new ArrayList<>();
    private ExpandableListView eList;

    /**
     * Group and child index of the row under the list's top-left corner, decoded in onScroll;
     * childPos is -1 when that row is a group header.
     */
    private int groupPos;
    private int childPos;


    /**
     * Keeps the floating header in step with the row at the top: it hides or shows the header,
     * records the top chapter for outline type 1, binds the collapse click when the top group
     * changes, and shifts the header up as the next group header arrives.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final ExpandableListView mListView = (ExpandableListView) absListView;
        // pointToPosition(0, 0) gives the flat position of the row at the top-left pixel, or
        // INVALID_POSITION when no row is there, in which case nothing is updated.
        int nPos = mListView.pointToPosition(0, 0);

        if (nPos != AdapterView.INVALID_POSITION) //判断当前点是否显示于ListView
        {
            // getExpandableListPosition returns a packed long; the static helpers unpack its group
            // index and child index, and the child index is -1 for a group row.
            long pos = mListView.getExpandableListPosition(nPos);
            childPos = ExpandableListView.getPackedPositionChild(pos);
            groupPos = ExpandableListView.getPackedPositionGroup(pos);

            if (childPos == -1) { //判断组是否收缩，是否应该隐藏悬浮组标题信息


                // getChildAt counts only attached views, so the flat position is offset by the
                // first visible position; for example nPos 12 with first visible 12 reads child 0.
                View groupView = mListView.getChildAt(nPos - mListView.getFirstVisiblePosition());


                // The group row height is measured only when a group row sits at the top; until
                // that happens it stays 0 and the early return below skips the remaining work.
                indicatorGroupHeight = groupView.getHeight();

                indicator.setVisibility(View.GONE); //如果组标题栏收缩，则不显示悬浮标题信息
                top_group_line.setVisibility(View.GONE);

            }
            else {
                indicator.setVisibility(View.VISIBLE);
                top_group_line.setVisibility(View.VISIBLE);
            }

            if (indicatorGroupHeight == 0) return;

                // 一级列表的长度必须大于0
                if (!courseItemList.isEmpty() && childPos > -1 && outlineType1.equals("1")) {

                    //设置头部titleview
                    CourseItem1.ItemsBean.ItemsBean1 items3 = courseItemList.get(groupPos).getItems().get(childPos);
                    // For type 1 the top row is a chapter, so groupPos indexes courseItemList and
                    // childPos its chapters; storing them makes topSelectBtn act on exactly this
                    // chapter.
                    textView.setText(items3.getName());
                    setParentPosition(groupPos);
                    setGroupPosition(childPos);
                    // A fully downloaded chapter gets no toggle, and the return also skips the
                    // click binding and header positioning below for this scroll event.
                    if (items3.isAllDownload()) {
                        topSelectBtn.setVisibility(View.GONE);
                        return;
                    }else {

                        topSelectBtn.setVisibility(View.VISIBLE);
                        // The label kept on the chapter bean decides the toggle: a non-empty label
                        // is shown as is, an empty or null one hides the toggle and resets its
                        // text to "章节全选".
                        String pre =  items3.getTopbtnText();
                        if (pre!= null && !pre.equals("")) {
                            topSelectBtn.setText(courseItemList.get(groupPos).getItems().get(childPos).getTopbtnText());
                        } else {
                            topSelectBtn.setVisibility(View.GONE);
                            topSelectBtn.setText("章节全选");
                        }
                    }
                }

                // 二级目录 header title
                if (!courseItemList2.isEmpty() && childPos > -1 && outlineType1.equals("2")) {
                    // For type 2 the header shows the subject at groupPos, in black, with that
                    // subject's stored toggle label or "章节全选" when none is stored; visibility is
                    // not changed here.
                    textView.setText(courseItemList2.get(groupPos).getName());
                    textView.setTextColor(getResources().getColor(R.color.black));
                    String pre2 = courseItemList2.get(groupPos).getTopbtnText();
                    if (pre2 == null) {
                        topSelectBtn.setText("章节全选");

                    } else {
                        topSelectBtn.setText(courseItemList2.get(groupPos).getTopbtnText());
                    }

                }


            // The click handler is rebound only when the top group changes; indicatorGroupId
            // starts at -1, so the first valid scroll always binds it.
            if (groupPos != indicatorGroupId) {
                indicatorGroupId = groupPos;

                //textview的click
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field when tapped, so it collapses whichever group the header
                        // shows at that moment.
                        mListView.collapseGroup(indicatorGroupId);
                    }
                });

            }

            // Push-up effect: the row at y equal to the header height is examined; if it belongs
            // to another group, that row's top replaces the full height as the visible part of the
            // header.
            if (indicatorGroupId != -1) {
                //设置悬浮标题的MarginTop，让下一组标题把它顶上去
                View groupView;
                int showHeight = indicatorGroupHeight;
                int nEndPos = mListView.pointToPosition(0, indicatorGroupHeight);
                if (nEndPos != AdapterView.INVALID_POSITION) {
                    long pos_ = mListView.getExpandableListPosition(nEndPos);
                    int groupPos_ = ExpandableListView.getPackedPositionGroup(pos_);
                    if (groupPos_ != indicatorGroupId) { //下一组的标题已经到了悬浮标题的位置
                        groupView = mListView.getChildAt(nEndPos - mListView.getFirstVisiblePosition());
                        showHeight = groupView.getTop();
                    }

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                    // topMargin is minus the hidden part; for example a height of 60 and a next
                    // header top of 45 gives -15, sliding the title up 15 pixels, while the same
                    // group gives 0.
                    layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
                    textView.setLayoutParams(layoutParams);
                }
            }
        }
    }
    /**
     * Group whose title the floating header shows; -1 until onScroll first finds a row at the top.
     */
    private int indicatorGroupId = -1;
    /**
     * Pixel height of a group row, 0 until onScroll measures one; while 0 the header is never
     * positioned.
     */
    private int indicatorGroupHeight;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {}


    /**
     * Selection handed over through the setDownloadListN setters; they start empty, and the
     * confirm click does nothing for an empty list.
     */
    private List<CourseItem3.ItemsBean> downloadList3 = new ArrayList<>();
    private List<CourseItem2.ItemsBean> downloadList2 = new ArrayList<>();
    private ArrayList<CourseItem1.ItemsBean> downloadList1 = new ArrayList<>();
    /**outlineType1是下载接口返回的，courseId就是这个课程的id*/
    private String outlineType1 = "";
    private String furtherplanId;
    private String furtherplangradeId;
    /**
     * When non-null it replaces courseId as the id of every type-2 course row created here.
     */
    private String furtherSkillId;
    private String furtherplangradName;
    private String furtherplanName;
    @ViewInject(R.id.top_group)
    private LinearLayout top_group_line;
    /**
     * Read from the PLAY_POSITION_Cwid extra and passed to the adapter with the list.
     */
    private String playPositionCwid;

    /**
     * Callback from the adapter for a two-index tree click; here it only logs the indexes.
     */
    @Override
    public void onClickPosition(int parentPosition, int groupPosition) {
        LogUtils.d("simon","parent===="+parentPosition +"  group==="+groupPosition);
    }

    /**
     * 获取详情，根据返回的outlineType，刷新二级三级
     */
    private void getCourseDetail() {
        // "0" is sent as the user id when nobody is signed in; without a network no request is
        // sent and the list stays empty.
        String uid = "0";
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (userInfoEntity != null) {
                uid = userInfoEntity.getUid();
            }
            // productId takes priority over courseId; the kind is sent as text, e.g. 0 becomes
            // "0".
            courseListTask.getCourseDetail(uid, productId != null ? productId : courseId, downloadCourseKind + "",
                    httpRequestAbstractCallBack);
        }
    }

    /**
     * 网络请求回调
     */
    private HttpRequestAbstractCallBack httpRequestAbstractCallBack = new HttpRequestAbstractCallBack() {
        @Override
        public void onStartCallBack() {
            super.onStartCallBack();
            // Shows the loading animation before the request runs.
            AppUtil.showAnimLoading(mContext);
        }

        @Override
        public void onSuccessCallBack(String result) {
            // The reply is parsed three ways: as BaseBean for the code, as CourseDetailForJudgeRes
            // for outlineType, and its raw "data" object again as CourseItem1, 2 or 3 depending on
            // that type.
            super.onSuccessCallBack(result);
            try {
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.getCode() == 200) {
                        CourseDetailForJudgeRes forJudgeRes = JSON.parseObject(result, CourseDetailForJudgeRes.class);
                        if (forJudgeRes != null) {
                            CourseDetailForJudge data = forJudgeRes.getData();
                            if (data != null) {
                                // Set before any branch; every later click handler dispatches on
                                // this value, and a null type makes equals throw, which lands in
                                // the catch below.
                                outlineType1 = data.getOutlineType();

                                // org.json pulls the raw "data" text; getString throws
                                // JSONException when the key is missing, which is also caught
                                // below.
                                JSONObject jsonObject = new JSONObject(result);

                                if (outlineType1.equals("1")) {
                                    String jsData = jsonObject.getString("data");
                                    // Cleared before addAll so a repeated response replaces the
                                    // tree instead of appending to it.
                                    courseItemList.clear();
                                    courseItemList.addAll(JSON.parseObject(jsData, CourseItem1.class).getItems());
                                    adapter.setData1(courseItemList,outlineType1,DownloadShiCaoActivity.this,playPositionCwid);
                                    adapter.notifyDataSetChanged();
                                    // Collects every lesson cwId as text, the same form the UI
                                    // rows use for ids.
                                    List<String > downIds = new ArrayList<>();
                                    for (CourseItem1.ItemsBean items : courseItemList){
                                        for (CourseItem1.ItemsBean.ItemsBean1 items1 : items.getItems()){
                                            for (CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 items2 : items1.getItems()){
                                                downIds.add(items2.getCwId()+"");
                                            }
                                        }
                                    }
                                    // If every lesson already has a UI row the whole-list button
                                    // is greyed and made unclickable; this call needs a signed-in
                                    // user, and with none the thrown exception ends in the failure
                                    // toast.
                                    if (downloadUiInfoDB.isAllExist(userInfoEntity.getUid(),downIds)){
                                        btn_select.setTextColor(getResources().getColor(R.color.textview_selecter));
                                        btn_select.setClickable(false);

                                    }else {
                                        btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
                                        btn_select.setClickable(true);

                                    }
                                }
                                else if (outlineType1.equals("3")) {
                                    String jsData = jsonObject.getString("data");
                                    courseItemList3.clear();
                                        courseItemList3.addAll(JSON.parseObject(jsData, CourseItem3.class).getItems());
                                        adapter.setData3(courseItemList3,outlineType1,DownloadShiCaoActivity.this,playPositionCwid);

                                    // For the flat type each list entry is itself a lesson, so its
                                    // cwId is collected directly.
                                    List<String> downIds =new ArrayList<>();
                                    for (CourseItem3.ItemsBean item3Bean : courseItemList3){
                                        downIds.add(item3Bean.getCwId()+"");
                                    }
                                    if (downloadUiInfoDB.isAllExist(userInfoEntity.getUid(),downIds)){
                                        btn_select.setTextColor(getResources().getColor(R.color.textview_selecter));
                                        btn_select.setClickable(false);

                                    }else {
                                        btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
                                        btn_select.setClickable(true);

                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                else if (outlineType1.equals("2")) {
                                    String jsData = jsonObject.getString("data");
                                    courseItemList2.clear();
                                        courseItemList2.addAll(JSON.parseObject(jsData, CourseItem2.class).getItems());
                                        adapter.setData2(courseItemList2,outlineType1,DownloadShiCaoActivity.this,playPositionCwid);
                                        adapter.notifyDataSetChanged();
                                    // For type 2 the ids come from each subject's lessons.
                                    List<String > downIds = new ArrayList<>();

                                    for (CourseItem2.ItemsBean items1 : courseItemList2){
                                        for (CourseItem2.ItemsBean.ItemsBean1 items2 : items1.getItems()){
                                            downIds.add(items2.getCwId()+"");
                                        }

                                    }
                                    if (downloadUiInfoDB.isAllExist(userInfoEntity.getUid(),downIds)){
                                        btn_select.setTextColor(getResources().getColor(R.color.textview_selecter));
                                        btn_select.setClickable(false);

                                    }else {
                                        btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
                                        btn_select.setClickable(true);

                                    }

                                }

                                // Groups are expanded here because group taps are consumed by the
                                // listener set in initEList.
                                int count = eList.getCount();
                                for (int i = 0; i < count; i++) {
                                    eList.expandGroup(i);
                                }
                                AppUtil.dismissProgressDialog();
                            }
                        }
                    } else if (baseBean.getCode() == 0) {
                        AppUtil.dismissProgressDialog();
                        AppUtil.showToast(mContext, baseBean.getMsg());
                    } else {
                        AppUtil.dismissProgressDialog();
                        showOfflineDialog(baseBean.getMsg());
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or filling the list is logged and reported with the
                // generic load-failure toast.
                LogUtils.exception(e);
                AppUtil.dismissProgressDialog();
                AppUtil.showToast(mContext, R.string.load_net_data_failure);
            }
        }

        @Override
        public void onFailureCallBack(HttpException error, String msg) {
            super.onFailureCallBack(error, msg);
            AppUtil.dismissProgressDialog();
            AppUtil.showToast(mContext, R.string.load_net_data_failure);

        }
    };



    /**
     * 根据cc,判断是否下载了。
     * @param ccId
     * @return
     */
    public DownloadInfo isCourseDownload(String ccId) {
        // Returns null when no user is signed in or the database is missing; otherwise the video
        // row matching the cc id, the user and this course.
        return downloadInfoDB != null && userInfoEntity != null ? downloadInfoDB.getByCCid(ccId,
                userInfoEntity.getUid(),courseId) : null;

    }

    /**
     * 如果返回true ,那么就是已经下载了。 否则未下载
     * @param cwId
     * @return
     */
        public boolean isExitsDownUi(String cwId){
            // Checks the UI-tree table, not the video table, for a row with this cwId under the
            // current user; it needs a signed-in user.
            return downloadUiInfoDB.isExist(userInfoEntity.getUid() ,cwId);
        }

    /**是否已经全选*/
    public boolean isSelectAll = false;

    /**
     * Shared toggle state: the select-all methods receive it and do the opposite, and the
     * checkIsAllSelect methods recompute it from the actual flags.
     */
    public boolean isSelectAll(){
        return isSelectAll;
    }


    //*****************************************************二级全选********************************
    /**二级，是否全选*/
    public void  setSelectAllBtn2(boolean isAll){

        // The argument is the current state: false selects, true clears. Selecting skips lessons
        // whose cwId matches a video row of this user in any course; e.g. lessons 11, 12 and 13
        // with a row for 12 select 11 and 13, showing "确定缓存(2)".
        if (!isAll) {

            btn_select.setClickable(true);
            btn_select.setText("取消全选");

            List<String> downedList = getIsDownloadedList();

            for (int i = 0; i < courseItemList2.size(); i++) {
                List<CourseItem2.ItemsBean.ItemsBean1> item2 = courseItemList2.get(i).getItems();
                for (int j = 0; j < item2.size(); j ++){
                    if (!downedList.contains(item2.get(j).getCwId()+"")){
                        item2.get(j).setIsSelect(true);
                    }

                }
            }
            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            // Besides recounting, this makes courseItemList2 itself the download selection that
            // the confirm click reads.
            setDownloadList2(courseItemList2);
            isSelectAll = true;

        }
        else {
            btn_select.setClickable(true);
            btn_select.setText("全选");

            // Clearing ignores download state and unticks every lesson.
            for (int i = 0; i < courseItemList2.size(); i++) {
                List <CourseItem2.ItemsBean.ItemsBean1> itemsBean1s = courseItemList2.get(i).getItems();

                for (int j = 0; j < itemsBean1s.size(); j++) {
                    itemsBean1s.get(j).setIsSelect(false);
                }
            }

            setDownloadList2(courseItemList2);


            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            isSelectAll = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**检查是否全是勾选。true listview就不再勾选任何东西，false，勾选所有的可选的*/
    public boolean checkIsAllSelect2(){
        // Recomputes the whole-list state from the flags: any unticked lesson gives "全选" and
        // false, otherwise "取消全选" and true; an empty list has no false entry and so counts as
        // fully selected.
        boolean is = false;
        List<Boolean> checkList = new ArrayList<>();
        for (int i = 0; i < courseItemList2.size(); i++) {
            List<CourseItem2.ItemsBean.ItemsBean1> itemsBeanList =  courseItemList2.get(i).getItems();
            for (int j = 0; j < itemsBeanList.size(); j++){
                checkList.add(itemsBeanList.get(j).isSelect());
            }
        }

        if(checkList.contains(false)){
            btn_select.setText("全选");
            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            isSelectAll = false;
            is = false;
        }else{
            btn_select.setText("取消全选");
            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            isSelectAll = true;
            is = true;
        }

        return is;
    }
    /**
     * 三级全选
     *
     */
    public void setSelectAll3(boolean isAll){
        // Already-downloaded lessons are flagged as downloaded instead of selected, so
        // setDownloadList3 leaves them out of the count.
        if (!isAll) {

            // cwIds of every video row this user has, compared as text with getCwId()+"".
            List<String> isDonwloaded = getIsDownloadedList();
            btn_select.setClickable(true);
            btn_select.setText("取消全选");

            for (int i = 0; i < courseItemList3.size(); i ++){

                if (isDonwloaded.contains(courseItemList3.get(i).getCwId()+"")){
                    courseItemList3.get(i).setIsDownload(true);
                }else {
                    courseItemList3.get(i).setIsSelect(true);
                }

            }


            // setDownloadList3 then rewrites btn_select from the flags; downloaded items stay
            // unticked, so with 3 items of which 1 is downloaded the label returns to "全选" and the
            // count shows 2.
            isSelectAll = true;
            setDownloadList3(courseItemList3);

            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
        }else {
            btn_select.setClickable(true);
            btn_select.setText("全选");
            for (int i = 0; i < courseItemList3.size(); i++) {
                courseItemList3.get(i).setIsSelect(false);
            }

            setDownloadList3(courseItemList3);
            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            isSelectAll = false;

            // Overrides the colour setDownloadList3 just applied, leaving the cleared label in the
            // textview_selecter colour.
            download.setText("确定缓存");
            download.setTextColor(getResources().getColor(R.color.textview_selecter));
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Same rule as checkIsAllSelect2 on the flat list: any unticked entry means not all selected,
     * and an empty list counts as all selected.
     */
    public boolean checkIsAllSelect3(){
        boolean is = false;

        List<Boolean> checkList = new ArrayList<>();

        for (int i = 0; i < courseItemList3.size(); i++) {
            CourseItem3.ItemsBean itemsBean=  courseItemList3.get(i);
                checkList.add(itemsBean.isSelect());

        }
        if(checkList.contains(false)){
            btn_select.setText("全选");
            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            isSelectAll = false;
            is = false;
        }else{
            btn_select.setText("取消全选");
            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            isSelectAll =  true;
            is = true;
        }

        return is;
    }


    /**
     * 1级全选方法，发送set方法的设置，让listview根据新的state改动
     * @param isAll isAll表示是否全部选完了。
     */
    public void setSelectAllBtn1(boolean isAll) {

                // Selecting skips downloaded cwIds; setDownloadList1 then subtracts lessons
                // flagged isDownload, so 10 lessons with 3 downloaded and flagged give 7 selected,
                // 3 downloaded and "确定缓存(4)".
                if (!isAll){
                    btn_select.setClickable(true);
                    btn_select.setText("取消全选");

                    List<String> downedList = getIsDownloadedList();
                    for (int i = 0; i < courseItemList.size(); i++) {
                        List<CourseItem1.ItemsBean.ItemsBean1> itemsBeans1 =  courseItemList.get(i).getItems();
                        for (int j = 0; j < itemsBeans1.size(); j++){
                            List<CourseItem1.ItemsBean.ItemsBean1.ItemsBean2> itemsBeans = itemsBeans1.get(j).getItems();
                            for (int h = 0; h < itemsBeans.size(); h++){
                                if (!downedList.contains(itemsBeans.get(h).getCwId()+"")){
                                    itemsBeans.get(h).setIsSelect(true);
                                }
                            }
                        }

                    }
                    btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
                    setDownloadList1(courseItemList);
                    isSelectAll = true;
                    LogUtils.d("simon","全选==========================");

                }
                else {
                    btn_select.setClickable(true);
                    btn_select.setText("全选");
                    // Clearing unticks every lesson but does not call setDownloadList1; the label
                    // is reset directly below instead.
                    for (int i = 0; i < courseItemList.size(); i++) {
                        List<CourseItem1.ItemsBean.ItemsBean1> itemsBeans1 =  courseItemList.get(i).getItems();
                        for (int j = 0; j < itemsBeans1.size(); j++){
                            List<CourseItem1.ItemsBean.ItemsBean1.ItemsBean2> itemsBeans = itemsBeans1.get(j).getItems();
                            for (int h = 0; h < itemsBeans.size(); h++){
                                itemsBeans.get(h).setIsSelect(false);
                            }
                        }

                    }
                    btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
                    isSelectAll = false;
                    notifySelect1(isAll);
                    LogUtils.d("simon","取消全选==========================");

                    download.setText("确定缓存");
                    download.setTextColor(getResources().getColor(R.color.blood_oxygen_bg_color));
                }
        adapter.notifyDataSetChanged();
    }

    /**检查是否全是勾选。true listview就不再勾选任何东西，false，勾选所有的可选的*/
    public boolean checkIsAllSelect1(){
        // Three-level version of the same check: one unticked lesson anywhere in the tree makes
        // the whole list count as not selected.
        boolean is = false;
        List<Boolean> checkList = new ArrayList<>();
        for (int i = 0; i < courseItemList.size(); i++) {
            List<CourseItem1.ItemsBean.ItemsBean1> itemsBeans1 =  courseItemList.get(i).getItems();
            for (int j = 0; j < itemsBeans1.size(); j++){
                for (CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 bean : itemsBeans1.get(j).getItems()){
                    checkList.add(bean.isSelect());
                }
            }
        }

        if(checkList.contains(false)){
            btn_select.setText("全选");
            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            isSelectAll = false;
            is = false;
        }else{
            btn_select.setText("取消全选");
            btn_select.setTextColor(getResources().getColor(R.color.title_bg_color));
            isSelectAll = true;
            is = true;
        }

        return is;
    }

    /**全选、缓存、返回按钮的点击事件*/
    @Override
    public void onClickEvent(View view) {
        // Handles the whole-list toggle, the confirm button and the back arrow.
        switch (view.getId()) {
            case R.id.tv_btn_select:
                // Before the detail response outlineType1 is "", and pressing the toggle then
                // throws NullPointerException.
                if (TextUtils.isEmpty(outlineType1)){
                    throw new NullPointerException("waring! waring!  outLineType1 is null! ");
                }else if (outlineType1.equals("2")){
                    // Passing the current state makes each press flip it, since the called method
                    // does the opposite of the value it receives.
                    setSelectAllBtn2(isSelectAll);
                }
               else if (outlineType1.equals("3")) {
                    setSelectAll3(isSelectAll);
                }
                else if (outlineType1.equals("1")){
                    setSelectAllBtn1(isSelectAll);
                }

                break;
            case R.id.download:
                // The user is re-read on each press, so a sign-in made elsewhere is picked up;
                // with no user the login screen opens and nothing is saved.
                userInfoEntity = userDB.query();
                AppUtil.showProgressDialog(mContext);
                if (userInfoEntity == null) {
                    AppUtil.dismissProgressDialog();
                    Intent courseDetailIntent = new Intent(mContext,
                            LoginActivity.class);
                    startActivity(courseDetailIntent);
                    break;
                } else {
                    // Method names count levels differently from outline types: outline "1" (three
                    // levels) goes to addDownload3, "2" to addDownload2 and "3" (flat) to
                    // addDownload1.
                    if (outlineType1.equals("1")) {
                        if (!getDownloadList1().isEmpty()) {
                            //插入数据库改成了插多条

                                if (!addDownload3(getDownloadList1())){
                                    AppUtil.dismissProgressDialog();
                                   return;
                                }else {
                                    AppUtil.dismissProgressDialog();
                                    Toast.makeText(mContext, "文件已加入缓存队列",
                                        Toast.LENGTH_LONG).show();
                                }
                            setResult(10004);
                            finish();


                        }

                    } else if (outlineType1.equals("2")) {
                        // An empty selection skips saving; the dialog is then closed at the end of
                        // this case.
                        if (!getDownloadList2().isEmpty()) {
                            if (!addDownload2(getDownloadList2())) {
                                AppUtil.dismissProgressDialog();
                                return;
                            } else {
                                Toast.makeText(mContext, "文件已加入缓存队列",
                                        Toast.LENGTH_LONG).show();
                                 // For type 2 the result is set only when something was queued,
                                 // but the screen closes either way once saving ran.
                                 setResult(10004);
                            }
                            AppUtil.dismissProgressDialog();
                            finish();
                        }
                    }
                    else if (outlineType1.equals("3")) {
                        if (!getDownloadList3().isEmpty()) {

                                if (!addDownload1(getDownloadList3())){
                                    AppUtil.dismissProgressDialog();
                                    return;
                                }else {
                                    AppUtil.dismissProgressDialog();
                                    Toast.makeText(mContext, "文件已加入缓存队列",
                                            Toast.LENGTH_LONG).show();
                                    setResult(10004);
                                    finish();

                                }


                        }

                    }


                }
                // Reached on every path of this case except the early returns and the login
                // redirect, so the dialog is closed even when nothing was saved.
                AppUtil.dismissProgressDialog();

                break;
            case R.id.iv_left:
                // Back arrow just closes the screen without setting a result.
                finish();
                break;

            default:
                break;
        }

    }



    /**
     * 3层的添加，userUi里面有4条记录存在。type=2是整个目录，courseInfo,type=3是一级目录，subjectInfo,type=4是二级目录,chapterInfo
     * type=5是三级目录，cwInfo
     * @param downloadList1 传过来的是1级目录
     */
    private boolean addDownload3(List<CourseItem1.ItemsBean> downloadList1){
        // Writes rows bottom-up: a type-5 lesson row for each selected lesson with no stored UI
        // row, then type-4 chapter and type-3 subject rows only when a descendant got a new lesson
        // and their own id is not stored, then one type-2 course row.
        boolean isTodown = false;
        String userId = userInfoEntity.getUid();
        List<DownloadUiInfo> saveUiList = new ArrayList<>();//UI记录的list
        List<DownloadInfo> saveList = new ArrayList<>();//代表的是视频的list

        // Both tables are read once for this user and course; all duplicate checks below compare
        // against this snapshot, not against rows added in this same call.
        List<DownloadInfo> allInfo = downloadInfoDB.getAllDownloadInfoByCourseId(userId,courseId);
        List<DownloadUiInfo> allUiInfo = downloadUiInfoDB.getAllDownloadUiInfoByCourseId(userId,courseId);
        List<String > uiIdList = new ArrayList<>();
        if (allUiInfo != null) {
            for (DownloadUiInfo uiInfo : allUiInfo){
                uiIdList.add(uiInfo.getId());
            }
        }

        List<String> cclist = new ArrayList<>();
        if (allInfo != null) {
            //将数据库中的数据拿出来比对
            for (DownloadInfo info : allInfo) {
                cclist.add(info.getVideoId());
            }
        }


        for (CourseItem1.ItemsBean item : downloadList1){
            //subjectInfo type==3

            boolean isChildSelect = false; // 子级是否有新选中的



            // Built before its children are known and saved only if one of them produced a new
            // lesson row.
            DownloadUiInfo subjeInfo = new DownloadUiInfo();
            subjeInfo.setId(item.getId()+"");

            subjeInfo.setName(item.getName());
            subjeInfo.setOutlineType("");
            subjeInfo.setParentid(courseId);
            subjeInfo.setCourseid(courseId);
            subjeInfo.setType(3);
            subjeInfo.setParentType(downloadCourseType);
            subjeInfo.setUserid(userId);

            for (CourseItem1.ItemsBean.ItemsBean1 item1 : item.getItems()){

                // Set when a lesson of this chapter gets a new row, so the chapter row is written
                // only in that case.
                boolean isSonSelect = false;  //孙子级是否有新选中的

                DownloadUiInfo chapterInfo = new DownloadUiInfo();

                chapterInfo.setId(item1.getId() + "");

                chapterInfo.setName(item1.getName());
                chapterInfo.setOutlineType("");
                chapterInfo.setParentid(item.getId()+"");
                chapterInfo.setCourseid(courseId);
                chapterInfo.setType(4);
                chapterInfo.setParentType(subjeInfo.getType());
                chapterInfo.setUserid(userInfoEntity.getUid());


                for (CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 item2 : item1.getItems()){

                    if (item2.isSelect()){ // 已经选了，就要存起来

                        String cwid = item2.getCwId() + "";
                        String cc = item2.getCc();

                        // Duplicates are detected by cwId among stored UI row ids; a selected
                        // lesson already present adds nothing.
                        if (!uiIdList.contains(item2.getCwId()+"")){
                            isTodown = true;
                            isChildSelect = true;
                            isSonSelect = true;




                            DownloadUiInfo cwInfo = new DownloadUiInfo();
                            cwInfo.setId(cwid + "");
                            cwInfo.setName(item2.getName());
                            cwInfo.setOutlineType("");
                            cwInfo.setParentid(item1.getId()+"");
                            cwInfo.setCourseid(courseId);
                            cwInfo.setType(5);
                            cwInfo.setParentType(chapterInfo.getType());
                            cwInfo.setUserid(userInfoEntity.getUid());
                            cwInfo.setCcid(cc);
                            cwInfo.setRealCwid(cwid + "");
                            saveUiList.add(cwInfo);

                            // Only null is tested here, so a lesson with a null cc gets a UI row
                            // but no video row.
                            if (cc !=null){
                                DownloadInfo downloadInfo = new DownloadInfo();
                                downloadInfo.setVideoId(cc);
                                downloadInfo.setTitle(cc);
                                downloadInfo.setProgress(0);
                                downloadInfo.setProgressText("");
                                // New video rows start at progress 0, an empty progress text and
                                // status 100, the same values every insert in this file uses.
                                downloadInfo.setStatus(100);
                                downloadInfo.setCreateTime(DateUtil.getCurrentTime());
                                downloadInfo.setCwName(item2.getName());
                                downloadInfo.setCourseId(courseId);
                                downloadInfo.setCwId(cwid);
                                downloadInfo.setUserid(userId);
                                saveList.add(downloadInfo);
                            }

                        }


                    }

                }
                if (isSonSelect && !uiIdList.contains(item1.getId()+"")){
                    saveUiList.add(chapterInfo);
                }
            }

            if (isChildSelect && !uiIdList.contains(item.getId() + "")){
                saveUiList.add(subjeInfo);
            }
        }

        // The course row is added once per course: only when a lesson was queued and no type-2 row
        // is stored under courseId.
        if(isTodown && !downloadUiInfoDB.isExist(userId,courseId, 2)){
            //courseInfo,type == 2;
            DownloadUiInfo courseInfo = new DownloadUiInfo();
            courseInfo.setGoodId(goodsid);
            courseInfo.setGoodsName(goodsName);
            if (furtherSkillId != null) {
                courseInfo.setId(furtherSkillId);
            } else {
                courseInfo.setId(courseId);
            }
            courseInfo.setName(courseName);
            // Records outline type "1", matching the shape of the tree that was saved.
            courseInfo.setOutlineType("1");
            courseInfo.setCourseid(courseId);
            courseInfo.setType(2);
            courseInfo.setImageUrl(subjectImgUrl);
            courseInfo.setCourseType(downloadCourseType);
            courseInfo.setUserid(userId);
            saveUiList.add(courseInfo);
        }
        // Saving and the service start happen even when both lists are empty; e.g. if every
        // selected lesson is already stored, nothing is written, the service is still started and
        // false is returned.
        downloadUiInfoDB.saveAll(saveUiList);
        downloadInfoDB.saveAll(saveList);
        Intent intent = new Intent(mContext, CourseDownloadService.class);
        intent.putExtra("todo", "addFileDownload");
        mContext.startService(intent);
        return isTodown;
    }


    //*****************************************************************3级下载************************************************************************
    /**
     * 添加下载
     * @param courseItemList3 传过来的是三级的集合
     */
    private boolean addDownload1(List<CourseItem3.ItemsBean> courseItemList3){
        // Flat variant: selected lessons are compared with stored video rows by cc, not by UI id,
        // and each new lesson row hangs directly under the course with parentType 2.
        boolean isToDown = false;
        String userId = userInfoEntity.getUid();
        List<DownloadUiInfo> saveUiList = new ArrayList<>();
        List<DownloadInfo> saveList = new ArrayList<>();//代表的是视频的list

        List<DownloadInfo> allInfo = downloadInfoDB.getAllDownloadInfoByCourseId(userId,courseId);
        List<String> cclist = new ArrayList<>();
        if (allInfo != null) {
            //将数据库中的数据拿出来比对
            for (DownloadInfo info : allInfo) {
                cclist.add(info.getVideoId());
            }
        }

        for (CourseItem3.ItemsBean items : courseItemList3){

            //如果选择了，才需要添加
            if (items.isSelect()) {
                String cc = items.getCc();
                // A selected lesson whose cc already has a video row for this user and course is
                // skipped entirely.
                if(!cclist.isEmpty()&& cclist.contains(cc)){ //只判断cc
                    continue;
                }

                DownloadUiInfo cwInfo = new DownloadUiInfo();
                cwInfo.setId(items.getCwId() + "");
                cwInfo.setName(items.getName());
                cwInfo.setOutlineType("");
                cwInfo.setParentid(courseId);
                cwInfo.setCourseid(courseId);
                cwInfo.setType(5);
                cwInfo.setParentType(2);
                cwInfo.setUserid(userId);
                cwInfo.setCcid(items.getCc());
                cwInfo.setRealCwid(items.getCwId()+ "");
                saveUiList.add(cwInfo);
                // isToDown becomes true as soon as a UI row is queued, even if the lesson then
                // gets no video row.
                isToDown = true;

                // An empty cc skips to the next lesson after that lesson's UI row is already
                // queued, so no video row is created for it.
                if (StringUtil.isEmpty(cc)) {
                    AppUtil.showToast(mContext, getString(R.string.wufabofang));
                    continue;
                } else if (userInfoEntity == null) {
                    break;
                } else {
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

        // The course row is recorded with outline type "3" so it matches the flat list.
        if(isToDown && !downloadUiInfoDB.isExist(userId,courseId, 2)){
            //courseInfo,type == 2;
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
            courseInfo.setUserid(userId);
            saveUiList.add(courseInfo);
        }
        downloadUiInfoDB.saveAll(saveUiList);
        downloadInfoDB.saveAll(saveList);
        Intent intent = new Intent(mContext, CourseDownloadService.class);
        intent.putExtra("todo", "addFileDownload");
        mContext.startService(intent);
        return isToDown;
    }

    //*****************************************************************2级下载************************************************************************
    /**
     * 添加下载
     * @param courseItemList2
     */
    private boolean addDownload2(List<CourseItem2.ItemsBean> courseItemList2){
        // Saves a two-level selection as subject rows (type 3) and lesson rows (type 5). A video
        // row is built for every selected lesson that gets a new UI row. A subject row
        // is added only when one of its lessons got a new UI row and the subject id is not stored
        // yet. Returns true only if a lesson UI row was queued.
        boolean isnull = false;
        // Needs a signed-in user; the confirm click checks this before calling.
        String userId = userInfoEntity.getUid();
        List<DownloadUiInfo> saveUiList = new ArrayList<>();
        List<DownloadInfo> saveList = new ArrayList<>();//代表的是视频的list

        List<DownloadInfo> allInfo = downloadInfoDB.getAllDownloadInfoByCourseId(userId,courseId);

        // Stored UI ids for this course; lessons and subjects are skipped when their id is already
        // among them.
        List<DownloadUiInfo> allUiInfo = downloadUiInfoDB.getAllDownloadUiInfoByCourseId(userId,courseId);
        List<String > uiIdList = new ArrayList<>();
        if (allUiInfo != null) {
            for (DownloadUiInfo uiInfo : allUiInfo){
                uiIdList.add(uiInfo.getId());
            }
        }


        List<String> cclist = new ArrayList<>();
        if (allInfo != null) {
            //将数据库中的数据拿出来比对
            for (DownloadInfo info : allInfo) {
                cclist.add(info.getVideoId());
            }
        }

        for (CourseItem2.ItemsBean item : courseItemList2){
            boolean flag = false;//控制二级目录是否插入ui
            //subjectInfo type==3
            DownloadUiInfo subjeInfo = new DownloadUiInfo();
            subjeInfo.setId(item.getId() + "");

            subjeInfo.setName(item.getName());
            subjeInfo.setOutlineType("");
            subjeInfo.setParentid(courseId);
            subjeInfo.setCourseid(courseId);
            subjeInfo.setType(3);
            subjeInfo.setParentType(downloadCourseType);
            subjeInfo.setUserid(userId);

            for (CourseItem2.ItemsBean.ItemsBean1 item1 : item.getItems()){
                // 如果选择了，才需要添加
                if (item1.isSelect()) {
                    String cc = item1.getCc();
                    int cwId = item1.getCwId();

                    // Duplicates are detected by cwId, as in addDownload3, not by cc as in
                    // addDownload1.
                    if (!uiIdList.contains(cwId+"")) {
                        isnull = true;
                        flag = true;
                        DownloadUiInfo cwInfo = new DownloadUiInfo();
                        cwInfo.setId(cwId + "");
                        cwInfo.setName(item1.getName());
                        cwInfo.setOutlineType("");
                        cwInfo.setParentid(item.getId() + "");
                        cwInfo.setCourseid(courseId);
                        cwInfo.setType(5);
                        cwInfo.setParentType(downloadCourseType);
                        cwInfo.setUserid(userId);
                        cwInfo.setCcid(cc);
                        cwInfo.setRealCwid(cwId + "");
                        saveUiList.add(cwInfo);
                    // Built with no cc check, so the video row carries whatever cc the lesson has,
                    // null included.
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

                }

            }

            // The subject row is written only when one of its lessons got a new row and the
            // subject id is not stored yet.
            if (flag && !uiIdList.contains(item.getId()+"")) {
                saveUiList.add(subjeInfo);
            }

        }
        // The course row is recorded with outline type "2" for the two-level tree.
        if(isnull && !downloadUiInfoDB.isExist(userId,courseId, 2)){
            //courseInfo,type == 2;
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
            courseInfo.setType(2);
            courseInfo.setImageUrl(subjectImgUrl);
            courseInfo.setCourseType(downloadCourseType);
            courseInfo.setUserid(userId);
            saveUiList.add(courseInfo);
        }
        downloadUiInfoDB.saveAll(saveUiList);
        downloadInfoDB.saveAll(saveList);
        Intent intent = new Intent(mContext, CourseDownloadService.class);
        intent.putExtra("todo", "addFileDownload");
        mContext.startService(intent);
        return isnull;
    }


    /**
     * Single-lesson path for a two-level tree: with a non-empty cc it asks startDownload for the
     * video row, then inserts course, subject and lesson rows, each only if its own lookup finds
     * none.
     */
    private void insertLesson2(List<CourseItem2.ItemsBean> courseItemList2,int groupPosition,int childPosition) {
        CourseItem2.ItemsBean items = courseItemList2.get(groupPosition);
        CourseItem2.ItemsBean.ItemsBean1 items1 = items.getItems().get(childPosition);

        if (!StringUtil.isEmpty(items1.getCc())){
            // The boolean result is not checked, so the UI rows below are written even when the
            // video was not queued.
            startDownload(courseId,items1.getCc(),items1.getName(),items1.getCwId()+"");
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
            // The course row is looked up by its own id, which is furtherSkillId when set and
            // courseId otherwise.
            if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(),courseInfo.getId(),2)) {
                downloadUiInfoDB.insert(courseInfo);
            }

            //subjectInfo type==3
            DownloadUiInfo subjeInfo = new DownloadUiInfo();
            subjeInfo.setId(items.getId()+"");
            subjeInfo.setName(items.getName());
            subjeInfo.setOutlineType("");
            subjeInfo.setParentid(courseInfo.getId());
            subjeInfo.setCourseid(courseId);
            subjeInfo.setType(3);
            subjeInfo.setParentType(courseInfo.getType());
            subjeInfo.setUserid(userInfoEntity.getUid());
            // The subject lookup also includes courseId, so the same subject id may exist under
            // another course.
            if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(),items.getId()+"",3,courseId)) {
                downloadUiInfoDB.insert(subjeInfo);
            }

            //cwInfo type==5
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
            if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(),items1.getId()+"",5,courseId)) {
                downloadUiInfoDB.insert(cwInfo);
            }
        }




    }



    //开始下载
    private boolean startDownload(String courseId,String cc ,String name,String cwId) {

        // Checks run in order: empty cc shows the cannot-play toast, no user does nothing, no
        // network shows the no-network toast, an existing cc for this user and course shows
        // "文件已存在", and only the last path inserts and returns true.
        boolean toDown = false;
        if(StringUtil.isEmpty(cc)){
            AppUtil.showToast(mContext, getString(R.string.wufabofang));
        }else if(userInfoEntity == null) {


        }else {
            //判断网络
            if(!NetworkUtil.isNetworkAvailable(mContext)){
                AppUtil.showToast(mContext, R.string.no_network);
            } else if(downloadInfoDB.isExist(cc,userInfoEntity.getUid(),courseId)){
                //判断该文件是否已经在下载列表中
                AppUtil.showToast(mContext, "文件已存在");
            }else{
                //保存
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setVideoId(cc);
                downloadInfo.setTitle(cc);
                downloadInfo.setProgress(0);
                downloadInfo.setProgressText("");
                downloadInfo.setStatus(100);
                downloadInfo.setCreateTime(DateUtil.getCurrentTime());
                downloadInfo.setCwName(name);
                downloadInfo.setCourseId(courseId);
                downloadInfo.setCwId(cwId);
                downloadInfo.setUserid(userInfoEntity.getUid());
                downloadInfoDB.insert(downloadInfo);
                Intent intent = new Intent(mContext,
                        CourseDownloadService.class);
                // Same command extra that every enqueue path in this file sends to
                // CourseDownloadService.
                intent.putExtra("todo", "addFileDownload");
                mContext.startService(intent);
                toDown = true;
            }
        }
        return toDown;
    }

    //******************************************************遍历已选条目**********************************
    /**级别1的循环遍历*/
    private void notifySelect1(boolean is) {

        // Walks the three-level tree and builds a DownloadPostion with parent, group and child
        // indexes: with false for selected lessons that have no stored video row, with true for
        // every selected lesson.
        if (!is) {
            for (int h = 0; h < courseItemList.size(); h++) {
                int parentPosition = h;
                List<CourseItem1.ItemsBean.ItemsBean1> item = courseItemList.get(h).getItems();

                for (int i = 0; i < item.size(); i++) {
                    int groupPosition = i;
                    List<CourseItem1.ItemsBean.ItemsBean1.ItemsBean2> item1 = item.get(i).getItems();
                    for (int j = 0; j < item1.size(); j++) {
                        CourseItem1.ItemsBean.ItemsBean1.ItemsBean2 item2 = item1.get(j);

                        // The video lookup uses each lesson's cc together with the current user
                        // and this course.
                        if (item2.isSelect() && !downloadInfoDB.isExist(item2.getCc(),userInfoEntity.getUid(),courseId)) {
                            DownloadPostion p = new DownloadPostion();
                            p.setParentPosition(parentPosition);
                            p.setGroupPosition(groupPosition);
                            p.setChildPosition(j);
                        }
                    }
                }
            }
        }

        else {
            for (int h = 0; h < courseItemList.size(); h++) {
                int parentPosition = h;
                List<CourseItem1.ItemsBean.ItemsBean1> item = courseItemList.get(h).getItems();

                for (int i = 0; i < item.size(); i++) {
                    int groupPosition = i;
                    List<CourseItem1.ItemsBean.ItemsBean1.ItemsBean2> item1 = item.get(i).getItems();
                    for (int j = 0; j < item1.size(); j++) {
                        if (item1.get(j).isSelect()) {
                            DownloadPostion p = new DownloadPostion();
                            p.setParentPosition(parentPosition);
                            p.setGroupPosition(groupPosition);
                            p.setChildPosition(j);
                        }
                    }
                }
            }
        }
    }


    //**********************************************************************************************
    /**
     * 得到已经下载了的cwid
     * @return
     */
    private List<String> getIsDownloadedList() {

        // Collects the cwId of every video row of the current user across all courses; an empty
        // list results when the database returns null.
        List<String> list1 = new ArrayList<>();
        List<DownloadInfo> list = downloadInfoDB.getAllDownloadInfo(userInfoEntity.getUid());
        if (list != null) {
            for (DownloadInfo info : list) {
                list1.add(info.getCwId());
            }
        }
        return list1;
    }

    /**统计缓存的总数量*/
    private List<String> getUiCount(List<DownloadUiInfo> downloadUiInfos3,List<DownloadUiInfo> downloadUiInfos4, List<DownloadUiInfo> downloadUiInfo5) {
        // Joins three levels of UI rows: level-3 rows whose parent id and course id both equal
        // "759", their level-4 children, then those children's level-5 rows; num equals the size
        // of the returned id list.
        List<String > count = new ArrayList<>();
        int num = 0;
        List<DownloadUiInfo> level3List = getDownUiInfoByType(downloadUiInfos3,"759","759");
            for (DownloadUiInfo info : level3List) {
                List<DownloadUiInfo> infos = getDownUiInfoByType(downloadUiInfos4,info.getId(),info.getCourseid());
                for (DownloadUiInfo level4 :infos){
                    List<DownloadUiInfo> infos5 = getDownUiInfoByType(downloadUiInfo5,level4.getId(),level4.getCourseid());
                    num += infos5.size();

                    for (DownloadUiInfo level5 : infos5){
                        count.add(level5.getId());
                    }
                }

            }

        LogUtils.simon("缓存总数量为=============="+num);
        return count;
    }

    /**按父id和课程id筛选*/
    private List<DownloadUiInfo> getDownUiInfoByType(List<DownloadUiInfo> list, String parentId, String courseId) {
        // Keeps rows whose parent id and course id equal the given values; equals is called on the
        // row's own values, so every row needs non-null parent and course ids.
        List<DownloadUiInfo> infos = new ArrayList<>();
        for (DownloadUiInfo info : list){
            if (info.getParentid().equals(parentId) && info.getCourseid().equals(courseId)) {
                infos.add(info);
            }
        }
        return infos;
    }

}

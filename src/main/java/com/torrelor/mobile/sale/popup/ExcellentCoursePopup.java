/*
 * Shows a full-screen drop-down with three filter panels (a category tree, a content-type choice
 * and a level choice) and reports each choice to the hosting Context, which must implement
 * PopupListener. The constructor adds an all-categories entry to the front of the given list,
 * inflates the layout and binds both list adapters. After that, clicks flow through onClick,
 * onItemClick, onGroupClick and onChildClick. These handlers share mCategoryId, flag and level,
 * and each filter callback sends a category id together with flag and level, so the host can
 * rebuild its query from one call. In onClick the handlers call setPage1, update state, dismiss
 * and then fire the tab callback; the list handlers fire the callback before dismissing.
 */
package com.torrelor.mobile.sale.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.discover.bean.Category;
import com.torrelor.mobile.discover.library.CourseLibraryChildAdapter;
import com.torrelor.mobile.discover.library.CourseLibraryParentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品课程弹窗
 */
public class ExcellentCoursePopup extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private LinearLayout tab1;
    private LinearLayout tab2;
    private LinearLayout tab3;

    private LinearLayout ll_tab3_item1;
    private LinearLayout ll_tab3_item2;
    private LinearLayout ll_tab3_item3;
    private ImageView iv_tab3_item1;
    private ImageView iv_tab3_item2;
    private ImageView iv_tab3_item3;

    private TextView tv_tab3_item1, tv_tab3_item2, tv_tab3_item3;

    private LinearLayout ll_tab2_item1;
    private LinearLayout ll_tab2_item2;
    private LinearLayout ll_tab2_item3;
    private LinearLayout ll_tab2_item4;
    private ImageView iv_tab2_item1;
    private ImageView iv_tab2_item2;
    private ImageView iv_tab2_item3;
    private ImageView iv_tab2_item4;

    private LinearLayout ll_childHeader;
    private TextView tv_ParentAll;
    private TextView tv_tab2_item1, tv_tab2_item2, tv_tab2_item3, tv_tab2_item4;
    private RelativeLayout rl_tab1;
    private RelativeLayout rl_tab2;
    private RelativeLayout rl_tab3;
    private RelativeLayout rl_background;
    private RelativeLayout rl_change;
    private TextView tv_parentName;
    private ListView listView_parent;
    private ExpandableListView expandableListView;
    private CourseLibraryChildAdapter catelogChildAdapter;
    private CourseLibraryParentAdapter catalogParentAdapter;
    private List<Category.DataBean.ItemsBean> mCategory;
    private Context mContext;
    private TextView tv_dismiss;
    private View view;
    /**
     * These parallel arrays hold the four content-type rows in the same order, so one index
     * selects both the check icon and the label that changeItem2Style highlights.
     */
    ImageView[] iv_items2;
    TextView[] tv_items2;

    /**
     * The title of the first category. initView reads it to build the child header text "全部" +
     * title.
     */
    private String childAllName = "";
    private int parentCategoryId = 0;//一级课程分类id
    /**
     * The category id of the last selection. The tab2 and tab3 callbacks send it, and
     * showAsDropDown pushes it into the child adapter.
     */
    private int mCategoryId = 0;//整体课程分类id
    private String flag = "1";//选中的content
    /**
     * The level choice sent with every callback: "0", "1" or "2" for the first, second or third
     * level row.
     */
    private String level = "0";
    private String childHeaderName = "";
    private PopupListener popupListener;

    public ExcellentCoursePopup(Context mContext, List<Category.DataBean.ItemsBean> mCategory) {
        super(mContext);
        this.mContext = mContext;
        this.mCategory = mCategory;
        //全部分类
        Category.DataBean.ItemsBean lessonCategory = new Category.DataBean.ItemsBean();
        lessonCategory.setSelect(true);
        lessonCategory.setTitle("全部类别");
        lessonCategory.setCategoryId(0);
        lessonCategory.setItems(new ArrayList<Category.DataBean.ItemsBean.ItemsBean1>());
        // The list passed in is changed in place. The caller's own list gains this entry at index
        // 0, so every later index into mCategory, and the adapter built on it, sees the
        // all-categories entry first.
        mCategory.add(0, lessonCategory);

        // The host Context must implement PopupListener. Otherwise this cast throws
        // ClassCastException while the popup is being constructed.
        popupListener = ((PopupListener) mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        view = inflater.inflate(R.layout.popup_course_excellent, null);
        setContentView(view);
        initView();

        // 设置弹出窗体的宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the window take key input such as Back. The non-null transparent
        // background set next is what older platform versions need before an outside touch or Back
        // will close a PopupWindow.
        setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        // This listener only gets touches that reach the root view itself, such as taps on empty
        // areas. It closes the popup on finger-up and returns true, so no other handler on the
        // root sees the gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Must run after setContentView, because every lookup goes through view. It also has to run
     * before tv_parentName is used, since addChildHeader is what assigns that field.
     */
    private void initView() {
        rl_background = (RelativeLayout) view.findViewById(R.id.rl_background);

        rl_background.setOnClickListener(this);
        rl_tab1 = (RelativeLayout) view.findViewById(R.id.rl_tab1);
        rl_tab2 = (RelativeLayout) view.findViewById(R.id.rl_tab2);
        rl_tab3 = (RelativeLayout) view.findViewById(R.id.rl_tab3);
        rl_change = (RelativeLayout) view.findViewById(R.id.rl_change_list_style);
        tab1 = (LinearLayout) view.findViewById(R.id.tab1);
        tab2 = (LinearLayout) view.findViewById(R.id.tab2);
        tab3 = (LinearLayout) view.findViewById(R.id.tab3);

        ll_tab3_item1 = (LinearLayout) view.findViewById(R.id.ll_tab3_item1);
        ll_tab3_item2 = (LinearLayout) view.findViewById(R.id.ll_tab3_item2);
        ll_tab3_item3 = (LinearLayout) view.findViewById(R.id.ll_tab3_item3);
        iv_tab3_item1 = (ImageView) view.findViewById(R.id.iv_tab3_item1);
        iv_tab3_item2 = (ImageView) view.findViewById(R.id.iv_tab3_item2);
        iv_tab3_item3 = (ImageView) view.findViewById(R.id.iv_tab3_item3);
        ll_tab3_item1.setOnClickListener(this);
        ll_tab3_item2.setOnClickListener(this);
        ll_tab3_item3.setOnClickListener(this);
        tv_tab3_item1 = (TextView) view.findViewById(R.id.tv_tab3_item1);
        tv_tab3_item2 = (TextView) view.findViewById(R.id.tv_tab3_item2);
        tv_tab3_item3 = (TextView) view.findViewById(R.id.tv_tab3_item3);

        ll_tab2_item1 = (LinearLayout) view.findViewById(R.id.ll_tab2_item1);
        ll_tab2_item2 = (LinearLayout) view.findViewById(R.id.ll_tab2_item2);
        ll_tab2_item3 = (LinearLayout) view.findViewById(R.id.ll_tab2_item3);
        ll_tab2_item4 = (LinearLayout) view.findViewById(R.id.ll_tab2_item4);
        iv_tab2_item1 = (ImageView) view.findViewById(R.id.iv_tab2_item1);
        iv_tab2_item2 = (ImageView) view.findViewById(R.id.iv_tab2_item2);
        iv_tab2_item3 = (ImageView) view.findViewById(R.id.iv_tab2_item3);
        iv_tab2_item4 = (ImageView) view.findViewById(R.id.iv_tab2_item4);
        ll_tab2_item1.setOnClickListener(this);
        ll_tab2_item2.setOnClickListener(this);
        ll_tab2_item3.setOnClickListener(this);
        ll_tab2_item4.setOnClickListener(this);
        tv_tab2_item1 = (TextView) view.findViewById(R.id.tv_tab2_item1);
        tv_tab2_item2 = (TextView) view.findViewById(R.id.tv_tab2_item2);
        tv_tab2_item3 = (TextView) view.findViewById(R.id.tv_tab2_item3);
        tv_tab2_item4 = (TextView) view.findViewById(R.id.tv_tab2_item4);

        rl_tab1.setOnClickListener(this);
        rl_tab2.setOnClickListener(this);
        rl_tab3.setOnClickListener(this);
        rl_change.setOnClickListener(this);

        iv_items2 = new ImageView[]{iv_tab2_item1, iv_tab2_item2, iv_tab2_item3, iv_tab2_item4};
        tv_items2 = new TextView[]{tv_tab2_item1, tv_tab2_item2, tv_tab2_item3, tv_tab2_item4};
        listView_parent = (ListView) view.findViewById(R.id.list_parent);
        listView_parent.setOnItemClickListener(this);
        expandableListView = (ExpandableListView) view.findViewById(R.id.list_child);
        // The header is attached before setAdapter further down. Older platform versions reject
        // addHeaderView on a list whose adapter is already set.
        addChildHeader();

        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
        catalogParentAdapter = new CourseLibraryParentAdapter(mContext, mCategory);

        // The constructor has already inserted an entry, so the list is never empty here. This
        // re-marks index 0, the all-categories entry, as selected.
        if (!mCategory.isEmpty() && mCategory.size() != 0) {
            mCategory.get(0).setSelect(true);
        }

        listView_parent.setAdapter(catalogParentAdapter);
        tv_dismiss.setOnClickListener(this);
        catelogChildAdapter = new CourseLibraryChildAdapter(mContext);
        expandableListView.setAdapter(catelogChildAdapter);

        // Index 0 is the inserted entry, whose items is a new empty ArrayList. The expand loop
        // therefore runs zero times, and the child list starts empty.
        if (mCategory.size() != 0) {
            for (int i = 0; i < mCategory.get(0).getItems().size(); i++) {
                expandableListView.expandGroup(i);
            }
            catelogChildAdapter.setList(mCategory.get(0).getItems(),0);
            expandableListView.setSelectedGroup(0);
            childAllName = mCategory.get(0).getTitle();
            // With the inserted title "全部类别", the header text becomes "全部" followed by that title.
            tv_parentName.setText("全部" + childAllName);
        }
    }

    /**
     * Inflates the child-list header row, keeps its container and title view, and routes taps on
     * the title to onClick's tv_parentName case.
     */
    private void addChildHeader() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_courselibrary_child_header, null);
        ll_childHeader = (LinearLayout) headView.findViewById(R.id.ll_childHeader);
        tv_parentName = (TextView) headView.findViewById(R.id.tv_parentName);
        tv_parentName.setOnClickListener(this);
        expandableListView.addHeaderView(headView);
    }

    private void addParentHeader() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_courselibrary_parent_header, null);
        tv_ParentAll = (TextView) headView.findViewById(R.id.tv_parentAll);
        tv_ParentAll.setOnClickListener(this);
        listView_parent.addHeaderView(headView);
    }

    /**
     * Dispatches on the id of the clicked view. Each selection case calls setPage1 before changing
     * any filter state, so the host goes back to the first page of results.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the instrumentation agent before any handling.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_tab1:
                setTab(0);
                break;
            case R.id.rl_tab2:
                setTab(1);
                break;
            case R.id.rl_tab3:
                setTab(2);
                break;
            case R.id.rl_background:
                dismiss();
                break;
            // Selects the whole parent category. The callback fires after dismiss and sends the
            // label "全部" + childAllName. Only after that are mCategoryId, the header colour and
            // childHeaderName updated.
            case R.id.tv_parentName:
                popupListener.setPage1();
                dismiss();
                popupListener.tab1ClickListener(parentCategoryId + "", flag, level, "全部" + childAllName);
                tv_parentName.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                childHeaderName = tv_parentName.getText().toString();
                mCategoryId = parentCategoryId;
                break;
            case R.id.tv_parentAll:
                popupListener.setPage1();
                dismiss();
                mCategoryId = 0;
                popupListener.tab1ClickListener("0", flag, level, "全部类别");
                //改变父目录tv_parentAll样式
                for (int i = 0; i < mCategory.size(); i++) {
                    mCategory.get(i).setSelect(false);
                }
                tv_ParentAll.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                catalogParentAdapter.notifyDataSetChanged();
                List<Category.DataBean.ItemsBean.ItemsBean1> itemsBean1 = new ArrayList<>();
                catelogChildAdapter.setList(itemsBean1,0);
                expandableListView.setSelectedGroup(0);
                ll_childHeader.setVisibility(View.INVISIBLE);
                break;
            // Closes first and then asks the host to switch its list layout. No filter state
            // changes here.
            case R.id.rl_change_list_style:
                dismiss();
                popupListener.changeStyle();
                break;
            // Content-type rows 1 to 4 set flag to "1" to "4". Each row highlights its row through
            // changeItem2Style (index 0 to 3) and reports the current mCategoryId and level
            // together with the new flag.
            case R.id.ll_tab2_item1:
                popupListener.setPage1();
                changeItem2Style(0);
                flag = "1";
                dismiss();
                popupListener.tab2ClickListener(mCategoryId + "", flag, level);
                break;
            case R.id.ll_tab2_item2:
                popupListener.setPage1();
                changeItem2Style(1);
                flag = "2";
                dismiss();
                popupListener.tab2ClickListener(mCategoryId + "", flag, level);
                break;
            // Level rows 1 to 3 set level to "0" to "2". Each row shows only its own check icon
            // and highlight colour, then reports the current mCategoryId and flag together with
            // the new level.
            case R.id.ll_tab3_item1:
                popupListener.setPage1();
                iv_tab3_item1.setVisibility(View.VISIBLE);
                iv_tab3_item2.setVisibility(View.INVISIBLE);
                iv_tab3_item3.setVisibility(View.INVISIBLE);
                tv_tab3_item1.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                tv_tab3_item2.setTextColor(mContext.getResources().getColor(R.color.color333333));
                tv_tab3_item3.setTextColor(mContext.getResources().getColor(R.color.color333333));
                level = "0";
                dismiss();
                popupListener.tab3ClickListener(mCategoryId + "", flag, level);
                break;
            case R.id.ll_tab3_item2:
                popupListener.setPage1();
                iv_tab3_item2.setVisibility(View.VISIBLE);
                iv_tab3_item1.setVisibility(View.INVISIBLE);
                iv_tab3_item3.setVisibility(View.INVISIBLE);
                tv_tab3_item2.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                tv_tab3_item1.setTextColor(mContext.getResources().getColor(R.color.color333333));
                tv_tab3_item3.setTextColor(mContext.getResources().getColor(R.color.color333333));
                level = "1";
                dismiss();
                popupListener.tab3ClickListener(mCategoryId + "", flag, level);
                break;
            case R.id.ll_tab3_item3:
                popupListener.setPage1();
                iv_tab3_item3.setVisibility(View.VISIBLE);
                iv_tab3_item1.setVisibility(View.INVISIBLE);
                iv_tab3_item2.setVisibility(View.INVISIBLE);
                tv_tab3_item3.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                tv_tab3_item2.setTextColor(mContext.getResources().getColor(R.color.color333333));
                tv_tab3_item1.setTextColor(mContext.getResources().getColor(R.color.color333333));
                level = "2";
                dismiss();
                popupListener.tab3ClickListener(mCategoryId + "", flag, level);
                break;
            case R.id.tv_dismiss:
                dismiss();
                break;
            case R.id.ll_tab2_item3:
                popupListener.setPage1();
                changeItem2Style(2);
                flag = "3";
                dismiss();
                popupListener.tab2ClickListener(mCategoryId + "", flag, level);
                break;
            case R.id.ll_tab2_item4:
                popupListener.setPage1();
                changeItem2Style(3);
                flag = "4";
                dismiss();
                popupListener.tab2ClickListener(mCategoryId + "", flag, level);
                break;
        }
    }

    /**
     * Resets all four rows to the plain colour with hidden icons, then highlights the one at
     * position. position must be 0 to 3, or the array access throws.
     */
    private void changeItem2Style(int position) {
        for (int i = 0; i < iv_items2.length; i++) {
            iv_items2[i].setVisibility(View.INVISIBLE);
            tv_items2[i].setTextColor(mContext.getResources().getColor(R.color.color333333));
        }
        iv_items2[position].setVisibility(View.VISIBLE);
        tv_items2[position].setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
    }


    /**
     * Handles a tap on a parent category row. Only that row stays selected in the shared list, and
     * the adapter is refreshed so the highlight moves.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // No header is added to listView_parent in this class, so position indexes the adapter
        // directly. Position 0 is the all-categories entry, which has id 0.
        Category.DataBean.ItemsBean item = catalogParentAdapter.getItem(position);
        for (int i = 0; i < mCategory.size(); i++) {
            mCategory.get(i).setSelect(false);
        }
        item.setSelect(true);
        catalogParentAdapter.notifyDataSetChanged();
        popupListener.setPage1();
        // The callback gets the row's own id and title. mCategoryId is stored right after it, so
        // later content-type or level callbacks reuse this category.
        popupListener.tab1ClickListener(item.getCategoryId() + "", flag, level, item.getTitle());
        mCategoryId = item.getCategoryId();
        // The child header is greyed out because a specific parent row, not the whole-category
        // header, is now the active selection.
        tv_parentName.setTextColor(mContext.getResources().getColor(R.color.color999999));
        dismiss();
    }


    /**
     * Opens the course screen for a tapped child row. The child's data is taken from the adapter
     * that is actually attached to the list.
     */
    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View childView, int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, childView, groupPosition, childPosition, id);
        CourseLibraryChildAdapter adapter = (CourseLibraryChildAdapter) parent.getExpandableListAdapter();
        try {
            //一级目录
            Category.DataBean.ItemsBean.ItemsBean1 itemsBean = (Category.DataBean.ItemsBean.ItemsBean1) adapter.getChild(groupPosition, childPosition);

            //二级目录
            Category.DataBean.ItemsBean.ItemsBean1.ItemsBean2 itemsBean2 = itemsBean.getItems().get(childPosition);

            //点击跳转
            Intent intent = new Intent(mContext, HantaneRommActivityN.class);
            // The course id and name come from the first entry of the nested list. The extras also
            // carry an image URL, a type and SHOW_WHICH = 1.
            intent.putExtra("course_id", itemsBean2.getItems().get(0).getId() + "");
            intent.putExtra("course_name", itemsBean2.getItems().get(0).getName());
            intent.putExtra("subject_imageurl", itemsBean2.getImgUrl());
            intent.putExtra("download_course_type", itemsBean2.getType());
            intent.putExtra("SHOW_WHICH", 1);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs after the activity starts.
        return false;
    }

    /**
     * A group tap acts as a category selection. The group's id and title go to tab1ClickListener,
     * mCategoryId takes that id, and the popup closes.
     */
    @Override
    @Instrumented
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
        CourseLibraryChildAdapter adapter = (CourseLibraryChildAdapter) parent.getExpandableListAdapter();
        Category.DataBean.ItemsBean.ItemsBean1 parentItemsBean1 = (Category.DataBean.ItemsBean.ItemsBean1) adapter.getGroup(groupPosition);
        popupListener.setPage1();
        popupListener.tab1ClickListener(parentItemsBean1.getCategoryId() + "", flag, level, parentItemsBean1.getTitle());
        mCategoryId = parentItemsBean1.getCategoryId();
        tv_parentName.setTextColor(mContext.getResources().getColor(R.color.color999999));
        dismiss();
        // Returning true consumes the click, so ExpandableListView does not toggle the group's
        // expanded state.
        return true;
    }

    /**
     * Tells the host which tab was chosen, then shows the matching panel and hides the other two.
     * Panels change only when the target is GONE, so tapping the visible tab again changes no
     * visibility. Positions other than 0 to 2 only notify the host.
     */
    public void setTab(int position) {

        popupListener.setTabImgListener(position);
        switch (position) {
            case 0:
                if (tab1.getVisibility() == View.GONE) {
                    tab2.setVisibility(View.GONE);
                    tab3.setVisibility(View.GONE);
                    tab1.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (tab2.getVisibility() == View.GONE) {
                    tab1.setVisibility(View.GONE);
                    tab3.setVisibility(View.GONE);
                    tab2.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (tab3.getVisibility() == View.GONE) {
                    tab1.setVisibility(View.GONE);
                    tab2.setVisibility(View.GONE);
                    tab3.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Before showing, the child adapter gets the latest mCategoryId and is refreshed, and the
     * child list jumps back to its first group. This keeps the highlighted category in line with
     * the last selection.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (catelogChildAdapter != null) {
            catelogChildAdapter.setCategoryId(mCategoryId);
            catelogChildAdapter.notifyDataSetChanged();
            expandableListView.setSelectedGroup(0);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Every close goes through here, including outside touches handled by PopupWindow, so the host
     * always gets popupDissmiss before the window closes. In onClick's selection cases this
     * happens before the tab callback.
     */
    @Override
    public void dismiss() {
        popupListener.popupDissmiss();
        super.dismiss();
    }

    //跳转全部课程是tab2点击
    public void setTab2Position(int position) {
        // position is 1-based: 1..4 highlights style index 0..3, without closing the popup or
        // reloading the list. For example, 2 highlights the second entry. Values outside 1..4 throw
        // ArrayIndexOutOfBoundsException. The flag field keeps its previous value.
        changeItem2Style(position - 1);
    }


    /**
     * Callbacks the host Context must implement. categoryid is the id as a decimal string,
     * contentType carries flag ("1" to "4"), and level is "0" to "2". setPage1 comes before each
     * filter callback.
     */
    public interface PopupListener {
        void changeStyle();

        void setTabImgListener(int position);

        void tab1ClickListener(String categoryid, String contentType, String level, String categoryName);

        void tab2ClickListener(String categoryid, String contentType, String level);

        void tab3ClickListener(String categoryid, String contentType, String level);

        void popupDissmiss();

        void setPage1();
    }
}

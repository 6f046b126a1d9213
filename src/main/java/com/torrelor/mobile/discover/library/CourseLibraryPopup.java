/*
 * Shows a full-screen filter popup for a course library, with a list of top-level categories on
 * the left and an expandable list of the tapped category's subcategories on the right, plus two
 * option panels. Parent rows only browse. Header rows and group rows choose a category. The chosen
 * category id, the tab2 code in flag and the tab3 code in level are kept in fields. They are
 * reported as strings to the hosting Context through PopupListener. Most choices call setPage1 and
 * dismiss before the selection callback. A leaf child instead starts the course activity directly.
 */
package com.torrelor.mobile.discover.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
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

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the click, item, group and child listener for all its views, so each handler
 * works out which view or list fired it.
 */
public class CourseLibraryPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private Context mContext;
    private View view;
    private ListView listView_parent;
    private ExpandableListView expandableListView;
    private RelativeLayout rl_background;
    private TextView tv_dismiss;
    /**
     * The caller's list itself. Handlers write select flags straight into these beans, so the
     * caller's objects carry the selection.
     */
    private List<Category.DataBean.ItemsBean> mCategory;

    private RelativeLayout rl_tab1, rl_tab2, rl_tab3;//第一标签
    private LinearLayout tab1, tab2, tab3;
    private RelativeLayout rl_change;//切换样式

    private LinearLayout ll_tab3_item1, ll_tab3_item2, ll_tab3_item3;//选项Linearlayout
    private LinearLayout ll_tab2_item1, ll_tab2_item2;//选项Linearlayout
    private ImageView iv_tab2_item1, iv_tab2_item2, iv_tab3_item1, iv_tab3_item2, iv_tab3_item3;//选项icon
    private TextView tv_tab2_item1, tv_tab2_item2, tv_tab3_item1, tv_tab3_item2, tv_tab3_item3;//选项text


    private CourseLibraryParentAdapter catalogParentAdapter;
    private CourseLibraryChildAdapter catelogChildAdapter;
    private String childAllName = "";//子listview头部全部的名称
    private int parentCategoryId = 0;//父listview头部全部的Id


    /**
     * The category the user has chosen, with 0 meaning all categories. It is sent with every tab2
     * and tab3 callback and pushed to the child adapter on each showing. Only the child header,
     * the parent header and group clicks change it. Browsing a parent row does not.
     */
    private int mCategoryId = 0;
    /**
     * The tab2 option code, "1" or "2". It goes out with every tab1, tab2 and tab3 callback, not
     * only tab2 ones.
     */
    private String flag = "1";
    /**
     * The tab3 option code, "0", "1" or "2". It is likewise sent with every callback.
     */
    private String level = "0";

    private LinearLayout ll_childHeader;//头部
    private TextView tv_ParentAll;//父全部
    private TextView tv_parentName;//子全部
    /**
     * Text of the child header when it was last tapped, e.g. "全部" plus a parent title. It is empty
     * after an all-categories or group choice. onItemClick compares against it to decide whether
     * to re-highlight the header.
     */
    private String childHeaderName = "";

    /**
     * The context must implement PopupListener, because it is cast to that type. Any other context
     * throws ClassCastException here. The layout is inflated and wired before the window is sized
     * to fill the screen.
     */
    public CourseLibraryPopup(Context context, List<Category.DataBean.ItemsBean> data) {
        super(context);
        this.mContext = context;
        this.mCategory = data;
        this.popupListener = ((PopupListener) context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popup_course_catalog, null);
        this.setContentView(view);
        initView();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key and touch focus. A background drawable, here fully
        // transparent, is what makes PopupWindow handle outside touches and the back key on older
        // platform versions.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        //添加OnTouchListener监听，触屏抬起的位置在view高度之内则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // event.getY() is in the content view's own coordinates, so any release above its
                // bottom edge dismisses. For example, height 1200 and y 300 closes the popup. Only
                // touches not consumed by a child view reach this listener.
                int height = view.getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every action, ACTION_DOWN included, keeps the gesture routed
                // here so the later ACTION_UP arrives.
                return true;
            }
        });

    }

    private void initView() {
        rl_background = ((RelativeLayout) view.findViewById(R.id.rl_background));
        rl_background.setOnClickListener(this);

        rl_tab1 = ((RelativeLayout) view.findViewById(R.id.rl_tab1));
        rl_tab2 = ((RelativeLayout) view.findViewById(R.id.rl_tab2));
        rl_tab3 = ((RelativeLayout) view.findViewById(R.id.rl_tab3));
        rl_change = ((RelativeLayout) view.findViewById(R.id.rl_change_list_style));

        tab1 = ((LinearLayout) view.findViewById(R.id.tab1));
        tab2 = ((LinearLayout) view.findViewById(R.id.tab2));
        tab3 = ((LinearLayout) view.findViewById(R.id.tab3));

        ll_tab3_item1 = ((LinearLayout) view.findViewById(R.id.ll_tab3_item1));
        ll_tab3_item2 = ((LinearLayout) view.findViewById(R.id.ll_tab3_item2));
        ll_tab3_item3 = ((LinearLayout) view.findViewById(R.id.ll_tab3_item3));

        iv_tab3_item1 = ((ImageView) view.findViewById(R.id.iv_tab3_item1));
        iv_tab3_item2 = ((ImageView) view.findViewById(R.id.iv_tab3_item2));
        iv_tab3_item3 = ((ImageView) view.findViewById(R.id.iv_tab3_item3));

        ll_tab3_item1.setOnClickListener(this);
        ll_tab3_item2.setOnClickListener(this);
        ll_tab3_item3.setOnClickListener(this);

        tv_tab3_item1 = ((TextView) view.findViewById(R.id.tv_tab3_item1));
        tv_tab3_item2 = ((TextView) view.findViewById(R.id.tv_tab3_item2));
        tv_tab3_item3 = ((TextView) view.findViewById(R.id.tv_tab3_item3));

        ll_tab2_item1 = ((LinearLayout) view.findViewById(R.id.ll_tab2_item1));
        ll_tab2_item2 = ((LinearLayout) view.findViewById(R.id.ll_tab2_item2));

        iv_tab2_item1 = ((ImageView) view.findViewById(R.id.iv_tab2_item1));
        iv_tab2_item2 = ((ImageView) view.findViewById(R.id.iv_tab2_item2));
        ll_tab2_item1.setOnClickListener(this);
        ll_tab2_item2.setOnClickListener(this);

        tv_tab2_item1 = ((TextView) view.findViewById(R.id.tv_tab2_item1));
        tv_tab2_item2 = ((TextView) view.findViewById(R.id.tv_tab2_item2));

        rl_tab1.setOnClickListener(this);
        rl_tab2.setOnClickListener(this);
        rl_tab3.setOnClickListener(this);
        rl_change.setOnClickListener(this);

        listView_parent = ((ListView) view.findViewById(R.id.list_parent));
        listView_parent.setOnItemClickListener(this);
        // Headers are added before setAdapter, which older ListView versions require. The header
        // also makes the list wrap the adapter in HeaderViewListAdapter and shifts data rows down
        // by one.
        addParentHeader();

        //子列表
        expandableListView = ((ExpandableListView) view.findViewById(R.id.list_child));
        addChildHeader();
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);

        tv_dismiss = ((TextView) view.findViewById(R.id.tv_dismiss));


        catalogParentAdapter = new CourseLibraryParentAdapter(mContext, mCategory);
        // The first category starts as the selected parent, so the right pane shows its
        // subcategories when the popup opens.
        if (!(mCategory.isEmpty()) && mCategory.size() != 0) {
            mCategory.get(0).setSelect(true);
        }
        listView_parent.setAdapter(catalogParentAdapter);
        tv_dismiss.setOnClickListener(this);

        catelogChildAdapter = new CourseLibraryChildAdapter(mContext);
        expandableListView.setAdapter(catelogChildAdapter);//为ExpandableListView设置内容适配器
        // With at least one category, the child list is filled from the first one and all its
        // groups are expanded. parentCategoryId stays 0 here, so tapping the child header before
        // any parent row reports category "0".
        if (mCategory.size() != 0) {
            for (int i = 0; i < mCategory.get(0).getItems().size(); i++) {
                expandableListView.expandGroup(i);
            }
            catelogChildAdapter.setList(mCategory.get(0).getItems(), 0);
            expandableListView.setSelectedGroup(0);
            childAllName = mCategory.get(0).getTitle();
            tv_parentName.setText("全部" + childAllName);
        }
    }

    /**
     * Builds the child-list header that chooses the current parent as a whole. ll_childHeader is
     * hidden by the all-categories header and shown again by a parent row.
     */
    private void addChildHeader() {
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_courselibrary_child_header, null);
        ll_childHeader = (LinearLayout) header.findViewById(R.id.ll_childHeader);
        tv_parentName = (TextView) header.findViewById(R.id.tv_parentName);
        tv_parentName.setOnClickListener(this);
        expandableListView.addHeaderView(header);
    }

    /**
     * The parent-list header chooses all categories at once.
     */
    private void addParentHeader() {
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_courselibrary_parent_header, null);
        tv_ParentAll = (TextView) header.findViewById(R.id.tv_parentAll);
        tv_ParentAll.setOnClickListener(this);
        listView_parent.addHeaderView(header);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the GrowingIO tracking agent before the app handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Tab rows switch the visible option panel without closing the popup.
            case R.id.rl_tab1:
                setTab(0);
                popupListener.setTabImgListener(0);
                break;
            case R.id.rl_tab2:
                setTab(1);
                popupListener.setTabImgListener(1);
                break;
            case R.id.rl_tab3:
                setTab(2);
                popupListener.setTabImgListener(2);
                break;
            case R.id.rl_background:
                dismiss();
                break;
            //切换样式
            case R.id.rl_change_list_style:
                // dismiss runs first, so the listener receives popupDissmiss before changeStyle.
                dismiss();
                popupListener.changeStyle();
                break;
            // A tab2 option marks its own icon and colour, stores its code in flag, closes the
            // popup and reports with the current mCategoryId and level. For example, with
            // mCategoryId 12 and level "1", tapping item2 sends ("12", "2", "1").
            case R.id.ll_tab2_item1:
                popupListener.setPage1();
                iv_tab2_item1.setVisibility(View.VISIBLE);
                iv_tab2_item2.setVisibility(View.INVISIBLE);
                tv_tab2_item1.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                tv_tab2_item2.setTextColor(mContext.getResources().getColor(R.color.color333333));
                flag = "1";
                dismiss();
                popupListener.tab2ClickListener(mCategoryId + "", flag, level);
                break;
            case R.id.ll_tab2_item2:
                popupListener.setPage1();
                iv_tab2_item2.setVisibility(View.VISIBLE);
                iv_tab2_item1.setVisibility(View.INVISIBLE);
                tv_tab2_item2.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                tv_tab2_item1.setTextColor(mContext.getResources().getColor(R.color.color333333));
                flag = "2";
                dismiss();
                popupListener.tab2ClickListener(mCategoryId + "", flag, level);
                break;
            // tab3 options follow the same pattern. They store "0", "1" or "2" in level and leave
            // flag unchanged.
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
            case R.id.tv_parentName://子listview头部，点击进入该标签分类
                // Chooses the whole parent. mCategoryId takes parentCategoryId, and
                // childHeaderName records the header text so the highlight can be restored when
                // this parent row is tapped again.
                popupListener.setPage1();
                dismiss();
                popupListener.tab1ClickListener(parentCategoryId + "", flag, level, "全部" + childAllName);
                tv_parentName.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                childHeaderName = tv_parentName.getText().toString();
                mCategoryId = parentCategoryId;
                break;
            case R.id.tv_parentAll://父listview头部，点击进入全部
                // Resets mCategoryId to 0, clears every parent selection and empties the right
                // pane. The child header stays hidden until a parent row is tapped.
                popupListener.setPage1();
                dismiss();
                mCategoryId = 0;
                childHeaderName = "";
                popupListener.tab1ClickListener("0", flag, level, "全部类别");
                for (int i = 0; i < mCategory.size(); i++) {
                    mCategory.get(i).setSelect(false);
                }
                tv_ParentAll.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
                catalogParentAdapter.notifyDataSetChanged();

                List<Category.DataBean.ItemsBean.ItemsBean1> list = new ArrayList<>();
                catelogChildAdapter.setList(list, 0);
                expandableListView.setSelectedGroup(0);
                // INVISIBLE rather than GONE keeps the header's space in the list.
                ll_childHeader.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the subcategories of a tapped parent without choosing it. mCategoryId is unchanged
        // and only handed to the child adapter with the new groups.
        VdsAgent.onItemClick(this, parent, view, position, id);
        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent.getAdapter();
        // getItem on the wrapping adapter already skips the header, but mCategory is indexed
        // directly, hence position - 1. The header is row 0, so row 3 is mCategory index 2.
        Category.DataBean.ItemsBean dataBean = (Category.DataBean.ItemsBean) headerViewListAdapter.getItem(position);
        String parentName = dataBean.getTitle();

        //点击了父项之后，将头部的全部清除颜色
        tv_ParentAll.setTextColor(mContext.getResources().getColor(R.color.color999999));

        childAllName = parentName;
        parentCategoryId = dataBean.getCategoryId();
        tv_parentName.setText("全部" + parentName);
        // For example, if "全部A" was tapped earlier, reopening A highlights its header again, while
        // opening B greys it.
        if (("全部" + parentName).equals(childHeaderName)) {
            //判断子listview的头部是否为被点击的而且是高亮状态
            tv_parentName.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));//高亮
        }else{
            tv_parentName.setTextColor(mContext.getResources().getColor(R.color.color999999));//置灰
        }

        catelogChildAdapter.setList(dataBean.getItems(), mCategoryId);
        for (int i = 0; i < mCategory.size(); i++) {
            mCategory.get(i).setSelect(false);
        }
        mCategory.get(position - 1).setSelect(true);
        catalogParentAdapter.notifyDataSetChanged();
        // Every group is expanded because onGroupClick consumes group taps, so the user cannot
        // expand them.
        for (int i = 0; i < (dataBean.getItems()).size(); i++) {
            expandableListView.expandGroup(i);
        }
        // Undoes the INVISIBLE set by the all-categories header.
        ll_childHeader.setVisibility(View.VISIBLE);
        expandableListView.setSelectedGroup(0);
    }

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Starts the course screen for a leaf entry directly. The popup stays open and the
        // listener is not told.
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        CourseLibraryChildAdapter adapter = (CourseLibraryChildAdapter) parent.getExpandableListAdapter();
        try {
            // getChild's result is cast to ItemsBean1. Its own items list is indexed again by
            // childPosition, and that entry's first item supplies the course id and name. Any
            // exception along this chain, such as an empty list or a failed cast, is caught and
            // printed, so the tap then does nothing.
            Category.DataBean.ItemsBean.ItemsBean1 group = (Category.DataBean.ItemsBean.ItemsBean1) adapter.getChild(groupPosition, childPosition);
            Category.DataBean.ItemsBean.ItemsBean1.ItemsBean2 group1 = group.getItems().get(childPosition);
            Intent intent = new Intent(mContext, HantaneRommActivityN.class);
            intent.putExtra("course_id", "" + group1.getItems().get(0).getId());
            intent.putExtra("course_name", group1.getItems().get(0).getName());
            intent.putExtra("subject_imageurl", group1.getImgUrl());
            intent.putExtra("download_course_type", group1.getType());
            intent.putExtra("SHOW_WHICH", 1);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false reports the child click as unhandled to the list.
        return false;
    }

    @Override
    @Instrumented
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Chooses the tapped subcategory. It is reported through tab1ClickListener with its own
        // title, becomes mCategoryId, and childHeaderName is cleared and the header greyed. Unlike
        // the other choices, the callback runs before dismiss, so popupDissmiss follows it.
        VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
        CourseLibraryChildAdapter adapter = (CourseLibraryChildAdapter) parent.getExpandableListAdapter();
        Category.DataBean.ItemsBean.ItemsBean1 item1 = (Category.DataBean.ItemsBean.ItemsBean1) adapter.getGroup(groupPosition);
        popupListener.setPage1();
        popupListener.tab1ClickListener(item1.getCategoryId() + "", flag, level, item1.getTitle());
        mCategoryId = item1.getCategoryId();
        childHeaderName = "";
        tv_parentName.setTextColor(mContext.getResources().getColor(R.color.color999999));
        dismiss();
        // Returning true consumes the tap, so the group neither collapses nor expands.
        return true;
    }

    /**
     * 切换Tab标签的点击事件
     */
    public void setTab(int i) {
        // The listener is told of the index first. A panel is switched only while the target is
        // GONE. An already visible or invisible target changes nothing, and values outside 0 to 2
        // only notify.
        popupListener.setTabImgListener(i);
        switch (i) {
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

    @Override
    public void showAsDropDown(View anchor) {
        // Before each showing, the child adapter gets the latest mCategoryId and is refreshed, so
        // its rows reflect choices from the previous session. The list then returns to its first
        // group.
        if (catelogChildAdapter != null) {
            catelogChildAdapter.setCategoryId(mCategoryId);
            catelogChildAdapter.notifyDataSetChanged();
        }
        expandableListView.setSelectedGroup(0);
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        // Every dismiss call, including those from the touch listener and every handler, notifies
        // the listener before the window closes.
        popupListener.popupDissmiss();
        super.dismiss();
    }

    /**
     * Assigned once in the constructor from the context and never replaced.
     */
    private PopupListener popupListener;

    /**
     * Marks a tab2 option in code and stores its flag, without closing the popup or reloading the
     * list. Only 1 and 2 are handled. Any other value does nothing.
     */
    public void setTab2Position(int position) {
        if (position == 1) {
            iv_tab2_item1.setVisibility(View.VISIBLE);
            iv_tab2_item2.setVisibility(View.INVISIBLE);
            tv_tab2_item1.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
            tv_tab2_item2.setTextColor(mContext.getResources().getColor(R.color.color333333));
            flag = "1";
        } else if (position == 2) {
            iv_tab2_item2.setVisibility(View.VISIBLE);
            iv_tab2_item1.setVisibility(View.INVISIBLE);
            tv_tab2_item2.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
            tv_tab2_item1.setTextColor(mContext.getResources().getColor(R.color.color333333));
            flag = "2";
        }

    }

    /**
     * The host receives these calls. Each tab1, tab2 and tab3 callback carries the category id,
     * flag and level as strings, with category "0" for all categories.
     */
    public interface PopupListener {

        /**
         * 点击tab1
         *
         * @param categoryId
         * @param flag
         * @param level
         * @param title
         */
        public void tab1ClickListener(String categoryId, String flag, String level, String title);

        /**
         * 点击tab2
         *
         * @param categoryId
         * @param flag
         * @param level
         */
        public void tab2ClickListener(String categoryId, String flag, String level);

        /**
         * 点击tab3
         *
         * @param categoryId
         * @param flag
         * @param level
         */
        public void tab3ClickListener(String categoryId, String flag, String level);

        /**
         * 设置切换样式点击事件
         */
        public void changeStyle();

        /**
         * 设置tab标签图标切换
         */
        public void setTabImgListener(int position);

        /**
         * Called before every tab1ClickListener, tab2ClickListener and tab3ClickListener call made
         * by the popup.
         */
        public void setPage1();

        /**
         * 弹框消失的监听
         */
        public void popupDissmiss();
    }
}

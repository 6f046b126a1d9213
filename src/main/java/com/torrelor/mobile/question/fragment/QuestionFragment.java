/*
 * Runs the question-and-answer screen: a three-page swipe pager (essence, all questions, my
 * questions) with a sliding tab indicator, and a fading side panel of question categories fetched
 * from the server. onCreateView injects views, reads the stored user, builds the pager and
 * category list, adds a CategoryQuestionFragment into the categoryqa container, wires listeners
 * and starts the category request, whose success is posted through handler to initCategories.
 * Picking a category hides the pager and tab bar and shows the category fragment; the footer entry
 * switches back. The stored user decides whether swiping and the my-questions tab are allowed, and
 * whether asking opens login or the ask screen, whose return reloads the child pages.
 */
package com.torrelor.mobile.question.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.question.activity.AskQuestionMain;
import com.torrelor.mobile.question.activity.qaAnswerDetailActivityN;
import com.torrelor.mobile.question.adapter.CategoryAdapterN;
import com.torrelor.mobile.question.adapter.QaAnswerAdapter;
import com.torrelor.mobile.question.bean.Category;
import com.torrelor.mobile.question.bean.Subject;
import com.torrelor.mobile.question.view.NavigationBar;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.widget.CustomerViewPager;
import com.torrelor.mobile.wxapi.UmengShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QA 列表页面
 */
@Instrumented
public class QuestionFragment extends Fragment implements ExpandableListView.OnChildClickListener, View.OnClickListener,
        Observer {
    /**
     * Set by update when an observed change arrives; onResume then reloads categories once and
     * clears it.
     */
    private boolean REFRESH = false;
    /**
     * Request code sent with the ask screen so onActivityResult can recognise its return and
     * reload the pages.
     */
    public static final int REQUESTCODE_ASKING = 0x000000c9;
    @ViewInject(R.id.navbar)
    private NavigationBar navigationBar;
    @ViewInject(R.id.indictor)
    private ImageView indictor;
    /**
     * Indicator bitmap decoded in initCursor; its width bmWidth and the margin offSet give the
     * slide distances used by calcAnimation.
     */
    private Bitmap cursor;
    private int bmWidth;
    private int offSet;
    private Matrix matrix = new Matrix();
    /**
     * Page index the indicator currently sits at; calcAnimation slides from here and then updates
     * it.
     */
    private int currentItem;
    private Animation animation;

    @ViewInject(R.id.vPager)
    private CustomerViewPager vPager;
    private static final String TAG = "QuestionFragment";
    private LayoutInflater inflater;
    private CategoryAdapterN categoryAdapter;
    private QaAnswerTask qaAnswerTask;
    private List<Category> categories;
    private QaAnswerAdapter qAAdapter;

    @ViewInject(R.id.category)
    private RelativeLayout category;
    @ViewInject(R.id.buttonview)
    private RelativeLayout buttonview;
    @ViewInject(R.id.categoryqa)
    private RelativeLayout categoryqa;
    private CategoryQuestionFragment categoryfragment;
    @ViewInject(R.id.categories)
    private ExpandableListView categories_ex;
    @ViewInject(R.id.doask)
    private ImageView doask;//提问
    @ViewInject(R.id.qustion_all)
    private RelativeLayout qustion_all;//全部
    @ViewInject(R.id.qustion_my)
    private RelativeLayout qustion_my;//我的
    @ViewInject(R.id.qustion_all)
    private RelativeLayout questionAll;
    @ViewInject(R.id.qustion_my)
    private RelativeLayout questionMy;
    @ViewInject(R.id.qustion_all_tv)
    private TextView qustion_all_tv;
    @ViewInject(R.id.qustion_all_iv)
    private ImageView qustion_all_iv;
    @ViewInject(R.id.qustion_my_tv)
    private TextView qustion_my_tv;
    @ViewInject(R.id.qustion_my_iv)
    private ImageView qustion_my_iv;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private AlphaAnimation anim;

    private UserInfoEntity userInfoEntity;
    private UserDB userDB;
    private AllQuestionFragment allQuestionFragment;//全部问答
    private MyQuestionFragment myQuestionFragment;//我的问答

    /**
     * Pager pages in tab order: 0 essence, 1 all questions, 2 my questions; reloadChildData and
     * the tab clicks rely on these indexes.
     */
    private ArrayList<Fragment> mPagerViews;


    @ViewInject(R.id.nodata)
    private RelativeLayout message_nodata;

    @ViewInject(R.id.nonet_category)
    private RelativeLayout nonet_category;

    @ViewInject(R.id.essence_layout)
    private RelativeLayout questionEssence;//精华帖

    @ViewInject(R.id.qustion_essence_iv)
    private ImageView qustion_essence_iv;//精华帖图标

    @ViewInject(R.id.qustion_essence_tv)
    private TextView qustion_essence_tv;//精华帖文字

    private QuestionEssenceFragment essenceFragment;

    /**
     * Builds the view in a fixed order: each later step reads fields that an earlier one fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        // Fills every @ViewInject field and binds the @OnClick methods, so it must come before
        // anything that touches a view.
        ViewUtils.inject(this, view);
        userDB = new UserDB(getActivity());
        // The stored user, or null when nobody is logged in, is read before loadCategories because
        // the request sends its uid.
        userInfoEntity = userDB.query();
        qaAnswerTask = new QaAnswerTask(getActivity());
        // initView must run before initContrl, since it creates tv_allqa and sets up the pager
        // that initContrl attaches listeners to.
        initView();
        initCategoryFragment();
        initContrl();
        loadCategories();
        // Makes the root consume touches so taps do not fall through to views behind this
        // fragment.
        view.setClickable(true);
        return view;
    }

    private TextView tv_allqa;

    /**
     * Sizes the indicator to one tab and places the bitmap centred in it; called from onStart so
     * it runs again after every stop.
     */
    private void initCursor() {
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.indictor);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each of the TAB_NUM tabs gets an equal share of the screen width, and the indicator view
        // is sized to one share.
        int divWidthSqure = dm.widthPixels / TAB_NUM;
        indictor.getLayoutParams().width = divWidthSqure;
        bmWidth = cursor.getWidth();
        // offSet is the gap left on each side of the bitmap within one tab: a 1080 px screen with
        // a 300 px bitmap gives (1080 - 900) / 6 = 30 px.
        offSet = (dm.widthPixels - (bmWidth * TAB_NUM)) / 6;
        matrix.setTranslate(offSet, 0);
        indictor.setImageMatrix(matrix);
        // On every onStart the cursor index follows the page vPager currently shows.
        currentItem = vPager.getCurrentItem();
    }

    private static final int TAB_NUM = 3;

    /**
     * Slides the indicator between tabs; one tab step is offSet * 2 + bmWidth, so with offSet 30
     * and bmWidth 300 a move from tab 0 to tab 2 animates x from 0 to 720 px in 200 ms.
     */
    private void calcAnimation(int curentIndex, int goIndex) {
        // A negative start index skips the animation and leaves currentItem unchanged.
        if (curentIndex < 0) return;
        if (curentIndex < 0) return;
        int fromXdelta = curentIndex * (offSet * 2 + bmWidth);
        int toXDelta = goIndex * (offSet * 2 + bmWidth);
        animation = new TranslateAnimation(fromXdelta, toXDelta, 0, 0);
        // currentItem is updated here so the next move starts from the tab just reached.
        currentItem = goIndex;
        animation.setDuration(200);
        animation.setFillAfter(true);// true:图片停在动画结束位置
        indictor.startAnimation(animation);
    }

    /**
     * 初始化分类问答Fragment
     */
    private void initCategoryFragment() {
        // Uses the activity's fragment manager, not a child manager, so onDestroyView must look
        // the fragment up through the same fm.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        categoryfragment = new CategoryQuestionFragment();
        // The tag categoryfragment is what onDestroyView searches for to remove this fragment
        // again.
        ft.add(R.id.categoryqa, categoryfragment, "categoryfragment");
        ft.commit();

    }

    /**
     * Removes the category fragment that initCategoryFragment added; commitAllowingStateLoss lets
     * this run even after state is saved, and any exception is printed so view teardown still
     * continues.
     */
    @Override
    public void onDestroyView() {
        try {
            Fragment fragment = fm.findFragmentByTag("categoryfragment");
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();

    }

    /**
     * Id of the chosen category subject, or -1 when the home entry is chosen; handed to
     * CategoryAdapterN.
     */
    private int positionText = -1;

    /**
     * 关于初始化分类，因为分类item是可展开折叠的所以此功能提出来议下
     */
    protected void initCategories() {
        // Runs through handler after a successful load: hides the retry view, gives the new list
        // to the adapter and expands every group, which then stay open because onGroupClick
        // consumes group clicks.
        noNet4Category(false);
        categoryAdapter.setCategories(categories);
        //刷新adapter
        categoryAdapter.notifyDataSetChanged();
        for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
            //展开所有item项目
            categories_ex.expandGroup(i);
        }
    }

    /**
     * Re-reads the user on each resume, so a login or logout done on another screen takes effect
     * here.
     */
    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        userInfoEntity = userDB.query();
        MobclickAgent.onPageStart("问答页面"); // 统计页面
        GATrackerUtil.getInstance();
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("问答");
        // Swiping between pages is only enabled for a logged-in user.
        if (userInfoEntity != null) {

            vPager.setScrollble(true);

        } else {

            vPager.setScrollble(false);

        }
        if (REFRESH) {//收到更新通知后重新加载分类
            loadCategories();
            REFRESH = false;
        }

        UmengShareUtil.registUmentOnEvent(getActivity().getApplicationContext(), R.string.ask);
    }

    /**
     * Adds the home footer to the category list, attaches the adapter and fills the pager with its
     * three page fragments.
     */
    private void initView() {
        mPagerViews = new ArrayList<>();
        inflater = LayoutInflater.from(getActivity());
        //listview的footerview
        View view = inflater.inflate(R.layout.item_category_group, null);
        tv_allqa = (TextView) view.findViewById(R.id.tv_name);
        tv_allqa.setText("问答首页");
        tv_allqa.setTextColor(getResources().getColor(R.color.white));
        // The footer row is LIST_GROUP_HEIGHT (44 dp) tall, converted to pixels for this screen.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutManager.dip2px(getActivity(), LIST_GROUP_HEIGHT));
        view.setBackgroundColor(getResources().getColor(R.color.color_category_bg));
        view.setLayoutParams(params);
        // This footer is tv_allqa; tapping it reaches onClick under R.id.tv_name and returns to
        // the pager.
        categories_ex.addFooterView(view);
        // categories is still null at this point; initCategories supplies the loaded list later.
        categoryAdapter = new CategoryAdapterN(getActivity(), categories, positionText);

        categoryAdapter.setOnCategoryItemClickedListener(categoryListener);
        categories_ex.setAdapter(categoryAdapter);
        categories_ex.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                // Returning true consumes group clicks, so the user cannot collapse the groups
                // that initCategories expanded.
                return true;
            }
        });
        // The page fragments are reused if onCreate already made them and made anew if onStop
        // cleared them.
        if (allQuestionFragment == null)
            allQuestionFragment = new AllQuestionFragment();
        if (myQuestionFragment == null)
            myQuestionFragment = new MyQuestionFragment();
        if (essenceFragment == null)
            essenceFragment = new QuestionEssenceFragment();

        mPagerViews.add(essenceFragment);
        mPagerViews.add(allQuestionFragment);
        mPagerViews.add(myQuestionFragment);
        // getItem hands out the entries of mPagerViews by index, so their order fixes the tab
        // order.
        vPager.setAdapter(new QuestionPageAdapter(getActivity().getSupportFragmentManager()));
    }

    /**
     * Routes the tab, ask, retry and footer clicks to onClick, page changes to
     * MyPageChangeListener, and the navigation bar's left button to the category panel.
     */
    private void initContrl() {
        qustion_all.setOnClickListener(this);
        qustion_my.setOnClickListener(this);
        doask.setOnClickListener(this);
        vPager.setOnPageChangeListener(new MyPageChangeListener());
        nonet_category.setOnClickListener(this);
        tv_allqa.setOnClickListener(this);
        navigationBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The left button toggles the category panel with a 200 ms fade out or in.
                if (category.getVisibility() == View.VISIBLE) {
                    anim = new AlphaAnimation(1, 0);
                    anim.setDuration(200);
                    category.startAnimation(anim);
                    category.setVisibility(View.GONE);
                } else {
                    anim = new AlphaAnimation(0, 1);
                    anim.setDuration(200);
                    category.startAnimation(anim);
                    category.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    protected static final int INITCATEGORIES = 0x00000000;
    protected static final int NETERROR = 0x00000001;
    protected static final int PULL_FAIL = 0x00000002;
    protected static final int NETERROR2 = 0x00000003;
    protected static final int INITQA = 0x00000004;
    private static final float LIST_GROUP_HEIGHT = 44.0F;

    /**
     * Created with no looper argument, so messages run on the looper of the thread that creates
     * the fragment; only INITCATEGORIES is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case INITCATEGORIES:
                    initCategories();
                    break;

            }
        }
    };

    /**
     * get categories from server
     */
    private void loadCategories() {
        // Without a logged-in user the request is sent with uid "0".
        String userId = "0";
        if (userInfoEntity != null) {
            userId = userInfoEntity.getUid();
        }
        // When offline no request is sent; the retry view and a failure toast appear instead.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            qaAnswerTask.getCategories(userId, new HttpRequestCallBack() {
                @Override
                public void onSuccessCallBack(String result) {
                    try {
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(result);
                        // The previous list is cleared before the reference is replaced by the
                        // freshly parsed one.
                        if (categories != null) {
                            categories.clear();
                        }
                        categories = Category.createCategories(new JSONObject(result));
                        // Parsing happens in the callback, but the adapter is updated only through
                        // handler.
                        handler.sendEmptyMessage(INITCATEGORIES);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noNet4Category(true);
                        AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
                    }
                }

                @Override
                public void onStartCallBack() {
                    // The progress dialog shown here is dismissed on both success and failure.
                    AppUtil.showProgressDialog(getActivity());
                }

                @Override
                public void onLoadingCallBack(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    AppUtil.dismissProgressDialog();
                    noNet4Category(true);
                    AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
                }
            });
        } else {
            noNet4Category(true);
            AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
        }

    }

    /**
     * 问答分类item点击事件
     */
    CategoryAdapterN.OnCategoryItemClikedListener categoryListener = new CategoryAdapterN.OnCategoryItemClikedListener() {

        // Handles a tap on a category subject: shows its questions, marks it in the list and
        // closes the panel.
        @Override
        public void onCategoryItemClick(View view, Subject sub, String name) {
            TextView textView = (TextView) view;

            // showQA4Category must run first, since it sets positionText to the subject id that
            // setPosition then passes to the adapter.
            showQA4Category(sub, name);

            categoryAdapter.setPosition(positionText);
            categoryAdapter.notifyDataSetChanged();
            hideCategory();
        }
    };

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns false so the list keeps its default child click handling.
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        return false;
    }

    /**
     * Switches the screen to one subject's questions and titles the bar after it.
     */
    private void showQA4Category(Subject sub, String name) {
        tv_allqa.setBackgroundResource(R.drawable.bg_question_categoris_iteme);
        tv_allqa.setTextColor(getResources().getColor(R.color.color666666));

        positionText = sub.getId();
        // If the subject is named 全部, the title uses the group name instead, so group 财税 gives
        // 问答-财税全部; otherwise the subject's own name is used.
        navigationBar.setTitleText("问答-" + (sub.getName().equals("全部") ? name + "全部" : sub.getName()));
        tv_allqa.setSelected(false);
        // Swaps the pager and tab bar for the category fragment, which then loads the questions
        // for sub.
        showCategoryQAView(true);
        categoryfragment.loadQAnswer4Subject(sub);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the retry view keeps its space in the layout.
     */
    protected void noNet4Category(boolean visiable) {
        if (visiable) {
            nonet_category.setVisibility(View.VISIBLE);
        } else {
            nonet_category.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Dispatches by view id; the home footer, tabs, ask button and retry view all arrive here.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_name:
                //点击“问答首页”，返回问答首页

                tv_allqa.setBackgroundResource(R.drawable.btn_login_selector);
                tv_allqa.setTextColor(getResources().getColor(R.color.white));
                positionText = -1;
                hideCategory();
                //定义以下position是为了让该点击后左侧展开的条目全部隐藏
                positionText = -1;
                categoryAdapter.setPosition(-1);
                showCategoryQAView(false);
                break;
            case R.id.qustion_all:
                //全部问答事件
                UmengShareUtil.registUmentOnEvent(getActivity(), R.string.homePageAskAllQuestion);
                // Page 1 is the all-questions page; the page listener then moves the indicator and
                // recolours the tabs.
                vPager.setCurrentItem(1);

                break;
            case R.id.doask:
                hideCategory();
                // Without a user, asking sets the MainActivity flag and opens login instead; the
                // cast requires this fragment to sit in MainActivity.
                if (userInfoEntity == null) {

                    MainActivity activity = (MainActivity) getActivity();
                    activity.setIsShowCompleteDialog(true);

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(getActivity(), AskQuestionMain.class);
                    // Started for result so onActivityResult can reload the pages when the ask
                    // screen returns.
                    startActivityForResult(intent, REQUESTCODE_ASKING);
                }
                break;
            case R.id.qustion_my:
                //我的问吧事件
                UmengShareUtil.registUmentOnEvent(getActivity(), R.string.homePageAskMyQuestion);

                // The my-questions page at index 2 is only reachable when logged in, matching the
                // swipe rule in onResume.
                if (userInfoEntity == null) {

                    MainActivity activity = (MainActivity) getActivity();
                    activity.setIsShowCompleteDialog(true);

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                } else {
                    vPager.setCurrentItem(2);
                }
                break;
            case R.id.nonet_category:
                // The retry view starts the category request again.
                loadCategories();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK and cancelled returns are treated alike, so even leaving the ask screen without
        // posting reloads the pages and selects the all page.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                //发布提问
                case REQUESTCODE_ASKING:
                    reloadChildData();
                    vPager.setCurrentItem(1);
                    break;
            }
        }
    }

    private void reloadChildData() {
        // Relies on mPagerViews order: index 2 must be MyQuestionFragment and index 1
        // AllQuestionFragment, or these casts fail.
        MyQuestionFragment myQuestionFragment = (MyQuestionFragment) mPagerViews.get(2);
        // Each page's load-type field is reset to 0 before its load is started.
        myQuestionFragment.loadType4MyQa = 0;
        myQuestionFragment.loadMyQaAnswer();
        AllQuestionFragment allQuestionFragment = (AllQuestionFragment) mPagerViews.get(1);
        // A page not made yet (the tab opened first after a reply elsewhere) loads when it is made.
        if (allQuestionFragment.getView() != null) {
            allQuestionFragment.loadType4AllQa = 0;
            allQuestionFragment.loadAllQaAnswer();
        }
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        // The category panel is closed on pause so it is shut when the screen comes back.
        hideCategory();
        super.onPause();
        MobclickAgent.onPageEnd("问答页面");
    }

    private void hideCategory() {
        category.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only these fields are cleared; mPagerViews still holds the page fragments, and initView
        // makes new ones if the view is rebuilt.
        myQuestionFragment = null;
        allQuestionFragment = null;
        essenceFragment = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // REPLY_SUCCESS is a static flag on the detail screen; it is cleared before reloading so
        // each reply causes a single reload.
        if (qaAnswerDetailActivityN.REPLY_SUCCESS) {
            //评论成功
            qaAnswerDetailActivityN.REPLY_SUCCESS = false;
            reloadChildData();
        }
        // Runs after the reload on every start, re-syncing currentItem with the page the pager
        // shows.
        initCursor();
    }

    /**
     * true shows the category fragment in place of the pager and tab bar; false restores them,
     * clears the adapter's selection, marks the home footer selected and resets the title.
     */
    private void showCategoryQAView(boolean hasQuestion) {
        if (hasQuestion) {
            vPager.setVisibility(View.GONE);
            buttonview.setVisibility(View.GONE);
            categoryqa.setVisibility(View.VISIBLE);
        } else {
            vPager.setVisibility(View.VISIBLE);
            buttonview.setVisibility(View.VISIBLE);
            categoryqa.setVisibility(View.GONE);
            categoryAdapter.setSelectedPosition(-1, 0);
            categoryAdapter.notifyDataSetChanged();
            tv_allqa.setTextColor(getResources().getColor(R.color.white));
            tv_allqa.setSelected(true);
            navigationBar.setTitleText("问答");
        }
    }

    /**
     * Observer callback: loads categories at once and sets REFRESH so onResume loads them once
     * more.
     */
    @Override
    public void update(Observable arg0, Object arg1) {
        REFRESH = true;
        loadCategories();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageGroup(this, "QuestionFragmnet");
        // The three pages are made here, before any view exists, so initView finds them non-null
        // on the first build.
        allQuestionFragment = new AllQuestionFragment();
        myQuestionFragment = new MyQuestionFragment();
        essenceFragment = new QuestionEssenceFragment();
    }

    /**
     * Bound by ViewUtils.inject; the essence tab has no other listener in this class, so this is
     * how tapping it shows page 0.
     */
    @OnClick(R.id.essence_layout)
    public void onEssenceLayoutClick(View v) {
        vPager.setCurrentItem(0);
    }

    @OnClick(R.id.qustion_my)
    public void onAMyLayoutClick(View v) {
        vPager.setCurrentItem(2);
    }

    /**
     * PagerAdapter
     */
    class QuestionPageAdapter extends FragmentPagerAdapter {

        /**
         * getItem is only asked for pages the manager has not yet created, so each page stays the
         * same fragment instance.
         */
        public QuestionPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mPagerViews.get(position);
        }

        @Override
        public int getCount() {
            return mPagerViews.size();
        }

    }

    /**
     * Keeps the indicator and tab colours in step with the page the pager settles on.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The indicator slides first; then the tab for the page turns green and the other two
            // grey: 1 all questions, 2 my questions, any other index (page 0) essence.
            calcAnimation(currentItem, arg0);
            if (arg0 == 1) {
                qustion_all_iv.setImageDrawable(getResources().getDrawable(R.drawable.all_que_green));
                qustion_all_tv.setTextColor(getResources().getColor(R.color.navbarbackground));
                qustion_my_tv.setTextColor(getResources().getColor(R.color.question_all_unchecked));
                qustion_my_iv.setImageDrawable(getResources().getDrawable(R.drawable.my_que_grey));

                qustion_essence_iv.setImageDrawable(getResources().getDrawable(R.drawable.essence_grey));
                qustion_essence_tv.setTextColor(getResources().getColor(R.color.question_all_unchecked));
            } else if (arg0 == 2) {
                qustion_all_iv.setImageDrawable(getResources().getDrawable(R.drawable.all_que_grey));
                qustion_all_tv.setTextColor(getResources().getColor(R.color.question_all_unchecked));
                qustion_my_tv.setTextColor(getResources().getColor(R.color.navbarbackground));
                qustion_my_iv.setImageDrawable(getResources().getDrawable(R.drawable.my_que_green));

                qustion_essence_iv.setImageDrawable(getResources().getDrawable(R.drawable.essence_grey));
                qustion_essence_tv.setTextColor(getResources().getColor(R.color.question_all_unchecked));
            } else {
                qustion_all_iv.setImageDrawable(getResources().getDrawable(R.drawable.all_que_grey));
                qustion_all_tv.setTextColor(getResources().getColor(R.color.question_all_unchecked));
                qustion_my_tv.setTextColor(getResources().getColor(R.color.question_all_unchecked));
                qustion_my_iv.setImageDrawable(getResources().getDrawable(R.drawable.my_que_grey));

                qustion_essence_iv.setImageDrawable(getResources().getDrawable(R.drawable.essence_green));
                qustion_essence_tv.setTextColor(getResources().getColor(R.color.navbarbackground));
            }
        }
    }

    /**
     * Forwards visibility changes to the analytics agent after the base class records them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
    }
}

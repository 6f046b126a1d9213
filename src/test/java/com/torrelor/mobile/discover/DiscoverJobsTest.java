/*
 * Exercises the Discover home tab of MainActivity and the screens its entries open under
 * Robolectric, against the Server returned by server(). These include search, the course library,
 * practical projects, certificates, industries, career paths, online help and several product
 * details. home builds the main screen and waits for its three sections, and tapEntry then taps an
 * entry by sending a down and an up event to the decor view at the centre of the entry's visible
 * rectangle, so an entry that is hidden or covered fails the test. Tests that swap a server reply
 * keep the current handler from handler, install their own with on and put the kept one back in
 * finally. Screens no entry starts are built directly with Robolectric.buildActivity, and the rest
 * are taken from the starting screen with next.
 */
package com.torrelor.mobile.discover;

import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.TestSupport;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.adapter.HantaneRoomPageAdapterN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.CareerDetailActivity;
import com.torrelor.mobile.discover.activity.CareerPathActivity;
import com.torrelor.mobile.discover.activity.CourseDetailActivity;
import com.torrelor.mobile.discover.activity.JinNangMiaoJiActivity;
import com.torrelor.mobile.discover.activity.OnlineAsk53Activity;
import com.torrelor.mobile.discover.activity.PracticalActivity;
import com.torrelor.mobile.discover.activity.PracticalCertificateActivity;
import com.torrelor.mobile.discover.activity.PracticalSubjectActivity;
import com.torrelor.mobile.discover.activity.SearchMainActivityN;
import com.torrelor.mobile.discover.activity.ShizhanCourseActivity;
import com.torrelor.mobile.discover.activity.SpecailIndustry1Activity;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
import com.torrelor.mobile.discover.bean.CourseListBean;
import com.torrelor.mobile.discover.bean.SearchHistoryBean;
import com.torrelor.mobile.discover.library.ChangefulAdapter;
import com.torrelor.mobile.discover.library.CourseLibraryActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.sale.activity.ExcellentCourseActivity;
import com.torrelor.mobile.widget.autoscrollviewpager.AutoScrollViewPager;
import com.torrelor.mobile.widget.autoscrollviewpager.ImagePagerAdapter;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;

import backend.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Discover tab and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins from server(), and tests that change replies take its return value
        // again to reach the handlers.
        server();
    }

    /** Taps a card of a horizontal strip as a finger would: down and up on the same spot. */
    private static void tap(View card) {
        // Both events carry the same down time t, as one gesture requires, and the up follows 50
        // ms later at the same point (10, 10) in the card's coordinates.
        long t = SystemClock.uptimeMillis();
        // dispatchTouchEvent sends the events through the card's own touch handling, so a card
        // that reacts to touches rather than to a click listener is reached as well.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The cards of a section: the strip in the section's one child row. */
    private static ViewGroup strip(ExpandableListAdapter adapter, int section, ViewGroup parent) {
        // Each section has a single child row, built fresh here with no view to reuse and the list
        // as parent.
        ViewGroup row = (ViewGroup) adapter.getChildView(section, 0, true, null, parent);
        // The first child of childListView is the container whose children are the cards.
        return (ViewGroup) ((ViewGroup) row.findViewById(R.id.childListView)).getChildAt(0);
    }

    /** The Discover tab, as the main screen first shows it, with its sections loaded. */
    private static MainActivity home() {
        // setup runs create, start and resume, which starts the loads of the home sections.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshExpandableListView expand = main.findViewById(R.id.expand);
        // Three groups mean every section's data has arrived.
        idleUntil(() -> expand.getRefreshableView().getExpandableListAdapter().getGroupCount() == 3);
        return main;
    }

    /** The home tab with the entry of that id tapped by a finger on the screen, where it must show. */
    private static MainActivity tapEntry(int entry) {
        MainActivity main = home();
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so the assert
        // fails for hidden entries; otherwise shown holds the visible rectangle in window
        // coordinates.
        assertTrue(main.findViewById(entry).getGlobalVisibleRect(shown));
        View screen = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The events go to the decor view at the rectangle's centre, so whichever view lies on top
        // at that point receives the tap, as on a device.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        // Settling afterwards lets the click's effects, such as a started screen, be seen by the
        // caller.
        TestSupport.settle();
        return main;
    }

    private static ListView list(Activity screen) {
        // The screens in this file keep their list in a PullToRefreshListView under this id; the
        // ListView is its refreshable view.
        return ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void homeTabShowsSectionsAndOpensAProject() {
        MainActivity main = home();
        PullToRefreshExpandableListView expand = main.findViewById(R.id.expand);
        ExpandableListAdapter adapter = expand.getRefreshableView().getExpandableListAdapter();

        // Section 0 holds the project cards and section 1 the hot courses.
        ViewGroup projects = strip(adapter, 0, expand.getRefreshableView());
        ViewGroup hot = strip(adapter, 1, expand.getRefreshableView());
        assertEquals(3, projects.getChildCount());
        assertEquals(6, hot.getChildCount());
        assertEquals("增值税申报全流程", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_discover_course_item)).getText().toString());
        // The first hot course shows its name and lesson count from the server data.
        assertEquals("2课时", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

        // Three banner pages; the second opens the VIP goods, for a guest the login first.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_satus)).getChildCount());
        // The banner's page views come from ImagePagerAdapter; page 1 is built fresh and clicked
        // directly, and with nobody logged in it leads to LoginActivity.
        AutoScrollViewPager banner = main.findViewById(R.id.viewPager);
        assertTrue(((ImagePagerAdapter) banner.getAdapter()).getView(1, null, banner).performClick());
        next(main, LoginActivity.class);

        // The second project card opens SubjectDetailActivity with the project carried as a
        // CourseNormalType under OBJECT.
        tap(projects.getChildAt(1));
        SubjectDetailActivity detail = next(main, SubjectDetailActivity.class);
        assertEquals("202", ((CourseNormalType) detail.getIntent().getSerializableExtra("OBJECT")).getId());
    }

    @Test
    public void anExpiredMembershipIsAnnouncedOnTheHomeTab() throws Exception {
        String phone = TestSupport.newUser("secret1");
        // An expiry time in the past makes this user's membership expired before login.
        server().find("users", "phone", phone).put("expireTime", "2016-01-01 00:00:00");
        TestSupport.logIn(phone, "secret1");
        // The main screen is built after the login, so the home tab loads with this user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View strip = main.findViewById(R.id.ll_vip_notice);
        // The notice strip starts hidden and shows once the user's data has arrived.
        idleUntil(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals("您的VIP已到期,", ((TextView) main.findViewById(R.id.tv_notice_1)).getText().toString());
        // Tapping the strip opens the payment screen for goods 562.
        assertTrue(strip.performClick());
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("562", pay.getStringExtra("goodsId"));
        // The close icon hides the strip for this screen.
        assertTrue(main.findViewById(R.id.iv_notice_close).performClick());
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void searchShowsHotWordsSuggestionsAndResultsAndKeepsHistory() {
        MainActivity main = tapEntry(R.id.searchkeyWds);
        // The search entry starts SearchMainActivityN, and the null that follows shows that no
        // further screen was started.
        SearchMainActivityN search = next(main, SearchMainActivityN.class);
        assertNull(shadowOf(main).getNextStartedActivity());
        GridView hotWords = search.findViewById(R.id.defaultHotSearch);
        idleUntil(() -> hotWords.getAdapter() != null);
        // At least six hot words load from the server.
        assertTrue(hotWords.getAdapter().getCount() >= 6);

        AutoCompleteTextView field = search.findViewById(R.id.searchkeyWds);
        // Typing a keyword fills the suggestion adapter with three entries.
        field.setText("税");
        idleUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() == 3);
        assertTrue(search.findViewById(R.id.btn_search).performClick());
        TextView count = search.findViewById(R.id.tv_search_count);
        idleUntil(() -> count.getText().length() > 0);
        // The count text says two results, and the list adds header and footer to those two rows.
        assertEquals("共2个结果", count.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.active).getVisibility());
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
        assertEquals(2 + 2, results.getCount());

        // After a pull-up (the list's bottom indicator), a hot word starts a new search: the
        // results are that word's, from its first page.
        assertTrue(results.getAdapter().getView(results.getCount() - 1, null, results).performClick());
        TestSupport.settle();
        // A hot word tapped after the pull-up replaces the field's text, and the list then shows
        // that word's single result plus header and footer.
        hotWords.performItemClick(null, 1, 1);
        idleUntil(() -> count.getText().toString().equals("共1个结果"));
        assertEquals("出纳", field.getText().toString());
        assertEquals(1 + 2, results.getCount());

        // Emptying the field shows the history, newest first, and the row that clears it.
        field.setText("");
        // The empty field opens the history popup, newest keyword first.
        assertTrue(field.isPopupShowing());
        assertEquals("出纳", ((SearchHistoryBean) field.getAdapter().getItem(0)).getKeyword());
        assertEquals("税", ((SearchHistoryBean) field.getAdapter().getItem(1)).getKeyword());
        // The last history row is the clear-history entry, carried as a SearchHistoryBean like the
        // keywords.
        assertEquals("清空历史记录", ((SearchHistoryBean) field.getAdapter().getItem(field.getAdapter().getCount() - 1)).getKeyword());
    }

    @Test
    public void anEmptySearchIsRefused() {
        // A keyword of spaces only counts as empty.
        SearchMainActivityN search = next(tapEntry(R.id.searchkeyWds), SearchMainActivityN.class);
        ((AutoCompleteTextView) search.findViewById(R.id.searchkeyWds)).setText("   ");
        assertTrue(search.findViewById(R.id.btn_search).performClick());
        // The search is refused with a toast, and the result panel stays hidden while the default
        // panel stays visible.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.active).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.nuActive).getVisibility());
    }

    /** The names the library list shows, in order. */
    private static String names(CourseLibraryActivity library) {
        // Reads the data list of the ChangefulAdapter wrapped inside the HeaderViewListAdapter,
        // not the rendered rows.
        ListView list = ((PullToRefreshListView) library.findViewById(R.id.listView)).getRefreshableView();
        StringBuilder b = new StringBuilder();
        for (CourseListBean.DataBean.ItemsBean item : ((ChangefulAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList()) {
            // Names are joined with commas in list order; an empty list gives an empty string.
            b.append(b.length() == 0 ? "" : ",").append(item.getName());
        }
        return b.toString();
    }

    @Test
    public void courseLibraryFiltersByCategorySortAndLevel() {
        // The left title-bar entry starts the library, and its intent is used to build the screen
        // under test.
        Intent intent = shadowOf(tapEntry(R.id.ll_titlebar_left)).getNextStartedActivity();
        // The window is given focus after setup, as a shown screen would have.
        ActivityController<CourseLibraryActivity> controller = Robolectric.buildActivity(CourseLibraryActivity.class, intent)
                .setup().windowFocusChanged(true);
        CourseLibraryActivity library = controller.get();
        // Eight courses on the first load, led by the name checked next.
        idleUntil(() -> names(library).split(",").length == 8);
        assertEquals("内部控制体系搭建", names(library).split(",")[0]);
        // Focus coming back (from a course, say) keeps the rows as they are.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        // Losing focus and gaining it again must neither reload the rows nor add to them, so the
        // count stays eight.
        TestSupport.settle();
        assertEquals(8, names(library).split(",").length);

        // The category popup opened by itself: pick 税务筹划, then all of it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The category popup is already showing after the focus change, and the same popup serves
        // the sort and level choices below.
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView().findViewById(R.id.list_parent)).performItemClick(null, 2, 2);
        // Picking item 2 of the category list and then the whole-category entry narrows the list
        // to three tax courses, and the tab title gets the 全部 prefix.
        assertTrue(popup.getContentView().findViewById(R.id.tv_parentName).performClick());
        idleUntil(() -> names(library).equals("企业所得税汇算清缴,营改增政策解读,增值税申报全流程"));
        assertEquals("全部税务筹划", ((TextView) library.findViewById(R.id.tv_tabName1)).getText().toString());

        // Sorting by 最热 reorders the same three courses.
        assertTrue(library.findViewById(R.id.rl_tab2).performClick());
        assertTrue(popup.getContentView().findViewById(R.id.ll_tab2_item2).performClick());
        idleUntil(() -> names(library).equals("增值税申报全流程,企业所得税汇算清缴,营改增政策解读"));
        assertEquals("最热", ((TextView) library.findViewById(R.id.tv_tabName2)).getText().toString());

        // The third level choice keeps the two VIP courses of the three.
        assertTrue(library.findViewById(R.id.rl_tab3).performClick());
        assertTrue(popup.getContentView().findViewById(R.id.ll_tab3_item3).performClick());
        idleUntil(() -> names(library).equals("企业所得税汇算清缴,营改增政策解读"));
        assertEquals("VIP", ((TextView) library.findViewById(R.id.tv_tabName3)).getText().toString());
    }

    private static ShizhanCourseActivity openShizhan() {
        // The practical entry opens ShizhanCourseActivity.
        ShizhanCourseActivity shizhan = next(tapEntry(R.id.ll_shicao), ShizhanCourseActivity.class);
        // Three projects plus header and footer.
        idleUntil(() -> list(shizhan).getAdapter().getCount() == 3 + 2);
        return shizhan;
    }

    @Test
    public void shizhanListsTheProjectsAndOpensOne() {
        ShizhanCourseActivity shizhan = openShizhan();
        // Position 2 is the second project, whose row shows 6课时.
        View row = list(shizhan).getAdapter().getView(2, null, list(shizhan));
        assertEquals("6课时", ((TextView) row.findViewById(R.id.tv_num_paracticalcourse)).getText().toString());
        // It opens the detail of project 202.
        list(shizhan).performItemClick(row, 2, 2);
        SubjectDetailActivity detail = next(shizhan, SubjectDetailActivity.class);
        assertEquals("202", ((CourseNormalType) detail.getIntent().getSerializableExtra("OBJECT")).getId());
    }

    /** The dialog on top, its message and the button with that id tapped. */
    private static String answerDialog(int button) {
        // The latest dialog must be showing; its message is read before the tap, which may dismiss
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.text_message)).getText().toString();
        assertTrue(dialog.findViewById(button).performClick());
        return message;
    }

    @Test
    public void projectDetailShowsCatalogueAndIntroAndKeepsItsGates() throws Exception {
        ShizhanCourseActivity shizhan = openShizhan();
        list(shizhan).performItemClick(null, 1, 1);
        // The detail is built from the intent the list started, so its controller can pause and
        // resume it later.
        ActivityController<SubjectDetailActivity> controller = Robolectric.buildActivity(SubjectDetailActivity.class,
                shadowOf(shizhan).getNextStartedActivity()).setup();
        SubjectDetailActivity detail = controller.get();
        // Two lessons plus header and footer.
        idleUntil(() -> list(detail).getAdapter().getCount() == 2 + 2);
        TextView name = detail.findViewById(R.id.courseName);
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("出纳岗位实战专题", name.getText().toString());

        // Position 2 is the second lesson, which opens the room for course 102.
        list(detail).performItemClick(null, 2, 2);
        Intent room = shadowOf(detail).getNextStartedActivity();
        assertEquals(HantaneRommActivityN.class.getName(), room.getComponent().getClassName());
        assertEquals("102", room.getStringExtra("course_id"));

        // A guest may share, but must log in to collect.
        assertTrue(detail.findViewById(R.id.share).performClick());
        // The QQ entry of the share popup reports success with a toast, even for a guest.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.qqShare_buttom).performClick());
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // A guest trying to collect gets a login prompt, and its left button starts LoginActivity.
        assertTrue(detail.findViewById(R.id.collect).performClick());
        assertEquals("登录后才可以收藏哦！", answerDialog(R.id.tv_left));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The prompt's right-hand button, 去注册, opens registration.
        assertTrue(detail.findViewById(R.id.collect).performClick());
        // The right button starts CompleteRegActivity in registration mode.
        answerDialog(R.id.tv_right);
        Intent reg = shadowOf(detail).getNextStartedActivity();
        assertEquals(CompleteRegActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals(Constants.REGEST, reg.getStringExtra(Constants.COMPLETETYPE));
        // A user registers and logs in while the detail is open.
        String phone = TestSupport.newUser("abc123");
        TestSupport.logIn(phone, "abc123");
        String uid = server().find("users", "phone", phone).getString("uid");
        // Pausing and resuming lets the detail pick up the new login before collecting again.
        controller.pause().resume();

        assertTrue(detail.findViewById(R.id.collect).performClick());
        // With a user logged in, collecting succeeds.
        idleUntil(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the collection as project 201 with type 4 for this uid.
        assertTrue(server().list("collections").stream().map(o -> (JSONObject) o).anyMatch(c ->
                (c.getString("uid") + "|" + c.getString("mainId") + "|" + c.getString("type")).equals(uid + "|201|4")));

        // Caching a project takes VIP: the user is sent to buy it.
        assertTrue(detail.findViewById(R.id.download).performClick());
        // A user without VIP gets a prompt starting with a newline, and its right button opens
        // payment for goods 562, the goods the expired-membership strip also opens.
        assertEquals("\n本课程升级VIP之后才可以缓存哦!", answerDialog(R.id.tv_right));
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("562", pay.getStringExtra("goodsId"));
    }

    @Test
    public void aShareReportThatFailsLeavesTheProjectOpen() throws Exception {
        Server s = server();
        String phone = TestSupport.newUser("abc123");
        TestSupport.logIn(phone, "abc123");
        // The usual reply to share reports is kept, so finally can put it back.
        Server.Handler report = s.handler("jf/share");
        // The replacement throws on every share report.
        s.on("jf/share", r -> {
            throw new IllegalStateException("the report is lost");
        });
        // The test runs on the main thread, so its uncaught-exception handler is swapped for one
        // that records any crash in crash[0].
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler phoneHandler = main.getUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        main.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            ShizhanCourseActivity shizhan = openShizhan();
            list(shizhan).performItemClick(null, 1, 1);
            SubjectDetailActivity detail = next(shizhan, SubjectDetailActivity.class);
            idleUntil(() -> list(detail).getAdapter().getCount() == 2 + 2);
            assertTrue(detail.findViewById(R.id.share).performClick());
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.qqShare_buttom).performClick());
            // The share still reports success to the user.
            idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.settle();
            // After settling, no exception reached the main thread from the failed report.
            assertNull(crash[0]);
        } finally {
            // Both the thread's handler and the server's reply are restored even when an assertion
            // fails.
            main.setUncaughtExceptionHandler(phoneHandler);
            s.on("jf/share", report);
        }
    }

    /** A project whose detail the server refuses: share and cache each say that it has not loaded. */
    @Test
    public void aRefusedProjectNeitherSharesNorCaches() throws Exception {
        Server s = server();
        String phone = TestSupport.newUser("abc123");
        s.find("users", "phone", phone).fluentPut("level", "1").put("buyLevel", 1); // a VIP who may cache
        TestSupport.logIn(phone, "abc123");
        // The usual product-detail reply is kept for restoring in finally.
        Server.Handler detailReply = s.handler("goods/detail");
        // Every product-detail request is answered as failed with this message.
        s.on("goods/detail", r -> Server.fail("商品已下架"));
        try {
            ShizhanCourseActivity shizhan = openShizhan();
            list(shizhan).performItemClick(null, 1, 1);
            SubjectDetailActivity detail = next(shizhan, SubjectDetailActivity.class);
            // The refusal surfaces as a toast with the server's message.
            idleUntil(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(detail.findViewById(R.id.share).performClick());
            // Sharing checks that the detail loaded and refuses with its own toast.
            assertEquals("加载分享失败!", ShadowToast.getTextOfLatestToast());
            assertTrue(detail.findViewById(R.id.download).performClick());
            // Caching refuses too, although the user is a VIP who may cache.
            assertEquals("数据未加载完成,请重新加载!", ShadowToast.getTextOfLatestToast());
            // Neither tap starts a screen.
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            s.on("goods/detail", detailReply);
        }
    }

    @Test
    public void certificateExamsShowOneListATab() {
        PracticalCertificateActivity exams = next(tapEntry(R.id.post_certificate), PracticalCertificateActivity.class);
        ViewGroup tabs = exams.findViewById(R.id.ll_tabs);
        // Three exam tabs load, and tab 1's title is checked.
        idleUntil(() -> tabs.getChildCount() == 3);
        assertEquals("中级会计职称", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_tab)).getText().toString());
        // The selected tab lists two packages plus header and footer.
        idleUntil(() -> list(exams).getAdapter() != null && list(exams).getAdapter().getCount() == 2 + 2);
        // Position 2, the second package, opens the room for course 103.
        list(exams).performItemClick(null, 2, 2);
        Intent room = shadowOf(exams).getNextStartedActivity();
        assertEquals(HantaneRommActivityN.class.getName(), room.getComponent().getClassName());
        assertEquals("103", room.getStringExtra("course_id"));
    }

    @Test
    public void aPackageWithoutCoursesIsIgnoredWhenTapped() throws Exception {
        // The first 锦囊 of every list, and the first package of the first exam, come without courses.
        Server s = server();
        // Both list replies are wrapped: each calls the kept handler and then empties the courses
        // of one entry before returning.
        Server.Handler tipsList = s.handler("jnmj-list"), examsList = s.handler("zczs-list");
        s.on("jnmj-list", r -> {
            JSONObject o = tipsList.handle(r);
            // In the 锦囊 list, the first entry loses its courses.
            o.getJSONObject("data").getJSONArray("items").getJSONObject(0).put("items", new JSONArray());
            return o;
        });
        s.on("zczs-list", r -> {
            JSONObject o = examsList.handle(r);
            // In the exam list, the first package of the first exam loses its courses.
            o.getJSONObject("data").getJSONArray("items").getJSONObject(0).getJSONArray("items").getJSONObject(0)
                    .put("items", new JSONArray());
            return o;
        });
        try {
            JinNangMiaoJiActivity tips = Robolectric.buildActivity(JinNangMiaoJiActivity.class).setup().get();
            HantaneRoomPageAdapterN pages = (HantaneRoomPageAdapterN) ((ViewPager) tips.findViewById(R.id.pager)).getAdapter();
            // Each tab shows its own pager page, and page i belongs to tab i.
            int[] tabs = {R.id.tv_category_all, R.id.tv_category_free, R.id.tv_category_vip};
            for (int i = 0; i < tabs.length; i++) {
                assertTrue(tips.findViewById(tabs[i]).performClick());
                // The list is taken from the page fragment of the tab just tapped.
                ListView rows = ((PullToRefreshListView) pages.getItem(i).getView().findViewById(R.id.listView)).getRefreshableView();
                // More than two rows means at least one entry besides header and footer.
                idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
                // Position 1 is the emptied first entry, so tapping it starts nothing.
                rows.performItemClick(null, 1, 1);
                assertNull(shadowOf(tips).getNextStartedActivity());
            }

            // The certificate screen is built directly so it loads the changed exam list.
            PracticalCertificateActivity exams = Robolectric.buildActivity(PracticalCertificateActivity.class).setup().get();
            idleUntil(() -> exams.findViewById(R.id.listView) != null && list(exams).getAdapter() != null && list(exams).getAdapter().getCount() == 2 + 2);
            // The emptied first package of the first exam starts nothing either.
            list(exams).performItemClick(null, 1, 1);
            assertNull(shadowOf(exams).getNextStartedActivity());
        } finally {
            // The usual replies are restored even when an assertion fails.
            s.on("jnmj-list", tipsList);
            s.on("zczs-list", examsList);
        }
    }

    @Test
    public void specialIndustriesOpenAnIndustryAndItsCourses() {
        // The special-industry entry opens SpecailIndustry1Activity.
        SpecailIndustry1Activity industries = next(tapEntry(R.id.ll_special_industry), SpecailIndustry1Activity.class);
        AdapterView<?> cards = industries.findViewById(R.id.fancyCoverFlow);
        // Eight industry cards.
        idleUntil(() -> cards.getAdapter().getCount() == 8);
        cards.performItemClick(null, 2, 2);
        // Card 2 opens CareerDetailActivity for 房地产业.
        CareerDetailActivity industry = next(industries, CareerDetailActivity.class);
        assertEquals("房地产业", ((TextView) industry.findViewById(R.id.tv_title)).getText().toString());
        ExpandableListView groups = ((PullToRefreshExpandableListView) industry.findViewById(R.id.expand)).getRefreshableView();
        // Three groups, of which group 1 holds two courses.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(1));
        // Two header rows, group 0 at 2 with its two courses, group 1 at 5: its second course.
        groups.performItemClick(null, 7, 7);
        // The room opens for course 108.
        Intent room = shadowOf(industry).getNextStartedActivity();
        assertEquals("108", room.getStringExtra("course_id"));

        // A group's title opens the list of its kind.
        assertTrue(groups.getExpandableListAdapter().getGroupView(0, true, null, groups).performClick());
        // Group 0's title opens JinNangMiaoJiActivity.
        next(industry, JinNangMiaoJiActivity.class);
    }

    @Test
    public void industriesOfflineOfferARetryThatLoadsThem() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the screen finds no connection when it is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        SpecailIndustry1Activity industries = Robolectric.buildActivity(SpecailIndustry1Activity.class).setup().get();
        View retry = industries.findViewById(R.id.rl_nonet);
        // The retry view shows instead of the cards.
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The network is back before the retry is tapped, so the reload can succeed.
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(retry.performClick());
        AdapterView<?> cards = industries.findViewById(R.id.fancyCoverFlow);
        // The retry loads all eight cards.
        idleUntil(() -> cards.getAdapter().getCount() == 8);
        // Once loaded, the retry view is hidden and the pager shown.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, industries.findViewById(R.id.pager_layout).getVisibility());
    }

    @Test
    public void careerPathsShowEachPathsGroups() {
        // The career-path entry opens CareerPathActivity.
        CareerPathActivity paths = next(tapEntry(R.id.ll_career_path), CareerPathActivity.class);
        ExpandableListView groups = paths.findViewById(R.id.expandListView);
        // The first path has two groups.
        idleUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
        // Switching to path 4 rebuilds the groups, and the child row below is built from the
        // updated adapter.
        assertTrue(paths.findViewById(R.id.ll_path4).performClick());
        ViewGroup row = (ViewGroup) groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        // horlv's first child holds the cards, which are tapped by touch like the home strips.
        ViewGroup cards = (ViewGroup) ((ViewGroup) row.findViewById(R.id.horlv)).getChildAt(0);
        assertEquals(2, cards.getChildCount());
        tap(cards.getChildAt(1));
        Intent room = shadowOf(paths).getNextStartedActivity();
        // The second card of the first group opens course 108.
        assertEquals("108", room.getStringExtra("course_id"));
    }

    @Test
    public void aPathTappedBeforeTheyLoadLeavesTheRetryShown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the paths never load.
        shadowOf(cm).setActiveNetworkInfo(null);
        CareerPathActivity paths = Robolectric.buildActivity(CareerPathActivity.class).setup().get();
        // Tapping a path before anything has loaded keeps the retry view showing.
        assertTrue(paths.findViewById(R.id.ll_path2).performClick());
        assertEquals(View.VISIBLE, paths.findViewById(R.id.rl_nonet).getVisibility());
    }

    @Test
    public void onlineHelpShowsTheServicePageAndGoesBack() {
        OnlineAsk53Activity help = next(tapEntry(R.id.ll_online_ask), OnlineAsk53Activity.class);
        WebView page = help.findViewById(R.id.webview);
        // The help page is loaded in the WebView, and its address contains webCompany.php.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("webCompany.php"));
        assertTrue(help.findViewById(R.id.iv_left).performClick());
        // The back icon finishes the screen.
        assertTrue(help.isFinishing());
        // It also sets 10002 as the result code.
        assertEquals(10002, shadowOf(help).getResultCode());
    }

    @Test
    public void screensThatNothingStartsOpenAndLoad() {
        JinNangMiaoJiActivity tips = Robolectric.buildActivity(JinNangMiaoJiActivity.class).setup().get();
        // Four tips plus header and footer.
        idleUntil(() -> list(tips).getAdapter() != null && list(tips).getAdapter().getCount() == 4 + 2);

        PracticalSubjectActivity subjects = Robolectric.buildActivity(PracticalSubjectActivity.class).setup().get();
        ViewGroup tabs = subjects.findViewById(R.id.ll_tabs);
        // Three subject tabs.
        idleUntil(() -> tabs.getChildCount() == 3);

        PracticalActivity practice = Robolectric.buildActivity(PracticalActivity.class).setup().get();
        // Four practical items plus header and footer.
        idleUntil(() -> list(practice).getAdapter() != null && list(practice).getAdapter().getCount() == 4 + 2);

        // CourseDetailActivity receives a CourseNormal under OBJECT with only its id set, and the
        // product's name comes from the server.
        CourseNormal product = new CourseNormal();
        product.setId("203");
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("OBJECT", product)).setup().get();
        TextView name = detail.findViewById(R.id.tv_name_product);
        idleUntil(() -> name.getText().length() > 0);
        // Product 203's name as the server returns it.
        assertEquals("财务主管进阶专题", name.getText().toString());

        ExcellentCourseActivity excellent = Robolectric.buildActivity(ExcellentCourseActivity.class).setup().get();
        // Eight courses plus header and footer.
        idleUntil(() -> list(excellent).getAdapter() != null && list(excellent).getAdapter().getCount() == 8 + 2);
    }

    @Test
    public void aCatalogueLessonOpensThePlayerInEachOutline() throws Exception {
        // A product of one course answers with that course's outline, as course/detail gives it.
        Server s = server();
        // Both replies are kept so that finally can restore goods/detail.
        Server.Handler goods = s.handler("goods/detail"), course = s.handler("course/detail");
        s.on("goods/detail", r -> {
            // courseId is copied from goodsId before either handler runs, so course/detail looks
            // up the course the product names.
            r.params.put("courseId", r.p("goodsId"));
            // Ids found among subjects go to the usual product reply, and any other id goes to the
            // course reply.
            return (s.find("subjects", "id", r.p("goodsId")) != null ? goods : course).handle(r);
        });
        try {
            // Product, catalogue row tapped, lesson: 专题 203 (outline "0", no user stored), course
            // 101 ("3", a plain list) and course 104 ("2", by group: row 3 is the second group's lesson).
            String[][] cases = {{"203", "0", "总账会计月末结账"}, {"101", "1", "出纳日记账登记"}, {"104", "3", "申报表填写"}};
            // Each case builds a fresh detail screen for its product.
            for (String[] c : cases) {
                CourseNormal product = new CourseNormal();
                product.setId(c[0]);
                CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                        new Intent().putExtra("OBJECT", product)).setup().get();
                // The second tab shows the product's catalogue.
                assertTrue(detail.findViewById(R.id.ll_tab2).performClick());
                // Course 104's outline is grouped, so its rows live in elv_list, while the others
                // use lv_list.
                ListView rows = detail.findViewById("104".equals(c[0]) ? R.id.elv_list : R.id.lv_list);
                // More than one row means the catalogue has loaded.
                idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
                // The row position comes from the case, and the id argument is 0.
                rows.performItemClick(null, Integer.parseInt(c[1]), 0);
                Intent room = shadowOf(detail).getNextStartedActivity();
                assertEquals(HantaneRommActivityN.class.getName(), room.getComponent().getClassName());
                // The lesson that started the player is identified by its cw_name extra.
                assertEquals(c[2], room.getStringExtra("cw_name"));
            }
        } finally {
            // Only goods/detail was replaced, so only it is put back.
            s.on("goods/detail", goods);
        }
    }
}

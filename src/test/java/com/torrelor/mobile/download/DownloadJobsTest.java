/*
 * Robolectric tests that drive the app's caching flows through its activities and services against
 * the test server from TestSupport, then check the stored download states, the cached files and
 * the screens. picker() makes a new user, earns points, exchanges them for the score shop's course
 * and clicks download in its course room to reach the lesson picker; cacheAll() then picks every
 * lesson and confirms. Robolectric does not run a service when it is started, so each test takes
 * the queued start intent with lastStarted() and runs the service itself. The fields course and
 * uid are set by picker() or by the test before status(), lesson() or file() are called.
 * lastStarted() drains the whole queue of started services, so each call sees only the starts made
 * since the previous call.
 */
package com.torrelor.mobile.download;

import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.newUser;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.TestSupport;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.activity.MineDownloadActivity;
import com.torrelor.mobile.discover.bean.ShiCaoZuanTiDownloadBean;
import com.torrelor.mobile.download.activity.DownloadRommActivity;
import com.torrelor.mobile.download.activity.DownloadSubjectActivity;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.bean.GoodsEntrty;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.download.activity.zhuanti.DownloadZhuanTiListActivity;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.GoodsIdDB;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.download.service.DeleteFileService;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.task.DiscoverTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Score;

/**
 * The download jobs against the backend stand-in. The seed user has no VIP, so caching takes a course of the
 * user's own: it is exchanged for points in the score shop, and its course room (as 我的课程 opens it) hands
 * on to the lesson picker. The course room's own gates are CourseRoomTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * The server's course record, set by picker() or by the test; lesson(), lessons(), status()
     * and file() read its "lessons" array, so they fail until it is set.
     */
    private JSONObject course;
    /**
     * The logged-in test user's uid, the key for every DownloadInfoDB and GoodsIdDB lookup here.
     */
    private String uid;

    /**
     * Casts the view to TextView, so it throws ClassCastException for an id that is not a text
     * view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads a field of the i-th entry of the course's "lessons" array as a string.
     */
    private String lesson(int i, String field) {
        return course.getJSONArray("lessons").getJSONObject(i).getString(field);
    }

    private int lessons() {
        return course.getJSONArray("lessons").size();
    }

    /** The stored download state of the course's i-th lesson. */
    private int status(int i) {
        // Opens the download database with the application context on each call and looks up the
        // row by user, lesson id and course id, so every poll reads the state as currently stored.
        return new DownloadInfoDB(RuntimeEnvironment.getApplication()).getBycwId(uid, lesson(i, "id"), course.getString("id")).getStatus();
    }

    /**
     * True only when every lesson's stored state is 400, the value the tests wait for before
     * checking files; for a course with no lessons the loop never runs and the result is true.
     */
    private boolean allCached() {
        for (int i = 0; i < lessons(); i++) {
            if (status(i) != 400) {
                return false;
            }
        }
        return true;
    }

    /** The cached file of the course's i-th lesson. */
    private String file(int i) {
        // The name joins the course id, the lesson's "cc" value and ".pcm"; for course "101" and a
        // cc of "abc" it would be "101abc.pcm".
        return course.getString("id") + lesson(i, "cc") + ".pcm";
    }

    private static List<String> files() {
        // Lists the CCDownload folder under the app's external files directory; File.list returns
        // null when the folder does not exist, and Arrays.asList then throws, so callers need the
        // folder to be there.
        return Arrays.asList(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "CCDownload").list());
    }

    private DownloadShiCaoActivity picker() throws Exception {
        // With no goods id, the room is started with a null "GOODS_ID" extra.
        return picker(null);
    }

    /**
     * A new user earns points, exchanges them for the score shop's course, and opens its lesson picker from its room
     * (opened from the goods with that id, when one is given).
     */
    private DownloadShiCaoActivity picker(String goodsId) throws Exception {
        server();
        String phone = newUser("123456");
        logIn(phone, "123456");
        JSONObject u = server().find("users", "phone", phone);
        uid = u.getString("uid");
        TestSupport.fillProfile(u.getString("uid"));
        // Points are earned before the exchange so that the exchange call below can succeed.
        Score.earn(server(), u, "9");
        // The first score-shop goods of type "1" names, through its courseId, the course that
        // every later helper reads.
        JSONObject goods = server().find("scoreGoods", "type", "1");
        course = server().find("courses", "id", goods.getString("courseId"));
        // Blocks on the first emission of the exchange call and requires code 200, so the rest of
        // the flow runs with the exchanged course.
        assertEquals(200, RXNoIntercepterGeneratorV2.getInstance().createClient()
                .exchangeGoods("2.5.0", "android", "", uid, goods.getString("id"), "", "", "").toBlocking().first().getCode());
        // Every media source reports a 600000 ms duration with no preparation delay, so the room's
        // player finishes preparing at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HantaneRommActivityN.class);
        intent.putExtra("course_id", course.getString("id"));
        intent.putExtra("course_name", course.getString("name"));
        intent.putExtra("download_course_type", 2);
        intent.putExtra("subject_imageurl", "");
        intent.putExtra("GOODS_ID", goodsId);
        ActivityController<HantaneRommActivityN> room = Robolectric.buildActivity(HantaneRommActivityN.class, intent).setup();
        // setup() does not deliver window focus, so it is sent here before waiting on the room.
        room.windowFocusChanged(true);
        // The download button is clicked only after the buffer progress bar is gone, that is, once
        // the room has finished loading.
        idleUntil(() -> room.get().findViewById(R.id.bufferProgressBar).getVisibility() == View.GONE);
        room.get().findViewById(R.id.shareW).findViewById(R.id.download).performClick();
        DownloadShiCaoActivity picker = next(room.get(), DownloadShiCaoActivity.class);
        // The room is torn down once the picker exists, so only the picker is left running.
        room.pause().stop().destroy();
        ExpandableListView outline = picker.findViewById(R.id.eList);
        // Waits until the outline has one group per lesson, so select-all covers every lesson.
        idleUntil(() -> outline.getExpandableListAdapter().getGroupCount() == lessons());
        return picker;
    }

    /** Picks every lesson and confirms: returns the service start the picker sent. */
    private Intent cacheAll() throws Exception {
        DownloadShiCaoActivity picker = picker();
        // Select-all puts the count in the confirm label; for three lessons it would read
        // "确定缓存(3)".
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确定缓存(" + lessons() + ")", text(picker, R.id.download));
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertTrue(picker.isFinishing());
        // Confirming finishes the picker with result code 10004.
        assertEquals(10004, shadowOf(picker).getResultCode());
        // Fails if the picker asked for no start of the download service.
        return lastStarted(CourseDownloadService.class);
    }

    @Test
    public void pickedLessonsAreCachedOneAfterAnother() throws Exception {
        Intent start = cacheAll();
        // The picker's start asks the service for "addFileDownload".
        assertEquals("addFileDownload", start.getStringExtra("todo"));
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(CourseDownloadService.class, start).create().startCommand(0, 1);
        // While the first lesson is in state 200 the second is still at 100, which shows that
        // lessons are fetched one after another and not all at once.
        idleUntil(() -> status(0) == 200);
        assertEquals(100, status(1));
        idleUntil(this::allCached);
        for (int i = 0; i < lessons(); i++) {
            // Each cached file must be exactly 1 MiB, that is 1048576 bytes.
            assertEquals(1024 * 1024, new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "CCDownload/" + file(i)).length());
        }
    }

    @Test
    public void cachingWithNoLessonSelectedIsRefused() throws Exception {
        DownloadShiCaoActivity picker = picker();
        // Confirming before any lesson is picked must not close the picker either.
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        // A second select-all click unselects everything, so the label loses its count.
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确定缓存", text(picker, R.id.download));
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertFalse(picker.isFinishing());
        // Nothing is picked, so no download row is written and the lookup returns null.
        assertNull(new DownloadInfoDB(RuntimeEnvironment.getApplication()).getAllDownloadInfo(uid));
    }

    @Test
    public void cachingStopsWithoutNetworkAndGoesOnOverWifi() throws Exception {
        ServiceController<CourseDownloadService> service =
                Robolectric.buildService(CourseDownloadService.class, cacheAll()).create().startCommand(0, 1);
        idleUntil(() -> status(0) == 200);
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Empties the queue of stopped services, so the check after the broadcast sees only the
        // stop caused by losing the network.
        while (shadowOf(app).getNextStoppedService() != null) {
            // earlier stops (the course room's) are not this test's
        }
        // A null active network means no connection; the broadcast is then delivered by idling the
        // main looper.
        network.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CourseDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The service has only asked to be stopped, so the test destroys it itself.
        service.destroy();
        idleUntil(() -> status(0) != 200);
        // Waits one second and then checks that the second lesson is still at 100, so no further
        // lesson was started once the network was gone.
        Thread.sleep(1000);
        assertEquals(100, status(1));

        // A connected Wi-Fi network makes the receiver ask for a new start of the service with
        // "mainInit", which is run to finish every lesson.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle();
        Intent resume = lastStarted(CourseDownloadService.class);
        assertEquals("mainInit", resume.getStringExtra("todo"));
        Robolectric.buildService(CourseDownloadService.class, resume).create().startCommand(0, 1);
        idleUntil(this::allCached);
    }

    /** The lesson row of the cache room, and its state text. */
    private static View row(ListView list, int i) {
        // Passes a null convertView, so the adapter makes the row for position i itself; the row
        // is read apart from the views the list shows.
        return list.getAdapter().getView(i, null, list);
    }

    private static String state(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_state)).getText().toString();
    }

    /** The last start of that service asked for since the last look. */
    private static Intent lastStarted(Class<?> service) {
        Intent last = null;
        // Keeps the last matching start but also drains the starts of other services, which later
        // calls will not see.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        assertNotNull(last);
        return last;
    }

    /** Runs the file deletion asked for last. */
    private static void deleteFiles() {
        // Creates, starts and destroys the service in one go, so the deletion runs on the start
        // asked for last.
        Robolectric.buildService(DeleteFileService.class, lastStarted(DeleteFileService.class)).create().startCommand(0, 1).destroy();
    }

    @Test
    public void myDownloadsAndTheCacheRoom() throws Exception {
        cacheAll();
        MineDownloadActivity mine = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        ListView courses = mine.findViewById(R.id.lv_download);
        // The user has cached one course, so my downloads must list exactly one row.
        idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1);
        View row = courses.getAdapter().getView(0, null, courses);
        assertEquals(course.getString("name"), ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        // Nothing has been fetched yet, so the row reads 0 out of the lesson count.
        assertEquals("已缓存 0/" + lessons(), ((TextView) row.findViewById(R.id.tv_goods_price)).getText().toString());
        courses.performItemClick(row, 0, 0);

        // the cache room: pause a lesson, then start them all
        DownloadRommActivity room = next(mine, DownloadRommActivity.class);
        ListView list = room.findViewById(R.id.lv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == lessons());
        assertEquals("等待缓存", state(list, 0));
        // Clicking a waiting lesson pauses it: its stored state becomes 300 and the bottom button
        // offers to start all.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(300, status(0));
        assertEquals("已暂停", state(list, 0));
        assertEquals("全部开始", text(room, R.id.tv_bottom_startall));
        assertTrue(room.findViewById(R.id.ll_bottom_btn).performClick());
        // Start-all puts the paused lesson back to 100; the service start it asked for is then run
        // by hand.
        idleUntil(() -> status(0) == 100);
        Robolectric.buildService(CourseDownloadService.class, lastStarted(CourseDownloadService.class)).create().startCommand(0, 1);
        idleUntil(this::allCached);
        idleUntil(() -> "缓存完成".equals(state(list, 1)));

        // a cached lesson plays from its file in the course room
        list.performItemClick(row(list, 1), 1, 1);
        // Clicking a cached lesson opens the course room; the intent is then built into a player
        // activity by hand.
        Intent play = shadowOf(room).getNextStartedActivity();
        assertEquals(HantaneRommActivityN.class.getName(), play.getComponent().getClassName());
        List<DataSource> sources = new ArrayList<>();
        // Records every source the player opens, so the last one can be compared with the cached
        // file's path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        // External storage is reported as mounted so that the player can read the file from the
        // app's external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<HantaneRommActivityN> player = Robolectric.buildActivity(HantaneRommActivityN.class, play).setup();
        player.windowFocusChanged(true);
        idleUntil(() -> player.get().findViewById(R.id.bufferProgressBar).getVisibility() == View.GONE);
        assertEquals(lesson(1, "name"), text(player.get(), R.id.videoIdText));
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication().getExternalFilesDir("") + "/CCDownload/" + file(1)),
                sources.get(sources.size() - 1));
        player.pause().stop().destroy();

        // edit: a lesson deleted in the cache room, then the whole course in my downloads
        assertTrue(room.findViewById(R.id.ll_right).performClick());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("确认删除(1)", text(room, R.id.btn_delete));
        assertTrue(room.findViewById(R.id.btn_delete).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == lessons() - 1);
        // The list shrinks before the files do; the file of lesson 0 is gone only after
        // DeleteFileService has run.
        deleteFiles();
        idleUntil(() -> files().size() == lessons() - 1 && !files().contains(file(0)));

        assertTrue(mine.findViewById(R.id.ll_right).performClick());
        // Deleting with no course picked only shows a toast.
        assertTrue(mine.findViewById(R.id.tv_delete_btn).performClick());
        assertEquals("请选择要删除的课程", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确认删除(1)", text(mine, R.id.tv_delete_btn));
        assertTrue(mine.findViewById(R.id.tv_delete_btn).performClick());
        // Deleting the whole course empties the list, and running the deletion then removes every
        // cached file.
        idleUntil(() -> courses.getAdapter().getCount() == 0);
        deleteFiles();
        idleUntil(() -> files().isEmpty());
        // After the deletion the lookup gives an empty list, whereas with no rows ever written it
        // gave null.
        assertTrue(new DownloadInfoDB(RuntimeEnvironment.getApplication()).getAllDownloadInfo(uid).isEmpty());
    }

    /** The download page of a project (实战课程), started with the goods detail its project page reads; its courses listed. */
    private static ActivityController<DownloadZhuanTiListActivity> project(String uid, String goodsId) {
        // Fetches the goods detail through DiscoverTask's callback as a string and parses it into
        // the bean that the page reads from its "bean" extra.
        String detail = TestSupport.call(cb -> new DiscoverTask(RuntimeEnvironment.getApplication()).getGoodDetail(uid, goodsId, cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadZhuanTiListActivity.class)
                .putExtra("bean", JSON.parseObject(detail, ShiCaoZuanTiDownloadBean.class));
        ActivityController<DownloadZhuanTiListActivity> page = Robolectric.buildActivity(DownloadZhuanTiListActivity.class, intent).setup();
        ListView list = page.get().findViewById(R.id.lv_download);
        // Returns only once the page lists at least one course.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        return page;
    }

    @Test
    public void aProjectIsCachedPastALessonWithoutVideo() throws Exception {
        String phone = newUser("123456");
        logIn(phone, "123456");
        uid = server().find("users", "phone", phone).getString("uid");
        // Blanking "cc" on the server record gives the project's first lesson no video; the
        // finally block restores it so later tests see the record unchanged.
        course = server().find("courses", "id", "101");
        JSONObject first = course.getJSONArray("lessons").getJSONObject(0);
        String cc = first.getString("cc");
        first.put("cc", "");
        try {
            DownloadZhuanTiListActivity page = project(uid, "201").get();
            assertTrue(page.findViewById(R.id.tv_select_btn).performClick());
            // Select-all picks the project's two courses.
            assertEquals("确认缓存(2)", text(page, R.id.tv_delete_btn));
            assertTrue(page.findViewById(R.id.tv_delete_btn).performClick());
            idleUntil(page::isFinishing);
            // The page finishes with result code 10003 and shows a toast for the lesson without
            // video, yet the next lesson is still queued at 100.
            assertEquals(10003, shadowOf(page).getResultCode());
            assertEquals("该课程暂时无法播放", ShadowToast.getTextOfLatestToast());
            assertEquals(100, status(1));
        } finally {
            first.put("cc", cc);
        }
    }

    /** A long project with its last course cached, out of sight below: the first course, checked alone, is cached too. */
    @Test
    public void aCourseOfAPartlyCachedProjectIsCached() throws Exception {
        String phone = newUser("123456");
        logIn(phone, "123456");
        uid = server().find("users", "phone", phone).getString("uid");
        JSONObject project = server().find("subjects", "id", "201");
        Object courseIds = project.get("courseIds");
        // The project is given eight course ids so that its last row lies at index 7; the old
        // value is put back in finally.
        project.put("courseIds", new JSONArray(Arrays.asList("101", "102", "103", "104", "105", "106", "107", "108")));
        try {
            // The loop variable shadows the course field, which this test leaves unset; index 7 is
            // cached first and then index 0, each on a fresh page.
            for (int course : new int[] {7, 0}) {
                DownloadZhuanTiListActivity page = project(uid, "201").get();
                assertTrue(row(page.findViewById(R.id.lv_download), course).findViewById(R.id.cb_select).performClick());
                // Only the one checked row is counted, even though another course is already
                // cached.
                assertEquals("确认缓存(1)", text(page, R.id.tv_delete_btn));
                assertTrue(page.findViewById(R.id.tv_delete_btn).performClick());
                idleUntil(page::isFinishing);
            }
        } finally {
            project.put("courseIds", courseIds);
        }
    }

    @Test
    public void aGuestLogsInOnAProjectsDownloadPageAndCachesIt() throws Exception {
        server();
        // Uid "0" opens the page as a guest; confirming then shows the login-first dialog, whose
        // left button starts LoginActivity.
        ActivityController<DownloadZhuanTiListActivity> controller = project("0", "201");
        DownloadZhuanTiListActivity page = controller.get();
        assertTrue(page.findViewById(R.id.tv_select_btn).performClick());
        assertTrue(page.findViewById(R.id.tv_delete_btn).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.buyAfterLogin), ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
        assertTrue(dialog.findViewById(R.id.tv_left).performClick());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        String phone = newUser("123456");
        logIn(phone, "123456");
        uid = server().find("users", "phone", phone).getString("uid");
        // After logging in elsewhere, the page is restarted and resumed; the selection of two
        // courses is kept for the new user.
        controller.pause().stop().restart().start().resume();

        assertEquals("确认缓存(2)", text(page, R.id.tv_delete_btn));
        assertTrue(page.findViewById(R.id.tv_delete_btn).performClick());
        idleUntil(page::isFinishing);
        // The course field is set only here because status() needs it; the first lesson of course
        // 101 is queued at 100.
        course = server().find("courses", "id", "101");
        assertEquals(100, status(0));
    }

    @Test
    public void aCoursesProjectsAreKeptForEachUser() throws Exception {
        server();
        String other = newUser("123456");
        logIn(other, "123456");
        String otherUid = server().find("users", "phone", other).getString("uid");
        // Another user opens the project first, so the check below shows that goods ids are stored
        // per user.
        project(otherUid, "201");
        // this user reaches the course from the score shop's goods, then caches its project
        picker("1");
        project(uid, "201");
        GoodsIdDB goods = new GoodsIdDB(RuntimeEnvironment.getApplication());
        List<GoodsEntrty> mine = goods.getGoodsList(uid, course.getString("id"));
        // This user's goods for the course are stored in the order they were met: "1" and then
        // "201"; the other user has none for it.
        assertEquals(2, mine.size());
        assertEquals("1", mine.get(0).getGoodsId());
        assertEquals("201", mine.get(1).getGoodsId());
        assertNull(goods.getGoodsList(otherUid, course.getString("id")));
    }

    @Test
    public void theDownloadedSubjectsOfAFreshInstallShowTheEmptyState() throws Exception {
        // A fixed existing account logs in; its VIP downloads page shows the empty state.
        logIn("13800138000", "123456");
        DownloadUiInfo vip = new DownloadUiInfo();
        vip.setName("VIP课程");
        DownloadSubjectActivity subjects = Robolectric.buildActivity(DownloadSubjectActivity.class,
                new Intent().putExtra("OBJECT", vip)).setup().get();
        assertEquals(View.VISIBLE, subjects.findViewById(R.id.ll_no_download).getVisibility());
    }

    @Test
    public void myDownloadsAskForLoginThenVip() throws Exception {
        server();
        // Built before any login, the page shows the login prompt.
        MineDownloadActivity mine = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        assertEquals("您要登录后才可以缓存视频哦!", text(mine, R.id.tv_content));
        logIn("13800138000", "123456");
        // After logging in, a new page is built, which shows the VIP upgrade prompt.
        mine = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        assertEquals("升级VIP后可缓存课程\n(单独购买的课程,非VIP也可缓存)\n", text(mine, R.id.tv_content));
        // The register button opens PayActivity for goods "562".
        assertTrue(mine.findViewById(R.id.btn_register).performClick());
        Intent pay = shadowOf(mine).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("562", pay.getStringExtra("goodsId"));
    }
}

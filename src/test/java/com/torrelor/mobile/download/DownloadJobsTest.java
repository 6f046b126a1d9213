package com.torrelor.mobile.download;

import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.TestSupport;
import com.torrelor.mobile.course.activity.MineDownloadActivity;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.download.activity.DownloadRommActivity;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.download.service.DeleteFileService;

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

import backend.Server;

/** The download jobs: picking lessons, the background service, my downloads, the cache room, and their gates. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /** The first stored course with that outline type (its lessons carry cwId, cc, name and their group). */
    private static JSONObject course(String outlineType) throws Exception {
        for (Object c : Server.forTests().list("courses")) {
            if (outlineType.equals(((JSONObject) c).getString("outlineType"))) {
                return (JSONObject) c;
            }
        }
        throw new AssertionError("no course of outline " + outlineType);
    }

    private static JSONObject lesson(JSONObject course, int i) {
        return course.getJSONArray("lessons").getJSONObject(i);
    }

    private static int lessons(JSONObject course) {
        return course.getJSONArray("lessons").size();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The lesson picker as the course room opens it (HantaneRommActivityN.jumpToDownloadPage). */
    private static DownloadShiCaoActivity picker(JSONObject course) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadShiCaoActivity.class);
        intent.putExtra("product_id", course.getString("id"));
        intent.putExtra("course_id", course.getString("id"));
        intent.putExtra("course_name", course.getString("name"));
        intent.putExtra("moduleChoose", false);
        intent.putExtra("download_course_kind", 3);
        intent.putExtra("download_course_type", 3);
        intent.putExtra("subjectImgUrl", "");
        intent.putExtra("subject_imageurl", "");
        DownloadShiCaoActivity a = Robolectric.buildActivity(DownloadShiCaoActivity.class, intent).setup().get();
        ExpandableListView outline = a.findViewById(R.id.eList);
        idleUntil(() -> outline.getExpandableListAdapter().getGroupCount() > 0);
        return a;
    }

    @Test
    public void pickLessonsAndCacheThemInTheBackground() throws Exception {
        server();
        logIn("13800138000", "123456");
        JSONObject course = course("3");
        int n = lessons(course);
        DownloadShiCaoActivity picker = picker(course);
        ExpandableListView outline = picker.findViewById(R.id.eList);
        assertEquals(n, outline.getExpandableListAdapter().getGroupCount());
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确定缓存(" + n + ")", text(picker, R.id.download));
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertTrue(picker.isFinishing());
        assertEquals(10004, shadowOf(picker).getResultCode());

        Intent start = shadowOf(picker).getNextStartedService();
        assertEquals(CourseDownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals("addFileDownload", start.getStringExtra("todo"));
        Robolectric.buildService(CourseDownloadService.class, start).create().startCommand(0, 1);
        DownloadInfoDB db = new DownloadInfoDB(RuntimeEnvironment.getApplication());
        idleUntil(() -> {
            List<DownloadInfo> all = db.getAllDownloadInfo("1");
            return all != null && all.size() == n && all.stream().allMatch(i -> i.getStatus() == 400);
        });
    }

    /** Picks every lesson of the course and confirms: returns the service start the picker sent. */
    private static Intent cacheAll(JSONObject course) {
        DownloadShiCaoActivity picker = picker(course);
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getNextStartedService();
    }

    /** The stored download state of the course's i-th lesson. */
    private static int status(JSONObject course, int i) {
        return new DownloadInfoDB(RuntimeEnvironment.getApplication())
                .getBycwId("1", lesson(course, i).getString("cwId"), course.getString("id")).getStatus();
    }

    private static boolean allCached(JSONObject course) {
        for (int i = 0; i < lessons(course); i++) {
            if (status(course, i) != 400) {
                return false;
            }
        }
        return true;
    }

    /** The cached file of the course's i-th lesson. */
    private static String file(JSONObject course, int i) {
        return course.getString("id") + lesson(course, i).getString("cc") + ".pcm";
    }

    /** The lesson row (group, child) of the cache room's two-level outline, and its state text. */
    private static View lesson(ExpandableListView outline, int group, int child) {
        return outline.getExpandableListAdapter().getChildView(group, child, false, null, outline);
    }

    private static String state(ExpandableListView outline, int group, int child) {
        return ((TextView) lesson(outline, group, child).findViewById(R.id.tv_state)).getText().toString();
    }

    private static void tap(ExpandableListView outline, int group, int child) {
        outline.performItemClick(lesson(outline, group, child),
                outline.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void myDownloadsLeadToTheCacheRoom() throws Exception {
        server();
        logIn("13800138000", "123456");
        // a two-level course whose first group holds its lessons 0 and 1, and the second group lesson 2
        JSONObject course = course("2");
        int n = lessons(course);
        cacheAll(course);
        MineDownloadActivity mine = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        ListView courses = mine.findViewById(R.id.lv_download);
        idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1);
        View row = courses.getAdapter().getView(0, null, courses);
        assertEquals(course.getString("name"), ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("已缓存 0/" + n, ((TextView) row.findViewById(R.id.tv_goods_price)).getText().toString());
        courses.performItemClick(row, 0, 0);

        // the cache room: pause one lesson, then start them all
        DownloadRommActivity room = next(mine, DownloadRommActivity.class);
        ExpandableListView outline = room.findViewById(R.id.elv_list);
        idleUntil(() -> outline.getExpandableListAdapter() != null && outline.getExpandableListAdapter().getGroupCount() > 1);
        assertEquals("等待缓存", state(outline, 0, 0));
        tap(outline, 0, 0);
        assertEquals(300, status(course, 0));
        assertEquals("已暂停", state(outline, 0, 0));
        assertEquals("全部开始", text(room, R.id.tv_bottom_startall));
        assertTrue(room.findViewById(R.id.ll_bottom_btn).performClick());
        idleUntil(() -> status(course, 0) == 100);
        Intent start = null;
        for (Intent i; (i = shadowOf(room).getNextStartedService()) != null; ) {
            start = i;
        }
        Robolectric.buildService(CourseDownloadService.class, start).create().startCommand(0, 1);
        idleUntil(() -> allCached(course));
        idleUntil(() -> "缓存完成".equals(state(outline, 1, 0)));

        // a cached lesson plays from its file in the course room
        tap(outline, 1, 0);
        Intent play = shadowOf(room).getNextStartedActivity();
        assertEquals(HantaneRommActivityN.class.getName(), play.getComponent().getClassName());
        List<DataSource> sources = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<HantaneRommActivityN> player = Robolectric.buildActivity(HantaneRommActivityN.class, play).setup();
        player.windowFocusChanged(true);
        idleUntil(() -> player.get().findViewById(R.id.bufferProgressBar).getVisibility() == View.GONE);
        assertEquals(lesson(course, 2).getString("name"), text(player.get(), R.id.videoIdText));
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication().getExternalFilesDir("") + "/CCDownload/" + file(course, 2)),
                sources.get(sources.size() - 1));
        player.pause().stop().destroy();

        // edit: a lesson deleted in the cache room, then the whole course in my downloads
        assertTrue(room.findViewById(R.id.ll_right).performClick());
        tap(outline, 0, 1);
        assertEquals("确认删除(1)", text(room, R.id.btn_delete));
        assertTrue(room.findViewById(R.id.btn_delete).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> outline.getExpandableListAdapter().getChildrenCount(0) == 1);
        deleteFiles(room);
        idleUntil(() -> files().size() == n - 1 && !files().contains(file(course, 1)));

        assertTrue(mine.findViewById(R.id.ll_right).performClick());
        assertTrue(mine.findViewById(R.id.tv_delete_btn).performClick());
        assertEquals("请选择要删除的课程", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确认删除(1)", text(mine, R.id.tv_delete_btn));
        assertTrue(mine.findViewById(R.id.tv_delete_btn).performClick());
        idleUntil(() -> courses.getAdapter().getCount() == 0);
        deleteFiles(mine);
        idleUntil(() -> files().isEmpty());
        assertTrue(new DownloadInfoDB(RuntimeEnvironment.getApplication()).getAllDownloadInfo("1").isEmpty());
    }

    /** Runs the file deletion the screen asked for last. */
    private static void deleteFiles(Activity from) {
        Intent delete = null;
        for (Intent i; (i = shadowOf(from).getNextStartedService()) != null; ) {
            if (DeleteFileService.class.getName().equals(i.getComponent().getClassName())) {
                delete = i;
            }
        }
        Robolectric.buildService(DeleteFileService.class, delete).create().startCommand(0, 1).destroy();
    }

    private static List<String> files() {
        return Arrays.asList(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "CCDownload").list());
    }

    @Test
    public void cachingWithNoLessonSelectedIsRefused() throws Exception {
        server();
        logIn("13800138000", "123456");
        JSONObject course = course("1");
        DownloadShiCaoActivity picker = picker(course);
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确定缓存(" + lessons(course) + ")", text(picker, R.id.download));
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确定缓存", text(picker, R.id.download));
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertFalse(picker.isFinishing());
        assertNull(new DownloadInfoDB(RuntimeEnvironment.getApplication()).getAllDownloadInfo("1"));
    }

    @Test
    public void cachingAsksForLoginOrVip() throws Exception {
        server();
        MineDownloadActivity mine = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        assertEquals("您要登录后才可以缓存视频哦!", text(mine, R.id.tv_content));
        logIn("13800138000", "123456");
        mine = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        assertEquals("升级VIP后可缓存课程\n(单独购买的课程,非VIP也可缓存)\n", text(mine, R.id.tv_content));
        assertTrue(mine.findViewById(R.id.btn_register).performClick());
        Intent pay = shadowOf(mine).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("562", pay.getStringExtra("goodsId"));

        // the course room, as the Discover tab opens a course
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HantaneRommActivityN.class);
        intent.putExtra("course_id", course("3").getString("id"));
        intent.putExtra("course_name", course("3").getString("name"));
        intent.putExtra("download_course_kind", 3);
        intent.putExtra("download_course_type", 3);
        ActivityController<HantaneRommActivityN> room = Robolectric.buildActivity(HantaneRommActivityN.class, intent).setup();
        room.windowFocusChanged(true);
        assertTrue(room.get().findViewById(R.id.download).performClick());
        assertEquals(room.get().getString(R.string.dd_login_no_vip_tips), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertNull(shadowOf(room.get()).getNextStartedActivity());
        room.pause().stop().destroy();
        // (the 实战课程 page refuses caching the same way: DiscoverJobsTest)
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.text_message)).getText().toString();
    }

    @Test
    public void cachingStopsWithoutNetworkAndGoesOnOverWifi() throws Exception {
        server();
        logIn("13800138000", "123456");
        JSONObject course = course("3");
        ServiceController<CourseDownloadService> service =
                Robolectric.buildService(CourseDownloadService.class, cacheAll(course)).create().startCommand(0, 1);
        idleUntil(() -> status(course, 0) == 200);
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> shadowOf(app).getNextStoppedService() != null);
        service.destroy();
        idleUntil(() -> status(course, 0) != 200);
        Thread.sleep(1000);
        for (int i = 1; i < lessons(course); i++) {
            assertEquals(100, status(course, i));
        }

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle();
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals("mainInit", resume.getStringExtra("todo"));
        Robolectric.buildService(CourseDownloadService.class, resume).create().startCommand(0, 1);
        idleUntil(() -> allCached(course));
    }
}

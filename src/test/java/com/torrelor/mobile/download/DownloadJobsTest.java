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

import com.torrelor.mobile.R;
import com.torrelor.mobile.TestSupport;
import com.torrelor.mobile.course.activity.MineDownloadActivity;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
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

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The lesson picker as the course room opens it (HantaneRommActivityN.jumpToDownloadPage). */
    private static DownloadShiCaoActivity picker(String courseId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadShiCaoActivity.class);
        intent.putExtra("product_id", courseId);
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name", name);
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
        DownloadShiCaoActivity picker = picker("101", "财务报表分析实战");
        ExpandableListView outline = picker.findViewById(R.id.eList);
        assertEquals(3, outline.getExpandableListAdapter().getGroupCount());
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确定缓存(3)", text(picker, R.id.download));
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
            return all != null && all.size() == 3 && all.stream().allMatch(i -> i.getStatus() == 400);
        });
    }

    /** Picks every lesson of the course and confirms: returns the service start the picker sent. */
    private static Intent cacheAll(String courseId, String name) {
        DownloadShiCaoActivity picker = picker(courseId, name);
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getNextStartedService();
    }

    private static int status(String courseId, String cwId) {
        return new DownloadInfoDB(RuntimeEnvironment.getApplication()).getBycwId("1", cwId, courseId).getStatus();
    }

    private static int status(String cwId) {
        return status("102", cwId);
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
        cacheAll("102", "Excel数据处理技巧");
        MineDownloadActivity mine = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        ListView courses = mine.findViewById(R.id.lv_download);
        idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1);
        View row = courses.getAdapter().getView(0, null, courses);
        assertEquals("Excel数据处理技巧", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("已缓存 0/4", ((TextView) row.findViewById(R.id.tv_goods_price)).getText().toString());
        courses.performItemClick(row, 0, 0);

        // the cache room: pause one lesson, then start them all
        DownloadRommActivity room = next(mine, DownloadRommActivity.class);
        ExpandableListView outline = room.findViewById(R.id.elv_list);
        idleUntil(() -> outline.getExpandableListAdapter() != null && outline.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("等待缓存", state(outline, 0, 0));
        tap(outline, 0, 0);
        assertEquals(300, status("1021"));
        assertEquals("已暂停", state(outline, 0, 0));
        assertEquals("全部开始", text(room, R.id.tv_bottom_startall));
        assertTrue(room.findViewById(R.id.ll_bottom_btn).performClick());
        idleUntil(() -> status("1021") == 100);
        Intent start = null;
        for (Intent i; (i = shadowOf(room).getNextStartedService()) != null; ) {
            start = i;
        }
        Robolectric.buildService(CourseDownloadService.class, start).create().startCommand(0, 1);
        idleUntil(() -> status("1021") == 400 && status("1022") == 400 && status("1023") == 400 && status("1024") == 400);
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
        assertEquals("第3节 数据透视表", text(player.get(), R.id.videoIdText));
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication().getExternalFilesDir("") + "/CCDownload/102CC00001023.pcm"),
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
        idleUntil(() -> files().equals("[102CC00001021.pcm, 102CC00001023.pcm, 102CC00001024.pcm]"));

        assertTrue(mine.findViewById(R.id.ll_right).performClick());
        assertTrue(mine.findViewById(R.id.tv_delete_btn).performClick());
        assertEquals("请选择要删除的课程", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确认删除(1)", text(mine, R.id.tv_delete_btn));
        assertTrue(mine.findViewById(R.id.tv_delete_btn).performClick());
        idleUntil(() -> courses.getAdapter().getCount() == 0);
        deleteFiles(mine);
        idleUntil(() -> files().equals("[]"));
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

    private static String files() {
        String[] names = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "CCDownload").list();
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    @Test
    public void cachingWithNoLessonSelectedIsRefused() throws Exception {
        server();
        logIn("13800138000", "123456");
        DownloadShiCaoActivity picker = picker("103", "管理会计基础");
        assertEquals(2, ((ExpandableListView) picker.findViewById(R.id.eList)).getExpandableListAdapter().getGroupCount());
        assertTrue(picker.findViewById(R.id.download).performClick());
        assertTrue(picker.findViewById(R.id.tv_btn_select).performClick());
        assertEquals("确定缓存(4)", text(picker, R.id.download));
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
        intent.putExtra("course_id", "101");
        intent.putExtra("course_name", "财务报表分析实战");
        intent.putExtra("download_course_kind", 3);
        intent.putExtra("download_course_type", 3);
        ActivityController<HantaneRommActivityN> room = Robolectric.buildActivity(HantaneRommActivityN.class, intent).setup();
        room.windowFocusChanged(true);
        assertTrue(room.get().findViewById(R.id.download).performClick());
        assertEquals(room.get().getString(R.string.dd_login_no_vip_tips), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertNull(shadowOf(room.get()).getNextStartedActivity());
        room.pause().stop().destroy();

        // a 实战课程, as the Discover tab opens it
        CourseNormalType subject = new CourseNormalType();
        subject.setId("201");
        SubjectDetailActivity detail = Robolectric.buildActivity(SubjectDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class).putExtra("OBJECT", subject)).setup().get();
        assertTrue(detail.findViewById(R.id.download).performClick());
        assertEquals("\n本课程升级VIP之后才可以缓存哦!", dialogText());
        assertNull(shadowOf(detail).getNextStartedActivity());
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
        ServiceController<CourseDownloadService> service =
                Robolectric.buildService(CourseDownloadService.class, cacheAll("101", "财务报表分析实战")).create().startCommand(0, 1);
        idleUntil(() -> status("101", "1011") == 200);
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> shadowOf(app).getNextStoppedService() != null);
        service.destroy();
        idleUntil(() -> status("101", "1011") != 200);
        Thread.sleep(1000);
        assertEquals(100, status("101", "1012"));
        assertEquals(100, status("101", "1013"));

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle();
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals("mainInit", resume.getStringExtra("todo"));
        Robolectric.buildService(CourseDownloadService.class, resume).create().startCommand(0, 1);
        idleUntil(() -> status("101", "1011") == 400 && status("101", "1012") == 400 && status("101", "1013") == 400);
    }
}

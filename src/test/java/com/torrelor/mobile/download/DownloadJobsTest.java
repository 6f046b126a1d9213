package com.torrelor.mobile.download;

import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.MineDownloadActivity;
import com.torrelor.mobile.download.activity.DownloadRommActivity;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.service.CourseDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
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

    private static int status(String cwId) {
        return new DownloadInfoDB(RuntimeEnvironment.getApplication()).getBycwId("1", cwId, "102").getStatus();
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
    }
}

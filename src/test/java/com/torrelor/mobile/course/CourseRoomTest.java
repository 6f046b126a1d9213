/*
 * Robolectric tests drive the course room activity from intents built the way its callers build
 * them, against the test server reached through TestSupport.server(), whose stored JSON records
 * the tests read and sometimes change for one test. A test opens a room with start, or through
 * openCourse or openFreeCourse, which build the intent for it. It then waits with idleUntil for
 * asynchronous loads, taps views, and checks shown text, started intents, dialogs, toasts and
 * server records. The controller field holds the last room started, so leave can tear it down
 * after every test. setUp makes every media item report 600000 ms, so moving the main looper's
 * clock decides how far a lesson plays.
 */
package com.torrelor.mobile.course;

import static com.torrelor.mobile.TestSupport.fillProfile;
import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.newUser;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static com.torrelor.mobile.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.activity.TeacherDetailActivity;
import com.torrelor.mobile.course.activity.TeacherView;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.dialog.UnBuyDialog;
import com.torrelor.mobile.course.fragment.AllCourseAskFragmentN;
import com.torrelor.mobile.course.fragment.AllCourseNoteFragment;
import com.torrelor.mobile.course.fragment.MyCourseAskFragmentN;
import com.torrelor.mobile.course.fragment.MyCourseNoteFragment;
import com.torrelor.mobile.course.service.StudyLogService;
import com.torrelor.mobile.download.activity.shicao.DownloadShiCaoActivity;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.torrelor.mobile.wxapi.ShareWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import backend.Score;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The course room (HantaneRommActivityN) started as its callers start it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseRoomTest {

    /**
     * Only the most recent room is held: start overwrites it, so a test that opens another room
     * destroys this one first, and leave tears down just the last.
     */
    private ActivityController<HantaneRommActivityN> controller;

    @Before
    public void setUp() throws Exception {
        // server() is called only for its effect, ahead of any room, so whatever it sets up is in
        // place before a room's first request; the returned value is unused here.
        server();
        // every lesson video lasts 10 minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void leave() {
        // Dismissed before the room goes, so a login-and-register dialog raised in one test does
        // not stay showing into the next.
        AppUtil.dismissLoginAndRegesterDialog();
        // Null when no room was started, or when studyTimeIsUploaded has already destroyed its
        // room and cleared the field, so the same controller is not destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private HantaneRommActivityN start(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible in
        // order.
        controller = Robolectric.buildActivity(HantaneRommActivityN.class, intent).setup();
        // Window focus is reported separately because setup() does not report it, so code the room
        // runs on gaining focus has run before the test looks at it.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** A paid course as the Discover tab's course rows open it (DiscoverFragmentChildAdapter). */
    private HantaneRommActivityN openCourse(String courseId, String name) {
        CourseNormal course = new CourseNormal();
        course.setId(courseId);
        course.setName(name);
        // The bean extra carries a group holding just this one course, under the same id and name
        // as the course.
        CourseNormalType group = new CourseNormalType();
        group.setId(courseId);
        group.setName(name);
        group.setItems(Collections.singletonList(course));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HantaneRommActivityN.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name", name);
        intent.putExtra("subject_imageurl", "");
        intent.putExtra("download_course_kind", 3);
        intent.putExtra("download_course_type", 3);
        intent.putExtra("SHOW_WHICH", 1);
        intent.putExtra("bean", group);
        return start(intent);
    }

    /** A free course as the Discover tab's own list opens it (DiscoverCourseFragment.onChildClick). */
    private HantaneRommActivityN openFreeCourse(String courseId, String name) {
        // Unlike openCourse, no bean and no SHOW_WHICH go along: the room gets only the ids, the
        // name and the two download values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HantaneRommActivityN.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name", name);
        intent.putExtra("download_course_kind", 1);
        intent.putExtra("download_course_type", 0);
        return start(intent);
    }

    private static ListView lessons(HantaneRommActivityN room, int count) {
        ListView lessons = room.findViewById(R.id.lv_list);
        // Waits for the adapter to exist and hold exactly count rows, so the count also checks
        // that the outline of the expected course arrived and not one still loading.
        idleUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == count);
        return lessons;
    }

    /** The lesson names of the rows that the list shows on screen, laid out. */
    private static List<String> shownLessons(ListView list) {
        // Only laid-out rows are children of a ListView, unlike the adapter's rows, so the wait
        // needs the list shown and a first row with a real height before the names are read.
        idleUntil(() -> list.isShown() && list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each visible row's lesson name is read in screen order; for course 101 this gives
            // the two lesson names top to bottom.
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_lessonName)).getText().toString());
        }
        return shown;
    }

    private static String playing(HantaneRommActivityN room) {
        // The buffering spinner goes to GONE once the player has its video ready, so the title
        // read after it names the lesson that actually plays, not one still loading.
        idleUntil(() -> room.findViewById(R.id.bufferProgressBar).getVisibility() == View.GONE);
        return ((TextView) room.findViewById(R.id.videoIdText)).getText().toString();
    }

    private static String started(HantaneRommActivityN room) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the activity
        // started after this one.
        Intent next = shadowOf(room).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    private static String dialogText() {
        // Expects the newest dialog to be showing and gives its message text; it fails when no
        // dialog was shown.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.text_message)).getText().toString();
    }

    @Test
    public void guestWatchesTrialLessonsOnly() throws Exception {
        // The second lesson of course 102 is given 125 seconds while the room loads, so its row
        // must read 02:05 (2 × 60 + 5).
        JSONObject other = server().find("courses", "id", "102").getJSONArray("lessons").getJSONObject(1);
        other.put("length", 125);
        HantaneRommActivityN room = openCourse("102", "银行结算与票据管理");
        ListView lessons;
        try {
            lessons = lessons(room, 2);
        } finally {
            // Restores the stored length whether or not the load succeeded, so other tests see the
            // usual record; the check below still reads 02:05, so the room keeps its own copy of
            // the value.
            other.put("length", 1440);
        }
        // getView builds the row straight from the adapter, so the check does not depend on the
        // row being laid out.
        assertEquals("02:05", ((TextView) lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.tv_studyProgress)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_tryplaying_upgrade).getVisibility());
        // No user is logged in, so tapping the second, non-trial lesson sends the guest to
        // LoginActivity instead of playing it.
        lessons.performItemClick(null, 1, 1);
        assertEquals(LoginActivity.class.getName(), started(room));
        // The trial button plays the first lesson, which a guest may watch.
        room.findViewById(R.id.tv_tryplaying).performClick();
        assertEquals("银行账户与网银", playing(room));
    }

    @Test
    public void userWithoutVipIsOfferedVipForOtherLessons() throws Exception {
        logIn(newUser("123456"), "123456");
        HantaneRommActivityN room = openCourse("102", "银行结算与票据管理");
        ListView lessons = lessons(room, 2);
        // A logged-in user without VIP may play the first lesson, but the second raises the no-VIP
        // dialog.
        lessons.performItemClick(null, 0, 0);
        assertEquals("银行账户与网银", playing(room));
        lessons.performItemClick(null, 1, 1);
        assertEquals(room.getString(R.string.watch_login_no_vip_tips), dialogText());
        // The dialog's right-hand button opens PayActivity for goods "562", not for this course's
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent pay = shadowOf(room).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("562", pay.getStringExtra("goodsId"));
    }

    @Test
    public void unboughtCourseAsksForThePurchase() throws Exception {
        logIn(newUser("123456"), "123456");
        // as the sale list's rows open it (ExcellentChangefulAdapter)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HantaneRommActivityN.class);
        intent.putExtra("GOODS_ID", "102");
        intent.putExtra("course_id", "102");
        intent.putExtra("course_name", "银行结算与票据管理");
        intent.putExtra("subject_imageurl", "");
        intent.putExtra("download_course_type", 3);
        intent.putExtra("cw_count", "2课时");
        intent.putExtra("course_time", "52分钟");
        intent.putExtra("course_visit", "1800人学习");
        intent.putExtra("course_price", "69.00");
        intent.putExtra("course_price_old", "99.00");
        // A SHOW_WHICH different from openCourse's, together with course_is_buy "0", leads the
        // room to show the price and the buy button.
        intent.putExtra("SHOW_WHICH", 235);
        intent.putExtra("course_is_buy", "0");
        HantaneRommActivityN room = start(intent);
        ListView lessons = lessons(room, 2);
        // The course_price extra is shown with the 元 suffix added.
        assertEquals("69.00元", ((TextView) room.findViewById(R.id.tv_product_price)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_buy_now).getVisibility());
        lessons.performItemClick(null, 1, 1);
        // Runs before the lookup so the pending dialog fragment transaction has been applied and
        // the un_buy fragment can be found.
        settle();
        UnBuyDialog unBuy = (UnBuyDialog) room.getSupportFragmentManager().findFragmentByTag("un_buy");
        assertEquals("购买本课程后才可以观看哦！", ((TextView) unBuy.getView().findViewById(R.id.tv_msg)).getText().toString());
        // The buy button pays for GOODS_ID, so goodsId here is "102", unlike the "562" the no-VIP
        // dialog sends.
        room.findViewById(R.id.tv_buy_now).performClick();
        Intent pay = shadowOf(room).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("102", pay.getStringExtra("goodsId"));
    }

    @Test
    public void freeCourseGoesOnToTheNextLesson() throws Exception {
        HantaneRommActivityN room = openFreeCourse("101", "出纳日常工作实务");
        ListView outline = lessons(room, 2);
        // The tap brings the outline list on screen; shownLessons waits for it to be shown before
        // reading.
        room.findViewById(R.id.ll_download).performClick();
        assertEquals(Arrays.asList("现金收付与盘点", "出纳日记账登记"), shownLessons(outline));
        assertEquals("现金收付与盘点", playing(room));
        // 601 s is one second past the 600000 ms every video reports, so the first lesson ends and
        // the room moves on to the second by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        idleUntil(() -> "出纳日记账登记".equals(((TextView) room.findViewById(R.id.videoIdText)).getText().toString()));
        playing(room);

        // the definition menu: the lesson goes on where it was in the other definition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TextView played = room.findViewById(R.id.playDuration);
        // After 30 more seconds of clock, the position text starts with 00:3, which is the place
        // the definition switch must keep.
        idleUntil(() -> played.getText().toString().startsWith("00:3"));
        room.findViewById(R.id.definitionBtn).performClick();
        ViewGroup definitions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The second child of the definition popup is the 高清 choice.
        assertEquals("高清", ((TextView) definitions.getChildAt(1)).getText().toString());
        definitions.getChildAt(1).performClick();
        // Cleared so the wait below sees a fresh update; the old 00:3x text would otherwise
        // satisfy it at once. Reading 00:3x again means playback went on from the same place
        // instead of starting over at 00:00.
        played.setText("");
        idleUntil(() -> played.getText().toString().startsWith("00:3"));

        // landscape: the play list picks another lesson
        ListView popupLessons = popupLessons(room);
        assertEquals(Arrays.asList("现金收付与盘点", "出纳日记账登记"), shownLessons(popupLessons));
        popupLessons.performItemClick(null, 0, 0);
        idleUntil(() -> "现金收付与盘点".equals(((TextView) room.findViewById(R.id.videoIdText)).getText().toString()));
        playing(room);
    }

    /** Turns the room to landscape, shows the controls with a tap on the picture, and gives the play list it opens. */
    private ListView popupLessons(HantaneRommActivityN room) {
        // The qualifier change and configurationChange() together give the room a landscape
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        View picture = room.findViewById(R.id.playerSurfaceView);
        // A touch-down at (10, 10) on the video surface makes the player controls, among them the
        // play-list button, visible.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, room.findViewById(R.id.btn_select).getVisibility());
        room.findViewById(R.id.btn_select).performClick();
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        // The lessons list lives inside the popup's content view, not inside the activity's
        // layout.
        return list.getContentView().findViewById(R.id.lv_list);
    }

    @Test
    public void outlinesByGroupAndBySubject() throws Exception {
        // Course 104's outline is grouped, so it comes as an expandable list with two groups, the
        // second (index 1) holding one lesson.
        HantaneRommActivityN room = openFreeCourse("104", "增值税申报全流程");
        ExpandableListView groups = room.findViewById(R.id.elv_list);
        idleUntil(() -> groups.getExpandableListAdapter() != null);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));
        room.findViewById(R.id.ll_download).performClick();
        idleUntil(groups::isShown);
        assertEquals("销项与进项", playing(room));
        // The first room is destroyed by the test itself before the next one replaces controller.
        controller.pause().stop().destroy();

        room = openCourse("103", "总账会计月末结账");
        ExpandableListView subjects = room.findViewById(R.id.elv_list);
        idleUntil(() -> subjects.getExpandableListAdapter() != null);
        assertEquals(2, subjects.getExpandableListAdapter().getGroupCount());
        room.findViewById(R.id.ll_download).performClick();
        idleUntil(subjects::isShown);
        // Course 103 is opened with no login, so the trial-and-upgrade banner shows under its
        // subject outline.
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_tryplaying_upgrade).getVisibility());
    }

    @Test
    public void introAndTeacherPage() throws Exception {
        HantaneRommActivityN room = openCourse("103", "总账会计月末结账");
        // The tap brings up the intro page, whose course name fills in once the details load.
        room.findViewById(R.id.ll_play).performClick();
        TextView name = room.findViewById(R.id.courseName);
        idleUntil(() -> "总账会计月末结账".equals(name.getText().toString()));
        assertEquals("总账会计", ((TextView) room.findViewById(R.id.courseTitle)).getText().toString());
        // The expected total is the sum of the stored lesson lengths in seconds, shown as
        // hh:mm:ss; for example 3725 s gives 01:02:05.
        int seconds = 0;
        for (Object l : server().find("courses", "id", "103").getJSONArray("lessons")) {
            seconds += ((JSONObject) l).getIntValue("length");
        }
        assertEquals(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60),
                ((TextView) room.findViewById(R.id.timeShow)).getText().toString());
        // The horizontal list holds one item per subject the server stores.
        assertEquals(server().list("subjects").size(), ((ViewGroup) room.findViewById(R.id.horListview)).getChildCount());
        List<TeacherView> teachers = new ArrayList<>();
        ViewGroup panel = room.findViewById(R.id.teacherListPanel);
        // The panel holds other views besides teacher views, so only TeacherView children are
        // counted.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof TeacherView) {
                teachers.add((TeacherView) panel.getChildAt(i));
            }
        }
        assertEquals(1, teachers.size());
        assertEquals("王敏", ((TextView) teachers.get(0).findViewById(R.id.teacherName)).getText().toString());
        teachers.get(0).findViewById(R.id.rl_teacherview).performClick();
        TeacherDetailActivity teacher = next(room, TeacherDetailActivity.class);
        TextView teacherName = teacher.findViewById(R.id.tv_name);
        idleUntil(() -> "王敏".equals(teacherName.getText().toString()));
        assertEquals("擅长领域:出纳与总账实务", ((TextView) teacher.findViewById(R.id.tv_goods)).getText().toString());
        ViewGroup courses = teacher.findViewById(R.id.horListview);
        // The teacher page lists three courses; tapping the first opens course 101 with SHOW_WHICH
        // 10.
        assertEquals(3, courses.getChildCount());
        courses.getChildAt(0).findViewById(R.id.iv_discover_course_item).performClick();
        Intent course = shadowOf(teacher).getNextStartedActivity();
        assertEquals("101", course.getStringExtra("course_id"));
        assertEquals(10, course.getIntExtra("SHOW_WHICH", 0));
    }

    private static String consultShown(HantaneRommActivityN room, int row) {
        // The pull-to-refresh widget wraps the real ListView, whose header and footer rows
        // surround the consults.
        ListView list = ((PullToRefreshListView) room.findViewById(R.id.listView)).getRefreshableView();
        // Returns null for a row past the last consult, so idleUntil can poll before the list has
        // filled. With one header, one footer and an adapter count of 4, rows 0 and 1 are consults
        // and row 2 gives null (2 + 1 >= 4 − 1).
        if (row + list.getHeaderViewsCount() >= list.getAdapter().getCount() - list.getFooterViewsCount()) {
            return null;
        }
        // Row 0 is the first consult, shifted past the header rows.
        View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) item.findViewById(R.id.tv_consult_detail)).getText().toString();
    }

    private static int consultsOf(String uid) throws Exception {
        // Counts the stored consults whose uid is this user's.
        int n = 0;
        for (Object c : server().list("consults")) {
            n += uid.equals(((JSONObject) c).getString("uid")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void consultIsPostedAndListed() throws Exception {
        logIn(newUser("123456"), "123456");
        HantaneRommActivityN room = openCourse("102", "银行结算与票据管理");
        room.findViewById(R.id.ll_consult).performClick();
        // the list is in before the clock moves on, so its reply is kept from now
        idleUntil(() -> "支票那一讲什么时候更新？".equals(consultShown(room, 0)));
        // Tapping the prompt reveals the input row.
        room.findViewById(R.id.tv_want_consult).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_consult_et).getVisibility());
        ((EditText) room.findViewById(R.id.et_consult_real)).setText("第二讲有配套课件下载吗？");
        // Typing takes a while: past the 10 s the app keeps a GET reply, so the list is asked for anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Submitting adds the new consult, and the refreshed list shows it first, above the older
        // one.
        room.findViewById(R.id.tv_consult_real).performClick();
        idleUntil(() -> "咨询发表成功！".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> "第二讲有配套课件下载吗？".equals(consultShown(room, 0)));
        assertEquals("支票那一讲什么时候更新？", consultShown(room, 1));
    }

    @Test
    public void emptyOrOverlongConsultIsRefused() throws Exception {
        logIn(newUser("123456"), "123456");
        HantaneRommActivityN room = openCourse("102", "银行结算与票据管理");
        // The uid is read from the logged-in user stored on the device, to find this user's
        // consults on the server later.
        String uid = new UserDB(room).query().getUid();
        room.findViewById(R.id.ll_consult).performClick();
        room.findViewById(R.id.tv_want_consult).performClick();
        EditText text = room.findViewById(R.id.et_consult_real);
        // Submitting with the box still empty is refused with a toast.
        room.findViewById(R.id.tv_consult_real).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        StringBuilder long120 = new StringBuilder();
        // Thirty appends of the four-character chunk give exactly 120 characters.
        while (long120.length() < 120) {
            long120.append("咨询内容");
        }
        text.setText(long120);
        // The cursor goes to the end so the next character is appended after the 120 already
        // there.
        text.setSelection(120);
        text.getText().append("多");
        // The 121st character raises the over-limit toast and is taken back out, leaving the 120
        // characters unchanged.
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(long120.toString(), text.getText().toString());
        settle();
        // After settling, the server holds no consult from this user, so neither the empty nor the
        // overlong text was sent.
        assertEquals(0, consultsOf(uid));
    }

    @Test
    public void likeCollectAndShare() throws Exception {
        logIn(newUser("123456"), "123456");
        String uid = new UserDB(RuntimeEnvironment.getApplication()).query().getUid();
        // a 锦囊 product of one course, as the search's 锦囊 tab opens it (SearchTabJinNangFragment)
        CourseNormal course = new CourseNormal();
        course.setId("102");
        course.setName("银行结算与票据管理");
        CourseNormalType product = new CourseNormalType();
        product.setId("102");
        product.setName("银行结算与票据管理");
        product.setImgUrl("");
        // The product is marked not free.
        product.setIsfree("0");
        product.setItems(Collections.singletonList(course));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HantaneRommActivityN.class);
        intent.putExtra("product_id", "102");
        intent.putExtra("course_id", "102");
        intent.putExtra("course_name", "银行结算与票据管理");
        intent.putExtra("download_course_kind", 1);
        intent.putExtra("subject_imageurl", "");
        intent.putExtra("download_course_type", 3);
        intent.putExtra("SHOW_WHICH", 2);
        intent.putExtra("bean", product);
        HantaneRommActivityN room = start(intent);
        ShareWidget widget = room.findViewById(R.id.shareW);
        // The like count and the user's integral are read before any tap, as the baselines for the
        // checks below.
        String likes = server().find("courses", "id", "102").getString("supportcount");
        int score = server().find("users", "uid", uid).getIntValue("integral");
        idleUntil(() -> likes.equals(widget.getLikeNumTextView().getText().toString()));
        // The unliked icon is checked by the resource it was created from.
        assertEquals(R.drawable.bottom_zan, shadowOf(widget.getLikeImageView().getDrawable()).getCreatedFromResId());

        widget.getLikeImageView().performClick();
        // One like raises the shown count by exactly one and switches the icon to its selected
        // form.
        String more = String.valueOf(Integer.parseInt(likes) + 1);
        idleUntil(() -> more.equals(widget.getLikeNumTextView().getText().toString()));
        assertEquals(R.drawable.bottom_zan_select, shadowOf(widget.getLikeImageView().getDrawable()).getCreatedFromResId());
        // a second like, later (the app keeps a GET's answer for 10 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        widget.getLikeImageView().performClick();
        idleUntil(() -> "本课程您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        widget.getCollImageView().performClick();
        idleUntil(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Collecting stores a record for this user pointing at course 102 with type "1".
        JSONObject collected = server().find("collections", "uid", uid);
        assertEquals("102", collected.getString("mainId"));
        assertEquals("1", collected.getString("type"));

        widget.findViewById(R.id.share).performClick();
        PopupWindow sharing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sharing through the popup's qqShare_buttom button reports success and adds 5 to the
        // user's stored integral.
        sharing.getContentView().findViewById(R.id.qqShare_buttom).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(score + 5, server().find("users", "uid", uid).getIntValue("integral"));
    }

    @Test
    public void roomOfAnAlsoWatchedSubjectListsItsLessonsAndTakesOneLike() throws Exception {
        logIn(newUser("123456"), "123456");
        HantaneRommActivityN course = openCourse("103", "总账会计月末结账");
        course.findViewById(R.id.ll_play).performClick();
        ViewGroup others = course.findViewById(R.id.horListview);
        idleUntil(() -> others.getChildCount() > 0);
        // The first item in the other-subjects row starts a new room whose intent carries the
        // subject's product_id.
        others.getChildAt(0).findViewById(R.id.iv_discover_course_item).performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        // The course room is destroyed before the subject room is started from the captured
        // intent.
        controller.pause().stop().destroy();
        // The subject record is fetched before the room starts, so its like count is the baseline.
        JSONObject subject = server().find("subjects", "id", intent.getStringExtra("product_id"));
        HantaneRommActivityN room = start(intent);
        lessons(room, 4); // 出纳岗位实战专题: courses 101 and 102, two lessons each

        ShareWidget widget = room.findViewById(R.id.shareW);
        // supportcount is read as a number and turned back to text to match what the widget shows.
        String likes = String.valueOf(subject.getIntValue("supportcount"));
        idleUntil(() -> likes.equals(widget.getLikeNumTextView().getText().toString()));
        widget.getLikeImageView().performClick();
        String more = String.valueOf(Integer.parseInt(likes) + 1);
        idleUntil(() -> more.equals(widget.getLikeNumTextView().getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        widget.getLikeImageView().performClick();
        idleUntil(() -> "本课程您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // The stored count is read again after both likes and must show just the one added.
        assertEquals(more, subject.getString("supportcount"));
    }

    /** The list of the dialog's page of that type. */
    private static ListView list(DialogFragment dialog, Class<? extends Fragment> page) {
        // Only the first child page of that type that already has a view is used; null comes back
        // when there is none yet.
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.xlistview);
            }
        }
        return null;
    }

    /** The text each row of that list shows in the view textId (the list has a header row). */
    private static List<String> rows(DialogFragment dialog, Class<? extends Fragment> page, int textId) {
        ListView list = list(dialog, page);
        List<String> shown = new ArrayList<>();
        // Starts after the header rows and stops before the footer rows, and gives an empty list
        // while no adapter is set, so idleUntil can poll on its size.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return shown;
    }

    /** A new user plays a lesson of course 102 and taps this item of its ask-and-note menu; gives the dialog opened. */
    private DialogFragment askAndNoteMenu(int item, String tag) throws Exception {
        logIn(newUser("123456"), "123456");
        HantaneRommActivityN room = openCourse("102", "银行结算与票据管理");
        // A lesson must be playing before the ask-and-note menu is opened.
        lessons(room, 2).performItemClick(null, 0, 0);
        playing(room);
        room.findViewById(R.id.btn_ask_and_note_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // Applies the pending fragment transaction so the dialog is found by its tag; null comes
        // back when it was never added.
        settle();
        return (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void courseQuestions() throws Exception {
        DialogFragment questions = askAndNoteMenu(R.id.tv_top, "dq");
        HantaneRommActivityN room = (HantaneRommActivityN) questions.getActivity();
        // The all-questions page starts with the two stored questions.
        idleUntil(() -> rows(questions, AllCourseAskFragmentN.class, R.id.item_ask_tv).size() == 2);

        questions.getView().findViewById(R.id.iv_right).performClick();
        settle();
        // The ask form is a child fragment of the questions dialog, under the tag writeNote.
        DialogFragment ask = (DialogFragment) questions.getChildFragmentManager().findFragmentByTag("writeNote");
        ((EditText) ask.getView().findViewById(R.id.wentibuchong_edittext)).setText("网银转账限额怎么调整？");
        ask.getView().findViewById(R.id.submit).performClick();
        idleUntil(() -> "问题提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the list grows to three and puts the new question first.
        idleUntil(() -> rows(questions, AllCourseAskFragmentN.class, R.id.item_ask_tv).size() == 3);
        assertEquals("网银转账限额怎么调整？", rows(questions, AllCourseAskFragmentN.class, R.id.item_ask_tv).get(0));
        questions.getView().findViewById(R.id.ll_my).performClick();
        // The "my" page lists only this new user's one question.
        idleUntil(() -> rows(questions, MyCourseAskFragmentN.class, R.id.item_ask_tv).size() == 1);

        // the question's page; the asker edits it while it has no answer
        list(questions, MyCourseAskFragmentN.class).performItemClick(null, 1, 0);
        settle();
        // The detail dialog is added to the activity's fragment manager, not to the questions
        // dialog's.
        DialogFragment detail = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("questionDetail");
        // Zero replies, so the asker's edit button can be used.
        idleUntil(() -> "回复(0)".equals(((TextView) detail.getView().findViewById(R.id.tv4)).getText().toString()));
        detail.getView().findViewById(R.id.btn_right).performClick();
        settle();
        DialogFragment edit = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("writequestion");
        ((EditText) edit.getView().findViewById(R.id.wentibuchong_edittext)).setText("网银对公转账限额怎么调整？");
        edit.getView().findViewById(R.id.submit).performClick();
        idleUntil(() -> "网银对公转账限额怎么调整？".equals(((TextView) detail.getView().findViewById(R.id.tv1)).getText().toString()));
        // The "my" list still holds one row, now with the edited text, so an edit changes the
        // question and adds no second one.
        idleUntil(() -> rows(questions, MyCourseAskFragmentN.class, R.id.item_ask_tv).size() == 1 && "网银对公转账限额怎么调整？".equals(rows(questions, MyCourseAskFragmentN.class, R.id.item_ask_tv).get(0)));
    }

    @Test
    public void noteEditorCutsAPasteBackToTheLimit() throws Exception {
        DialogFragment notes = askAndNoteMenu(R.id.tv_bottom, "df");
        notes.getView().findViewById(R.id.iv_right).performClick();
        settle();
        View write = notes.getChildFragmentManager().findFragmentByTag("writeNote").getView();
        EditText text = write.findViewById(R.id.wentibuchong_edittext);
        // Fifty copies of the four-character piece make exactly 200 characters, the editor's
        // limit.
        String full = String.join("", Collections.nCopies(50, "网银转账"));
        text.setText(full);
        text.setSelection(0);
        // A five-character paste at the start would go past 200, so the whole paste is taken back
        // out and the text and the 200/200 counter stay as they were.
        text.getText().insert(0, "粘贴五个字");
        assertEquals(full, text.getText().toString());
        assertEquals("200/200", ((TextView) write.findViewById(R.id.input_num_notify)).getText().toString());
    }

    @Test
    public void guestPlaysTheTrialLessonOfACourseWithAnOutlineOfTypeZero() throws Exception {
        // Course 105 gets outlineType "0" for this test only; the finally block removes the key
        // again.
        JSONObject course = server().find("courses", "id", "105");
        course.put("outlineType", "0");
        try {
            HantaneRommActivityN room = openCourse("105", "营改增政策解读");
            // No user is logged in, yet the first lesson is the trial one, so the tap plays it and
            // its name is checked without waiting for buffering.
            lessons(room, 2).performItemClick(null, 0, 0);
            assertEquals("政策要点", ((TextView) room.findViewById(R.id.videoIdText)).getText().toString());
            // and again from the landscape play list, where a guest keeps no study log
            room.findViewById(R.id.tv_tryplaying).performClick();
            assertEquals("政策要点", playing(room));
            popupLessons(room).performItemClick(null, 0, 0);
            assertEquals("政策要点", ((TextView) room.findViewById(R.id.videoIdText)).getText().toString());
        } finally {
            course.remove("outlineType");
        }
    }

    @Test
    public void courseNotes() throws Exception {
        DialogFragment notes = askAndNoteMenu(R.id.tv_bottom, "df");
        // The all-notes page starts with the two stored notes.
        idleUntil(() -> rows(notes, AllCourseNoteFragment.class, R.id.tv_content).size() == 2);

        notes.getView().findViewById(R.id.iv_right).performClick();
        settle();
        DialogFragment write = (DialogFragment) notes.getChildFragmentManager().findFragmentByTag("writeNote");
        ((EditText) write.getView().findViewById(R.id.wentibuchong_edittext)).setText("网银U盾要和密码分开保管");
        write.getView().findViewById(R.id.submit).performClick();
        idleUntil(() -> "笔记提交成功".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> rows(notes, AllCourseNoteFragment.class, R.id.tv_content).size() == 3);
        // The new note comes first, and its outline column names the lesson that was playing when
        // it was written.
        assertEquals("网银U盾要和密码分开保管", rows(notes, AllCourseNoteFragment.class, R.id.tv_content).get(0));
        assertEquals("银行账户与网银", rows(notes, AllCourseNoteFragment.class, R.id.tv_outline).get(0));
        notes.getView().findViewById(R.id.ll_my).performClick();
        idleUntil(() -> rows(notes, MyCourseNoteFragment.class, R.id.tv_content).size() == 1);

        // read it and change it
        list(notes, MyCourseNoteFragment.class).performItemClick(null, 1, 0);
        settle();
        // The note's detail dialog is in the activity's fragment manager, under noteDetail.
        DialogFragment detail = (DialogFragment) notes.getActivity().getSupportFragmentManager().findFragmentByTag("noteDetail");
        assertEquals("网银U盾要和密码分开保管", ((TextView) detail.getView().findViewById(R.id.item_note_tv)).getText().toString());
        detail.getView().findViewById(R.id.btn_right).performClick();
        settle();
        // Editing goes through a child of the detail dialog, under modifyNote.
        DialogFragment edit = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("modifyNote");
        ((EditText) edit.getView().findViewById(R.id.wentibuchong_edittext)).setText("网银U盾要和密码分开保管，用完拔出");
        edit.getView().findViewById(R.id.submit).performClick();
        idleUntil(() -> "网银U盾要和密码分开保管，用完拔出".equals(((TextView) detail.getView().findViewById(R.id.item_note_tv)).getText().toString()));
        // The "my" list picks up the changed text.
        idleUntil(() -> rows(notes, MyCourseNoteFragment.class, R.id.tv_content).contains("网银U盾要和密码分开保管，用完拔出"));
    }

    @Test
    public void studyTimeIsUploaded() throws Exception {
        logIn(newUser("123456"), "123456");
        String uid = new UserDB(RuntimeEnvironment.getApplication()).query().getUid();
        // The study log table on the device is read directly to see where the room saved the
        // place.
        StudyLogDB logs = new StudyLogDB(RuntimeEnvironment.getApplication());
        HantaneRommActivityN room = openFreeCourse("101", "出纳日常工作实务");
        assertEquals("现金收付与盘点", playing(room));
        Thread.sleep(1200); // study time is counted on the wall clock
        // the room keeps the place every ten seconds of the video
        TextView played = room.findViewById(R.id.playDuration);
        // The position first reads 00:00; thirty seconds of clock later, the saved log must be at
        // 30000 ms or more.
        idleUntil(() -> "00:00".equals(played.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil(() -> logs.queryAll().get(0).getWatchdAt() >= 30000);
        // Destroying the room starts StudyLogService, whose intent is captured next.
        controller.pause().stop().destroy();
        // Cleared so that leave does not destroy this controller a second time if a check below
        // fails before a new room starts.
        controller = null;

        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StudyLogService.class.getName(), upload.getComponent().getClassName());
        // The service is built with the captured intent and given start id 1.
        Robolectric.buildService(StudyLogService.class, upload).create().startCommand(0, 1);
        // Waits until the device has no unsent log for this user and course, meaning the upload
        // has finished.
        idleUntil(() -> logs.getUnSubmitLogAddLength(uid, "101", 0) == null);
        JSONObject sent = server().find("studyLogs", "uid", uid);
        assertEquals("CC10101", sent.getString("ccid"));
        // The server stores the position in seconds, 30, for the 30000 ms saved.
        assertEquals(30, sent.getIntValue("position"));
        // The second of real time slept above gives at least one unit of study time.
        assertTrue(server().find("users", "uid", uid).getIntValue("studyTime") >= 1);
        // The user started at no integral, so exactly 10 must come from studying the first course.
        assertEquals("学习第一门课程 pays", 10, server().find("users", "uid", uid).getIntValue("integral"));
        // the system restarts the sticky service after killing its process, with no intent
        Robolectric.buildService(StudyLogService.class).create().get().onStartCommand(null, 0, 2);

        // back in the room, the lesson watched goes on where it was left
        room = openFreeCourse("101", "出纳日常工作实务");
        assertEquals("现金收付与盘点", playing(room));
        TextView again = room.findViewById(R.id.playDuration);
        // Reopening the course plays the same lesson from the saved place, 00:3x, and not from
        // 00:00.
        idleUntil(() -> again.getText().toString().startsWith("00:3"));
    }

    @Test
    public void streamedLessonPlaysOnAfterTheRoomIsPaused() throws Exception {
        // the player refuses what a device's player refuses in its present state
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        HantaneRommActivityN room = openFreeCourse("101", "出纳日常工作实务");
        assertEquals("现金收付与盘点", playing(room));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TextView played = room.findViewById(R.id.playDuration);
        idleUntil(() -> played.getText().toString().startsWith("00:2"));
        // Pausing and resuming the room, then tapping play, must resume the stream: twenty more
        // seconds bring the position to 00:4x, carrying on from 00:2x.
        controller.pause().resume();
        room.findViewById(R.id.btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        idleUntil(() -> played.getText().toString().startsWith("00:4"));
    }

    @Test
    public void cachingHandsOnToTheDownloadScreen() throws Exception {
        HantaneRommActivityN room = openCourse("102", "银行结算与票据管理");
        lessons(room, 2);
        // A guest tapping download gets the not-logged-in dialog, which the test dismisses itself
        // before going on.
        room.findViewById(R.id.shareW).findViewById(R.id.download).performClick();
        assertEquals(room.getString(R.string.dd_no_login_tips), dialogText());
        AppUtil.dismissLoginAndRegesterDialog();
        controller.pause().stop().destroy();

        logIn(newUser("123456"), "123456");
        room = openCourse("102", "银行结算与票据管理");
        lessons(room, 2);
        room.findViewById(R.id.shareW).findViewById(R.id.download).performClick();
        // A logged-in user without VIP gets the no-VIP dialog, whose button again pays for goods
        // "562".
        assertEquals(room.getString(R.string.dd_login_no_vip_tips), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("562", shadowOf(room).getNextStartedActivity().getStringExtra("goodsId"));
        controller.pause().stop().destroy();

        // a course of the user's own (exchanged for points), as 我的课程 opens it (MyCourseActivity)
        JSONObject u = server().find("users", "uid", new UserDB(room).query().getUid());
        fillProfile(u.getString("uid"));
        Score.earn(server(), u, "9");
        // The exchange must answer with code 200 before the course is opened as the user's own.
        assertEquals(200, RXNoIntercepterGeneratorV2.getInstance().createClient()
                .exchangeGoods("2.5.0", "android", "", u.getString("uid"), "1", "", "", "").toBlocking().first().getCode());
        CourseNormal course = new CourseNormal();
        course.setId("101");
        course.setName("出纳日常工作实务");
        course.setType("1");
        CourseNormalType goods = new CourseNormalType();
        goods.setId("101");
        goods.setName("出纳日常工作实务");
        goods.setImgUrl("");
        goods.setItems(Collections.singletonList(course));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HantaneRommActivityN.class);
        intent.putExtra("course_id", "101");
        intent.putExtra("course_name", "出纳日常工作实务");
        intent.putExtra("download_course_type", 2);
        intent.putExtra("subject_Id", "101");
        intent.putExtra("subject_name", "出纳日常工作实务");
        intent.putExtra("subject_imageurl", "");
        intent.putExtra("bean", goods);
        intent.putExtra("SHOW_WHICH", 1);
        // Opened like this, download_course_type 2 and a bean holding the single course, the room
        // plays the first lesson at once.
        room = start(intent);
        assertEquals("现金收付与盘点", playing(room));
        room.findViewById(R.id.shareW).findViewById(R.id.download).performClick();
        // Download here goes straight to the download screen, passing the course id, name and
        // type, and the PLAY_POSITION_Cwid value for the lesson being played.
        Intent download = shadowOf(room).getNextStartedActivity();
        assertEquals(DownloadShiCaoActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("101", download.getStringExtra("course_id"));
        assertEquals("出纳日常工作实务", download.getStringExtra("course_name"));
        assertEquals(2, download.getIntExtra("download_course_type", 0));
        assertEquals("10101", download.getStringExtra("PLAY_POSITION_Cwid"));
    }
}

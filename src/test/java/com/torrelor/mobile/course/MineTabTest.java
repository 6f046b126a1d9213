/*
 * Drives the main screen's Mine tab under Robolectric, both as a guest and logged in. It follows
 * the tab's grid into the profile, course, collection, message and learning-record screens,
 * checking what the UI shows and what Server.forTests() holds afterwards. mineTab builds
 * MainActivity, taps the person tab and stores the MineFragment it finds in the shared main and
 * mine fields, so grid, items and open only work after it has run in the same test. open looks up
 * a grid entry by its shown name, clicks it and hands the requested screen to next. Tests seed the
 * server, then log in, then open the tab, and they call mineTab again when they need the tab
 * rebuilt after a server change.
 */
package com.torrelor.mobile.course;

import static com.torrelor.mobile.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.AskAllActivity;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.activity.MyCourseActivity;
import com.torrelor.mobile.course.activity.MyInfoActivity;
import com.torrelor.mobile.course.activity.VipModuleActivity;
import com.torrelor.mobile.course.adapter.CourseGridAdapter;
import com.torrelor.mobile.course.fragment.MineFragment;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.person.activity.LearningRecordActivity;
import com.torrelor.mobile.person.activity.MyMessageActivity;
import com.torrelor.mobile.person.dialog.SignInDialog;
import com.torrelor.mobile.question.activity.qaAnswerDetailActivityN;
import com.torrelor.mobile.rx.RXClientGeneratorV2;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.torrelor.mobile.wxapi.CollectionMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Score;
import backend.Server;

/** The Mine tab and the screens its grid opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Set by each mineTab call and replaced on the next one; open, the sign-in checks and
     * started-activity lookups all go through it.
     */
    private MainActivity main;
    /**
     * Null until mineTab has run, so grid, items and open fail with a NullPointerException if
     * called first.
     */
    private MineFragment mine;

    /** The program's main screen with its Mine tab chosen. */
    private View mineTab() {
        // setup takes the activity through create, start and resume, so its views and fragments
        // exist before the person tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performClick returns true only when a click listener ran, so the assert also proves the
        // tab is wired.
        assertTrue(main.findViewById(R.id.rl_person_layout).performClick());
        settle();
        // Scans every attached fragment; if several are MineFragment the last one wins, and if
        // none is found mine keeps its earlier value, or null on a first call.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        return mine.getView();
    }

    private GridView grid() {
        // Looked up again on each call because a later mineTab may have replaced the fragment and
        // its views.
        GridView grid = (GridView) mine.getView().findViewById(R.id.expand);
        // Waits for at least one entry, so callers never index a grid that is still loading.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    /** The names the grid shows. */
    private List<String> items() {
        GridView grid = grid();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The cast ties this helper to CourseGridAdapter, and names come from its group items
            // rather than from the rendered cells.
            names.add(((CourseGridAdapter) grid.getAdapter()).getGroupItem(i).getName());
        }
        return names;
    }

    /** Taps the grid item of that name and starts the screen it opened. */
    private <T extends Activity> T open(String item, Class<T> screen) {
        // indexOf takes the first match when two entries share a name; a missing name gives -1,
        // which the next assert reports with that name.
        int i = items().indexOf(item);
        assertTrue("no grid item " + item, i >= 0);
        // The view argument is null, so the grid's item listener has only the position, also
        // passed as id, to go by.
        grid().performItemClick(null, i, i);
        T next = next(main, screen);
        // The new screen is settled before it is returned, so callers can read its first load
        // right away.
        settle();
        return next;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Tests read fields of this record after UI actions to see what the server changed.
     */
    private static JSONObject user(String uid) throws Exception {
        return Server.forTests().find("users", "uid", uid);
    }

    private static int listed(AdapterView<?> list) {
        // The count includes any header and footer rows of the adapter, which is why callers
        // compare with 2 added or subtract 2.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getCount();
    }

    @Test
    public void guestSeesLoginPanelAndGridGoesToLogin() throws Exception {
        server();
        // No logIn comes before this, so the tab is built for a guest.
        View tab = mineTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.dialog_nologin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_is_login).getVisibility());
        // A guest's grid has 9 entries; the two entries that depend on bought content are absent.
        assertEquals("no 我的课程 and 私人订制 for a guest", 9, grid().getAdapter().getCount());
        // Even the first entry sends a guest to LoginActivity instead of its own screen.
        grid().performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userSeesHeaderAndTheGridHerDataAllows() throws Exception {
        logIn("13800138000", "123456");
        View tab = mineTab();
        // The header is filled after the tab appears, so the checks below wait for the level text
        // first.
        idleUntil(() -> text(tab, R.id.tv_user_level).length() > 0);
        assertEquals(View.GONE, tab.findViewById(R.id.dialog_nologin).getVisibility());
        assertEquals("学员小李", text(tab, R.id.tv_name));
        assertEquals("普通用户", text(tab, R.id.tv_user_level));
        assertEquals("0.00元", text(tab, R.id.tv_balance));
        // A prefix check only: the shown score begins with user 1's integral and may have more
        // text after it.
        assertTrue(text(tab, R.id.tv_score_count).startsWith(user("1").getString("integral")));
        assertEquals("nothing bought: no 我的课程 and 私人订制", 9, grid().getAdapter().getCount());
    }

    @Test
    public void dailySignInOnceAsTheServerDecides() throws Exception {
        String phone = newUser("123456");
        logIn(phone, "123456");
        View tab = mineTab();
        JSONObject u = Server.forTests().find("users", "phone", phone);
        // The expected integral after one sign-in, computed before the tap: the current integral
        // plus the signJf bonus; for example, 10 and 5 give 15.
        int score = u.getIntValue("integral") + u.getIntValue("signJf");
        assertTrue(tab.findViewById(R.id.tv_sign_in).performClick());
        // The dialog appears only after the server has answered, so waiting for it also waits for
        // the reply.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("sign_in") instanceof SignInDialog);
        // The already-signed marker shows right away on the same tab.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_sign_in_already).getVisibility());
        assertEquals(score, u.getIntValue("integral"));

        // A fresh main screen rebuilds the tab from the server's state, which now hides the
        // sign-in button.
        View again = mineTab();
        idleUntil(() -> again.findViewById(R.id.tv_sign_in).getVisibility() == View.GONE);
        // refreshIndex is called directly, and its raw reply must carry isSign set to 1 for this
        // uid.
        assertTrue(call(cb -> new LoginTask(main).refreshIndex(u.getString("uid"), cb)).contains("\"isSign\":\"1\""));
        // A second sign-in sent straight through the client gets code 0, and the integral below
        // stays at score, so the bonus is paid once.
        assertEquals("a second sign-in today is refused", 0,
                RXClientGeneratorV2.getInstance().createClient().signIn(u.getString("uid")).toBlocking().first().getCode());
        assertEquals(score, u.getIntValue("integral"));
    }

    @Test
    public void avatarComesBackThroughMainAndIsUploaded() throws Exception {
        String phone = newUser("123456");
        logIn(phone, "123456");
        View tab = mineTab();
        assertTrue(tab.findViewById(R.id.iv_head).performClick());
        settle();
        // The avatar click shows a DialogFragment tagged icon in the fragment's child manager, not
        // in main's.
        DialogFragment icon = (DialogFragment) mine.getChildFragmentManager().findFragmentByTag("icon");
        assertTrue(icon.getDialog().findViewById(R.id.tv_pic).performClick());
        // The gallery entry starts its picker from main with startActivityForResult, and the
        // intent is kept so the result can be matched to it.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Bytes that open with the JPEG start-of-image marker and end with its end marker; the
        // upload is compared with them byte for byte.
        byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        // The picked photo is expected as tmpcon.jpg in external storage, so it is written there
        // before the result is delivered.
        Files.write(new File(Environment.getExternalStorageDirectory(), "tmpcon.jpg").toPath(), photo);
        // The result goes to main, so this step passes only if main forwards it to the Mine tab.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        JSONObject u = Server.forTests().find("users", "phone", phone);
        // imgUrl changes to an upload path once the server has stored the file.
        idleUntil(() -> u.getString("imgUrl").contains("/upload/"));
        // Fetching the stored URL and comparing the bytes shows the photo was uploaded unchanged.
        try (InputStream in = new URL(u.getString("imgUrl")).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        idleUntil(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new user starts at 0, as the profile test checks, so 5 here is the avatar reward
        // alone.
        assertEquals("上传头像 pays", "5", u.getString("integral"));
    }

    @Test
    public void profileChangeIsSavedAndShownAndABadEmailRefused() throws Exception {
        String phone = newUser("123456");
        logIn(phone, "123456");
        mineTab();
        MyInfoActivity info = open("个人信息", MyInfoActivity.class);
        // A new user's nickname is the phone number, so waiting for it waits for the profile's
        // first load.
        idleUntil(() -> phone.equals(text(info.getWindow().getDecorView(), R.id.tv_nickname)));
        JSONObject u = Server.forTests().find("users", "phone", phone);

        // A valid address gives an empty notice, the dialog closes, and the server stores the
        // address.
        assertEquals("", modify(info, R.id.tv_email, "li.xiao@example.com"));
        idleUntil(() -> "li.xiao@example.com".equals(text(info.getWindow().getDecorView(), R.id.tv_email)));
        assertEquals("li.xiao@example.com", u.getString("email"));

        // A malformed address leaves the dialog's notice showing, and the stored email stays the
        // previous one.
        assertEquals("请您输入正确邮箱格式", modify(info, R.id.tv_email, "li.xiao@example"));
        assertEquals("li.xiao@example.com", u.getString("email"));

        // 完善个人资料 is paid once, when the last field is filled
        modify(info, R.id.tv_realname, "李晓");
        // Passing null confirms the sex and birthday dialogs without typing, with whatever they
        // preselect.
        modify(info, R.id.tv_sex, null);
        modify(info, R.id.tv_birthday, null);
        // Waiting for the birthday to be stored ensures three fields are saved before the integral
        // is checked.
        idleUntil(() -> u.getString("birthday") != null);
        // With three of the four fields filled, no reward is paid yet.
        assertEquals("0", u.getString("integral"));
        modify(info, R.id.tv_address, null);
        // Filling the address completes the profile, and the integral becomes 15.
        idleUntil(() -> "15".equals(u.getString("integral")));
        modify(info, R.id.tv_realname, "李小");
        // Changing an already-filled field is saved but pays nothing more, so the integral stays
        // 15.
        idleUntil(() -> "李小".equals(u.getString("realName")));
        assertEquals("15", u.getString("integral"));
    }

    /** Opens the field's dialog, types the text (if given) and confirms; returns the dialog's notice (if any) once answered. */
    private static String modify(MyInfoActivity info, int field, String text) {
        assertTrue(info.findViewById(field).performClick());
        settle();
        // Every field's dialog is a DialogFragment tagged modify; the lookup assumes one such
        // dialog at a time.
        Dialog d = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("modify")).getDialog();
        if (text != null) {
            ((EditText) d.findViewById(R.id.et_content)).setText(text);
        }
        // Dialogs confirm with either tv_right or tv_confirm; tv_right is tapped when present,
        // otherwise tv_confirm.
        assertTrue(d.findViewById(d.findViewById(R.id.tv_right) != null ? R.id.tv_right : R.id.tv_confirm).performClick());
        settle();
        // A dialog without tv_notice yields an empty string, so an empty return means either no
        // notice view or an empty notice.
        return d.findViewById(R.id.tv_notice) == null ? "" : text(d.getWindow().getDecorView(), R.id.tv_notice);
    }

    @Test
    public void myCoursesHoldOnlyACourseExchangedForPointsWhichOpensTheRoom() throws Exception {
        String phone = newUser("123456");
        JSONObject u = Server.forTests().find("users", "phone", phone);
        fillProfile(u.getString("uid"));
        Score.earn(Server.forTests(), u, "9");
        logIn(phone, "123456");
        mineTab();
        // Before any purchase the grid lacks the course entry.
        assertFalse("nothing bought: no 我的课程", items().contains("我的课程"));

        // The exchange goes straight to the server through the client without interceptors; code
        // 200 means it was accepted.
        assertEquals(200, RXNoIntercepterGeneratorV2.getInstance().createClient()
                .exchangeGoods("2.5.0", "android", "", u.getString("uid"), "1", "", "", "").toBlocking().first().getCode());
        // The tab is rebuilt, and the wait covers the grid's reload before the new entry appears.
        mineTab();
        idleUntil(() -> items().contains("我的课程"));
        MyCourseActivity courses = open("我的课程", MyCourseActivity.class);
        ExpandableListView groups = (ExpandableListView) courses.findViewById(R.id.elv_myCourse);
        // One group, the exchanged course.
        assertEquals(1, listed(groups));
        groups.performItemClick(null, 0, 0);
        Intent room = shadowOf(courses).getNextStartedActivity();
        assertEquals(HantaneRommActivityN.class.getName(), room.getComponent().getClassName());
        // The group opens the course room with course id 101.
        assertEquals("101", room.getStringExtra("course_id"));
    }

    @Test
    public void qaSeriesAmongMyCoursesListsAnUnansweredQuestion() throws Exception {
        String phone = newUser("123456");
        Server server = Server.forTests();
        String uid = server.find("users", "phone", phone).getString("uid");
        // JSONObject(true) keeps keys in insertion order.
        JSONObject series = new JSONObject(true).fluentPut("id", "9031").fluentPut("name", "会计实务答疑").fluentPut("type", "2");
        // A my-course entry whose one item is a series of type "2"; tapping it opens the question
        // list rather than a course room.
        server.list("myCourses").add(new JSONObject(true).fluentPut("uid", uid).fluentPut("id", "9031")
                .fluentPut("name", "会计实务答疑").fluentPut("imgUrl", "").fluentPut("items", new JSONArray().fluentAdd(series)));
        // One question in that series with an empty answer and a total of 0, so its row must show
        // the no-reply text.
        server.list("askSeries").add(new JSONObject(true).fluentPut("seriesId", "9031").fluentPut("questionId", "9031")
                .fluentPut("questionType", "0").fluentPut("title", "固定资产折旧年限怎么定？").fluentPut("questioner", "小王")
                .fluentPut("answer", "").fluentPut("answerType", "").fluentPut("total", "0").fluentPut("date", "2024-05-04 10:00"));
        logIn(phone, "123456");
        mineTab();
        MyCourseActivity courses = open("我的课程", MyCourseActivity.class);
        ExpandableListView groups = (ExpandableListView) courses.findViewById(R.id.elv_myCourse);
        listed(groups);
        groups.performItemClick(null, 0, 0);
        // The group tap leads to AskAllActivity, which lists the series' questions.
        AskAllActivity asks = next(courses, AskAllActivity.class);
        ListView list = (ListView) asks.findViewById(R.id.qaList);
        assertEquals(1, listed(list));
        // The answerer column falls back to the noreply string when the answer is empty.
        assertEquals(asks.getString(R.string.noreply), text(row(list, 0), R.id.answerer));
    }

    @Test
    public void privateCustomizationIsHiddenAndRefusedWithoutVipTheTipShownOnce() throws Exception {
        String phone = newUser("123456");
        logIn(phone, "123456");
        mineTab();
        // A new user has no private customization, so the grid hides that entry.
        assertFalse(items().contains("私人订制"));
        // CourseFragment's VIP project opens the screen unchecked: the first-visit tip, then the server refuses.
        VipModuleActivity modules = Robolectric.buildActivity(VipModuleActivity.class).setup().get();
        // The first visit shows a tip dialog as soon as the screen is set up.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(tip.findViewById(R.id.btn_know).performClick());
        // Dismissing the tip lets the refusal from the server surface as a toast.
        idleUntil(() -> "您还没有开通私人定制".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) modules.findViewById(R.id.lv_vipCourse);
        // After the refusal the list has no rows: either no adapter or an empty one.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);

        // Clearing the shown dialogs lets the second visit be checked alone.
        ShadowDialog.reset();
        Robolectric.buildActivity(VipModuleActivity.class).setup();
        // No dialog with the tip's button appears on the second visit, so the tip is shown once.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.btn_know) != null));
    }

    @Test
    public void collectionPagesOpensAndDeletesSelectedAndPressed() throws Exception {
        logIn("13800138000", "123456");
        mineTab();
        CollectionMainActivity coll = open("我的收藏", CollectionMainActivity.class);
        ListView list = (ListView) coll.findViewById(R.id.lv_msg);
        // The list's adapter wraps a header and a footer, so its count is the number of
        // collections plus 2.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // Read before the list loads, from the seed user's records on the server.
        int stored = mine("collections");
        assertEquals("header, a page of ten, footer", 12, listed(list));
        // Tapping the footer, the last row, loads further pages until every stored collection is
        // listed.
        assertTrue(rows.getView(rows.getCount() - 1, null, list).performClick());
        idleUntil(() -> rows.getCount() == stored + 2);

        // Row 1, the first collection, opens a project detail screen.
        assertTrue(row(list, 1).findViewById(R.id.rightConents).performClick());
        assertEquals(com.torrelor.mobile.discover.activity.SubjectDetailActivity.class.getName(),
                shadowOf(coll).getNextStartedActivity().getComponent().getClassName());
        assertTrue(row(list, 2).findViewById(R.id.rightConents).performClick());
        // Row 2 opens a course, with course id 110.
        assertEquals("110", shadowOf(coll).getNextStartedActivity().getStringExtra("course_id"));

        // btn_right puts the list into a selection mode, in which tapping a row's content selects
        // it for deletion.
        assertTrue(coll.findViewById(R.id.btn_right).performClick());
        assertTrue(row(list, 3).findViewById(R.id.rightConents).performClick());
        assertTrue(coll.findViewById(R.id.delete).performClick());
        idleUntil(() -> rows.getCount() == stored + 1);
        // The deletion also reaches the server: one stored collection fewer.
        assertEquals(stored - 1, mine("collections"));

        // A long-press delete is driven by calling onContextItemSelected with a menu item whose
        // menu info points at position 1.
        coll.onContextItemSelected(new RoboMenuItem(R.id.del) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, 1);
            }
        });
        idleUntil(() -> rows.getCount() == stored);
        // Together, the two deletions leave the server with two collections fewer.
        assertEquals(stored - 2, mine("collections"));
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** How many items of the list the seed user has on the server. */
    private static int mine(String list) throws Exception {
        // Counts entries whose uid is "1", the seed user's uid, which the user helper above also
        // looks up.
        return (int) Server.forTests().list(list).stream().filter(m -> "1".equals(((JSONObject) m).getString("uid"))).count();
    }

    @Test
    public void messagesListOpenAndDelete() throws Exception {
        logIn("13800138000", "123456");
        mineTab();
        MyMessageActivity msgs = open("我的消息", MyMessageActivity.class);
        ListView list = (ListView) msgs.findViewById(R.id.lv_msg);
        // Header and footer are taken off, leaving the number of messages.
        int shown = listed(list) - 2;
        assertTrue(shown > 1);
        // Position 1 is the first message after the header; it opens the answer detail screen.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(msgs).getNextStartedActivity();
        assertEquals(qaAnswerDetailActivityN.class.getName(), detail.getComponent().getClassName());

        // The long-click listener is called directly; it shows a dialog whose delete entry removes
        // that message.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick());
        // Once the reply arrives, the list has one message fewer, matching the server's count.
        idleUntil(() -> list.getAdapter().getCount() - 2 == shown - 1);
        assertEquals(shown - 1, mine("messages"));
    }

    @Test
    public void learningRecordGroupsByDayAndOpensTheRoom() throws Exception {
        logIn("13800138000", "123456");
        mineTab();
        LearningRecordActivity record = open("学习记录", LearningRecordActivity.class);
        // The list is the refreshable view inside the pull-to-refresh wrapper.
        ExpandableListView days = ((PullToRefreshExpandableListView) record.findViewById(R.id.expand)).getRefreshableView();
        // Two groups, one per day with records.
        idleUntil(() -> days.getExpandableListAdapter() != null && days.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
        // The packed position of group 0, child 0 is turned into a flat list position, which
        // counts group rows and any header views.
        days.performItemClick(null, days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent room = shadowOf(record).getNextStartedActivity();
        assertEquals(HantaneRommActivityN.class.getName(), room.getComponent().getClassName());
        // The first record of the first day opens the room for course 101.
        assertEquals("101", room.getStringExtra("course_id"));
    }
}

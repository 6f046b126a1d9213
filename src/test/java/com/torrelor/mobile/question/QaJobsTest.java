/*
 * Drives the Q&A tab of MainActivity under Robolectric and checks what it shows against the
 * records the test Server holds. Each test builds a fresh activity through openTab, finds the
 * shown fragment by class, and reads its pull-to-refresh rows with count, which leaves out the two
 * indicator rows. Failure cases swap the Server.Handler for one path and put the saved handler
 * back in a finally block, so tests that follow see the normal answers. The static mainScreen is
 * shared: openTab sets it, and later steps use it to get the same activity back and to drive its
 * lifecycle. Tests that read the user's own list log in before calling openTab.
 */
package com.torrelor.mobile.question;

import static com.torrelor.mobile.TestSupport.call;
import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.newUser;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static com.torrelor.mobile.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.question.activity.AskQuestionMain;
import com.torrelor.mobile.question.activity.qaAnswerDetailActivityN;
import com.torrelor.mobile.question.bean.QaAnswer;
import com.torrelor.mobile.question.fragment.AllQuestionFragment;
import com.torrelor.mobile.question.fragment.CategoryQuestionFragment;
import com.torrelor.mobile.question.fragment.MyQuestionFragment;
import com.torrelor.mobile.question.fragment.QuestionEssenceFragment;
import com.torrelor.mobile.question.view.NavigationBar;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.FileUtil;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.torrelor.mobile.widget.pulltorefresh.internal.LoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.Server;

/** The Q&A tab's jobs, from the tab as the program opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {

    /**
     * Replaced by every openTab call; tests that start from openMineWith read it to reach that
     * same activity and to step it through pause, stop, restart, start and resume.
     */
    private static ActivityController<MainActivity> mainScreen;

    /** The main screen with its Q&A tab open and the categories loaded. */
    private static MainActivity openTab() throws Exception {
        server();
        // setup() runs create, start and resume, so the activity is already resumed when the tab
        // button is clicked.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // performClick returns true only when a click listener is attached, so the assert also
        // checks that the tab button is wired.
        assertTrue(main.findViewById(R.id.rl_question_layout).performClick());
        // Waits until the category list exists and has at least one group, so callers can read the
        // categories straight away.
        idleUntil(() -> main.findViewById(R.id.categories) != null
                && ((ExpandableListView) main.findViewById(R.id.categories)).getExpandableListAdapter().getGroupCount() > 0);
        return main;
    }

    /**
     * Returns the first attached fragment that is an instance of type, subclasses included. It
     * throws rather than returning null, so a missing fragment fails the test at the lookup.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows of a pull-to-refresh list, less its two indicators. */
    private static ListView rows(Fragment f) {
        // The inner ListView has the header and footer indicator rows in its adapter, which is why
        // count and loadMore adjust by position.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.qaList)).getRefreshableView();
    }

    private static int count(ListView list) {
        // Position 0 is the top indicator and the last position is the bottom one; for example, an
        // adapter count of 12 means 10 question rows.
        return list.getAdapter().getCount() - 2;
    }

    /** Taps the list's bottom indicator, which loads the next page. */
    private static void loadMore(ListView list) {
        // getView is called with no convertView, so a new footer view is built and its click
        // listener is fired directly.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void tabShowsCategoriesAndTheThreeListsWithPaging() throws Exception {
        // A fixed stored account; further down its own list is expected to hold 3 questions.
        logIn("13800138000", "123456");
        MainActivity main = openTab();
        ExpandableListView categories = main.findViewById(R.id.categories);
        assertEquals(2, categories.getExpandableListAdapter().getGroupCount());

        ListView essence = rows(fragment(main, QuestionEssenceFragment.class));
        idleUntil(() -> count(essence) > 0);
        // Row position 1 is the newest question, because position 0 is the top indicator.
        assertEquals(4, count(essence));
        View newest = essence.getAdapter().getView(1, null, essence);
        assertEquals("个人所得税专项附加扣除怎么申报？", ((TextView) newest.findViewById(R.id.item_ask_tv)).getText().toString());
        assertEquals("已解答", ((TextView) newest.findViewById(R.id.item_qaanswercount)).getText().toString());

        assertTrue(main.findViewById(R.id.qustion_all).performClick());
        ListView all = rows(fragment(main, AllQuestionFragment.class));
        idleUntil(() -> count(all) > 0);
        // The first page holds 10 rows. After the bottom tap the list expects min(20, stored
        // questions): 14 stored gives 14 rows and 25 stored gives 20.
        assertEquals(10, count(all));
        loadMore(all);
        idleUntil(() -> count(all) > 10);
        assertEquals(Math.min(20, Server.forTests().list("qaQuestions").size()), count(all));
        // A question opened from the second page, then back: the list starts again, with no row twice.
        all.performItemClick(all.getAdapter().getView(11, null, all), 11, 11);
        next(main, qaAnswerDetailActivityN.class);
        // Steps the main screen through the lifecycle it goes through when the detail screen
        // covers it and then closes, which should reload the list from page one.
        mainScreen.pause().stop().restart().start().resume();
        settle();
        // The wait, a second settle and the repeated assert together catch a load that lands late
        // and adds rows after the first check.
        idleUntil(() -> count(all) == 10);
        settle();
        assertEquals(10, count(all));

        assertTrue(main.findViewById(R.id.qustion_my).performClick());
        ListView mine = rows(fragment(main, MyQuestionFragment.class));
        idleUntil(() -> count(mine) > 0);
        assertEquals(3, count(mine));
    }

    @Test
    public void pickingASubjectShowsItsQuestionsAndItsEssence() throws Exception {
        MainActivity main = openTab();
        NavigationBar bar = main.findViewById(R.id.navbar);
        // Clicks every ImageButton child of the bar, which is how this test opens the category
        // panel.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.category).getVisibility());
        ExpandableListView categories = main.findViewById(R.id.categories);
        // Builds child 0 of group 0 with no convertView; each child row holds several subject
        // cells, and textView3 is one of them.
        View row = categories.getExpandableListAdapter().getChildView(0, 0, false, null, categories);
        TextView subject = row.findViewById(R.id.textView3);
        assertEquals("税务处理", subject.getText().toString());
        assertTrue(subject.performClick());

        // The bar title becomes "问答-" followed by the picked subject's name.
        assertEquals("问答-税务处理", bar.getmTitleText());
        assertEquals(View.GONE, main.findViewById(R.id.category).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.categoryqa).getVisibility());
        CategoryQuestionFragment category = fragment(main, CategoryQuestionFragment.class);
        ListView questions = rows(category);
        idleUntil(() -> count(questions) > 0);
        // The subject's all tab shows 3 questions; after switching to the essence tab the same
        // ListView shows 2.
        assertEquals(3, count(questions));
        assertTrue(category.getView().findViewById(R.id.qustion_essence).performClick());
        idleUntil(() -> count(questions) == 2);

        // Another subject picked while the essence tab shows: only its own questions.
        subject = categories.getExpandableListAdapter().getChildView(0, 0, false, null, categories).findViewById(R.id.textView2);
        assertTrue(subject.performClick());
        // The wait, a settle and the repeated check make sure that a late answer for the previous
        // subject does not change the rows afterwards.
        idleUntil(() -> count(questions) == 3);
        settle();
        assertEquals("问答-财务报表", bar.getmTitleText());
        assertEquals(3, count(questions));
    }

    /** After a reply made elsewhere (a course's question list), opening the tab the first time must not crash. */
    @Test
    public void tabOpenedFirstAfterAReplyElsewhereLoadsItsLists() throws Exception {
        // A static flag, so it is set before openTab creates the tab's fragments.
        qaAnswerDetailActivityN.REPLY_SUCCESS = true;
        MainActivity main = openTab();
        assertTrue(main.findViewById(R.id.qustion_all).performClick());
        ListView all = rows(fragment(main, AllQuestionFragment.class));
        idleUntil(() -> count(all) == 10);
    }

    /** Pulls the list down past its refresh height, lets the answer arrive, and gives its top indicator's state. */
    private static int pullDown(ListView list) {
        // Each pair is an action and a y coordinate, with x fixed at 50. The move from y 60 to 900
        // pulls far past the refresh height before the finger lifts.
        for (int[] at : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_UP, 900}}) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, at[0], 50, at[1], 0));
        }
        settle();
        // Position 0 is the top LoadingLayout. STATE_PULL means the refresh has ended;
        // STATE_REFRESHING means the answer has not been handled yet.
        return ((LoadingLayout) list.getAdapter().getView(0, null, list)).getState();
    }

    /** A refresh of the essence or the all list that the server refuses (code 500) still ends. */
    @Test
    public void refusedRefreshesEnd() throws Exception {
        MainActivity main = openTab();
        ListView essence = rows(fragment(main, QuestionEssenceFragment.class));
        idleUntil(() -> count(essence) > 0);
        assertTrue(main.findViewById(R.id.qustion_all).performClick());
        ListView all = rows(fragment(main, AllQuestionFragment.class));
        idleUntil(() -> count(all) > 0);
        Server s = server();
        // Both handlers are saved first so the finally block can put the normal list answers back.
        Server.Handler essenceList = s.handler("essencequestion");
        Server.Handler allList = s.handler("allquestion");
        // A refusal whose code is overwritten with 500.
        s.on("essencequestion", r -> Server.fail("").fluentPut("code", 500));
        // Looked up after the line above, so the all list gets the same refusing handler.
        s.on("allquestion", s.handler("essencequestion"));
        try {
            // Each list is pulled in turn; returning to STATE_PULL shows the refresh finished
            // despite the refusal.
            assertEquals(LoadingLayout.STATE_PULL, pullDown(essence));
            assertEquals(LoadingLayout.STATE_PULL, pullDown(all));
        } finally {
            s.on("essencequestion", essenceList);
            s.on("allquestion", allList);
        }
    }

    /** Opens the category panel from the bar, taps the subject of that child row and cell, and gives its list. */
    private static ListView openSubject(MainActivity main, int child, int cell) {
        NavigationBar bar = main.findViewById(R.id.navbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        ExpandableListView categories = main.findViewById(R.id.categories);
        // Child row `child` of group 0, where the cell id chooses which subject in that row is
        // tapped.
        assertTrue(categories.getExpandableListAdapter().getChildView(0, child, false, null, categories).findViewById(cell).performClick());
        return rows(fragment(main, CategoryQuestionFragment.class));
    }

    /** What a list's request may get instead of its page: no answer (the network fails), a refusal, and an answer that cannot be read. */
    private static final Server.Handler[] FAILED_ANSWERS = {r -> {
        // Throwing inside the handler leaves the request with no page to read.
        throw new IllegalStateException("network down");
    }, r -> Server.fail("服务器繁忙"), r -> Server.ok("", new JSONObject())};

    /** Pulls the list down while the path's requests get that answer, and gives its top indicator's state. */
    private static int pullDownAnswered(ListView list, String path, Server.Handler answer) throws Exception {
        Server s = Server.forTests();
        // The handler is kept and restored in finally, even when pullDown throws.
        Server.Handler kept = s.handler(path);
        s.on(path, answer);
        try {
            return pullDown(list);
        } finally {
            s.on(path, kept);
        }
    }

    /** A refresh of the user's own list or of a subject's list that fails, is refused or cannot be read still ends, and the rows stay. */
    @Test
    public void failedRefreshesOfMineAndOfASubjectEnd() throws Exception {
        logIn("13800138000", "123456");
        MainActivity main = openTab();
        assertTrue(main.findViewById(R.id.qustion_my).performClick());
        ListView mine = rows(fragment(main, MyQuestionFragment.class));
        idleUntil(() -> count(mine) == 3);
        // Each failure kind in turn. The indicator must go back to the pull state and the 3 rows
        // already shown must stay.
        for (Server.Handler answer : FAILED_ANSWERS) {
            assertEquals(LoadingLayout.STATE_PULL, pullDownAnswered(mine, "myquestion", answer));
            assertEquals(3, count(mine));
        }

        ListView questions = openSubject(main, 0, R.id.textView3);
        idleUntil(() -> count(questions) == 3);
        for (Server.Handler answer : FAILED_ANSWERS) {
            assertEquals(LoadingLayout.STATE_PULL, pullDownAnswered(questions, "question/search", answer));
            assertEquals(3, count(questions));
        }
    }

    /** Taps the list's bottom indicator offline, then again for each of the failed answers. */
    private static void loadMoreFails(ListView list, String path) throws Exception {
        // Gets the system ConnectivityManager so its shadow can report no active network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With the active network set to null, the first bottom tap is made offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        loadMore(list);
        settle();
        // The saved network is restored before the handler loop, so the following taps reach the
        // Server and get the failed answers. That makes four failed tries in all.
        shadowOf(cm).setActiveNetworkInfo(online);
        Server s = Server.forTests();
        Server.Handler kept = s.handler(path);
        try {
            for (Server.Handler answer : FAILED_ANSWERS) {
                s.on(path, answer);
                loadMore(list);
                settle();
            }
        } finally {
            s.on(path, kept);
        }
    }

    /** A new user logged in asks that many questions in subject 13; gives all of the subject's questions. */
    private static List<JSONObject> askInSubject13(int questions) throws Exception {
        // newUser returns the phone number of a fresh account, which is then used to look up its
        // uid in the users records.
        String phone = newUser("123456");
        logIn(phone, "123456");
        String uid = Server.forTests().find("users", "phone", phone).getString("uid");
        QaAnswerTask task = new QaAnswerTask(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= questions; i++) {
            String question = "第" + i + "个问题：制造费用怎么分配？";
            // "13" is the category id the filter below matches on.
            call(cb -> task.submmitQuestion("", uid, "1", question, "", "13", "", cb));
        }
        List<JSONObject> inSubject = new ArrayList<>();
        // The result also includes questions that subject 13 already held, not only the ones asked
        // here.
        for (Object o : Server.forTests().list("qaQuestions")) {
            if ("13".equals(((JSONObject) o).getString("categoryId"))) {
                inSubject.add((JSONObject) o);
            }
        }
        return inSubject;
    }

    /** A subject's next page asked offline, then on a failing network, comes whole on the next try. */
    @Test
    public void subjectsNextPageThatFailedComesOnTheNextTry() throws Exception {
        // Nine new questions plus what subject 13 held before; the check just below expects a
        // first page of 10, so the subject must hold at least 10.
        int inSubject = askInSubject13(9).size();
        ListView questions = openSubject(openTab(), 1, R.id.textView2);
        idleUntil(() -> count(questions) == 10);
        // Four failed tries at the second page.
        loadMoreFails(questions, "question/search");
        assertEquals(10, count(questions));
        loadMore(questions);
        idleUntil(() -> count(questions) > 10);
        // Still 10 rows after the failures means nothing partial was added. One good tap then
        // gives min(20, inSubject): for example, 13 in the subject gives 13 rows.
        assertEquals(Math.min(20, inSubject), count(questions));
    }

    /** A subject's essence tab, after the all tab has paged on, loads its own second page. */
    @Test
    public void subjectsEssenceTabPagesOnItsOwn() throws Exception {
        List<JSONObject> marked = new ArrayList<>();
        for (JSONObject q : askInSubject13(12)) {
            // getIntValue gives 0 when the field is absent. Questions already marked as essence
            // are left out, so finally resets only the ones changed here.
            if (q.getIntValue("essence") == 0) {
                // Changes the JSONObject that the Server's list holds, so the next list request
                // sees the question as essence.
                marked.add(q.fluentPut("essence", 1));
            }
        }
        try {
            MainActivity main = openTab();
            ListView questions = openSubject(main, 1, R.id.textView2);
            idleUntil(() -> count(questions) == 10);
            View tabs = fragment(main, CategoryQuestionFragment.class).getView();
            assertTrue(tabs.findViewById(R.id.qustion_essence).performClick());
            // The essence tab's first page of 10.
            idleUntil(() -> count(questions) == 10);
            assertTrue(tabs.findViewById(R.id.qustion_all).performClick());
            // The all tab pages on first; the essence tab must then ask for its own second page,
            // not continue from the all tab's page.
            loadMore(questions);
            idleUntil(() -> count(questions) > 10);
            assertTrue(tabs.findViewById(R.id.qustion_essence).performClick());
            loadMore(questions);
            idleUntil(() -> count(questions) > 10);
            // For example, 14 marked questions give 14 rows on the essence tab after its second
            // page.
            assertEquals(Math.min(20, marked.size()), count(questions));
        } finally {
            marked.forEach(q -> q.put("essence", 0));
        }
    }

    /** A subject's tabs each keep their own rows: the essence tab retried after it was asked offline, and the essence tab shown while the all tab's refresh is on its way. */
    @Test
    public void subjectsTabsKeepTheirOwnRows() throws Exception {
        MainActivity main = openTab();
        ListView questions = openSubject(main, 0, R.id.textView3);
        idleUntil(() -> count(questions) == 3);
        View tabs = fragment(main, CategoryQuestionFragment.class).getView();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The essence tab is tapped while offline, so its load fails; the nonet_listening view
        // tapped below is its retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(tabs.findViewById(R.id.qustion_essence).performClick());
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(tabs.findViewById(R.id.nonet_listening).performClick());
        idleUntil(() -> count(questions) > 0);
        settle();
        // The settle and the assert make sure the retried essence tab ends with the subject's 2
        // essence questions and no more.
        assertEquals(2, count(questions));

        assertTrue(tabs.findViewById(R.id.qustion_all).performClick());
        Server s = Server.forTests();
        Server.Handler all = s.handler("question/search");
        CountDownLatch held = new CountDownLatch(1);
        // Wraps the normal handler and blocks the request until the latch is released, so the all
        // tab's refresh is still pending while the tab changes.
        s.on("question/search", r -> {
            held.await();
            return all.handle(r);
        });
        try {
            // While the answer is held, the top indicator is still refreshing.
            assertEquals(LoadingLayout.STATE_REFRESHING, pullDown(questions));
            assertTrue(tabs.findViewById(R.id.qustion_essence).performClick());
            held.countDown();
            // Once the held answer is handled, the indicator returns to the pull state; the
            // essence rows must stay at 2 and not take the all tab's answer.
            idleUntil(() -> ((LoadingLayout) questions.getAdapter().getView(0, null, questions)).getState() == LoadingLayout.STATE_PULL);
            assertEquals(2, count(questions));
            assertTrue(tabs.findViewById(R.id.qustion_all).performClick());
            // Back on the all tab, its own 3 rows show.
            assertEquals(3, count(questions));
        } finally {
            // Released again so a handler still waiting can finish when an assert failed before
            // the first countDown; a second countDown does nothing.
            held.countDown();
            s.on("question/search", all);
        }
    }

    /** The user of that phone logged in with that many questions of his own, the tab open and his first page listed. */
    private static ListView openMineWith(String phone, int questions) throws Exception {
        logIn(phone, "123456");
        String uid = Server.forTests().find("users", "phone", phone).getString("uid");
        QaAnswerTask task = new QaAnswerTask(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= questions; i++) {
            String question = "第" + i + "个问题：预付账款怎么入账？";
            // Asked through subMitQuestion, a different call from the one askInSubject13 uses.
            call(cb -> task.subMitQuestion(uid, question, cb));
        }
        MainActivity main = openTab();
        assertTrue(main.findViewById(R.id.qustion_my).performClick());
        ListView mine = rows(fragment(main, MyQuestionFragment.class));
        // With more than 10 questions, only the first page of 10 shows.
        idleUntil(() -> count(mine) == 10);
        settle(); // the list loads on creation and again on resume
        return mine;
    }

    /** The user's next page asked offline, then on a failing network, comes whole on the next try. */
    @Test
    public void minesNextPageThatFailedComesOnTheNextTry() throws Exception {
        // Twelve questions: page one shows 10, the failed tries leave 10, and the next good tap
        // adds the last 2.
        ListView mine = openMineWith(newUser("123456"), 12);
        loadMoreFails(mine, "myquestion");
        assertEquals(10, count(mine));
        loadMore(mine);
        idleUntil(() -> count(mine) > 10);
        assertEquals(12, count(mine));
    }

    /** The user's list paged on, a question opened from its second page, then back: the list starts again, with no row twice. */
    @Test
    public void minePagedOnThenBackFromAQuestionStartsAgain() throws Exception {
        ListView mine = openMineWith(newUser("123456"), 12);
        MainActivity main = mainScreen.get();
        // The first pass returns from the detail screen by lifecycle alone; the second also
        // presses its back button.
        for (boolean byBackButton : new boolean[] {false, true}) {
            loadMore(mine);
            idleUntil(() -> count(mine) == 12);
            mine.performItemClick(mine.getAdapter().getView(11, null, mine), 11, 11);
            qaAnswerDetailActivityN detail = next(main, qaAnswerDetailActivityN.class);
            // Resume is held back until after the result has been delivered, matching the Android
            // order in which onActivityResult comes before onResume.
            mainScreen.pause().stop().restart().start();
            if (byBackButton) {
                // The screen's own back button answers RESULT_OK, which reloads the list as well.
                assertTrue(detail.findViewById(R.id.back).performClick());
                // Robolectric does not route the result by itself, so the detail screen's result
                // code is handed to the main screen by hand.
                shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(detail).getResultCode(), null);
            }
            mainScreen.resume();
            settle();
            // Both ways back must bring the list to its first 10 rows, with the 2 rows from the
            // second page gone.
            idleUntil(() -> count(mine) == 10);
            settle();
            assertEquals(10, count(mine));
        }
    }

    /** Logs a new user in and opens the essence question of that title from the tab. */
    private static qaAnswerDetailActivityN openEssenceQuestion(String title) throws Exception {
        logIn(newUser("123456"), "123456");
        MainActivity main = openTab();
        ListView essence = rows(fragment(main, QuestionEssenceFragment.class));
        idleUntil(() -> count(essence) > 0);
        // Scans positions 1 to count and skips the indicator at 0; getItem gives the QaAnswer
        // behind each row.
        for (int i = 1; i <= count(essence); i++) {
            if (title.equals(((QaAnswer) essence.getAdapter().getItem(i)).getTitle())) {
                essence.performItemClick(essence.getAdapter().getView(i, null, essence), i, i);
            }
        }
        qaAnswerDetailActivityN detail = next(main, qaAnswerDetailActivityN.class);
        TextView header = detail.findViewById(R.id.tv1);
        // Waits until the detail screen shows the title, which means the question has loaded.
        idleUntil(() -> title.equals(header.getText().toString()));
        return detail;
    }

    private static int replies(qaAnswerDetailActivityN detail) {
        // One row in the adapter is not a reply, so replies start at position 1.
        return ((ListView) detail.findViewById(R.id.qaList)).getAdapter().getCount() - 1;
    }

    /** The stored answers of a question. */
    private static List<JSONObject> answers(int questionId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : Server.forTests().list("qaAnswers")) {
            if (((JSONObject) o).getIntValue("questionId") == questionId) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    @Test
    public void questionPageRepliesInTextAndDeletesOwnReply() throws Exception {
        qaAnswerDetailActivityN detail = openEssenceQuestion("初级会计考试一般几月报名？");
        // The header counts 2 replies; on a question the user did not ask, the edit button reads
        // "分享".
        assertEquals("回复(2)", ((TextView) detail.findViewById(R.id.tv3)).getText().toString());
        assertEquals("分享", ((TextView) detail.findViewById(R.id.edit)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals(2, replies(detail));
        ListView list = detail.findViewById(R.id.qaList);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("王老师", ((TextView) first.findViewById(R.id.nameLeft)).getText().toString());
        assertEquals("通常在每年年初报名，以当地通知为准。", ((TextView) first.findViewById(R.id.msgLeft)).getText().toString());

        ((TextView) detail.findViewById(R.id.et_sendmessage)).setText("今年是三月报名吗？");
        assertTrue(detail.findViewById(R.id.btn_send).performClick());
        idleUntil(() -> replies(detail) == 3);
        assertEquals("回复(3)", ((TextView) detail.findViewById(R.id.tv3)).getText().toString());
        // answers(5) lists question 5's stored answers in order, so the new reply is the third.
        assertEquals("今年是三月报名吗？", answers(5).get(2).getString("content"));

        // Position 3 is the user's own reply, shown on the right side with errorRight visible.
        View own = list.getAdapter().getView(3, null, list);
        assertEquals("今年是三月报名吗？", ((TextView) own.findViewById(R.id.msgRight)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.errorRight).getVisibility());
        // Tapping errorRight deletes the reply both from the list and from the stored answers,
        // which go back to 2.
        assertTrue(own.findViewById(R.id.errorRight).performClick());
        idleUntil(() -> replies(detail) == 2);
        settle();
        assertEquals(2, replies(detail));
        assertEquals(2, answers(5).size());
        assertTrue(detail.findViewById(R.id.edit).performClick());
    }

    @Test
    public void questionPageRepliesByVoice() throws Exception {
        qaAnswerDetailActivityN detail = openEssenceQuestion("资产负债表里的应收账款怎么填？");
        int before = replies(detail);
        // Writes the "first" value into the "record" preferences before the voice controls are
        // opened.
        detail.getSharedPreferences("record", 0).edit().putInt("first", 1).commit();
        assertTrue(detail.findViewById(R.id.ivPopUp).performClick());
        View record = detail.findViewById(R.id.btn_rcd);
        assertEquals(View.VISIBLE, record.getVisibility());
        settle();
        int[] at = new int[2];
        record.getLocationInWindow(at);
        // Presses 5 pixels inside the record button's top-left corner in window coordinates, so
        // the touch lands on the button.
        detail.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // After the press, the activity holds the file name it chose for the recording; the test
        // reads it so it can write the audio itself.
        String name = ReflectionHelpers.getField(detail, "voiceName");
        byte[] voice = "#!AMR\n test voice".getBytes(StandardCharsets.ISO_8859_1);
        // The bytes go into the audio folder under that name, and the last line compares the
        // played file with them.
        Files.write(new File(FileUtil.getAudioPath(detail), name).toPath(), voice);
        // Sleeps for real and moves the looper clock by 1100 ms as well, so the recording lasts
        // over a second by either clock; the stored length is 1 and the label reads "1''".
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        detail.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        idleUntil(() -> replies(detail) == before + 1);

        JSONObject stored = answers(1).get(answers(1).size() - 1);
        // Type 2 marks the stored answer as a voice reply.
        assertEquals(2, stored.getIntValue("type"));
        assertEquals(1, stored.getIntValue("mins"));
        ListView list = detail.findViewById(R.id.qaList);
        View own = list.getAdapter().getView(before + 1, null, list);
        assertEquals(View.VISIBLE, own.findViewById(R.id.rightVoice).getVisibility());
        assertEquals("1''", ((TextView) own.findViewById(R.id.voiceLengthRight)).getText().toString());

        String url = stored.getString("content");
        // The content is a URL; the played file is looked up in the audio folder by the name after
        // the last '/'.
        File played = new File(FileUtil.getAudioPath(detail), url.substring(url.lastIndexOf('/') + 1));
        // Registers a 1000 ms duration for that path so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Position before + 1 in the adapter is reply number before, which is passed as the row
        // id.
        list.performItemClick(own, before + 1, before);
        // Read by reflection to wait until playback has started.
        MediaPlayer player = ReflectionHelpers.getField(detail, "player");
        idleUntil(player::isPlaying);
        assertArrayEquals(voice, Files.readAllBytes(played.toPath()));
    }

    /** A new user logged in, the tab open and the ask screen started from its ask button. */
    private static AskQuestionMain openAsk(MainActivity main) {
        // The ask button; next returns the screen it started.
        assertTrue(main.findViewById(R.id.doask).performClick());
        return next(main, AskQuestionMain.class);
    }

    private static JSONObject lastQuestion() throws Exception {
        List<Object> questions = Server.forTests().list("qaQuestions");
        // The newest question is the last entry in the stored list.
        return (JSONObject) questions.get(questions.size() - 1);
    }

    @Test
    public void askThenEditOwnUnansweredQuestion() throws Exception {
        String phone = newUser("123456");
        // Exactly 10 questions, one full page, so the bottom tap below loads an empty second page.
        ListView mine = openMineWith(phone, 10);
        MainActivity main = mainScreen.get();
        // Mine paged to its end (a second, empty page) before asking.
        loadMore(mine);
        settle();
        AskQuestionMain ask = openAsk(main);
        ((EditText) ask.findViewById(R.id.wentibuchong_edittext)).setText("长期股权投资什么时候用权益法？");
        // The counter shows 15/200 because the entered text is 15 characters long.
        assertEquals("15/200", ((TextView) ask.findViewById(R.id.input_num_notify)).getText().toString());
        assertTrue(ask.findViewById(R.id.submit).performClick());
        idleUntil(ask::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        assertEquals("长期股权投资什么时候用权益法？", lastQuestion().getString("title"));
        assertEquals("asking scores once a day", "2", Server.forTests().find("users", "phone", phone).getString("integral"));
        // Hands RESULT_OK to the main screen by hand, as Robolectric does not deliver it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertTrue(main.findViewById(R.id.qustion_my).performClick());
        // The new question comes first, at position 1.
        idleUntil(() -> "长期股权投资什么时候用权益法？".equals(((QaAnswer) mine.getAdapter().getItem(1)).getTitle()));
        // Still 10 rows: the list reloaded its first page instead of adding the new question to
        // the 10 already shown.
        assertEquals(10, count(mine));
        mine.performItemClick(mine.getAdapter().getView(1, null, mine), 1, 1);
        qaAnswerDetailActivityN detail = next(main, qaAnswerDetailActivityN.class);
        TextView edit = detail.findViewById(R.id.edit);
        // For the user's own unanswered question, the edit button reads "修改" instead of "分享".
        idleUntil(() -> "修改".equals(edit.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.showEditTips).getVisibility());

        assertTrue(edit.performClick());
        AskQuestionMain change = next(detail, AskQuestionMain.class);
        EditText input = change.findViewById(R.id.wentibuchong_edittext);
        // The edit screen opens with the current title filled in.
        assertEquals("长期股权投资什么时候用权益法？", input.getText().toString());
        input.setText("长期股权投资什么情况下用权益法核算？");
        assertTrue(change.findViewById(R.id.submit).performClick());
        idleUntil(change::isFinishing);
        // The result is delivered to the detail screen, which then shows the changed title.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TextView title = detail.findViewById(R.id.tv1);
        idleUntil(() -> "长期股权投资什么情况下用权益法核算？".equals(title.getText().toString()));
        // Editing keeps the asker, so the last stored question is still the user's.
        assertEquals(phone, lastQuestion().getString("questioner"));
    }

    @Test
    public void tooShortQuestionIsRefused() throws Exception {
        logIn("13800138000", "123456");
        int before = Server.forTests().list("qaQuestions").size();
        AskQuestionMain ask = openAsk(openTab());
        ((EditText) ask.findViewById(R.id.wentibuchong_edittext)).setText("怎么记");
        assertTrue(ask.findViewById(R.id.submit).performClick());
        settle();
        assertEquals("请多输入一些文字吧", ShadowToast.getTextOfLatestToast());
        // The ask screen stays open and nothing new is stored.
        assertFalse(ask.isFinishing());
        assertEquals(before, Server.forTests().list("qaQuestions").size());
    }
}

/*
 * Drives the app's start under Robolectric, from WelcomeActivity to MainActivity and on into
 * MainActivity's tabs. Welcome must start nothing within 1.4 s and must start the next screen by
 * 1.6 s. On a first run that screen is the four-page guide, and on later runs it is MainActivity.
 * welcomeThenMain is the shared path for most tests, and the others build MainActivity or
 * CompleteRegActivity directly. The tests then check which tab fragment is shown or hidden, the
 * "to" intent extra, the complete-phone prompt after a sign-in with binding skipped, and the
 * double back press.
 */
package com.torrelor.mobile.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.TestSupport;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.fragment.MineFragment;
import com.torrelor.mobile.discover.fragment.DiscoverCourseFragment;
import com.torrelor.mobile.guild.activity.GuildActivity;
import com.torrelor.mobile.guild.activity.WelcomeActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.question.fragment.QuestionFragment;
import com.torrelor.mobile.vipchoose.VipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start, as on a phone: Welcome, the guide pages on a first run, then the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts after TestSupport.server() has been called.
        TestSupport.server();
    }

    /**
     * firstRun picks the expected path: Welcome, then the guide, then Main, or Welcome straight to
     * Main. The first test calls it with true and then with false, so the first pass must leave a
     * record that the guide was seen.
     */
    private static MainActivity welcomeThenMain(boolean firstRun) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idles 1400 ms and expects nothing started, then idles 200 ms more (1600 ms in all) and
        // expects the next screen, which brackets the 1.5 s in the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("nothing before 1.5 s", shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (firstRun) {
            GuildActivity guide = TestSupport.next(welcome, GuildActivity.class);
            ViewPager pager = guide.findViewById(R.id.vp_pager);
            // Four guide pages are expected; setCurrentItem(3) moves to the last one before its
            // button is clicked.
            assertEquals(4, pager.getAdapter().getCount());
            pager.setCurrentItem(3);
            assertTrue(guide.findViewById(R.id.btn_loginanyoffice).performClick());
            return TestSupport.next(guide, MainActivity.class);
        }
        return TestSupport.next(welcome, MainActivity.class);
    }

    @Test
    public void firstStartShowsTheGuideThenMainAndALaterStartGoesStraightToMain() {
        MainActivity main = welcomeThenMain(true);
        // The course fragment is the first fragment Main adds, before any tab is touched.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof DiscoverCourseFragment);
        welcomeThenMain(false);
    }

    @Test
    public void eachTabShowsItsFragmentCreatedOnceAndKept() {
        MainActivity main = welcomeThenMain(true);
        // The two arrays are paired by index: clicking tabs[i] must show kinds[i]. The course tab
        // comes last because it is already present.
        int[] tabs = {R.id.rl_download_layout, R.id.rl_question_layout, R.id.rl_person_layout, R.id.rl_course_layout};
        Class<?>[] kinds = {VipFragment.class, QuestionFragment.class, MineFragment.class, DiscoverCourseFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(main.findViewById(tabs[i]).performClick());
            TestSupport.settle();
            int tabFragments = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Class<?> kind : kinds) {
                    if (kind.isInstance(f)) {
                        tabFragments++;
                        // Every tab fragment except the one just chosen must be hidden. For
                        // example, when i is 1 the QuestionFragment must be visible and
                        // VipFragment must be hidden.
                        assertEquals(f.toString(), kind != kinds[i], f.isHidden());
                    }
                }
            }
            // The initial course fragment plus one new fragment per new tab gives 2, 3 and 4 for i
            // = 0 to 2. At i = 3 the course tab adds nothing, so a count still at 4 shows that
            // fragments are reused rather than created again.
            assertEquals(Math.min(i + 2, 4), tabFragments);
        }
    }

    @Test
    public void anIntentToWendaOpensTheQaTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Delivers "to"="wenda" through newIntent to a Main that is already running, not as its
        // starting intent.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("to", "wenda"));
        TestSupport.settle();
        int seen = 0;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverCourseFragment || f instanceof QuestionFragment) {
                assertEquals(f instanceof DiscoverCourseFragment, f.isHidden());
                seen++;
            }
        }
        // Exactly two fragments count: the course fragment, now hidden, and the shown
        // QuestionFragment.
        assertEquals(2, seen);
    }

    @Test
    public void afterASignInWithoutAPhoneTheCompletePhonePromptShowsOnce() {
        // The openId carries System.nanoTime() so that each run signs in as a new third-party
        // account.
        Intent skipBinding = new Intent(RuntimeEnvironment.getApplication(), CompleteRegActivity.class)
                .putExtra(Constants.COMPLETETYPE, Constants.COMPLETETYPE_BIND_EXISTUSER)
                .putExtra("openId", "open-" + System.nanoTime()).putExtra("screen_name", "QQ用户")
                .putExtra("profile_image_url", "").putExtra("thirdparty_type", "3");
        CompleteRegActivity bind = Robolectric.buildActivity(CompleteRegActivity.class, skipBinding).setup().get();
        assertTrue(bind.findViewById(R.id.btn_jump).performClick());
        // Waits until the bind screen finishes after the skip button, so Main opens only after
        // that sign-in.
        TestSupport.idleUntil(bind::isFinishing);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        // prompts() is rebuilt on each call, so every check reads the dialogs as they are at that
        // moment.
        assertEquals(1, prompts().size());
        TextView message = prompts().get(0).findViewById(R.id.text_message);
        assertEquals("登录成功!\n完善手机号可得6天VIP哦!", message.getText().toString());
        prompts().get(0).dismiss();
        // Pausing and resuming, then counting again, checks that coming back to Main does not
        // raise the prompt a second time.
        main.pause().resume();
        TestSupport.settle();
        assertEquals("shown once", 1, prompts().size());
    }

    /** The dialogs shown so far that carry a message line, as the complete-phone prompt does. */
    private static List<Dialog> prompts() {
        // Dialogs are matched by having an R.id.text_message view, not by their class.
        List<Dialog> prompts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.text_message) != null) {
                prompts.add(d);
            }
        }
        return prompts;
    }

    @Test
    public void aSecondBackPressWithinTwoSecondsLeaves() {
        MainActivity main = welcomeThenMain(true);
        // Both presses are sent with no clock advance between them, so the second falls within the
        // two seconds. Only the second press finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}

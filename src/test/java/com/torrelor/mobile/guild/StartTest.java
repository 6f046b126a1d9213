package com.torrelor.mobile.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.torrelor.mobile.R;
import com.torrelor.mobile.TestSupport;
import com.torrelor.mobile.course.fragment.MineFragment;
import com.torrelor.mobile.discover.fragment.DiscoverCourseFragment;
import com.torrelor.mobile.guild.activity.GuildActivity;
import com.torrelor.mobile.guild.activity.WelcomeActivity;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.question.fragment.QuestionFragment;
import com.torrelor.mobile.vipchoose.VipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start, as on a phone: Welcome, the guide pages on a first run, then the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private static MainActivity welcomeThenMain(boolean firstRun) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("nothing before 1.5 s", shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (firstRun) {
            GuildActivity guide = TestSupport.next(welcome, GuildActivity.class);
            ViewPager pager = guide.findViewById(R.id.vp_pager);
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
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof DiscoverCourseFragment);
        welcomeThenMain(false);
    }

    @Test
    public void eachTabShowsItsFragmentCreatedOnceAndKept() {
        MainActivity main = welcomeThenMain(true);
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
                        assertEquals(f.toString(), kind != kinds[i], f.isHidden());
                    }
                }
            }
            assertEquals(Math.min(i + 2, 4), tabFragments);
        }
    }

    @Test
    public void anIntentToWendaOpensTheQaTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("to", "wenda"));
        TestSupport.settle();
        int seen = 0;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverCourseFragment || f instanceof QuestionFragment) {
                assertEquals(f instanceof DiscoverCourseFragment, f.isHidden());
                seen++;
            }
        }
        assertEquals(2, seen);
    }

    @Test
    public void aSecondBackPressWithinTwoSecondsLeaves() {
        MainActivity main = welcomeThenMain(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}

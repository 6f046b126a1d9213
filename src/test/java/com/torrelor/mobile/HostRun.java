/*
 * Walks the app from its launch screen to the main screen and prints the visible text of every
 * screen on the way. It builds the welcome screen and lets 1.5 s of main-looper time pass. It then
 * follows whatever screen was started, pages through a ViewPager if one is found, and presses the
 * login button to move on. Last it clicks each of the four tab buttons and prints the fragment
 * shown in the content area. follow, show and print are the shared steps.
 */
package com.torrelor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelor.mobile.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Runs the program in its host, Robolectric: the backend stand-in, then MyApplication and the launcher
 * WelcomeActivity, on through the guide pages to the main screen and its four tabs, printing each screen and
 * what it shows. Started by the README's command (mvn -B test -Dtest=HostRun); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    @Test
    public void run() throws Exception {
        // Calling server() first also clears the preference and HTTP client singletons left from
        // earlier runs in this JVM, so the app starts with none kept.
        System.out.println("backend stand-in at " + TestSupport.server().url());
        Activity screen = Robolectric.buildActivity(com.torrelor.mobile.guild.activity.WelcomeActivity.class).setup().get();
        show(screen);
        // Advances the looper clock so messages the welcome screen posted with a delay of up to
        // 1.5 s run before follow looks for a started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        screen = follow(screen);
        ViewPager pager = screen.findViewById(R.id.vp_pager);
        // pager is null when the screen reached has no vp_pager; then the guide loop and the login
        // click are skipped, and the tabs are looked for on that screen.
        for (int i = 0; pager != null && i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            TestSupport.settle();
            System.out.println("  guide page " + (i + 1));
            for (int c = 0; c < pager.getChildCount(); c++) {
                // ViewPager keeps neighbouring pages as children too; only the child whose left
                // edge equals the scroll position is the page on screen.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    print(pager.getChildAt(c), "    ");
                }
            }
        }
        if (pager != null) {
            screen.findViewById(R.id.btn_loginanyoffice).performClick();
            screen = follow(screen);
        }
        int[] tabs = {R.id.rl_course_layout, R.id.rl_download_layout, R.id.rl_question_layout, R.id.rl_person_layout};
        for (int tab : tabs) {
            screen.findViewById(tab).performClick();
            TestSupport.settle();
            for (Fragment f : ((MainActivity) screen).getSupportFragmentManager().getFragments()) {
                // Counts a fragment as the open tab only when it is not hidden and its view sits
                // directly in the content container.
                if (!f.isHidden() && f.getView() != null && f.getView().getParent() == screen.findViewById(R.id.content)) {
                    System.out.println("  tab " + f.getClass().getSimpleName());
                    print(f.getView(), "    ");
                }
            }
        }
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // With nothing started, the same screen comes back, so the caller can tell that it did not
        // move on only by the screen's class.
        if (next == null) {
            return from;
        }
        // The intent goes to the new screen, so its extras reach it; the class is loaded from the
        // component name the intent carries.
        Activity screen = Robolectric.buildActivity(loadClass(next.getComponent().getClassName()), next).setup().get();
        TestSupport.settle();
        show(screen);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            // The cast is not checked at run time, so a component that is not an Activity fails
            // only when Robolectric builds it.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity screen) {
        System.out.println("screen " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    /** The visible texts of a view tree, one a line. */
    private static void print(View view, String indent) {
        // A view that is invisible or gone hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                print(pager.getChildAt(i), indent);
            }
        }
    }
}

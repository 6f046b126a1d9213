package com.torrelor.mobile.question;

import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.server;
import static com.torrelor.mobile.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.question.fragment.AllQuestionFragment;
import com.torrelor.mobile.question.fragment.MyQuestionFragment;
import com.torrelor.mobile.question.fragment.QuestionEssenceFragment;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Q&A tab's jobs, from the tab as the program opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {

    /** The main screen with its Q&A tab open and the categories loaded. */
    private static MainActivity openTab() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.rl_question_layout).performClick());
        idleUntil(() -> main.findViewById(R.id.categories) != null
                && ((ExpandableListView) main.findViewById(R.id.categories)).getExpandableListAdapter().getGroupCount() > 0);
        return main;
    }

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
        return ((PullToRefreshListView) f.getView().findViewById(R.id.qaList)).getRefreshableView();
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    /** Taps the list's bottom indicator, which loads the next page. */
    private static void loadMore(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void tabShowsCategoriesAndTheThreeListsWithPaging() throws Exception {
        logIn("13800138000", "123456");
        MainActivity main = openTab();
        ExpandableListView categories = main.findViewById(R.id.categories);
        assertEquals(2, categories.getExpandableListAdapter().getGroupCount());

        ListView essence = rows(fragment(main, QuestionEssenceFragment.class));
        idleUntil(() -> count(essence) > 0);
        assertEquals(3, count(essence));

        assertTrue(main.findViewById(R.id.qustion_all).performClick());
        ListView all = rows(fragment(main, AllQuestionFragment.class));
        idleUntil(() -> count(all) > 0);
        assertEquals(10, count(all));
        loadMore(all);
        idleUntil(() -> count(all) > 10);
        assertEquals(server().list("qaQuestions").size(), count(all));

        assertTrue(main.findViewById(R.id.qustion_my).performClick());
        ListView mine = rows(fragment(main, MyQuestionFragment.class));
        idleUntil(() -> count(mine) > 0);
        assertEquals(3, count(mine));
    }
}

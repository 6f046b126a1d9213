package com.torrelor.mobile.discover;

import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.ShizhanCourseActivity;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The Discover tab and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    /** Taps a card of a horizontal strip as a finger would: down and up on the same spot. */
    private static void tap(View card) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The cards of a section: the strip in the section's one child row. */
    private static ViewGroup strip(ExpandableListAdapter adapter, int section, ViewGroup parent) {
        ViewGroup row = (ViewGroup) adapter.getChildView(section, 0, true, null, parent);
        return (ViewGroup) ((ViewGroup) row.findViewById(R.id.childListView)).getChildAt(0);
    }

    @Test
    public void homeTabShowsSectionsAndOpensAProject() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshExpandableListView expand = main.findViewById(R.id.expand);
        idleUntil(() -> expand.getRefreshableView().getExpandableListAdapter().getGroupCount() == 3);
        ExpandableListAdapter adapter = expand.getRefreshableView().getExpandableListAdapter();

        ViewGroup projects = strip(adapter, 0, expand.getRefreshableView());
        ViewGroup hot = strip(adapter, 1, expand.getRefreshableView());
        assertEquals(3, projects.getChildCount());
        assertEquals(6, hot.getChildCount());
        assertEquals("增值税申报全流程", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_discover_course_item)).getText().toString());
        assertEquals("2课时", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

        tap(projects.getChildAt(1));
        SubjectDetailActivity detail = next(main, SubjectDetailActivity.class);
        assertEquals("202", ((CourseNormalType) detail.getIntent().getSerializableExtra("OBJECT")).getId());

        assertTrue(main.findViewById(R.id.ll_shicao).performClick());
        next(main, ShizhanCourseActivity.class);
    }
}

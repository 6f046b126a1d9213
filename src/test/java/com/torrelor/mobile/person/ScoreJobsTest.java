/*
 * Checks the score screens against the server. A fresh user is given points through one-time
 * tasks, and then my score, the score shop and the task list are opened and their numbers compared
 * with the server's user record. userWith builds and logs in that user, open builds a screen, and
 * dialog, row and rows read what the screens show. setUp only points the app at the server;
 * SettingJobsTest reuses these static helpers and the srv field.
 */
package com.torrelor.mobile.person;

import static com.torrelor.mobile.TestSupport.fillProfile;
import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.newUser;
import static com.torrelor.mobile.TestSupport.server;
import static com.torrelor.mobile.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.person.activity.EarnScoreActivity;
import com.torrelor.mobile.person.activity.MyScoreActivity;
import com.torrelor.mobile.person.activity.ScoreShopActivity;
import com.torrelor.mobile.rx.RXNoIntercepterGeneratorV2;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Score;
import backend.Server;

/** The score jobs: my score, the score shop and its exchange, the tasks and the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobsTest {

    /** Before any request: the app's HTTP clients keep the address they first see. */
    static Server srv;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        srv = server();
    }

    /** A new user, logged in, who has done the given one-time tasks (15 points for "11", filled in through the app, 20 for "9"). */
    static JSONObject userWith(String... tasks) throws Exception {
        // Registers with this password and earns points before logging in; "11" and "9" together
        // give 15 + 20 = 35, the number the screen tests wait for.
        String phone = newUser("123456");
        JSONObject u = srv.find("users", "phone", phone);
        for (String code : tasks) {
            if (code.equals("11")) {
                // Task "11" goes through fillProfile, that is, through the app; any other code is
                // credited on the server directly by Score.earn.
                fillProfile(u.getString("uid"));
            } else {
                Score.earn(srv, u, code);
            }
        }
        logIn(phone, "123456");
        // The record comes from srv.find, and tests read its integral after the app has acted, so
        // they rely on it following the server's changes.
        return u;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(ListView list) {
        // Counts only data rows, leaving out headers and footers, and gives 0 while no adapter is
        // set, so it can be polled before a reply arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The dialog fragment shown under the tag, once it is there. */
    static View dialog(FragmentActivity a, String tag) {
        // Waits for the fragment to be added, then settles so its dialog exists before its window
        // is read.
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        settle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void myScoreShowsTheLedgerByTab() throws Exception {
        userWith("11", "9");
        MyScoreActivity a = open(MyScoreActivity.class);
        // 35 is the 15 + 20 from the two tasks, and the ledger has one row for each.
        idleUntil(() -> text(a, R.id.tv_surplus_score).equals("35"));
        assertEquals("35", text(a, R.id.tv_total_score));
        assertEquals(2, rows(((PullToRefreshListView) a.findViewById(R.id.ptr_details)).getRefreshableView()));

        a.findViewById(R.id.rb_expend).performClick();
        // tv_score_expend is first checked for null because the expend tab's views may not be in
        // place right after the click.
        idleUntil(() -> a.findViewById(R.id.tv_score_expend) != null && text(a, R.id.tv_score_expend).equals("0"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty_expend).getVisibility());
    }

    /** The shop's row for the goods of that index, as the list shows it. */
    static View row(ScoreShopActivity a, int index) {
        ListView list = a.findViewById(R.id.lv_shop);
        // A null convertView makes the adapter build the row afresh, so a row read after a change
        // shows the current state.
        return list.getAdapter().getView(index, null, list);
    }

    @Test
    public void exchangeTakesThePoints() throws Exception {
        JSONObject u = userWith("11", "9");
        ScoreShopActivity a = open(ScoreShopActivity.class);
        idleUntil(() -> text(a, R.id.tv_surplus_score).equals("35"));
        row(a, 0).findViewById(R.id.tv_exchange).performClick();
        dialog(a, "confirm").findViewById(R.id.tv_confirm).performClick();
        dialog(a, "finish").findViewById(R.id.tv_know).performClick();

        // The score falls from 35 to 5, so the first goods costs 30 points, and the server record
        // agrees.
        idleUntil(() -> text(a, R.id.tv_surplus_score).equals("5"));
        assertEquals("5", u.getString("integral"));
        assertEquals("已兑换", ((TextView) row(a, 0).findViewById(R.id.tv_exchange)).getText().toString());
    }

    @Test
    public void exchangeBeyondTheScoreIsRefused() throws Exception {
        JSONObject u = userWith("11", "9");
        ScoreShopActivity a = open(ScoreShopActivity.class);
        idleUntil(() -> text(a, R.id.tv_surplus_score).equals("35"));
        // Row 1 costs more than 35, so the screen refuses before any dialog and no confirm
        // fragment is added.
        row(a, 1).findViewById(R.id.tv_exchange).performClick();
        assertEquals("积分不足！", ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("confirm"));

        // The score is spent elsewhere while this screen still shows 35: the server refuses.
        RXNoIntercepterGeneratorV2.getInstance().createClient()
                .exchangeGoods("2.5.0", "android", "", u.getString("uid"), "1", "", "", "").toBlocking().first();
        // The blocking call above spent 30 of the 35 points on goods "1" while this screen still
        // shows 35. Row 2 therefore passes the screen's own check, and the refusal has to come
        // from the server.
        row(a, 2).findViewById(R.id.tv_exchange).performClick();
        dialog(a, "confirm").findViewById(R.id.tv_confirm).performClick();
        View form = dialog(a, "complete");
        ((EditText) form.findViewById(R.id.et_name)).setText("李明");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900001111");
        form.findViewById(R.id.tv_complete).performClick();
        // After the form is completed, the server answers 积分不足; the score stays 5 and goods "3"
        // keeps its inventory of 20.
        idleUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", u.getString("integral"));
        assertEquals("20", srv.find("scoreGoods", "id", "3").getString("inventory"));
    }

    @Test
    public void signInFromTheTaskList() throws Exception {
        // A user with no tasks, so the 5 points from signing in are the only ones.
        JSONObject u = userWith();
        EarnScoreActivity a = open(EarnScoreActivity.class);
        ExpandableListView list = a.findViewById(R.id.lv_task);
        idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Child 0 of group 0 is the sign-in task; getChildView with a null convertView builds it
        // afresh, which is why it is fetched again after the click to read its new label.
        TextView signIn = list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.tv_task_do);
        assertEquals("签到", signIn.getText().toString());
        signIn.performClick();

        assertEquals("获得5积分奖励", ((TextView) dialog(a, "sign_in").findViewById(R.id.tv_score)).getText().toString());
        assertEquals("5", u.getString("integral"));
        TextView done = list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.tv_task_do);
        assertEquals("已完成", done.getText().toString());
    }
}

/*
 * Exercises the invite, balance, feedback, settings and about screens against the server the score
 * tests use, borrowing their static helpers and the shared srv field. Most tests create a fresh
 * user with userWith and check both the screen and the server record. Sharing an invite earns
 * points, feedback is stored and rewarded once, and a password change updates the server and
 * clears the stored login. Two tests log in to an account the server already holds with invited
 * friends. The about test changes the server's release record and restores it in a finally block.
 */
package com.torrelor.mobile.person;

import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.newUser;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static com.torrelor.mobile.TestSupport.settle;
import static com.torrelor.mobile.person.ScoreJobsTest.dialog;
import static com.torrelor.mobile.person.ScoreJobsTest.open;
import static com.torrelor.mobile.person.ScoreJobsTest.rows;
import static com.torrelor.mobile.person.ScoreJobsTest.srv;
import static com.torrelor.mobile.person.ScoreJobsTest.text;
import static com.torrelor.mobile.person.ScoreJobsTest.userWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.BalanceOfAccountActivity;
import com.torrelor.mobile.course.activity.InviteFriendsActivityNew;
import com.torrelor.mobile.course.activity.RuleMainActivity;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.ChangePwdActivity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.person.activity.AboutActivity;
import com.torrelor.mobile.person.activity.FeedbackActivity;
import com.torrelor.mobile.person.fragment.SettingActivity;
import com.torrelor.mobile.util.SystemUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite friends and its results, the cash balance, the rules, feedback, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /** Before any request: the app's HTTP clients keep the address they first see. */
    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Assigns the field declared in ScoreJobsTest, which the imported helpers read.
        srv = server();
    }

    static InviteFriendsActivityNew invite() {
        // The screen takes its QR address from the stored user, so a user must be logged in before
        // this is called.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivityNew.class);
        intent.putExtra("qrUrl", new UserDB(RuntimeEnvironment.getApplication()).query().getQrUrl());
        return Robolectric.buildActivity(InviteFriendsActivityNew.class, intent).setup().get();
    }

    @Test
    public void inviteShowsTheCodeSharesAndLeadsToTheRules() throws Exception {
        JSONObject u = userWith();
        InviteFriendsActivityNew a = invite();
        assertNotNull(((ImageView) a.findViewById(R.id.iv_QRCode)).getDrawable());
        a.findViewById(R.id.qqShare).performClick();
        // Sharing earns the new user 5 points, which show on the server record once the toast
        // appears.
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", u.getString("integral"));

        a.findViewById(R.id.tab2).performClick();
        // A new user has invited no one, so the second tab shows its empty view.
        idleUntil(() -> a.findViewById(R.id.noContents).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.invite_main_infobtn).performClick();
        assertTrue(text(next(a, RuleMainActivity.class), R.id.contents).startsWith("邀请规则"));
    }

    @Test
    public void invitedFriendsAndTheCashBalance() throws Exception {
        // An account the server already holds with two invited friends.
        logIn("13800138000", "123456");
        InviteFriendsActivityNew a = invite();
        a.findViewById(R.id.tab2).performClick();
        idleUntil(() -> rows((ListView) a.findViewById(R.id.xlistview)) == 2);
        assertTrue(text(a, R.id.tv1).contains("2位好友"));
        assertEquals(View.GONE, a.findViewById(R.id.tv3).getVisibility());

        BalanceOfAccountActivity b = open(BalanceOfAccountActivity.class);
        // This account has no balance entries, so the empty view shows and the balance reads
        // 0.00元.
        idleUntil(() -> b.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("0.00元", text(b, R.id.balance));
        b.findViewById(R.id.invite_main_step2txt).performClick();
        assertTrue(text(next(b, RuleMainActivity.class), R.id.contents).startsWith("返利规则"));
    }

    @Test
    public void feedbackIsKeptAndEarnsOncePerDay() throws Exception {
        JSONObject u = userWith();
        SettingActivity s = open(SettingActivity.class);
        s.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity f = next(s, FeedbackActivity.class);
        ((EditText) f.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        f.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the screen once the server has answered, and the entry is then the
        // last in the server's feedback list.
        idleUntil(f::isFinishing);
        JSONObject kept = (JSONObject) srv.list("feedback").get(srv.list("feedback").size() - 1);
        assertEquals("希望增加夜间模式", kept.getString("content"));
        assertEquals(u.getString("uid"), kept.getString("uid"));
        // The first feedback gives a new user 2 points.
        assertEquals("2", u.getString("integral"));

        s.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity again = next(s, FeedbackActivity.class);
        ((EditText) again.findViewById(R.id.et_content)).setText("再补充一点");
        again.findViewById(R.id.btn_submit).performClick();
        idleUntil(again::isFinishing);
        // A second submission by the same user adds no points, so the score stays at 2.
        assertEquals("2", u.getString("integral"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        // No login here; the count taken first shows that an empty submit writes nothing.
        int before = srv.list("feedback").size();
        FeedbackActivity f = open(FeedbackActivity.class);
        f.findViewById(R.id.btn_submit).performClick();
        // settle lets the click be handled; the screen shows a prompt and stays open.
        settle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        assertEquals(before, srv.list("feedback").size());
    }

    @Test
    public void settingsSwitchWifiWarningAndChangePassword() throws Exception {
        JSONObject u = userWith();
        SettingActivity s = open(SettingActivity.class);
        CheckBox wifi = s.findViewById(R.id.cb_noWifiWarn);
        // Read before the click so the assert holds whatever value earlier tests left in the
        // preferences.
        boolean was = SharedPrefHelper.getInstance().getNowifiWarn();
        wifi.performClick();
        assertEquals(!was, SharedPrefHelper.getInstance().getNowifiWarn());
        s.findViewById(R.id.rl_wifiWarn).performClick();
        // Clicking the row itself, rather than the checkbox, opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        s.findViewById(R.id.rl_modifyPass).performClick();
        ChangePwdActivity c = next(s, ChangePwdActivity.class);
        ((EditText) c.findViewById(R.id.oldPwd)).setText("123456");
        ((EditText) c.findViewById(R.id.newPwd)).setText("abc_2468");
        c.findViewById(R.id.submit).performClick();
        idleUntil(c::isFinishing);
        // The server record now holds the new password, and no user is stored locally any more.
        assertEquals("abc_2468", u.getString("password"));
        assertNull(new UserDB(c).query());
    }

    @Test
    public void settingsOfAUserWithNoBindPhoneFieldOfferBinding() throws Exception {
        String phone = newUser("123456");
        // Removing the field before logIn leaves the stored user with a null isbindphone, and the
        // settings screen then shows the row for binding a phone.
        srv.find("users", "phone", phone).remove("isbindphone");
        logIn(phone, "123456");
        assertNull(new UserDB(RuntimeEnvironment.getApplication()).query().getIsbindphone());
        SettingActivity s = open(SettingActivity.class);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_modifyPhone).getVisibility());
    }

    @Test
    public void logOutShowsAGuestOnTheMineTab() throws Exception {
        logIn("13800138000", "123456");
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_person_layout).performClick();
        settle();
        // The mine tab of a logged-in user hides the guest panel.
        assertEquals(View.GONE, main.get().findViewById(R.id.dialog_nologin).getVisibility());

        main.get().findViewById(R.id.loginSetting).performClick();
        // The main screen is paused and stopped while settings is open and is restarted and
        // resumed after logout, so the guest panel is checked as the user would find it on
        // returning.
        main.pause().stop();
        SettingActivity s = next(main.get(), SettingActivity.class);
        s.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms, and settle lets the logout finish, closing settings and
        // clearing the stored user.
        settle();
        assertTrue(s.isFinishing());
        assertNull(new UserDB(s).query());
        main.restart().resume();
        settle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.dialog_nologin).getVisibility());
    }

    @Test
    public void aboutChecksForANewerRelease() throws Exception {
        // Stores the app's version name before the about screen opens; the first check, against a
        // server release of "1.0", reports the app as up to date.
        SystemUtils.saveVersionName(RuntimeEnvironment.getApplication());
        SettingActivity s = open(SettingActivity.class);
        s.findViewById(R.id.rl_about).performClick();
        AboutActivity a = next(s, AboutActivity.class);
        a.findViewById(R.id.btn_upgrade).performClick();
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The release record is changed in place in the server's data, so the finally block
        // restores "1.0" for the tests that follow.
        JSONObject release = srv.db.getJSONObject("appRelease");
        release.put("version", "1.1");
        try {
            // The answer is cached for ten seconds; the user asks again later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            a.findViewById(R.id.btn_upgrade).performClick();
            View update = dialog(a, "update");
            assertEquals("最新版本1.1", ((TextView) update.findViewById(R.id.tv_version_code)).getText().toString());
            // tv_right accepts the update, and the intent it starts carries the Android
            // package-archive type.
            update.findViewById(R.id.tv_right).performClick();
            idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
        } finally {
            release.put("version", "1.0");
        }
    }
}

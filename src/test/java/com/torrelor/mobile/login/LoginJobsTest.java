/*
 * Tests the login package one screen at a time under Robolectric: password and e-mail login, field
 * checks, WeChat sign-in binding, registration, skipping and later completing the phone number,
 * password reset, the SMS-off hotline, password change and the agreement screen. Small helpers
 * type into, read and click views by id. smsCode links a screen's code button to the code the
 * server recorded for that phone. freshHttp and later drop or expire the app's kept GET replies,
 * so a screen sees the server's current state. Each outcome is checked on screen, in the server's
 * tables through server(), and in the local UserDB and SharedPrefHelper.
 */
package com.torrelor.mobile.login;

import static com.torrelor.mobile.TestSupport.call;
import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.newUser;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.activity.ChangePwdActivity;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.activity.ReadProtocolActivity;
import com.torrelor.mobile.login.activity.RegActivity;
import com.torrelor.mobile.login.activity.ResetPwdMainActivity;
import com.torrelor.mobile.login.activity.RestPwdErrorActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.LoginTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The login package's jobs, screen by screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Casts the view, so the id must name an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Works for EditText fields as well, since they are TextViews.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(a.findViewById(id).performClick());
    }

    private static UserInfoEntity storedUser() {
        // Opens a new UserDB on every call. The tests expect null once no user is stored, such as
        // after a failed login or a password change.
        return new UserDB(RuntimeEnvironment.getApplication()).query();
    }

    /** Asks the screen's code button for an SMS code and returns the code the server made. */
    private static String smsCode(Activity a, int button, String phone) throws Exception {
        // The phone field must already hold the number: every caller types it before calling this.
        click(a, button);
        idleUntil(() -> {
            // The check runs inside a lambda that may not throw checked exceptions, so any failure
            // is rethrown as an AssertionError.
            try {
                return server().lastCode(phone) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return server().lastCode(phone);
    }

    /** Lets the app's 10 s keeping of GET replies run out, as a person coming back later would. */
    private static void later() {
        // 11 s is 1 s past the 10 s keep time, so the next GET reaches the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /** The app's HTTP client as after a restart: no GET reply kept from an earlier test (its statics outlive one). */
    private static void freshHttp() throws Exception {
        // getDeclaredField throws NoSuchFieldException if HttpAPI has no field of this name.
        Field kept = HttpAPI.class.getDeclaredField("httpUtil");
        kept.setAccessible(true);
        // Sets the static to null, dropping the client instance that still holds earlier replies.
        kept.set(null, null);
    }

    private static String freshPhone() {
        // 10000000 plus the remainder mod 90000000 always gives 8 digits, so the number has 11.
        // For example, a nanoTime of 123456789012 gives remainder 66789012, then 76789012, then
        // "13776789012".
        return "137" + (10000000 + Math.abs(System.nanoTime()) % 90000000);
    }

    private static LoginActivity loginScreen() throws Exception {
        server();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps "forgot password" once the screen knows whether SMS is on, and starts the screen it opens. */
    private static <T extends Activity> T forgotPassword(Class<T> expected) throws Exception {
        // Repeats the click on each poll until the screen starts an activity. The type the caller
        // expects then tells which of the two outcomes happened.
        LoginActivity login = loginScreen();
        idleUntil(() -> login.findViewById(R.id.forgetPwd).performClick()
                && shadowOf(login).peekNextStartedActivity() != null);
        return next(login, expected);
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        // The first account is one already on the server; its expected uid is "1" and its login
        // type is "1".
        logIn("13800138000", "123456");
        assertEquals("1", storedUser().getUid());
        assertEquals("学员小李", storedUser().getNickname());
        assertTrue(SharedPrefHelper.getInstance().isLogin());
        assertEquals("13800138000", SharedPrefHelper.getInstance().getLoginUsername());
        assertEquals("1", SharedPrefHelper.getInstance().getLoginType());

        // Continues with a new user. Its e-mail is set through LoginTask.updateMemberEmail, and
        // then the e-mail is used in place of the phone to log in.
        String phone = newUser("abc123"); // or with the e-mail the user gave
        String uid = server().find("users", "phone", phone).getString("uid");
        // The address is built from the phone, so each run uses a new one.
        String email = "u" + phone + "@mail.example";
        call(cb -> new LoginTask(RuntimeEnvironment.getApplication()).updateMemberEmail(uid, email, cb));
        logIn(email, "abc123");
        assertEquals(uid, storedUser().getUid());
        assertEquals(email, SharedPrefHelper.getInstance().getLoginUsername());
    }

    @Test
    public void loginRefusesEmptyOrShortFieldsAndShowsTheServersRefusal() throws Exception {
        LoginActivity login = loginScreen();
        // An empty submit sets the warning without sending anything.
        click(login, R.id.btn_login);
        assertEquals("手机号或Email不能为空", text(login, R.id.tv_warn));
        type(login, R.id.et_username, "13800138000");
        type(login, R.id.et_password, "123");
        click(login, R.id.btn_login);
        // "123" is three characters, one short of the four required.
        assertEquals("密码不能少于4位", text(login, R.id.tv_warn));
        assertTrue("no request went out", login.findViewById(R.id.btn_login).isEnabled());

        type(login, R.id.et_password, "wrong1");
        click(login, R.id.btn_login);
        idleUntil(() -> login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("密码错误", text(login, R.id.tv_warn));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_warn).getVisibility());
        // A refused login stores no user.
        assertNull(storedUser());

        click(login, R.id.iv_qq); // QQ is not installed on this phone
        assertEquals("请安装qq客户端 ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatSignInOfAnUnknownAccountGoesToTheBindFormThenLogsInDirectly() throws Exception {
        String openId = OauthHelper.uidOf(SHARE_MEDIA.WEIXIN);
        // Clears the openid of any user carrying this open id, so the first WeChat sign-in finds
        // no account.
        for (Object u : server().list("users")) { // this open id starts unbound
            if (openId.equals(((JSONObject) u).getString("openid"))) {
                ((JSONObject) u).put("openid", "");
            }
        }
        // Drops replies kept by earlier tests, which could still report the old binding.
        freshHttp();
        // Registers a package under WeChat's package name so the app's installed check passes.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String phone = newUser("abc123");

        LoginActivity login = loginScreen();
        click(login, R.id.iv_weixin);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // An unbound open id leads to the bind form.
        CompleteRegActivity bind = next(login, CompleteRegActivity.class);
        assertEquals("绑定已有账号", text(bind, R.id.tv_title));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_buchong).getVisibility());
        type(bind, R.id.et_buchong_phone, phone);
        type(bind, R.id.et_buchong_password, "abc123");
        click(bind, R.id.tv_buchong_confirm);
        idleUntil(bind::isFinishing);
        // Confirming the bind finishes both the bind screen and the login screen underneath it.
        assertTrue(login.isFinishing());
        assertEquals(server().find("users", "phone", phone).getString("uid"), storedUser().getUid());
        // The stored user now has the phone's uid and also the WeChat open id.
        assertEquals(openId, storedUser().getOpenid());
        assertEquals(phone, SharedPrefHelper.getInstance().getLoginUsername());

        // Deletes only the local user; the server keeps the binding just made.
        new UserDB(RuntimeEnvironment.getApplication()).deleteAll();
        // Without this wait, the kept refusal from the first attempt would be served again.
        later(); // the app keeps a GET reply (here the refusal) for 10 s
        LoginActivity again = loginScreen();
        click(again, R.id.iv_weixin);
        idleUntil(again::isFinishing);
        assertEquals(openId, storedUser().getOpenid());
        // The now-bound open id logs in at once, with no bind form started.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void registersWithPhoneSmsCodeAndPassword() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_reg);
        CompleteRegActivity reg = next(login, CompleteRegActivity.class);
        assertEquals("注册", text(reg, R.id.tv_title));
        String phone = freshPhone();
        type(reg, R.id.et_username, phone);
        type(reg, R.id.ed_authcode, smsCode(reg, R.id.btn_authcode, phone));
        type(reg, R.id.et_password, "abc123");
        click(reg, R.id.bt_ok);
        idleUntil(reg::isFinishing);
        assertTrue(login.isFinishing());
        // The server's user must hold the password exactly as typed.
        assertEquals("abc123", server().find("users", "phone", phone).getString("password"));
        assertEquals(phone, SharedPrefHelper.getInstance().getLoginUsername());

        // the course tab's simple form
        RegActivity simple = Robolectric.buildActivity(RegActivity.class, new Intent().putExtra("from", 0)).setup().get();
        String phone2 = freshPhone();
        type(simple, R.id.et_phone, phone2);
        type(simple, R.id.et_code, smsCode(simple, R.id.btn_getCode, phone2));
        type(simple, R.id.et_password, "abc_456");
        click(simple, R.id.btn_reg);
        idleUntil(simple::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc_456", server().find("users", "phone", phone2).getString("password"));
    }

    @Test
    public void skipsBindingThenCompletesThePhoneNumber() throws Exception {
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), CompleteRegActivity.class)
                .putExtra(Constants.COMPLETETYPE, Constants.COMPLETETYPE_BIND_EXISTUSER)
                .putExtra("openId", "open-" + System.nanoTime()).putExtra("screen_name", "QQ用户")
                .putExtra("profile_image_url", "").putExtra("thirdparty_type", "3");
        // Logs in first so that the login screen later shows this saved number.
        logIn("13800138000", "123456"); // the number last used on this device
        CompleteRegActivity skip = Robolectric.buildActivity(CompleteRegActivity.class, fromLogin).setup().get();
        click(skip, R.id.btn_jump);
        idleUntil(skip::isFinishing);
        UserInfoEntity user = storedUser();
        // "0" marks that no phone is bound after the skip.
        assertEquals("0", user.getIsbindphone());
        assertEquals("skipping keeps the saved login", "13800138000", text(loginScreen(), R.id.et_username));

        // Reopens CompleteRegActivity in BIND_NEWUSER mode for the same third-party user, using
        // the stored user's fields.
        Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), CompleteRegActivity.class)
                .putExtra("openId", user.getOpenid()).putExtra("screen_name", user.getThirdNickName())
                .putExtra("profile_image_url", user.getThirdicon()).putExtra("thirdparty_type", user.getThirdType())
                .putExtra(Constants.COMPLETETYPE, Constants.COMPLETETYPE_BIND_NEWUSER);
        CompleteRegActivity complete = Robolectric.buildActivity(CompleteRegActivity.class, fromMain).setup().get();
        assertEquals("完善手机号", text(complete, R.id.tv_title));
        String phone = freshPhone();
        type(complete, R.id.et_username, phone);
        type(complete, R.id.ed_authcode, smsCode(complete, R.id.btn_authcode, phone));
        type(complete, R.id.et_password, "abc123");
        click(complete, R.id.bt_ok);
        idleUntil(complete::isFinishing);
        assertEquals("1", storedUser().getIsbindphone());
        // The new phone is attached to the existing uid instead of creating a second account.
        assertEquals(user.getUid(), server().find("users", "phone", phone).getString("uid"));
        assertEquals("绑定手机 pays", "5", server().find("users", "phone", phone).getString("integral"));
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() throws Exception {
        String phone = newUser("abc123");
        ResetPwdMainActivity reset = forgotPassword(ResetPwdMainActivity.class);
        type(reset, R.id.phoneNumber, phone);
        type(reset, R.id.checkCode, smsCode(reset, R.id.authCode, phone));
        type(reset, R.id.newPwd, "new123");
        click(reset, R.id.submit);
        idleUntil(reset::isFinishing);
        next(reset, LoginActivity.class);
        // A reset also logs the user out.
        assertTrue(!SharedPrefHelper.getInstance().isLogin());
        logIn(phone, "new123");
        // a number of the 19 range is taken as well
        reset = forgotPassword(ResetPwdMainActivity.class);
        type(reset, R.id.phoneNumber, "19912345678");
        smsCode(reset, R.id.authCode, "19912345678");
    }

    @Test
    public void forgotPasswordShowsTheHotlineWhenSmsIsOff() throws Exception {
        // Setting messageType to "1" makes forgot-password show the hotline screen. freshHttp
        // drops any kept reply that still says "0".
        server().db.put("messageType", "1");
        freshHttp();
        try {
            RestPwdErrorActivity error = forgotPassword(RestPwdErrorActivity.class);
            assertTrue(text(error, R.id.contents).startsWith(error.getString(R.string.restpwdErrorLine1)));
            assertTrue(text(error, R.id.contents2).contains("400-000-0000"));
        } finally {
            // Restored in finally, so later tests see SMS on even if this one fails.
            server().db.put("messageType", "0");
        }
    }

    @Test
    public void changesThePasswordOfTheLoggedInUser() throws Exception {
        String phone = newUser("abc123");
        logIn(phone, "abc123");
        // The stored password must not be the plain text typed.
        assertNotEquals("abc123", SharedPrefHelper.getInstance().getLoginPassword());
        Intent fromSetting = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class)
                .putExtra("modify_type", "modify_pass");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, fromSetting).setup().get();
        // The checks run in order: a missing old password, then a wrong one ("abc124" differs by
        // one character), then the right one.
        type(change, R.id.newPwd, "new456");
        click(change, R.id.submit);
        assertEquals("旧密码不能为空!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.oldPwd, "abc124");
        click(change, R.id.submit);
        assertEquals("旧密码不正确!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.oldPwd, "abc123");
        click(change, R.id.submit);
        idleUntil(change::isFinishing);
        next(change, LoginActivity.class);
        // After a change the local user is gone and Main sends the person to log in again, where
        // only the new password works.
        assertNull(storedUser());
        logIn(phone, "new456");
    }

    @Test
    public void readsTheUserAgreementFromTheRegisterScreen() throws Exception {
        server();
        // Constants.REGEST opens the register screen, whose agreement link starts
        // ReadProtocolActivity.
        Intent reg = new Intent(RuntimeEnvironment.getApplication(), CompleteRegActivity.class)
                .putExtra(Constants.COMPLETETYPE, Constants.REGEST);
        CompleteRegActivity screen = Robolectric.buildActivity(CompleteRegActivity.class, reg).setup().get();
        click(screen, R.id.tv_reg_protocol);
        ReadProtocolActivity protocol = next(screen, ReadProtocolActivity.class);
        assertEquals("用户协议", text(protocol, R.id.tv_title));
    }
}

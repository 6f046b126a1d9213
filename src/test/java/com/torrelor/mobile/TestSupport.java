package com.torrelor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.task.LoginTask;
import com.torrelor.mobile.task.PersonTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Server;

/** Shared steps of the job tests: the backend stand-in, waiting for answers, moving between screens, logging in. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The backend stand-in of this JVM, the app pointed at it. Also drops the singletons that the previous
     * test's application left behind (on a phone there is one application per process): the preferences and the
     * HTTP client with the GET replies it keeps for 10 s.
     */
    public static Server server() throws Exception {
        for (Field kept : new Field[] {SharedPrefHelper.class.getDeclaredField("sharedPrefHelper"),
                HttpAPI.class.getDeclaredField("httpUtil")}) {
            kept.setAccessible(true);
            kept.set(null, null);
        }
        return Server.forTests();
    }

    /** Runs the main looper (and lets background HTTP work finish) until the condition holds, 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending answers arrive: a short wait with the main looper running. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the given one started last, as the phone would, and checks which it is. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Sends one request through an app task and waits for its answer ("failure: msg" on failure). */
    public static String call(Consumer<HttpRequestCallBack> request) {
        final String[] answer = new String[1];
        request.accept(new HttpRequestAbstractCallBack() {
            @Override
            public void onSuccessCallBack(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                answer[0] = "failure: " + msg;
            }
        });
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Fills a user's whole profile through the app's own requests, which pays 完善个人资料 (15 points). */
    public static void fillProfile(String uid) {
        LoginTask task = new LoginTask(RuntimeEnvironment.getApplication());
        call(c -> task.updateMemberNickName(uid, "小李", c));
        call(c -> task.updateMemberRealName(uid, "李晓", c));
        call(c -> task.updateMemberSex(uid, "2", c));
        call(c -> task.updateMemberBirthday(uid, "1990-01-01", c));
        call(c -> task.updateMemberEmail(uid, "li.xiao@example.com", c));
        call(c -> task.updateMemberAddress(uid, "北京", c));
    }

    /** A new user registered through the app's own task with the code the server made; returns the phone. */
    public static String newUser(String password) throws Exception {
        final Server server = server();
        final String phone = "139" + (10000000 + Math.abs(System.nanoTime()) % 90000000);
        final PersonTask task = new PersonTask(RuntimeEnvironment.getApplication());
        call(cb -> task.getVerifyCode(phone, 1, cb));
        final String code = server.lastCode(phone);
        BaseBean reg = JSON.parseObject(call(cb -> task.reg("0", phone, code, password, "", cb)), BaseBean.class);
        assertEquals(reg.getMsg(), 200, reg.getCode());
        return phone;
    }

    /** Logs in on the login screen as a person would; returns once the screen has closed. */
    public static void logIn(String phone, String password) throws Exception {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        assertTrue(login.findViewById(R.id.btn_login).performClick());
        idleUntil(login::isFinishing);
    }

    /** Marks another app (Alipay, WeChat, QQ...) as installed on the phone. */
    public static void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }
}

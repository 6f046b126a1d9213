/*
 * Runs the account requests through PersonTask and LoginTask against the test Server and parses
 * each raw answer with fastjson into the app's beans. The local call helper turns the callback API
 * into a blocking call by running the main looper until one of the callbacks fires. Registration
 * needs the order getVerifyCode, then lastCode, then reg, because the code the Server issued is
 * read back between the requests.
 */
package com.torrelor.mobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.bean.UserInfoRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import backend.Server;

/** The account jobs through the app's own tasks, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTaskTest {

    private Server server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Server.forTests();
        context = RuntimeEnvironment.getApplication();
    }

    /** Sends one request and waits, running the main looper, for its answer. */
    private static String call(Consumer<HttpRequestCallBack> request) throws InterruptedException {
        // A one-element array, so the anonymous callback can set the answer that the loop below
        // polls.
        final String[] answer = new String[1];
        request.accept(new HttpRequestAbstractCallBack() {
            @Override
            public void onSuccessCallBack(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                // A failure becomes a "failure: " string, so the caller's JSON parse or asserts
                // fail on it.
                answer[0] = "failure: " + msg;
            }
        });
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about 10 seconds,
        // before "no answer" fails.
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", answer[0]);
        return answer[0];
    }

    @Test
    public void newUserRegistersWithTheServersCodeAndLogsIn() throws Exception {
        // "139" plus an 8-digit suffix; for example, a remainder of 12345678 gives 13922345678, so
        // runs rarely reuse a number.
        final String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        final PersonTask personTask = new PersonTask(context);
        assertEquals(200, JSON.parseObject(call(cb -> personTask.getVerifyCode(phone, 1, cb)), BaseBean.class).getCode());
        // Reads back the code the Server issued for that phone.
        final String code = server.lastCode(phone);
        UserInfoRes reg = JSON.parseObject(call(cb -> personTask.reg("0", phone, code, "abc123", "", cb)), UserInfoRes.class);
        assertEquals(reg.getMsg(), 200, reg.getCode());

        UserInfoRes login = JSON.parseObject(call(cb -> new LoginTask(context).doLogin(phone, "abc123", "1", cb)), UserInfoRes.class);
        assertEquals(login.getMsg(), 200, login.getCode());
        // Logging in gives the same uid that registration returned, and isbindphone reads "1".
        assertEquals(reg.getData().getUid(), login.getData().getUid());
        assertEquals("1", login.getData().getIsbindphone());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        BaseBean answer = JSON.parseObject(call(cb -> new LoginTask(context).doLogin("13800138000", "wrong1", "1", cb)), BaseBean.class);
        // The wrong password is refused with code 0 and the message "密码错误".
        assertEquals(0, answer.getCode());
        assertEquals("密码错误", answer.getMsg());
    }

    @Test
    public void refreshReturnsTheStoredUser() throws Exception {
        // Refreshes with uid "1" and checks the stored record returned for that user.
        UserInfoEntity user = JSON.parseObject(call(cb -> new LoginTask(context).refreshIndex("1", cb)), UserInfoRes.class).getData();
        assertEquals("1", user.getUid());
        assertEquals("学员小李", user.getNickname());
        assertEquals("0", user.getLevel());
        assertEquals("120", user.getIntegral());
    }
}

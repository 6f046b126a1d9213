/*
 * Drives the buying flow in Robolectric. The VIP tab sends a guest to log in and a user to the
 * buying screen. An order is then made with a chosen payment route and read back both from the
 * app's screens and from the server's "orders" list. Every test starts from setUp, which takes the
 * server, drops the default event bus and registers a fresh user; payScreen logs that user in and
 * waits for the price, and lastOrder finds the newest order for the logged-in uid. No payment here
 * completes, so orders stay in orderState 1 and the user's level stays "0".
 */
package com.torrelor.mobile.pay;

import static com.torrelor.mobile.TestSupport.call;
import static com.torrelor.mobile.TestSupport.idleUntil;
import static com.torrelor.mobile.TestSupport.installApp;
import static com.torrelor.mobile.TestSupport.logIn;
import static com.torrelor.mobile.TestSupport.newUser;
import static com.torrelor.mobile.TestSupport.next;
import static com.torrelor.mobile.TestSupport.server;
import static com.torrelor.mobile.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrelor.mobile.R;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.main.activity.MainActivity;
import com.torrelor.mobile.pay.activity.GoodsOrderMainActivity;
import com.torrelor.mobile.pay.activity.OrderDetailMainActivity;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.pay.activity.RePayActivity;
import com.torrelor.mobile.pay.activity.RechargeableCardActivity;
import com.torrelor.mobile.pay.fragment.OrderWaitFragment;
import com.torrelor.mobile.task.PayTask;
import com.torrelor.mobile.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Server;

/** The VIP tab, buying, the orders and the recharge-card ledger, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private String phone;
    /**
     * Static so the static lastOrder can reach it; it is reassigned in every setUp, so it holds
     * the server of the running test.
     */
    private static Server backend;

    @Before
    public void setUp() throws Exception {
        backend = server();
        // A new bus, as after a restart: screens of earlier tests that never stopped are still on the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private and static, so access has to be forced and set takes a null target;
        // the bus that the next getDefault call builds then carries no subscribers from earlier
        // screens.
        bus.setAccessible(true);
        bus.set(null, null);
        // Each test gets its own newly registered account with this password; payScreen and the
        // VIP tab test log in with the same pair.
        phone = newUser("pay123");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        // performClick returns false when no click listener ran, so a view left without a listener
        // fails here instead of quietly doing nothing.
        assertTrue(root.findViewById(id).performClick());
    }

    private static String uid() {
        // Reads the uid of the user the app stored at logIn; the order lookups compare against it,
        // so a user must be logged in.
        return new UserDB(RuntimeEnvironment.getApplication()).query().getUid();
    }

    /** Clicks the view and returns the screen it started. */
    private static Intent startedBy(View root, int id) {
        // Empties the queue of started intents first, so the intent read after the click is the
        // one this click started and not one left over from building the main screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the main screen started itself
        }
        click(root, id);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The VIP tab of a new main screen. */
    private static View vipTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new MainActivity is built on every call, so the tab reflects the login state at that
        // moment; the click on rl_download_layout switches to the VIP tab, and settle lets its
        // views finish loading.
        click(main.getWindow().getDecorView(), R.id.rl_download_layout);
        settle();
        // The root view of openNow is returned so that later lookups search the whole window, not
        // just the tab.
        return main.findViewById(R.id.openNow).getRootView();
    }

    /** The buying screen as the VIP tab opens it, once the price and the balances are in. */
    private PayActivity payScreen() throws Exception {
        logIn(phone, "pay123");
        // The goodsId matches the extra the VIP tab puts on its intent, so this is the screen a
        // user would reach from there.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("goodsId", "562")).setup().get();
        // Waits until the server's price is shown; 365.00 is the total with no extras, and later
        // asserts measure their changes from it.
        idleUntil(() -> text(pay, R.id.money).equals("365.00元"));
        return pay;
    }

    /** The user's orders as the server keeps them. */
    private static JSONObject lastOrder() {
        JSONObject last = null;
        // Holds the server object's monitor while walking its list, so the walk cannot interleave
        // with code that locks the same object.
        synchronized (backend) {
            for (Object o : backend.list("orders")) {
                // Each match overwrites the last, so the result is the final matching entry in
                // list order, or null when this user has no order;
                // aCardAmountAboveTheBalanceIsRefused relies on that null.
                if (uid().equals(((JSONObject) o).getString("uid"))) {
                    last = (JSONObject) o;
                }
            }
        }
        return last;
    }

    /**
     * A guest and a logged-in user see the same 立即开通 label; only the screen it starts differs,
     * LoginActivity for the guest and PayActivity with goodsId "562" for the user.
     */
    @Test
    public void vipTabListsTheBenefitsAndSendsAGuestToLogInAndAUserToBuy() throws Exception {
        View tab = vipTab();
        ExpandableListView benefits = tab.findViewById(R.id.expandablelist);
        assertEquals(3, benefits.getExpandableListAdapter().getGroupCount());
        assertEquals(5, benefits.getExpandableListAdapter().getChildrenCount(2));
        assertEquals(View.GONE, tab.findViewById(R.id.showVip).getVisibility());
        assertEquals("立即开通", ((TextView) tab.findViewById(R.id.openNow)).getText().toString());
        Intent started = startedBy(tab, R.id.openNow);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // A fresh tab is built after logging in because the first one was made while logged out.
        logIn(phone, "pay123");
        tab = vipTab();
        assertEquals("立即开通", ((TextView) tab.findViewById(R.id.openNow)).getText().toString());
        started = startedBy(tab, R.id.openNow);
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("562", started.getStringExtra("goodsId"));
    }

    @Test
    public void anAlipayOrderIsMadeAndStaysUnpaidAndTheUserLandsOnTheOrders() throws Exception {
        // Installs the package so the app finds that payment app present; the flow then reaches
        // the payment attempt, which fails.
        installApp("com.eg.android.AlipayGphone");
        PayActivity pay = payScreen();
        assertEquals("购买VIP", text(pay, R.id.tv_title));
        assertEquals("0.00", text(pay, R.id.tv_card_balance));
        // The click on ll_fapiao adds 10.00 to the total, so 365.00 becomes 375.00, and that is
        // the payAmount the server stores on the order.
        click(pay.getWindow().getDecorView(), R.id.ll_fapiao);
        assertEquals("375.00元", text(pay, R.id.money));
        click(pay.getWindow().getDecorView(), R.id.ll_alipay);
        click(pay.getWindow().getDecorView(), R.id.tv_toPay);
        // The buying screen finishes once the payment attempt returns. The order already exists on
        // the server by then but stays in orderState 1, and the user's level is unchanged.
        idleUntil(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JSONObject order = lastOrder();
        assertEquals(1, order.getIntValue("orderState"));
        assertEquals("375.00", order.getString("payAmount"));
        assertEquals("0", backend.find("users", "phone", phone).getString("level"));

        // After the failed payment, the buying screen has started the orders list. Its unpaid
        // count includes the order just made, and nothing counts as succeeded.
        GoodsOrderMainActivity orders = next(pay, GoodsOrderMainActivity.class);
        idleUntil(() -> text(orders, R.id.tv2).equals("待付款(1)"));
        assertEquals("已成功(0)", text(orders, R.id.tv3));
    }

    @Test
    public void theWeChatResultReachesTheMainScreenWhichFindsTheOrderUnpaid() throws Exception {
        installApp("com.tencent.mm");
        PayActivity pay = payScreen();
        click(pay.getWindow().getDecorView(), R.id.ll_weixinpay);
        click(pay.getWindow().getDecorView(), R.id.tv_toPay);
        idleUntil(() -> lastOrder() != null);
        // The order is written with its pay mode before any payment result arrives; settle lets
        // the buying screen finish its own work before the result screen is built.
        settle();
        assertEquals("微信支付", lastOrder().getString("payMode"));

        // Built with no payment extras, the result screen finishes at once and hands over to
        // MainActivity with the "wxpay" extra. The main screen then reports failure, since the
        // server still has the order in orderState 1.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(result.isFinishing());
        MainActivity main = next(result, MainActivity.class);
        assertEquals("wxpay", main.getIntent().getStringExtra("wxpay"));
        idleUntil(() -> ShadowToast.showedToast("支付失败"));
        assertEquals(1, lastOrder().getIntValue("orderState"));
        assertEquals("0", backend.find("users", "phone", phone).getString("level"));
    }

    @Test
    public void myOrdersShowFourTabsAndAnUnpaidOrderIsCancelledFromTheList() throws Exception {
        logIn(phone, "pay123");
        // Orders are made directly through PayTask.getSign rather than through the screens; the
        // second one, with "1" as its third argument, is the one later shown at 375.00.
        PayTask task = new PayTask(RuntimeEnvironment.getApplication());
        call(cb -> task.getSign(uid(), "562", "0", "1", "0.00", "0.00", cb));
        call(cb -> task.getSign(uid(), "562", "1", "2", "0.00", "0.00", cb));
        GoodsOrderMainActivity orders = Robolectric.buildActivity(GoodsOrderMainActivity.class).setup().get();
        idleUntil(() -> text(orders, R.id.tv1).equals("全部(2)"));
        assertEquals("待付款(2)", text(orders, R.id.tv2));

        click(orders.getWindow().getDecorView(), R.id.tv2);
        settle();
        ListView waiting = null;
        // Keeps the list of the last OrderWaitFragment among the added fragments; the tv2 click
        // and settle put the waiting tab's fragment in place first.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            waiting = f instanceof OrderWaitFragment ? (ListView) f.getView().findViewById(R.id.xlistview) : waiting;
        }
        // Position getHeaderViewsCount is the first data row, which holds the newest order;
        // getView with a null convertView builds that row afresh.
        View newest = waiting.getAdapter().getView(waiting.getHeaderViewsCount(), null, waiting);
        assertEquals("375.00元", ((TextView) newest.findViewById(R.id.order_tv3)).getText().toString());
        click(newest, R.id.cancle);
        // tv_left of the confirm dialog confirms the cancel. The order then moves from 待付款 to 已失效
        // and the server's orderState becomes 3.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_left);
        idleUntil(() -> text(orders, R.id.tv4).equals("已失效(1)"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("待付款(1)", text(orders, R.id.tv2));
        assertEquals(3, lastOrder().getIntValue("orderState"));
    }

    @Test
    public void anOrdersDetailShowsItsAmountsAndPayingAgainLeavesItUnpaid() throws Exception {
        installApp("com.eg.android.AlipayGphone");
        logIn(phone, "pay123");
        PayTask task = new PayTask(RuntimeEnvironment.getApplication());
        // Made with "1" and "2", this order's detail shows 微信支付 as its pay mode and the invoice
        // line, and the 375.00 amount on repaying.
        call(cb -> task.getSign(uid(), "562", "1", "2", "0.00", "0.00", cb));
        // The detail screen is opened by the orderId and orderState extras, so the id is read from
        // the server's record of the order just made; orderState 1 makes the pay panel visible.
        int orderId = lastOrder().getIntValue("orderId");
        OrderDetailMainActivity detail = Robolectric.buildActivity(OrderDetailMainActivity.class,
                new Intent().putExtra("orderId", orderId).putExtra("orderState", 1)).setup().get();
        idleUntil(() -> text(detail, R.id.order_tv4).equals("订单号:" + orderId));
        assertEquals("订单状态:等待付款", text(detail, R.id.order_tv3));
        assertEquals("付款方式:微信支付", text(detail, R.id.order_tv6));
        assertEquals(" 用户索要了发票 ", text(detail, R.id.order_tv13));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payPanel).getVisibility());

        click(detail.getWindow().getDecorView(), R.id.pay);
        RePayActivity repay = next(detail, RePayActivity.class);
        assertEquals("375.00元", text(repay, R.id.money));
        click(repay.getWindow().getDecorView(), R.id.ll_alipay);
        // Paying again from RePayActivity by the other route changes the order's payMode to 支付宝 on
        // the server, while the failed attempt leaves orderState at 1.
        click(repay.getWindow().getDecorView(), R.id.tv_toPay);
        idleUntil(repay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("支付宝", lastOrder().getString("payMode"));
        assertEquals(1, lastOrder().getIntValue("orderState"));
    }

    @Test
    public void theRechargeCardLedgerShowsTheBalanceAndTheEntriesNewestFirst() throws Exception {
        Robolectric.buildActivity(RechargeableCardActivity.class).setup(); // logged out: the server refuses
        // Waits for the toast the app shows when the server refuses a request that has no login.
        idleUntil(() -> "登录状态已失效".equals(ShadowToast.getTextOfLatestToast()));
        // An account the server already holds with ledger entries, unlike the fresh user from
        // setUp.
        logIn("13800138000", "123456");
        RechargeableCardActivity card = Robolectric.buildActivity(RechargeableCardActivity.class).setup().get();
        ListView ledger = card.findViewById(R.id.xlistview);
        // The list has data once its count passes the header count; until the reply arrives, the
        // adapter may be null or hold only headers.
        idleUntil(() -> ledger.getAdapter() != null && ledger.getAdapter().getCount() > ledger.getHeaderViewsCount());
        assertEquals("0.00 元", ((TextView) card.findViewById(R.id.balance)).getText().toString());
        int first = ledger.getHeaderViewsCount();
        // Two entries sit between the headers and the footers; the first, and newest, is -36.50
        // with the state 提现成功.
        assertEquals(2, ledger.getAdapter().getCount() - first - ledger.getFooterViewsCount());
        View newest = ledger.getAdapter().getView(first, null, ledger);
        assertEquals("-36.50", ((TextView) newest.findViewById(R.id.amount)).getText().toString());
        assertEquals("提现成功", ((TextView) newest.findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void aCardAmountAboveTheBalanceIsRefused() throws Exception {
        PayActivity pay = payScreen();
        // Ticking cb_card lets a card amount be typed. The fresh user's card balance is 0.00, so
        // typing 50 is reset to 0.00 with a toast, and the 365.00 total is unchanged.
        click(pay.getWindow().getDecorView(), R.id.cb_card);
        ((EditText) pay.findViewById(R.id.et_card)).setText("50");
        assertEquals("0.00", text(pay, R.id.et_card));
        assertEquals("输入金额不能大于0.00", ShadowToast.getTextOfLatestToast());
        assertEquals("365.00元", text(pay, R.id.money));

        // The server keeps the same rule when the screen is bypassed. A card amount of 50.00
        // against a 0.00 balance gets code 0 with the 充值卡余额不足 message, and no order is written, so
        // lastOrder stays null.
        String refused = call(cb -> new PayTask(pay).getSign(uid(), "562", "0", "1", "50.00", "0.00", cb));
        assertEquals(0, JSONObject.parseObject(refused).getIntValue("code"));
        assertEquals("充值卡余额不足", JSONObject.parseObject(refused).getString("msg"));
        assertNull(lastOrder());
    }
}

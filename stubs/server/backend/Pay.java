/*
 * Stands for the backend's goods price and payment paths: the price (goods/info), making an order and
 * its Alipay or WeChat Pay parameters (sign, pay/create-sign), the WeChat Pay result (query-wx), the
 * user's orders (order/list, order/detail, order/cancel) and the recharge-card ledger (member/card-detail).
 * Nobody here can pay with Alipay or WeChat (their stand-ins never do), so such an order stays unpaid;
 * only an order that the user's card and cash balances cover in full is paid here (payType "3").
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

class Pay {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] GROUPS = {"全部", "待付款", "已成功", "已失效"};
    private static final String[] MODES = {"", "支付宝", "微信支付", "余额支付"};

    static void register(Server s) {
        s.on("goods/info", r -> {
            JSONObject g = goods(s, r.p("goodsId"));
            return g == null ? Server.fail("商品不存在")
                    : Server.ok("", new JSONObject().fluentPut("goodsRebatePrice", g.getString("rebatePrice")));
        });
        s.on("sign", r -> sign(s, r));
        s.on("pay/create-sign", r -> {
            JSONObject o = order(s, r);
            if (o == null || o.getIntValue("orderState") != 1) {
                return o == null ? Server.fail("订单不存在") : Server.fail("该订单不是待付款订单");
            }
            if (!r.p("payType").matches("[12]")) {
                return Server.fail("请选择支付方式");
            }
            return Server.ok("", payInfo(o, r.p("payType")));
        });
        s.on("query-wx", r -> {
            JSONObject o = order(s, r);
            return o != null && o.getIntValue("orderState") == 2 ? Server.ok("支付成功", null) : Server.fail("订单未支付");
        });
        s.on("order/list", r -> s.user(r) == null ? Server.lost() : orders(s, r));
        s.on("order/detail", r -> {
            JSONObject o = order(s, r);
            return o == null ? Server.fail("订单不存在") : Server.ok("", detail(o));
        });
        s.on("order/cancel", r -> {
            JSONObject o = order(s, r);
            if (o == null || o.getIntValue("orderState") != 1) {
                return o == null ? Server.fail("订单不存在") : Server.fail("只能取消待付款的订单");
            }
            o.put("orderState", 3);
            return Server.ok("订单已取消", null);
        });
        s.on("member/card-detail", r -> cardDetail(s, r));
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    private static String now(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    private static JSONObject goods(Server s, String id) {
        JSONObject g = s.find("goods", "id", id);
        return g != null ? g : s.find("subjects", "id", id);
    }

    /** The order the request names, if it is the requesting user's. */
    private static JSONObject order(Server s, Server.Req r) {
        JSONObject o = s.find("orders", "orderId", r.p("orderId"));
        return o != null && o.getString("uid").equals(r.p("uid")) ? o : null;
    }

    private static JSONObject sign(Server s, Server.Req r) throws Exception {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONObject g = goods(s, r.p("goodsId"));
        if (g == null) {
            return Server.fail("商品不存在");
        }
        BigDecimal card = money(r.p("rechargeable"));
        BigDecimal cash = money(r.p("balance"));
        BigDecimal postage = money("1".equals(r.p("invoice")) ? "10" : "0");
        BigDecimal due = money(g.getString("rebatePrice")).add(postage).subtract(card).subtract(cash);
        if (card.signum() < 0 || card.compareTo(money(u.getString("lm"))) > 0) {
            return Server.fail("充值卡余额不足");
        }
        if (cash.signum() < 0 || cash.compareTo(money(u.getString("xj"))) > 0) {
            return Server.fail("现金余额不足");
        }
        if (due.signum() < 0) {
            return Server.fail("抵扣金额不能大于应付金额");
        }
        String payType = due.signum() == 0 ? "3" : r.p("payType");
        if (!payType.matches("[123]")) {
            return Server.fail("请选择支付方式");
        }
        JSONObject o = new JSONObject(true);
        o.put("orderId", Integer.parseInt(s.nextId("orders", "orderId")));
        o.put("uid", u.getString("uid"));
        o.put("goodsId", g.getString("id"));
        o.put("goodsName", g.getString("name"));
        o.put("orderState", 1);
        o.put("orderTime", now(new Date()));
        o.put("invoice", "1".equals(r.p("invoice")) ? 1 : 0);
        o.put("goodsPrice", money(g.getString("rebatePrice")).toPlainString());
        o.put("rechargeable", card.toPlainString());
        o.put("balance", cash.toPlainString());
        o.put("postage", postage.toPlainString());
        o.put("payAmount", due.toPlainString());
        s.list("orders").add(o);
        if ("3".equals(payType)) {
            settle(s, u, o, g);
        }
        return Server.ok("", payInfo(o, payType));
    }

    /** Pays the order from the user's balances: they go down by what it used, and VIP goods extend the VIP. */
    private static void settle(Server s, JSONObject u, JSONObject o, JSONObject g) throws Exception {
        BigDecimal card = money(o.getString("rechargeable"));
        u.put("lm", money(u.getString("lm")).subtract(card).toPlainString());
        u.put("xj", money(u.getString("xj")).subtract(money(o.getString("balance"))).toPlainString());
        if (card.signum() > 0) {
            s.list("cardLog").add(new JSONObject(true).fluentPut("uid", u.getString("uid")).fluentPut("date", o.getString("orderTime"))
                    .fluentPut("type", 2).fluentPut("money", card.toPlainString()).fluentPut("status", -1)
                    .fluentPut("msg", "购买" + o.getString("goodsName")));
        }
        o.put("orderState", 2);
        if (g.getIntValue("vipDays") > 0) {
            Calendar end = Calendar.getInstance();
            String expire = u.getString("expireTime");
            if (!"0".equals(u.getString("level")) && expire != null && expire.compareTo(now(end.getTime())) > 0) {
                end.setTime(new SimpleDateFormat(TIME).parse(expire));
            }
            end.add(Calendar.DAY_OF_MONTH, g.getIntValue("vipDays"));
            u.put("level", "1");
            u.put("expireTime", now(end.getTime()));
        }
    }

    /** The order's payment parameters for the pay type, as PayInfo reads them. */
    private static JSONObject payInfo(JSONObject o, String payType) throws Exception {
        o.put("payType", payType);
        o.put("payMode", MODES[Integer.parseInt(payType)]);
        JSONObject d = new JSONObject(true);
        d.put("payType", payType);
        d.put("orderId", o.getString("orderId"));
        if ("1".equals(payType)) {
            String info = "out_trade_no=\"" + o.getString("orderId") + "\"&subject=\"" + o.getString("goodsName")
                    + "\"&total_fee=\"" + o.getString("payAmount") + "\"";
            d.put("orderInfo", info);
            // The sign here is an unkeyed SHA-256 hex digest of orderInfo, whereas Alipay accepts
            // only an orderInfo signed with the merchant's private key.
            d.put("sign", digest(info));
        } else if ("2".equals(payType)) {
            // The merchant id is a fixed value here, whereas WeChat Pay expects the merchant's own
            // id.
            d.put("mchId", "1000000000");
            // The prepayId is derived here from the order id and amount, whereas WeChat Pay issues
            // a prepayId only when an order is placed with it.
            d.put("prepayId", "wx" + digest(o.getString("orderId") + o.getString("payAmount")).substring(0, 24));
            d.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            d.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is an unkeyed SHA-256 digest of the fields so far, cut to 32 upper-case hex
            // digits, whereas WeChat Pay checks a sign made with the merchant's API key.
            d.put("sign", digest(d.toJSONString()).substring(0, 32).toUpperCase());
        }
        return d;
    }

    private static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The user's orders, newest first: all of them, then those waiting for payment, paid, and cancelled. */
    private static JSONObject orders(Server s, Server.Req r) {
        JSONArray groups = new JSONArray();
        for (int state = 0; state < GROUPS.length; state++) {
            JSONArray items = new JSONArray();
            for (Object x : s.list("orders")) {
                JSONObject o = (JSONObject) x;
                if (o.getString("uid").equals(r.p("uid")) && (state == 0 || o.getIntValue("orderState") == state)) {
                    items.add(0, new JSONObject(true).fluentPut("orderId", o.get("orderId")).fluentPut("orderState", o.get("orderState"))
                            .fluentPut("orderName", o.get("goodsName")).fluentPut("alsoPay", o.get("payAmount"))
                            .fluentPut("orderTime", o.get("orderTime")));
                }
            }
            groups.add(new JSONObject(true).fluentPut("name", GROUPS[state]).fluentPut("items", items));
        }
        return Server.ok("", new JSONObject().fluentPut("items", groups));
    }

    private static JSONObject detail(JSONObject o) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"orderId", "orderState", "orderTime", "payMode", "invoice", "goodsPrice", "rechargeable",
                "balance", "postage", "payAmount"}) {
            d.put(k, o.get(k));
        }
        JSONArray items = new JSONArray();
        items.add(new JSONObject().fluentPut("goodsName", o.get("goodsName")));
        d.put("items", items);
        return d;
    }

    /** The user's card balance and the page (currentPage from 1) of the card ledger, newest first. */
    private static JSONObject cardDetail(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONArray mine = new JSONArray();
        for (Object x : s.list("cardLog")) {
            if (u.getString("uid").equals(((JSONObject) x).getString("uid"))) {
                mine.add(0, x);
            }
        }
        int size = Math.max(1, money(r.p("pageSize")).intValue());
        int from = Math.max(0, money(r.p("currentPage")).intValue() - 1) * size;
        JSONObject d = new JSONObject(true);
        d.put("cardBalance", money(u.getString("lm")).toPlainString());
        d.put("items", new JSONArray(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))));
        return Server.ok("", d);
    }
}

/*
 * Stands for the backend's score, invitation, cash, feedback and update paths: the user's score and
 * its ledger (jf/my), the score shop and exchange (jf/mall, jf/conversion), the tasks and their
 * rewards (jf/task, jf/sign, jf/share, feedback/save), the invited friends (spread-victory), the
 * cash ledger (member/cash-detail) and the latest release (version; its package, served under
 * /upload/, holds only the release notes).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Score {

    static void register(Server s) {
        s.on("jf/my", r -> my(s, r));
        s.on("jf/mall", r -> mall(s, r));
        s.on("jf/conversion", r -> conversion(s, r));
        s.on("jf/task", r -> tasks(s, r));
        s.on("jf/sign", r -> {
            JSONObject u = s.user(r);
            return u == null ? Server.lost() : earn(s, u, "1") ? Server.ok("签到成功", null) : Server.fail("今天已签到");
        });
        s.on("jf/share", r -> {
            JSONObject u = s.user(r);
            if (u != null) {
                earn(s, u, "2".equals(r.p("type")) ? "8" : "7");
            }
            return Server.ok("分享成功", null);
        });
        s.on("feedback/save", r -> feedback(s, r));
        s.on("spread-victory", r -> invites(s, r));
        s.on("member/cash-detail", r -> cash(s, r));
        s.on("version", r -> {
            JSONObject v = s.db.getJSONObject("appRelease").clone();
            s.uploads.putIfAbsent("app-" + v.getString("version") + ".apk", v.getString("content").getBytes(StandardCharsets.UTF_8));
            return Server.ok("", v.fluentPut("url", r.base + "/upload/app-" + v.getString("version") + ".apk"));
        });
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static JSONObject task(Server s, String code) {
        for (Object c : s.list("scoreTasks")) {
            for (Object t : ((JSONObject) c).getJSONArray("items")) {
                if (code.equals(((JSONObject) t).getString("code"))) {
                    return (JSONObject) t;
                }
            }
        }
        return null;
    }

    /**
     * Whether the user has done the task: today for a daily task, ever for a one-time one. A bound phone
     * counts for 10 (binding pays it before marking the phone bound).
     */
    static boolean done(Server s, JSONObject u, String code) {
        JSONObject t = task(s, code);
        String today = now("yyyy-MM-dd");
        for (Object o : s.list("scoreLog")) {
            JSONObject e = (JSONObject) o;
            if (u.getString("uid").equals(e.getString("uid")) && code.equals(e.getString("task"))
                    && (t == null || !t.getBooleanValue("daily") || e.getString("date").startsWith(today))) {
                return true;
            }
        }
        return "10".equals(code) && "1".equals(u.getString("isbindphone"));
    }

    /** Adds an entry to the user's score ledger and moves the score by it (income type 1, expense 2). */
    static JSONObject log(Server s, JSONObject u, int type, int price, String title) {
        JSONObject e = new JSONObject(true);
        e.put("uid", u.getString("uid"));
        e.put("type", type);
        e.put("price", price);
        e.put("status", 1);
        e.put("date", now("yyyy-MM-dd HH:mm"));
        e.put("title", title);
        s.list("scoreLog").add(e);
        u.put("integral", String.valueOf(u.getIntValue("integral") + (type == 1 ? price : -price)));
        return e;
    }

    /** Gives the task's reward unless the user has had it (today, for a daily task); false when not given. */
    public static boolean earn(Server s, JSONObject u, String code) {
        JSONObject t = task(s, code);
        if (t == null || done(s, u, code)) {
            return false;
        }
        int points = "1".equals(code) ? u.getIntValue("signJf") : t.getIntValue("points");
        log(s, u, 1, points, t.getString("title")).put("task", code);
        if ("1".equals(code)) {
            u.put("isSign", "1");
        }
        return true;
    }

    /** The user's entries of a list, newest first. */
    private static JSONArray mine(Server s, String list, String field, JSONObject u) {
        JSONArray a = new JSONArray();
        for (Object o : s.list(list)) {
            if (u.getString("uid").equals(((JSONObject) o).getString(field))) {
                a.add(0, o);
            }
        }
        return a;
    }

    private static int sum(JSONArray entries, int type) {
        int n = 0;
        for (Object o : entries) {
            n += ((JSONObject) o).getIntValue("type") == type ? ((JSONObject) o).getIntValue("price") : 0;
        }
        return n;
    }

    /** type 0 all, 1 income, 2 expense. */
    private static JSONObject my(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONArray all = mine(s, "scoreLog", "uid", u);
        JSONArray shown = new JSONArray();
        for (Object o : all) {
            if ("0".equals(r.p("type")) || r.p("type").equals(((JSONObject) o).getString("type"))) {
                shown.add(o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("balance", u.getString("integral"));
        data.put("grandTotal", String.valueOf(sum(all, 1)));
        data.put("expenditure", String.valueOf(sum(all, 2)));
        data.put("items", Server.page(shown, r));
        JSONObject o = Server.ok("", data);
        o.put("total", shown.size());
        return o;
    }

    private static boolean exchanged(Server s, JSONObject u, String gid) {
        for (Object o : mine(s, "scoreLog", "uid", u)) {
            if (gid.equals(((JSONObject) o).getString("gid"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject mall(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONArray items = new JSONArray();
        for (Object o : s.list("scoreGoods")) {
            JSONObject g = ((JSONObject) o).clone();
            g.put("isBuy", g.getIntValue("type") == 1 && exchanged(s, u, g.getString("id")) ? 1 : 0);
            items.add(g);
        }
        JSONObject data = new JSONObject(true);
        data.put("balance", u.getString("integral"));
        data.put("grandTotal", String.valueOf(sum(mine(s, "scoreLog", "uid", u), 1)));
        data.put("items", items);
        return Server.ok("", data);
    }

    /** Exchanges the goods for the user's score: a course once (it joins the user's courses, mycourse), other goods while in stock; type 2 is posted. */
    private static JSONObject conversion(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONObject g = s.find("scoreGoods", "id", r.p("gid"));
        if (g == null) {
            return Server.fail("该商品不存在");
        }
        int type = g.getIntValue("type");
        if (type == 1 && exchanged(s, u, g.getString("id"))) {
            return Server.fail("您已兑换过该课程");
        }
        if (type != 1 && g.getIntValue("inventory") <= 0) {
            return Server.fail("库存不足");
        }
        if (type != 1 && (r.p("name").isEmpty() || !r.p("phone").matches("1\\d{10}") || type == 2 && r.p("address").isEmpty())) {
            return Server.fail("请填写完整的联系信息");
        }
        int price = g.getIntValue("exchangeScores");
        if (u.getIntValue("integral") < price) {
            return Server.fail("积分不足");
        }
        if (type != 1) {
            g.put("inventory", String.valueOf(g.getIntValue("inventory") - 1));
        }
        JSONObject e = log(s, u, 2, price, "兑换" + g.getString("title"));
        e.put("gid", g.getString("id"));
        e.put("status", type == 2 ? 0 : 1);
        for (String k : new String[]{"name", "phone", "address"}) {
            e.put(k, r.p(k));
        }
        if (type == 1) {
            JSONObject course = new JSONObject(true).fluentPut("id", g.getString("courseId")).fluentPut("name", g.getString("title"));
            s.list("myCourses").add(new JSONObject(true).fluentPut("uid", u.getString("uid")).fluentPut("id", g.getString("courseId"))
                    .fluentPut("name", g.getString("title")).fluentPut("imgUrl", g.getString("imgUrl"))
                    .fluentPut("items", new JSONArray().fluentAdd(course.fluentPut("type", "1"))));
        }
        return Server.ok("兑换成功", null);
    }

    private static JSONObject tasks(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONArray groups = new JSONArray();
        for (Object o : s.list("scoreTasks")) {
            JSONObject c = ((JSONObject) o).clone();
            JSONArray items = new JSONArray();
            for (Object t : c.getJSONArray("items")) {
                JSONObject item = ((JSONObject) t).clone();
                item.put("integralInfor", "+" + ("1".equals(item.getString("code")) ? u.getString("signJf") : item.getString("points")) + "积分");
                item.put("taskFlag", item.getBooleanValue("daily") ? "1" : "2");
                item.put("taskStatus", done(s, u, item.getString("code")) ? "1" : "0");
                item.remove("points");
                item.remove("daily");
                items.add(item);
            }
            c.put("items", items);
            groups.add(c);
        }
        return Server.ok("", new JSONObject().fluentPut("data", groups));
    }

    /** Kept from anyone; a logged-in user gets the feedback reward once a day. */
    private static JSONObject feedback(Server s, Server.Req r) {
        if (r.p("content").trim().isEmpty()) {
            return Server.fail("请输入反馈内容");
        }
        JSONObject f = new JSONObject(true);
        f.put("uid", r.p("uid"));
        f.put("content", r.p("content"));
        f.put("date", now("yyyy-MM-dd HH:mm"));
        s.list("feedback").add(f);
        JSONObject u = s.user(r);
        if (u != null) {
            earn(s, u, "5");
        }
        return Server.ok("提交成功", null);
    }

    private static String money(Server s, JSONObject u) {
        double rebate = 0;
        for (Object o : mine(s, "cashLog", "uid", u)) {
            rebate += ((JSONObject) o).getIntValue("type") == 1 ? ((JSONObject) o).getDoubleValue("money") : 0;
        }
        return String.format("%.2f", rebate);
    }

    /** The friends the user has invited, and the rebate they brought. */
    private static JSONObject invites(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONArray all = mine(s, "invites", "inviter", u);
        JSONObject data = new JSONObject(true);
        data.put("money", money(s, u));
        data.put("items", Server.page(all, r));
        JSONObject o = Server.ok("", data);
        o.put("total", all.size());
        return o;
    }

    private static JSONObject cash(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONObject data = new JSONObject(true);
        data.put("cashBalance", u.getString("xj"));
        data.put("totalRebate", money(s, u));
        data.put("items", Server.page(mine(s, "cashLog", "uid", u), r));
        return Server.ok("", data);
    }
}

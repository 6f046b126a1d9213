/*
 * Stands for the backend's paths of the Mine tab: the member's profile (member/info), my courses
 * (mycourse) and their Q&A series (question/series), private customization (modulelist,
 * vipmoduledetail), my collection (collect/my, collect/del), my messages (message/load,
 * message/del) and the learning record (studyRecord). Before refresh-index answers, it sets the
 * user's flags these and the day's sign-in (jf/sign, in Score) decide: isSign, msgCount, isBuy, sxh.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Mine {

    interface UserHandler {
        JSONObject handle(JSONObject u, Server.Req r);
    }

    static void register(Server s) {
        Server.Handler refresh = s.handler("refresh-index");
        s.on("refresh-index", r -> {
            JSONObject u = s.user(r);
            if (u != null) {
                flags(s, u);
            }
            return refresh.handle(r);
        });
        s.on("member/info", user(s, (u, r) -> Server.ok("", new JSONObject(true)
                .fluentPut("nickName", u.getString("nickname")).fluentPut("realName", u.getString("realName"))
                .fluentPut("sex", u.getString("sex")).fluentPut("birthday", u.getString("birthday"))
                .fluentPut("email", u.getString("email")).fluentPut("address", u.getString("address"))
                .fluentPut("imgUrl", u.getString("imgUrl")).fluentPut("mobile", u.getString("phone")))));
        s.on("mycourse", user(s, (u, r) -> myCourses(s, u)));
        s.on("question/series", user(s, (u, r) -> series(s, u, r)));
        s.on("modulelist", user(s, (u, r) -> modules(s, u)));
        s.on("vipmoduledetail", user(s, (u, r) -> moduleDetail(s, u, r)));
        s.on("collect/my", user(s, (u, r) -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : mine(s, "collections", u)) {
                String date = String.valueOf(c.containsKey("date") ? c.get("date") : c.get("createTime"));
                items.add(new JSONObject().fluentPut("id", c.getString("id")).fluentPut("type", c.getIntValue("type"))
                        .fluentPut("courseId", c.getString("mainId")).fluentPut("goodsId", c.getString("mainId"))
                        .fluentPut("name", field(s, c, "mainId", "name")).fluentPut("imgUrl", field(s, c, "mainId", "imgUrl"))
                        .fluentPut("date", date.substring(0, Math.min(10, date.length()))));
            }
            return page(items, r, "id", "type", "courseId", "goodsId", "name", "imgUrl", "date");
        }));
        s.on("collect/del", user(s, (u, r) -> remove(s, "collections", u, r.p("ids").split("\\|"))));
        s.on("message/load", user(s, (u, r) -> {
            JSONObject answer = page(mine(s, "messages", u), r, "id", "code", "targetId", "content", "createTime");
            for (Object m : answer.getJSONObject("data").getJSONArray("items")) {
                s.find("messages", "id", ((JSONObject) m).getString("id")).put("read", true);
            }
            return answer;
        }));
        s.on("message/del", user(s, (u, r) -> remove(s, "messages", u, r.p("messageId"))));
        s.on("studyRecord", r -> "0".equals(r.p("uid")) ? Server.ok("", new JSONObject().fluentPut("items", new JSONArray()))
                : user(s, (u, q) -> studyRecord(s, u, q)).handle(r));
    }

    /** The handler for a signed-in user; the session is lost when the uid names nobody. */
    private static Server.Handler user(Server s, UserHandler h) {
        return r -> {
            JSONObject u = s.user(r);
            return u == null ? Server.lost() : h.handle(u, r);
        };
    }

    private static void flags(Server s, JSONObject u) {
        u.put("isSign", Score.done(s, u, "1") ? "1" : "0");
        int unread = 0;
        for (Object m : mine(s, "messages", u)) {
            unread += ((JSONObject) m).getBooleanValue("read") ? 0 : 1;
        }
        u.put("msgCount", String.valueOf(unread));
        u.put("isBuy", mine(s, "myCourses", u).isEmpty() ? "0" : "1");
        u.put("sxh", modulesOf(s, u).isEmpty() ? "0" : "1");
    }

    /** The user's items of the list, newest first. */
    private static List<JSONObject> mine(Server s, String list, JSONObject u) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : s.list(list)) {
            if (u.getString("uid").equals(((JSONObject) o).getString("uid"))) {
                items.add(0, (JSONObject) o);
            }
        }
        return items;
    }

    /** One page of the items (currentPage from 1, pageSize), with the given fields; total counts all. */
    private static JSONObject page(List<JSONObject> items, Server.Req r, String... fields) {
        JSONArray page = new JSONArray();
        for (Object o : Server.page(items, r)) {
            JSONObject item = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            for (String f : fields) {
                v.put(f, item.get(f));
            }
            page.add(v);
        }
        JSONObject answer = Server.ok("", new JSONObject().fluentPut("items", page));
        answer.put("total", items.size());
        return answer;
    }

    private static JSONObject remove(Server s, String list, JSONObject u, String... ids) {
        List<JSONObject> gone = new ArrayList<>();
        for (JSONObject item : mine(s, list, u)) {
            if (Arrays.asList(ids).contains(item.getString("id"))) {
                gone.add(item);
            }
        }
        if (gone.isEmpty()) {
            return Server.fail("没有可删除的内容");
        }
        s.list(list).removeAll(gone);
        return Server.ok("删除成功", null);
    }

    /** The item's own field, else that of the course (or subject) its id field names. */
    private static String field(Server s, JSONObject item, String idField, String field) {
        if (item.containsKey(field)) {
            return item.getString(field);
        }
        JSONObject c = s.find("courses", "id", item.getString(idField));
        c = c == null ? s.find("subjects", "id", item.getString(idField)) : c;
        return c == null ? "" : c.getString(field);
    }

    /** The user's latest study log of one of the courses, or null. */
    private static JSONObject lastStudied(Server s, JSONObject u, List<String> courseIds) {
        JSONObject last = null;
        for (JSONObject rec : mine(s, "studyLogs", u)) {
            if (courseIds.contains(rec.getString("courseId"))
                    && (last == null || rec.getString("date").compareTo(last.getString("date")) > 0)) {
                last = rec;
            }
        }
        return last;
    }

    private static JSONObject myCourses(Server s, JSONObject u) {
        JSONArray items = new JSONArray();
        List<String> courseIds = new ArrayList<>();
        for (JSONObject goods : mine(s, "myCourses", u)) {
            JSONObject g = goods.clone();
            g.remove("uid");
            items.add(0, g);
            for (Object c : g.getJSONArray("items")) {
                courseIds.add(((JSONObject) c).getString("id"));
            }
        }
        JSONObject last = lastStudied(s, u, courseIds);
        return Server.ok("", new JSONObject().fluentPut("items", items).fluentPut("lastcourse", last == null ? null
                : new JSONObject().fluentPut("courseId", last.getString("courseId")).fluentPut("name", field(s, last, "courseId", "name"))));
    }

    /** The questions of a Q&A series that one of the user's courses holds. */
    private static JSONObject series(Server s, JSONObject u, Server.Req r) {
        boolean owned = false;
        for (JSONObject goods : mine(s, "myCourses", u)) {
            for (Object c : goods.getJSONArray("items")) {
                owned |= "2".equals(((JSONObject) c).getString("type")) && r.p("askId").equals(((JSONObject) c).getString("id"));
            }
        }
        if (!owned) {
            return Server.fail("您还没有购买该答疑");
        }
        JSONArray items = new JSONArray();
        for (Object q : s.list("askSeries")) {
            if (r.p("askId").equals(((JSONObject) q).getString("seriesId"))) {
                items.add(q);
            }
        }
        JSONObject answer = Server.ok("", new JSONObject().fluentPut("count", items.size()).fluentPut("items", items));
        answer.put("total", items.size());
        return answer;
    }

    private static List<JSONObject> modulesOf(Server s, JSONObject u) {
        List<JSONObject> modules = new ArrayList<>();
        for (Object m : s.list("vipModules")) {
            if (((JSONObject) m).getJSONArray("uids").contains(u.getString("uid"))) {
                modules.add((JSONObject) m);
            }
        }
        return modules;
    }

    /** The user's modules, each with its course count and how many were studied; the visit ends the first-visit tip. */
    private static JSONObject modules(Server s, JSONObject u) {
        if (modulesOf(s, u).isEmpty()) {
            return Server.fail("您还没有开通私人定制");
        }
        JSONArray items = new JSONArray();
        List<String> all = new ArrayList<>();
        for (JSONObject m : modulesOf(s, u)) {
            List<String> ids = new ArrayList<>();
            for (Object c : m.getJSONArray("items")) {
                ids.add(((JSONObject) c).getString("courseId"));
            }
            int studied = 0;
            for (String id : ids) {
                studied += lastStudied(s, u, Arrays.asList(id)) == null ? 0 : 1;
            }
            all.addAll(ids);
            items.add(new JSONObject(true).fluentPut("id", m.getString("id")).fluentPut("name", m.getString("name"))
                    .fluentPut("total", String.valueOf(ids.size())).fluentPut("size", String.valueOf(studied)));
        }
        u.put("tip", "0");
        JSONObject last = lastStudied(s, u, all);
        return Server.ok("", new JSONObject().fluentPut("items", items).fluentPut("lastcourse", last == null ? null
                : new JSONObject().fluentPut("courseId", last.getString("courseId")).fluentPut("coursewareId", last.getString("cwId"))
                .fluentPut("ccId", last.getString("ccid")).fluentPut("name", field(s, last, "courseId", "name"))
                .fluentPut("img", field(s, last, "courseId", "imgUrl")).fluentPut("length", last.getString("position"))));
    }

    private static JSONObject moduleDetail(Server s, JSONObject u, Server.Req r) {
        for (JSONObject m : modulesOf(s, u)) {
            if (r.p("moduleId").equals(m.getString("id"))) {
                return Server.ok("", new JSONObject().fluentPut("items", m.getJSONArray("items")));
            }
        }
        return Server.fail("您还没有开通该模块");
    }

    /** One page of the learning record: the courses of the user's study logs, once a day each, newest first, grouped by day. */
    private static JSONObject studyRecord(Server s, JSONObject u, Server.Req r) {
        List<JSONObject> logs = mine(s, "studyLogs", u);
        logs.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
        List<JSONObject> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JSONObject log : logs) {
            if (seen.add(log.getString("date").substring(0, 10) + "/" + log.getString("courseId"))) {
                rows.add(new JSONObject().fluentPut("id", log.getString("courseId")).fluentPut("courseId", log.getString("courseId"))
                        .fluentPut("name", field(s, log, "courseId", "name")).fluentPut("imgUrl", field(s, log, "courseId", "imgUrl"))
                        .fluentPut("type", log.getString("type")).fluentPut("cwId", log.getString("cwId"))
                        .fluentPut("date", log.getString("date").substring(0, 10)));
            }
        }
        JSONObject answer = page(rows, r, "id", "name", "type", "courseId", "cwId", "imgUrl", "date");
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (Object o : answer.getJSONObject("data").getJSONArray("items")) {
            JSONObject c = (JSONObject) o;
            days.computeIfAbsent((String) c.remove("date"), d -> new JSONArray()).add(c);
        }
        JSONArray items = new JSONArray();
        days.forEach((day, list) -> items.add(new JSONObject(true).fluentPut("date", day).fluentPut("items", list)));
        answer.getJSONObject("data").put("items", items);
        return answer;
    }
}

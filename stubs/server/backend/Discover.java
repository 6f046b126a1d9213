/*
 * Stands for the backend's discover paths: the home sections, search (hot words, suggestions, results),
 * the course library with its categories and filters, the 实战专题 lists and detail, 职称考试, 特色行业,
 * 岗位晋升, the knowledge tree lists, the VIP expiry notice and collecting. Courses, teachers, categories,
 * subjects and the other lists come from seed.json; hot-word counts and collections change as users search
 * and collect.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Answers the discover requests: register maps each path to a handler through Server.on. course
 * turns a stored course into its view, with the lesson count as cwCount, the summed lesson lengths
 * as courseTotal and the teacher's name. courses filters by category, where a parent id also takes
 * its sub-categories, and by the isfree level, then sorts by the flag. Subjects, groups and
 * industries are built from their courseIds, skipping unknown ids, and add up their courses'
 * counts. search raises a hot word's count only on page 1 with results, and collect toggles an
 * entry in collections.
 */
class Discover {

    static void register(Server s) {
        s.on("discover", r -> Server.ok("", new JSONObject().fluentPut("adv", new JSONObject()).fluentPut("items", new JSONArray()
                .fluentAdd(project("实战课程", subjects(s)))
                .fluentAdd(project("热门推荐", top(courses(s, "0", "2", "0"), 6)))
                .fluentAdd(project("最新课程", top(courses(s, "0", "1", "0"), 6))))));
        s.on("sczt-list", r -> page(subjects(s), "1", "100"));
        s.on("zczs-list", r -> Server.ok("", items(groups(s, s.list("certificates")))));
        s.on("characteristic-industry", r -> Server.ok("", items(industries(s))));
        s.on("career-path", r -> {
            JSONArray paths = new JSONArray();
            for (Object p : s.list("careerPaths")) {
                paths.add(new JSONObject().fluentPut("name", ((JSONObject) p).getString("name"))
                        .fluentPut("items", groups(s, ((JSONObject) p).getJSONArray("groups"))));
            }
            return Server.ok("", items(paths));
        });
        s.on("knowledge-tree", r -> Server.ok("", items(tags(s))));
        s.on("jnmj-list", r -> page(courses(s, r.p("kid"), "1", r.p("type")), r.p("currentPage"), r.p("pageSize")));
        s.on("goods/list", r -> page(courses(s, r.p("kid"), "1", "0"), r.p("currentPage"), r.p("pageSize")));
        s.on("goods/detail", r -> goodsDetail(s, r));
        s.on("course/intr", r -> intro(s, r));
        s.on("course/category", r -> Server.ok("", items(categories(s))));
        s.on("course/category-list", r -> page(courses(s, r.p("categoryId"), r.p("flag"), r.p("level")),
                r.p("currentPage"), r.p("pageSize")));
        s.on("course/jingpin", r -> page(courses(s, r.p("categoryId"), r.p("flag"), "0"), r.p("currentPage"), r.p("pageSize")));
        s.on("search/hot-word", r -> {
            List<JSONObject> words = sorted(s.list("hotWords"), "count");
            return Server.ok("", items(new JSONArray(new ArrayList<Object>(words.subList(0, Math.min(8, words.size()))))));
        });
        s.on("search-lx", r -> Server.ok("", items(suggestions(s, r.p("keyword").trim()))));
        s.on("search", r -> search(s, r));
        s.on("expire-remind", r -> expireRemind(s, r));
        s.on("collect", r -> collect(s, r));
    }

    // ---- views in the shapes the beans read ----

    private static JSONObject items(JSONArray items) {
        return new JSONObject().fluentPut("items", items);
    }

    /** One page (1-based) of the list, with the whole list's size as total. */
    private static JSONObject page(JSONArray all, String currentPage, String pageSize) {
        JSONObject o = Server.ok("", items(Server.page(all, currentPage, pageSize)));
        o.put("total", all.size());
        return o;
    }

    private static JSONArray top(JSONArray list, int n) {
        return new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(n, list.size()))));
    }

    private static JSONObject project(String name, JSONArray items) {
        return new JSONObject().fluentPut("name", name).fluentPut("items", items);
    }

    /** A course as CourseNormalType, CourseListBean's item and the other course beans read it. */
    static JSONObject course(Server s, JSONObject c) {
        int total = 0;
        for (Object l : c.getJSONArray("lessons")) {
            total += ((JSONObject) l).getIntValue("length");
        }
        JSONObject teacher = s.find("teachers", "id", c.getString("teacherId"));
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "name", "isfree", "visitcount", "supportcount", "price", "rebatePrice"}) {
            v.put(k, c.get(k));
        }
        v.put("imgUrl", c.getString("imgUrl"));
        v.put("teacher", teacher == null ? "" : teacher.getString("name"));
        v.put("cwCount", c.getJSONArray("lessons").size());
        v.put("courseTotal", total);
        v.put("type", 3);
        v.put("isBuy", "0");
        v.put("items", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", c.get("id")).fluentPut("name", c.get("name"))));
        return v;
    }

    private static JSONArray coursesOf(Server s, JSONArray ids) {
        JSONArray a = new JSONArray();
        for (Object id : ids) {
            JSONObject c = s.find("courses", "id", String.valueOf(id));
            if (c != null) {
                a.add(course(s, c));
            }
        }
        return a;
    }

    /** A subject (实战专题) as CourseNormalType with its courses as items; also a CourseProject of them. */
    private static JSONObject subject(Server s, JSONObject g) {
        JSONArray items = coursesOf(s, g.getJSONArray("courseIds"));
        int cw = 0, total = 0, visits = 0;
        for (Object o : items) {
            cw += ((JSONObject) o).getIntValue("cwCount");
            total += ((JSONObject) o).getIntValue("courseTotal");
            visits += ((JSONObject) o).getIntValue("visitcount");
        }
        return new JSONObject(true).fluentPut("id", g.get("id")).fluentPut("name", g.get("name"))
                .fluentPut("imgUrl", g.getString("imgUrl")).fluentPut("isfree", g.get("isfree")).fluentPut("type", 4)
                .fluentPut("cwCount", cw).fluentPut("courseTotal", total).fluentPut("visitcount", visits)
                .fluentPut("supportcount", 0).fluentPut("items", items);
    }

    private static JSONArray subjects(Server s) {
        JSONArray a = new JSONArray();
        for (Object g : s.list("subjects")) {
            a.add(subject(s, (JSONObject) g));
        }
        return a;
    }

    /** Named groups of courses: [{name, items: courses}]. */
    private static JSONArray groups(Server s, JSONArray groups) {
        JSONArray a = new JSONArray();
        for (Object g : groups) {
            a.add(project(((JSONObject) g).getString("name"), coursesOf(s, ((JSONObject) g).getJSONArray("courseIds"))));
        }
        return a;
    }

    private static JSONArray industries(Server s) {
        JSONArray a = new JSONArray();
        for (Object o : s.list("industries")) {
            JSONObject i = (JSONObject) o;
            JSONArray groups = groups(s, i.getJSONArray("groups"));
            int cw = 0, total = 0;
            for (Object g : groups) {
                for (Object c : ((JSONObject) g).getJSONArray("items")) {
                    cw += ((JSONObject) c).getIntValue("cwCount");
                    total += ((JSONObject) c).getIntValue("courseTotal");
                }
            }
            a.add(new JSONObject(true).fluentPut("name", i.get("name")).fluentPut("info", i.get("info"))
                    .fluentPut("cwCount", cw).fluentPut("courseTotal", total).fluentPut("items", groups));
        }
        return a;
    }

    /** The category tree as Category reads it: each sub-category lists its courses. */
    private static JSONArray categories(Server s) {
        JSONArray a = new JSONArray();
        for (Object o : s.list("categories")) {
            JSONObject p = (JSONObject) o;
            JSONArray subs = new JSONArray();
            for (Object so : p.getJSONArray("items")) {
                JSONObject sub = (JSONObject) so;
                subs.add(new JSONObject(true).fluentPut("title", sub.get("title")).fluentPut("categoryId", sub.get("categoryId"))
                        .fluentPut("items", courses(s, sub.getString("categoryId"), "1", "0")));
            }
            a.add(new JSONObject(true).fluentPut("title", p.get("title")).fluentPut("categoryId", p.get("categoryId"))
                    .fluentPut("select", false).fluentPut("items", subs));
        }
        return a;
    }

    /** The category tree as Tag reads it (id, name, child). */
    private static JSONArray tags(Server s) {
        JSONArray a = new JSONArray();
        for (Object o : s.list("categories")) {
            JSONObject p = (JSONObject) o;
            JSONArray child = new JSONArray();
            for (Object so : p.getJSONArray("items")) {
                child.add(new JSONObject().fluentPut("id", ((JSONObject) so).getString("categoryId"))
                        .fluentPut("name", ((JSONObject) so).get("title")));
            }
            a.add(new JSONObject().fluentPut("id", p.getString("categoryId")).fluentPut("name", p.get("title")).fluentPut("child", child));
        }
        return a;
    }

    /**
     * The courses of a category (a parent takes its sub-categories; "0" or "" all), sorted by flag (1 newest,
     * 2 most studied, 3 price up, 4 price down), level 1 free only, 2 VIP only.
     */
    private static JSONArray courses(Server s, String categoryId, String flag, String level) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : s.list("courses")) {
            JSONObject c = (JSONObject) o;
            String cat = c.getString("categoryId");
            boolean inCategory = categoryId.isEmpty() || "0".equals(categoryId) || categoryId.equals(cat)
                    || categoryId.equals(parent(s, cat));
            boolean inLevel = !"1".equals(level) && !"2".equals(level) || ("1".equals(level) ? "1" : "0").equals(c.getString("isfree"));
            if (inCategory && inLevel) {
                found.add(c);
            }
        }
        Comparator<JSONObject> order = "2".equals(flag) ? Comparator.comparing((JSONObject c) -> -c.getIntValue("visitcount"))
                : "3".equals(flag) || "4".equals(flag) ? Comparator.comparing((JSONObject c) -> c.getBigDecimal("rebatePrice"))
                : Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed();
        found.sort("4".equals(flag) ? order.reversed() : order);
        JSONArray a = new JSONArray();
        for (JSONObject c : found) {
            a.add(course(s, c));
        }
        return a;
    }

    /** The id of the category holding the sub-category, or null. */
    private static String parent(Server s, String categoryId) {
        for (Object o : s.list("categories")) {
            for (Object sub : ((JSONObject) o).getJSONArray("items")) {
                if (categoryId.equals(((JSONObject) sub).getString("categoryId"))) {
                    return ((JSONObject) o).getString("categoryId");
                }
            }
        }
        return null;
    }

    private static List<JSONObject> sorted(JSONArray list, String field) {
        List<JSONObject> a = new ArrayList<>();
        for (Object o : list) {
            a.add((JSONObject) o);
        }
        a.sort(Comparator.comparing((JSONObject o) -> -o.getIntValue(field)));
        return a;
    }

    // ---- search ----

    private static boolean matches(JSONObject course, String keyword) {
        return keyword.length() > 0 && (course.getString("name").contains(keyword) || course.getString("teacher").contains(keyword));
    }

    /** Courses (type 0) and subjects (type 4) whose name holds the keyword, ten at most. */
    private static JSONArray suggestions(Server s, String keyword) {
        JSONArray a = new JSONArray();
        for (Object o : courses(s, "0", "2", "0")) {
            JSONObject c = (JSONObject) o;
            if (matches(c, keyword)) {
                a.add(new JSONObject(true).fluentPut("id", c.get("id")).fluentPut("courseId", c.get("id")).fluentPut("name", c.get("name"))
                        .fluentPut("imgUrl", c.get("imgUrl")).fluentPut("type", 0).fluentPut("isfree", c.get("isfree")));
            }
        }
        for (Object o : subjects(s)) {
            JSONObject g = (JSONObject) o;
            if (keyword.length() > 0 && g.getString("name").contains(keyword)) {
                a.add(new JSONObject(true).fluentPut("id", g.get("id"))
                        .fluentPut("courseId", g.getJSONArray("items").getJSONObject(0).get("id")).fluentPut("name", g.get("name"))
                        .fluentPut("imgUrl", g.get("imgUrl")).fluentPut("type", 4).fluentPut("isfree", g.get("isfree")));
            }
        }
        return top(a, 10);
    }

    /** The courses matching the keyword; a keyword that finds courses counts once more as a hot word. */
    private static JSONObject search(Server s, Server.Req r) {
        String keyword = r.p("keyword").trim();
        if (keyword.isEmpty()) {
            return Server.fail("请输入搜索关键字");
        }
        JSONArray found = new JSONArray();
        for (Object o : courses(s, "0", "2", "0")) {
            if (matches((JSONObject) o, keyword)) {
                found.add(o);
            }
        }
        if (!found.isEmpty() && "1".equals(r.p("currentPage"))) {
            JSONObject word = s.find("hotWords", "name", keyword);
            if (word == null) {
                s.list("hotWords").add(word = new JSONObject().fluentPut("name", keyword).fluentPut("count", 0));
            }
            word.put("count", word.getIntValue("count") + 1);
        }
        return page(found, r.p("currentPage"), r.p("pageSize"));
    }

    // ---- a subject's pages ----

    private static JSONObject goodsDetail(Server s, Server.Req r) {
        JSONObject g = s.find("subjects", "id", r.p("goodsId"));
        if (g == null) {
            return Server.fail("该专题不存在");
        }
        JSONObject v = subject(s, g);
        JSONObject d = new JSONObject(true);
        d.put("id", g.get("id"));
        d.put("goodsName", g.get("name"));
        d.put("imgUrl", v.get("imgUrl"));
        d.put("shareUrl", r.base + "/share/goods?id=" + g.get("id"));
        d.put("cwCount", v.get("cwCount"));
        d.put("courseCount", v.getJSONArray("items").size());
        d.put("courseTotal", v.get("courseTotal"));
        d.put("outlineType", "0");
        d.put("goodsPrice", g.get("price"));
        d.put("goodsRebatePrice", g.get("rebatePrice"));
        d.put("isOpen", "1");
        d.put("isCollect", collection(s, r.p("uid"), g.getString("id"), "4") == null ? 0 : 1);
        d.put("detail", g.get("summary"));
        d.put("items", v.get("items"));
        return Server.ok("", d);
    }

    /** The intro of a course (courseId) or of a subject (goodsId, courseId empty), as CourseDescDetailBean. */
    private static JSONObject intro(Server s, Server.Req r) {
        boolean isCourse = r.p("courseId").length() > 0;
        JSONObject x = isCourse ? s.find("courses", "id", r.p("courseId")) : s.find("subjects", "id", r.p("goodsId"));
        if (x == null) {
            return Server.fail(isCourse ? "该课程不存在" : "该专题不存在");
        }
        JSONArray courses = isCourse ? new JSONArray().fluentAdd(x) : new JSONArray();
        if (!isCourse) {
            for (Object id : x.getJSONArray("courseIds")) {
                courses.add(s.find("courses", "id", String.valueOf(id)));
            }
        }
        int seconds = 0;
        JSONArray teachers = new JSONArray();
        for (Object o : courses) {
            seconds += course(s, (JSONObject) o).getIntValue("courseTotal");
            JSONObject t = s.find("teachers", "id", ((JSONObject) o).getString("teacherId"));
            if (t != null && !teachers.contains(t)) {
                teachers.add(t);
            }
        }
        JSONArray others = new JSONArray();
        for (Object o : subjects(s)) {
            JSONObject g = (JSONObject) o;
            if (!g.getString("id").equals(x.getString("id"))) {
                others.add(g.clone().fluentPut("type", 1));
            }
        }
        return Server.ok("", new JSONObject(true).fluentPut("name", x.get("name")).fluentPut("suitTarget", x.get("suitTarget"))
                .fluentPut("courseTotal", seconds).fluentPut("summary", x.get("summary")).fluentPut("ourRatings", 5)
                .fluentPut("explain", x.containsKey("explain") ? x.get("explain") : "<p>" + x.getString("summary") + "</p>")
                .fluentPut("teacherItems", teachers).fluentPut("otherItems", others));
    }

    // ---- the user's ----

    static JSONObject collection(Server s, String uid, String mainId, String type) {
        for (Object o : s.list("collections")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("uid").equals(uid) && c.getString("mainId").equals(mainId) && c.getString("type").equals(type)) {
                return c;
            }
        }
        return null;
    }

    /** Collects the item, or takes a collected one back. */
    private static JSONObject collect(Server s, Server.Req r) {
        if (s.user(r) == null) {
            return Server.lost();
        }
        JSONObject c = collection(s, r.p("uid"), r.p("mainId"), r.p("type"));
        if (c != null) {
            s.list("collections").remove(c);
            return Server.ok("取消收藏", null);
        }
        s.list("collections").add(new JSONObject(true).fluentPut("id", s.nextId("collections", "id")).fluentPut("uid", r.p("uid"))
                .fluentPut("mainId", r.p("mainId")).fluentPut("type", r.p("type"))
                .fluentPut("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return Server.ok("收藏成功", null);
    }

    /**
     * type 1 for a VIP membership that is running or has run (0 for users who never had one); val 2 when it
     * ends within seven days, 0 when it has ended, 1 otherwise.
     */
    private static JSONObject expireRemind(Server s, Server.Req r) throws Exception {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        String end = u.getString("expireTime");
        int type = 0, val = 1;
        if (end != null && end.length() > 0) {
            type = 1;
            long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime() - System.currentTimeMillis();
            val = left <= 0 ? 0 : left < 7L * 24 * 3600 * 1000 ? 2 : 1;
        }
        return Server.ok("", new JSONObject().fluentPut("type", type).fluentPut("val", val));
    }
}

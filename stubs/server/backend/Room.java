/*
 * Stands for the backend's course-room paths: a course's outline and the user's place in it, its teacher,
 * consultations, likes, course questions (kept with the Q&A questions, so question/detail shows them) and
 * notes, and the study logs the app uploads. Courses with their lessons (outlineType "1" by subject and
 * chapter, "2" by group, else a plain list; the first lesson is the trial) and teachers are Discover's seed;
 * what users write is kept. A course's intro and collecting are Discover's paths.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Room {

    static void register(Server s) {
        s.on("course/detail", r -> detail(s, r));
        // a product of one course (a 锦囊) names the course as its goods
        Server.Handler intro = s.handler("course/intr");
        s.on("course/intr", r -> {
            if (r.p("courseId").isEmpty() && s.find("subjects", "id", r.p("goodsId")) == null) {
                r.params.put("courseId", r.p("goodsId"));
            }
            return intro.handle(r);
        });
        s.on("teacher/detail", r -> teacher(s, r));
        s.on("course/comment-list", r -> consults(s, r));
        s.on("course/comment-insert", r -> consult(s, r));
        s.on("jnmj/comment", r -> like(s, r));
        s.on("course/question", r -> questions(s, r, false));
        s.on("course/myquestion", r -> questions(s, r, true));
        s.on("course/savequestion", r -> saveQuestion(s, r));
        s.on("course/update-question", r -> updateQuestion(s, r));
        s.on("course/allnote", r -> notes(s, r, false));
        s.on("course/mynote", r -> notes(s, r, true));
        s.on("course/savenote", r -> saveNote(s, r));
        s.on("course/update-note", r -> updateNote(s, r));
        s.on("course/delete-note", r -> deleteNote(s, r));
        s.on("savelistenlog", r -> saveListenLog(s, r));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean today(Object date) {
        return String.valueOf(date).startsWith(now().substring(0, 10));
    }

    private static JSONObject lesson(Server s, String cwId) {
        for (Object c : s.list("courses")) {
            for (Object l : ((JSONObject) c).getJSONArray("lessons")) {
                if (((JSONObject) l).getString("id").equals(cwId)) {
                    return (JSONObject) l;
                }
            }
        }
        return null;
    }

    /** The id of the lesson whose video that is. */
    private static String cwId(Server s, String ccid) {
        for (Object c : s.list("courses")) {
            for (Object l : ((JSONObject) c).getJSONArray("lessons")) {
                if (((JSONObject) l).getString("cc").equals(ccid)) {
                    return ((JSONObject) l).getString("id");
                }
            }
        }
        return "";
    }

    private static int seconds(JSONObject course) {
        int total = 0;
        for (Object l : course.getJSONArray("lessons")) {
            total += ((JSONObject) l).getIntValue("length");
        }
        return total;
    }

    /** The course of that id, or the subject (实战专题) of it as one course of all its courses' lessons. */
    private static JSONObject course(Server s, String id) {
        JSONObject c = s.find("courses", "id", id), g = s.find("subjects", "id", id);
        if (c != null || g == null) {
            return c;
        }
        JSONArray lessons = new JSONArray();
        for (Object courseId : g.getJSONArray("courseIds")) {
            lessons.addAll(s.find("courses", "id", String.valueOf(courseId)).getJSONArray("lessons"));
        }
        return g.clone().fluentPut("lessons", lessons);
    }

    // ---- the course ----

    /** The outline (items shaped by outlineType), the user's last lesson and progress, likes and collection. */
    private static JSONObject detail(Server s, Server.Req r) {
        JSONObject c = course(s, r.p("courseId"));
        if (c == null) {
            return Server.fail("课程不存在");
        }
        JSONObject u = s.user(r);
        String outline = c.containsKey("outlineType") ? c.getString("outlineType") : "3";
        Map<String, JSONObject> last = new LinkedHashMap<>();
        JSONObject latest = null;
        for (Object o : s.list("studyLogs")) {
            JSONObject log = (JSONObject) o;
            if (u != null && u.getString("uid").equals(log.getString("uid")) && c.getString("id").equals(log.getString("courseId"))) {
                last.put(log.getString("ccid"), log);
                latest = log;
            }
        }
        JSONArray auditions = new JSONArray();
        List<JSONObject> lessons = new ArrayList<>();
        for (Object o : c.getJSONArray("lessons")) {
            JSONObject l = ((JSONObject) o).clone();
            JSONObject log = last.get(l.getString("cc"));
            int position = log == null ? 0 : log.getIntValue("position");
            l.put("cwId", l.getString("id"));
            l.put("courseId", c.getString("id"));
            l.put("position", position);
            l.put("progress", String.valueOf(Math.min(100, position * 100 / Math.max(1, l.getIntValue("length")))));
            l.put("audition", lessons.isEmpty() ? 1 : 0);
            if (lessons.isEmpty()) {
                auditions.add(l.getIntValue("id"));
            }
            lessons.add(l);
        }
        JSONObject d = new JSONObject(true);
        d.put("courseName", c.getString("name"));
        d.put("outlineType", outline);
        d.put("doplay", "1".equals(c.getString("isfree")) || u != null && owned(s, u, c.getString("id")) ? "1" : "0");
        d.put("auditionList", auditions);
        for (JSONObject l : latest == null ? new ArrayList<JSONObject>() : lessons) {
            if (l.getString("cc").equals(latest.getString("ccid"))) {
                d.put("lastcoursewareId", l.getString("cwId"));
                d.put("lastcoursename", l.getString("name"));
                d.put("ccid", l.getString("cc"));
                d.put("length", latest.getIntValue("position"));
            }
        }
        d.put("items", outline(outline, lessons));
        d.put("supportcount", String.valueOf(c.getIntValue("supportcount")));
        d.put("denycount", String.valueOf(c.getIntValue("denycount")));
        d.put("isComment", u != null && liked(s, u, c.getString("id")) ? 1 : 0);
        d.put("isCollect", u != null && collected(s, u, c.getString("id")) ? "1" : "2");
        d.put("shareUrl", r.base + "/share/course?id=" + c.getString("id"));
        return Server.ok("", d);
    }

    /** Whether a goods of the user's courses, or a private-customization module the user has, holds the course. */
    private static boolean owned(Server s, JSONObject u, String courseId) {
        for (Object g : s.list("myCourses")) {
            for (Object c : ((JSONObject) g).getJSONArray("items")) {
                if (u.getString("uid").equals(((JSONObject) g).getString("uid")) && "1".equals(((JSONObject) c).getString("type"))
                        && courseId.equals(((JSONObject) c).getString("id"))) {
                    return true;
                }
            }
        }
        for (Object m : s.list("vipModules")) {
            for (Object c : ((JSONObject) m).getJSONArray("items")) {
                if (((JSONObject) m).getJSONArray("uids").contains(u.getString("uid")) && courseId.equals(((JSONObject) c).getString("courseId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the user has collected the item (of any type). */
    private static boolean collected(Server s, JSONObject u, String mainId) {
        for (Object o : s.list("collections")) {
            if (u.getString("uid").equals(((JSONObject) o).getString("uid")) && mainId.equals(((JSONObject) o).getString("mainId"))) {
                return true;
            }
        }
        return false;
    }

    /** "3" (and "0"): the lessons; "2": groups of lessons; "1": subjects of chapters of lessons. */
    private static JSONArray outline(String type, List<JSONObject> lessons) {
        JSONArray items = new JSONArray();
        if (!"1".equals(type) && !"2".equals(type)) {
            items.addAll(lessons);
            return items;
        }
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        // subjects and chapters are numbered together: no two groups of a course share an id
        int[] ids = {0};
        for (JSONObject l : lessons) {
            String top = "1".equals(type) ? l.getString("subject") : l.getString("group");
            JSONObject g = groups.computeIfAbsent(top, name -> group(name, ++ids[0]));
            if ("1".equals(type)) {
                JSONArray chapters = g.getJSONArray("items");
                JSONObject ch = chapters.isEmpty() ? null : chapters.getJSONObject(chapters.size() - 1);
                if (ch == null || !ch.getString("name").equals(l.getString("chapter"))) {
                    chapters.add(ch = group(l.getString("chapter"), ++ids[0]));
                }
                ch.getJSONArray("items").add(l);
            } else {
                g.getJSONArray("items").add(l);
            }
        }
        items.addAll(groups.values());
        return items;
    }

    private static JSONObject group(String name, int n) {
        return new JSONObject(true).fluentPut("id", String.valueOf(n)).fluentPut("name", name).fluentPut("items", new JSONArray());
    }

    /** A course as the teacher's rows show it (type 2: a course, items[0] is it). */
    private static JSONObject row(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("type", 2);
        o.put("name", c.getString("name"));
        o.put("imgUrl", c.getString("imgUrl"));
        o.put("cwCount", c.getJSONArray("lessons").size());
        o.put("courseTotal", seconds(c));
        o.put("visitcount", c.getIntValue("visitcount"));
        o.put("isfree", c.getIntValue("isfree"));
        o.put("items", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", c.getIntValue("id"))));
        return o;
    }

    private static JSONObject teacher(Server s, Server.Req r) {
        JSONObject t = s.find("teachers", "id", r.p("teacherId"));
        if (t == null) {
            return Server.fail("讲师不存在");
        }
        JSONObject d = new JSONObject(true);
        for (String k : new String[] {"name", "introduction", "specialty", "qualifications"}) {
            d.put(k, t.containsKey(k) ? t.getString(k) : "default");
        }
        JSONArray goods = new JSONArray();
        for (Object o : s.list("courses")) {
            if (t.getString("id").equals(((JSONObject) o).getString("teacherId"))) {
                goods.add(row((JSONObject) o));
            }
        }
        d.put("goodsItems", goods);
        return Server.ok("", d);
    }

    // ---- consultations and likes ----

    private static JSONObject consults(Server s, Server.Req r) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.list("consults")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("courseId").equals(r.p("courseId"))) {
                JSONObject u = s.find("users", "uid", c.getString("uid"));
                JSONObject v = c.clone();
                v.put("nickname", u == null ? "" : u.getString("nickname"));
                v.put("iconUrl", u == null ? "" : u.getString("imgUrl"));
                all.add(0, v);
            }
        }
        return Server.ok("", new JSONObject().fluentPut("items", Server.page(all, r)));
    }

    /** A consultation of 1 to 120 characters; the user's first of the day earns 1 point. */
    private static JSONObject consult(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        String text = r.p("content").trim();
        if (text.isEmpty() || text.length() > 120) {
            return Server.fail(text.isEmpty() ? "请输入内容" : "咨询内容不能超过120字");
        }
        if (s.find("courses", "id", r.p("courseId")) == null) {
            return Server.fail("课程不存在");
        }
        boolean first = true;
        for (Object o : s.list("consults")) {
            first &= !(u.getString("uid").equals(((JSONObject) o).getString("uid")) && today(((JSONObject) o).get("createTime")));
        }
        if (first) {
            Score.log(s, u, 1, 1, "发表课程咨询");
        }
        s.list("consults").add(new JSONObject(true).fluentPut("id", s.nextId("consults", "id")).fluentPut("courseId", r.p("courseId"))
                .fluentPut("uid", u.getString("uid")).fluentPut("description", text).fluentPut("createTime", now())
                .fluentPut("replyList", new JSONArray()));
        return Server.ok("咨询发表成功", null);
    }

    private static boolean liked(Server s, JSONObject u, String id) {
        for (Object o : s.list("likes")) {
            JSONObject like = (JSONObject) o;
            if (u.getString("uid").equals(like.getString("uid")) && id.equals(like.getString("id"))) {
                return true;
            }
        }
        return false;
    }

    /** One like a user and course (or subject): a second is refused (code 0). */
    private static JSONObject like(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONObject c = s.find("courses", "id", r.p("id"));
        c = c == null ? s.find("subjects", "id", r.p("id")) : c;
        if (c == null) {
            return Server.fail("课程不存在");
        }
        if (liked(s, u, r.p("id"))) {
            return Server.fail("本课程您已经赞过了");
        }
        s.list("likes").add(new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("id", r.p("id")).fluentPut("type", r.p("type")));
        c.put("supportcount", String.valueOf(c.getIntValue("supportcount") + 1));
        return Server.ok("success", new JSONObject().fluentPut("supportcount", c.getString("supportcount"))
                .fluentPut("denycount", String.valueOf(c.getIntValue("denycount"))));
    }

    // ---- course questions (in the Q&A store, with courseId and cwId) ----

    private static List<JSONObject> answers(Server s, String questionId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("qaAnswers")) {
            if (questionId.equals(((JSONObject) o).getString("questionId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The question as the course Q&A lists read it (AskBean). */
    private static JSONObject askView(Server s, JSONObject q) {
        JSONObject l = lesson(s, q.getString("cwId"));
        List<JSONObject> answers = answers(s, q.getString("questionId"));
        JSONObject a = new JSONObject(true);
        a.put("questionId", q.getString("questionId"));
        a.put("title", q.getString("title"));
        a.put("questionerId", q.getString("questionerId"));
        a.put("questioner", q.getString("questioner"));
        a.put("answer", answers.isEmpty() ? "" : answers.get(0).getString("content"));
        a.put("answerCount", answers.size());
        a.put("total", String.valueOf(answers.size()));
        a.put("coursewareId", q.getString("cwId"));
        a.put("date", q.getString("createTime"));
        a.put("oueline", l == null ? "" : l.getString("name"));
        a.put("contentType", "1");
        a.put("answerType", "1");
        return a;
    }

    private static JSONObject questions(Server s, Server.Req r, boolean mine) {
        JSONObject u = s.user(r);
        if (mine && u == null) {
            return Server.lost();
        }
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.list("qaQuestions")) {
            JSONObject q = (JSONObject) o;
            if (r.p("courseId").equals(q.getString("courseId")) && ("0".equals(r.p("cwId")) || r.p("cwId").equals(q.getString("cwId")))
                    && (!mine || u.getString("uid").equals(q.getString("questionerId")))) {
                all.add(0, askView(s, q));
            }
        }
        JSONObject o = Server.ok("", new JSONObject().fluentPut("count", all.size()).fluentPut("items", Server.page(all, r)));
        o.put("total", all.size());
        return o;
    }

    /** A question of 5 to 200 characters on the lesson being watched. */
    private static JSONObject saveQuestion(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        String text = r.p("content").trim();
        if (text.length() < 5 || text.length() > 200) {
            return Server.fail("问题内容须为5到200字");
        }
        if (s.find("courses", "id", r.p("courseId")) == null) {
            return Server.fail("课程不存在");
        }
        String name = u.getString("nickname");
        JSONObject q = new JSONObject(true);
        q.put("questionId", Integer.parseInt(s.nextId("qaQuestions", "questionId")));
        q.put("title", text);
        q.put("info", "");
        q.put("categoryId", "");
        q.put("questionerId", u.getIntValue("uid"));
        q.put("questioner", name == null || name.isEmpty() ? u.getString("phone") : name);
        q.put("questionerIcon", u.getString("imgUrl"));
        q.put("essence", 0);
        q.put("questionType", 0);
        q.put("views", 0);
        q.put("createTime", now());
        q.put("courseId", r.p("courseId"));
        q.put("cwId", r.p("cwId"));
        s.list("qaQuestions").add(q);
        return Server.ok("提交成功", new JSONObject().fluentPut("questionId", q.get("questionId")));
    }

    /** Only the asker may change a question, and only while it has no answer. */
    private static JSONObject updateQuestion(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONObject q = s.find("qaQuestions", "questionId", r.p("questionId"));
        String text = r.p("content").trim();
        if (q == null || !u.getString("uid").equals(q.getString("questionerId"))) {
            return Server.fail("只能修改自己的问题");
        }
        if (!answers(s, q.getString("questionId")).isEmpty()) {
            return Server.fail("已有回复的问题不能修改");
        }
        if (text.length() < 5 || text.length() > 200) {
            return Server.fail("问题内容须为5到200字");
        }
        q.put("title", text);
        return Server.ok("修改成功", null);
    }

    // ---- course notes ----

    private static JSONObject notes(Server s, Server.Req r, boolean mine) {
        JSONObject u = s.user(r);
        if (mine && u == null) {
            return Server.lost();
        }
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.list("courseNotes")) {
            JSONObject n = (JSONObject) o;
            if (n.getString("courseId").equals(r.p("courseId")) && ("0".equals(r.p("cwId")) || n.getString("cwId").equals(r.p("cwId")))
                    && (!mine || n.getString("uid").equals(u.getString("uid")))) {
                JSONObject writer = s.find("users", "uid", n.getString("uid"));
                JSONObject l = lesson(s, n.getString("cwId"));
                all.add(0, new JSONObject(true).fluentPut("id", n.getString("id")).fluentPut("content", n.getString("content"))
                        .fluentPut("date", n.getString("date")).fluentPut("oueline", l == null ? "" : l.getString("name"))
                        .fluentPut("nickName", writer == null ? "" : writer.getString("nickname"))
                        .fluentPut("img", writer == null ? "" : writer.getString("imgUrl")));
            }
        }
        JSONObject o = Server.ok("", new JSONObject().fluentPut("items", Server.page(all, r)));
        o.put("total", all.size());
        return o;
    }

    private static JSONObject saveNote(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        if (r.p("content").trim().isEmpty()) {
            return Server.fail("请输入内容");
        }
        if (s.find("courses", "id", r.p("courseId")) == null) {
            return Server.fail("课程不存在");
        }
        String id = s.nextId("courseNotes", "id");
        s.list("courseNotes").add(new JSONObject(true).fluentPut("id", id).fluentPut("courseId", r.p("courseId"))
                .fluentPut("cwId", r.p("cwId")).fluentPut("uid", u.getString("uid")).fluentPut("time", r.p("time"))
                .fluentPut("content", r.p("content").trim()).fluentPut("date", now()));
        return Server.ok("保存成功", new JSONObject().fluentPut("id", id));
    }

    /** The user's own note, or null. */
    private static JSONObject ownNote(Server s, JSONObject u, Server.Req r) {
        JSONObject n = s.find("courseNotes", "id", r.p("noteId"));
        return n != null && n.getString("uid").equals(u.getString("uid")) ? n : null;
    }

    private static JSONObject updateNote(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONObject n = ownNote(s, u, r);
        if (n == null) {
            return Server.fail("只能修改自己的笔记");
        }
        if (r.p("content").trim().isEmpty()) {
            return Server.fail("请输入内容");
        }
        n.put("content", r.p("content").trim());
        n.put("date", now());
        return Server.ok("修改成功", null);
    }

    private static JSONObject deleteNote(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONObject n = ownNote(s, u, r);
        if (n == null) {
            return Server.fail("只能删除自己的笔记");
        }
        s.list("courseNotes").remove(n);
        return Server.ok("删除成功", null);
    }

    // ---- study logs ----

    /** json = {uid, items:[{ccid, courseId, position (s), type, studyTime (s, the same on each item of a course)}]}. */
    private static JSONObject saveListenLog(Server s, Server.Req r) {
        JSONObject list = JSON.parseObject(r.p("json"));
        JSONObject u = list == null ? null : s.find("users", "uid", list.getString("uid"));
        if (u == null) {
            return Server.lost();
        }
        Map<String, Integer> studyTime = new LinkedHashMap<>();
        for (Object o : list.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            studyTime.merge(item.getString("courseId"), item.getIntValue("studyTime"), Math::max);
            Score.earn(s, u, "6");
            s.list("studyLogs").add(new JSONObject(true).fluentPut("uid", u.getString("uid")).fluentPut("courseId", item.getString("courseId"))
                    .fluentPut("ccid", item.getString("ccid")).fluentPut("cwId", cwId(s, item.getString("ccid")))
                    .fluentPut("position", item.getIntValue("position"))
                    .fluentPut("type", item.getString("type")).fluentPut("date", now()));
        }
        for (int t : studyTime.values()) {
            u.put("studyTime", u.getIntValue("studyTime") + t);
        }
        return Server.ok("保存成功", null);
    }
}

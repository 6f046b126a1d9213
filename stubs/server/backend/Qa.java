/*
 * Stands for the backend's Q&A paths: the category tree, the essence/all/mine lists and one subject's
 * questions (paged), a question's detail with its replies (text, or voice uploaded as a file), deleting
 * one's own reply, asking and editing one's own unanswered question, and the tag and knowledge trees.
 * Asking and replying earn the day's score of the tasks "3" and "4" (Score.earn).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class Qa {

    static void register(Server s) {
        s.on("question/category", r -> Server.ok("", items(categories(s, true))));
        s.on("knowledgetree", r -> Server.ok("", items(categories(s, false))));
        s.on("tag", r -> Server.ok("", items(s.list("qaTags"))));
        s.on("essencequestion", r -> page(s, r, q -> q.getIntValue("essence") == 1));
        s.on("allquestion", r -> page(s, r, q -> true));
        s.on("myquestion", r -> s.user(r) == null ? Server.lost() : page(s, r, q -> r.p("uid").equals(q.getString("questionerId"))));
        s.on("question/search", r -> page(s, r, q -> inSubject(q, r)));
        s.on("question/search1", r -> page(s, r, q -> inSubject(q, r) && q.getIntValue("essence") == 1));
        s.on("question/detail", r -> detail(s, r));
        s.on("question/reply", r -> reply(s, r));
        s.on("answer/del", r -> deleteAnswer(s, r));
        s.on("question/saveorupdate", r -> save(s, r));
    }

    private static JSONObject items(Object list) {
        return new JSONObject(true).fluentPut("items", list);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The categories with their subjects; with sizes, each subject tells how many questions it holds. */
    private static JSONArray categories(Server s, boolean sizes) {
        JSONArray out = new JSONArray();
        for (Object o : s.list("qaCategories")) {
            JSONObject c = (JSONObject) o;
            JSONArray subjects = new JSONArray();
            for (Object so : c.getJSONArray("items")) {
                JSONObject sub = ((JSONObject) so).clone();
                if (sizes) {
                    int n = 0;
                    for (Object q : s.list("qaQuestions")) {
                        n += sub.getString("id").equals(((JSONObject) q).getString("categoryId")) ? 1 : 0;
                    }
                    sub.put("size", n);
                }
                subjects.add(sub);
            }
            out.add(new JSONObject(true).fluentPut("id", c.get("id")).fluentPut("name", c.get("name")).fluentPut("items", subjects));
        }
        return out;
    }

    private static boolean inSubject(JSONObject q, Server.Req r) {
        return r.p("categoryId").equals(q.getString("categoryId"));
    }

    private static List<JSONObject> answersOf(Server s, String qid) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("qaAnswers")) {
            if (qid.equals(((JSONObject) o).getString("questionId"))) {
                out.add(0, (JSONObject) o);
            }
        }
        return out;
    }

    /** One page (currentPage, pageSize) of the matching questions, newest first, as the app's QaAnswer reads them. */
    private static JSONObject page(Server s, Server.Req r, Predicate<JSONObject> match) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.list("qaQuestions")) {
            if (match.test((JSONObject) o)) {
                all.add(0, (JSONObject) o);
            }
        }
        JSONArray rows = new JSONArray();
        for (Object o : Server.page(all, r)) {
            JSONObject q = (JSONObject) o;
            List<JSONObject> answers = answersOf(s, q.getString("questionId"));
            JSONObject last = answers.isEmpty() ? new JSONObject() : answers.get(0);
            JSONObject row = new JSONObject(true);
            row.put("questionId", q.getIntValue("questionId"));
            row.put("title", q.getString("title"));
            row.put("content", q.getString("info"));
            row.put("questioner", q.getString("questioner"));
            row.put("questionerId", q.getIntValue("questionerId"));
            row.put("memberId", q.getIntValue("questionerId"));
            row.put("questionLength", 0);
            row.put("total", answers.size());
            row.put("answer", last.getString("content") == null ? "" : last.getString("content"));
            row.put("answerLength", last.getIntValue("mins"));
            row.put("answerType", last.getIntValue("type"));
            row.put("contentType", 1);
            row.put("questionType", q.getIntValue("questionType"));
            row.put("isBestAnswer", q.getIntValue("essence"));
            row.put("createTime", q.getString("createTime"));
            rows.add(row);
        }
        return Server.ok("", items(rows).fluentPut("total", all.size()));
    }

    private static JSONObject detail(Server s, Server.Req r) {
        JSONObject q = s.find("qaQuestions", "questionId", r.p("qid"));
        if (q == null) {
            return Server.fail("该问答已被删除");
        }
        q.put("views", q.getIntValue("views") + 1);
        JSONArray answers = new JSONArray();
        for (JSONObject a : answersOf(s, q.getString("questionId"))) {
            JSONObject row = a.clone();
            row.remove("questionId");
            answers.add(row);
        }
        JSONObject d = new JSONObject(true);
        for (String k : new String[] {"questionId", "title", "info", "questionerId", "questioner", "views", "questionType"}) {
            d.put(k, q.get(k));
        }
        d.put("answerCount", answers.size());
        d.put("questionerIcon", q.getString("questionerIcon") == null ? "" : q.getString("questionerIcon"));
        d.put("knowledge", q.getString("knowledge") == null ? "" : q.getString("knowledge"));
        d.put("tagIds", q.getString("tagIds") == null ? "" : q.getString("tagIds"));
        d.put("items", answers);
        return Server.ok("", d);
    }

    private static String nameOf(JSONObject u) {
        String n = u.getString("nickname");
        return n == null || n.isEmpty() ? u.getString("phone") : n;
    }

    /** type 1: the text in content; type 2: a voice file (the upload's one file part) lasting mins seconds. */
    private static JSONObject reply(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        if (s.find("qaQuestions", "questionId", r.p("qid")) == null) {
            return Server.fail("该问答已被删除");
        }
        JSONObject a = new JSONObject(true);
        a.put("answerId", Integer.parseInt(s.nextId("qaAnswers", "answerId")));
        a.put("questionId", Integer.parseInt(r.p("qid")));
        a.put("memberId", u.getIntValue("uid"));
        a.put("memberName", nameOf(u));
        a.put("answerIcon", u.getString("imgUrl") == null ? "" : u.getString("imgUrl"));
        a.put("date", now());
        if ("2".equals(r.p("type"))) {
            if (r.files.isEmpty()) {
                return Server.fail("请录制语音");
            }
            String name = "voice-" + a.get("answerId") + ".amr";
            s.uploads.put(name, r.files.values().iterator().next());
            a.put("type", 2);
            a.put("content", r.base + "/upload/" + name);
            a.put("mins", Server.parse(r.p("mins"), 0));
        } else {
            if (r.p("content").trim().isEmpty()) {
                return Server.fail("回复内容不能为空");
            }
            a.put("type", 1);
            a.put("content", r.p("content"));
            a.put("mins", 0);
        }
        s.list("qaAnswers").add(a);
        Score.earn(s, u, "4");
        return Server.ok("回复成功", null);
    }

    private static JSONObject deleteAnswer(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        JSONObject a = s.find("qaAnswers", "answerId", r.p("answerId"));
        if (a == null) {
            return Server.fail("该回复已被删除");
        }
        if (!u.getString("uid").equals(a.getString("memberId"))) {
            return Server.fail("只能删除自己的回复");
        }
        s.list("qaAnswers").remove(a);
        return Server.ok("删除成功", null);
    }

    /**
     * A new question (no id) or an edit of one's own question while it has no reply. The short form sends
     * content; the full form sends title, info, type, knowledge ("|id|id|", the first id its subject) and tagIds.
     */
    private static JSONObject save(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        String title = r.params.containsKey("title") ? r.p("title") : r.p("content");
        if (title.trim().isEmpty()) {
            return Server.fail("问题内容不能为空");
        }
        JSONObject q;
        if (r.p("id").isEmpty()) {
            q = new JSONObject(true);
            q.put("questionId", Integer.parseInt(s.nextId("qaQuestions", "questionId")));
            q.put("questionerId", u.getIntValue("uid"));
            q.put("questioner", nameOf(u));
            q.put("questionerIcon", u.getString("imgUrl"));
            q.put("createTime", now());
            q.put("views", 0);
            q.put("questionType", 0);
            q.put("essence", 0);
            q.put("info", "");
            s.list("qaQuestions").add(q);
            Score.earn(s, u, "3");
        } else {
            q = s.find("qaQuestions", "questionId", r.p("id"));
            if (q == null) {
                return Server.fail("该问答已被删除");
            }
            if (!u.getString("uid").equals(q.getString("questionerId"))) {
                return Server.fail("只能修改自己的问题");
            }
            if (!answersOf(s, q.getString("questionId")).isEmpty()) {
                return Server.fail("已有回复的问题不能修改");
            }
        }
        q.put("title", title);
        for (String k : new String[] {"info", "knowledge", "tagIds", "type"}) {
            if (r.params.containsKey(k)) {
                q.put(k, r.p(k));
            }
        }
        String[] knowledge = r.p("knowledge").replaceAll("^\\|+", "").split("\\|");
        if (!knowledge[0].isEmpty()) {
            q.put("categoryId", knowledge[0]);
        }
        return Server.ok(r.p("id").isEmpty() ? "提问成功" : "修改成功", null);
    }
}

/*
 * Stands for the backend's download path: a 实战课程 (专题)'s courses with their outlines (zt-detail), in the
 * order its goods detail lists them. Each course's outline is the one course/detail answers for it.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Download {

    static void register(Server s) {
        s.on("zt-detail", r -> subjectDetail(s, r));
    }

    /** {items:[{id, name, imgUrl, outlineType (int), items: the course's outline}]} */
    private static JSONObject subjectDetail(Server s, Server.Req r) throws Exception {
        JSONObject subject = s.find("subjects", "id", r.p("goodsId"));
        if (subject == null) {
            return Server.fail("实战课程不存在");
        }
        JSONArray items = new JSONArray();
        for (Object id : subject.getJSONArray("courseIds")) {
            JSONObject c = s.find("courses", "id", String.valueOf(id));
            if (c == null) {
                continue;
            }
            Server.Req q = new Server.Req();
            q.base = r.base;
            q.params.put("courseId", c.getString("id"));
            JSONObject outline = s.handler("course/detail").handle(q).getJSONObject("data");
            items.add(new JSONObject(true).fluentPut("id", c.getString("id")).fluentPut("name", c.getString("name"))
                    .fluentPut("imgUrl", c.getOrDefault("imgUrl", "")).fluentPut("outlineType", outline.getIntValue("outlineType"))
                    .fluentPut("items", outline.getJSONArray("items")));
        }
        return Server.ok("", new JSONObject().fluentPut("items", items));
    }
}

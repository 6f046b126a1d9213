/*
 * Stands for the backend's account paths: verification codes, register, login (phone or email with
 * password; third-party open id), the user's own record, passwords, phone and third-party binding,
 * profile fields and the head image.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Handles the account requests of the server: register maps each path name to a handler through
 * Server.on, and first gives every stored user the missing fields of the database's userDefaults.
 * Users are JSONObjects in the users list, changed in place; view hands out a clone without the
 * password and with an invite qrUrl. captcha stores a six-digit code per phone in Server.codes and
 * prints it. register, retrievePassword and bindPhone check that code through checkCode and then
 * remove it, while a messageType of "1" lets any code pass. Binding a phone, filling every profile
 * field and uploading a head image call Score.earn.
 */
class Account {

    private static final String PHONE = "1\\d{10}";
    private static final String[] PROFILE = {"address", "birthday", "email", "nickname", "realName", "sex"};

    static void register(Server s) {
        for (Object u : s.list("users")) {
            withDefaults(s, (JSONObject) u);
        }
        s.on("messageswitch", r -> Server.ok("", new JSONObject().fluentPut("messageType", s.db.getString("messageType"))));
        s.on("captcha", r -> captcha(s, r));
        s.on("register", r -> register(s, r));
        s.on("login", r -> login(s, r));
        s.on("refresh-index", r -> {
            JSONObject u = s.user(r);
            return u == null ? Server.lost() : Server.ok("", view(u, r));
        });
        s.on("retrievePassword", r -> retrievePassword(s, r));
        s.on("updatepassword", r -> updatePassword(s, r));
        s.on("bindphone", r -> bindPhone(s, r));
        s.on("binduser", r -> bindUser(s, r));
        s.on("member/update-info", r -> updateInfo(s, r));
        s.on("member/upload-img", r -> uploadImg(s, r));
    }

    /** The user as the app's UserInfoEntity reads it. */
    static JSONObject view(JSONObject u, Server.Req r) {
        JSONObject v = u.clone();
        v.remove("password");
        v.put("qrUrl", r.base + "/invite?uid=" + u.getString("uid"));
        return v;
    }

    private static JSONObject withDefaults(Server s, JSONObject u) {
        for (String k : s.db.getJSONObject("userDefaults").keySet()) {
            u.putIfAbsent(k, s.db.getJSONObject("userDefaults").get(k));
        }
        return u;
    }

    private static JSONObject newUser(Server s) {
        JSONObject u = withDefaults(s, new JSONObject());
        u.put("uid", s.nextId("users", "uid"));
        s.list("users").add(u);
        return u;
    }

    /** Null when the code is right (or the server sends no SMS), else the refusal. */
    private static JSONObject checkCode(Server s, String phone, String code) {
        if ("1".equals(s.db.getString("messageType")) || (code.length() > 0 && code.equals(s.codes.get(phone)))) {
            return null;
        }
        return Server.fail("验证码错误");
    }

    private static JSONObject captcha(Server s, Server.Req r) {
        String phone = r.p("phone");
        if (!phone.matches(PHONE)) {
            return Server.fail("请输入正确的手机号");
        }
        if ("1".equals(r.p("type")) && s.find("users", "phone", phone) != null) {
            return Server.fail("该手机号已注册");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        s.codes.put(phone, code);
        System.out.println("[captcha] " + phone + " " + code);
        return Server.ok("验证码已发送", null);
    }

    private static JSONObject register(Server s, Server.Req r) {
        String phone = r.p("phone");
        if (!phone.matches(PHONE)) {
            return Server.fail("请输入正确的手机号");
        }
        if (s.find("users", "phone", phone) != null) {
            return Server.fail("该手机号已注册");
        }
        JSONObject refused = checkCode(s, phone, r.p("captcha"));
        if (refused != null) {
            return refused;
        }
        if (r.p("password").length() < 6) {
            return Server.fail("密码不能少于6位");
        }
        s.codes.remove(phone);
        JSONObject u = newUser(s);
        u.put("phone", phone);
        u.put("password", r.p("password"));
        u.put("nickname", phone);
        u.put("isbindphone", "1");
        return Server.ok("注册成功", view(u, r));
    }

    private static JSONObject login(Server s, Server.Req r) {
        String name = r.p("username");
        if ("1".equals(r.p("type"))) {
            JSONObject u = s.find("users", name.contains("@") ? "email" : "phone", name);
            if (u == null) {
                return Server.fail("该账号不存在");
            }
            if (!r.p("password").equals(u.getString("password"))) {
                return Server.fail("密码错误");
            }
            return Server.ok("登录成功", view(u, r));
        }
        for (Object o : s.list("users")) {
            JSONObject u = (JSONObject) o;
            if (name.length() > 0 && name.equals(u.getString("openid")) && r.p("type").equals(u.getString("thirdType"))) {
                return Server.ok("登录成功", view(u, r));
            }
        }
        return Server.fail("该第三方账号尚未绑定");
    }

    private static JSONObject retrievePassword(Server s, Server.Req r) {
        JSONObject u = s.find("users", "phone", r.p("phone"));
        if (u == null) {
            return Server.fail("该手机号未注册");
        }
        JSONObject refused = checkCode(s, r.p("phone"), r.p("code"));
        if (refused != null) {
            return refused;
        }
        if (r.p("newPassword").length() < 6) {
            return Server.fail("密码不能少于6位");
        }
        s.codes.remove(r.p("phone"));
        u.put("password", r.p("newPassword"));
        return Server.ok("密码重置成功", null);
    }

    /** type 1: code is the SMS code of the user's phone; type 2: code is the old password. */
    private static JSONObject updatePassword(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        if ("2".equals(r.p("type")) && !r.p("code").equals(u.getString("password"))) {
            return Server.fail("原密码错误");
        }
        if (!"2".equals(r.p("type")) && checkCode(s, u.getString("phone"), r.p("code")) != null) {
            return Server.fail("验证码错误");
        }
        if (r.p("newPassword").length() < 6) {
            return Server.fail("密码不能少于6位");
        }
        u.put("password", r.p("newPassword"));
        return Server.ok("密码修改成功", null);
    }

    private static JSONObject bindPhone(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        String phone = r.p("phone");
        if (!phone.matches(PHONE)) {
            return Server.fail("请输入正确的手机号");
        }
        JSONObject other = s.find("users", "phone", phone);
        if (other != null && other != u) {
            return Server.fail("该手机号已注册");
        }
        JSONObject refused = checkCode(s, phone, r.p("captcha"));
        if (refused != null) {
            return refused;
        }
        s.codes.remove(phone);
        u.put("phone", phone);
        u.put("password", r.p("password"));
        Score.earn(s, u, "10");
        u.put("isbindphone", "1");
        return Server.ok("绑定成功", view(u, r));
    }

    /** Binds a third-party account to the phone's user (made when new), or with no phone to a user of its own. */
    private static JSONObject bindUser(Server s, Server.Req r) {
        String phone = r.p("phone");
        JSONObject u = phone.isEmpty() ? null : s.find("users", "phone", phone);
        if (u != null && !r.p("password").equals(u.getString("password"))) {
            return Server.fail("密码错误");
        }
        if (u == null && !phone.isEmpty() && !phone.matches(PHONE)) {
            return Server.fail("请输入正确的手机号");
        }
        if (u == null && phone.isEmpty()) {
            u = s.find("users", "openid", r.p("openId"));
        }
        if (u == null) {
            u = newUser(s);
            u.put("nickname", r.p("nickname"));
            u.put("imgUrl", r.p("img"));
            if (!phone.isEmpty()) {
                u.put("phone", phone);
                u.put("password", r.p("password"));
                Score.earn(s, u, "10");
                u.put("isbindphone", "1");
            }
        }
        u.put("openid", r.p("openId"));
        u.put("thirdType", r.p("type"));
        u.put("thirdNickName", r.p("nickname"));
        u.put("thirdicon", r.p("img"));
        return Server.ok("绑定成功", view(u, r));
    }

    private static JSONObject updateInfo(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        boolean filled = true;
        for (String k : PROFILE) {
            if (r.params.containsKey(k)) {
                u.put(k, r.p(k));
            }
            filled &= u.getString(k) != null && !u.getString(k).isEmpty();
        }
        if (filled) {
            Score.earn(s, u, "11");
        }
        return Server.ok("修改成功", view(u, r));
    }

    private static JSONObject uploadImg(Server s, Server.Req r) {
        JSONObject u = s.user(r);
        if (u == null) {
            return Server.lost();
        }
        if (r.files.isEmpty()) {
            return Server.fail("请选择图片");
        }
        String name = u.getString("uid") + "-" + (s.uploads.size() + 1) + ".jpg";
        s.uploads.put(name, r.files.values().iterator().next());
        u.put("imgUrl", r.base + "/upload/" + name);
        Score.earn(s, u, "12");
        return Server.ok("上传成功", view(u, r));
    }
}

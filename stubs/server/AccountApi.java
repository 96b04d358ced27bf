/*
 * Part of the e-learning server stand-in (stand-in for the server behind /WebApi/mobile/*): the account endpoints —
 * log in/out, register with an SMS code, organisation tree, grades/degrees, user info, phone change, feedback,
 * mail between users, collections, learning records, online check, and the app update file.
 * Tables: Users, Groups, Grades, Degrees, CommentTypes, Feedback, Messages, Collections, Records (seed-account.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import static server.ElearningServer.find;
import static server.ElearningServer.matches;
import static server.ElearningServer.now;
import static server.ElearningServer.number;
import static server.ElearningServer.str;
import static server.ElearningServer.wrap;

public class AccountApi {

    public static final String UPDATE_VERSION = "9.9.9";
    public static final String APK_URL = "http://update.example:8080/update/wujiang/wujiang.apk";

    /** server -> (phone -> last SMS code sent to it) */
    private static final Map<ElearningServer, Map<String, String>> CODES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    /** the last SMS code SendMsg made for the phone on that server (null when none is pending) */
    public static String lastCode(ElearningServer s, String phone) {
        return codes(s).get(phone);
    }

    private static Map<String, String> codes(ElearningServer s) {
        return CODES.computeIfAbsent(s, k -> new ConcurrentHashMap<>());
    }

    public static void register(ElearningServer s) {
        s.on("ValidateUser", call -> {
            JsonObject u = s.userByAccount(call.param("Account").trim());
            if (u == null || !str(u, "Password").equals(call.param("Password"))) {
                throw new ElearningServer.Refused("用户名或密码错误");
            }
            call.responseHeaders.put("ASPXAUTH", s.newSession(str(u, "Account")));
            return new ElearningServer.Ok(userView(s, u), "登录成功");
        });

        s.on("LoginOut", call -> {
            String token = call.token();
            if (token != null) {
                String account = s.sessions.remove(token);
                if (account != null) {
                    s.latestLogin.remove(account.toLowerCase(), token);
                }
            }
            return new ElearningServer.Ok(null, "退出成功");
        });

        s.on("SendMsg", call -> {
            String phone = call.param("MobileNo").trim();
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(s).put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return new ElearningServer.Ok(null, "短信已发送");
        });

        s.on("Register", call -> {
            String account = call.param("Account").trim();
            String mobile = call.param("Mobile").trim();
            if (s.userByAccount(account) != null) {
                throw new ElearningServer.Refused("用户名已存在");
            }
            String code = codes(s).get(mobile);
            if (code == null || !code.equals(call.param("SmgCode").trim())) {
                throw new ElearningServer.Refused("验证码错误");
            }
            JsonObject group = find(s.table("Groups"), "UserGroupId", call.intParam("GroupId", -1));
            if (group == null) {
                throw new ElearningServer.Refused("请选择镇区");
            }
            JsonObject u = new JsonObject();
            u.addProperty("UserId", s.nextId("Users", "UserId"));
            u.addProperty("Account", account);
            u.addProperty("Password", call.param("Password"));
            u.addProperty("Username", call.param("Name").trim());
            u.addProperty("GroupId", group.get("UserGroupId").getAsInt());
            u.addProperty("GroupName", str(group, "UserGroupName"));
            u.addProperty("IdCard", call.param("IdCard").trim());
            u.addProperty("Email", "");
            u.addProperty("UserZW", "");
            u.addProperty("Nation", "");
            u.addProperty("Party", "");
            u.addProperty("Tel", "");
            u.addProperty("Grade", "0");
            u.addProperty("GradeName", "");
            u.addProperty("Degree", "0");
            u.addProperty("DegreeName", "");
            u.addProperty("Birthday", "");
            u.addProperty("Sex", "");
            u.addProperty("Mobile", mobile);
            for (String credit : new String[]{"RequiredCredit", "ElectiveCredit", "ExamCredit", "TrainningCredit",
                    "TotalCredit", "NeedRequiredCredit", "NeedCredit"}) {
                u.addProperty(credit, "0");
            }
            u.addProperty("ScoreRank", String.valueOf(s.table("Users").size() + 1));
            u.addProperty("PassFlag", false);
            u.addProperty("Cion", "0");
            u.addProperty("Roles", "student");
            u.addProperty("Img", "");
            s.table("Users").add(u);
            codes(s).remove(mobile);
            return new ElearningServer.Ok(null, "注册成功");
        });

        s.on("GetGroupList", call -> {
            int parentId = call.intParam("ParentId", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("Groups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("ParentId").getAsInt() == parentId) {
                    JsonObject item = new JsonObject();
                    item.add("UserGroupId", g.get("UserGroupId"));
                    item.add("UserGroupName", g.get("UserGroupName"));
                    list.add(item);
                }
            }
            return wrap("GroupInfoList", list);
        });

        s.on("GetGradeList", call -> wrap("GroupInfoList", s.table("Grades").deepCopy()));

        s.on("GetDegreeList", call -> wrap("GroupInfoList", s.table("Degrees").deepCopy()));

        s.on("GetUserInfo", call -> userView(s, call.user()));

        s.on("UpdateUserInfo", call -> {
            JsonObject u = call.user();
            Map<String, String> p = call.params;
            if (p.containsKey("Name")) {
                u.addProperty("Username", p.get("Name").trim());
            }
            if (p.containsKey("GroupId") && !p.get("GroupId").trim().isEmpty()) {
                // the app sends the text of its group field, which it fills with the group's name
                String g = p.get("GroupId").trim();
                JsonObject group = g.matches("-?\\d+") ? find(s.table("Groups"), "UserGroupId", Integer.parseInt(g)) : null;
                if (group == null) {
                    group = findText(s.table("Groups"), "UserGroupName", g);
                }
                if (group == null) {
                    throw new ElearningServer.Refused("所选单位不存在");
                }
                u.addProperty("GroupId", group.get("UserGroupId").getAsInt());
                u.addProperty("GroupName", str(group, "UserGroupName"));
            }
            copy(p, "IdCard", u, "IdCard");
            copy(p, "Email", u, "Email");
            copy(p, "Business", u, "UserZW");
            copy(p, "Nation", u, "Nation");
            copy(p, "Party", u, "Party");
            copy(p, "Tel", u, "Tel");
            copy(p, "Sex", u, "Sex");
            code(s, p, "Grade", "Grades", u);
            code(s, p, "Degree", "Degrees", u);
            if (p.containsKey("Birthday")) {
                String b = p.get("Birthday").trim();
                if (b.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    u.addProperty("Birthday", b + " 00:00:00");
                } else if (b.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                    u.addProperty("Birthday", b);
                } else if (b.isEmpty() || b.equals("选择")) {
                    u.addProperty("Birthday", "");
                } else {
                    throw new ElearningServer.Refused("出生日期格式不正确");
                }
            }
            return new ElearningServer.Ok(null, "修改成功");
        });

        s.on("UpdateMobile", call -> {
            JsonObject u = call.user();
            String oldMobile = str(u, "Mobile").trim();
            String newMobile = call.param("NewMobile").trim();
            if (!oldMobile.isEmpty() && !oldMobile.equals(call.param("OldMobile").trim())) {
                throw new ElearningServer.Refused("原手机号不正确");
            }
            String code = codes(s).get(newMobile);
            if (code == null || !code.equals(call.param("SmgCode").trim())) {
                throw new ElearningServer.Refused("验证码错误");
            }
            u.addProperty("Mobile", newMobile);
            codes(s).remove(newMobile);
            return new ElearningServer.Ok(null, "修改成功");
        });

        s.on("CommentType", call -> {
            call.user();
            return wrap("List", s.table("CommentTypes").deepCopy());
        });

        s.on("AddMessage", call -> {
            JsonObject u = call.user();
            if (findText(s.table("CommentTypes"), "ClassCode", call.param("ClassCode")) == null) {
                throw new ElearningServer.Refused("请选择反馈类型");
            }
            JsonObject f = new JsonObject();
            f.addProperty("FeedbackId", s.nextId("Feedback", "FeedbackId"));
            f.add("UserId", u.get("UserId"));
            f.addProperty("Title", call.param("Title"));
            f.addProperty("Content", call.param("Content"));
            f.addProperty("ClassCode", call.param("ClassCode"));
            f.addProperty("CreateTime", now());
            s.table("Feedback").add(f);
            return new ElearningServer.Ok(null, "提交成功");
        });

        s.on("GetUserMessage", call -> {
            int me = call.userId();
            boolean sent = "1".equals(call.param("MessageType").trim());
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.table("Messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get(sent ? "FromUserId" : "ToUserId").getAsInt() == me) {
                    mine.add(m);
                }
            }
            mine.sort(Comparator.comparing((JsonObject m) -> str(m, "SendTime")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject m : mine) {
                JsonObject item = new JsonObject();
                item.add("MessageId", m.get("MessageId"));
                item.add("MessageTitle", m.get("MessageTitle"));
                item.addProperty("SendUser", userName(s, m.get(sent ? "ToUserId" : "FromUserId").getAsInt()));
                item.add("SendTime", m.get("SendTime"));
                item.add("IsRead", m.get("IsRead"));
                list.add(item);
            }
            return wrap("List", list);
        });

        s.on("GetMessage", call -> {
            int me = call.userId();
            JsonObject m = find(s.table("Messages"), "MessageId", call.intParam("MessageId", -1));
            if (m == null || (m.get("FromUserId").getAsInt() != me && m.get("ToUserId").getAsInt() != me)) {
                throw new ElearningServer.Refused("邮件不存在");
            }
            if (m.get("ToUserId").getAsInt() == me) {
                m.addProperty("IsRead", true);
            }
            JsonObject d = new JsonObject();
            d.add("MessageId", m.get("MessageId"));
            d.add("MessageTitle", m.get("MessageTitle"));
            d.addProperty("FromUserName", userName(s, m.get("FromUserId").getAsInt()));
            d.addProperty("ToUserName", userName(s, m.get("ToUserId").getAsInt()));
            d.add("SendTime", m.get("SendTime"));
            d.add("MessageContent", m.get("MessageContent"));
            return d;
        });

        s.on("GetUserByName", call -> {
            call.user();
            String q = call.param("UserName").trim().toLowerCase();
            JsonArray list = new JsonArray();
            if (q.isEmpty()) {
                return list;
            }
            for (JsonElement e : s.table("Users")) {
                JsonObject u = e.getAsJsonObject();
                if (matches(q, u, "Username", "Account")) {
                    JsonObject item = new JsonObject();
                    item.add("UserId", u.get("UserId"));
                    item.addProperty("UserName", str(u, "Username"));
                    item.addProperty("Acount", str(u, "Account"));
                    item.addProperty("Img", str(u, "Img"));
                    list.add(item);
                }
            }
            return list;
        });

        s.on("AddUserMessage", call -> {
            int me = call.userId();
            JsonObject to = find(s.table("Users"), "UserId", call.intParam("ToUser", 0));
            if (to == null) {
                throw new ElearningServer.Refused("收件人不存在");
            }
            JsonObject m = new JsonObject();
            m.addProperty("MessageId", s.nextId("Messages", "MessageId"));
            m.addProperty("FromUserId", me);
            m.add("ToUserId", to.get("UserId"));
            m.addProperty("MessageTitle", call.param("MessageTitle"));
            m.addProperty("MessageContent", call.param("MessageContent"));
            m.addProperty("SendTime", now());
            m.addProperty("IsRead", false);
            s.table("Messages").add(m);
            return new ElearningServer.Ok(null, "发送成功");
        });

        s.on("GetCollectionList", call -> {
            int me = call.userId();
            String start = call.param("startTime").trim();
            String end = call.param("endTime").trim();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.table("Collections")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("UserId").getAsInt() == me && inRange(str(c, "CreateTime"), start, end)) {
                    mine.add(c);
                }
            }
            mine.sort(Comparator.comparing((JsonObject c) -> str(c, "CreateTime")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject c : mine) {
                JsonObject item = c.deepCopy();
                item.remove("UserId");
                list.add(item);
            }
            return list;
        });

        s.on("DeleteCollectionList", call -> {
            int me = call.userId();
            if (call.json == null || !call.json.isJsonObject() || !call.json.getAsJsonObject().has("IdItem")) {
                throw new ElearningServer.Refused("请选择要删除的收藏");
            }
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : call.json.getAsJsonObject().getAsJsonArray("IdItem")) {
                try {
                    ids.add(Integer.parseInt(e.getAsString().trim()));
                } catch (NumberFormatException ex) {
                    // not an id
                }
            }
            int removed = 0;
            for (Iterator<JsonElement> it = s.table("Collections").iterator(); it.hasNext(); ) {
                JsonObject c = it.next().getAsJsonObject();
                if (c.get("UserId").getAsInt() == me && ids.contains(c.get("CollectionId").getAsInt())) {
                    it.remove();
                    removed++;
                }
            }
            if (removed == 0) {
                throw new ElearningServer.Refused("收藏不存在");
            }
            return new ElearningServer.Ok(null, "删除成功");
        });

        s.on("AddCollectionList", call -> {
            int me = call.userId();
            int objId = call.intParam("ObjId", -1);
            int objType = call.intParam("ObjType", -1);
            if (objId < 0 || objType < 0 || objType > 3) {
                throw new ElearningServer.Refused("收藏对象不存在");
            }
            JsonArray collections = s.table("Collections");
            for (Iterator<JsonElement> it = collections.iterator(); it.hasNext(); ) {
                JsonObject c = it.next().getAsJsonObject();
                if (c.get("UserId").getAsInt() == me && c.get("ObjId").getAsInt() == objId
                        && c.get("ObjType").getAsInt() == objType) {
                    it.remove();
                    return new ElearningServer.Ok(null, "取消收藏成功");
                }
            }
            String name = call.param("CollectionName");
            String url = "";
            JsonObject obj = null;
            if (objType == 1 && s.db.has("Courses")) {
                obj = find(s.table("Courses"), "CourseId", objId);
                if (obj != null) {
                    name = str(obj, "CourseName");
                    url = str(obj, "CourseImg");
                }
            } else if (objType == 0 && s.db.has("Articles")) {
                obj = find(s.table("Articles"), "ArticleId", objId);
                if (obj != null) {
                    name = str(obj, "ArticleTitle");
                    url = str(obj, "ArticleImg");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("CollectionId", s.nextId("Collections", "CollectionId"));
            c.addProperty("UserId", me);
            c.addProperty("CollectionName", name);
            c.addProperty("Url", url);
            c.addProperty("ObjId", objId);
            c.addProperty("ObjType", objType);
            c.addProperty("Remark", call.param("Remark"));
            c.addProperty("CreateTime", now());
            collections.add(c);
            return new ElearningServer.Ok(null, "收藏成功");
        });

        s.on("GetUserRecordList", call -> {
            int me = call.userId();
            int page = Math.max(1, call.intParam("Page", 1));
            int rows = Math.max(1, call.intParam("Rows", 10));
            String start = call.param("StartTime").trim();
            String end = call.param("EndTime").trim();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.table("Records")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("UserId").getAsInt() == me && inRange(str(r, "CreatTime"), start, end)) {
                    mine.add(r);
                }
            }
            Comparator<JsonObject> order = "2".equals(call.param("OrderType").trim())
                    ? Comparator.comparingDouble((JsonObject r) -> number(str(r, "Record")))
                    : Comparator.comparing((JsonObject r) -> str(r, "CreatTime"));
            if (!"asc".equalsIgnoreCase(call.param("OrderDesc").trim())) {
                order = order.reversed();
            }
            mine.sort(order);
            JsonArray list = new JsonArray();
            for (JsonObject r : ElearningServer.page(mine, page, rows)) {
                JsonObject item = r.deepCopy();
                item.remove("UserId");
                list.add(item);
            }
            return wrap("List", list);
        });

        s.on("CheckLoginStatus", call -> {
            JsonObject u = call.user();
            JsonObject data = new JsonObject();
            data.addProperty("OnlineFlag", call.token().equals(s.latestLogin.get(str(u, "Account").toLowerCase())));
            return data;
        });

        s.route("/update/wujiang/androidupdate.ini", call -> new ElearningServer.Raw("text/plain; charset=utf-8",
                (UPDATE_VERSION + ";" + APK_URL).getBytes(StandardCharsets.UTF_8)));

        s.route("/update/wujiang/wujiang.apk", call -> new ElearningServer.Raw("application/vnd.android.package-archive", apk()));
    }

    /** the user as the app reads it: no password, plus UserAccount and the group's head count */
    static JsonObject userView(ElearningServer s, JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("Password");
        v.add("UserAccount", u.get("Account"));
        int count = 0;
        for (JsonElement e : s.table("Users")) {
            if (e.getAsJsonObject().get("GroupId").getAsInt() == u.get("GroupId").getAsInt()) {
                count++;
            }
        }
        v.addProperty("TotalUserCount", count);
        return v;
    }

    static JsonObject findText(JsonArray table, String field, String text) {
        for (JsonElement e : table) {
            if (str(e.getAsJsonObject(), field).equals(text)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String userName(ElearningServer s, int userId) {
        JsonObject u = find(s.table("Users"), "UserId", userId);
        return u == null ? "" : str(u, "Username");
    }

    static void copy(Map<String, String> params, String param, JsonObject u, String field) {
        if (params.containsKey(param)) {
            u.addProperty(field, params.get(param).trim());
        }
    }

    /** a Grade/Degree code param: the code and the name it has in the table ("" for none) */
    static void code(ElearningServer s, Map<String, String> params, String field, String table, JsonObject u)
            throws ElearningServer.Refused {
        if (!params.containsKey(field)) {
            return;
        }
        String c = params.get(field).trim();
        if (!c.matches("-?\\d+")) {
            throw new ElearningServer.Refused("参数错误：" + field);
        }
        JsonObject row = find(s.table(table), "Id", Integer.parseInt(c));
        u.addProperty(field, c);
        u.addProperty(field + "Name", row == null ? "" : str(row, "Name"));
    }

    /** whether the "yyyy-MM-dd HH:mm:ss" time's date lies in [start, end]; "" = open */
    static boolean inRange(String time, String start, String end) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    /** fixed bytes standing in for the new APK: the app only saves them and hands the file to the installer */
    static byte[] apk() {
        byte[] content = new byte[4096];
        new java.util.Random(42).nextBytes(content);
        return content;
    }
}

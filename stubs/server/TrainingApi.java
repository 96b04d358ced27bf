/*
 * Part of the e-learning server stand-in (stand-in for the server behind /WebApi/mobile/*): the training-class and
 * ranking endpoints — training types, the classes with the user's enrolment, the user's sign records of a class by day,
 * signing in/out by the class's QR code, and the user / course / region rankings.
 * Tables (seed-training.json): TrainingTypes {TypeId, ParentId, TypeName}; TrainingClasses {Id, TypeId, Name, Address,
 * StartDate, EndDate, SignStartDate, SignEndDate, SignWindows {AMIn|AMOut|PMIn|PMOut: [begin, end] "HH:mm:ss"}, QrCode};
 * TrainingUsers {TrainingId, UserId, Status Join|UnAudit} (no row = UnJoin); TrainingSigns {SignId, TrainingId, UserId,
 * SignDate, SignType, SignTime, Longitude, Latitude, Position}. Dates in the seed may be written relative to the day the
 * server starts: "today", "today-3", "today+4" (then a time), so that the running classes run whenever it is started.
 * The rankings read Users and Groups (seed-account.json) and Courses / UserCourses (seed-courses.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.ElearningServer.find;
import static server.ElearningServer.now;
import static server.ElearningServer.number;
import static server.ElearningServer.str;
import static server.ElearningServer.wrap;

public class TrainingApi {

    /** the sign types in the order of the day, with the sign-data cell each one fills */
    static final String[][] SIGN_TYPES = {{"AMIn", "AmSignIn"}, {"AMOut", "AmSignOut"}, {"PMIn", "PmSignIn"}, {"PMOut", "PmSignOut"}};

    private static final Pattern RELATIVE_DAY = Pattern.compile("today([+-]\\d+)?");

    /** the text of the class's QR code: Base64 of "<TrainingId>,<Name>" (null for no such class) */
    public static String qrText(ElearningServer s, int trainingId) {
        JsonObject c = find(s.table("TrainingClasses"), "Id", trainingId);
        return c == null ? null : str(c, "QrCode");
    }

    public static void register(ElearningServer s) {
        resolveDays(s.table("TrainingClasses"));
        resolveDays(s.table("TrainingSigns"));
        for (JsonElement e : s.table("TrainingClasses")) {
            JsonObject c = e.getAsJsonObject();
            String text = c.get("Id").getAsInt() + "," + str(c, "Name");
            c.addProperty("QrCode", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        }

        s.on("GetTrainingTypeList", call -> wrap("TrainClassList", s.table("TrainingTypes").deepCopy()));

        s.on("GetTrainingClass", call -> {
            int me = call.userId();
            String typeParam = call.param("TypeId").trim();
            int typeId = typeParam.matches("\\d+") ? Integer.parseInt(typeParam) : 0;
            String joinStatus = call.param("JoinStatus").trim();
            String name = call.param("TrainName").trim();
            int page = Math.max(1, call.intParam(call.params.containsKey("Page") ? "Page" : "page", 1));
            int rows = Math.max(1, call.intParam(call.params.containsKey("Rows") ? "Rows" : "pageCount", 10));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : s.table("TrainingClasses")) {
                JsonObject c = e.getAsJsonObject();
                String status = status(s, c.get("Id").getAsInt(), me);
                if ((typeId == 0 || c.get("TypeId").getAsInt() == typeId)
                        && (name.isEmpty() || str(c, "Name").contains(name))
                        && (!("Join".equals(joinStatus) || "UnAudit".equals(joinStatus) || "UnJoin".equals(joinStatus))
                        || joinStatus.equals(status))) {
                    hits.add(c);
                }
            }
            // the newest classes first
            hits.sort((a, b) -> str(b, "StartDate").compareTo(str(a, "StartDate")));
            JsonArray list = new JsonArray();
            for (JsonObject c : ElearningServer.page(hits, page, rows)) {
                int enrolled = 0;
                for (JsonElement e : s.table("TrainingUsers")) {
                    if (e.getAsJsonObject().get("TrainingId").getAsInt() == c.get("Id").getAsInt()) {
                        enrolled++;
                    }
                }
                JsonObject item = new JsonObject();
                item.add("Id", c.get("Id"));
                item.add("Name", c.get("Name"));
                item.addProperty("UserCount", String.valueOf(enrolled));
                item.add("Address", c.get("Address"));
                item.add("StartDate", c.get("StartDate"));
                item.add("EndDate", c.get("EndDate"));
                item.add("SignStartDate", c.get("SignStartDate"));
                item.add("SignEndDate", c.get("SignEndDate"));
                item.addProperty("Status", status(s, c.get("Id").getAsInt(), me));
                list.add(item);
            }
            return wrap("List", list);
        });

        s.on("GetClassUserSignList", call -> {
            int me = call.userId();
            JsonObject c = find(s.table("TrainingClasses"), "Id", call.intParam("TrainingId", -1));
            if (c == null) {
                throw new ElearningServer.Refused("培训班不存在");
            }
            int page = Math.max(1, call.intParam("Page", 1));
            int rows = Math.max(1, call.intParam("Rows", 20));
            String today = LocalDate.now().toString();
            LocalDate first = LocalDate.parse(str(c, "StartDate").substring(0, 10));
            LocalDate last = LocalDate.parse(str(c, "EndDate").substring(0, 10));
            if (last.isAfter(LocalDate.now())) {
                last = LocalDate.now();
            }
            List<String> days = new ArrayList<>();
            for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                days.add(d.toString());
            }
            if (!"asc".equalsIgnoreCase(call.param("Order").trim())) {
                Collections.reverse(days);
            }
            JsonObject windows = c.getAsJsonObject("SignWindows");
            JsonArray list = new JsonArray();
            for (String day : ElearningServer.page(days, page, rows)) {
                JsonObject row = new JsonObject();
                row.add("TrainingId", c.get("Id"));
                row.addProperty("OpenFlag", day.equals(today));
                row.addProperty("SignInDate", day + " 00:00:00");
                for (String[] type : SIGN_TYPES) {
                    JsonArray window = windows.getAsJsonArray(type[0]);
                    JsonObject cell = new JsonObject();
                    cell.addProperty("BeginTime", day + " " + window.get(0).getAsString());
                    cell.addProperty("EndTime", day + " " + window.get(1).getAsString());
                    cell.addProperty("SignFlag", String.valueOf(signed(s, c.get("Id").getAsInt(), me, day, type[0])));
                    cell.addProperty("SignType", type[0]);
                    row.add(type[1], cell);
                }
                list.add(row);
            }
            return list;
        });

        s.on("TrainingSignIn", call -> {
            int me = call.userId();
            JsonObject c = find(s.table("TrainingClasses"), "Id", call.intParam("TrainingId", -1));
            if (c == null) {
                throw new ElearningServer.Refused("培训班不存在");
            }
            if (!"Join".equals(status(s, c.get("Id").getAsInt(), me))) {
                throw new ElearningServer.Refused("请先报名");
            }
            String now = now();
            String day = now.substring(0, 10);
            String time = now.substring(11);
            String signType = null;
            if (day.compareTo(str(c, "StartDate").substring(0, 10)) >= 0 && day.compareTo(str(c, "EndDate").substring(0, 10)) <= 0) {
                JsonObject windows = c.getAsJsonObject("SignWindows");
                for (String[] type : SIGN_TYPES) {
                    JsonArray window = windows.getAsJsonArray(type[0]);
                    if (time.compareTo(window.get(0).getAsString()) >= 0 && time.compareTo(window.get(1).getAsString()) <= 0) {
                        signType = type[0];
                        break;
                    }
                }
            }
            if (signType == null) {
                throw new ElearningServer.Refused("当前不在签到时间内");
            }
            if (signed(s, c.get("Id").getAsInt(), me, day, signType)) {
                throw new ElearningServer.Refused("已签到");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("SignId", s.nextId("TrainingSigns", "SignId"));
            sign.add("TrainingId", c.get("Id"));
            sign.addProperty("UserId", me);
            sign.addProperty("SignDate", day);
            sign.addProperty("SignType", signType);
            sign.addProperty("SignTime", now);
            sign.addProperty("Longitude", call.param("Longitude"));
            sign.addProperty("Latitude", call.param("Latitude"));
            sign.addProperty("Position", call.param("Position"));
            s.table("TrainingSigns").add(sign);
            JsonObject data = new JsonObject();
            data.addProperty("SignType", signType);
            return new ElearningServer.Ok(data, signType.endsWith("In") ? "签到成功" : "签退成功");
        });

        s.on("GetRankInfoList", call -> {
            int count = Math.max(1, call.intParam("TotalCount", 20));
            List<Object[]> ranks = new ArrayList<>();
            switch (call.param("RankType").trim()) {
                case "1":
                    for (JsonElement e : s.table("Users")) {
                        JsonObject u = e.getAsJsonObject();
                        ranks.add(new Object[]{str(u, "Username"), number(str(u, "TotalCredit"))});
                    }
                    break;
                case "2":
                    for (JsonElement e : s.table("Courses")) {
                        JsonObject course = e.getAsJsonObject();
                        ranks.add(new Object[]{str(course, "CourseName"), (double) plays(s, course)});
                    }
                    break;
                case "3":
                    for (JsonElement e : s.table("Groups")) {
                        JsonObject g = e.getAsJsonObject();
                        if (g.get("ParentId").getAsInt() != 0) {
                            continue;
                        }
                        double sum = 0;
                        for (JsonElement u : s.table("Users")) {
                            JsonObject user = u.getAsJsonObject();
                            if (topGroup(s, user.get("GroupId").getAsInt()) == g.get("UserGroupId").getAsInt()) {
                                sum += number(str(user, "TotalCredit"));
                            }
                        }
                        ranks.add(new Object[]{str(g, "UserGroupName"), sum});
                    }
                    break;
                default:
                    throw new ElearningServer.Refused("参数错误：RankType");
            }
            ranks.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranks.size() && i < count; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("Name", (String) ranks.get(i)[0]);
                item.addProperty("Value", ExamApi.score(Math.round((Double) ranks.get(i)[1] * 100) / 100.0));
                list.add(item);
            }
            return wrap("List", list);
        });
    }

    /** the user's enrolment in the class: Join, UnAudit or UnJoin */
    static String status(ElearningServer s, int trainingId, int userId) {
        for (JsonElement e : s.table("TrainingUsers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("TrainingId").getAsInt() == trainingId && t.get("UserId").getAsInt() == userId) {
                return str(t, "Status");
            }
        }
        return "UnJoin";
    }

    static boolean signed(ElearningServer s, int trainingId, int userId, String day, String signType) {
        for (JsonElement e : s.table("TrainingSigns")) {
            JsonObject sign = e.getAsJsonObject();
            if (sign.get("TrainingId").getAsInt() == trainingId && sign.get("UserId").getAsInt() == userId
                    && str(sign, "SignDate").equals(day) && str(sign, "SignType").equals(signType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * times a course was played: its PlayCount when it keeps one, else its UserCourses rows that have been played
     * (one a user; CourseApi also keeps rows for courses only selected, with an empty LastPlayed)
     */
    static long plays(ElearningServer s, JsonObject course) {
        if (course.has("PlayCount") && !course.get("PlayCount").isJsonNull()) {
            return (long) number(course.get("PlayCount").getAsString());
        }
        long n = 0;
        for (JsonElement e : s.table("UserCourses")) {
            JsonObject uc = e.getAsJsonObject();
            if (uc.get("CourseId").getAsInt() == course.get("CourseId").getAsInt()
                    && (!uc.has("LastPlayed") || !str(uc, "LastPlayed").isEmpty())) {
                n++;
            }
        }
        return n;
    }

    /** the top-level group (ParentId 0) above the group */
    static int topGroup(ElearningServer s, int groupId) {
        for (int depth = 0; depth < 100; depth++) {
            JsonObject g = find(s.table("Groups"), "UserGroupId", groupId);
            if (g == null || g.get("ParentId").getAsInt() == 0) {
                return groupId;
            }
            groupId = g.get("ParentId").getAsInt();
        }
        return groupId;
    }

    /** turns "today", "today-3", "today+4" in the rows' texts into dates (yyyy-MM-dd) counted from today */
    static void resolveDays(JsonArray table) {
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                JsonElement v = field.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    Matcher m = RELATIVE_DAY.matcher(v.getAsString());
                    StringBuffer out = new StringBuffer();
                    while (m.find()) {
                        long offset = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
                        m.appendReplacement(out, LocalDate.now().plusDays(offset).toString());
                    }
                    m.appendTail(out);
                    field.setValue(new JsonPrimitive(out.toString()));
                }
            }
        }
    }
}

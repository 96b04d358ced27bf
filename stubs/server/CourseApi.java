/*
 * Part of the e-learning server stand-in (stand-in for the server behind /WebApi/mobile/*): the course endpoints —
 * channel tree, catalogue, course detail, my courses, play progress (Mp4/h5 time, JYAicc chapters), comments,
 * notes, related / recommended courses, play history, skills, course selection, and the course files and pages.
 * Tables: Channels, Courses, UserCourses, Comments, Experiences (seed-courses.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static server.ElearningServer.all;
import static server.ElearningServer.find;
import static server.ElearningServer.matches;
import static server.ElearningServer.now;
import static server.ElearningServer.str;

public class CourseApi {

    /** size of each generated video file */
    public static final int VIDEO_SIZE = 64 * 1024;
    /** the radar's scale (the app's y axis runs 0-80) */
    static final double SKILL_MAX = 80;

    public static void register(ElearningServer s) {
        s.on("GetChannelInfoList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("Channels")) {
                JsonObject ch = e.getAsJsonObject();
                JsonObject item = ch.deepCopy();
                item.addProperty("CourseCount", String.valueOf(coursesIn(s, ch.get("ChannelId").getAsInt()).size()));
                list.add(item);
            }
            return ElearningServer.wrap("List", list);
        });

        s.on("GetCourseInfoList", call -> {
            JsonObject u = call.optionalUser();
            int channelId = call.intParam("ChannelId", 0);
            List<JsonObject> courses = channelId == 0 ? all(s.table("Courses")) : coursesIn(s, channelId);
            String keyword = call.param("Keyword").trim().toLowerCase();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : courses) {
                if (matches(keyword, c, "CourseName", "TeacherName")) {
                    hits.add(c);
                }
            }
            String sort = call.param("Sort").trim();
            String field = sort.isEmpty() ? "CreateDate" : "Id".equalsIgnoreCase(sort) ? "CourseId" : sort;
            Comparator<JsonObject> order = (a, b) -> compare(a.get(field), b.get(field));
            if (!"asc".equalsIgnoreCase(call.param("Order").trim())) {
                order = order.reversed();
            }
            hits.sort(order);
            return page(call, hits, c -> courseView(s, c, u == null ? null : userCourse(s, userId(u), courseId(c), false)));
        });

        s.on("GetCourseDetail", call -> {
            JsonObject u = call.user();
            JsonObject c = course(s, call.intParam("Id", -1));
            JsonObject uc = userCourse(s, userId(u), courseId(c), false);
            JsonObject v = courseView(s, c, uc);
            v.addProperty("LastLocation", String.valueOf(uc == null ? 0 : uc.get("LastLocation").getAsInt()));
            String lastNode = uc == null ? "" : str(uc, "LastNodeId");
            JsonArray nodes = c.getAsJsonArray("NodeList");
            if (nodes != null) {
                JsonArray list = new JsonArray();
                for (JsonElement e : nodes) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    JsonObject state = uc == null || !uc.getAsJsonObject("Nodes").has(str(n, "NodeId"))
                            ? null : uc.getAsJsonObject("Nodes").getAsJsonObject(str(n, "NodeId"));
                    n.addProperty("Status", state == null ? "N" : str(state, "Status"));
                    n.addProperty("Time", state == null ? "0" : String.valueOf(state.get("Time").getAsInt()));
                    list.add(n);
                }
                v.add("NodeList", list);
                if (lastNode.isEmpty() && list.size() > 0) {
                    // the app starts at the chapter whose id equals LastNodeId: the first one when none was played
                    lastNode = str(list.get(0).getAsJsonObject(), "NodeId");
                }
            }
            v.addProperty("LastNodeId", lastNode);
            v.addProperty("IsCollection", s.collected(userId(u), 1, courseId(c)) ? "1" : "0");
            return v;
        });

        s.on("GetUserCourseInfoList", call -> {
            int me = call.userId();
            int finish = call.intParam("Finish", 2);
            String keyword = call.param("Keyword").trim().toLowerCase();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.table("UserCourses")) {
                JsonObject uc = e.getAsJsonObject();
                if (uc.get("UserId").getAsInt() != me || !uc.get("Selected").getAsBoolean()) {
                    continue;
                }
                boolean done = score(uc) >= 100;
                JsonObject c = find(s.table("Courses"), "CourseId", uc.get("CourseId").getAsInt());
                if (c != null && (finish == 2 || (finish == 1) == done)
                        && matches(keyword, c, "CourseName")) {
                    mine.add(uc);
                }
            }
            mine.sort(Comparator.comparing((JsonObject uc) -> str(uc, "LastPlayed")).reversed()
                    .thenComparing(uc -> uc.get("CourseId").getAsInt()));
            return page(call, mine, uc -> courseView(s, find(s.table("Courses"), "CourseId", uc.get("CourseId").getAsInt()), uc));
        });

        s.on("UpdateUserCourse", call -> {
            int me = call.userId();
            JsonObject c = course(s, call.intParam("CourseId", -1));
            String action = call.param("addAndDel").trim();
            if ("add".equals(action)) {
                userCourse(s, me, courseId(c), true).addProperty("Selected", true);
                return new ElearningServer.Ok(null, "选课成功");
            }
            if ("del".equals(action)) {
                JsonObject uc = userCourse(s, me, courseId(c), false);
                if (uc == null || !uc.get("Selected").getAsBoolean()) {
                    throw new ElearningServer.Refused("未选该课程");
                }
                uc.addProperty("Selected", false);
                return new ElearningServer.Ok(null, "退选成功");
            }
            throw new ElearningServer.Refused("参数错误：addAndDel");
        });

        s.on("UploadTimeNode", call -> {
            int me = call.userId();
            JsonObject c = course(s, call.intParam("CourseId", -1));
            String node = call.param("TimeNode").trim();
            if (!node.matches("\\d{6}")) {
                throw new ElearningServer.Refused("参数错误：TimeNode");
            }
            int seconds = Integer.parseInt(node.substring(0, 2)) * 3600 + Integer.parseInt(node.substring(2, 4)) * 60
                    + Integer.parseInt(node.substring(4, 6));
            JsonObject uc = userCourse(s, me, courseId(c), true);
            uc.addProperty("LastLocation", seconds);
            if (!"JYAicc".equals(str(c, "CourseType"))) {
                double total = Double.parseDouble(str(c, "Duration")) * 60;
                uc.addProperty("BrowseScore", round2(Math.max(score(uc), Math.min(100, seconds * 100 / total))));
            }
            played(uc);
            return new ElearningServer.Ok(null, "提交成功");
        });

        s.on("SyncUserStudyData", call -> {
            int me = call.userId();
            if (call.json == null || !call.json.isJsonObject()) {
                throw new ElearningServer.Refused("没有学习数据");
            }
            JsonObject body = call.json.getAsJsonObject();
            JsonObject c = course(s, body.has("courseId") ? parseInt(body.get("courseId").getAsString()) : -1);
            JsonArray nodes = c.getAsJsonArray("NodeList");
            JsonArray data = body.has("Data") && body.get("Data").isJsonArray() ? body.getAsJsonArray("Data") : new JsonArray();
            if (nodes == null || data.size() == 0) {
                throw new ElearningServer.Refused("没有学习数据");
            }
            Set<String> ids = new HashSet<>();
            for (JsonElement e : nodes) {
                ids.add(str(e.getAsJsonObject(), "NodeId"));
            }
            for (JsonElement e : data) {
                if (!ids.contains(str(e.getAsJsonObject(), "NodeId"))) {
                    throw new ElearningServer.Refused("章节不存在");
                }
            }
            JsonObject uc = userCourse(s, me, courseId(c), true);
            JsonObject states = uc.getAsJsonObject("Nodes");
            for (JsonElement e : data) {
                JsonObject d = e.getAsJsonObject();
                String id = str(d, "NodeId");
                JsonObject state = states.has(id) ? states.getAsJsonObject(id) : new JsonObject();
                // a chapter once done stays done
                state.addProperty("Status", "C".equalsIgnoreCase(str(d, "Status")) || "C".equals(str(state, "Status")) ? "C" : "S");
                state.addProperty("Time", d.has("Time") ? parseInt(d.get("Time").getAsString()) : 0);
                states.add(id, state);
                uc.addProperty("LastNodeId", id);
            }
            int done = 0;
            for (String id : ids) {
                if (states.has(id) && "C".equals(str(states.getAsJsonObject(id), "Status"))) {
                    done++;
                }
            }
            uc.addProperty("BrowseScore", round2(done * 100.0 / ids.size()));
            played(uc);
            return new ElearningServer.Ok(null, "提交成功");
        });

        s.on("GetCommentList", call -> {
            int objType = call.intParam("objType", -1);
            if (objType == 4) {
                return ArticleApi.productionComments(s, call, false);
            }
            int objId = call.intParam("objId", -1);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : s.table("Comments")) {
                JsonObject cm = e.getAsJsonObject();
                if (cm.get("ObjType").getAsInt() == objType && cm.get("ObjId").getAsInt() == objId) {
                    hits.add(cm);
                }
            }
            return s.commentList(hits, "CommentId", "Content", "CreateTime");
        });

        s.on("AddComment", call -> {
            if (call.intParam("objType", -1) == 4) {
                return ArticleApi.productionComments(s, call, true);
            }
            int me = call.userId();
            int objType = call.intParam("objType", -1);
            int objId = call.intParam("objId", -1);
            int star = call.intParam("star", 0);
            String content = call.param("Content").trim();
            if (content.isEmpty()) {
                throw new ElearningServer.Refused("评论内容不能为空");
            }
            if (objType == 1) {
                course(s, objId);
                if (star < 1 || star > 5) {
                    throw new ElearningServer.Refused("请选择评分");
                }
            }
            JsonObject cm = new JsonObject();
            cm.addProperty("CommentId", s.nextId("Comments", "CommentId"));
            cm.addProperty("ObjType", objType);
            cm.addProperty("ObjId", objId);
            cm.addProperty("UserId", me);
            cm.addProperty("Content", content);
            cm.addProperty("Star", star);
            cm.addProperty("CreateTime", now());
            s.table("Comments").add(cm);
            return new ElearningServer.Ok(null, "评论成功");
        });

        s.on("GetExperience", call -> {
            int me = call.userId();
            int courseId = call.intParam("CourseId", -1);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.table("Experiences")) {
                JsonObject x = e.getAsJsonObject();
                if (x.get("UserId").getAsInt() == me && x.get("CourseId").getAsInt() == courseId) {
                    mine.add(x);
                }
            }
            mine.sort(Comparator.comparing((JsonObject x) -> str(x, "CreateDate")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject x : mine) {
                list.add(x.deepCopy());
            }
            return list;
        });

        s.on("AddExperience", call -> {
            int me = call.userId();
            JsonObject c = course(s, call.intParam("CourseId", -1));
            String title = call.param("ExperienceTitle").trim();
            String content = call.param("ExperienceContent").trim();
            if (title.isEmpty()) {
                throw new ElearningServer.Refused("笔记标题不能为空");
            }
            if (content.isEmpty()) {
                throw new ElearningServer.Refused("笔记内容不能为空");
            }
            JsonObject x;
            if (call.param("ExperienceId").trim().isEmpty()) {
                x = new JsonObject();
                x.addProperty("ExperienceId", s.nextId("Experiences", "ExperienceId"));
                x.addProperty("CourseId", courseId(c));
                x.addProperty("UserId", me);
                s.table("Experiences").add(x);
            } else {
                x = find(s.table("Experiences"), "ExperienceId", call.intParam("ExperienceId", -1));
                if (x == null || x.get("UserId").getAsInt() != me) {
                    throw new ElearningServer.Refused("笔记不存在");
                }
            }
            x.addProperty("CreateDate", now());
            x.addProperty("ExperienceTitle", title);
            x.addProperty("ExperienceContent", content);
            return new ElearningServer.Ok(null, "保存成功");
        });

        s.on("RelatedCourse", call -> {
            JsonObject u = call.optionalUser();
            JsonObject c = course(s, call.intParam("CourseId", -1));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : s.table("Courses")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("ChannelId").getAsInt() == c.get("ChannelId").getAsInt() && courseId(o) != courseId(c)) {
                    hits.add(o);
                }
            }
            hits.sort(Comparator.comparing((JsonObject o) -> str(o, "CreateDate")).reversed());
            return page(call, hits, o -> courseView(s, o, u == null ? null : userCourse(s, userId(u), courseId(o), false)));
        });

        s.on("RecommendCourse", call -> {
            JsonObject u = call.optionalUser();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : s.table("Courses")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject uc = u == null ? null : userCourse(s, userId(u), courseId(c), false);
                if (uc == null || score(uc) < 100) {
                    hits.add(c);
                }
            }
            hits.sort(Comparator.comparingInt((JsonObject c) -> learners(s, courseId(c))).reversed()
                    .thenComparing(Comparator.comparing((JsonObject c) -> str(c, "CreateDate")).reversed()));
            return page(call, hits, c -> courseView(s, c, u == null ? null : userCourse(s, userId(u), courseId(c), false)));
        });

        s.on("GetHistoryCourse", call -> {
            JsonObject u = call.user();
            List<JsonObject> played = new ArrayList<>();
            for (JsonElement e : s.table("UserCourses")) {
                JsonObject uc = e.getAsJsonObject();
                if (uc.get("UserId").getAsInt() == userId(u) && !str(uc, "LastPlayed").isEmpty()
                        && find(s.table("Courses"), "CourseId", uc.get("CourseId").getAsInt()) != null) {
                    played.add(uc);
                }
            }
            played.sort(Comparator.comparing((JsonObject uc) -> str(uc, "LastPlayed")).reversed());
            return page(call, played, uc -> historyView(s, uc));
        });

        s.on("GetUserSkill", call -> {
            int me = call.userId();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("Channels")) {
                JsonObject ch = e.getAsJsonObject();
                JsonObject parent = find(s.table("Channels"), "ChannelId", ch.get("ParentId").getAsInt());
                if (parent == null || parent.get("ParentId").getAsInt() != 0) {
                    continue;
                }
                // one skill per second-level channel: the share of its courses (and its sub-channels') the user has
                // learnt, weighted by progress, on the radar's 0-80 scale; RequiredValue = that value averaged over all users
                List<JsonObject> courses = coursesIn(s, ch.get("ChannelId").getAsInt());
                double sum = 0;
                double mine = 0;
                for (JsonElement ue : s.table("Users")) {
                    int id = ue.getAsJsonObject().get("UserId").getAsInt();
                    double v = skill(s, id, courses);
                    sum += v;
                    if (id == me) {
                        mine = v;
                    }
                }
                JsonObject item = new JsonObject();
                item.add("SkillName", ch.get("ChannelName"));
                item.addProperty("SkillValue", round1(mine));
                item.addProperty("RequiredValue", round1(sum / Math.max(1, s.table("Users").size())));
                list.add(item);
            }
            return list;
        });

        // the guide's intro page (IntelligenceActivity)
        s.route("/Content/Page/index.html", call -> ElearningServer.Raw.html("<html><head><meta charset=\"utf-8\"><title>智能导学系统简介</title></head>"
                + "<body><h3>智能导学系统简介</h3><p>按您的能力指数与学员平均指数，为您推荐合适的课程。</p></body></html>"));

        s.prefix("/WebApi/Upload/", call -> {
            String url = call.path.substring("/WebApi".length());
            for (JsonElement e : s.table("Courses")) {
                JsonObject c = e.getAsJsonObject();
                if (url.equals(str(c, "OnlineUrl"))) {
                    return "h5".equals(str(c, "CourseType")) ? ElearningServer.Raw.html(h5Page(c)) : video(call, url);
                }
                JsonArray nodes = c.getAsJsonArray("NodeList");
                if (nodes != null) {
                    for (JsonElement n : nodes) {
                        if (url.equals(str(n.getAsJsonObject(), "Mp4"))) {
                            return video(call, url);
                        }
                    }
                }
            }
            throw new FileNotFoundException(call.path);
        });
    }

    interface View {
        JsonObject of(JsonObject row);
    }

    /** one page of rows as {TotalCount, List}; Page/page and Rows/pageCount */
    static JsonObject page(ElearningServer.Call call, List<JsonObject> rows, View view) {
        int page = Math.max(1, call.intParam("Page", call.intParam("page", 1)));
        int size = Math.max(1, call.intParam("Rows", call.intParam("pageCount", 10)));
        JsonArray list = new JsonArray();
        for (JsonObject row : ElearningServer.page(rows, page, size)) {
            list.add(view.of(row));
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotalCount", rows.size());
        data.add("List", list);
        return data;
    }

    /** a course as the lists and the detail show it, with this user's state (uc may be null) */
    static JsonObject courseView(ElearningServer s, JsonObject c, JsonObject uc) {
        JsonObject v = c.deepCopy();
        v.remove("NodeList");
        JsonObject ch = find(s.table("Channels"), "ChannelId", c.get("ChannelId").getAsInt());
        v.addProperty("ChannelName", ch == null ? "" : str(ch, "ChannelName"));
        v.addProperty("UserCount", String.valueOf(learners(s, courseId(c))));
        v.addProperty("AvgScore", avgScore(s, courseId(c)));
        v.addProperty("BrowseScore", format2(uc == null ? 0 : score(uc)));
        v.addProperty("SelectFlag", uc == null || !uc.get("Selected").getAsBoolean() ? "未选" : score(uc) >= 100 ? "已完成" : "已选");
        return v;
    }

    static JsonObject historyView(ElearningServer s, JsonObject uc) {
        JsonObject c = find(s.table("Courses"), "CourseId", uc.get("CourseId").getAsInt());
        int studied = uc.get("LastLocation").getAsInt();
        if (c.has("NodeList")) {
            studied = 0;
            for (Map.Entry<String, JsonElement> n : uc.getAsJsonObject("Nodes").entrySet()) {
                studied += n.getValue().getAsJsonObject().get("Time").getAsInt();
            }
        }
        int total = (int) (Double.parseDouble(str(c, "Duration")) * 60);
        JsonObject v = new JsonObject();
        v.add("CourseId", c.get("CourseId"));
        v.add("CourseName", c.get("CourseName"));
        v.add("ImageUrl", c.get("CourseImg"));
        v.addProperty("Credit", (int) Double.parseDouble(str(c, "Credit")));
        v.addProperty("BrowseScore", format2(score(uc)));
        v.addProperty("IsComplete", score(uc) >= 100);
        v.add("CreateDate", uc.get("FirstPlayed"));
        v.add("LastStartDate", uc.get("FirstPlayed"));
        v.add("LastEndDate", uc.get("LastPlayed"));
        v.add("StudyCount", uc.get("StudyCount"));
        v.addProperty("StudyTimes", studied);
        v.addProperty("TotalTimes", total);
        v.addProperty("Remainder", Math.max(0, total - studied));
        v.add("MmsId", c.get("CourseId"));
        v.add("userLoginId", uc.get("UserId"));
        return v;
    }

    /** the user's row for the course; a new one when create (else null when there is none) */
    static JsonObject userCourse(ElearningServer s, int userId, int courseId, boolean create) {
        for (JsonElement e : s.table("UserCourses")) {
            JsonObject uc = e.getAsJsonObject();
            if (uc.get("UserId").getAsInt() == userId && uc.get("CourseId").getAsInt() == courseId) {
                return uc;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject uc = new JsonObject();
        uc.addProperty("UserId", userId);
        uc.addProperty("CourseId", courseId);
        uc.addProperty("LastLocation", 0);
        uc.addProperty("LastNodeId", "");
        uc.addProperty("BrowseScore", 0);
        uc.add("Nodes", new JsonObject());
        uc.addProperty("Selected", false);
        uc.addProperty("FirstPlayed", "");
        uc.addProperty("LastPlayed", "");
        uc.addProperty("StudyCount", 0);
        s.table("UserCourses").add(uc);
        return uc;
    }

    /** progress came in: the course is the user's and goes into the play history */
    static void played(JsonObject uc) {
        String now = now();
        uc.addProperty("Selected", true);
        if (str(uc, "FirstPlayed").isEmpty()) {
            uc.addProperty("FirstPlayed", now);
        }
        uc.addProperty("LastPlayed", now);
        uc.addProperty("StudyCount", uc.get("StudyCount").getAsInt() + 1);
    }

    static JsonObject course(ElearningServer s, int id) throws ElearningServer.Refused {
        JsonObject c = find(s.table("Courses"), "CourseId", id);
        if (c == null) {
            throw new ElearningServer.Refused("课程不存在");
        }
        return c;
    }

    /** the courses in the channel and in all channels below it */
    static List<JsonObject> coursesIn(ElearningServer s, int channelId) {
        Set<Integer> channels = ElearningServer.subtree(s.table("Channels"), "ChannelId", channelId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("Courses")) {
            if (channels.contains(e.getAsJsonObject().get("ChannelId").getAsInt())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** how many users have played the course */
    static int learners(ElearningServer s, int courseId) {
        int n = 0;
        for (JsonElement e : s.table("UserCourses")) {
            JsonObject uc = e.getAsJsonObject();
            if (uc.get("CourseId").getAsInt() == courseId && !str(uc, "LastPlayed").isEmpty()) {
                n++;
            }
        }
        return n;
    }

    /** the mean of the stars given in the course's comments, "0" with none */
    static String avgScore(ElearningServer s, int courseId) {
        int sum = 0;
        int n = 0;
        for (JsonElement e : s.table("Comments")) {
            JsonObject cm = e.getAsJsonObject();
            if (cm.get("ObjType").getAsInt() == 1 && cm.get("ObjId").getAsInt() == courseId && cm.get("Star").getAsInt() > 0) {
                sum += cm.get("Star").getAsInt();
                n++;
            }
        }
        return n == 0 ? "0" : String.format(Locale.US, "%.1f", (double) sum / n);
    }

    static double skill(ElearningServer s, int userId, List<JsonObject> courses) {
        if (courses.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (JsonObject c : courses) {
            JsonObject uc = userCourse(s, userId, courseId(c), false);
            sum += uc == null ? 0 : Math.min(100, score(uc));
        }
        return SKILL_MAX * sum / (100 * courses.size());
    }

    static double score(JsonObject uc) {
        return uc.get("BrowseScore").getAsDouble();
    }

    static int courseId(JsonObject c) {
        return c.get("CourseId").getAsInt();
    }

    static int userId(JsonObject u) {
        return u.get("UserId").getAsInt();
    }

    static int parseInt(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** numbers by value when both are numbers, else as text; a missing one first */
    static int compare(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull() || b == null || b.isJsonNull()) {
            return Boolean.compare(a != null && !a.isJsonNull(), b != null && !b.isJsonNull());
        }
        try {
            return Double.compare(Double.parseDouble(a.getAsString()), Double.parseDouble(b.getAsString()));
        } catch (NumberFormatException e) {
            return a.getAsString().compareTo(b.getAsString());
        }
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String format2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** the page of an h5 course */
    static String h5Page(JsonObject c) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + str(c, "CourseName") + "</title></head>\n"
                + "<body><h1>" + str(c, "CourseName") + "</h1>\n<p>讲师: " + str(c, "TeacherName") + "</p>\n<p>"
                + str(c, "Description") + "</p>\n"
                + "<button onclick=\"window.montauk && montauk.back()\">返回</button></body></html>\n";
    }

    /** a video file: an mp4 "ftyp" box and then bytes fixed by the file's name; "Range: bytes=N-" gets the rest (206) */
    static ElearningServer.Raw video(ElearningServer.Call call, String url) {
        byte[] body = new byte[VIDEO_SIZE];
        new Random(url.hashCode()).nextBytes(body);
        byte[] head = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
        System.arraycopy(head, 0, body, 0, head.length);
        String range = call.header("Range");
        call.responseHeaders.put("Accept-Ranges", "bytes");
        if (range == null || !range.matches("bytes=\\d+-")) {
            return new ElearningServer.Raw("video/mp4", body);
        }
        int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), VIDEO_SIZE);
        call.responseHeaders.put("Content-Range", "bytes " + from + "-" + (VIDEO_SIZE - 1) + "/" + VIDEO_SIZE);
        ElearningServer.Raw part = new ElearningServer.Raw("video/mp4", Arrays.copyOfRange(body, from, VIDEO_SIZE));
        part.code = 206;
        return part;
    }
}

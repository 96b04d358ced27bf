/*
 * Part of the e-learning server stand-in (stand-in for the server behind /WebApi/mobile/*): the exam endpoints —
 * the exam type tree, the exam list with the user's status, an exam's questions (without the answers), scoring a
 * submitted exam, and the user's exam results.
 * Tables (seed-exams.json): ExamTypes {Id, Name, ParentId}; Exams {ExamId, TypeId, ExamTitle, ExamCredit, PassingScore,
 * StartTime, EndTime, TriesLimit, TimeLimit, ..., Questions [{ThemeId, ThemeName, ThemeType, ThemeScore, ItemInfo, Answer}]};
 * ExamResults {DetailId, ExamId, UserId, Score, RightCount, TotalCount, PassFlag, StartTime, SubmitTime}, one row a try.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static server.ElearningServer.find;
import static server.ElearningServer.now;
import static server.ElearningServer.number;
import static server.ElearningServer.str;
import static server.ElearningServer.subtree;
import static server.ElearningServer.wrap;

public class ExamApi {

    public static void register(ElearningServer s) {
        s.on("GetExamType", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("ExamTypes")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("Id", t.get("Id"));
                item.add("Name", t.get("Name"));
                item.add("ParentId", t.get("ParentId"));
                list.add(item);
            }
            return wrap("List", list);
        });

        s.on("GetExamList", call -> {
            int me = call.userId();
            String typeParam = call.param("TypeId").trim();
            Set<Integer> types = null;
            if (typeParam.matches("\\d+") && Integer.parseInt(typeParam) != 0) {
                types = subtree(s.table("ExamTypes"), "Id", Integer.parseInt(typeParam));
            }
            String examType = call.param("ExamType").trim();
            String keyword = call.param("Keyword").trim();
            int page = Math.max(1, call.intParam("page", 1));
            int rows = Math.max(1, call.intParam("pageCount", 10));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : s.table("Exams")) {
                JsonObject exam = e.getAsJsonObject();
                if (types != null && !types.contains(exam.get("TypeId").getAsInt())) {
                    continue;
                }
                if (!keyword.isEmpty() && !str(exam, "ExamTitle").contains(keyword)) {
                    continue;
                }
                JsonObject item = listItem(s, exam, me);
                String status = str(item, "Status");
                if (("Finish".equals(examType) || "UnFinish".equals(examType) || "UnJoin".equals(examType))
                        && !examType.equals(status)) {
                    continue;
                }
                hits.add(item);
            }
            JsonArray list = new JsonArray();
            for (JsonObject item : ElearningServer.page(hits, page, rows)) {
                list.add(item);
            }
            return list;
        });

        s.on("GetExam", call -> {
            call.user();
            JsonObject exam = find(s.table("Exams"), "ExamId", call.intParam("Id", -1));
            if (exam == null) {
                throw new ElearningServer.Refused("考试不存在");
            }
            JsonArray themes = new JsonArray();
            for (JsonElement e : exam.getAsJsonArray("Questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject theme = new JsonObject();
                theme.add("ThemeId", q.get("ThemeId"));
                theme.add("ThemeName", q.get("ThemeName"));
                theme.add("ThemeType", q.get("ThemeType"));
                theme.add("ThemeScore", q.get("ThemeScore"));
                theme.add("ItemInfo", q.getAsJsonArray("ItemInfo").deepCopy());
                themes.add(theme);
            }
            JsonObject data = new JsonObject();
            data.add("ThemeInfoList", themes);
            return data;
        });

        s.on("UpdateUserExam", call -> {
            int me = call.userId();
            if (call.json == null || !call.json.isJsonObject()) {
                throw new ElearningServer.Refused("提交内容为空");
            }
            JsonObject body = call.json.getAsJsonObject();
            JsonObject exam = null;
            String examId = body.has("ExamId") && !body.get("ExamId").isJsonNull() ? body.get("ExamId").getAsString().trim() : "";
            if (examId.matches("\\d+")) {
                exam = find(s.table("Exams"), "ExamId", Integer.parseInt(examId));
            }
            if (exam == null) {
                throw new ElearningServer.Refused("考试不存在");
            }
            if (now().compareTo(str(exam, "EndTime")) > 0) {
                throw new ElearningServer.Refused("考试截止日期已过");
            }
            int limit = (int) number(str(exam, "TriesLimit"));
            List<JsonObject> tries = results(s, exam.get("ExamId").getAsInt(), me);
            if (limit > 0 && tries.size() >= limit) {
                throw new ElearningServer.Refused("考试次数已用完");
            }
            JsonArray answers = body.has("Data") && body.get("Data").isJsonArray() ? body.getAsJsonArray("Data") : new JsonArray();
            int right = 0;
            int total = 0;
            double score = 0;
            for (JsonElement e : exam.getAsJsonArray("Questions")) {
                JsonObject q = e.getAsJsonObject();
                total++;
                JsonObject answer = null;
                for (JsonElement a : answers) {
                    if (a.isJsonObject() && str(a.getAsJsonObject(), "QuestionId").trim().equals(str(q, "ThemeId"))) {
                        answer = a.getAsJsonObject();
                    }
                }
                if (answer != null && isRight(q, answer)) {
                    right++;
                    score += q.get("ThemeScore").getAsDouble();
                }
            }
            boolean passed = score >= number(str(exam, "PassingScore"));
            JsonObject result = new JsonObject();
            result.addProperty("DetailId", s.nextId("ExamResults", "DetailId"));
            result.add("ExamId", exam.get("ExamId"));
            result.addProperty("UserId", me);
            result.addProperty("Score", score);
            result.addProperty("RightCount", right);
            result.addProperty("TotalCount", total);
            result.addProperty("PassFlag", passed);
            result.addProperty("StartTime", str(body, "StartTime"));
            result.addProperty("SubmitTime", now());
            result.add("Answers", answers.deepCopy());
            s.table("ExamResults").add(result);
            JsonObject data = new JsonObject();
            data.add("DetailId", result.get("DetailId"));
            data.addProperty("RightCount", right);
            data.addProperty("TotalCount", total);
            data.addProperty("Score", score);
            data.addProperty("PassFlag", passed);
            return new ElearningServer.Ok(data, "提交成功");
        });

        s.on("GetPaperList", call -> {
            int me = call.userId();
            List<JsonObject> taken = new ArrayList<>();
            for (JsonElement e : s.table("Exams")) {
                JsonObject exam = e.getAsJsonObject();
                if (!results(s, exam.get("ExamId").getAsInt(), me).isEmpty()) {
                    taken.add(exam);
                }
            }
            // the most recently taken first
            taken.sort((a, b) -> lastSubmit(s, b, me).compareTo(lastSubmit(s, a, me)));
            JsonArray list = new JsonArray();
            for (JsonObject exam : taken) {
                List<JsonObject> tries = results(s, exam.get("ExamId").getAsInt(), me);
                double high = Double.NEGATIVE_INFINITY;
                double low = Double.POSITIVE_INFINITY;
                for (JsonObject r : tries) {
                    high = Math.max(high, r.get("Score").getAsDouble());
                    low = Math.min(low, r.get("Score").getAsDouble());
                }
                JsonObject item = new JsonObject();
                item.add("ExamName", exam.get("ExamTitle"));
                item.add("EndDate", exam.get("EndTime"));
                item.addProperty("LastScore", score(tries.get(tries.size() - 1).get("Score").getAsDouble()));
                item.addProperty("HighScore", score(high));
                item.addProperty("LowScore", score(low));
                item.addProperty("Count", tries.size());
                item.addProperty("CountLimit", (int) number(str(exam, "TriesLimit")));
                item.add("Credit", exam.get("ExamCredit"));
                item.addProperty("QuesCount", exam.getAsJsonArray("Questions").size());
                list.add(item);
            }
            return list;
        });
    }

    /** the exam as the list shows it, with this user's status, best score and tries */
    static JsonObject listItem(ElearningServer s, JsonObject exam, int userId) {
        List<JsonObject> tries = results(s, exam.get("ExamId").getAsInt(), userId);
        boolean passed = false;
        double high = 0;
        for (JsonObject r : tries) {
            passed |= r.get("PassFlag").getAsBoolean();
            high = Math.max(high, r.get("Score").getAsDouble());
        }
        JsonObject item = new JsonObject();
        item.add("ExamId", exam.get("ExamId"));
        item.add("ExamTitle", exam.get("ExamTitle"));
        item.addProperty("ThemeCount", String.valueOf(exam.getAsJsonArray("Questions").size()));
        item.add("ExamCredit", exam.get("ExamCredit"));
        item.add("PassingScore", exam.get("PassingScore"));
        item.add("StartTime", exam.get("StartTime"));
        item.add("EndTime", exam.get("EndTime"));
        item.addProperty("Status", tries.isEmpty() ? "UnJoin" : passed ? "Finish" : "UnFinish");
        item.addProperty("HighScore", score(high));
        item.addProperty("LattemptNumber", String.valueOf(tries.size()));
        item.add("TriesLimit", exam.get("TriesLimit"));
        item.add("TimeLimit", exam.get("TimeLimit"));
        item.add("SeeAnwserFlag", exam.get("SeeAnwserFlag"));
        item.add("SeeResultFlag", exam.get("SeeResultFlag"));
        item.add("ExamObject", exam.get("ExamObject"));
        return item;
    }

    /** this user's tries of the exam, oldest first */
    static List<JsonObject> results(ElearningServer s, int examId, int userId) {
        List<JsonObject> tries = new ArrayList<>();
        for (JsonElement e : s.table("ExamResults")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("ExamId").getAsInt() == examId && r.get("UserId").getAsInt() == userId) {
                tries.add(r);
            }
        }
        return tries;
    }

    static String lastSubmit(ElearningServer s, JsonObject exam, int userId) {
        String last = "";
        for (JsonObject r : results(s, exam.get("ExamId").getAsInt(), userId)) {
            if (str(r, "SubmitTime").compareTo(last) > 0) {
                last = str(r, "SubmitTime");
            }
        }
        return last;
    }

    /**
     * a choice question ("1" judge, "2" single, "3" multi) counts when the chosen flags are the right ones in any order;
     * any other (short answer) when the text equals the kept answer, trimmed
     */
    static boolean isRight(JsonObject question, JsonObject answer) {
        String type = str(question, "ThemeType").trim();
        if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
            Set<Character> chosen = flags(str(answer, "Answer"));
            return !chosen.isEmpty() && chosen.equals(flags(str(question, "Answer")));
        }
        String text = str(answer, "Content").trim();
        return !text.isEmpty() && text.equals(str(question, "Answer").trim());
    }

    static Set<Character> flags(String answer) {
        Set<Character> set = new TreeSet<>();
        for (char c : answer.toUpperCase().toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                set.add(c);
            }
        }
        return set;
    }

    /** a score as the app shows it: "80" for a whole number, else "80.5" */
    static String score(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}

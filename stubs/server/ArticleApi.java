/*
 * Part of the e-learning server stand-in (stand-in for the server behind /WebApi/mobile/*): articles (channel tree,
 * lists, the article page), productions (type tree, lists, the production page, likes, and their comments through
 * productionComments, which the shared GetCommentList/AddComment endpoints hand objType 4 to), notices, the
 * discussion board, books and the home banner.
 * Tables: ArticleChannels, Articles, ProductionTypes, Productions, ProductionAssists, ProductionComments, Notices,
 * Discussions, Books, Links (seed-articles.json); collections are AccountApi's "Collections" rows.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static server.ElearningServer.all;
import static server.ElearningServer.find;
import static server.ElearningServer.matches;
import static server.ElearningServer.now;
import static server.ElearningServer.str;
import static server.ElearningServer.subtree;
import static server.ElearningServer.wrap;

public class ArticleApi {

    /** the article page's address, as ArticleContent hands it to InfoDetailActivity */
    public static final String ARTICLE_PAGE = "http://www.portal.example/WebApi/mobile/GetArticleDetail?id=";

    public static void register(ElearningServer s) {
        s.on("GetArticleChannelInfoList", call -> {
            JsonArray list = new JsonArray();
            int parentId = call.intParam("ParentId", 0);
            Set<Integer> ids = subtree(s.table("ArticleChannels"), "Id", parentId);
            ids.remove(parentId);
            for (JsonElement e : s.table("ArticleChannels")) {
                if (ids.contains(e.getAsJsonObject().get("Id").getAsInt())) {
                    list.add(e.deepCopy());
                }
            }
            return wrap("List", list);
        });

        s.on("GetArticleInfoList", call -> {
            JsonObject user = call.optionalUser();
            Set<Integer> channels = category(s.table("ArticleChannels"), "Id", call.param("CategoryId"));
            String keyword = call.param("Keyword").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("Articles")) {
                JsonObject a = e.getAsJsonObject();
                if ((channels == null || channels.contains(a.get("ArticleChannel").getAsInt()))
                        && matches(keyword, a, "ArticleTitle", "Description", "Tag")) {
                    found.add(a);
                }
            }
            found.sort(Comparator.comparing((JsonObject a) -> str(a, "ArticleCreateDate")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject a : page(found, call)) {
                list.add(articleView(s, a, user));
            }
            return wrap("List", list);
        });

        s.on("GetArticleInfo", call -> {
            JsonObject user = call.user();
            JsonObject a = find(s.table("Articles"), "ArticleId", call.intParam("id", -1));
            if (a == null) {
                throw new ElearningServer.Refused("文章不存在");
            }
            return articleView(s, a, user);
        });

        s.on("GetArticleDetail", call -> {
            JsonObject a = find(s.table("Articles"), "ArticleId", call.intParam("id", -1));
            if (a == null) {
                return webPage("文章不存在", "", "");
            }
            return webPage(str(a, "ArticleTitle"), str(a, "ArticleAuthor") + "　" + str(a, "ArticleCreateDate"),
                    str(a, "ArticleText"));
        });

        s.on("GetProductionTypeInfoList", call -> {
            JsonArray types = s.table("ProductionTypes");
            JsonArray list = new JsonArray();
            int parentId = call.intParam("ParentId", 0);
            Set<Integer> ids = subtree(types, "ChannelId", parentId);
            ids.remove(parentId);
            for (JsonElement e : types) {
                JsonObject t = e.getAsJsonObject();
                int id = t.get("ChannelId").getAsInt();
                if (ids.contains(id)) {
                    JsonObject item = t.deepCopy();
                    Set<Integer> under = subtree(types, "ChannelId", id);
                    int count = 0;
                    for (JsonElement p : s.table("Productions")) {
                        if (under.contains(p.getAsJsonObject().get("ProductionType").getAsInt())) {
                            count++;
                        }
                    }
                    item.addProperty("CourseCount", count);
                    list.add(item);
                }
            }
            return wrap("List", list);
        });

        s.on("GetProductionInfoList", call -> {
            JsonObject user = call.optionalUser();
            Set<Integer> types = category(s.table("ProductionTypes"), "ChannelId", call.param("CategoryId"));
            String keyword = call.param("Keyword").trim().toLowerCase();
            String start = call.param("StartTime").trim();
            String end = call.param("EndTime").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("Productions")) {
                JsonObject p = e.getAsJsonObject();
                if ((types == null || types.contains(p.get("ProductionType").getAsInt()))
                        && matches(keyword, p, "ProductionTitle", "ProductionContent")
                        && AccountApi.inRange(str(p, "CreatDate"), start, end)) {
                    found.add(p);
                }
            }
            Comparator<JsonObject> newest = Comparator.comparing((JsonObject p) -> str(p, "CreatDate")).reversed();
            if ("0".equals(call.param("CategoryCode").trim())) {
                found.sort(Comparator.comparingInt((JsonObject p) -> p.get("AssistCount").getAsInt()).reversed()
                        .thenComparing(newest));
            } else {
                found.sort(newest);
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : page(found, call)) {
                list.add(productionView(s, p, user));
            }
            return wrap("List", list);
        });

        s.on("GetProductionInfo", call -> {
            JsonObject user = call.user();
            return productionView(s, production(s, call.intParam("id", -1)), user);
        });

        s.prefix("/WebApi/mobile/GetProductionForWeb/", call -> {
            JsonObject p = find(s.table("Productions"), "ProductionId", parseId(call.rest));
            if (p == null) {
                return webPage("作品不存在", "", "");
            }
            return webPage(str(p, "ProductionTitle"),
                    AccountApi.userName(s, p.get("UserId").getAsInt()) + "　" + str(p, "CreatDate"),
                    str(p, "ProductionContent"));
        });

        s.on("AddUserAiss", call -> {
            int me = call.userId();
            if (!"4".equals(call.param("objType").trim())) {
                throw new ElearningServer.Refused("点赞对象不存在");
            }
            boolean unlike = !call.param("id").trim().isEmpty();
            int objId = call.intParam("objId", unlike ? call.intParam("id", -1) : -1);
            JsonObject p = production(s, objId);
            JsonArray assists = s.table("ProductionAssists");
            for (Iterator<JsonElement> it = assists.iterator(); it.hasNext(); ) {
                JsonObject a = it.next().getAsJsonObject();
                if (a.get("UserId").getAsInt() == me && a.get("ObjId").getAsInt() == objId) {
                    if (!unlike) {
                        throw new ElearningServer.Refused("您已经点过赞了");
                    }
                    it.remove();
                    p.addProperty("AssistCount", Math.max(0, p.get("AssistCount").getAsInt() - 1));
                    return new ElearningServer.Ok(null, "取消点赞成功");
                }
            }
            if (unlike) {
                throw new ElearningServer.Refused("您还没有点赞");
            }
            JsonObject a = new JsonObject();
            a.addProperty("AssistId", s.nextId("ProductionAssists", "AssistId"));
            a.addProperty("UserId", me);
            a.addProperty("ObjId", objId);
            a.addProperty("ObjType", 4);
            a.addProperty("CreateTime", now());
            assists.add(a);
            p.addProperty("AssistCount", p.get("AssistCount").getAsInt() + 1);
            return new ElearningServer.Ok(null, "点赞成功");
        });

        s.on("GetNoticeInfoList", call -> {
            List<JsonObject> found = all(s.table("Notices"));
            found.sort(Comparator.comparing((JsonObject n) -> str(n, "NoticeCreatedate")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject n : page(found, call)) {
                list.add(n.deepCopy());
            }
            return wrap("List", list);
        });

        s.on("GetNoticeInfoContent", call -> {
            JsonObject n = find(s.table("Notices"), "NoticeId", call.intParam("id", -1));
            if (n == null) {
                return webPage("通知不存在", "", "");
            }
            return webPage(str(n, "NoticeTitle"), str(n, "NoticeAuthor") + "　" + str(n, "NoticeCreatedate"),
                    str(n, "NoticeContent"));
        });

        s.on("DiscussList", call -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : s.table("Discussions")) {
                if (e.getAsJsonObject().get("ParentId").getAsInt() == 0) {
                    posts.add(e.getAsJsonObject());
                }
            }
            Comparator<JsonObject> byDate = Comparator.comparing((JsonObject d) -> str(d, "CreateDate"));
            if (!"asc".equalsIgnoreCase(call.param("Order").trim())) {
                byDate = byDate.reversed();
            }
            posts.sort(Comparator.comparingInt((JsonObject d) -> d.get("TopNum").getAsInt()).reversed().thenComparing(byDate));
            JsonArray list = new JsonArray();
            for (JsonObject post : page(posts, call)) {
                int id = post.get("Id").getAsInt();
                List<JsonObject> replies = new ArrayList<>();
                for (JsonElement e : s.table("Discussions")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("ParentId").getAsInt() != 0
                            && (d.get("MainId").getAsInt() == id || d.get("ParentId").getAsInt() == id)) {
                        replies.add(d);
                    }
                }
                replies.sort(Comparator.comparing((JsonObject d) -> str(d, "CreateDate")));
                JsonArray children = new JsonArray();
                for (JsonObject r : replies) {
                    children.add(discussView(s, r, new JsonArray()));
                }
                list.add(discussView(s, post, children));
            }
            return wrap("List", list);
        });

        s.on("AddDiscuss", call -> {
            int me = call.userId();
            String content = call.param("Content").trim();
            if (content.isEmpty()) {
                throw new ElearningServer.Refused("内容不能为空");
            }
            int parentId = call.intParam("ParentId", 0);
            int mainId = 0;
            String title = content.length() > 20 ? content.substring(0, 20) : content;
            if (parentId != 0) {
                JsonObject parent = find(s.table("Discussions"), "Id", parentId);
                if (parent == null) {
                    throw new ElearningServer.Refused("帖子不存在");
                }
                mainId = parent.get("ParentId").getAsInt() == 0 ? parentId : parent.get("MainId").getAsInt();
                title = "";
            }
            JsonObject d = new JsonObject();
            d.addProperty("Id", s.nextId("Discussions", "Id"));
            d.addProperty("MainId", mainId);
            d.addProperty("ParentId", parentId);
            d.addProperty("UserId", me);
            d.addProperty("Title", title);
            d.addProperty("ClassCode", "");
            d.addProperty("TopNum", 0);
            d.addProperty("CreateDate", now());
            d.addProperty("Content", content);
            s.table("Discussions").add(d);
            return new ElearningServer.Ok(null, parentId == 0 ? "发表成功" : "回复成功");
        });

        s.on("GetBookInfoList", call -> {
            String keyword = call.param("Keyword").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("Books")) {
                if (matches(keyword, e.getAsJsonObject(), "BookName", "AutoName")) {
                    found.add(e.getAsJsonObject());
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject b : page(found, call)) {
                JsonObject item = new JsonObject();
                item.addProperty("BookNameId", str(b, "BookId"));
                item.add("BookName", b.get("BookName"));
                item.add("AutoName", b.get("AutoName"));
                list.add(item);
            }
            return wrap("List", list);
        });

        s.on("GetBookContent", call -> {
            JsonObject b = find(s.table("Books"), "BookId", call.intParam("Id", -1));
            if (b == null) {
                throw new ElearningServer.Refused("图书不存在");
            }
            JsonObject d = new JsonObject();
            d.add("Title", b.get("BookName"));
            d.add("Author", b.get("AutoName"));
            d.add("Content", b.get("Content"));
            return d;
        });

        s.on("GetLinkList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("Links")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("Icon", l.get("Icon"));
                item.add("Url", l.get("Url"));
                item.add("Type", l.get("Type"));
                item.add("Name", l.get("Name"));
                list.add(item);
            }
            return wrap("List", list);
        });
    }

    /**
     * GetCommentList (add = false: Data is the array of comments, newest first) and AddComment (add = true) for
     * objType 4, productions; params objId, and Content, star for a new one.
     */
    public static Object productionComments(ElearningServer s, ElearningServer.Call call, boolean add) throws Exception {
        int me = add ? call.userId() : 0;
        int objId = production(s, call.intParam("objId", -1)).get("ProductionId").getAsInt();
        JsonArray comments = s.table("ProductionComments");
        if (add) {
            String content = call.param("Content").trim();
            if (content.isEmpty()) {
                throw new ElearningServer.Refused("评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("CommontId", s.nextId("ProductionComments", "CommontId"));
            c.addProperty("ObjId", objId);
            c.addProperty("UserId", me);
            c.addProperty("CommentComtent", content);
            c.addProperty("Createtime", now());
            c.addProperty("Star", call.intParam("star", 0));
            comments.add(c);
            return new ElearningServer.Ok(null, "评论成功");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : comments) {
            if (e.getAsJsonObject().get("ObjId").getAsInt() == objId) {
                found.add(e.getAsJsonObject());
            }
        }
        return s.commentList(found, "CommontId", "CommentComtent", "Createtime");
    }

    static JsonObject articleView(ElearningServer s, JsonObject a, JsonObject user) {
        JsonObject v = a.deepCopy();
        v.remove("ArticleText");
        int id = a.get("ArticleId").getAsInt();
        v.addProperty("ArticleContent", ARTICLE_PAGE + id);
        boolean collected = user != null && s.collected(user.get("UserId").getAsInt(), 0, id);
        v.addProperty("IsCollection", collected ? "1" : "0");
        return v;
    }

    static JsonObject production(ElearningServer s, int id) throws ElearningServer.Refused {
        JsonObject p = find(s.table("Productions"), "ProductionId", id);
        if (p == null) {
            throw new ElearningServer.Refused("作品不存在");
        }
        return p;
    }

    static JsonObject productionView(ElearningServer s, JsonObject p, JsonObject user) {
        int id = p.get("ProductionId").getAsInt();
        int comments = 0;
        for (JsonElement e : s.table("ProductionComments")) {
            if (e.getAsJsonObject().get("ObjId").getAsInt() == id) {
                comments++;
            }
        }
        boolean liked = false;
        if (user != null) {
            for (JsonElement e : s.table("ProductionAssists")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("UserId").getAsInt() == user.get("UserId").getAsInt() && a.get("ObjId").getAsInt() == id) {
                    liked = true;
                }
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("ProductionId", id);
        v.add("ProductionTitle", p.get("ProductionTitle"));
        v.add("ProductionContent", p.get("ProductionContent"));
        v.add("ProductionImage", p.get("ProductionImage"));
        v.addProperty("CommontCount", comments);
        v.add("AssistCount", p.get("AssistCount"));
        v.add("CreatDate", p.get("CreatDate"));
        v.addProperty("IsAssist", liked ? "1" : "0");
        return v;
    }

    static JsonObject discussView(ElearningServer s, JsonObject d, JsonArray children) {
        JsonObject v = new JsonObject();
        v.add("Title", d.get("Title"));
        v.add("ClassCode", d.get("ClassCode"));
        v.add("Id", d.get("Id"));
        v.add("MainId", d.get("MainId"));
        v.add("ParentId", d.get("ParentId"));
        v.addProperty("UserName", AccountApi.userName(s, d.get("UserId").getAsInt()));
        v.add("TopNum", d.get("TopNum"));
        v.add("CreateDate", d.get("CreateDate"));
        v.add("Content", d.get("Content"));
        v.add("List", children);
        return v;
    }

    /** a CategoryId param: null for all ("" or null), else the channel and the channels below it */
    static Set<Integer> category(JsonArray table, String idField, String categoryId) {
        String c = categoryId.trim();
        if (c.isEmpty() || c.equals("null")) {
            return null;
        }
        return subtree(table, idField, parseId(c));
    }

    static int parseId(String text) {
        try {
            return Integer.parseInt(text.replace("/", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** one page of rows: page (or Page) from 1, Rows (or pageCount) per page, 10 by default */
    static List<JsonObject> page(List<JsonObject> rows, ElearningServer.Call call) {
        int page = Math.max(1, call.intParam(call.params.containsKey("page") ? "page" : "Page", 1));
        int size = call.intParam(call.params.containsKey("Rows") ? "Rows" : "pageCount", 10);
        if (size < 1) {
            size = 10;
        }
        return ElearningServer.page(rows, page, size);
    }

    /** a page for the app's WebViews: title, a line under it, and the text's lines as paragraphs */
    static ElearningServer.Raw webPage(String title, String meta, String text) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(escape(title)).append("</title></head><body>")
                .append("<h2>").append(escape(title)).append("</h2>");
        if (!meta.isEmpty()) {
            html.append("<p style=\"color:#999\">").append(escape(meta)).append("</p>");
        }
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                html.append("<p>").append(escape(line)).append("</p>");
            }
        }
        return ElearningServer.Raw.html(html.append("</body></html>").toString());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

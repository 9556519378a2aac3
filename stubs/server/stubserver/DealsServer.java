/*
 * Stands in for the app's back end: its own API server can't be had here, so this small HTTP server on
 * this machine answers the endpoints the app's clients call (ApiClientBase actions and the Retrofit
 * interfaces' paths), in the JSON shapes of the app's response classes, from seed.json beside it.
 * The app is pointed at it through its custom API address (ApiUrls.apiDomain).
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The back-end stand-in. Each endpoint is one row of the table in routes(): a path and a handler built
 * from a few generic ones (a list filtered and paged, a search, a detail by id, a record added, a
 * relation such as a like or a favourite switched on or off). Action endpoints answer
 * {"result":{"code":0,"tips":""},"responseData":...}; REST paths {"success":true,"code":0,"data":...}.
 * Start: {@code DealsServer.start(port)} (0: any free port), or main with the port.
 */
public final class DealsServer implements AutoCloseable {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] TEXT_FIELDS = {"title", "fullTitle", "name", "titleEn", "titleCn", "keyword", "description"};
    /** The kind of record a relation's type points at. */
    private static final Map<String, String> KIND_OF_TYPE = Map.of("deal", "deals", "post", "contents", "guide", "contents",
            "comment", "comments", "sp", "products", "user", "users", "topic", "topics", "hashtag", "tags");

    private enum Form { ACTION, REST, RAW }

    interface Handler {
        Object handle(Req r);
    }

    /** A refusal the client shows: the code and message of the answer. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        Form form;
        final Handler handler;

        Route(String method, String path, Form form, Handler handler) {
            this.method = method;
            this.segments = segments(path);
            this.form = form;
            this.handler = handler;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    private DealsServer(Store store, int port) throws IOException {
        this.store = store;
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the port of this machine (0: any free one), with the records of the seed file. */
    public static DealsServer start(int port) throws IOException {
        String seed = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(seed), UTF_8)) {
            return new DealsServer(new Store(reader), port);
        }
    }

    /** The address to set as the app's custom API address. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DealsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back-end stand-in at " + server.url() + " (the app's custom API address, ApiUrls.apiDomain)");
    }

    // ---- the endpoints

    private void routes() {
        // deal feed, detail and search
        get("/api/deal/v1/list", r -> obj("deals", page(r, r.b("isNew") ? all("deals")
                : where(all("deals"), "categories", r.s("categoryId")), "firstPublishedTime")));
        get("/api/deal/v1/home", r -> obj("banners", where(all("banners"), "categoryId", r.s("categoryId")),
                "advertisements", new JsonArray()));
        get("/api/deal/v1/detail", r -> {
            JsonObject deal = found("deals", r.s("dealId"));
            return mine(deal, "deal", Store.idOf(deal));
        });
        action("search/deal", r -> obj("deals", page(r, where(where(search(all("deals"), r.s("keyword")),
                "categories", String.join(",", r.list("category1"))), "storeId", String.join(",", r.list("stores"))), null)));
        get("/calviro/api/search/v1/mobile/search", r -> {
            List<JsonObject> found = search(all("deals"), r.s("keyword"));
            return obj("resultCode", 0, "data", obj("deals", page(r, found, null), "counts", found.size()));
        }).form = Form.RAW;
        action("search/suggestion", wrapIn("keywords", r -> search(all("deals"), r.s("keyword")).stream().limit(10)
                .map(d -> obj("id", Store.idOf(d), "keyword", str(d, "title"))).collect(Collectors.toList())));
        action("deal/addFavorite", relate("favourites", "deal", true));
        action("deal/delFavorite", relate("favourites", "deal", false));

        // comments
        get("/api/comment/v2/res/comments", this::comments);
        get("/api/comment/v1/relation/comments", r -> {
            List<JsonObject> replies = filter(all("comments"), c -> r.s("commentId").equals(str(c, "rootId")));
            replies.sort(Comparator.comparing(c -> Long.parseLong(str(c, "time"))));
            return decorate(page(r, replies, null));
        });
        get("/api/comment/v1/best/comments", r -> decorate(page(r, filter(where(all("comments"), "resType", r.s("resType")),
                c -> c.has("best") && c.get("best").getAsBoolean()), null)));
        get("/api/comment/v1/biz-comment", r -> obj("comment", decorate(List.of(found("comments", r.s("commentId")))).get(0)));
        get("/api/comment/v1/quiz", r -> all("quickComments"));
        get("/api/comment/v1/issues", r -> all("commentIssues"));
        action("comment/add", this::addComment);
        action("comment/delete", r -> {
            JsonObject comment = own(found("comments", r.s("id")));
            String id = Store.idOf(comment);
            store.remove("comments", c -> id.equals(Store.idOf(c)) || id.equals(str(c, "rootId")));
            count(str(comment, "resType"), str(comment, "resId"), -1);
            return obj("id", id);
        });
        action("comment/like", relate("likes", "comment", true));
        action("comment/dellike", relate("likes", "comment", false));

        // user account
        action("user/register", this::register);
        action("user/login", this::login);
        action("user/logout", r -> {
            store.sessionUserId = null;
            return new JsonObject();
        });
        action("user/info", r -> obj("userInfo", profile(r.s("userId", "id").isEmpty() ? me() : found("users", r.s("userId", "id")))));
        action("user/update", this::updateUser);
        action("user/follow", relate("follows", "user", true));
        action("user/unfollow", relate("follows", "user", false));
        action("user/addFavorite", relate("favourites", null, true));
        action("user/delFavorite", relate("favourites", null, false));

        // favourites and their folders
        get("/api/user/v1/favorite/check", r -> related("favourites", r.s("type"), r.s("id")));
        get("/api/user/v1/favorite/list", r -> page(r, filter(all("folders"), f -> ownerId(r).equals(str(f, "ownerId"))).stream()
                .map(this::folder).collect(Collectors.toList()), null));
        post("/api/user/v1/collection/create", r -> {
            JsonObject user = me();
            JsonObject folder = r.body.getAsJsonObject().deepCopy();
            folder.remove("id");
            folder.addProperty("ownerId", Store.idOf(user));
            folder.add("author", author(user));
            return folder(store.add("folders", folder));
        });
        post("/api/user/v1/collection/delete", r -> {
            String id = Store.idOf(own(found("folders", r.s("collectionId"))));
            store.remove("folders", f -> id.equals(Store.idOf(f)));
            store.remove("folderItems", i -> id.equals(str(i, "collectionId")));
            return obj("id", id);
        });
        post("/api/user/v1/collection/items/add", r -> {
            String id = Store.idOf(own(found("folders", r.s("collectionId"))));
            for (JsonObject item : r.objects("items")) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("collectionId", id);
                copy.addProperty("time", now());
                store.add("folderItems", copy);
            }
            return folder(found("folders", id));
        });
        post("/api/user/v1/collection/items", r -> page(r, filter(all("folderItems"),
                i -> r.s("collectionId").equals(str(i, "collectionId"))).stream().map(this::folderItem)
                .collect(Collectors.toList()), null));

        // community posts and guides
        action("post/getlist", this::postList);
        action("post/create", this::createPost);
        action("post/delete", r -> {
            String id = Store.idOf(own(found("contents", r.s("id"))));
            store.remove("contents", c -> id.equals(Store.idOf(c)));
            return obj("gold", 0, "score", 0);
        });
        action("post/addlike", relate("likes", "post", true));
        action("post/dellike", relate("likes", "post", false));
        action("post/addfavorite", relate("favourites", "post", true));
        action("post/delfavorite", relate("favourites", "post", false));
        action("post/report", keep("reports"));
        action("post/share", keep("shares"));
        action("galdatix/addLike", relate("likes", "guide", true));
        action("galdatix/delLike", relate("likes", "guide", false));
        action("galdatix/addFavorite", relate("favourites", "guide", true));
        action("galdatix/delFavorite", relate("favourites", "guide", false));
        get("/api/post/v1/app/info/{id}", r -> mine(found("contents", r.s("id")), "post", r.s("id")));
        post("/api/ugc/v1/oc/search", r -> page(r, search(where(all("contents"), "contentType", r.s("contentType")),
                r.s("searchText")), null));
        get("/api/article/v1/app/info/{articleId}", r -> mine(found("contents", r.s("articleId")), "guide", r.s("articleId")))
                .form = Form.RAW;
        post("/api/article/v1/channel/category/content/list", r -> page(r, where(where(all("contents"), "contentType", "guide"),
                "channelCategories", r.objects("channelCategories").stream().map(c -> str(c, "firstId"))
                        .collect(Collectors.joining(","))), null));

        // topics and tags
        get("/api/ugc/v1/topic/info/{topicId}", r -> mine(found("topics", r.s("topicId")), "topic", r.s("topicId")));
        get("/api/ugc/v1/topic/tag/hot", r -> page(r, all("tags"), null));
        get("/api/ugc/v1/topic/tag/search", r -> page(r, search(all("tags"), r.s("searchText")), null));
        action("tag/info", r -> {
            JsonObject tag = r.s("id").isEmpty() ? store.first("tags", t -> r.s("name").equalsIgnoreCase(str(t, "title")))
                    : store.find("tags", r.s("id"));
            if (tag == null) {
                throw new Fail(404, "No such tag");
            }
            return obj("type", str(tag, "type"), "hashtag", mine(tag, "hashtag", Store.idOf(tag)));
        });

        // the home page's category tabs
        action("category/list", r -> obj("categories", all("homeCategories")));

        // goods (single products)
        action("SingleProductArea/getCategories", r -> obj("categories", all("spCategories"), "data", all("spCategories"),
                "showWelcome", false));
        for (String list : new String[]{"getSpList", "getTrendingList", "getCategorySpList", "getRecommendList",
                "getFilterSpList", "search"}) {
            action("SingleProductArea/" + list, r -> products(r, where(where(search(all("products"), r.s("keyword")),
                    "categoryId", r.s("categoryId", "categoryIds")), "storeId", r.s("storeIds"))));
        }
        action("SingleProductArea/getAdviseLabels", r -> {
            Set<String> chosen = new HashSet<>();
            JsonElement saved = me().get("adviseLabels");
            if (saved != null) {
                saved.getAsJsonArray().forEach(id -> chosen.add(id.getAsString()));
            }
            List<JsonObject> labels = all("adviseLabels").stream().map(JsonObject::deepCopy).collect(Collectors.toList());
            labels.forEach(label -> label.addProperty("selected", chosen.contains(str(label, "id"))));
            return obj("labels", labels);
        });
        action("SingleProductArea/setAdviseLabels", r -> {
            me().add("adviseLabels", GSON.toJsonTree(r.objects("labels").stream().map(l -> str(l, "id"))
                    .collect(Collectors.toList())));
            return new JsonObject();
        });
        action("SingleProductArea/favoriteList", r -> products(r, filter(all("products"),
                p -> related("favourites", "sp", Store.idOf(p)))));
        get("/calviro/api/sp/v2/area/{spId}/details", r -> mine(found("products", r.s("spId")), "sp", r.s("spId")));
        put("/calviro/api/sp/v2/area/add-favorite/{spId}", r -> {
            r.params.put("id", r.s("spId"));
            return relate("favourites", "sp", true).handle(r);
        });

        // messages and push rules
        action("message/list", r -> obj("messages", page(r, where(where(filter(all("messages"),
                m -> Store.idOf(me()).equals(str(m, "userId"))), "type", r.s("type")), "subType", r.s("subType")), "time")));
        get("/dmsdk/api/dm/v1/getUnRead", r -> {
            long unread = all("messages").stream().filter(m -> store.sessionUserId != null
                    && store.sessionUserId.equals(str(m, "userId")) && !"true".equals(str(m, "read"))).count();
            return obj("count", unread, "newMessageCount", unread, "hasRedDot", unread > 0);
        });
        get("/dmsdk/api/push/v1/subscribe/user/subCond", r -> filter(all("pushRules"),
                rule -> Store.idOf(me()).equals(str(rule, "userId"))));
        patch("/dmsdk/api/push/v1/subscribe/user/subCond", r -> store.add("pushRules", rule(r, new JsonObject())));
        post("/dmsdk/api/push/v1/subscribe/user/subCond", r -> rule(r, own(found("pushRules", r.s("subCondId")))));
        delete("/dmsdk/api/push/v1/subscribe/user/subCond", r -> {
            String id = Store.idOf(own(found("pushRules", r.s("subCondId"))));
            return store.remove("pushRules", rule -> id.equals(Store.idOf(rule)));
        });
        get("/api/ucenter/v1/userSubCond/cfg", r -> where(all("ruleCfgs"), "cfgGroup", r.s("cfgGroup")));
        get("/calviro/api/store/v1/store/subscription", r -> all("stores"));
        get("/calviro/api/push/v2/subscribe/list", r -> page(r, where(where(all("pushMessages"), "pushType", r.s("pushType")),
                "subCondId", r.s("subCondId")), null));

        // local services
        get("/api/local/v1/home", r -> obj("categories", all("localCategories"), "feeds", where(all("businesses"), "cityId",
                r.s("cityId")), "entrances", new JsonArray(), "activities", new JsonArray(), "ugcFeeds", new JsonArray()));
        get("/api/local/v1/list", r -> {
            List<JsonObject> items = local(r);
            return obj("objects", items, "hasNext", r.hasMore);
        });
        get("/api/local/v1/category/feed", this::local);

        // what the app reports
        post("/appapi/Log/impression", keep("impressions"));
        action("log/addLog", keep("logs"));
        action("feed/dislike", keep("dislikes"));
        action("push/register", keep("pushTokens"));
        post("/dmsdk/api/dm/v1/registerSubDevice", keep("devices"));
    }

    // ---- handlers of more than a line

    private Object comments(Req r) {
        List<JsonObject> all = filter(all("comments"), c -> r.s("resType").equals(str(c, "resType"))
                && r.s("resId").equals(str(c, "resId")));
        List<JsonObject> roots = filter(all, c -> str(c, "replyTo").isEmpty());
        if (r.b("hasImageComment")) {
            roots = filter(roots, c -> c.has("images") && c.getAsJsonArray("images").size() > 0);
        }
        List<JsonObject> hot = r.i("page", 1) > 1 ? List.of() : roots.stream().filter(c -> num(c, "likeNum") > 0)
                .sorted(Comparator.comparingLong(c -> -num(c, "likeNum"))).limit(3).collect(Collectors.toList());
        List<JsonObject> page = page(r, roots, null);
        r.total = all.size();
        return obj("newCommentList", decorate(page), "hotCommentList", decorate(hot), "commentTotalNum", all.size(),
                "commentNewNum", roots.size(), "hasImageComment", all.stream().anyMatch(c -> c.has("images")
                        && c.getAsJsonArray("images").size() > 0));
    }

    private Object addComment(Req r) {
        JsonObject user = me();
        String msg = r.s("msg", "text");
        if (msg.isEmpty() && r.files.isEmpty()) {
            throw new Fail(5, "Write something first");
        }
        JsonObject comment = obj("resType", r.s("resType"), "resId", r.s("resId"), "msg", msg, "author", author(user),
                "time", String.valueOf(now()), "likeNum", 0, "bought", r.b("bought"), "images", r.files);
        if (!r.s("replyTo").isEmpty()) {
            JsonObject target = found("comments", r.s("replyTo"));
            comment.addProperty("replyTo", Store.idOf(target));
            comment.add("replyComment", target.deepCopy());
            comment.addProperty("rootId", str(target, "rootId").isEmpty() ? Store.idOf(target) : str(target, "rootId"));
        }
        store.add("comments", comment);
        count(r.s("resType"), r.s("resId"), 1);
        return obj("comment", decorate(List.of(comment)).get(0));
    }

    private Object register(Req r) {
        JsonObject info = r.obj("userInfo");
        String name = str(info, "name");
        String email = str(info, "email");
        if (email.isEmpty() || str(info, "password").isEmpty()) {
            throw new Fail(3, "An email and a password are needed");
        }
        if (store.first("users", u -> email.equalsIgnoreCase(str(u, "email"))
                || !name.isEmpty() && name.equalsIgnoreCase(str(u, "name"))) != null) {
            throw new Fail(4, "That name or email is already registered");
        }
        JsonObject user = obj("name", name.isEmpty() ? email.substring(0, Math.max(0, email.indexOf('@'))) : name,
                "email", email, "password", str(info, "password"), "avatar", "", "level", "1",
                "newsletter", r.s("newsletter"), "fansNum", 0, "followNum", 0, "postNum", 0);
        return session(store.add("users", user));
    }

    private Object login(Req r) {
        String sent = r.s("email", "name", "phoneNumber");
        String decoded; // the app sends the account as Base64 of its text (LoginActivity: NumberFormatter.format)
        try {
            decoded = new String(java.util.Base64.getDecoder().decode(sent), UTF_8);
        } catch (IllegalArgumentException e) {
            decoded = sent;
        }
        JsonObject user = null;
        for (String account : List.of(sent, decoded)) {
            user = user != null ? user : store.first("users", u -> account.equalsIgnoreCase(str(u, "email"))
                    || account.equalsIgnoreCase(str(u, "name")) || account.equals(str(u, "phoneNumber")));
        }
        if (user == null) {
            throw new Fail(1, "No account with that name or email");
        }
        if (!r.s("password").equals(str(user, "password"))) {
            throw new Fail(2, "Wrong password");
        }
        return session(user);
    }

    private Object updateUser(Req r) {
        JsonObject user = me();
        JsonObject password = r.obj("password");
        if (password.size() > 0) {
            if (!str(password, "oldPassword").equals(str(user, "password"))) {
                throw new Fail(2, "Wrong password");
            }
            user.addProperty("password", str(password, "newPassword"));
        }
        for (String field : new String[]{"name", "avatar", "bgImgUrl"}) {
            if (r.params.containsKey(field)) {
                user.addProperty(field, r.params.get(field));
            }
        }
        return obj("userInfo", profile(user));
    }

    private Object postList(Req r) {
        List<JsonObject> items = where(all("contents"), "contentType", r.s("contentType"));
        boolean follow = "follow".equals(r.s("type"));
        Set<String> followed = new HashSet<>();
        if (follow) {
            String me = Store.idOf(me());
            all("follows").stream().filter(f -> me.equals(str(f, "userId"))).forEach(f -> followed.add(str(f, "id")));
            items = filter(items, c -> followed.contains(str(c.getAsJsonObject("author"), "id")));
        }
        if (r.l("since") > 0) {
            items = filter(items, c -> num(c, "publishedTime") < r.l("since"));
        }
        List<JsonObject> page = decorateContents(page(r, items, null));
        return obj("posts", where(page, "contentType", "post"), "guides", where(page, "contentType", "guide"),
                "total", items.size(), "followIsEmpty", String.valueOf(follow && followed.isEmpty()));
    }

    private Object createPost(Req r) {
        JsonObject user = me();
        JsonObject post = new JsonObject();
        r.params.forEach(post::addProperty);
        post.addProperty("contentType", "post");
        post.add("author", author(user));
        post.addProperty("publishedTime", now() * 1000);
        post.addProperty("likeNum", 0);
        post.addProperty("commentNum", 0);
        post.add("customImages", GSON.toJsonTree(r.files));
        post.remove("id");
        bump(user, "postNum", 1);
        return obj("post", store.add("contents", post), "gold", 0, "score", 0);
    }

    private List<JsonObject> local(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (String kind : new String[]{"businesses", "events"}) {
            for (JsonObject record : where(where(search(all(kind), r.s("keyword")), "cityId", r.s("cityId")), "categoryId",
                    r.s("categoryId", "subCategoryId", "topCategoryId"))) {
                items.add(obj("type", kind.equals("events") ? "local_event" : "local_business", "object", record));
            }
        }
        return page(r, items, null);
    }

    /** A push rule of the signed-in user filled from the request: keyword, store and categories. */
    private JsonObject rule(Req r, JsonObject rule) {
        rule.addProperty("userId", Store.idOf(me()));
        rule.addProperty("keyword", r.s("keyword"));
        rule.addProperty("storeId", r.s("storeId"));
        JsonObject shop = store.find("stores", r.s("storeId"));
        rule.addProperty("storeName", shop == null ? "" : str(shop, "name"));
        rule.add("categoryIdList", GSON.toJsonTree(r.list("categoryIdList")));
        return rule;
    }

    // ---- generic handlers

    /** Switches the signed-in user's relation (like, favourite, follow) to the record of the type on or off. */
    private Handler relate(String kind, String fixedType, boolean on) {
        return r -> {
            String me = Store.idOf(me());
            String type = fixedType != null ? fixedType : r.s("type");
            String id = r.s("id", "dealId", "spId");
            boolean had = store.remove(kind, rel -> me.equals(str(rel, "userId")) && type.equals(str(rel, "type"))
                    && id.equals(str(rel, "id")));
            if (on) {
                store.add(kind, obj("userId", me, "type", type, "id", id, "time", now()));
            }
            JsonObject target = KIND_OF_TYPE.containsKey(type) ? store.find(KIND_OF_TYPE.get(type), id) : null;
            if (target != null && on != had) {
                int delta = on ? 1 : -1;
                switch (kind) {
                    case "likes":
                        bump(target, "deals".equals(KIND_OF_TYPE.get(type)) ? "likeNums" : "likeNum", delta);
                        break;
                    case "favourites":
                        bump(target, "deals".equals(KIND_OF_TYPE.get(type)) ? "favNums" : "favoriteNum", delta);
                        break;
                    default:
                        bump(target, "fansNum", delta);
                        bump(found("users", me), "followNum", delta);
                }
            }
            return obj("id", id, "type", type, "state", on);
        };
    }

    /** Keeps what the app reports (impressions, logs, reports ...) as a record of the kind. */
    private Handler keep(String kind) {
        return r -> {
            JsonObject record = r.body.isJsonObject() ? r.body.getAsJsonObject().deepCopy() : obj("items", r.body);
            record.addProperty("userId", store.sessionUserId == null ? "" : store.sessionUserId);
            record.addProperty("time", now());
            record.remove("id");
            return obj("id", Store.idOf(store.add(kind, record)));
        };
    }

    private static Handler wrapIn(String field, Handler handler) {
        return r -> obj(field, handler.handle(r));
    }

    /** One page of the list: after lastTime (by timeField) when given, else by page (from 1) and size. */
    private static List<JsonObject> page(Req r, List<JsonObject> list, String timeField) {
        int size = r.i("size", r.i("pageSize", 0));
        size = size > 0 ? size : 20;
        List<JsonObject> source = list;
        int from = 0;
        if (timeField != null && r.l("lastTime") > 0) {
            source = filter(list, record -> num(record, timeField) < r.l("lastTime"));
        } else {
            from = (Math.max(1, r.i("page", r.i("pageNum", 1))) - 1) * size;
        }
        r.hasMore = from + size < source.size();
        r.total = list.size();
        return new ArrayList<>(source.subList(Math.min(from, source.size()), Math.min(from + size, source.size())));
    }

    private Object products(Req r, List<JsonObject> products) {
        return obj("data", page(r, products, null), "total", products.size(), "resultCode", 0);
    }

    /** Records whose field holds the value (or one of the comma-separated values); all when value is empty. */
    private static List<JsonObject> where(List<JsonObject> list, String field, String value) {
        if (value == null || value.isEmpty()) {
            return list;
        }
        List<String> wanted = Arrays.asList(value.toLowerCase().split(","));
        return filter(list, record -> holds(record.get(field), wanted));
    }

    /** A value, any item of an array, or any plain field of an object (a category's id or name) is wanted. */
    private static boolean holds(JsonElement value, List<String> wanted) {
        if (value == null || value.isJsonNull()) {
            return false;
        }
        if (value.isJsonPrimitive()) {
            return wanted.contains(value.getAsString().toLowerCase());
        }
        Iterable<JsonElement> items = value.isJsonArray() ? value.getAsJsonArray()
                : value.getAsJsonObject().entrySet().stream().map(Map.Entry::getValue)
                .filter(JsonElement::isJsonPrimitive).collect(Collectors.toList());
        for (JsonElement item : items) {
            if (holds(item, wanted)) {
                return true;
            }
        }
        return false;
    }

    /** Records whose title or name (or keyword, description) holds the keyword, case aside; all when it is empty. */
    private static List<JsonObject> search(List<JsonObject> list, String keyword) {
        String wanted = keyword.toLowerCase();
        return filter(list, record -> Arrays.stream(TEXT_FIELDS).anyMatch(field -> str(record, field).toLowerCase()
                .contains(wanted)));
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> which) {
        return list.stream().filter(which).collect(Collectors.toList());
    }

    // ---- records

    private List<JsonObject> all(String kind) {
        return store.all(kind);
    }

    private JsonObject found(String kind, String id) {
        JsonObject record = store.find(kind, id);
        if (record == null) {
            throw new Fail(404, "Not found: " + id);
        }
        return record;
    }

    /** The signed-in user; refused when nobody is. */
    private JsonObject me() {
        JsonObject user = store.sessionUserId == null ? null : store.find("users", store.sessionUserId);
        if (user == null) {
            throw new Fail(401, "Please log in first");
        }
        return user;
    }

    /** The record, when it belongs to the signed-in user (its author, owner or user); refused otherwise. */
    private JsonObject own(JsonObject record) {
        String me = Store.idOf(me());
        String owner = record.has("author") ? str(record.getAsJsonObject("author"), "id")
                : str(record, record.has("ownerId") ? "ownerId" : "userId");
        if (!me.equals(owner)) {
            throw new Fail(403, "Not yours");
        }
        return record;
    }

    private String ownerId(Req r) {
        return r.s("ownerId", "userId").isEmpty() ? Store.idOf(me()) : r.s("ownerId", "userId");
    }

    private boolean related(String kind, String type, String id) {
        String me = store.sessionUserId;
        return me != null && store.first(kind, rel -> me.equals(str(rel, "userId")) && type.equals(str(rel, "type"))
                && id.equals(str(rel, "id"))) != null;
    }

    /** A copy of the record with the signed-in user's relations to it. */
    private JsonObject mine(JsonObject record, String type, String id) {
        JsonObject copy = record.deepCopy();
        boolean fav = related("favourites", type, id);
        boolean like = related("likes", type, id);
        if ("deal".equals(type)) {
            copy.addProperty("isFav", String.valueOf(fav));
            copy.addProperty("isLike", String.valueOf(like));
        } else {
            copy.addProperty("isFavorite", fav);
            copy.addProperty("isLike", like);
            copy.addProperty("isFollow", related("follows", type, id));
        }
        return copy;
    }

    private List<JsonObject> decorate(List<JsonObject> comments) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject comment : comments) {
            JsonObject copy = mine(comment, "comment", Store.idOf(comment));
            List<JsonObject> replies = filter(all("comments"), c -> Store.idOf(comment).equals(str(c, "rootId")));
            copy.addProperty("relatedNum", replies.size());
            copy.add("relationComments", GSON.toJsonTree(replies.subList(Math.max(0, replies.size() - 2), replies.size())));
            out.add(copy);
        }
        return out;
    }

    private List<JsonObject> decorateContents(List<JsonObject> contents) {
        return contents.stream().map(c -> mine(c, str(c, "contentType"), Store.idOf(c))).collect(Collectors.toList());
    }

    private JsonObject folder(JsonObject folder) {
        JsonObject copy = folder.deepCopy();
        copy.addProperty("contentTotal", all("folderItems").stream()
                .filter(i -> Store.idOf(folder).equals(str(i, "collectionId"))).count());
        return copy;
    }

    /** An item of a folder with the deal, post or guide it holds. */
    private JsonObject folderItem(JsonObject item) {
        JsonObject copy = item.deepCopy();
        String type = str(item, "dataType");
        JsonObject content = KIND_OF_TYPE.containsKey(type) ? store.find(KIND_OF_TYPE.get(type), str(item, "dataId")) : null;
        if (content != null) {
            copy.add(type, content);
        }
        return copy;
    }

    /** The user as others see it (no password). */
    private static JsonObject profile(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** The user as an author shown on what they wrote. */
    private static JsonObject author(JsonObject user) {
        return obj("id", Store.idOf(user), "name", str(user, "name"), "avatar", str(user, "avatar"), "level", str(user, "level"));
    }

    /** Signs the user in: the answer of a log-in or registration. */
    private JsonObject session(JsonObject user) {
        store.sessionUserId = Store.idOf(user);
        return obj("userInfo", profile(user), "token", "session-" + store.sessionUserId + "-" + now());
    }

    /** Counts a comment more or less on the deal or content it was written on. */
    private void count(String resType, String resId, int delta) {
        JsonObject target = store.find(KIND_OF_TYPE.getOrDefault(resType, "contents"), resId);
        if (target != null) {
            bump(target, target.has("nComment") ? "nComment" : "commentNum", delta);
        }
    }

    /** Adds delta to a count, kept as text when the record keeps it as text. */
    private static void bump(JsonObject record, String field, int delta) {
        long value = num(record, field) + delta;
        JsonElement old = record.get(field);
        if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isString()) {
            record.addProperty(field, String.valueOf(value));
        } else {
            record.addProperty(field, value);
        }
    }

    private static String str(JsonObject record, String field) {
        JsonElement value = record == null ? null : record.get(field);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static long num(JsonObject record, String field) {
        try {
            return Long.parseLong(str(record, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** An object of key, value, key, value ... */
    private static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            object.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return object;
    }

    // ---- HTTP

    private Route action(String action, Handler handler) {
        return add("*", action, Form.ACTION, handler);
    }

    private Route get(String path, Handler handler) {
        return add("GET", path, Form.REST, handler);
    }

    private Route post(String path, Handler handler) {
        return add("POST", path, Form.REST, handler);
    }

    private Route put(String path, Handler handler) {
        return add("PUT", path, Form.REST, handler);
    }

    private Route patch(String path, Handler handler) {
        return add("PATCH", path, Form.REST, handler);
    }

    private Route delete(String path, Handler handler) {
        return add("DELETE", path, Form.REST, handler);
    }

    private Route add(String method, String path, Form form, Handler handler) {
        Route route = new Route(method, path, form, handler);
        routes.add(route);
        return route;
    }

    private static String[] segments(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    /** The route of the method and path; the path's {variables} go into the request's parameters. */
    private Route match(String method, String path, Req r) {
        String[] segments = segments(path);
        for (Route route : routes) {
            if (!route.method.equals("*") && !route.method.equals(method) || route.segments.length != segments.length) {
                continue;
            }
            Map<String, String> variables = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < segments.length && same; i++) {
                String part = route.segments[i];
                if (part.startsWith("{")) {
                    variables.put(part.substring(1, part.length() - 1), segments[i]);
                } else {
                    same = part.equalsIgnoreCase(segments[i]);
                }
            }
            if (same) {
                r.params.putAll(variables);
                return route;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonElement answer;
        try {
            Req r = new Req(exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes());
            Route route = match(method, path, r);
            if (route == null) {
                status = 404;
                answer = failure(null, 404, "No endpoint " + method + " " + path);
            } else {
                try {
                    answer = wrap(route.form, route.handler.handle(r), r);
                } catch (Fail fail) {
                    answer = failure(route.form, fail.code, fail.getMessage());
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = failure(null, 500, String.valueOf(e));
        }
        System.out.println(method + " " + path + " -> " + status);
        byte[] bytes = GSON.toJson(answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonElement wrap(Form form, Object payload, Req r) {
        JsonElement data = payload instanceof JsonElement ? (JsonElement) payload : GSON.toJsonTree(payload);
        if (form == Form.RAW) {
            return data;
        }
        JsonObject answer = new JsonObject();
        if (form == Form.ACTION) {
            answer.add("result", obj("code", 0, "tips", ""));
            answer.add("responseData", data);
        } else {
            answer.addProperty("success", true);
            answer.addProperty("code", 0);
            answer.add("data", data);
        }
        if (r.hasMore != null) {
            answer.addProperty("hasMore", r.hasMore);
            answer.addProperty("total", r.total);
        }
        return answer;
    }

    /** A refusal in the form of the route (both forms for an unknown path). */
    private static JsonObject failure(Form form, int code, String message) {
        JsonObject answer = new JsonObject();
        if (form != Form.REST) {
            answer.add("result", obj("code", code, "tips", message));
        }
        if (form != Form.ACTION) {
            answer.addProperty("success", false);
            answer.addProperty("code", code);
            answer.addProperty("error", message);
        }
        return answer;
    }
}

/*
 * Stands in for the app's back end: its own API server can't be had here, so this small HTTP server on
 * this machine answers the endpoints the app's clients call (ApiClientBase actions and the Retrofit
 * interfaces' paths), in the JSON shapes of the app's response classes, from seed.json beside it.
 * The app is pointed at it through its custom API address (ApiUrls.apiDomain).
 *
 * Sign-in is a plain stand-in: the app's log-in, register and password screens send the password RSA-encrypted
 * with the maker's public key, and the stand-in holds no private key to read it. Such a password is taken as
 * given for a known account (log-in signs the account in, register keeps the account, a password change is
 * accepted); an unknown account is still refused, and a plain password, as other callers send, is still checked.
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
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The back-end stand-in. Each endpoint is one row of the table in routes(): a path and a handler built
 * from a few generic ones (a list filtered and paged, a search, a detail by id, a record added, a
 * relation such as a like or a favourite switched on or off). Action endpoints answer
 * {"result":{"code":0,"tips":""},"responseData":...}; REST paths {"success":true,"code":0,"data":...}.
 * Start: {@code DealsServer.start(port)} (0: any free port), or main with the port.
 */
public final class DealsServer implements AutoCloseable {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** How far (km) from a point "nearby" reaches. */
    private static final double NEARBY_KM = 50;
    private static final String[] TEXT_FIELDS = {"title", "fullTitle", "name", "titleEn", "titleCn", "keyword", "description"};
    /** The kind of record a relation's type points at. */
    private static final Map<String, String> KIND_OF_TYPE = Map.ofEntries(Map.entry("deal", "deals"), Map.entry("post", "contents"),
            Map.entry("guide", "contents"), Map.entry("comment", "comments"), Map.entry("sp", "products"), Map.entry("user", "users"),
            Map.entry("topic", "topics"), Map.entry("hashtag", "tags"), Map.entry("local", "events"), Map.entry("local_event", "events"),
            Map.entry("local_business", "businesses"));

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
    /** The uploaded files' bytes by the path they are served at (/uploads/<n>.<ext>). */
    private final Map<String, byte[]> uploads = new HashMap<>();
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

    /** The records of a kind, newest first: what the app sent (impressions, logs, shares ...) read back. */
    public List<JsonObject> records(String kind) {
        return all(kind);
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
                "advertisements", where(all("advertisements"), "categoryId", r.s("categoryId"))));
        get("/api/deal/v1/detail", r -> {
            JsonObject deal = mine(found("deals", r.s("dealId")), "deal", r.s("dealId"));
            // the deal's page on the site (what its page shares) and its categories' names (deal categories' name_chn/name_eng)
            if (!deal.has("referUrl")) {
                deal.addProperty("referUrl", "https://bargains.example/deals/" + Store.idOf(deal));
            }
            for (JsonElement category : deal.has("categories") ? deal.getAsJsonArray("categories") : new JsonArray()) {
                JsonObject named = store.find("homeCategories", str(category.getAsJsonObject(), "category_id"));
                if (named != null) {
                    category.getAsJsonObject().addProperty("name_chn", str(named, "name_ch"));
                    category.getAsJsonObject().addProperty("name_eng", str(named, "name_en"));
                }
            }
            return deal;
        });
        action("search/deal", r -> obj("deals", page(r, where(where(search(all("deals"), r.s("keyword")),
                "categories", String.join(",", r.list("category1"))), "storeId", String.join(",", r.list("stores"))), null)));
        // a search that finds nothing shows the hot words and hot deals instead
        get("/calviro/api/search/v1/mobile/search", r -> {
            List<JsonObject> found = search(all("deals"), r.s("keyword"));
            return obj("resultCode", 0, "data", obj("deals", page(r, found, null), "counts", found.size(),
                    "recommendsHot", searchWords(10), "hots", ranked(all("deals")).stream().limit(10).collect(Collectors.toList())));
        }).form = Form.RAW;
        // the filters of the deal results: the categories and stores of the keyword's deals, and how many the choice leaves
        action("search/filter", r -> {
            List<JsonObject> found = search(all("deals"), r.s("keyword"));
            Map<String, JsonObject> categories = new LinkedHashMap<>();
            Map<String, JsonObject> stores = new LinkedHashMap<>();
            for (JsonObject deal : found) {
                for (JsonElement c : deal.has("categories") ? deal.getAsJsonArray("categories") : new JsonArray()) {
                    categories.putIfAbsent(str(c.getAsJsonObject(), "category_id"), obj("id", str(c.getAsJsonObject(), "category_id"),
                            "name", str(c.getAsJsonObject(), "name_en")));
                }
                stores.putIfAbsent(str(deal, "storeId"), obj("id", str(deal, "storeId"), "name", str(deal, "store")));
            }
            return obj("category1", categories.values(), "stores", stores.values(), "totalNum", where(where(found, "categories",
                    String.join(",", r.list("category1"))), "storeId", String.join(",", r.list("stores"))).size());
        });
        action("search/user", r -> obj("users", page(r, search(all("users"), r.s("keyword")), null).stream()
                .map(this::profile).collect(Collectors.toList())));
        action("search/subjectKeywords", r -> obj("subjectKeywords", searchWords(r.i("count", 10)).stream()
                .map(w -> str(w, "name")).collect(Collectors.toList())));
        // the click rankings: deals by favourites and likes (trending: the newest first), posts and guides by likes
        get("/calviro/api/click-rank/v1/mobile/feed", r -> !r.s("type").startsWith("deal") ? decorateContents(page(r,
                ranked(true, where(all("contents"), "contentType", r.s("type"))), null)) : page(r, "deal_trending".equals(r.s("type"))
                ? all("deals").stream().sorted(Comparator.comparingLong(d -> -num(d, "firstPublishedTime"))).collect(Collectors.toList())
                : ranked(all("deals")), null));
        get("/calviro/api/search/v1/mobile/suggestion/deal", r -> search(all("deals"), r.s("keyword")).stream().limit(10)
                .map(d -> obj("id", Store.idOf(d), "keyword", str(d, "title"), "type", "deal")).collect(Collectors.toList()));
        get("/calviro/api/search/v1/mobile/suggestion/sp", r -> search(all("products"), r.s("keyword")).stream().limit(10)
                .map(p -> obj("id", Store.idOf(p), "keyword", str(p, "titleEn"), "type", "sp")).collect(Collectors.toList()));
        action("search/suggestion", wrapIn("keywords", r -> search(all("deals"), r.s("keyword")).stream().limit(10)
                .map(d -> obj("id", Store.idOf(d), "keyword", str(d, "title"))).collect(Collectors.toList())));
        // a category's deal ranking (New: all deals); a category that isn't one of the home categories is refused
        action("deal/categoryRank", r -> obj("deals", page(r, "New".equals(Store.idOf(found("homeCategories", r.s("categoryId"))))
                ? ranked(all("deals")) : ranked(where(all("deals"), "categories", r.s("categoryId"))), null)));
        // the search bar's hint words (most wanted first) and what a deal page recommends under the deal
        action("search/recommendWords", r -> {
            List<JsonObject> words = searchWords(r.i("count", 10));
            return obj("recommendKey", words, "keywordInfoList", words.stream().map(w -> obj("recommendKey", str(w, "name")))
                    .collect(Collectors.toList()));
        });
        action("deal/recommendProducts", r -> {
            JsonObject deal = found("deals", r.s("dealId"));
            String categories = where(all("spCategories"), "name", r.s("categoryId")).stream().map(Store::idOf)
                    .collect(Collectors.joining(","));
            return obj("objList", filter(all("products"), p -> Store.idOf(deal).equals(str(p, "dealId"))
                    || !categories.isEmpty() && holds(p.get("categoryId"), Arrays.asList(categories.split(","))))
                    .stream().map(p -> obj("spEntity", p)).collect(Collectors.toList()),
                    "scheme", obj("scheme", "belvonor://product/home"));
        });
        get("/api/deal/v1/guess-you-like", r -> page(r, filter(where(all("deals"), "categories", r.s("cateIds")),
                d -> !r.s("dealId").equals(Store.idOf(d))).stream().map(d -> obj("type", "deal", "object", d,
                "customTitle", str(d, "title"), "customImages", str(d, "imgUrl").isEmpty() ? List.of() : List.of(str(d, "imgUrl")),
                "scheme", obj("scheme", "belvonor://deal/detail?id=" + Store.idOf(d)))).collect(Collectors.toList()), null));
        // the type sent is kept: "deal", "disclosure", or a local "business" or "local" deal (read back by type)
        action("deal/addFavorite", r -> relate("favourites", r.s("type").isEmpty() ? "deal" : r.s("type"), true).handle(r));
        action("deal/delFavorite", r -> relate("favourites", r.s("type").isEmpty() ? "deal" : r.s("type"), false).handle(r));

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

        // pictures picked on the device (a disclosure's, a product cover, a dish's): kept, answered with their URLs
        action("upload/images", r -> obj("imageurls", uploaded(r)));

        // user account
        action("user/register", this::register);
        action("user/login", this::login);
        action("user/logout", r -> {
            store.sessionUserId = null;
            return new JsonObject();
        });
        action("user/info", r -> obj("userInfo", profile(r.s("userId", "id").isEmpty() ? me() : found("users", r.s("userId", "id")))));
        // a password-reset mail to a known account's email, kept as a record
        action("user/forgetPassword", r -> {
            JsonObject user = store.first("users", u -> r.s("email").equalsIgnoreCase(str(u, "email")));
            if (user == null) {
                throw new Fail(1, "No account with that email");
            }
            store.add("mails", obj("userId", Store.idOf(user), "email", str(user, "email"), "kind", "resetPassword", "time", now()));
            return obj("userInfo", profile(user));
        });
        action("user/update", this::updateUser);
        action("user/follow", relate("follows", "user", true));
        action("user/unfollow", relate("follows", "user", false));
        get("/api/user/v1/followers", r -> page(r, filter(all("follows"), f -> "user".equals(str(f, "type"))
                && r.s("userId").equals(str(f, "id"))).stream().map(f -> profile(found("users", str(f, "userId"))))
                .collect(Collectors.toList()), null));
        get("/api/user/v1/following", r -> page(r, filter(all("follows"), f -> "user".equals(str(f, "type"))
                && r.s("userId").equals(str(f, "userId"))).stream().map(f -> profile(found("users", str(f, "id"))))
                .collect(Collectors.toList()), null));
        action("user/addFavorite", relate("favourites", null, true));
        post("/api/user/v1/black/{action}", r -> {
            String me = Store.idOf(me());
            String id = Store.idOf(found("users", r.s("userId")));
            store.remove("blocks", b -> me.equals(str(b, "userId")) && id.equals(str(b, "id")));
            if ("add".equals(r.s("action"))) {
                store.add("blocks", obj("userId", me, "type", "user", "id", id, "time", now()));
            }
            return obj("id", id, "state", "add".equals(r.s("action")));
        });
        get("/api/user/v1/privacy", r -> obj("on", !me().has("online") || me().get("online").getAsBoolean()));
        post("/api/user/v1/privacy", r -> {
            me().addProperty("online", r.b("online"));
            return obj("on", r.b("online"));
        });
        get("/api/user/v1/invite/new-user-reward", r -> {
            JsonObject user = me();
            JsonObject invite = store.first("invites", i -> Store.idOf(user).equals(str(i, "inviteeId")));
            return obj("invited", invite != null, "bindPhone", !str(user, "phoneNumber").isEmpty(),
                    "bindWechat", !str(user, "wechatId").isEmpty(), "inviteeTask", invite);
        });
        get("/api/user/v1/invite/reward-shown", r -> {
            me().addProperty("inviteRewardShown", true);
            return new JsonObject();
        });
        // the signed-in user's invite link: the stand-in's address with the inviter's id
        get("/api/user/v1/invite/link", r -> obj("url", url() + "/invite?inviterId=" + Store.idOf(me())));
        get("/api/user/v1/invite/record", r -> {
            List<JsonObject> invited = filter(all("invites"), i -> Store.idOf(me()).equals(str(i, "inviterId")));
            return obj("inviteeCount", invited.size(), "inviteeTasks", invited);
        });
        // the Me tab's ranking board: the most favourited deals and products, and the charts they open
        get("/api/user/v1/home", r -> obj("deals", ranked(all("deals")).stream().limit(5).collect(Collectors.toList()),
                "spList", ranked(all("products")).stream().limit(5).collect(Collectors.toList()),
                "scheme", obj("scheme", "belvonor://charts/main")));
        get("/api/user/v1/black/list", r -> page(r, filter(all("blocks"), b -> r.s("userId").equals(str(b, "userId")))
                .stream().map(b -> profile(found("users", str(b, "id")))).collect(Collectors.toList()), null));
        action("user/delFavorite", relate("favourites", null, false));

        // favourites and their folders
        // whether the content is still in one of the user's folders (after its favourite is taken back)
        get("/api/user/v1/favorite/check", r -> obj("inAlbum", filter(all("folders"), f -> Store.idOf(me()).equals(str(f, "ownerId")))
                .stream().anyMatch(f -> folderHolds(f, r.s("type"), r.s("id")))));
        // the user's folders, each marked whether it holds the content asked (the folder picker ticks those)
        get("/api/user/v1/favorite/list", r -> page(r, filter(all("folders"), f -> ownerId(r).equals(str(f, "ownerId"))).stream()
                .map(f -> {
                    JsonObject folder = folder(f);
                    folder.addProperty("inAlbum", folderHolds(f, r.s("type"), r.s("id")));
                    return folder;
                }).collect(Collectors.toList()), null));
        post("/api/user/v1/collection/create", r -> folder(newFolder(r.body.getAsJsonObject())));
        // a new folder with the content it is made for (the folder picker's new folder)
        post("/api/user/v1/collection/create-with-content", r -> {
            JsonObject folder = newFolder(r.obj("album"));
            JsonObject content = r.obj("content");
            file(Store.idOf(folder), str(content, "contentType"), str(content, "contentId"));
            return folder(folder);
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
                // an item sent names the content it files by its collectionId (CollectionRequestItem) and dataType
                file(id, str(item, "dataType"), str(item, "collectionId"));
            }
            return folder(found("folders", id));
        });
        // the content of the items sent (named as items/add names it) taken out of the folder id
        post("/api/user/v1/collection/items/remove", r -> {
            String id = Store.idOf(own(found("folders", r.s("id"))));
            for (JsonObject item : r.objects("items")) {
                store.remove("folderItems", i -> id.equals(str(i, "collectionId")) && str(item, "dataType").equals(str(i, "dataType"))
                        && str(item, "collectionId").equals(str(i, "dataId")));
            }
            return folder(found("folders", id));
        });
        post("/api/user/v1/collection/list", r -> {
            // the list's type codes (UserCollectionListFragment): 1 all, 2 deals, 3 products, 4 posts, 5 guides, max unexpired deals
            Map<String, String> kindOfCode = Map.of("2", "deal", "3", "sp", "4", "post", "5", "guide",
                    String.valueOf(Integer.MAX_VALUE), "deal");
            List<String> types = r.list("types").stream().map(code -> kindOfCode.getOrDefault(code, code))
                    .collect(Collectors.toList());
            return page(r, filter(all("favourites"), f -> r.s("userId").equals(str(f, "userId"))
                    && (types.contains("1") || types.contains(str(f, "type")))).stream()
                    .map(f -> folderItem(obj("id", str(f, "type") + "-" + str(f, "id"), "dataType", str(f, "type"),
                            "dataId", str(f, "id"), "time", num(f, "time"))))
                    .collect(Collectors.toList()), "time");
        });
        get("/api/user/v1/collection/detail", r -> folder(found("folders", r.s("collectionId"))));
        post("/api/user/v1/collection/items", r -> page(r, filter(all("folderItems"),
                i -> r.s("collectionId").equals(str(i, "collectionId"))).stream().map(this::folderItem)
                .collect(Collectors.toList()), null));

        // community posts and guides
        action("post/getlist", this::postList);
        action("post/create", this::createPost);
        action("post/delete", r -> {
            String id = Store.idOf(own(found("contents", r.s("id"))));
            store.remove("contents", c -> id.equals(Store.idOf(c)));
            // nothing to compute: the encourage rules reward adding deals to a post, and no record holds a rule for deleting one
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
        // points given to a guide or post: once a user, not one's own, out of the giver's score, which the author gains
        post("/api/user/v1/reward", r -> {
            JsonObject user = me();
            JsonObject content = store.find("contents", r.s("id"));
            int score = r.i("score", 0);
            if (content == null) {
                throw new Fail(1071002, "No such content");
            } else if (store.first("rewards", w -> Store.idOf(user).equals(str(w, "userId")) && r.s("id").equals(str(w, "id"))) != null) {
                throw new Fail(1071001, "Rewarded already");
            } else if (Store.idOf(user).equals(str(content.getAsJsonObject("author"), "id"))) {
                throw new Fail(1071004, "Your own");
            } else if (num(user, "score") < score) {
                throw new Fail(1071005, "Not enough points");
            }
            bump(user, "score", -score);
            bump(found("users", str(content.getAsJsonObject("author"), "id")), "score", score);
            return store.add("rewards", obj("userId", Store.idOf(user), "id", r.s("id"), "score", score, "time", now()));
        });
        get("/api/user/v1/reward/statistics", r -> {
            List<JsonObject> rewards = filter(all("rewards"), w -> r.s("id").equals(str(w, "id")));
            return obj("rewardNum", rewards.size(), "totalScore", rewards.stream().mapToLong(w -> num(w, "score")).sum(),
                    "avatars", rewards.stream().map(w -> str(found("users", str(w, "userId")), "avatar")).collect(Collectors.toList()));
        });
        get("/api/user/v1/posts", r -> page(r, filter(where(all("contents"), "contentType", r.s("type")), c -> r.b("liked")
                ? all("likes").stream().anyMatch(l -> r.s("userId").equals(str(l, "userId")) && "post".equals(str(l, "type"))
                        && Store.idOf(c).equals(str(l, "id")))
                : c.has("author") && r.s("userId").equals(str(c.getAsJsonObject("author"), "id"))), "publishedTime"));
        get("/api/post/v1/app/info/{id}", r -> mine(found("contents", r.s("id")), "post", r.s("id")));
        post("/api/ugc/v1/oc/search", r -> page(r, search(where(all("contents"), "contentType", r.s("contentType")),
                r.s("searchText")), null));
        // the filters of the posts and guides found: their types, their hashtags as hot words, and how many the choice leaves
        post("/api/ugc/v1/oc/search/filter", r -> {
            List<JsonObject> found = search(all("contents"), r.s("searchText"));
            Set<String> types = found.stream().map(c -> str(c, "contentType")).collect(Collectors.toSet());
            Map<String, JsonObject> words = new LinkedHashMap<>();
            found.stream().filter(c -> c.has("topicTags")).flatMap(c -> c.getAsJsonArray("topicTags").asList().stream())
                    .forEach(t -> words.putIfAbsent(str(t.getAsJsonObject(), "title"), obj("name", str(t.getAsJsonObject(), "title"))));
            List<String> chosen = r.list("hotWords");
            return obj("types", filter(all("contentTypes"), t -> types.contains(str(t, "name"))), "tags", words.values(),
                    "hotKeyWords", words.values(), "totalNum", filter(where(found, "contentType", r.s("contentType")),
                            c -> chosen.isEmpty() || c.has("topicTags") && c.getAsJsonArray("topicTags").asList().stream()
                                    .anyMatch(t -> chosen.contains(str(t.getAsJsonObject(), "title")))).size());
        });
        get("/api/article/v1/app/info/{articleId}", r -> mine(found("contents", r.s("articleId")), "guide", r.s("articleId")))
                .form = Form.RAW;
        post("/api/article/v1/channel/category/content/list", r -> page(r, where(where(all("contents"), "contentType", "guide"),
                "channelCategories", r.objects("channelCategories").stream().map(c -> str(c, "firstId"))
                        .collect(Collectors.joining(","))), null));
        // the guides channel's home: its categories (those its guides are in; the ones the user picked or sorted first,
        // in that order), hot guides (most liked first), banners
        get("/api/article/v1/user/sorted/channel/category/list", r -> {
            Map<String, JsonElement> categories = guideChannels();
            JsonObject choice = store.first("channelChoices", c -> viewerId().equals(str(c, "userId")));
            List<JsonElement> sorted = new ArrayList<>();
            if (choice != null) {
                choice.getAsJsonArray("categoryIds").forEach(id -> sorted.add(categories.remove(id.getAsString())));
                sorted.removeIf(java.util.Objects::isNull);
            }
            sorted.addAll(categories.values());
            return sorted;
        });
        get("/api/article/v1/channel/category/{id}", r -> {
            JsonElement channel = guideChannels().get(r.s("id"));
            if (channel == null) {
                throw new Fail(404, "Not found: " + r.s("id"));
            }
            return channel;
        });
        Handler chooseChannels = r -> {
            store.remove("channelChoices", c -> viewerId().equals(str(c, "userId")));
            return store.add("channelChoices", obj("userId", viewerId(), "categoryIds", r.list("categoryIds")));
        };
        post("/api/article/v1/user/selected/channel/category", chooseChannels);
        put("/api/article/v1/user/sorted/channel/category", chooseChannels);
        post("/api/article/v1/channel/category/content/hot/recommend", r -> page(r, where(all("contents"), "contentType", "guide")
                .stream().sorted(Comparator.comparingLong(g -> -num(g, "likeNum"))).collect(Collectors.toList()), null));
        get("/api/ugc/v1/content/banner/list", r -> where(all("banners"), "categoryId", "guide"));

        // the community tab: discover feed, follow feed, categories, entrances, ranked lists, guides
        get("/api/ugc/v1/find/feed", r -> decorateContents(page(r, all("contents"), null)));
        get("/api/ugc/v1/follow/content", r -> {
            String me = Store.idOf(me());
            Set<String> followed = all("follows").stream().filter(f -> me.equals(str(f, "userId")) && "user".equals(str(f, "type")))
                    .map(f -> str(f, "id")).collect(Collectors.toSet());
            return decorateContents(page(r, filter(all("contents"), c -> followed.contains(str(c.getAsJsonObject("author"), "id"))), null));
        });
        get("/api/ugc/v1/app/discover/ugc/category/list", r -> all("ugcCategories"));
        action("post/categoryList", r -> obj("items", all("ugcCategories")));
        get("/api/ugc/v1/app/discover/entrance/list", r -> all("topics").stream().map(t -> obj("type", "ACTIVITY",
                "keyword", str(t, "name"), "images", t.has("image") ? List.of(str(t, "image")) : List.of(), "scheme", "belvonor://topic/show?id=" + Store.idOf(t)))
                .collect(Collectors.toList()));
        get("/api/ugc/v1/newest-original/content/list", r -> decorateContents(page(r, where(all("contents"), "contentType",
                r.s("contentType")), null)));
        get("/api/ugc/v1/hot-24-hours/content/list", r -> {
            List<JsonObject> hot = where(all("contents"), "contentType", r.s("contentType"));
            hot.sort(Comparator.comparingLong(c -> -(num(c, "likeNum") + num(c, "commentNum"))));
            return decorateContents(page(r, hot, null));
        });
        get("/api/ugc/v1/find/content", r -> decorateContents(page(r, ranked(r.b("isRank"), where(all("contents"),
                "ugcCategories", r.s("tagId"))), null)));
        get("/api/ugc/v1/find/hot/recommend", r -> decorateContents(page(r, ranked(!r.s("sort").endsWith("new"), where(all("contents"),
                "ugcCategories", r.s("ugcCategoryLevel1Id"))), null)));
        get("/api/ugc/v1/app/discover/activities", r -> page(r, filter(all("topics"), t -> !r.b("hasPrize")
                || t.has("hasPrize") && t.get("hasPrize").getAsBoolean()).stream().map(t -> obj("id", Store.idOf(t),
                "keyword", str(t, "name"), "image", str(t, "image"), "hasPrize", "true".equals(str(t, "hasPrize")),
                "scheme", obj("scheme", "exampleapp://topic/show?id=" + Store.idOf(t)))).collect(Collectors.toList()), null));
        get("/api/ugc/v1/app/discover/banners", r -> filter(all("banners"), b -> "discover".equals(str(b, "area"))));
        // the ad slots of a page: ads are a plain stand-in here, so no slot is given
        get("/calviro/api/advertisement/v1/google/ad/list", r -> obj("googleAdList", List.of()));
        action("tag/discover", r -> obj("resultCode", 0, "tips", "", "responseData", obj("tags", page(r,
                all(r.i("discoverType", 1) == 2 ? "stores" : "brands"), null).stream().map(b -> obj("name", str(b, "name"),
                "type", r.i("discoverType", 1) == 2 ? "store" : "brand", "linkId", Store.idOf(b))).collect(Collectors.toList()))))
                .form = Form.RAW;
        // the post composer's pickers: the user's own contents, hot brands (most tagged first), the reward for adding items
        get("/api/post/v1/own/content/search", r -> {
            String me = Store.idOf(me());
            String text = java.net.URLDecoder.decode(r.s("searchText"), UTF_8); // the app encodes it before sending
            return decorateContents(page(r, search(filter(all("contents"), c -> c.has("author")
                    && me.equals(str(c.getAsJsonObject("author"), "id"))), text), "publishedTime"));
        });
        // the user's favourites of every kind, each with its content (the pickers keep the kinds they list)
        get("/api/user/v1/collection/contents", r -> page(r, filter(all("favourites"), f -> Store.idOf(me()).equals(str(f, "userId")))
                .stream().map(f -> folderItem(obj("id", str(f, "type") + "-" + str(f, "id"), "dataType", str(f, "type"),
                        "dataId", str(f, "id"), "time", num(f, "time"), "pageLastTime", num(f, "time"))))
                .collect(Collectors.toList()), null));
        get("/api/post/v1/publish/post/hot/brand", r -> all("brands").stream().sorted(Comparator.comparingLong(b -> -all("contents")
                .stream().filter(c -> c.has("topicTags") && c.getAsJsonArray("topicTags").asList().stream().anyMatch(t ->
                        "brand".equals(str(t.getAsJsonObject(), "type")) && Store.idOf(b).equals(str(t.getAsJsonObject(), "id")))).count()))
                .limit(r.i("size", 10)).map(b -> obj("id", Store.idOf(b), "title", str(b, "name"), "type", "brand"))
                .collect(Collectors.toList()));
        get("/api/post/v1/add/encourage", r -> store.first("encourages", e -> r.s("resType").equals(str(e, "resType"))));
        get("/api/post/v1/app/mention/list", r -> {
            List<JsonObject> deals = new ArrayList<>();
            List<JsonObject> sps = new ArrayList<>();
            for (JsonObject rel : relations("post", r.s("postId"))) {
                boolean deal = "deal".equals(str(rel, "kind"));
                JsonObject item = store.find(deal ? "deals" : "products", str(rel, "id"));
                if (item != null && (deal || "sp".equals(str(rel, "kind")))) {
                    (deal ? deals : sps).add(item);
                }
            }
            // the post's place, and the brands among its topic tags
            JsonObject post = store.find("contents", r.s("postId"));
            List<JsonElement> locations = new ArrayList<>();
            List<JsonObject> brands = new ArrayList<>();
            if (post != null && post.has("geoAddressInfo") && post.get("geoAddressInfo").isJsonObject()) {
                locations.add(post.get("geoAddressInfo"));
            }
            if (post != null && post.has("topicTags") && post.get("topicTags").isJsonArray()) {
                for (JsonElement tag : post.getAsJsonArray("topicTags")) {
                    JsonObject brand = "brand".equals(str(tag.getAsJsonObject(), "type"))
                            ? store.find("brands", str(tag.getAsJsonObject(), "id")) : null;
                    if (brand != null) {
                        brands.add(obj("name", str(brand, "name"), "type", "brand", "linkId", Store.idOf(brand)));
                    }
                }
            }
            return obj("deals", deals, "sps", sps, "locations", locations, "brands", brands);
        });
        // the article editor: a draft is kept (again under its id), a submitted article joins the guides
        post("/api/article/v2/app/editor/article/save", r -> editedArticle(r, false));
        post("/api/article/v2/app/editor/article/submit", r -> editedArticle(r, true));
        get("/api/article/v1/info/{articleId}", r -> {
            JsonObject guide = found("contents", r.s("articleId"));
            List<String> channels = new ArrayList<>();
            if (guide.has("channelCategories")) {
                guide.getAsJsonArray("channelCategories").forEach(c -> channels.add(str(c.getAsJsonObject(), "id")));
            }
            JsonObject shown = mine(guide, "guide", Store.idOf(guide));
            // the products the guide names (its relations), under the detail's "sp"
            shown.add("sp", GSON.toJsonTree(relations("guide", Store.idOf(guide)).stream().filter(rel -> "sp".equals(str(rel, "kind")))
                    .map(rel -> store.find("products", str(rel, "id"))).filter(java.util.Objects::nonNull).collect(Collectors.toList())));
            return obj("guide", shown, "relatedGuides", filter(where(where(all("contents"),
                    "contentType", "guide"), "channelCategories", String.join(",", channels)), g -> g != guide));
        });
        // the stores of the categories asked (a guide's sub-categories); none when none is asked
        get("/api/store/v1/related/list", r -> r.s("categoryIds").isEmpty() ? List.of()
                : where(all("stores"), "categoryIds", r.s("categoryIds")));
        get("/api/ugc/v1/relation/list", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject rel : relations(r.s("resourceType"), r.s("id"))) {
                boolean post = "post".equals(str(rel, "kind"));
                JsonObject item = "deal".equals(str(rel, "kind")) ? null : store.find(post ? "contents" : "products", str(rel, "id"));
                if (item != null && (post ? "post".equals(r.s("type")) : !"post".equals(r.s("type"))
                        && (r.s("type").isEmpty() || r.s("type").equals(str(item, "type"))))) {
                    items.add(post ? mine(item, "post", Store.idOf(item)) : item);
                }
            }
            return page(r, items, null);
        });

        // public-test / fan-share collections of a store (the header by the store, type and a tab's id) and the reports
        get("/api/ugc/v1/collection/detail", r -> {
            JsonObject collection = store.first("collections", c -> r.s("collectionType").equals(str(c, "collectionType"))
                    && r.s("storeId").equals(str(c, "storeId")) && (r.s("resId").isEmpty() || holds(c.get("tabs"), List.of(r.s("resId")))));
            if (collection == null) {
                throw new Fail(404, "No such collection");
            }
            JsonObject copy = collection.deepCopy();
            copy.addProperty("contentNum", where(all("contents"), "collections", Store.idOf(collection)).size());
            return copy;
        });
        // a collection's reports (the store's collection of the type), in the categories of the tab's filterIds
        get("/api/ugc/v1/collection/contents", r -> {
            JsonObject collection = store.first("collections", c -> r.s("collectionType").equals(str(c, "collectionType"))
                    && r.s("resId").equals(str(c, "storeId")));
            if (collection == null) {
                throw new Fail(404, "No such collection");
            }
            List<String> categories = r.list("filterIds");
            List<JsonObject> contents = filter(where(all("contents"), "collections", Store.idOf(collection)), c -> categories.isEmpty()
                    || c.has("publicTest") && categories.contains(str(c.getAsJsonObject("publicTest"), "categoryId")));
            contents.sort(Comparator.comparingLong(c -> -num(c, "new".equals(r.s("sort")) ? "publishedTime" : "likeNum")));
            return decorateContents(page(r, contents, null));
        });
        get("/api/ugc/v1/public-test/report/goods", r -> {
            List<JsonObject> reports = reports(r, 3);
            reports.sort(Comparator.comparingLong(c -> -num(c, "new".equals(r.s("sort")) ? "publishedTime" : "likeNum")));
            return decorateContents(page(r, reports, null));
        });
        // the choices left: categories of all reports, stores of the category's, goods of the category's and stores'
        get("/api/ugc/v1/public-test/report/goods/filter", r -> {
            List<JsonObject> goods = choices(reports(r, 2), "goods");
            return obj("totalNum", reports(r, 3).size(), "categoryList", choices(reports(r, 0), "category"),
                    "storeList", choices(reports(r, 1), "store"), "goodsList", goods,
                    "goodsIdList", goods.stream().map(g -> str(g, "id")).collect(Collectors.toList()));
        });

        // places (locations 1, merchants 2, cities 3) and the contents posted at them (their geo)
        get("/api/infrastructure/v1/geoip/city", r -> {
            // an address this machine's lookup can't place (none sent, a local one) gets the default city
            List<JsonObject> cities = where(all("places"), "relationType", "3");
            JsonObject city = filter(cities, c -> holds(c.get("ips"), List.of(r.s("ip")))).stream().findFirst()
                    .orElse(filter(cities, c -> "true".equals(str(c, "default"))).stream().findFirst().orElse(null));
            if (city == null) {
                throw new Fail(404, "No city for " + r.s("ip"));
            }
            return obj("nameEn", str(city, "relationNameEn"), "nameCn", str(city, "relationNameCn"), "lat", city.get("lat"),
                    "lon", city.get("lon"));
        });
        get("/api/ugc/v1/geo/category/list", r -> all("geoCategories"));
        get("/api/ugc/v1/geo/nearby/contents", r -> {
            List<JsonObject> contents = filter(geoContents(r), c -> r.i("geoCategoryId", 0) <= 0
                    || r.s("geoCategoryId").equals(str(c.getAsJsonObject("geo"), "geoCategoryId")));
            contents.sort(Comparator.comparingLong(c -> -num(c, r.s("sort").endsWith("hot") ? "likeNum" : "publishedTime")));
            return decorateContents(page(r, contents, null));
        });
        get("/api/ugc/v1/geo/converge/contents", r -> {
            List<JsonObject> contents = geoContents(r);
            contents.sort(Comparator.comparingLong(c -> -num(c, r.b("recommend") ? "likeNum" : "publishedTime")));
            return decorateContents(page(r, contents, null));
        });
        get("/api/ugc/v1/geo/info", r -> {
            JsonObject place = store.first("places", p -> r.s("id").equals(str(p, "relationId")) && r.s("type").equals(str(p, "relationType")));
            if (place == null) {
                throw new Fail(404, "No such place");
            }
            return place;
        });
        // the user's default address: where they last posted from
        get("/api/ugc/v1/geo/info/by-user", r -> {
            String user = r.s("userId").isEmpty() ? Store.idOf(me()) : r.s("userId");
            return filter(all("contents"), c -> c.has("geo") && user.equals(str(c.getAsJsonObject("author"), "id"))).stream()
                    .sorted(Comparator.comparingLong(c -> -num(c, "publishedTime"))).map(c -> place(c.getAsJsonObject("geo")))
                    .filter(p -> p != null).findFirst().orElse(null);
        });
        get("/api/ugc/v1/geo/nearby/addresses", r -> page(r, filter(all("places"), p -> !r.params.containsKey("lat")
                || km(p, r.d("lat"), r.d("lon")) <= NEARBY_KM).stream().sorted(Comparator.comparingDouble(p -> r.params
                .containsKey("lat") ? km(p, r.d("lat"), r.d("lon")) : 0)).collect(Collectors.toList()), null));
        get("/api/ugc/v1/geo/search/addresses", r -> page(r, filter(all("places"), p -> (str(p, "relationName")
                + " " + str(p, "relationNameEn") + " " + str(p, "relationNameCn") + " " + str(p, "relationAddress")).toLowerCase()
                .contains(r.s("searchText").toLowerCase())), null));
        // the places most posted from (between beginTime and endTime when asked)
        get("/api/ugc/v1/geo/hot/addresses", r -> {
            Map<String, Long> posts = filter(all("contents"), c -> c.has("geo") && (r.l("beginTime") <= 0
                    || num(c, "publishedTime") >= r.l("beginTime")) && (r.l("endTime") <= 0 || num(c, "publishedTime") <= r.l("endTime")))
                    .stream().collect(Collectors.groupingBy(c -> str(c.getAsJsonObject("geo"), "relationType") + ":"
                            + str(c.getAsJsonObject("geo"), "relationId"), Collectors.counting()));
            return filter(all("places"), p -> posts.containsKey(str(p, "relationType") + ":" + str(p, "relationId"))).stream()
                    .sorted(Comparator.comparingLong(p -> -posts.get(str(p, "relationType") + ":" + str(p, "relationId"))))
                    .collect(Collectors.toList());
        });

        // topics and tags
        get("/api/ugc/v1/topic/info/{topicId}", r -> mine(found("topics", r.s("topicId")), "topic", r.s("topicId")));
        get("/api/ugc/v1/topic/tag/hot", r -> page(r, all("tags"), null));
        get("/api/ugc/v1/topic/tag/converge/tab/list", r -> {
            Map<String, JsonObject> tabs = new LinkedHashMap<>();
            for (JsonObject content : topicContents(r.s("topicId"))) {
                content.getAsJsonArray("topicTags").forEach(t -> {
                    if (!"topic".equals(str(t.getAsJsonObject(), "type"))) {
                        tabs.putIfAbsent(str(t.getAsJsonObject(), "id"), t.getAsJsonObject());
                    }
                });
            }
            return new ArrayList<>(tabs.values());
        });
        get("/api/ugc/v1/topic/tag/converge/tab/content", r -> {
            List<JsonObject> contents = where(topicContents(r.s("topicId")), "contentType", r.s("contentType"));
            if (!"all".equals(r.s("tabType")) && r.i("tabId", 0) != 0) {
                contents = filter(contents, c -> holds(c.get("topicTags"), List.of(r.s("tabId"))));
            }
            return decorateContents(page(r, contents, null));
        });
        get("/api/ugc/v1/topic/tag/search", r -> page(r, search(all("tags"), r.s("searchText")), null));
        action("tag/info", r -> {
            JsonObject tag = r.s("id").isEmpty() ? store.first("tags", t -> r.s("name").equalsIgnoreCase(str(t, "title")))
                    : store.find("tags", r.s("id"));
            if (tag == null) {
                throw new Fail(404, "No such tag");
            }
            return obj("type", str(tag, "type"), "hashtag", mine(tag, "hashtag", Store.idOf(tag)));
        });

        // the tag picker's recommended tags: the most used first
        action("tag/recommend", r -> {
            List<JsonObject> tags = all("tags");
            tags.sort(Comparator.comparingLong(t -> -num(t, "postNum")));
            return obj("tags", tags.stream().limit(r.i("size", 20)).collect(Collectors.toList()),
                    "categoryTags", where(tags, "type", "category"));
        });

        action("tag/posts", r -> {
            List<JsonObject> posts = filter(all("contents"), c -> c.has("topicTags") && c.getAsJsonArray("topicTags").asList()
                    .stream().anyMatch(t -> r.s("tagName").equalsIgnoreCase(str(t.getAsJsonObject(), "title"))));
            if (!r.b("withGuides")) {
                posts = where(posts, "contentType", "post");
            }
            if (r.b("isRecommend")) {
                posts.sort(Comparator.comparingLong(c -> -num(c, "likeNum")));
            }
            return obj("data", decorateContents(page(r, posts, null)), "total", posts.size());
        });

        // the home page's category tabs
        action("category/list", r -> obj("categories", all("homeCategories")));

        // deal disclosures (deals users tip off): the feed's header, the feed by tab and category, the categories
        action("disclosure/index", r -> obj("banners", where(all("banners"), "categoryId", "disclosure"),
                "ranking", disclosureRanking(""),
                "topFive", ranked(where(all("disclosures"), "disclosureState", "index")).stream().limit(5).collect(Collectors.toList()),
                "rewardRule", all("disclosureRules").isEmpty() ? null : all("disclosureRules").get(0)));
        action("disclosure/list", r -> obj("data", page(r, where(where(all("disclosures"), "tabs", r.s("tab")),
                "categories", "all".equals(r.s("categoryId")) ? "" : r.s("categoryId")), "publishedTime")));
        action("disclosure/category", r -> obj("data", all("homeCategories")));
        // one disclosure as its author wrote it (its first category as the form's), the leaderboard, appeals, the form's hint
        action("disclosure/detail", r -> {
            JsonObject disclosure = found("disclosures", r.s("id")).deepCopy();
            if (!disclosure.has("disCategory") && disclosure.has("categories") && disclosure.getAsJsonArray("categories").size() > 0) {
                JsonObject category = disclosure.getAsJsonArray("categories").get(0).getAsJsonObject();
                disclosure.add("disCategory", obj("id", str(category, "id"), "category_id", str(category, "category_id"),
                        "name_ch", str(category, "name_en"), "name_en", str(category, "name_en")));
            }
            return obj("disclosure", disclosure);
        });
        action("disclosure/rank", r -> obj("data", page(r, disclosureRanking(r.s("month")), null)));
        // publishing: the signed-in user's disclosure waits for review; a link reported before comes back as a repeat,
        // unless it is sent again on purpose
        action("disclosure/publish", r -> {
            JsonObject earlier = store.first("disclosures", d -> !r.s("originalUrl").isEmpty()
                    && r.s("originalUrl").equalsIgnoreCase(str(d, "originalUrl")));
            if (earlier != null && !r.b("reSubmit")) {
                return obj("repeat", true, "repeatData", earlier);
            }
            JsonObject disclosure = r.body.getAsJsonObject().deepCopy();
            disclosure.remove("id");
            disclosure.add("user", author(me()));
            disclosure.add("categories", GSON.toJsonTree(r.s("categoryId").isEmpty() ? List.of()
                    : where(all("homeCategories"), "category_id", r.s("categoryId"))));
            disclosure.addProperty("cnState", "pending");
            disclosure.addProperty("publishedTime", now() * 1000);
            return obj("id", Store.idOf(store.add("disclosures", disclosure)));
        });
        // the stores: those whose name holds the text or whose domain is the link's; the store of a goods link
        action("dealstore/getStoreList", r -> obj("stores", page(r, r.s("url").isEmpty() ? all("stores")
                : filter(all("stores"), s -> str(s, "name").toLowerCase().contains(r.s("url").toLowerCase())
                || storeOfLink(s, r.s("url"))), null)));
        action("dealstore/getStoreInfoByGoodsUrl", r -> obj("store", store.first("stores", s -> storeOfLink(s, r.s("goodsUrl")))));
        get("/api/disclosure/v2/rank/top/users", r -> page(r, disclosureRanking("").stream().map(row -> obj("userName",
                str(row.getAsJsonObject("user"), "name"), "headUrl", str(row.getAsJsonObject("user"), "avatar")))
                .collect(Collectors.toList()), null));
        get("/api/disclosure/v2/appeal/types", r -> all("appealTypes").stream().map(t -> str(t, "name")).collect(Collectors.toList()));
        // the categories a goods link suggests: those of the disclosures of its store
        get("/api/disclosure/v2/category/ids", r -> {
            JsonObject shop = store.first("stores", s -> storeOfLink(s, r.s("url")));
            return shop == null ? List.of() : filter(all("disclosures"), d -> d.has("categories")
                    && storeOfLink(shop, str(d, "originalUrl"))).stream()
                    .flatMap(d -> d.getAsJsonArray("categories").asList().stream()).map(c -> str(c.getAsJsonObject(), "category_id"))
                    .distinct().collect(Collectors.toList());
        });
        get("/api/disclosure/v2/reason/hint", r -> obj("value", all("disclosureRules").isEmpty() ? ""
                : str(all("disclosureRules").get(0), "reasonHint")));

        // goods (single products)
        action("SingleProductArea/getCategories", r -> obj("categories", all("spCategories"), "data", all("spCategories"),
                "showWelcome", false));
        for (String list : new String[]{"getSpList", "getTrendingList", "getCategorySpList",
                "getFilterSpList", "search"}) {
            action("SingleProductArea/" + list, r -> products(r, matchingProducts(r)));
        }
        // the recommended ("guess you like") products, paged by the context the last page answered: the next page's number
        action("SingleProductArea/getRecommendList", r -> {
            r.params.put("pageNum", String.valueOf(r.i("pageContext", 1)));
            JsonObject page = (JsonObject) products(r, matchingProducts(r));
            page.addProperty("pageContext", String.valueOf(r.i("pageNum", 1) + 1));
            return page;
        });
        // the product filter's options: the categories, stores and brands of the products of the keyword, brand
        // (filterType 2), store (3) or category, and how many products a choice leaves
        action("SingleProductArea/getFilterConditions", r -> {
            List<JsonObject> found = where(search(all("products"), r.s("keyword")), Map.of(2, "brandId", 3, "storeId")
                    .getOrDefault(r.i("filterType", 0), "categoryId"), r.i("filterType", 0) == 0 ? "" : category(r.s("filterId")));
            return obj("hotTags", heldBy(found, "categoryId", "spCategories"), "hotStores", heldBy(found, "storeId", "stores"),
                    "hotBrands", heldBy(found, "brandId", "brands"));
        });
        action("SingleProductArea/getSpCount", r -> matchingProducts(r).size());
        // a subject (products the editors gathered), by id or title: each group with its products
        action("SingleProductArea/SubjectInfo", r -> {
            JsonObject subject = r.s("id").isEmpty() ? store.first("subjects", s -> r.s("name").equals(str(s, "title")))
                    : store.find("subjects", r.s("id"));
            if (subject == null) {
                throw new Fail(404, "No such subject");
            }
            JsonObject copy = subject.deepCopy();
            copy.getAsJsonArray("group").forEach(g -> g.getAsJsonObject().add("spList", GSON.toJsonTree(filter(all("products"),
                    p -> holds(g.getAsJsonObject().get("spIds"), List.of(Store.idOf(p)))))));
            return copy;
        });
        // the A-Z list of stores and brands (aggId "store" or "brand": only those)
        action("SingleProductArea/getTagAggInfo", r -> obj("data", obj("tags", Arrays.stream(new String[]{"store", "brand"})
                .filter(type -> r.s("aggId").isEmpty() || r.s("aggId").equals(type)).flatMap(type -> all(type + "s").stream()
                        .map(o -> obj("resId", Store.idOf(o), "resName", str(o, "name"), "resType", type))).collect(Collectors.toList()))));
        // a goods entrance's list (aggId, else type: the entrance's id), a page of its stores or brands
        action("SingleProductArea/getAutoTagInfo", r -> {
            JsonObject entrance = found("spEntrances", r.s("aggId").isEmpty() ? r.s("type") : r.s("aggId"));
            return obj("title", str(entrance, "name"), "tags", page(r, all(Store.idOf(entrance)), null).stream().map(o -> obj("resId",
                    Store.idOf(o), "resName", str(o, "name"), "resType", Store.idOf(entrance))).collect(Collectors.toList()));
        });
        action("SingleProductArea/getAdviseLabels", r -> {
            Set<String> chosen = new HashSet<>();
            JsonElement saved = me().get("adviseLabels");
            if (saved != null) {
                saved.getAsJsonArray().forEach(key -> chosen.add(key.getAsString()));
            }
            List<JsonObject> labels = all("adviseLabels").stream().map(JsonObject::deepCopy).collect(Collectors.toList());
            labels.forEach(label -> label.addProperty("selected", chosen.contains(str(label, "type") + ":" + str(label, "id"))));
            return obj("categories", where(labels, "type", "1"), "gender", where(labels, "type", "0"));
        });
        action("SingleProductArea/setAdviseLabels", r -> {
            me().add("adviseLabels", GSON.toJsonTree(r.objects("labels").stream().map(l -> str(l, "type") + ":" + str(l, "id"))
                    .collect(Collectors.toList())));
            return new JsonObject();
        });
        // goods added to a post or article: the product at a shop link; checked, and collected or updated as the user
        // wrote it (kept apart from the catalogue)
        action("SingleProductArea/getSpInfoByUrl", r -> {
            JsonObject product = store.first("products", p -> !r.s("url").isEmpty() && r.s("url").equalsIgnoreCase(str(p, "convertedProductUrl")));
            if (product == null) {
                throw new Fail(404, "No product at that link");
            }
            return mine(product, "sp", Store.idOf(product));
        });
        action("SingleProductArea/checkSp", r -> found("products", r.s("spId")));
        for (String collect : new String[]{"collectSp", "updateSp"}) {
            action("SingleProductArea/" + collect, r -> {
                JsonObject product = r.s("spId").isEmpty() ? new JsonObject() : found("products", r.s("spId")).deepCopy();
                List<String> images = r.list("imageUrls");
                obj("userId", Store.idOf(me()), "titleCn", r.s("title"), "titleEn", r.s("title"), "finalPriceNum", r.s("price"),
                        "finalPriceCode", r.s("currencyCode"), "imgUrl", images.isEmpty() ? "" : images.get(0))
                        .entrySet().forEach(field -> product.add(field.getKey(), field.getValue()));
                if ("collectSp".equals(collect)) { // a new product, under a new id
                    List.of("id", "dealId", "spId").forEach(product::remove);
                    product.addProperty("convertedProductUrl", r.s("url"));
                }
                store.add("collectedSps", product);
                product.addProperty("spId", Store.idOf(product));
                return product;
            });
        }
        action("SingleProductArea/favoriteList", r -> products(r, filter(all("products"),
                p -> related("favourites", "sp", Store.idOf(p)))));
        get("/calviro/api/sp/v2/area/{spId}/details", r -> mine(found("products", r.s("spId")), "sp", r.s("spId")));
        action("SingleProductArea/getSpDetail", r -> {
            JsonObject product = found("products", r.s("spId"));
            String me = store.sessionUserId;
            if (me != null) {
                store.remove("views", v -> me.equals(str(v, "userId")) && Store.idOf(product).equals(str(v, "id")));
                store.add("views", obj("userId", me, "type", "sp", "id", Store.idOf(product), "time", now()));
            }
            return mine(product, "sp", Store.idOf(product));
        });
        get("/api/deal-sp/v2/area/gender-preference", r -> {
            String saved = store.sessionUserId == null ? "0" : str(me(), "genderPreference");
            List<JsonObject> channels = all("genderChannels").stream().map(JsonObject::deepCopy).collect(Collectors.toList());
            channels.forEach(c -> c.addProperty("selected", str(c, "id").equals(saved.isEmpty() ? "0" : saved)));
            return channels;
        });
        post("/api/deal-sp/v2/area/gender-preference", r -> {
            me().addProperty("genderPreference", str(r.objects("gender").get(0), "id"));
            return new JsonObject();
        });
        action("SingleProductArea/getViewedList", r -> products(r, filter(all("products"), p -> related("views", "sp", Store.idOf(p)))));
        // the goods tab's strip: the categories, then the entrances (type 3 the stores, 4 the brands)
        action("SingleProductArea/getEntrances", r -> Stream.concat(all("spCategories").stream(), all("spEntrances").stream())
                .collect(Collectors.toList()));
        action("SingleProductArea/getHomeOrder", r -> List.of(obj("type", "hotSingleProduct", "hotSingleProduct",
                obj("title", "Hot products", "spCount", all("products").size()))));
        action("SingleProductArea/getDetailSps", r -> {
            JsonObject product = found("products", r.s("spId"));
            List<JsonObject> others = filter(all("products"), p -> !Store.idOf(p).equals(Store.idOf(product)));
            return obj("similarList", where(others, "categoryId", str(product, "categoryId")), "guessLikeList", others);
        });
        action("SingleProductArea/getGuessLike", r -> products(r, filter(all("products"), p -> !r.s("spId").equals(Store.idOf(p)))));
        action("SingleProductArea/addFavorite", relate("favourites", "sp", true));
        action("SingleProductArea/delFavorite", relate("favourites", "sp", false));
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
        get("/dmsdk/api/push/v1/subscribe/user/subCond", r -> myRules());
        // the filter bar: one chip per rule of the user, with whether any push matched it
        get("/dmsdk/api/push/v1/subscribe/user/subCond/filter", r -> myRules().stream().map(rule -> obj("id", Store.idOf(rule),
                "filterLabel", ruleLabel(rule), "hasMatchedDeal", !where(all("pushMessages"), "subCondId", Store.idOf(rule)).isEmpty()))
                .collect(Collectors.toList()));
        patch("/dmsdk/api/push/v1/subscribe/user/subCond", r -> store.add("pushRules", rule(r, new JsonObject())));
        post("/dmsdk/api/push/v1/subscribe/user/subCond", r -> rule(r, own(found("pushRules", r.s("subCondId")))));
        delete("/dmsdk/api/push/v1/subscribe/user/subCond", r -> {
            String id = Store.idOf(own(found("pushRules", r.s("subCondId"))));
            return store.remove("pushRules", rule -> id.equals(Store.idOf(rule)));
        });
        get("/api/ucenter/v1/userSubCond/cfg", r -> where(all("ruleCfgs"), "cfgGroup", r.s("cfgGroup")));
        get("/calviro/api/store/v1/store/subscription", r -> all("stores"));
        // editors' pushes and those of the user's own rules, each with its deal; recent: the other deals that match the rule
        get("/calviro/api/push/v2/subscribe/list", r -> {
            Map<String, JsonObject> rules = new HashMap<>();
            if (store.sessionUserId != null) {
                myRules().forEach(rule -> rules.put(Store.idOf(rule), rule));
            }
            List<JsonObject> pushes = filter(all("pushMessages"), m -> str(m, "subCondId").isEmpty() || rules.containsKey(str(m, "subCondId")));
            pushes = where(where(pushes, "pushType", r.s("pushType")), "subCondId", r.s("subCondId"));
            if (r.b("recent")) {
                JsonObject rule = rules.get(r.s("subCondId"));
                if (rule == null) {
                    throw new Fail(404, "Not found: " + r.s("subCondId"));
                }
                Set<String> pushed = pushes.stream().map(m -> str(m, "dealId")).collect(Collectors.toSet());
                List<String> categories = new ArrayList<>();
                rule.getAsJsonArray("categories").forEach(c -> categories.add(str(c.getAsJsonObject(), "categoryId")));
                pushes = where(where(search(all("deals"), str(rule, "keyword")), "storeId", str(rule, "storeId")), "categories",
                        String.join(",", categories)).stream().filter(d -> !pushed.contains(str(d, "dealId"))).map(d -> obj("id",
                        "recent-" + str(d, "dealId"), "subCondId", Store.idOf(rule), "dealId", str(d, "dealId"), "time", num(d, "time"),
                        "pushType", "subscription_push")).collect(Collectors.toList());
            }
            return page(r, pushes, null).stream().map(m -> {
                JsonObject push = m.deepCopy();
                JsonObject rule = rules.get(str(m, "subCondId"));
                push.addProperty("type", "deal");
                push.addProperty("contentId", str(m, "dealId"));
                push.add("deal", mine(found("deals", str(m, "dealId")), "deal", str(m, "dealId")));
                push.addProperty("impressionResource", str(m, "pushType"));
                push.addProperty("isPromoted", String.valueOf("editor_push".equals(str(m, "pushType"))));
                push.addProperty("isSubscribed", String.valueOf(rule != null));
                push.addProperty("matchedTip", rule == null ? "" : ruleLabel(rule));
                return push;
            }).collect(Collectors.toList());
        });

        // local services
        // a city's local home: the categories its businesses and events are in (the tabs and the entrances), its events
        // (the activities) and what was written about its businesses
        get("/api/local/v1/home", r -> {
            List<JsonObject> events = where(all("events"), "cityId", r.s("cityId"));
            List<JsonObject> businesses = where(all("businesses"), "cityId", r.s("cityId"));
            List<JsonObject> categories = cityCategories(r.s("cityId"));
            Set<String> businessIds = businesses.stream().map(Store::idOf).collect(Collectors.toSet());
            return obj("categories", categories, "feeds", categories, "entrances", categories.stream().map(c -> obj("id", Store.idOf(c),
                    "category_id", Store.idOf(c), "name_ch", str(c, "name"), "name_en", str(c, "name"), "category_type", "local",
                    "scheme", obj("scheme", "belvonor://local/category?cityId=" + r.s("cityId") + "&categoryId=" + Store.idOf(c))))
                    .collect(Collectors.toList()), "activities", events.stream().map(e -> obj("id", Store.idOf(e), "name", str(e, "title"),
                    "scheme", obj("scheme", eventLink(e)))).collect(Collectors.toList()),
                    "ugcFeeds", decorateContents(filter(all("contents"), c -> businessIds.contains(str(c, "businessId")))));
        });
        action("local/cityList", r -> obj("cities", all("cities")));
        // a page of a city's local list, with the city's categories (the category page's tabs, each with its count)
        get("/api/local/v1/list", r -> {
            List<JsonObject> items = local(r);
            return obj("objects", items, "hasNext", r.hasMore, "headerList", cityCategories(r.s("cityId")).stream().map(c -> obj(
                    "id", Store.idOf(c), "name", str(c, "name"), "total", local(r.s("cityId"), Store.idOf(c), "").size()))
                    .collect(Collectors.toList()));
        });
        get("/api/local/v1/category/feed", this::local);
        // a business with its pictures, its vouchers and, for a restaurant, its dishes to recommend (those with pictures first)
        action("local/businessDetail", r -> {
            JsonObject business = found("businesses", r.s("id")).deepCopy();
            business.add("headImages", pictures(business));
            business.addProperty("imageNum", business.getAsJsonArray("headImages").size());
            business.addProperty("isCollected", related("favourites", "business", r.s("id")));
            business.add("voucherList", GSON.toJsonTree(where(all("vouchers"), "businessId", r.s("id"))));
            List<JsonObject> dishes = where(all("dishes"), "businessId", r.s("id"));
            List<JsonObject> pictured = filter(dishes, d -> d.has("images") && d.getAsJsonArray("images").size() > 0);
            business.add("recommendations", obj("showDish", "restaurant".equals(str(business, "type")), "total", dishes.size(),
                    "dishImageNum", pictured.stream().mapToInt(d -> d.getAsJsonArray("images").size()).sum(),
                    "dishWithImg", pictured.stream().map(d -> obj("id", Store.idOf(d), "name", str(d, "name"), "firstImgUrl",
                            str(d.getAsJsonArray("images").get(0).getAsJsonObject(), "imageUrl"))).collect(Collectors.toList()),
                    "dishWithoutImg", dishes.stream().filter(d -> !pictured.contains(d)).map(d -> str(d, "name"))
                            .collect(Collectors.toList())));
            return obj("data", business);
        });
        action("local/voucherDetail", r -> obj("data", obj("business", found("businesses", r.s("businessId")),
                "vouchers", where(all("vouchers"), "businessId", r.s("businessId")).stream().map(v -> obj("voucher", v))
                        .collect(Collectors.toList()))));
        action("local/dealDetail", r -> {
            JsonObject event = found("events", r.s("id"));
            return obj("dealId", Store.idOf(event), "title", str(event, "title"), "local", obj("type", "event", "localEvent", event),
                    "isFav", String.valueOf(related("favourites", "local", Store.idOf(event))));
        });
        action("local/goodsList", r -> found("events", r.s("dealId")));
        // a lawyer, estate or medical channel of a city: its members (lawyers, doctors) at the channel's businesses there
        action("local/channelDetail", r -> {
            JsonObject city = store.find("cities", r.s("cityId"));
            if (city == null) {
                throw new Fail(2502, "No local services in this city yet");
            }
            Set<String> businesses = where(where(all("businesses"), "cityId", r.s("cityId")), "channelType", r.s("type"))
                    .stream().map(Store::idOf).collect(Collectors.toSet());
            List<JsonObject> members = filter(all("members"), m -> businesses.contains(str(m, "businessId"))).stream()
                    .map(m -> obj("id", Store.idOf(m), "name", str(m, "name"), "bizInfo", found("businesses", str(m, "businessId"))))
                    .collect(Collectors.toList());
            return obj("data", obj("city", city, "channel", obj("type", r.s("type"), "totalBizNum", businesses.size()),
                    "memberBizRecommend", obj("data", members)));
        });
        action("local/memberDetail", r -> {
            JsonObject member = store.find("members", r.s("id"));
            if (member == null) {
                throw new Fail(4004, "No such member");
            }
            return obj("data", obj("title", str(member, "name"), "memberInfo", member,
                    "businessInfo", store.find("businesses", str(member, "businessId"))));
        });
        // a business's dishes: all of them to recommend from, and its album (all its pictures under "all", the dishes' under "dish")
        action("local/allDishes", r -> obj("data", obj("businessInfo", found("businesses", r.s("id")),
                "dishList", where(all("dishes"), "businessId", r.s("id")))));
        action("local/album", r -> {
            JsonArray pictures = pictures(found("businesses", r.s("id")));
            return obj("data", obj("businessInfo", found("businesses", r.s("id")), "sortKeys", List.of("all", "dish"), "sortMap", obj(
                    "all", obj("name", "All", "total", pictures.size(), "data", pictures),
                    "dish", obj("name", "Dishes", "data", where(all("dishes"), "businessId", r.s("id"))))));
        });
        // recommended dishes sent with the pictures uploaded for them: each joins the business's dishes (a known one gains the pictures)
        action("local/commitDishes", r -> {
            JsonObject commit = r.body.getAsJsonObject().getAsJsonObject("dishes");
            for (JsonElement element : commit.getAsJsonArray("dishes")) {
                JsonObject sent = element.getAsJsonObject();
                JsonObject dish = store.first("dishes", d -> str(commit, "businessId").equals(str(d, "businessId"))
                        && str(sent, "name").equals(str(d, "name")));
                if (dish == null) {
                    dish = store.add("dishes", obj("businessId", str(commit, "businessId"), "name", str(sent, "name"), "images", List.of()));
                }
                JsonArray images = dish.getAsJsonArray("images");
                for (JsonElement url : sent.getAsJsonArray("images")) {
                    images.add(obj("id", Long.parseLong(Store.idOf(dish)) * 10 + images.size() + 1, "type", "dish", "mediaType", "image",
                            "imageUrl", url.getAsString()));
                }
            }
            return obj("success", true);
        });
        // the store-visit reports written about a business, a page at a time
        action("local/business/reports", r -> {
            List<JsonObject> reports = where(all("contents"), "businessId", r.s("id"));
            return obj("data", page(r, reports, null), "total", reports.size(), "size", r.i("pageSize", 20));
        });
        // the number of items in the signed-in user's cart (none without one); CartManager reads it as the REST "data"
        action("cart/count", r -> store.sessionUserId == null ? 0 : filter(all("cartItems"),
                i -> store.sessionUserId.equals(str(i, "userId"))).stream().mapToLong(i -> Math.max(1, num(i, "quantity"))).sum())
                .form = Form.REST;

        // a voucher put into the signed-in user's cart (one more of it when it is there), as many as its stock allows
        action("cart/add", r -> {
            String me = Store.idOf(me());
            JsonObject voucher = found("vouchers", r.s("id"));
            JsonObject item = store.first("cartItems", i -> me.equals(str(i, "userId")) && Store.idOf(voucher).equals(str(i, "itemId")));
            long quantity = (item == null ? 0 : num(item, "quantity")) + r.i("quantity", 1);
            if (quantity > num(voucher, "sku")) {
                throw new Fail(6, "Not that many left: " + str(voucher, "voucherName"));
            }
            if (item == null) {
                item = store.add("cartItems", obj("userId", me, "itemId", Store.idOf(voucher)));
            }
            item.addProperty("quantity", quantity);
            return obj("success", true);
        });

        // orders of local events and vouchers: pre-ordered, then handed to the payment page; paying happens there, so they stay unpaid
        action("order/preOrder", this::preOrder);
        action("order/pay", r -> {
            JsonObject order = own(found("orders", r.s("id")));
            order.addProperty("paymentType", r.s("paymentType"));
            String id = Store.idOf(order);
            return obj("url", url() + "/pay/checkout?orderId=" + id + "&paymentType=" + r.s("paymentType"),
                    "title", str(order, "title"), "returnUrl", "belvonor://pay/return?orderId=" + id);
        });
        action("order/payState", r -> {
            JsonObject order = own(found("orders", r.s("id")));
            return obj("id", num(order, "orderId"), "state", str(order, "state"), "stateDesc", str(order, "state"),
                    "totalAmountDesc", str(order, "totalAmountDesc"));
        });

        // prizes and coupons of the signed-in user
        action("coupon/list", r -> obj("coupons", filter(all("coupons"), c -> Store.idOf(me()).equals(str(c, "userId"))
                && r.s("status").equals(couponStatus(c)))));
        action("coupon/delete", r -> {
            own(found("coupons", r.s("id"))).addProperty("deleted", true);
            return new JsonObject();
        });
        action("coupon/clearDeleted", r -> {
            String me = Store.idOf(me());
            store.remove("coupons", c -> me.equals(str(c, "userId")) && "Deleted".equals(couponStatus(c)));
            return new JsonObject();
        });
        action("prize/address", keep("prizeAddresses"));

        // what the app reports
        post("/appapi/Log/impression", keep("impressions"));
        action("log/addLog", keep("logs"));
        action("feed/dislike", keep("dislikes"));
        action("push/register", keep("pushTokens"));
        post("/dmsdk/api/dm/v1/registerSubDevice", keep("devices"));
    }

    // ---- handlers of more than a line

    /** The disclosure leaderboard: users by their published disclosures (of the month, "yyyy-MM", if one is asked), with the rewards. */
    private List<JsonObject> disclosureRanking(String month) {
        JsonObject rule = all("disclosureRules").isEmpty() ? new JsonObject() : all("disclosureRules").get(0);
        Map<String, Long> counts = new LinkedHashMap<>();
        for (JsonObject d : where(all("disclosures"), "cnState", "published")) {
            if (month.isEmpty() || java.time.Instant.ofEpochMilli(num(d, "publishedTime")).toString().startsWith(month)) {
                counts.merge(str(d.getAsJsonObject("user"), "id"), 1L, Long::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(e -> rows.add(obj(
                "user", profile(found("users", e.getKey())), "type", rows.isEmpty() ? "star" : "",
                "disclosure", String.valueOf(e.getValue()), "card", String.valueOf(e.getValue() * num(rule, "cardCount")),
                "gold", String.valueOf(e.getValue() * num(rule, "rewardCount")))));
        return rows;
    }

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
        // the commented deal or content under its type (resInfo): the app lets comments be written where it is sent
        JsonObject target = store.find(KIND_OF_TYPE.getOrDefault(r.s("resType"), "contents"), r.s("resId"));
        return obj("newCommentList", decorate(page), "hotCommentList", decorate(hot), "commentTotalNum", all.size(),
                "commentNewNum", roots.size(), "hasImageComment", all.stream().anyMatch(c -> c.has("images")
                        && c.getAsJsonArray("images").size() > 0),
                "resInfo", target == null ? obj() : obj(r.s("resType"), target));
    }

    private Object addComment(Req r) {
        JsonObject user = me();
        String msg = r.s("msg", "text");
        if (msg.isEmpty() && r.files.isEmpty()) {
            throw new Fail(5, "Write something first");
        }
        JsonObject comment = obj("resType", r.s("resType"), "resId", r.s("resId"), "msg", msg, "author", author(user),
                "time", String.valueOf(now() * 1000), "likeNum", 0, "bought", r.b("bought"), "images", uploaded(r));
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
        String name = plain(str(info, "name")); // the register screens send name and email Base64-encoded
        String email = plain(str(info, "email"));
        if (email.isEmpty() || str(info, "password").isEmpty()) {
            throw new Fail(3, "An email and a password are needed");
        }
        if (store.first("users", u -> email.equalsIgnoreCase(str(u, "email"))
                || !name.isEmpty() && name.equalsIgnoreCase(str(u, "name"))) != null) {
            throw new Fail(4, "That name or email is already registered");
        }
        JsonObject user = obj("name", name.isEmpty() ? email.substring(0, Math.max(0, email.indexOf('@'))) : name,
                "email", email, "password", str(info, "password"), "avatar", "", "level", "1", "status", "inactive",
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
        if (!sealed(r.s("password")) && !r.s("password").equals(str(user, "password"))) {
            throw new Fail(2, "Wrong password");
        }
        return session(user);
    }

    /**
     * Whether the password came RSA-encrypted (Base64 of one block of the app's 1024-bit key), which the stand-in
     * can't read: it is then taken as given for a known account.
     */
    private static boolean sealed(String password) {
        try {
            return java.util.Base64.getDecoder().decode(password).length == 128;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The text a Base64-encoded field carries (NumberFormatter.format); the field itself when it is plain text. */
    private static String plain(String sent) {
        try {
            String text = UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(java.util.Base64.getDecoder().decode(sent))).toString();
            return text.isEmpty() || text.chars().anyMatch(Character::isISOControl) ? sent : text;
        } catch (IllegalArgumentException | java.nio.charset.CharacterCodingException e) {
            return sent;
        }
    }

    private Object updateUser(Req r) {
        JsonObject user = me();
        JsonObject password = r.obj("password");
        if (password.size() > 0) {
            if (!sealed(str(password, "oldPassword")) && !str(password, "oldPassword").equals(str(user, "password"))) {
                throw new Fail(2, "Wrong password");
            }
            user.addProperty("password", str(password, "newPassword"));
        }
        for (String field : new String[]{"name", "avatar", "bgImgUrl"}) {
            if (r.params.containsKey(field)) {
                user.addProperty(field, r.params.get(field));
            }
        }
        if (r.params.containsKey("avatar") && !str(user, "avatar").contains(":")) { // the picture itself (Base64 PNG)
            user.addProperty("avatar", "data:image/png;base64," + str(user, "avatar"));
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
        r.params.forEach((field, value) -> post.add(field, formValue(value)));
        post.addProperty("contentType", "post");
        post.add("author", author(user));
        post.addProperty("publishedTime", now() * 1000);
        post.addProperty("likeNum", 0);
        post.addProperty("commentNum", 0);
        post.add("customImages", GSON.toJsonTree(uploaded(r)));
        post.remove("id");
        bump(user, "postNum", 1);
        int gold = dealCoins(user, post);
        post.addProperty("gold", gold);
        bump(user, "gold", gold);
        // score 0: the encourage rules give coins only, and no record holds a score rule
        return obj("post", store.add("contents", post), "gold", gold, "score", 0);
    }

    /** The deal encourage rule's coins for each deal the post adds, within what its daily cap (0 for none) leaves today. */
    private int dealCoins(JsonObject user, JsonObject post) {
        JsonObject rule = store.first("encourages", e -> "deal".equals(str(e, "resType")));
        JsonElement deals = post.get("dealIds");
        long coins = rule == null || deals == null || !deals.isJsonArray() ? 0 : deals.getAsJsonArray().size() * num(rule, "coinPerItem");
        if (coins > 0 && num(rule, "maxPerDay") > 0) {
            long earned = filter(all("contents"), c -> c.has("author") && Store.idOf(user).equals(str(c.getAsJsonObject("author"), "id"))
                    && num(c, "publishedTime") / 86_400_000 == now() / 86_400).stream().mapToLong(c -> num(c, "gold")).sum();
            coins = Math.max(0, Math.min(coins, num(rule, "maxPerDay") - earned));
        }
        return (int) coins;
    }

    /** A form field as sent: the lists and objects a form carries as JSON text (a post's images, tags), else text. */
    private static JsonElement formValue(String value) {
        if (value.startsWith("[") || value.startsWith("{")) {
            try {
                return com.google.gson.JsonParser.parseString(value);
            } catch (com.google.gson.JsonParseException e) {
                // plain text that starts with a bracket
            }
        }
        return new com.google.gson.JsonPrimitive(value);
    }

    /** The editor's article of the signed-in user (title, blocks of text 0, subtitle 1, quote 2) as a draft or a guide. */
    private Object editedArticle(Req r, boolean submit) {
        JsonObject user = me();
        String id = r.s("id");
        store.remove("articleDrafts", d -> id.equals(Store.idOf(d)));
        if (submit) {
            store.remove("contents", c -> id.equals(Store.idOf(c)) && own(c) != null);
        }
        String[] tags = {"p", "h3", "blockquote"};
        JsonArray blocks = r.body.getAsJsonObject().has("contents") ? r.body.getAsJsonObject().getAsJsonArray("contents") : new JsonArray();
        StringBuilder html = new StringBuilder();
        for (JsonElement block : blocks) {
            String tag = tags[(int) num(block.getAsJsonObject(), "type")];
            html.append('<').append(tag).append('>').append(str(block.getAsJsonObject(), "text")).append("</").append(tag).append('>');
        }
        JsonObject article = obj("contentType", "guide", "title", r.s("title"), "contents", blocks, "content", html.toString(),
                "author", author(user), "publishedTime", now() * 1000, "likeNum", 0, "commentNum", 0, "favoriteNum", 0);
        if (!id.isEmpty()) {
            article.addProperty("id", id);
        }
        return store.add(submit ? "contents" : "articleDrafts", article);
    }

    /** The link's host is the store's domain or one under it. */
    private static boolean storeOfLink(JsonObject shop, String link) {
        String host = link.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[/?#:].*$", "").toLowerCase();
        String domain = str(shop, "domain").toLowerCase();
        return !domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain));
    }

    /** The channels (categories) the guides are in, by id, in the order first met. */
    private Map<String, JsonElement> guideChannels() {
        Map<String, JsonElement> categories = new LinkedHashMap<>();
        for (JsonObject guide : where(all("contents"), "contentType", "guide")) {
            if (guide.has("channelCategories")) {
                guide.getAsJsonArray("channelCategories").forEach(c -> categories.putIfAbsent(str(c.getAsJsonObject(), "id"), c));
            }
        }
        return categories;
    }

    /** The relations of a resource (a deal, post or guide) to what it mentions or is mentioned by. */
    private List<JsonObject> relations(String resourceType, String id) {
        return filter(where(all("relations"), "resourceType", resourceType), rel -> id.equals(str(rel, "resourceId")));
    }

    /** The list, the most liked first when ranked. */
    /** The place a content's geo (relationType, relationId) names; null when there is none. */
    private JsonObject place(JsonObject geo) {
        return store.first("places", p -> str(geo, "relationType").equals(str(p, "relationType"))
                && str(geo, "relationId").equals(str(p, "relationId")));
    }

    /** Contents of the type asked posted at the place asked (a city: in it), else near the point asked. */
    private List<JsonObject> geoContents(Req r) {
        List<JsonObject> contents = filter(where(all("contents"), "contentType", r.s("contentType")), c -> c.has("geo"));
        if (!r.s("relationId").isEmpty()) {
            String field = "3".equals(r.s("relationType")) ? "cityId" : "relationId";
            return filter(contents, c -> r.s("relationId").equals(str(c.getAsJsonObject("geo"), field))
                    && ("3".equals(r.s("relationType")) || r.s("relationType").equals(str(c.getAsJsonObject("geo"), "relationType"))));
        }
        if (!r.params.containsKey("lat")) {
            return contents;
        }
        return filter(contents, c -> km(c.getAsJsonObject("geo"), r.d("lat"), r.d("lon")) <= NEARBY_KM);
    }

    /** How far (km) the record's lat and lon are from the point. */
    private static double km(JsonObject record, double lat, double lon) {
        double la = Math.toRadians(record.get("lat").getAsDouble());
        double dLat = la - Math.toRadians(lat);
        double dLon = Math.toRadians(record.get("lon").getAsDouble() - lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Public-test reports (guides with a publicTest: category, store, goods) by the category, then stores, then goods asked. */
    private List<JsonObject> reports(Req r, int depth) {
        List<JsonObject> reports = filter(where(all("contents"), "contentType", "guide"), c -> c.has("publicTest"));
        String[][] asked = {{"categoryId", r.s("categoryId")}, {"storeId", r.s("storeIds")}, {"goodsId", r.s("goodsIds")}};
        for (int i = 0; i < depth; i++) {
            List<String> wanted = Arrays.asList(asked[i][1].split(","));
            String field = asked[i][0];
            reports = asked[i][1].isEmpty() ? reports : filter(reports, c -> wanted.contains(str(c.getAsJsonObject("publicTest"), field)));
        }
        return reports;
    }

    /** The distinct choices (id and name) of the reports' categories, stores or goods. */
    private static List<JsonObject> choices(List<JsonObject> reports, String what) {
        Map<String, JsonObject> choices = new LinkedHashMap<>();
        for (JsonObject report : reports) {
            JsonObject test = report.getAsJsonObject("publicTest");
            choices.putIfAbsent(str(test, what + "Id"), obj("id", str(test, what + "Id"), "name", str(test, what + "Name")));
        }
        return new ArrayList<>(choices.values());
    }

    private static List<JsonObject> ranked(boolean rank, List<JsonObject> list) {
        if (rank) {
            list.sort(Comparator.comparingLong(c -> -num(c, "likeNum")));
        }
        return list;
    }

    /** The contents posted into the topic: those tagged with it (a topic tag of its id). */
    private List<JsonObject> topicContents(String topicId) {
        return filter(all("contents"), c -> c.has("topicTags") && c.getAsJsonArray("topicTags").asList().stream()
                .anyMatch(t -> "topic".equals(str(t.getAsJsonObject(), "type")) && topicId.equals(str(t.getAsJsonObject(), "id"))));
    }

    /** A pre-order of the signed-in user: the goods asked for, priced from the events' goods or the vouchers; it waits unpaid. */
    private Object preOrder(Req r) {
        JsonObject user = me();
        long total = 0;
        long quantity = 0;
        String title = "";
        String currency = "";
        for (JsonObject group : r.objects("list")) {
            for (JsonElement item : group.getAsJsonArray("goods")) {
                JsonObject wanted = item.getAsJsonObject();
                JsonObject event = null;
                JsonObject goods = null;
                for (JsonObject e : filter(all("events"), e -> e.has("goods"))) {
                    for (JsonElement g : e.getAsJsonArray("goods")) {
                        if (str(g.getAsJsonObject(), "id").equals(str(wanted, "id"))) {
                            event = e;
                            goods = g.getAsJsonObject();
                        }
                    }
                }
                JsonObject voucher = goods == null ? store.find("vouchers", str(wanted, "id")) : null;
                if (voucher != null) {
                    // a voucher is its own goods: its price (in the currency's units), its stock (sku)
                    goods = obj("title", str(voucher, "voucherName"), "price", Math.round(Double.parseDouble(str(voucher, "price")) * 100),
                            "stock", num(voucher, "sku"), "currency", str(voucher, "currency"));
                    event = obj("title", str(voucher, "voucherName"));
                }
                if (goods == null) {
                    throw new Fail(404, "No such goods: " + str(wanted, "id"));
                }
                long count = num(wanted, "quantity");
                if (count <= 0 || count > num(goods, "stock")) {
                    throw new Fail(6, "Not that many left: " + str(goods, "title"));
                }
                boolean feesIn = goods.has("feesInPrice") && goods.get("feesInPrice").getAsBoolean();
                total += count * (num(goods, "price") + (feesIn ? 0 : num(goods, "fees")));
                quantity += count;
                title = str(event, "title");
                currency = str(goods, "currency");
            }
        }
        if (quantity == 0) {
            throw new Fail(5, "Choose a ticket first");
        }
        JsonObject order = obj("userId", Store.idOf(user), "title", title, "goodsQuantity", quantity, "totalValue", total,
                "currency", currency, "totalAmountDesc", currency + String.format(java.util.Locale.US, "%.2f", total / 100.0),
                "state", "unpaid", "payments", all("paymentMethods"));
        store.add("orders", order);
        order.addProperty("orderId", Long.parseLong(Store.idOf(order)));
        return obj("cartOrder", order);
    }

    /** Deleted when the user deleted it, else Expired or NotExpired by its expiry (seconds). */
    private static String couponStatus(JsonObject coupon) {
        if (coupon.has("deleted") && coupon.get("deleted").getAsBoolean()) {
            return "Deleted";
        }
        return num(coupon, "expireAt") < now() ? "Expired" : "NotExpired";
    }

    private List<JsonObject> local(Req r) {
        return page(r, local(r.s("cityId"), r.s("categoryId", "subCategoryId", "topCategoryId"), r.s("keyword")), null);
    }

    /** The local businesses and events of a city in a category (any when none is given) matching the keyword. */
    private List<JsonObject> local(String cityId, String categoryId, String keyword) {
        List<JsonObject> items = new ArrayList<>();
        for (String kind : new String[]{"businesses", "events"}) {
            for (JsonObject record : where(where(search(all(kind), keyword), "cityId", cityId), "categoryId", categoryId)) {
                boolean event = kind.equals("events");
                JsonObject item = obj("type", event ? "local_event" : "local_business", "object", record,
                        "customTitle", str(record, event ? "title" : "name"));
                item.add("scheme", obj("scheme", event ? eventLink(record) : "belvonor://local/business/show?id=" + Store.idOf(record)));
                items.add(item);
            }
        }
        return items;
    }

    /** The local categories that a city's businesses and events are in. */
    private List<JsonObject> cityCategories(String cityId) {
        Set<String> held = new HashSet<>();
        for (String kind : new String[]{"businesses", "events"}) {
            where(all(kind), "cityId", cityId).forEach(b -> held.add(str(b, "categoryId")));
        }
        return filter(all("localCategories"), c -> held.contains(Store.idOf(c)));
    }

    /** A business's pictures: its own (its logo first) and then its dishes'. */
    private JsonArray pictures(JsonObject business) {
        JsonArray pictures = new JsonArray();
        Stream.concat(Stream.of(business), where(all("dishes"), "businessId", Store.idOf(business)).stream())
                .filter(holder -> holder.has("images")).forEach(holder -> pictures.addAll(holder.getAsJsonArray("images")));
        return pictures;
    }

    /** The signed-in user's push rules, each with its categories' ids and names. */
    private List<JsonObject> myRules() {
        return filter(all("pushRules"), rule -> Store.idOf(me()).equals(str(rule, "userId"))).stream().map(rule -> {
            JsonObject copy = rule.deepCopy();
            List<JsonObject> categories = filter(all("homeCategories"), c -> rule.has("categoryIdList")
                    && holds(rule.get("categoryIdList"), List.of(Store.idOf(c).toLowerCase())));
            copy.add("categories", GSON.toJsonTree(categories.stream().map(c -> obj("categoryId", Store.idOf(c), "categoryName",
                    str(c, "name_ch"))).collect(Collectors.toList())));
            return copy;
        }).collect(Collectors.toList());
    }

    /** What a rule is known by: its keyword, else its store, else its categories' names. */
    private static String ruleLabel(JsonObject rule) {
        String label = str(rule, "keyword").isEmpty() ? str(rule, "storeName") : str(rule, "keyword");
        if (!label.isEmpty()) {
            return label;
        }
        List<String> names = new ArrayList<>();
        rule.getAsJsonArray("categories").forEach(c -> names.add(str(c.getAsJsonObject(), "categoryName")));
        return String.join(" ", names);
    }

    /** The link of a local event's page. */
    private static String eventLink(JsonObject event) {
        return "belvonor://local/event/show?id=" + Store.idOf(event);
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

    /** One page of products, in the order asked for (sortType price: by price, sortOrder asc or desc). */
    private Object products(Req r, List<JsonObject> products) {
        if ("price".equals(r.s("sortType"))) {
            products.sort(Comparator.comparingDouble(p -> "desc".equals(r.s("sortOrder")) ? -price(p) : price(p)));
        }
        return obj("data", page(r, products, null), "total", products.size(), "resultCode", 0);
    }

    /** The products of the keyword, categories (or tags), stores, brands and price range asked for. */
    private List<JsonObject> matchingProducts(Req r) {
        return filter(where(where(where(search(all("products"), r.s("keyword")), "categoryId", category(r.s("categoryId", "categoryIds", "spTags"))),
                "storeId", r.s("storeIds")), "brandId", r.s("brandIds")), p -> price(p) >= r.d("minPrice")
                && (r.s("maxPrice").isEmpty() || price(p) <= r.d("maxPrice")));
    }

    /** A category id asked for; the new and hot lists ("new", "hot") hold every category. */
    private static String category(String id) {
        return "new".equals(id) || "hot".equals(id) ? "" : id;
    }

    private static double price(JsonObject product) {
        try {
            return Double.parseDouble(str(product, "discountPrice"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The records of the kind whose id one of the records holds in the field. */
    private List<JsonObject> heldBy(List<JsonObject> records, String field, String kind) {
        return filter(all(kind), o -> records.stream().anyMatch(record -> str(record, field).equals(Store.idOf(o))));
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

    /** The search words, most wanted first. */
    private List<JsonObject> searchWords(int count) {
        return all("searchWords").stream().sorted(Comparator.comparingLong(w -> -num(w, "priority"))).limit(count)
                .collect(Collectors.toList());
    }

    /** A ranking: most favourites and likes first. */
    private static List<JsonObject> ranked(List<JsonObject> deals) {
        List<JsonObject> out = new ArrayList<>(deals);
        out.sort(Comparator.comparingLong(d -> -(num(d, "favNums") + num(d, "likeNums"))));
        return out;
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

    /** Who is asking: the signed-in user's id, empty when nobody is signed in. */
    private String viewerId() {
        return store.sessionUserId == null ? "" : store.sessionUserId;
    }

    private String ownerId(Req r) {
        return r.s("ownerId", "userId").isEmpty() ? Store.idOf(me()) : r.s("ownerId", "userId");
    }

    private boolean related(String kind, String type, String id) {
        String me = store.sessionUserId;
        return me != null && store.first(kind, rel -> me.equals(str(rel, "userId")) && type.equals(str(rel, "type"))
                && id.equals(str(rel, "id"))) != null;
    }

    /** A copy of the record with the signed-in user's relations to it (a post with its images list). */
    private JsonObject mine(JsonObject record, String type, String id) {
        JsonObject copy = record.deepCopy();
        if ("post".equals(type) && !copy.has("images")) {
            copy.add("images", new JsonArray()); // a post's pictures, none when it has none
        }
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
        // who follows it (the detail's header reads both)
        copy.addProperty("followTotal", filter(all("follows"), f -> "collection".equals(str(f, "type"))
                && Store.idOf(folder).equals(str(f, "id"))).size());
        copy.addProperty("follow", related("follows", "collection", Store.idOf(folder)));
        return copy;
    }

    /** A folder the signed-in user makes, from what the app sent. */
    private JsonObject newFolder(JsonObject sent) {
        JsonObject user = me();
        JsonObject folder = sent.deepCopy();
        folder.remove("id");
        folder.addProperty("ownerId", Store.idOf(user));
        folder.add("author", author(user));
        return store.add("folders", folder);
    }

    /** Files the content (its type and id) in the folder. */
    private void file(String folderId, String dataType, String dataId) {
        store.add("folderItems", obj("collectionId", folderId, "dataType", dataType, "dataId", dataId, "time", now()));
    }

    /** Whether the folder holds the content of the type and id. */
    private boolean folderHolds(JsonObject folder, String dataType, String dataId) {
        return store.first("folderItems", i -> Store.idOf(folder).equals(str(i, "collectionId"))
                && dataType.equals(str(i, "dataType")) && dataId.equals(str(i, "dataId"))) != null;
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

    /** The user as others see it (no password), with whether the signed-in user follows them. */
    private JsonObject profile(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.addProperty("isFollowed", related("follows", "user", Store.idOf(user)));
        for (String medals : new String[]{"achievementMedalsList", "achievementMedalsAdornList", "activityMedalsList",
                "activityMedalsAdornList"}) {
            if (!copy.has(medals)) {
                copy.add(medals, new JsonArray()); // a user without medals has empty lists
            }
        }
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

    /** Keeps the request's uploaded files, served at this server's /uploads/; their URLs, in the order sent. */
    private List<String> uploaded(Req r) {
        List<String> urls = new ArrayList<>();
        for (Req.Upload file : r.files) {
            int dot = file.name().lastIndexOf('.');
            String path = "/uploads/" + (uploads.size() + 1) + (dot < 0 ? "" : file.name().substring(dot));
            uploads.put(path, file.bytes());
            urls.add(url() + path);
        }
        return urls;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(method) && uploads.containsKey(path)) { // an uploaded file, typed by its name
            System.out.println(method + " " + path + " -> 200");
            send(exchange, 200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream"),
                    uploads.get(path));
            return;
        }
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
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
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

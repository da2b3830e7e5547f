// A stand-in for the news portal's API, which can't be had here. It answers the app's calls
// from one JSON data file (see stubs/news.json), computing each answer from the request.
package newsstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class NewsServer {

    /** Items on one page of a paged list; pages are counted from 1. */
    public static final int PAGE_SIZE = 3;
    /** The editor-in-chief, whose articles are the managers' articles. */
    public static final String MANAGER_ID = "1";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Device tokens and e-mail addresses sent by the app, in arrival order. */
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> emails = Collections.synchronizedList(new ArrayList<String>());

    private final JsonObject data;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private HttpServer server;

    public NewsServer(String dataFile) {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + dataFile, e);
        }
        routes.put("GET /api/home", this::home);
        routes.put("GET /api/getAllcategries",
                q -> ok("allcategries", wrap(page(stored("categories"), q), c -> pick(c, "id", "title", "flag"))));
        routes.put("GET /api/getAllusers", q -> ok("allusers", wrap(page(stored("users"), q), this::editor)));
        routes.put("GET /api/getArticlesOfcate",
                q -> articlesWhere("categories", q.get("id"), a -> str(a, "category_id").equals(q.get("id")), q));
        routes.put("GET /api/getarticlesOfUser",
                q -> articlesWhere("users", q.get("id"), a -> str(a, "user_id").equals(q.get("id")), q));
        routes.put("GET /api/articlesOfTag",
                q -> articlesWhere("tags", q.get("id"), a -> hasTag(a, q.get("id")), q));
        routes.put("GET /api/getarticlesOfManager",
                q -> articlesWhere("users", MANAGER_ID, a -> str(a, "user_id").equals(MANAGER_ID), q));
        routes.put("GET /api/search", q -> ok("dataArticales", wrap(articles(
                a -> str(a, "title").contains(q.getOrDefault("search", ""))), this::article)));
        routes.put("GET /api/getarticleDetails", q -> articleDetails(q, false));
        routes.put("GET /api/getarticleManagerDetails", q -> articleDetails(q, true));
        routes.put("GET /api/getLifevideo", q -> ok("lifevideo", wrap(page(videos(), q), this::video)));
        routes.put("GET /api/getLifevideoDetails", this::videoDetails);
        routes.put("GET /api/getLastLifevideoDetails",
                q -> videos().isEmpty() ? null : ok("data", video(videos().get(0))));
        routes.put("GET /api/settings",
                q -> ok("settings", toArray(stored("settings"), s -> pick(s, "id", "key", "value"))));
        routes.put("GET /api/addDviceToken", q -> keep(tokens, "device token", q.get("device_token")));
        routes.put("POST /api/subscrib", q -> keep(emails, "subscribed e-mail", q.get("email")));
    }

    /** Binds 127.0.0.1 at the given port (0 picks a free one) and returns the port bound. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/news.json";
        System.out.println("NewsServer listening on port " + new NewsServer(dataFile).start(port));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Function<Map<String, String>, JsonObject> route =
                routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        JsonObject body = route == null ? null : route.apply(query(exchange.getRequestURI().getRawQuery()));
        int status = 200;
        if (body == null) {
            status = 404;
            body = new JsonObject();
            body.addProperty("code", status);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- Endpoints ----

    private JsonObject home(Map<String, String> q) {
        List<JsonObject> all = articles(a -> true);
        List<JsonObject> mostRead = new ArrayList<>(all);
        mostRead.sort(Comparator.comparingInt(NewsServer::views).reversed());
        JsonArray ads = data.getAsJsonArray("ads");
        JsonObject res = ok("allAds", ads.size() > 0 ? ads.get(0) : null);
        res.add("allAds2", ads);
        res.add("lastArticles", toArray(first(all, 10), this::article));
        res.add("articles", wrap(page(all, q), this::article));
        res.add("mostRead", toArray(first(mostRead, 3), this::article));
        res.add("videos", toArray(first(videos(), 3), this::video));
        return res;
    }

    /** Articles matching {@code filter}, paged; null (404) when {@code id} is not in the named list. */
    private JsonObject articlesWhere(String list, String id, Predicate<JsonObject> filter, Map<String, String> q) {
        return find(list, id) == null ? null : ok("dataArticales", wrap(page(articles(filter), q), this::article));
    }

    private JsonObject articleDetails(Map<String, String> q, boolean managerOnly) {
        JsonObject a = find("articles", q.get("id"));
        if (a == null || managerOnly && !str(a, "user_id").equals(MANAGER_ID)) {
            return null;
        }
        JsonObject details = article(a);
        details.add("tags", toArray(where(stored("tags"), t -> hasTag(a, str(t, "id"))), t -> pick(t, "id", "title")));
        String id = str(a, "id");
        JsonObject res = ok("articleDetails", details);
        res.add("getArticlesOfcate", toArray(first(articles(
                o -> !str(o, "id").equals(id) && str(o, "category_id").equals(str(a, "category_id"))), 3), this::article));
        res.add("lastArticles", toArray(first(articles(o -> !str(o, "id").equals(id)), 3), this::article));
        return res;
    }

    private JsonObject videoDetails(Map<String, String> q) {
        JsonObject v = find("videos", q.get("id"));
        if (v == null) {
            return null;
        }
        JsonObject res = ok("data", video(v));
        res.add("lastLiveVideo", toArray(first(videos(), 3), this::video));
        return res;
    }

    /** Keeps and logs a value the app sends (a device token or an e-mail address); null (404) if missing. */
    private static JsonObject keep(List<String> list, String label, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        list.add(value);
        System.out.println(label + ": " + value);
        return ok("message", new JsonPrimitive(label + " saved"));
    }

    // ---- Data ----

    /** The records of one list in the data file, in file order. */
    private List<JsonObject> stored(String list) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    /** Stored articles matching {@code filter}, newest first. */
    private List<JsonObject> articles(Predicate<JsonObject> filter) {
        return where(newestFirst(stored("articles")), filter);
    }

    private static List<JsonObject> where(List<JsonObject> items, Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : items) {
            if (filter.test(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /** Stored videos, newest first. */
    private List<JsonObject> videos() {
        return newestFirst(stored("videos"));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        items.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        return items;
    }

    /** A stored editor with the title of their category joined in. */
    private JsonObject editor(JsonObject u) {
        JsonObject out = pick(u, "id", "name", "avatar");
        out.addProperty("category_name", title("categories", str(u, "category_id")));
        return out;
    }

    /** A stored article (or video) with its editor's name and category's title joined in. */
    private JsonObject article(JsonObject a) {
        JsonObject out = pick(a, "id", "title", "image", "description", "created_at", "hijri_date", "url_video",
                "user_id");
        JsonObject user = find("users", str(a, "user_id"));
        out.addProperty("user_name", user == null ? null : str(user, "name"));
        out.addProperty("category_name", title("categories", str(a, "category_id")));
        return out;
    }

    /** A stored video as the app sees it: an article plus its link. */
    private JsonObject video(JsonObject v) {
        JsonObject out = article(v);
        out.addProperty("link", str(v, "link"));
        return out;
    }

    /** The record of the named list with the given id, or null. */
    private JsonObject find(String list, String id) {
        for (JsonObject o : stored(list)) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private String title(String list, String id) {
        JsonObject o = find(list, id);
        return o == null ? null : str(o, "title");
    }

    private static boolean hasTag(JsonObject a, String tagId) {
        for (JsonElement t : a.getAsJsonArray("tags")) {
            if (t.getAsString().equals(tagId)) {
                return true;
            }
        }
        return false;
    }

    private static int views(JsonObject a) {
        return a.has("views") ? a.get("views").getAsInt() : 0;
    }

    /** The named fields of {@code o} that are present, all as strings. */
    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (o.has(f) && !o.get(f).isJsonNull()) {
                out.addProperty(f, o.get(f).getAsString());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    // ---- Responses ----

    /** A success body: {"code": 200, key: value}. */
    private static JsonObject ok(String key, JsonElement value) {
        JsonObject res = new JsonObject();
        res.addProperty("code", 200);
        res.add(key, value);
        return res;
    }

    private static <T> List<T> first(List<T> items, int n) {
        return items.subList(0, Math.min(n, items.size()));
    }

    /** Page {@code page} (counted from 1) of {@code items}. */
    private static <T> List<T> page(List<T> items, Map<String, String> q) {
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        if (from >= items.size()) {
            return Collections.emptyList();
        }
        return items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
    }

    private static JsonArray toArray(List<JsonObject> items, Function<JsonObject, JsonObject> map) {
        JsonArray array = new JsonArray();
        for (JsonObject o : items) {
            array.add(map.apply(o));
        }
        return array;
    }

    /** {"data": [...]}, the app's wrapper for lists. */
    private static JsonObject wrap(List<JsonObject> items, Function<JsonObject, JsonObject> map) {
        JsonObject out = new JsonObject();
        out.add("data", toArray(items, map));
        return out;
    }
}

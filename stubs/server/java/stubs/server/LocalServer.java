// Stands in for the app's own servers: the content API (portal, column lists, daily, albums and
// collections), the CDN (page thumbnails and page zips) and the event log. It serves the app's URL
// paths on 127.0.0.1, every answer computed from <dataDir>/catalog.json and the request.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {
    private static final String HOST = "127.0.0.1";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern DETAIL = Pattern.compile("/napi/coloring/v9_3/mobi/(album|collection)/(\\w+)");
    private static final Pattern ALL = Pattern.compile("/napi/coloring/v9/mobi/art/(album|collection)/all");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataDir;
    private final File eventLog;

    private LocalServer(int port, File dataDir, File eventLog) throws IOException {
        this.dataDir = dataDir.toPath().toAbsolutePath().normalize();
        this.eventLog = eventLog;
        http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on port (0 = any free port); events go to a new temporary file. */
    public static LocalServer start(int port, File dataDir) throws IOException {
        File log = File.createTempFile("events", ".log");
        log.deleteOnExit();
        return start(port, dataDir, log);
    }

    public static LocalServer start(int port, File dataDir, File eventLog) throws IOException {
        return new LocalServer(port, dataDir, eventLog);
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://" + HOST + ":" + port(); }

    public File eventLog() { return eventLog; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Standalone: port, data folder, event log file. */
    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 3) {
            System.err.println("usage: LocalServer <port> <dataDir> <eventLog>");
            System.exit(2);
        }
        LocalServer s = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("serving " + args[1] + " at " + s.baseUrl() + ", events to " + args[2]);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            System.out.println("[server] " + method + " " + ex.getRequestURI());
            if (method.equals("POST") && path.equals("/napi/event")) {
                logEvent(ex);
            } else if (!method.equals("GET")) {
                send(ex, 405, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/thumbs/") || path.startsWith("/zips/")) {
                sendFile(ex, path);
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : HOST + ":" + port());
                Object body = answer(path, query(ex.getRequestURI().getRawQuery()), new Catalog(base));
                byte[] json = GSON.toJson(body != null ? body : Map.of()).getBytes(StandardCharsets.UTF_8);
                send(ex, body != null ? 200 : 404, "application/json; charset=utf-8", json);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> q, Catalog c) {
        Matcher m;
        if (path.equals("/napi/coloring/v9/mobi/art/portal")) return c.portal();
        if (path.equals("/napi/number/v9_4/list/art/content")) {
            JsonObject col = c.find("columns", q.get("column"));
            List<Map<String, Object>> items = new ArrayList<>();
            if (col != null) for (JsonElement id : col.getAsJsonArray("pages")) items.add(c.item(id.getAsString(), null));
            return paged(items, q);
        }
        if (path.equals("/napi/coloring/v9_3/mobi/art/daily")) return paged(c.daily(), q);
        if ((m = DETAIL.matcher(path)).matches()) {
            JsonObject a = c.find("albums", m.group(2));
            return a != null && kind(a).equals(m.group(1)) ? c.albumDetail(a) : null;
        }
        if ((m = ALL.matcher(path)).matches()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement a : c.cat.getAsJsonArray("albums"))
                if (kind(a.getAsJsonObject()).equals(m.group(1))) list.add(c.albumItem(a.getAsJsonObject()));
            return Map.of("data", list);
        }
        return null;
    }

    /** RemoteData: the slice page*size until (page+1)*size of items; page 0 first. */
    private static Map<String, Object> paged(List<Map<String, Object>> items, Map<String, String> q) {
        int page = Math.max(0, intParam(q, "page", 0)), size = Math.max(1, intParam(q, "size", 100));
        int from = (int) Math.min(items.size(), (long) page * size), to = (int) Math.min(items.size(), (long) from + size);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", new ArrayList<>(items.subList(from, to)));
        r.put("message", "ok");
        r.put("error", 0);
        r.put("recordsTotal", items.size());
        return r;
    }

    private static String kind(JsonObject album) {
        return album.has("kind") ? album.get("kind").getAsString() : "album";
    }

    /** The catalog as read for one request; urls start with that request's base. */
    private final class Catalog {
        final JsonObject cat;
        final String base;
        final Map<String, JsonObject> pages = new HashMap<>();

        Catalog(String base) throws IOException {
            this.base = base;
            cat = JsonParser.parseString(Files.readString(dataDir.resolve("catalog.json"))).getAsJsonObject();
            for (JsonElement p : cat.getAsJsonArray("pages")) pages.put(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
        }

        JsonObject find(String list, String id) {
            for (JsonElement e : cat.getAsJsonArray(list))
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            return null;
        }

        String thumb(String id) { return base + "/thumbs/v2/page/480/" + id + ".jpeg"; }

        /** Every RemotePageItem field (work aside, which is local); daily items carry dailyDate. */
        Map<String, Object> item(String id, Integer dailyDaysAgo) {
            JsonObject p = pages.get(id);
            int w = p.get("width").getAsInt(), h = p.get("height").getAsInt(), age = intOf(p, "daysAgo");
            List<String> tags = new ArrayList<>();
            if (p.has("tags")) for (JsonElement t : p.getAsJsonArray("tags")) tags.add(t.getAsString());
            if (dailyDaysAgo != null) tags.add("daily");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("_id", id);
            m.put("name", p.get("name").getAsString());
            m.put("thumb", thumb(id));
            m.put("ratio", (float) w / h);
            m.put("type", "page");
            m.put("width", w);
            m.put("isNew", age < 3);
            m.put("onshelfTime", date(age));
            m.put("height", h);
            m.put("publishTime", date(age));
            m.put("hasSpecial", false);
            m.put("dailyDate", dailyDaysAgo != null ? date(dailyDaysAgo) : null);
            m.put("lock", p.has("lock") && p.get("lock").getAsBoolean());
            m.put("favorite", false);
            m.put("buildIn", false);
            m.put("tags", tags);
            m.put("areaCount", intOf(p, "areaCount"));
            m.put("zip", base + "/zips/v2/number_opengl_v2/1500/" + id + ".zip");
            m.put("pageOrder", intOf(p, "pageOrder"));
            m.put("mystery", p.has("mystery") && p.get("mystery").getAsBoolean());
            m.put("unlocked", false);
            return m;
        }

        /** Daily pages of today and earlier, newest first. */
        List<Map<String, Object>> daily() {
            List<JsonObject> days = new ArrayList<>();
            for (JsonElement d : cat.getAsJsonArray("daily")) if (intOf(d.getAsJsonObject(), "daysAgo") >= 0) days.add(d.getAsJsonObject());
            days.sort((a, b) -> Integer.compare(intOf(a, "daysAgo"), intOf(b, "daysAgo")));
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonObject d : days) items.add(item(d.get("page").getAsString(), intOf(d, "daysAgo")));
            return items;
        }

        /** AlbumItem: contents are page ids. */
        Map<String, Object> albumItem(JsonObject a) {
            Map<String, Object> m = albumHead(a);
            List<String> ids = new ArrayList<>();
            for (JsonElement id : a.getAsJsonArray("pages")) ids.add(id.getAsString());
            m.put("contents", ids);
            return m;
        }

        /** AlbumDetailData: contents are the pages themselves. */
        Map<String, Object> albumDetail(JsonObject a) {
            Map<String, Object> m = albumHead(a);
            List<Object> items = new ArrayList<>();
            for (JsonElement id : a.getAsJsonArray("pages")) items.add(item(id.getAsString(), null));
            m.put("contents", items);
            m.put("hint", 0);
            return m;
        }

        private Map<String, Object> albumHead(JsonObject a) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("_id", a.get("id").getAsString());
            m.put("tag", a.get("tag").getAsString());
            m.put("title", a.get("title").getAsString());
            m.put("icon", thumb(a.get("cover").getAsString()));
            m.put("cover", thumb(a.get("cover").getAsString()));
            m.put("slogon", a.get("slogon").getAsString());
            m.put("size", a.getAsJsonArray("pages").size());
            return m;
        }

        /** PortalData: a banner per catalog banner; a header tab per column, then all albums / collections. */
        Map<String, Object> portal() {
            List<Object> banners = new ArrayList<>(), header = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject album = b.has("album") ? find("albums", b.get("album").getAsString()) : null;
                String id = album != null ? album.get("id").getAsString() : b.get("page").getAsString();
                String type = album != null ? kind(album) : "single";
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", id);
                m.put("description", album != null ? album.get("title").getAsString() : pages.get(id).get("name").getAsString());
                m.put("link", "art://inapp?type=" + type + "&id=" + id);
                m.put("cover", thumb(album != null ? album.get("cover").getAsString() : id));
                m.put("todayDate", "");
                m.put("albumItem", album != null ? albumItem(album) : null);
                m.put("pageItem", album != null ? null : item(id, null));
                m.put("linkObj", Map.of("linkType", type, "id", id));
                banners.add(m);
            }
            for (JsonElement e : cat.getAsJsonArray("columns")) {
                JsonObject col = e.getAsJsonObject();
                header.add(Map.of("title", col.get("title").getAsString(), "link", "type=column&id=" + col.get("id").getAsString()));
            }
            boolean albums = false, collections = false;
            for (JsonElement a : cat.getAsJsonArray("albums")) {
                albums |= kind(a.getAsJsonObject()).equals("album");
                collections |= kind(a.getAsJsonObject()).equals("collection");
            }
            if (albums) header.add(Map.of("title", "Albums", "link", "type=allalbum"));
            if (collections) header.add(Map.of("title", "Collections", "link", "type=allcollection"));
            return Map.of("banner", banners, "header", header);
        }
    }

    /** Local midnight daysAgo days before today, ISO-8601 with offset (the plain Gson() Date adapter reads it). */
    private static String date(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static int intParam(Map<String, String> q, String key, int dflt) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** One JSON object per line; either body form of the app is an object. */
    private void logEvent(HttpExchange ex) throws IOException {
        JsonElement body;
        try {
            body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null || !body.isJsonObject()) {
            send(ex, 400, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            Files.writeString(eventLog.toPath(), body + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        Path f = dataDir.resolve(path.substring(1)).normalize();
        if (!(f.startsWith(dataDir.resolve("thumbs")) || f.startsWith(dataDir.resolve("zips"))) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, path.endsWith(".zip") ? "application/zip" : "image/jpeg", Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}

// Stand-in for the app's API server: the host of AppConstants.URLRoot, AWConfig's config hosts
// (conf.app-config.example, conf1..conf5.app-config.example) and the share and ringtone file URLs.
// A small HTTP server on 127.0.0.1 over its own data file (stubs/server/data.json, read from the
// working directory): ringtone lists paged for real, search, pages and page items, categories,
// keywords, the remote config, and the ringtone audio (a WAV made at start). Everything it is sent
// is kept in memory (received()). The app reaches it through the `ringtones.server` system property
// (VolleyRequestQueueManager), which passes the original host on as the query parameter `_host`.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The API server stand-in. Replies are computed from data.json and the request.
 */
public class ApiServer {

    private static final int DefaultLimit = 25;

    private final HttpServer server;
    private final JsonObject data;
    private final List<JsonObject> ringtones = new ArrayList<>();
    private final byte[] audio = makeWav();
    private final byte[] icon = makePng();
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> failingHosts = ConcurrentHashMap.newKeySet();

    private ApiServer(int port) throws IOException {
        this.data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        this.data.getAsJsonArray("ringtones").forEach(r -> this.ringtones.add(r.getAsJsonObject()));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "ApiServer");
            thread.setDaemon(true);
            return thread;
        }));
        this.server.start();
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free one.
     */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    /**
     * Every request so far, oldest first: its query and JSON body fields plus "method" and "path".
     */
    public List<Map<String, String>> received() {
        synchronized (this.received) {
            return new ArrayList<>(this.received);
        }
    }

    /**
     * Hosts (as sent in `_host`) that get a 500 reply; a test adds e.g. "conf.app-config.example".
     */
    public Set<String> failingHosts() {
        return this.failingHosts;
    }

    /**
     * The config /conf serves; a test may change it.
     */
    public JsonObject config() {
        return this.data.getAsJsonObject("config");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("method", exchange.getRequestMethod());
        request.put("path", exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int index = pair.indexOf('=');
            request.put(decode(index < 0 ? pair : pair.substring(0, index)), index < 0 ? "" : decode(pair.substring(index + 1)));
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                request.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
            }
        }
        this.received.add(request);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = request.get("path");
        try {
            if (this.failingHosts.contains(request.getOrDefault("_host", ""))) {
                reply(exchange, 500, "application/json", "{\"status\":500}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/audio/")) {
                reply(exchange, 200, "audio/wav", this.audio);
            } else if (path.startsWith("/icon/")) {
                reply(exchange, 200, "image/png", this.icon);
            } else if (path.equals("/share") || path.startsWith("/s/")) {
                String id = path.equals("/share") ? request.get("id") : path.substring(3);
                JsonObject ringtone = ringtone(base, find(id));
                String html = String.format("<html><body><h1>%s</h1><audio controls src=\"/audio/%s.wav\"></audio></body></html>",
                        ringtone.get("name").getAsString(), id);
                reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement reply = answer(path, request, base);
                if (reply == null) {
                    reply(exchange, 404, "application/json", "{\"status\":404}".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "application/json", "{\"status\":400}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The JSON reply of an API path, null for an unknown one.
     */
    private JsonElement answer(String path, Map<String, String> request, String base) {
        switch (path) {
            case "/conf":
                return config();
            case "/ringtones":
                return page(list(request.get("name"), request.get("sort")), request, base);
            case "/search": {
                String word = request.getOrDefault("word", "").trim().toLowerCase(Locale.ROOT);
                return page(word.isEmpty() ? new ArrayList<>() : select(r -> r.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word)
                        || tags(r).stream().anyMatch(tag -> tag.toLowerCase(Locale.ROOT).contains(word)), "new"), request, base);
            }
            case "/pages":
                return status(this.data.getAsJsonObject("pages").has(request.get("name"))
                        ? this.data.getAsJsonObject("pages").get(request.get("name")) : new JsonArray());
            case "/page": {
                JsonObject items = new JsonObject();
                items.add("data", pageItems(request.get("name"), base));
                return status(items);
            }
            case "/categories":
                return status(this.data.get("categories"));
            case "/keywords": {
                JsonArray keywords = new JsonArray();
                for (JsonElement name : this.data.getAsJsonArray("keywords")) {
                    JsonObject keyword = new JsonObject();
                    keyword.add("name", name);
                    keywords.add(keyword);
                }
                return status(keywords);
            }
            case "/feedback/listen":
            case "/feedback/favorite":
            case "/feedback/share":
            case "/feedback/set":
            case "/report":
            case "/openlog":
                return status(new JsonObject());
            default:
                return null;
        }
    }

    /**
     * The ringtones of a list: a category's, a tag's, or, for any other name, all of them.
     */
    private List<JsonObject> list(String name, String sort) {
        String list = name == null ? "" : name;
        boolean isCategory = false;
        for (JsonElement category : this.data.getAsJsonArray("categories")) {
            isCategory |= category.getAsJsonObject().get("name").getAsString().equals(list);
        }
        boolean isTag = this.ringtones.stream().anyMatch(r -> tags(r).contains(list));
        if (isCategory) {
            return select(r -> r.get("category").getAsString().equals(list), sort);
        }
        return select(r -> !isTag || tags(r).contains(list), sort);
    }

    /**
     * The matching ringtones, most played first for sort "hot", else newest (highest id) first.
     */
    private List<JsonObject> select(Predicate<JsonObject> filter, String sort) {
        Comparator<JsonObject> order = Comparator.comparingInt(r -> r.get("hot".equals(sort) ? "plays" : "id").getAsInt());
        return this.ringtones.stream().filter(filter).sorted(order.reversed()).collect(Collectors.toList());
    }

    /**
     * One page of a list: `limit` (25) items from `after` when above 0, else from page (page 1
     * when 0 or less); next_page is -1 after the last page.
     */
    private JsonObject page(List<JsonObject> list, Map<String, String> request, String base) {
        int limit = Integer.parseInt(request.getOrDefault("limit", String.valueOf(DefaultLimit)));
        int page = Math.max(1, Integer.parseInt(request.getOrDefault("page", "1")));
        int after = Integer.parseInt(request.getOrDefault("after", "0"));
        int from = Math.min(list.size(), after > 0 ? after : (page - 1) * limit);
        int to = Math.min(list.size(), from + limit);
        JsonArray items = new JsonArray();
        for (JsonObject ringtone : list.subList(from, to)) {
            items.add(ringtone(base, ringtone));
        }
        JsonObject reply = status(items);
        JsonObject info = new JsonObject();
        info.addProperty("total", list.size());
        reply.add("info", info);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("next_page", to < list.size() ? to / limit + 1 : -1);
        pagination.addProperty("after", to);
        reply.add("pagination", pagination);
        return reply;
    }

    /**
     * A page's items from the data file; a ringtone list item (style 2001 or 2003) gets the first
     * `size` ringtones of its list (forwardName, in its sort) as data.
     */
    private JsonArray pageItems(String name, String base) {
        JsonObject pages = this.data.getAsJsonObject("page_items");
        JsonArray items = pages.has(name) ? pages.getAsJsonArray(name).deepCopy() : new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("size")) {
                JsonArray list = new JsonArray();
                list(item.get("forwardName").getAsString(), item.get("sort").getAsString()).stream()
                        .limit(item.remove("size").getAsInt()).forEach(r -> list.add(ringtone(base, r)));
                item.add("data", list);
            }
        }
        return items;
    }

    /**
     * A ringtone as the app gets it: fullname is its id, url its audio file here in URL-safe Base64.
     */
    private static JsonObject ringtone(String base, JsonObject source) {
        JsonObject ringtone = new JsonObject();
        ringtone.addProperty("fullname", source.get("id").getAsLong());
        ringtone.add("name", source.get("name"));
        ringtone.addProperty("description", "");
        ringtone.addProperty("icon", base + "/icon/" + source.get("id") + ".png");
        String url = base + "/audio/" + source.get("id") + ".wav";
        ringtone.addProperty("url", Base64.getUrlEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
        ringtone.add("duration", source.get("duration"));
        ringtone.add("tags", source.get("tags"));
        return ringtone;
    }

    private JsonObject find(String id) {
        return this.ringtones.stream().filter(r -> r.get("id").getAsString().equals(id)).findFirst().orElseThrow();
    }

    private static List<String> tags(JsonObject ringtone) {
        List<String> tags = new ArrayList<>();
        ringtone.getAsJsonArray("tags").forEach(tag -> tags.add(tag.getAsString()));
        return tags;
    }

    private static JsonObject status(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("data", data);
        return reply;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One second of a 440 Hz tone, 8 kHz mono 8-bit PCM, as a WAV file.
     */
    private static byte[] makeWav() {
        int rate = 8000;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        writeText(wav, "RIFF");
        writeInt(wav, 36 + rate, 4);
        writeText(wav, "WAVEfmt ");
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 1, 2);
        writeInt(wav, rate, 4);
        writeInt(wav, rate, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 8, 2);
        writeText(wav, "data");
        writeInt(wav, rate, 4);
        for (int i = 0; i < rate; i++) {
            wav.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.toByteArray();
    }

    /**
     * A 16x16 square, the icon of every ringtone.
     */
    private static byte[] makePng() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) {
            image.setRGB(i % 16, i / 16, 0xFF9900);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Little-endian, as WAV wants.
     */
    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /**
     * Runs the server on the port given (default 8765) until stopped; run from the project root.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("API server stand-in at " + server.url());
        Thread.currentThread().join();
    }
}

/*
 * Stand-in for the news backend, which cannot be had here: a small HTTP server on loopback (the JDK's
 * com.sun.net.httpserver) that serves the data file stubs/backend/news-data.json, read again whenever
 * it has changed, and computes each answer from the request. Sign-up issues a fresh user id and auth
 * code; every data call must carry a known pair. Article links and images of the data file are served
 * too. Started by the tests (TestSupport.startBackend) and by the start command.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendServer {

    /** The data file; the system property backend.data may name another one. */
    static final String DATA_FILE = "stubs/backend/news-data.json";
    static final String INTERNATIONAL = "inter";
    static final long HOUR = 3_600_000L;
    static final long DAY = 24 * HOUR;

    private static HttpServer server;
    private static boolean servedElsewhere;
    private static JsonObject data;
    /** The data file's path and modification time when it was last read. */
    private static String dataRead;
    private static volatile boolean signUpsOpen = true;
    /** Issued users: user id to auth code. */
    private static final Map<String, String> users = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();

    private BackendServer() {
    }

    /** Starts serving on 127.0.0.1:port; does nothing when already started. */
    public static synchronized void start(int port) {
        if (server != null || servedElsewhere) {
            return;
        }
        refresh();
        try {
            HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            created.createContext("/", BackendServer::handle);
            created.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend");
                thread.setDaemon(true);
                return thread;
            }));
            // Started from a daemon thread so that the server's own dispatcher thread is a daemon
            // too and never keeps the JVM alive.
            Thread starter = new Thread(created::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = created;
        } catch (BindException e) {
            // Another copy of this class (a second Robolectric sandbox in the same JVM) already serves
            // the port: requests go to it.
            System.err.println("backend: port " + port + " is taken, assuming the backend already runs there");
            servedElsewhere = true;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens or closes sign-ups; while closed, sign-up requests are refused with 503. */
    public static void setSignUpsOpen(boolean open) {
        signUpsOpen = open;
    }

    /** Runs the server alone: java backend.BackendServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("backend on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    /** Reads the data file again when it has changed since it was read, as a running server's data changes. */
    private static synchronized void refresh() {
        File file = new File(System.getProperty("backend.data", DATA_FILE));
        String read = file.getAbsolutePath() + "@" + file.lastModified();
        if (read.equals(dataRead)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
            dataRead = read;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.getAbsolutePath(), e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            refresh();
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            if (serveFile(exchange, path)) {
                return;
            }
            Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject body;
            try (InputStream in = exchange.getRequestBody()) {
                JsonElement parsed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            answer = route(exchange.getRequestMethod(), path, query, body);
        } catch (HttpError e) {
            respond(exchange, e.status, error(e.getMessage()));
            return;
        } catch (RuntimeException e) {
            respond(exchange, 400, error("bad request: " + e));
            return;
        }
        respond(exchange, 200, answer);
    }

    /** GET pages behind the data file's links: an article's page and a headline's image. */
    private static boolean serveFile(HttpExchange exchange, String[] path) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) || path.length != 2) {
            return false;
        }
        byte[] bytes;
        String type;
        if (path[0].equals("articles")) {
            JsonObject item = null;
            for (JsonElement element : data.getAsJsonArray("headlines")) {
                if (path[1].equals(string(element.getAsJsonObject(), "id"))) {
                    item = element.getAsJsonObject();
                }
            }
            if (item == null) {
                return false;
            }
            bytes = ("<html><body><h1>" + string(item, "title") + "</h1>" + string(item, "content") + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path[0].equals("images")) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int colour = path[1].hashCode() & 0xFFFFFF;
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            bytes = png.toByteArray();
            type = "image/png";
        } else {
            return false;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    private static JsonObject route(String method, String[] path, Map<String, List<String>> query, JsonObject body) {
        if (!"POST".equals(method) || path.length < 2) {
            throw new HttpError(404, "no such call");
        }
        String country = path[1];
        if (!country.equals(string(data, "country"))) {
            throw new HttpError(404, "country not served: " + country);
        }
        if (path[0].equals("users") && path.length == 3 && path[2].equals("initiate")) {
            return signUp(country, body);
        }
        checkUser(body);
        if (path[0].equals("sources") && path.length == 2) {
            return sources(country);
        }
        if (path[0].equals("sources") && path.length == 3 && path[2].equals("non-adsense")) {
            JsonArray ids = new JsonArray();
            for (JsonElement source : data.getAsJsonArray("sources")) {
                JsonObject s = source.getAsJsonObject();
                if (country.equals(string(s, "countryId")) && s.has("nonAdSense") && s.get("nonAdSense").getAsBoolean()) {
                    ids.add(string(s, "id"));
                }
            }
            JsonObject result = new JsonObject();
            result.add("sourceIds", ids);
            return result;
        }
        if (path[0].equals("headlines")) {
            long maxAge = Long.parseLong(required(query, "contentAge")) * DAY;
            if (path.length == 4 && path[2].equals("sources")) {
                List<String> category = query.get("categoryId");
                return headlines(country, List.of(country), List.of(path[3]), null,
                        category == null ? null : category.get(0), maxAge);
            }
            List<String> countries = null;
            if (path.length == 3 && path[2].equals("local")) {
                countries = List.of(country);
            } else if (path.length == 3 && path[2].equals("inter")) {
                countries = List.of(INTERNATIONAL);
            } else if (path.length == 3 && path[2].equals("mixed")) {
                countries = List.of(country, INTERNATIONAL);
            }
            if (countries != null) {
                List<String> sourceIds = query.getOrDefault("sourceId", List.of());
                return headlines(country, countries, sourceIds, required(query, "contentType"), null, maxAge);
            }
        }
        throw new HttpError(404, "no such call");
    }

    /** Issues a fresh user id and auth code to a request that names this country and the app's key. */
    private static JsonObject signUp(String country, JsonObject request) {
        if (!signUpsOpen) {
            throw new HttpError(503, "sign-ups are closed");
        }
        JsonObject fkey = request.has("fkey") && request.get("fkey").isJsonObject() ? request.getAsJsonObject("fkey") : new JsonObject();
        if (!string(data, "apiKey").equals(string(fkey, "value"))) {
            throw new HttpError(403, "unknown API key");
        }
        if (!country.equals(string(request, "country_id")) || string(request, "appName").isEmpty()) {
            throw new HttpError(400, "sign-up needs the country and the app name");
        }
        String userId = UUID.randomUUID().toString();
        String authCode = UUID.randomUUID().toString();
        users.put(userId, authCode);
        JsonObject result = new JsonObject();
        result.addProperty("userId", userId);
        result.addProperty("authCode", authCode);
        return result;
    }

    private static void checkUser(JsonObject auth) {
        if (!string(data, "apiKey").equals(string(auth, "fkey"))) {
            throw new HttpError(403, "unknown API key");
        }
        String code = users.get(string(auth, "userId"));
        if (code == null || !code.equals(string(auth, "authCode"))) {
            throw new HttpError(401, "unknown user id or auth code");
        }
    }

    /** The country's sources, all categories of its and the international sources, publishers and menu. */
    private static JsonObject sources(String country) {
        JsonArray sources = new JsonArray();
        for (JsonElement source : data.getAsJsonArray("sources")) {
            if (country.equals(string(source.getAsJsonObject(), "countryId"))) {
                JsonObject copy = source.getAsJsonObject().deepCopy();
                copy.remove("nonAdSense");
                sources.add(copy);
            }
        }
        JsonArray categories = new JsonArray();
        for (JsonObject category : categories().values()) {
            String countryId = string(category, "countryId");
            if (country.equals(countryId) || INTERNATIONAL.equals(countryId)) {
                categories.add(category);
            }
        }
        JsonObject result = new JsonObject();
        result.add("serverDbVersion", data.get("serverDbVersion"));
        result.add("sources", sources);
        result.add("categories", categories);
        result.add("publishers", data.get("publishers"));
        result.add("mainMenu", data.get("mainMenu"));
        return result;
    }

    /** Categories keyed by id (sourceId_categoryId), filled in with their source's name and country. */
    private static Map<String, JsonObject> categories() {
        Map<String, JsonObject> sources = new HashMap<>();
        for (JsonElement source : data.getAsJsonArray("sources")) {
            sources.put(string(source.getAsJsonObject(), "id"), source.getAsJsonObject());
        }
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonObject source = sources.get(string(category, "sourceId"));
            String id = string(category, "sourceId") + "_" + string(category, "categoryId");
            category.addProperty("id", id);
            category.addProperty("sourceName", string(source, "name"));
            category.addProperty("countryId", string(source, "countryId"));
            categories.put(id, category);
        }
        return categories;
    }

    /**
     * Headlines of the given countries and sources (a source id or a category id) whose content type
     * and category match when given, no older than maxAge, newest first. Dates in the data file are
     * hours before now.
     */
    private static JsonObject headlines(String country, List<String> countries, List<String> sourceIds,
                                        String contentType, String categoryId, long maxAge) {
        long now = System.currentTimeMillis();
        Map<String, JsonObject> categories = categories();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("headlines")) {
            JsonObject item = element.getAsJsonObject();
            String categoryKey = string(item, "sourceId") + "_" + string(item, "categoryId");
            JsonObject category = categories.get(categoryKey);
            long date = now - item.get("hoursAgo").getAsLong() * HOUR;
            if (category == null
                    || !countries.contains(string(category, "countryId"))
                    || !(sourceIds.contains(string(item, "sourceId")) || sourceIds.contains(categoryKey))
                    || (contentType != null && !contentType.equals(string(category, "contentType")))
                    || (categoryId != null && !categoryId.equals(string(item, "categoryId")))
                    || now - date > maxAge) {
                continue;
            }
            JsonObject headline = new JsonObject();
            headline.add("id", item.get("id"));
            headline.add("title", item.get("title"));
            headline.add("content", item.get("content"));
            headline.add("link", item.get("link"));
            if (item.has("image")) {
                headline.add("image", item.get("image"));
            }
            headline.add("sourceId", item.get("sourceId"));
            headline.add("sourceName", category.get("sourceName"));
            headline.add("categoryId", item.get("categoryId"));
            headline.add("categoryName", category.get("name"));
            headline.add("countryId", category.get("countryId"));
            headline.add("contentType", category.get("contentType"));
            headline.addProperty("localDate", date);
            headline.addProperty("bookmarked", false);
            found.add(headline);
        }
        found.sort((a, b) -> Long.compare(b.get("localDate").getAsLong(), a.get("localDate").getAsLong()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("serverDbVersion", data.get("serverDbVersion"));
        result.add("headlines", list);
        return result;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        if (values == null || values.isEmpty()) {
            throw new HttpError(400, "missing " + name);
        }
        return values.get(0);
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }

    private static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("error", message);
        return result;
    }

    private static void respond(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}

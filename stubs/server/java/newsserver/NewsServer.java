// Replacement for the app's news API server, which can't be reached from here: serves articles from
// stubs/server/data (articles.json, config.json) on 127.0.0.1 and makes itself the JVM's HTTP proxy.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds an ephemeral loopback port (the newsserver.data property can move the data folder), then
 * sets the proxy properties so plain-HTTP requests from this JVM reach handle, which routes on the
 * path alone and ignores the host. Body parameters overwrite query parameters of the same name.
 * Listings drop each article's content, and popular ones sort by viewCount, highest first.
 * send_token answers errorCode 0 for a new token, 1 for a repeat and 2 when empty. Any
 * /img/NAME.png yields a 240x160 PNG in one color taken from NAME's hashCode, and unmatched
 * requests get 404.
 */
public class NewsServer {
    public volatile String config;
    private final List<JsonObject> articles = new ArrayList<>();
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;

    private NewsServer(Path dir) throws IOException {
        for (JsonElement e : JsonParser.parseString(Files.readString(dir.resolve("articles.json"))).getAsJsonArray()) {
            articles.add(e.getAsJsonObject());
        }
        config = Files.readString(dir.resolve("config.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static NewsServer start() throws IOException {
        NewsServer s = new NewsServer(Paths.get(System.getProperty("newsserver.data", "stubs/server/data")));
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String arcid = q.getOrDefault("arcid", "");
            JsonObject arc = find(arcid);
            if (path.equals("/api/get_popular_arc")) {
                List<JsonObject> l = new ArrayList<>(articles);
                l.sort(Comparator.comparingLong((JsonObject a) -> Long.parseLong(a.get("viewCount").getAsString())).reversed());
                json(ex, list(l, null, null));
            } else if (path.equals("/api/get_arc_by_catid")) {
                json(ex, list(articles, q.getOrDefault("catid", ""), null));
            } else if (path.equals("/api/get_related_arc")) {
                json(ex, arc == null ? "[]" : list(articles, arc.get("catid").getAsString(), arcid));
            } else if (path.equals("/api/get_noi_dung_tin_new") && arc != null) {
                send(ex, 200, "text/html; charset=utf-8", arc.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/get_config")) {
                json(ex, config);
            } else if (path.equals("/api/send_token")) {
                String token = q.getOrDefault("token", "");
                JsonObject r = new JsonObject();
                String code = token.isEmpty() ? "2" : tokens.add(token) ? "0" : "1";
                r.addProperty("errorCode", code);
                r.addProperty("message", code.equals("0") ? "Token saved" : code.equals("1") ? "Token already saved" : "Missing token");
                json(ex, r.toString());
            } else if (path.matches("/img/[^/]+\\.png")) {
                BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(path.substring(5, path.length() - 4).hashCode() & 0xFFFFFF));
                g.fillRect(0, 0, 240, 160);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject find(String id) {
        for (JsonObject a : articles) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static String list(List<JsonObject> src, String catid, String exceptId) {
        JsonArray arr = new JsonArray();
        for (JsonObject a : src) {
            if ((catid == null || catid.equals(a.get("catid").getAsString())) && !a.get("id").getAsString().equals(exceptId)) {
                JsonObject c = a.deepCopy();
                c.remove("content");
                arr.add(c);
            }
        }
        return arr.toString();
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}

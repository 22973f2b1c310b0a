/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine
 * (com.sun.net.httpserver) answering the endpoints that HDFv2ProtocolHandler and
 * RasBaseFragmentActivity call, from backend.json beside it and from each request. It keeps what
 * the app registers (push RIDs, GCM posts) so that a run can see it. Started by the tests and by
 * the start command (see README), on the port that the config's URLs name.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackendServer {
    static final String DATA_FILE = "stubs/backend/backend.json";
    static final String IMAGE_DIR = "src/main/res/drawable";
    private static BackendServer sRunning;

    final JSONObject data;
    /** RID query values sent to pushurl, oldest first. */
    public final List<String> pushRids = Collections.synchronizedList(new ArrayList<String>());
    /** Form fields posted to the GCM register and callback URLs, oldest first. */
    public final List<Map<String, String>> gcmPosts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Starts the server on port of this machine's loopback, once per process. */
    public static synchronized BackendServer start(int port) throws IOException, JSONException {
        if (sRunning == null) {
            sRunning = new BackendServer(port);
        }
        return sRunning;
    }

    BackendServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/sbginit")) {
                sendJson(ex, 200, init("http://" + ex.getRequestHeaders().getFirst("Host")));
            } else if (path.equals("/sbg")) {
                JSONObject guide = forHost(data.getJSONObject("guides"), body(ex));
                sendJson(ex, guide == null ? 404 : 200, guide == null ? null : guide(guide, query.get("shipindex")));
            } else if (path.equals("/injection")) {
                JSONObject injection = forHost(data.getJSONObject("injections"), body(ex));
                sendJson(ex, injection == null ? 404 : 200, injection);
            } else if (path.equals("/ship")) {
                sendJson(ex, 200, new JSONObject().put("shipaddr", data.getJSONArray("shipaddr")));
            } else if (path.equals("/push")) {
                pushRids.add(query.get("RID"));
                sendJson(ex, 200, ok());
            } else if (path.startsWith("/gcm/")) {
                Map<String, String> posted = form(body(ex));
                posted.put("endpoint", path);
                gcmPosts.add(posted);
                sendJson(ex, 200, ok());
            } else if (path.startsWith("/image/")) {
                send(ex, 200, "image/png", Files.readAllBytes(Paths.get(IMAGE_DIR, path.substring(7))));
            } else {
                send(ex, 200, "text/html; charset=utf-8", home().getBytes(StandardCharsets.UTF_8));
            }
        } catch (NoSuchFileException e) {
            send(ex, 404, "text/plain", new byte[0]);
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data file's endpoint paths on the base URL that the request came to. */
    JSONObject init(String base) throws JSONException {
        JSONObject paths = data.getJSONObject("init");
        JSONObject reply = new JSONObject();
        for (Iterator<String> keys = paths.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, key.endsWith("url") ? base + paths.getString(key) : paths.get(key));
        }
        return reply;
    }

    /** The guide in the fields SBGData reads; a shipindex adds the chosen address to the content. */
    JSONObject guide(JSONObject guide, String shipindex) throws Exception {
        String content = guide.getString("content");
        JSONArray ships = data.getJSONArray("shipaddr");
        for (int i = 0; i < ships.length(); i++) {
            if (String.valueOf(ships.getJSONObject(i).getLong("shipindex")).equals(shipindex)) {
                content += "<p>Shipping center: " + ships.getJSONObject(i).getString("name") + "</p>";
            }
        }
        return new JSONObject(guide.toString())
                .put("title", URLEncoder.encode(guide.getString("title"), "UTF-8"))
                .put("content", URLEncoder.encode(content, "UTF-8"))
                .put("linkcnt", guide.getJSONArray("link").length());
    }

    /** The entry of table for the host of the posted {"url": ...}, or null. */
    static JSONObject forHost(JSONObject table, String body) throws JSONException {
        String host = URI.create(new JSONObject(body).getString("url")).getHost();
        return host == null ? null : table.optJSONObject(host);
    }

    /** A home page linking each guided shop; a tap asks the app's bridge for its guide. */
    String home() {
        StringBuilder html = new StringBuilder("<html><body><h1>Finder deals</h1><ul>");
        for (Iterator<String> hosts = data.optJSONObject("guides").keys(); hosts.hasNext(); ) {
            String host = hosts.next();
            html.append("<li><a href=\"http://").append(host).append("/\" onclick=\"HDBridge.sbg_call(this.href)\">")
                    .append(host).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "ok");
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    static void sendJson(HttpExchange ex, int code, JSONObject reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8",
                (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

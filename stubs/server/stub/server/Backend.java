/* Backend stand-in (not the real service): HTTP/HTTPS and socket.io replacement server for the app's backend,
 * the Google web APIs it calls and a /control path that acts as the provider side. Start: stub.server.Backend. */
package stub.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer {"success":false,"error":..,"error_code":..}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON answer (images). */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final class Req {
        final String method, path;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key) {
            String v = get(key);
            if (v.isEmpty()) throw new Fail(100, key.replace('_', ' ') + " is required");
            return v;
        }
    }

    static Store store;
    static final Map<String, Handler> routes = new HashMap<>();
    static final Map<String, SocketIOClient> sockets = new HashMap<>();   // "up<user id>" / "pu<provider id>"

    public static void main(String[] args) throws Exception {
        store = new Store(System.getProperty("stub.data", "stubs/server/data.json"));
        new Api(store).register(routes);
        new Control(store).register(routes);
        new Google(store).register(routes);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http", 80)), 64);
        http.createContext("/", Backend::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();

        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = System.getProperty("stub.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https", 443)), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Backend::serve);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();

        startSocketIo(Integer.getInteger("stub.socket", 3001));
        System.out.println("Backend stand-in up: http " + http.getAddress().getPort() + ", https "
                + https.getAddress().getPort() + ", socket.io " + Integer.getInteger("stub.socket", 3001));
    }

    static ObjectNode error(int code, String text) {
        ObjectNode o = Store.M.createObjectNode();
        o.put("success", false).put("error", text).put("error_code", code);
        return o;
    }

    private static void serve(HttpExchange ex) {
        int status = 200;
        Object out;
        // from the raw text: java.net.URI reads "//message/update/status" as host "message"
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        try {
            Req r = parse(ex, path);
            Handler h = routes.get(path);
            for (Map.Entry<String, Handler> e : routes.entrySet())
                if (h == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) h = e.getValue();
            if (h == null) {
                status = 404;
                out = error(404, "No such path: " + path);
            } else {
                synchronized (store) {
                    out = h.handle(r);
                }
            }
        } catch (Fail f) {
            out = error(f.code, f.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            status = 500;
            out = error(500, "Server error: " + t);
        }
        try {
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (out instanceof Raw) {
                type = ((Raw) out).type;
                body = ((Raw) out).body;
            } else {
                body = Store.M.writeValueAsBytes(out);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** Query fields first, then body fields (form, multipart or JSON) over them. */
    private static Req parse(HttpExchange ex, String path) throws Exception {
        Req r = new Req(ex.getRequestMethod(), path);
        decodeForm(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) r.files.put(name.group(1), bytes);
                else r.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Iterator<Map.Entry<String, JsonNode>> it = Store.M.readTree(text).fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> e = it.next();
                    r.fields.put(e.getKey(), e.getValue().isNull() ? "" : e.getValue().asText());
                }
            } else {
                decodeForm(text, r.fields);
            }
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- socket.io (chat)

    private static void startSocketIo(int port) {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true);
        SocketIOServer io = new SocketIOServer(c);
        io.addEventListener("update sender", Map.class, (client, data, ack) -> {
            synchronized (store) {
                String me = String.valueOf(data.get("myid"));
                sockets.put(me, client);
                client.set("myid", me);
                client.set("reqid", String.valueOf(data.get("reqid")));
            }
        });
        io.addEventListener("send message", Map.class, (client, data, ack) -> {
            synchronized (store) {
                String type = String.valueOf(data.get("type"));
                String userId = String.valueOf(data.get("user_id"));
                String providerId = String.valueOf(data.get("provider_id"));
                String text = String.valueOf(data.get("message")).trim();
                if (!text.isEmpty())
                    chat(String.valueOf(data.get("reqid")), userId, providerId, type.startsWith("u") ? "up" : "pu", text);
            }
        });
        // The user's chat screen went away: from now on its messages wait for message/get.
        io.addEventListener("update push", Map.class, (client, data, ack) -> {
            synchronized (store) {
                String me = String.valueOf(data.get("type")).startsWith("u") ? "up" + data.get("user_id") : "pu" + data.get("provider_id");
                if (sockets.get(me) == client) sockets.remove(me);
            }
        });
        io.addDisconnectListener(client -> {
            synchronized (store) {
                Object me = client.get("myid");
                if (me != null && sockets.get(me) == client) sockets.remove(me);
            }
        });
        io.start();
    }

    /** Stores a chat message and hands it to the other side's socket if it is connected; true if handed over. */
    static boolean chat(String requestId, String userId, String providerId, String type, String text) {
        ObjectNode m = Store.M.createObjectNode();
        m.put("message_id", store.next("message")).put("request_id", requestId).put("user_id", userId)
                .put("provider_id", providerId).put("type", type).put("message", text).put("status", "sent")
                .put("time", Store.now());
        store.messages.add(m);
        SocketIOClient to = sockets.get(type.equals("up") ? "pu" + providerId : "up" + userId);
        if (to == null || !to.isChannelOpen()) return false;
        Map<String, Object> payload = new HashMap<>();
        payload.put("message", text);
        payload.put("type", type);
        payload.put("provider_id", providerId);
        payload.put("user_id", userId);
        payload.put("reqid", requestId);
        to.sendEvent("message", payload);
        m.put("status", "delivered");
        return true;
    }
}

// Stand-in for the app's backend (the hosts of commons/APICommons.java, the offline-package host, op.juhe.cn,
// Baidu translate and the map tile hosts), which can't be had: a small in-process HTTP server that serves
// the calls of shared/api.md from stubs/data. The app reaches it through the JVM HTTP proxy setting.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvino.smapp.commons.APICommons;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ApiServer {

    private static HttpServer server;
    private static Api api;

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it
     * (http.proxyHost/http.proxyPort; http.nonProxyHosts emptied). Data: stubs/data under the working directory.
     *
     * @return the port
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                api = new Api(new Data(new File("stubs/data")));
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        try {
                            route(ex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                        } finally {
                            ex.close();
                        }
                    }
                });
                ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "api-stand-in");
                        t.setDaemon(true);
                        return t;
                    }
                });
                server.setExecutor(pool);
                // the dispatcher thread takes the daemon state of the thread that starts it
                pool.submit(new Runnable() {
                    @Override
                    public void run() {
                        server.start();
                    }
                }).get();
            } catch (Exception e) {
                throw new IllegalStateException("API stand-in server failed to start", e);
            }
            int port = server.getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("http.nonProxyHosts", "");
        }
        return server.getAddress().getPort();
    }

    /** The last verification code issued to a phone (there is no SMS), or null. */
    public static String code(String phone) {
        return api == null ? null : api.code(phone);
    }

    /** The last feedback kept: account ("" when anonymous), title, text, time, contact; or null. */
    public static String[] lastFeedback() {
        return api == null ? null : api.lastFeedback();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start();
        System.out.println("API stand-in server on 127.0.0.1:" + port
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
        Thread.currentThread().join();
    }

    static String host(String url) {
        return URI.create(url).getHost();
    }

    private static void route(HttpExchange ex) throws Exception {
        Req req = new Req(ex);
        String host = req.host, path = req.path;
        if (host.equals(host(APICommons.API_HOST)) || host.equals(host(APICommons.API_HOST_NEW))) {
            if (APICommons.UPLOAD_IMAGE.endsWith(path)) {
                json(ex, api.upload(req));
                return;
            }
            Object reply = api.call(req);
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such call: " + path).getBytes("UTF-8"));
            } else {
                json(ex, reply);
            }
        } else if (host.equals(host(APICommons.IMAGE_API))) {
            byte[] upload = api.uploaded(path);
            if (upload != null) {
                sendBytes(ex, upload, "image/png");
            } else if (path.matches("/scenic/\\d+/map/.*")) {
                sendFile(ex, api.tile(path) ? new File(api.data.dir, "files/map/tile.png") : null);
            } else {
                sendFile(ex, api.data.file(path));
            }
        } else if (host.equals(host(APICommons.OFFLINE_HOST))) {
            if (path.startsWith(Data.PACKAGE_PATH) && path.endsWith(".zip")) {
                Data.Scenic s = api.data.scenic(Req.toInt(path.substring(Data.PACKAGE_PATH.length(), path.length() - 4)));
                if (s == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    sendBytes(ex, api.data.zip(s), "application/zip");
                }
            } else if (APICommons.DEFAULT_AUDIO_URL.endsWith(path)) {
                sendFile(ex, new File(api.data.dir, "files/audio/" + Data.VOICES[0][1] + ".mp3"));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (host.equals(host(APICommons.URL_TRANSLATE))) {
            json(ex, api.currency(req));
        } else if (host.equals("api.fanyi.baidu.com") && path.equals("/api/trans/vip/translate")) {
            json(ex, api.translate(req));
        } else if (host.equals(host(APICommons.URL_AGREE))) {
            String page = api.page(req);
            send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8", String.valueOf(page).getBytes("UTF-8"));
        } else if (host.matches("mt\\d\\.google\\.cn") && path.startsWith("/vt/")) {
            // Every tile request to these hosts gets the same single image, files/map/tile.png,
            // whatever the zoom and coordinates in the path, unlike the real Google map tile
            // servers, which return a different tile for each position.
            sendFile(ex, new File(api.data.dir, "files/map/tile.png"));
        } else {
            send(ex, 404, "text/plain", ("unknown host " + host).getBytes("UTF-8"));
        }
    }

    static void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", Data.GSON.toJson(reply).getBytes("UTF-8"));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void sendFile(HttpExchange ex, File f) throws IOException {
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".mp3") ? "audio/mpeg"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        sendBytes(ex, Files.readAllBytes(f.toPath()), type);
    }

    /** Whole file (200), or the part a "Range: bytes=s-e" header asks for (206, end clamped to the last byte; 416 past the end). */
    static void sendBytes(HttpExchange ex, byte[] data, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, data);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        int len = data.length;
        long s, e = len - 1;
        if (se[0].trim().isEmpty()) {
            s = Math.max(0, len - Long.parseLong(se[1].trim()));
        } else {
            s = Long.parseLong(se[0].trim());
            if (se.length > 1 && !se[1].trim().isEmpty()) e = Math.min(e, Long.parseLong(se[1].trim()));
        }
        if (s >= len || s > e) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (e - s + 1)];
        System.arraycopy(data, (int) s, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + s + "-" + e + "/" + len);
        send(ex, 206, type, part);
    }

    /** One request: host, path, query and form parameters, JSON body. */
    static class Req {
        final HttpExchange ex;
        final String method, host, path;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        JsonObject json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            path = uri.getPath();
            parse(uri.getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, "UTF-8"));
                json = e.isJsonObject() ? e.getAsJsonObject() : null;
            } else if (type.contains("x-www-form-urlencoded")) {
                parse(new String(body, "UTF-8"));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        /** The first of the names present in the query/form, in the JSON body's "param", or at the body's top level. */
        String p(String... names) {
            for (String n : names) {
                if (params.containsKey(n)) return params.get(n);
                JsonObject param = json != null && json.has("param") && json.get("param").isJsonObject()
                        ? json.getAsJsonObject("param") : null;
                if (param != null && param.has(n) && !param.get(n).isJsonNull()) return param.get(n).getAsString();
                if (json != null && json.has(n) && json.get(n).isJsonPrimitive()) return json.get(n).getAsString();
            }
            return null;
        }

        int i(String... names) {
            return toInt(p(names));
        }

        static int toInt(String s) {
            try {
                return s == null ? 0 : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}

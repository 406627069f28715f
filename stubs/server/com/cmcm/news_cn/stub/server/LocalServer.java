/*
 * ensureStarted builds one LocalServer and lets each endpoint class add routes to the shared
 * concurrent map before any port is bound. If binding fails, it stops the servers already started
 * and accepts only the exact ping reply on the first http port; it marks the JVM started either
 * way, so later calls return at once. Every port shares dispatch, which strips the port from Host,
 * tries "host path" then "* path", and answers the ping path before any route. A handler's
 * RuntimeException becomes a 500 carrying its text, while an IOException leaves dispatch. Each
 * server has its own cached thread pool, so handlers run concurrently and keep their own locks.
 */
package com.cmcm.news_cn.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's servers at placeholder hosts (the *.example hosts and xproxy.telbenex.com; the
 * fixed IP of H5GameActivity.DEBUG_URL is never served nor called). One server on this machine's loopback,
 * http on ports 80 and 8090 and https on 443, that routes each request by its Host header and path.
 * The app's host names reach it through -Djdk.net.hosts.file=stubs/server/hosts, and its certificate
 * (made by stubs/server/make-cert.sh under target/stub-server) is trusted through
 * -Djavax.net.ssl.trustStore. Endpoints: {@link InfocReports} (data reporting) and {@link TaskServer}
 * (tasks, coins, sign-ins), {@link LoginServer} (sign-in); the issues of the other parts add theirs with {@link #route}.
 * Start: {@link #main} (README), or {@link #ensureStarted()} from a test, once per JVM.
 */
public final class LocalServer {
    private static final String TAG = "LocalServer";
    static final String PING_PATH = "/_stub/ping";
    private static final String PING_REPLY = "local stand-in server";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static LocalServer instance;
    private static boolean started;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final File dataDir;

    /** One endpoint: answers a request from the request and the server's state. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    /** What arrived: host (no port), method, path, decoded query parameters, headers and raw body. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String host, String method, String path, Map<String, String> query,
                Map<String, List<String>> headers, byte[] body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: HTTP status, content type and body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private LocalServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** The data folder (news, videos, books, task-server settings): -Dstub.server.data, default stubs/server/data. */
    public File getDataDir() {
        return dataDir;
    }

    /**
     * Adds an endpoint. host "*" answers on every host that has no endpoint of its own on that path.
     */
    public void route(String host, String path, Handler handler) {
        routes.put(host.toLowerCase(Locale.ROOT) + " " + path, handler);
    }

    /**
     * The server of this JVM, or null when ensureStarted found another process's server already
     * listening (tests then read its state over HTTP).
     */
    public static synchronized LocalServer getInstance() {
        return instance;
    }

    /**
     * Starts the server once per JVM. When the ports are taken by a stand-in server of another process,
     * that one serves and this returns without a server of its own; anything else on the ports fails.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (started) {
            return;
        }
        LocalServer server = new LocalServer(new File(System.getProperty("stub.server.data", "stubs/server/data")));
        InfocReports.getInstance().register(server);
        TaskServer tasks = TaskServer.create(server);
        tasks.register(server);
        RewardServer.create(server, tasks).register(server);
        new LoginServer(tasks, server.getDataDir()).register(server);
        new DownloadServer().register(server);
        new NovelServer(server.getDataDir()).register(server);
        new AdServer().register(server);
        NewsServer.create(server).register(server);
        VideoServer.create(server).register(server);
        try {
            server.listen();
            instance = server;
        } catch (BindException e) {
            server.stop();
            if (!pingRunningServer()) {
                throw e;
            }
            System.out.println(TAG + ": ports are taken by a running stand-in server; using it");
        }
        started = true;
    }

    /** Starts the server and serves until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        ensureStarted();
        System.out.println(TAG + ": listening on " + address() + ", http " + httpPorts() + ", https " + httpsPort()
                + (instance == null ? " (another process's server)" : ""));
        if (instance != null) {
            Thread.currentThread().join();
        }
    }

    private static List<Integer> httpPorts() {
        List<Integer> ports = new ArrayList<>();
        for (String p : System.getProperty("stub.server.httpPorts", "80,8090").split(",")) {
            ports.add(Integer.parseInt(p.trim()));
        }
        return ports;
    }

    /** The loopback address to listen on (pom property stub.server.ip), the one the hosts file names. */
    private static String address() {
        return System.getProperty("stub.server.ip", "127.0.0.1");
    }

    private static int httpsPort() {
        return Integer.getInteger("stub.server.httpsPort", 443);
    }

    private void listen() throws IOException {
        InetAddress loopback = InetAddress.getByName(address());
        for (int port : httpPorts()) {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            serve(http);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort()), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        serve(https);
    }

    private void serve(HttpServer server) {
        servers.add(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        server.start();
    }

    private void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stub.server.keystore", "target/stub-server/server.p12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw new IOException("no key store at " + path + " (made by stubs/server/make-cert.sh at build time)", e);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static boolean pingRunningServer() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + address() + ":" + httpPorts().get(0) + PING_PATH).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            return PING_REPLY.equals(new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = exchange.getRequestURI().getRawPath();
            Request request = new Request(host, exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(),
                    readAll(exchange.getRequestBody()));
            Handler handler = routes.get(host + " " + path);
            if (handler == null) {
                handler = routes.get("* " + path);
            }
            if (PING_PATH.equals(path)) {
                reply = Reply.text(200, PING_REPLY);
            } else if (handler == null) {
                reply = Reply.text(404, "no stand-in endpoint for " + host + path);
            } else {
                reply = handler.handle(request);
            }
        } catch (RuntimeException e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        System.out.println(TAG + ": " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI() + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Decodes a=1&b=x%20y (also the form bodies of the same format); a key without '=' maps to "". */
    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

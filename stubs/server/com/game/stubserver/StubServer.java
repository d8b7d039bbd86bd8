/*
 * Stand-in for the game SDK's backend (init, sign-in, billing, notices, the anti-fraud and channel
 * servers). It is not the real backend: a small HTTPS server on 127.0.0.1 that the examples and the
 * tests start in-process. It answers every path the code calls from an in-memory store filled by
 * the requests, and from the settings file beside it (stubs/server/settings.json) that a run may
 * change. It routes by path alone; the address reaches the client through the system property
 * "stub.server", which the HttpDns stand-in hands out in place of the code's hosts.
 *
 * It speaks HTTP/1.1 itself over an SSLServerSocket because the client reads "Set-Cookie" with
 * that exact case, which com.sun.net.httpserver can't send.
 */
package com.game.stubserver;

import com.game.sdk.domain.DesDeclaration;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StubServer {

    /** One endpoint. */
    public interface Route {
        Reply handle(Request req) throws Exception;
    }

    /** One endpoint for a logged-in user. */
    public interface UserRoute {
        Reply handle(Request req, Store.User user) throws Exception;
    }

    public static final String SETTINGS_FILE = "stubs/server/settings.json";

    private static StubServer running;
    /** What a real backend would hold; a run may change it. */
    public JSONObject settings;
    public Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final SSLServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final byte[] key;
    /** Requests taken and not yet answered, and when the last one was taken. */
    private final AtomicInteger serving = new AtomicInteger();
    private volatile long lastTaken;

    private StubServer() throws Exception {
        reset();
        System.loadLibrary("duojiao_sdk");
        key = new String(new DesDeclaration().getK()).getBytes(StandardCharsets.UTF_8);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("tls.dir", "target/tls") + "/server.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // Not "SunJSSE" by name: under Robolectric Conscrypt comes first and SunJSSE then breaks.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        socket = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Endpoints.register(this);
        workers.execute(this::acceptLoop);
    }

    /**
     * Starts the server, or gives the one this process already runs with its settings read anew
     * and an empty store, and points the stand-ins at it. One address serves the whole process,
     * as the channel framework keeps the address it was given at its first init.
     */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = new StubServer();
        } else {
            running.reset();
        }
        System.setProperty("stub.server", "127.0.0.1:" + running.port());
        return running;
    }

    private void reset() throws Exception {
        settings = new JSONObject(new String(Files.readAllBytes(Paths.get(SETTINGS_FILE)), StandardCharsets.UTF_8));
        store = new Store();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Registers an endpoint by its path, e.g. "/sdk/init.php". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * Registers an endpoint for a logged-in user: the one whose mem_id (in the parameter idParam)
     * and user_token are a live session. Any other request gets -240 (log in again).
     */
    public void route(String path, String idParam, UserRoute route) {
        route(path, req -> {
            Store.User user = store.byToken(req.param(idParam), req.param("user_token"));
            return user == null ? Reply.expired() : route.handle(req, user);
        });
    }

    /** The endpoint registered for the path, or null (a test may wrap it to see the requests). */
    public Route route(String path) {
        return routes.get(path);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                lastTaken = System.currentTimeMillis();
                serving.incrementAndGet();
                workers.execute(() -> {
                    serve(s);
                    serving.decrementAndGet();
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    /** True when every request is answered and none came in the last ms milliseconds. */
    public boolean quietFor(long ms) {
        return serving.get() == 0 && System.currentTimeMillis() - lastTaken >= ms;
    }

    private void serve(Socket s) {
        try (Socket conn = s) {
            InputStream in = conn.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new ConcurrentHashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Request req = new Request(line[1], headers, body);
            boolean crypt = req.isJson() && !"1".equals(req.query.get("noencrypt"));
            if (crypt && body.length > 0) {
                req.body = new String(des(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
            }
            Route route = routes.get(req.path);
            Reply reply;
            try {
                reply = route == null ? Reply.status(404) : route.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.status(500);
            }
            byte[] out = reply.bytes(req);
            if (crypt && reply.status == 200 && reply.raw == null) {
                out = Base64.getEncoder().encode(des(Cipher.ENCRYPT_MODE, out));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " X\r\n");
            head.append("Content-Type: ").append(reply.contentType).append("\r\n");
            head.append("Content-Length: ").append(out.length).append("\r\n");
            head.append("Connection: close\r\n");
            for (String[] h : reply.headers) {
                head.append(h[0]).append(": ").append(h[1]).append("\r\n");
            }
            OutputStream os = conn.getOutputStream();
            os.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            if (!socket.isClosed()) {
                e.printStackTrace();
            }
        }
    }

    private byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
        return cipher.doFinal(data);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}

// Local stand-in for the app's servers (config, fav-site list, home-page template, filter lists,
// search suggestions, downloads, events, stats and diagnostics), which can't be had. It listens on
// loopback only. Start: java stubs/server/standin/StandInServer.java [port] [files dir]
// GET /<path> serves stubs/server/files/<path>; "@SERVER@" in a served text becomes this server's
// address (and "@SMTP_PORT@" the port of the mail server, the setting standin.smtp.port); a path
// ending in ".enc" serves the file without ".enc" AES-encrypted in the config protocol's format.
// GET /suggest?q= answers with the earlier queries that start with q.
// Any POST is recorded (printed and kept for received()) and answered 200 "{}"; every GET's path
// and query are kept for requested().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {

    /** AES-128-CBC key and IV of the config protocol (the same as build/android.sh uses). */
    private static final String KEY = "a301b3d8d6492534dd07e9b7ce747f58";
    private static final String IV = "4ca15155d297b3897ce8cb8ab0db53da";

    private static StandInServer shared;

    private final HttpServer server;
    private final Path files;
    private final Set<String> queries = new LinkedHashSet<>();
    private final List<String> received = new ArrayList<>();
    private final List<String> requested = new ArrayList<>();

    public StandInServer(int port, Path files) throws IOException {
        this.files = files.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** One server per JVM on the port of the build's setting standin.url (tests). */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            int port = URI.create(System.getProperty("standin.url", "http://localhost:8089")).getPort();
            shared = new StandInServer(port, Paths.get("stubs/server/files"));
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer s = new StandInServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/files"));
        System.out.println("stand-in server on " + s.url());
    }

    /** Its loopback address as an IP: the app's URL check (UrlUtils.isHttpUrl) takes no "localhost". */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The bodies of the POSTs received so far, each as "path body". */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The GETs received so far, each as "path?query" as the client sent it. */
    public synchronized List<String> requested() {
        return new ArrayList<>(requested);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        String type = "application/octet-stream";
        if ("POST".equals(ex.getRequestMethod())) {
            String text = path + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                received.add(text);
            }
            System.out.println("stand-in server received " + text);
            body = "{}".getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (record(ex.getRequestURI()) && path.equals("/suggest")) {
            body = suggest(query(ex.getRequestURI(), "q")).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            boolean encrypt = path.endsWith(".enc");
            Path file = files.resolve(path.substring(1, path.length() - (encrypt ? 4 : 0))).normalize();
            if (!file.startsWith(files) || !Files.isRegularFile(file)) {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file);
                if (isText(file)) {
                    body = new String(body, StandardCharsets.UTF_8).replace("@SERVER@", url())
                            .replace("@SMTP_PORT@", System.getProperty("standin.smtp.port", "3025")).getBytes(StandardCharsets.UTF_8);
                    type = file.toString().endsWith(".html") ? "text/html" : "text/plain";
                }
                if (encrypt) {
                    body = encrypt(body);
                    type = "application/octet-stream";
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized boolean record(URI uri) {
        return requested.add(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
    }

    /** OpenSearch suggestions: the query, then the earlier queries that start with it. */
    private synchronized String suggest(String q) {
        StringBuilder sb = new StringBuilder("[").append(json(q)).append(",[");
        int n = 0;
        for (String earlier : queries) {
            if (earlier.startsWith(q) && !earlier.equals(q)) {
                sb.append(n++ > 0 ? "," : "").append(json(earlier));
            }
        }
        queries.add(q);
        return sb.append("]]").toString();
    }

    private static String query(URI uri, String name) {
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static boolean isText(Path file) {
        String name = file.getFileName().toString();
        return name.endsWith(".json") || name.endsWith(".html") || name.endsWith(".txt");
    }

    public static byte[] encrypt(byte[] plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(KEY), "AES"), new IvParameterSpec(hex(IV)));
            return c.doFinal(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}

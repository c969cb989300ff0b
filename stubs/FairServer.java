/*
 * Stand-in for the fair's servers, which can't be reached here: a small HTTPS server on
 * 127.0.0.1:443 that serves what the app calls and nothing else. Names in stubs/hosts point
 * the app's JVM at it; stubs/serve makes its key and starts it.
 *   expo-guide.example  GET /xml/a_aussteller.txt, a_branchen.txt, a_vortrag.txt (files in stubs/)
 *   www.fair.example    POST /app/appcode.php with appcode=<code>: for a code listed in
 *                       stubs/appcodes.txt "<ticket image URL>##########<ticket code>", else "0"
 *                       GET /app/ticket/<ticket code>.png: the ticket image (stubs/ticket.png)
 * Run: java stubs/FairServer.java [stubs folder]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FairServer {

    static final String GUIDE = "expo-guide.example";
    static final String FAIR = "www.fair.example";
    static final List<String> LISTS = List.of("a_aussteller.txt", "a_branchen.txt", "a_vortrag.txt");

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "stubs");
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keys/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/xml/", on(GUIDE, "GET", ex -> {
            String name = ex.getRequestURI().getPath().substring("/xml/".length());
            if (!LISTS.contains(name)) {
                reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            // The files start with a comment line for the reader, which the feed doesn't have.
            String feed = Files.readString(dir.resolve(name)).replaceFirst("^(#[^\n]*\n)+", "");
            reply(ex, 200, "text/plain; charset=utf-8", feed.getBytes(StandardCharsets.UTF_8));
        }));
        server.createContext("/app/appcode.php", on(FAIR, "POST", ex -> {
            String appcode = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("appcode");
            String ticketcode = appcodes(dir).get(appcode == null ? "" : appcode.trim());
            String answer = ticketcode == null ? "0"
                    : "https://" + FAIR + "/app/ticket/" + ticketcode + ".png##########" + ticketcode;
            reply(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        }));
        server.createContext("/app/ticket/", on(FAIR, "GET", ex -> {
            String name = ex.getRequestURI().getPath().substring("/app/ticket/".length());
            if (!name.endsWith(".png") || !appcodes(dir).containsValue(name.substring(0, name.length() - 4))) {
                reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            reply(ex, 200, "image/png", Files.readAllBytes(dir.resolve("ticket.png")));
        }));
        server.start();
        System.out.println("stand-in for the fair's servers on https://127.0.0.1:443");
    }

    /** Answers 404 to a request for another host or with another method than the handler's. */
    static HttpHandler on(String host, String method, HttpHandler handler) {
        return ex -> {
            try {
                String asked = ex.getRequestHeaders().getFirst("Host");
                if (asked == null || !asked.replaceFirst(":443$", "").equalsIgnoreCase(host)
                        || !ex.getRequestMethod().equals(method)) {
                    reply(ex, 404, "text/plain", new byte[0]);
                } else {
                    handler.handle(ex);
                }
            } finally {
                ex.close();
            }
        };
    }

    /** The valid app codes: one line each, the app code and its ticket code. */
    static Map<String, String> appcodes(Path dir) throws IOException {
        Map<String, String> codes = new HashMap<>();
        for (String line : Files.readAllLines(dir.resolve("appcodes.txt"))) {
            String[] pair = line.trim().split("\\s+");
            if (pair.length == 2) {
                codes.put(pair[0], pair[1]);
            }
        }
        return codes;
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}

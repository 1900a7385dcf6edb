/*
 * Stand-in for the game's online score server (the fixed host in GameCanvas.init_Top), which
 * can't be had here. Run it with the JDK alone: java stubs/ScoreServer.java [port]
 * and point the emulator's JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *
 * It keeps every uploaded score in memory for as long as it runs:
 *   POST ...?p1=<name>&p2=<score>&p3=<time>&...&tl=<phone>  ->  "<rank from 0>#<name>#<score>#<time>#<days>#"
 *   GET  ...?t=1                                            ->  "\n" + 5 x "<name>#<score>#<time>#<days>#"
 *   anything else                                           ->  "\n0\n" (the client's refusal)
 * Both origin-form paths and the absolute URIs a proxy receives are accepted. Query values are
 * form-decoded, as a web server's script reads them: "%2B" is a '+', a bare '+' a space.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    static final int TABLE_ROWS = 5;

    static final class Entry {
        final String name, phone;
        final int score, time;

        Entry(String name, int score, int time, String phone) {
            this.name = name;
            this.score = score;
            this.time = time;
            this.phone = phone;
        }
    }

    /** Highest score first; an equal score goes below the ones already there. */
    final List<Entry> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ScoreServer scores = new ScoreServer();
        server.createContext("/", scores::handle);
        server.start();
        System.out.println("score server on 127.0.0.1:" + port);
    }

    void handle(HttpExchange ex) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " User-Agent: "
                + ex.getRequestHeaders().getFirst("User-Agent"));
        ex.getRequestBody().readAllBytes();
        String reply = answer(ex.getRequestMethod(), query(ex.getRequestURI().getRawQuery()));
        byte[] body = reply.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
                }
            }
        }
        return params;
    }

    synchronized String answer(String method, Map<String, String> q) {
        if ("POST".equals(method) && q.containsKey("p1")) {
            try {
                Entry e = new Entry(q.get("p1"), Integer.parseInt(q.get("p2")),
                        Integer.parseInt(q.get("p3")), q.get("tl"));
                int rank = 0;
                while (rank < entries.size() && entries.get(rank).score >= e.score) {
                    rank++;
                }
                entries.add(rank, e);
                System.out.println("stored " + e.name + " " + e.score + " tel " + e.phone + " at rank " + (rank + 1));
                return rank + "#" + e.name + "#" + e.score + "#" + e.time + "#0#";
            } catch (RuntimeException bad) {
                return "\n0\n";
            }
        }
        if ("GET".equals(method) && "1".equals(q.get("t"))) {
            StringBuilder table = new StringBuilder("\n");
            for (int i = 0; i < TABLE_ROWS; i++) {
                if (i < entries.size()) {
                    Entry e = entries.get(i);
                    table.append(e.name).append('#').append(e.score).append('#').append(e.time).append("#0#");
                } else {
                    table.append("---#0#0#0#");
                }
            }
            return table.toString();
        }
        return "\n0\n";
    }
}

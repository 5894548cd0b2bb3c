// Stand-in for the name-legality service the navigation SDK asks (LegalCheckTask): an HTTP server
// on 127.0.0.1 answering GET /check?name=... with {"errno":0}, or {"errno":1,"errmsg":...} when the
// name contains a word of its refused-words file (UTF-8, one word a line, read at start).
// Run alone: java server.legality.LegalityServer <port, 0 = free> <words file>
package server.legality;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class LegalityServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String> refused = new ArrayList<>();

    public LegalityServer(int port, String wordsFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(wordsFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) refused.add(line.trim());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/check", exchange -> {
            String name = "";
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("name=")) name = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
            String body = "{\"errno\":0}";
            for (String word : refused) {
                if (name.contains(word)) {
                    body = "{\"errno\":1,\"errmsg\":\"refused word\"}";
                    break;
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The url to set as navisdk.legalcheck.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new LegalityServer(Integer.parseInt(args[0]), args[1]).url());
    }
}

/*
 * Stand-in for the league feed server, which can't be had here: a small HTTP server on this
 * machine's loopback address that serves, per league, from files under a data folder read at each
 * request: /fixtures?league=X gives X/fixtures.json, /scores?league=X&... gives X/scores.json and
 * /standings?league=X gives X/standings.html; anything missing is a 404.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer implements HttpHandler {
    private final File data;

    private FeedServer(File data) {
        this.data = data;
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new FeedServer(data));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String league = "";
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("league=")) {
                league = part.substring("league=".length());
            }
        }
        String name = path.equals("/standings") ? "standings.html" : path.substring(1) + ".json";
        File file = new File(new File(data, league), name);
        byte[] body = league.isEmpty() || league.contains("..") || !file.isFile() ? null : Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}

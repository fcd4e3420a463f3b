/*
 * Stand-in for the more-apps and ad-timer server: a small HTTP server on this machine that
 * answers from the files under stubs/data. See the README.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * GET /moreapps/LANG answers data/moreapps/LANG.json, or 404 for a language with no file;
 * GET /adstimer answers data/adstimer.json.
 */
public class StubServer {

    public static final int PORT = 8089;

    private final File dataDir;
    private final HttpServer server;

    public StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/moreapps/", exchange -> {
            String lang = exchange.getRequestURI().getPath().substring("/moreapps/".length());
            answer(exchange, lang.matches("[a-z]{2}") ? new File(dataDir, "moreapps/" + lang + ".json") : null);
        });
        server.createContext("/adstimer", exchange -> answer(exchange, new File(dataDir, "adstimer.json")));
        server.start();
    }

    /** Serves stubs/data of the project in the working directory on PORT. */
    public static StubServer start() throws IOException {
        return new StubServer(new File("stubs/data"), PORT);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, File file) throws IOException {
        boolean found = file != null && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
        exchange.getResponseHeaders().set("Content-Type", found ? "application/json; charset=utf-8" : "text/plain");
        // No kept-alive connections, which a restarted server would leave stale in the client's pool.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on http://localhost:" + PORT);
    }
}

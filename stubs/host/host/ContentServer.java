/*
 * Stand-in for the app's content server (the real one can't be had here): a small HTTP server on
 * this machine that serves the files under stubs/content, the config JSON and the files of each
 * category, at the address that ThemeConfig's base-URL setting points at by default.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class ContentServer {
    public static final int PORT = 8765;
    public static final File CONTENT = new File("stubs/content");

    public final HttpServer server;
    /** The folder served; a test may point it elsewhere to serve other content. */
    public volatile File root = CONTENT;

    public ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = URI.create(exchange.getRequestURI().toString()).getPath();
            File file = new File(root, path);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type",
                    path.endsWith(".json") ? "application/json" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}

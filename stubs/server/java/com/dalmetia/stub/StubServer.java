// Stand-in for the app's web server, which cannot be had here: serves the files of stubs/server/www
// on 127.0.0.1, with {server} in a .json file replaced by its own address.
package com.dalmetia.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {
    private static final Path ROOT = Paths.get("stubs", "server", "www").toAbsolutePath().normalize();
    private static String url;

    /** Starts the server once and returns its address, ending in a slash. */
    public static synchronized String start() throws IOException {
        if (url != null) {
            return url;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            // ResUpdater asks for //mobile/..., which URI would read as a host: the raw text is used
            // without its query and leading slashes.
            String path = exchange.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", "");
            Path file = ROOT.resolve(path).normalize();
            byte[] body = null;
            if (file.startsWith(ROOT) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                if (file.toString().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{server}", base).getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        url = base;
        return url;
    }
}

// Stand-in for the public API server, which can't be reached here. It answers /method/wall.get by
// paging a data file of posts (one wall.get item a line) with the request's count and offset, and
// serves any other path as a file from the data file's folder. No dependencies beyond the JDK.
// Start: java stubs/server/apiserver/ApiServer.java PORT DATA_FILE
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private final List<String> items = new ArrayList<>();
    private final Path folder;
    private final HttpServer server;

    public ApiServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                items.add(line.trim());
            }
        }
        folder = dataFile.toAbsolutePath().getParent().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/method/wall.get", this::wallGet);
        server.createContext("/", this::file);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void wallGet(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Only count and offset are read here, so every request gets the same items, while the
        // real wall.get uses parameters such as owner_id to choose whose wall it returns.
        int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), items.size());
        int end = Math.min(offset + Integer.parseInt(query.getOrDefault("count", "20")), items.size());
        String body = "{\"response\":{\"count\":" + items.size() + ",\"items\":["
                + String.join(",", items.subList(offset, end)) + "]}}";
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        Path path = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!path.startsWith(folder) || !Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(path);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(path));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("wall.get stand-in on 127.0.0.1:" + server.getPort());
    }
}

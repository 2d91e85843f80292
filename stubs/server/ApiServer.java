/* Stand-in for the app's API server, whose host this machine cannot reach: serves the files of a data folder under
 * /app/, on 127.0.0.1. A request for path P with the query type=T answers the file P-T; without it, the file P.
 * Either name may also carry ".json". Anything else is a 404. No answer is written here: the data folder holds them.
 * Run: java stubs/server/ApiServer.java [port] [data folder]   (defaults: 8089, stubs/server/data) */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ApiServer {
    private ApiServer() {}

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/app/".length());
            String query = exchange.getRequestURI().getQuery();
            if (query != null && query.startsWith("type=")) name += "-" + query.substring("type=".length());
            Path file = data.resolve(name);
            if (!Files.isRegularFile(file)) file = data.resolve(name + ".json");
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/app/");
    }
}

// Stand-in for the app's API server, which is not available here: a small JDK-only HTTP server for
// runs and tests. Run it alone from the project root with `java stubs/ApiServer.java 8080`; it then
// serves http://localhost:8080/api. Requests come as CallAPI sends them: data=<url-encoded JSON>.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    // One "name":"value" pair of the flat object that FormStructure.readForm posts.
    private static final Pattern PAIR =
        Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public final HttpServer http;
    // The last record saved through /api/save, as JSON text; null until one is.
    public volatile String saved;

    public ApiServer (int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public static void main (String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]));
    }

    private void handle (HttpExchange e) throws IOException {
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String data = URLDecoder.decode(body.replaceFirst("^data=", ""), "UTF-8");
        String reply;

        switch (e.getRequestURI().getPath()) {
            case "/api/form":
                String fields = new String(Files.readAllBytes(Paths.get("stubs/form.json")), StandardCharsets.UTF_8);
                reply = "{\"success\":true,\"fields\":" + fields + (saved == null ? "" : ",\"data\":" + saved) + "}";
                break;
            case "/api/save":
                reply = save(data);
                break;
            default:
                e.sendResponseHeaders(404, -1);
                e.close();
                return;
        }

        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        e.sendResponseHeaders(200, out.length);
        e.getResponseBody().write(out);
        e.close();
    }

    private String save (String data) {
        Matcher m = PAIR.matcher(data);
        while (m.find()) {
            if (m.group(2).isEmpty()) {
                return "{\"success\":false,\"message\":\"" + m.group(1) + " is empty\"}";
            }
        }
        saved = data;
        return "{\"success\":true}";
    }
}

/*
 * Stand-in for the app's web API, which can't be had: a small local HTTP server (JDK httpserver)
 * that the tests and the start command run on this machine. Each part registers the endpoints that
 * its jobs call (see Endpoints), answering from the server's own state. The app finds it through
 * the one API-host setting, the system property "hjclass.api.host" (see common.ApiHost).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** One request as an endpoint sees it: method, path, query and form parameters, body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        /** The request's Cookie header, or null. */
        public String cookie;
        /** The signed-in user's id, which the app sends as the "userId" header, or else as the "user_id" parameter. */
        public String userId = "";
        /** The body's bytes as sent (a multipart upload's file). */
        public byte[] raw;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }
    }

    /** An endpoint answers with a JSON text (or any text). */
    public interface Handler {
        String handle(Request request);
    }

    /** An endpoint that answers with bytes (a picture), its content type and response headers. */
    public static final class Binary {
        public final byte[] body;
        public final String type;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Binary(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public interface BinaryHandler {
        Binary handle(Request request);
    }

    /** The server's own state, shared by the endpoints: what was stored or sent. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** Every request received, oldest first, so a test can see what the app sent. */
    public final List<Request> requests = new ArrayList<>();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryHandler> binaryHandlers = new ConcurrentHashMap<>();
    private HttpServer server;

    private static StubServer shared;

    /** The one server of this process, started on a free loopback port, with the API-host setting pointed at it. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = new StubServer();
            shared.start(0);
            System.setProperty("hjclass.api.host", shared.baseUrl());
            Endpoints.registerAll(shared);
        }
        return shared;
    }

    /** Registers an endpoint by path (the part after the host), e.g. "/v3/class/list". */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Registers an endpoint that answers with bytes; a path ending in "/*" answers for the files of that folder. */
    public void onBinary(String path, BinaryHandler handler) {
        binaryHandlers.put(path, handler);
    }

    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests received on a path. */
    public synchronized List<Request> requestsTo(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path, params, body);
        request.cookie = exchange.getRequestHeaders().getFirst("Cookie");
        request.userId = java.util.Objects.toString(exchange.getRequestHeaders().getFirst("userId"), request.param("user_id", ""));
        request.raw = raw;
        synchronized (this) {
            requests.add(request);
        }
        BinaryHandler binary = binaryHandlers.get(path);
        if (binary == null && !handlers.containsKey(path)) {
            binary = binaryHandlers.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
        }
        Binary file = binary == null ? null : binary.handle(request);
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", file.type);
            for (Map.Entry<String, String> header : file.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(200, file.body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file.body);
            }
            return;
        }
        Handler handler = handlers.get(path);
        byte[] out;
        int status = 200;
        if (handler == null) {
            status = 404;
            out = ("{\"status\":-1,\"message\":\"no endpoint " + path + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            String answer;
            try {
                answer = handler.handle(request);
            } catch (RuntimeException e) {
                status = 500;
                answer = "{\"status\":-1,\"message\":\"" + e + "\"}";
            }
            out = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}

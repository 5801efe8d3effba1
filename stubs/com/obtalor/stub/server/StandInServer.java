// Stand-in for the game's servers (community, login, certification and heartbeat), which can't be
// reached from here. A plain HTTP server on a loopback port that keeps its state in memory and
// answers each endpoint from the request it gets. The endpoints of each area are registered by
// CommunityApi, LoginApi, CertificationApi and HeartbeatApi beside this file.
package com.obtalor.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Answers one request; the returned object's toString() is the body. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** In-memory state, shared by all endpoints: one map per kind of record. */
    private final Map<String, Map<String, Object>> state = new ConcurrentHashMap<>();

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
    }

    /** Starts the server on a loopback port (0: any free one) with every area's endpoints. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        CommunityApi.register(server);
        LoginApi.register(server);
        CertificationApi.register(server);
        HeartbeatApi.register(server);
        server.http.start();
        return server;
    }

    /** Registers an endpoint by the end of its path, e.g. "/ac/lgSms" or "/v1/passport/login". */
    public void register(String pathSuffix, Endpoint endpoint) {
        endpoints.put(pathSuffix, endpoint);
    }

    /** The records of one kind, e.g. table("accounts"). */
    public Map<String, Object> table(String name) {
        return state.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private Endpoint find(String path) {
        Endpoint best = null;
        int bestLength = -1;
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            String suffix = e.getKey();
            if ((path.endsWith(suffix) || path.endsWith(suffix + "/")) && suffix.length() > bestLength) {
                best = e.getValue();
                bestLength = suffix.length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            Request request = Request.read(exchange);
            Endpoint endpoint = find(request.path);
            if (endpoint == null) {
                code = 404;
                body = "{\"err_code\":404,\"status\":0,\"msg\":\"not found\",\"err_msg\":\"not found\"}";
            } else {
                Object answer = endpoint.handle(request);
                body = answer == null ? "" : answer.toString();
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"err_code\":500,\"status\":0,\"msg\":\"" + e + "\",\"err_msg\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

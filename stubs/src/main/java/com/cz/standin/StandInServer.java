/*
 * Stand-in support: the base of the small HTTP servers in this package that stand in, on this
 * machine, for the outside servers the program calls (see README, "stubs/").
 */
package com.cz.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StandInServer {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    private HttpServer server;

    /** The port this stand-in listens on (on 127.0.0.1), from its setting. */
    protected abstract int getPort();

    /**
     * Answers one request. {@code path} has no query string; {@code params} holds the query string
     * and an urlencoded form body; {@code body} is the raw body.
     */
    protected abstract Reply handle(String method, String path, Map<String, String> params, String body)
            throws Exception;

    @PostConstruct
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", getPort()), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        log.info("{} listening on 127.0.0.1:{}", getClass().getSimpleName(), getPort());
    }

    @PreDestroy
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            reply = handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, body);
        } catch (Exception e) {
            log.error("stand-in failed on " + exchange.getRequestURI(), e);
            reply = new Reply(500, "text/plain", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + ";charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty() || form.trim().startsWith("{") || form.trim().startsWith("<")) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(name, value);
        }
    }

    /** One answer: status, content type and body. */
    public static class Reply {
        final int status;
        final String contentType;
        final String body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body == null ? "" : body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json", json);
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain", text);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found");
        }
    }
}

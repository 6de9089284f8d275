/*
 * Serves byte arrays from the public files map over HTTP on a loopback port, answering 200 with
 * the bytes stored under the request path and 404 for any other path. The constructor starts the
 * server and then sets the apkupdate.config.url system property to a URL on it. config stores JSON
 * under the fixed CONFIG path, and stop shuts the server down without waiting.
 */
package com.elvilia.apkupdate;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * A loopback HTTP server for the updater's config and files; the config URL setting points at it.
 */
public class UpdateServer {

    public static final String CONFIG = "/apk/com_njxgm_tksmnq_m4399/108/release_config.json";
    public final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer server;

    public UpdateServer() throws IOException {
        // Port 0 lets the system pick a free port, so url reads the bound port back rather than
        // knowing it in advance.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer that no body follows, so a 404 carries headers only.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        // This runs after start, so the URL carries the port that was actually bound.
        System.setProperty("apkupdate.config.url", url("/apk/packagename/version/buildType_config.json"));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void config(String json) {
        // Single quotes let tests write JSON without escapes: {'a':'b'} is stored as {"a":"b"}.
        // Every single quote is replaced, including any inside values.
        files.put(CONFIG, json.replace('\'', '"').getBytes());
    }

    public void stop() {
        server.stop(0);
    }
}

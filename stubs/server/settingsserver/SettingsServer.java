/*
 * Stand-in for the vendor's settings server (stubs/, see README), which cannot be had here: a
 * small HTTP server on 127.0.0.1 that answers GET .../ver.asp?word=W with the reply that
 * settings.properties gives for W, and 404 for an unknown word.
 */
package settingsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SettingsServer {
    public final HttpServer server;

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public SettingsServer() throws IOException {
        final Properties replies = new Properties();
        try (InputStream in = SettingsServer.class.getResourceAsStream("/settings.properties")) {
            replies.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String reply = null;
                if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/ver.asp")
                        && query != null && query.startsWith("word=")) {
                    reply = replies.getProperty(URLDecoder.decode(query.substring(5), "UTF-8"));
                }
                byte[] body = (reply == null ? "unknown word" : reply).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /**
     * The address of ver.asp on this server, for the app's "settings_url" setting.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/android/studio/shr/asp/ver.asp";
    }

    public void stop() {
        server.stop(0);
    }
}

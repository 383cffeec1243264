package com.raldalia.haoligouapp.testsupport;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import shopserver.Data;
import shopserver.ShopServer;

/**
 * Starts the replacement shop server (stubs/server) for the tests, with a payment service the tests
 * switch, and the control paths only this class adds: POST /test/paid?on=1|0 makes later payments
 * succeed or stay unpaid, GET /test/code?mobile=... answers the last verify code sent to that mobile
 * (404 when none), POST /test/appver?name=...&must=1|0 makes GetAppVer report that version (without
 * name: data.json's again), GET /test/log?field=... answers the SetAppLog/SetAppInfoCollect rows with
 * that field set, oldest first, one JSON object a line, POST /test/cut?call=... cuts the next answer to that call
 * short of its length. args[0] is the stubs/server directory (default: stubs/server).
 */
public class TestShopServer {

    private static volatile boolean paid;
    private static JsonObject seededVersion;

    public static void main(String[] args) throws IOException {
        final ShopServer server = new ShopServer(new File(args.length > 0 ? args[0] : "stubs/server"));
        server.setBilling(new ShopServer.Billing() {
            @Override
            public boolean pay(String osn, double amount, String payName) {
                return paid;
            }
        });
        server.start();
        server.addContext("/test/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
                String answer = null;
                if (path.equals("/test/paid")) {
                    paid = query.contains("on=1");
                    answer = "paid=" + paid;
                } else if (path.equals("/test/code")) {
                    String mobile = query.startsWith("mobile=") ? URLDecoder.decode(query.substring(7), "UTF-8") : "";
                    answer = server.data().lastCode(mobile);
                } else if (path.equals("/test/appver")) {
                    answer = appVersion(server.data(), param(query, "name"), param(query, "must").equals("1"));
                } else if (path.equals("/test/log")) {
                    answer = logs(server.data(), param(query, "field"));
                } else if (path.equals("/test/cut")) {
                    answer = "/iosapiservice/" + param(query, "call");
                    cutNext(server, answer);
                }
                byte[] body = (answer == null ? "none" : answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
                ex.close();
            }
        });
        System.out.println("shop server listening on " + server.url());
    }

    /** The next request to path gets its headers and a part of a body, then the connection closes. */
    private static void cutNext(ShopServer server, final String path) {
        server.addContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ((HttpServer) field(server, "http")).removeContext(path);
                ex.sendResponseHeaders(200, 100);
                ex.getResponseBody().write("{\"Code\":".getBytes(StandardCharsets.UTF_8));
                ex.getResponseBody().flush();
                ex.close();
            }
        });
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return "";
    }

    /** Sets the version GetAppVer answers (data.json's "appVersion" object, in memory); an empty name restores it. */
    private static String appVersion(Data data, String name, boolean must) {
        synchronized (data) {
            JsonObject version = ((JsonObject) field(data, "root")).getAsJsonObject("appVersion");
            if (seededVersion == null) seededVersion = version.deepCopy();
            if (name.isEmpty()) {
                version.addProperty("versionname", seededVersion.get("versionname").getAsString());
                version.addProperty("releasenote", seededVersion.get("releasenote").getAsString());
                version.addProperty("ismustupdate", seededVersion.get("ismustupdate").getAsInt());
            } else {
                version.addProperty("versionname", name);
                version.addProperty("releasenote", "版本 " + name);
                version.addProperty("ismustupdate", must ? 1 : 0);
            }
            return version.toString();
        }
    }

    @SuppressWarnings("unchecked")
    private static String logs(Data data, String name) {
        StringBuilder rows = new StringBuilder();
        synchronized (data) {
            for (JsonObject row : (List<JsonObject>) field(data, "logs")) {
                if (row.has(name) && !row.get(name).getAsString().isEmpty()) rows.append(row).append('\n');
            }
        }
        return rows.toString();
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.raldalia.haoligouapp.testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import shopserver.ShopServer;

/**
 * Starts the replacement shop server (stubs/server) for the tests, with a payment service the tests
 * switch, and two control paths only this class adds: POST /test/paid?on=1|0 makes later payments
 * succeed or stay unpaid, GET /test/code?mobile=... answers the last verify code sent to that mobile
 * (404 when none). args[0] is the stubs/server directory (default: stubs/server).
 */
public class TestShopServer {

    private static volatile boolean paid;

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
}

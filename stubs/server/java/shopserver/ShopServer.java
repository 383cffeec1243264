// A small replacement of the shop server, written for this project's tests and start.
// The JDK's HTTP server on host:port of server.properties: the app's POST /iosapiservice/<Name> calls
// (a_key and MD5 sign checked, answers computed from data.json, the request and the state), placeholder
// images under /upload/ and plain pages of the shop under /mob and /tp.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

    /** The payment service that AppSelPayment and OneCardPay hand an order's payment to. */
    public interface Billing {
        /** Asks for amount to be paid for the order osn by payName; true only when it reports the order paid. */
        boolean pay(String osn, double amount, String payName);
    }

    /** The built-in payment service: it can't collect money, so every order stays unpaid. */
    public static final Billing UNPAID = new Billing() {
        @Override
        public boolean pay(String osn, double amount, String payName) {
            return false;
        }
    };

    /** A refused request: answered with the failure envelope (code, message). */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** The form fields of a request; names are read ignoring case. */
    static final class Req {
        final Map<String, String> raw = new LinkedHashMap<>();
        private final Map<String, String> lower = new HashMap<>();

        void put(String name, String value) {
            raw.put(name, value);
            lower.put(name.toLowerCase(Locale.ROOT), value);
        }

        /** The field's value, "" when it was not sent. */
        String get(String name) {
            String v = lower.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        /** The field trimmed; fails with message when it is empty. */
        String need(String name, String message) {
            String v = get(name).trim();
            if (v.isEmpty()) throw new Fail("100003", message);
            return v;
        }

        int num(String name, int otherwise) {
            try {
                return (int) Double.parseDouble(get(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    interface Api {
        Object call(Req r);
    }

    static final String OK = "000000";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final String host, aKey, secret;
    final int port;
    final Data data;
    final Map<String, Api> apis = new HashMap<>();
    final CatalogApi catalog;
    volatile Billing billing = UNPAID;
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    /** A server for the settings (server.properties) and data (data.json) in dir; start() binds it. */
    public ShopServer(File dir) throws IOException {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, "server.properties").toPath()), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        host = p.getProperty("host", "127.0.0.1");
        port = Integer.parseInt(p.getProperty("port", "80"));
        aKey = p.getProperty("a_key");
        secret = p.getProperty("secret");
        data = new Data(new File(dir, "data.json"));
        new AccountApi(data).register(apis);
        catalog = new CatalogApi(data);
        catalog.register(apis);
        new OrderApi(this).register(apis);
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public Data data() {
        return data;
    }

    public String url() {
        return "http://" + host + ":" + port;
    }

    /** Binds host:port and starts answering; throws if the port can't be bound. */
    public void start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 64);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.start();
    }

    /** Adds a handler for the paths under path (test code adds its control paths so). */
    public void addContext(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req req = new Req();
            parse(ex.getRequestURI().getRawQuery(), req);
            byte[] body;
            String type;
            int status = 200;
            if (path.startsWith("/iosapiservice/")) {
                try (InputStream in = ex.getRequestBody()) {
                    parse(new String(readAll(in), StandardCharsets.UTF_8), req);
                }
                body = GSON.toJson(call(path.substring("/iosapiservice/".length()), req)).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (path.startsWith("/upload/")) {
                body = image(path);
                type = "image/png";
                if (body == null) {
                    status = 404;
                    body = "no such image".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                }
            } else if (path.equals("/mob") || path.startsWith("/mob/") || path.startsWith("/tp/")) {
                String html;
                synchronized (data) {
                    html = catalog.webPage(path, req);
                }
                body = html.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private Object call(String name, Req req) {
        Api api = apis.get(name);
        if (api == null) return env("900404", "接口不存在：" + name, null);
        if (!name.equals("StaticSrc")) {
            if (!req.get("a_key").equals(aKey)) return env("900002", "a_key 无效", null);
            if (!req.get("sign").equalsIgnoreCase(sign(req))) return env("900001", "签名错误", null);
        }
        synchronized (data) {
            try {
                return api.call(req);
            } catch (Fail f) {
                return env(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return env("999999", "服务器错误：" + e, null);
            }
        }
    }

    /** The request sign: fields but sign, names lower-cased and sorted, name+value joined, lower-cased, SECRET first, MD5 upper hex. */
    String sign(Req req) {
        List<String[]> items = new ArrayList<>();
        for (Map.Entry<String, String> en : req.raw.entrySet()) {
            if (!en.getKey().equalsIgnoreCase("sign")) items.add(new String[]{en.getKey().toLowerCase(Locale.ROOT), en.getValue()});
        }
        Collections.sort(items, (a, b) -> a[0].compareTo(b[0]));
        StringBuilder sb = new StringBuilder();
        for (String[] it : items) sb.append(it[0]).append(it[1]);
        return md5(secret + sb.toString().toLowerCase(Locale.ROOT));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer envelope; the same text goes to Message and SubMessage. */
    static JsonObject env(String code, String message, Object body) {
        return Data.obj("Code", code, "Message", message, "SubCode", null, "SubMessage", message, "ForbiddenFields", null,
                "Body", body, "RequestUrl", null, "IsError", !OK.equals(code));
    }

    private static void parse(String form, Req req) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            req.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static final Pattern THUMB = Pattern.compile("thumb(\\d+)_(\\d+)");

    /** A plain PNG of one colour derived from the path, sized by its thumbWxH part, for an image the data names; else null. */
    byte[] image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!data.images.contains(name)) return null;
        byte[] png = pngs.get(path);
        if (png == null) {
            Matcher m = THUMB.matcher(path);
            int w = m.find() ? Math.min(Integer.parseInt(m.group(1)), 400) : 240;
            int h = m.find(0) ? Math.min(Integer.parseInt(m.group(2)), 400) : 240;
            BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.92f));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            pngs.put(path, png);
        }
        return png;
    }
}

package com.raldalia.haoligouapp.testsupport;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one {@link TestShopServer} per JVM, in its own process, on 127.0.0.1:80. Each Robolectric
 * sandbox loads this class anew, so "started" is kept in a system property, which all of them share.
 */
public final class ShopServerProcess {

    private static final String STARTED = "haoligouapp.shopserver.started";
    private static final String BASE = "http://127.0.0.1:80";

    private ShopServerProcess() {
    }

    /** Starts the server unless this JVM already did; fails if it does not come up (e.g. port 80 taken). */
    public static void ensureStarted() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) return;
            try {
                start();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("could not start the shop server: " + e, e);
            }
            System.setProperty(STARTED, "true");
        }
    }

    private static void start() throws IOException, InterruptedException {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                TestShopServer.class.getName(), new File("stubs/server").getAbsolutePath());
        pb.redirectErrorStream(true);
        final Process process = pb.start();
        final CountDownLatch listening = new CountDownLatch(1);
        final AtomicBoolean up = new AtomicBoolean();
        final StringBuilder output = new StringBuilder();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        System.out.println("[shop server] " + line);
                        synchronized (output) {
                            output.append(line).append('\n');
                        }
                        if (line.startsWith("shop server listening")) {
                            up.set(true);
                            listening.countDown();
                        }
                    }
                } catch (IOException ignored) {
                    // the process ended
                }
                listening.countDown();
            }
        }, "shop-server-output");
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                process.destroy();
            }
        }));
        if (!listening.await(60, TimeUnit.SECONDS) || !up.get()) {
            process.destroy();
            synchronized (output) {
                throw new IllegalStateException("the shop server did not start on " + BASE + ":\n" + output);
            }
        }
    }

    /** Makes the server's payment service report later payments paid (true) or leave them unpaid (false). */
    public static void setPaid(boolean paid) {
        try {
            request("POST", "/test/paid?on=" + (paid ? "1" : "0"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last verify code the server sent by "SMS" to mobile, or null if none. */
    public static String lastCode(String mobile) {
        try {
            return request("GET", "/test/code?mobile=" + URLEncoder.encode(mobile, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes GetAppVer report version name (mandatory when must), or data.json's version again when name is null. */
    public static void setAppVersion(String name, boolean must) {
        try {
            request("POST", "/test/appver?must=" + (must ? "1" : "0") + (name == null ? "" : "&name=" + URLEncoder.encode(name, "UTF-8")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows the server logged (SetAppLog, SetAppInfoCollect) with field set, oldest first, each as JSON. */
    public static String[] logs(String field) {
        try {
            String rows = request("GET", "/test/log?field=" + field);
            return rows.isEmpty() ? new String[0] : rows.split("\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the server cut its next answer to call (e.g. "Login") short, so that the app fails to read it. */
    public static void cutNextReply(String call) {
        try {
            request("POST", "/test/cut?call=" + call);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String request(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        int status = c.getResponseCode();
        InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
        }
        c.disconnect();
        return status == 200 ? new String(body.toByteArray(), StandardCharsets.UTF_8) : null;
    }
}

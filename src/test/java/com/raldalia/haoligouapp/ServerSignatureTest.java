/*
 * Posts form bodies with HttpURLConnection straight to the local shop server's GetNavList
 * endpoint, once with a made-up sign and once with a sign computed the way the app computes it,
 * and checks the server's JSON answer in each case.
 */
package com.raldalia.haoligouapp;

import com.raldalia.haoligouapp.testsupport.ShopServerProcess;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop server refuses a request whose sign is wrong, and answers the same request signed right. */
public class ServerSignatureTest {

    private static final String KEY = "shopdemokey";
    private static final String SECRET = "shopdemosecret2026";
    private static final String TIME = "20240101120000";

    @BeforeClass
    public static void startServer() {
        ShopServerProcess.ensureStarted();
    }

    @Test
    public void wrongSignIsRefused() throws Exception {
        // The sign has the right shape, 32 hex digits, but does not match, so only its value is
        // refused.
        String answer = post("a_key=" + KEY + "&timeStamp=" + TIME + "&sign=0123456789ABCDEF0123456789ABCDEF");
        assertTrue(answer, answer.startsWith("{"));
        // The refusal still comes back with HTTP 200, as post asserts; the error is carried in the
        // JSON object.
        assertTrue(answer, answer.contains("\"IsError\":true"));
        assertTrue(answer, answer.contains("签名错误"));
    }

    @Test
    public void rightSignIsAnswered() throws Exception {
        // Sign recipe: the MD5, in upper-case hex, of the secret followed by the parameter names
        // and values, concatenated and lower-cased.
        String sign = md5(SECRET + ("a_key" + KEY + "timestamp" + TIME).toLowerCase());
        String answer = post("a_key=" + KEY + "&timeStamp=" + TIME + "&sign=" + sign);
        // A correctly signed request gets the navigation list, a JSON array, instead of an error
        // object.
        assertTrue(answer, answer.startsWith("[{"));
    }

    private static String post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:80/iosapiservice/GetNavList").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        // b & 0xff turns the signed byte into 0 to 255, so %02X prints exactly two digits; for
        // example, -1 becomes FF.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }
}

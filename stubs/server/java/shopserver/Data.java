// A small replacement of the shop server, written for this project's tests and start.
// Data: the catalogue, stores, cards and seeded accounts of data.json (its "$repeat" rows expanded),
// and the state the calls change (users, tokens, verify codes, addresses, orders, coupons, cards).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Data {

    final JsonObject root;
    final JsonObject rules;
    final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    final Map<Integer, JsonObject> regions = new LinkedHashMap<>();
    final Map<Integer, JsonObject> stores = new LinkedHashMap<>();
    final Map<Integer, JsonObject> couponTypes = new LinkedHashMap<>();
    final List<JsonObject> users, addresses, coupons, oilCards, oneCards, reviews, storeReviews;
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> logs = new ArrayList<>();
    /** The file names of the images the data names (served as placeholders under /upload/). */
    final Set<String> images = new HashSet<>();

    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    int nextUid, nextSAId, nextCouponId, nextOid = 1001;

    public Data(File file) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            root = expand(new JsonParser().parse(in)).getAsJsonObject();
        }
        rules = root.getAsJsonObject("rules");
        for (JsonObject o : list("goods")) goods.put(i(o, "Pid"), o);
        for (JsonObject o : list("categories")) categories.put(i(o, "Id"), o);
        for (JsonObject o : list("regions")) regions.put(i(o, "RegionId"), o);
        for (JsonObject o : list("stores")) stores.put(i(o, "StoreId"), o);
        for (JsonObject o : list("couponTypes")) couponTypes.put(i(o, "CouponTypeId"), o);
        users = list("users");
        addresses = list("addresses");
        coupons = list("coupons");
        oilCards = list("oilCards");
        oneCards = list("oneCards");
        reviews = list("reviews");
        storeReviews = list("storeReviews");
        for (JsonObject o : users) nextUid = Math.max(nextUid, i(o, "Uid"));
        for (JsonObject o : addresses) nextSAId = Math.max(nextSAId, i(o, "SAId"));
        for (JsonObject o : coupons) nextCouponId = Math.max(nextCouponId, i(o, "CouponId"));
        collectImages(root);
    }

    /** The rows of a top-level array of the data file (the live objects: changes are the state). */
    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = root.getAsJsonArray(name);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- "$repeat" rows ----

    static JsonElement expand(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject() && x.getAsJsonObject().has("$repeat")) {
                    JsonObject r = x.getAsJsonObject();
                    int from = r.has("from") ? r.get("from").getAsInt() : 1;
                    for (int k = 0; k < r.get("$repeat").getAsInt(); k++) out.add(fill(r.getAsJsonObject("template"), k, from + k));
                } else {
                    out.add(expand(x));
                }
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) out.add(en.getKey(), expand(en.getValue()));
            return out;
        }
        return e;
    }

    private static JsonObject fill(JsonObject template, int k, int id) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : template.entrySet()) {
            JsonElement v = en.getValue();
            if (v.isJsonArray()) {
                v = v.getAsJsonArray().get(k % v.getAsJsonArray().size());
            } else if (v.isJsonObject() && v.getAsJsonObject().has("$seq")) {
                JsonArray seq = v.getAsJsonObject().getAsJsonArray("$seq");
                double x = seq.get(0).getAsDouble() + seq.get(1).getAsDouble() * k;
                boolean whole = !seq.get(0).getAsString().contains(".") && !seq.get(1).getAsString().contains(".");
                v = whole ? new JsonPrimitive((long) x) : new JsonPrimitive(round2(x));
            }
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                String s = v.getAsString();
                if (s.equals("{id}")) v = new JsonPrimitive(id);
                else if (s.equals("{n}")) v = new JsonPrimitive(k + 1);
                else v = new JsonPrimitive(s.replace("{id}", "" + id).replace("{nn}", String.format("%02d", k + 1)).replace("{n}", "" + (k + 1)));
            }
            o.add(en.getKey(), v);
        }
        return o;
    }

    private static final Pattern IMAGE = Pattern.compile("([\\w.-]+\\.(?:jpg|png|gif))$");

    private void collectImages(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectImages(x);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) collectImages(en.getValue());
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = IMAGE.matcher(e.getAsString());
            if (m.find()) images.add(m.group(1));
        }
    }

    // ---- lookups ----

    JsonObject user(int uid) {
        for (JsonObject u : users) if (i(u, "Uid") == uid) return u;
        return null;
    }

    /** The user named by a uid parameter; fails for an empty or unknown one. */
    JsonObject userByUid(String uid) {
        JsonObject u = uid.trim().matches("\\d+") ? user(Integer.parseInt(uid.trim())) : null;
        if (u == null) throw new ShopServer.Fail("100004", "用户不存在，请重新登录");
        return u;
    }

    /** The user a token was issued to; fails for an empty, unknown or revoked token. */
    JsonObject userByToken(String token) {
        Integer uid = tokens.get(token.trim());
        JsonObject u = uid == null ? null : user(uid);
        if (u == null) throw new ShopServer.Fail("100004", "登录已过期，请重新登录");
        return u;
    }

    /** The user with this user name (ignoring case) or mobile, or null. */
    JsonObject userByAccount(String account) {
        for (JsonObject u : users) {
            if (s(u, "UserName").equalsIgnoreCase(account) || s(u, "Mobile").equals(account)) return u;
        }
        return null;
    }

    String newToken(int uid) {
        String token = String.format("%032x", new java.math.BigInteger(128, random));
        tokens.put(token, uid);
        return token;
    }

    void revokeTokens(int uid) {
        for (Iterator<Integer> it = tokens.values().iterator(); it.hasNext(); ) if (it.next() == uid) it.remove();
    }

    JsonObject store(int storeId) {
        return stores.get(storeId);
    }

    boolean toHome(JsonObject store) {
        return store != null && i(store, "ToHome") == 1;
    }

    JsonObject order(int oid) {
        for (JsonObject o : orders) if (i(o, "oid") == oid) return o;
        return null;
    }

    JsonObject oilCard(String cardNo) {
        for (JsonObject c : oilCards) if (s(c, "cardno").equals(cardNo.trim())) return c;
        return null;
    }

    JsonObject oneCard(String cardNo) {
        for (JsonObject c : oneCards) if (s(c, "cardNo").equals(cardNo.trim())) return c;
        return null;
    }

    /** Province, city and district names of a region (empty where the region has no such level). */
    String[] regionNames(int regionId) {
        List<JsonObject> chain = new ArrayList<>();
        for (JsonObject r = regions.get(regionId); r != null; r = regions.get(i(r, "ParentId"))) chain.add(0, r);
        String[] names = {"", "", ""};
        for (int k = 0; k < chain.size() && k < 3; k++) names[k] = s(chain.get(k), "Name");
        return names;
    }

    int layer(JsonObject region) {
        int layer = 1;
        for (JsonObject r = regions.get(i(region, "ParentId")); r != null; r = regions.get(i(r, "ParentId"))) layer++;
        return layer;
    }

    // ---- verify codes sent by "SMS" ----

    /** Sends a new six-digit code to a mobile: printed on the console and kept under key. */
    String sendCode(String key, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, code);
        codeTimes.put(key, System.currentTimeMillis());
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** The code kept under key if it was sent within the code lifetime, else null. */
    String liveCode(String key) {
        Long at = codeTimes.get(key);
        if (at == null || System.currentTimeMillis() - at > i(rules, "codeMinutes") * 60000L) return null;
        return codes.get(key);
    }

    void dropCode(String key) {
        codes.remove(key);
        codeTimes.remove(key);
    }

    /** The last verify code sent by "SMS" to a mobile, or null (for the tests). */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    // ---- JSON and value helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], el(kv[k + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    /** A copy of the named members of o (those it has). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k));
        return out;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** Straight-line distance in metres between two points given in degrees. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The rows of page (1-based; 0 and below are the first page) of size rows. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() || size <= 0 ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) a.add(e);
        return a;
    }
}

/* Backend stand-in (not the real service): the in-memory state of the replacement server, seeded from data.json. */
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final ObjectMapper M = new ObjectMapper();

    final JsonNode seed;
    final String host, currency;
    final double taxRate;
    final Map<String, ObjectNode> categories = new LinkedHashMap<>();
    final Map<String, ObjectNode> subCategories = new LinkedHashMap<>();
    final Map<String, ObjectNode> providers = new LinkedHashMap<>();
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();          // token -> user id
    final Map<String, ObjectNode> drafts = new LinkedHashMap<>();
    final Map<String, ObjectNode> jobs = new LinkedHashMap<>();
    final Map<String, ObjectNode> coupons = new LinkedHashMap<>();
    final List<ObjectNode> bids = new ArrayList<>();
    final List<ObjectNode> cards = new ArrayList<>();
    final List<ObjectNode> messages = new ArrayList<>();
    final List<ObjectNode> favs = new ArrayList<>();
    final List<ObjectNode> reviews = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    Store(String dataPath) throws IOException {
        seed = M.readTree(new File(dataPath));
        host = seed.path("host").asText("http://service.example");
        currency = seed.path("currency").asText("$");
        taxRate = seed.path("tax_rate").asDouble(0);
        for (JsonNode c : seed.path("categories")) categories.put(c.path("id").asText(), ((ObjectNode) c).deepCopy());
        for (JsonNode c : seed.path("sub_categories")) subCategories.put(c.path("id").asText(), ((ObjectNode) c).deepCopy());
        for (JsonNode c : seed.path("coupons")) coupons.put(c.path("code").asText().toUpperCase(), (ObjectNode) c);
        for (JsonNode p : seed.path("providers")) {
            ObjectNode provider = ((ObjectNode) p).deepCopy();
            providers.put(provider.path("id").asText(), provider);
            for (JsonNode r : p.path("reviews")) {
                ObjectNode review = ((ObjectNode) r).deepCopy();
                review.put("provider_id", provider.path("id").asText());
                review.put("user_picture", image("reviewer_" + r.path("user_name").asText().toLowerCase()));
                reviews.add(review);
            }
        }
        for (JsonNode u : seed.path("users")) {
            ObjectNode user = newUser(u.path("name").asText(), u.path("email").asText(), u.path("mobile").asText(), "manual");
            user.put("password", u.path("password").asText());
        }
    }

    String next(String kind) {
        int n = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    String image(String name) {
        return host + "/images/" + name + ".png";
    }

    static String s(JsonNode n, String key) {
        JsonNode v = n.get(key);
        return v == null || v.isNull() ? "" : v.asText();
    }

    static String money(double v) {
        v = Math.round(v * 100) / 100.0;
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.US, "%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("d-MM-yyyy HH:mm:ss").format(new Date());
    }

    // ---- users and tokens

    ObjectNode newUser(String name, String email, String mobile, String loginBy) {
        ObjectNode u = M.createObjectNode();
        String id = next("user");
        u.put("id", id).put("name", name).put("email", email).put("mobile", mobile).put("password", "")
                .put("picture", "").put("login_by", loginBy).put("social_unique_id", "").put("push_status", 1)
                .put("payment_mode", "cod").put("referral_code", "REF" + (1000 + Integer.parseInt(id)))
                .put("referred_by", "").put("earnings", 0.0);
        users.put(id, u);
        return u;
    }

    ObjectNode userByEmail(String email) {
        for (ObjectNode u : users.values()) if (s(u, "email").equalsIgnoreCase(email) && !email.isEmpty()) return u;
        return null;
    }

    String signIn(ObjectNode user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "id"));
        return token;
    }

    ObjectNode userJson(ObjectNode u, String token) {
        ObjectNode d = M.createObjectNode();
        d.put("id", s(u, "id"));
        if (token != null) d.put("token", token);
        for (String k : new String[]{"name", "email", "mobile", "picture", "login_by", "social_unique_id"}) d.put(k, s(u, k));
        d.put("push_status", u.path("push_status").asInt(1));
        return d;
    }

    // ---- providers

    ObjectNode provider(String id) {
        return id == null ? null : providers.get(id);
    }

    int rating(String providerId) {
        int sum = 0, n = 0;
        for (ObjectNode r : reviews) if (s(r, "provider_id").equals(providerId)) { sum += r.path("rating").asInt(); n++; }
        ObjectNode p = provider(providerId);
        return n > 0 ? Math.round((float) sum / n) : p == null ? 0 : p.path("rating").asInt();
    }

    String subCategoryNames(ObjectNode provider) {
        StringBuilder b = new StringBuilder();
        for (JsonNode id : provider.path("sub_category_ids")) {
            ObjectNode sc = subCategories.get(id.asText());
            if (sc != null) b.append(b.length() > 0 ? ", " : "").append(s(sc, "name"));
        }
        return b.toString();
    }

    // ---- jobs

    /** The job as the app's parsers read it (JSONParser.parseJob). */
    ObjectNode jobJson(ObjectNode j) {
        ObjectNode o = M.createObjectNode();
        ObjectNode sc = subCategories.get(s(j, "sub_category_id"));
        ObjectNode cat = categories.get(sc != null ? s(sc, "category_id") : s(j, "category_id"));
        ObjectNode p = provider(s(j, "provider_id"));
        boolean assigned = p != null && j.path("provider_status").asInt() >= 2;
        boolean fixed = s(j, "price_type").equalsIgnoreCase("FIXED");
        ObjectNode inv = (ObjectNode) j.get("invoice");
        o.put("request_id", s(j, "request_id"));
        o.put("name", s(j, "name"));
        o.put("category_name", cat == null ? "" : s(cat, "name"));
        o.put("sub_category_name", sc == null ? "" : s(sc, "name"));
        o.put("service_picture", image(sc != null ? s(sc, "picture") : cat != null ? s(cat, "picture") : "service"));
        o.put("type", s(j, "type"));
        o.put("provider_status", s(j, "provider_status"));
        o.put("status", s(j, "status"));
        o.put("currency", currency);
        o.put("user_price", s(j, "user_price"));
        o.put("price_per_hour", s(j, "price_per_hour").isEmpty() ? s(j, "user_price") : s(j, "price_per_hour"));
        o.put("price_type", fixed ? "FIXED" : "HOUR");
        o.put("price_per_symbol", fixed ? "/Fixed" : "/hr");
        o.put("tax_price", inv == null ? "0" : s(inv, "tax_price"));
        o.put("total", inv == null ? "0" : s(inv, "total"));
        o.put("total_time", inv == null ? "0" : s(inv, "total_time"));
        o.put("payment_mode", s(j, "payment_mode"));
        o.put("provider_id", assigned ? s(p, "id") : "");
        o.put("provider_name", assigned ? s(p, "name") : "");
        o.put("provider_picture", assigned ? image(s(p, "picture")) : "");
        o.put("provider_mobile", assigned ? s(p, "mobile") : "");
        o.put("provider_rating", assigned ? rating(s(p, "id")) : 0);
        o.put("provider_latitude", assigned ? s(p, "latitude") : "0");
        o.put("provider_longitude", assigned ? s(p, "longitude") : "0");
        for (String k : new String[]{"s_latitude", "s_longitude", "s_address", "description", "note", "request_date",
                "job_type", "cancelled_reason", "before_image", "after_image"}) o.put(k, s(j, k));
        o.put("is_cancelled", j.path("is_cancelled").asInt());
        o.put("temp_request_id", s(j, "temp_request_id"));
        return o;
    }

    List<ObjectNode> jobsOf(String userId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode j : jobs.values()) if (s(j, "user_id").equals(userId)) list.add(j);
        return list;
    }

    /** Provider finished: the invoice from the agreed price, the hours worked and the tax rate. */
    void makeInvoice(ObjectNode j) {
        boolean fixed = s(j, "price_type").equalsIgnoreCase("FIXED");
        double rate = j.path("price_per_hour").asDouble(j.path("user_price").asDouble(0));
        long worked = System.currentTimeMillis() - j.path("started_at").asLong(System.currentTimeMillis());
        long hours = j.has("total_time") ? j.path("total_time").asLong() : Math.max(1, (worked + 3599999) / 3600000);
        double sub = fixed ? rate : rate * hours;
        double tax = sub * taxRate;
        ObjectNode inv = M.createObjectNode();
        inv.put("total_time", String.valueOf(hours)).put("payment_mode", s(j, "payment_mode"))
                .put("base_price", money(rate)).put("time_price", money(sub - rate)).put("tax_price", money(tax))
                .put("sub_total", sub + tax).put("total", money(sub + tax))
                .put("is_coupon_applied", 0).put("coupon_code", "").put("coupon_amount", "0");
        j.set("invoice", inv);
    }

    void applyCoupon(ObjectNode j, ObjectNode coupon) {
        ObjectNode inv = (ObjectNode) j.get("invoice");
        double amount = Math.min(coupon.path("amount").asDouble(), inv.path("sub_total").asDouble());
        // The invoice's total stays as it is; the coupon comes off what is left to pay.
        inv.put("is_coupon_applied", 1).put("coupon_code", s(coupon, "code")).put("coupon_amount", money(amount));
    }

    /** What is left to pay on an invoice: its total less the coupon. */
    static String toPay(JsonNode inv) {
        return money(inv.path("sub_total").asDouble() - inv.path("coupon_amount").asDouble());
    }

    ArrayNode array(List<ObjectNode> list) {
        ArrayNode a = M.createArrayNode();
        a.addAll(list);
        return a;
    }

    ObjectNode dump() {
        ObjectNode d = M.createObjectNode();
        d.set("users", M.valueToTree(users.values()));
        d.set("tokens", M.valueToTree(tokens));
        d.set("drafts", M.valueToTree(drafts.values()));
        d.set("jobs", M.valueToTree(jobs.values()));
        d.set("bids", array(bids));
        d.set("cards", array(cards));
        d.set("messages", array(messages));
        d.set("favourites", array(favs));
        d.set("reviews", array(reviews));
        d.set("providers", M.valueToTree(providers.values()));
        return d;
    }
}

/* Backend stand-in (not the real service): the app's endpoints, answered from Store. */
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stub.server.Backend.Fail;
import stub.server.Backend.Handler;
import stub.server.Backend.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import static stub.server.Store.M;
import static stub.server.Store.money;
import static stub.server.Store.s;

/**
 * Routes each path to a handler that reads a Req and returns a Jackson object with success true,
 * or throws Fail with a code and message. Nearly every handler starts with user(r), which accepts
 * only a token mapped to the sent id. A job starts as a draft under temp_request_id, becomes a job
 * through request_now (status 2) or request_later (status 1), and moves on by status: cancel sets
 * 9, paynow needs 5 and an invoice and sets 6, rating needs at least 6 and sets 8. Handlers change
 * Store's shared maps and lists in place.
 */
final class Api {
    private final Store st;

    Api(Store st) {
        this.st = st;
    }

    void register(Map<String, Handler> r) {
        r.put("/api/user/register", this::register);
        r.put("/api/user/login", this::login);
        r.put("/api/user/forgot_password", this::forgotPassword);
        r.put("/api/user/change_password", this::changePassword);
        r.put("/api/user/delete_account", this::deleteAccount);
        r.put("/api/user/update_profile", this::updateProfile);
        r.put("/api/user/referrals_check", this::referralsCheck);
        r.put("/api/user/logout", this::logout);
        r.put("/project/configuration", this::configuration);
        r.put("/mobile/page", this::page);
        r.put("/categories", this::categories);
        r.put("/sub_categories", this::subCategories);
        r.put("/api/user/search", this::search);
        r.put("/api/user/request_draft", this::requestDraft);
        r.put("/api/user/request_now", q -> createJob(q, "1"));
        r.put("/api/user/request_later", q -> createJob(q, "2"));
        r.put("/api/user/waiting_request_cancel", this::waitingRequestCancel);
        r.put("/api/user/request_providers", this::requestProviders);
        r.put("/api/user/provider/profile", this::providerProfile);
        r.put("/api/user/payment_mode_update", this::paymentModeUpdate);
        r.put("/api/user/request_status_check_now", this::statusCheckNow);
        r.put("/api/user/request_later_details", this::laterDetails);
        r.put("/api/user/posted_requests", q -> jobList(q, j -> s(j, "type").equals("2") && num(j, "provider_status") == 0));
        r.put("/api/user/confirmed_requests", q -> jobList(q, j -> s(j, "type").equals("2") && num(j, "provider_status") == 2));
        r.put("/api/user/ongoing_requests", q -> jobList(q, j -> num(j, "status") < 8
                && (num(j, "provider_status") >= 3 || s(j, "type").equals("1") && num(j, "provider_status") == 2)));
        r.put("/api/user/single_request", this::singleRequest);
        r.put("/api/user/cancel_request", this::cancelRequest);
        r.put("/api/user/bids", this::bids);
        r.put("/api/user/assign_request", this::assignRequest);
        r.put("/api/user/paynow", this::payNow);
        r.put("/api/user/coupon/apply", this::couponApply);
        r.put("/api/user/request_rating", this::requestRating);
        r.put("/api/user/message/get", this::messages);
        r.put("/message/update/status", this::messageStatus);
        r.put("/api/user/payment_modes", this::paymentModes);
        r.put("/api/user/card_add", this::cardAdd);
        r.put("/api/user/card_default", this::cardDefault);
        r.put("/api/user/card_delete", this::cardDelete);
        r.put("/api/user/getbraintreetoken", q -> ok(null).put("client_token", "client_" + user(q).path("id").asText()
                + "_" + UUID.randomUUID().toString().substring(0, 8)));
        r.put("/api/user/history", this::history);
        r.put("/api/user/settings", q -> {
            try {
                return settings(q);
            } catch (Fail f) {   // this screen reads its failure text from error_messages
                return Backend.error(f.code, f.getMessage()).put("error_messages", f.getMessage());
            }
        });
        r.put("/api/user/referrals", this::referrals);
        r.put("/api/user/fav_providers", this::favProviders);
        r.put("/api/user/fav_providers/remove", this::favProviderRemove);
        r.put("/api/user/gallery", this::gallery);
    }

    // ---- helpers

    static ObjectNode ok(String message) {
        ObjectNode o = M.createObjectNode().put("success", true);
        if (message != null) o.put("message", message);
        return o;
    }

    static int num(JsonNode n, String key) {
        try {
            return Integer.parseInt(s(n, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double number(Req r, String key) {
        try {
            return Double.parseDouble(r.need(key));
        } catch (NumberFormatException e) {
            throw new Fail(100, key.replace('_', ' ') + " must be a number");
        }
    }

    /** The signed-in user for id + token, else error 104. */
    private ObjectNode user(Req r) {
        String id = st.tokens.get(r.get("token"));
        if (id == null || !id.equals(r.get("id")) || !st.users.containsKey(id)) throw new Fail(104, "Invalid token, please sign in again");
        return st.users.get(id);
    }

    private ObjectNode job(ObjectNode u, String requestId) {
        ObjectNode j = st.jobs.get(requestId);
        if (j == null || !s(j, "user_id").equals(s(u, "id"))) throw new Fail(105, "Request not found");
        return j;
    }

    private void storePicture(Req r, ObjectNode u) {
        byte[] pic = r.files.get("picture");
        if (pic == null || pic.length == 0) return;
        String name = "user" + s(u, "id") + "_" + st.next("upload") + ".jpg";
        st.uploads.put(name, pic);
        u.put("picture", st.host + "/uploads/" + name);
    }

    private ObjectNode defaultCard(String userId) {
        for (ObjectNode c : st.cards) if (s(c, "user_id").equals(userId) && num(c, "is_default") == 1) return c;
        return null;
    }

    // ---- account

    private Object register(Req r) {
        String loginBy = r.get("login_by").isEmpty() ? "manual" : r.get("login_by").toLowerCase();
        String email = r.get("email");
        ObjectNode referrer = null;
        if (!r.get("referral_code").isEmpty()) {
            referrer = byReferralCode(r.get("referral_code"));
            if (referrer == null) throw new Fail(106, "Invalid referral code");
        }
        ObjectNode u;
        if (loginBy.equals("google") || loginBy.equals("facebook")) {
            String sid = r.need("social_unique_id");
            for (ObjectNode known : st.users.values())
                if (s(known, "login_by").equals(loginBy) && s(known, "social_unique_id").equals(sid))
                    return ok("Signed in successfully").set("data", st.userJson(known, st.signIn(known)));
            if (st.userByEmail(email) != null) throw new Fail(102, "This email is already registered");
            u = st.newUser(r.need("name"), email, r.get("mobile"), loginBy);
            u.put("social_unique_id", sid).put("picture", r.get("picture"));
        } else if (loginBy.equals("manual")) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(100, "Enter a valid email address");
            String password = r.need("password");
            String name = r.need("name");
            if (st.userByEmail(email) != null) throw new Fail(102, "This email is already registered");
            u = st.newUser(name, email, r.get("mobile"), "manual");
            u.put("password", password);
            storePicture(r, u);
        } else {
            throw new Fail(100, "Unknown login_by " + loginBy);
        }
        u.put("device_token", r.get("device_token")).put("timezone", r.get("timezone"));
        if (referrer != null) {
            u.put("referred_by", s(referrer, "id"));
            referrer.put("earnings", referrer.path("earnings").asDouble() + st.seed.path("referral").path("bonus").asDouble());
        }
        return ok("Registered successfully").set("data", st.userJson(u, st.signIn(u)));
    }

    private Object login(Req r) {
        String loginBy = r.get("login_by").isEmpty() ? "manual" : r.get("login_by").toLowerCase();
        ObjectNode u = null;
        if (loginBy.equals("manual")) {
            ObjectNode known = st.userByEmail(r.need("email"));
            if (known != null && s(known, "login_by").equals("manual") && s(known, "password").equals(r.get("password"))) u = known;
            if (u == null) throw new Fail(103, "Invalid email or password");
        } else {
            String sid = r.need("social_unique_id");
            for (ObjectNode known : st.users.values())
                if (s(known, "login_by").equals(loginBy) && s(known, "social_unique_id").equals(sid)) u = known;
            if (u == null) throw new Fail(105, "No account for this " + loginBy + " sign-in, please sign up");
        }
        u.put("device_token", r.get("device_token")).put("timezone", r.get("timezone"));
        return ok("Logged in successfully").set("data", st.userJson(u, st.signIn(u)));
    }

    private Object forgotPassword(Req r) {
        ObjectNode u = st.userByEmail(r.need("email"));
        if (u == null) throw new Fail(105, "No account with this email");
        if (!s(u, "login_by").equals("manual")) throw new Fail(101, "This account signs in with " + s(u, "login_by"));
        return ok("A link to reset your password was sent to " + s(u, "email"));
    }

    private Object changePassword(Req r) {
        ObjectNode u = user(r);
        if (!s(u, "login_by").equals("manual")) throw new Fail(101, "Accounts signed in with " + s(u, "login_by") + " have no password");
        if (!s(u, "password").equals(r.get("old_password"))) throw new Fail(103, "The old password is wrong");
        String password = r.need("password");
        if (!password.equals(r.get("password_confirmation"))) throw new Fail(100, "The passwords don't match");
        u.put("password", password);
        return ok("Password changed").set("data", st.userJson(u, r.get("token")));
    }

    private Object deleteAccount(Req r) {
        ObjectNode u = user(r);
        if (s(u, "login_by").equals("manual") && !s(u, "password").equals(r.get("password")))
            throw new Fail(103, "The password is wrong");
        String id = s(u, "id");
        st.users.remove(id);
        st.tokens.values().removeIf(id::equals);
        st.cards.removeIf(c -> s(c, "user_id").equals(id));
        st.favs.removeIf(c -> s(c, "user_id").equals(id));
        st.drafts.values().removeIf(d -> s(d, "user_id").equals(id));
        return ok("Your account was deleted");
    }

    private Object updateProfile(Req r) {
        ObjectNode u = user(r);
        String email = r.get("email");
        ObjectNode other = st.userByEmail(email);
        if (other != null && other != u) throw new Fail(102, "This email is already registered");
        u.put("name", r.need("name")).put("mobile", r.get("mobile"));
        if (!email.isEmpty()) u.put("email", email);
        storePicture(r, u);
        return ok("Profile updated").set("data", st.userJson(u, r.get("token")));
    }

    private ObjectNode byReferralCode(String code) {
        for (ObjectNode u : st.users.values()) if (s(u, "referral_code").equalsIgnoreCase(code)) return u;
        return null;
    }

    private Object referralsCheck(Req r) {
        ObjectNode u = byReferralCode(r.need("referral_code"));
        if (u == null) throw new Fail(106, "Invalid referral code");
        ObjectNode o = ok("Referral code is valid");
        o.putObject("data").put("referral_code", s(u, "referral_code")).put("username", s(u, "name"));
        return o;
    }

    private Object logout(Req r) {
        user(r);
        st.tokens.remove(r.get("token"));
        return ok("Logged out");
    }

    // ---- configuration and pages (no sign-in needed)

    private Object configuration(Req r) {
        ObjectNode o = ok(null);
        ObjectNode data = o.putObject("data");
        data.putObject("urls").put("socket_url", st.seed.path("socket_url").asText());
        data.putObject("configurations").put("stripe_publishable_key", st.seed.path("stripe_publishable_key").asText())
                .put("currency", st.currency);
        return o;
    }

    private Object page(Req r) {
        JsonNode p = st.seed.path("pages").get(r.get("type"));
        if (p == null) throw new Fail(404, "Page not found");
        ObjectNode o = ok(null);
        o.putObject("data").put("type", r.get("type")).put("heading", s(p, "heading")).put("description", s(p, "description"));
        return o;
    }

    // ---- categories and search

    private ObjectNode categoryJson(ObjectNode c) {
        return M.createObjectNode().put("category_id", s(c, "id")).put("category_name", s(c, "name"))
                .put("category_picture", st.image(s(c, "picture")));
    }

    private ObjectNode subCategoryJson(ObjectNode c) {
        return M.createObjectNode().put("sub_category_id", s(c, "id")).put("category_id", s(c, "category_id"))
                .put("sub_category_name", s(c, "name")).put("sub_category_picture", st.image(s(c, "picture")))
                .put("category_description", s(c, "description"));
    }

    private Object categories(Req r) {
        user(r);
        ArrayNode a = M.createArrayNode();
        for (ObjectNode c : st.categories.values()) a.add(categoryJson(c));
        return ok(null).set("data", a);
    }

    private Object subCategories(Req r) {
        user(r);
        ArrayNode a = M.createArrayNode();
        for (ObjectNode c : st.subCategories.values())
            if (r.get("category_id").isEmpty() || s(c, "category_id").equals(r.get("category_id"))) a.add(subCategoryJson(c));
        return ok(null).set("data", a);
    }

    private Object search(Req r) {
        ObjectNode u = user(r);
        String key = r.get("key").toLowerCase();
        ObjectNode data = M.createObjectNode();
        // SearchAdapter picks the section kind from these titles: "job" => jobs, "subc" => subcategories.
        data.put("categories", "Categories").put("sub_categories", "Matching subcategories").put("jobs", "Your jobs");
        ArrayNode cats = data.putArray("category_data"), subs = data.putArray("sub_category_data"), jobs = data.putArray("job_data");
        for (ObjectNode c : st.categories.values()) if (s(c, "name").toLowerCase().contains(key)) cats.add(categoryJson(c));
        for (ObjectNode c : st.subCategories.values()) if (s(c, "name").toLowerCase().contains(key)) subs.add(subCategoryJson(c));
        for (ObjectNode j : st.jobsOf(s(u, "id")))
            if (s(j, "name").toLowerCase().contains(key))
                jobs.add(M.createObjectNode().put("request_id", s(j, "request_id")).put("job_title", s(j, "name")));
        return ok(null).set("data", data);
    }

    // ---- job post

    private static final String[] DRAFT_FIELDS = {"request_type", "sub_category_id", "category_id", "s_address", "s_latitude",
            "s_longitude", "name", "description", "note", "user_price", "provider_id", "request_date", "price_type"};

    private Object requestDraft(Req r) {
        ObjectNode u = user(r);
        String type = r.get("job_type");
        if (!type.equals("1") && !type.equals("2")) throw new Fail(100, "job type must be 1 (now) or 2 (later)");
        ObjectNode d = st.drafts.get(r.get("temp_request_id"));
        if (d == null || !s(d, "user_id").equals(s(u, "id"))) {
            d = M.createObjectNode().put("temp_request_id", st.next("draft")).put("user_id", s(u, "id"));
            st.drafts.put(s(d, "temp_request_id"), d);
        }
        d.put("type", type);
        for (String k : DRAFT_FIELDS) d.put(k, r.get(k));
        ObjectNode o = ok(null);
        o.putObject("data").put("temp_request_id", s(d, "temp_request_id"));
        return o;
    }

    /** request_now (type "1") and request_later (type "2"): the draft becomes a job. */
    private Object createJob(Req r, String type) {
        ObjectNode u = user(r);
        ObjectNode d = st.drafts.get(r.need("temp_request_id"));
        if (d == null || !s(d, "user_id").equals(s(u, "id"))) throw new Fail(105, "Request draft not found, please post again");
        for (String k : new String[]{"s_address", "s_latitude", "s_longitude", "name", "description", "note", "user_price"})
            if (r.fields.containsKey(k)) d.put(k, r.get(k));
        if (type.equals("2")) for (String k : new String[]{"request_date", "provider_id", "price_type"}) d.put(k, r.get(k));
        if (s(d, "name").isEmpty()) throw new Fail(100, "name is required");
        if (s(d, "sub_category_id").isEmpty()) throw new Fail(100, "sub category id is required");
        try {
            Double.parseDouble(s(d, "s_latitude"));
            Double.parseDouble(s(d, "s_longitude"));
        } catch (NumberFormatException e) {
            throw new Fail(100, "Choose the job location");
        }
        String requestType = s(d, "request_type");
        if (type.equals("2")) {
            if (s(d, "request_date").isEmpty()) throw new Fail(100, "request date is required");
            number(r, "user_price");
            if (requestType.equals("3") && st.provider(s(d, "provider_id")) == null) throw new Fail(105, "Provider not found");
        } else {
            for (ObjectNode j : st.jobsOf(s(u, "id")))
                if (s(j, "type").equals("1") && num(j, "is_cancelled") == 0 && num(j, "provider_status") == 0)
                    throw new Fail(101, "You already have a request waiting for a provider");
        }
        ObjectNode j = d.deepCopy();
        j.put("request_id", st.next("job")).put("type", type).put("provider_status", "0")
                .put("status", type.equals("1") ? "2" : "1").put("payment_mode", s(u, "payment_mode")).put("is_cancelled", 0)
                .put("cancelled_reason", "").put("before_image", "").put("after_image", "").put("price_per_hour", "")
                // request_type as the bid sheet sends it (2 all, 3 chosen, 1 location) -> job_type as shown (1, 2, 3)
                .put("job_type", requestType.equals("3") ? "2" : requestType.equals("1") ? "3" : "1");
        if (!requestType.equals("3")) j.put("provider_id", "");
        if (type.equals("1")) j.put("request_date", Store.now());
        st.jobs.put(s(j, "request_id"), j);
        st.drafts.remove(s(d, "temp_request_id"));
        return ok(type.equals("1") ? "Looking for a provider" : "Your job was posted").set("data", st.jobJson(j));
    }

    private Object waitingRequestCancel(Req r) {
        ObjectNode u = user(r);
        int n = 0;
        for (ObjectNode j : st.jobsOf(s(u, "id")))
            if (s(j, "type").equals("1") && num(j, "is_cancelled") == 0 && num(j, "provider_status") == 0) {
                j.put("is_cancelled", 1).put("status", "9").put("cancelled_reason", "Cancelled while waiting for a provider");
                n++;
            }
        if (n == 0) throw new Fail(105, "No request is waiting for a provider");
        return ok("Request cancelled");
    }

    private Object requestProviders(Req r) {
        ObjectNode u = user(r);
        ObjectNode d = st.drafts.get(r.get("temp_request_id"));
        if (d != null && !s(d, "user_id").equals(s(u, "id"))) d = null;
        String sub = d == null ? "" : s(d, "sub_category_id");
        ArrayNode a = M.createArrayNode();
        for (int pass = 0; pass < 2 && a.size() == 0; pass++)   // providers of the draft's subcategory, else all
            for (ObjectNode p : st.providers.values()) {
                boolean offers = false;
                for (JsonNode id : p.path("sub_category_ids")) offers |= id.asText().equals(sub);
                if (offers || pass == 1)
                    a.add(M.createObjectNode().put("provider_id", s(p, "id")).put("provider_name", s(p, "name"))
                            .put("provider_picture", st.image(s(p, "picture"))).put("price_per_hour", s(p, "price_per_hour"))
                            .put("rating", st.rating(s(p, "id"))).put("price_type", "HOUR").put("price_per_symbol", "/hr")
                            .put("currency", st.currency));
            }
        ObjectNode sc = st.subCategories.get(sub);
        ObjectNode o = ok(null);
        o.putObject("temp_request").put("sub_category_name", sc == null ? "" : s(sc, "name"))
                .put("temp_request_id", d == null ? "" : s(d, "temp_request_id"));
        return o.set("data", a);
    }

    private Object providerProfile(Req r) {
        user(r);
        ObjectNode p = st.provider(r.get("provider_id"));
        if (p == null) throw new Fail(105, "Provider not found");
        String id = s(p, "id");
        ObjectNode d = M.createObjectNode();
        d.put("provider_id", id).put("provider_name", s(p, "name")).put("provider_picture", st.image(s(p, "picture")))
                .put("provider_email", s(p, "email")).put("provider_mobile", s(p, "mobile"))
                .put("sub_category_name", st.subCategoryNames(p)).put("rating", st.rating(id))
                .put("promo_video", s(p, "promo_video")).put("price_per_hour", s(p, "price_per_hour")).put("currency", st.currency);
        ArrayNode ratings = d.putArray("ratings");
        for (ObjectNode rv : st.reviews)
            if (s(rv, "provider_id").equals(id))
                ratings.add(M.createObjectNode().put("user_name", s(rv, "user_name")).put("user_picture", s(rv, "user_picture"))
                        .put("comment", s(rv, "comment")).put("rating", s(rv, "rating")));
        d.set("images", galleryOf(p));
        return ok(null).set("data", d);
    }

    private ArrayNode galleryOf(ObjectNode p) {
        ArrayNode a = M.createArrayNode();
        int n = 0;
        for (JsonNode g : p.path("gallery"))
            a.add(M.createObjectNode().put("picture", st.image(g.asText())).put("provider_gallery_id", s(p, "id") + "0" + (++n)));
        return a;
    }

    private Object paymentModeUpdate(Req r) {
        ObjectNode u = user(r);
        String mode = r.need("payment_mode").toLowerCase();
        if (!mode.equals("cod") && !mode.equals("card")) throw new Fail(100, "payment mode must be cod or card");
        if (mode.equals("card") && defaultCard(s(u, "id")) == null) throw new Fail(101, "Add a card first");
        u.put("payment_mode", mode);
        return ok("Payment mode updated");
    }

    // ---- polling

    private Object statusCheckNow(Req r) {
        ObjectNode u = user(r);
        ArrayNode a = M.createArrayNode();
        List<ObjectNode> mine = st.jobsOf(s(u, "id"));
        Collections.reverse(mine);
        for (ObjectNode j : mine)   // the newest request still in progress: a "now" one, or a started later one
            if (a.size() == 0 && num(j, "is_cancelled") == 0 && num(j, "status") < 8
                    && (s(j, "type").equals("1") || num(j, "provider_status") >= 3)) a.add(st.jobJson(j));
        return ok(null).set("data", a);
    }

    private Object laterDetails(Req r) {
        ObjectNode j = job(user(r), r.need("request_id"));
        if (num(j, "is_cancelled") == 1) throw new Fail(101, "This request was cancelled");
        return ok(null).set("data", st.jobJson(j));
    }

    // ---- lists, detail, cancel, bids

    private Object jobList(Req r, Predicate<ObjectNode> which) {
        ArrayNode a = M.createArrayNode();
        List<ObjectNode> mine = st.jobsOf(s(user(r), "id"));
        Collections.reverse(mine);
        for (ObjectNode j : mine) if (num(j, "is_cancelled") == 0 && which.test(j)) a.add(st.jobJson(j));
        return ok(null).set("data", a);
    }

    private Object singleRequest(Req r) {
        ObjectNode j = job(user(r), r.need("request_id"));
        ObjectNode d = st.jobJson(j);
        ArrayNode inv = d.putArray("invoice");
        if (j.get("invoice") != null) inv.add(j.get("invoice").deepCopy());
        return ok(null).set("data", d);
    }

    private Object cancelRequest(Req r) {
        ObjectNode j = job(user(r), r.need("request_id"));
        if (num(j, "is_cancelled") == 1) throw new Fail(101, "This request is already cancelled");
        if (num(j, "provider_status") >= 4) throw new Fail(101, "The provider has arrived, the job can't be cancelled now");
        j.put("is_cancelled", 1).put("status", "9").put("cancelled_reason", r.get("cancelled_reason"));
        return ok("Request cancelled");
    }

    private Object bids(Req r) {
        ObjectNode j = job(user(r), r.need("request_id"));
        ArrayNode a = M.createArrayNode();
        for (ObjectNode b : st.bids)
            if (s(b, "request_id").equals(s(j, "request_id"))) {
                ObjectNode p = st.provider(s(b, "provider_id"));
                a.add(M.createObjectNode().put("request_id", s(b, "request_id")).put("request_meta_id", s(b, "request_meta_id"))
                        .put("provider_id", s(p, "id")).put("provider_name", s(p, "name"))
                        .put("provider_picture", st.image(s(p, "picture"))).put("bid_status", s(b, "bid_status"))
                        .put("price_per_hour", s(b, "price_per_hour")).put("bid_amount", s(b, "bid_amount"))
                        .put("price_type", s(j, "price_type")).put("rating", String.valueOf(st.rating(s(p, "id")))));
            }
        return ok(null).set("data", a);
    }

    /** The user's final offer on a bid; the provider approves it with /control/accept. */
    private Object assignRequest(Req r) {
        ObjectNode u = user(r);
        ObjectNode bid = null;
        for (ObjectNode b : st.bids) if (s(b, "request_meta_id").equals(r.get("request_meta_id"))) bid = b;
        if (bid == null) throw new Fail(105, "Bid not found");
        ObjectNode j = job(u, s(bid, "request_id"));
        if (num(j, "is_cancelled") == 1 || num(j, "provider_status") > 0) throw new Fail(101, "This job is no longer open for bids");
        bid.put("bid_status", "3").put("price_per_hour", money(number(r, "price_per_hour")));
        return ok("Final bid sent, waiting for the provider's approval");
    }

    // ---- pay, coupon, rating

    private Object payNow(Req r) {
        ObjectNode u = user(r);
        ObjectNode j = job(u, r.need("request_id"));
        if (num(j, "status") != 5 || j.get("invoice") == null) throw new Fail(101, "There is nothing to pay for this job yet");
        String mode = r.get("payment_mode").isEmpty() ? s(j, "payment_mode") : r.get("payment_mode").toLowerCase();
        if (mode.equals("card") && defaultCard(s(u, "id")) == null) throw new Fail(101, "Add a default card to pay by card");
        ObjectNode inv = (ObjectNode) j.get("invoice");
        if (r.get("coupon_code").isEmpty()) {
            inv.put("is_coupon_applied", 0).put("coupon_code", "").put("coupon_amount", "0")
                    .put("total", money(inv.path("sub_total").asDouble()));
        } else {
            st.applyCoupon(j, coupon(r));
        }
        inv.put("payment_mode", mode);
        j.put("payment_mode", mode).put("is_paid", 1).put("status", "6");
        return ok("Paid " + st.currency + Store.toPay(inv) + " by " + mode.toUpperCase());
    }

    private ObjectNode coupon(Req r) {
        ObjectNode c = st.coupons.get(r.get("coupon_code").toUpperCase());
        if (c == null) throw new Fail(106, "Invalid coupon code");
        return c;
    }

    private Object couponApply(Req r) {
        ObjectNode j = job(user(r), r.need("request_id"));
        r.need("coupon_code");
        if (num(j, "status") != 5 || j.get("invoice") == null) throw new Fail(101, "A coupon can be applied once the invoice is ready");
        st.applyCoupon(j, coupon(r));
        JsonNode inv = j.get("invoice");
        ObjectNode o = ok("Coupon applied");
        o.putObject("data").put("currency", st.currency).put("coupon_code", s(inv, "coupon_code"))
                .put("coupon_amount", s(inv, "coupon_amount")).put("remaining_amount", Store.toPay(inv));
        return o;
    }

    private Object requestRating(Req r) {
        ObjectNode u = user(r);
        ObjectNode j = job(u, r.need("request_id"));
        if (num(j, "status") >= 8) throw new Fail(101, "You already rated this job");
        if (num(j, "status") < 6) throw new Fail(150, "Waiting for the provider to confirm the payment");
        int rating = (int) number(r, "rating");
        if (rating < 1 || rating > 5) throw new Fail(101, "The rating must be 1 to 5");
        String pid = s(j, "provider_id");
        ObjectNode review = M.createObjectNode().put("provider_id", pid).put("request_id", s(j, "request_id"))
                .put("user_id", s(u, "id")).put("user_name", s(u, "name")).put("user_picture", s(u, "picture"))
                .put("comment", r.get("comment")).put("rating", rating).put("is_abuse", r.get("is_abuse").equals("1") ? 1 : 0);
        st.reviews.add(review);
        if (r.get("is_fav_provider").equals("1")) {
            boolean known = false;
            for (ObjectNode f : st.favs) known |= s(f, "user_id").equals(s(u, "id")) && s(f, "provider_id").equals(pid);
            if (!known) st.favs.add(M.createObjectNode().put("user_fav_provider_id", st.next("fav")).put("user_id", s(u, "id"))
                    .put("provider_id", pid));
        }
        j.put("status", "8").put("provider_status", "7").put("rating", rating);
        return ok("Thanks for rating " + s(st.provider(pid), "name"));
    }

    // ---- chat over HTTP

    private Object messages(Req r) {
        ObjectNode u = user(r);
        ObjectNode j = job(u, r.need("request_id"));
        ArrayNode a = M.createArrayNode();
        for (ObjectNode m : st.messages)
            if (s(m, "request_id").equals(s(j, "request_id"))
                    && (r.get("provider_id").isEmpty() || s(m, "provider_id").equals(r.get("provider_id")))) a.add(m.deepCopy());
        return ok(null).set("data", a);
    }

    /** Marks the messages of one side in a request as read (sent by the app for each message it receives). */
    private Object messageStatus(Req r) {
        String requestId = r.need("request_id");
        if (!st.jobs.containsKey(requestId)) throw new Fail(105, "Request not found");
        int n = 0;
        for (ObjectNode m : st.messages)
            if (s(m, "request_id").equals(requestId) && s(m, "user_id").equals(r.get("user_id"))
                    && s(m, "provider_id").equals(r.get("provider_id")) && s(m, "type").equals(r.get("type"))
                    && !s(m, "status").equals("read")) {
                m.put("status", "read");
                n++;
            }
        return ok(n + " message(s) marked read");
    }

    // ---- cards

    private Object paymentModes(Req r) {
        ObjectNode u = user(r);
        ObjectNode o = ok(null);
        ArrayNode a = o.putArray("card");
        for (ObjectNode c : st.cards)
            if (s(c, "user_id").equals(s(u, "id")))
                a.add(M.createObjectNode().put("id", s(c, "id")).put("last_four", s(c, "last_four")).put("is_default", num(c, "is_default")));
        ObjectNode data = o.putObject("data");
        data.putObject("configurations").put("stripe_publishable_key", st.seed.path("stripe_publishable_key").asText());
        data.put("payment_mode", s(u, "payment_mode"));
        return o;
    }

    private Object cardAdd(Req r) {
        ObjectNode u = user(r);
        String token = r.get("card_token").isEmpty() ? r.get("payment_method_nonce") : r.get("card_token");
        if (token.isEmpty()) throw new Fail(100, "card token is required");
        String last4 = r.get("last_four").matches("\\d{4}") ? r.get("last_four") : "4242";
        st.cards.add(M.createObjectNode().put("id", st.next("card")).put("user_id", s(u, "id")).put("card_token", token)
                .put("last_four", last4).put("is_default", defaultCard(s(u, "id")) == null ? 1 : 0));
        return ok("Card ending " + last4 + " added");
    }

    private ObjectNode card(ObjectNode u, String id) {
        for (ObjectNode c : st.cards) if (s(c, "id").equals(id) && s(c, "user_id").equals(s(u, "id"))) return c;
        throw new Fail(105, "Card not found");
    }

    private Object cardDefault(Req r) {
        ObjectNode u = user(r);
        ObjectNode card = card(u, r.need("card_id"));
        for (ObjectNode c : st.cards) if (s(c, "user_id").equals(s(u, "id"))) c.put("is_default", 0);
        card.put("is_default", 1);
        return ok("Default card changed");
    }

    private Object cardDelete(Req r) {
        ObjectNode card = card(user(r), r.need("card_id"));
        if (num(card, "is_default") == 1) throw new Fail(101, "The default card can't be deleted");
        st.cards.remove(card);
        return ok("Card deleted");
    }

    // ---- history, settings, referrals, favourites, gallery

    private Object history(Req r) {
        ArrayNode a = M.createArrayNode();
        List<ObjectNode> mine = st.jobsOf(s(user(r), "id"));
        Collections.reverse(mine);
        for (ObjectNode j : mine)
            if (num(j, "status") >= 7 || num(j, "is_cancelled") == 1) {
                ObjectNode h = st.jobJson(j);
                if (j.has("rating")) h.put("provider_rating", j.path("rating").asInt());
                a.add(h);
            }
        return ok(null).set("data", a);
    }

    private ObjectNode settings(Req r) {
        ObjectNode u = user(r);
        String status = r.need("status");
        if (!status.equals("0") && !status.equals("1")) throw new Fail(100, "status must be 0 or 1");
        u.put("push_status", Integer.parseInt(status));
        return ok("Push notifications turned " + (status.equals("1") ? "on" : "off")).put("push_notification_status", Integer.parseInt(status));
    }

    private Object referrals(Req r) {
        ObjectNode u = user(r);
        ObjectNode d = M.createObjectNode();
        ArrayNode list = M.createArrayNode();
        for (ObjectNode other : st.users.values())
            if (s(other, "referred_by").equals(s(u, "id")))
                list.add(M.createObjectNode().put("referral_id", s(other, "id")).put("referral_code", s(u, "referral_code"))
                        .put("picture", s(other, "picture")).put("username", s(other, "name")));
        d.put("referral_code", s(u, "referral_code")).put("currency", st.currency)
                .put("total_referrals_earnings", money(u.path("earnings").asDouble())).put("total_referrals", list.size())
                .put("share_message", String.format(st.seed.path("referral").path("share_message").asText("%s"), s(u, "referral_code")));
        d.set("referrals", list);
        return ok(null).set("data", d);
    }

    private Object favProviders(Req r) {
        ObjectNode u = user(r);
        ArrayNode a = M.createArrayNode();
        for (ObjectNode f : st.favs)
            if (s(f, "user_id").equals(s(u, "id"))) {
                ObjectNode p = st.provider(s(f, "provider_id"));
                a.add(M.createObjectNode().put("user_fav_provider_id", s(f, "user_fav_provider_id")).put("provider_id", s(p, "id"))
                        .put("provider_name", s(p, "name")).put("provider_picture", st.image(s(p, "picture")))
                        .put("sub_category_name", st.subCategoryNames(p)).put("rating", st.rating(s(p, "id"))));
            }
        return ok(null).set("data", a);
    }

    private Object favProviderRemove(Req r) {
        ObjectNode u = user(r);
        for (Iterator<ObjectNode> it = st.favs.iterator(); it.hasNext(); ) {
            ObjectNode f = it.next();
            if (s(f, "user_id").equals(s(u, "id")) && s(f, "user_fav_provider_id").equals(r.get("user_fav_provider_id"))) {
                it.remove();
                return ok("Removed from favourites");
            }
        }
        throw new Fail(105, "Favourite not found");
    }

    private Object gallery(Req r) {
        user(r);
        List<ObjectNode> which = new ArrayList<>();
        ObjectNode one = st.provider(r.get("provider_id"));
        if (one != null) which.add(one);
        else which.addAll(st.providers.values());
        ArrayNode a = M.createArrayNode();
        for (ObjectNode p : which) a.addAll(galleryOf(p));
        return ok(null).set("data", a);
    }
}

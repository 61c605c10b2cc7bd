/* Backend stand-in (not the real service): /control paths doing what the providers' own app would do, for runs and tests. */
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stub.server.Backend.Fail;
import stub.server.Backend.Handler;
import stub.server.Backend.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stub.server.Api.num;
import static stub.server.Api.number;
import static stub.server.Api.ok;
import static stub.server.Store.M;
import static stub.server.Store.money;
import static stub.server.Store.s;

final class Control {
    private final Store st;

    Control(Store st) {
        this.st = st;
    }

    void register(Map<String, Handler> r) {
        r.put("/control/accept", this::accept);
        r.put("/control/status", this::status);
        r.put("/control/bid", this::bid);
        r.put("/control/message", this::message);
        r.put("/control/location", this::location);
        r.put("/control/page", this::page);
        r.put("/control/state", q -> st.dump().set("sockets", M.valueToTree(Backend.sockets.keySet())));
    }

    /** The site's admin edits a page: type, heading, description; without a heading the page is taken down. */
    private Object page(Req r) {
        ObjectNode pages = (ObjectNode) st.seed.path("pages");
        String type = r.need("type");
        if (r.get("heading").isEmpty()) pages.remove(type);
        else pages.putObject(type).put("heading", r.get("heading")).put("description", r.get("description"));
        return ok("Page " + type + " updated");
    }

    /** The job named by request_id, else the newest one that matches. */
    private ObjectNode job(Req r, Predicate<ObjectNode> newest) {
        if (!r.get("request_id").isEmpty()) {
            ObjectNode j = st.jobs.get(r.get("request_id"));
            if (j == null) throw new Fail(105, "Request not found");
            return j;
        }
        List<ObjectNode> all = new ArrayList<>(st.jobs.values());
        Collections.reverse(all);
        for (ObjectNode j : all) if (num(j, "is_cancelled") == 0 && newest.test(j)) return j;
        throw new Fail(105, "No matching request");
    }

    private ObjectNode bidOf(ObjectNode job, String providerId) {
        for (ObjectNode b : st.bids)
            if (s(b, "request_id").equals(s(job, "request_id")) && (providerId == null ? num(b, "bid_status") == 3
                    : s(b, "provider_id").equals(providerId))) return b;
        return null;
    }

    /** A provider takes the request: request_id (default newest waiting), provider_id (default: final bid, chosen, matching). */
    private Object accept(Req r) {
        ObjectNode j = job(r, x -> num(x, "provider_status") == 0);
        if (num(j, "is_cancelled") == 1 || num(j, "provider_status") != 0) throw new Fail(101, "The request is not waiting for a provider");
        String pid = r.get("provider_id");
        ObjectNode finalBid = bidOf(j, null);
        if (pid.isEmpty() && finalBid != null) pid = s(finalBid, "provider_id");
        if (pid.isEmpty()) pid = s(j, "provider_id");
        for (ObjectNode p : st.providers.values())
            for (JsonNode sc : p.path("sub_category_ids"))
                if (pid.isEmpty() && sc.asText().equals(s(j, "sub_category_id"))) pid = s(p, "id");
        if (pid.isEmpty()) pid = st.providers.keySet().iterator().next();
        ObjectNode p = st.provider(pid);
        if (p == null) throw new Fail(105, "Provider not found");
        ObjectNode bid = bidOf(j, pid);
        String price = bid != null ? s(bid, "price_per_hour")
                : s(j, "type").equals("2") && !s(j, "user_price").isEmpty() ? s(j, "user_price") : s(p, "price_per_hour");
        if (s(j, "price_type").isEmpty()) j.put("price_type", "HOUR");
        j.put("provider_id", pid).put("provider_status", "2").put("status", "3").put("price_per_hour", price);
        return ok("Accepted by " + s(p, "name")).set("data", st.jobJson(j));
    }

    /** Moves an assigned job on: provider_status 3 started, 4 arrived, 5 service started, 6 finished (invoice), 7 rated. */
    private Object status(Req r) {
        ObjectNode j = job(r, x -> num(x, "provider_status") >= 2 && num(x, "status") < 8);
        if (num(j, "provider_status") < 2 || num(j, "is_cancelled") == 1) throw new Fail(101, "The request has no provider");
        int ps = (int) number(r, "provider_status");
        if (ps < 3 || ps > 7) throw new Fail(100, "provider status must be 3 to 7");
        if (!r.get("total_time").isEmpty()) j.put("total_time", (long) number(r, "total_time"));
        j.put("provider_status", String.valueOf(ps));
        if (ps <= 5) j.put("status", "4");
        if (ps == 5) j.put("started_at", System.currentTimeMillis()).put("before_image", st.image("before_" + s(j, "request_id")));
        if (ps == 6) {
            j.put("status", "5").put("after_image", st.image("after_" + s(j, "request_id")));
            st.makeInvoice(j);
        }
        if (!r.get("status").isEmpty()) j.put("status", String.valueOf((int) number(r, "status")));
        return ok("Provider status " + ps).set("data", st.jobJson(j));
    }

    /** A provider bids on an open later job: request_id, provider_id, amount, final (true => bid_status 3). */
    private Object bid(Req r) {
        ObjectNode j = st.jobs.get(r.need("request_id"));
        if (j == null) throw new Fail(105, "Request not found");
        if (!s(j, "type").equals("2") || num(j, "is_cancelled") == 1 || num(j, "provider_status") != 0)
            throw new Fail(101, "The request is not open for bids");
        ObjectNode p = st.provider(r.need("provider_id"));
        if (p == null) throw new Fail(105, "Provider not found");
        String amount = money(number(r, "amount"));
        ObjectNode b = bidOf(j, s(p, "id"));
        if (b == null) {
            b = M.createObjectNode().put("request_meta_id", st.next("bid")).put("request_id", s(j, "request_id")).put("provider_id", s(p, "id"));
            st.bids.add(b);
        }
        boolean last = r.get("final").equals("true") || r.get("final").equals("1");
        b.put("bid_status", last ? "3" : "1").put("price_per_hour", amount).put("bid_amount", amount);
        return ok("Bid placed").set("data", b.deepCopy());
    }

    /** The provider writes in the chat of a request: request_id, provider_id (default the job's), message. */
    private Object message(Req r) {
        ObjectNode j = st.jobs.get(r.need("request_id"));
        if (j == null) throw new Fail(105, "Request not found");
        String pid = r.get("provider_id").isEmpty() ? s(j, "provider_id") : r.get("provider_id");
        if (st.provider(pid) == null) throw new Fail(105, "Provider not found");
        boolean live = Backend.chat(s(j, "request_id"), s(j, "user_id"), pid, "pu", r.need("message"));
        return ok(live ? "Delivered over socket.io" : "Stored, the user is not connected").put("delivered", live);
    }

    /** Moves a provider: provider_id (or request_id's provider), latitude/longitude (or lat/lng). */
    private Object location(Req r) {
        String pid = r.get("provider_id");
        if (pid.isEmpty() && st.jobs.containsKey(r.get("request_id"))) pid = s(st.jobs.get(r.get("request_id")), "provider_id");
        ObjectNode p = st.provider(pid);
        if (p == null) throw new Fail(105, "Provider not found");
        p.put("latitude", number(r, r.fields.containsKey("lat") ? "lat" : "latitude"))
                .put("longitude", number(r, r.fields.containsKey("lng") ? "lng" : "longitude"));
        return ok("Location updated").set("data", p.deepCopy());
    }
}

/* Backend stand-in (not Google's service): images the server hands out, and the Google web APIs the app calls
 * (directions, place autocomplete, static map) answered from the request and the seeded places. */
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stub.server.Backend.Fail;
import stub.server.Backend.Handler;
import stub.server.Backend.Raw;
import stub.server.Backend.Req;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.server.Store.M;
import static stub.server.Store.s;

final class Google {
    private final Store st;

    Google(Store st) {
        this.st = st;
        System.setProperty("java.awt.headless", "true");
    }

    void register(Map<String, Handler> r) {
        r.put("/images/", q -> png(q.path.substring(8).replace(".png", ""), 96, 96, null));
        r.put("/uploads/", q -> {
            byte[] b = st.uploads.get(q.path.substring(9));
            if (b == null) throw new Fail(404, "No such upload");
            return new Raw("image/jpeg", b);
        });
        r.put("/maps/api/staticmap", this::staticMap);
        r.put("/maps/api/directions/json", this::directions);
        r.put("/maps/api/place/autocomplete/json", this::autocomplete);
    }

    /** A solid image in a colour taken from the name, with an optional marker dot in the middle. */
    static Raw png(String name, int w, int h, Color dot) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f));
        g.fillRect(0, 0, w, h);
        if (dot != null) {
            int d = Math.max(4, Math.min(w, h) / 8);
            g.setColor(dot);
            g.fillOval(w / 2 - d / 2, h / 2 - d / 2, d, d);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }

    private Object staticMap(Req r) throws IOException {
        String[] size = r.get("size").split("x");
        int w = 320, h = 240;
        try {
            w = Integer.parseInt(size[0].trim());
            h = Integer.parseInt(size[1].trim());
        } catch (RuntimeException ignored) {
            // no usable size: keep the default
        }
        w = Math.max(1, Math.min(640, w));
        h = Math.max(1, Math.min(640, h));
        // Every marker becomes one red dot at the image centre, whatever its location, on a flat
        // colour; the Google Static Maps API draws real map tiles and puts each marker at its own
        // position.
        return png("map" + r.get("center"), w, h, r.get("markers").isEmpty() ? null : Color.RED);
    }

    private static double[] latLng(String s) {
        String[] p = s.split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Metres between two points (haversine). */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline algorithm. */
    static String encode(List<double[]> points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, b);
            encode(lng - lastLng, b);
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    private static void encode(long v, StringBuilder b) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            b.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        b.append((char) (v + 63));
    }

    private static ObjectNode loc(double[] p) {
        return M.createObjectNode().put("lat", p[0]).put("lng", p[1]);
    }

    private static ObjectNode measure(ObjectNode into, double m) {
        into.putObject("distance").put("text", String.format(java.util.Locale.US, "%.1f km", m / 1000)).put("value", Math.round(m));
        long sec = Math.round(m / (25000 / 3600.0));   // 25 km/h through town
        into.putObject("duration").put("text", Math.max(1, sec / 60) + " mins").put("value", sec);
        return into;
    }

    /** A route along the origin's latitude, then along the destination's longitude, as two steps. */
    private Object directions(Req r) {
        // Only "lat,lng" pairs are read, so addresses, which Google's Directions API geocodes,
        // give INVALID_REQUEST here; the route is always this straight two-step L shape at an even
        // 25 km/h, not a route along roads.
        double[] from = latLng(r.get("origin")), to = latLng(r.get("destination"));
        ObjectNode o = M.createObjectNode();
        ArrayNode routes = o.putArray("routes");
        if (from == null || to == null) return o.put("status", "INVALID_REQUEST");
        double[] corner = {from[0], to[1]};
        List<double[]> all = new ArrayList<>();
        ObjectNode leg = M.createObjectNode();
        ArrayNode steps = leg.putArray("steps");
        double[][] ends = {from, corner, to};
        for (int s = 0; s < 2; s++) {
            List<double[]> pts = new ArrayList<>();
            for (int i = 0; i <= 5; i++)
                pts.add(new double[]{ends[s][0] + (ends[s + 1][0] - ends[s][0]) * i / 5, ends[s][1] + (ends[s + 1][1] - ends[s][1]) * i / 5});
            all.addAll(s == 0 ? pts : pts.subList(1, pts.size()));
            ObjectNode step = measure(M.createObjectNode(), metres(ends[s], ends[s + 1]));
            step.set("start_location", loc(ends[s]));
            step.set("end_location", loc(ends[s + 1]));
            step.putObject("polyline").put("points", encode(pts));
            step.put("travel_mode", "DRIVING");
            steps.add(step);
        }
        measure(leg, metres(from, corner) + metres(corner, to));
        leg.set("start_location", loc(from));
        leg.set("end_location", loc(to));
        ObjectNode route = routes.addObject();
        route.putArray("legs").add(leg);
        route.putObject("overview_polyline").put("points", encode(all));
        return o.put("status", "OK");
    }

    private Object autocomplete(Req r) {
        String input = r.get("input").toLowerCase();
        ObjectNode o = M.createObjectNode();
        ArrayNode a = o.putArray("predictions");
        int n = 0;
        for (JsonNode p : st.seed.path("places")) {
            n++;
            // Predictions are plain substring matches against the seeded place names, and each
            // place_id is a made-up "place" plus the place's position in the seed, not a Google
            // place ID, so Google's other Places endpoints would not accept it.
            if (!input.isEmpty() && s(p, "name").toLowerCase().contains(input))
                a.addObject().put("description", s(p, "name")).put("place_id", "place" + n);
        }
        return o.put("status", a.size() > 0 ? "OK" : "ZERO_RESULTS");
    }
}

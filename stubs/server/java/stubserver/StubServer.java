/*
 * Stand-in server for trying and testing the app on this machine, with no outside service.
 * It is a small working replacement, on 127.0.0.1, for:
 *  - the fair's backend: every path of TallevioService and TallevioAuthService (catalogue and
 *    filters, maps, hotpoints, beacons, events and speakers, info, new products, city guide,
 *    accounts, and the per-user data kept behind a token), answering in the app's Result
 *    envelope {"resultCode", "resultMessage", "data"};
 *  - the Juicer social feed: GET /juicer/feeds/{feed}?page=N;
 *  - LinkedIn's sign-in page and token exchange: /linkedin/oauth/v2/authorization and
 *    POST /linkedin/oauth/v2/accessToken;
 *  - a Facebook token source: GET /facebook/token?user=email;
 *  - the images, documents and share pages that the data names: /img/..., /doc/..., /share/...;
 *  - the pages that the app's settings link to: /privacy, /eke, /community/{name}.
 * The data set (catalog.json, accounts.json, juicer.json) is read from the classpath under
 * stubserver/ afresh on every start, so each start begins from the same state.
 * Alone: java -cp <test classpath> stubserver.StubServer [port]   (port 8765 by default)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * All mutable state (users, sessions, codes, tokens, appointments, counters, the geo-beacon
 * switch) is touched under this object's monitor: handle() runs every route and token endpoint
 * inside synchronized (this), and the public hooks that change or read that state are synchronized
 * methods. The image cache has its own lock and the request log is a synchronized list, so those
 * two are used outside the monitor.
 */
public final class StubServer {
    /** The address the data files use; rewritten to this server's own base when it runs on another port. */
    private static final String DATA_BASE = "http://127.0.0.1:8765";
    /** Result codes of the app's network/Constants.java. */
    private static final int OK = 0, GEOBEACON_DISABLED = 1, WRONG_INPUT = -2, TOKEN_PROBLEM = -3, OAUTH_ERROR = -5;
    /**
     * Group 1 is the image kind, group 2 the name, and groups 3 and 4 an optional "-WxH" suffix.
     * The name is matched lazily so the suffix is not swallowed into it:
     * "/img/photo/12-1-800x600.png" gives kind photo, name "12-1", 800 and 600, while
     * "/img/logo/7.png" leaves groups 3 and 4 null.
     */
    private static final Pattern IMG = Pattern.compile("/img/([a-z]+)/([\\w.-]+?)(?:-(\\d+)x(\\d+))?\\.png");
    /**
     * Group 1 is the language part of the file name; handle() turns it into IT when it begins with
     * "it" in any case, and into EN otherwise.
     */
    private static final Pattern CITY = Pattern.compile("/ieg_aroundvicenza_(\\w+)\\.json");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Feeds randomId(), which makes every session token, LinkedIn code and token, Facebook token
     * and reset password.
     */
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    /**
     * Filled once by routes() in the constructor before the server starts, then only read; the key
     * is the exact request path.
     */
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * The values are the parsed objects of accounts.json, changed in place by logins, favourites,
     * check-ins, vcards and passwords. Their "username" keeps the case it had in the data.
     */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // lower-case e-mail -> user
    /**
     * A token stays valid until revokeTokens(); each login adds a new token and leaves older ones
     * working.
     */
    private final Map<String, String[]> sessions = new HashMap<>();        // token -> {e-mail, fair}
    /**
     * The redirect_uri and client_id slots stay null for codes made by issueLinkedinCode(), and
     * linkedinToken() then skips those two checks.
     */
    private final Map<String, String[]> linkedinCodes = new HashMap<>();   // code -> {e-mail, redirect_uri, client_id}
    /**
     * The LinkedIn and Facebook maps go from token to lower-case e-mail and feed socialLogin();
     * resetPasswords maps a lower-case e-mail to the last password made for it.
     */
    private final Map<String, String> linkedinTokens = new HashMap<>(), facebookTokens = new HashMap<>(), resetPasswords = new HashMap<>();
    /**
     * PNG bytes keyed by "colour:WxH", so every path with the same kind and size reuses one
     * encoding.
     */
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());   // "METHOD uri" of each request, in order
    /**
     * The three parsed data files. cat is only read, while acc holds the users and appointments
     * that requests change.
     */
    private JsonObject cat, acc, juicer;
    private JsonArray appointments;
    private String fair;
    /**
     * The values are floors: load() raises nextTicket and nextAppointment to one past the highest
     * id found in the data.
     */
    private int nextUser = 100, nextAppointment = 7001, nextTicket = 3001;
    /**
     * geoBeaconEnabled starts from catalog.json and is switched by setGeoBeaconEnabled(). verbose
     * is set only by main() and prints each request line and each reset password.
     */
    private boolean geoBeaconEnabled, verbose;

    /**
     * envelope() turns the result into "data": a List becomes a JSON array, a JsonElement is
     * copied, a Coded is unwrapped, null leaves "data" out, and anything else goes through Gson. A
     * thrown Fail gives its code and message with no data.
     */
    private interface Route { Object run(Req r) throws Fail; }

    /**
     * Routes throw this and envelope() catches it, so a failure still answers HTTP 200 with a
     * non-zero resultCode.
     */
    private static final class Fail extends Exception {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** Data answered with a result code other than 0 (the geo-beacon list's "feature off"). */
    private static final class Coded {
        /**
         * Only the geo-beacon list returns this; its data is still sent along with code 1.
         */
        final int code; final Object data;
        Coded(int code, Object data) { this.code = code; this.data = data; }
    }

    /**
     * q is the merged query and form body. Within one string the first value of a key wins, and a
     * POST body value replaces a query value with the same key. p() treats an empty value like an
     * absent one.
     */
    private static final class Req {
        final Map<String, String> q;
        Req(Map<String, String> q) { this.q = q; }
        /** A parameter, or null when absent or empty (Retrofit leaves out null values). */
        String p(String k) { String v = q.get(k); return v == null || v.isEmpty() ? null : v; }
        /**
         * Whitespace-only values are rejected here too, though the value is returned untrimmed.
         */
        String need(String k) throws Fail {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(WRONG_INPUT, "Parametri di input mancanti o errati: " + k);
            return v;
        }
        /**
         * The value is trimmed before parsing; text, or a number beyond the int range, gives the
         * same WRONG_INPUT failure as a missing value.
         */
        int num(String k) throws Fail {
            try { return Integer.parseInt(need(k).trim()); } catch (NumberFormatException e) { throw new Fail(WRONG_INPUT, "Parametri di input mancanti o errati: " + k); }
        }
        /**
         * An absent lang gives IT, as does any value starting with "it" in any case ("it-IT",
         * "ita"). Every other value, such as "de", gives EN.
         */
        String lang() { String l = p("lang"); return l == null || l.toUpperCase(Locale.ROOT).startsWith("IT") ? "IT" : "EN"; }
    }

    // ------------------------------------------------------------------ lifecycle and test hooks

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with a fresh copy of the data set. */
    public static StubServer start(int port) {
        // The constructor binds the socket, so an address already in use arrives here as an
        // IOException and leaves as UncheckedIOException.
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        // A non-numeric port argument throws NumberFormatException before anything is bound.
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.verbose = true;
        // The hook stops the server when the process is interrupted, for example by Ctrl-C.
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stand-in server on " + s.base + " (Juicer: " + s.base + "/juicer, LinkedIn token: "
                + s.base + "/linkedin/oauth/v2/accessToken); Ctrl-C stops it");
    }

    private StubServer(int port) throws IOException {
        // create() binds at once, so with port 0 the address read on the next line already holds
        // the port the system chose.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // base must be known before load(), because resource() rewrites the data's URLs to it.
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // The data and the routes are in place before http.start(), so no request can see a null
        // catalogue.
        load();
        routes();
        // Daemon threads keep the pool from holding the JVM open. The cached pool lets images and
        // files be served in parallel, while route handling still serialises on the monitor.
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        // One root context takes every path; handle() does the dispatching.
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * stop(0) does not wait for open exchanges, and shutdownNow() then interrupts the handler
     * threads.
     */
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public int port() { return http.getAddress().getPort(); }

    /** A code that the token exchange accepts once, for the given e-mail's LinkedIn identity. */
    public synchronized String issueLinkedinCode(String email) {
        // The redirect and client slots are left null, so the token exchange accepts this code
        // with any redirect_uri and client_id; it can be exchanged only once, since
        // linkedinToken() removes it.
        String code = "LC" + randomId();
        linkedinCodes.put(code, new String[]{email.trim().toLowerCase(Locale.ROOT), null, null});
        return code;
    }

    /** A code for the data set's default LinkedIn identity (accounts.json "linkedinUser"). */
    public String issueLinkedinCode() { return issueLinkedinCode(acc.get("linkedinUser").getAsString()); }

    /** A Facebook access token for the e-mail, as GET /facebook/token?user= gives. */
    public synchronized String issueFacebookToken(String email) {
        // Unlike LinkedIn codes, these tokens are never removed, so one token can sign in any
        // number of times.
        String token = "FB" + randomId();
        facebookTokens.put(token, email.trim().toLowerCase(Locale.ROOT));
        return token;
    }

    /** The password that the last user-reset-password.jsp "mailed" to this e-mail, or null. */
    public synchronized String lastResetPassword(String email) { return resetPasswords.get(email.trim().toLowerCase(Locale.ROOT)); }

    /** The method and URI of every request so far, in order of arrival. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** Invalidates every session token, so the next authenticated call answers the token-problem code. */
    public synchronized void revokeTokens() { sessions.clear(); }

    /** Switches the "I'm here" feature: beacongeo-get-list.jsp then answers code 0 (on) or 1 (off). */
    public synchronized void setGeoBeaconEnabled(boolean on) { geoBeaconEnabled = on; }

    /** The stored account of an e-mail as JSON (fairs, favourites, checkins, vcards, tickets), or null. */
    public synchronized String userState(String email) {
        // The key is normalised the same way load() and register() store it, so the lookup ignores
        // case and surrounding spaces.
        JsonObject u = users.get(email.trim().toLowerCase(Locale.ROOT));
        return u == null ? null : gson.toJson(u);
    }

    // ------------------------------------------------------------------ data

    private void load() throws IOException {
        cat = resource("catalog.json");
        acc = resource("accounts.json");
        juicer = resource("juicer.json");
        // The fair's sigla is the default for requests that name no fair and is stamped on every
        // exhibitor and merchandise view.
        JsonObject f = cat.getAsJsonObject("fair");
        fair = f.get("sigla").getAsString();
        geoBeaconEnabled = f.get("geoBeaconEnabled").getAsBoolean();
        // Each user in accounts.json needs "username" and a "tickets" array, or start fails here.
        for (JsonElement e : acc.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "username").toLowerCase(Locale.ROOT), u);
            // For example, tickets 3001 and 3005 in the data raise nextTicket to 3006, so tickets
            // made later get new ids.
            for (JsonElement t : u.getAsJsonArray("tickets")) nextTicket = Math.max(nextTicket, t.getAsJsonObject().get("id").getAsInt() + 1);
        }
        appointments = acc.getAsJsonArray("appointments");
        // Likewise nextAppointment ends one past the highest appointment id in the data.
        for (JsonElement a : appointments) nextAppointment = Math.max(nextAppointment, a.getAsJsonObject().get("id").getAsInt() + 1);
    }

    private JsonObject resource(String name) throws IOException {
        // A fresh parse on every construction means changes made by one server never reach
        // another.
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) throw new IllegalStateException("/stubserver/" + name + " is not on the classpath: run with the test classpath");
            // The swap is textual and made before parsing, so it reaches the base address inside
            // any string of the file.
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace(DATA_BASE, base)).getAsJsonObject();
        }
    }

    /**
     * Gives null when the catalogue has no such key, which callers then dereference.
     */
    private JsonArray arr(String key) { return cat.getAsJsonArray(key); }

    /**
     * A linear scan that returns the first entry whose field equals the value, ignoring case. A
     * null value finds nothing, and entries lacking the field never match.
     */
    private JsonObject find(String key, String field, String value) {
        if (value == null) return null;
        // Numbers are compared through their text, so exhibitor(12) finds a "codiceCatalogo" of 12
        // or "12", but not one written as "012".
        for (JsonElement e : arr(key)) if (value.equalsIgnoreCase(s(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject exhibitor(int code) throws Fail {
        JsonObject e = find("exhibitors", "codiceCatalogo", String.valueOf(code));
        if (e == null) throw new Fail(WRONG_INPUT, "Espositore inesistente: " + code);
        return e;
    }

    private JsonObject event(int id) throws Fail {
        JsonObject e = find("events", "codiceEvento", String.valueOf(id));
        if (e == null) throw new Fail(WRONG_INPUT, "Evento inesistente: " + id);
        return e;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // Only primitives come back; absent keys, JSON nulls, objects and arrays give null, and
        // numbers and booleans come back as their text.
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static List<String> csv(String v) {
        List<String> l = new ArrayList<>();
        // Items are trimmed and empty ones dropped: "A_1, ,B_2" gives [A_1, B_2], and null gives
        // an empty list.
        if (v != null) for (String x : v.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static List<Integer> ints(JsonArray a) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsInt());
        return l;
    }

    private static JsonArray json(List<?> l) {
        JsonArray a = new JsonArray();
        // JSON elements are kept, numbers stay numbers, and anything else, a Boolean included,
        // becomes a JSON string.
        for (Object o : l) a.add(o instanceof JsonElement ? (JsonElement) o : o instanceof Number ? new JsonPrimitive((Number) o) : new JsonPrimitive(String.valueOf(o)));
        return a;
    }

    /** Resolves every {"IT": ..., "EN": ...} object of the data to the text of the language. */
    private static JsonElement loc(JsonElement e, String lang) {
        // Arrays and ordinary objects are rebuilt with each member localised, so every nested
        // translation is resolved too.
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(loc(x, lang));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        Set<String> keys = o.keySet();
        // An object whose keys are only IT and/or EN is a translation:
        // {"IT":"Padiglione","EN":"Hall"} gives "Hall" for EN, and {"IT":"x"} gives "x" for EN,
        // through the fallback to its first key. An empty object is not a translation and comes
        // back as an empty object.
        if (!keys.isEmpty() && Arrays.asList("IT", "EN").containsAll(keys)) return o.has(lang) ? o.get(lang) : o.get(keys.iterator().next());
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> x : o.entrySet()) c.add(x.getKey(), loc(x.getValue(), lang));
        return c;
    }

    /**
     * Throws when the localised value is not an object, so it is used only on data entries that
     * are objects.
     */
    private static JsonObject locObj(JsonElement e, String lang) { return loc(e, lang).getAsJsonObject(); }

    /**
     * Masking the sign bit keeps both random longs non-negative, so the base-36 text has no '-'
     * and only digits and lower-case letters.
     */
    private String randomId() { return Long.toString(random.nextLong() & Long.MAX_VALUE, 36) + Long.toString(random.nextLong() & Long.MAX_VALUE, 36); }

    // ------------------------------------------------------------------ views of the data

    private JsonObject small(JsonObject e, JsonObject user) {
        // The list view of an exhibitor, as shown in lists and favourites. The fair's sigla, year
        // and "ESPOSITORI" section are always added, and only listed keys present in the data are
        // copied; usrId repeats the exhibitor's id.
        JsonObject o = new JsonObject();
        o.addProperty("sigla", fair);
        o.add("anno", cat.getAsJsonObject("fair").get("anno"));
        o.addProperty("sezione", "ESPOSITORI");
        for (String k : new String[]{"codiceCatalogo", "ragSoc", "ragione", "indirizzo", "cap", "citta", "provincia", "stato", "vip",
                "merchandiseList", "standList", "id", "communityList"}) if (e.has(k)) o.add(k, e.get(k));
        o.add("usrId", e.get("id"));
        // With a user, posizione is the index in their favourites; a non-favourite also gets 0, so
        // preferito tells the two apart. For example, with favourites [12, 7], exhibitor 7 gets
        // preferito true and posizione 1.
        if (user != null) {
            int pos = ints(user.getAsJsonArray("favourites")).indexOf(e.get("codiceCatalogo").getAsInt());
            o.addProperty("preferito", pos >= 0);
            o.addProperty("posizione", Math.max(pos, 0));
        }
        return o;
    }

    private JsonObject full(JsonObject e, String lang, JsonObject user) throws Fail {
        // The detail view starts from the list view, so it carries the same preferito and
        // posizione when a user is known.
        JsonObject o = small(e, user);
        int code = e.get("codiceCatalogo").getAsInt();
        // Both codes are derived from the catalogue code: 12 gives codiceEsposto 12 and
        // codiceAnagrafico "A12".
        o.addProperty("codiceEsposto", code);
        o.addProperty("codiceAnagrafico", "A" + code);
        for (String k : new String[]{"prefissoA", "telefonoA", "prefissoB", "telefonoB", "prefissoFax", "fax", "email", "www"}) if (e.has(k)) o.add(k, e.get(k));
        JsonObject text = new JsonObject();
        text.addProperty("siglaLingua", lang);
        // The text is localised and wrapped in a one-element array tagged with the language.
        text.add("testo", loc(e.get("text"), lang));
        o.add("text", json(Collections.singletonList(text)));
        // These URLs point at this server; image() draws the image from the kind and size alone,
        // so the code in the name changes nothing.
        o.addProperty("shareUrl", base + "/share/exhibitor/" + code);
        o.addProperty("logoPicture", base + "/img/logo/" + code + "-300x300.png");
        o.addProperty("pictures", base + "/img/photo/" + code + "-1-800x600.png," + base + "/img/photo/" + code + "-2-800x600.png");
        for (String k : new String[]{"rappresentanti", "rappresentati"}) {
            List<JsonObject> l = new ArrayList<>();
            // Represented and representing companies are stored as catalogue codes and resolved
            // through exhibitor(), so one unknown code fails the whole request with WRONG_INPUT.
            if (e.has(k)) for (JsonElement c : e.getAsJsonArray(k)) l.add(small(exhibitor(c.getAsInt()), user));
            o.add(k, json(l));
        }
        List<JsonObject> stands = new ArrayList<>();
        // Each stand id and merchandise id listed must exist in its table, because the lookup's
        // result is used directly.
        for (String id : csv(s(e, "standList"))) stands.add(stand(find("stands", "id", id), lang));
        o.add("standFullList", json(stands));
        List<JsonObject> merch = new ArrayList<>();
        for (String id : csv(s(e, "merchandiseList"))) merch.add(merchandise(find("merchandise", "id", id), lang));
        o.add("merchandiseFullList", json(merch));
        // The copy keeps the response from sharing the data's object; exhibitors without socials
        // get an empty array.
        o.add("socials", e.has("socials") ? e.get("socials").deepCopy() : new JsonArray());
        return o;
    }

    private JsonObject stand(JsonObject st, String lang) {
        JsonObject o = st.deepCopy();
        // The stand's pavilion must exist in "pavilions"; its localised name is added to the copy.
        o.add("nomePadiglione", loc(find("pavilions", "codicePadiglione", s(st, "codicePadiglione")).get("nomePadiglione"), lang));
        // nomeStand is built from the stand code, so "12" gives "Stand 12".
        o.addProperty("nomeStand", "Stand " + s(st, "codiceStand"));
        List<String> codes = new ArrayList<>();
        for (JsonElement e : arr("exhibitors"))
            if (csv(s(e.getAsJsonObject(), "standList")).contains(s(st, "id"))) codes.add(s(e.getAsJsonObject(), "codiceCatalogo"));
        o.addProperty("espositori", String.join(",", codes));
        return o;
    }

    private JsonObject merchandise(JsonObject m, String lang) {
        // Localised copy of the item with the fair's sigla, year and the chosen language added.
        JsonObject o = locObj(m, lang);
        o.addProperty("sigla", fair);
        o.add("anno", cat.getAsJsonObject("fair").get("anno"));
        o.addProperty("lingua", lang);
        return o;
    }

    private JsonObject pavilion(String code, String lang) {
        JsonObject o = locObj(find("pavilions", "codicePadiglione", code), lang);
        // Every pavilion this method returns is marked as a filter entry.
        o.addProperty("filtro", true);
        return o;
    }

    private JsonObject eventView(JsonObject ev, String lang, JsonObject user, boolean withChampions) throws Fail {
        JsonObject o = locObj(ev, lang);
        // The stored champion ids are dropped, and when asked for they are replaced by full
        // champion objects. Those objects are built without their events, so an event and its
        // champions do not expand each other without end.
        o.remove("champions");
        if (withChampions) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement c : ev.getAsJsonArray("champions")) l.add(champion(c.getAsInt(), lang, null, false));
            o.add("champions", json(l));
        }
        // checked is true only for a known user who has checked in to this event.
        o.addProperty("checked", user != null && ints(user.getAsJsonArray("checkins")).contains(ev.get("codiceEvento").getAsInt()));
        return o;
    }

    private JsonObject champion(int id, String lang, JsonObject user, boolean withEvents) throws Fail {
        // Unknown ids fail with WRONG_INPUT rather than giving null.
        JsonObject c = find("champions", "id", String.valueOf(id));
        if (c == null) throw new Fail(WRONG_INPUT, "Protagonista inesistente: " + id);
        JsonObject o = locObj(c, lang);
        if (withEvents) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : arr("events"))
                if (ints(e.getAsJsonObject().getAsJsonArray("champions")).contains(id)) l.add(eventView(e.getAsJsonObject(), lang, user, false));
            o.add("listaAppuntamenti", json(l));
        }
        return o;
    }

    private JsonObject userById(String id) {
        // Comparison ignores case; every user in the map needs an "id".
        for (JsonObject u : users.values()) if (s(u, "id").equalsIgnoreCase(id)) return u;
        return null;
    }

    private String nameOf(String id) {
        JsonObject u = userById(id);
        // A user of tipo "3" who is also an exhibitor (same id) is named by the company; s() gives
        // the text "3" for the number 3 as well.
        if (u != null && s(u, "tipo").equals("3") && find("exhibitors", "id", id) != null) return s(find("exhibitors", "id", id), "ragSoc");
        // Other users get name and surname, trimmed, so an empty surname leaves just the name.
        if (u != null) return (s(u, "nome") + " " + s(u, "cognome")).trim();
        JsonObject e = find("exhibitors", "id", id);
        // An id that is neither a user nor an exhibitor is shown as itself.
        return e == null ? id : s(e, "ragSoc");
    }

    private JsonObject appointmentView(JsonObject a, String viewer, boolean lastOnly) {
        JsonObject o = a.deepCopy();
        JsonObject sender = userById(s(a, "idMittente"));
        o.addProperty("nomeMittente", nameOf(s(a, "idMittente")));
        o.addProperty("nomeDestinatario", nameOf(s(a, "idDestinatario")));
        o.addProperty("mailMittente", sender == null ? "" : s(sender, "username"));
        // A phone stored with the appointment wins; otherwise the sender's current phone is used.
        if (!a.has("telefonoMittente") && sender != null) o.add("telefonoMittente", sender.get("telefono"));
        JsonArray msgs = a.getAsJsonArray("messaggi");
        // Every appointment needs at least one message; askAppointment() always creates it with
        // the first one.
        JsonObject last = msgs.get(msgs.size() - 1).getAsJsonObject();
        // read is true when the viewer wrote the last message, meaning nothing from the other side
        // is waiting.
        o.addProperty("read", s(last, "idMittente").equalsIgnoreCase(viewer));
        // Replies pass lastOnly so the response carries only the message just added.
        if (lastOnly) o.add("messaggi", json(Collections.singletonList(last.deepCopy())));
        return o;
    }

    private JsonObject userView(JsonObject u, String fairSigla, String token) {
        JsonObject o = new JsonObject();
        // The password and the per-user lists are not copied into the view.
        for (String k : new String[]{"id", "username", "nome", "cognome", "telefono", "tipo"}) o.add(k, u.get(k));
        o.addProperty("sigla", fairSigla);
        // stato is always 1. The token appears only for session logins; register() passes null, so
        // a new user must still log in.
        o.addProperty("stato", 1);
        if (token != null) o.addProperty("token", token);
        return o;
    }

    // ------------------------------------------------------------------ filters

    /** True when the exhibitor meets every filter parameter of the request. */
    private boolean matches(JsonObject e, Req r) {
        // Each absent filter parameter lets the exhibitor through; every present one must hold.
        List<String> stands = csv(s(e, "standList")), merch = csv(s(e, "merchandiseList"));
        String v;
        // Community is an exact, case-sensitive match against the exhibitor's comma list.
        if ((v = r.p("community")) != null && !csv(s(e, "communityList")).contains(v)) return false;
        if ((v = r.p("merchandise")) != null) {
            // The filter names an item by mercId, while exhibitors list items by id, so the item
            // is looked up first; an unknown mercId matches nothing.
            JsonObject m = find("merchandise", "mercId", v);
            if (m == null) return false;
            boolean hit = merch.contains(s(m, "id"));
            // One level of parents counts: filtering on item M1 matches an exhibitor that lists M5
            // when M5's fatherMercId is M1's id.
            for (String x : merch) hit |= s(m, "id").equals(s(find("merchandise", "id", x), "fatherMercId"));
            if (!hit) return false;
        }
        // Nation and province compare without case against the exhibitor's own fields.
        if ((v = r.p("nation")) != null && !v.equalsIgnoreCase(s(e, "stato"))) return false;
        if ((v = r.p("province")) != null && !v.equalsIgnoreCase(s(e, "provincia"))) return false;
        if ((v = r.p("regionName")) != null) {
            // The region comes from the provinces table through the exhibitor's province, so an
            // exhibitor whose province is not listed fails a region filter.
            JsonObject p = find("provinces", "sigla", s(e, "provincia"));
            if (p == null || !v.equalsIgnoreCase(s(p, "regione"))) return false;
        }
        if ((v = r.p("pavstand")) != null && !stands.contains(v)) return false;
        // When a pavilion or stand code is given, at least one of the exhibitor's stands must
        // satisfy all the stand parameters together; otherwise this last test passes.
        return standsIn(stands, r).size() > 0 || (r.p("codicePadiglione") == null && r.p("codiceStand") == null);
    }

    /** The stand ids of the list that lie in the requested pavilion, stand and pavstand. */
    private static List<String> standsIn(List<String> stands, Req r) {
        // Stand ids have the form "pavilion_stand", and a stand passes only when it meets every
        // stand parameter present.
        List<String> l = new ArrayList<>();
        for (String st : stands) {
            if (r.p("codicePadiglione") != null && !st.startsWith(r.p("codicePadiglione") + "_")) continue;
            // The suffix test includes the underscore: "A_12" passes codiceStand "12" but not "2".
            if (r.p("codiceStand") != null && !st.endsWith("_" + r.p("codiceStand"))) continue;
            if (r.p("pavstand") != null && !st.equals(r.p("pavstand"))) continue;
            l.add(st);
        }
        return l;
    }

    private List<JsonObject> matching(Req r) {
        List<JsonObject> l = new ArrayList<>();
        // Exhibitors come back in data order; the filter lists below are all built from this set.
        for (JsonElement e : arr("exhibitors")) if (matches(e.getAsJsonObject(), r)) l.add(e.getAsJsonObject());
        return l;
    }

    private Object nations(Req r) {
        Map<String, Integer> count = new HashMap<>();
        // Counts matching exhibitors per nation code, upper-cased; for example, stati IT, it and
        // FR give IT 2 and FR 1.
        for (JsonObject e : matching(r)) count.merge(s(e, "stato").toUpperCase(Locale.ROOT), 1, Integer::sum);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement n : arr("nations")) {
            // The lookup is exact, so codNazione values in the data must be upper-case to be
            // counted. Nations are listed in data order, and those with no match are left out.
            Integer c = count.get(s(n.getAsJsonObject(), "codNazione"));
            if (c == null) continue;
            JsonObject o = locObj(n, r.lang());
            o.addProperty("numeratore", c);
            l.add(o);
        }
        return l;
    }

    private Object regions(Req r) {
        // A TreeSet gives each region once, sorted by name, and each entry carries only its name.
        Set<String> names = new TreeSet<>();
        for (JsonObject e : matching(r)) {
            JsonObject p = find("provinces", "sigla", s(e, "provincia"));
            if (p != null) names.add(s(p, "regione"));
        }
        List<JsonObject> l = new ArrayList<>();
        for (String n : names) { JsonObject o = new JsonObject(); o.addProperty("regione", n); l.add(o); }
        return l;
    }

    private Object provinces(Req r) {
        Set<String> codes = new TreeSet<>();
        // Codes are upper-cased and the provinces table compared exactly, so its sigla values must
        // be upper-case; the output keeps the table's order.
        for (JsonObject e : matching(r)) if (s(e, "provincia") != null) codes.add(s(e, "provincia").toUpperCase(Locale.ROOT));
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement p : arr("provinces")) {
            if (!codes.contains(s(p.getAsJsonObject(), "sigla"))) continue;
            JsonObject o = new JsonObject();
            o.add("sigla", p.getAsJsonObject().get("sigla"));
            o.add("provincia", p.getAsJsonObject().get("provincia"));
            l.add(o);
        }
        return l;
    }

    private Object pavilions(Req r) {
        Set<String> pads = new TreeSet<>();
        // The pavilion code is the text before the first '_' of each stand that passes the stand
        // filters, so every stand id needs a '_'. The set sorts and de-duplicates the codes.
        for (JsonObject e : matching(r)) for (String st : standsIn(csv(s(e, "standList")), r)) pads.add(st.substring(0, st.indexOf('_')));
        List<JsonObject> l = new ArrayList<>();
        for (String p : pads) l.add(pavilion(p, r.lang()));
        return l;
    }

    private Object stands(Req r) {
        Set<String> ids = new TreeSet<>();
        // Only stands that pass the stand filters are collected; the output keeps the order of the
        // stands table.
        for (JsonObject e : matching(r)) ids.addAll(standsIn(csv(s(e, "standList")), r));
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement st : arr("stands")) if (ids.contains(s(st.getAsJsonObject(), "id"))) l.add(stand(st.getAsJsonObject(), r.lang()));
        return l;
    }

    private Object merchandiseList(Req r) {
        Set<String> ids = new TreeSet<>();
        for (JsonObject e : matching(r))
            for (String id : csv(s(e, "merchandiseList"))) {
                ids.add(id);
                JsonObject m = find("merchandise", "id", id);
                // A parent item is added too, so the list can show both levels; fatherMercId "0"
                // stands for no parent. For example, M5 with father M1 yields both.
                if (m != null && !"0".equals(s(m, "fatherMercId"))) ids.add(s(m, "fatherMercId"));
            }
        List<JsonObject> l = new ArrayList<>();
        // The output follows the merchandise table's order, not the set's.
        for (JsonElement m : arr("merchandise")) if (ids.contains(s(m.getAsJsonObject(), "id"))) l.add(merchandise(m.getAsJsonObject(), r.lang()));
        return l;
    }

    // ------------------------------------------------------------------ accounts

    /** The user of the request's token, or the token-problem code. */
    private JsonObject auth(Req r) throws Fail {
        // A missing or unknown token fails with TOKEN_PROBLEM, and so does a siglaLogin that
        // differs, ignoring case, from the fair the token was issued for.
        String[] session = r.p("token") == null ? null : sessions.get(r.p("token"));
        if (session == null || (r.p("siglaLogin") != null && !r.p("siglaLogin").equalsIgnoreCase(session[1])))
            throw new Fail(TOKEN_PROBLEM, "Token non valido");
        // The e-mail in the session is lower-case, which matches the keys of users.
        return users.get(session[0]);
    }

    /** The user when the request carries a token (the logged-in variant of a shared path), else null. */
    private JsonObject optionalUser(Req r) throws Fail { return r.q.containsKey("token") ? auth(r) : null; }

    /**
     * Requests without sigla fall back to the data set's fair.
     */
    private String requestFair(Req r) { return r.p("sigla") == null ? fair : r.p("sigla"); }

    private static boolean inFair(JsonObject u, String sigla) {
        // Fair codes compare without case.
        for (JsonElement f : u.getAsJsonArray("fairs")) if (f.getAsString().equalsIgnoreCase(sigla)) return true;
        return false;
    }

    private JsonObject session(JsonObject u, String sigla, Req r) {
        String token = "T" + randomId();
        // Each call makes a new token bound to the user and the fair, without touching earlier
        // tokens.
        sessions.put(token, new String[]{s(u, "username").toLowerCase(Locale.ROOT), sigla});
        // When the request carries an Android push token it is stored on the user as pushId.
        if (r.p("token_android") != null) u.addProperty("pushId", r.p("token_android"));
        return userView(u, sigla, token);
    }

    private JsonObject newUser(String email, String password, String nome, String cognome, String phone, String sigla) {
        JsonObject u = new JsonObject();
        // Ids run U100, U101, … within one server run.
        u.addProperty("id", "U" + nextUser++);
        u.addProperty("username", email);
        // Users created by social login pass null and so have no password; user-login.jsp refuses
        // them until a reset gives them one.
        if (password != null) u.addProperty("password", password);
        u.addProperty("nome", nome);
        u.addProperty("cognome", cognome);
        u.addProperty("telefono", phone == null ? "" : phone);
        // tipo 2 is not the tipo 1 that askAppointment() refuses, so new users can ask for
        // appointments.
        u.addProperty("tipo", 2);
        u.add("fairs", json(Collections.singletonList(sigla)));
        for (String k : new String[]{"favourites", "checkins", "vcards", "tickets"}) u.add(k, new JsonArray());
        JsonObject t = new JsonObject();
        t.addProperty("id", nextTicket++);
        t.addProperty("nome", nome);
        t.addProperty("cognome", cognome);
        t.addProperty("tipo", "qrcode");
        // For example, fair "ABC" and user U100 give "ABC27-U100-" followed by four upper-case
        // base-36 characters.
        t.addProperty("valore", sigla + "27-" + s(u, "id") + "-" + randomId().substring(0, 4).toUpperCase(Locale.ROOT));
        t.addProperty("azienda", "");
        u.getAsJsonArray("tickets").add(t);
        // Callers pass e-mails already lower-cased, since the map's keys must be lower-case for
        // every lookup.
        users.put(email, u);
        return u;
    }

    private Object register(Req r) throws Fail {
        // All four required parameters are checked before the e-mail format, so a missing one is
        // reported first.
        String email = r.need("username").trim().toLowerCase(Locale.ROOT);
        String password = r.need("password"), nome = r.need("nome").trim(), cognome = r.need("cognome").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(WRONG_INPUT, "Parametri di input mancanti o errati: username");
        // A known e-mail gives OAUTH_ERROR, not WRONG_INPUT, so the client can tell "already
        // registered" apart.
        if (users.containsKey(email)) throw new Fail(OAUTH_ERROR, "Utente già registrato");
        return userView(newUser(email, password, nome, cognome, r.p("telefono"), requestFair(r)), requestFair(r), null);
    }

    private Object login(Req r) throws Fail {
        JsonObject u = users.get(r.need("username").trim().toLowerCase(Locale.ROOT));
        // siglaLogin, when present, overrides sigla as the fair to sign in to.
        String sigla = r.p("siglaLogin") == null ? requestFair(r) : r.p("siglaLogin");
        // An unknown user and a wrong password give the same message. The password is compared
        // exactly, without trimming.
        if (u == null || !r.need("password").equals(s(u, "password"))) throw new Fail(WRONG_INPUT, "Utente o password errati");
        if (!inFair(u, sigla)) throw new Fail(WRONG_INPUT, "Utente non registrato alla fiera " + sigla);
        return session(u, sigla, r);
    }

    private Object socialLogin(Req r, Map<String, String> tokens, String param) throws Fail {
        // A missing or unknown social token gives OAUTH_ERROR.
        String email = r.p(param) == null ? null : tokens.get(r.p(param));
        if (email == null) throw new Fail(OAUTH_ERROR, "Token " + param + " non valido");
        String sigla = requestFair(r);
        JsonObject u = users.get(email);
        // An unseen e-mail becomes a new account named after its local part, so "x.y@host" gets
        // nome "x.y" and no password.
        if (u == null) u = newUser(email, null, email.substring(0, email.indexOf('@')), "", "", sigla);
        // A known user is joined to the requested fair when not yet in it, so a social login never
        // fails on the fair.
        if (!inFair(u, sigla)) u.getAsJsonArray("fairs").add(sigla);
        return session(u, sigla, r);
    }

    private Object resetPassword(Req r) throws Fail {
        String email = r.need("username").trim().toLowerCase(Locale.ROOT);
        JsonObject u = users.get(email);
        String sigla = r.p("siglaLogin") == null ? requestFair(r) : r.p("siglaLogin");
        if (u == null || !inFair(u, sigla)) throw new Fail(WRONG_INPUT, "Utente inesistente per la fiera " + sigla);
        // The new password is the first eight characters of a random id; it replaces the old one
        // at once, and existing sessions stay valid.
        String password = randomId().substring(0, 8);
        u.addProperty("password", password);
        resetPasswords.put(email, password);
        if (verbose) System.out.println("[mail to " + email + "] new password: " + password);
        // Returning null leaves "data" out of the answer.
        return null;
    }

    private Object changePassword(Req r) throws Fail {
        JsonObject u = auth(r);
        // Both old and new passwords are trimmed here, while login compares the password
        // untrimmed.
        if (!r.need("oldPassword").trim().equals(s(u, "password"))) throw new Fail(WRONG_INPUT, "Vecchia password errata");
        u.addProperty("password", r.need("newPassword").trim());
        return null;
    }

    // ------------------------------------------------------------------ per-user data

    private Object favourites(Req r, String op) throws Fail {
        JsonObject u = auth(r);
        // fav is a copy; after each change it is written back as a new array.
        List<Integer> fav = ints(u.getAsJsonArray("favourites"));
        if (!op.equals("list")) {
            // The exhibitor must exist even for a delete or move, and the code is taken from its
            // record.
            int code = exhibitor(r.num("codiceCatalogo")).get("codiceCatalogo").getAsInt();
            int at = fav.indexOf(code);
            if (op.equals("add")) {
                // Adding an existing favourite changes nothing and still answers its code.
                if (at < 0) fav.add(code);
            } else {
                if (at < 0) throw new Fail(WRONG_INPUT, "Espositore non tra i preferiti: " + code);
                fav.remove(at);
                // The position is clamped to the list after the removal: from [3, 5, 9], moving 9
                // to position 0 gives [9, 3, 5], and to position 10 gives [3, 5, 9].
                if (op.equals("move")) fav.add(Math.max(0, Math.min(fav.size(), r.num("position"))), code);
            }
            u.add("favourites", json(fav));
            return code;
        }
        List<JsonObject> l = new ArrayList<>();
        // The list keeps the user's own order, each entry with its preferito and posizione.
        for (int code : fav) l.add(small(exhibitor(code), u));
        return l;
    }

    private Object checkin(Req r, boolean in) throws Fail {
        JsonObject u = auth(r);
        int code = event(r.num("codiceEvento")).get("codiceEvento").getAsInt();
        List<Integer> list = ints(u.getAsJsonArray("checkins"));
        // Checking in twice changes nothing.
        if (in && !list.contains(code)) list.add(code);
        // The cast selects remove(Object), removing the event code instead of the element at that
        // index; a missing check-in fails.
        if (!in && !list.remove((Integer) code)) throw new Fail(WRONG_INPUT, "Check-in inesistente: " + code);
        u.add("checkins", json(list));
        return code;
    }

    private Object checkedEvents(Req r) throws Fail {
        JsonObject u = auth(r);
        List<JsonObject> l = new ArrayList<>();
        // Events come in check-in order, with their champions and checked flags.
        for (int code : ints(u.getAsJsonArray("checkins"))) l.add(eventView(event(code), r.lang(), u, true));
        return l;
    }

    private Object vcards(Req r) throws Fail {
        List<JsonObject> l = new ArrayList<>();
        int i = 1;
        for (JsonElement v : auth(r).getAsJsonArray("vcards")) {
            JsonObject o = v.getAsJsonObject().deepCopy();
            // Ids are 1-based positions in the current list, so deleting a card shifts the ids of
            // the cards after it.
            o.addProperty("id", i++);
            l.add(o);
        }
        return l;
    }

    /** Reads a scanned code: a badge of the data set, or the 8-field "id;name;surname;company;phone;email;…" card. */
    private Object addVcard(Req r) throws Fail {
        JsonObject u = auth(r);
        String code = r.need("barcode").trim();
        JsonArray cards = u.getAsJsonArray("vcards");
        // A barcode already stored returns its card with its position as id, without adding a
        // duplicate.
        for (int i = 0; i < cards.size(); i++)
            if (code.equals(s(cards.get(i).getAsJsonObject(), "barcode"))) {
                JsonObject o = cards.get(i).getAsJsonObject().deepCopy();
                o.addProperty("id", i + 1);
                return o;
            }
        JsonObject card;
        // Data badges are matched on the exact scanned text.
        if (acc.getAsJsonObject("badges").has(code)) {
            card = acc.getAsJsonObject("badges").getAsJsonObject(code).deepCopy();
        } else {
            // The -1 limit keeps trailing empty fields, so "1;N;S;;;;;" still counts eight fields.
            // The second field must not be blank, and fields 2 to 6 fill the card, while the first
            // and last two are not stored.
            String[] f = code.split(";", -1);
            if (f.length != 8 || f[1].trim().isEmpty()) throw new Fail(WRONG_INPUT, "Codice non riconosciuto");
            card = new JsonObject();
            String[] keys = {"name", "surname", "company", "phone", "email"};
            for (int i = 0; i < keys.length; i++) card.addProperty(keys[i], f[i + 1].trim());
        }
        card.addProperty("barcode", code);
        cards.add(card);
        JsonObject o = card.deepCopy();
        // The new card is last, so its id equals the list's new size.
        o.addProperty("id", cards.size());
        return o;
    }

    private Object deleteVcard(Req r) throws Fail {
        JsonArray cards = auth(r).getAsJsonArray("vcards");
        String code = r.need("barcode").trim();
        for (int i = 0; i < cards.size(); i++)
            if (code.equals(s(cards.get(i).getAsJsonObject(), "barcode"))) { cards.remove(i); return null; }
        throw new Fail(WRONG_INPUT, "Biglietto da visita inesistente");
    }

    private Object appointmentList(Req r) throws Fail {
        String me = s(auth(r), "id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement a : appointments) {
            JsonObject o = a.getAsJsonObject();
            // The user sees appointments they sent or received, with all their messages.
            if (me.equalsIgnoreCase(s(o, "idMittente")) || me.equalsIgnoreCase(s(o, "idDestinatario"))) l.add(appointmentView(o, me, false));
        }
        return l;
    }

    private JsonObject message(String sender, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("idMittente", sender);
        m.addProperty("messaggio", text);
        // The timestamp is in milliseconds since the epoch, taken when the message is made.
        m.addProperty("timestamp", System.currentTimeMillis());
        return m;
    }

    private Object askAppointment(Req r) throws Fail {
        JsonObject u = auth(r);
        // Users of tipo 1 cannot ask; every other tipo can.
        if (u.get("tipo").getAsInt() == 1) throw new Fail(WRONG_INPUT, "Gli utenti light non possono chiedere appuntamenti");
        // receiverId is the exhibitor's "id", not its catalogue code.
        JsonObject exhibitor = find("exhibitors", "id", r.need("receiverId"));
        if (exhibitor == null) throw new Fail(WRONG_INPUT, "Destinatario inesistente");
        String time = r.need("time"), text = r.need("message");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        // With leniency off, out-of-range fields such as month 13 are rejected instead of rolled
        // over.
        f.setLenient(false);
        try { f.parse(time); } catch (ParseException e) { throw new Fail(WRONG_INPUT, "Parametri di input mancanti o errati: time"); }
        // The first ten characters must equal one of the fair's "days" strings exactly.
        if (!cat.getAsJsonObject("fair").getAsJsonArray("days").contains(new JsonPrimitive(time.substring(0, 10))))
            throw new Fail(WRONG_INPUT, "Il giorno non è un giorno di fiera");
        // A slot is taken when the same exhibitor already has an appointment with exactly the same
        // time text.
        for (JsonElement a : appointments)
            if (s(exhibitor, "id").equals(s(a.getAsJsonObject(), "idDestinatario")) && time.equals(s(a.getAsJsonObject(), "giornoOra")))
                throw new Fail(WRONG_INPUT, "Orario non disponibile");
        JsonObject a = new JsonObject();
        a.addProperty("id", nextAppointment++);
        a.add("idMittente", u.get("id"));
        a.add("idDestinatario", exhibitor.get("id"));
        a.addProperty("giornoOra", time);
        // senderPhone, when given, overrides the user's stored phone for this appointment.
        a.addProperty("telefonoMittente", r.p("senderPhone") == null ? s(u, "telefono") : r.p("senderPhone"));
        a.add("messaggi", json(Collections.singletonList(message(s(u, "id"), text))));
        appointments.add(a);
        return appointmentView(a, s(u, "id"), false);
    }

    private Object replyAppointment(Req r) throws Fail {
        String me = s(auth(r), "id");
        int id = r.num("appointmentId");
        String text = r.need("message"), to = r.need("receiverId");
        for (JsonElement e : appointments) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() != id) continue;
            // other is the party that is not the caller; a caller who is neither sender nor
            // receiver gets null and the same failure as a wrong receiverId.
            String other = me.equalsIgnoreCase(s(a, "idMittente")) ? s(a, "idDestinatario") : me.equalsIgnoreCase(s(a, "idDestinatario")) ? s(a, "idMittente") : null;
            if (other == null || !other.equalsIgnoreCase(to)) throw new Fail(WRONG_INPUT, "Destinatario errato");
            a.getAsJsonArray("messaggi").add(message(me, text));
            return appointmentView(a, me, true);
        }
        // An id that matches no appointment fails with WRONG_INPUT after the scan.
        throw new Fail(WRONG_INPUT, "Appuntamento inesistente: " + id);
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        routes.put("/info.jsp", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement i : arr("info")) l.add(locObj(i, r.lang()));
            // Info entries are sorted by numeric id, not kept in data order.
            l.sort((a, b) -> a.get("id").getAsInt() - b.get("id").getAsInt());
            return l;
        });
        routes.put("/aroundme-get-list.jsp", r -> loc(arr("aroundMe"), r.lang()));
        routes.put("/news-get-list.jsp", r -> loc(arr("news"), r.lang()));
        routes.put("/user-register.jsp", this::register);
        routes.put("/user-login.jsp", this::login);
        routes.put("/user-login-facebook.jsp", r -> socialLogin(r, facebookTokens, "facebook_token"));
        routes.put("/user-login-linkedin.jsp", r -> socialLogin(r, linkedinTokens, "linkedin_token"));
        routes.put("/user-exists.jsp", r -> {
            JsonObject u = users.get(r.need("username").trim().toLowerCase(Locale.ROOT));
            if (u == null) throw new Fail(WRONG_INPUT, "Utente inesistente");
            // The answer is the list of fairs the user belongs to.
            return u.get("fairs");
        });
        routes.put("/user-reset-password.jsp", this::resetPassword);
        routes.put("/filter-get-merchandise-list.jsp", this::merchandiseList);
        // Both paths share the filtered merchandise list and read the same parameters.
        routes.put("/exhibitor-get-merchandise-list.jsp", this::merchandiseList);
        routes.put("/filter-get-nation-list.jsp", this::nations);
        routes.put("/filter-get-region-list.jsp", this::regions);
        routes.put("/filter-get-province-list.jsp", this::provinces);
        routes.put("/filter-get-pavilion-list.jsp", this::pavilions);
        routes.put("/filter-get-stand-list.jsp", this::stands);
        routes.put("/map-get-paviliongroup-list.jsp", r -> loc(arr("pavilionGroups"), r.lang()));
        routes.put("/map-get-stand-list.jsp", r -> {
            // Unlike find(), the pavilion code compares exactly, with case.
            String pad = r.need("codicePadiglione");
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement st : arr("stands")) if (pad.equals(s(st.getAsJsonObject(), "codicePadiglione"))) l.add(stand(st.getAsJsonObject(), r.lang()));
            return l;
        });
        // The image table is sent as stored, without localisation.
        routes.put("/image-get-update.jsp", r -> arr("images"));
        routes.put("/map-get-update.jsp", r -> {
            // The type is matched without case, and an unknown type fails with WRONG_INPUT.
            JsonObject i = find("images", "type", r.need("type"));
            if (i == null) throw new Fail(WRONG_INPUT, "Immagine inesistente: " + r.p("type"));
            return i;
        });
        // When the feature is off the answer has code 1 but still carries the beacon list.
        routes.put("/beacongeo-get-list.jsp", r -> new Coded(geoBeaconEnabled ? OK : GEOBEACON_DISABLED, arr("geoBeacons")));
        routes.put("/beacon-get-list.jsp", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement b : arr("beacons")) {
                JsonObject o = locObj(b, r.lang());
                // Each beacon is localised and tagged with the language used.
                o.addProperty("lingua", r.lang());
                l.add(o);
            }
            return l;
        });
        routes.put("/exhibitor-get-list.jsp", r -> {
            List<JsonObject> l = new ArrayList<>();
            // No user is passed, so list entries never carry preferito or posizione.
            for (JsonObject e : matching(r)) l.add(small(e, null));
            return l;
        });
        // optionalUser() tests only whether the key is present, so "token=" with an empty value
        // still goes through auth() and gives TOKEN_PROBLEM.
        routes.put("/exhibitor-get-info.jsp", r -> full(exhibitor(r.num("codiceCatalogo")), r.lang(), optionalUser(r)));
        routes.put("/event-get-list.jsp", r -> {
            JsonObject u = optionalUser(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : arr("events")) l.add(eventView(e.getAsJsonObject(), r.lang(), u, true));
            // Events sort by dataInizio as text, so start values must be written in a form where
            // text order is time order.
            l.sort((a, b) -> s(a, "dataInizio").compareTo(s(b, "dataInizio")));
            return l;
        });
        routes.put("/event-get-info.jsp", r -> eventView(event(r.num("eventId")), r.lang(), optionalUser(r), true));
        // Speakers come with their events, but checked is always false here because no user is
        // passed.
        routes.put("/event-get-protagonist.jsp", r -> champion(r.num("protagonistId"), r.lang(), null, true));
        routes.put("/user-get-vcard-list.jsp", this::vcards);
        routes.put("/user-add-vcard.jsp", this::addVcard);
        routes.put("/user-delete-vcard.jsp", this::deleteVcard);
        routes.put("/user-add-preferred.jsp", r -> favourites(r, "add"));
        routes.put("/user-move-preferred.jsp", r -> favourites(r, "move"));
        routes.put("/user-delete-preferred.jsp", r -> favourites(r, "delete"));
        routes.put("/user-get-preferred-list.jsp", r -> favourites(r, "list"));
        // The tickets array is sent as stored.
        routes.put("/user-get-ticket-list.jsp", r -> auth(r).get("tickets"));
        routes.put("/user-change-password.jsp", this::changePassword);
        routes.put("/user-get-checked-event-list.jsp", this::checkedEvents);
        routes.put("/user-checkin-event.jsp", r -> checkin(r, true));
        routes.put("/user-checkout-event.jsp", r -> checkin(r, false));
        routes.put("/user-get-appointment-list.jsp", this::appointmentList);
        routes.put("/user-ask-appointment.jsp", this::askAppointment);
        routes.put("/user-reply-appointment.jsp", this::replyAppointment);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            // Query and POST body are merged, with body values replacing query values of the same
            // key.
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            // Each request is logged before dispatch, so images, files and unknown paths show up
            // in requests() as well.
            String line = ex.getRequestMethod() + " " + ex.getRequestURI();
            requests.add(line);
            if (verbose) System.out.println(line);
            Req r = new Req(q);
            // Images, PDFs and pages are served without taking the monitor, since they read no
            // shared data.
            if (path.startsWith("/img/")) { image(ex, path); return; }
            // The title is the path between "/doc/" and ".pdf", so "/doc/guide.pdf" gives a PDF
            // showing "guide".
            if (path.startsWith("/doc/") && path.endsWith(".pdf")) { send(ex, 200, "application/pdf", pdf(path.substring(5, path.length() - 4))); return; }
            byte[] linked = linkedPage(path);
            if (linked != null) { send(ex, 200, "text/html; charset=utf-8", linked); return; }
            // The name shown is the rest of the path with '<', '>' and '&' removed.
            if (path.startsWith("/share/")) { send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(7).replaceAll("[<>&]", "") + "</h1></body></html>").getBytes(UTF_8)); return; }
            // One route at a time runs here, under the same monitor as the public hooks, so
            // handlers need no locks of their own.
            synchronized (this) {
                Route route = routes.get(path);
                Matcher city = CITY.matcher(path);
                // A city guide file is tried only when no exact route matches.
                if (route == null && city.matches()) {
                    String lang = city.group(1).toUpperCase(Locale.ROOT).startsWith("IT") ? "IT" : "EN";
                    // The lambda captures the language taken from the file name, not the request's
                    // lang parameter.
                    route = rr -> loc(arr("aroundVicenza"), lang);
                }
                // The feed name is everything after "/juicer/feeds/".
                if (route != null) envelope(ex, route, r);
                else if (path.equals("/hotpoints.json")) sendJson(ex, 200, cat.get("hotpoints"));
                else if (path.startsWith("/juicer/feeds/")) juicerFeed(ex, path.substring(14), r);
                else if (path.equals("/linkedin/oauth/v2/authorization")) linkedinAuthorize(ex, r);
                else if (path.equals("/linkedin/oauth/v2/accessToken")) linkedinToken(ex, r);
                else if (path.equals("/facebook/token")) facebookToken(ex, r);
                else send(ex, 404, "text/plain", ("Not found: " + path).getBytes(UTF_8));
            }
        } catch (Exception e) {
            // Any unexpected exception becomes a 500 with its text. If the headers have already
            // gone out, that send fails, and the failure is dropped.
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8)); } catch (IOException | RuntimeException ignored) { }
        } finally {
            // Closing in finally ends every exchange, whichever branch answered it.
            ex.close();
        }
    }

    private void envelope(HttpExchange ex, Route route, Req r) throws IOException {
        JsonObject o = new JsonObject();
        try {
            Object data = route.run(r);
            int code = OK;
            if (data instanceof Coded) { code = ((Coded) data).code; data = ((Coded) data).data; }
            o.addProperty("resultCode", code);
            // resultMessage is "OK" for every success, a Coded answer included.
            o.addProperty("resultMessage", "OK");
            if (data instanceof List) data = json((List<?>) data);
            // The copy keeps the response tree from holding live objects of the data set, such as
            // a user's ticket array.
            if (data != null) o.add("data", data instanceof JsonElement ? ((JsonElement) data).deepCopy() : gson.toJsonTree(data));
        } catch (Fail f) {
            o.addProperty("resultCode", f.code);
            // A failure carries its code and message but no data.
            o.addProperty("resultMessage", f.getMessage());
        }
        sendJson(ex, 200, o);
    }

    private void juicerFeed(HttpExchange ex, String name, Req r) throws IOException {
        JsonArray posts = juicer.getAsJsonObject("feeds").getAsJsonArray(name);
        // An unknown feed gives a 404 with a small JSON error instead of an empty page.
        if (posts == null) { sendJson(ex, 404, JsonParser.parseString("{\"error\":\"feed not found\"}")); return; }
        int per = juicer.get("perPage").getAsInt(), page = 1;
        // A missing, non-numeric, zero or negative page becomes 1; parseInt(null) also throws
        // NumberFormatException.
        try { page = Math.max(1, Integer.parseInt(r.p("page"))); } catch (NumberFormatException ignored) { }
        JsonArray items = new JsonArray();
        // For example, with perPage 10, page 2 covers posts 10 to 19, cut at the end of the feed,
        // and a page past the end gives an empty items array.
        for (int i = (page - 1) * per; i < Math.min(posts.size(), page * per); i++) {
            JsonObject p = posts.get(i).getAsJsonObject().deepCopy();
            String id = s(p, "external_id");
            // The avatar name drops all non-word characters, so "Fair Team!" gives "FairTeam".
            p.addProperty("poster_image", base + "/img/avatar/" + s(p, "poster_name").replaceAll("\\W+", "") + "-120x120.png");
            // The image is drawn at 640x480, matching the width and height written next.
            p.addProperty("image", base + "/img/social/" + id + "-640x480.png");
            p.addProperty("width", 640);
            p.addProperty("height", 480);
            p.addProperty("full_url", base + "/share/post/" + id);
            items.add(p);
        }
        // Items go inside a "posts" object with the current page and the page size.
        JsonObject page0 = new JsonObject();
        page0.addProperty("current_page", page);
        page0.addProperty("limit_value", per);
        page0.add("items", items);
        JsonObject o = new JsonObject();
        o.add("posts", page0);
        sendJson(ex, 200, o);
    }

    /** Stands in for LinkedIn's sign-in page: signs the default (or ?user=) identity in and redirects with a code. */
    private void linkedinAuthorize(HttpExchange ex, Req r) throws IOException {
        String redirect = r.p("redirect_uri"), client = r.p("client_id");
        // The request is refused unless response_type is "code" and both client_id and
        // redirect_uri are present.
        if (!"code".equals(r.p("response_type")) || redirect == null || client == null) {
            send(ex, 400, "text/plain", "invalid_request: response_type=code, client_id and redirect_uri are required".getBytes(UTF_8));
            return;
        }
        // ?user= chooses the identity; otherwise the data's default LinkedIn user signs in.
        String code = issueLinkedinCode(r.p("user") == null ? acc.get("linkedinUser").getAsString() : r.p("user"));
        // The code remembers the redirect_uri and client_id so the token exchange can require the
        // same values.
        linkedinCodes.get(code)[1] = redirect;
        linkedinCodes.get(code)[2] = client;
        // The code is appended with '?' or '&' depending on whether the redirect already has a
        // query, and state is echoed back when given.
        String to = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, UTF_8)
                + (r.p("state") == null ? "" : "&state=" + URLEncoder.encode(r.p("state"), UTF_8));
        ex.getResponseHeaders().set("Location", to);
        // An empty body makes send() declare no content for the 302.
        send(ex, 302, "text/plain", new byte[0]);
    }

    private void linkedinToken(HttpExchange ex, Req r) throws IOException {
        // The code is removed before the checks, so it is used up even when the exchange is
        // refused.
        String[] c = r.p("code") == null ? null : linkedinCodes.remove(r.p("code"));
        JsonObject o = new JsonObject();
        // The grant type must be authorization_code, client_secret must be present with any value,
        // and a recorded redirect_uri and client_id must match exactly.
        if (!"authorization_code".equals(r.p("grant_type")) || c == null || r.p("client_secret") == null
                || (c[1] != null && !c[1].equals(r.p("redirect_uri"))) || (c[2] != null && !c[2].equals(r.p("client_id")))) {
            o.addProperty("error", "invalid_grant");
            o.addProperty("error_description", "The authorization code or its parameters are not valid");
            sendJson(ex, 400, o);
            return;
        }
        String token = "LT" + randomId();
        // The access token maps to the code's e-mail, which user-login-linkedin.jsp reads.
        linkedinTokens.put(token, c[0]);
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 5183999);
        sendJson(ex, 200, o);
    }

    private void facebookToken(HttpExchange ex, Req r) throws IOException {
        String user = r.p("user");
        // The only check on user is that it is present and contains '@'.
        if (user == null || !user.contains("@")) { send(ex, 400, "text/plain", "user=<e-mail> is required".getBytes(UTF_8)); return; }
        JsonObject o = new JsonObject();
        // Each call issues a new token; earlier ones stay valid.
        o.addProperty("access_token", issueFacebookToken(user));
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", 5183999);
        o.addProperty("email", user.trim().toLowerCase(Locale.ROOT));
        sendJson(ex, 200, o);
    }

    /** A solid-colour PNG, one colour per kind; "-WxH" at the end of the name sets its size (240x240 otherwise). */
    private void image(HttpExchange ex, String path) throws IOException {
        Matcher m = IMG.matcher(path);
        // Paths outside the pattern, such as an upper-case kind or a .jpg, get a plain 404.
        if (!m.matches()) { send(ex, 404, "text/plain", "Not found".getBytes(UTF_8)); return; }
        // Sizes are clamped to 1–4096. A number too long for an int throws here, and handle()
        // turns that into a 500.
        int w = m.group(3) == null ? 240 : Math.min(4096, Math.max(1, Integer.parseInt(m.group(3))));
        int h = m.group(4) == null ? 240 : Math.min(4096, Math.max(1, Integer.parseInt(m.group(4))));
        Map<String, Integer> colours = Map.of("map", 0xE8E2D0, "logo", 0x2E5EAA, "photo", 0x3C8D5A, "menu", 0xE08A2E,
                "speaker", 0x7B4FA0, "avatar", 0x2A9D8F, "social", 0xD1495B);
        // Kinds not in the map share a fallback colour.
        int colour = colours.getOrDefault(m.group(1), 0x888888);
        byte[] png;
        // Drawing and caching happen under the cache's lock, so one size and colour is encoded
        // once even when requests race.
        synchronized (images) {
            png = images.get(colour + ":" + w + "x" + h);
            if (png == null) {
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(colour));
                g.fillRect(0, 0, w, h);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                png = out.toByteArray();
                images.put(colour + ":" + w + "x" + h, png);
            }
        }
        // Sending happens after the lock is released.
        send(ex, 200, "image/png", png);
    }

    /**
     * A page that the settings link to (/privacy, /eke, /community/{name}): a title and a line
     * naming what the path asks for; null for any other path.
     */
    private static byte[] linkedPage(String path) {
        // The name after "/community/" has '<', '>' and '&' removed before it goes into the HTML.
        String what = path.equals("/privacy") ? "Privacy policy" : path.equals("/eke") ? "EKE circular economy"
                : path.startsWith("/community/") ? "Community " + path.substring(11).replaceAll("[<>&]", "") : null;
        if (what == null) return null;
        return ("<html><head><title>" + what + "</title></head><body><h1>" + what + "</h1><p>The stand-in server's page for "
                + path.replaceAll("[<>&]", "") + ", the " + what + " page.</p></body></html>").getBytes(UTF_8);
    }

    /** A one-page PDF that shows its name. */
    private static byte[] pdf(String title) {
        // Only word characters, spaces, dots and hyphens are kept, so the title cannot end the PDF
        // string or add operators.
        String text = "BT /F1 24 Tf 72 760 Td (" + title.replaceAll("[^\\w .-]", "") + ") Tj ET";
        // The objects are numbered 1 to 5 by their position and refer to each other as "n 0 R":
        // catalog, page tree, page, content stream and font.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        // Offsets are taken from the builder's length, which equals the byte offset because every
        // character is ASCII and ISO-8859-1 writes one byte each.
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        // The table has one entry more than there are objects: entry 0 is the free-list head the
        // format requires.
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        // Each entry is a ten-digit offset, generation 00000 and "n", padded to the fixed entry
        // width.
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        // startxref gives the byte offset where the xref table begins.
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(ISO_8859_1);
    }

    private static Map<String, String> form(String raw) {
        // Keys come back sorted. A piece without '=' maps to "", and the first value of a repeated
        // key is kept: "a=1&a=2&b" gives {a=1, b=}. URLDecoder also turns '+' into a space.
        Map<String, String> m = new TreeMap<>();
        if (raw != null && !raw.isEmpty())
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        return m;
    }

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        // Headers must be set before sendResponseHeaders(), which sends them.
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body; 0 would mean a chunked body of any
        // length.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}

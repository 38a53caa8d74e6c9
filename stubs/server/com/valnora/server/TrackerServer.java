/*
 * Stand-in for the app's backend, which is not available: the account/device API that
 * network/ApiClient reaches under <base>/app/ (Retrofit, see network/api/AccountService) and the
 * image host that serves uploaded pictures by relative path. Written from the app's callers only.
 * Everything lives in memory: accounts, session tokens, verification codes (delivered to an outbox
 * printed on stdout), third-party links, bound devices and uploaded pictures. A password reset
 * ends the account's sessions for good: their tokens then answer 10000222 (sign in again).
 * Run: java stubs/server/com/valnora/server/TrackerServer.java [port]   (default 8080, 127.0.0.1)
 * Replies are the app's JSON envelope {"state","error_code","errmsg"} with HTTP 200.
 */
package com.valnora.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every request runs through the synchronized handle, so the in-memory maps are touched by one
 * thread at a time. Paths outside /app/ are served from the picture map. A reply queued by
 * answerNext is sent once and then dropped. Otherwise api dispatches on the path after /app/, and
 * the endpoints in SESSION_ENDPOINTS first have their session token checked, the header before the
 * query, before they reach the device, picture and link handlers. Each handler returns a map that
 * json writes out, with ok and err building the envelope. An unknown endpoint gives 404 and a
 * RuntimeException gives 500.
 */
public class TrackerServer {

    static final long CODE_TTL_MS = 30 * 60_000L;
    static final SecureRandom RND = new SecureRandom();
    static final String[] PLATFORMS = {"qq", "wechat", "facebook", "twitter"};
    static final Set<String> SESSION_ENDPOINTS = Set.of("getDatabody", "Bindings", "storeDatabody",
            "Unbundlings", "fileUpload", "userAvatarUploads", "ThirdBindings", "ThirdUnties");
    // wire name, record name, kind: i = int, n = string holding an int (may be empty), s = string
    static final String[][] FIELDS = {{"importid", "importId", "n"}, {"productid", "productId", "n"},
            {"connectstatus", "connectStatus", "i"}, {"mode", "mode", "i"}, {"tags", "tags", "s"},
            {"hardwareversion", "hardwareVersion", "s"}, {"firmwareversion", "firmwareVersion", "n"}};
    static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    static class Acct {
        String id, email, phone, pwd, bindpwd, nick, avatar;
        final Map<String, String[]> links = new HashMap<>(); // platform -> {uid, token, tokenSecret}
    }

    record Code(String code, long at) {}

    final HttpServer http;
    final Map<String, Acct> accts = new HashMap<>();          // normalised e-mail or phone -> account
    final Map<String, Acct> sessions = new HashMap<>();       // session token -> account
    final Set<String> ended = new HashSet<>();                // tokens of sessions ended by a reset
    final Map<String, Code> codes = new HashMap<>();          // purpose:account -> code
    final List<String[]> outbox = new ArrayList<>();          // {to, purpose, code}
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>(); // mac -> record
    final Map<String, byte[]> files = new HashMap<>();        // relative path -> picture bytes
    final Map<String, Object[]> nextReplies = new HashMap<>(); // endpoint -> {status, body}, for tests

    public static void main(String[] args) throws IOException {
        TrackerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("TrackerServer listening on " + s.baseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see port()). */
    public static TrackerServer start(int port) throws IOException {
        return new TrackerServer(port);
    }

    public TrackerServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's tfinder.api.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/app/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The latest verification code delivered to this e-mail address or phone, or null. */
    public synchronized String lastCode(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(norm(to))) return outbox.get(i)[2];
        }
        return null;
    }

    /** A copy of the device record bound under this MAC (any form), or null. */
    public synchronized Map<String, Object> device(String mac) {
        Map<String, Object> d = devices.get(mac(mac));
        return d == null ? null : new HashMap<>(d);
    }

    /** A copy of this account's link to the platform, {uid, token, tokenSecret}, or null. */
    public synchronized String[] link(String account, String platform) {
        Acct a = accts.get(norm(account));
        String[] l = a == null ? null : a.links.get(norm(platform));
        return l == null ? null : l.clone();
    }

    /** Tests only: the next request to this endpoint is answered with this HTTP status and body, as a failing server would. */
    public synchronized void answerNext(String endpoint, int status, String body) {
        nextReplies.put(endpoint, new Object[]{status, body});
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/app/")) {
                byte[] f = ex.getRequestMethod().equals("GET") ? files.get(path.substring(1)) : null;
                if (f != null) send(ex, 200, "image/jpeg", f);
                else send(ex, 404, "application/json; charset=utf-8", json(err("10000404", "not found")).getBytes(UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multi = ct != null && ct.toLowerCase().startsWith("multipart/form-data");
            if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), p);
            Map<String, byte[]> parts = multi ? multipart(body, ct) : Map.of();
            String ep = path.substring(5);
            Object[] next = nextReplies.remove(ep);
            if (next != null) {
                String b = (String) next[1];
                send(ex, (Integer) next[0], b.startsWith("{") ? "application/json; charset=utf-8" : "text/html; charset=utf-8", b.getBytes(UTF_8));
                return;
            }
            Map<String, Object> r = api(ep, p, parts, multi, ex.getRequestHeaders().getFirst("sessiontoken"));
            int status = r == null ? 404 : 200;
            if (r == null) r = err("10000404", "no such endpoint");
            System.out.println(ex.getRequestMethod() + " " + ep + " -> " + r.get("state") + " " + r.get("error_code"));
            send(ex, status, "application/json; charset=utf-8", json(r).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(err("10000500", "server error")).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    Map<String, Object> api(String ep, Map<String, String> p, Map<String, byte[]> parts, boolean multi, String header) {
        switch (ep) {
            case "loginss": return login(p);
            case "ThirdLogins": return thirdLogin(p);
            case "emailCode": return sendCode(p.get("email"), "register", p.get("language"));
            case "GetAuthenticationCode": return sendCode(p.get("mobilePhone"), "register", null);
            case "resetemailCode": return sendCode(p.get("email"), "reset", p.get("language"));
            case "ResetAuthenticationCode": return sendCode(p.get("mobilePhone"), "reset", null);
            case "Inspections": return inspect(p);
            case "MobilePhoneRegistration": return register(p);
            case "ThirdRegisters": return thirdRegister(p);
            case "Reset": return reset(p);
            case "logoncancellation":
                return header != null && sessions.remove(header) != null ? ok() : err("10000801", "invalid session");
        }
        if (!SESSION_ENDPOINTS.contains(ep)) return null;
        // The header wins over the query parameter: the app's token refresh retries with a new header
        // but leaves the old ?sessiontoken= in place.
        String token = header != null ? header : p.get("sessiontoken");
        if (ended.contains(token)) return err("10000222", "session ended, sign in again");
        Acct a = token == null ? null : sessions.get(token);
        String id = p.containsKey("accountid") ? p.get("accountid") : empty(p.get("email")) ? p.get("mobilePhone") : p.get("email");
        if (a == null || !empty(id) && !norm(id).equals(norm(a.email)) && !norm(id).equals(norm(a.phone))) {
            return err("10000801", "session expired");
        }
        switch (ep) {
            case "getDatabody": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> d : devices.values()) if (a.id.equals(d.get("userId"))) list.add(d);
                Map<String, Object> r = ok();
                r.put("devices", list);
                return r;
            }
            case "Bindings": return bind(a, p);
            case "storeDatabody": return store(a, p);
            case "Unbundlings": return unbind(a, p);
            case "fileUpload": return deviceImage(a, p, parts);
            case "userAvatarUploads": return userAvatar(a, p, parts, multi);
            case "ThirdBindings": return thirdBind(a, p);
            default: return thirdUnbind(a, p);
        }
    }

    // ---- accounts, codes, sessions ----

    Map<String, Object> login(Map<String, String> p) {
        Acct a = accts.get(norm(account(p)));
        if (a == null) return err("10000201", "account does not exist");
        if (empty(p.get("password"))) return err("10000202", "password missing");
        if (!a.pwd.equals(p.get("password"))) return err("10000203", "wrong password");
        return loginReply(a);
    }

    Map<String, Object> thirdLogin(Map<String, String> p) {
        Acct a = linked(norm(p.get("type")), p.get("uid"));
        if (a == null) return err("10000201", "no account linked");
        String[] l = a.links.get(norm(p.get("type")));
        if (p.get("token") != null) l[1] = p.get("token");
        if (p.get("tokenSecret") != null) l[2] = p.get("tokenSecret");
        return loginReply(a);
    }

    Map<String, Object> loginReply(Acct a) {
        String token = hex(16);
        sessions.put(token, a);
        Map<String, Object> r = ok();
        r.put("sessiontoken", token);
        r.put("userid", a.id);
        r.put("bindpwd", a.bindpwd);
        if (a.nick != null) r.put("account", a.nick);
        if (a.avatar != null) r.put("avatar", a.avatar);
        r.put("email", a.email == null ? "" : a.email);
        r.put("phone", a.phone == null ? "" : a.phone);
        r.put("password", a.pwd);
        for (String pf : PLATFORMS) r.put(pf + "Id", a.links.containsKey(pf) ? a.links.get(pf)[0] : "");
        return r;
    }

    Map<String, Object> sendCode(String to, String purpose, String language) {
        String k = norm(to);
        if (k.isEmpty()) return err("10000505", "account missing");
        if (purpose.equals("register") && accts.containsKey(k)) return err("10000403", "account already registered");
        if (purpose.equals("reset") && !accts.containsKey(k)) return err("10000201", "account does not exist");
        String c = String.format("%06d", RND.nextInt(1_000_000));
        codes.put(purpose + ":" + k, new Code(c, System.currentTimeMillis()));
        outbox.add(new String[]{k, purpose, c});
        System.out.println("[outbox] to " + k + " (" + purpose + (language == null ? "" : ", " + language)
                + "): your verification code is " + c);
        return ok();
    }

    /** Returns null if the code matches, else the error code. Does not use the code up. */
    String checkCode(String purpose, String k, String code) {
        Code c = codes.get(purpose + ":" + k);
        if (c == null || code == null || !c.code().equals(code.trim())) return "10000501";
        return System.currentTimeMillis() - c.at() > CODE_TTL_MS ? "10000502" : null;
    }

    Map<String, Object> inspect(Map<String, String> p) {
        String k = norm(empty(p.get("email")) ? p.get("phone") : p.get("email"));
        String type = String.valueOf(p.get("type"));
        if (k.isEmpty()) return err("10000505", "account missing");
        if (!type.equals("1") && !type.equals("2")) return err("10000506", "unknown type");
        if (type.equals("1") && accts.containsKey(k)) return err("10000503", "account already registered");
        if (type.equals("2") && !accts.containsKey(k)) return err("10000504", "account not registered");
        String e = checkCode(type.equals("1") ? "register" : "reset", k, p.get("code"));
        return e == null ? ok() : err(e, "verification failed");
    }

    Map<String, Object> register(Map<String, String> p) {
        String raw = account(p), k = norm(raw);
        if (k.isEmpty()) return err("10000505", "account missing");
        if (accts.containsKey(k)) return err("10000503", "account already registered");
        if (empty(p.get("password"))) return err("10000202", "password missing");
        String e = checkCode("register", k, p.get("code"));
        if (e != null) return err(e, "verification failed");
        codes.remove("register:" + k);
        newAccount(raw, !empty(p.get("email")), p.get("password"));
        return ok();
    }

    Map<String, Object> thirdRegister(Map<String, String> p) {
        String raw = account(p), k = norm(raw), type = norm(p.get("type")), uid = p.get("uid");
        if (k.isEmpty() || type.isEmpty() || empty(uid)) return err("10000505", "account or identity missing");
        if (accts.containsKey(k)) return err("10000503", "account already registered");
        if (linked(type, uid) != null) return err("10000508", "identity already linked");
        if (empty(p.get("password"))) return err("10000202", "password missing");
        String e = checkCode("register", k, p.get("code"));
        if (e != null) return err(e, "verification failed");
        codes.remove("register:" + k);
        Acct a = newAccount(raw, !empty(p.get("email")), p.get("password"));
        a.links.put(type, new String[]{uid, p.get("token"), p.get("tokenSecret")});
        String token = hex(16);
        sessions.put(token, a);
        Map<String, Object> r = ok();
        r.put("sessiontoken", token);
        r.put("userid", a.id);
        r.put("bindpwd", a.bindpwd);
        r.put("email", a.email == null ? "" : a.email);
        r.put("phone", a.phone == null ? "" : a.phone);
        return r;
    }

    Map<String, Object> reset(Map<String, String> p) {
        String k = norm(account(p));
        Acct a = accts.get(k);
        if (a == null) return err("10000201", "account does not exist");
        if (empty(p.get("password"))) return err("10000202", "password missing");
        String e = checkCode("reset", k, p.get("code"));
        if (e != null) return err(e, "verification failed");
        codes.remove("reset:" + k);
        a.pwd = p.get("password");
        sessions.entrySet().removeIf(s -> s.getValue() == a && ended.add(s.getKey()));
        return ok();
    }

    Acct newAccount(String raw, boolean email, String pwd) {
        Acct a = new Acct();
        a.id = hex(8);
        if (email) a.email = raw.trim();
        else a.phone = raw.trim();
        a.pwd = pwd;
        a.bindpwd = String.format("%06d", RND.nextInt(1_000_000));
        accts.put(norm(raw), a);
        return a;
    }

    Acct linked(String type, String uid) {
        for (Acct a : accts.values()) {
            String[] l = a.links.get(type);
            if (l != null && l[0].equals(uid)) return a;
        }
        return null;
    }

    Map<String, Object> thirdBind(Acct a, Map<String, String> p) {
        String type = norm(p.get("type")), uid = p.get("uid");
        if (type.isEmpty() || empty(uid)) return err("10000505", "identity missing");
        Acct o = linked(type, uid);
        if (o == a) return err("10000111", "already linked to this account");
        if (o != null) return err("10000110", "linked to another account");
        a.links.put(type, new String[]{uid, p.get("token"), p.get("tokenSecret")});
        return ok();
    }

    Map<String, Object> thirdUnbind(Acct a, Map<String, String> p) {
        String type = norm(p.get("type"));
        String[] l = a.links.get(type);
        if (l == null || !empty(p.get("uid")) && !l[0].equals(p.get("uid"))) return err("10000112", "not linked");
        a.links.remove(type);
        return ok();
    }

    // ---- devices and pictures ----

    Map<String, Object> bind(Acct a, Map<String, String> p) {
        String mac = mac(p.get("mac"));
        if (mac == null) return err("10000901", "bad mac");
        Map<String, Object> d = devices.get(mac);
        if (d != null) {
            if (a.id.equals(d.get("userId"))) return err("10000804", "already bound to this account");
            Acct o = null;
            for (Acct x : accts.values()) if (x.id.equals(d.get("userId"))) o = x;
            return o.email != null ? err("10000825", o.email) : err("10000826", o.phone);
        }
        Map<String, Object> f = fields(p, true);
        if (f == null) return err("10000603", "bad device settings");
        int now = now();
        d = new LinkedHashMap<>();
        d.put("objectId", hex(8));
        d.put("userId", a.id);
        d.put("mac", mac);
        d.put("importId", "1");
        d.put("productId", "60");
        d.put("connectStatus", 1);
        d.put("mode", 1);
        d.put("tags", "");
        d.put("hardwareVersion", "-1");
        d.put("firmwareVersion", "-1");
        d.put("avatar", "");
        d.put("loseStatus", 0);
        d.put("latitude", "");
        d.put("longitude", "");
        d.put("activateAt", now);
        d.put("createAt", now);
        d.put("updateAt", now);
        d.putAll(f);
        devices.put(mac, d);
        return ok();
    }

    Map<String, Object> store(Acct a, Map<String, String> p) {
        Map<String, Object> d = devices.get(mac(p.get("mac")));
        if (d == null || !a.id.equals(d.get("userId"))) return err("10000602", "mac not bound");
        Map<String, Object> f = fields(p, false);
        if (f == null) return err("10000603", "bad device settings");
        d.putAll(f);
        d.put("updateAt", now());
        return ok();
    }

    Map<String, Object> unbind(Acct a, Map<String, String> p) {
        String mac = mac(p.get("mac"));
        if (mac == null) return err("10000901", "bad mac");
        Map<String, Object> d = devices.get(mac);
        if (d == null) return err("10000902", "not bound");
        if (!a.id.equals(d.get("userId"))) return err("10000803", "bound to another account");
        devices.remove(mac);
        files.remove(d.get("avatar"));
        return ok();
    }

    Map<String, Object> deviceImage(Acct a, Map<String, String> p, Map<String, byte[]> parts) {
        String mac = mac(p.get("mac"));
        if (mac == null) return err("10000504", "mac is empty");
        Map<String, Object> d = devices.get(mac);
        if (d == null || !a.id.equals(d.get("userId"))) return err("10000602", "mac not bound");
        byte[] f = parts.get("file");
        if (f == null || f.length == 0) return err("10000901", "no picture");
        String path = "files/device/" + mac + "-" + System.currentTimeMillis() + ".jpg";
        files.remove(d.get("avatar"));
        files.put(path, f);
        d.put("avatar", path);
        d.put("updateAt", now());
        return ok();
    }

    Map<String, Object> userAvatar(Acct a, Map<String, String> p, Map<String, byte[]> parts, boolean multi) {
        String name = p.get("accountname");
        if (name != null && (name.isBlank() || name.length() > 32)) return err("10000911", "bad nickname");
        if (multi) {
            byte[] f = parts.get("file");
            if (f == null || f.length == 0) return err("10000901", "no picture");
            String path = "files/avatar/" + a.id + "-" + System.currentTimeMillis() + ".jpg";
            if (a.avatar != null) files.remove(a.avatar);
            files.put(path, f);
            a.avatar = path;
        }
        if (name != null) a.nick = name;
        return ok();
    }

    /** The device settings present in the request, or null if one is malformed. */
    static Map<String, Object> fields(Map<String, String> p, boolean withFirmware) {
        Map<String, Object> m = new HashMap<>();
        for (String[] f : FIELDS) {
            String v = p.get(f[0]);
            if (v == null || !withFirmware && f[0].equals("firmwareversion")) continue;
            if (f[2].equals("i") && !v.matches("-?\\d{1,9}") || f[2].equals("n") && !v.matches("(-?\\d{1,9})?")) return null;
            m.put(f[1], f[2].equals("i") ? (Object) Integer.valueOf(v) : v);
        }
        return m;
    }

    // ---- small helpers ----

    static Map<String, Object> ok() {
        return envelope("200", "", "ok");
    }

    static Map<String, Object> err(String code, String msg) {
        return envelope("201", code, msg);
    }

    static Map<String, Object> envelope(String state, String code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("state", state);
        r.put("error_code", code);
        r.put("errmsg", msg);
        return r;
    }

    static String account(Map<String, String> p) {
        return empty(p.get("email")) ? p.get("mobilePhone") : p.get("email");
    }

    static String mac(String s) {
        s = s == null ? "" : s.replace(":", "").toLowerCase();
        return s.matches("[0-9a-f]{12}") ? s : null;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String norm(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) return parts;
        String s = new String(body, ISO_8859_1), d = "--" + bm.group(1);
        for (int i = s.indexOf(d); i >= 0 && !s.startsWith("--", i + d.length()); ) {
            int h = s.indexOf("\r\n\r\n", i), next = h < 0 ? -1 : s.indexOf("\r\n" + d, h);
            if (next < 0) break;
            Matcher n = PART_NAME.matcher(s.substring(i, h));
            if (n.find()) parts.put(n.group(1), s.substring(h + 4, next).getBytes(ISO_8859_1));
            i = next + 2;
        }
        return parts;
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        json(b, o);
        return b.toString();
    }

    static void json(StringBuilder b, Object o) {
        String sep = "";
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                json(b, String.valueOf(e.getKey()));
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection<?> c) {
            b.append('[');
            for (Object x : c) {
                b.append(sep);
                json(b, x);
                sep = ",";
            }
            b.append(']');
        } else if (o == null || o instanceof Number) {
            b.append(o);
        } else {
            b.append('"');
            for (char ch : o.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                else b.append(ch);
            }
            b.append('"');
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}

/**
 * Stand-in for the game company's servers and the login/payment SDK's server (not rebuilt): answers
 * the URLs of the assets overseasdk and uuad and of ServerConfig.baseUrl from the request and
 * in-memory state.
 */
package com.uu.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;

public class LocalServer {

    public static final int PORT = 18790;

    private static final List<String> DEFAULT_AD_UNITS = List.of(
            "100005defaultca-app-pub-3940256099942544/5224354917",
            "100004defaultca-app-pub-3940256099942544/5224354917");

    /** The ad unit list that /uu/ad/init returns; tests may change it. */
    public static final List<String> AD_UNITS = Collections.synchronizedList(new ArrayList<>(DEFAULT_AD_UNITS));

    /** Game product id, channel product id, price, name. */
    private static final String[][] CATALOG = {
            {"1001", "mfcq.gems.60", "0.99", "60 Gems"},
            {"1002", "mfcq.gems.300", "4.99", "300 Gems"},
            {"1003", "mfcq.gems.980", "14.99", "980 Gems"},
            {"1005", "mfcq.month.subscribe", "9.99", "Monthly Card"}};

    private static final int MAX_INVITES = 5;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    private static HttpServer server;

    /** The in-memory state, guarded by LOCK; reset() starts afresh. An order is its CATALOG row. */
    private static class State {
        final Map<String, List<String>> requests = new HashMap<>();
        final Map<String, String[]> orders = new HashMap<>();
        final Map<String, Invite> invitesByPlayer = new HashMap<>(), invitesByCode = new HashMap<>();
        final Map<String, String> uidByDevice = new HashMap<>(), deviceByUid = new HashMap<>(), tokenByUid = new HashMap<>();
        final Set<String> verified = new HashSet<>(), invitees = new HashSet<>(), preRegistered = new HashSet<>();
        int orderCounter, uidCounter;
    }

    private static State s = new State();

    /** An invite code, its creator's request parameters, and how often it was input. */
    private static class Invite {
        String code;
        Map<String, String> p;
        int count;
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new RuntimeException("server stand-in cannot listen on 127.0.0.1:" + PORT, e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", LocalServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdown();
            server = null;
        }
    }

    public static synchronized void reset() {
        synchronized (LOCK) {
            s = new State();
        }
        synchronized (AD_UNITS) {
            AD_UNITS.clear();
            AD_UNITS.addAll(DEFAULT_AD_UNITS);
        }
    }

    /** The form bodies (POST) or query strings (GET) seen for a path, in order. */
    public static List<String> requests(String path) {
        synchronized (LOCK) {
            return new ArrayList<>(s.requests.getOrDefault(path, List.of()));
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String text = "POST".equals(method) ? new String(ex.getRequestBody().readAllBytes(), UTF_8)
                    : Objects.toString(ex.getRequestURI().getRawQuery(), "");
            System.out.println("[server] " + method + " " + path + " " + text);
            Map<String, String> p = parse(text);
            synchronized (LOCK) {
                s.requests.computeIfAbsent(path, k -> new ArrayList<>()).add(text);
                route(ex, path, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, map("result", 0, "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static final Map<String, String> PAGES = Map.of("/uu/question/page", "Questionnaire",
            "/uu/service", "Customer service", "/uu/community", "Community", "/uu/web/center", "Web center",
            "/qg/payH5/fbActive", "Facebook share", "/qg/userCenter", "User center");

    private static void route(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/uu/order/create" -> {
                String[] item = Arrays.stream(CATALOG).filter(r -> r[0].equals(v(p, "productId"))).findAny()
                        .orElse(null);
                if (item == null) {
                    ok(ex, "result", 0, "message", "unknown product");
                } else if (!signed(p, v(p, "userId") + v(p, "gameId") + "2000100001" + v(p, "serverId") + v(p, "productId") + v(p, "amount"))) {
                    ok(ex, "result", 0, "message", "sign error");
                } else {
                    String orderId = "UU" + v(p, "gameId") + String.format("%06d", ++s.orderCounter);
                    s.orders.put(orderId, item);
                    ok(ex, "productId", item[1], "orderId", orderId, "amount", item[2]);
                }
            }
            case "/uuwidget/invite/create", "/uuwidget/invite/input" -> invite(ex, path.endsWith("create"), p);
            case "/uu/ip/divide" -> ok(ex, "result", "1", "country", v(p, "countryCode"), "city", "", "timezone", "UTC",
                    "ip", ex.getRemoteAddress().getAddress().getHostAddress(), "region", "", "area", "1");
            // No role is marked answered here (that's on the company's page).
            case "/uu/question/state" -> ok(ex, "result", v(p, "roleId").isEmpty() ? "0" : "1");
            case "/uu/preregister/report" -> {
                boolean pre = s.preRegistered.contains(s.deviceByUid.get(v(p, "userId")));
                ok(ex, "code", pre ? 1 : 0, "msg", pre ? "ok" : "not pre-registered");
            }
            case "/uu/product/list" -> ok(ex, "result", 1, "productInfoData", Arrays.stream(CATALOG)
                    .map(r -> map("product_id", r[0], "channel_product_id", r[1], "amount", r[2], "name", r[3])).toList());
            case "/uu/net/getNetDomain" -> ok(ex, "domainUrl", ex.getLocalAddress().getAddress().getHostAddress());
            case "/uu/net/clientNetInfo" -> {
                boolean good = signed(p, v(p, "gameId") + v(p, "deviceId") + v(p, "channelId") + "YOUR_SIGNING_SALT");
                reply(ex, good ? 200 : 403, good ? map("result", 1) : map("result", 0, "message", "sign error"));
            }
            case "/uu/analytics" -> ok(ex, "result", 1);
            case "/uu/ad/init" -> ok(ex, "devicesList", new ArrayList<>(), "adCodeDatas", new ArrayList<>(AD_UNITS));
            case "/qg/v1/init" -> {
                boolean known = v(p, "productCode").equals("mfcq_gp");
                ok(ex, "result", known, "data", known ? map("productCode", "mfcq_gp") : null,
                        "message", known ? null : "unknown product");
            }
            case "/qg/v1/guestLogin" -> {
                String deviceId = v(p, "deviceId");
                String uid = s.uidByDevice.computeIfAbsent(deviceId, d -> String.valueOf(1000001 + s.uidCounter++));
                s.deviceByUid.put(uid, deviceId);
                s.tokenByUid.put(uid, UUID.randomUUID().toString().replace("-", ""));
                ok(ex, "result", true, "data", map("uid", uid, "token", s.tokenByUid.get(uid), "isGuest", true,
                        "openType", "1", "isPreReg", s.preRegistered.contains(deviceId)));
            }
            case "/qg/v1/preRegister" -> {
                s.preRegistered.add(v(p, "deviceId"));
                ok(ex, "result", true);
            }
            case "/qg/v1/role" -> ok(ex, "result", true);
            case "/qg/v1/verifyGooglePlay" -> {
                String orderNo = v(p, "orderNo");
                String[] item = s.orders.get(orderNo);
                String message = item == null ? "unknown order"
                        : !item[1].equals(v(p, "goodsId")) ? "goods do not match the order"
                        : v(p, "purchaseToken").isEmpty() ? "no purchase token"
                        : !s.verified.add(orderNo) ? "order already verified" : null;
                ok(ex, "result", message == null, "message", message);
            }
            default -> {
                if (PAGES.containsKey(path)) {
                    boolean in = v(p, "token").equals(s.tokenByUid.get(v(p, "uid"))) && path.equals("/qg/userCenter");
                    page(ex, PAGES.get(path) + (in ? " (signed in)" : ""), p);
                } else {
                    reply(ex, 404, map("result", 0, "message", "not found: " + path));
                }
            }
        }
    }

    /** Invite create and input: fail codes 12 unknown code, 13 own code, 14 already input, 15 code used up. */
    private static void invite(HttpExchange ex, boolean create, Map<String, String> p) throws Exception {
        if (!signed(p, v(p, "gameId") + v(p, "channelId") + v(p, "serverId") + v(p, "userId") + v(p, "roleId") + ",,uuclient")) {
            ok(ex, "returnCode", "002", "message", "sign error");
            return;
        }
        String player = v(p, "gameId") + "|" + v(p, "userId") + "|" + v(p, "roleId");
        if (create) {
            Invite invite = s.invitesByPlayer.get(player);
            if (invite == null) {
                invite = new Invite();
                invite.p = p;
                do {
                    invite.code = "";
                    while (invite.code.length() < 8) {
                        invite.code += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(RANDOM.nextInt(36));
                    }
                } while (s.invitesByCode.containsKey(invite.code));
                s.invitesByPlayer.put(player, invite);
                s.invitesByCode.put(invite.code, invite);
            }
            ok(ex, "returnCode", "000", "message", invite.code);
            return;
        }
        Invite invite = s.invitesByCode.get(v(p, "inviteCode"));
        String failCode = invite == null ? "12"
                : v(invite.p, "gameId").equals(v(p, "gameId")) && v(invite.p, "userId").equals(v(p, "userId")) ? "13"
                : s.invitees.contains(player) ? "14"
                : invite.count >= MAX_INVITES ? "15" : null;
        if (failCode != null) {
            ok(ex, "returnCode", "001", "failCode", failCode);
            return;
        }
        invite.count++;
        s.invitees.add(player);
        Map<String, String> o = invite.p;
        ok(ex, "returnCode", "000", "failCode", "", "data", map("gameId", v(o, "gameId"), "serverId", v(o, "serverId"),
                "userId", v(o, "userId"), "roleId", v(o, "roleId"), "inviteCount", "" + invite.count,
                "maxInviteCount", "" + MAX_INVITES, "deviceId", v(o, "deviceId")));
    }

    /** Whether the request's key is the MD5 of the text its sender signed. */
    private static boolean signed(Map<String, String> p, String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
        return HexFormat.of().formatHex(md5).equalsIgnoreCase(v(p, "key"));
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
            }
        }
        return p;
    }

    private static String v(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void ok(HttpExchange ex, Object... kv) throws IOException {
        reply(ex, 200, map(kv));
    }

    /** Every HTML page: its title and the request's parameters. */
    private static void page(HttpExchange ex, String title, Map<String, String> p) throws IOException {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><meta charset=utf-8><title>" + title + "</title><h1>"
                + title + "</h1><ul>\n");
        p.forEach((k, val) -> sb.append("<li>").append(escape(k)).append(" = ").append(escape(val)).append("</li>\n"));
        reply(ex, 200, sb.append("</ul>\n").toString());
    }

    private static String escape(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Sends a String as an HTML page, anything else as JSON (Gson leaves out null values). */
    private static void reply(HttpExchange ex, int status, Object body) throws IOException {
        boolean html = body instanceof String;
        byte[] bytes = (html ? (String) body : GSON.toJson(body)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

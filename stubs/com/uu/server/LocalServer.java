/**
 * Stand-in for the game company's servers and the login/payment SDK's server (not rebuilt): one
 * small HTTP server on 127.0.0.1:18790 that answers every URL of the assets {@code overseasdk} and
 * {@code uuad} and of {@code ServerConfig.baseUrl} (BASE/qg), as /work/spec.md lists them. Each
 * answer is computed from the request and the in-memory state below (orders, invite codes, login
 * uid and token per device, pre-registered devices, verified purchases, kept reports and events).
 */
package com.uu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocalServer {

    public static final int PORT = 18790;

    /** The ad unit list that /uu/ad/init returns; tests may change it. */
    public static final List<String> AD_UNITS = Collections.synchronizedList(new ArrayList<String>());

    private static final List<String> DEFAULT_AD_UNITS = Arrays.asList(
            "100005defaultca-app-pub-3940256099942544/5224354917",
            "100004defaultca-app-pub-3940256099942544/5224354917");

    /** Game product id, channel product id, price, name. */
    private static final String[][] CATALOG = {
            {"1001", "mfcq.gems.60", "0.99", "60 Gems"},
            {"1002", "mfcq.gems.300", "4.99", "300 Gems"},
            {"1003", "mfcq.gems.980", "14.99", "980 Gems"},
            {"1005", "mfcq.month.subscribe", "9.99", "Monthly Card"}};

    private static final String PAY_SALT = "2000100001";
    private static final String INVITE_SALT = ",,uuclient";
    private static final String NET_SALT = "YOUR_SIGNING_SALT";
    private static final String PRODUCT_CODE = "mfcq_gp";
    private static final int MAX_INVITES = 5;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    private static HttpServer server;
    private static ExecutorService executor;

    // State, guarded by LOCK.
    private static final Map<String, List<String>> requests = new HashMap<String, List<String>>();
    private static final Map<String, Order> orders = new HashMap<String, Order>();
    private static final Map<String, Map<String, String>> verified = new HashMap<String, Map<String, String>>();
    private static final Map<String, Invite> invitesByPlayer = new HashMap<String, Invite>();
    private static final Map<String, Invite> invitesByCode = new HashMap<String, Invite>();
    private static final Map<String, String> inviteInputs = new HashMap<String, String>();
    private static final Map<String, String> uidByDevice = new HashMap<String, String>();
    private static final Map<String, String> deviceByUid = new HashMap<String, String>();
    private static final Map<String, String> tokenByUid = new HashMap<String, String>();
    private static final Set<String> preRegistered = new HashSet<String>();
    private static final Map<String, Map<String, String>> roles = new LinkedHashMap<String, Map<String, String>>();
    private static final List<Map<String, String>> preRegReports = new ArrayList<Map<String, String>>();
    private static final List<Map<String, String>> netReports = new ArrayList<Map<String, String>>();
    private static final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    private static int orderCounter;
    private static int uidCounter;

    static {
        AD_UNITS.addAll(DEFAULT_AD_UNITS);
    }

    /** An order made by /uu/order/create. */
    private static class Order {
        String userId;
        String productId;
        String channelProductId;
        String amount;
        String gameCustomInfo;
    }

    /** An invite code and its owner. */
    private static class Invite {
        String code;
        String gameId;
        String serverId;
        String userId;
        String roleId;
        String deviceId;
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
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", LocalServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdown();
        server = null;
        executor = null;
    }

    public static synchronized void reset() {
        synchronized (LOCK) {
            requests.clear();
            orders.clear();
            verified.clear();
            invitesByPlayer.clear();
            invitesByCode.clear();
            inviteInputs.clear();
            uidByDevice.clear();
            deviceByUid.clear();
            tokenByUid.clear();
            preRegistered.clear();
            roles.clear();
            preRegReports.clear();
            netReports.clear();
            events.clear();
            orderCounter = 0;
            uidCounter = 0;
        }
        synchronized (AD_UNITS) {
            AD_UNITS.clear();
            AD_UNITS.addAll(DEFAULT_AD_UNITS);
        }
    }

    /** The form bodies (POST) or query strings (GET) seen for a path, in order. */
    public static List<String> requests(String path) {
        synchronized (LOCK) {
            List<String> seen = requests.get(path);
            return seen == null ? new ArrayList<String>() : new ArrayList<String>(seen);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String text;
            if ("POST".equals(method)) {
                InputStream in = ex.getRequestBody();
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                text = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            }
            System.out.println("[server] " + method + " " + path + " " + text);
            Map<String, String> p = parse(text);
            synchronized (LOCK) {
                List<String> seen = requests.get(path);
                if (seen == null) {
                    seen = new ArrayList<String>();
                    requests.put(path, seen);
                }
                seen.add(text);
                route(ex, path, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "application/json", json("result", 0, "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/uu/order/create":
                orderCreate(ex, p);
                break;
            case "/uuwidget/invite/create":
                inviteCreate(ex, p);
                break;
            case "/uuwidget/invite/input":
                inviteInput(ex, p);
                break;
            case "/uu/ip/divide":
                ok(ex, json("result", "1", "country", v(p, "countryCode"), "city", "", "timezone", "UTC",
                        "ip", ex.getRemoteAddress().getAddress().getHostAddress(), "region", "", "area", "1"));
                break;
            case "/uu/question/state":
                // The questionnaire is answered on the company's page; nothing here marks a role
                // answered, so every role is still to answer.
                ok(ex, json("result", v(p, "roleId").isEmpty() ? "0" : "1"));
                break;
            case "/uu/preregister/report":
                preRegReports.add(p);
                String device = deviceByUid.get(v(p, "userId"));
                if (device != null && preRegistered.contains(device)) {
                    ok(ex, json("code", 1, "msg", "ok"));
                } else {
                    ok(ex, json("code", 0, "msg", "not pre-registered"));
                }
                break;
            case "/uu/product/list":
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (String[] item : CATALOG) {
                    list.add(map("product_id", item[0], "channel_product_id", item[1], "amount", item[2], "name", item[3]));
                }
                ok(ex, json("result", 1, "productInfoData", list));
                break;
            case "/uu/net/getNetDomain":
                ok(ex, json("domainUrl", ex.getLocalAddress().getAddress().getHostAddress()));
                break;
            case "/uu/net/clientNetInfo":
                if (signed(v(p, "gameId") + v(p, "deviceId") + v(p, "channelId") + NET_SALT, v(p, "key"))) {
                    netReports.add(p);
                    ok(ex, json("result", 1));
                } else {
                    reply(ex, 403, "application/json", json("result", 0, "message", "sign error"));
                }
                break;
            case "/uu/analytics":
                events.add(p);
                ok(ex, json("result", 1));
                break;
            case "/uu/ad/init":
                List<String> units;
                synchronized (AD_UNITS) {
                    units = new ArrayList<String>(AD_UNITS);
                }
                ok(ex, json("devicesList", new ArrayList<String>(), "adCodeDatas", units));
                break;
            case "/qg/v1/init":
                if (PRODUCT_CODE.equals(v(p, "productCode"))) {
                    ok(ex, json("result", true, "data", map("productCode", PRODUCT_CODE)));
                } else {
                    ok(ex, json("result", false, "message", "unknown product"));
                }
                break;
            case "/qg/v1/guestLogin":
                guestLogin(ex, p);
                break;
            case "/qg/v1/preRegister":
                preRegistered.add(v(p, "deviceId"));
                ok(ex, json("result", true));
                break;
            case "/qg/v1/role":
                roles.put(v(p, "uid") + "|" + v(p, "roleId"), p);
                ok(ex, json("result", true));
                break;
            case "/qg/v1/verifyGooglePlay":
                verifyGooglePlay(ex, p);
                break;
            case "/uu/question/page":
                page(ex, "Questionnaire", "The questionnaire for this role.", p);
                break;
            case "/uu/service":
                page(ex, "Customer service", "Customer service for this player.", p);
                break;
            case "/uu/community":
                page(ex, "Community", "The game's community for this server.", p);
                break;
            case "/uu/web/center":
                page(ex, "Web center", "The game's web center.", p);
                break;
            case "/qg/userCenter":
                String token = tokenByUid.get(v(p, "uid"));
                boolean signedIn = token != null && token.equals(v(p, "token"));
                page(ex, "User center", signedIn ? "Signed in as guest " + v(p, "uid") + "." : "Not signed in.", p);
                break;
            case "/qg/payH5/fbActive":
                page(ex, "Facebook share", "Share the game on Facebook for this role.", p);
                break;
            default:
                reply(ex, 404, "application/json", json("result", 0, "message", "not found: " + path));
        }
    }

    private static void orderCreate(HttpExchange ex, Map<String, String> p) throws IOException {
        String[] item = product(v(p, "productId"));
        if (item == null) {
            ok(ex, json("result", 0, "message", "unknown product"));
            return;
        }
        String sign = v(p, "userId") + v(p, "gameId") + PAY_SALT + v(p, "serverId") + v(p, "productId") + v(p, "amount");
        if (!signed(sign, v(p, "key"))) {
            ok(ex, json("result", 0, "message", "sign error"));
            return;
        }
        Order order = new Order();
        order.userId = v(p, "userId");
        order.productId = item[0];
        order.channelProductId = item[1];
        order.amount = item[2];
        order.gameCustomInfo = v(p, "gameCustomInfo");
        orderCounter++;
        String orderId = "UU" + v(p, "gameId") + String.format("%06d", orderCounter);
        orders.put(orderId, order);
        ok(ex, json("productId", order.channelProductId, "orderId", orderId, "amount", order.amount));
    }

    private static void verifyGooglePlay(HttpExchange ex, Map<String, String> p) throws IOException {
        String orderNo = v(p, "orderNo");
        Order order = orders.get(orderNo);
        String message = null;
        if (order == null) {
            message = "unknown order";
        } else if (!order.channelProductId.equals(v(p, "goodsId"))) {
            message = "goods do not match the order";
        } else if (v(p, "purchaseToken").isEmpty()) {
            message = "no purchase token";
        } else if (verified.containsKey(orderNo)) {
            message = "order already verified";
        }
        if (message != null) {
            ok(ex, json("result", false, "message", message));
            return;
        }
        verified.put(orderNo, p);
        ok(ex, json("result", true));
    }

    private static void guestLogin(HttpExchange ex, Map<String, String> p) throws IOException {
        String deviceId = v(p, "deviceId");
        String uid = uidByDevice.get(deviceId);
        if (uid == null) {
            uid = String.valueOf(1000001 + uidCounter++);
            uidByDevice.put(deviceId, uid);
            deviceByUid.put(uid, deviceId);
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String token = hex(bytes);
        tokenByUid.put(uid, token);
        ok(ex, json("result", true, "data", map("uid", uid, "token", token, "isGuest", true, "openType", "1",
                "isPreReg", preRegistered.contains(deviceId))));
    }

    private static void inviteCreate(HttpExchange ex, Map<String, String> p) throws IOException {
        if (!inviteSigned(p)) {
            ok(ex, json("returnCode", "002", "message", "sign error"));
            return;
        }
        String player = v(p, "gameId") + "|" + v(p, "userId") + "|" + v(p, "roleId");
        Invite invite = invitesByPlayer.get(player);
        if (invite == null) {
            invite = new Invite();
            invite.code = newCode();
            invite.gameId = v(p, "gameId");
            invite.serverId = v(p, "serverId");
            invite.userId = v(p, "userId");
            invite.roleId = v(p, "roleId");
            invite.deviceId = v(p, "deviceId");
            invitesByPlayer.put(player, invite);
            invitesByCode.put(invite.code, invite);
        }
        ok(ex, json("returnCode", "000", "message", invite.code));
    }

    private static void inviteInput(HttpExchange ex, Map<String, String> p) throws IOException {
        if (!inviteSigned(p)) {
            ok(ex, json("returnCode", "002", "message", "sign error"));
            return;
        }
        Invite invite = invitesByCode.get(v(p, "inviteCode"));
        String invitee = v(p, "gameId") + "|" + v(p, "userId") + "|" + v(p, "roleId");
        String failCode = null;
        if (invite == null) {
            failCode = "12";
        } else if (invite.gameId.equals(v(p, "gameId")) && invite.userId.equals(v(p, "userId"))) {
            failCode = "13";
        } else if (inviteInputs.containsKey(invitee)) {
            failCode = "14";
        } else if (invite.count >= MAX_INVITES) {
            failCode = "15";
        }
        if (failCode != null) {
            ok(ex, json("returnCode", "001", "failCode", failCode));
            return;
        }
        invite.count++;
        inviteInputs.put(invitee, invite.code);
        ok(ex, json("returnCode", "000", "failCode", "", "data", map("gameId", invite.gameId,
                "serverId", invite.serverId, "userId", invite.userId, "roleId", invite.roleId,
                "inviteCount", String.valueOf(invite.count), "maxInviteCount", String.valueOf(MAX_INVITES),
                "deviceId", invite.deviceId)));
    }

    private static boolean inviteSigned(Map<String, String> p) {
        return signed(v(p, "gameId") + v(p, "channelId") + v(p, "serverId") + v(p, "userId") + v(p, "roleId")
                + INVITE_SALT, v(p, "key"));
    }

    private static String newCode() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
            }
            code = sb.toString();
        } while (invitesByCode.containsKey(code));
        return code;
    }

    private static String[] product(String productId) {
        for (String[] item : CATALOG) {
            if (item[0].equals(productId)) {
                return item;
            }
        }
        return null;
    }

    private static boolean signed(String text, String key) {
        return md5(text).equalsIgnoreCase(key);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String json(Object... keysAndValues) {
        return GSON.toJson(map(keysAndValues));
    }

    private static void page(HttpExchange ex, String title, String text, Map<String, String> p) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head>\n<body><h1>").append(title).append("</h1>\n<p>")
                .append(escape(text)).append("</p>\n<ul>\n");
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append("<li>").append(escape(e.getKey())).append(" = ").append(escape(e.getValue())).append("</li>\n");
        }
        sb.append("</ul></body></html>\n");
        reply(ex, 200, "text/html", sb.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void ok(HttpExchange ex, String body) throws IOException {
        reply(ex, 200, "application/json", body);
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

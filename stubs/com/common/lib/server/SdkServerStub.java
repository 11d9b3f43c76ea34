/*
 * Stand-in for the SDK's server: the relay behind GameConstant.REQUEST_URL, which takes every request on
 * any path and routes it on the header "x-request" (the endpoint). It answers each endpoint the SDK calls
 * from its own in-memory state (accounts, tokens, guest names per device, vcodes, bindings, orders, roles,
 * coins, gift claims) and from a small settings file (stubs/server-settings.json, or the file a test
 * names), which it re-reads on every request.
 * Replies are {"code":1,"msg":..,"data":..}; a refusal is code 0 (6: already bound) with a readable msg.
 * A GET without "x-request" (the image urls the settings hand out) gets the placeholder image stubs/placeholder.png.
 * Vcodes it "sends" are printed to System.out. Listens on 127.0.0.1:80 (JDK HttpServer).
 */
package com.common.lib.server;

import com.common.lib.gameutils.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requests flow from handle, which decodes the form fields of the GET query string or the POST
 * body, into answer, which dispatches on the endpoint while holding this object's lock, and on to
 * the helpers that read and change the shared maps of accounts, tokens, orders and roles. A failed
 * check throws Refusal, which handle turns into a reply carrying that code and message. Any other
 * runtime exception becomes HTTP status 500 with code 0. The synchronized state readers take the
 * same lock, so tests see state only between requests. Requests are answered only between start
 * and stop, and stop frees the port.
 */
public class SdkServerStub {

    public static final String DEFAULT_SETTINGS = "stubs/server-settings.json";
    public static final String PLACEHOLDER_IMAGE = "stubs/placeholder.png";

    public static class Account {
        public String userId, name, password, loginChannel, googleId, facebookId, email, mobile, deviceId;
        /** A guest account (register channel 4). */
        public boolean guest;
        /** The user chose this name and password (register, bindPt, googleUpdatePwd, resetPwd). */
        public boolean ownPassword;
        public long coins;
        final Set<Long> loginDays = new HashSet<>();
    }

    public static class Order {
        public String orderId, userId, productId, sid, roleId, roleName, extension, payToken, price, purchaseToken;
        /** "pending", "paid" (Google Play) or "coin-paid". */
        public String status = "pending";
    }

    public static class Role {
        public String userId, sid, roleId, roleName, level;
        public long lastLogin;
    }

    private static class Session {
        String userId;
        long expire;
    }

    private static class Vcode {
        String target, code;
    }

    /** A refused request: answered with this code and msg. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static final String NEED_LOGIN = "Your login has expired, please log in again";
    private static final String NO_ORDER = "Order does not exist";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final SecureRandom random = new SecureRandom();
    private final Path settingsFile;
    private HttpServer server;
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsById = new HashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, String> guestByDevice = new HashMap<>();
    private final Map<String, String> googleAccountByDevice = new HashMap<>(); // device id -> user id
    private final Map<String, String> facebookIdByAccessToken = new HashMap<>();
    private final Map<String, Vcode> emailVcodes = new HashMap<>();   // account name -> vcode sent to an email
    private final Map<String, Vcode> mobileVcodes = new HashMap<>();  // user id -> vcode sent to a mobile
    private final Map<String, String> lastVcodes = new HashMap<>();   // email or mobile -> last vcode
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Role> roles = new LinkedHashMap<>();
    private final Set<String> giftClaims = new HashSet<>();
    private final Set<String> activatedDevices = new HashSet<>();

    public SdkServerStub() {
        this(Paths.get(DEFAULT_SETTINGS));
    }

    public SdkServerStub(Path settingsFile) {
        this.settingsFile = settingsFile;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- state readers for tests ----

    public synchronized Account account(String name) {
        return accountsByName.get(name);
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized List<Order> orders(String accountName) {
        Account account = accountsByName.get(accountName);
        List<Order> result = new ArrayList<>();
        for (Order order : orders.values()) {
            if (account != null && order.userId.equals(account.userId)) {
                result.add(order);
            }
        }
        return result;
    }

    public synchronized Role role(String accountName, String sid, String roleId) {
        Account account = accountsByName.get(accountName);
        return account == null ? null : roles.get(account.userId + "|" + sid + "|" + roleId);
    }

    public synchronized boolean tokenLive(String token) {
        return session(token) != null;
    }

    public synchronized boolean giftClaimed(String accountName, String code) {
        Account account = accountsByName.get(accountName);
        return account != null && giftClaims.contains(account.userId + "|" + code);
    }

    /** Whether sdk/active was called for this device id. */
    public synchronized boolean activated(String deviceId) {
        return activatedDevices.contains(deviceId);
    }

    /** The last vcode "sent" to this email address or mobile number, or null. */
    public synchronized String lastVcode(String emailOrMobile) {
        return lastVcodes.get(emailOrMobile);
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        String endpoint = exchange.getRequestHeaders().getFirst("x-request");
        if (endpoint == null && "GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(PLACEHOLDER_IMAGE)));
            return;
        }
        try {
            Map<String, String> params = "GET".equals(exchange.getRequestMethod())
                    ? parseForm(exchange.getRequestURI().getRawQuery())
                    : parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = answer(endpoint == null ? "" : endpoint, params, readSettings());
            }
        } catch (Refusal refusal) {
            reply = fail(refusal.code, refusal.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = fail(0, "Server error: " + e);
        }
        System.out.println("[SdkServerStub] " + endpoint + " -> " + reply.get("code") + " " + reply.get("msg"));
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** k=v&k=v, URL-encoded: the POST body and the GET query string alike. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private JsonObject readSettings() {
        try {
            return Files.exists(settingsFile)
                    ? JsonParser.parseString(Files.readString(settingsFile)).getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + settingsFile, e);
        }
    }

    // ---- helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("msg", "success");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static void check(boolean condition, String msg) {
        if (!condition) {
            throw new Refusal(0, msg);
        }
    }

    /** The value sent, or "" when the field is missing. */
    private static String param(Map<String, String> params, String key) {
        return params.getOrDefault(key, "");
    }

    private static JsonObject object(JsonObject settings, String key) {
        JsonElement value = settings.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject().deepCopy() : new JsonObject();
    }

    private static long number(JsonObject settings, String key, long fallback) {
        JsonElement value = settings.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsLong() : fallback;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    // ---- accounts, tokens, vcodes ----

    private Account createAccount(String name, String password, String loginChannel, Map<String, String> p, JsonObject settings) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.name = name;
        account.password = password;
        account.loginChannel = loginChannel;
        account.deviceId = param(p, "device_id");
        account.coins = number(settings, "start_coins", 0);
        accountsByName.put(name, account);
        accountsById.put(account.userId, account);
        return account;
    }

    private String issueToken(Account account, JsonObject settings) {
        Session session = new Session();
        session.userId = account.userId;
        session.expire = System.currentTimeMillis() / 1000 + number(settings, "token_lifetime_seconds", 30L * 86400);
        String token = randomHex(16);
        tokens.put(token, session);
        return token;
    }

    private Session session(String token) {
        Session session = tokens.get(token);
        return session != null && session.expire > System.currentTimeMillis() / 1000 ? session : null;
    }

    /** The account of the live token sent, or a refusal. */
    private Account user(Map<String, String> p) {
        Session session = session(param(p, "token"));
        check(session != null, NEED_LOGIN);
        return accountsById.get(session.userId);
    }

    /** As user(p), and the sent user_id must be that account's. */
    private Account user(Map<String, String> p, String userId) {
        Account account = user(p);
        check(account.userId.equals(userId), NEED_LOGIN);
        return account;
    }

    private Account byNameAndPassword(String name, String password) {
        Account account = accountsByName.get(name);
        check(account != null && account.password.equals(password), "Wrong account name or password");
        return account;
    }

    /** UserInfo as the login-shaped endpoints return it; a null token leaves out the token fields. */
    private JsonObject userData(Account account, String token, boolean isNew, JsonObject settings) {
        JsonObject data = object(settings, "user");
        if (token != null) {
            account.loginDays.add(System.currentTimeMillis() / 86400000L);
            data.addProperty("token", token);
            data.addProperty("token_expire", tokens.get(token).expire);
        }
        data.addProperty("user_id", account.userId);
        data.addProperty("account", account.name);
        data.addProperty("name", account.name);
        data.addProperty("login_channel", account.loginChannel);
        data.addProperty("login_day", account.loginDays.size());
        data.addProperty("is_new", isNew ? 1 : 0);
        return data;
    }

    private JsonObject login(Account account, boolean isNew, JsonObject settings) {
        return ok(userData(account, issueToken(account, settings), isNew, settings));
    }

    /** The Google or Facebook account id behind id_token (channel_id 1 or 2). */
    private String thirdPartyId(Map<String, String> p) {
        String channel = param(p, "channel_id");
        String idToken = param(p, "id_token");
        check(channel.equals("1") || channel.equals("2"), "Unknown login channel");
        check(!idToken.isEmpty(), "Sign-in token is missing");
        if (channel.equals("1")) {
            // an ID token (JWT) names the Google account in its "sub" claim; any other text is taken as the id
            String[] parts = idToken.split("\\.");
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                return claims.has("sub") && parts.length == 3 ? claims.get("sub").getAsString() : idToken;
            } catch (RuntimeException notJwt) {
                return idToken;
            }
        }
        // Facebook: the user id comes with sdk/tokensignin as user_info {"id":..}; sdk/bindThirdUser sends
        // only the access token, so the id learnt for that token is used, else the token itself (an account
        // bound under the bare token gets the user id once a sign-in names it)
        String userInfo = param(p, "user_info");
        if (!userInfo.isEmpty()) {
            String id = string(JsonParser.parseString(userInfo).getAsJsonObject(), "id");
            facebookIdByAccessToken.put(idToken, id);
            Account boundByToken = byThirdPartyId("2", idToken);
            if (boundByToken != null) {
                boundByToken.facebookId = id;
            }
        }
        return facebookIdByAccessToken.getOrDefault(idToken, idToken);
    }

    private Account byThirdPartyId(String channel, String id) {
        for (Account account : accountsByName.values()) {
            if (id.equals(channel.equals("1") ? account.googleId : account.facebookId)) {
                return account;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account account : accountsByName.values()) {
            if (email.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    private void sendVcode(Map<String, Vcode> store, String key, String target) {
        Vcode vcode = new Vcode();
        vcode.target = target;
        vcode.code = String.valueOf(100000 + random.nextInt(900000));
        store.put(key, vcode);
        lastVcodes.put(target, vcode.code);
        System.out.println("[SdkServerStub] vcode for " + target + ": " + vcode.code);
    }

    /** Checks and uses up the vcode sent to target under key. */
    private static void useVcode(Map<String, Vcode> store, String key, String target, String code) {
        Vcode vcode = store.get(key);
        check(vcode != null && vcode.target.equals(target) && vcode.code.equals(code), "Wrong verification code");
        store.remove(key);
    }

    private static long coinCost(Order order) {
        return Math.round(Double.parseDouble(order.price) * 100); // coins are cents of the price
    }

    private Order order(Map<String, String> p, Account owner) {
        Order order = orders.get(param(p, "order_id"));
        check(order != null && (owner == null || order.userId.equals(owner.userId)), NO_ORDER);
        return order;
    }

    // ---- endpoints ----

    private JsonObject answer(String endpoint, Map<String, String> p, JsonObject settings) {
        switch (endpoint) {
            case "sdk/getSs":
                return ok(object(settings, "urls"));
            case "sdk/active":
                activatedDevices.add(param(p, "device_id"));
                return ok(new JsonObject());
            case "sdk/getNameByDevice":
                return ok(GSON.toJsonTree(guestByDevice.getOrDefault(param(p, "device_id"), "")));
            case "sdk/register":
                return register(p, settings);
            case "sdk/login":
                return login(byNameAndPassword(param(p, "name"), param(p, "password")), false, settings);
            case "sdk/refreshToken": {
                Account account = user(p, param(p, "user_id"));
                tokens.remove(param(p, "token"));
                return login(account, false, settings);
            }
            case "sdk/logout":
                user(p);
                tokens.remove(param(p, "token"));
                return ok(new JsonObject());
            case "sdk/tokensignin":
                return tokenSignIn(p, settings);
            case "sdk/cgs": {
                // the Google account last used on this device: account_type 1 = it has its own password
                // (type it, or use the cached one), else it still needs one; login_type 1 = sign in with Google
                JsonObject data = object(settings, "cgs");
                Account google = accountsById.get(googleAccountByDevice.getOrDefault(param(p, "device_id"), ""));
                data.addProperty("account", google == null ? "" : google.name);
                data.addProperty("account_type", google != null && google.ownPassword ? 1 : 2);
                if (!data.has("login_type")) {
                    data.addProperty("login_type", google == null ? 1 : 0);
                }
                return ok(data);
            }
            case "sdk/googleUpdatePwd": {
                Account account = accountsByName.get(param(p, "username"));
                check(account != null && account.googleId != null && !account.ownPassword,
                        "This account cannot set its password here");
                check(!param(p, "password").isEmpty() && param(p, "password").equals(param(p, "repassword")),
                        "The two passwords are not the same");
                account.password = param(p, "password");
                account.ownPassword = true;
                return ok(new JsonObject());
            }
            case "sdk/bindThirdUser":
                return bindThirdUser(p, settings);
            case "sdk/bindPt": {
                Account account = user(p);
                String name = param(p, "name");
                check(!account.ownPassword, "This account already has a platform login");
                check(!name.isEmpty() && !param(p, "password").isEmpty(), "Account name and password are required");
                check(!accountsByName.containsKey(name), "This account name is already taken");
                accountsByName.remove(account.name);
                account.name = name;
                account.password = param(p, "password");
                account.ownPassword = true;
                accountsByName.put(name, account);
                return login(account, false, settings);
            }
            case "user/sendEmailVcode":
            case "sdk/findPwdSendEmail": {
                Account account = accountsByName.get(param(p, "name"));
                String email = param(p, "email");
                check(account != null, "Account does not exist");
                check(!email.isEmpty(), "Email is required");
                if (endpoint.equals("sdk/findPwdSendEmail") || "1".equals(param(p, "check_is_match"))) {
                    check(email.equals(account.email), "This email is not bound to the account");
                } else {
                    check(byEmail(email) == null || byEmail(email) == account, "This email is bound to another account");
                }
                sendVcode(emailVcodes, account.name, email);
                return ok(new JsonObject());
            }
            case "sdk/bindEmail": {
                boolean withToken = !param(p, "token").isEmpty();
                Account account = withToken ? user(p) : byNameAndPassword(param(p, "name"), param(p, "password"));
                useVcode(emailVcodes, param(p, "name"), param(p, "email"), param(p, "vcode"));
                account.email = param(p, "email");
                return ok(userData(account, withToken ? param(p, "token") : issueToken(account, settings), false, settings));
            }
            case "user/resetPwd": {
                Account account = accountsByName.get(param(p, "name"));
                check(account != null, "Account does not exist");
                check(!param(p, "pwd_new").isEmpty() && param(p, "pwd_new").equals(param(p, "pwd_new2")),
                        "The two passwords are not the same");
                check(account.email != null, "Wrong verification code");
                useVcode(emailVcodes, account.name, account.email, param(p, "verify_value"));
                account.password = param(p, "pwd_new");
                account.ownPassword = true;
                return ok(userData(account, null, false, settings));
            }
            case "sdk/sendMsg": {
                Account account = user(p);
                check(!param(p, "mobile").isEmpty(), "Mobile number is required");
                sendVcode(mobileVcodes, account.userId, param(p, "mobile"));
                return ok(new JsonObject());
            }
            case "sdk/bindMobile": {
                Account account = user(p);
                useVcode(mobileVcodes, account.userId, param(p, "mobile"), param(p, "vcode"));
                account.mobile = param(p, "mobile");
                return ok(new JsonObject());
            }
            case "sdk/getBindState": {
                Account account = user(p);
                JsonObject data = new JsonObject();
                data.addProperty("platform_bind", account.ownPassword ? 1 : 0);
                data.addProperty("google_bind", account.googleId != null ? 1 : 0);
                data.addProperty("facebook_bind", account.facebookId != null ? 1 : 0);
                data.addProperty("mail_bind", account.email != null ? 1 : 0);
                data.addProperty("phone_bind", account.mobile != null ? 1 : 0);
                return ok(data);
            }
            case "sdk/getCodeNumber": {
                JsonObject data = new JsonObject();
                JsonElement list = settings.get("area_codes");
                data.add("list", list != null && list.isJsonArray() ? list : new JsonArray());
                return ok(data);
            }
            case "sdk/serverLogin":
            case "sdk/updateGameUserInfo":
                return roleReport(endpoint, p, settings);
            case "sdk/discountPop":
                user(p);
                return ok(object(settings, "discount_pop"));
            case "purchase/orderCheckPay":
                return orderCheckPay(p, settings);
            case "PlatformCoin/getSwitch": {
                order(p, null);
                JsonObject data = new JsonObject();
                data.addProperty("type", number(settings, "coin_switch_type", 1));
                return ok(data);
            }
            case "PlatformCoin/getCoinInfo": {
                Account account = user(p, param(p, "user_id"));
                Order order = order(p, account);
                JsonObject data = new JsonObject();
                data.addProperty("type", account.coins >= coinCost(order) ? 1 : 2);
                return ok(data);
            }
            case "PlatformCoin/coinConfirmPop":
                order(p, null);
                return ok(object(settings, "coin_confirm_pop"));
            case "PlatformCoin/coinGuidePop":
                order(p, null);
                return ok(object(settings, "coin_guide_pop"));
            case "PlatformCoin/coinConfirmPay": {
                Account account = user(p, param(p, "user_id"));
                Order order = order(p, account);
                check(order.payToken.equals(param(p, "order_token")), NO_ORDER);
                check(order.status.equals("pending"), "This order is already paid");
                check(account.coins >= coinCost(order), "Not enough coins: " + account.coins + " of " + coinCost(order));
                account.coins -= coinCost(order);
                order.status = "coin-paid";
                return ok(new JsonObject());
            }
            case "purchase/googlePayVerify":
                return googlePayVerify(p);
            case "sdk/iosComment": {
                // detail and float_config travel beside data; a gift already claimed is not offered again
                Account account = user(p);
                JsonObject gift = object(settings, "gift");
                JsonObject data = object(gift, "data");
                JsonObject detail = object(gift, "detail");
                if (giftClaims.contains(account.userId + "|" + string(detail, "gift_code"))) {
                    data.addProperty("is_show", "0");
                }
                JsonObject reply = ok(data);
                reply.add("detail", detail);
                reply.add("float_config", object(gift, "float_config"));
                return reply;
            }
            case "sdk/getCommentGiftAct": {
                Account account = user(p);
                check(!param(p, "code").isEmpty(), "Gift code is required");
                check(giftClaims.add(account.userId + "|" + param(p, "code")), "This gift has already been claimed");
                return ok(new JsonObject());
            }
            case "sdk/rPCg": {
                // the notice is on only for the account names the settings list under "users"
                Account account = user(p, param(p, "user_id"));
                JsonObject refund = object(settings, "refund");
                JsonElement users = refund.remove("users");
                if (users == null || !users.getAsJsonArray().contains(new JsonPrimitive(account.name))) {
                    refund.addProperty("refund_enabled", 0);
                }
                return ok(refund);
            }
            default:
                throw new Refusal(0, "Unknown request: " + endpoint);
        }
    }

    private JsonObject register(Map<String, String> p, JsonObject settings) {
        String name = param(p, "name");
        String password = param(p, "password");
        boolean guest = "4".equals(param(p, "channel_id"));
        Account existing = accountsByName.get(name);
        if (existing != null && guest && existing.guest
                && (existing.password.equals(password) || name.equals(guestByDevice.get(param(p, "device_id"))))) {
            return login(existing, false, settings); // a guest coming back with its password or on its own device
        }
        check(existing == null, "This account name is already taken");
        check(!name.isEmpty() && !password.isEmpty(), "Account name and password are required");
        check(password.equals(param(p, "password_2")), "The two passwords are not the same");
        Account account = createAccount(name, password, guest ? "4" : "3", p, settings);
        account.guest = guest;
        account.ownPassword = !guest;
        if (guest && !account.deviceId.isEmpty()) {
            guestByDevice.put(account.deviceId, name);
        }
        return login(account, true, settings);
    }

    private JsonObject tokenSignIn(Map<String, String> p, JsonObject settings) {
        String channel = param(p, "channel_id");
        String id = thirdPartyId(p);
        Account account = byThirdPartyId(channel, id);
        boolean isNew = account == null;
        if (isNew) {
            account = createAccount((channel.equals("1") ? "GG" : "FB") + nextUserId, param(p, "password"), channel, p, settings);
            account.email = param(p, "email").isEmpty() ? null : param(p, "email");
            if (channel.equals("1")) {
                account.googleId = id;
            } else {
                account.facebookId = id;
            }
        }
        if (channel.equals("1") && !param(p, "device_id").isEmpty()) {
            googleAccountByDevice.put(param(p, "device_id"), account.userId);
        }
        return login(account, isNew, settings);
    }

    private JsonObject bindThirdUser(Map<String, String> p, JsonObject settings) {
        Account account = user(p);
        String channel = param(p, "channel_id");
        String id = thirdPartyId(p);
        Account owner = byThirdPartyId(channel, id);
        String own = channel.equals("1") ? account.googleId : account.facebookId;
        if (owner == account || own != null) {
            throw new Refusal(6, "This account is already bound");
        }
        check(owner == null, "This " + (channel.equals("1") ? "Google" : "Facebook") + " account is already bound to another account");
        if (channel.equals("1")) {
            account.googleId = id;
        } else {
            account.facebookId = id;
        }
        JsonObject reply = login(account, false, settings);
        reply.addProperty("msg", "Binding succeeded");
        return reply;
    }

    private JsonObject roleReport(String endpoint, Map<String, String> p, JsonObject settings) {
        Account account = user(p);
        String sid = param(p, "sid");
        String roleId = param(p, "role_id");
        String roleName = param(p, "role_name");
        boolean serverLogin = endpoint.equals("sdk/serverLogin");
        if (serverLogin) {
            String salt = settings.has("sign_salt") ? settings.get("sign_salt").getAsString() : "YOUR_SIGN_SALT";
            check(Md5Utils.md5(("sid=" + sid + "&role_id=" + roleId + "&role_name=" + roleName + "||" + salt).getBytes(StandardCharsets.UTF_8)).equals(param(p, "sign")), "Bad sign");
        }
        Role role = roles.computeIfAbsent(account.userId + "|" + sid + "|" + roleId, key -> new Role());
        role.userId = account.userId;
        role.sid = sid;
        role.roleId = roleId;
        role.roleName = roleName;
        role.level = param(p, "role_level");
        if (serverLogin) {
            role.lastLogin = System.currentTimeMillis();
        }
        JsonObject data = new JsonObject();
        data.addProperty("sid", sid);
        data.addProperty("role_id", roleId);
        return ok(data);
    }

    private JsonObject orderCheckPay(Map<String, String> p, JsonObject settings) {
        Account account = user(p, param(p, "user_id"));
        String productId = param(p, "product_id");
        JsonObject prices = object(settings, "products");
        check(prices.has(productId), "Unknown product: " + productId);
        Order order = new Order();
        order.orderId = "SO" + System.currentTimeMillis() + (nextOrder++);
        order.userId = account.userId;
        order.productId = productId;
        order.sid = param(p, "cp_sid");
        order.roleId = param(p, "role_id");
        order.roleName = param(p, "role_name");
        order.extension = param(p, "extension");
        order.payToken = randomHex(16);
        order.price = prices.get(productId).getAsString();
        boolean firstPay = true;
        for (Order other : orders.values()) {
            firstPay &= !(other.userId.equals(account.userId) && !other.status.equals("pending"));
        }
        orders.put(order.orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.orderId);
        data.addProperty("pay_token", order.payToken);
        data.addProperty("first_pay", firstPay ? 1 : 0);
        data.addProperty("product_price", order.price);
        data.addProperty("productid", productId);
        return ok(data);
    }

    /** Marks paid the order named by the Play purchase's obfuscatedProfileId if it bought that order's product; repeatable. */
    private JsonObject googlePayVerify(Map<String, String> p) {
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(param(p, "inapp_purchase_data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(0, "Purchase data is not readable");
        }
        Order order = orders.get(string(purchase, "obfuscatedProfileId"));
        String purchaseToken = string(purchase, "purchaseToken");
        check(order != null, NO_ORDER);
        check(!purchaseToken.isEmpty() && string(purchase, "purchaseState").equals("0"), "The purchase is not completed");
        check(string(purchase, "productId").equals(order.productId), "The purchase is for another product");
        for (Order other : orders.values()) {
            check(other == order || !purchaseToken.equals(other.purchaseToken), "This purchase was already used for another order");
        }
        check(order.status.equals("pending") || purchaseToken.equals(order.purchaseToken), "This order is already paid");
        order.status = "paid";
        order.purchaseToken = purchaseToken;
        int paidCount = 0;
        for (Order other : orders.values()) {
            paidCount += other.userId.equals(order.userId) && !other.status.equals("pending") ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.orderId);
        data.addProperty("pay_three", paidCount == 3 ? 1 : 0);
        data.addProperty("user_purchase_3", paidCount == 3 ? 1 : 0);
        return ok(data);
    }
}

// Part of the backend stand-in (see BackendServer): the endpoints and their in-memory state, seeded
// from stubs/backend/seed.json. Written from what the app sends and reads; not the product's backend.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Endpoint logic and in-memory state of the backend stand-in (see BackendServer). All state is
 * seeded from one JSON file and lives only as long as the process; every reply is worked out from
 * that state and the request's parameters. Calls are serialised by {@link #call}.
 */
final class Api {
    /** A refusal: becomes an envelope with result 0, this error_code and this message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String[] RECORD_KEYS = {"transactionId", "amount", "paidAmount", "walletCashUsed", "status",
            "errorMessage", "payUStatus", "paymentMode", "mobile", "accountNumber", "operator", "operatorName", "circle",
            "circleFullDesc", "numberType", "rechargeType", "isBsnlSplRecharge", "stdCode", "crNumber", "vouchers",
            "isHidden", "createdAt", "updatedAt"};

    private final String baseUrl;
    private final JsonObject settings, config, pages;
    private final JsonArray users, tokens, circles, operators, series, plans, promos, brands, campaigns, criteria,
            allocations, offers, progress, orders, wallet;
    private final JsonArray complaints = new JsonArray(), feedback = new JsonArray();
    /** OTP / call sessions by requestToken, oldest first. */
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int seq;

    Api(String seedPath, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        JsonObject seed;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        settings = seed.getAsJsonObject("settings");
        config = seed.getAsJsonObject("config");
        pages = seed.getAsJsonObject("pages");
        users = arr(seed, "users");
        tokens = arr(seed, "tokens");
        circles = arr(seed, "circles");
        operators = arr(seed, "operators");
        series = arr(seed, "series");
        plans = arr(seed, "plans");
        promos = arr(seed, "promos");
        brands = arr(seed, "brands");
        campaigns = arr(seed, "campaigns");
        criteria = arr(seed, "criteria");
        allocations = arr(seed, "allocations");
        offers = arr(seed, "offers");
        progress = arr(seed, "progress");
        orders = arr(seed, "orders");
        wallet = arr(seed, "wallet");
    }

    // ---------------------------------------------------------------- dispatch

    /** Runs one JSON endpoint; null when there is no such endpoint. */
    synchronized JsonObject call(String method, Map<String, String> p) {
        try {
            switch (method) {
                case "getConfigData": return env(1, 0, "", config);
                case "getProfileByUserId": return env(1, 0, "", profile(auth(p)));
                case "verifyUser": return verifyUser(p);
                case "verifyOtp": return verifyOtp(p);
                case "initiateCall": return initiateCall(p);
                case "verifyCall": return verifyCall(p);
                case "updateProfile": return updateProfile(p);
                case "getCircleOperatorByMob": return operatorLookup(p);
                case "getPlansByOprAndCircle": return plans(p);
                case "getAllVouchersAndGoalsByUserId": return vouchersToOffer(p);
                case "validatePromo": return validatePromo(p);
                case "initiateRecharge": return initiateRecharge(p);
                case "deleteTransaction": return deleteTransaction(p);
                case "getTransactionStatus": return transactionStatus(p);
                case "getRechargeHistByUserId": return history(p);
                case "hideRechargeTransaction": return hide(p);
                case "myPromoCodes": return myPromoCodes(p);
                case "getBrandsListByUserId": return brandList(p);
                case "getAllocatedVouchersByUserIdAndBrandId": return brandVouchers(p);
                case "getLiveIncentOffers": return offerList(p, null);
                case "getInProgressIncentOffers": return offerList(p, "STARTED");
                case "getCompletedIncentOffers": return offerList(p, "COMPLETED");
                case "updateAppInstall": return appInstalled(p);
                case "switchNotificationSettings": return notificationSetting(p);
                case "submitFeedbackText": return submitFeedback(p);
                case "saveUserResponse": return saveComplaint(p);
                case "getWalletLogByUserId": return walletLog(p);
                default: return null;
            }
        } catch (Fail f) {
            return env(0, f.code, f.getMessage(), null);
        }
    }

    // ---------------------------------------------------------------- sign-in

    private JsonObject verifyUser(Map<String, String> p) {
        JsonObject session = newSession(p);
        String otp = String.format("%04d", random.nextInt(10000));
        session.addProperty("otp", otp);
        // The OTP only goes to standard output here, where a test or a developer can read it or
        // fetch it through local("otp", mobile). No SMS reaches the phone, even though the reply
        // says the OTP was sent.
        log("OTP for " + s(session, "mobile") + ": " + otp + " (requestToken " + s(session, "requestToken") + ")");
        JsonObject data = new JsonObject();
        data.addProperty("requestToken", s(session, "requestToken"));
        JsonObject reply = env(1, 0, "OTP sent to " + s(session, "mobile"), data);
        reply.addProperty("requestToken", s(session, "requestToken"));
        return reply;
    }

    private JsonObject verifyOtp(Map<String, String> p) {
        JsonObject session = liveSession(p);
        session.addProperty("attempts", i(session, "attempts") + 1);
        if (!s(session, "otp").equals(get(p, "otp").trim()) || s(session, "otp").isEmpty()) {
            if (i(session, "attempts") >= i(settings, "otpMaxAttempts")) sessions.remove(s(session, "requestToken"));
            throw new Fail(401, "The OTP you entered is incorrect");
        }
        return signIn(session, p);
    }

    private JsonObject initiateCall(Map<String, String> p) {
        String mobile = mobile(p);
        JsonObject session = null;
        for (JsonObject s : sessions.values())
            if (s(s, "mobile").equals(mobile) && s(s, "deviceId").equals(get(p, "deviceId")) && !expired(s)) session = s;
        if (session == null) session = newSession(p);
        session.addProperty("callInitiated", true);
        JsonArray callers = settings.getAsJsonArray("callerNumbers");
        // No call is placed here; the verification call is only logged. verifyCall then passes
        // only when the request's sc matches the MD5 of mobile, secretCode and deviceId.
        log("Verification call to " + mobile + " from " + callers.get(0).getAsString()
                + " (requestToken " + s(session, "requestToken") + ")");
        JsonObject data = new JsonObject();
        data.addProperty("requestToken", s(session, "requestToken"));
        data.add("mobile", callers.deepCopy());
        return env(1, 0, "You will get a call shortly", data);
    }

    private JsonObject verifyCall(Map<String, String> p) {
        JsonObject session = liveSession(p);
        if (!session.has("callInitiated")) throw new Fail(105, "No verification call was requested");
        String sc = md5(s(session, "mobile") + s(settings, "secretCode") + get(p, "deviceId"));
        if (!sc.equals(get(p, "sc"))) throw new Fail(401, "Call verification failed");
        return signIn(session, p);
    }

    private JsonObject newSession(Map<String, String> p) {
        JsonObject s = new JsonObject();
        s.addProperty("requestToken", token());
        s.addProperty("mobile", mobile(p));
        s.addProperty("deviceId", get(p, "deviceId"));
        s.addProperty("name", get(p, "name").trim());
        s.addProperty("email", get(p, "email").trim());
        s.addProperty("attempts", 0);
        s.addProperty("expiresAt", System.currentTimeMillis() + 1000L * i(settings, "otpTtlSeconds"));
        sessions.put(s(s, "requestToken"), s);
        return s;
    }

    private JsonObject liveSession(Map<String, String> p) {
        JsonObject s = sessions.get(get(p, "requestToken"));
        if (s == null || !s(s, "mobile").equals(get(p, "mobile")) || expired(s))
            throw new Fail(401, "Your verification has expired, please try again");
        return s;
    }

    private static boolean expired(JsonObject session) {
        return session.get("expiresAt").getAsLong() < System.currentTimeMillis();
    }

    /** Ends a verified session: finds or creates the user by mobile and mints a token for this device. */
    private JsonObject signIn(JsonObject session, Map<String, String> p) {
        sessions.remove(s(session, "requestToken"));
        JsonObject u = find(users, "mobile", s(session, "mobile"));
        if (u != null && b(u, "blocked")) throw new Fail(1021, "Your account has been blocked. Please contact support.");
        if (u == null) {
            int id = 1000;
            for (JsonElement e : users) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            u = new JsonObject();
            u.addProperty("id", id + 1);
            u.addProperty("mobile", s(session, "mobile"));
            String letters = s(session, "name").replaceAll("[^A-Za-z]", "").toUpperCase();
            u.addProperty("referalCode", (letters.length() >= 4 ? letters.substring(0, 4) : "USER") + (id + 1));
            u.addProperty("cash", 0);
            u.addProperty("newUser", 1);
            u.addProperty("redDot", 0);
            u.addProperty("gender", "");
            u.addProperty("tester", false);
            u.addProperty("blocked", false);
            u.addProperty("notifications", true);
            users.add(u);
            if (i(settings, "signupBonus") > 0) credit(u, i(settings, "signupBonus"), 5, null, "Sign-up bonus");
        }
        if (s(u, "name").isEmpty()) u.addProperty("name", s(session, "name"));
        if (s(u, "email").isEmpty()) u.addProperty("email", s(session, "email"));
        u.addProperty("deviceId", s(session, "deviceId"));
        long ttl = 1000L * i(settings, "tokenTtlSeconds");
        JsonObject t = new JsonObject();
        t.addProperty("accessToken", token());
        t.addProperty("refreshToken", token());
        t.addProperty("userId", s(u, "id"));
        t.addProperty("deviceId", s(session, "deviceId"));
        t.addProperty("expiresAt", System.currentTimeMillis() + ttl);
        tokens.add(t);
        JsonObject data = profile(u);
        data.addProperty("accessToken", s(t, "accessToken"));
        data.addProperty("refreshToken", s(t, "refreshToken"));
        data.addProperty("expiryAt", ttl);
        data.add("config", env(1, 0, "", config));
        log("Signed in user " + s(u, "id") + " (" + s(u, "mobile") + ")");
        return env(1, 0, "Verified", data);
    }

    /** The user behind the request's accessToken; 1000 when it is missing or not this user's, 1021 when blocked. */
    private JsonObject auth(Map<String, String> p) {
        JsonObject t = find(tokens, "accessToken", get(p, "accessToken"));
        String uid = get(p, "userId");
        if (t == null || t.has("expiresAt") && t.get("expiresAt").getAsLong() < System.currentTimeMillis()
                || !uid.isEmpty() && !uid.equals(s(t, "userId"))
                || !s(t, "deviceId").isEmpty() && !s(t, "deviceId").equals(get(p, "deviceId")))
            throw new Fail(1000, "Your session has expired. Please sign in again.");
        JsonObject u = find(users, "id", s(t, "userId"));
        if (u == null) throw new Fail(1000, "Your session has expired. Please sign in again.");
        if (b(u, "blocked")) throw new Fail(1021, "Your account has been blocked. Please contact support.");
        for (JsonElement e : orders) if (s(e.getAsJsonObject(), "userId").equals(s(u, "id"))) advance(e.getAsJsonObject());
        return u;
    }

    private JsonObject profile(JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("id", s(u, "id"));
        for (String k : new String[]{"name", "email", "mobile", "deviceId", "referalCode", "gender"}) d.addProperty(k, s(u, k));
        for (String k : new String[]{"cash", "newUser", "redDot"}) d.addProperty(k, i(u, k));
        d.addProperty("tester", b(u, "tester"));
        d.add("UPDATE", config.get("UPDATE"));
        return d;
    }

    private JsonObject updateProfile(Map<String, String> p) {
        JsonObject u = auth(p);
        String name = get(p, "name").trim(), email = get(p, "email").trim(), gender = get(p, "gender").trim();
        if (!name.matches("[A-Za-z ]{3,30}")) throw new Fail(400, "Name must be 3 to 30 letters");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Enter a valid e-mail address");
        if (!gender.matches("[MF]?")) throw new Fail(400, "Gender must be M or F");
        u.addProperty("name", name);
        u.addProperty("email", email);
        u.addProperty("gender", gender);
        if (!get(p, "deviceId").isEmpty()) u.addProperty("deviceId", get(p, "deviceId"));
        return env(1, 0, "Profile updated", profile(u));
    }

    // ---------------------------------------------------------------- operators and plans

    private JsonObject operatorLookup(Map<String, String> p) {
        auth(p);
        String digits = get(p, "mobile").replaceAll("\\D", "");
        if (digits.length() > 10) digits = digits.substring(digits.length() - 10);
        JsonObject best = null;
        for (JsonElement e : series) {
            String prefix = s(e.getAsJsonObject(), "prefix");
            if (digits.startsWith(prefix) && (best == null || prefix.length() > s(best, "prefix").length())) best = e.getAsJsonObject();
        }
        String op = best == null ? "" : s(best, num(p, "rechargeType") == 3 ? "data" : "operator");
        if (digits.length() < 4 || op.isEmpty()) throw new Fail(404, "Operator not found for this number");
        JsonObject data = new JsonObject();
        data.addProperty("mobileDigits", s(best, "prefix"));
        data.addProperty("operatorCode", op);
        data.addProperty("operatorName", s(find(operators, "code", op), "name"));
        data.addProperty("circleCode", s(best, "circle"));
        data.addProperty("circleFullDesc", s(find(circles, "code", s(best, "circle")), "name"));
        return env(1, 0, "", data);
    }

    private JsonObject plans(Map<String, String> p) {
        auth(p);
        String op = get(p, "operator"), circle = get(p, "circle");
        int type = num(p, "rechargeType") > 0 ? num(p, "rechargeType") : 1;
        if (op.isEmpty() || circle.isEmpty()) throw new Fail(400, "Select operator and circle");
        Map<Integer, JsonObject> byCategory = new TreeMap<>();
        for (JsonElement e : plans) {
            JsonObject pl = e.getAsJsonObject();
            if (!s(pl, "operator").equals(op) || i(pl, "type") != type || !(s(pl, "circle").equals(circle) || s(pl, "circle").equals("*"))) continue;
            JsonObject cat = byCategory.computeIfAbsent(i(pl, "catId"), k -> new JsonObject());
            if (!cat.has("plan")) {
                cat.addProperty("category", s(pl, "category"));
                cat.addProperty("planCatId", i(pl, "catId"));
                cat.add("plan", new JsonArray());
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("planId", i(pl, "planId"));
            plan.addProperty("operatorCode", op);
            plan.addProperty("circleCode", circle);
            plan.addProperty("amount", i(pl, "amount"));
            for (String k : new String[]{"talkTime", "validity", "description"}) plan.addProperty(k, s(pl, k));
            cat.getAsJsonArray("plan").add(plan);
        }
        JsonArray data = new JsonArray();
        byCategory.values().forEach(data::add);
        return env(1, 0, "", data);
    }

    private JsonObject operator(JsonObject order) {
        return find(operators, "code", s(order, "operator"));
    }

    // ---------------------------------------------------------------- promo codes

    private JsonObject validatePromo(Map<String, String> p) {
        JsonObject u = auth(p);
        int amount = num(p, "amount");
        JsonObject pr = checkPromo(u, get(p, "promocode"), amount);
        JsonObject data = new JsonObject();
        for (String k : new String[]{"id", "promocode", "maxLimit", "value", "applicationType", "cashtype", "expDate",
                "minApplicableAmount", "createdAt", "updatedAt"}) data.addProperty(k, s(pr, k));
        String msg = "0".equals(s(pr, "cashtype")) ? "Cashback of Rs " + promoValue(pr, amount) + " will be added after the recharge"
                : "Promo code applied: Rs " + promoValue(pr, amount) + " off";
        return env(1, 0, msg, data);
    }

    private JsonObject checkPromo(JsonObject u, String code, int amount) {
        JsonObject pr = find(promos, "promocode", code.trim().toUpperCase());
        String now = now();
        if (pr == null) throw new Fail(608, "Invalid promo code");
        if (!b(pr, "active") || now.compareTo(s(pr, "startDate")) < 0) throw new Fail(608, "This promo code is not active");
        if (now.compareTo(s(pr, "expDate")) > 0) throw new Fail(608, "This promo code has expired");
        if (i(pr, "allocationType") == 1 && !pr.getAsJsonArray("users").toString().matches(".*\\b" + s(u, "id") + "\\b.*"))
            throw new Fail(608, "This promo code is not available for your account");
        if (promoUses(u, pr) >= i(pr, "usageLimitPerUser")) throw new Fail(608, "You have already used this promo code");
        if (amount < i(pr, "minApplicableAmount"))
            throw new Fail(608, "This promo code is valid on recharges of Rs " + i(pr, "minApplicableAmount") + " and above");
        return pr;
    }

    /** Orders of the user that used the promo and have not failed. */
    private int promoUses(JsonObject u, JsonObject pr) {
        int n = 0;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "userId").equals(s(u, "id")) && s(o, "promocode").equals(s(pr, "promocode")) && i(o, "status") != 0) n++;
        }
        return n;
    }

    /** Rupees of the promo on this amount: flat value, or percent rounded up and capped at maxLimit. */
    private static int promoValue(JsonObject pr, int amount) {
        int v = "1".equals(s(pr, "applicationType"))
                ? Math.min((int) Math.ceil(amount * i(pr, "value") / 100.0), i(pr, "maxLimit")) : i(pr, "value");
        return Math.min(v, amount);
    }

    private JsonObject myPromoCodes(Map<String, String> p) {
        JsonObject u = auth(p);
        JsonArray list = new JsonArray();
        String now = now();
        for (JsonElement e : promos) {
            JsonObject pr = e.getAsJsonObject();
            if (i(pr, "allocationType") == 1 && !pr.getAsJsonArray("users").toString().matches(".*\\b" + s(u, "id") + "\\b.*")) continue;
            JsonObject d = new JsonObject();
            for (String k : new String[]{"id", "promocode", "startDate", "expDate", "createdAt", "updatedAt", "cashtype", "applicationType"})
                d.addProperty(k, s(pr, k));
            for (String k : new String[]{"minApplicableAmount", "maxLimit", "usageLimitPerUser", "allocationType", "value"})
                d.addProperty(k, i(pr, k));
            d.addProperty("isExpired", now.compareTo(s(pr, "expDate")) > 0);
            d.addProperty("isActive", b(pr, "active") && now.compareTo(s(pr, "startDate")) >= 0);
            d.addProperty("isUsed", promoUses(u, pr) >= i(pr, "usageLimitPerUser"));
            list.add(d);
        }
        u.addProperty("redDot", i(u, "redDot") & ~2);
        JsonObject data = new JsonObject();
        data.add("promoArr", list);
        data.addProperty("text", list.size() > 0 ? s(settings, "promoText") : "");
        return env(1, 0, "", data);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject initiateRecharge(Map<String, String> p) {
        JsonObject u = auth(p);
        int type = num(p, "rechargeType"), amount = num(p, "amount"), mode = num(p, "paymentMode");
        String subscriber = get(p, type == 1 ? "mobile" : "accountNumber").trim(), op = get(p, "operator").trim();
        if (type < 1 || type > 6) throw new Fail(400, "Invalid recharge type");
        if (subscriber.isEmpty()) throw new Fail(400, "Enter the number to recharge");
        if (op.isEmpty()) throw new Fail(400, "Select an operator");
        if (amount <= 0) throw new Fail(400, "Enter a valid amount");
        long nowMs = System.currentTimeMillis();
        for (JsonElement e : orders) { // the same order POSTed again by a retry
            JsonObject o = e.getAsJsonObject();
            if (s(o, "userId").equals(s(u, "id")) && subscriber.equals(s(o, type == 1 ? "mobile" : "accountNumber"))
                    && i(o, "amount") == amount && s(o, "operator").equals(op) && i(o, "status") >= 2
                    && nowMs - l(o, "createdMs") < 1000L * i(settings, "idempotentSeconds"))
                return orderReply(o, u, p);
        }
        String code = get(p, "promocode").trim().toUpperCase();
        JsonObject pr = code.isEmpty() ? null : checkPromo(u, code, amount);
        int discount = pr != null && "1".equals(s(pr, "cashtype")) ? promoValue(pr, amount) : 0;
        int available = Math.max(0, i(u, "cash") - reserved(u));
        int fromWallet = "1".equals(get(p, "useWalletCash")) ? Math.min(available, amount - discount) : 0;
        int due = amount - discount - fromWallet;
        if (mode == 4 && due > 0) throw new Fail(402, "Insufficient balance in your wallet");
        JsonObject o = new JsonObject();
        String created = now();
        o.addProperty("transactionId", "TX" + created.replaceAll("\\D", "").substring(2) + String.format("%02d", ++seq % 100));
        o.addProperty("userId", i(u, "id"));
        o.addProperty("rechargeType", type);
        o.addProperty("numberType", num(p, "numberType") == 1 ? 1 : 0);
        o.addProperty(type == 1 ? "mobile" : "accountNumber", subscriber);
        o.addProperty("operator", op);
        o.addProperty("operatorName", s(find(operators, "code", op), "name"));
        o.addProperty("circle", get(p, "circle"));
        o.addProperty("circleFullDesc", s(find(circles, "code", get(p, "circle")), "name"));
        o.addProperty("isBsnlSplRecharge", num(p, "isBsnlSplRecharge") == 1 ? 1 : 0);
        o.addProperty("stdCode", get(p, "stdCode"));
        o.addProperty("crNumber", get(p, "crNumber"));
        o.addProperty("amount", amount);
        o.addProperty("promocode", pr == null ? "" : s(pr, "promocode"));
        o.addProperty("discount", discount);
        o.addProperty("paymentMode", mode);
        o.addProperty("vouchers", get(p, "vouchers"));
        o.addProperty("paidAmount", 0);
        o.addProperty("walletCashUsed", 0);
        o.addProperty("due", due);
        o.addProperty("isHidden", 0);
        o.addProperty("createdAt", created);
        o.addProperty("updatedAt", created);
        o.addProperty("createdMs", nowMs);
        if (due == 0) {
            if (fromWallet > 0) credit(u, -fromWallet, 1, s(o, "transactionId"), "Recharge of Rs " + amount + " for " + subscriber);
            o.addProperty("walletCashUsed", fromWallet);
            setStatus(o, 3, "Your recharge is being processed");
        } else {
            o.addProperty("walletReserved", fromWallet);
            setStatus(o, 2, "Awaiting payment");
        }
        orders.add(o);
        log("Order " + s(o, "transactionId") + ": Rs " + amount + " " + op + " " + subscriber + ", due Rs " + due + ", status " + i(o, "status"));
        return orderReply(o, u, p);
    }

    private JsonObject orderReply(JsonObject o, JsonObject u, Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.addProperty("status", i(o, "status"));
        d.addProperty("transactionId", s(o, "transactionId"));
        d.addProperty("cash", i(u, "cash"));
        d.addProperty("createdAt", s(o, "createdAt"));
        d.addProperty("checkFrequency", i(settings, "checkFrequency"));
        d.addProperty("maxCheckCount", i(settings, "maxCheckCount"));
        d.addProperty("accessToken", get(p, "accessToken"));
        return env(1, 0, i(o, "status") == 2 ? "Order placed, awaiting payment" : "Order placed", d);
    }

    /** Wallet money held by the user's orders that await payment. */
    private int reserved(JsonObject u) {
        int n = 0;
        for (JsonElement e : orders)
            if (s(e.getAsJsonObject(), "userId").equals(s(u, "id")) && i(e.getAsJsonObject(), "status") == 2) n += i(e.getAsJsonObject(), "walletReserved");
        return n;
    }

    private JsonObject ownOrder(JsonObject u, Map<String, String> p) {
        JsonObject o = find(orders, "transactionId", get(p, "transactionId"));
        if (o == null || !s(o, "userId").equals(s(u, "id"))) throw new Fail(404, "Transaction not found");
        return o;
    }

    private JsonObject deleteTransaction(Map<String, String> p) {
        JsonObject o = ownOrder(auth(p), p);
        if (i(o, "status") != 2) throw new Fail(409, "This order can no longer be cancelled");
        o.addProperty("walletReserved", 0);
        setStatus(o, 0, "Cancelled by user");
        return env(1, 0, "Order cancelled", null);
    }

    private JsonObject transactionStatus(Map<String, String> p) {
        JsonObject o = ownOrder(auth(p), p);
        if ("1".equals(get(p, "cancel")) && i(o, "status") == 2) {
            o.addProperty("walletReserved", 0);
            o.addProperty("payUStatus", "CANCELLED");
            setStatus(o, 0, "Payment cancelled");
        }
        advance(o);
        JsonObject d = new JsonObject();
        d.addProperty("status", i(o, "status"));
        d.addProperty("errorMessage", s(o, "errorMessage"));
        if (o.has("payUStatus")) d.addProperty("payUStatus", s(o, "payUStatus"));
        d.addProperty("result", i(o, "status"));
        d.addProperty("message", s(o, "errorMessage"));
        if (o.has("payUStatus")) d.addProperty("errorCode", s(o, "payUStatus"));
        return env(1, 0, s(o, "errorMessage"), d);
    }

    /** Payment capture posted by the gateway stand-in to surl/furl; answers a small HTML page. */
    synchronized String payment(Map<String, String> p, boolean success) {
        JsonObject o = find(orders, "transactionId", get(p, "txnid"));
        if (o == null) return "Unknown transaction";
        if (i(o, "status") != 2) return "Transaction " + s(o, "transactionId") + " is not awaiting payment";
        String error = get(p, "error").trim();
        String why = !success || !get(p, "status").isEmpty() && !"success".equalsIgnoreCase(get(p, "status")) ? get(p, "error_Message")
                : amountOf(get(p, "amount")) != i(o, "due") ? "Paid amount does not match the order" : null;
        o.addProperty("mihpayid", get(p, "mihpayid"));
        if (why == null) {
            int w = i(o, "walletReserved");
            if (w > 0) credit(user(o), -w, 1, s(o, "transactionId"), "Recharge of Rs " + i(o, "amount") + " (wallet part)");
            o.addProperty("walletCashUsed", w);
            o.addProperty("walletReserved", 0);
            o.addProperty("paidAmount", i(o, "due"));
            o.addProperty("payUStatus", error.isEmpty() ? "E000" : error);
            setStatus(o, 3, "Your recharge is being processed");
        } else {
            o.addProperty("walletReserved", 0);
            o.addProperty("payUStatus", error.isEmpty() || error.equals("E000") ? "FAILED" : error);
            setStatus(o, 0, why.isEmpty() ? "Payment failed" : why);
        }
        log("Payment for " + s(o, "transactionId") + ": " + s(o, "errorMessage"));
        return "Transaction " + s(o, "transactionId") + ": " + s(o, "errorMessage");
    }

    /** Processing orders are fulfilled once they have waited processingSeconds (checked on each of the user's calls). */
    private void advance(JsonObject o) {
        if (i(o, "status") != 3 || System.currentTimeMillis() - l(o, "processingSince") < 1000L * i(settings, "processingSeconds")) return;
        JsonObject u = user(o), op = operator(o);
        int type = i(o, "rechargeType"), amount = i(o, "amount");
        String subscriber = s(o, type == 1 ? "mobile" : "accountNumber"), why = null;
        if (op == null || i(op, "type") != type) why = "Unknown operator for this service";
        else if (b(op, "down")) why = s(op, "name") + " is not responding, please try later";
        else if ((type == 1 || type == 3) && find(circles, "code", s(o, "circle")) == null) why = "Unknown circle";
        else if ((type == 1 || type == 3) && !subscriber.matches("\\d{10}")) why = "Invalid mobile number";
        else if (op.has("idPattern") && !subscriber.matches(s(op, "idPattern"))) why = "Invalid subscriber ID for " + s(op, "name");
        else if (amount < i(op, "min") || amount > i(op, "max"))
            why = "Amount must be between Rs " + i(op, "min") + " and Rs " + i(op, "max") + " for " + s(op, "name");
        if (why != null) {
            int back = i(o, "walletCashUsed") + i(o, "paidAmount");
            if (back > 0) credit(u, back, 2, s(o, "transactionId"), "Refund for failed recharge");
            setStatus(o, 0, why);
            log("Order " + s(o, "transactionId") + " failed: " + why);
            return;
        }
        JsonObject pr = find(promos, "promocode", s(o, "promocode"));
        if (pr != null && "0".equals(s(pr, "cashtype")))
            credit(u, promoValue(pr, amount), 3, s(o, "transactionId"), "Cashback for promo code " + s(pr, "promocode"));
        o.addProperty("vouchers", allocate(u, o));
        u.addProperty("newUser", 0);
        setStatus(o, 1, "Recharge successful");
        log("Order " + s(o, "transactionId") + " succeeded");
    }

    /** Gives the user the vouchers chosen with the order, up to the criteria count for its amount. */
    private String allocate(JsonObject u, JsonObject o) {
        int max = 0;
        for (JsonElement e : criteria) {
            JsonObject c = e.getAsJsonObject();
            if (i(o, "amount") >= i(c, "minAmount") && i(o, "amount") <= i(c, "maxAmount")) { max = i(c, "voucherCount"); break; }
        }
        List<String> given = new ArrayList<>();
        for (String key : s(o, "vouchers").split(",")) {
            JsonObject c = find(offerable(u), "voucherKey", key.trim());
            if (c == null || given.size() >= max || given.contains(key.trim())) continue;
            c = find(campaigns, "voucherKey", key.trim());
            String code = b(c, "isFixedVoucherType") ? s(c, "fixedVoucherCode") : s(c, "codePrefix") + token().substring(0, 6).toUpperCase();
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(9000 + allocations.size() + 1));
            a.addProperty("userId", i(u, "id"));
            a.addProperty("voucherKey", key.trim());
            a.addProperty("voucherCode", code);
            a.addProperty("transactionId", s(o, "transactionId"));
            a.addProperty("allocatedDate", now());
            a.addProperty("voucherState", 0);
            allocations.add(a);
            c.addProperty("stock", i(c, "stock") - 1);
            given.add(key.trim());
        }
        if (!given.isEmpty()) u.addProperty("redDot", i(u, "redDot") | 1);
        return String.join(", ", given);
    }

    private void setStatus(JsonObject o, int status, String message) {
        o.addProperty("status", status);
        o.addProperty("errorMessage", message);
        o.addProperty("updatedAt", now());
        if (status == 3) o.addProperty("processingSince", System.currentTimeMillis());
    }

    private JsonObject history(Map<String, String> p) {
        JsonObject u = auth(p);
        String filter = get(p, "rechargeType");
        JsonArray list = new JsonArray();
        for (int k = orders.size() - 1; k >= 0; k--) {
            JsonObject o = orders.get(k).getAsJsonObject();
            int type = i(o, "rechargeType");
            if (!s(o, "userId").equals(s(u, "id")) || filter.equals("1") && type > 3 || filter.equals("10") && type < 4
                    || !filter.isEmpty() && !filter.equals("1") && !filter.equals("10") && !filter.equals(String.valueOf(type))) continue;
            JsonObject r = new JsonObject();
            for (String key : RECORD_KEYS) if (o.has(key)) r.add(key, o.get(key));
            list.add(r);
        }
        return env(1, 0, "", list);
    }

    private JsonObject hide(Map<String, String> p) {
        ownOrder(auth(p), p).addProperty("isHidden", 1);
        return env(1, 0, "Removed", null);
    }

    // ---------------------------------------------------------------- vouchers

    /** Campaigns the user can still be given: in stock, not expired, not already held if one per user. */
    private JsonArray offerable(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : campaigns) {
            JsonObject c = e.getAsJsonObject();
            boolean held = false;
            for (JsonElement a : allocations)
                held |= s(a.getAsJsonObject(), "userId").equals(s(u, "id")) && s(a.getAsJsonObject(), "voucherKey").equals(s(c, "voucherKey"));
            if (i(c, "stock") > 0 && now().compareTo(s(c, "validity")) <= 0 && !(held && b(c, "onePerUser"))) list.add(c);
        }
        return list;
    }

    /** The Voucher definition the app reads (campaign without its stock-keeping fields). */
    private static JsonObject definition(JsonObject c) {
        JsonObject d = c.deepCopy();
        d.remove("stock");
        d.remove("onePerUser");
        d.remove("codePrefix");
        return d;
    }

    private JsonObject vouchersToOffer(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : offerable(auth(p))) list.add(definition(e.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.add("voucherData", list);
        data.add("preSelectedVoucherCriteria", criteria);
        return env(1, 0, "", data);
    }

    private JsonObject brandList(Map<String, String> p) {
        JsonObject u = auth(p);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : allocations) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "userId").equals(s(u, "id"))) counts.merge(s(find(campaigns, "voucherKey", s(a, "voucherKey")), "brandId"), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        counts.forEach((brandId, n) -> {
            JsonObject b = find(brands, "brandId", brandId).deepCopy();
            b.addProperty("voucherCount", n);
            list.add(b);
        });
        u.addProperty("redDot", i(u, "redDot") & ~1);
        return env(1, 0, list.size() == 0 ? "You have no vouchers yet" : "", list);
    }

    private JsonObject brandVouchers(Map<String, String> p) {
        JsonObject u = auth(p);
        JsonObject data = new JsonObject();
        JsonArray entries = new JsonArray();
        for (JsonElement e : allocations) {
            JsonObject a = e.getAsJsonObject(), c = find(campaigns, "voucherKey", s(a, "voucherKey"));
            if (!s(a, "userId").equals(s(u, "id")) || !s(c, "brandId").equals(get(p, "brandId"))) continue;
            JsonObject entry = new JsonObject();
            for (String k : new String[]{"id", "voucherKey", "voucherCode", "transactionId", "allocatedDate"}) entry.addProperty(k, s(a, k));
            entry.addProperty("voucherState", i(a, "voucherState")); // the app reads 1 as redeemed
            entry.add("cashback_info", c.get("cashback_info"));
            entries.add(entry);
            data.add(s(c, "voucherKey"), definition(c));
            data.getAsJsonObject(s(c, "voucherKey")).addProperty("isExpired", now().compareTo(s(c, "validity")) > 0);
        }
        data.add("voucherData", entries);
        return env(1, 0, "", data);
    }

    // ---------------------------------------------------------------- offers

    private JsonObject offerProgress(JsonObject u, String offerId) {
        for (JsonElement e : progress)
            if (s(e.getAsJsonObject(), "userId").equals(s(u, "id")) && s(e.getAsJsonObject(), "offerId").equals(offerId)) return e.getAsJsonObject();
        return null;
    }

    /** state null = live offers (visible, not started); else offers the user has in that state. */
    private JsonObject offerList(Map<String, String> p, String state) {
        JsonObject u = auth(p);
        JsonArray list = new JsonArray();
        for (JsonElement e : offers) {
            JsonObject offer = e.getAsJsonObject(), pr = offerProgress(u, s(offer, "offerId"));
            if (state == null ? !"1".equals(s(offer, "isVisible")) || pr != null : pr == null || !state.equals(s(pr, "state"))) continue;
            JsonObject d = offer.deepCopy();
            if (s(d, "imgUrl").isEmpty()) d.addProperty("imgUrl", baseUrl + "public/images/offers/" + s(d, "offerId") + ".png");
            list.add(d);
        }
        return env(1, 0, list.size() == 0 ? "No offers right now" : "", list);
    }

    /** GET redeemIncentOffer from the browser: records the start, returns the URL to send it to. */
    synchronized String redeemOffer(Map<String, String> p) {
        JsonObject u = find(users, "id", get(p, "userId")), offer = find(offers, "offerId", get(p, "offerId"));
        if (u == null || offer == null || !"1".equals(s(offer, "isVisible"))) throw new Fail(404, "This offer is not available");
        if (offerProgress(u, s(offer, "offerId")) == null) {
            JsonObject pr = new JsonObject();
            pr.addProperty("userId", s(u, "id"));
            pr.addProperty("offerId", s(offer, "offerId"));
            pr.addProperty("state", "STARTED");
            pr.addProperty("at", now());
            progress.add(pr);
        }
        return s(offer, "url");
    }

    private JsonObject appInstalled(Map<String, String> p) {
        JsonObject u = auth(p), offer = find(offers, "offerId", get(p, "offerId"));
        JsonObject pr = offer == null ? null : offerProgress(u, s(offer, "offerId"));
        if (pr == null) throw new Fail(404, "This offer was not started");
        if ("COMPLETED".equals(s(pr, "state"))) throw new Fail(409, "The reward for this offer was already given");
        pr.addProperty("state", "COMPLETED");
        pr.addProperty("at", now());
        credit(u, i(offer, "value"), 4, null, "Reward for installing " + s(offer, "appName"));
        return env(1, 0, "Rs " + i(offer, "value") + " added to your wallet", null);
    }

    // ---------------------------------------------------------------- account odds and ends

    private JsonObject notificationSetting(Map<String, String> p) {
        JsonObject u = auth(p);
        String before = get(p, "disableNotification");
        if (!before.matches("[01]")) throw new Fail(400, "Invalid notification setting");
        u.addProperty("notifications", !"1".equals(before));
        return env(1, 0, b(u, "notifications") ? "Notifications turned on" : "Notifications turned off", null);
    }

    private JsonObject submitFeedback(Map<String, String> p) {
        JsonObject u = auth(p);
        if (get(p, "feedbackText").trim().isEmpty()) throw new Fail(400, "Please write your feedback");
        JsonObject f = new JsonObject();
        f.addProperty("userId", s(u, "id"));
        f.addProperty("text", get(p, "feedbackText").trim());
        f.addProperty("createdAt", now());
        feedback.add(f);
        return env(1, 0, "Thank you for your feedback", null);
    }

    private JsonObject saveComplaint(Map<String, String> p) {
        JsonObject u = get(p, "userId").isEmpty() && get(p, "accessToken").isEmpty() ? null : auth(p);
        String email = get(p, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Enter a valid e-mail address");
        if (num(p, "complaintType") <= 0) throw new Fail(400, "Choose a reason");
        if (!get(p, "transactionId").isEmpty() && (u == null || ownOrder(u, p) == null)) throw new Fail(404, "Transaction not found");
        int screenshotBytes;
        try {
            screenshotBytes = Base64.getMimeDecoder().decode(get(p, "screenshot")).length;
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "The screenshot could not be read");
        }
        JsonObject c = new JsonObject();
        c.addProperty("complaintId", String.valueOf(5001 + complaints.size()));
        c.addProperty("userId", u == null ? "" : s(u, "id"));
        for (String k : new String[]{"transactionId", "deviceId", "details"}) c.addProperty(k, get(p, k));
        c.addProperty("email", email);
        c.addProperty("complaintType", num(p, "complaintType"));
        c.addProperty("screenshotBytes", screenshotBytes);
        c.addProperty("createdAt", now());
        complaints.add(c);
        log("Complaint " + s(c, "complaintId") + " from " + email + " (type " + num(p, "complaintType") + ")");
        JsonObject data = new JsonObject();
        data.addProperty("complaintId", s(c, "complaintId"));
        data.addProperty("responseText", s(settings, "complaintText"));
        return env(1, 0, "Complaint registered", data);
    }

    private JsonObject walletLog(Map<String, String> p) {
        JsonObject u = auth(p);
        JsonArray list = new JsonArray();
        for (int k = wallet.size() - 1; k >= 0; k--)
            if (s(wallet.get(k).getAsJsonObject(), "userId").equals(s(u, "id"))) list.add(wallet.get(k));
        return list.size() == 0 ? env(0, 0, "No wallet transactions yet", list) : env(1, 0, "", list);
    }

    /** Changes the balance and writes the wallet log line (amount &gt; 0 credit, &lt; 0 debit). */
    private void credit(JsonObject u, int amount, int source, String transactionId, String message) {
        u.addProperty("cash", i(u, "cash") + amount);
        JsonObject e = new JsonObject();
        e.addProperty("userId", i(u, "id"));
        e.addProperty("amount", amount);
        e.addProperty("source", source);
        if (transactionId != null) e.addProperty("transactionId", transactionId);
        e.addProperty("userAction", amount > 0 ? "CREDIT" : "DEBIT");
        e.addProperty("displayMessage", message);
        e.addProperty("createdAt", now());
        wallet.add(e);
    }

    private JsonObject user(JsonObject order) {
        return find(users, "id", s(order, "userId"));
    }

    // ---------------------------------------------------------------- local-only look-ups and pages

    /** _local/otp, _local/call, _local/user by mobile: what a test or a developer needs to finish a sign-in. */
    synchronized JsonObject local(String what, String mobile) {
        JsonObject session = null;
        for (JsonObject s : sessions.values()) if (s(s, "mobile").equals(mobile)) session = s;
        JsonObject r = new JsonObject();
        r.addProperty("mobile", mobile);
        if (what.equals("user")) return find(users, "mobile", mobile) == null ? null : find(users, "mobile", mobile).deepCopy();
        if (session == null || what.equals("otp") && !session.has("otp") || what.equals("call") && !session.has("callInitiated")) return null;
        r.addProperty("requestToken", s(session, "requestToken"));
        r.addProperty("expired", expired(session));
        if (what.equals("otp")) {
            r.addProperty("otp", s(session, "otp"));
            r.addProperty("sms", s(session, "otp") + " is your verification code");
            r.addProperty("sender", "ONEPAY");
        } else if (what.equals("call")) {
            r.add("callerNumbers", settings.get("callerNumbers"));
        } else return null;
        return r;
    }

    synchronized String page(String name) {
        return pages.has(name) ? s(pages, name) : null;
    }

    /** Replaces one config entry (e.g. "UPDATE", "POPUP"); returns the old one. */
    synchronized JsonElement config(String key, JsonElement value) {
        JsonElement old = config.get(key);
        config.add(key, value);
        return old;
    }

    synchronized JsonElement setting(String key, JsonElement value) {
        JsonElement old = settings.get(key);
        settings.add(key, value);
        return old;
    }

    /** Sets one numeric field (e.g. "redDot") of the user with this mobile; returns the old value. */
    synchronized int userField(String mobile, String key, int value) {
        JsonObject u = find(users, "mobile", mobile);
        int old = i(u, key);
        u.addProperty(key, value);
        return old;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject env(int result, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message == null ? "" : message);
        o.addProperty("error_code", code);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        return s(o, key).isEmpty() ? 0 : amountOf(s(o, key));
    }

    private static long l(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0L;
    }

    private static boolean b(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String get(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    /** Whole rupees / ints from text; -1 when it is not a number. */
    private static int amountOf(String v) {
        try {
            return new BigDecimal(v.trim()).intValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int num(Map<String, String> p, String key) {
        return amountOf(get(p, key));
    }

    private static String mobile(Map<String, String> p) {
        String m = get(p, "mobile").trim();
        if (!m.matches("[6-9]\\d{9}")) throw new Fail(400, "Enter a valid 10-digit mobile number");
        return m;
    }

    private String now() {
        return dates.format(new Date());
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }
}

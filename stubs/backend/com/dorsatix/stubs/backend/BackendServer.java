/*
 * Stand-in for the shop app's backend and the cloud services it calls (login host, token refresh,
 * ID-card OCR and text-to-speech, bank-card BIN lookup): one HTTP server on 127.0.0.1 that keeps
 * real state (BackendState, seeded from seed.json) and answers every call from it.
 * The app's clients send every request here, keeping path and query, with X-Forwarded-Host naming
 * the original host; the cloud hosts' paths are distinct, so dispatch is by path.
 * Own-server answers use the app's envelope {status, message, data, timestamp}; success is HTTP 200
 * with status 200, errors are HTTP 4xx/5xx with the same envelope (status = HTTP code, message =
 * the text to show). Times sent to the app: "yyyy-MM-dd'T'HH:mm:ss'Z'" (UTC); range queries take
 * local "yyyy-MM-dd HH:mm:ss". Pages are 0-based. Start by hand (prints the url and each SMS code):
 *   mvn -B -o test-compile && mvn -B -o -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 *   java -cp target/test-classes:$(cat target/cp.txt) com.dorsatix.stubs.backend.BackendServer 8080
 */
package com.dorsatix.stubs.backend;

import com.dorsatix.stubs.backend.BackendState.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String url;
    /** The in-memory state; reset() replaces it with a fresh copy of the seed. */
    public volatile BackendState state;
    private final HttpServer server;
    private final ExecutorService pool;
    private boolean printCodes;

    private BackendServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        state = BackendState.load(url);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() { return start(0); }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot start on port " + port, e);
        }
    }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public synchronized void reset() { state = BackendState.load(url); }

    public synchronized String lastSmsCode(String phone) { return state.smsOutbox.get(phone); }

    public synchronized String tokenFor(String userName) {
        Merchant m = state.merchantByName(userName);
        if (m == null) throw new IllegalArgumentException("no merchant " + userName);
        return issue(m)[0];
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.printCodes = true;
        System.out.println("backend stand-in at " + s.url);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ transport

    /** An error answer: HTTP code plus the envelope (or the given body for the cloud hosts). */
    static final class Fail extends RuntimeException {
        final int code; final Object body;
        Fail(int code, String message, Object body) { super(message); this.code = code; this.body = body; }
    }
    /** A success answer in the envelope with its own message. */
    static final class Ok { final Object data; final String message; Ok(Object d, String m) { data = d; message = m; } }
    /** An answer outside the envelope (files, cloud hosts, pay code). */
    static final class Raw { final String type; final byte[] bytes; Raw(String t, byte[] b) { type = t; bytes = b; } }

    static Fail fail(int code, String message) { return new Fail(code, message, null); }

    static final class Req {
        final String method, path, host;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final HttpExchange ex;
        Merchant me;
        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String h = ex.getRequestHeaders().getFirst("X-Forwarded-Host");
            host = h != null ? h : ex.getRequestHeaders().getFirst("Host");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            try (InputStream in = ex.getRequestBody()) { body = readAll(in); }
        }
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        JsonElement json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonNull()) throw fail(400, "请求体不能为空");
                return e;
            } catch (RuntimeException e) {
                if (e instanceof Fail) throw e;
                throw fail(400, "请求体不是有效的JSON");
            }
        }
        JsonObject obj() { JsonElement e = json(); if (!e.isJsonObject()) throw fail(400, "请求体应为JSON对象"); return e.getAsJsonObject(); }
        String q(String k) { String v = query.get(k); if (v == null || v.trim().isEmpty()) throw fail(400, "缺少参数" + k); return v.trim(); }
        int qi(String k, int def) {
            String v = query.get(k);
            try { return v == null ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw fail(400, "参数" + k + "应为整数"); }
        }
        boolean is(String m, String p) { return method.equals(m) && path.equals(p); }
        int[] match(String m, String regex) {
            if (!method.equals(m)) return null;
            Matcher x = Pattern.compile(regex).matcher(path);
            if (!x.matches()) return null;
            int[] g = new int[x.groupCount()];
            for (int i = 0; i < g.length; i++) {
                try { g[i] = Integer.parseInt(x.group(i + 1)); } catch (NumberFormatException e) { throw fail(400, "路径参数应为整数"); }
            }
            return g;
        }
    }

    private void handle(HttpExchange ex) {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            Object res;
            Req r = new Req(ex);
            synchronized (this) { res = route(r); }
            if (res instanceof Raw) { type = ((Raw) res).type; out = ((Raw) res).bytes; }
            else if (res instanceof Ok) out = envelope(200, ((Ok) res).message, ((Ok) res).data);
            else out = envelope(200, "成功", res);
        } catch (Fail f) {
            code = f.code;
            out = f.body != null ? GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8) : envelope(f.code, f.getMessage(), null);
        } catch (Throwable t) {
            t.printStackTrace();
            code = 500;
            out = envelope(500, "服务器内部错误: " + t, null);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static byte[] envelope(int status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        m.put("timestamp", LocalDateTime.now().format(LOCAL));
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ routing

    private Object route(Req r) throws Exception {
        switch (r.path) {
            case "/api/auth/login": case "/api/mobile/login": need(r, "POST"); return login(r);
            case "/api/refreshtoken": need(r, "POST"); return refresh(r);
            case "/v1.0/ocr/id-card": need(r, "POST"); return ocr(r);
            case "/v1.0/voice/tts": need(r, "POST"); return tts(r);
            case "/bankcardcore/query": need(r, "GET"); return binLookup(r);
            case "/api/phone/code": need(r, "GET"); return sendCode(r);
            case "/api/business/merchant/reset/password": need(r, "PUT"); return resetPassword(r);
            default:
        }
        if (r.path.startsWith("/files/") && r.method.equals("GET")) {
            Upload u = state.uploads.get(r.path.substring(7));
            if (u == null) throw fail(404, "文件不存在");
            return new Raw(u.contentType, u.bytes);
        }
        if (r.method.equals("GET") && state.version.downloadUrl.equals(url + r.path))
            return new Raw("application/vnd.android.package-archive", ("stand-in APK of version " + state.version.versionNumber).getBytes(StandardCharsets.UTF_8));
        r.me = auth(r);
        if (state.noData.contains(r.path)) return null;
        Merchant me = r.me;
        Shop shop = state.shop(me.shopId);
        int[] g;
        // account, certification
        if (r.is("GET", "/api/business/merchant/")) return userInfo(me, shop);
        if (r.is("GET", "/api/business/merchant/freetoken")) return issue(me)[0];
        if (r.is("PUT", "/api/business/merchant/bind/phone")) return bindPhone(r);
        if (r.is("PUT", "/api/business/merchant/init/password")) return setPassword(r);
        if (r.is("PUT", "/api/business/merchant/modify/phone")) return modifyPhone(r);
        if (r.is("GET", "/api/voice/token")) return me.voiceToken;
        if (r.is("GET", "/api/business/merchant/audit")) return audit(me);
        if (r.is("POST", "/api/business/merchant/audit")) return submitAudit(r);
        // bank cards, withdraw
        if (r.is("GET", "/api/business/merchant/bankcard")) return cards(me);
        if (r.is("POST", "/api/business/merchant/bankcard")) return bindCard(r);
        if ((g = r.match("DELETE", "/api/business/merchant/bankcard/(-?\\d+)")) != null) { state.cards.remove(card(me, g[0])); return new Ok(null, "解绑成功"); }
        if ((g = r.match("GET", "/api/business/order/withdraw/data/(-?\\d+)")) != null) return withdrawInfo(me, card(me, g[0]));
        if ((g = r.match("POST", "/api/business/order/withdraw/(-?\\d+)")) != null) return withdraw(r, card(me, g[0]));
        if (r.is("GET", "/api/business/order/withdraws")) return withdrawals(r);
        // orders
        if ((g = r.match("GET", "/api/business/order/statistics/(-?\\d+)")) != null) return statistics(r, myShop(me, g[0]));
        if ((g = r.match("GET", "/api/business/order/(-?\\d+)")) != null) return orders(r, myShop(me, g[0]));
        // goods
        if (r.is("GET", "/api/business/commodity/list")) return goodsList(shop);
        if (r.is("GET", "/api/business/commodity/tags")) return new ArrayList<>(state.tagHistory.getOrDefault(shop.id, new ArrayList<>()));
        if (r.is("POST", "/api/business/commodity/")) return new Ok(goodsItem(saveGood(r, new Good(), shop)), "添加成功");
        if ((g = r.match("GET", "/api/business/commodity/(-?\\d+)")) != null) return goodsItem(good(shop, g[0]));
        if ((g = r.match("PUT", "/api/business/commodity/(-?\\d+)")) != null) return new Ok(goodsItem(saveGood(r, good(shop, g[0]), shop)), "修改成功");
        if ((g = r.match("PUT", "/api/business/commodity/(-?\\d+)/(-?\\d+)")) != null) return goodStatus(good(shop, g[0]), g[1]);
        if ((g = r.match("DELETE", "/api/business/commodity/(-?\\d+)")) != null) { state.goods.remove(good(shop, g[0])); return new Ok(null, "删除成功"); }
        // store
        if (r.is("GET", "/api/business/shop/basicinfo")) return basicInfo(shop);
        if (r.is("PUT", "/api/business/shop/basicinfo")) return modifyBasicInfo(r, shop);
        if (r.is("GET", "/api/business/shop/hotcity")) return hotCities();
        if (r.is("GET", "/api/business/shop/parent/shopType")) return shopTypes(state.shopTypes, false);
        if ((g = r.match("GET", "/api/business/shop/child/shopType/(-?\\d+)")) != null) return shopTypes(primary(g[0]).children, false);
        if ((g = r.match("GET", "/api/business/shop/allchild/shopType/(-?\\d+)")) != null) return shopTypes(primary(g[0]).children, true);
        if (r.is("GET", "/api/business/shop/certificateinfo")) return certification(me, shop);
        if (r.is("GET", "/api/business/shop/agreement")) return agreement(r.q("title"));
        if (r.is("GET", "/api/business/shop/environmental/images")) return images(shop.envImages);
        if ((g = r.match("DELETE", "/api/business/shop/environmental/images/(-?\\d+)")) != null) return deleteEnvImage(shop, g[0]);
        if (r.is("DELETE", "/api/business/shop/logo")) {
            if (shop.logoUrl == null) throw fail(400, "店铺还没有Logo");
            shop.logoUrl = null;
            return new Ok(null, "Logo已删除");
        }
        if (r.is("POST", "/api/business/shop/logo")) { shop.logoUrl = store(r)[1]; return new Ok(basicInfo(shop), "Logo已更新"); }
        if (r.is("POST", "/api/business/shop/img")) return addEnvImages(r, shop);
        if (r.is("GET", "/api/business/shop/pay/qrcode")) return payCode(r, me, shop);
        // messages, help, app
        if (r.is("GET", "/api/business/message/")) return messages(r, me);
        if (r.is("GET", "/api/business/message/not/read")) return (int) state.messages.stream().filter(m -> m.merchantId == me.id && m.status == 0).count();
        if (r.is("PUT", "/api/business/message/read")) return readAll(me);
        if (r.is("GET", "/api/business/problem/type")) return helpTypes();
        if ((g = r.match("GET", "/api/business/problem/type/(-?\\d+)")) != null) return helpList(g[0]);
        if (r.is("GET", "/api/version/business/android")) return map("versionNumber", state.version.versionNumber, "downloadUrl", state.version.downloadUrl, "content", state.version.content);
        if (r.match("POST", "/api/fileupload/(-?\\d+)") != null) { String[] ku = store(r); return map("key", ku[0], "url", ku[1]); }
        if (r.is("POST", "/api/business/suggest/")) return feedback(r, me);
        if (r.is("GET", "/api/app/splashlist")) return splashList(r);
        if (r.method.equals("POST") && r.path.matches("/api/(splash|find)/advertisement/(show|click)/statis")) return adCount(r);
        throw fail(404, "接口不存在: " + r.method + " " + r.path);
    }

    private static void need(Req r, String method) { if (!r.method.equals(method)) throw fail(405, "不支持的请求方法: " + r.method); }

    // ------------------------------------------------------------------ account

    private String[] issue(Merchant m) {
        String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(access, m.id);
        state.refreshTokens.put(refresh, m.id);
        return new String[]{access, refresh};
    }

    private Merchant auth(Req r) {
        String h = r.header("Authorization");
        Integer id = h != null && h.startsWith("Bearer ") ? state.tokens.get(h.substring(7).trim()) : null;
        Merchant m = id == null ? null : state.merchant(id);
        if (m == null) throw fail(401, "登录已失效，请重新登录");
        if (m.bannedStatus == 1) throw fail(401, "账号已被封禁");
        return m;
    }

    private Object login(Req r) {
        JsonObject b = r.obj();
        String user = str(b, "username"), pw = str(b, "password");
        if (user == null || pw == null) throw fail(400, "请输入账号和密码");
        Merchant m = state.merchantByName(user);
        if (m == null || !pw.equals(m.password)) throw fail(400, "账号或密码错误");
        if (m.bannedStatus == 1) throw fail(403, "账号已被封禁");
        String[] t = issue(m);
        Shop shop = state.shop(m.shopId);
        return new Ok(map("id", m.id, "mobile", nz(m.phone), "key", "", "nickname", m.name, "wxUpdFlg", "0", "wxUnionUpdFlg", "0",
                "avatar", shop == null ? "" : nz(shop.logoUrl), "mobileStatus", empty(m.phone) ? 0 : 1, "status", "1", "tokenType", "bearer",
                "accessToken", t[0], "ac_expires", "7200", "refresh_token", t[1], "re_expires", "2592000", "objectKey", ""), "登录成功");
    }

    private Object refresh(Req r) {
        String old = str(r.obj(), "refresh_token");
        Integer id = old == null ? null : state.refreshTokens.remove(old);
        if (id == null || state.merchant(id) == null) throw fail(401, "refresh_token无效，请重新登录");
        String[] t = issue(state.merchant(id));
        return GSON.toJson(map("access_token", t[0], "refresh_token", t[1]));
    }

    private Object sendCode(Req r) {
        String phone = phone(r.query.get("phone"));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.smsOutbox.put(phone, code);
        state.smsPending.put(phone, code);
        if (printCodes) System.out.println("SMS " + phone + " code " + code);
        return new Ok(null, "验证码已发送");
    }

    /** The code must be the last one sent to phone and not used yet; a correct one is used up. */
    private void checkCode(String phone, String code) {
        if (empty(code)) throw fail(400, "请输入验证码");
        if (!code.trim().equals(state.smsPending.get(phone))) throw fail(400, "验证码错误或已失效");
        state.smsPending.remove(phone);
    }

    private static String phone(String p) {
        if (p == null || !p.trim().matches("1\\d{10}")) throw fail(400, "请输入正确的手机号");
        return p.trim();
    }

    private void phoneFree(String phone, Merchant me) {
        for (Merchant m : state.merchants) if (m != me && phone.equals(m.phone)) throw fail(400, "该手机号已被其他账号绑定");
    }

    private Object bindPhone(Req r) {
        JsonObject b = r.obj();
        String phone = phone(str(b, "phone"));
        if (!empty(r.me.phone)) throw fail(400, "账号已绑定手机号");
        phoneFree(phone, r.me);
        checkCode(phone, str(b, "code"));
        r.me.phone = phone;
        return new Ok(null, "绑定成功");
    }

    private static String password(String pw) {
        if (pw == null || pw.length() < 6 || pw.length() > 12) throw fail(400, "密码长度应为6-12位");
        return pw;
    }

    private Object setPassword(Req r) {
        String pw = password(str(r.obj(), "password"));
        if (empty(r.me.phone)) throw fail(400, "请先绑定手机号");
        r.me.password = pw;
        return new Ok(null, "密码设置成功");
    }

    private Object modifyPhone(Req r) {
        JsonObject b = r.obj();
        String phone = phone(str(b, "phone"));
        if (phone.equals(r.me.phone)) throw fail(400, "新手机号不能与当前手机号相同");
        phoneFree(phone, r.me);
        checkCode(phone, str(b, "code"));
        r.me.phone = phone;
        return new Ok(null, "手机号更换成功");
    }

    private Object resetPassword(Req r) {
        JsonObject b = r.obj();
        String phone = phone(str(b, "phone")), pw = password(str(b, "newPassword"));
        Merchant m = null;
        for (Merchant x : state.merchants) if (phone.equals(x.phone)) m = x;
        if (m == null) throw fail(400, "该手机号未绑定账号");
        checkCode(phone, str(b, "code"));
        m.password = pw;
        final int id = m.id;
        state.tokens.values().removeIf(v -> v == id);
        state.refreshTokens.values().removeIf(v -> v == id);
        return new Ok(null, "密码已重置，请重新登录");
    }

    private Object userInfo(Merchant m, Shop s) {
        Map<String, Object> shop = map("address", s.address, "auditStatus", shopAuditStatus(s), "businessHours", s.businessHours,
                "businessStatus", s.businessStatus, "city", s.city, "commodidtys", goodsList(s), "createdAt", UTC.format(Instant.ofEpochMilli(m.createdAt)),
                "fakeEvaluate", 0, "id", s.id, "latitude", s.latitude, "logoUrl", s.logoUrl, "longitude", s.longitude, "name", s.name,
                "phone", s.phone, "putawayStatus", 1, "realEvaluate", 0.0, "shopAudits", shopAudit(s), "shopType", shopTypeOf(s),
                "upShelfReason", "", "updatedAt", UTC.format(Instant.now()));
        return map("auditStatus", m.auditStatus, "bannedStatus", m.bannedStatus, "id", m.id, "shop", shop, "coreServiceAddress", url,
                "tokenType", "X-Auth-Token", "logoUrl", nz(s.logoUrl), "city", s.city, "country", "中国",
                "createdAt", UTC.format(Instant.ofEpochMilli(m.createdAt)), "gender", "", "inviteCode", nz(m.inviteCode), "language", "zh_CN",
                "name", m.name, "openId", "", "phonenumber", nz(m.phone), "province", "", "refereesInviteCode", "", "sessionKey", "",
                "unionId", "", "updatedAt", UTC.format(Instant.now()));
    }

    // ------------------------------------------------------------------ certification, OCR, voice

    private Object audit(Merchant m) {
        if (m.auditStatus == 0) throw fail(404, "还未上传认证信息");
        return map("auditStatus", m.auditStatus, "identityCard", nz(m.identityCard), "realName", nz(m.realName),
                "frontIdCardUrl", nz(m.frontIdCardUrl), "oppositeIdCardUrl", nz(m.oppositeIdCardUrl));
    }

    private Object submitAudit(Req r) {
        JsonObject b = r.obj();
        String name = str(b, "realName"), id = str(b, "identityCard"), front = str(b, "frontIdCardKey"), back = str(b, "oppositeIdCardKey");
        if (r.me.auditStatus == 2) throw fail(400, "已通过实名认证，无需重复提交");
        if (r.me.auditStatus == 1) throw fail(400, "认证信息审核中，请勿重复提交");
        if (name == null || name.length() < 2 || name.length() > 20) throw fail(400, "请输入真实姓名");
        if (id == null || !id.matches("\\d{17}[\\dXx]")) throw fail(400, "请输入正确的身份证号");
        if (upload(front) == null || upload(back) == null) throw fail(400, "请上传身份证正反面照片");
        r.me.realName = name; r.me.identityCard = id.toUpperCase(); r.me.frontIdCardUrl = fileUrl(front); r.me.oppositeIdCardUrl = fileUrl(back);
        r.me.auditStatus = 1;
        return new Ok(null, "提交成功，请等待审核");
    }

    private Merchant voiceAuth(Req r) {
        String t = r.header("X-Auth-Token");
        for (Merchant m : state.merchants) if (m.voiceToken.equals(t)) return m;
        throw new Fail(401, "token无效", map("error_code", "APIG.0301", "error_msg", "Incorrect IAM authentication information: token invalid", "message", "语音服务凭据无效"));
    }

    private static Fail cloudFail(int code, String ec, String msg) { return new Fail(code, msg, map("error_code", ec, "error_msg", msg, "message", msg)); }

    /** ID-card OCR stand-in: checks the picture is a stored upload and answers with empty fields (nothing is read). */
    private Object ocr(Req r) {
        voiceAuth(r);
        JsonObject b = r.obj();
        String side = str(b, "side"), image = str(b, "image"), u = str(b, "url");
        if (!"front".equals(side) && !"back".equals(side)) throw cloudFail(400, "AIS.0101", "side应为front或back");
        if (image != null) {
            try { Base64.getDecoder().decode(image); } catch (IllegalArgumentException e) { throw cloudFail(400, "AIS.0102", "image不是有效的base64"); }
        } else if (u == null || upload(u) == null) throw cloudFail(400, "AIS.0103", "图片地址无效或图片不存在");
        Map<String, Object> res = "front".equals(side)
                ? map("side", side, "name", "", "sex", "", "ethnicity", "", "birth", "", "address", "", "number", "")
                : map("side", side, "issue", "", "valid_from", "", "valid_to", "");
        return new Raw("application/json; charset=UTF-8", GSON.toJson(map("result", res)).getBytes(StandardCharsets.UTF_8));
    }

    /** Text-to-speech: espeak-ng speaks the posted text; the WAV goes back base64 in result.data. */
    private Object tts(Req r) throws Exception {
        voiceAuth(r);
        String text = str(r.obj(), "text");
        if (text == null) throw cloudFail(400, "SIS.0101", "text不能为空");
        if (text.length() > 500) throw cloudFail(400, "SIS.0102", "text超过500字");
        Path wav = Files.createTempFile("tts", ".wav");
        try {
            List<String> cmd = new ArrayList<>(Arrays.asList("espeak-ng", "-w", wav.toString()));
            if (text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)) cmd.addAll(Arrays.asList("-v", "cmn"));
            cmd.add(text);
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String log = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0 || Files.size(wav) == 0) {
                p.destroyForcibly();
                throw cloudFail(500, "SIS.0500", "语音合成失败: " + log.trim());
            }
            String b64 = Base64.getEncoder().encodeToString(Files.readAllBytes(wav));
            return new Raw("application/json; charset=UTF-8", GSON.toJson(map("result", map("data", b64))).getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw cloudFail(500, "SIS.0500", "语音合成不可用: " + e.getMessage());
        } finally {
            Files.deleteIfExists(wav);
        }
    }

    // ------------------------------------------------------------------ bank cards, withdraw

    private Object binLookup(Req r) {
        if (empty(r.query.get("key"))) throw new Fail(400, "错误的请求KEY", map("error_code", 10001, "reason", "错误的请求KEY", "message", "错误的请求KEY"));
        String no = r.query.get("bankcard");
        if (no == null || !no.trim().matches("\\d{12,19}")) throw new Fail(400, "银行卡号格式错误", map("error_code", 230701, "reason", "银行卡号格式错误", "message", "银行卡号格式错误"));
        Bin bin = bin(no.trim());
        if (bin == null) throw new Fail(400, "未查询到该卡所属银行", map("error_code", 230702, "reason", "未查询到该卡所属银行", "message", "未查询到该卡所属银行"));
        Map<String, Object> body = map("error_code", 0, "reason", "查询成功", "result", map("bankcard", no.trim(), "bankname", bin.bank, "cardtype", bin.type));
        return new Raw("application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Bin bin(String number) {
        Bin best = null;
        for (Bin b : state.bins) if (number.startsWith(b.prefix) && (best == null || b.prefix.length() > best.prefix.length())) best = b;
        return best;
    }

    private Object cards(Merchant me) {
        List<Object> out = new ArrayList<>();
        for (int i = state.cards.size() - 1; i >= 0; i--) {
            Card c = state.cards.get(i);
            if (c.merchantId == me.id) out.add(map("id", c.id, "bankCardNumber", c.bankCardNumber, "bankName", c.bankName, "bankPhone", c.bankPhone,
                    "cardholderName", c.cardholderName, "idCard", c.idCard));
        }
        return out;
    }

    private Card card(Merchant me, int id) {
        for (Card c : state.cards) if (c.id == id && c.merchantId == me.id) return c;
        throw fail(404, "银行卡不存在");
    }

    private Object bindCard(Req r) {
        JsonObject b = r.obj();
        String no = str(b, "bankCardNumber"), bank = str(b, "bankName"), phone = str(b, "bankPhone"),
                holder = str(b, "cardholderName"), idCard = str(b, "idCard");
        if (r.me.auditStatus != 2) throw fail(400, "请先完成实名认证");
        if (holder == null || !holder.equals(r.me.realName) || idCard == null || !idCard.equalsIgnoreCase(r.me.identityCard))
            throw fail(400, "持卡人信息与实名认证信息不一致");
        if (no == null || !no.matches("\\d{12,19}")) throw fail(400, "请输入正确的银行卡号");
        if (bank == null) throw fail(400, "请输入所属银行");
        Bin bin = bin(no);
        if (bin != null && !bin.bank.equals(bank)) throw fail(400, "银行卡号与所属银行不一致");
        phone = phone(phone);
        for (Card c : state.cards) if (c.merchantId == r.me.id && c.bankCardNumber.equals(no)) throw fail(400, "该银行卡已绑定");
        checkCode(phone, str(b, "verificationCode"));
        Card c = new Card();
        c.id = state.nextId++; c.merchantId = r.me.id; c.bankCardNumber = no; c.bankName = bank; c.bankPhone = phone;
        c.cardholderName = holder; c.idCard = idCard.toUpperCase();
        state.cards.add(c);
        return new Ok(String.valueOf(c.id), "绑定成功");
    }

    private Object withdrawInfo(Merchant me, Card c) {
        return map("balance", state.balance(me), "maxWithdrawMoney", state.wallet.maxWithdrawMoney, "realname", nz(me.realName),
                "serviceCharge", state.wallet.serviceCharge);
    }

    private Object withdraw(Req r, Card c) {
        JsonElement p = r.obj().get("price");
        double price;
        try { price = p.getAsDouble(); } catch (RuntimeException e) { throw fail(400, "请输入提现金额"); }
        double balance = state.balance(r.me), rate = Double.parseDouble(state.wallet.serviceCharge);
        if (Double.isNaN(price) || price <= state.wallet.minWithdrawMoney) throw fail(400, "提现金额需大于" + money(state.wallet.minWithdrawMoney) + "元");
        if (price > state.wallet.maxWithdrawMoney) throw fail(400, "每次提现最多" + money(state.wallet.maxWithdrawMoney) + "元");
        if (price > balance) throw fail(400, "提现金额超过可提现余额");
        Withdrawal w = new Withdrawal();
        w.id = state.nextId++; w.merchantId = r.me.id; w.cardId = c.id; w.price = Math.round(price * 100) / 100.0;
        w.fee = Math.round(w.price * rate * 100) / 100.0; w.auditStatus = "0"; w.withdrawType = "银行卡"; w.createdAt = System.currentTimeMillis();
        state.withdrawals.add(w);
        Message m = new Message();
        m.id = state.nextId++; m.merchantId = r.me.id; m.title = "提现申请已受理";
        m.content = String.format("您申请的%.2f元提现（手续费%.2f元）正在审核中，到账%s尾号%s", w.price, w.fee, c.bankName, c.bankCardNumber.substring(c.bankCardNumber.length() - 4));
        m.createdAt = m.updatedAt = w.createdAt;
        state.messages.add(m);
        return new Ok(String.valueOf(w.id), "提现申请成功");
    }

    private Object withdrawals(Req r) {
        List<Object> rows = new ArrayList<>();
        state.withdrawals.stream().filter(w -> w.merchantId == r.me.id).sorted((a, b) -> Long.compare(b.createdAt, a.createdAt))
                .forEach(w -> rows.add(map("id", w.id, "createdAt", UTC.format(Instant.ofEpochMilli(w.createdAt)), "price", String.format("%.2f", w.price),
                        "serviceChargeMoney", String.format("%.2f", w.fee), "auditStatus", w.auditStatus, "withdrawType", w.withdrawType)));
        return page(rows, r);
    }

    // ------------------------------------------------------------------ orders, statistics

    private Shop myShop(Merchant me, int shopId) {
        if (shopId != me.shopId) throw fail(403, "无权查看该店铺的数据");
        return state.shop(shopId);
    }

    /** [start, end] in epoch millis from the local "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") query values. */
    private static long[] range(Req r) {
        long s = time(r.q("start"), false), e = time(r.q("end"), true);
        if (s > e) throw fail(400, "开始时间不能晚于结束时间");
        return new long[]{s, e};
    }

    private static long time(String v, boolean end) {
        try {
            if (v.matches("\\d{10,13}")) return v.length() == 13 ? Long.parseLong(v) : Long.parseLong(v) * 1000;
            LocalDateTime t = v.length() == 10 ? (end ? LocalDate.parse(v).atTime(23, 59, 59) : LocalDate.parse(v).atStartOfDay())
                    : LocalDateTime.parse(v.length() == 16 ? v + ":00" : v, LOCAL);
            return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + (end && v.length() != 10 ? 999 : 0);
        } catch (RuntimeException e) {
            throw fail(400, "时间格式应为yyyy-MM-dd HH:mm:ss");
        }
    }

    private List<Order> paidOrders(Shop s, long[] range) {
        List<Order> out = new ArrayList<>();
        for (Order o : state.orders) if (o.shopId == s.id && "PAID".equals(o.status) && o.createdAt >= range[0] && o.createdAt <= range[1]) out.add(o);
        out.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        return out;
    }

    private Object orders(Req r, Shop s) {
        List<Object> rows = new ArrayList<>();
        for (Order o : paidOrders(s, range(r)))
            rows.add(map("id", o.id, "consumerName", o.consumerName, "consumerPhone", o.consumerPhone, "orderNumber", o.orderNumber,
                    "price", o.price, "orderStatusEnum", o.status, "createdAt", UTC.format(Instant.ofEpochMilli(o.createdAt))));
        return page(rows, r);
    }

    private Object statistics(Req r, Shop s) {
        long[] range = range(r);
        double total = 0;
        List<Order> paid = paidOrders(s, range);
        for (Order o : paid) total += o.price;
        int views = 0;
        for (Visit v : state.visits) if (v.shopId == s.id && v.day <= range[1] && v.day + 86400000L > range[0]) views += v.count;
        return map("totalSales", String.format("%.2f", total), "totalInt", paid.size(), "pageView", String.valueOf(views));
    }

    private static Object page(List<Object> all, Req r) {
        int page = r.qi("page", 0), size = r.qi("size", 10);
        if (page < 0 || size < 1 || size > 100) throw fail(400, "分页参数错误");
        int from = (int) Math.min((long) page * size, all.size()), to = Math.min(from + size, all.size());
        int pages = (all.size() + size - 1) / size;
        return map("content", new ArrayList<>(all.subList(from, to)), "totalElements", all.size(), "totalPages", pages, "number", page,
                "size", size, "numberOfElements", to - from, "first", page == 0, "last", page >= pages - 1);
    }

    // ------------------------------------------------------------------ goods

    private List<Object> goodsList(Shop s) {
        List<Object> out = new ArrayList<>();
        for (int i = state.goods.size() - 1; i >= 0; i--) if (state.goods.get(i).shopId == s.id) out.add(goodsItem(state.goods.get(i)));
        return out;
    }

    private static Map<String, Object> goodsItem(Good g) {
        return map("id", g.id, "name", g.name, "price", g.price, "description", g.description, "putawayStatus", g.putawayStatus,
                "tags", g.tags, "recommendLevel", g.recommendLevel, "commodityImages", images(g.images));
    }

    private Good good(Shop s, int id) {
        for (Good g : state.goods) if (g.id == id && g.shopId == s.id) return g;
        throw fail(404, "商品不存在");
    }

    private Good saveGood(Req r, Good g, Shop s) {
        JsonObject b = r.obj();
        String name = str(b, "name"), price = str(b, "price"), desc = str(b, "description");
        if (name == null || name.length() > 30) throw fail(400, "请输入商品名称（30字以内）");
        if (price == null || !price.matches("\\d{1,7}(\\.\\d{1,2})?") || Double.parseDouble(price) <= 0) throw fail(400, "请输入正确的商品价格");
        int status = b.has("putawayStatus") && !b.get("putawayStatus").isJsonNull() ? b.get("putawayStatus").getAsInt() : 0;
        if (status != 0 && status != 1) throw fail(400, "上架状态只能为0或1");
        List<String> tags = strings(b, "tags"), levels = strings(b, b.has("recommendLevels") ? "recommendLevels" : "recommendLevel");
        if (tags.size() > 5) throw fail(400, "标签最多5个");
        for (String t : tags) if (t.isEmpty() || t.length() > 5) throw fail(400, "每个标签1-5个字");
        for (String l : levels) if (!l.equals("店铺主打") && !l.equals("新品推荐")) throw fail(400, "推荐级别无效: " + l);
        List<Image> imgs = new ArrayList<>();
        JsonElement arr = b.get("commodityImages");
        if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) {
            String u = e.isJsonObject() ? str(e.getAsJsonObject(), "imgUrl") : null;
            if (upload(u) == null) throw fail(400, "商品图片不存在，请重新上传");
            Image i = new Image();
            i.id = state.nextId++; i.imgUrl = fileUrl(u);
            imgs.add(i);
        }
        if (imgs.isEmpty()) throw fail(400, "请至少上传一张商品图片");
        if (g.id == 0) { g.id = state.nextId++; g.shopId = s.id; state.goods.add(g); }
        g.name = name; g.price = price; g.description = nz(desc); g.putawayStatus = status; g.tags = tags; g.recommendLevel = levels; g.images = imgs;
        state.useTags(s.id, tags);
        return g;
    }

    private static Object goodStatus(Good g, int status) {
        if (status != 0 && status != 1) throw fail(400, "上架状态只能为0或1");
        g.putawayStatus = status;
        return new Ok(null, status == 1 ? "已上架" : "已下架");
    }

    // ------------------------------------------------------------------ store

    private Object basicInfo(Shop s) {
        return map("shopkeeperPhone", nz(s.shopkeeperPhone), "address", s.address, "proportion", s.proportion, "longitude", s.longitude,
                "minConsume", s.minConsume, "latitude", s.latitude, "businessStatus", s.businessStatus, "phone", s.phone,
                "shopType", shopTypeOf(s), "typeId", s.typeId, "city", s.city, "logoUrl", s.logoUrl, "businessHours", s.businessHours, "name", s.name);
    }

    private Map<String, Object> shopTypeOf(Shop s) {
        ShopType t = state.shopType(s.typeId), p = state.primaryOf(s.typeId);
        return map("id", s.typeId, "name", t == null ? "" : t.name, "imgUrl", p == null ? "" : p.imgUrl);
    }

    private Object modifyBasicInfo(Req r, Shop s) {
        JsonObject b = r.obj();
        String name = str(b, "name"), city = str(b, "city"), address = str(b, "address"), hours = str(b, "businessHours"), phone = str(b, "phone");
        if (b.has("name") && name == null) throw fail(400, "店铺名称不能为空");
        if (b.has("city") && city == null) throw fail(400, "请选择城市");
        if (b.has("address") && address == null) throw fail(400, "请输入详细地址");
        if (hours != null && !hours.matches("\\$(\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2})?\\$(\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2})?\\$[^$]*\\$")) throw fail(400, "营业时间格式不正确");
        int typeId = b.has("typeId") && !b.get("typeId").isJsonNull() ? b.get("typeId").getAsInt() : s.typeId;
        if (state.shopType(typeId) == null || state.primaryOf(typeId).id == typeId) throw fail(400, "主营类型不存在");
        int status = b.has("businessStatus") && !b.get("businessStatus").isJsonNull() ? b.get("businessStatus").getAsInt() : s.businessStatus;
        if (status != 0 && status != 1) throw fail(400, "营业状态只能为0或1");
        int min = b.has("minConsume") && !b.get("minConsume").isJsonNull() ? b.get("minConsume").getAsInt() : s.minConsume;
        if (min < 0) throw fail(400, "最低消费不能为负数");
        if (name != null) s.name = name;
        if (city != null) s.city = city;
        if (address != null) s.address = address;
        if (hours != null) s.businessHours = hours;
        if (phone != null) s.phone = phone;
        if (str(b, "shopkeeperPhone") != null) s.shopkeeperPhone = str(b, "shopkeeperPhone");
        if (b.has("latitude") && !b.get("latitude").isJsonNull()) s.latitude = b.get("latitude").getAsDouble();
        if (b.has("longitude") && !b.get("longitude").isJsonNull()) s.longitude = b.get("longitude").getAsDouble();
        s.typeId = typeId; s.businessStatus = status; s.minConsume = min;
        return new Ok(basicInfo(s), "保存成功");
    }

    private Object hotCities() {
        List<Object> out = new ArrayList<>();
        for (City c : state.cities) if (c.hot) out.add(map("id", c.id, "name", c.name));
        return out;
    }

    private ShopType primary(int id) {
        for (ShopType t : state.shopTypes) if (t.id == id) return t;
        throw fail(404, "主营类型不存在");
    }

    private static List<Object> shopTypes(List<ShopType> list, boolean withChildren) {
        List<Object> out = new ArrayList<>();
        for (ShopType t : list) {
            Map<String, Object> m = map("id", t.id, "name", t.name);
            if (t.imgUrl != null) m.put("imgUrl", t.imgUrl);
            if (withChildren) m.put("childShopType", shopTypes(t.children, false));
            out.add(m);
        }
        return out;
    }

    private static int shopAuditStatus(Shop s) {
        if (s.licenceStatus == 3) return -1;
        if (s.licenceStatus == 2 || s.permitStatus == 2) return 2;
        return s.licenceStatus == 1 && s.permitStatus != 0 ? 1 : 0;
    }

    private static Map<String, Object> shopAudit(Shop s) {
        return map("auditorName", nz(s.auditorName), "businessLicenceRemark", "", "businessLicenceStatus", s.licenceStatus,
                "businessLicenceUrl", nz(s.licenceUrl), "id", s.id, "permitRemark", "", "permitStatus", s.permitStatus, "permitUrl", nz(s.permitUrl));
    }

    private Object certification(Merchant m, Shop s) {
        Map<String, Object> shopAudit = shopAudit(s);
        shopAudit.put("auditTime", UTC.format(Instant.ofEpochMilli(m.createdAt)));
        return map("shopAudit", shopAudit, "merchantAudit", map("handIdCardUrl", "", "oppositeIdCardUrl", nz(m.oppositeIdCardUrl),
                "identityCard", nz(m.identityCard), "frontIdCardUrl", nz(m.frontIdCardUrl), "idCardStatus", m.auditStatus, "id", m.id,
                "idCardRemark", "", "realName", nz(m.realName)));
    }

    private Object agreement(String title) {
        for (Agreement a : state.agreements)
            if (a.title.equals(title)) return map("id", a.id, "title", a.title, "content", a.content, "createdAt", "2019-01-01T00:00:00Z", "updatedAt", "2019-01-01T00:00:00Z");
        throw fail(404, "协议不存在: " + title);
    }

    private static List<Object> images(List<Image> list) {
        List<Object> out = new ArrayList<>();
        for (Image i : list) out.add(map("id", i.id, "imgUrl", i.imgUrl));
        return out;
    }

    private static Object deleteEnvImage(Shop s, int id) {
        if (!s.envImages.removeIf(i -> i.id == id)) throw fail(404, "图片不存在");
        return new Ok(null, "删除成功");
    }

    private Object addEnvImages(Req r, Shop s) {
        JsonElement body = r.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw fail(400, "请选择要保存的图片");
        List<Image> add = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            String u = e.isJsonObject() ? str(e.getAsJsonObject(), "imgUrl") : null;
            if (upload(u) == null) throw fail(400, "图片不存在，请重新上传");
            Image i = new Image();
            i.id = state.nextId++; i.imgUrl = fileUrl(u);
            add.add(i);
        }
        s.envImages.addAll(0, add);
        return new Ok(null, "保存成功");
    }

    private Object payCode(Req r, Merchant me, Shop s) {
        JsonObject d;
        try { d = new JsonParser().parse(r.q("data")).getAsJsonObject(); } catch (RuntimeException e) { throw fail(400, "参数data应为JSON对象"); }
        String id = str(d, "shopId");
        if (id == null || !(id.equals(String.valueOf(me.id)) || id.equals(String.valueOf(s.id)))) throw fail(403, "无权获取该店铺的收款码");
        if (!"pay".equals(str(d, "codeType"))) throw fail(400, "不支持的码类型");
        String png = Base64.getEncoder().encodeToString(QrCode.png(url + "/pay?shop=" + s.id));
        return new Raw("application/json; charset=UTF-8", GSON.toJson(map("characterSet", "UTF-8", "base64Img", png, "format", "QR_CODE")).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ messages, help, files, feedback, ads

    private Object messages(Req r, Merchant me) {
        List<Object> rows = new ArrayList<>();
        state.messages.stream().filter(m -> m.merchantId == me.id).sorted((a, b) -> a.createdAt != b.createdAt ? Long.compare(b.createdAt, a.createdAt) : b.id - a.id)
                .forEach(m -> rows.add(map("id", m.id, "title", m.title, "content", m.content, "status", m.status,
                        "createdAt", UTC.format(Instant.ofEpochMilli(m.createdAt)), "updatedAt", UTC.format(Instant.ofEpochMilli(m.updatedAt)))));
        return page(rows, r);
    }

    private Object readAll(Merchant me) {
        int n = 0;
        for (Message m : state.messages) if (m.merchantId == me.id && m.status == 0) { m.status = 1; m.updatedAt = System.currentTimeMillis(); n++; }
        return new Ok(String.valueOf(n), "已全部标记为已读");
    }

    private Object helpTypes() {
        List<Object> out = new ArrayList<>();
        for (HelpType t : state.helpTypes) out.add(map("id", t.id, "name", t.name, "createdAt", "2019-01-01T00:00:00Z", "updatedAt", "2019-01-01T00:00:00Z"));
        return out;
    }

    private Object helpList(int typeId) {
        for (HelpType t : state.helpTypes) if (t.id == typeId) {
            List<Object> out = new ArrayList<>();
            for (Question q : t.questions) out.add(map("id", q.id, "name", q.name, "answer", q.answer, "createdAt", "2019-01-01T00:00:00Z"));
            return out;
        }
        throw fail(404, "问题类型不存在");
    }

    /** The upload a key or a url of this server names, or null. */
    private Upload upload(String keyOrUrl) {
        if (keyOrUrl == null) return null;
        String k = keyOrUrl.startsWith(url + "/files/") ? keyOrUrl.substring(url.length() + 7) : keyOrUrl;
        return state.uploads.get(k);
    }

    private String fileUrl(String keyOrUrl) { return url + "/files/" + upload(keyOrUrl).key; }

    /** Stores the multipart request's file part; answers {key, url}. */
    private String[] store(Req r) {
        String ct = r.header("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) throw fail(400, "请使用multipart/form-data上传文件");
        byte[] delim = ("--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body, file = null;
        String fileName = null, type = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fn.find() && (file == null || headers.contains("name=\"file\""))) {
                fileName = fn.group(1);
                file = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                type = t.find() ? t.group(1).trim() : null;
            }
            pos = next;
        }
        if (file == null || file.length == 0) throw fail(400, "请选择要上传的文件");
        Upload u = new Upload();
        u.key = (state.nextId++) + "-" + (empty(fileName) ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        u.bytes = file;
        boolean png = file.length > 3 && (file[0] & 0xFF) == 0x89 && file[1] == 'P', jpg = file.length > 2 && (file[0] & 0xFF) == 0xFF && (file[1] & 0xFF) == 0xD8;
        u.contentType = png ? "image/png" : jpg ? "image/jpeg" : type != null && !type.startsWith("multipart") ? type
                : u.key.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        state.uploads.put(u.key, u);
        return new String[]{u.key, url + "/files/" + u.key};
    }

    private Object feedback(Req r, Merchant me) {
        JsonObject b = r.obj();
        String content = str(b, "content");
        if (content == null) throw fail(400, "请输入反馈内容");
        if (content.length() > 500) throw fail(400, "反馈内容不能超过500字");
        Feedback f = new Feedback();
        JsonElement imgs = b.get("suggestImages");
        if (imgs != null && imgs.isJsonArray()) for (JsonElement e : imgs.getAsJsonArray()) {
            String k = e.isJsonObject() ? str(e.getAsJsonObject(), "imgUrl") : null;
            if (upload(k) == null) throw fail(400, "图片不存在，请重新上传");
            f.images.add(fileUrl(k));
        }
        if (f.images.size() > 9) throw fail(400, "最多上传9张图片");
        f.id = state.nextId++; f.merchantId = me.id; f.phone = nz(str(b, "phone")); f.content = content; f.createdAt = System.currentTimeMillis();
        state.feedback.add(f);
        return new Ok(String.valueOf(f.id), "感谢您的反馈");
    }

    private Object splashList(Req r) {
        List<Object> out = new ArrayList<>();
        String type = r.query.get("type");
        for (SplashAd a : state.splashAds)
            if ((type == null || type.equals(a.type)) && a.deadline > System.currentTimeMillis())
                out.add(map("deadline", a.deadline, "id", a.id, "link", nz(a.link), "name", nz(a.name), "type", nz(a.type), "url", nz(a.url)));
        return out;
    }

    private Object adCount(Req r) {
        JsonElement id = r.body.length == 0 ? null : r.obj().get("id");
        String key = r.path + ":" + (id == null || id.isJsonNull() ? "" : id.getAsString());
        int n = state.adCounters.getOrDefault(key, 0) + 1;
        state.adCounters.put(key, n);
        return map("id", id == null || id.isJsonNull() ? "" : id.getAsString(), "count", n);
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Trimmed string value, or null when absent, JSON null or blank. */
    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        String s = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        return s.isEmpty() ? null : s;
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : (JsonArray) e) out.add(x.isJsonNull() ? "" : x.getAsString().trim());
        return out;
    }

    static String money(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v); }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static String nz(String s) { return s == null ? "" : s; }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}

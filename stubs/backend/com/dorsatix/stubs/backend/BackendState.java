/*
 * Stand-in for the merchant backend's data store: the state the backend stand-in (BackendServer)
 * keeps in memory, loaded from seed.json beside this file. Everything is public so tests can read
 * and change it. Times are epoch millis; seed rows give "daysAgo" + "time" (HH:mm, local time)
 * and get their real time at load, so "today" always has data. Seed image values "img:<key>"
 * become uploads (a generated PNG) served at <url>/files/<key>.
 */
package com.dorsatix.stubs.backend;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendState {
    public static class Merchant {
        public int id, shopId, auditStatus, bannedStatus;
        public String userName, password, phone, name, inviteCode, voiceToken;
        /** real-name certification: auditStatus 0 none, 1 pending, 2 verified, 3 rejected */
        public String realName, identityCard, frontIdCardUrl, oppositeIdCardUrl, auditRemark;
        public int daysAgo; public String time; public long createdAt;
    }
    public static class Shop {
        public int id, merchantId, typeId, businessStatus, minConsume, licenceStatus, permitStatus;
        public String name, phone, shopkeeperPhone, address, city, businessHours, logoUrl, licenceUrl, permitUrl, auditorName;
        public double latitude, longitude, proportion;
        public List<Image> envImages = new ArrayList<>();
    }
    public static class Image { public int id; public String imgUrl; }
    public static class ShopType { public int id; public String name, imgUrl; public List<ShopType> children = new ArrayList<>(); }
    public static class City { public int id; public String name; public boolean hot; }
    public static class Good {
        public int id, shopId, putawayStatus;
        public String name, price, description;
        public List<String> tags = new ArrayList<>(), recommendLevel = new ArrayList<>();
        public List<Image> images = new ArrayList<>();
    }
    public static class Order {
        public int id, shopId; public long orderNumber;
        public String consumerName, consumerPhone, status; // PAID or REFUNDED
        public double price; public int daysAgo; public String time; public long createdAt;
    }
    public static class Visit { public int shopId, daysAgo, count; public long day; }
    public static class Wallet { public double minWithdrawMoney, maxWithdrawMoney; public String serviceCharge; }
    public static class Card { public int id, merchantId; public String bankCardNumber, bankName, bankPhone, cardholderName, idCard; }
    public static class Withdrawal {
        public int id, merchantId, cardId; public double price, fee;
        public String auditStatus, withdrawType; // auditStatus "0" pending, "1" paid, "2" rejected
        public int daysAgo; public String time; public long createdAt;
    }
    public static class Message { public int id, merchantId, status, daysAgo; public String title, content, time; public long createdAt, updatedAt; }
    public static class HelpType { public int id; public String name; public List<Question> questions = new ArrayList<>(); }
    public static class Question { public int id; public String name, answer; }
    public static class Agreement { public int id; public String title, content; }
    public static class Version { public String versionNumber, downloadUrl, content; }
    public static class Bin { public String prefix, bank, type; }
    public static class SplashAd { public int id; public String name, type, url, link; public long deadline; }
    public static class Feedback { public int id, merchantId; public String phone, content; public List<String> images = new ArrayList<>(); public long createdAt; }
    public static class Upload { public String key, contentType; public byte[] bytes; }

    public List<Merchant> merchants = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<ShopType> shopTypes = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Good> goods = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Visit> visits = new ArrayList<>();
    public Wallet wallet = new Wallet();
    public List<Card> cards = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<HelpType> helpTypes = new ArrayList<>();
    public List<Agreement> agreements = new ArrayList<>();
    public Version version = new Version();
    public List<Bin> bins = new ArrayList<>();
    public List<SplashAd> splashAds = new ArrayList<>();
    /** goods tags a shop used before (its tag history), by shop id; fed by every goods add/edit */
    public Map<Integer, List<String>> tagHistory = new HashMap<>();
    public List<Feedback> feedback = new ArrayList<>();
    /** ad show/click counters, by "<path>:<ad id>" */
    public Map<String, Integer> adCounters = new LinkedHashMap<>();
    /** SMS outbox: phone -> last code sent */
    public Map<String, String> smsOutbox = new HashMap<>();
    /** codes sent and not used yet: phone -> code (a correct check removes it) */
    public Map<String, String> smsPending = new HashMap<>();
    /** access token -> merchant id; refresh token -> merchant id */
    public Map<String, Integer> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    public Map<String, Upload> uploads = new HashMap<>();
    /** paths a logged-in call is answered on with success and no data, as the backend may (tests add them) */
    public Set<String> noData = new HashSet<>();
    public int nextId = 1000;

    /** Reads seed.json from the class path and gives every seeded row its time, id and url. */
    static BackendState load(String baseUrl) {
        BackendState s;
        try (Reader in = new InputStreamReader(BackendState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(in, BackendState.class);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot read seed.json", e);
        }
        for (Merchant m : s.merchants) { m.createdAt = s.at(m.daysAgo, m.time); m.voiceToken = UUID.randomUUID().toString(); m.frontIdCardUrl = s.url(baseUrl, m.frontIdCardUrl); m.oppositeIdCardUrl = s.url(baseUrl, m.oppositeIdCardUrl); }
        for (Shop sh : s.shops) {
            sh.logoUrl = s.url(baseUrl, sh.logoUrl); sh.licenceUrl = s.url(baseUrl, sh.licenceUrl); sh.permitUrl = s.url(baseUrl, sh.permitUrl);
            for (Image i : sh.envImages) { i.id = s.nextId++; i.imgUrl = s.url(baseUrl, i.imgUrl); }
        }
        for (ShopType t : s.shopTypes) t.imgUrl = s.url(baseUrl, t.imgUrl);
        for (Good g : s.goods) {
            for (Image i : g.images) { i.id = s.nextId++; i.imgUrl = s.url(baseUrl, i.imgUrl); }
            s.useTags(g.shopId, g.tags);
        }
        for (Order o : s.orders) { o.id = s.nextId++; o.createdAt = s.at(o.daysAgo, o.time); o.orderNumber = Long.parseLong(LocalDate.now().minusDays(o.daysAgo).toString().replace("-", "") + o.id); }
        for (Visit v : s.visits) v.day = LocalDate.now().minusDays(v.daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Withdrawal w : s.withdrawals) { w.id = s.nextId++; w.createdAt = s.at(w.daysAgo, w.time); w.fee = Math.round(w.price * Double.parseDouble(s.wallet.serviceCharge) * 100) / 100.0; }
        for (Message m : s.messages) { m.id = s.nextId++; m.createdAt = m.updatedAt = s.at(m.daysAgo, m.time); }
        for (SplashAd a : s.splashAds) { a.url = s.url(baseUrl, a.url); a.deadline = System.currentTimeMillis() + 30L * 86400000L; }
        s.version.downloadUrl = s.version.downloadUrl.replace("{base}", baseUrl);
        return s;
    }

    /** Local time daysAgo days back at HH:mm; never later than now (seeded "today" stays in the past). */
    long at(int daysAgo, String time) {
        long t = LocalDate.now().minusDays(daysAgo).atTime(time == null ? LocalTime.NOON : LocalTime.parse(time))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long now = System.currentTimeMillis();
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return t <= now ? t : Math.max(midnight, now - 60000L * (nextId++ % 50));
    }

    /** "img:<key>" -> a generated picture stored as an upload, answered with its url. */
    String url(String baseUrl, String v) {
        if (v == null || !v.startsWith("img:")) return v;
        String key = v.substring(4);
        if (!uploads.containsKey(key)) {
            Upload u = new Upload();
            u.key = key; u.contentType = "image/png"; u.bytes = picture(key.hashCode(), 160, 120);
            uploads.put(key, u);
        }
        return baseUrl + "/files/" + key;
    }

    /** A small PNG whose colours and stripes come from the seed (no fonts needed, works headless). */
    static byte[] picture(int seed, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int base = 0x404040 | (seed & 0xBFBFBF), stripe = Math.abs(seed % 17) + 6;
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, ((x + y) / stripe) % 2 == 0 ? base : ~base & 0xFFFFFF);
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void useTags(int shopId, List<String> tags) {
        List<String> h = tagHistory.computeIfAbsent(shopId, k -> new ArrayList<>());
        for (String t : tags) if (!h.contains(t)) h.add(t);
    }

    // ---- look-ups used by the server and handy in tests ----
    public Merchant merchant(int id) { for (Merchant m : merchants) if (m.id == id) return m; return null; }
    public Merchant merchantByName(String userName) { for (Merchant m : merchants) if (userName.equals(m.userName) || userName.equals(m.phone)) return m; return null; }
    public Shop shop(int id) { for (Shop s : shops) if (s.id == id) return s; return null; }
    public ShopType shopType(int id) { return find(shopTypes, id, null); }
    /** the primary type above id (or id itself when it is primary) */
    public ShopType primaryOf(int id) { for (ShopType p : shopTypes) if (p.id == id || find(p.children, id, null) != null) return p; return null; }
    private static ShopType find(List<ShopType> list, int id, ShopType none) {
        for (ShopType t : list) { if (t.id == id) return t; ShopType c = find(t.children, id, null); if (c != null) return c; }
        return none;
    }

    /** Paid orders minus withdrawals that were not rejected: the balance the withdraw data shows and a withdrawal checks.
     *  The fee (price x serviceCharge) comes out of the payout, so a withdrawal lowers it by its price. */
    public double balance(Merchant m) {
        double b = 0;
        for (Order o : orders) if (o.shopId == m.shopId && "PAID".equals(o.status)) b += o.price;
        for (Withdrawal w : withdrawals) if (w.merchantId == m.id && !"2".equals(w.auditStatus)) b -= w.price;
        return Math.round(b * 100) / 100.0;
    }
}

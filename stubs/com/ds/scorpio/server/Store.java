/*
 * Stand-in for the app's business server (and, for the verification codes, its SMS gateway): the
 * in-memory store behind StandInServer, seeded from seed.json, with the place names of the app's
 * province_data.xml.
 */
package com.ds.scorpio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

final class Store {
    static final String USER = "0";
    static final String STAFF = "1";
    static final String[] LOG_TYPES = {"注册", "充值", "通话", "优惠码兑换", "提现", "捐赠"};

    static final class Account {
        int id;
        String type, mobile, token = "";
        String name = "", gender = "", memo = "", provinceId = "", cityId = "";
        double wallet;
        boolean online;
        String avatar, audio; // names of stored files, null when not uploaded
    }

    static final class Call {
        int userId, staffId, seconds;
        boolean connected;
        double money;
        long time;
    }

    static final class Eval {
        int userId, staffId, score;
        String content;
        long time;
    }

    static final class Question {
        int id, userId, staffId;
        String memo, answer;
        List<Integer> pictureIds;
        long time, answerTime;
    }

    static final class WalletLog {
        int accountId, type, otherId;
        double money;
        String status, note;
        long time;
    }

    static final class Discount {
        String code;
        double amount;
        int usedBy;
    }

    static final class Feedback {
        int accountId;
        String userType, content;
        long time;
    }

    static final class Order {
        String tradeNo, payType;
        int userId;
        double payMoney, receiveMoney;
        boolean paid;
        long time;
    }

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final double pricePerMinute;
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();          // mobile -> last issued code
    final List<int[]> collections = new ArrayList<>();          // {userId, staffId}, oldest first
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<Integer, String> pictures = new HashMap<>();      // picture id -> file name
    final List<Question> questions = new ArrayList<>();
    final List<Eval> evals = new ArrayList<>();
    final List<Call> calls = new ArrayList<>();
    final List<WalletLog> walletLogs = new ArrayList<>();
    final Map<String, Discount> discounts = new LinkedHashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, String> provinces = new HashMap<>();      // province id -> name
    final Map<String, Map<String, String>> cities = new HashMap<>(); // province id -> city id -> name
    private int nextAccountId = 1;
    private int seq = 1;

    Store(String seedPath, String provincePath, double pricePerMinute) {
        this.pricePerMinute = pricePerMinute;
        loadPlaces(provincePath);
        loadSeed(seedPath);
    }

    int nextSeq() {
        return seq++;
    }

    Account account(int id) {
        return accounts.get(id);
    }

    Account find(String mobile, String type) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile) && a.type.equals(type)) return a;
        }
        return null;
    }

    Account create(String type, String mobile, long time) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.type = type;
        a.mobile = mobile;
        accounts.put(a.id, a);
        log(a.id, 0, 0, "已完成", 0, time);
        return a;
    }

    WalletLog log(int accountId, int type, double money, String status, int otherId, long time) {
        WalletLog l = new WalletLog();
        l.accountId = accountId;
        l.type = type;
        l.money = money;
        l.status = status;
        l.otherId = otherId;
        l.time = time;
        walletLogs.add(l);
        return l;
    }

    boolean validPlace(String provinceId, String cityId) {
        Map<String, String> c = cities.get(provinceId);
        return c != null && c.containsKey(cityId);
    }

    String address(Account a) {
        if (!validPlace(a.provinceId, a.cityId)) return "";
        return provinces.get(a.provinceId) + " " + cities.get(a.provinceId).get(a.cityId);
    }

    int talkSeconds(Account a) {
        int total = 0;
        for (Call c : calls) {
            if (c.connected && (c.userId == a.id || c.staffId == a.id)) total += c.seconds;
        }
        return total;
    }

    double score(int staffId) {
        int sum = 0, n = 0;
        for (Eval e : evals) {
            if (e.staffId == staffId) {
                sum += e.score;
                n++;
            }
        }
        return n == 0 ? 0 : round2((double) sum / n);
    }

    boolean isAuth(Account a) {
        return a.avatar != null && !a.name.isEmpty() && validPlace(a.provinceId, a.cityId)
                && !a.memo.isEmpty() && a.audio != null;
    }

    /** The minutes the wallet buys at the price per minute, as seconds. */
    int availableSeconds(Account a) {
        return pricePerMinute <= 0 ? 0 : (int) Math.floor(a.wallet / pricePerMinute) * 60;
    }

    double callMoney(int seconds) {
        return round2(Math.ceil(seconds / 60.0) * pricePerMinute);
    }

    String addFile(String prefix, String originalName, String contentType, byte[] bytes) {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0 && originalName.length() - dot <= 6) ext = originalName.substring(dot).toLowerCase(Locale.ROOT);
        String name = prefix + "-" + nextSeq() + ext;
        files.put(name, new StoredFile(contentType, bytes));
        return name;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(time);
    }

    static long parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("seed date " + text, e);
        }
    }

    /** "1小时2分钟3秒", leaving out zero parts; "0秒" for none. */
    static String duration(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        String text = (h > 0 ? h + "小时" : "") + (m > 0 ? m + "分钟" : "") + (s > 0 ? s + "秒" : "");
        return text.isEmpty() ? "0秒" : text;
    }

    private void loadPlaces(String path) {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new File(path), new DefaultHandler() {
                String province;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes at) {
                    if (qName.equals("province")) {
                        province = at.getValue("id");
                        provinces.put(province, at.getValue("name"));
                        cities.put(province, new HashMap<String, String>());
                    } else if (qName.equals("city")) {
                        cities.get(province).put(at.getValue("id"), at.getValue("name"));
                    }
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    private void loadSeed(String path) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + path, e);
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.id = o.get("id").getAsInt();
            a.type = o.get("type").getAsString();
            a.mobile = o.get("mobile").getAsString();
            a.name = o.get("name").getAsString();
            a.gender = o.get("gender").getAsString();
            a.provinceId = o.get("provinceId").getAsString();
            a.cityId = o.get("cityId").getAsString();
            a.memo = o.get("memo").getAsString();
            a.wallet = o.get("wallet").getAsDouble();
            a.online = o.has("online") && o.get("online").getAsBoolean();
            if (!validPlace(a.provinceId, a.cityId)) throw new IllegalArgumentException("seed place of " + a.id);
            if (o.has("avatar") && o.get("avatar").getAsBoolean()) a.avatar = addFile("avatar", ".png", "image/png", avatarPng(a.id));
            if (o.has("audioMemo") && o.get("audioMemo").getAsBoolean()) a.audio = addFile("audio", ".wav", "audio/wav", silentWav(2));
            accounts.put(a.id, a);
            nextAccountId = Math.max(nextAccountId, a.id + 1);
            log(a.id, 0, 0, "已完成", 0, parseDate(o.get("created").getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("calls")) {
            JsonObject o = e.getAsJsonObject();
            Call c = new Call();
            c.userId = o.get("userId").getAsInt();
            c.staffId = o.get("staffId").getAsInt();
            c.time = parseDate(o.get("date").getAsString());
            c.connected = !o.has("connected") || o.get("connected").getAsBoolean();
            c.seconds = c.connected ? o.get("seconds").getAsInt() : 0;
            c.money = c.connected ? callMoney(c.seconds) : 0;
            calls.add(c);
            if (c.connected) {
                log(c.userId, 2, c.money, "已完成", c.staffId, c.time);
                log(c.staffId, 2, c.money, "已完成", c.userId, c.time);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("evaluations")) {
            JsonObject o = e.getAsJsonObject();
            Eval v = new Eval();
            v.userId = o.get("userId").getAsInt();
            v.staffId = o.get("staffId").getAsInt();
            v.score = o.get("score").getAsInt();
            v.content = o.get("content").getAsString();
            v.time = parseDate(o.get("date").getAsString());
            evals.add(v);
        }
        for (JsonElement e : seed.getAsJsonArray("walletLog")) {
            JsonObject o = e.getAsJsonObject();
            log(o.get("accountId").getAsInt(), o.get("logType").getAsInt(), o.get("money").getAsDouble(),
                    o.get("status").getAsString(), 0, parseDate(o.get("date").getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("discountCodes")) {
            JsonObject o = e.getAsJsonObject();
            Discount d = new Discount();
            d.code = o.get("code").getAsString();
            d.amount = o.get("amount").getAsDouble();
            discounts.put(d.code, d);
        }
    }

    /** A mono 8 kHz 16-bit WAV file of silence. */
    static byte[] silentWav(int seconds) {
        int dataSize = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000 * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return b.array();
    }

    /** A plain coloured square, the colour picked from the account id. */
    static byte[] avatarPng(int id) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.23f) % 1f, 0.5f, 0.9f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

/*
 * Stand-in for the app's business server (and, for the verification codes, its SMS gateway): answers
 * the paths of ServerApi.Api over HTTP on 127.0.0.1, computing every reply from the Store and the
 * request. Run main (port: argument, or system property scorpio.port, default 8090) from /work/main.
 */
package com.ds.scorpio.server;

import com.ds.scorpio.server.Store.Account;
import com.ds.scorpio.server.Store.Call;
import com.ds.scorpio.server.Store.Discount;
import com.ds.scorpio.server.Store.Eval;
import com.ds.scorpio.server.Store.Feedback;
import com.ds.scorpio.server.Store.Order;
import com.ds.scorpio.server.Store.Question;
import com.ds.scorpio.server.Store.StoredFile;
import com.ds.scorpio.server.Store.WalletLog;
import com.ds.scorpio.utils.SignUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {
    private static final String PARTNER = "1000001";
    private static final String SEED = "stubs/com/ds/scorpio/server/seed.json";
    private static final String PLACES = "src/main/assets/province_data.xml";
    private static final int PAGE_SIZE = 10;

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();
    private final String secret = hex(randomBytes(16));
    private final String rsaPrivate = newRsaPrivateKey();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile String latestVersion;
    private HttpServer http;
    private ExecutorService executor;
    private volatile int port;

    public StandInServer(int port, String latestVersion, double pricePerMinute) {
        this.requestedPort = port;
        setLatestVersion(latestVersion);
        store = new Store(SEED, PLACES, pricePerMinute);

        // The paths of ServerApi.Api.
        routes.put("user/getCode", this::getCode);                      // GET_CODE
        routes.put("user/login", this::login);                          // LOGIN
        routes.put("justalk/request", this::jusTalkAuth);               // REQUEST
        routes.put("app/checkVersion", this::checkVersion);             // CHECK_VERSION
        routes.put("staff/list", this::staffList);                      // SERVICE_LIST
        routes.put("staff/problems", this::staffProblems);              // SERVICE_PROBLEM
        routes.put("staff/details", this::staffDetails);                // SERVICE_DETAILS
        routes.put("user/collect", this::collect);                      // COLLECT
        routes.put("user/collections", this::collections);              // LIST_COLLECTION_USER
        routes.put("help/uploadPicture", this::uploadPictures);         // UPLOAD_PICTURE
        routes.put("help/confirm", this::askQuestion);                  // CONFIRM_HELP
        routes.put("help/list", this::userQuestions);                   // LIST_PICTURE_HELP
        routes.put("help/details", this::questionDetails);              // QUESTION_DETAILS
        routes.put("help/reply", this::answerQuestion);                 // QUESTION_REPLY
        routes.put("staff/evaluate", this::evaluate);                   // EVALUATION
        routes.put("user/homePage", this::homePage);                    // MY_HOME_PAGE
        routes.put("user/change", r -> edit(account(r, "userId"), r, "nickName"));                       // MY_HOME_PAGE_USER_CHANGE
        routes.put("staff/change", this::staffChange);                  // MY_HOME_PAGE_CUSTOMER_CHANGE
        routes.put("staff/auth", r -> edit(account(r, "customerServiceId"), r, "cusomerServiceName"));  // AUTH
        routes.put("staff/uploadAvatar", avatarUpload("staffAvatar"));  // UP_SERVICE_IMG
        routes.put("staff/uploadAudio", this::uploadAudio);             // UPLOAD_AUDIO
        routes.put("user/avatar", avatarUpload("userAvatar"));          // CUSTOMER_USER_AVATER
        routes.put("staff/avatar", avatarUpload("staffAvatar"));        // CUSTOMER_CUSTOMER_AVATER
        routes.put("user/callLog", r -> callLog(r, "userId"));          // LIST_CALL_LOG_USER
        routes.put("staff/callLog", r -> callLog(r, "staffId"));        // LIST_CALL_LOG
        routes.put("app/feedback", this::feedback);                     // FEEDBACK
        routes.put("user/wallet", this::userWallet);                    // USER_COUNT
        routes.put("staff/wallet", this::staffWallet);                  // CUSTOMER_COUNT
        routes.put("user/discountCode", this::redeemDiscountCode);      // DISCOUNT_CODE_EXCHANGE
        routes.put("staff/withdraw", this::withdraw);                   // WITHDRAW
        routes.put("staff/donate", this::donate);                       // DONATION
        routes.put("pay/order", this::payOrder);                        // PAY_ORDER
    }

    /** Latest version and price per minute from the system properties scorpio.latestVersion and scorpio.pricePerMinute. */
    public StandInServer(int port) {
        this(port, System.getProperty("scorpio.latestVersion", "1.0"),
                Double.parseDouble(System.getProperty("scorpio.pricePerMinute", "1")));
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("scorpio.port", 8090);
        StandInServer server = new StandInServer(port);
        server.start();
        System.out.println("Scorpio stand-in server at " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** Starts listening on 127.0.0.1 and returns the bound port. */
    public synchronized int start() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "scorpio-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        http.start();
        port = http.getAddress().getPort();
        return port;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** "http://127.0.0.1:<port>/", the value for ServerApi.HOST. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void setLatestVersion(String version) {
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) throw new IllegalArgumentException("version " + version);
        latestVersion = version;
    }

    /** The last verification code sent to that mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.codes.get(mobile);
        }
    }

    public boolean isOnline(int accountId) {
        synchronized (store) {
            Account a = store.account(accountId);
            return a != null && a.online;
        }
    }

    /** The URL of that account's audio memo, "" when it has none. */
    public String audioUrl(int accountId) {
        synchronized (store) {
            return url(store.account(accountId).audio);
        }
    }

    /** The feedback that account sent, oldest first, each as "userType:content". */
    public List<String> feedback(int accountId) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Feedback f : store.feedback) {
                if (f.accountId == accountId) list.add(f.userType + ":" + f.content);
            }
            return list;
        }
    }

    /** The JusTalk authorisation code for that id and nonce: an HMAC with this server's secret. */
    public String authCode(String justTalkId, String nonce) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal((justTalkId + ":" + nonce).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- endpoints

    private Reply getCode(Request r) throws Refusal {
        String mobile = r.str("mobile");
        check(mobile.matches("\\d{5,15}"), "手机号格式错误");
        StringBuilder code = new StringBuilder();
        for (int i = 4 + random.nextInt(3); i > 0; i--) code.append(random.nextInt(10));
        store.codes.put(mobile, code.toString());
        // The code only goes to standard output and no SMS is sent, unlike a real gateway; callers
        // read it back through lastCode.
        System.out.println("验证码 " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private Reply login(Request r) throws Refusal {
        String mobile = r.str("mobile"), code = r.str("code"), type = r.str("userType");
        check(type.equals(Store.USER) || type.equals(Store.STAFF), "用户类型错误");
        check(!code.isEmpty() && code.equals(store.codes.get(mobile)), "验证码错误");
        Account a = store.find(mobile, type);
        boolean first = a == null;
        if (first) a = store.create(type, mobile, now());
        a.token = hex(randomBytes(16));
        return ok("登录成功", map("userId", a.id, "token", a.token, "isFirstLogin", first ? "1" : "0",
                "userType", a.type, "mobile", a.mobile, "code", code));
    }

    private Reply jusTalkAuth(Request r) throws Refusal {
        String id = r.str("justTalkId"), nonce = r.str("nonce");
        check(!id.isEmpty() && !nonce.isEmpty(), "参数错误");
        return ok("成功", authCode(id, nonce));
    }

    private Reply checkVersion(Request r) throws Refusal {
        String current = r.str("currentVersion");
        check(current.matches("\\d+(\\.\\d+)*"), "版本号错误");
        String latest = latestVersion;
        if (compareVersions(latest, current) <= 0) return ok("已是最新版本", map("isNewUrl", 0, "downloadUrl", ""));
        String name = "scorpio-" + latest + ".apk";
        if (!store.files.containsKey(name)) {
            store.files.put(name, new StoredFile("application/vnd.android.package-archive", updatePackage(latest)));
        }
        return ok("发现新版本", map("isNewUrl", 1, "downloadUrl", url(name)));
    }

    private Reply staffList(Request r) throws Refusal {
        Account user = account(r, "userId");
        String gender = r.str("gender");
        check(gender.isEmpty() || isGender(gender), "性别错误");
        int page = toInt(r.str("page"), -1);
        check(page >= 0, "页码错误");
        List<Account> staff = new ArrayList<>();
        for (Account a : store.accounts.values()) {
            if (a.type.equals(Store.STAFF) && (gender.isEmpty() || gender.equals(a.gender))) staff.add(a);
        }
        staff.sort((x, y) -> Boolean.compare(y.online, x.online));
        int from = (int) Math.min((long) page * PAGE_SIZE, staff.size());
        List<Object> list = new ArrayList<>();
        for (Account a : staff.subList(from, Math.min(from + PAGE_SIZE, staff.size()))) list.add(staffEntry(a));
        return ok("成功", map("userName", user.name, "staffList", list));
    }

    private Reply staffProblems(Request r) throws Refusal {
        Account staff = staff(r, "staffId");
        List<Object> list = new ArrayList<>();
        for (Question q : newestFirst(store.questions, q -> q.time)) {
            if (q.staffId != staff.id) continue;
            Account u = store.account(q.userId);
            list.add(map("pictureHelpId", q.id, "userId", u.id, "userName", u.name, "userAvatar", url(u.avatar),
                    "memo", q.memo, "isAnswer", q.answer == null ? 0 : 1, "askDate", Store.date(q.time),
                    "picture", firstPicture(q)));
        }
        return ok("成功", list);
    }

    private Reply staffDetails(Request r) throws Refusal {
        Account staff = staff(r, "staffId");
        Account user = r.str("userId").isEmpty() ? null : account(r, "userId");
        Map<String, Object> entry = staffEntry(staff);
        entry.put("audioMemo", url(staff.audio));
        entry.put("iscollect", user != null && collected(user.id, staff.id) ? 1 : 0);
        entry.put("userName", user == null ? "" : user.name);
        List<Object> evals = new ArrayList<>();
        for (Eval e : newestFirst(store.evals, e -> e.time)) {
            if (e.staffId != staff.id) continue;
            Account u = store.account(e.userId);
            evals.add(map("userId", u.id, "uname", u.name, "avatar", url(u.avatar), "score", e.score,
                    "content", e.content, "date", Store.date(e.time)));
        }
        return ok("成功", map("staff", entry, "evals", evals));
    }

    private Reply collect(Request r) throws Refusal {
        Account user = account(r, "userId"), staff = staff(r, "staffId");
        for (Iterator<int[]> it = store.collections.iterator(); it.hasNext(); ) {
            int[] c = it.next();
            if (c[0] == user.id && c[1] == staff.id) {
                it.remove();
                return ok("已取消收藏");
            }
        }
        store.collections.add(new int[]{user.id, staff.id});
        return ok("收藏成功");
    }

    private Reply collections(Request r) throws Refusal {
        Account user = account(r, "userId");
        List<Object> list = new ArrayList<>();
        for (int i = store.collections.size() - 1; i >= 0; i--) {
            int[] c = store.collections.get(i);
            if (c[0] == user.id) list.add(staffEntry(store.account(c[1])));
        }
        return ok("成功", list);
    }

    private Reply uploadPictures(Request r) throws Refusal {
        List<Part> parts = r.files.get("imgs");
        check(parts != null, "请选择图片");
        List<Integer> ids = new ArrayList<>();
        for (Part p : parts) {
            int id = store.pictures.size() + 1;
            store.pictures.put(id, store.addFile("picture", p.filename, p.contentType(), p.bytes));
            ids.add(id);
        }
        return ok("图片上传成功", map("picId", ids));
    }

    private Reply askQuestion(Request r) throws Refusal {
        Account user = account(r, "userId"), staff = staff(r, "staffId");
        String memo = r.str("memo").trim();
        check(!memo.isEmpty(), "请输入问题描述");
        List<Integer> pictureIds = new ArrayList<>();
        JsonElement ids = r.data.get("pictureIds");
        if (ids != null && !ids.isJsonNull()) {
            check(ids.isJsonArray(), "参数错误");
            for (JsonElement e : ids.getAsJsonArray()) {
                int id = e.isJsonPrimitive() ? toInt(e.getAsString(), -1) : -1;
                check(store.pictures.containsKey(id), "图片不存在");
                pictureIds.add(id);
            }
        }
        Question q = new Question();
        q.id = store.questions.size() + 1;
        q.userId = user.id;
        q.staffId = staff.id;
        q.memo = memo;
        q.pictureIds = pictureIds;
        q.time = now();
        store.questions.add(q);
        return ok("提交成功");
    }

    private Reply userQuestions(Request r) throws Refusal {
        Account user = account(r, "userId");
        List<Object> list = new ArrayList<>();
        for (Question q : newestFirst(store.questions, q -> q.time)) {
            if (q.userId != user.id) continue;
            Account s = store.account(q.staffId);
            list.add(map("pictureHelpId", q.id, "staffId", s.id, "staffName", s.name, "gender", genderText(s.gender),
                    "staffAddress", store.address(s), "score", store.score(s.id), "memo", q.memo,
                    "askDate", Store.date(q.time), "isAnswer", q.answer == null ? 0 : 1,
                    "answer", q.answer == null ? "" : q.answer,
                    "answerDate", q.answer == null ? "" : Store.date(q.answerTime), "picture", firstPicture(q)));
        }
        return ok("成功", list);
    }

    private Reply questionDetails(Request r) throws Refusal {
        Account user = account(r, "userId");
        Question q = question(r);
        check(q.userId == user.id, "问题不存在");
        List<String> pictures = new ArrayList<>();
        for (int id : q.pictureIds) pictures.add(url(store.pictures.get(id)));
        return ok("成功", map("userId", user.id, "userName", user.name, "avatar", url(user.avatar),
                "gender", genderText(user.gender), "address", store.address(user), "memo", q.memo,
                "isAnswer", q.answer == null ? 0 : 1, "answerContent", q.answer == null ? "" : q.answer,
                "pictures", pictures));
    }

    private Reply answerQuestion(Request r) throws Refusal {
        Question q = question(r);
        String content = r.str("content").trim();
        check(!content.isEmpty(), "请输入回复内容");
        check(q.answer == null, "该问题已回复");
        q.answer = content;
        q.answerTime = now();
        return ok("回复成功");
    }

    private Reply evaluate(Request r) throws Refusal {
        Account user = account(r, "userId"), staff = staff(r, "customerServiceId");
        int score = toInt(r.str("score"), 0);
        check(score >= 1 && score <= 5, "评分应为1到5分");
        Eval e = new Eval();
        e.userId = user.id;
        e.staffId = staff.id;
        e.score = score;
        e.content = r.str("content").trim();
        e.time = now();
        store.evals.add(e);
        return ok("评价成功");
    }

    private Reply homePage(Request r) throws Refusal {
        Account a = account(r, "userId");
        boolean staff = a.type.equals(Store.STAFF);
        return ok("成功", map("userId", a.id, "userName", a.name, "mobile", a.mobile, "gender", genderText(a.gender),
                "provinceId", toInt(a.provinceId, 0), "cityId", toInt(a.cityId, 0), "address", store.address(a),
                "memo", a.memo, "avatar", url(a.avatar), "audioMemo", url(a.audio), "wallet", a.wallet,
                "talkDuration", Store.duration(store.talkSeconds(a)),
                "availableTime", Store.duration(store.availableSeconds(a)),
                "score", staff ? store.score(a.id) : 0.0,
                "isAuth", staff ? (store.isAuth(a) ? "已认证" : "未认证") : ""));
    }

    private Reply staffChange(Request r) throws Refusal {
        Account a = account(r, "customerServiceId");
        if (!r.data.has("status")) return edit(a, r, null);
        String status = r.str("status");
        check(status.equals("0") || status.equals("1"), "状态错误");
        a.online = status.equals("1");
        return ok(a.online ? "已上线" : "已下线");
    }

    /** Sets whichever of gender, the name (under nameKey), memo and provinceId with cityId the request holds. */
    private Reply edit(Account a, Request r, String nameKey) throws Refusal {
        boolean changed = false;
        if (r.data.has("gender")) {
            check(isGender(r.str("gender")), "性别错误");
            a.gender = r.str("gender");
            changed = true;
        }
        if (nameKey != null && r.data.has(nameKey)) {
            check(!r.str(nameKey).trim().isEmpty(), "请输入姓名");
            a.name = r.str(nameKey).trim();
            changed = true;
        }
        if (r.data.has("memo")) {
            check(!r.str("memo").trim().isEmpty(), "请输入简介");
            a.memo = r.str("memo").trim();
            changed = true;
        }
        if (r.data.has("provinceId") || r.data.has("cityId")) {
            check(store.validPlace(r.str("provinceId"), r.str("cityId")), "地区不存在");
            a.provinceId = r.str("provinceId");
            a.cityId = r.str("cityId");
            changed = true;
        }
        check(changed, "没有要修改的内容");
        return ok("修改成功");
    }

    private Route avatarUpload(String partName) {
        return r -> {
            Account a = account(r, "userId");
            Part p = r.file(partName);
            a.avatar = store.addFile("avatar", p.filename, p.contentType(), p.bytes);
            return ok("头像上传成功", url(a.avatar));
        };
    }

    private Reply uploadAudio(Request r) throws Refusal {
        Account a = account(r, "userId");
        Part p = r.file("videoFile");
        a.audio = store.addFile("audio", p.filename, p.contentType(), p.bytes);
        return ok("录音上传成功", url(a.audio));
    }

    private Reply callLog(Request r, String key) throws Refusal {
        Account me = account(r, key);
        List<Object> list = new ArrayList<>();
        for (Call c : newestFirst(store.calls, c -> c.time)) {
            if (c.userId != me.id && c.staffId != me.id) continue;
            Account user = store.account(c.userId), staff = store.account(c.staffId);
            Account other = me.id == c.userId ? staff : user;
            list.add(map("staffId", staff.id, "staffName", staff.name, "userId", user.id, "userName", user.name,
                    "avatar", url(other.avatar), "mobile", other.mobile, "date", Store.date(c.time),
                    "talkDuration", c.connected ? Store.duration(c.seconds) : "未接通", "money", c.money));
        }
        return ok("成功", list);
    }

    private Reply feedback(Request r) throws Refusal {
        Account a = account(r, "userId");
        String content = r.str("content").trim();
        check(!content.isEmpty(), "请输入反馈内容");
        Feedback f = new Feedback();
        f.accountId = a.id;
        f.userType = r.str("userType");
        f.content = content;
        f.time = now();
        store.feedback.add(f);
        return ok("提交成功");
    }

    private Reply userWallet(Request r) throws Refusal {
        Account a = account(r, "userId");
        return ok("成功", map("walletMoney", a.wallet, "availableTime", Store.duration(store.availableSeconds(a)),
                "walletLog", walletLog(a)));
    }

    private Reply staffWallet(Request r) throws Refusal {
        Account a = staff(r, "staffId");
        return ok("成功", map("staffId", a.id, "walletMoney", a.wallet, "walletLog", walletLog(a)));
    }

    private Reply redeemDiscountCode(Request r) throws Refusal {
        Account a = account(r, "userId");
        Discount d = store.discounts.get(r.str("code").trim());
        check(d != null, "优惠码无效");
        check(d.usedBy == 0, "优惠码已被使用");
        d.usedBy = a.id;
        a.wallet = Store.round2(a.wallet + d.amount);
        store.log(a.id, 3, d.amount, "已完成", 0, now());
        return ok("兑换成功");
    }

    private Reply withdraw(Request r) throws Refusal {
        Account a = staff(r, "staffId");
        String alipayNo = r.str("alipayNo").trim();
        check(!alipayNo.isEmpty(), "请输入支付宝账号");
        check(a.wallet > 0, "余额为零，无法提现");
        store.log(a.id, 4, a.wallet, "审核中", 0, now()).note = alipayNo;
        a.wallet = 0;
        return ok("提现申请已提交");
    }

    private Reply donate(Request r) throws Refusal {
        Account a = staff(r, "staffId");
        check(a.wallet > 0, "余额为零，无法捐赠");
        store.log(a.id, 5, a.wallet, "已完成", 0, now());
        a.wallet = 0;
        return ok("捐赠成功");
    }

    private Reply payOrder(Request r) throws Refusal {
        Account a = account(r, "userId");
        String payType = r.str("payType");
        check(payType.equals("0") || payType.equals("1"), "支付方式错误");
        double payMoney = toDouble(r.str("payMoney")), receiveMoney = toDouble(r.str("receiveMoney"));
        check(payMoney > 0 && receiveMoney > 0, "金额错误");
        Order o = new Order();
        o.time = now();
        o.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(o.time) + store.nextSeq();
        o.userId = a.id;
        o.payType = payType;
        o.payMoney = payMoney;
        o.receiveMoney = receiveMoney;
        store.orders.add(o);
        String fee = String.format(Locale.ROOT, "%.2f", payMoney);
        if (payType.equals("0")) {
            return ok("下单成功", map("aliMap", map("partner", "2088000000000001", "seller_id", "scorpio-stand-in@example.com",
                    "rsa_private", rsaPrivate, "it_b_pay", "30m", "subject", "钱包充值",
                    "body", "支付" + fee + "元，到账" + String.format(Locale.ROOT, "%.2f", receiveMoney) + "元",
                    "out_trade_no", o.tradeNo, "total_fee", fee, "notifyUrl", baseUrl() + "pay/notify")));
        }
        Map<String, Object> wx = new TreeMap<>();
        wx.put("appid", "wx0000000000000001");
        wx.put("partnerid", "1900000001");
        wx.put("prepayid", "wx" + o.tradeNo);
        wx.put("noncestr", hex(randomBytes(16)));
        wx.put("timestamp", String.valueOf(o.time / 1000));
        wx.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : wx.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        wx.put("sign", SignUtil.verify(signed + "key=", secret).toUpperCase(Locale.ROOT));
        return ok("下单成功", map("wxMap", wx));
    }

    // ---- reply pieces

    private Map<String, Object> staffEntry(Account s) {
        return map("staffId", s.id, "staffName", s.name, "gender", genderText(s.gender), "address", store.address(s),
                "score", store.score(s.id), "talkDuration", Store.duration(store.talkSeconds(s)),
                "avatar", url(s.avatar), "mobile", s.mobile);
    }

    private List<Object> walletLog(Account a) {
        List<Object> list = new ArrayList<>();
        for (WalletLog l : newestFirst(store.walletLogs, l -> l.time)) {
            if (l.accountId != a.id) continue;
            Account other = store.account(l.otherId);
            list.add(map("logType", l.type, "logTypeZH", Store.LOG_TYPES[l.type], "money", l.money,
                    "date", Store.date(l.time), "status", l.status, "avatar", other == null ? "" : url(other.avatar)));
        }
        return list;
    }

    private boolean collected(int userId, int staffId) {
        for (int[] c : store.collections) {
            if (c[0] == userId && c[1] == staffId) return true;
        }
        return false;
    }

    private String firstPicture(Question q) {
        return q.pictureIds.isEmpty() ? "" : url(store.pictures.get(q.pictureIds.get(0)));
    }

    private String url(String fileName) {
        return fileName == null ? "" : baseUrl() + "files/" + fileName;
    }

    private Account account(Request r, String key) throws Refusal {
        Account a = store.account(toInt(r.str(key), -1));
        if (a == null) throw new Refusal(2, "账号不存在");
        return a;
    }

    private Account staff(Request r, String key) throws Refusal {
        Account a = account(r, key);
        if (!a.type.equals(Store.STAFF)) throw new Refusal(2, "账号不存在");
        return a;
    }

    private Question question(Request r) throws Refusal {
        int id = toInt(r.str("pictureHelpId"), -1);
        for (Question q : store.questions) {
            if (q.id == id) return q;
        }
        throw new Refusal(3, "问题不存在");
    }

    private static String genderText(String gender) {
        return gender.equals("0") ? "男" : gender.equals("1") ? "女" : "";
    }

    private static boolean isGender(String gender) {
        return gender.equals("0") || gender.equals("1");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? Long.parseLong(x[i]) : 0, v = i < y.length ? Long.parseLong(y[i]) : 0;
            if (u != v) return Long.compare(u, v);
        }
        return 0;
    }

    /** A zip holding a note: what the update link downloads; not an installable app. */
    private static byte[] updatePackage(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Scorpio " + version + ": update package from the stand-in server, not a signed app.\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static <T> List<T> newestFirst(List<T> items, ToLongFunction<T> time) {
        List<T> copy = new ArrayList<>(items);
        Collections.reverse(copy);
        copy.sort(Collections.reverseOrder(Comparator.comparingLong(time)));
        return copy;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private String newRsaPrivateKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP

    private interface Route {
        Reply handle(Request r) throws Refusal;
    }

    private static final class Reply {
        final String message;
        final Object data;

        Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    private static Reply ok(String message) {
        return new Reply(message, null);
    }

    private static Reply ok(String message, Object data) {
        return new Reply(message, data);
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void check(boolean condition, String message) throws Refusal {
        if (!condition) throw new Refusal(3, message);
    }

    private static final class Request {
        final JsonObject data;
        final Map<String, List<Part>> files;

        Request(JsonObject data, Map<String, List<Part>> files) {
            this.data = data;
            this.files = files;
        }

        /** The field as text ("" when absent or null); numbers come as their text. */
        String str(String key) {
            JsonElement e = data.get(key);
            return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
        }

        Part file(String name) throws Refusal {
            List<Part> parts = files.get(name);
            if (parts == null) throw new Refusal(3, "没有收到文件");
            return parts.get(0);
        }
    }

    private static final class Part {
        String name, filename, contentType;
        byte[] bytes;

        String contentType() {
            if (contentType != null && !contentType.startsWith("application/octet-stream")) return contentType;
            String guessed = filename == null ? null : URLConnection.guessContentTypeFromName(filename);
            return guessed != null ? guessed : "application/octet-stream";
        }

        String text() {
            Matcher m = Pattern.compile("charset=\"?([\\w-]+)").matcher(contentType == null ? "" : contentType);
            return new String(bytes, m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                StoredFile f;
                synchronized (store) {
                    f = store.files.get(path.substring("files/".length()));
                }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType, f.bytes);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8", json(reply(4, "接口不存在", null)));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, List<Part>> files = new HashMap<>();
            readParams(ex, params, files);
            JsonObject reply;
            synchronized (store) {
                reply = call(route, params, files);
            }
            send(ex, 200, "application/json; charset=utf-8", json(reply));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(Route route, Map<String, String> params, Map<String, List<Part>> files) {
        try {
            String data = params.containsKey("data") ? params.get("data") : "";
            if (!PARTNER.equals(params.get("partner")) || !SignUtil.dataDealWith(data).equals(params.get("sign"))) {
                throw new Refusal(1, "签名错误");
            }
            Reply r = route.handle(new Request(parseData(data), files));
            return reply(0, r.message, r.data);
        } catch (Refusal e) {
            return reply(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply(5, "服务器错误", null);
        }
    }

    private static JsonObject parseData(String data) throws Refusal {
        if (data.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(data);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
        }
        throw new Refusal(3, "参数错误");
    }

    private JsonObject reply(int errcode, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        o.addProperty("message", message);
        if (data != null) o.add("data", gson.toJsonTree(data));
        return o;
    }

    private byte[] json(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, then for a POST its form fields (url-encoded or multipart) and files. */
    private static void readParams(HttpExchange ex, Map<String, String> params, Map<String, List<Part>> files)
            throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) return;
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && boundary.find()) {
            for (Part p : multipart(body, boundary.group(1))) {
                if (p.filename == null) params.put(p.name, p.text());
                else files.computeIfAbsent(p.name, k -> new ArrayList<>()).add(p);
            }
        } else if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String raw, Map<String, String> params) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static List<Part> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = {'\r', '\n', '\r', '\n'};
        Pattern name = Pattern.compile("\\bname=\"([^\"]*)\""), filename = Pattern.compile("\\bfilename=\"([^\"]*)\"");
        List<Part> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;                 // past the delimiter and its CRLF
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            Part p = new Part();
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = name.matcher(line), f = filename.matcher(line);
                    p.name = n.find() ? n.group(1) : "";
                    p.filename = f.find() ? f.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring("content-type:".length()).trim();
                }
            }
            p.bytes = Arrays.copyOfRange(body, headersEnd + blankLine.length, next - 2); // less the CRLF before the delimiter
            if (p.name != null) parts.add(p);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

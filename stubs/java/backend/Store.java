package backend;

import com.google.gson.Gson;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend data: the in-memory state of {@link BackendServer}, loaded from the seed file
 * (stubs/seed.json; the top-level keys are the list fields below). Tests may read and change it directly, holding
 * the server's lock ({@code synchronized (store)}) while requests run.
 */
public class Store {
    /** Kept in the store, never sent in a reply. */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD) public @interface In {}

    public static class Config {
        public String auditReward = "1.00";
        public int auditPrice = 2, storeVisible = 1, vipPrice = 99, vipDays = 365, signCoins = 1;
        public String feeRate = "0.01";
    }
    public static class GuideType { public int guideTypeId; public String guideTypeName; }
    public static class Ad { public int id; public String pic, url; }
    public static class Goods { public int id; public String name, pic, price, standard, delivery; public List<String> pics = new ArrayList<>(); }
    public static class User {
        public String id, tel, nickName, head, introduction, education, school, company, realName, token, vipUntil;
        public int coinNum, verifiedStatus, educationStatus, vipDays;
        public double money;
        public List<String> following = new ArrayList<>(), signDays = new ArrayList<>();
    }
    public static class Item { public int id; public String userId, time; public List<String> pics = new ArrayList<>(); }
    public static class Guide extends Item {
        public int guideTypeId, audit, status;
        public String title, content, reward, date;
        @In public String receiverId;
        @In public List<String> auditors = new ArrayList<>();
    }
    public static class GuideInfo extends Item { public int guideId, type; public String content; }
    public static class Employ extends Item {
        public int employTypeId;
        public String name, projectName, city, education, experience, salary, peopleNum, companyIntroduction,
                positionIntroduction, tel, email, address, endTime;
    }
    public static class Join { public String userId, tel, qq, email, time; }
    public static class Project extends Item {
        public int typeId, coinNum, vipCoinNum;
        public String name, city, salary, quota, projectIntroduction, projectName, tel, email, address, education,
                experience, positionIntroduction, endTime, peopleNum;
        @In public List<Join> joins = new ArrayList<>();
    }
    public static class Lecture extends Item {
        public int type, fee, vipFee;
        public String title, content, startTime, endTime, tel, email;
        @In public List<Join> joins = new ArrayList<>();
    }
    public static class Discuss extends Item { public String title, content; }
    public static class Reward { public String userId, time; public int rewardNum; }
    public static class Board extends Item {
        public String title, content;
        @In public List<String> likes = new ArrayList<>();
        @In public List<Reward> rewards = new ArrayList<>();
    }
    /** A comment; area is guide, project, lecture, discuss or board; parentId is the comment it answers (0 = none). */
    public static class Evaluate extends Item {
        public String area, content;
        public int targetId, parentId;
        @In public List<String> likes = new ArrayList<>();
    }
    public static class Message { public int id, type, status; public String userId, messageId, content, time; }
    public static class Notice { public int id; public String content, time; }
    public static class Letter { public int id; public String userId, replyUserId, content, time; }
    public static class Address { public int id; public String userId, name, tel, address; }
    /** kind: coins (recharge), vip, goods, guide (publish), audit. Nothing of it is granted before {@link #markPaid}. */
    public static class Order {
        public int id, goodsId, num, guideId;
        public String orderNo, kind, userId, status, time, receiverName, receiverTel, receiverAddress, payType,
                deliverCompany, deliverNo, deliverTime;
        public double amount;
        public boolean paid, evaluated;
        @In public Guide guide;
        @In public List<String> contacts = new ArrayList<>();
    }
    /** kind coin (money/bill) or money (money/moneyRecord); status 1 = in, -1 = out. */
    public static class Bill { public String userId, kind, num, content, time; public int status; }
    public static class GoodsEvaluate { public int id, goodsId; public String userId, content, time; }
    public static class Note { public String userId, tel, content, employInfoId, time; }

    public Config config = new Config();
    public List<GuideType> guideTypes = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    /** province → city → districts */
    public Map<String, Map<String, List<String>>> areas = new LinkedHashMap<>();
    /** GET pages by file name (statement.html, privacy.html, ...) */
    public Map<String, String> pages = new LinkedHashMap<>();
    public List<User> users = new ArrayList<>();
    public List<Guide> guides = new ArrayList<>();
    public List<GuideInfo> guideInfos = new ArrayList<>();
    public List<Employ> employs = new ArrayList<>();
    public List<Project> projects = new ArrayList<>();
    public List<Lecture> lectures = new ArrayList<>();
    public List<Discuss> discusses = new ArrayList<>();
    public List<Board> boards = new ArrayList<>();
    public List<Evaluate> evaluates = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Letter> letters = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Bill> bills = new ArrayList<>();
    public List<GoodsEvaluate> goodsEvaluates = new ArrayList<>();
    /** user/feedback and employ/report */
    public List<Note> feedbacks = new ArrayList<>(), reports = new ArrayList<>();
    /** phone → the SMS code last sent to it; lastCode is the latest of all */
    public Map<String, String> codes = new HashMap<>();
    public String lastCode;
    /** uploaded (and seed) pictures by file name, served at GET uploads/NAME */
    public Map<String, byte[]> uploads = new HashMap<>();
    public int nextId;
    transient String base;
    private transient final Random random = new Random();

    /** Replaces this store's whole state with the seed file's; base is the server URL ending in "/". */
    synchronized void load(Path seed, String base) throws IOException {
        Store s = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Store.class);
        for (Field f : Store.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
            try { f.set(this, f.get(s)); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
        this.base = base;
        int max = 0;
        for (User u : users) {
            u.head = url(u.head);
            if (u.vipDays > 0) u.vipUntil = LocalDate.now().plusDays(u.vipDays).toString();
        }
        for (Ad a : ads) { a.pic = url(a.pic); a.url = url(a.url); max = Math.max(max, a.id); }
        for (Goods g : goods) { g.pic = url(g.pic); g.pics.replaceAll(this::url); max = Math.max(max, g.id); }
        for (List<? extends Item> l : List.of(guides, guideInfos, employs, projects, lectures, discusses, boards, evaluates))
            for (Item i : l) { i.pics.replaceAll(this::url); max = Math.max(max, i.id); }
        for (Message m : messages) max = Math.max(max, m.id);
        for (Notice n : notices) max = Math.max(max, n.id);
        for (Letter l : letters) max = Math.max(max, l.id);
        for (Address a : addresses) max = Math.max(max, a.id);
        for (Order o : orders) max = Math.max(max, o.id);
        for (GoodsEvaluate g : goodsEvaluates) max = Math.max(max, g.id);
        for (User u : users) max = Math.max(max, Integer.parseInt(u.id));
        nextId = max + 1;
        uploads.put("share.png", png("share.png"));
    }

    /** A seed picture name becomes a served URL (and gets a generated picture); an .html name a page URL. */
    private String url(String v) {
        if (v == null || v.startsWith("http")) return v;
        if (v.endsWith(".html")) return base + v;
        uploads.put(v, png(v));
        return base + "uploads/" + v;
    }

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(name.hashCode() & 0xffffff);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    public static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    public synchronized int newId() { return nextId++; }

    public synchronized User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    public synchronized User byTel(String tel) {
        for (User u : users) if (tel.equals(u.tel)) return u;
        return null;
    }

    public synchronized Order order(String orderNo) {
        for (Order o : orders) if (o.orderNo.equals(orderNo)) return o;
        return null;
    }

    public synchronized List<Message> messagesOf(String userId) {
        List<Message> l = new ArrayList<>();
        for (Message m : messages) if (m.userId.equals(userId)) l.add(m);
        return l;
    }

    public boolean isVip(User u) { return vipDaysLeft(u) > 0; }

    public int vipDaysLeft(User u) {
        return u.vipUntil == null ? 0 : (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(u.vipUntil)));
    }

    public synchronized int fansNum(String userId) {
        int n = 0;
        for (User u : users) if (u.following.contains(userId)) n++;
        return n;
    }

    /** Makes a 6-digit SMS code for the phone, keeps it and prints it (the SMS gateway stand-in). */
    public synchronized String sendCode(String tel) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(tel, code);
        lastCode = code;
        System.out.println("SMS code for " + tel + ": " + code);
        return code;
    }

    /** True once: the code sent to tel matches (and is used up). */
    public synchronized boolean useCode(String tel, String code) {
        if (tel == null || code == null || code.isEmpty() || !code.equals(codes.get(tel))) return false;
        codes.remove(tel);
        return true;
    }

    public synchronized void message(String to, int type, Object messageId, String content) {
        if (to == null || user(to) == null) return;
        Message m = new Message();
        m.id = newId(); m.userId = to; m.type = type; m.messageId = String.valueOf(messageId); m.content = content;
        m.time = now();
        messages.add(m);
    }

    public synchronized void bill(String userId, String kind, double num, String content) {
        Bill b = new Bill();
        b.userId = userId; b.kind = kind; b.status = num < 0 ? -1 : 1; b.content = content; b.time = now();
        double a = Math.abs(num);
        b.num = a == Math.rint(a) ? String.valueOf((long) a) : String.format("%.2f", a);
        bills.add(b);
    }

    /** A new unpaid order; the reply gives its order string. */
    synchronized Order newOrder(User u, String kind, double amount) {
        Order o = new Order();
        o.id = newId(); o.orderNo = "LB" + System.currentTimeMillis() + o.id; o.kind = kind; o.userId = u.id;
        o.amount = amount; o.time = now(); o.status = "待付款";
        orders.add(o);
        return o;
    }

    /**
     * Unlike a real Alipay app-pay order string, which carries the trade fields inside a
     * biz_content parameter together with charset, timestamp, version, sign_type and a signature,
     * this one is unsigned and puts out_trade_no, total_amount and subject at the top level, so an
     * Alipay client cannot pay it; the order is only paid through markPaid.
     */
    static String orderString(Order o, String subject) {
        return "app_id=lessonbike-local&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo
                + "&total_amount=" + String.format("%.2f", o.amount) + "&subject=" + subject;
    }

    /**
     * The payment notice that never comes over HTTP: marks the order paid and grants what it buys. Only tests call
     * it. False if there is no such unpaid order.
     */
    public synchronized boolean markPaid(String orderNo) {
        Order o = order(orderNo);
        if (o == null || o.paid || "已取消".equals(o.status)) return false;
        User u = user(o.userId);
        if (u == null) return false;
        o.paid = true; o.payType = "支付宝";
        switch (o.kind) {
            case "coins":
                u.coinNum += (int) o.amount;
                bill(u.id, "coin", (int) o.amount, "充值");
                o.status = "已支付";
                break;
            case "vip":
                LocalDate from = isVip(u) ? LocalDate.parse(u.vipUntil) : LocalDate.now();
                u.vipUntil = from.plusDays(config.vipDays).toString();
                o.status = "已支付";
                break;
            case "goods":
                o.status = "待发货";
                break;
            case "guide":
                o.guide.time = now();
                guides.add(o.guide);
                o.guideId = o.guide.id;
                o.status = "已支付";
                break;
            case "audit":
                for (Guide g : guides) if (g.id == o.guideId) Api.startAudit(this, u, g);
                o.status = "已支付";
                break;
            default:
                return false;
        }
        return true;
    }
}

package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Board;
import backend.Store.Discuss;
import backend.Store.Employ;
import backend.Store.Evaluate;
import backend.Store.Guide;
import backend.Store.GuideInfo;
import backend.Store.Item;
import backend.Store.Join;
import backend.Store.Lecture;
import backend.Store.Order;
import backend.Store.Project;
import backend.Store.Reward;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.OUT;

/** Stand-in backend handlers for content: guide requests, jobs, projects/research, lectures, discussions, board posts, comments. */
class Api {
    // ---- reply helpers shared by the handler classes

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], OUT.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject tree(Object o) { return OUT.toJsonTree(o).getAsJsonObject(); }

    static JsonObject list(List<?> rows) { return obj("list", rows); }

    /** offset = page number from 1, limit rows a page; past the end an empty list. */
    static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.i("offset", 1)), limit = r.i("limit", 10);
        if (limit <= 0) limit = 10;
        int from = (page - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static JsonObject author(JsonObject o, Store st, String userId) {
        User u = st.user(userId);
        return put(o, "nickName", u == null ? "已注销用户" : u.nickName, "head", u == null ? null : u.head,
                "verifiedStatus", u == null ? 0 : u.verifiedStatus);
    }

    static JsonObject share(JsonObject o, Store st, int type, String title, String content) {
        String c = content == null ? "" : content;
        return put(o, "shareType", type, "shareTitle1", title, "shareContent", c.length() > 50 ? c.substring(0, 50) : c,
                "shareIcon1", st.base + "uploads/share.png");
    }

    /** Newest first. */
    static <T extends Item> List<T> newest(List<T> l) {
        List<T> s = new ArrayList<>(l);
        s.sort(Comparator.comparing((Item i) -> i.time).thenComparingInt(i -> i.id).reversed());
        return s;
    }

    static <T extends Item> T find(List<T> l, String id, String what) {
        for (T t : l) if (String.valueOf(t.id).equals(id)) return t;
        throw new Fail(404, what + "不存在");
    }

    static int num(String s, String what) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { throw new Fail(400, what + "格式不正确"); }
    }

    static double money(String s, String what) {
        try {
            double d = Double.parseDouble(s.trim());
            if (d > 0) return d;
        } catch (NumberFormatException ignored) { }
        throw new Fail(400, what + "格式不正确");
    }

    static void coinsNeeded(User u, int price) {
        if (u.coinNum < price) throw new Fail(503, "小蘑菇不足，请先充值");
    }

    /** price coins from payer to payee (payee may be null), with bill rows. */
    static void moveCoins(Store st, User payer, User payee, int price, String what) {
        coinsNeeded(payer, price);
        payer.coinNum -= price;
        st.bill(payer.id, "coin", -price, what);
        if (payee != null) {
            payee.coinNum += price;
            st.bill(payee.id, "coin", price, what);
        }
    }

    static String label(Item i) {
        if (i instanceof Guide g) return g.title;
        if (i instanceof Project p) return p.name;
        if (i instanceof Lecture l) return l.title;
        if (i instanceof Discuss d) return d.title;
        if (i instanceof Board b) return b.title;
        if (i instanceof Employ e) return e.name;
        return "";
    }

    static void register(BackendServer s) {
        s.pub("cmg/home/getAds", r -> obj("adList", r.st.ads));

        // ---- guide requests
        s.pub("cmg/guide/getType", r -> obj("typeList", r.st.guideTypes));
        s.pub("cmg/guide/getList", r -> {
            int type = r.i("guideTypeId", 0);
            List<Guide> l = new ArrayList<>();
            for (Guide g : newest(r.st.guides)) if (type == 0 || g.guideTypeId == type) l.add(g);
            List<JsonObject> rows = new ArrayList<>();
            for (Guide g : page(l, r)) rows.add(guideRow(r.st, g));
            return list(rows);
        });
        s.pub("cmg/guide/getAuditReward", r -> obj("money", r.st.config.auditReward));
        s.tok("cmg/guide/alipayPublish", Api::guidePublish);
        s.tok("cmg/guide/publish", Api::guidePublish);
        s.pub("cmg/guide/getDetail", r -> {
            Guide g = find(r.st.guides, r.s("id"), "需求");
            String v = r.s("userId");
            JsonObject o = guideRow(r.st, g);
            put(o, "receiverStatus", v.equals(g.receiverId) ? 1 : 0, "auditStatus", g.auditors.contains(v) ? 1 : 0);
            return share(o, r.st, 1, g.title, g.content);
        });
        s.tok("cmg/guide/receive", r -> {
            Guide g = find(r.st.guides, r.s("id"), "需求");
            if (g.userId.equals(r.me.id)) throw new Fail(510, "不能接取自己发布的需求");
            if (r.me.id.equals(g.receiverId)) { r.msg = "您已接取该任务"; return null; }
            if (g.receiverId != null || g.status != 0) throw new Fail(510, "该任务已被他人接取");
            g.receiverId = r.me.id;
            g.status = 1;
            r.st.message(g.userId, 6, g.id, r.me.nickName + " 接取了你的需求「" + g.title + "」");
            r.msg = "接取成功";
            return null;
        });
        s.tok("cmg/guide/alipayAudit", r -> {
            Guide g = find(r.st.guides, r.s("id"), "需求");
            checkAudit(r.me, g);
            coinsNeeded(r.me, r.st.config.auditPrice);
            Order o = r.st.newOrder(r.me, "audit", r.st.config.auditPrice);
            o.guideId = g.id;
            return obj("orderstr", Store.orderString(o, "旁听需求"), "orderNo", o.orderNo);
        });
        s.tok("cmg/guide/audit", r -> {
            Guide g = find(r.st.guides, r.s("id"), "需求");
            checkAudit(r.me, g);
            moveCoins(r.st, r.me, null, r.st.config.auditPrice, "旁听需求");
            startAudit(r.st, r.me, g);
            r.msg = "旁听成功";
            return null;
        });
        s.tok("cmg/guide/getDemandInfoList", r -> {
            Guide g = find(r.st.guides, r.s("guideDemandId"), "需求");
            int status = r.me.id.equals(g.userId) ? 1 : r.me.id.equals(g.receiverId) ? 2 : 3;
            if (status == 3 && !g.auditors.contains(r.me.id)) throw new Fail(400, "旁听后才能查看回答");
            List<GuideInfo> l = new ArrayList<>();
            for (GuideInfo i : r.st.guideInfos) if (i.guideId == g.id) l.add(i);
            l.sort(Comparator.comparingInt(i -> i.id));
            List<JsonObject> rows = new ArrayList<>();
            for (GuideInfo i : page(l, r)) rows.add(author(tree(i), r.st, i.userId));
            return obj("userStatus", status, "list", rows);
        });
        s.tok("cmg/guide/answer", r -> {
            Guide g = find(r.st.guides, r.s("guideDemandId"), "需求");
            boolean asker = r.me.id.equals(g.userId);
            if (!asker && !r.me.id.equals(g.receiverId)) throw new Fail(400, "只有提问者和接取者可以回答");
            if (g.receiverId == null) throw new Fail(400, "还没有人接取该需求");
            GuideInfo i = new GuideInfo();
            i.content = r.need("content", "内容");
            i.id = r.st.newId(); i.guideId = g.id; i.userId = r.me.id; i.type = asker ? 1 : 2; i.time = Store.now();
            i.pics = r.saveFiles();
            r.st.guideInfos.add(i);
            if (asker) r.st.message(g.receiverId, 4, g.id, r.me.nickName + " 追问了「" + g.title + "」");
            else r.st.message(g.userId, 4, g.id, r.me.nickName + " 回答了你的需求「" + g.title + "」");
            r.msg = "提交成功";
            return null;
        });

        // ---- jobs
        s.pub("cmg/employ/getList", r -> {
            int type = r.i("employTypeId", 0);
            List<Employ> l = new ArrayList<>();
            for (Employ e : newest(r.st.employs)) if ((type == 0 || e.employTypeId == type) && inCity(r.s("city"), e.city)) l.add(e);
            List<JsonObject> rows = new ArrayList<>();
            for (Employ e : page(l, r)) rows.add(tree(e));
            return list(rows);
        });
        s.pub("cmg/employ/getDetail", r -> {
            Employ e = find(r.st.employs, r.s("id"), "职位");
            return share(author(tree(e), r.st, e.userId), r.st, 2, e.name, e.positionIntroduction);
        });
        s.tok("cmg/employ/report", r -> {
            find(r.st.employs, r.s("employInfoId"), "职位");
            Store.Note n = new Store.Note();
            n.userId = r.me.id; n.employInfoId = r.s("employInfoId"); n.content = r.need("reason", "举报原因"); n.time = Store.now();
            r.st.reports.add(n);
            r.msg = "举报成功";
            return null;
        });
        s.tok("cmg/employ/publish", r -> {
            Employ e = new Employ();
            e.name = r.need("name", "职位名称");
            e.employTypeId = num(r.need("employTypeId", "类型"), "类型");
            e.city = r.need("city", "城市");
            e.salary = r.s("salary"); e.projectName = r.s("projectName"); e.companyIntroduction = r.s("companyIntroduction");
            e.tel = r.s("tel"); e.email = r.s("email"); e.address = r.s("address"); e.education = r.s("education");
            e.experience = r.s("experience"); e.positionIntroduction = r.s("positionIntroduction");
            e.endTime = r.s("endTime"); e.peopleNum = r.s("peopleNum");
            e.id = r.st.newId(); e.userId = r.me.id; e.time = Store.now();
            r.st.employs.add(e);
            r.msg = "发布成功";
            return obj("id", e.id);
        });

        // ---- member lists, projects, research, lectures, discussions
        s.pub("cmg/vip/getList", r -> {
            int type = r.i("typeId", 0);
            String city = r.s("city");
            List<Item> l = new ArrayList<>();
            for (Project p : r.st.projects) if ((type == 0 || type == p.typeId) && inCity(city, p.city)) l.add(p);
            if (type == 0 || type == 3) l.addAll(r.st.lectures);
            if (type == 0 || type == 4) l.addAll(r.st.discusses);
            List<JsonObject> rows = new ArrayList<>();
            for (Item i : page(newest(l), r)) {
                JsonObject o = author(tree(i), r.st, i.userId);
                if (i instanceof Project p) put(o, "typeId", p.typeId, "title", p.name, "num", p.joins.size());
                else if (i instanceof Lecture lec) put(o, "typeId", 3, "num", lec.joins.size());
                else put(o, "typeId", 4, "num", commenters(r.st, (Discuss) i));
                rows.add(o);
            }
            return list(rows);
        });
        s.pub("cmg/project/getDetail", r -> {
            Project p = find(r.st.projects, r.s("id"), "项目");
            User v = r.viewer();
            JsonObject o = author(tree(p), r.st, p.userId);
            put(o, "userid", p.userId, "vipFee", price(r.st, v, p.coinNum, p.vipCoinNum), "nowNum", p.joins.size(),
                    "joinStatus", joined(p.joins, v) ? 1 : 0);
            return share(o, r.st, 3, p.name, p.projectIntroduction);
        });
        s.tok("cmg/project/join", r -> {
            if (!r.me.id.equals(r.s("userId"))) throw new Fail(403, "请先登录");
            Project p = find(r.st.projects, r.s("id"), "项目");
            join(r, p.userId, p.joins, p.quota);
            moveCoins(r.st, r.me, r.st.user(p.userId), price(r.st, r.me, p.coinNum, p.vipCoinNum), "报名「" + p.name + "」");
            addJoin(r, p.joins);
            r.st.message(p.userId, p.typeId == 1 ? 2 : 3, p.id, r.me.nickName + " 报名了「" + p.name + "」");
            r.msg = "报名成功";
            return null;
        });
        s.tok("cmg/project/publish", r -> {
            Project p = new Project();
            p.typeId = num(r.need("typeId", "类型"), "类型");
            p.name = r.need("name", "名称");
            p.city = r.need("city", "城市");
            p.coinNum = r.s("coinNum").isEmpty() ? 0 : num(r.s("coinNum"), "小蘑菇数");
            p.vipCoinNum = p.coinNum * 8 / 10;
            p.salary = r.s("salary"); p.quota = r.s("quota"); p.projectIntroduction = r.s("projectIntroduction");
            p.projectName = r.s("projectName"); p.tel = r.s("tel"); p.email = r.s("email"); p.address = r.s("address");
            p.education = r.s("education"); p.experience = r.s("experience");
            p.positionIntroduction = r.s("positionIntroduction"); p.endTime = r.s("endTime"); p.peopleNum = r.s("peopleNum");
            p.id = r.st.newId(); p.userId = r.me.id; p.time = Store.now(); p.pics = r.saveFiles();
            r.st.projects.add(p);
            r.msg = "发布成功";
            return obj("id", p.id);
        });
        s.pub("cmg/lecture/getDetail", r -> {
            Lecture l = find(r.st.lectures, r.s("id"), "讲座");
            User v = r.viewer();
            JsonObject o = author(tree(l), r.st, l.userId);
            put(o, "vipCoinNum", l.vipFee, "vipFee", price(r.st, v, l.fee, l.vipFee), "nowNum", l.joins.size(),
                    "joinStatus", joined(l.joins, v) ? 1 : 0);
            return share(o, r.st, 4, l.title, l.content);
        });
        s.tok("cmg/lecture/join", r -> {
            if (!r.me.id.equals(r.s("userId"))) throw new Fail(403, "登录信息已变更，请重新登录");
            Lecture l = find(r.st.lectures, r.s("id"), "讲座");
            join(r, l.userId, l.joins, null);
            moveCoins(r.st, r.me, r.st.user(l.userId), price(r.st, r.me, l.fee, l.vipFee), "报名「" + l.title + "」");
            addJoin(r, l.joins);
            r.st.message(l.userId, 9, l.id, r.me.nickName + " 报名了讲座「" + l.title + "」");
            r.msg = "报名成功";
            return null;
        });
        s.tok("cmg/lecture/sendMessage", r -> {
            String content = r.need("content", "通知内容");
            Item i = "1".equals(r.s("type")) ? find(r.st.lectures, r.s("id"), "讲座") : find(r.st.projects, r.s("id"), "项目");
            if (!i.userId.equals(r.me.id)) throw new Fail(400, "只有发布者可以发送通知");
            List<Join> joins = i instanceof Lecture l ? l.joins : ((Project) i).joins;
            int type = i instanceof Lecture ? 14 : ((Project) i).typeId == 1 ? 12 : 13;
            for (Join j : joins) r.st.message(j.userId, type, i.id, "「" + label(i) + "」通知：" + content);
            r.msg = "通知已发送";
            return null;
        });
        s.tok("cmg/lecture/publish", r -> {
            Lecture l = new Lecture();
            l.title = r.need("title", "标题");
            l.content = r.need("content", "内容");
            l.type = "1".equals(r.s("type")) ? 1 : 2;
            l.fee = r.s("fee").isEmpty() ? 0 : num(r.s("fee"), "费用");
            l.vipFee = r.s("vipFee").isEmpty() ? l.fee : num(r.s("vipFee"), "会员费用");
            l.startTime = r.s("startTime"); l.endTime = r.s("endTime"); l.tel = r.s("tel"); l.email = r.s("email");
            l.id = r.st.newId(); l.userId = r.me.id; l.time = Store.now(); l.pics = r.saveFiles();
            r.st.lectures.add(l);
            r.msg = "发布成功";
            return obj("id", l.id);
        });
        s.pub("cmg/discuss/getDetail", r -> {
            Discuss d = find(r.st.discusses, r.s("id"), "讨论");
            JsonObject o = author(tree(d), r.st, d.userId);
            put(o, "guideTypeName", null, "date", null, "reward", null, "num", commenters(r.st, d));
            return share(o, r.st, 5, d.title, d.content);
        });
        s.tok("cmg/discuss/publish", r -> {
            Discuss d = new Discuss();
            d.title = r.need("title", "标题");
            d.content = r.need("content", "内容");
            d.id = r.st.newId(); d.userId = r.me.id; d.time = Store.now(); d.pics = r.saveFiles();
            r.st.discusses.add(d);
            r.msg = "发布成功";
            return obj("id", d.id);
        });

        // ---- board posts
        s.pub("cmg/board/getList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Board b : page(newest(r.st.boards), r)) rows.add(boardRow(r.st, b));
            return list(rows);
        });
        s.pub("cmg/board/getDetail", r -> {
            Board b = find(r.st.boards, r.s("id"), "帖子");
            return share(boardRow(r.st, b), r.st, 6, b.title, b.content);
        });
        s.tok("cmg/board/boardDZ", r -> {
            Board b = find(r.st.boards, r.s("id"), "帖子");
            r.msg = toggle(b.likes, r.me.id) ? "点赞成功" : "已取消点赞";
            return null;
        });
        s.tok("cmg/board/reward", r -> {
            Board b = find(r.st.boards, r.s("id"), "帖子");
            int n = num(r.need("rewardNum", "打赏数量"), "打赏数量");
            if (n < 1) throw new Fail(400, "打赏数量至少为1");
            if (b.userId.equals(r.me.id)) throw new Fail(400, "不能打赏自己的帖子");
            moveCoins(r.st, r.me, r.st.user(b.userId), n, "打赏帖子「" + b.title + "」");
            Reward w = new Reward();
            w.userId = r.me.id; w.rewardNum = n; w.time = Store.now();
            b.rewards.add(w);
            r.st.message(b.userId, 16, b.id, r.me.nickName + " 打赏了你的帖子「" + b.title + "」" + n + "小蘑菇");
            r.msg = "打赏成功";
            return null;
        });
        s.pub("cmg/board/getRewardList", r -> {
            Board b = find(r.st.boards, r.s("id"), "帖子");
            List<Reward> l = new ArrayList<>(b.rewards);
            java.util.Collections.reverse(l);
            List<JsonObject> rows = new ArrayList<>();
            for (Reward w : page(l, r)) {
                User u = r.st.user(w.userId);
                rows.add(obj("head", u == null ? null : u.head, "nickName", u == null ? "已注销用户" : u.nickName,
                        "rewardNum", w.rewardNum, "userId", w.userId));
            }
            return list(rows);
        });
        s.tok("cmg/board/publish", r -> {
            Board b = new Board();
            b.title = r.need("title", "标题");
            b.content = r.need("content", "内容");
            b.id = r.st.newId(); b.userId = r.me.id; b.time = Store.now(); b.pics = r.saveFiles();
            r.st.boards.add(b);
            r.msg = "发布成功";
            return obj("id", b.id);
        });

        // ---- comments of the five areas
        for (String area : new String[]{"guide", "project", "lecture", "discuss", "board"}) {
            s.pub("cmg/" + area + "/getEvaluates", r -> evaluates(r, area));
            s.tok("cmg/" + area + "/evaluate", r -> evaluate(r, area));
            s.tok("cmg/" + area + "/evaluateDZ", r -> {
                for (Evaluate e : r.st.evaluates)
                    if (e.area.equals(area) && String.valueOf(e.id).equals(r.s("id"))) {
                        r.msg = toggle(e.likes, r.me.id) ? "点赞成功" : "已取消点赞";
                        return null;
                    }
                throw new Fail(404, "评论不存在");
            });
        }
    }

    private static Object guidePublish(Req r) {
        Guide g = new Guide();
        g.guideTypeId = num(r.need("guideTypeId", "分类"), "分类");
        if (r.st.guideTypes.stream().noneMatch(t -> t.guideTypeId == g.guideTypeId)) throw new Fail(400, "分类不存在");
        g.title = r.need("title", "标题");
        g.content = r.need("content", "内容");
        double reward = money(r.need("reward", "悬赏金额"), "悬赏金额");
        g.reward = r.s("reward");
        int days = num(r.need("date", "指导时间"), "指导时间");
        if (days < 1 || days > 10) throw new Fail(400, "指导时间为1-10天");
        g.date = String.valueOf(days);
        g.audit = r.i("audit", 0);
        coinsNeeded(r.me, (int) Math.ceil(reward));
        g.id = r.st.newId(); g.userId = r.me.id; g.pics = r.saveFiles();
        Order o = r.st.newOrder(r.me, "guide", reward);
        o.guide = g;
        r.msg = "请完成支付";
        return obj("orderstr", Store.orderString(o, "发布需求"), "orderNo", o.orderNo);
    }

    static JsonObject guideRow(Store st, Guide g) {
        String typeName = null;
        for (Store.GuideType t : st.guideTypes) if (t.guideTypeId == g.guideTypeId) typeName = t.guideTypeName;
        return author(put(tree(g), "guideTypeName", typeName), st, g.userId);
    }

    private static JsonObject boardRow(Store st, Board b) {
        int evaluateNum = 0, rewardNum = 0;
        for (Evaluate e : st.evaluates) if (e.area.equals("board") && e.targetId == b.id) evaluateNum++;
        for (Reward w : b.rewards) rewardNum += w.rewardNum;
        return author(put(tree(b), "dzNum", b.likes.size(), "evaluateNum", evaluateNum, "rewardNum", rewardNum), st, b.userId);
    }

    private static void checkAudit(User me, Guide g) {
        if (g.userId.equals(me.id)) throw new Fail(509, "不能旁听自己的需求");
        if (g.audit != 1) throw new Fail(509, "该需求不允许旁听");
        if (me.id.equals(g.receiverId)) throw new Fail(509, "您已接取该需求");
        if (g.auditors.contains(me.id)) throw new Fail(509, "您已在旁听该需求");
    }

    /** The viewer audits g: the owner earns the audit reward (money) and gets a type-8 message. */
    static void startAudit(Store st, User u, Guide g) {
        if (g.auditors.contains(u.id)) return;
        g.auditors.add(u.id);
        User owner = st.user(g.userId);
        if (owner != null) {
            double reward = Double.parseDouble(st.config.auditReward);
            owner.money += reward;
            st.bill(owner.id, "money", reward, "旁听收益");
        }
        st.message(g.userId, 8, g.id, u.nickName + " 旁听了你的需求「" + g.title + "」");
    }

    /** "全国" or "" = all; otherwise the same city, with or without the trailing 市. */
    static boolean inCity(String want, String city) {
        if (want.isEmpty() || want.equals("全国")) return true;
        return city != null && want.replaceAll("市$", "").equals(city.replaceAll("市$", ""));
    }

    private static int price(Store st, User v, int fee, int vipFee) { return v != null && st.isVip(v) ? vipFee : fee; }

    private static boolean joined(List<Join> joins, User v) {
        if (v != null) for (Join j : joins) if (j.userId.equals(v.id)) return true;
        return false;
    }

    private static void join(Req r, String owner, List<Join> joins, String quota) {
        if (owner.equals(r.me.id)) throw new Fail(400, "不能报名自己发布的内容");
        if (joined(joins, r.me)) throw new Fail(400, "您已报名");
        if (quota != null && quota.matches("\\d+") && joins.size() >= Integer.parseInt(quota)) throw new Fail(400, "名额已满");
    }

    private static void addJoin(Req r, List<Join> joins) {
        Join j = new Join();
        j.userId = r.me.id; j.tel = r.s("tel"); j.qq = r.s("qq"); j.email = r.s("email"); j.time = Store.now();
        joins.add(j);
    }

    static int commenters(Store st, Discuss d) {
        Set<String> u = new HashSet<>();
        for (Evaluate e : st.evaluates) if (e.area.equals("discuss") && e.targetId == d.id) u.add(e.userId);
        return u.size();
    }

    /** true = now on. */
    static boolean toggle(List<String> set, String id) {
        if (set.remove(id)) return false;
        set.add(id);
        return true;
    }

    static Item target(Store st, String area, String id) {
        switch (area) {
            case "guide": return find(st.guides, id, "需求");
            case "project": return find(st.projects, id, "项目");
            case "lecture": return find(st.lectures, id, "讲座");
            case "discuss": return find(st.discusses, id, "讨论");
            default: return find(st.boards, id, "帖子");
        }
    }

    private static Object evaluates(Req r, String area) {
        Item t = target(r.st, area, r.s("id"));
        String v = r.s("userId");
        List<Evaluate> top = new ArrayList<>();
        for (Evaluate e : r.st.evaluates) if (e.area.equals(area) && e.targetId == t.id && e.parentId == 0) top.add(e);
        List<JsonObject> rows = new ArrayList<>();
        for (Evaluate e : page(newest(top), r)) {
            List<JsonObject> response = new ArrayList<>();
            for (Evaluate x : r.st.evaluates) {
                if (x.parentId != e.id) continue;
                User u = r.st.user(x.userId);
                response.add(obj("nickName", u == null ? "已注销用户" : u.nickName, "content", x.content));
            }
            JsonObject o = obj("evaluateId", e.id, "content", e.content, "time", e.time, "userId", e.userId);
            author(o, r.st, e.userId);
            rows.add(put(o, "thumbNum", e.likes.size(), "thumb", e.likes.contains(v) ? 1 : 0, "response", response));
        }
        return list(rows);
    }

    private static Object evaluate(Req r, String area) {
        Item t = target(r.st, area, r.s("id"));
        Evaluate e = new Evaluate();
        e.content = r.need("content", "评论内容");
        if (!r.s("evaluateId").isEmpty()) {
            Evaluate parent = null;
            for (Evaluate x : r.st.evaluates) if (String.valueOf(x.id).equals(r.s("evaluateId")) && x.area.equals(area) && x.targetId == t.id) parent = x;
            if (parent == null) throw new Fail(404, "评论不存在");
            e.parentId = parent.id;
            if (!parent.userId.equals(r.me.id) && !parent.userId.equals(t.userId))
                r.st.message(parent.userId, type(area, t), t.id, r.me.nickName + " 回复了你在「" + label(t) + "」的评论");
        }
        e.id = r.st.newId(); e.area = area; e.targetId = t.id; e.userId = r.me.id; e.time = Store.now();
        r.st.evaluates.add(e);
        if (!t.userId.equals(r.me.id)) r.st.message(t.userId, type(area, t), t.id, r.me.nickName + " 评论了「" + label(t) + "」");
        r.msg = "评论成功";
        return null;
    }

    private static int type(String area, Item t) {
        switch (area) {
            case "guide": return 7;
            case "project": return ((Project) t).typeId == 1 ? 12 : 13;
            case "lecture": return 14;
            case "discuss": return 10;
            default: return 16;
        }
    }
}

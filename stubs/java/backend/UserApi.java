/*
 * Registers the account handlers on a BackendServer; each is a lambda that reads request
 * parameters, reads and changes the shared Store in r.st, sets r.msg as the reply text and returns
 * a data object or null. Handlers registered with tok work on the caller through r.me, while
 * signDetail, registered with pub, resolves r.token itself. A failed check throws Fail with a
 * status and message, so it ends the handler before any later change to the Store. List handlers
 * build their rows and cut them to one page through Api.page, and phoneLogin and withdraw both
 * consume a code through the Store's useCode.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Bill;
import backend.Store.Employ;
import backend.Store.Evaluate;
import backend.Store.Guide;
import backend.Store.Item;
import backend.Store.Join;
import backend.Store.Lecture;
import backend.Store.Letter;
import backend.Store.Message;
import backend.Store.Order;
import backend.Store.Project;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static backend.Api.find;
import static backend.Api.list;
import static backend.Api.money;
import static backend.Api.obj;
import static backend.Api.page;

/** Stand-in backend handlers for accounts: login, profile, follows, my lists, VIP and sign-in, coins and money, messages, letters. */
class UserApi {
    static void register(BackendServer s) {
        // ---- login
        s.pub("cmg/user/getIdentityCode", r -> {
            r.st.sendCode(r.need("tel", "手机号"));
            r.msg = "验证码已发送";
            return null;
        });
        s.pub("cmg/user/phoneLogin", r -> {
            String tel = r.s("tel");
            if (!r.st.useCode(tel, r.s("code"))) throw new Fail(400, "验证码错误");
            User u = r.st.byTel(tel);
            if (u == null) {
                u = new User();
                u.id = String.valueOf(r.st.newId());
                u.tel = tel;
                u.nickName = "用户" + tel.substring(Math.max(0, tel.length() - 4));
                r.st.users.add(u);
            }
            u.token = UUID.randomUUID().toString().replace("-", "");
            r.msg = "登录成功";
            return obj("id", u.id, "token", u.token);
        });
        s.tok("cmg/user/logout", r -> {
            r.me.token = null;
            r.msg = "已退出登录";
            return null;
        });
        s.tok("cmg/user/cancel", r -> {
            r.st.users.remove(r.me);
            for (User u : r.st.users) u.following.remove(r.me.id);
            r.me.token = null;
            r.msg = "账号已注销";
            return null;
        });

        // ---- profile
        s.tok("cmg/user/getUserDetail", r -> {
            User u = r.me;
            return obj("nickName", u.nickName, "coinNum", u.coinNum, "attentionNum", u.following.size(),
                    "fansNum", r.st.fansNum(u.id), "introduction", u.introduction, "head", u.head,
                    "money", String.format("%.2f", u.money), "verifiedStatus", u.verifiedStatus, "education", u.education,
                    "school", u.school, "company", u.company, "tel", u.tel);
        });
        s.tok("cmg/user/getUserInfo", r -> {
            User u = r.st.user(r.s("userId"));
            if (u == null) throw new Fail(404, "用户不存在");
            return obj("nickName", u.nickName, "fansNum", r.st.fansNum(u.id), "attentionNum", u.following.size(),
                    "education", u.education, "introduction", u.introduction, "educationStatus", u.educationStatus,
                    "head", u.head, "attentionStatus", r.me.following.contains(u.id) ? 1 : 0);
        });
        s.tok("cmg/user/updateName", r -> { r.me.nickName = r.need("nickName", "昵称"); r.msg = "修改成功"; return null; });
        s.tok("cmg/user/updateIntroduction", r -> { r.me.introduction = orNull(r.s("introduction")); r.msg = "修改成功"; return null; });
        s.tok("cmg/user/updateSchool", r -> { r.me.school = orNull(r.s("school")); r.msg = "修改成功"; return null; });
        s.tok("cmg/user/updateCompany", r -> { r.me.company = orNull(r.s("company")); r.msg = "修改成功"; return null; });
        s.tok("cmg/user/updateHead", r -> {
            List<String> f = r.saveFiles();
            if (f.isEmpty()) throw new Fail(400, "请选择头像");
            r.me.head = f.get(0);
            r.msg = "修改成功";
            return obj("head", r.me.head);
        });
        s.tok("cmg/user/education", r -> {
            r.me.education = r.need("education", "学历");
            if (!r.saveFiles().isEmpty()) r.me.educationStatus = 2;
            r.msg = "提交成功";
            return null;
        });
        s.tok("cmg/user/verified", r -> {
            String name = r.need("name", "姓名");
            if (r.files.size() < 2) throw new Fail(400, "请上传身份证正反面照片");
            r.saveFiles();
            r.me.realName = name;
            r.me.verifiedStatus = 2;
            r.msg = "提交成功，请等待审核";
            return null;
        });
        s.tok("cmg/user/payAttention", r -> {
            User u = r.st.user(r.s("userId"));
            if (u == null) throw new Fail(404, "用户不存在");
            if (u == r.me) throw new Fail(400, "不能关注自己");
            if (!r.me.following.contains(u.id)) {
                r.me.following.add(u.id);
                r.st.message(u.id, 1, r.me.id, r.me.nickName + " 关注了你");
            }
            r.msg = "关注成功";
            return null;
        });
        s.tok("cmg/user/cancelAttention", r -> {
            r.me.following.remove(r.s("userId"));
            r.msg = "已取消关注";
            return null;
        });
        s.pub("cmg/user/feedback", r -> {
            Store.Note n = new Store.Note();
            n.userId = r.s("userId"); n.tel = r.s("tel"); n.content = r.need("content", "反馈内容"); n.time = Store.now();
            r.st.feedbacks.add(n);
            r.msg = "感谢您的反馈";
            return null;
        });
        s.pub("cmg/user/systemMessage", r -> {
            for (Store.Notice n : r.st.notices) if (String.valueOf(n.id).equals(r.s("id"))) return obj("content", n.content, "time", n.time);
            throw new Fail(404, "通知不存在");
        });

        // ---- my lists
        s.pub("cmg/my/myPublish", r -> {
            String uid = r.s("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (Item i : newestOf(r.st, uid, true)) rows.add(myRow(i));
            return list(page(rows, r));
        });
        s.pub("cmg/my/myJoin", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Item i : newestOf(r.st, r.s("userId"), false)) rows.add(myRow(i));
            return list(page(rows, r));
        });
        s.tok("cmg/my/delMyPublish", r -> {
            int type = r.i("typeId", 0);
            List<? extends Item> l = type == 1 ? r.st.guides : type == 2 ? r.st.employs : type == 3 ? r.st.projects
                    : type == 4 ? r.st.lectures : type == 6 ? r.st.boards : r.st.discusses;
            remove(r, l);
            return null;
        });
        s.tok("cmg/my/demandList", r -> guideRows(r, g -> g.userId.equals(r.me.id)));
        s.tok("cmg/my/auditList", r -> guideRows(r, g -> g.auditors.contains(r.me.id)));
        s.tok("cmg/my/delDemand", r -> { remove(r, r.st.guides); return null; });
        s.tok("cmg/my/attention", r -> {
            List<User> l = new ArrayList<>();
            for (String id : r.me.following) if (r.st.user(id) != null) l.add(r.st.user(id));
            return userRows(r, l);
        });
        s.tok("cmg/my/fans", r -> {
            List<User> l = new ArrayList<>();
            for (User u : r.st.users) if (u.following.contains(r.me.id)) l.add(u);
            return userRows(r, l);
        });

        // ---- VIP and sign-in
        s.pub("cmg/vip/signDetail", r -> {
            // A guest (no token) sees the week unsigned; a token that is no longer valid means log in again.
            Store.User me = r.token == null || r.token.isEmpty() ? null : r.st.byToken(r.token);
            if (me == null && r.token != null && !r.token.isEmpty()) throw new Fail(403, "请先登录");
            LocalDate today = LocalDate.now(), monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            List<JsonObject> cells = new ArrayList<>();
            for (int d = 0; d < 7; d++) {
                String day = monday.plusDays(d).toString();
                cells.add(obj("day", day, "status", me != null && me.signDays.contains(day) ? 1 : 0, "weekend", d + 1,
                        "today", day.equals(today.toString()) ? 1 : 0));
            }
            return obj("signStatus", cells);
        });
        s.tok("cmg/vip/sign", r -> {
            String today = LocalDate.now().toString(), day = r.s("day").isEmpty() ? today : r.s("day");
            if (!r.st.isVip(r.me)) throw new Fail(506, "开通会员后才能签到");
            if (!day.equals(today)) throw new Fail(400, "只能签到当天");
            if (r.me.signDays.contains(day)) throw new Fail(507, "今天已经签到过了");
            r.me.signDays.add(day);
            r.me.coinNum += r.st.config.signCoins;
            r.st.bill(r.me.id, "coin", r.st.config.signCoins, "签到奖励");
            r.msg = "签到成功";
            return null;
        });
        s.tok("cmg/vip/getInfo", r -> obj("vipStatus", r.st.isVip(r.me) ? 1 : 0, "days", r.st.vipDaysLeft(r.me)));
        s.tok("cmg/alipay/createVipOrder", UserApi::vipOrder);
        s.tok("cmg/vip/joinVip", UserApi::vipOrder);

        // ---- coins, money, payments
        s.tok("cmg/alipay/createOrder", r -> {
            double m = money(r.s("money"), "充值金额");
            Order o = r.st.newOrder(r.me, "coins", m);
            r.msg = "请完成支付";
            return obj("orderstr", Store.orderString(o, "充值小蘑菇"), "orderNo", o.orderNo);
        });
        s.tok("cmg/money/bill", r -> bills(r, "coin"));
        s.tok("cmg/money/moneyRecord", r -> bills(r, "money"));
        s.pub("cmg/money/feeRate", r -> obj("rate", r.st.config.feeRate));
        s.tok("cmg/money/getCode", r -> {
            if (r.me.tel == null) throw new Fail(400, "未绑定手机号");
            r.st.sendCode(r.me.tel);
            r.msg = "验证码已发送";
            return null;
        });
        s.tok("cmg/alipay/withdraw", r -> {
            double m = money(r.need("money", "提现金额"), "提现金额");
            r.need("account", "支付宝账号");
            r.need("name", "真实姓名");
            double total = m * (1 + Double.parseDouble(r.st.config.feeRate));
            if (total > r.me.money + 1e-9) throw new Fail(400, "余额不足（含手续费）");
            if (!r.st.useCode(r.me.tel, r.s("code"))) throw new Fail(400, "验证码错误");
            r.me.money -= total;
            r.st.bill(r.me.id, "money", -total, "提现到支付宝 " + r.s("account"));
            r.msg = "提现申请已提交";
            return null;
        });

        // ---- messages and letters
        s.tok("cmg/message/getList", r -> {
            List<Message> l = r.st.messagesOf(r.me.id);
            l.sort(Comparator.comparing((Message m) -> m.time).thenComparingInt(m -> m.id).reversed());
            return list(page(l, r));
        });
        s.tok("cmg/message/read", r -> { myMessage(r).status = 1; return null; });
        s.tok("cmg/message/delete", r -> { r.st.messages.remove(myMessage(r)); r.msg = "删除成功"; return null; });
        s.tok("cmg/message/projectJoin", r -> {
            Project p = find(r.st.projects, r.s("id"), "项目");
            return joinRows(r, p.userId, p.joins);
        });
        s.tok("cmg/message/lectureJoin", r -> {
            Lecture l = find(r.st.lectures, r.s("id"), "讲座");
            return joinRows(r, l.userId, l.joins);
        });
        s.tok("cmg/message/auditList", r -> {
            Guide g = find(r.st.guides, r.s("id"), "需求");
            List<Join> l = new ArrayList<>();
            for (String id : g.auditors) { Join j = new Join(); j.userId = id; l.add(j); }
            return joinRows(r, g.userId, l);
        });
        s.tok("cmg/letter/publishLetter", r -> {
            User to = r.st.user(r.s("replyUserId"));
            if (to == null) throw new Fail(404, "用户不存在");
            if (to == r.me) throw new Fail(400, "不能给自己发私信");
            Letter l = new Letter();
            l.content = r.need("content", "私信内容");
            l.id = r.st.newId(); l.userId = r.me.id; l.replyUserId = to.id; l.time = Store.now();
            r.st.letters.add(l);
            r.st.message(to.id, 15, l.id, r.me.nickName + " 给你发了一封私信");
            r.msg = "发送成功";
            return obj("id", l.id);
        });
        s.tok("cmg/letter/getLetterContent", r -> {
            for (Letter l : r.st.letters)
                if (String.valueOf(l.id).equals(r.s("id")) && (l.userId.equals(r.me.id) || l.replyUserId.equals(r.me.id))) {
                    User from = r.st.user(l.userId);
                    return obj("nickName", from == null ? "已注销用户" : from.nickName, "content", l.content,
                            "head", from == null ? null : from.head, "time", l.time,
                            "replyUserId", l.userId.equals(r.me.id) ? l.replyUserId : l.userId);
                }
            throw new Fail(404, "私信不存在");
        });
        s.tok("cmg/letter/getLetterList", r -> {
            String other = r.s("replyUserId");
            List<JsonObject> rows = new ArrayList<>();
            for (Letter l : r.st.letters)
                if (l.userId.equals(r.me.id) && l.replyUserId.equals(other) || l.userId.equals(other) && l.replyUserId.equals(r.me.id)) {
                    User from = r.st.user(l.userId);
                    rows.add(obj("content", l.content, "nickName", from == null ? "已注销用户" : from.nickName,
                            "head", from == null ? null : from.head, "userId", l.userId, "time", l.time));
                }
            return list(page(rows, r));
        });
    }

    private static String orNull(String s) { return s.isEmpty() ? null : s; }

    private static Object vipOrder(Req r) {
        Api.coinsNeeded(r.me, r.st.config.vipPrice);
        Order o = r.st.newOrder(r.me, "vip", r.st.config.vipPrice);
        r.msg = "请完成支付";
        return obj("orderstr", Store.orderString(o, "开通会员"), "orderNo", o.orderNo);
    }

    /** GET cmg/alipay/order?userId=&money= : an unpaid recharge order as a web page. */
    static String orderPage(Req r) {
        User u = r.st.user(r.s("userId"));
        double m;
        try { m = Double.parseDouble(r.s("money")); } catch (NumberFormatException e) { m = 0; }
        if (u == null || m <= 0) return "<html><meta charset=\"utf-8\"><body><p>参数错误</p></body></html>";
        Order o = r.st.newOrder(u, "coins", m);
        return "<html><meta charset=\"utf-8\"><body><h3>充值小蘑菇</h3><p>订单号：" + o.orderNo + "</p><p>金额：¥"
                + String.format("%.2f", m) + "</p><p>状态：待支付</p><p><a href=\"alipays://platformapi/startapp?orderNo="
                + o.orderNo + "\">去支付宝支付</a></p></body></html>";
    }

    /** The user's publications (mine = true) or participations, newest first. */
    private static List<Item> newestOf(Store st, String uid, boolean mine) {
        List<Item> l = new ArrayList<>();
        if (mine) {
            for (List<? extends Item> k : List.of(st.guides, st.employs, st.projects, st.lectures, st.discusses, st.boards))
                for (Item i : k) if (i.userId.equals(uid)) l.add(i);
        } else {
            for (Guide g : st.guides) if (uid.equals(g.receiverId) || g.auditors.contains(uid)) l.add(g);
            for (Project p : st.projects) for (Join j : p.joins) if (j.userId.equals(uid)) l.add(p);
            for (Lecture x : st.lectures) for (Join j : x.joins) if (j.userId.equals(uid)) l.add(x);
            for (Evaluate e : st.evaluates)
                if (e.userId.equals(uid) && (e.area.equals("discuss") || e.area.equals("board"))) {
                    Item t = Api.target(st, e.area, String.valueOf(e.targetId));
                    if (!l.contains(t) && !t.userId.equals(uid)) l.add(t);
                }
        }
        return Api.newest(l);
    }

    private static JsonObject myRow(Item i) {
        int type = 5, sub = 0;
        String name = "圆桌讨论";
        if (i instanceof Guide) { type = 1; name = "求助"; }
        else if (i instanceof Employ e) { type = 2; name = e.employTypeId == 1 ? "招聘" : "实习"; }
        else if (i instanceof Project p) { type = 3; sub = p.typeId; name = p.typeId == 1 ? "项目实操" : "科研项目"; }
        else if (i instanceof Lecture) { type = 4; name = "讲座"; }
        else if (i instanceof Store.Board) { type = 6; name = "帖子"; }
        return obj("id", i.id, "typeId", type, "subTypeId", sub, "typeName", name, "time", i.time, "title", Api.label(i));
    }

    private static void remove(Req r, List<? extends Item> l) {
        Item i = find(l, r.s("id"), "内容");
        if (!i.userId.equals(r.me.id)) throw new Fail(400, "只能删除自己发布的内容");
        l.remove(i);
        r.st.evaluates.removeIf(e -> e.targetId == i.id);
        r.msg = "删除成功";
    }

    private static Object guideRows(Req r, java.util.function.Predicate<Guide> which) {
        List<JsonObject> rows = new ArrayList<>();
        for (Guide g : Api.newest(r.st.guides)) if (which.test(g)) rows.add(Api.guideRow(r.st, g));
        return list(page(rows, r));
    }

    private static Object userRows(Req r, List<User> users) {
        List<JsonObject> rows = new ArrayList<>();
        for (User u : page(users, r))
            rows.add(obj("userId", u.id, "nickName", u.nickName, "head", u.head, "introduction", u.introduction,
                    "verifiedStatus", u.verifiedStatus));
        return list(rows);
    }

    private static Object bills(Req r, String kind) {
        List<Bill> l = new ArrayList<>();
        for (Bill b : r.st.bills) if (b.userId.equals(r.me.id) && b.kind.equals(kind)) l.add(0, b);
        l.sort(Comparator.comparing((Bill b) -> b.time).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Bill b : page(l, r)) rows.add(obj("num", b.num, "time", b.time, "content", b.content, "status", b.status));
        return list(rows);
    }

    private static Message myMessage(Req r) {
        for (Message m : r.st.messages) if (m.userId.equals(r.me.id) && String.valueOf(m.id).equals(r.s("id"))) return m;
        throw new Fail(404, "消息不存在");
    }

    /** Applicants (or auditors) of an item; only its publisher sees them. */
    private static Object joinRows(Req r, String owner, List<Join> joins) {
        if (!owner.equals(r.me.id)) throw new Fail(400, "只有发布者可以查看");
        List<JsonObject> rows = new ArrayList<>();
        for (Join j : page(joins, r)) {
            User u = r.st.user(j.userId);
            if (u == null) continue;
            rows.add(obj("userId", u.id, "nickName", u.nickName, "head", u.head, "introduction", u.introduction,
                    "verifiedStatus", u.verifiedStatus, "tel", j.tel, "qq", j.qq, "email", j.email));
        }
        return list(rows);
    }
}

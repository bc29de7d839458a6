package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Address;
import backend.Store.Goods;
import backend.Store.GoodsEvaluate;
import backend.Store.Order;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Api.list;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.page;

/** Stand-in backend handlers for the shop (goods, addresses, orders) and the area service (app/Address/...). */
class ShopApi {
    static void register(BackendServer s) {
        s.pub("cmg/store/storeVisible", r -> obj("status", r.st.config.storeVisible));
        s.pub("cmg/store/getList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Goods g : page(r.st.goods, r)) rows.add(obj("id", g.id, "name", g.name, "pic", g.pic, "price", g.price));
            return list(rows);
        });
        s.pub("cmg/store/getDetail", r -> Api.tree(goods(r, "id")));
        s.pub("cmg/store/getEvaluates", r -> {
            Goods g = goods(r, "id");
            List<JsonObject> rows = new ArrayList<>();
            for (GoodsEvaluate e : r.st.goodsEvaluates)
                if (e.goodsId == g.id) {
                    User u = r.st.user(e.userId);
                    rows.add(obj("content", e.content, "head", u == null ? null : u.head,
                            "nickName", u == null ? "已注销用户" : u.nickName, "time", e.time));
                }
            Collections.reverse(rows);
            return list(page(rows, r));
        });
        s.pub("cmg/store/getOrder", r -> {
            Goods g = goods(r, "id");
            int n = count(r);
            return obj("pic", g.pic, "name", g.name, "price", g.price, "delivery", g.delivery, "total", money(total(g, n)));
        });
        s.tok("cmg/alipay/createGoodsOrder", r -> {
            Goods g = goods(r, "goodsId");
            int n = count(r);
            Address a = null;
            for (Address x : r.st.addresses)
                if (x.userId.equals(r.me.id) && String.valueOf(x.id).equals(r.s("addressId"))) a = x;
            if (a == null) throw new Fail(400, "请选择收货地址");
            Order o = r.st.newOrder(r.me, "goods", total(g, n));
            o.goodsId = g.id; o.num = n;
            o.receiverName = a.name; o.receiverTel = a.tel; o.receiverAddress = a.address; o.deliverNo = "";
            r.msg = "请完成支付";
            return obj("orderstr", Store.orderString(o, g.name), "orderNo", o.orderNo);
        });
        s.tok("cmg/store/getAddressList", r -> {
            List<Address> l = new ArrayList<>();
            for (Address a : r.st.addresses) if (a.userId.equals(r.me.id)) l.add(a);
            List<JsonObject> rows = new ArrayList<>();
            for (Address a : page(l, r)) rows.add(obj("id", a.id, "name", a.name, "tel", a.tel, "address", a.address));
            return list(rows);
        });
        s.tok("cmg/store/addAddress", r -> {
            Address a = new Address();
            a.name = r.need("name", "收货人");
            a.tel = r.need("tel", "手机号");
            a.address = r.need("address", "地址");
            a.id = r.st.newId(); a.userId = r.me.id;
            r.st.addresses.add(a);
            r.msg = "添加成功";
            return obj("id", a.id);
        });
        s.tok("cmg/store/deleteAddress", r -> {
            if (!r.st.addresses.removeIf(a -> a.userId.equals(r.me.id) && String.valueOf(a.id).equals(r.s("id"))))
                throw new Fail(404, "地址不存在");
            r.msg = "删除成功";
            return null;
        });
        s.tok("cmg/store/getOrderList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : r.st.orders)
                if (o.kind.equals("goods") && o.userId.equals(r.me.id)) {
                    Goods g = goodsOf(r.st, o);
                    rows.add(obj("id", o.id, "name", g.name, "pic", g.pic, "price", g.price, "goodsNum", o.num,
                            "orderPrice", money(o.amount), "status", o.status, "statusCode", code(o.status)));
                }
            Collections.reverse(rows);
            return list(page(rows, r));
        });
        s.tok("cmg/store/cancelOrder", r -> {
            Order o = myOrder(r);
            if (!o.status.equals("待付款")) throw new Fail(400, "该订单不能取消");
            o.status = "已取消";
            r.msg = "订单已取消";
            return null;
        });
        s.tok("cmg/store/deleteOrder", r -> {
            Order o = myOrder(r);
            if (o.status.equals("待发货") || o.status.equals("已发货")) throw new Fail(400, "订单进行中，不能删除");
            r.st.orders.remove(o);
            r.msg = "删除成功";
            return null;
        });
        s.tok("cmg/store/getOrderDetail", r -> {
            Order o = myOrder(r);
            Goods g = goodsOf(r.st, o);
            return obj("pic", g.pic, "receiverName", o.receiverName, "receiverTel", o.receiverTel,
                    "receiverAddress", o.receiverAddress, "goodsName", g.name, "goodsPrice", g.price, "goodsNum", o.num,
                    "delivery", g.delivery, "orderPrice", money(o.amount), "orderNo", o.orderNo, "payType", text(o.payType),
                    "deliverCompany", text(o.deliverCompany), "deliverNo", text(o.deliverNo),
                    "time", o.time, "deliverTime", text(o.deliverTime), "status", o.status);
        });
        s.tok("cmg/store/orderContact", r -> {
            myOrder(r).contacts.add(r.need("content", "内容"));
            r.msg = "已提交，客服会尽快联系您";
            return null;
        });
        s.tok("cmg/store/goodsEvaluate", r -> {
            Order o = myOrder(r);
            if (!o.paid) throw new Fail(400, "订单未支付，不能评价");
            if (o.evaluated) throw new Fail(400, "该订单已评价");
            GoodsEvaluate e = new GoodsEvaluate();
            e.content = r.need("content", "评价内容");
            e.id = r.st.newId(); e.goodsId = o.goodsId; e.userId = r.me.id; e.time = Store.now();
            r.st.goodsEvaluates.add(e);
            o.evaluated = true;
            r.msg = "评价成功";
            return null;
        });

        // ---- area service: {"data":[names]}
        s.pub("app/Address/getProvinceList", r -> new ArrayList<>(r.st.areas.keySet()));
        s.pub("app/Address/getCityList", r -> {
            Map<String, List<String>> cities = r.st.areas.get(r.s("province"));
            return cities == null ? List.of() : new ArrayList<>(cities.keySet());
        });
        s.pub("app/Address/getAreaList", r -> {
            for (Map<String, List<String>> cities : r.st.areas.values())
                if (cities.containsKey(r.s("city"))) return cities.get(r.s("city"));
            return List.of();
        });
    }

    private static Goods goods(Req r, String key) {
        for (Goods g : r.st.goods) if (String.valueOf(g.id).equals(r.s(key))) return g;
        throw new Fail(404, "商品不存在");
    }

    private static Goods goodsOf(Store st, Order o) {
        for (Goods g : st.goods) if (g.id == o.goodsId) return g;
        Goods gone = new Goods();
        gone.name = "商品已下架";
        return gone;
    }

    private static int count(Req r) {
        int n = num(r.need("num", "数量"), "数量");
        if (n < 1) throw new Fail(400, "数量至少为1");
        return n;
    }

    private static double total(Goods g, int n) {
        return Double.parseDouble(g.price) * n + (g.delivery == null || g.delivery.isEmpty() ? 0 : Double.parseDouble(g.delivery));
    }

    private static String money(double d) { return String.format("%.2f", d); }

    /** The order page shows each field as text: not yet paid or shipped is empty, not "null". */
    private static String text(String s) { return s == null ? "" : s; }

    private static int code(String status) {
        return List.of("待付款", "待发货", "已发货", "已完成", "已取消").indexOf(status);
    }

    private static Order myOrder(Req r) {
        for (Order o : r.st.orders)
            if (o.kind.equals("goods") && o.userId.equals(r.me.id) && String.valueOf(o.id).equals(r.s("id"))) return o;
        throw new Fail(404, "订单不存在");
    }
}

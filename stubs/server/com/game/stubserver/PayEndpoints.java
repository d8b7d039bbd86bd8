/*
 * Part of the stand-in backend (see StubServer): billing. Pay info, the user's coupons, game orders
 * and coin recharges (create, then pay), and the order status. Coins, coupons and pay ways come from
 * settings.pay and the store. An order that coins and a coupon cover fully is paid here; any other
 * goes to a pay channel (Alipay, iPaynow or an H5 page), and no channel here ever collects money,
 * so such an order stays unpaid.
 */
package com.game.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

final class PayEndpoints {

    private PayEndpoints() {
    }

    static void register(StubServer server) {
        // The ad attribution asks it at every init too, before login or with a logged-out token: it
        // gets the public part (no coins); a -240 would reopen login and init, which asks again.
        server.route("/sdk/info.php", req -> {
            Store.User user = server.store.byToken(req.param("userid"), req.param("user_token"));
            JSONObject pay = server.settings.getJSONObject("pay");
            double paid = 0;
            for (Store.Order o : server.store.orders) {
                if (o.paid && user != null && o.memId.equals(user.memId) && "game".equals(o.type)) {
                    paid += o.amount;
                }
            }
            return Reply.ok(new JSONObject()
                    .put("ptb_remain", String.valueOf(user == null ? 0 : user.coins))
                    .put("per", String.valueOf(pay.getDouble("per")))
                    .put("contact", new JSONObject().put("qq", pay.optString("contact_qq")))
                    .put("payway20190507", new JSONObject().put("and", pay.getJSONObject("payway")))
                    .put("can_callback_ad", paid >= pay.getDouble("ad_threshold"))
                    .put("callback_map", pay.optJSONObject("callback_map")), "");
        });
        server.route("/sdk/coupon/get_coupon_mem.php", "userid", (req, user) -> {
            JSONArray usable = new JSONArray();
            double amount = Double.parseDouble(req.param("amount"));
            JSONArray coupons = server.settings.getJSONObject("pay").getJSONArray("coupons");
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject coupon = usableCoupon(server, user, coupons.getJSONObject(i).getString("id"), amount);
                if (coupon != null) {
                    usable.put(coupon);
                }
            }
            return Reply.ok(usable, "");
        });
        server.route("/sdk/order/game/create.php", "userid", (req, user) -> create(server, req, user, "game"));
        server.route("/sdk/order/rechargeptb/create.php", req -> {
            Store.User user = server.store.byMemId(req.param("userid"));
            return user == null ? Reply.fail(-1, "用户不存在") : create(server, req, user, "rechargeptb");
        });
        server.route("/sdk/order/game/pay.php", req -> pay(server, req, "game"));
        server.route("/sdk/order/rechargeptb/pay.php", req -> pay(server, req, "rechargeptb"));
        server.route("/sdk/order/query_status.php", req -> {
            Store.Order order = order(server, req.param("productname"));
            if (order == null || !order.type.equals(req.param("productdesc"))) {
                return Reply.fail(-1, "订单不存在");
            }
            return order.paid ? Reply.ok("", "支付成功") : Reply.fail(-2, "订单未支付");
        });
        // The H5 pay page of an order: a link into the pay app, which collects nothing here.
        server.route("/sdk/order/h5pay.php", req -> {
            Store.Order order = order(server, req.param("id"));
            if (order == null) {
                return Reply.status(404);
            }
            String app = "alipay".equals(req.param("payway")) ? "alipays://platformapi/startApp" : "weixin://wap/pay";
            String page = "<html><body><p>订单 " + order.id + " 应付 " + req.param("amount") + " 元</p><a href=\""
                    + app + "?order=" + order.id + "\">去支付</a></body></html>";
            return Reply.raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Reply create(StubServer server, Request req, Store.User user, String type) throws Exception {
        double amount;
        try {
            amount = Double.parseDouble(req.param("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Reply.fail(-1, "金额错误");
        }
        Store.Order order = new Store.Order();
        order.id = (type.equals("game") ? "G" : "R") + (100000 + server.store.orders.size() + 1);
        order.type = type;
        order.memId = user.memId;
        order.productName = type.equals("game") ? req.param("productname") : "平台币";
        order.amount = amount;
        server.store.orders.add(order);
        return Reply.ok(new JSONObject().put("a", order.id), "下单成功");
    }

    /**
     * Pays the user's latest unpaid order of the type. sendcode holds what the window took off:
     * {"coupon": {"id", "amount"}, "ptb": {"count", "amount"}}; amount is what is left to pay. The
     * server computes both deductions itself and refuses an amount that doesn't match. Nothing left
     * to pay: the order is paid here. Else the reply's "b" is what the chosen channel needs.
     */
    private static Reply pay(StubServer server, Request req, String type) throws Exception {
        Store.User user = server.store.byMemId(req.param("userid"));
        Store.Order order = null;
        for (Store.Order o : server.store.orders) {
            if (user != null && o.memId.equals(user.memId) && o.type.equals(type) && !o.paid) {
                order = o;
            }
        }
        if (order == null) {
            return Reply.fail(-1, "订单不存在");
        }
        JSONObject pay = server.settings.getJSONObject("pay");
        JSONObject extra = req.param("sendcode").isEmpty() ? new JSONObject() : new JSONObject(req.param("sendcode"));
        int coins = extra.has("ptb") ? extra.getJSONObject("ptb").getInt("count") : 0;
        if (coins > user.coins || coins < 0) {
            return Reply.fail(-1, "平台币余额不足");
        }
        double rest = Math.max(0, order.amount - coins / pay.getDouble("per"));
        String couponId = extra.has("coupon") ? extra.getJSONObject("coupon").getString("id") : null;
        if (couponId != null) {
            JSONObject coupon = usableCoupon(server, user, couponId, order.amount);
            if (coupon == null) {
                return Reply.fail(-1, "代金券不可用");
            }
            rest = "3".equals(coupon.getString("type")) ? rest * coupon.getDouble("money")
                    : Math.max(0, rest - coupon.getDouble("money"));
        }
        double amount = Double.parseDouble(req.param("amount"));
        if (Math.abs(amount - rest) > 0.011) {
            return Reply.fail(-1, "支付金额不符，应付 " + String.format("%.2f", rest));
        }
        if (rest <= 0) {
            order.paid = true;
            user.coins -= coins;
            if (couponId != null) {
                user.usedCoupons.add(couponId);
            }
            if (type.equals("rechargeptb")) {
                user.coins += (int) Math.round(order.amount * pay.getDouble("per"));
            }
            return Reply.ok(new JSONObject().put("a", order.id).put("b", ""), "支付成功");
        }
        // The channel is the pay way whose id was sent: "a" Alipay, "b" WeChat through iPaynow.
        JSONObject ways = pay.getJSONObject("payway");
        String way = null;
        for (String key : new String[] {"a", "b"}) {
            if (ways.has(key) && String.valueOf(ways.getJSONObject(key).getInt("id")).equals(req.param("payway"))) {
                way = key;
            }
        }
        if (way == null) {
            return Reply.fail(-1, "支付方式不可用");
        }
        String money = String.format("%.2f", rest);
        String payData;
        if ("h5".equals(ways.getJSONObject(way).optString("type"))) {
            payData = "https://" + System.getProperty("stub.server") + "/sdk/order/h5pay.php?id=" + order.id
                    + "&payway=" + (way.equals("a") ? "alipay" : "weixin") + "&amount=" + money;
        } else if (way.equals("a")) {
            payData = "out_trade_no=" + order.id + "&total_amount=" + money + "&subject=" + order.productName;
        } else {
            payData = "mhtOrderNo=" + order.id + "&mhtOrderAmt=" + Math.round(rest * 100) + "&mhtOrderName="
                    + order.productName;
        }
        return Reply.ok(new JSONObject().put("a", order.id).put("b", payData), "下单成功");
    }

    /** The coupon from settings.pay.coupons if the user hasn't spent it, it hasn't expired and the amount reaches its threshold. */
    private static JSONObject usableCoupon(StubServer server, Store.User user, String id, double amount) throws Exception {
        JSONArray coupons = server.settings.getJSONObject("pay").getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            if (coupon.getString("id").equals(id) && !user.usedCoupons.contains(id)
                    && coupon.getString("end_time").compareTo(LocalDate.now().toString()) >= 0
                    && amount >= coupon.getDouble("threshold")) {
                return coupon;
            }
        }
        return null;
    }

    private static Store.Order order(StubServer server, String id) {
        for (Store.Order o : server.store.orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }
}

// Part of the stand-in server (see StandInServer): its endpoints of one area.
// The community server (`/v1/...`): answers {err_code (200 = ok), err_msg, data}. Users come from
// tokens the login server gave (table "tokens": token -> username); star-coin balances, orders,
// coupons and logs are kept in memory and every answer is computed from the request and them.
package com.obtalor.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

final class CommunityApi {
    /** Merchant ids of this stand-in for the WeChat Pay orders it makes. */
    static final String WX_APPID = "wxstandin00000001";
    static final String WX_PARTNER = "1900000001";
    /** Business code of a star-coin pay refused for want of balance. */
    static final int ERR_BALANCE = 402;
    private static final long DAY = 24L * 3600 * 1000;

    private final StandInServer server;
    private final AtomicInteger sequence = new AtomicInteger();

    private CommunityApi(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        CommunityApi api = new CommunityApi(server);
        Map<String, Object> conf = server.table("login_conf");
        for (String key : new String[]{"phone_one_key_login", "sms_login", "wx_login", "qq_login", "lc_login",
                "quick_reg", "newphoneloadCtl", "sms_login_new", "lt_login"}) {
            conf.put(key, 1);
        }
        conf.put("force_bind_phone", 0);
        conf.put("Loadprocesscontrol", 0);
        server.register("/v1/init", api::init);
        server.register("/v1/passport/login", api::login);
        server.register("/v1/user/getGameDownloadQualification", api::qualification);
        server.register("/v1/user/getStarCoin", api::starCoin);
        server.register("/v1/order/starCoinRecharge", api::recharge);
        server.register("/v1/order/gamePay", api::gamePay);
        server.register("/v1/coupon/getUserCoupons", api::userCoupons);
        server.register("/v1/coupon/getNotExpiredCoupons", api::notExpiredCoupons);
        server.register("/v1/log/recordLog", api::recordLog);
        server.register("/v1/game/successInstall", api::successInstall);
        server.register("/v1/log/uploadClientExce", api::uploadClientExce);
    }

    static JSONObject answer(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("err_code", code).put("err_msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    static JSONObject ok(JSONObject data) throws Exception {
        return answer(200, "ok", data);
    }

    /** The logged-in user the request names by uid, or null. */
    private JSONObject user(Request r) {
        Object u = server.table("community_users").get(r.param("uid"));
        return u instanceof JSONObject ? (JSONObject) u : null;
    }

    private Object init(Request r) throws Exception {
        JSONObject conf = new JSONObject(new TreeMap<>(server.table("login_conf")));
        return ok(new JSONObject().put("login_conf", conf).put("channel_id", r.param("channel_id"))
                .put("server_time", System.currentTimeMillis() / 1000));
    }

    private Object login(Request r) throws Exception {
        Object username = server.table("tokens").get(r.param("token"));
        if (username == null) {
            return answer(403, "token无效，请重新登录", new JSONObject().put("is_reg", 0));
        }
        JSONObject user;
        synchronized (server) {
            Map<String, Object> uids = server.table("community_uids");
            String uid = (String) uids.get(username.toString());
            if (uid == null) {
                uid = String.valueOf(100001 + uids.size());
                uids.put(username.toString(), uid);
                String name = username.toString();
                String nickname = name.matches("1\\d{10}") ? name.substring(0, 3) + "****" + name.substring(7) : name;
                server.table("community_users").put(uid, new JSONObject().put("uid", uid).put("username", name)
                        .put("nickname", nickname).put("avatar", ""));
                server.table("star_coins").put(uid, 0);
            }
            user = (JSONObject) server.table("community_users").get(uid);
        }
        return ok(new JSONObject().put("uid", user.getString("uid")).put("token", r.param("token"))
                .put("is_reg", 1).put("user", new JSONObject(user.toString())));
    }

    private Object qualification(Request r) throws Exception {
        JSONObject user = user(r);
        if (user == null) {
            return answer(401, "请先登录", null);
        }
        if (r.param("app_id").isEmpty()) {
            return answer(403, "当前未获得封测资格", null);
        }
        server.table("qualifications").put(user.getString("uid") + ":" + r.param("app_id"), System.currentTimeMillis());
        return ok(new JSONObject().put("app_id", r.param("app_id")).put("uid", user.getString("uid")));
    }

    private Object starCoin(Request r) throws Exception {
        JSONObject user = user(r);
        if (user == null) {
            return answer(401, "请先登录", null);
        }
        String uid = user.getString("uid");
        return ok(new JSONObject().put("star_coin", balance(uid)).put("is_double", isDouble(uid))
                .put("has_coupon", usable(uid).length() > 0 ? 1 : 0).put("star_coin_recharge_open", 1));
    }

    private int balance(String uid) {
        Object b = server.table("star_coins").get(uid);
        return b == null ? 0 : (Integer) b;
    }

    /** A user's first recharge gives double star coins. */
    private boolean isDouble(String uid) {
        return !server.table("recharged").containsKey(uid);
    }

    private Object recharge(Request r) throws Exception {
        JSONObject user = user(r);
        if (user == null) {
            return answer(401, "请先登录", null);
        }
        String uid = user.getString("uid");
        int amount = r.intParam("amount", 0);
        int payType = r.intParam("pay_type", 0);
        if (payType != 1 && payType != 2) {
            return answer(400, "不支持的支付方式", null);
        }
        int couponId = r.intParam("coupon_id", 0);
        double discount = 0;
        if (couponId != 0) {
            JSONObject coupon = findUsable(uid, couponId);
            if (coupon == null || coupon.getInt("min_amount") > amount) {
                return answer(400, "优惠券不可用", null);
            }
            discount = coupon.getInt("type") == 1 ? amount * (1.0 - coupon.getDouble("discount")) : coupon.getInt("deduction_amount");
        }
        double price = Math.max(0, Math.round((amount - discount) * 100) / 100.0);
        JSONObject order = new JSONObject().put("order_no", orderNo("R")).put("kind", "recharge").put("uid", uid)
                .put("amount", amount).put("price", price).put("pay_type", payType).put("coupon_id", couponId)
                .put("star_coin", amount * (isDouble(uid) ? 2 : 1)).put("paid", false);
        server.table("orders").put(order.getString("order_no"), order);
        JSONObject data = new JSONObject().put("order_no", order.getString("order_no")).put("price", price)
                .put("star_coin", order.getInt("star_coin"));
        if (price <= 0) {
            // The coupon covers the whole price: nothing to pay, the order settles at once.
            settle(order);
            return ok(data.put("pay_success", 1));
        }
        return ok(payFields(data.put("pay_success", 0), order, "星币充值"));
    }

    private Object gamePay(Request r) throws Exception {
        JSONObject user = user(r);
        if (user == null) {
            return answer(401, "请先登录", new JSONObject().put("is_sandbox", 0));
        }
        String uid = user.getString("uid");
        double amount;
        try {
            amount = Double.parseDouble(r.param("pay_amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        int payType = r.intParam("pay_type", 0);
        if (amount <= 0 || payType < 1 || payType > 3) {
            return answer(400, "订单参数错误", new JSONObject().put("is_sandbox", 0));
        }
        JSONObject order = new JSONObject().put("order_no", orderNo("G")).put("kind", "game").put("uid", uid)
                .put("price", amount).put("pay_type", payType).put("item_name", r.param("item_name"))
                .put("package_name", r.param("package_name")).put("paid", false);
        JSONObject data = new JSONObject().put("order_no", order.getString("order_no")).put("is_sandbox", 0);
        if (payType == 3) {
            int cost = (int) Math.ceil(amount);
            synchronized (server) {
                int balance = balance(uid);
                if (balance < cost) {
                    return answer(ERR_BALANCE, "星币余额不足", data.put("star_coin", balance));
                }
                server.table("star_coins").put(uid, balance - cost);
                order.put("paid", true);
                server.table("orders").put(order.getString("order_no"), order);
                return ok(data.put("pay_success", 1).put("star_coin", balance - cost));
            }
        }
        server.table("orders").put(order.getString("order_no"), order);
        return ok(payFields(data.put("pay_success", 0), order, r.param("item_name")));
    }

    private void settle(JSONObject order) throws Exception {
        synchronized (server) {
            order.put("paid", true);
            String uid = order.getString("uid");
            server.table("star_coins").put(uid, balance(uid) + order.getInt("star_coin"));
            server.table("recharged").put(uid, order.getString("order_no"));
            JSONObject coupon = findUsable(uid, order.getInt("coupon_id"));
            if (coupon != null) {
                coupon.put("use_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            }
        }
    }

    /** The wxpay (pay_type 2) or alipay (pay_type 1) fields the client hands to its pay SDK. */
    private JSONObject payFields(JSONObject data, JSONObject order, String subject) throws Exception {
        String orderNo = order.getString("order_no");
        String price = String.format(Locale.US, "%.2f", order.getDouble("price"));
        // The appid, partnerid and prepayid here are not ones WeChat Pay issued. WeChat Pay only
        // accepts a prepayid from its own unified-order answer, and its app pay request also
        // carries a package field, which this stub leaves out. The WeChat Pay SDK would therefore
        // refuse these fields.
        if (order.getInt("pay_type") == 2) {
            // Nothing checks the sign here: it is a placeholder, not computed.
            data.put("wxpay", new JSONObject().put("appid", WX_APPID).put("partnerid", WX_PARTNER)
                    .put("prepayid", "wx" + orderNo).put("noncestr", orderNo)
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "stand-in"));
        } else {
            // A real Alipay app order string also holds app_id, method, biz_content and an RSA
            // sign, which the Alipay SDK checks. This one holds only out_trade_no, total_amount
            // and subject.
            data.put("alipay", new JSONObject().put("pay_str", "out_trade_no=" + orderNo + "&total_amount=" + price
                    + "&subject=" + java.net.URLEncoder.encode(subject, "UTF-8")));
        }
        return data;
    }

    private String orderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", sequence.incrementAndGet());
    }

    /**
     * A user's coupons, made the first time they are asked for, from the uid: a rate coupon, an
     * amount coupon and one that has expired.
     */
    private JSONArray coupons(String uid) throws Exception {
        synchronized (server) {
            JSONArray list = (JSONArray) server.table("coupons").get(uid);
            if (list == null) {
                int h = Math.abs(uid.hashCode() % 100000);
                long now = System.currentTimeMillis();
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                double rate = 0.80 + (h % 3) * 0.05;
                int rateMin = 30 + (h % 5) * 10;
                int off = 5 + h % 6;
                list = new JSONArray()
                        .put(coupon(h * 10 + 1, Math.round(rate * 100) / 10.0 + "折充值券", 1, rate, 0, rateMin,
                                day.format(new Date(now + (7 + h % 7) * DAY))))
                        .put(coupon(h * 10 + 2, "满" + off * 5 + "减" + off, 2, 1.0, off, off * 5,
                                day.format(new Date(now + 30 * DAY))))
                        .put(coupon(h * 10 + 3, "满50减10", 2, 1.0, 10, 50,
                                day.format(new Date(now - (1 + h % 5) * DAY))));
                server.table("coupons").put(uid, list);
            }
            return list;
        }
    }

    private static JSONObject coupon(int id, String name, int type, double discount, int deduction, int min, String expire)
            throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("type", type).put("discount", discount)
                .put("deduction_amount", deduction).put("min_amount", min).put("expire_time", expire).put("use_time", "");
    }

    private static boolean expired(JSONObject coupon) throws Exception {
        Date expire = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(coupon.getString("expire_time"));
        return System.currentTimeMillis() >= expire.getTime();
    }

    /** Coupons not used and not expired. */
    private JSONArray usable(String uid) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = coupons(uid);
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("use_time").isEmpty() && !expired(c)) {
                out.put(c);
            }
        }
        return out;
    }

    private JSONObject findUsable(String uid, int id) throws Exception {
        JSONArray list = usable(uid);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** type 1: usable, 2: used, 3: expired, otherwise all. */
    private Object userCoupons(Request r) throws Exception {
        JSONObject user = user(r);
        if (user == null) {
            return answer(401, "请先登录", null);
        }
        int type = r.intParam("type", 0);
        JSONArray all = coupons(user.getString("uid"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            boolean used = !c.getString("use_time").isEmpty();
            boolean keep = type == 1 ? !used && !expired(c) : type == 2 ? used : type == 3 ? !used && expired(c) : true;
            if (keep) {
                out.put(c);
            }
        }
        return ok(new JSONObject().put("list", out).put("total", out.length()));
    }

    private Object notExpiredCoupons(Request r) throws Exception {
        JSONObject user = user(r);
        if (user == null) {
            return answer(401, "请先登录", null);
        }
        JSONArray list = usable(user.getString("uid"));
        return ok(new JSONObject().put("list", list).put("total", list.length()));
    }

    private Object recordLog(Request r) throws Exception {
        if (r.param("log_type").isEmpty()) {
            return answer(400, "缺少log_type", null);
        }
        Map<String, Object> logs = server.table("logs");
        String id;
        synchronized (server) {
            id = String.valueOf(logs.size() + 1);
            logs.put(id, new JSONObject(r.params));
        }
        return ok(new JSONObject().put("id", Integer.parseInt(id)).put("log_type", r.param("log_type")));
    }

    private Object successInstall(Request r) throws Exception {
        if (r.param("appid").isEmpty()) {
            return answer(400, "缺少appid", null);
        }
        String who = r.param("uid").isEmpty() ? r.param("android_id") : r.param("uid");
        String key = who + ":" + r.param("appid");
        int count;
        synchronized (server) {
            Object n = server.table("installs").get(key);
            count = n == null ? 1 : (Integer) n + 1;
            server.table("installs").put(key, count);
        }
        return ok(new JSONObject().put("appid", r.param("appid")).put("installs", count));
    }

    private Object uploadClientExce(Request r) throws Exception {
        if (r.files.isEmpty()) {
            return answer(400, "没有上传文件", null);
        }
        long bytes = 0;
        for (byte[] f : r.files.values()) {
            bytes += f.length;
        }
        Map<String, Object> uploads = server.table("client_exce");
        synchronized (server) {
            uploads.put(String.valueOf(uploads.size() + 1), new JSONObject().put("uid", r.param("uid"))
                    .put("android_id", r.param("android_id")).put("files", r.files.size()).put("bytes", bytes));
        }
        return ok(new JSONObject().put("files", r.files.size()).put("bytes", bytes));
    }
}

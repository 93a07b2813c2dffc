// Stand-in for the backend's pay paths (PayUrls). Billing is plain: an order is created but never paid.
// - The pay key is the value the game is given as lg_pay_key, handed to the stand-in in store "pay_config" under
//   "pay_key" (by a test or the example). An order payload (external_order_payload) must carry the sign
//   PaySignUtil makes: MD5 hex of key + its other fields sorted by name as k=v joined by & + key. No key or a
//   wrong sign: 60001. A payload without order_no, subject, notify_url or a total_amount > 0: 10002.
// - trade/create_order (a user: user_id + token) and galaxy/trade/create_order (no account: cp_user_id in the
//   payload) keep the order in store "pay_orders" (order_no -> order) with trade_status "NOT_PAY" and answer
//   order_no, trade_no and pay_url (the cashier page, a plain text here). An account order needs a real-named
//   user (61001); a minor pays at most 5000 at a time (61002).
// - trade/order_status and galaxy/trade/order_status answer the order's trade_status: never PAID here (only a
//   test sets an order's trade_status).
// - trade/can_be_paid: a real-named adult may pay; a real-named minor up to 5000; others not.
// - galaxy/pay_info answers the coin balance (store "galaxy_coins": open_id -> Integer, none = 0) and the cost
//   (1 coin per 10 of total_amount, rounded up); galaxy/pay_order spends it for a signed payload (short: 60003).
package standin.backend;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class PayPaths {
    static final String CAN_BE_PAID = "/game_sdk/light_game/trade/can_be_paid";
    static final String CREATE_ORDER = "/game_sdk/light_game/trade/create_order";
    static final String ORDER_STATUS = "/game_sdk/light_game/trade/order_status";
    static final String GALAXY_PAY_INFO = "/game_sdk/light_game/galaxy/pay_info";
    static final String GALAXY_PAY_ORDER = "/game_sdk/light_game/galaxy/pay_order";
    static final String NO_ACCOUNT_CREATE_ORDER = "/game_sdk/galaxy/trade/create_order";
    static final String NO_ACCOUNT_ORDER_STATUS = "/game_sdk/galaxy/trade/order_status";
    static final String CASHIER = "/game_sdk/light_game/trade/cashier";

    static final int TOKEN_EXPIRED = 10000;
    static final int BAD_PARAMS = 10002;
    static final int BAD_SIGN = 60001;
    static final int NO_ORDER = 60002;
    static final int COINS_SHORT = 60003;
    static final int NOT_REAL_NAMED = 61001;
    static final int MINOR_SINGLE_LIMIT = 61002;
    static final long MINOR_MAX_AMOUNT = 5000;

    private final StandInBackend backend;

    private PayPaths(StandInBackend backend) {
        this.backend = backend;
    }

    static void register(final StandInBackend backend) {
        final PayPaths p = new PayPaths(backend);
        backend.on(CAN_BE_PAID, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                JSONObject user = p.user(r.param("user_id"), r.param("token"));
                if (user == null) {
                    return expired();
                }
                long amount = Long.parseLong(r.param("total_amount"));
                boolean can = user.optBoolean("is_identify_validated")
                        && (user.optBoolean("is_adult") || amount <= MINOR_MAX_AMOUNT);
                return StandInBackend.Reply.data(new JSONObject().put("can_be_paid", can));
            }
        });
        backend.on(CREATE_ORDER, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                JSONObject user = p.user(r.param("user_id"), r.param("token"));
                if (user == null) {
                    return expired();
                }
                if (empty(r.param("app_id")) || empty(r.param("bd_did"))) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "缺少 app_id 或 bd_did");
                }
                JSONObject payload = new JSONObject(r.param("external_order_payload"));
                StandInBackend.Reply refused = p.check(payload);
                if (refused != null) {
                    return refused;
                }
                if (!user.optBoolean("is_identify_validated")) {
                    return StandInBackend.Reply.error(NOT_REAL_NAMED, "未实名用户不可支付");
                }
                if (!user.optBoolean("is_adult") && payload.getLong("total_amount") > MINOR_MAX_AMOUNT) {
                    return StandInBackend.Reply.error(MINOR_SINGLE_LIMIT, "未成年人单笔支付超出限额");
                }
                return p.createOrder(payload.put("user_id", user.getString("open_id")));
            }
        });
        backend.on(NO_ACCOUNT_CREATE_ORDER, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                JSONObject payload = new JSONObject(r.param("external_order_payload"));
                if (empty(r.param("app_id")) || empty(r.param("bd_did")) || empty(payload.optString("cp_user_id"))) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "缺少 app_id、bd_did 或 cp_user_id");
                }
                StandInBackend.Reply refused = p.check(payload);
                return refused != null ? refused : p.createOrder(payload);
            }
        });
        backend.on(ORDER_STATUS, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                JSONObject user = p.user(r.param("user_id"), r.param("token"));
                if (user == null) {
                    return expired();
                }
                return p.status(r.param("order_no"), "user_id", user.getString("open_id"));
            }
        });
        backend.on(NO_ACCOUNT_ORDER_STATUS, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.status(r.param("order_no"), "cp_user_id", r.param("cp_user_id"));
            }
        });
        backend.on(CASHIER, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                JSONObject order = (JSONObject) backend.store("pay_orders").get(String.valueOf(r.param("order_no")));
                return order == null ? StandInBackend.Reply.raw(404, "没有该订单")
                        : StandInBackend.Reply.raw(200, "订单 " + order.getString("order_no") + " " + order.getString("subject")
                        + " 待支付 " + order.getLong("total_amount") + " 分");
            }
        });
        backend.on(GALAXY_PAY_INFO, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                JSONObject user = p.user(r.param("open_id"), r.param("token"));
                if (user == null) {
                    return expired();
                }
                if (empty(r.param("product_id")) || empty(r.param("subject"))) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "缺少 product_id 或 subject");
                }
                int money = p.coins(user.getString("open_id"));
                int cost = cost(Long.parseLong(r.param("total_amount")));
                return StandInBackend.Reply.data(new JSONObject().put("enough", money >= cost).put("money", money).put("cost", cost));
            }
        });
        backend.on(GALAXY_PAY_ORDER, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                JSONObject user = p.user(r.param("user_id"), r.param("token"));
                if (user == null) {
                    return expired();
                }
                JSONObject payload = new JSONObject(r.param("external_order_payload"));
                StandInBackend.Reply refused = p.check(payload);
                if (refused != null) {
                    return refused;
                }
                String openId = user.getString("open_id");
                int cost = cost(payload.getLong("total_amount"));
                synchronized (backend) {
                    int money = p.coins(openId);
                    if (money < cost) {
                        return StandInBackend.Reply.error(COINS_SHORT, "小鱼币余额不足");
                    }
                    backend.store("galaxy_coins").put(openId, money - cost);
                }
                String orderNo = "GX" + UUID.randomUUID().toString().replace("-", "");
                backend.store("galaxy_orders").put(orderNo, payload.put("user_id", openId).put("cost", cost));
                return StandInBackend.Reply.data(new JSONObject().put("order_no", orderNo));
            }
        });
    }

    private StandInBackend.Reply createOrder(JSONObject order) throws Exception {
        String orderNo = "LG" + UUID.randomUUID().toString().replace("-", "");
        String tradeNo = "T" + System.currentTimeMillis();
        order.put("game_order_no", order.getString("order_no"));
        backend.store("pay_orders").put(orderNo, order.put("order_no", orderNo).put("trade_no", tradeNo).put("trade_status", "NOT_PAY"));
        return StandInBackend.Reply.data(new JSONObject().put("order_no", orderNo).put("trade_no", tradeNo)
                .put("pay_url", backend.url() + CASHIER + "?order_no=" + orderNo));
    }

    /** The order's status, for its owner (ownerKey: user_id or cp_user_id). */
    private StandInBackend.Reply status(String orderNo, String ownerKey, String owner) throws Exception {
        JSONObject order = empty(orderNo) ? null : (JSONObject) backend.store("pay_orders").get(orderNo);
        if (order == null || !order.optString(ownerKey).equals(owner)) {
            return StandInBackend.Reply.error(NO_ORDER, "订单不存在");
        }
        return StandInBackend.Reply.data(new JSONObject().put("order_no", orderNo).put("trade_status", order.getString("trade_status")));
    }

    /** Refuses a payload without its fields or the sign made with the pay key; null when it passes. */
    private StandInBackend.Reply check(JSONObject payload) throws Exception {
        String key = (String) backend.store("pay_config").get("pay_key");
        if (empty(key) || !sign(payload, key).equals(payload.optString("sign"))) {
            return StandInBackend.Reply.error(BAD_SIGN, "签名校验失败");
        }
        if (empty(payload.optString("order_no")) || empty(payload.optString("subject"))
                || empty(payload.optString("notify_url")) || payload.optLong("total_amount") <= 0) {
            return StandInBackend.Reply.error(BAD_PARAMS, "缺少 order_no、subject、notify_url 或 total_amount");
        }
        return null;
    }

    private static String sign(JSONObject payload, String key) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (Iterator<String> it = payload.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!"sign".equals(name)) {
                fields.put(name, payload.optString(name));
            }
        }
        StringBuilder text = new StringBuilder(key);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(text.length() > key.length() ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        text.append(key);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes());
        return String.format("%032x", new BigInteger(1, md5));
    }

    private JSONObject user(String openId, String token) {
        Object owner = empty(token) ? null : backend.store("account_tokens").get(token);
        return owner == null || !owner.equals(openId) ? null : (JSONObject) backend.store("account_users").get(owner);
    }

    private int coins(String openId) {
        Object coins = backend.store("galaxy_coins").get(openId);
        return coins == null ? 0 : (Integer) coins;
    }

    private static int cost(long totalAmount) {
        return (int) ((totalAmount + 9) / 10);
    }

    private static StandInBackend.Reply expired() {
        return StandInBackend.Reply.error(TOKEN_EXPIRED, "登录信息过期,请重新登录");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

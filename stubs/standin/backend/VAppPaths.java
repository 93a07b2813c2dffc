// Stand-in for the backend's value-added platform paths (VAppUrls) and the V host's authorization login.
// vplatform/bind, userInfo and tool/consume answer raw JSON {"code":0|N,"message":...,"data":{...}} as VAppApi
// reads it; a game identity is "ACCOUNT:<open_id>" (open id and login token issued by AccountPaths) or
// "DEVICE:<device_id>" (with an iid). Stores: "vapp_vouchers" (identity -> vouchers of tool 1; every identity
// starts with START_VOUCHERS), "vapp_bindings" (identity -> V user), "vapp_v_users" (V user -> identity).
// - bind: the bind token stands for the companion app's user; 60001 when the game identity is bound already,
//   60002 when that V user is bound to another identity;
// - userInfo: has_bound and the voucher count; consume (tool_id 1): one voucher less, 60003 at zero;
// - vplatform/authorize (server envelope): the V user's authorization becomes a game user: types 1 and 3 log in
//   the account bound to that V user (a new guest bound to it when there is none), type 2 binds the sending
//   account (open_id + login_token) to it, 20002 when either is bound to another.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

final class VAppPaths {
    static final String BIND = "/game_sdk/light_game/vplatform/bind";
    static final String USER_INFO = "/game_sdk/light_game/vplatform/userInfo";
    static final String CONSUME = "/game_sdk/light_game/vplatform/tool/consume";
    static final String AUTHORIZE = "/game_sdk/light_game/vplatform/authorize";

    static final int START_VOUCHERS = 2;
    static final int TOOL_VOUCHER = 1;
    static final int TOKEN_EXPIRED = 10000;
    static final int BAD_PARAMS = 10002;
    static final int GAME_BOUND = 60001;
    static final int V_USER_BOUND = 60002;
    static final int NO_VOUCHER = 60003;
    static final int V_USER_BOUND_AUTH = 20002;

    private final StandInBackend backend;

    private VAppPaths(StandInBackend backend) {
        this.backend = backend;
    }

    static void register(StandInBackend backend) {
        final VAppPaths p = new VAppPaths(backend);
        backend.on(BIND, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.bind(r);
            }
        });
        backend.on(USER_INFO, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.userInfo(r);
            }
        });
        backend.on(CONSUME, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.consume(r);
            }
        });
        backend.on(AUTHORIZE, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.authorize(r);
            }
        });
    }

    /** The game identity of a vplatform request, or null when the request does not name a valid one. */
    private String identity(StandInBackend.Request r) {
        if (empty(r.param("game_app_id"))) {
            return null;
        }
        if ("ACCOUNT".equals(r.param("game_account_type"))) {
            String openId = r.param("game_open_id");
            String owner = empty(r.param("game_login_token")) ? null
                    : (String) backend.store("account_tokens").get(r.param("game_login_token"));
            return owner != null && owner.equals(openId) ? "ACCOUNT:" + openId : null;
        }
        if ("DEVICE".equals(r.param("game_account_type")) && !empty(r.param("device_id")) && !empty(r.param("iid"))) {
            return "DEVICE:" + r.param("device_id");
        }
        return null;
    }

    private StandInBackend.Reply bind(StandInBackend.Request r) throws Exception {
        String id = identity(r);
        String vUser = r.param("bind_token");
        if (id == null || empty(vUser)) {
            return reply(id == null ? TOKEN_EXPIRED : BAD_PARAMS, "游戏帐号或绑定凭证无效", new JSONObject());
        }
        synchronized (backend) {
            if (backend.store("vapp_bindings").containsKey(id)) {
                return reply(GAME_BOUND, "该游戏帐号已绑定过摸摸鱼帐号",
                        new JSONObject().put("error_msg", "该游戏帐号已绑定过摸摸鱼帐号"));
            }
            if (backend.store("vapp_v_users").containsKey(vUser)) {
                return reply(V_USER_BOUND, "该摸摸鱼帐号已绑定其他游戏帐号",
                        new JSONObject().put("error_msg", "该摸摸鱼帐号已绑定其他游戏帐号"));
            }
            link(id, vUser);
            return reply(0, "success", new JSONObject().put("vUserId", vUser));
        }
    }

    private StandInBackend.Reply userInfo(StandInBackend.Request r) throws Exception {
        String id = identity(r);
        if (id == null) {
            return reply(TOKEN_EXPIRED, "游戏帐号无效", new JSONObject());
        }
        JSONObject voucher = new JSONObject().put("id", TOOL_VOUCHER).put("name", "广告券").put("icon", "")
                .put("description", "免看激励视频广告").put("count", vouchers(id));
        return reply(0, "success", new JSONObject().put("has_bound", backend.store("vapp_bindings").containsKey(id))
                .put("nickname", "").put("avatar", "").put("tools", new JSONArray().put(voucher)));
    }

    private StandInBackend.Reply consume(StandInBackend.Request r) throws Exception {
        String id = identity(r);
        if (id == null) {
            return reply(TOKEN_EXPIRED, "游戏帐号无效", new JSONObject());
        }
        if (!String.valueOf(TOOL_VOUCHER).equals(r.param("tool_id"))) {
            return reply(BAD_PARAMS, "未知道具", new JSONObject());
        }
        synchronized (backend) {
            int count = vouchers(id);
            if (count <= 0) {
                return reply(NO_VOUCHER, "广告券不足", new JSONObject());
            }
            backend.store("vapp_vouchers").put(id, count - 1);
            return reply(0, "success", new JSONObject().put("tool_id", TOOL_VOUCHER).put("tool_name", "广告券")
                    .put("tool_icon", "").put("remain_count", count - 1));
        }
    }

    private StandInBackend.Reply authorize(StandInBackend.Request r) throws Exception {
        String vUser = r.param("v_uid");
        String type = r.param("auth_type");
        if (empty(r.param("app_id")) || empty(vUser) || empty(r.param("authorization_code"))) {
            return StandInBackend.Reply.error(BAD_PARAMS, "缺少 app_id、v_uid 或 authorization_code");
        }
        synchronized (backend) {
            String bound = (String) backend.store("vapp_v_users").get(vUser);
            if ("2".equals(type)) {
                String openId = r.param("open_id");
                String owner = empty(r.param("login_token")) ? null
                        : (String) backend.store("account_tokens").get(r.param("login_token"));
                JSONObject user = owner != null && owner.equals(openId) ? user(openId) : null;
                if (user == null) {
                    return StandInBackend.Reply.error(TOKEN_EXPIRED, "登录信息过期,请重新登录");
                }
                String id = "ACCOUNT:" + openId;
                Object boundV = backend.store("vapp_bindings").get(id);
                if ((bound != null && !bound.equals(id)) || (boundV != null && !boundV.equals(vUser))) {
                    return StandInBackend.Reply.error(V_USER_BOUND_AUTH, "摸摸鱼帐号与游戏帐号已各有绑定");
                }
                link(id, vUser);
                return StandInBackend.Reply.data(new JSONObject(user.toString()).put("is_first_login", false));
            }
            if (!"1".equals(type) && !"3".equals(type)) {
                return StandInBackend.Reply.error(BAD_PARAMS, "未知的授权类型");
            }
            JSONObject user = bound != null && bound.startsWith("ACCOUNT:") ? user(bound.substring(8)) : null;
            boolean first = user == null;
            if (first) {
                user = newGuest();
                link("ACCOUNT:" + user.getString("open_id"), vUser);
            }
            return StandInBackend.Reply.data(new JSONObject(user.toString()).put("is_first_login", first));
        }
    }

    private void link(String id, String vUser) {
        backend.store("vapp_bindings").put(id, vUser);
        backend.store("vapp_v_users").put(vUser, id);
    }

    private int vouchers(String id) {
        Map<String, Object> store = backend.store("vapp_vouchers");
        Object count = store.get(id);
        return count == null ? START_VOUCHERS : (Integer) count;
    }

    private JSONObject user(String openId) {
        return (JSONObject) backend.store("account_users").get(openId);
    }

    /** A guest in AccountPaths' stores, so that its token logs in there too. */
    private JSONObject newGuest() throws Exception {
        String openId = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        JSONObject user = new JSONObject().put("open_id", openId).put("token", token).put("login_type", "GUEST")
                .put("is_identify_validated", false).put("is_adult", false);
        backend.store("account_users").put(openId, user);
        backend.store("account_tokens").put(token, openId);
        return user;
    }

    private static StandInBackend.Reply reply(int code, String message, JSONObject data) throws Exception {
        return StandInBackend.Reply.raw(200, new JSONObject().put("code", code).put("message", message)
                .put("data", data).toString());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

// Stand-in for the backend's account paths (AccountUrls, NickNameUris) and the account SDK's passport paths.
// Users live in memory: store "account_users" (open_id -> user JSONObject), "account_tokens" (login token ->
// open_id), "account_devices" (bd_did -> guest open_id), "account_identities" (login_type + ":" + number or
// auth code -> open_id), "account_sessions" (passport session id -> {login_type, identity}).
// - device_login makes a guest for the did (same did, same open id until the account is closed);
// - token_login answers the user of a token it issued, other tokens get 10000 (the client's "expired" code);
// - the passport paths (called by the account SDK stand-ins through the SDK's own network client, whose
//   cookie jar keeps the session) note the number or auth code in a session cookie; account_login then makes
//   or finds the user for that login type and identity (type BIND turns the sending guest into that user);
// - account_info answers the user's data, douyin_unbind turns a short-video user into a guest,
//   close_account deletes the user and its token; gen_nickname makes a name, set_nickname stores it.
// - phone: the passport's send_code notes that a code went to the number ("sent", store
//   "account_sms"), its sms_login takes any 6-digit code for a number that got one and opens that number's
//   session; verify_phone_code (virtual numbers, no SMS) takes any 6-digit code and logs that number in as
//   account_login does. A mainland number ("+86-" sent by the SMS login) is kept without its region.
package standin.backend;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountPaths {
    static final String DEVICE_LOGIN = "/game_sdk/light_game/device_login";
    static final String TOKEN_LOGIN = "/game_sdk/light_game/token_login";
    static final String ACCOUNT_LOGIN = "/game_sdk/light_game/account_login";
    static final String QUERY_ACCOUNT_INFO = "/game_sdk/light_game/account_info";
    static final String DOUYIN_UNBIND = "/game_sdk/light_game/douyin_unbind";
    static final String CLOSE_ACCOUNT = "/game_sdk/light_game/close_account";
    static final String GEN_NICKNAME = "/game_sdk/light_game/gen_nickname";
    static final String SET_NICKNAME = "/game_sdk/light_game/set_nickname";
    static final String PASSPORT_CODE_LOGIN = "/passport/auth/code_login/";
    static final String PASSPORT_ONE_LOGIN = "/passport/mobile/one_login/";
    static final String VERIFY_PHONE_CODE = "/game_sdk/light_game/verify_phone_code";
    static final String PASSPORT_SEND_CODE = "/passport/mobile/send_code/";
    static final String PASSPORT_SMS_LOGIN = "/passport/mobile/sms_login/";
    static final int WRONG_SMS_CODE = 1202;

    static final String GUEST = "GUEST";
    static final String DY = "DOUYIN_AUTH";
    static final String CLOUD_PHONE = "APP_CLOUD_MOBILE";
    static final String SESSION_COOKIE = "passport_sid";

    static final int TOKEN_EXPIRED = 10000;
    static final int BAD_PARAMS = 10002;
    static final int NOT_DY_USER = 10011;
    static final int NO_PASSPORT_LOGIN = 10013;
    static final int ALREADY_BOUND = 10014;

    private final StandInBackend backend;
    private final Random random = new Random();

    private AccountPaths(StandInBackend backend) {
        this.backend = backend;
    }

    static void register(final StandInBackend backend) {
        final AccountPaths p = new AccountPaths(backend);
        backend.on(DEVICE_LOGIN, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.deviceLogin(r);
            }
        });
        backend.on(TOKEN_LOGIN, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.tokenLogin(r);
            }
        });
        backend.on(ACCOUNT_LOGIN, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.accountLogin(r);
            }
        });
        backend.on(QUERY_ACCOUNT_INFO, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.queryInfo(r);
            }
        });
        backend.on(DOUYIN_UNBIND, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.unbind(r);
            }
        });
        backend.on(CLOSE_ACCOUNT, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.close(r);
            }
        });
        backend.on(GEN_NICKNAME, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.genNickname(r);
            }
        });
        backend.on(SET_NICKNAME, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return p.setNickname(r);
            }
        });
        backend.on(PASSPORT_CODE_LOGIN, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                String code = r.param("code");
                if (empty(code) || empty(r.param("platform"))) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "缺少授权码");
                }
                return p.openSession("aweme_v2".equals(r.param("platform")) ? DY : r.param("platform"), code,
                        new JSONObject());
            }
        });
        backend.on(PASSPORT_ONE_LOGIN, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                String mobile = r.param("mobile");
                if (empty(mobile)) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "缺少手机号");
                }
                return p.openSession(CLOUD_PHONE, mobile, new JSONObject().put("ticket", UUID.randomUUID().toString()));
            }
        });
        backend.on(PASSPORT_SEND_CODE, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                String mobile = r.param("mobile");
                if (empty(mobile) || !mobile.matches("\\+\\d{1,4}-\\d{5,15}")) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "手机号格式错误");
                }
                backend.store("account_sms").put(mobile, System.currentTimeMillis());
                return StandInBackend.Reply.data(new JSONObject().put("retry_time", 60));
            }
        });
        backend.on(PASSPORT_SMS_LOGIN, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                String mobile = r.param("mobile");
                String code = r.param("code");
                if (empty(mobile) || !backend.store("account_sms").containsKey(mobile) || code == null
                        || !code.matches("\\d{6}")) {
                    return StandInBackend.Reply.error(WRONG_SMS_CODE, "验证码错误");
                }
                return p.openSession(CLOUD_PHONE, mobile.startsWith("+86-") ? mobile.substring(4) : mobile,
                        new JSONObject());
            }
        });
        backend.on(VERIFY_PHONE_CODE, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                String phone = r.param("telephone");
                if (empty(r.param("app_id")) || empty(r.param("device_id")) || empty(phone)) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "缺少 app_id、device_id 或 telephone");
                }
                String code = r.param("code");
                if (code == null || !code.matches("\\d{6}")) {
                    return StandInBackend.Reply.error(WRONG_SMS_CODE, "验证码错误");
                }
                return p.identityLogin(r, CLOUD_PHONE, phone);
            }
        });
    }

    /** account_login's work for a known identity (no passport session): type BIND turns the guest into it. */
    StandInBackend.Reply identityLogin(StandInBackend.Request r, String loginType, String identity) throws Exception {
        String key = loginType + ":" + identity;
        Map<String, Object> identities = backend.store("account_identities");
        synchronized (backend) {
            String openId = (String) identities.get(key);
            JSONObject user = openId == null ? null : user(openId);
            if ("BIND".equals(r.param("type"))) {
                JSONObject guest = userOfToken(r.param("token"), r.param("open_id"));
                if (guest == null || !GUEST.equals(guest.getString("login_type"))) {
                    return expired();
                }
                if (user != null) {
                    return StandInBackend.Reply.error(ALREADY_BOUND, "该帐号已绑定其他游戏帐号");
                }
                guest.put("login_type", loginType);
                identify(guest, loginType, identity);
                identities.put(key, guest.getString("open_id"));
                return StandInBackend.Reply.data(reply(guest, false));
            }
            if (user == null) {
                user = newUser(loginType);
                identify(user, loginType, identity);
                identities.put(key, user.getString("open_id"));
                return StandInBackend.Reply.data(reply(user, true));
            }
            return StandInBackend.Reply.data(reply(user, false));
        }
    }

    /** A passport login: the identity is kept under a session id sent back as a cookie. */
    StandInBackend.Reply openSession(String loginType, String identity, JSONObject data) throws Exception {
        String sid = UUID.randomUUID().toString();
        backend.store("account_sessions").put(sid, new JSONObject().put("login_type", loginType).put("identity", identity));
        return StandInBackend.Reply.data(data).header("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/");
    }

    private StandInBackend.Reply deviceLogin(StandInBackend.Request r) throws Exception {
        String did = r.param("bd_did");
        if (empty(r.param("app_id")) || empty(did)) {
            return StandInBackend.Reply.error(BAD_PARAMS, "缺少 app_id 或 bd_did");
        }
        synchronized (backend) {
            String openId = (String) backend.store("account_devices").get(did);
            JSONObject user = openId == null ? null : user(openId);
            if (user == null) {
                if (RealNamePaths.guestRealNameFirst(backend, did)) {
                    return StandInBackend.Reply.error(RealNamePaths.REAL_NAME_FIRST, "请先完成实名认证");
                }
                user = newUser(GUEST);
                RealNamePaths.takeDeviceStatus(backend, did, user);
                backend.store("account_devices").put(did, user.getString("open_id"));
                return StandInBackend.Reply.data(reply(user, true));
            }
            return StandInBackend.Reply.data(reply(user, false));
        }
    }

    private StandInBackend.Reply tokenLogin(StandInBackend.Request r) throws Exception {
        if (empty(r.param("bd_did"))) {
            return StandInBackend.Reply.error(BAD_PARAMS, "缺少 bd_did");
        }
        JSONObject user = userOfToken(r.param("login_token"), null);
        return user == null ? expired() : StandInBackend.Reply.data(reply(user, false));
    }

    private StandInBackend.Reply accountLogin(StandInBackend.Request r) throws Exception {
        String loginType = r.param("login_type");
        if (empty(r.param("app_id")) || empty(r.param("device_id")) || empty(loginType)) {
            return StandInBackend.Reply.error(BAD_PARAMS, "缺少 app_id、device_id 或 login_type");
        }
        JSONObject session = session(r);
        if (session == null || !loginType.equals(session.getString("login_type"))) {
            return StandInBackend.Reply.error(NO_PASSPORT_LOGIN, "未完成" + loginType + "授权");
        }
        String key = loginType + ":" + session.getString("identity");
        Map<String, Object> identities = backend.store("account_identities");
        synchronized (backend) {
            String openId = (String) identities.get(key);
            JSONObject user = openId == null ? null : user(openId);
            if ("BIND".equals(r.param("type"))) {
                JSONObject guest = userOfToken(r.param("token"), r.param("open_id"));
                if (guest == null || !GUEST.equals(guest.getString("login_type"))) {
                    return expired();
                }
                if (user != null) {
                    return StandInBackend.Reply.error(ALREADY_BOUND, "该帐号已绑定其他游戏帐号");
                }
                guest.put("login_type", loginType);
                identify(guest, loginType, session.getString("identity"));
                identities.put(key, guest.getString("open_id"));
                return StandInBackend.Reply.data(reply(guest, false));
            }
            if (user == null) {
                user = newUser(loginType);
                identify(user, loginType, session.getString("identity"));
                identities.put(key, user.getString("open_id"));
                return StandInBackend.Reply.data(reply(user, true));
            }
            return StandInBackend.Reply.data(reply(user, false));
        }
    }

    private StandInBackend.Reply queryInfo(StandInBackend.Request r) throws Exception {
        if (empty(r.param("app_id")) || empty(r.param("package"))) {
            return StandInBackend.Reply.error(BAD_PARAMS, "缺少 app_id 或 package");
        }
        JSONObject user = userOfToken(r.param("login_token"), r.param("open_id"));
        if (user == null) {
            return expired();
        }
        JSONObject info = new JSONObject(user.toString());
        info.remove("token");
        return StandInBackend.Reply.data(info);
    }

    private StandInBackend.Reply unbind(StandInBackend.Request r) throws Exception {
        synchronized (backend) {
            JSONObject user = userOfToken(r.param("login_token"), r.param("open_id"));
            if (user == null) {
                return expired();
            }
            if (!DY.equals(user.getString("login_type"))) {
                return StandInBackend.Reply.error(NOT_DY_USER, "当前帐号未绑定抖音");
            }
            removeValue(backend.store("account_identities"), user.getString("open_id"));
            user.put("login_type", GUEST);
            user.remove("nick_name");
            return StandInBackend.Reply.data(reply(user, false));
        }
    }

    private StandInBackend.Reply close(StandInBackend.Request r) throws Exception {
        if (empty(r.param("app_id"))) {
            return StandInBackend.Reply.error(BAD_PARAMS, "缺少 app_id");
        }
        synchronized (backend) {
            JSONObject user = userOfToken(r.param("login_token"), r.param("open_id"));
            if (user == null) {
                return expired();
            }
            String openId = user.getString("open_id");
            backend.store("account_users").remove(openId);
            removeValue(backend.store("account_tokens"), openId);
            removeValue(backend.store("account_devices"), openId);
            removeValue(backend.store("account_identities"), openId);
            return StandInBackend.Reply.data(new JSONObject());
        }
    }

    private StandInBackend.Reply genNickname(StandInBackend.Request r) throws Exception {
        if (userOfToken(r.param("token"), r.param("open_id")) == null) {
            return expired();
        }
        return StandInBackend.Reply.data(new JSONObject().put("nickname", "玩家" + (100000 + random.nextInt(900000))));
    }

    private StandInBackend.Reply setNickname(StandInBackend.Request r) throws Exception {
        JSONObject user = userOfToken(r.param("token"), r.param("open_id"));
        if (user == null) {
            return expired();
        }
        String nickname = r.param("nickname");
        if (empty(nickname) || nickname.trim().length() > 20) {
            return StandInBackend.Reply.error(BAD_PARAMS, "昵称需为1-20个字符");
        }
        user.put("nick_name", nickname.trim());
        return StandInBackend.Reply.data(new JSONObject().put("nickname", nickname.trim()));
    }

    private JSONObject newUser(String loginType) throws Exception {
        String openId = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        JSONObject user = new JSONObject().put("open_id", openId).put("token", token).put("login_type", loginType)
                .put("is_identify_validated", false).put("is_adult", false);
        backend.store("account_users").put(openId, user);
        backend.store("account_tokens").put(token, openId);
        return user;
    }

    private static void identify(JSONObject user, String loginType, String identity) throws Exception {
        if (CLOUD_PHONE.equals(loginType)) {
            user.put("mobile", identity.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
    }

    private JSONObject user(String openId) {
        return (JSONObject) backend.store("account_users").get(openId);
    }

    /** The user of an issued token (and of that open id, when one is sent), or null. */
    private JSONObject userOfToken(String token, String openId) {
        String owner = empty(token) ? null : (String) backend.store("account_tokens").get(token);
        if (owner == null || (openId != null && !openId.equals(owner))) {
            return null;
        }
        return user(owner);
    }

    private JSONObject session(StandInBackend.Request r) {
        String cookies = r.header("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            if (kv.length == 2 && SESSION_COOKIE.equals(kv[0])) {
                return (JSONObject) backend.store("account_sessions").get(kv[1]);
            }
        }
        return null;
    }

    private static JSONObject reply(JSONObject user, boolean firstLogin) throws Exception {
        return new JSONObject(user.toString()).put("is_first_login", firstLogin);
    }

    private static StandInBackend.Reply expired() {
        return StandInBackend.Reply.error(TOKEN_EXPIRED, "登录信息过期,请重新登录");
    }

    private static void removeValue(Map<String, Object> map, String value) {
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            if (value.equals(it.next().getValue())) {
                it.remove();
            }
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

// Stand-in for the backend's mail (MailUris), redemption code (RedemptionCodeUris) and announcement count paths.
// Stores: "mails" (open_id -> JSONArray of mails, each with an int "id"; an acked mail gets "read": true and is
// no longer fetched), "redemption_codes" (code -> {code, redemption_package_id, redemption_package_name,
// tools:[{name,key,count}], started_at, expired_at}; a confirmed code gets "redeemed_by": open_id),
// "announcements" (app_id -> JSONArray of announcements, each may list the bd_dids that read it in "read_by").
// Users are those of AccountPaths (store "account_tokens": login token -> open_id).
// Mail replies carry the Data-Sign header and code replies a "sign", made with the same placeholder keys as the
// SDK's CheckSignUtils and RedemptionCodeNetwork, the same way they check them.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class PushMailPaths {
    static final String MAIL_FETCH = "/game_sdk/light_game/mail/v2";
    static final String MAIL_ACK = "/game_sdk/light_game/mail/ack/v2";
    static final String CODE_INQUIRE = "/game_sdk/light_game/redemption/get_code";
    static final String CODE_CONFIRM = "/game_sdk/light_game/redemption/ack";
    static final String ANNOUNCEMENT_COUNT = "/game_sdk/light_game/announcement/count";

    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final String SIGN_SALT = "YOUR_SIGN_SALT";

    static final int BAD_PARAMS = 10002;
    static final int TOKEN_EXPIRED = 10000;
    static final int CODE_UNKNOWN = 40001;
    static final int CODE_USED = 40002;
    static final int CODE_NOT_VALID_NOW = 40003;

    private PushMailPaths() {
    }

    static void register(final StandInBackend backend) {
        backend.on(MAIL_FETCH, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                String token = r.param("login_token");
                String openId = owner(backend, token, r.param("open_id"));
                if (openId == null || empty(r.param("app_id"))) {
                    return StandInBackend.Reply.error(TOKEN_EXPIRED, "登录信息过期,请重新登录");
                }
                JSONArray unread = new JSONArray();
                JSONArray mails = mails(backend, openId);
                for (int i = 0; i < mails.length(); i++) {
                    if (!mails.getJSONObject(i).optBoolean("read")) {
                        unread.put(mails.getJSONObject(i));
                    }
                }
                return signed(StandInBackend.Reply.data(new JSONObject().put("mails", unread)), token);
            }
        });
        backend.on(MAIL_ACK, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                String token = r.param("login_token");
                String openId = owner(backend, token, r.param("open_id"));
                if (openId == null || empty(r.param("app_id"))) {
                    return StandInBackend.Reply.error(TOKEN_EXPIRED, "登录信息过期,请重新登录");
                }
                JSONArray ids = new JSONArray(empty(r.param("mail_ids")) ? "[]" : r.param("mail_ids"));
                if (ids.length() == 0) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "mail_ids is empty");
                }
                JSONArray mails = mails(backend, openId);
                for (int i = 0; i < ids.length(); i++) {
                    for (int j = 0; j < mails.length(); j++) {
                        if (mails.getJSONObject(j).optInt("id") == ids.getInt(i)) {
                            mails.getJSONObject(j).put("read", true);
                        }
                    }
                }
                return signed(StandInBackend.Reply.data(new JSONObject()), token);
            }
        });
        backend.on(CODE_INQUIRE, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return code(backend, r, false);
            }
        });
        backend.on(CODE_CONFIRM, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                return code(backend, r, true);
            }
        });
        backend.on(ANNOUNCEMENT_COUNT, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                if (empty(r.param("app_id"))) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "app_id is required");
                }
                JSONArray list = (JSONArray) backend.store("announcements").get(r.param("app_id"));
                int total = list == null ? 0 : list.length();
                int unread = total;
                for (int i = 0; i < total; i++) {
                    JSONArray readBy = list.getJSONObject(i).optJSONArray("read_by");
                    if (readBy != null && readBy.toString().contains("\"" + r.param("bd_did") + "\"")) {
                        unread--;
                    }
                }
                return StandInBackend.Reply.data(new JSONObject().put("unread_count", unread).put("total", total));
            }
        });
    }

    /** Looks a code up; a confirm also redeems it (once). */
    private static StandInBackend.Reply code(StandInBackend backend, StandInBackend.Request r, boolean confirm)
            throws Exception {
        String token = r.param("token");
        String openId = owner(backend, token, r.param("open_id"));
        if (openId == null || empty(r.param("app_id"))) {
            return StandInBackend.Reply.error(TOKEN_EXPIRED, "登录信息过期,请重新登录");
        }
        synchronized (backend) {
            JSONObject code = (JSONObject) backend.store("redemption_codes").get(String.valueOf(r.param("code")));
            long now = System.currentTimeMillis() / 1000;
            if (code == null) {
                return StandInBackend.Reply.error(CODE_UNKNOWN, "兑换码不存在");
            }
            if (code.has("redeemed_by")) {
                return StandInBackend.Reply.error(CODE_USED, "兑换码已被使用");
            }
            if (now < code.optLong("started_at") || (code.has("expired_at") && now > code.optLong("expired_at"))) {
                return StandInBackend.Reply.error(CODE_NOT_VALID_NOW, "兑换码不在有效期内");
            }
            JSONObject answer = new JSONObject(code.toString()).put("timestamp", now);
            if (confirm) {
                code.put("redeemed_by", openId);
            }
            return StandInBackend.Reply.data(new JSONObject().put("code", answer).put("sign", codeSign(answer, token)));
        }
    }

    private static String codeSign(JSONObject code, String token) throws Exception {
        StringBuilder tools = new StringBuilder();
        JSONArray array = code.optJSONArray("tools");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject tool = array.getJSONObject(i);
            tools.append(i == 0 ? "" : ",").append("count=").append(encode(String.valueOf(tool.optLong("count"))))
                    .append("&key=").append(encode(tool.optString("key"))).append("&name=").append(encode(tool.optString("name")));
        }
        String content = "code=" + encode(code.optString("code"))
                + "&expired_at=" + encode(String.valueOf(code.optLong("expired_at")))
                + "&redemption_package_id=" + encode(String.valueOf(code.optLong("redemption_package_id")))
                + "&redemption_package_name=" + encode(code.optString("redemption_package_name"))
                + "&started_at=" + encode(String.valueOf(code.optLong("started_at")))
                + "&timestamp=" + encode(String.valueOf(code.optLong("timestamp")))
                + "&tools=" + encode(tools.toString());
        return hmacMd5(token + SIGN_SALT, content);
    }

    private static StandInBackend.Reply signed(StandInBackend.Reply reply, String token) throws Exception {
        return reply.header("Data-Sign", hmacMd5(token + SIGN_KEY, reply.body()));
    }

    static String hmacMd5(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Percent-encoding of UTF-8 bytes, keeping letters, digits and _-!.~'()* (as android.net.Uri.encode). */
    private static String encode(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "_-!.~'()*".indexOf(c) >= 0) {
                out.append((char) c);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return out.toString();
    }

    private static JSONArray mails(StandInBackend backend, String openId) {
        Map<String, Object> store = backend.store("mails");
        synchronized (store) {
            if (!store.containsKey(openId)) {
                store.put(openId, new JSONArray());
            }
            return (JSONArray) store.get(openId);
        }
    }

    /** The open id of an issued token, when it is the sent open id; else null. */
    private static String owner(StandInBackend backend, String token, String openId) {
        String owner = empty(token) ? null : (String) backend.store("account_tokens").get(token);
        return owner != null && owner.equals(openId) ? owner : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

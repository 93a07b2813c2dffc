// Stand-in for the backend's real-name and anti-addiction paths (CoreUrls.RealName).
// - Identity check as the SDK's form does it: the ID matches (^\d{15}$)|(^\d{17}([0-9]|X)$) and holds a real past
//   birth date (18 digits: yyyyMMdd at 6..14; 15 digits: yyMMdd at 6..12, 19yy); the name is not empty. Adult
//   = 18 or older today. Bad ID: 40002; no name: 4.
// - device/verify marks the device validated (store "real_name_devices": device key -> {validated, adult});
//   identify_validate marks the logged-in user (AccountPaths' "account_users"; bad token: 10002, already
//   validated: 40001). device/check answers the device's record; with the publisher's "real_name_link_tips"
//   (store "game_option") an unvalidated device is asked to show that reminder.
// - anti_addiction/info (type ACCOUNT with user_id + token, or DEVICE): a validated adult has no limit
//   (remaining_time -1); others get today's allowance (game_option "anti_addiction_minutes", default 60) less the
//   minutes since their first info request of the day (store "anti_addiction_days": id:yyyy-MM-dd -> first time).
//   A validated minor with nothing left is in the minor limit.
// - A guest account can't be made for an unvalidated device while game_option "guest_real_name_first" is true:
//   AccountPaths' device_login answers 50000 then (guestRealNameFirst), and a new guest takes the device's status.
// Device key: the device_id the SDK's network layer sends (bd_did where given); requests without one share
// the record under "".
package standin.backend;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class RealNamePaths {
    static final String CHECK_DEVICE = "/game_sdk/light_game/real_name/device/check";
    static final String VERIFY_DEVICE = "/game_sdk/light_game/real_name/device/verify";
    static final String IDENTIFY_VALIDATE = "/game_sdk/light_game/real_name/identify_validate";
    static final String ANTI_ADDICTION_INFO = "/game_sdk/light_game/anti_addiction/info";

    static final int BAD_PARAMS = 4;
    static final int BAD_TOKEN = 10002;
    static final int ALREADY_VALIDATED = 40001;
    static final int BAD_ID = 40002;
    static final int REAL_NAME_FIRST = 50000;

    private RealNamePaths() {
    }

    static void register(final StandInBackend backend) {
        final Map<String, Object> devices = backend.store("real_name_devices");
        final Map<String, Object> option = backend.store("game_option");
        backend.on(CHECK_DEVICE, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                JSONObject device = status(devices.get(deviceKey(r)));
                Object tips = option.get("real_name_link_tips");
                boolean showTips = tips != null && !device.getBoolean("validated");
                return StandInBackend.Reply.data(new JSONObject()
                        .put("has_identify_validated", device.getBoolean("validated"))
                        .put("is_adult", device.getBoolean("adult"))
                        .put("show_link_tips", showTips)
                        .put("link_tips", showTips ? tips : ""));
            }
        });
        backend.on(VERIFY_DEVICE, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                if (empty(r.param("app_id")) || empty(r.param("token")) || empty(r.param("timestamp"))) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "参数错误");
                }
                StandInBackend.Reply refused = check(r);
                if (refused != null) {
                    return refused;
                }
                JSONObject device = status(true, isAdult(r.param("identify_code")));
                devices.put(deviceKey(r), device);
                return answer(device);
            }
        });
        backend.on(IDENTIFY_VALIDATE, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                synchronized (backend) {
                    JSONObject user = user(backend, r.param("user_id"), r.param("token"));
                    if (empty(r.param("app_id")) || user == null) {
                        return StandInBackend.Reply.error(BAD_TOKEN, "自动登录token不合法");
                    }
                    if (user.optBoolean("is_identify_validated")) {
                        return StandInBackend.Reply.error(ALREADY_VALIDATED, "该账号已经完成实名认证");
                    }
                    StandInBackend.Reply refused = check(r);
                    if (refused != null) {
                        return refused;
                    }
                    JSONObject status = status(true, isAdult(r.param("identify_code")));
                    user.put("is_identify_validated", true).put("is_adult", status.getBoolean("adult"));
                    return answer(status);
                }
            }
        });
        backend.on(ANTI_ADDICTION_INFO, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request r) throws Exception {
                String id;
                JSONObject status;
                if ("ACCOUNT".equals(r.param("type"))) {
                    JSONObject user = user(backend, r.param("user_id"), r.param("token"));
                    if (user == null) {
                        return StandInBackend.Reply.error(BAD_TOKEN, "自动登录token不合法");
                    }
                    id = "account:" + user.getString("open_id");
                    status = status(user.optBoolean("is_identify_validated"), user.optBoolean("is_adult"));
                } else if ("DEVICE".equals(r.param("type")) && !empty(r.param("app_id"))) {
                    id = "device:" + deviceKey(r);
                    status = status(devices.get(deviceKey(r)));
                } else {
                    return StandInBackend.Reply.error(BAD_PARAMS, "参数错误");
                }
                Calendar now = Calendar.getInstance();
                JSONObject data = new JSONObject().put("is_holiday",
                        now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
                if (status.getBoolean("validated") && status.getBoolean("adult")) {
                    return StandInBackend.Reply.data(data.put("remaining_time", -1).put("is_in_minor_limit", false));
                }
                Map<String, Object> days = backend.store("anti_addiction_days");
                String day = id + ":" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
                synchronized (days) {
                    if (!days.containsKey(day)) {
                        days.put(day, now.getTimeInMillis());
                    }
                }
                Object allowance = option.get("anti_addiction_minutes");
                long used = (now.getTimeInMillis() - (Long) days.get(day)) / 60000;
                int remaining = (int) Math.max(0, (allowance == null ? 60 : (Integer) allowance) - used);
                return StandInBackend.Reply.data(data.put("remaining_time", remaining)
                        .put("is_in_minor_limit", status.getBoolean("validated") && remaining == 0));
            }
        });
    }

    /** For AccountPaths' device_login: a new guest must wait for the device's real name. */
    static boolean guestRealNameFirst(StandInBackend backend, String did) throws Exception {
        return Boolean.TRUE.equals(backend.store("game_option").get("guest_real_name_first"))
                && !deviceOf(backend, did).getBoolean("validated");
    }

    /** For AccountPaths' device_login: a new guest takes the device's real-name status. */
    static void takeDeviceStatus(StandInBackend backend, String did, JSONObject guest) throws Exception {
        JSONObject device = deviceOf(backend, did);
        guest.put("is_identify_validated", device.getBoolean("validated")).put("is_adult", device.getBoolean("adult"));
    }

    private static JSONObject deviceOf(StandInBackend backend, String did) throws Exception {
        Map<String, Object> devices = backend.store("real_name_devices");
        return status(devices.containsKey(did) ? devices.get(did) : devices.get(""));
    }

    private static String deviceKey(StandInBackend.Request r) {
        String did = empty(r.param("device_id")) ? r.param("bd_did") : r.param("device_id");
        return did == null ? "" : did;
    }

    private static JSONObject user(StandInBackend backend, String openId, String token) {
        Object owner = empty(token) ? null : backend.store("account_tokens").get(token);
        return owner == null || !owner.equals(openId) ? null : (JSONObject) backend.store("account_users").get(owner);
    }

    private static StandInBackend.Reply check(StandInBackend.Request r) {
        if (empty(r.param("identify_name")) || r.param("identify_name").trim().isEmpty()) {
            return StandInBackend.Reply.error(BAD_PARAMS, "参数错误");
        }
        if (birthDate(r.param("identify_code")) == null) {
            return StandInBackend.Reply.error(BAD_ID, "身份证号不合法");
        }
        return null;
    }

    /** The birth date of a valid ID number, or null. */
    static Date birthDate(String id) {
        if (id == null || !id.toUpperCase(Locale.US).matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
            return null;
        }
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            return date.after(new Date()) ? null : date;
        } catch (ParseException e) {
            return null;
        }
    }

    static boolean isAdult(String id) {
        Calendar adult = Calendar.getInstance();
        adult.setTime(birthDate(id));
        adult.add(Calendar.YEAR, 18);
        return !adult.after(Calendar.getInstance());
    }

    private static StandInBackend.Reply answer(JSONObject status) throws Exception {
        return StandInBackend.Reply.data(new JSONObject().put("has_identify_validated", status.getBoolean("validated"))
                .put("is_adult", status.getBoolean("adult")));
    }

    private static JSONObject status(Object record) throws Exception {
        return record == null ? status(false, false) : (JSONObject) record;
    }

    private static JSONObject status(boolean validated, boolean adult) throws Exception {
        return new JSONObject().put("validated", validated).put("adult", adult);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

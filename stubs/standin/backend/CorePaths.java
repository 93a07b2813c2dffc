// Stand-in for the SDK backend's start paths: the game option the init asks for (CoreUrls.URL_CONFIG) and the
// protocol pages whose URLs that option carries.
package standin.backend;

import org.json.JSONObject;

import java.util.Map;

final class CorePaths {
    static final String CONFIG = "/game_sdk/light_game/config";
    static final String PROTOCOL = "/game_sdk/light_game/protocol";

    private CorePaths() {
    }

    static void register(final StandInBackend backend) {
        // what the publisher set for the game: "age_tip_content" (String), and any part of the option under its
        // own key (JSONObject), which then replaces that part's default
        final Map<String, Object> gameOption = backend.store("game_option");
        // game option for the app id the SDK sends (appID); an app id that is not a number is refused
        backend.on(CONFIG, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) throws Exception {
                String appId = request.param("appID");
                if (appId == null || !appId.matches("[0-9]+")) {
                    return StandInBackend.Reply.error(40001, "invalid appID: " + appId);
                }
                String protocol = backend.url() + PROTOCOL + "?app_id=" + appId + "&type=";
                JSONObject realNameWindow = new JSONObject().put("show_real_name_window_auto", true)
                        .put("real_name_window_can_close", false);
                JSONObject data = new JSONObject()
                        .put("app_id", appId)
                        .put("anti_addiction", new JSONObject()
                                .put("account", realNameWindow)
                                .put("device", realNameWindow)
                                .put("pay", new JSONObject().put("enable_anti_addiction", true))
                                .put("identify_config", new JSONObject().put("style", "default2")))
                        .put("age_tip", new JSONObject().put("content", gameOption.containsKey("age_tip_content")
                                ? gameOption.get("age_tip_content") : ""))
                        .put("identify_award", new JSONObject().put("award_enable", false))
                        .put("announcement", new JSONObject().put("url", ""))
                        .put("personal_protection", new JSONObject().put("url", protocol + "personal_protection"))
                        .put("other_config", new JSONObject().put("enable_catch", true).put("enable_adn_detect", true))
                        .put("user_protocol_url", protocol + "user")
                        .put("privacy_protocol_url", protocol + "privacy")
                        .put("identify_protocol_url", protocol + "identify");
                for (String part : new String[]{"screen_record", "mv", "ve", "splash_ad", "anti_addiction", "v_app",
                        "age_tip", "app_upgrade", "identify_award", "announcement", "personal_protection", "other_config"}) {
                    if (gameOption.containsKey(part)) {
                        data.put(part, gameOption.get(part));
                    }
                }
                return StandInBackend.Reply.data(data);
            }
        });
        backend.on(PROTOCOL, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) {
                return StandInBackend.Reply.raw(200, "<html><body><h1>" + request.param("type")
                        + " protocol of app " + request.param("app_id") + "</h1></body></html>");
            }
        });
    }
}

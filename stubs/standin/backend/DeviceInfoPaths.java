// Stand-in for the backend's device-info paths (CoreUrls.DeviceInfo): what the backend holds for a device (bd_did)
// of an app, and the switch that turns its "device and app info collection" off. Store "device_info_closed"
// (app_id + ":" + bd_did -> close time); a query after a close answers closed.
package standin.backend;

import org.json.JSONObject;

import java.util.Map;

final class DeviceInfoPaths {
    static final String QUERY = "/game_sdk/light_game/device_info/query";
    static final String CLOSE = "/game_sdk/light_game/device_info/close";
    static final int BAD_PARAMS = 10002;

    private DeviceInfoPaths() {
    }

    static void register(final StandInBackend backend) {
        final Map<String, Object> closed = backend.store("device_info_closed");
        backend.on(QUERY, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) throws Exception {
                String key = key(request);
                if (key == null) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "app_id and bd_did are required");
                }
                Object closeTime = closed.get(key);
                return StandInBackend.Reply.data(new JSONObject()
                        .put("app_id", request.param("app_id"))
                        .put("package", request.param("package"))
                        .put("bd_did", request.param("bd_did"))
                        .put("collect_closed", closeTime != null)
                        .put("close_time", closeTime == null ? 0L : closeTime));
            }
        });
        backend.on(CLOSE, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) {
                String key = key(request);
                if (key == null) {
                    return StandInBackend.Reply.error(BAD_PARAMS, "app_id and bd_did are required");
                }
                if (!closed.containsKey(key)) {
                    closed.put(key, System.currentTimeMillis() / 1000);
                }
                return StandInBackend.Reply.data(null);
            }
        });
    }

    private static String key(StandInBackend.Request request) {
        String appId = request.param("app_id");
        String did = request.param("bd_did");
        if (appId == null || appId.isEmpty() || did == null || did.isEmpty()) {
            return null;
        }
        return appId + ":" + did;
    }
}

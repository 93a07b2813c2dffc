package app.net.monitor;

import org.json.JSONException;

/**
 * 远程服务分发
 */
public class Dispatcher {

    /**
     * Base of a service the native caller reaches by type code. A code no subclass handles ends
     * here and answers null.
     */
    public static class RemoteServiceBase {
        public Object dispatch(int type, int apiDataId, long threadId, String methodName, Object data) throws JSONException {
            Logger.log("No service for type %d (%s)", type, methodName);
            return null;
        }
    }
}

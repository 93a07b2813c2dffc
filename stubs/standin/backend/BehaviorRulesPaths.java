// Stand-in for the backend's behaviour-check rules (RegularConfigLoader's detectionRegular path): it serves the
// rules document, the same one the SDK ships as its default (src/main/assets/LGBDError.json, read from the
// working directory), in the success envelope.
package standin.backend;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class BehaviorRulesPaths {
    static final String RULES = "/client/tools/behavior/detectionRegular";
    private static final File RULES_FILE = new File("src/main/assets/LGBDError.json");

    private BehaviorRulesPaths() {
    }

    static void register(StandInBackend backend) {
        backend.on(RULES, new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) throws Exception {
                if (!RULES_FILE.isFile()) {
                    return StandInBackend.Reply.error(-1, "no rules");
                }
                return StandInBackend.Reply.data(new JSONObject(new String(Files.readAllBytes(RULES_FILE.toPath()), StandardCharsets.UTF_8)));
            }
        });
    }
}

/*
 * Runs the startup configuration checks and posts any problems as CheckManager error events. It
 * first compares the app-log scheme from AppIdManager with the one in ConfigManager's app config.
 * It then asks LGDetectionManager for an asynchronous detection report. Only the item named init
 * is used: when it failed, each of its messages is parsed as JSON and turned into a static-type
 * CheckError under the INIT source.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.init;

import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.report.DetectionItem;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.report.DetectionReport;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckSource;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitCheck {
    public static void runInitCheck() {
        // On a mismatch, a static-type error with code 2 is reported under APPLOG; if the config
        // has no such entry, the event carries a null error and is not shown.
        if (!AppIdManager.appLogScheme().equals(ConfigManager.AppConfig.appLogSchema())) {
            CheckManager.getInstance().reportError(
                    CheckSource.APPLOG,
                    CheckError.create(CheckError.staticType, "", "2", "")
            );
        }

        LGDetectionManager.getDetectionApi().generateDetectionReport(new DetectionCallback<DetectionReport>() {
            @Override
            public void onSuccess(DetectionReport result) {
                DetectionItem initResult = findInitItem(result);

                if (initResult != null) {
                    // Nothing is reported for an init item in any state other than FAIL.
                    if (initResult.getState() == LGDetectionConstant.DetectionState.FAIL) {
                        List<String> resultList = initResult.getMessages();

                        if (resultList != null) {
                            for (String message : resultList) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(message);
                                } catch (JSONException e) {
                                    // A message that is not valid JSON has its stack trace printed
                                    // and is skipped, and the remaining messages are still
                                    // processed.
                                    e.printStackTrace();
                                    continue;
                                }

                                // A missing code reads as 0. The message's guide and doc override
                                // the config's, e.g. {"code":3,"error":"e","guide":"g","doc":"d"}
                                // becomes create(static, empty module, "3", "e", "g", "d").
                                int code = jsonObject.optInt("code");
                                String doc = jsonObject.optString("doc");
                                String guide = jsonObject.optString("guide");
                                String error = jsonObject.optString("error");

                                CheckManager.getInstance().reportError(
                                        CheckSource.INIT,
                                        CheckError.create(CheckError.staticType, "", String.valueOf(code), error, guide, doc)
                                );
                            }
                        }
                    }
                }
            }

            // Detection failures are ignored, so only the scheme check can report in that case.
            @Override
            public void onError(int code, String message) {

            }


            private DetectionItem findInitItem(DetectionReport result) {
                // Returns the first item named init, or null for a missing report or an empty item
                // list.
                if (result == null || result.items.isEmpty()) {
                    return null;
                }

                for (DetectionItem item : result.items) {
                    if (item.name.equals("init")) {
                        return item;
                    }
                }

                return null;
            }
        });
    }
}

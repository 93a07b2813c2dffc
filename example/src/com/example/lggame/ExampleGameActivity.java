package com.example.lggame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * The example game: starts the SDK as a game does and shows what comes back.
 */
public class ExampleGameActivity extends Activity {
    private TextView resultView;
    private volatile String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
        LGSDKCore.init(this, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
                show("onInitSuccess did=" + did + " iid=" + iid + " ssid=" + ssid + " userUniqueId=" + userUniqueId);
            }

            @Override
            public void onInitFailed(int code, String msg) {
                show("onInitFailed code=" + code + " msg=" + msg);
            }
        });
    }

    private void show(String text) {
        resultView.setText(text);
        result = text;
    }

    /**
     * What the SDK answered, or null while it has not answered yet.
     */
    public String getResult() {
        return result;
    }
}

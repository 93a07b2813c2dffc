package com.example.lggame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.ss.union.game.sdk.core.base.constant.LGUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.net.monitor.AppContextHolder;
import app.net.monitor.UrlConnectionClient;

import standin.backend.StandInBackend;

/**
 * Plays Android for the example game under Robolectric, with the stand-in server, and prints the SDK's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        StandInBackend backend = StandInBackend.start();
        try {
            // the game's process starts: Android starts the providers of the manifest (the SDK's one)
            Context app = RuntimeEnvironment.getApplication();
            for (ProviderInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
            }
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            long deadline = System.currentTimeMillis() + 15000;
            while (game.getResult() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Android launches the Activities the app starts (e.g. the SDK's splash)
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                }
                Thread.sleep(20);
            }
            System.out.println("LGSDKCore.init -> " + (game.getResult() == null ? "no answer in 15 s" : game.getResult()));
            // the native host's part for app.net.monitor: hand it the context, then one GET through its HTTP service
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
            AppContextHolder.getInstance().context = app;
            Object[] answer = (Object[]) new UrlConnectionClient().dispatch(196610, 0, Thread.currentThread().getId(),
                    LGUris.path("/game_sdk/light_game/protocol?app_id=20001&type=user"), "s1");
            System.out.println("app.net.monitor GET -> " + answer[0] + " " + new String((byte[]) answer[1], "UTF-8"));
        } finally {
            backend.stop();
        }
    }
}

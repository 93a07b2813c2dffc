/*
 * Checks how Cps classifies a package from the asset lg-cps-sdk-services.json. A full JSON object
 * enables CPS with push, ad code id mapping and parameter replacement. An object holding only
 * simpleCps marks a simple channel, and text that is not JSON enables neither. The helper builds a
 * zip holding just that asset, loads it into a fresh AssetManager and wraps the application, so a
 * Cps built after re-initialising GlobalApplicationUtils with that context reads those assets. The
 * finally block restores the real application.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CpsTest {

    /**
     * A context whose assets are a package holding only the given CPS asset.
     */
    private static Context withCpsAsset(final Application app, String json) throws Exception {
        // Written under the cache dir; the entry path assets/lg-cps-sdk-services.json is where
        // AssetManager finds the asset once the zip is added as an asset path.
        File apk = File.createTempFile("cps", ".apk", app.getCacheDir());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/lg-cps-sdk-services.json"));
        zip.write(json.getBytes("UTF-8"));
        zip.close();
        // The no-argument constructor and addAssetPath are not public API, hence reflection; the
        // new manager holds only this zip's assets, so the real app's assets are hidden.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                // Returning the wrapper keeps code that asks for the application context on the
                // substituted assets, instead of falling back to the real application.
                return this;
            }
        };
    }

    @Test
    public void plainJsonAssetMakesACpsChannelPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            GlobalApplicationUtils.init(app);
            // The real app has no CPS asset, so a Cps built before any substitution is not
            // enabled.
            assertFalse("no asset: not a CPS package", new Cps().isEnable());

            GlobalApplicationUtils.init(withCpsAsset(app, "{\"push\":{\"k\":\"v\"},"
                    + "\"ad\":{\"adCodeIds\":[{\"originAdCodeId\":\"901\",\"newAdCodeId\":\"902\"}]},"
                    + "\"cpSelfParams\":[{\"cpApkValue\":\"key_a\",\"cpNewValue\":\"key_b\"}]}"));
            Cps cps = new Cps();
            assertTrue(cps.isEnable());
            assertTrue(cps.isPushEnable());
            assertFalse(cps.isSimpleCpsChannel());
            // The mapping is looked up by originAdCodeId, and an id with no entry yields null
            // rather than the id itself.
            assertEquals("902", cps.getAdCpsCodeId("901"));
            assertNull(cps.getAdCpsCodeId("903"));
            assertEquals("key_b", cps.cpReplace("key_a"));

            GlobalApplicationUtils.init(withCpsAsset(app, "{\"simpleCps\":\"channel_x\"}"));
            cps = new Cps();
            // An object holding only simpleCps counts as a simple channel but not as a full CPS
            // package.
            assertTrue(cps.isSimpleCpsChannel());
            assertFalse(cps.isEnable());

            // the encrypted form is not decoded: not a CPS package
            GlobalApplicationUtils.init(withCpsAsset(app, "not json"));
            cps = new Cps();
            assertFalse(cps.isEnable() || cps.isSimpleCpsChannel());
        } finally {
            // Restores the real application even when an assertion fails, so later tests do not
            // read the zip's assets.
            GlobalApplicationUtils.init(app);
        }
    }
}

/*
 * Checks, under Robolectric, the defaults the SDK reads from the app's bundled resources and the
 * permission_check switch read from a local JSON file in the app's external files directory. setUp
 * registers the application with GlobalApplicationUtils before every test, so the config readers
 * have an application to read from.
 */
package com.ss.union.game.sdk.core.base.config;

import android.app.Application;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test so that every config call below sees this test's application.
        GlobalApplicationUtils.init(app);
    }

    @Test
    public void defaultSettingsComeFromTheLgResources() {
        assertEquals("10000", AppIdManager.lgAppID());
        assertEquals("LG Game", ConfigManager.AppConfig.appName());
        assertEquals("lg_default", ConfigManager.AppConfig.appChannel());
        assertFalse(ConfigManager.AppConfig.isDebug());
        assertEquals(-1, ConfigManager.AppConfig.ageTipsType());
        // The default login mode is silent login alone: neither dialog login nor no-user login is
        // also set.
        assertTrue(ConfigManager.LoginConfig.isSilentLogin());
        assertFalse(ConfigManager.LoginConfig.isDialogLogin() || ConfigManager.LoginConfig.isNoUserLogin());
        // the debug init check compares these two: the defaults agree
        assertEquals(AppIdManager.appLogScheme(), ConfigManager.AppConfig.appLogSchema());
        // the app id is numeric text, as push parses it
        Integer.parseInt(AppIdManager.apAppID());
    }

    @Test
    public void localConfigFileSwitchesThePermissionCheck() throws Exception {
        // With no config file present, the permission check reads as off.
        LocalConfigManager.readLocalConfig();
        assertFalse(LocalConfigManager.canPermissionCheck());

        // The file name and directory are the ones readLocalConfig reads; writing the file alone
        // changes nothing until readLocalConfig runs again.
        File file = new File(app.getExternalFilesDir(null), "lg_local_config.json");
        FileOutputStream out = new FileOutputStream(file);
        out.write("{\"permission_check\": true}".getBytes("UTF-8"));
        out.close();
        LocalConfigManager.readLocalConfig();
        assertTrue(LocalConfigManager.canPermissionCheck());
        // Rereading after the delete puts the flag back to off, the no-file state asserted above,
        // so later tests in the process do not see it set.
        file.delete();
        LocalConfigManager.readLocalConfig();
    }
}

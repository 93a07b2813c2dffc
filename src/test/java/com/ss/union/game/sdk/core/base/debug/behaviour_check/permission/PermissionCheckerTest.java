/*
 * Checks PermissionChecker, which hooks the ActivityManager binder to track which declared
 * manifest permissions the app checks at run time. setUp puts a proxy in the IActivityManager
 * singleton that grants every checkPermission call and throws DeadObjectException for
 * getRunningAppProcesses. It also writes the local config that turns the permission check on.
 * tearDown clears the singleton so the next use creates a fresh instance. The test runs in three
 * stages: rules without a permission entry, rules with one, and a relaunch that reloads the unseen
 * set from preferences.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.PermissionUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckEvent;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    private static final String INTERNET = "android.permission.INTERNET";
    private static final String NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String RULES_SP = "SP_NAME_BEHAVIOUR_CHECK";
    private static final String RULES_KEY = "SP_KEY_BEHAVIOUR_CHECK_REGULAR";

    private Object singleton;
    private Field instance;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        // the device's ActivityManager binder, which the hook wraps: it grants every permission
        Field f = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
        f.setAccessible(true);
        singleton = f.get(null);
        instance = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
        instance.setAccessible(true);
        final Class<?> iam = Class.forName("android.app.IActivityManager");
        // The proxy answers 0 (granted) to every method whose name starts with checkPermission and
        // null to all others, while getRunningAppProcesses throws so the test can see exceptions
        // pass through the hook.
        instance.set(singleton, Proxy.newProxyInstance(iam.getClassLoader(), new Class[]{iam}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws RemoteException {
                if (method.getName().equals("getRunningAppProcesses")) throw new DeadObjectException();
                return method.getName().startsWith("checkPermission") ? 0 : null;
            }
        }));
        // Writes permission_check true and reloads the local config, so the permission check is on
        // before BehaviourCheck.init runs.
        FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(null), "lg_local_config.json"));
        out.write("{\"permission_check\": true}".getBytes("UTF-8"));
        out.close();
        LocalConfigManager.readLocalConfig();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing mInstance makes the Singleton build a new instance on the next get, dropping
        // the proxy and anything wrapped around it.
        instance.set(singleton, null);
    }

    @Test
    public void countsDeclaredPermissionsCheckedAtRunTime() throws Exception {
        // rules without a permission entry: the hook must still pass the app's checks on
        SPUtils.getInstance(RULES_SP).put(RULES_KEY, "{\"api\":{}}");
        BehaviourCheck.init();
        SdkInitManager.notifyInitSuccess("did", "iid", "ssid", "uid");
        idle();
        // With no permission rule, the checker holds no error.
        assertNull(PermissionChecker.checkResult.error);
        // get returns what now sits in the singleton after init, so the calls below go through the
        // hook before reaching the proxy.
        Object am = singleton.getClass().getMethod("get").invoke(singleton);
        assertEquals(0, check(am, "checkPermissionForDevice", INTERNET)); // the API 35 path
        // realPermissions is the set of declared permissions not yet checked, and the call removed
        // INTERNET from it even though the rules have no permission entry.
        assertFalse(PermissionChecker.realPermissions.contains(INTERNET));
        try { // a failing service call reaches the caller as the service's own exception
            Class.forName("android.app.IActivityManager").getMethod("getRunningAppProcesses").invoke(am);
            fail();
        } catch (InvocationTargetException e) {
            // Reflection wraps the failure in InvocationTargetException; its cause is the proxy's
            // DeadObjectException itself, not another exception type.
            assertTrue(e.getCause() instanceof DeadObjectException);
        }

        // with the rules' permission entry: declared n, unseen n-1, then n-2 after another check
        SPUtils.getInstance(RULES_SP).put(RULES_KEY, new String(Files.readAllBytes(new File("src/main/assets/LGBDError.json").toPath()), "UTF-8"));
        CheckError.loadConfig();
        PermissionChecker.showInitResult();
        CheckEvent event = PermissionChecker.checkResult;
        int n = PermissionUtils.getManifestPermissions(RuntimeEnvironment.getApplication()).length;
        // retryCount holds the declared count n and repeatCount the unseen count; INTERNET was
        // already checked, so the unseen count is n - 1.
        assertEquals(n, event.retryCount);
        assertEquals(n - 1, event.repeatCount);
        assertEquals(0, check(am, "checkPermission", NETWORK_STATE));
        // Checking NETWORK_STATE twice removes it only once, so the unseen count becomes n - 2,
        // not n - 3.
        assertEquals(0, check(am, "checkPermission", NETWORK_STATE));
        // The count changes through queued main-thread work, so the looper runs before it is read.
        idle();
        assertEquals(n - 2, event.repeatCount);
        // detail lists the permissions seen, and extraDetail the declared ones not yet seen, such
        // as LOCATION but not INTERNET.
        assertTrue(event.error.detail.contains(INTERNET) && event.error.detail.contains(NETWORK_STATE));
        assertTrue(event.error.extraDetail.contains(LOCATION) && !event.error.extraDetail.contains(INTERNET));
        assertTrue(event.error.getMessage().contains("共声明" + n + "项权限，检测到2项权限"));
        assertTrue(CheckManager.getInstance().getVisibleEvents().contains(event));
        // The unseen set is saved under SP_REAL_PERMISSION_INSTANCE and matches the set in memory.
        assertEquals(PermissionChecker.realPermissions,
                SPUtils.getInstance("SP_REAL_PERMISSION_INSTANCE", Context.MODE_PRIVATE).getStringSet("SP_REAL_PERMISSION", null));

        // a relaunch takes the unseen set from the preferences: a later check still reaches the disk
        PermissionChecker.initPermissionState();
        assertEquals(0, check(am, "checkPermission", LOCATION));
        // Preference writes may still be queued; waitToFinish blocks until they are done, so the
        // file read next is current.
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        File saved = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/SP_REAL_PERMISSION_INSTANCE.xml");
        // The saved file no longer lists LOCATION, so a check after the reload still updates the
        // stored set.
        assertFalse(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains(LOCATION));
    }

    /**
     * Calls checkPermission with permission, pid and uid, or checkPermissionForDevice with an
     * extra trailing 0, through the IActivityManager interface, using pid 1 and uid 1000.
     */
    private static int check(Object am, String name, String permission) throws Exception {
        Class<?> iam = Class.forName("android.app.IActivityManager");
        if (name.equals("checkPermission")) {
            return (Integer) iam.getMethod(name, String.class, int.class, int.class).invoke(am, permission, 1, 1000);
        }
        return (Integer) iam.getMethod(name, String.class, int.class, int.class, int.class).invoke(am, permission, 1, 1000, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

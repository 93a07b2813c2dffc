/*
 * Tracks which manifest-declared permissions the app actually checks at runtime and reports the
 * tally to the behaviour-check display. initPermissionState must run before showInitResult, since
 * that reads both sets. It loads the declared set, and the still-unseen set from shared
 * preferences, resetting both when the manifest list changed since the last run.
 * hookPermissionCheck replaces the process's IActivityManager instance with a proxy whose handler
 * removes each permission from realPermissions on its first check, persists the remainder and
 * refreshes checkResult. refreshResultDisplay rewrites checkResult's counts and lists, then posts
 * a CheckManager notification to the main thread.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.PermissionUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckEvent;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckSource;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PermissionChecker implements PermissionConstants {

  /**
   * 汇总的声明使用权限的 Set
   */
  public static Set<String> declaredPermissions;

  /**
   * 已声明但尚未检测到调用的权限 Set
   */
  public static Set<String> realPermissions;

  public static CheckEvent checkResult; // 返回给用户的结果

  /**
   * Used to move CheckManager calls onto the main thread, since the proxy handler runs on
   * whichever thread made the permission check.
   */
  static Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * 初始化权限名单
   */
  public static void initPermissionState() {
    String[] permissions = PermissionUtils.getManifestPermissions(
        GlobalApplicationUtils.getContext());
    // Rebuilt from the manifest on every call, so it always reflects the currently installed
    // package.
    declaredPermissions = new HashSet<>(Arrays.asList(permissions));

    // 从本地缓存中用sp取上次记录的权限
    SPUtils localPermissionSP = SPUtils.getInstance(LOCAL_PERMISSION_INSTANCE, Context.MODE_PRIVATE);

    Set<String> localPermissions = new HashSet<>();
    if (localPermissionSP != null) {
      localPermissions = localPermissionSP.getStringSet(LOCAL_PERMISSION_KEY, null);
    }

    if ((localPermissions == null || localPermissions.isEmpty())
        && localPermissionSP != null) {
      // 首次启动，或本地缓存无有效结果
      // 本地缓存新声明结果
      localPermissionSP.put(LOCAL_PERMISSION_KEY, new HashSet<>(Arrays.asList(permissions)));
      // Reread after storing, so on a first run localPermissions equals the declared set and the
      // reset below is skipped.
      localPermissions = localPermissionSP.getStringSet(LOCAL_PERMISSION_KEY, null);
    }

    SPUtils sp = SPUtils.getInstance(REAL_PERMISSION_INSTANCE, Context.MODE_PRIVATE);
    if (sp != null) {
      // The default of all declared permissions means a missing entry counts every permission as
      // not yet seen.
      // A copy: the set the preferences return is their cached value and must not be edited in place.
      realPermissions = new HashSet<>(sp.getStringSet(REAL_PERMISSION_KEY, new HashSet<>(Arrays.asList(permissions))));
    }

    /**
     *  若前、后两次本地声明的权限不一致(初始状态或eg.更新并重装包来了)，则本地的权限复位，用新声明的全部权限初始化。
     */
    if (!isSameSet(localPermissions, declaredPermissions)) { // 前、后两次本地声明的权限不一致
      // 将最新声明的权限缓存在sp里
      localPermissionSP.put(LOCAL_PERMISSION_KEY, new HashSet<>(Arrays.asList(permissions)));
      // 将未检测到的权限重置为全部声明的权限
      sp.put(REAL_PERMISSION_KEY, new HashSet<>(Arrays.asList(permissions)));
      // 内存里的权限集合也是
      realPermissions = new HashSet<>(Arrays.asList(permissions));
    }
  }

  /**
   * 判断两个集合是否相同
   */
  public static boolean isSameSet(final Set<?> set1, final Set<?> set2) {
    // A null on either side counts as different. Equal size plus containsAll means equality for
    // sets: {A,B} against {A,C} has sizes 2 and 2, but set1 lacks C, so the result is false.
    if (set1 == null || set2 == null) return false;
    if (set1.size() != set2.size()) {
      return false;
    }
    return set1.containsAll(set2);
  }

  /**
   * Creates checkResult through CheckManager with the current counts, then fills in the permission
   * lists. For example, 10 declared and 3 unseen reads as 10 declared, 7 detected, 3 not yet
   * detected.
   */
  public static void showInitResult() {
    // 顶层展示(保存当前记录，方便更新)
        checkResult = CheckManager.getInstance().reportPermission(CheckSource.INIT,
                "检测到App共声明" + declaredPermissions.size() + "项权限，检测到" + (declaredPermissions.size() - realPermissions.size()) + "项权限，尚有" + realPermissions.size() + "项权限未检测到,如确定是冗余权限可进行移除",
                "");
    refreshResultDisplay();
  }


  /**
   * Synchronized on the class, the same lock the proxy handler takes, so the sets are not changed
   * mid-rebuild. It does nothing until showInitResult has created checkResult. retryCount and
   * repeatCount carry the declared and unseen counts.
   */
  public static synchronized void refreshResultDisplay() {
    if(checkResult == null || checkResult.error == null) return;
    checkResult.retryCount = declaredPermissions.size();
    checkResult.repeatCount = realPermissions.size();

    checkResult.error.message = "检测到App共声明" + declaredPermissions.size() + "项权限，检测到" + (declaredPermissions.size() - realPermissions.size()) + "项权限，尚有" + realPermissions.size() + "项权限未检测到,如确定是冗余权限可进行移除";


    // 已检测到的权限(声明的权限中去掉尚未检测到的)
    Set onlyDeclaredPermissions = new HashSet();
    // 实现拷贝
    onlyDeclaredPermissions.addAll(declaredPermissions);
    // Detected permissions are the declared ones minus the unseen ones; working on a copy leaves
    // declaredPermissions intact.
    onlyDeclaredPermissions.removeAll(realPermissions);

    StringBuilder onlyDeclaredSB = new StringBuilder();
    Iterator it = onlyDeclaredPermissions.iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      // Each name is followed by a blank line, so the display shows one permission per paragraph.
      onlyDeclaredSB.append(key + "\n\n");
    }
    //更新已检测到的权限列表
    checkResult.error.detail = onlyDeclaredSB.toString();

    // 尚未检测到的权限
    StringBuilder realPermissionsSB = new StringBuilder();
    Iterator itt = realPermissions.iterator();
    while (itt.hasNext()) {
      String key = (String) itt.next();
      realPermissionsSB.append(key + "\n\n");
    }
    //更新尚未检测到的权限列表
    checkResult.error.extraDetail = realPermissionsSB.toString();

      mainHandler.post(new Runnable() {
        @Override
        public void run() {
            CheckManager.getInstance().notifyStart();
        }
      });
  }


  /**
   * Any reflection failure is passed to handleReflectError instead of being thrown, so startup
   * continues with no hook installed.
   */
  public static void hookPermissionCheck() {
    try {
      hookActivityManager();
    }  catch (Exception e) {
      BehaviourCheckReporter.handleReflectError("hook permission service failed.", e);
    }
  }

  /**
   * Reads the static IActivityManagerSingleton field of ActivityManager, takes its cached
   * mInstance, and writes back a dynamic proxy that implements IActivityManager and wraps the
   * original. Later calls that go through that singleton then pass through
   * PermissionInvocationHandler.
   */
  private static void hookActivityManager() throws Exception {
    Class activityManagerClz = Class.forName("android.app.ActivityManager");
    Field singletonField= activityManagerClz.getDeclaredField("IActivityManagerSingleton");
    singletonField.setAccessible(true);
    Object hookSingleton = singletonField.get(null);
    Class singletonClz = Class.forName("android.util.Singleton");
    Field singleInstanceField = singletonClz.getDeclaredField("mInstance");
    singleInstanceField.setAccessible(true);
    Object singleInstance = singleInstanceField.get(hookSingleton);

    Class iamClz = Class.forName("android.app.IActivityManager");//IActivityManager
    Object proxy = Proxy.newProxyInstance(activityManagerClz.getClassLoader(),
            new Class[]{iamClz}, new PermissionChecker.PermissionInvocationHandler(singleInstance));
    singleInstanceField.set(hookSingleton, proxy);
    LogUtils.log(LOG_TAG, "BehaviourCheck hook permission service success.");
  }

  private static class PermissionInvocationHandler implements InvocationHandler {
    Object target; // 真实的 IActivityManager 被代理对象

    public PermissionInvocationHandler(Object target) {
      this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, final Object[] args) throws Throwable {
      // 拦截 AMS.checkPermission方法 (API 35: checkPermissionForDevice)
      if (method.getName().equals("checkPermission") || method.getName().equals("checkPermissionForDevice")) {
        // Logs the arguments of every intercepted check, including repeats that are not reported.
        Log.i("权限",Arrays.toString(args));
          // args[0] is the permission name. Only its first check is reported and persisted; later
          // checks pass straight through. Checks arrive on any binder or app thread, so the set is
          // used under the class lock.
          synchronized (PermissionChecker.class) {
          if (realPermissions.contains(args[0])) {
              realPermissions.remove(args[0]);
              // args is final so the posted runnable can still read the permission name after
              // invoke has returned.
              mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                      CheckManager.getInstance().reportGuide(CheckSource.INIT, args[0] + "权限通过检测");
                  }
              });
            // 持久化剩余尚未检测到的权限
              SPUtils sp = SPUtils.getInstance(REAL_PERMISSION_INSTANCE, Context.MODE_PRIVATE);
              if(sp != null){
                  // Stores the remaining unseen set, so the next initPermissionState resumes from
                  // it rather than from all declared permissions.
                  sp.put(REAL_PERMISSION_KEY, realPermissions);
              }

            // 更新权限检测的出参
              refreshResultDisplay();
          }
          }
      }
      // The call is always forwarded to the real object, so the proxy never changes the result;
      // an exception the real call throws reaches the caller as itself.
      try {
          return method.invoke(target, args);
      } catch (InvocationTargetException e) {
          throw e.getCause();
      }
    }
  }
}

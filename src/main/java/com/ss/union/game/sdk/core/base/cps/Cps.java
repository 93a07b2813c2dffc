/*
 * Loads the channel (CPS) configuration once per process from an asset file and answers lookups
 * against it. getInstance builds the single instance lazily. Its constructor reads the asset
 * through the global application context, accepts plain JSON, and otherwise falls back to XOR
 * decryption. If the config has a "simpleCps" key, the channel is marked simple. Otherwise a
 * CpsParamsParser is built and injection is enabled. A missing or unreadable asset keeps the
 * defaults: injection off, not simple, and an empty parser.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.XORUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class Cps implements ICpsInject {
    /**
     * volatile makes the double-checked locking in getInstance publish only a fully constructed
     * instance to other threads.
     */
    private static volatile Cps cps;

    /**
     * 是否开启注入
     */
    private boolean mEnableInject = false;
    /**
     * 是否是简单CPS渠道
     */
    private boolean mIsSimpleCpsChannel = false;
    /**
     * 渠道标识
     */
    private String mSimpleCpsChannel = "";

    /**
     * Starts as an empty parser, so lookups return null or false instead of failing when no config
     * was parsed.
     */
    private CpsParamsParser cpsParamsParser = new CpsParamsParser();

    private static String inputStream2Str(InputStream is) throws IOException {
        final int kBufferSize = 1024 * 8;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buffer[] = new byte[kBufferSize];
        int len;
        // Reads until end of stream and decodes as UTF-8 only after all bytes are collected, so a
        // multi-byte character split across buffers stays intact.
        while ((len = is.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toString("UTF-8");
    }

    public static Cps getInstance() {
        if (cps == null) {
            synchronized (Cps.class) {
                if (cps == null) {
                    cps = new Cps();
                }
            }
        }
        return cps;
    }

    /**
     * Plain JSON is tried first, and any parse failure is treated as ciphertext. If decryption or
     * the second parse also fails, the exception propagates to initFromAssets, which returns
     * false.
     */
    private static JSONObject decrypt(String encryptString) throws Exception {
        try {
            //明文
            return new JSONObject(encryptString);
        } catch (Exception e) {
            //密文
            String jsonString = XORUtils.decrypt(encryptString);
            CpsLog.d("解析sdk参数成功");
            return new JSONObject(jsonString);
        }
    }

    Cps() {
        init();
    }

    /**
     * 从assets读取cps配置：明文直接解析，密文先解密再解析
     *
     * @return cps渠道信息正常解析，返回true;否则返回false
     */
    private boolean initFromAssets(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("lg-cps-sdk-services.json");
            String encryptBody = inputStream2Str(inputStream);

            JSONObject params = decrypt(encryptBody);
            // A simple channel returns here without building a parser. mEnableInject stays false,
            // getAdCpsCodeId returns null and cpReplace finds an empty map.
            if (fastSimpleCpsInit(params)) {
                CpsLog.d("初始化cps配置成功", "简单的CPS渠道");
                return true;
            } else {
                cpsParamsParser = new CpsParamsParser(params);
                mEnableInject = true;
                CpsLog.d("初始化cps配置成功", "换参数的CPS渠道");
                return true;
            }
        } catch (Exception e) {
            // A missing asset also ends up here. The exception is logged and swallowed, and the
            // defaults remain.
            CpsLog.d("初始化cps配置失败，若未接入cps渠道可忽略此异常", Log.getStackTraceString(e), e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * 提取simpleCps字段，存在时标识当前为简单CPS渠道
     *
     * @return true 简单cps渠道 否则false
     */
    private boolean fastSimpleCpsInit(JSONObject params) {
        String simpleCps = params.optString("simpleCps");
        if (!TextUtils.isEmpty(simpleCps)) {
            //cps渠道
            mIsSimpleCpsChannel = true;
            mSimpleCpsChannel = simpleCps;
        }
        return mIsSimpleCpsChannel;
    }

    /**
     * cps渠道包初始化
     */
    private void init() {
        long start = System.currentTimeMillis();
        // Runs on whichever thread first calls getInstance, so the application context must
        // already be available at that point.
        initFromAssets(GlobalApplicationUtils.getContext());
        long costTime = System.currentTimeMillis() - start;
        CpsLog.d("CPS初始化耗时：" + costTime + "ms");
    }

    @Override
    public String cpReplace(String originValue) {
        String result = cpsParamsParser.cpSelfParams.get(originValue);
        // A missing or empty mapping is fatal. forceE already throws when logging is on, and the
        // explicit throw below covers the case when it is off, so callers always get a
        // RuntimeException.
        if (TextUtils.isEmpty(result)) {
            CpsLog.forceE("cp替换三方sdk参数失败:参数=" + originValue);
            throw new RuntimeException("cp替换三方sdk参数失败:参数=" + originValue);
        }
        CpsLog.d("cpReplace替换参数: " + "参数" + originValue + "====>" + result);
        return result;
    }

    @Override
    public String getAdCpsCodeId(String adCodeId) {
        // Ad ids are remapped only after a full parameter config was parsed. The result is also
        // null for ids that are not in the map.
        if (!isEnable()) {
            return null;
        }
        return cpsParamsParser.adParams.get(adCodeId);
    }

    @Override
    public boolean isEnable() {
        return mEnableInject;
    }

    @Override
    public boolean isPushEnable() {
        return cpsParamsParser.hasPush;
    }

    @Override
    public boolean isSimpleCpsChannel() {
        return mIsSimpleCpsChannel;
    }
}

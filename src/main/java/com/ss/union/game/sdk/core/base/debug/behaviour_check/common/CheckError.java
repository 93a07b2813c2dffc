/*
 * Builds and caches error descriptions by looking up a type, module and code in a JSON rule
 * config, and formats them for display. loadConfig must run first: until it stores a config, every
 * create call returns null. A hit copies the message, guide, doc link and block flag from the
 * code's own entry. A code with no entry falls back to the module's default entry and is marked
 * usingDefault. Results are kept in a static map keyed by the lookup arguments and shared with
 * later callers.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 行为检测报错
 */
public class CheckError implements CheckConstants {
    public final String code;  //错误码
    public final String module;  //模块
    public final String type;  //类型

    public String detail;  // 报错详情
    public String solution; //建议
    public final boolean block;  //是否需要阻塞
    public String doc; //文档地址
    public String message; //列表标题，权限检测写入
    public String extraDetail; //尚未检测到的权限

    public final boolean usingDefault;

    private static JSONObject config;
    /**
     * Cached errors are shared instances, so writing detail, solution, doc, message or extraDetail
     * on one is seen by every later create with the same key. Null results are never stored, so a
     * failed lookup is tried again on the next call.
     */
    private static Map<String, CheckError> cache = new HashMap<>();

    public static void loadConfig() {
        config = RegularConfigLoader.getRegularConfig();
    }

    public synchronized static CheckError create(String type, String module, String code, String detail) {
        return create(type, module, code, detail, "", "");
    }

    public synchronized static CheckError create(String type,
                                                 String module,
                                                 String code,
                                                 String detail,
                                                 String solution,
                                                 String doc) {
        if (config == null) {
            return null;
        }

        // Solution and doc are not part of the key, so a later call with the same four values
        // returns the first call's object, with the first call's solution and doc.
        String key = type + module + code + detail;
        CheckError cached = cache.get(key);
        if (cached != null) {
            return cached;
        }

        //type
        JSONObject tVal = config.optJSONObject(type);
        // A type or module absent from the config yields null, and the code is never looked up.
        if (tVal == null) {
            return null;
        }

        //module
        JSONObject mVal = tVal.optJSONObject(module);
        if (mVal == null) {
            return null;
        }

        //code
        JSONObject cVal = mVal.optJSONObject(code);

        boolean usingDefault = cVal == null;

        //default
        JSONObject defVal = mVal.optJSONObject(defaultKey);

        //comp detail and solution
        boolean shouldBlock;
        String guide;
        String docUrl;
        if (cVal != null) {
            // With a code entry, the config's error text replaces the caller's detail, which then
            // only serves as part of the cache key; an empty doc falls back to the module
            // default's doc.
            detail = cVal.optString(errorKey);
            guide = cVal.optString(guideKey);
            docUrl = cVal.optString(docKey);
            if (TextUtils.isEmpty(docUrl) && defVal != null) {
                docUrl = defVal.optString(docKey);
            }

            // Blocking is the default: only a block field whose string form is "0" turns it off,
            // so an entry without block, or with block 1, blocks.
            if (cVal.has(blockKey) && "0".equals(cVal.optString(blockKey))) {
                shouldBlock = false;
            } else {
                shouldBlock = true;
            }
        } else {
            // Without its own entry a code needs a module default, or null is returned; errors
            // built from the default never block and keep the caller's detail.
            if (defVal == null) {
                return null;
            }
            shouldBlock = false;
            guide = defVal.optString(guideKey);
            docUrl = defVal.optString(docKey);
        }

        // A non-empty solution or doc from the caller wins over the config's guide and doc.
        CheckError error = new CheckError(
                type,
                module,
                code,
                detail,
                !TextUtils.isEmpty(solution) ? solution : guide,
                shouldBlock,
                !TextUtils.isEmpty(doc) ? doc : docUrl,
                usingDefault
        );

        cache.put(key, error);

        return error;
    }


    private CheckError(String type,
                       String module,
                       String code,
                       String detail,
                       String solution,
                       boolean block,
                       String doc,
                       boolean usingDefault) {
        this.code = code;
        this.module = module;
        this.type = type;
        this.detail = detail;
        this.solution = solution;
        this.block = block;
        this.doc = doc;
        this.usingDefault = usingDefault;
    }


    @Override
    public String toString() {
        return "BehaviourCheckError{" +
                "type='" + type + '\'' +
                ", module='" + module + '\'' +
                ", code='" + code + '\'' +
                ", detail='" + detail + '\'' +
                ", solution='" + solution + '\'' +
                ", block=" + block +
                ", doc='" + doc + '\'' +
                '}';
    }


    /**
     * Returns null unless type is behaviour and module is empty. Otherwise it builds the call-path
     * label, appends text for codes 1 and 2, and sets a foreground colour span on the last two
     * characters of the result.
     */
    public SpannableStringBuilder buildHighlight() {
        SpannableStringBuilder ssb = null;

        if (behaviourType.equals(type) && "".equals(module)) {
            ssb = new SpannableStringBuilder("函数调用路径：");

            if (behaviourType.equals(type) && "1".equals(code)) {
                ssb.append("");
            }

            if (behaviourType.equals(type) && "2".equals(code)) {
                ssb.append("");
            }

            ForegroundColorSpan foreground = new ForegroundColorSpan(0xffff0000);
            int length = ssb.length();
            ssb.setSpan(foreground, length - 2, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * The message field, written by permission checks, takes precedence over detail when it is
     * set.
     */
    public String getMessage() {
        return message != null ? message : detail;
    }

    public String describeType() {
        switch (type){
            case paramType:
                return "";
            case staticType:
                return "";
            case apiType:
                return "";
            case behaviourType:
                return "";
            case permissionType:
                return "";
        }

        return "";
    }
}

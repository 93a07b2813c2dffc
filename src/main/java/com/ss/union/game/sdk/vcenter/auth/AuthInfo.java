/*
 * Carries a user id, an authorization code and an extra JSON string, built either through Builder,
 * which checks the values for null, or by parsing a JSON string. toJson writes the same three keys
 * that the JSON constructor reads, so text from toJson parses back into equal field values, and
 * toString returns that same text.
 */
package com.ss.union.game.sdk.vcenter.auth;

import java.util.Objects;

import org.json.JSONObject;

/*** 授权实体类
 */
public class AuthInfo {
    private String uid;
    private String authorizationCode;
    private String extJson;

    private AuthInfo() {

    }

    public AuthInfo(Builder builder) {
        this.uid = builder.uid;
        this.authorizationCode = builder.authorizationCode;
        this.extJson = builder.extJson;
    }


    /**
     * Missing keys become empty strings through optString. If json is not valid JSON, the
     * exception is swallowed and all three fields stay null.
     */
    public AuthInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            uid = jsonObject.optString(KEY_MMY_UID, "");
            authorizationCode = jsonObject.optString(KEY_AUTHORIZATION_CODE, "");
            extJson = jsonObject.optString(KEY_EXT_JSON, "");
        } catch (Exception e) {

        }

    }

    public static AuthInfo fromJson(String json) {
        return new AuthInfo(json);
    }

    public String getUid() {
        return uid;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getExtJson() {
        return extJson;
    }

    private static final String KEY_MMY_UID = "mmyUid";
    private static final String KEY_AUTHORIZATION_CODE = "authorizationCode";
    private static final String KEY_EXT_JSON = "ext_json";

    /**
     * JSONObject.put drops a key whose value is null, so a null field is left out here and reads
     * back as an empty string.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(KEY_MMY_UID, uid);
            jsonObject.put(KEY_AUTHORIZATION_CODE, authorizationCode);
            jsonObject.put(KEY_EXT_JSON, extJson);
        } catch (Exception e) {

        }

        return jsonObject.toString();
    }


    @Override
    public String toString() {
        return toJson();
    }

    public static class Builder {
        private String uid = "";
        private String authorizationCode;
        private String extJson = "";


        public Builder setUid(String vUid) {
            uid = vUid;
            return this;
        }


        public Builder setAuthorizationCode(String authorizationCode) {
            this.authorizationCode = authorizationCode;
            return this;
        }

        public Builder setExtJson(String extJson) {
            this.extJson = extJson;
            return this;
        }

        /**
         * authorizationCode has no default, so build throws NullPointerException unless it was
         * set. uid and extJson start as empty strings and fail only when set to null.
         */
        public AuthInfo build() {
            Objects.requireNonNull(uid, "vUid 不能为null");
            Objects.requireNonNull(authorizationCode, "authorizationCode 不能为null");
            Objects.requireNonNull(extJson, "extJson 不能为null");

            return new AuthInfo(this);
        }
    }

}

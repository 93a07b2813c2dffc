/*
 * Defines the JSON messages exchanged over IPC. A Request2 holds a req_code, a type that selects
 * the handler, and a params object. A Response2 echoes the req_code and adds a status, message,
 * ext and data. Both are made through a Builder or parsed from JSON, and toJson writes the same
 * keys that their JSON constructors read. ResultCode bundles a status code with a message and
 * becomes an error Response2 through toResponse. Status 0 is the only success value.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

import java.util.Objects;

import org.json.JSONObject;

public class IpcProtocol {


    /**
     * Returns the object under key, or a fresh empty JSONObject when the key is absent or not an
     * object, so callers never get null.
     */
    private static class JsonUtil {
        private static JSONObject optObject(JSONObject target, String key) {
            JSONObject result = target.optJSONObject(key);
            if (result == null) {
                result = new JSONObject();
            }
            return result;
        }
    }

    /**
     * Status codes placed in Response2.status; only CODE_SUCCESS makes isSuccess true, and
     * CODE_RESERVED_10002 has no matching ResultCode.
     */
    private static class CodeConstants {
        // 调用成功
        public static final int CODE_SUCCESS = 0;
        // 不支持的api
        public static final int CODE_UNSUPPORTED_API = 9999;
        // 发起ipc的协议二层格式非法
        public static final int CODE_PARSE_FAILED = 10000;
        // 不存在对应的Binder
        public static final int CODE_BINDER_NOT_FOUND = 10001;
        // 保留
        public static final int CODE_RESERVED_10002 = 10002;
        // ipc通过中发生错误
        public static final int CODE_IPC_ERROR = 10003;
    }

    /**
     * Values matched against Request2.type when a handler is looked up; CMD_DEFAULT is what
     * DefaultCmdHandler reports from getCode.
     */
    public static class CmdCode {
        public static final int CMD_DEFAULT = 999;

        public static final int CMD_1000 = 1000;
        public static final int CMD_1001 = 1001;
        public static final int CMD_1002 = 1002;
        public static final int CMD_1003 = 1003;
    }


    public static class Response2 {
        public static Response2 success(Request2 request2) {
            return build(CodeConstants.CODE_SUCCESS, "", "", new JSONObject(), request2);
        }

        /**
         * A null message or data makes build throw NullPointerException.
         */
        public static Response2 successWithData(String message, JSONObject data, Request2 request2) {
            return build(CodeConstants.CODE_SUCCESS, message, "", data, request2);
        }

        public static Response2 error(int errorCode, String message, Request2 request2) {
            return build(errorCode, message, "", new JSONObject(), request2);
        }

        public static Response2 fromResultCode(ResultCode resultCode,  Request2 request2) {
            return build(resultCode.code, resultCode.message, resultCode.ext, new JSONObject(), request2);
        }

        /**
         * Sets req_code from the request, or to DEFAULT_REQ_CODE (-1) when request2 is null.
         * Example: fromResultCode(UNSUPPORTED_API, a request with reqCode 7) gives status 9999,
         * that message, ext "", data {} and req_code 7.
         */
        private static Response2 build(int status, String message, String ext, JSONObject data, Request2 request2) {
            return new Builder()
                    .setStatus(status)
                    .setMessage(message)
                    .setExt(ext)
                    .setData(data)
                    .setReqCode(request2 == null ? Request2.DEFAULT_REQ_CODE : request2.getReqCode())
                    .build();

        }

        /**
         * Returns null rather than throwing when json cannot be parsed, so callers must check the
         * result.
         */
        public static final Response2 fromJson(String json) {
            try {
                JSONObject object = new JSONObject(json);
                return new Response2(object);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        public boolean isSuccess() {
            return status == CodeConstants.CODE_SUCCESS;
        }

        @Override
        public String toString() {
            return toJson();
        }

        public int getReqCode() {
            return reqCode;
        }

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getExt() {
            return ext;
        }

        public JSONObject getData() {
            return data;
        }

        /**
         * Unset reqCode and status default to 0, and 0 is CODE_SUCCESS, so a response built
         * without setStatus counts as successful.
         */
        public static class Builder {
            private int reqCode;
            private int status;
            private String message;
            private String ext;
            private JSONObject data;

            public Builder setReqCode(int reqCode) {

                this.reqCode = reqCode;
                return this;
            }

            public Builder setStatus(int status) {

                this.status = status;
                return this;
            }

            public Builder setMessage(String message) {

                this.message = message;
                return this;
            }

            public Builder setExt(String ext) {

                this.ext = ext;
                return this;
            }

            public Builder setData(JSONObject data) {
                this.data = data;
                return this;
            }


            public Response2 build() {
                Objects.requireNonNull(message, "message 信息不能为null");
                Objects.requireNonNull(ext, "ext 信息不能为null");
                Objects.requireNonNull(data, "data 信息不能为null");

                return new Response2(this);
            }
        }

        private static final String KEY_REQ_CODE = "req_code";
        private static final String KEY_STATUS = "status";
        private static final String KEY_MESSAGE = "message";
        private static final String KEY_EXT = "ext";
        private static final String KEY_DATA = "data";

        private int reqCode;
        private int status = -1;
        private String message;
        private String ext;
        private JSONObject data;

        private Response2() {

        }

        private Response2(Builder builder) {
            this.reqCode = builder.reqCode;
            this.status = builder.status;
            this.message = builder.message;
            this.ext = builder.ext;
            this.data = builder.data;
        }


        private Response2(JSONObject jsonObject) {
            this.reqCode = jsonObject.optInt(KEY_REQ_CODE, Request2.DEFAULT_REQ_CODE);
            // A missing status reads as -1, which matches no code, so isSuccess is false for it.
            this.status = jsonObject.optInt(KEY_STATUS, -1);
            this.message = jsonObject.optString(KEY_MESSAGE, "");
            this.ext = jsonObject.optString(KEY_EXT, "");
            // After parsing, data is never null, unlike Request2.params.
            this.data = JsonUtil.optObject(jsonObject, KEY_DATA);
        }

        /**
         * Any exception from put is swallowed, and the keys added up to that point are still
         * returned.
         */
        public final String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_REQ_CODE, reqCode);
                jsonObject.put(KEY_STATUS, status);
                jsonObject.put(KEY_MESSAGE, message);
                jsonObject.put(KEY_EXT, ext);
                jsonObject.put(KEY_DATA, data);
            } catch (Exception e) {

            }
            return jsonObject.toString();
        }
    }

    /**
     * The type selects the CmdHandler, and reqCode is echoed back in the matching Response2.
     */
    public static class Request2 {

        /**
         * Returns null for unparsable json; UniversalCmdService turns that null into a
         * PARSE_FAILED reply.
         */
        public static Request2 fromJson(String json) {
            try {
                JSONObject object = new JSONObject(json);
                return new Request2(object);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public String toString() {
            return toJson();
        }

        public final int getReqCode() {
            return reqCode;
        }

        public final JSONObject getParams() {
            return params;
        }

        public final int getType() {
            return type;
        }

        /**
         * reqCode and type default to 0 when not set; build checks only params.
         */
        public static class Builder {
            private int reqCode;
            private int type;
            private JSONObject params;


            public Builder setReqCode(int reqCode) {
                this.reqCode = reqCode;
                return this;
            }

            public Builder setParams(JSONObject params) {
                this.params = params;
                return this;
            }

            public Builder setType(int type) {
                this.type = type;
                return this;
            }


            public Request2 build() {
                Objects.requireNonNull(params, "params 信息不能为null");

                return new Request2(this);
            }
        }


        /**
         * Used when a response has no request and when req_code is missing from parsed JSON.
         */
        public static final int DEFAULT_REQ_CODE = -1;

        private static final String KEY_REQ_CODE = "req_code";
        private static final String KEY_TYPE = "type";
        private static final String KEY_PARAMS = "params";

        private int reqCode;
        private JSONObject params;
        private int type;


        private Request2(Builder builder) {
            reqCode = builder.reqCode;
            params = builder.params;
            type = builder.type;
        }

        /**
         * Unlike the builder path, params ends up null here when the key is missing or not an
         * object. A missing type reads as -1, which matches a handler only if one reports -1.
         */
        private Request2(JSONObject jsonObject) {
            reqCode = jsonObject.optInt(KEY_REQ_CODE, DEFAULT_REQ_CODE);
            params = jsonObject.optJSONObject(KEY_PARAMS);
            type = jsonObject.optInt(KEY_TYPE, -1);
        }

        private Request2() {

        }

        public final String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_REQ_CODE, reqCode);
                // A null params is dropped by put, so the text parses back with params null again.
                jsonObject.put(KEY_PARAMS, params);
                jsonObject.put(KEY_TYPE, type);
            } catch (Exception e) {

            }
            return jsonObject.toString();

        }
    }

    /**
     * The constants below are shared mutable instances. setMessage, setExt and appendMessage
     * change them in place for every later caller and return the same object, not a copy.
     */
    public static class ResultCode {

        public ResultCode(int code, String message) {
            this.code = code;
            this.message = message;
            this.ext = "";
        }

        // 调用成功
        public static ResultCode SUCCESS = new ResultCode(CodeConstants.CODE_SUCCESS, "调用成功");
        // 不支持的api
        public static ResultCode UNSUPPORTED_API = new ResultCode(CodeConstants.CODE_UNSUPPORTED_API, "调用的api不支持");
        // 发起ipc的协议二层格式非法
        public static ResultCode PARSE_FAILED = new ResultCode(CodeConstants.CODE_PARSE_FAILED, "解析请求失败,request == null");
        // 不存在对应的Binder
        public static ResultCode BINDER_NOT_FOUND = new ResultCode(CodeConstants.CODE_BINDER_NOT_FOUND, "找不到对应的IPC Binder");
        // ipc通过中发生错误
        public static ResultCode IPC_EXEC_ERROR = new ResultCode(CodeConstants.CODE_IPC_ERROR, "IPC调用执行过程中发生了错误");

        /**
         * Shares code 10003 with IPC_EXEC_ERROR; only the message tells the two apart.
         */
        public static ResultCode IPC_NULL_RESULT = new ResultCode(CodeConstants.CODE_IPC_ERROR, "IPC的结果是null");

        private int code;
        private String message;
        private String ext;

        public ResultCode setMessage(String message) {

            this.message = message;
            return this;
        }

        public ResultCode setExt(String ext) {

            this.ext = ext;
            return this;
        }

        public ResultCode appendMessage(String append) {
            // Each call extends the stored message again, so two calls on a shared constant append
            // twice.
            this.message += append;
            return this;
        }

        /**
         * Creates a new Response2 each time, with this code, message and ext, an empty data
         * object, and the request's reqCode.
         */
        public Response2 toResponse(Request2 request2) {
            return Response2.fromResultCode(this, request2);
        }
    }
}

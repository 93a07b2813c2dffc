// Stand-in for the account SDK's result callback, called on the main thread.
package com.bytedance.sdk.account.api.call;

public abstract class AbsApiCall {
    public abstract void onResponse(BaseApiResponse response);
}

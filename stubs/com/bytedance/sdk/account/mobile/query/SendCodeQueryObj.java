// Stand-in for the account SDK's SMS send query: resend interval and error.
package com.bytedance.sdk.account.mobile.query;

public class SendCodeQueryObj {
    public int mResendTime;
    public int mError;
    public String mErrorMsg;
}

// Stand-in for the account SDK's quick-login query.
package com.bytedance.sdk.account.mobile.query;

public class QuickLoginQueryObj {
}

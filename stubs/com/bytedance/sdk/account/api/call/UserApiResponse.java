// Stand-in for the account SDK's result of a user login.
package com.bytedance.sdk.account.api.call;

public class UserApiResponse extends BaseApiResponse {
}

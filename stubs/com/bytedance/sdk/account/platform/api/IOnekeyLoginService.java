// Stand-in for the carrier one-key login service.
package com.bytedance.sdk.account.platform.api;

import com.bytedance.sdk.account.platform.OnekeyLoginAdapter;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;

public interface IOnekeyLoginService {
    void cancel();

    void getPhoneInfo(AuthorizeCallback callback);

    void getAuthToken(OnekeyLoginAdapter adapter);
}

// Stand-in for the sign-in platform's result callback.
package com.bytedance.sdk.account.platform.base;

import android.os.Bundle;

public interface AuthorizeCallback {
    void onSuccess(Bundle bundle);

    void onError(AuthorizeErrorResponse errorResponse);
}

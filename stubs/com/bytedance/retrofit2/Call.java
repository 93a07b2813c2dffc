// Stand-in for the vendor retrofit's Call: one HTTP call, run by execute().
package com.bytedance.retrofit2;

import java.io.IOException;

public interface Call<T> {
    SsResponse<T> execute() throws IOException;
}

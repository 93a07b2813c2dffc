// Stand-in for the vendor network library's download builder: a GET whose 2xx body is written to a file
// (execute/enqueue with File.class).
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder extends NetBuilder<DownloadBuilder> {
    private File file;

    public DownloadBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    protected void method(Request.Builder builder) {
        builder.get();
    }

    @Override
    protected Object readBody(Class<?> type, Response raw, NetResponse<?, DownloadBuilder> out) throws IOException {
        if (type != File.class || !raw.isSuccessful()) {
            return super.readBody(type, raw, out);
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = raw.body().byteStream();
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            os.close();
        }
        out.httpBody = "";
        return file;
    }
}

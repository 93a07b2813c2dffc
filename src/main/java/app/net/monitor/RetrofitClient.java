/*
 * Carries out get, post and download through a Retrofit service built per URL, streaming the
 * response body into memory or into a file. Each call is timed with an EventTimer, stopped with
 * the response code and the x-tt-logid header on success or marked failed on any Throwable.
 * Results are an Object[] of the status code as a String and the body bytes, or null for downloads
 * and failures.
 */
package app.net.monitor;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrofit实现
 */
public final class RetrofitClient extends HttpServiceBase {
    /**
     * Header names are matched ignoring case, null entries are skipped and the first match's value
     * is returned; no match or no headers gives null.
     */
    private static String findLogId(List<Header> headers) {
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                if (header == null) {
                    continue;
                }
                if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                    return header.getValue();
                }
            }
        }
        return null;
    }

    private static Object[] doRequest(String url, byte[] data, String sessionId, String downloadPath, boolean isPost) {
        EventReporter.EventTimer timer = new EventReporter.EventTimer();

        // 请求
        final int POST_STREAM = 1;
        final int GET_STREAM = 2;

        SsResponse response = null;
        InputStream stream = null;
        OutputStream output = null;

        // 返回结果
        Object result = null;
        int responseCode = -1;

        try {
            List<Header> headers = new ArrayList<Header>();
            // Every request carries these same four headers, whatever its type.
            headers.add(new Header("Cookie", "sessionid=" + sessionId));
            headers.add(new Header("Accept", "*/*"));
            headers.add(new Header("User-Agent", "ByteDance-MSSDK"));
            headers.add(new Header("Content-Type", "application/octet-stream"));

            // The service is created from a Retrofit instance obtained for this url; neither
            // interface method declares a path of its own.
            RetrofitApi retrofitApi = RetrofitUtils.getSsRetrofit(url).create(RetrofitApi.class);
            Call<TypedInput> call = null;
            // isPost picks POST with the data wrapped as an octet-stream body; GET and download
            // share the GET call.
            switch (isPost ? POST_STREAM : GET_STREAM) {
                case POST_STREAM:
                    call = retrofitApi.postStream(headers, new TypedByteArray("application/octet-stream", data));
                    break;
                case GET_STREAM:
                    call = retrofitApi.getStream(headers);
                    break;
            }

            // Timing covers only execute, not the reading of the body below.
            timer.start(url);
            response = call.execute();
            responseCode = response.code();
            timer.stop(findLogId(response.headers()), responseCode);

            // The body is copied whatever the status code, so an error body is returned or written
            // out like any other.
            if (downloadPath != null) {
                output = new FileOutputStream(downloadPath);
            } else {
                output = new ByteArrayOutputStream();
            }
            stream = ((TypedInput) response.body()).in();
            byte[] buffer = new byte[1024];
            int len = 0;
            // The loop ends when read returns 0 or -1.
            while ((len = stream.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, len);
            }
            output.flush();

            // Only in-memory reads produce a result; a download leaves slot 1 null and the data
            // lives at downloadPath.
            if (output instanceof ByteArrayOutputStream) {
                result = ((ByteArrayOutputStream) output).toByteArray();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // responseCode is still -1 if the failure came before a response arrived; the log id
            // is only looked up when there is a response.
            timer.fail(response != null ? findLogId(response.headers()) : null, responseCode);
        } finally {
            closeQuietly(stream);
            closeQuietly(output);
        }

        // For example, a 200 response with a 3-byte body gives {"200", byte[3]}; a failure before
        // any response gives {"-1", null}.
        return new Object[]{String.valueOf(responseCode), result};
    }

    @Override
    public final Object[] get(String url, String sessionId) {
        return doRequest(url, null, sessionId, null, false);
    }

    @Override
    public final Object[] post(String url, byte[] data, String sessionId) {
        return doRequest(url, data, sessionId, null, true);
    }

    @Override
    public final Object[] download(String url, String downloadPath) {
        return doRequest(url, null, null, downloadPath, false);
    }

    public interface RetrofitApi {
        @Streaming
        @GET
        Call<TypedInput> getStream(@HeaderList List<Header> headers);

        @Streaming
        @POST
        Call<TypedInput> postStream(@HeaderList List<Header> headers, @Body TypedByteArray body);
    }
}

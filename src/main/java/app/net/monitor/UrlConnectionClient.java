/*
 * Carries out get, post and download over HttpURLConnection, reading the body only on a 200
 * response, into memory or into a file. HTTPS connections share one lazily built SSL socket
 * factory. Each call is timed with an EventTimer, stopped with the code and x-tt-logid header once
 * the status arrives or marked failed on any Exception, and always ends with the connection
 * disconnected. Results are an Object[] of the status code as a String and the body bytes, or
 * null.
 */
package app.net.monitor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * UrlConnection实现
 */
public final class UrlConnectionClient extends HttpServiceBase {
    /**
     * Built on the first HTTPS request and reused by later ones on this instance.
     */
    private SSLSocketFactory sslSocketFactory;

    private Object[] doRequest(String url, byte[] data, String sessionId, String downloadPath, boolean isPost) {

        HttpURLConnection sc = null;

        OutputStream os = null;
        InputStream is = null;
        OutputStream outputStream = null;

        int responseCode = -1;
        // 返回结果
        Object response = null;

        EventReporter.EventTimer timer = new EventReporter.EventTimer();
        try {
            URL uri = new URL(url);
            sc = (HttpURLConnection) uri.openConnection();

            if (sc instanceof HttpsURLConnection) {
                if (sslSocketFactory == null) {
                    synchronized (UrlConnectionClient.class) {
                        // Double-checked so only one thread builds the factory; the second test
                        // sees a factory another thread finished while this one waited for the
                        // lock.
                        if (sslSocketFactory == null) {
                            SSLContext sslcontext = SSLContext.getInstance("TLS");
                            // Null key managers, trust managers and random source make the context
                            // fall back to the platform defaults.
                            sslcontext.init(null, null, null);
                            sslSocketFactory = sslcontext.getSocketFactory();
                        }
                    }
                }
                HttpsURLConnection hsc = (HttpsURLConnection) sc;
                hsc.setSSLSocketFactory(sslSocketFactory);
            }

            // Ten seconds to connect and five seconds between reads; exceeding either throws and
            // lands in the catch.
            sc.setConnectTimeout(10 * 1000);
            sc.setReadTimeout(5 * 1000);

            // Accept: */*
            // Connection: Keep-Alive
            // Content-Type: application/octet-stream
            // Cookie: sessionid=12345678
            // User-Agent: ByteDance-MSSDK
            sc.setRequestProperty("Accept", "*/*");
            sc.setRequestProperty("Connection", "Keep-Alive");
            sc.setRequestProperty("User-Agent", "ByteDance-MSSDK");
            sc.setRequestProperty("Content-Type", "application/octet-stream");
            // The Cookie header is sent only for a non-blank session id, so download calls, which
            // pass null, send none.
            if (sessionId != null && sessionId.trim().length() > 0) {
                sc.setRequestProperty("Cookie", String.format("sessionid=%s", sessionId));
            }
            // The timer starts before the body is written, so POST timing includes the upload.
            timer.start(url);

            if (isPost) {
                sc.setRequestMethod("POST");
                sc.setDoOutput(true);
                // The method and doOutput must be set before getOutputStream, which opens the
                // request for writing.
                os = new DataOutputStream(sc.getOutputStream());
                os.write(data);
                os.flush();
            }

            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status line.
            responseCode = sc.getResponseCode();
            timer.stop(sc.getHeaderField("x-tt-logid"), responseCode);

            // OK
            if (responseCode == 200) {
                is = new BufferedInputStream(sc.getInputStream());
                // Any status other than 200 skips this block, returning the code with null, for
                // example {"404", null}.
                if (downloadPath != null) {
                    outputStream = new FileOutputStream(downloadPath);
                } else {
                    outputStream = new ByteArrayOutputStream();
                }
                // Reads 256 bytes at a time until read returns 0 or -1.
                byte[] block = new byte[256];
                int len = -1;
                while ((len = is.read(block)) > 0) {
                    outputStream.write(block, 0, len);
                }
                outputStream.flush();
                Object body = null;
                if (outputStream instanceof ByteArrayOutputStream) {
                    body = ((ByteArrayOutputStream) outputStream).toByteArray();
                }
                outputStream.close();
                // 只有关闭成功才返回数据
                response = body;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // responseCode stays -1 when the failure came before the status line; the log id is
            // read from the connection if one was opened.
            timer.fail(sc != null ? sc.getHeaderField("x-tt-logid") : null, responseCode);
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            closeQuietly(outputStream);
            // Disconnect runs on every path, and its errors are only printed.
            if (sc != null) {
                try {
                    sc.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // For example, a 200 download gives {"200", null} with the bytes written to downloadPath.
        return new Object[]{String.valueOf(responseCode), response};
    }

    @Override
    public final Object[] post(String url, byte[] data, String sessionId) {
        return doRequest(url, data, sessionId, null, true);
    }

    @Override
    public final Object[] get(String url, String sessionId) {
        return doRequest(url, null, sessionId, null, false);
    }

    @Override
    public final Object[] download(String url, String downloadPath) {
        return doRequest(url, null, null, downloadPath, false);
    }
}

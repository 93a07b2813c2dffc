/*
 * Routes request messages from the dispatcher to the abstract post, get and download methods that
 * concrete HTTP clients implement, each returning an Object[] of response code and body. It also
 * supplies null-tolerant stream closers that only print close failures, which subclasses call from
 * their finally blocks.
 */
package app.net.monitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;

/**
 * HTTP服务基类
 */
public abstract class HttpServiceBase extends Dispatcher.RemoteServiceBase {

  public abstract Object[] post(String url, byte[] data, String sessionId);

  public abstract Object[] get(String url, String sessionId);

  public abstract Object[] download(String url, String downloadPath);

  /**
   * 关闭输入流，关闭时抛出的异常只打印
   *
   * @param stream need close
   */
  protected static void closeQuietly(InputStream stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 关闭输出流，关闭时抛出的异常只打印
   *
   * @param stream need close
   */
  protected static void closeQuietly(OutputStream stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  // 请求类型: 196609 POST, 196610 GET, 196611 下载
  @Override
  public final Object dispatch(int type, int apiDataId, long threadId, String methodName, Object data) throws JSONException {
    // When the INTERNET permission check fails, no request is attempted and null is returned
    // instead of a result array.
    if (!PermissionUtils2.hasPermission("android.permission.INTERNET")) {
      return null;
    }
    // The payload shape depends on type: GET passes the session id string, POST an Object[]
    // holding the byte[] body then the session id, download the target file path; any other type
    // falls through to the superclass.
    switch (type) {
      case 196610:
        return get(methodName, (String) data);
      case 196609:
        Object[] objs = (Object[]) data;
        return post(methodName, (byte[]) objs[0], (String) objs[1]);
      case 196611:
        return download(methodName, (String) data);
    }
    return super.dispatch(type, apiDataId, threadId, methodName, data);
  }
}

// Stand-in for the vendor retrofit's Retrofit: turns an interface of @GET/@POST methods into calls on
// its URL, handed on to okhttp. A method's @HeaderList list is sent as headers, its @Body as the body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class Retrofit {
    private final String url;
    private final OkHttpClient client;

    public Retrofit(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // Every interface method, even equals, hashCode or toString, becomes a call to the one
        // constructor url here; Retrofit handles Object methods itself and takes each path from
        // the @GET or @POST value.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return newCall(method, args);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Call<TypedInput> newCall(Method method, Object[] args) {
        final Request.Builder builder = new Request.Builder().url(url);
        RequestBody body = null;
        Annotation[][] params = method.getParameterAnnotations();
        for (int i = 0; i < params.length; i++) {
            for (Annotation annotation : params[i]) {
                if (annotation instanceof HeaderList && args[i] != null) {
                    for (Header header : (List<Header>) args[i]) {
                        builder.header(header.getName(), header.getValue());
                    }
                } else if (annotation instanceof Body && args[i] != null) {
                    TypedByteArray typed = (TypedByteArray) args[i];
                    body = RequestBody.create(MediaType.parse(typed.mimeType()), typed.getBytes());
                }
            }
        }
        if (method.isAnnotationPresent(POST.class)) {
            builder.post(body);
        }
        return new Call<TypedInput>() {
            @Override
            public SsResponse<TypedInput> execute() throws IOException {
                // Each execute() sends the request again here; a Retrofit Call throws
                // IllegalStateException when executed twice.
                final Response response = client.newCall(builder.build()).execute();
                List<Header> headers = new ArrayList<Header>();
                for (int i = 0; i < response.headers().size(); i++) {
                    headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                }
                TypedInput in = new TypedInput() {
                    @Override
                    public InputStream in() {
                        return response.body().byteStream();
                    }
                };
                return new SsResponse<TypedInput>(response.code(), headers, in);
            }
        };
    }
}

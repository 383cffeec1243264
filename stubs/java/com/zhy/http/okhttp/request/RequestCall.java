// Small replacement of okhttputils' RequestCall, written for this project: one form POST, enqueued
// on a single shared okhttp3 client, its outcome posted to the main looper.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each callback gets id 0, and there is no cancel or per-call timeout, so the shared client's
 * defaults apply.
 */
public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public <T> void execute(final Callback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        throw new IOException("Canceled!");
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed , reponse's code is : " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    main.post(() -> callback.onResponse(result, 0));
                } catch (final Exception e) {
                    main.post(() -> callback.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}

// Stand-in for the app maker's base library com.appbox.retrofithttp (not served): sends one request
// with OkHttp and answers its body text on the main thread; an HTTP error or a failure answers
// onError. When the http.proxyHost system property is set, https URLs go out as http, so they
// reach that proxy too. Each request carries this device's id in a device_id header.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;

    BaseRequest(String url) {
        this.url = url;
    }

    abstract Request.Builder method(Request.Builder builder);

    public void execute(final SimpleCallBack<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = method(new Request.Builder().url(target())
                    .header("device_id", GlobalConfig.getInstance().getDeviceId())).build();
        } catch (final IllegalArgumentException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new ApiException(e.getMessage(), e));
                }
            });
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new ApiException(e.toString(), e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text = null;
                IOException failure = null;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    failure = e;
                } finally {
                    response.close();
                }
                final String body = text;
                final IOException error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onError(new ApiException(error.toString(), error));
                        } else if (code < 200 || code >= 300) {
                            callback.onError(new ApiException("HTTP " + code + ": " + body, null));
                        } else {
                            callback.onSuccess(body);
                        }
                    }
                });
            }
        });
    }

    private String target() {
        String target = url.trim();
        if (System.getProperty("http.proxyHost") != null && target.regionMatches(true, 0, "https://", 0, 8)) {
            target = "http://" + target.substring(8);
        }
        return target;
    }
}

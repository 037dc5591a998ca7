/*
 * Builds one shared OkHttp client and the Retrofit AdInterface that uses it. Interceptors gzip
 * request bodies, append a fixed set of app, device and location query parameters, rewrite JSON
 * bodies and set common headers. getInstance creates the singleton lazily through a holder class,
 * and the constructor builds the client before Retrofit because Retrofit is given that client.
 * Interceptors run in the order they are added, and the body logger goes last, only when AdTool
 * reports debug mode.
 */
package c.l.ad.m.b.helper;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.GlobalConfig;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.tracker.report.core.BoxTracker;
import c.l.ad.m.tracker.report.util.NetworkUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import retrofit2.Retrofit;

public class HttpHelper {

    private OkHttpClient okHttpClient;
    public AdInterface httpInterface;
    /**
     * Connect and read timeouts, in milliseconds as passed to the builder.
     */
    public static final int TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 7000;

    /**
     * Initialising the holder class creates the instance on first access, and the JVM makes that
     * creation thread-safe.
     */
    static class RetrofitHolder {
        public static HttpHelper instance = new HttpHelper();

        private RetrofitHolder() {
        }
    }

    public static HttpHelper getInstance() {
        return RetrofitHolder.instance;
    }

    private HttpHelper() {
        initOkHttpClient();
        initRetrofit();
    }

    private void initRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://ad-server.example/")
                .build();

        httpInterface = retrofit.create(AdInterface.class);

    }

    private void initOkHttpClient() {
        // Keeps a repeat call from building a second client.
        if (okHttpClient != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new UrlParamsInterceptor())
                .addInterceptor(new HttpHeaderInterceptor())
                .retryOnConnectionFailure(true);
        if (AdTool.getAdTool().isDebug()) {
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        okHttpClient = builder.build();
    }

    //url参数统一
    class UrlParamsInterceptor implements Interceptor {

        private UrlParamsInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String oldPath = request.url().url().getPath();
            String nonceStr = UUID.randomUUID().toString();
            long timestamp = System.currentTimeMillis() / 1000;
            timestamp += 300L;
            String newTimeStamp = "" + timestamp;

            HttpUrl oldHttpUrl = request.url();
            String url_str = oldHttpUrl.url().toString();
            HttpUrl.Builder builder = oldHttpUrl.newBuilder()
                    .scheme(oldHttpUrl.scheme())
                    .host(oldHttpUrl.host());


            RequestBody body = request.body();

            // addQueryParameter appends, so a name already in the request URL is sent twice
            // instead of replaced. Each value is read from AdTool and GlobalConfig on every
            // request, so AdTool must already hold its context.
            builder.addQueryParameter("ad_version_code", "4")
                    .addQueryParameter("ad_version_name", "1.0.4")
                    .addQueryParameter("version_name", GlobalConfig.getVerName(AdTool.getAdTool().getContext()))
                    .addQueryParameter("version_code", String.valueOf(GlobalConfig.getVerCode(AdTool.getAdTool().getContext())))
                    .addQueryParameter("channel_name", AdTool.getAdTool().getChannel())
                    .addQueryParameter("box_pkg_name", GlobalConfig.getPackName(AdTool.getAdTool().getContext()))
                    .addQueryParameter("os_version", GlobalConfig.getSystemVersion())
                    .addQueryParameter("network_type", NetworkUtil.getNetWorkType(AdTool.getAdTool().getContext()))
                    .addQueryParameter("oaid", AdTool.getAdTool().getOaid())
                    .addQueryParameter("device_type", "4")
                    .addQueryParameter("session_id", BoxTracker.getSessionId())
                    .addQueryParameter("device_id", AdTool.getAdTool().getDeviceId())
                    .addQueryParameter("device_brand", GlobalConfig.getBrand())
                    .addQueryParameter("device_model", GlobalConfig.getModel())
                    .addQueryParameter("device_make", GlobalConfig.getMake())
                    .addQueryParameter("android_id", GlobalConfig.getAndroidId(AdTool.getAdTool().getContext()))
                    .addQueryParameter("latitude", AdTool.getAdTool().getLatitude())
                    .addQueryParameter("longitude", AdTool.getAdTool().getLongitude())
                    .addQueryParameter("accuracy", AdTool.getAdTool().getAccuracy())
                    .addQueryParameter("geo_time", AdTool.getAdTool().getGeoTime())
                    .addQueryParameter("platform", "android");
            RequestBody rb;
            Request newRequest;

            // Empty body text parses to null and is sent as {}, and a JSON object is re-serialised
            // and sent with a JSON content type. Anything else, including a null body on GET,
            // throws into the catch, which keeps the original body and changes only the URL.
            try {
                //兼容不传递body的情况,包括且不限定于 POST | GET | PUT | POST-Multipart
                final Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String oldParamsJson = buffer.readUtf8();

                JsonObject oldParams = new Gson().fromJson(oldParamsJson, JsonObject.class);
                if (oldParams == null) {
                    oldParams = new JsonObject();
                }
                String postJsonParams = new Gson().toJson(oldParams);


                rb = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                        postJsonParams);

                newRequest = request.newBuilder()
                        .method(request.method(), rb)
                        .url(builder.build())
                        .build();
            } catch (Exception e) {
                //很大可能是因为传递的body不是Json对象格式,导致Gson解析错误.
                rb = body;

                newRequest = request.newBuilder()
                        .method(request.method(), rb)
                        .url(builder.build())
                        .build();
            }
            L.e("request url = " + builder.build().url());
            return chain.proceed(newRequest);
        }
    }

    final class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests with no body, or with Content-Encoding already set, pass through untouched,
            // so nothing is compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // -1 marks the length as unknown because the compressed size is only known
                    // after writing, so OkHttp sends the body chunked.
                    return -1;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer; without it the stream would
                    // be cut short.
                    gzipSink.close();
                }
            };
        }
    }

    class HttpHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request tokenRequest = chain.request();
            // header() replaces any existing value with the same name, so these five headers
            // override ones set on the request earlier.
            Request newRequest = tokenRequest.newBuilder()
                    .header("User-Agent", GlobalConfig.getValidUA(AdTool.getAdTool().getContext()))
                    .header("Accept-Charset", "UTF-8")
                    .header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .header("Connection", "keep-alive")
                    .header("Accept", "*/*")
                    .build();
            return chain.proceed(newRequest);
        }
    }


}

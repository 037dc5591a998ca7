package c.l.ad.m.b.helper;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.GlobalConfig;
import adliquid.utils.L;
import c.l.ad.m.tracker.report.core.BoxTracker;
import c.l.ad.m.tracker.report.util.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.common.bfy;
import app.common.chm;
import app.common.chn;
import app.common.cho;
import app.common.chq;
import app.common.cht;
import app.common.chu;
import app.common.chv;
import app.common.ckf;
import app.common.cki;
import app.common.ckj;
import app.common.ckq;
import app.common.ckt;
import app.common.clw;

public class HttpHelper {

    private chq okHttpClient;
    public AdInterface httpInterface;
    public static final int TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 7000;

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
        clw retrofit = new clw.a()
                .a(okHttpClient)
                .a("http://ad-server.example/")
                .a();

        httpInterface = retrofit.a(AdInterface.class);

    }

    private void initOkHttpClient() {
        if (okHttpClient != null) {
            return;
        }
        chq.a builder = new chq.a()
                .a(TIMEOUT, TimeUnit.MILLISECONDS)
                .b(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .a(new GzipRequestInterceptor())
                .a(new UrlParamsInterceptor())
                .a(new HttpHeaderInterceptor())
                .c(true);
        if (AdTool.getAdTool().isDebug()) {
            builder.a(new ckf().a(ckf.a.BODY));
        }
        okHttpClient = builder.b();
    }

    //url参数统一
    class UrlParamsInterceptor implements chn {

        private UrlParamsInterceptor() {
        }

        @Override
        public chv intercept(chn.a chain) throws IOException {
            cht request = chain.a();
            String oldPath = request.a().a().getPath();
            String nonceStr = UUID.randomUUID().toString();
            long timestamp = System.currentTimeMillis() / 1000;
            timestamp += 300L;
            String newTimeStamp = "" + timestamp;

            chm oldHttpUrl = request.a();
            String url_str = oldHttpUrl.a().toString();
            chm.a builder = oldHttpUrl.q()
                    .a(oldHttpUrl.c())
                    .d(oldHttpUrl.g());


            chu body = request.d();

            builder.a("ad_version_code", "4")
                    .a("ad_version_name", "1.0.4")
                    .a("version_name", GlobalConfig.getVerName(AdTool.getAdTool().getContext()))
                    .a("version_code", String.valueOf(GlobalConfig.getVerCode(AdTool.getAdTool().getContext())))
                    .a("channel_name", AdTool.getAdTool().getChannel())
                    .a("box_pkg_name", GlobalConfig.getPackName(AdTool.getAdTool().getContext()))
                    .a("os_version", GlobalConfig.getSystemVersion())
                    .a("network_type", NetworkUtil.getNetWorkType(AdTool.getAdTool().getContext()))
                    .a("oaid", AdTool.getAdTool().getOaid())
                    .a("device_type", "4")
                    .a("session_id", BoxTracker.getSessionId())
                    .a("device_id", AdTool.getAdTool().getDeviceId())
                    .a("device_brand", GlobalConfig.getBrand())
                    .a("device_model", GlobalConfig.getModel())
                    .a("device_make", GlobalConfig.getMake())
                    .a("android_id", GlobalConfig.getAndroidId(AdTool.getAdTool().getContext()))
                    .a("latitude", AdTool.getAdTool().getLatitude())
                    .a("longitude", AdTool.getAdTool().getLongitude())
                    .a("accuracy", AdTool.getAdTool().getAccuracy())
                    .a("geo_time", AdTool.getAdTool().getGeoTime())
                    .a("platform", "android");
            chu rb;

            try {
                //兼容不传递body的情况,包括且不限定于 POST | GET | PUT | POST-Multipart
                final cki buffer = new cki();
                body.writeTo(buffer);
                String oldParamsJson = buffer.o();

                Map<String, String> oldParams = new bfy().a(oldParamsJson, HashMap.class);
                HashMap<String, String> newParams = new HashMap<>();
                if (oldParams == null) {
                    oldParams = newParams;
                }
                String postJsonParams = new bfy().a(oldParams);


                rb = chu.create(cho.b("application/json;charset=utf-8"),
                        postJsonParams);

                cht newRequest = request.e()
                        .a(request.b(), rb)
                        .a(builder.c())
                        .d();

                L.e("request url = " + builder.c().a());
                return chain.a(newRequest);
            } catch (Exception e) {
                //很大可能是因为传递的body不是Json对象格式,导致Gson解析错误.
                rb = body;

                cht newRequest = request.e()
                        .a(request.b(), rb)
                        .a(builder.c())
                        .d();

                L.e("request url = " + builder.c().a());
                return chain.a(newRequest);
            }
        }
    }

    final class GzipRequestInterceptor implements chn {
        @Override
        public chv intercept(chn.a chain) throws IOException {
            cht originalRequest = chain.a();
            if (originalRequest.d() == null || originalRequest.a("Content-Encoding") != null) {
                return chain.a(originalRequest);
            }
            // 仅添加 Content-Encoding 头,请求体保持原样
            cht compressedRequest = originalRequest.e()
                    .a("Content-Encoding", "gzip")
                    .a(originalRequest.b(), originalRequest.d())
                    .d();
            return chain.a(compressedRequest);
        }

        private chu gzip(final chu body) {
            return new chu() {
                @Override
                public cho contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return -1;
                }

                @Override
                public void writeTo(ckj sink) throws IOException {
                    ckj gzipSink = ckt.a(new ckq(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }
    }

    class HttpHeaderInterceptor implements chn {

        @Override
        public chv intercept(chn.a chain) throws IOException {
            cht tokenRequest = chain.a();
            cht newRequest = tokenRequest.e()
                    .b("User-Agent", GlobalConfig.getValidUA(AdTool.getAdTool().getContext()))
                    .b("Accept-Charset", "UTF-8")
                    .b("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .b("Connection", "keep-alive")
                    .b("Accept", "*/*")
                    .d();
            return chain.a(newRequest);
        }
    }


}

/*
 * Retrofit service for the self-sale ad server: config fetch, four promotion variants and event
 * reporting. Each @POST carries an absolute URL, which Retrofit uses in place of the builder's
 * base URL. Promotion calls take a prebuilt OkHttp body plus per-call headers, and nothing is sent
 * until the returned Call is executed or enqueued.
 */
package c.l.ad.m.b.helper;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import c.l.ad.m.b.constant.AdConstant.AdSelfSale;

public interface AdInterface {

    @POST(AdSelfSale.URL_AD_CONFIG)
    Call<ResponseBody> getAdConfig();

    @POST(AdSelfSale.URL_AD_PROMOTION)
    Call<ResponseBody> getAdPromotion(@Body RequestBody adBody, @HeaderMap Map<String,String> headers);


    @POST(AdSelfSale.URL_AD_PROMOTION_DEMO)
    Call<ResponseBody> getAdPromotionDemo(@Body RequestBody adBody, @HeaderMap Map<String,String> headers);

    @POST(AdSelfSale.URL_AD_PROMOTION_DEBUG)
    Call<ResponseBody> getAdPromotionDebug(@Body RequestBody adBody, @HeaderMap Map<String,String> headers);


    @POST(AdSelfSale.URL_AD_PROMOTION_DEMO_DEBUG)
    Call<ResponseBody> getAdPromotionDemoDebug(@Body RequestBody adBody, @HeaderMap Map<String,String> headers);

    /**
     * Unlike the promotion calls, report takes no header map, so only headers added client-wide go
     * with it.
     */
    @POST(AdSelfSale.URL_AD_REPORT)
    Call<ResponseBody> report(@Body RequestBody reportBody);
}

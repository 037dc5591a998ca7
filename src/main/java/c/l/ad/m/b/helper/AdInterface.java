package c.l.ad.m.b.helper;

import java.util.Map;

import app.common.Body;
import app.common.Call;
import app.common.HeaderMap;
import app.common.Post;
import app.common.RequestBody;
import app.common.ResponseBody;
import c.l.ad.m.b.constant.AdConstant.AdSelfSale;

public interface AdInterface {

    @Post(url = AdSelfSale.URL_AD_CONFIG)
    Call<ResponseBody> getAdConfig();

    @Post(url = AdSelfSale.URL_AD_PROMOTION )
    Call<ResponseBody> getAdPromotion(@Body RequestBody adBody, @HeaderMap Map<String,String> headers);


    @Post(url = AdSelfSale.URL_AD_PROMOTION_DEMO)
    Call<ResponseBody> getAdPromotionDemo(@Body RequestBody adBody, @HeaderMap Map<String,String> headers);

    @Post(url = AdSelfSale.URL_AD_PROMOTION_DEBUG )
    Call<ResponseBody> getAdPromotionDebug(@Body RequestBody adBody, @HeaderMap Map<String,String> headers);


    @Post(url = AdSelfSale.URL_AD_PROMOTION_DEMO_DEBUG)
    Call<ResponseBody> getAdPromotionDemoDebug(@Body RequestBody adBody, @HeaderMap Map<String,String> headers);
}

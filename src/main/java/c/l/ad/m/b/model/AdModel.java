/*
 * Mutable holder for one native or draw ad: the source it came from, the SDK ad object, display
 * state and the creative facts copied out for rendering. A template ad travels in ttRenderAd and a
 * self-rendered one in ttSelfAd, with its texts, images, cover, logo, view and app facts set field
 * by field.
 */
package c.l.ad.m.b.model;

import android.graphics.Bitmap;
import android.view.View;

import c.l.ad.m.b.constant.AdConstant;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * One native or draw ad handed to the app: a template (express) ad or a self-rendered feed ad with
 * the texts and images copied from it.
 */
public class AdModel {

    private AdConstant.AdSource source; // 广告来源
    private TTNativeExpressAd ttRenderAd; // 模板广告
    private TTFeedAd ttSelfAd; // 自渲染广告
    private boolean isReady; // 是否就绪
    private boolean isShow; // 是否已展示
    private int position; // 位置

    private String title;
    private String desc;
    private String buttonText;
    private String icon;
    /**
     * Ad logo as a decoded bitmap, unlike the URL strings used for icon and images.
     */
    private Bitmap adLogo;
    /**
     * Image URLs for the creative, in the order given.
     */
    private List<String> imageList;
    private String coverImg;
    private View adView;
    private double videoDuration;
    private int appScore;
    private int appCommentNum;
    private int appSize;
    /**
     * Free text naming the advertiser source, apart from the source enum above.
     */
    private String adSource; // 广告主来源文字
    private AdConstant.AdMode feedMode;
    private AdConstant.AdType adType;

    public AdConstant.AdSource getSource() {
        return source;
    }

    public void setSource(AdConstant.AdSource source) {
        this.source = source;
    }

    public TTNativeExpressAd getTTRenderAd() {
        return ttRenderAd;
    }

    public void setTTRenderAd(TTNativeExpressAd ttRenderAd) {
        this.ttRenderAd = ttRenderAd;
    }

    public TTFeedAd getTTSelfAd() {
        return ttSelfAd;
    }

    public void setTTSelfAd(TTFeedAd ttSelfAd) {
        this.ttSelfAd = ttSelfAd;
    }

    public void setIsReady(boolean isReady) {
        this.isReady = isReady;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Set after display so the same ad object can be checked through isShow.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setAppScore(int appScore) {
        this.appScore = appScore;
    }

    public void setAppCommentNum(int appCommentNum) {
        this.appCommentNum = appCommentNum;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setFeedMode(AdConstant.AdMode feedMode) {
        this.feedMode = feedMode;
    }

    public void setAdType(AdConstant.AdType adType) {
        this.adType = adType;
    }
}

/*
 * Holds the display data for one draw video ad: button text, cover and icon URLs, a logo bitmap,
 * title, description, duration, position, a ready flag and the TTNativeExpressAd it came from. It
 * only stores what its setters receive, with nothing derived or checked. Fields that are never set
 * stay null, 0 or false.
 */
package c.l.ad.m.b.model;

import android.graphics.Bitmap;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.io.Serializable;

/**
 * 图文信息承载类
 */
public class AdDrawVideoModel implements Serializable {

    private String buttonText; // 按钮文字
    private String coverImg; // 封面图
    private String title; // 信息标题
    private String desc; // 信息描述
    private String icon; // 图标
    private Bitmap adLogo; // 广告 logo
    /**
     * Written by setPosition and read by getPoi; the method names differ, but both use this field.
     */
    private int poi; //视频位置
    /**
     * False until setIsReady(true) is called.
     */
    private boolean isReady; // 是否就绪
    private TTNativeExpressAd adData; // 广告数据

    private double videoDuration; // 视频时长

    @Override
    public String toString() {
        // Leaves out isReady and wraps the int poi in single quotes like the strings, so a
        // position of 3 prints as poi='3'.
        return "AdDrawVideoModel{" +
                "adData=" + adData +
                ", icon='" + icon + '\'' +
                ", adLogo=" + adLogo +
                ", coverImg='" + coverImg + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", videoDuration=" + videoDuration +
                ", buttonText='" + buttonText + '\'' +
                ", poi='" + poi + '\'' +
                '}';
    }

    public String getButtonText() {
        return buttonText;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getIcon() {
        return icon;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public TTNativeExpressAd getAdData() {
        return adData;
    }

    public void setAdData(TTNativeExpressAd adData) {
        this.adData = adData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setPosition(int poi) {
        this.poi = poi;
    }

    public int getPoi() {
        return poi;
    }

    public void setIsReady(boolean isReady) {
        this.isReady = isReady;
    }

    public boolean isReady() {
        return isReady;
    }
}

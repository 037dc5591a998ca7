/*
 * Builds a download report record from one AdRequestParams. Request identity fields are copied
 * directly, and app details are filled from the ad object the request carries. The constructor
 * tags that ad as "gdt", "tts" or "tt" by its SDK class, then asks ConfigHelper.reflexData for a
 * model holding package name, app name, link and, on the gdt path only, title. Everything else is
 * plain getters and setters, and toString prints every field for logging.
 */
package c.l.ad.m.b.model;

import android.text.TextUtils;

import c.l.ad.m.b.helper.ConfigHelper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.io.Serializable;

/**
 * 下载信息汇报类
 */
public class AdDownloadModel implements Serializable {

    /**
     * Set by the constructor only for a TTRewardVideoAd, from its interaction type; otherwise 0
     * until setType is called.
     */
    private int type; // 创意类型
    private int slotId; // 广告位ID
    /**
     * The constructor never assigns this, so it is 0 until setMode is called.
     */
    private int mode; // 模式
    private boolean isApp; // 是否为应用
    private long startTime; // 开始时间
    private String source; // 广告来源
    private String uuid; // 请求 UUID
    private String unitId; // 广告来源 应用ID
    private String extraInfo; // 额外信息
    private String packageName; // 包名
    private String appName; // 应用名称
    private String link; // 链接
    private String title; // 原生标题
    private String scenes;
    private String isRemnant;


    /**
     * adRequestParams must not be null, because every field is read from it straight away.
     */
    public AdDownloadModel(AdRequestParams adRequestParams) {
        this.slotId = adRequestParams.getSlotId();
        this.uuid = adRequestParams.getUuid();
        this.unitId = adRequestParams.getUnitId();
        this.extraInfo = adRequestParams.getExtraInfo();
        this.startTime = adRequestParams.getStartTime();
        this.scenes = adRequestParams.getScenes();//请求场景
        this.isRemnant = adRequestParams.getIsRemnant();//是否余量

        Object adData = adRequestParams.getAdObj();
        // Any of the three gdt SDK classes selects this branch. Unlike the else branch it has no
        // try, so an exception thrown by reflexData propagates out of the constructor.
        if (adData instanceof NativeUnifiedADData || adData instanceof SplashAD || adData instanceof RewardVideoAD) {
            this.source = "gdt";
            AdReflexModel adReflexModel = ConfigHelper.getInstance().reflexData(adData);
            if (null != adReflexModel) {
                // Each field is copied only when the reflected value is non-empty and otherwise
                // stays null; isApp is true exactly when a package name was found.
                if (!TextUtils.isEmpty(adReflexModel.getPackageName()))
                    this.packageName = adReflexModel.getPackageName();
                if (!TextUtils.isEmpty(adReflexModel.getAppName()))
                    this.appName = adReflexModel.getAppName();
                if (!TextUtils.isEmpty(adReflexModel.getLink())) this.link = adReflexModel.getLink();
                if (!TextUtils.isEmpty(adReflexModel.getTitle())) this.title = adReflexModel.getTitle();
                this.isApp = !TextUtils.isEmpty(adReflexModel.getPackageName());
            }
        } else {
            // Every object that is not one of the gdt classes lands here, including null and
            // unknown types. A TTSplashAd is tagged "tts" and anything else "tt".
            this.source = adData instanceof TTSplashAd ? "tts" : "tt";
            try {
                // This path copies package name, app name and link but never title, so title stays
                // null for tt and tts ads.
                AdReflexModel adReflexModel = ConfigHelper.getInstance().reflexData(adData);
                if (null != adReflexModel) {
                    if (!TextUtils.isEmpty(adReflexModel.getPackageName()))
                        this.packageName = adReflexModel.getPackageName();
                    if (!TextUtils.isEmpty(adReflexModel.getAppName()))
                        this.appName = adReflexModel.getAppName();
                    if (!TextUtils.isEmpty(adReflexModel.getLink())) this.link = adReflexModel.getLink();
                } else {
                    // With no reflected model, the package name falls back to "webview".
                    this.packageName = "webview";
                }
                // Only a reward video ad supplies a type; other ads keep 0, so isApp ends up false
                // for them.
                if (adData instanceof TTRewardVideoAd) {
                    this.type = ((TTRewardVideoAd) adData).getInteractionType();
                }
                // isApp is true only when type equals 4. If anything above throws, the catch skips
                // this line and isApp keeps false.
                this.isApp = this.type == 4;
            } catch (Exception ignored) {
            }
        }
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isApp() {
        return isApp;
    }

    public void setApp(boolean app) {
        isApp = app;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public String getIsRemnant() {
        return isRemnant;
    }

    public void setIsRemnant(String isRemnant) {
        this.isRemnant = isRemnant;
    }


    /**
     * Lists all fields, including mode and isRemnant. String fields are single-quoted, so a null
     * one prints as 'null'.
     */
    @Override
    public String toString() {
        return "AdDownloadModel{" +
                "scenes='" + scenes + '\'' +
                ", slotId=" + slotId +
                ", source='" + source + '\'' +
                ", uuid='" + uuid + '\'' +
                ", unitId='" + unitId + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", type=" + type +
                ", mode=" + mode +
                ", isApp=" + isApp +
                ", isRemnant='" + isRemnant + '\'' +
                '}';
    }
}

/*
 * Coordinates ad delivery through one lazily created instance. It holds a wrapper each for splash,
 * reward, draw-video and native ads, and caches an AdConfig built from app-supplied keys and a
 * server config string. It also picks an ad source id for each request. getConfig builds the
 * config on the first successful parse and reuses it afterwards, and checkConfig and complaint
 * both read it through getConfig, so a failed build is retried on each later call. setUserInfo
 * either fills in the cached user id in the reported user JSON or refreshes the cached id from
 * that JSON.
 */
package c.l.ad.m;

import android.content.Intent;
import android.text.TextUtils;

import c.l.ad.m.b.appkey.AppKeyImpl;
import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.configs.GlobalConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.ConfigHelper;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.model.AdSetting;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.s.adx.ui.X5WebViewActivity;
import c.l.ad.m.tracker.AdTracker;
import c.l.ad.m.tracker.report.core.BoxTracker;
import c.l.ad.m.wapper.adnative.NativeWrapper;
import c.l.ad.m.wapper.adreward.RewardWrapperImpl;
import c.l.ad.m.wapper.adsplash.SplashWrapperImpl;
import c.l.ad.m.wapper.advideo.DrawVideoWrapperImpl;

import java.util.HashMap;

import json.JsonBuilder;
import json.JsonObj;

/**
 * 广告总逻辑管理类
 *
 */
public class AdManager {
    /**
     * Holder idiom: the instance is created when Holder is first loaded, which is the first call
     * to get(), and class initialization guarantees exactly one instance across threads.
     */
    static class Holder {
        private static AdManager instance = new AdManager();

        private Holder() {

        }
    }

    public static AdManager get() {
        return Holder.instance;
    }

    /**
     * Null until setCurrentUserId is called or setUserInfo receives JSON with a non-empty user_id.
     */
    private String currentUserId;

    //线上配置
    private AdConfig onlineConfig = null;

    public DrawVideoWrapperImpl getDrawVideoWrapper() {
        return drawVideoWrapper;
    }

    /**
     * 开屏管理器
     */
    private final SplashWrapperImpl splashWrapperImpl = new SplashWrapperImpl();
    /**
     * 激励视频管理管理器
     */
    private final RewardWrapperImpl rewardWrapper = new RewardWrapperImpl();

    /**
     * Like the other final wrappers, created together with the manager and never replaced, so
     * every getter call returns the same object.
     */
    private final DrawVideoWrapperImpl drawVideoWrapper = new DrawVideoWrapperImpl();

    /**
     * 信息流广告
     */
    private final NativeWrapper nativeWrapper = new NativeWrapper();

    /**
     * 获取开屏管理器实例
     *
     * @return splashManager
     */
    public SplashWrapperImpl getSplashManager() {
        return splashWrapperImpl;
    }

    /**
     * 激励进行管理实例
     *
     * @return rewardWrapper
     */
    public RewardWrapperImpl getRewardWrapper() {
        return rewardWrapper;
    }

    /**
     * 获取信息流广告管理器
     *
     * @return NativeWrapper
     */
    public NativeWrapper getNativeWrapper() {
        return nativeWrapper;
    }

    /**
     * 获取当前的用户Id
     *
     * @return CurrentUserId
     */
    public String getCurrentUserId(){return currentUserId;}
    /**
     * 设置当前的用户Id
     *
     * @param currentUserId
     */
    public void setCurrentUserId(String currentUserId) {
        // Only the cached field changes here; unlike setUserInfo, this does not update the
        // tracker's global params or report anything.
        this.currentUserId = currentUserId;
    }

    /**
     * Returns the cached onlineConfig when present. Otherwise it rebuilds: it collects the app
     * keys, then parses the raw config from AdTool. onlineConfig is assigned only when the parse
     * reports code 1. An empty raw string or any other code leaves it null, so null is returned
     * and the next call tries again.
     */
    public final AdConfig getConfig() {//根据上线配置生成广告类的核心配置对象
        if (onlineConfig == null) {
            L.e("获取配置: 当前没有配置对象");
            L.e("获取配置: 获取appKey开始");
            //key集合
            HashMap<String, String> appKeyHashMap = new HashMap<>();
            L.e("获取配置: 创建自定义appKey集合完毕");
            //应用方填充的appKey
            AppKeyImpl appKeyImpl = AdTool.getAdTool().getAppKeyImpl();
            L.e("获取配置: 获取开发者实现填充appKey接口实例");
            // With no AppKeyImpl the key map stays empty, but building still continues, so a
            // config can exist with no app keys.
            if (appKeyImpl != null) {
                L.e("获取配置: 填充appKey接口实例不为null");
                String gdtKey = appKeyImpl.gdtKey();
                L.e("获取配置: 获取GDT配置成功,value:" + gdtKey);
                String ttKey = appKeyImpl.ttKey();
                L.e("获取配置: 获取TT配置成功,value:" + ttKey);
                String sspKey = appKeyImpl.sspKey();
                L.e("获取配置: 获取SSP配置成功,value:" + sspKey);
                String adxKey = appKeyImpl.adxKey();
                L.e("获取配置: 获取ADX配置成功,value:" + adxKey);
                String smbKey = appKeyImpl.smbKey();
                L.e("获取配置: 获取SMB配置成功,value:" + smbKey);
                L.e("获取配置: 开始缓存appKey");
                // Each of the five keys is stored under its short name only when non-empty. For
                // example, gdtKey "" leaves the map with no "gdt" entry at all, not an empty
                // value.
                if (!TextUtils.isEmpty(gdtKey)) {
                    L.e("获取配置: 缓存GDT的appKey,value:" + gdtKey);
                    appKeyHashMap.put("gdt", gdtKey);
                } else {
                    L.e("获取配置: 缓存GDT的appKey失败,value:" + gdtKey);
                }
                if (!TextUtils.isEmpty(ttKey)) {
                    L.e("获取配置: 缓存TT的appKey,value:" + ttKey);
                    appKeyHashMap.put("tt", ttKey);
                } else {
                    L.e("获取配置: 缓存TT的appKey失败,value:" + ttKey);
                }
                if (!TextUtils.isEmpty(sspKey)) {
                    L.e("获取配置: 缓存SSP的appKey,value:" + sspKey);
                    appKeyHashMap.put("ssp", sspKey);
                } else {
                    L.e("获取配置: 缓存SSP的appKey失败,value:" + sspKey);
                }
                if (!TextUtils.isEmpty(adxKey)) {
                    L.e("获取配置: 缓存ADX的appKey,value:" + adxKey);
                    appKeyHashMap.put("adx", adxKey);
                } else {
                    L.e("获取配置: 缓存ADX的appKey失败,value:" + adxKey);
                }
                if (!TextUtils.isEmpty(smbKey)) {
                    L.e("获取配置: 缓存SMB的appKey,value:" + smbKey);
                    appKeyHashMap.put("smb", smbKey);
                } else {
                    L.e("获取配置: 缓存SMB的appKey失败,value:" + smbKey);
                }
                L.e("获取配置: 结束缓存appKey");
            } else {
                L.e("获取配置: 填充appKey接口实例为null");
            }
            L.e("获取配置: 获取appKey结束 ");
            L.e("获取配置: 解析广告线上配置开始 ");

            String rawHttpConfig = AdTool.getAdTool().getAdConfig();
            if (!TextUtils.isEmpty(rawHttpConfig)) {//线上配置不为空
                L.e("获取配置: 线上配置不为null,开始解析");
                AdSetting adSetting = ConfigHelper.getInstance().analysisAd(rawHttpConfig);
                // Only code 1 counts as a successful parse; any other code is logged and leaves
                // the cache empty.
                if (adSetting.getCode() == 1) {//解析成功
                    // Each source gets its own map from the same parsed setting, keyed by Integer
                    // and filtered by source name.
                    HashMap<Integer, AdSetting.Data.As.Sl.So> gdtSlotInfos = ConfigHelper.getInstance().analysisAdSource(adSetting, "gdt");
                    HashMap<Integer, AdSetting.Data.As.Sl.So> adxSlotInfos = ConfigHelper.getInstance().analysisAdSource(adSetting, "adx");
                    HashMap<Integer, AdSetting.Data.As.Sl.So> ttSlotInfos = ConfigHelper.getInstance().analysisAdSource(adSetting, "tt");
                    HashMap<Integer, AdSetting.Data.As.Sl.So> sspSlotInfos = ConfigHelper.getInstance().analysisAdSource(adSetting, "ssp");
                    HashMap<Integer, AdSetting.Data.As.Sl.So> smbSlotInfos = ConfigHelper.getInstance().analysisAdSource(adSetting, "smb");
                    // The debug and remnant flags are copied from AdTool at build time and then
                    // frozen in the cache. checkConfig reads isDebug and isRemnant from AdTool
                    // directly, not from this copy.
                    onlineConfig = new AdConfig().setAdEnable(adSetting.getData().getAs().isGe())
                            .setAppKey(appKeyHashMap)
                            .setAdSl(adSetting.getData().getAs().getSl())
                            .setGDTConfig(gdtSlotInfos)
                            .setTTConfig(ttSlotInfos)
                            .setSSPConfig(sspSlotInfos)
                            .setADXConfig(adxSlotInfos)
                            .setSMBConfig(smbSlotInfos)
                            .setIsDebug(AdTool.getAdTool().isDebug())
                            .setRemnant(AdTool.getAdTool().isRemnant())
                            .setAdSetting(adSetting)
                            .setRemnantSource(AdTool.getAdTool().getIsRemnantSource())
                            .setComplainUrl(adSetting.getData().getAs().getCpl());
                } else {
                    L.e("解析配置错误,服务器返回code不为1,当前code为:" + adSetting.getCode());
                }
            } else {
                L.e("获取配置: 线上配置为null");
            }

        } else {
            L.e("获取配置: 当前有配置对象");
        }
        return onlineConfig;
    }


    //设置用户信息
    public final void setUserInfo (String userInfo) {
        // A null result means the text was not JSON. The method returns without reporting anything
        // and without touching currentUserId.
        JsonObj jsonObj = new JsonBuilder().parse(userInfo).build();
        if (jsonObj == null) {
            L.e("用户信息不是json");
            return;
        }
        // When user_id is absent or empty, the cached id is added if one exists, and userInfo is
        // re-serialized from jsonObj so the report carries it. For example, input without user_id
        // and cached id "42" reports JSON that gains user_id "42".
        if (jsonObj.get("user_id") == null || TextUtils.isEmpty(jsonObj.get("user_id").getAsString())) {//当前json没有userId
            L.e("当前Json串里没有userId");
            if (!TextUtils.isEmpty(currentUserId)) {//当前的id不为null,就需要设置一下
                L.e("currentUserId不为null,可以添加当前缓存的用户id,当前用户id值为:" + currentUserId);
                jsonObj.put("user_id", currentUserId);
            }
            userInfo = jsonObj.toString();
        } else {//当前json有userId
            L.e("当前json串里面有userId,存储当前值至adManager,当前值为:" + jsonObj.get("user_id").getAsString());
            // An id present in the JSON wins and overwrites the cache; userInfo is then reported
            // exactly as passed in.
            currentUserId = jsonObj.get("user_id").getAsString();
        }
        // Keeps the tracker's global user_id in step with the id just resolved. This runs on both
        // branches, so it happens even when nothing new was learned.
        if (BoxTracker.getGlobalParams() != null) {
            BoxTracker.getGlobalParams().put("user_id", currentUserId);
        }
        L.e("最终上报的json:" + userInfo);
        AdTracker.onUserAccountEvent(userInfo);
    }


    //投诉跳转
    public final void complaint () {
        // May trigger a config build. With no config or an empty complaint url, it logs and
        // returns without opening anything.
        AdConfig config = getConfig();
        String url = config == null ? null : config.getComplainUrl();
        if (TextUtils.isEmpty(url)) {
            L.e("服务端下发配置里投诉链接为空");
            return;

        }
        // Opens the complaint url in the in-app web activity, using the context held by AdTool.
        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", "complaint");
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // Needed because the activity is started from a context that may not be an Activity, and
        // Android requires a new task in that case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext().startActivity(intent);
    }


    /**
     * 在内部获取配置以供使用
     *
     * @param adRequestParams {@link AdRequestParams}
     * @return 选中的广告源或错误码
     */
    public String checkConfig(AdRequestParams adRequestParams) {//广告的请求前检测，判断当前是否允许请求广告
        //获取APPId和广告广告位id的配置对象
        final AdConfig config = AdTool.getAdTool().getAdManager().getConfig();
        // Checks run in order and the first failure returns its code before any source is picked:
        // no config gives "1", ads disabled gives "2", and an empty slot list gives "6".
        if (null == config) {//配置对象为null，返回错误码"1"
            L.e("请求前检测未通过: 自定义广告配置对象为空!");
            return "1";
        }
        if (!config.isAdEnable()) {//广告开关检测，广告禁用时返回错误码"2"
            L.e("请求前检测未通过: 广告已经被暂时封禁!");
            return "2";
        }
        if (config.getSl() == null || config.getSl().size() == 0) {//广告位配置为空，不允许请求广告，返回错误码"6"
            L.e("请求前检测未通过: 广告配解析对象为空!");
            return "6";
        }
        //选择可用广告源
        AdSetting.Data.As.Sl.So slotInfo = ConfigHelper.getInstance().chooseSo(config.getSl(), adRequestParams.getSlotId());
        //是否满足尾包
        String source = remnantSourceName();
        // The weighted pick decides; where it gives no known source, the remnant source from
        // remnantSourceName is used when remnant mode is on, else tt.
        if (slotInfo != null && !TextUtils.isEmpty(slotInfo.getId())) {
            // The weighted pick can only resolve to tt, adx, gdt or smb; ssp and imb picks are
            // served as tt.
            L.e("当前权重选择的值为" + slotInfo.getId());
            //最终选择
            if ("tt".equals(slotInfo.getId())) {
                source = "tt";
                L.e("当前选中的源是tt");
            } else if ("adx".equals(slotInfo.getId())) {
                L.e("当前选中的源是adx");
                source = "adx";
            } else if ("gdt".equals(slotInfo.getId())) {
                source = "gdt";
                L.e("当前选中的源是gdt");
            } else if ("ssp".equals(slotInfo.getId())) {
                // An ssp pick is served as tt.
                L.e("当前选中的源是ssp");
                //暂时使用头条
                source = "tt";
            } else if ("smb".equals(slotInfo.getId())) {
                L.e("当前选中的源是smb");
                source = "smb";
            } else if ("imb".equals(slotInfo.getId())) {
                // Same as ssp: an imb pick is served as tt.
                L.e("当前选中的源是IMB");
                source = "tt";
            } else {
                // Unknown ids fall back like a null pick or an empty id.
                source = TextUtils.isEmpty(source) ? "tt" : source;
            }
        } else {
            // A null pick or empty id uses the remnant source when remnant mode is on, else tt.
            // For example, remnant on with GDT gives "gdt", while remnant off gives "" and
            // therefore "tt".
            L.e("当前权重选择的So对象为null,头条数据兜底");
            source = TextUtils.isEmpty(source) ? "tt" : source;
        }
        // By this point source is never empty, because every branch above either sets a literal or
        // replaces an empty value with "tt".
        L.e("结果的源:" + source);
        //判断是否有debug情况
        if (AdTool.getAdTool().isDebug()) {
            //固定使用某个源
            if (adRequestParams.getIsUseSource() != null) {
                // Debug only: a forced source overrides the weighted result and is the only way
                // "ssp" or "imb" can be returned.
                AdConstant.AdSource adSource = adRequestParams.getIsUseSource();
                L.e("固定使用某个源,1:头条 2:广点通 3:百度 4:adx,当前固定的源编号是" + adSource);
                if (AdConstant.AdSource.TT.equals(adSource)) {
                    source = "tt";
                } else if (AdConstant.AdSource.GDT.equals(adSource)) {
                    source = "gdt";
                } else if (AdConstant.AdSource.SSP.equals(adSource)) {
                    source = "ssp";
                } else if (AdConstant.AdSource.ADX.equals(adSource)) {
                    source = "adx";
                } else if (AdConstant.AdSource.SMB.equals(adSource)) {
                    source = "smb";
                } else if (AdConstant.AdSource.IMB.equals(adSource)) {
                    source = "imb";
                }
                L.e("固定使用某个源,当前固定的源是" + adSource);
            }
            //不使用某个源
            if (adRequestParams.getIsNoUseSource() != null) {
                // Runs after the forced source. Excluding any source other than TT sets "tt"
                // whatever was chosen, and excluding TT changes nothing. For example, forced ADX
                // with GDT excluded returns "tt".
                AdConstant.AdSource adSource = adRequestParams.getIsNoUseSource();
                L.e("不使用某个源,1:头条 2:广点通 3:百度 4:adx,当前屏蔽的源编号是" + adSource);
                if (AdConstant.AdSource.GDT.equals(adSource)) {//为真代表屏蔽广点通
                    source = "tt";
                } else if (AdConstant.AdSource.SSP.equals(adSource)) {//为真代表屏蔽ssp
                    source = "tt";
                } else if (AdConstant.AdSource.ADX.equals(adSource)) {//为真代表屏蔽adx
                    source = "tt";
                } else if (AdConstant.AdSource.SMB.equals(adSource)) {
                    source = "tt";
                } else if (AdConstant.AdSource.IMB.equals(adSource)) {
                    source = "tt";
                }
                L.e("筛选过后的源是:" + source);
            }
        }
        return source;
    }

    /**
     * Returns "" when remnant mode is off. Otherwise it maps the configured AdSource to its id,
     * defaulting to "tt" when that source is null or matches no branch.
     */
    private String remnantSourceName () {
        //先判断是否开启了尾包
        String source = "";
        boolean isRemnant = AdTool.getAdTool().isRemnant();
        AdConstant.AdSource remnantSource = AdTool.getAdTool().getIsRemnantSource();
        if (isRemnant) {
            //默认tt
            source = "tt";
            // The constant is on the left of equals, so a null remnantSource just fails every
            // comparison and keeps the "tt" default.
            if (AdConstant.AdSource.TT.equals(remnantSource)) {
                source = "tt";
            } else if (AdConstant.AdSource.GDT.equals(remnantSource)) {
                source = "gdt";
            } else if (AdConstant.AdSource.SSP.equals(remnantSource)) {
                source = "ssp";
            } else if (AdConstant.AdSource.ADX.equals(remnantSource)) {
                source = "adx";
            } else if (AdConstant.AdSource.SMB.equals(remnantSource)) {
                source = "smb";
            } else if (AdConstant.AdSource.IMB.equals(remnantSource)) {
                source = "imb";
            }
        }
        return source;
    }
}

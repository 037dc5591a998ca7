/*
 * Holds ad configuration: a global on/off flag, debug and remnant flags, a remnant source, app
 * keys, slot id to slot config maps for five sources, a slot list and a complaint URL. An instance
 * is filled by chaining its setters, each of which returns this, and is then read through getters
 * that return the internal fields themselves rather than copies. The app-key and per-source slot
 * setters merge into their maps, while setAdSl replaces the slot list. Five static maps, for
 * download listeners and install records, are shared by every instance in the process and start
 * empty.
 */
package c.l.ad.m.b.configs;

import android.text.TextUtils;

import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.model.AdCommonItem;
import c.l.ad.m.b.model.AdDownloadModel;
import c.l.ad.m.b.model.AdSetting;
import c.l.ad.m.b.utils.L;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/************************************
 * @className: AdConfig
 * @function: 广告初始化核心文件-配置信息模板文件
 ************************************
 */
public class AdConfig {

    // 头条下载监听缓存
    private  static Map<Integer,TTAppDownloadListener> ttDownload = new HashMap<>();
    // 头条安装下载信息缓存
    private static Map<String,AdDownloadModel> ttInstall = new HashMap<>();
    // 广点通安装下载回调信息缓存
    private static Map<String,AdDownloadModel> gdtInstall = new HashMap<>();
    // adx安装下载回调信息缓存
    private static Map<String,AdCommonItem> adxInstall = new HashMap<>();
    // SMB安装下载信息缓存
    private static Map<String,AdDownloadModel> smbInstall = new HashMap<>();

    // ------------- 提供公开读接口 -------------
    public static Map<Integer, TTAppDownloadListener> getTtDownload() {
        // Returns the live static map shared by every AdConfig, and the getters below do the same.
        // An entry stays until its download or install callback removes it. HashMap is not
        // synchronized.
        return ttDownload;
    }
    /**
     * This class never writes to the static maps; they change only through the references these
     * getters return.
     */
    public static Map<String, AdDownloadModel> getTtInstall() {
        return ttInstall;
    }
    public static Map<String, AdCommonItem> getAdxInstall() {
        return adxInstall;
    }
    public static Map<String, AdDownloadModel> getGdtInstall() {
        return gdtInstall;
    }
    public static Map<String, AdDownloadModel> getSMBInstall() {
        return smbInstall;
    }

    /** ------------get方法----------**/
    // 广告设置
    private AdSetting adSetting;
    // 广告调试设置
    private boolean isDebug;
    // 暂时封禁是否使用广告
    private boolean adEnable;
    // 是否启用补量机制
    private boolean isRemnant;
    // 设置补量的广告源
    private AdConstant.AdSource remnantSource;

    // 广告设置对象
    public AdSetting getAdSetting() {
        // Null until setAdSetting is called; there is no default.
        return adSetting;
    }
    // 是否为调试模式
    public boolean isDebug() {
        return isDebug;
    }
    // 是否补量
    public boolean isRemnant() {
        return isRemnant;
    }
    // 获取补量广告源
    public AdConstant.AdSource getRemnantSource() {
        // Null until setRemnantSource is called, even when isRemnant is true.
        return remnantSource;
    }
    // 获取请求广告配置集合
    public List<AdSetting.Data.As.Sl> getSl() {
        // Returns the internal list, so a caller that adds or removes slots changes this config,
        // and a later setAdSl overwrites those changes.
        return mSl;
    }
    // appKey
    public HashMap<String, String> getAppKeyMap() {
        // setAppKey puts only pairs whose key and value are both non-empty, but holders of this
        // reference can still modify the map.
        return appKeyMap;
    }
    // 获取广点通广告位配置集合数据
    public HashMap<Integer, AdSetting.Data.As.Sl.So> getGdtMap() {
        // setGDTConfig stores only ids above zero with non-null values; the smb, tt, ssp and adx
        // getters below work the same way for their own setters.
        return gdtMap;
    }
    // 获取SMB广告位配置集合数据
    public HashMap<Integer, AdSetting.Data.As.Sl.So> getSmbMap() {
        return smbMap;
    }
    // 获取头条广告位配置集合数据
    public HashMap<Integer, AdSetting.Data.As.Sl.So> getTtMap() {
        return ttMap;
    }
    // 获取百度广告位配置集合数据
    public HashMap<Integer, AdSetting.Data.As.Sl.So> getSspMap() {
        return sspMap;
    }
    // 获取ADX广告位配置集合数据
    public HashMap<Integer, AdSetting.Data.As.Sl.So> getAdxMap() {
        return adxMap;
    }
    /**
     * False until setAdEnable(true) is called, because boolean fields default to false.
     */
    public boolean isAdEnable() {
        return adEnable;
    }

    // 合集数据
    private HashMap<String,String> appKeyMap = new HashMap<>();
    // 合集数据
    private HashMap<Integer, AdSetting.Data.As.Sl.So> gdtMap = new HashMap<>();
    // 合集数据
    private HashMap<Integer, AdSetting.Data.As.Sl.So> ttMap = new HashMap<>();
    // 合集数据
    private HashMap<Integer, AdSetting.Data.As.Sl.So> sspMap = new HashMap<>();
    // 合集数据
    private HashMap<Integer, AdSetting.Data.As.Sl.So> adxMap = new HashMap<>();
    // 合集数据
    private HashMap<Integer, AdSetting.Data.As.Sl.So> smbMap = new HashMap<>();
    // 合集数据
    private List<AdSetting.Data.As.Sl> mSl = new ArrayList<>();
    /**
     * Stays null unless setComplainUrl is called.
     */
    private String complainUrl;

    /** ------------------------------------ **/

    public AdConfig(){
    }

    /**
     * Only stores the flag; the source to use is set separately through setRemnantSource.
     */
    public AdConfig setRemnant(boolean remnant) {
        isRemnant = remnant;
        return this;
    }
    // 设置补量广告源
    public AdConfig setRemnantSource(AdConstant.AdSource remnantSource) {
        this.remnantSource = remnantSource;
        return this;
    }
    // 广告应用appKey赋值方法
    public AdConfig setAppKey(HashMap<String, String> keyMap){
        // Merges into appKeyMap without clearing it, so keys from an earlier call stay and a
        // repeated key takes the newer value; a null keyMap throws NullPointerException at
        // entrySet.
        L.e("获取配置: 缓存appKey集合");
        for (Map.Entry<String, String> entry : keyMap.entrySet()) {
            // 广告Value
            String value = entry.getValue();
            // 广告Key
            String key = entry.getKey();
            // 检查存储
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // Pairs with a null or empty key or value are skipped, e.g. {a:"1", b:""} stores
                // only a.
                appKeyMap.put(key,value);
            }
        }
        return this;
    }

    // 广点通广告位配置映射集合
    public AdConfig setGDTConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> adSlotHashMap){
        // A null or empty map only logs an error and leaves gdtMap as it was; otherwise entries
        // are merged in without clearing earlier ones.
        if (adSlotHashMap != null && adSlotHashMap.size() > 0){
            L.e("获取配置: 缓存 [广点通] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : adSlotHashMap.entrySet()) {
                // 数据
                AdSetting.Data.As.Sl.So obj = entry.getValue();
                // 广告位
                Integer adSlotId = entry.getKey();
                // Unboxing adSlotId throws NullPointerException on a null key. Example: {5: x, 0:
                // y, -3: z} stores only slot 5.
                if (adSlotId > 0 && obj != null) gdtMap.put(adSlotId,obj);
            }
        }else{
            // 报错
            L.e("填充 [广点通] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }
    // 头条广告位配置映射集合
    public AdConfig setTTConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> adSlotHashMap){
        // Same null or empty check, id and value filtering and merge as setGDTConfig, writing into
        // ttMap.
        if (adSlotHashMap != null && adSlotHashMap.size() > 0){
            L.e("获取配置: 缓存 [头条] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : adSlotHashMap.entrySet()) {
                // 数据
                AdSetting.Data.As.Sl.So obj = entry.getValue();
                // 广告位
                Integer adSlotId = entry.getKey();
                if (adSlotId > 0 && obj != null) ttMap.put(adSlotId,obj);
            }
        }else{
            // 报错
            L.e("填充 [头条] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }
    // 百度广告位配置映射集合
    public AdConfig setSSPConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> adSlotHashMap){
        // Same rules as setGDTConfig, writing into sspMap.
        if (adSlotHashMap != null && adSlotHashMap.size() > 0){
            L.e("获取配置: 缓存 [百度] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : adSlotHashMap.entrySet()) {
                // 数据
                AdSetting.Data.As.Sl.So obj = entry.getValue();
                // 广告位
                Integer adSlotId = entry.getKey();
                if (adSlotId > 0 && obj != null) sspMap.put(adSlotId,obj);
            }
        }else{
            // 报错
            L.e("填充 [百度] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }
    // 自售广告位配置映射集合
    public AdConfig setADXConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> adSlotHashMap){
        // Same rules as setGDTConfig, writing into adxMap.
        if (adSlotHashMap != null && adSlotHashMap.size() > 0){
            L.e("获取配置: 缓存 [自售] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : adSlotHashMap.entrySet()) {
                // 数据
                AdSetting.Data.As.Sl.So obj = entry.getValue();
                // 广告位
                Integer adSlotId = entry.getKey();
                if (adSlotId > 0 && obj != null) adxMap.put(adSlotId,obj);
            }
        }else{
            // 报错
            L.e("填充 [自售] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }

    // SMB广告位配置映射集合
    public AdConfig setSMBConfig(HashMap<Integer, AdSetting.Data.As.Sl.So> adSlotHashMap){
        // Same rules as setGDTConfig, writing into smbMap.
        if (adSlotHashMap != null && adSlotHashMap.size() > 0){
            L.e("获取配置: 缓存 [SMB] 广告位配置集合");
            for (Map.Entry<Integer, AdSetting.Data.As.Sl.So> entry : adSlotHashMap.entrySet()) {
                // 数据
                AdSetting.Data.As.Sl.So obj = entry.getValue();
                // 广告位
                Integer adSlotId = entry.getKey();
                if (adSlotId > 0 && obj != null) smbMap.put(adSlotId,obj);
            }
        }else{
            // 报错
            L.e("填充 [自售] 后端配置出错:解析后的集合对象为空或者size == 0");
        }
        return this;
    }

    // 广告全局开关设置
    public AdConfig setAdEnable(boolean adEnable){
        L.e("获取配置: 缓存暂时封禁字段");
        // Stored as given; within this class the value is only read back through isAdEnable.
        this.adEnable = adEnable;
        return this;
    }

    // 是否为调试模式
    public AdConfig setIsDebug(boolean isDebug){
        L.e("获取配置: 缓存暂时封禁字段");
        this.isDebug = isDebug;
        return this;
    }

    // 配置在线广告位
    public AdConfig setAdSl(List<AdSetting.Data.As.Sl> list){
        // Unlike the per-source setters this replaces the list, because clear runs first and the
        // result holds exactly the given slots; a null list throws at addAll after the old slots
        // have already been cleared.
        L.e("获取配置: 缓存广告位配置集合");
        // 检查配置出广告位
        this.mSl.clear();
        // Copies the element references into the internal list, so later adds or removes on the
        // caller's list do not change mSl.
        this.mSl.addAll(list);
        for(int i = 0; i < this.mSl.size(); i ++){
            // 收集集合中的广告位配置信息
            AdSetting.Data.As.Sl slot = this.mSl.get(i);
            // Logs each slot through its toString; a null element in the list would throw
            // NullPointerException here.
            L.e("存储的广告位配置集合数据 : \n" + slot.toString());
        }
        return this;
    }

    // 设置缓存信息
    public AdConfig setAdSetting(AdSetting adSetting){
        // Stores the reference as given, so passing null clears any earlier setting.
        this.adSetting = adSetting;
        return this;
    }

    // 投诉地址
    public String getComplainUrl() {
        return complainUrl;
    }

    /**
     * Returns this like the other setters, so it can sit anywhere in a setter chain.
     */
    public AdConfig setComplainUrl(String complainUrl) {
        this.complainUrl = complainUrl;
        return this;
    }
}

/*
 * Serializable bag of one ad request's state, filled in two phases: the app sets slot,
 * orientation, draw size, render mode, payload and user facts before asking, and the request path
 * then writes start time, source, uuid, unit id, errors and download facts. adObj is transient, so
 * a serialized copy carries everything but the loaded ad object.
 */
package c.l.ad.m.b.model;

import c.l.ad.m.b.constant.AdConstant;

import java.io.Serializable;

/**
 * One ad request: what the app asks for (slot, orientation, sizes, render, payload, user) and what
 * the wrappers and source helpers write on the way (source, uuid, unit id, errors, download
 * facts), read back by AdTracker.
 */
public class AdRequestParams implements Serializable {

    // 请求方填写
    private int slotId;
    private int orientation;
    /**
     * Width and height requested for draw ads; 0 until set.
     */
    private int drawW;
    private int drawH;
    /**
     * Defaults to 1 rather than 0, so a request that never sets it still carries a count of one.
     */
    private int drawAdReqCount = 1;
    /**
     * Render mode enum; null when the caller leaves it unset.
     */
    private AdConstant.AdRender render;
    /**
     * Opaque string carried through the request, unchanged by this class.
     */
    private String payload;
    private String userId;
    private String gender;
    /**
     * isTravel, isPlugin and isRemnant are strings, not booleans, so they hold whatever text the
     * caller writes, and null when unset.
     */
    private String isTravel;
    private String scenes;
    private String reqFrom;
    private String isPlugin;
    /**
     * adUnitId is the caller's value; unitId below is a separate field written during the request.
     */
    private String adUnitId;
    // 调试: 固定使用 / 不使用的源
    private AdConstant.AdSource isUseSource;
    private AdConstant.AdSource isNoUseSource;

    // 请求过程中填写
    private long startTime;
    /**
     * source is a string here, unlike the AdSource enums used for isUseSource and isNoUseSource.
     */
    private String source;
    /**
     * Kept apart from source, so a later change of source leaves the first value readable.
     */
    private String originalSource;
    private String isRemnant;
    private String uuid;
    private String unitId;
    /**
     * extraInfo is a string, not the JsonObject that AdItem.Bid carries.
     */
    private String extraInfo;
    /**
     * errorCode is text even when a code is numeric.
     */
    private String errorCode;
    private String errorMessage;
    private String reason;
    /**
     * transient: Java serialization skips it, so a deserialized copy has adObj null.
     */
    private transient Object adObj;

    // 下载信息
    private AdDownloadModel downloadModel;
    private String downPackageName;
    private String downAppName;
    private String downLink;
    private String downTitle;
    private String isApp;
    /**
     * type and mode are plain strings; mode can be written but not read back through this class.
     */
    private String type;
    private String mode;

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    /**
     * 0 is landscape, any other value portrait.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getDrawW() {
        return drawW;
    }

    public void setDrawW(int drawW) {
        this.drawW = drawW;
    }

    public int getDrawH() {
        return drawH;
    }

    public void setDrawH(int drawH) {
        this.drawH = drawH;
    }

    public int getDrawAdReqCount() {
        return drawAdReqCount;
    }

    public void setDrawAdReqCount(int drawAdReqCount) {
        this.drawAdReqCount = drawAdReqCount;
    }

    public AdConstant.AdRender getRender() {
        return render;
    }

    public void setRender(AdConstant.AdRender render) {
        this.render = render;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIsTravel() {
        return isTravel;
    }

    public void setIsTravel(String isTravel) {
        this.isTravel = isTravel;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public String getReqFrom() {
        return reqFrom;
    }

    public void setReqFrom(String reqFrom) {
        this.reqFrom = reqFrom;
    }

    public String getIsPlugin() {
        return isPlugin;
    }

    public void setIsPlugin(String isPlugin) {
        this.isPlugin = isPlugin;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdConstant.AdSource getIsUseSource() {
        return isUseSource;
    }

    public void setIsUseSource(AdConstant.AdSource isUseSource) {
        this.isUseSource = isUseSource;
    }

    public AdConstant.AdSource getIsNoUseSource() {
        return isNoUseSource;
    }

    public void setIsNoUseSource(AdConstant.AdSource isNoUseSource) {
        this.isNoUseSource = isNoUseSource;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOriginalSource() {
        return originalSource;
    }

    public void setOriginalSource(String originalSource) {
        this.originalSource = originalSource;
    }

    public String getIsRemnant() {
        return isRemnant;
    }

    public void setIsRemnant(String isRemnant) {
        this.isRemnant = isRemnant;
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

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Object getAdObj() {
        return adObj;
    }

    public void setAdObj(Object adObj) {
        this.adObj = adObj;
    }

    public void setDownloadModel(AdDownloadModel downloadModel) {
        this.downloadModel = downloadModel;
    }

    public String getDownPackageName() {
        return downPackageName;
    }

    public void setDownPackageName(String downPackageName) {
        this.downPackageName = downPackageName;
    }

    public String getDownAppName() {
        return downAppName;
    }

    public void setDownAppName(String downAppName) {
        this.downAppName = downAppName;
    }

    public String getDownLink() {
        return downLink;
    }

    public void setDownLink(String downLink) {
        this.downLink = downLink;
    }

    public String getDownTitle() {
        return downTitle;
    }

    public void setDownTitle(String downTitle) {
        this.downTitle = downTitle;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}

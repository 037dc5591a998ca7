/*
 * Turns the online configuration JSON into an AdSetting, splits it into per-slot source entries,
 * picks a source for a slot by weighted random choice, and reads creative details out of loaded
 * reward-video ad objects by reflection. analysisAd produces the AdSetting that analysisAdSource
 * reads, and chooseSo hands the source list of the matching slot to chooseAdSource. reflexData
 * dispatches on the ad object's class to private extractors, which each fill part of one
 * AdReflexModel. Beyond the single instance built eagerly and returned by getInstance, the class
 * holds no state.
 */
package c.l.ad.m.b.helper;

import android.text.TextUtils;

import c.l.ad.m.b.model.AdReflexModel;
import c.l.ad.m.b.model.AdSetting;
import c.l.ad.m.b.utils.L;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class ConfigHelper {

    private static final ConfigHelper mHelper = new ConfigHelper();

    private ConfigHelper() {

    }

    public static ConfigHelper getInstance() {
        return mHelper;
    }

    //解析线上数据
    public AdSetting analysisAd(String result) {
        // Any parse exception is logged and swallowed, so callers get null for malformed text and
        // also, as Gson does, for null or empty input.
        AdSetting data = null;
        try {
            L.e("线上数据解析开始");
            data = new Gson().fromJson(result, AdSetting.class);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("线上数据解析错误,请检查数据格式是否正确:" + e.getMessage());
        }
        return data;
    }

    //解析广告数据
    public HashMap<Integer, AdSetting.Data.As.Sl.So> analysisAdSource(AdSetting data, String adSourceName) {
        L.e("广告解析:根据广告位配置拆分广告数据开始,当前广告源为:" + adSourceName);
        // data itself must be non-null, since only its nested data and as objects are checked. A
        // null return means there is no config, while an empty map means no slot matched
        // adSourceName.
        if (data.getData() == null || data.getData().getAs() == null) {
            L.e("广告解析:数据为空");
            return null;
        }
        AdSetting.Data.As config = data.getData().getAs();
        // Keyed by slot sid. If two slots share a sid the later one overwrites, and within one
        // slot the last source whose id matches wins.
        HashMap<Integer, AdSetting.Data.As.Sl.So> infoHashMap = new HashMap<>();
        List<AdSetting.Data.As.Sl> sl = config.getSl();
        if (sl != null && sl.size() > 0) {
            for (AdSetting.Data.As.Sl slot : sl) {
                List<AdSetting.Data.As.Sl.So> so = slot.getSo();
                int po = slot.getPo();
                if (so != null && so.size() > 0) {
                    for (AdSetting.Data.As.Sl.So slotInfo : so) {
                        L.e("当前广告来源为: " + slotInfo.getId());
                        // adSourceName must be non-null because it is the receiver of equals.
                        if (adSourceName.equals(slotInfo.getId())) {
                            // Copies the slot's po onto the matched source, so users of the map
                            // can read the position without the slot.
                            slotInfo.setPoi(po);
                            infoHashMap.put(slot.getSid(), slotInfo);
                        }
                    }
                } else {
                    L.e("广告解析:配置代码位源数据为空");
                }
            }
        } else {
            L.e("广告解析:广告位源数据为空");
        }
        return infoHashMap;
    }

    //根据广告位,按权重选择广告源
    public AdSetting.Data.As.Sl.So chooseSo(List<AdSetting.Data.As.Sl> sl, int sid) {
        if (sl == null || sl.size() == 0) {
            L.e("权重选择:参数为null,So返回null");
            return null;
        }
        AdSetting.Data.As.Sl.So slotInfo = null;

        // Only the first slot with a matching sid is used; when none matches, the result stays
        // null.
        for (AdSetting.Data.As.Sl slot : sl) {
            L.e("当前广告位为:" + slot.getSid() + ",目标广告位为" + sid);
            if (slot.getSid() == sid) {
                slotInfo = chooseAdSource(slot.getSo());
                break;
            }
        }
        L.e("权重选择:So对象为 " + slotInfo);
        return slotInfo;

    }

    /**
     * Weighted random pick in which each source owns a share of [0, totalWeight) equal to its we.
     * With weights 30 and 70 the total is 100; a draw of 45 becomes 15 after the first subtraction
     * and -55 after the second, so index 1 is chosen.
     */
    private static AdSetting.Data.As.Sl.So chooseAdSource(List<AdSetting.Data.As.Sl.So> source) {
        L.e("进入权重选择方法");
        if (source == null || source.size() == 0) {
            L.e("权重:参数为空");
            return null;
        }
        L.e("权重方法,当前选择选中的数据是:" + source.toString());
        AdSetting.Data.As.Sl.So adSource = null;

        double totalWeight = 0;
        for (AdSetting.Data.As.Sl.So source1 : source) {
            totalWeight += source1.getWe();
        }
        // Totals below 1 are raised to 1, so the random range is never empty.
        totalWeight = totalWeight < 1 ? 1 : totalWeight;

        double randomNum = Math.random() * totalWeight;

        int index = -1;
        for (int i = 0; i < source.size(); i++) {
            randomNum -= source.get(i).getWe();
            // The <= test sends a remainder of exactly zero to the current source, not the next
            // one.
            if (randomNum <= 0) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            adSource = source.get(index);
        }

        return adSource;
    }

    /**
     * Returns true only when s parses as a JSON object; arrays, primitives, JSON null and any
     * parse exception all give false.
     */
    public boolean validate(String s) {
        JsonParser validator = new JsonParser();
        JsonElement result;
        try {
            result = validator.parse(s);
        } catch (Exception e) {
            return false;
        }
        if (result == null) {
            return false;
        }
        if (!result.isJsonObject()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for a null argument, an unsupported class or a null inner object; the
     * do-while(false) only lets break jump past the extraction. Reflection errors are caught and
     * printed. Because data is assigned before the extractors run, a failure partway through
     * returns a partly filled model, not null.
     */
    public AdReflexModel reflexData(Object o) {
        AdReflexModel data = null;

        if (o != null) {
            try {
                do {
                    if (o instanceof TTRewardVideoAd) {
                        // getDeclaredField looks only at fields declared on the runtime class, not
                        // its superclasses, so a missing field throws NoSuchFieldException into
                        // the catch below.
                        Field field = o.getClass().getDeclaredField("b");
                        field.setAccessible(true);
                        Object bObject = field.get(o);
                        if (bObject != null) {
                            data = new AdReflexModel();
                            // Order matters on failure: duration is read first, so if it throws,
                            // the app info and image URLs stay unset.
                            getTTAdDuration(data, bObject);
                            getTTAdAppInfo(data, bObject);
                            getTTImageUrl(data, bObject);
                        } else {
                            break;
                        }
                    } else if (o instanceof RewardVideoAD) {

                        Field field1 = o.getClass().getDeclaredField("c");
                        field1.setAccessible(true);
                        Object cObject = field1.get(o);

                        // cObject is not null-checked; a null value throws here and reaches the
                        // catch while data is still null.
                        Field field2 = cObject.getClass().getDeclaredField("a");
                        field2.setAccessible(true);
                        Object aObject = field2.get(cObject);
                        if (aObject == null) {
                            break;
                        }

                        data = new AdReflexModel();
                        getGdtAdInfo(data, aObject);
                    } else {
                        break;
                    }

                } while (false);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (data != null) {
                    L.e("反射结束,当前数据是:" + data.toString());
                } else {
                    L.e("反射结束,数据为空");
                }
            }
        }
        return data;
    }

    //获取广点通广告信息
    private void getGdtAdInfo(AdReflexModel data, Object aObject) throws NoSuchFieldException, IllegalAccessException, JSONException {

        // g is cast to a JSONObject. A missing ext object, or a missing img_list when img is
        // empty, throws a NullPointerException that reaches the catch in reflexData.
        Field field = aObject.getClass().getDeclaredField("g");

        field.setAccessible(true);
        JSONObject jsonObject = (JSONObject) field.get(aObject);

        JSONObject extObject = jsonObject.optJSONObject("ext");

        String packageName = extObject.optString("packagename");
        data.setPackageName(packageName);

        String appName = extObject.optString("appname");
        data.setAppName(appName);

        String link = extObject.optString("pkgurl");
        data.setLink(link);

        String text = jsonObject.optString("txt");
        data.setTitle(text);


        // optInt gives 0 when the key is absent, so type and duration become "0" rather than
        // empty.
        int real_adtype = jsonObject.optInt("real_adtype");
        data.setType(String.valueOf(real_adtype));


        int video_duration = jsonObject.optInt("video_duration");
        data.setDuration(String.valueOf(video_duration));

        StringBuilder img_list_S = new StringBuilder();
        String img = jsonObject.optString("img");
        // A non-empty img wins; otherwise img_list entries are joined with semicolons, so [u1, u2,
        // u3] becomes u1;u2;u3.
        if (!TextUtils.isEmpty(img)) {
            img_list_S.append(img);
        } else {
            JSONArray img_list = jsonObject.optJSONArray("img_list");
            for (int i = 0; i < img_list.length(); i++) {
                String url = img_list.getString(i);
                img_list_S.append(url);
                if (i != img_list.length() - 1) {
                    img_list_S.append(";");
                }
            }
        }
        String img_list_str = img_list_S.toString();
        data.setImageUrl(img_list_str);
    }

    //获取穿山甲图片链接
    private void getTTImageUrl(AdReflexModel data, Object bObject) throws NoSuchFieldException, IllegalAccessException {
        // Joins the a field of every element of list d with semicolons and no trailing separator,
        // so three elements give v1;v2;v3 and one gives v1. A null or empty list sets the image
        // URL to an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        Field field = bObject.getClass().getDeclaredField("d");
        field.setAccessible(true);
        ArrayList arrayList = (ArrayList) field.get(bObject);
        if (arrayList != null && arrayList.size() > 0) {
            for (int j = 0; j < arrayList.size(); j++) {
                Object aObject = arrayList.get(j);
                // Scans declared fields by name instead of calling getDeclaredField, so an element
                // without a field a is skipped without throwing.
                Field[] fields = aObject.getClass().getDeclaredFields();
                for (int k = 0; k < fields.length; k++) {
                    Field field2 = fields[k];
                    String valueName = field2.getName();
                    if ("a".equals(valueName)) {
                        field2.setAccessible(true);
                        String value = (String) field2.get(aObject);
                        stringBuilder.append(value);
                        if (arrayList.size() != 1 && j != arrayList.size() - 1) {
                            stringBuilder.append(";");
                        }
                    }
                }
            }
        }
        String img = stringBuilder.toString();
        data.setImageUrl(img);
    }

    //获取穿山甲视频包信息
    private void getTTAdAppInfo(AdReflexModel data, Object bObject) throws NoSuchFieldException, IllegalAccessException {
        Field field = bObject.getClass().getDeclaredField("l");
        field.setAccessible(true);
        Object lObject = field.get(bObject);
        // When l is null, the package name, app name and link are left as they were, not cleared.
        if (lObject != null) {
            Field field1 = lObject.getClass().getDeclaredField("c");
            field1.setAccessible(true);
            String packageName = (String) field1.get(lObject);
            data.setPackageName(packageName);

            Field field2 = lObject.getClass().getDeclaredField("b");
            field2.setAccessible(true);
            String appName = (String) field2.get(lObject);
            data.setAppName(appName);

            Field field3 = lObject.getClass().getDeclaredField("a");
            field3.setAccessible(true);
            String link = (String) field3.get(lObject);
            data.setLink(link);
        }
    }

    //获取穿山甲视频时长
    private void getTTAdDuration(AdReflexModel data, Object bObject) throws NoSuchFieldException, IllegalAccessException {

        // Both t and its d field must be non-null, since a null Double fails when unboxed. The
        // value is stored as text, for example 15.0.
        Field field = bObject.getClass().getDeclaredField("t");
        field.setAccessible(true);
        Object tObject = field.get(bObject);

        Field field1 = tObject.getClass().getDeclaredField("d");
        field1.setAccessible(true);
        Double video_duration = (Double) field1.get(tObject);
        data.setDuration(String.valueOf(video_duration.doubleValue()));

    }
}

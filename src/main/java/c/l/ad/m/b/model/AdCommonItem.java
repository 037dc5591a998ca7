/*
 * Wraps one native ad, from either an adx bid or a TTFeedAd, behind common getters that choose the
 * backing object by the adSource string. The first constructor fixes adSource to "adx", while the
 * slot-only constructor leaves it null, so callers set adSource and the matching ad field before
 * reading. Each getter catches every exception and falls back to an empty value. A missing asset
 * or a null source therefore yields "", an empty list or 0 instead of an error.
 */
package c.l.ad.m.b.model;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.ArrayList;
import java.util.List;

public class AdCommonItem {
    public boolean isShow = false;    //防止被点击重复上报
    public boolean isImpress = false;    //防止被展示重复上报

    /**
     * Bid read when adSource is "adx"; the getters look only at its first native asset.
     */
    public AdItem.Bid nativeAdItem;
    /**
     * Feed ad read when adSource is "tt".
     */
    public TTFeedAd ttFeedAd;
    public int adType;
    public String adSource;
    public String uuid;
    public String unitId;

    public AdRequestParams adRequestParams;
    public int adSlotId;

    public AdCommonItem(AdItem.Bid nativeAdItem, int adSlotId, AdRequestParams adRequestParams) {
        this.nativeAdItem = nativeAdItem;
        this.adSlotId = adSlotId;
        this.adSource = "adx";
        this.adRequestParams = adRequestParams;
    }

    /**
     * Leaves adSource and both ad objects null; until they are assigned, every getter returns its
     * default.
     */
    public AdCommonItem(int adSlotId) {
        this.adSlotId = adSlotId;
    }

    public static void bindData(View mAdView, AdCommonItem adModel) {
        if (adModel == null) {
            return;
        }
        switch (adModel.adSource) {
            case "gdt":
                break;
            case "adx":
                if (adModel.nativeAdItem != null) {

                }
                break;
            case "tt":
                TTFeedAd ttFeedAd = adModel.ttFeedAd;
                break;
            case "ssp":
                break;
            default:
                break;
        }
    }

    /**
     * The title comes from the first asset's title for adx and from the feed ad for tt, while
     * "gdt" and unknown sources return "". A switch on a null adSource throws, and the catch turns
     * that into the same empty result.
     */
    public String getTitle() {
        String title = "";
        try {
            switch (adSource) {
                case "gdt":
                    break;
                case "adx":
                    title = nativeAdItem.getAdmnative().getAssets().get(0).getTitle();
                    break;
                case "tt":
                    title = ttFeedAd.getTitle();
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return title;
    }

    public String getDescription() {
        String description = "";
        try {
            switch (adSource) {
                case "gdt":
                    break;
                case "adx":
                    // For adx the description is the first asset's data field.
                    description = nativeAdItem.getAdmnative().getAssets().get(0).getData();
                    break;
                case "tt":
                    description = ttFeedAd.getDescription();
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return description;
    }

    public String getSource() {
        String source = "";
        try {
            switch (adSource) {
                case "gdt":
                    break;
                case "adx":
                    // For adx the source is the bid's ad system name.
                    source = nativeAdItem.getAdSystem();
                    break;
                case "tt":
                    source = ttFeedAd.getSource();
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return source;
    }


    /**
     * Builds a new list on each call, so callers may change the result freely.
     */
    public List<String> getImageUrls() {
        List<String> imageUrls = new ArrayList<>();
        try {
            switch (adSource) {
                case "gdt":
                    break;
                case "adx": {
                    if (nativeAdItem != null) {
                        // Takes up to four URLs from the first asset in the order img, img2, img3,
                        // img4, skipping absent images. For example, if only img and img3 exist,
                        // the list is [img url, img3 url]. If a lookup throws partway, the URLs
                        // gathered so far are still returned.
                        AdItem.Bid.Admnative.Assets.Img img = nativeAdItem.getAdmnative().getAssets().get(0).getImg();
                        if (img != null) {
                            imageUrls.add(img.getUrl());
                        }
                        AdItem.Bid.Admnative.Assets.Img img2 = nativeAdItem.getAdmnative().getAssets().get(0).getImg2();
                        if (img2 != null) {
                            imageUrls.add(img2.getUrl());
                        }
                        AdItem.Bid.Admnative.Assets.Img img3 = nativeAdItem.getAdmnative().getAssets().get(0).getImg3();
                        if (img3 != null) {
                            imageUrls.add(img3.getUrl());
                        }
                        AdItem.Bid.Admnative.Assets.Img img4 = nativeAdItem.getAdmnative().getAssets().get(0).getImg4();
                        if (img4 != null) {
                            imageUrls.add(img4.getUrl());
                        }
                    }
                }
                break;
                case "tt": {
                    // With no feed ad or no image list, the empty list is returned at once.
                    if (ttFeedAd == null || ttFeedAd.getImageList() == null) {
                        return imageUrls;
                    }
                    for (int i = 0; i < ttFeedAd.getImageList().size(); i++) {
                        imageUrls.add(ttFeedAd.getImageList().get(i).getImageUrl());
                    }
                }
                break;

                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return imageUrls;
    }

    /**
     * Only adx supplies a value, the first asset's picLocOpt; every other source, and any
     * exception, gives 0.
     */
    public int getImageScaleType() {
        int scaleType = 0;
        try {
            switch (adSource) {
                case "gdt":
                    break;
                case "adx":
                    scaleType = nativeAdItem.getAdmnative().getAssets().get(0).getPicLocOpt();
                    break;
                case "tt":
                    break;
                case "ssp":
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return scaleType;
    }
}

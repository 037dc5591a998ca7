/*
 * Nested read-only model of a bid answer: the top level has a code and a list of bids, and each
 * bid carries native assets plus a link with install trackers. No constructor or setter writes any
 * field, so values come only from a reflective JSON parser such as Gson, whose JsonObject type
 * extraInfo uses; absent keys leave fields null, false or 0. The nested classes implement
 * Serializable while the top level does not.
 */
package c.l.ad.m.b.model;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * A self-sold (ADX) bid answer: {"code":0,"bid":[{"adSystem":"...","silence":false,"clickId":"...",
 * "extraInfo":{...},"admnative":{"assets":[{...}],"link":{"url":"...","downloadtrackers":{"finishinstall":[...]}}}}]}.
 * adSystem "__sdk__tt" and the like mark a placeholder that hands the request to that SDK.
 */
public class AdItem {

    private int code;
    /**
     * Null when the answer carries no bid array.
     */
    private List<Bid> bid;

    public int getCode() {
        return code;
    }

    public List<Bid> getBid() {
        return bid;
    }

    public static class Bid implements Serializable {

        /**
         * Native content of the bid: the assets to render and the link.
         */
        private Admnative admnative;
        private String adSystem;
        /**
         * Kept as an unparsed JSON object rather than a typed class.
         */
        private JsonObject extraInfo;
        // 安装后不自动打开
        private boolean silence;
        private String clickId;

        public Admnative getAdmnative() {
            return admnative;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public JsonObject getExtraInfo() {
            return extraInfo;
        }

        public boolean isSilence() {
            return silence;
        }

        public String getClickId() {
            return clickId;
        }

        /**
         * Maps the admnative object of a bid.
         */
        public static class Admnative implements Serializable {

            /**
             * Each entry is one asset object from the assets array.
             */
            private List<Assets> assets;
            private Link link;

            public List<Assets> getAssets() {
                return assets;
            }

            public Link getLink() {
                return link;
            }

            public static class Assets implements Serializable {

                private String title;
                private String data;
                private Img img;
                /**
                 * img2 to img4 hold further images next to img; any of them may be null.
                 */
                private Img img2;
                private Img img3;
                private Img img4;
                private int picLocOpt;
                // 7: 视频
                private int creativeType;
                private String videoUrl;
                private String packageName;

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public Img getImg3() {
                    return img3;
                }

                public Img getImg4() {
                    return img4;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public String getPackageName() {
                    return packageName;
                }

                public static class Img implements Serializable {

                    /**
                     * Only the url key of an image object is read; other keys are ignored.
                     */
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }

            public static class Link implements Serializable {

                private String url;
                private Downloadtrackers downloadtrackers;

                public String getUrl() {
                    return url;
                }

                public Downloadtrackers getDownloadtrackers() {
                    return downloadtrackers;
                }

                public static class Downloadtrackers implements Serializable {

                    /**
                     * The strings under downloadtrackers.finishinstall, in answer order.
                     */
                    private List<String> finishinstall;

                    public List<String> getFinishinstall() {
                        return finishinstall;
                    }
                }
            }
        }
    }
}

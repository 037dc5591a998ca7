/*
 * Models the ad config answer as nested types: the top level holds a result code and data, data
 * holds as, as holds the master switch, the complaint address and the slot list sl, and each slot
 * lists its sources so. Only So.poi has a setter, so every other field is filled by the JSON
 * mapping that reads the answer, and a field missing from the JSON stays null, false or 0.
 */
package c.l.ad.m.b.model;

import java.util.List;

/**
 * The ad config answered by the config endpoint:
 * {"code":1,"data":{"as":{"ge":true,"cpl":"...","sl":[{"sid":1,"po":0,"so":[{"id":"tt","si":"...","we":50}]}]}}}.
 */
public class AdSetting {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private As as;

        public As getAs() {
            return as;
        }

        public static class As {

            // 广告总开关
            private boolean ge;
            // 投诉地址
            private String cpl;
            // 广告位
            private List<Sl> sl;

            public boolean isGe() {
                return ge;
            }

            public String getCpl() {
                return cpl;
            }

            public List<Sl> getSl() {
                return sl;
            }

            public static class Sl {

                // 广告位id
                private int sid;
                // 位置
                private int po;
                // 广告源
                private List<So> so;

                public int getSid() {
                    return sid;
                }

                public int getPo() {
                    return po;
                }

                public List<So> getSo() {
                    return so;
                }

                public static class So {

                    // 源: tt, gdt, ssp, adx, smb, imb
                    private String id;
                    // 源的代码位id
                    private String si;
                    // 权重
                    private int we;
                    // 广告位的位置, 解析时从 Sl.po 填入
                    private int poi;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    /**
                     * Weight of the source within its slot; nothing here checks its range or that
                     * a slot's weights add up to any total.
                     */
                    public int getWe() {
                        return we;
                    }

                    public int getPoi() {
                        return poi;
                    }

                    /**
                     * Copies the slot's po into each source after parsing, so a single So carries
                     * its position without a link back to its Sl.
                     */
                    public void setPoi(int poi) {
                        this.poi = poi;
                    }
                }
            }
        }
    }
}

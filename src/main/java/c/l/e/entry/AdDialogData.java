package c.l.e.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Data of a reward dialog: the buttons BtnsView shows. Field names are the JSON keys.
 */
public class AdDialogData implements Serializable {

    private List<PBtnsInfoBean> pBtnsInfo;

    public List<PBtnsInfoBean> getPBtnsInfo() {
        return pBtnsInfo;
    }

    /**
     * One button: its type (reported to the dialog callback on click), its HTML description and
     * the seconds before it can be clicked (0: at once).
     */
    public static class PBtnsInfoBean implements Serializable {
        private String strBtnType;
        private String desc;
        private int nShowDelayTime;

        public String getStrBtnType() {
            return strBtnType;
        }

        public String getDesc() {
            return desc;
        }

        public int getNShowDelayTime() {
            return nShowDelayTime;
        }
    }
}

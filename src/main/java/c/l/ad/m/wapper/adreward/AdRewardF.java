/*
 * Keeps one reward helper per source key, registered once when the class loads, and hands helpers
 * out by key. Each registration first checks with Class.forName that the helper class is present;
 * if that lookup fails, the exception is swallowed and the key stays absent. Every caller asking
 * for the same key gets the same helper instance.
 */
package c.l.ad.m.wapper.adreward;

import android.text.TextUtils;

import c.l.ad.m.b.helper.comm.RewardCommonHelper;
import c.l.ad.m.s.adx.ADXRewardHelper;
import c.l.ad.m.s.gdt.GDTRewardHelper;
import c.l.ad.m.s.smb.SMBRewardHelper;
import c.l.ad.m.s.ssp.SSPRewardHelper;
import c.l.ad.m.s.tt.TTRewardHelper;

import java.util.HashMap;

public class AdRewardF {

    /**
     * Filled only by the static block, with the keys tt, gdt, ssp, adx and smb; there is no imb
     * entry.
     */
    private static final HashMap<String, RewardCommonHelper> mRewardMap = new HashMap<>();

    static {
        try {
            if (!mRewardMap.containsKey("tt")) {
                Class.forName("c.l.ad.m.s.tt.TTRewardHelper");
                mRewardMap.put("tt", new TTRewardHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (!mRewardMap.containsKey("gdt")) {
                Class.forName("c.l.ad.m.s.gdt.GDTRewardHelper");
                mRewardMap.put("gdt", new GDTRewardHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (!mRewardMap.containsKey("ssp")) {
                Class.forName("c.l.ad.m.s.ssp.SSPRewardHelper");
                mRewardMap.put("ssp", new SSPRewardHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (!mRewardMap.containsKey("adx")) {
                Class.forName("c.l.ad.m.s.adx.ADXRewardHelper");
                mRewardMap.put("adx", new ADXRewardHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (!mRewardMap.containsKey("smb")) {
                Class.forName("c.l.ad.m.s.smb.SMBRewardHelper");
                mRewardMap.put("smb", new SMBRewardHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    public static RewardCommonHelper createRewardAdReq(String handName) {
        // A null or empty name returns null here. Any key that was not registered also gets null
        // from the map, for example "imb", or "TT" in upper case.
        if (TextUtils.isEmpty(handName))
            return null;

        return mRewardMap.get(handName);
    }
}

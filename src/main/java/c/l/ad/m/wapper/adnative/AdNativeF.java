/*
 * Builds, once when the class loads, a table from the source keys "tt", "gdt", "ssp", "adx" and
 * "smb" to one native helper each, and hands those instances out by key. A key is added only when
 * Class.forName finds its helper class; a ClassNotFoundException leaves that key out. Every lookup
 * of a key returns the same instance, so any state inside a helper is shared by all callers.
 */
package c.l.ad.m.wapper.adnative;

import android.text.TextUtils;

import c.l.ad.m.b.helper.comm.NativeCommonHelper;
import c.l.ad.m.s.adx.ADXNativeHelper;
import c.l.ad.m.s.gdt.GDTNativeHelper;
import c.l.ad.m.s.smb.SMBNativeHelper;
import c.l.ad.m.s.ssp.SSPNativeHelper;
import c.l.ad.m.s.tt.TTNativeHelper;

import java.util.HashMap;

/**
 * Maps source keys to shared native helper instances, as AdRewardF does for reward videos.
 */
public class AdNativeF {

    /**
     * Written only in the static block below; createNativeAdReq only reads it.
     */
    private static final HashMap<String, NativeCommonHelper> mNativeMap = new HashMap<>();

    static {
        try {
            if (!mNativeMap.containsKey("tt")) {
                // Loading the class by name first makes a missing helper fail here with the caught
                // exception, before the constructor is reached.
                Class.forName("c.l.ad.m.s.tt.TTNativeHelper");
                mNativeMap.put("tt", new TTNativeHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (!mNativeMap.containsKey("gdt")) {
                Class.forName("c.l.ad.m.s.gdt.GDTNativeHelper");
                mNativeMap.put("gdt", new GDTNativeHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (!mNativeMap.containsKey("ssp")) {
                Class.forName("c.l.ad.m.s.ssp.SSPNativeHelper");
                mNativeMap.put("ssp", new SSPNativeHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (!mNativeMap.containsKey("adx")) {
                Class.forName("c.l.ad.m.s.adx.ADXNativeHelper");
                mNativeMap.put("adx", new ADXNativeHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (!mNativeMap.containsKey("smb")) {
                Class.forName("c.l.ad.m.s.smb.SMBNativeHelper");
                mNativeMap.put("smb", new SMBNativeHelper());
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Returns null for a null, empty or unregistered name.
     */
    public static NativeCommonHelper createNativeAdReq(String handName) {
        if (TextUtils.isEmpty(handName))
            return null;

        // An unknown key gives null, and so does a key whose helper class was not found when the
        // table was built.
        return mNativeMap.get(handName);
    }
}

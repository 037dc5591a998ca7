/*
 * Registry that maps a source name (tt, gdt, ssp, adx or smb) to one shared DrawCommonHelper
 * loader. The static block runs once, when the class initializes. For each source it first checks
 * the helper class with Class.forName and stores an instance only if that class loads, so a build
 * without a given helper leaves that key absent. createDrawAdReq is a plain lookup, and
 * DrawVideoWrapper uses it for both the main request and the fallback request.
 */
package c.l.ad.m.wapper.advideo;

import android.text.TextUtils;

import c.l.ad.m.b.helper.comm.DrawCommonHelper;
import c.l.ad.m.s.adx.ADXDrawHelper;
import c.l.ad.m.s.gdt.GDTDrawHelper;
import c.l.ad.m.s.smb.SMBDrawHelper;
import c.l.ad.m.s.ssp.SSPDrawHelper;
import c.l.ad.m.s.tt.TTDrawHelper;

import java.util.HashMap;

public class AdDrawVideoF {

    /**
     * Filled once in the static block and keyed by source name; imb has no entry, so it resolves to
     * null.
     */
    private static final HashMap<String, DrawCommonHelper> mDrawVideoMap = new HashMap<>();

    // 只注册运行时存在的数据源加载器
    static {
        try {
            if (!mDrawVideoMap.containsKey("tt")) {
                // Class.forName throws ClassNotFoundException when the helper is absent, which
                // skips the put; the empty catch lets the remaining sources still register.
                Class.forName("c.l.ad.m.s.tt.TTDrawHelper");
                mDrawVideoMap.put("tt", new TTDrawHelper());
            }
        } catch (ClassNotFoundException e) {
        }

        try {
            if (!mDrawVideoMap.containsKey("gdt")) {
                Class.forName("c.l.ad.m.s.gdt.GDTDrawHelper");
                mDrawVideoMap.put("gdt", new GDTDrawHelper());
            }
        } catch (ClassNotFoundException e) {
        }

        try {
            if (!mDrawVideoMap.containsKey("ssp")) {
                Class.forName("c.l.ad.m.s.ssp.SSPDrawHelper");
                mDrawVideoMap.put("ssp", new SSPDrawHelper());
            }
        } catch (ClassNotFoundException e) {
        }

        try {
            if (!mDrawVideoMap.containsKey("adx")) {
                Class.forName("c.l.ad.m.s.adx.ADXDrawHelper");
                mDrawVideoMap.put("adx", new ADXDrawHelper());
            }
        } catch (ClassNotFoundException e) {
        }

        try {
            if (!mDrawVideoMap.containsKey("smb")) {
                Class.forName("c.l.ad.m.s.smb.SMBDrawHelper");
                mDrawVideoMap.put("smb", new SMBDrawHelper());
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * 获取不同的加载器
     *
     * source 数据源: tt, gdt, ssp, adx, smb
     * */
    public static DrawCommonHelper createDrawAdReq(String source) {
        // Null or empty names return null without a map lookup.
        if (TextUtils.isEmpty(source)) return null;

        // Every call for one source returns the same stored helper instance, so init(config) calls
        // from different requests all act on one object.
        return mDrawVideoMap.get(source);
    }
}

/*
 * Tests AdManager's view of the server's ad config: the stored JSON is parsed into an AdConfig,
 * and checkConfig turns a request's slot into a source name or an error code. Each check stores a
 * config through SpHelper and drops the cached AdConfig with rebuildConfig, so the next call
 * rebuilds it. debug() restarts the library so that forced and excluded sources count. The tests
 * also cover setUserInfo's caching and ad_account events, and complaint() opening the config's
 * URL.
 */
package c.l.ad.m;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant.AdSource;
import c.l.ad.m.b.helper.SpHelper;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.s.adx.ui.X5WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad config and source choice, user info and the complaint page. */
public class AdConfigTest extends AdTestBase {

    /**
     * Builds a config from the response code, the ge enable flag and the sl list of slots.
     */
    private static String config(int code, boolean on, String slots) {
        return "{\"code\":" + code + ",\"data\":{\"as\":{\"ge\":" + on + ",\"sl\":[" + slots + "]}}}";
    }

    /**
     * A slot with a single source at weight 100, so the weighted pick can only land on it; its si
     * is s followed by the slot id.
     */
    private static String slot(int sid, String source) {
        return "{\"sid\":" + sid + ",\"po\":0,\"so\":[{\"id\":\"" + source + "\",\"si\":\"s" + sid + "\",\"we\":100}]}";
    }

    /**
     * Stores the config, clears the cached one and then asks for the slot's source; in any other
     * order checkConfig would use the AdConfig built earlier.
     */
    private static String check(String config, AdRequestParams params) {
        SpHelper.setString(config);
        rebuildConfig();
        return ads().checkConfig(params);
    }

    /**
     * A request that forces one source and excludes another; null leaves that choice unset.
     */
    private static AdRequestParams forced(int slot, AdSource use, AdSource no) {
        AdRequestParams p = params(slot);
        p.setIsUseSource(use);
        p.setIsNoUseSource(no);
        return p;
    }

    @Test
    public void initKeepsTheServersConfigAndAdConfigIsBuiltFromIt() {
        // The raw config that the library fetched at start is kept as a string, and slot 1009
        // comes from the server's data.
        assertTrue(AdTool.getAdTool().getAdConfig().contains("\"sid\":1009"));
        AdConfig config = ads().getConfig();
        assertTrue(config.isAdEnable());
        Map<String, String> keys = new HashMap<>();
        keys.put("gdt", "gdt_app_qs");
        keys.put("tt", "tt_app_qs");
        keys.put("ssp", "ssp_app_qs");
        keys.put("adx", "adx_app_qs");
        // smb's entry pairs two keys joined by &.
        keys.put("smb", "smb_app_qs&smb_key_qs");
        assertEquals(keys, config.getAppKeyMap());
        assertEquals("901007001", config.getTtMap().get(1007).getSi());
        assertEquals(1, config.getTtMap().get(1002).getPoi());
        assertEquals("sm1009", config.getSmbMap().get(1009).getSi());
        assertEquals(9, config.getSl().size());
        assertEquals("http://h5.example/complaint/index.html", config.getComplainUrl());
        // the weighted pick on single-source slots, and tt for a slot the config does not have
        assertEquals("tt", ads().checkConfig(params(1007)));
        assertEquals("gdt", ads().checkConfig(params(1008)));
        assertEquals("smb", ads().checkConfig(params(1009)));
        assertEquals("adx", ads().checkConfig(params(1004)));
        assertEquals("tt", ads().checkConfig(params(4242)));
    }

    @Test
    public void checkConfigAnswersItsErrorCodesAndMapsSourcesToTt() {
        // Error codes: 1 when there is no stored config or the code is -1, 2 when ge is false, and
        // 6 when there are no slots.
        SpHelper.remove();
        rebuildConfig();
        assertEquals("1", ads().checkConfig(params(1007)));
        assertEquals("1", check(config(-1, true, slot(1, "tt")), params(1)));
        assertEquals("2", check(config(1, false, slot(1, "tt")), params(1)));
        assertEquals("6", check(config(1, true, ""), params(1)));
        String unweighted = "{\"sid\":5,\"po\":0,\"so\":[{\"id\":\"gdt\",\"si\":\"s5\",\"we\":0}]}";
        String mixed = config(1, true, slot(1, "ssp") + "," + slot(2, "imb") + "," + slot(3, "xyz") + "," + slot(4, "gdt") + "," + unweighted);
        // Outside debug, ssp, imb and an unknown id all answer tt; only gdt keeps its own name.
        assertEquals("tt", check(mixed, params(1)));
        assertEquals("tt", check(mixed, params(2)));
        assertEquals("tt", check(mixed, params(3)));
        assertEquals("gdt", check(mixed, params(4)));
        assertEquals("a source without weight is never picked", "tt", check(mixed, params(5)));
        // outside debug a forced or excluded source is ignored
        assertEquals("gdt", check(mixed, forced(4, AdSource.TT, null)));
        assertEquals("gdt", check(mixed, forced(4, null, AdSource.GDT)));
    }

    @Test
    public void inDebugAForcedOrExcludedSourceApplies() {
        debug();
        // In debug a forced source wins over the slot's own source, even for ssp and imb.
        assertEquals("ssp", ads().checkConfig(forced(1007, AdSource.SSP, null)));
        assertEquals("imb", ads().checkConfig(forced(1007, AdSource.IMB, null)));
        assertEquals("adx", ads().checkConfig(forced(1007, AdSource.ADX, null)));
        // On 1008, excluding gdt falls back to tt, and excluding tt leaves gdt.
        assertEquals("tt", ads().checkConfig(forced(1008, null, AdSource.GDT)));
        assertEquals("gdt", ads().checkConfig(forced(1008, null, AdSource.TT)));
        // the exclusion runs after the forced source
        assertEquals("tt", ads().checkConfig(forced(1008, AdSource.SMB, AdSource.SMB)));
    }

    @Test
    public void userInfoIsCachedFilledInAndReportedUnlessNotJson() {
        // The user id is cached, and each parameter of the JSON goes into an ad_account event.
        ads().setUserInfo("{\"user_id\":\"u42\",\"nick\":\"ann\"}");
        assertEquals("u42", ads().getCurrentUserId());
        assertEquals("u42", last("ad_account").get("user_id"));
        assertEquals("ann", last("ad_account").get("nick"));

        // An empty user_id is filled with the cached u42 and does not replace it.
        ads().setUserInfo("{\"nick\":\"bob\",\"user_id\":\"\"}");
        assertEquals("u42", last("ad_account").get("user_id"));
        assertEquals("bob", last("ad_account").get("nick"));
        assertEquals("u42", ads().getCurrentUserId());

        ads().setUserInfo("not json");
        ads().setUserInfo("[1,2]");
        // Neither non-JSON text nor a JSON array is reported, so only the first two calls stored
        // events.
        assertEquals(2, events("ad_account").size());

        // the cached id goes with the next ad request that has none
        AdRequestParams p = params(1007);
        ads().getRewardWrapper().showRewardAd(activity, p, new Rec());
        assertEquals("u42", p.getUserId());
        assertEquals("u42", events("ad_slot").get(0).get("user_id"));
    }

    @Test
    public void complaintOpensTheConfigsUrlAndNothingWithoutOne() {
        ads().complaint();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.example/complaint/index.html", page.getStringExtra("url"));

        // A config without a complaint URL opens nothing, and neither does having no config; the
        // first page was already taken off the started list above, so only these two calls are
        // checked.
        SpHelper.setString(config(1, true, slot(1, "tt")));
        rebuildConfig();
        ads().complaint();
        SpHelper.remove();
        rebuildConfig();
        ads().complaint();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

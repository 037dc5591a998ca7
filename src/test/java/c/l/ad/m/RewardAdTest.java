/*
 * Plays reward videos through the reward wrapper against the stub server and checks each
 * listener's calls and the tracked events. Slots 1007, 1008 and 1009 play through tt, gdt and smb;
 * slot 1004 plays an adx bid in the app's own video activity. Other tests cover hand-overs to a
 * remnant source, each error code the listener can get, fallback requests made straight through a
 * source helper, and overlapping requests before the TT SDK starts. The stub server and the config
 * held by SpHelper are shared between tests, so tests that change them put them back or rebuild
 * the config.
 */
package c.l.ad.m;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import c.l.TestServer;
import c.l.ad.m.b.appkey.AppKeyImpl;
import c.l.ad.m.b.constant.AdConstant.AdSource;
import c.l.ad.m.b.helper.SpHelper;
import c.l.ad.m.b.helper.comm.RewardCommonHelper;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.s.adx.ui.RewardVideoActivity;
import c.l.ad.m.s.adx.ui.RewardVideoLandscapeActivity;
import c.l.ad.m.s.adx.ui.X5WebViewActivity;
import c.l.ad.m.s.tt.TTAdManagerHolder;
import c.l.ad.m.wapper.adreward.AdRewardF;
import c.l.qs.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reward videos through RewardWrapper for every source, hand-overs and error codes. */
public class RewardAdTest extends AdTestBase {

    /**
     * The calls of a fully played reward video, in order.
     */
    static final List<String> PLAYED = Arrays.asList("fill", "show", "impress", "complete", "reward", "close");

    /**
     * Returns once the listener is closed or has any call containing "error", such as "error 1".
     */
    private Rec play(AdRequestParams p) {
        Rec r = new Rec();
        ads().getRewardWrapper().showRewardAd(activity, p, r);
        TestServer.await(() -> r.has("close") || r.calls.toString().contains("error"));
        return r;
    }

    /**
     * Joins one key of every tracked event of this name, in order, with spaces between. For
     * example, the ad_fill events of slots 1007, 1008 and 1009 give "901007001 8001008 sm1009"; an
     * event without the key adds "null".
     */
    private static String col(String event, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> e : events(event)) {
            sb.append(e.get(key)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void ttGdtAndSmbPlayThroughTheirSdksToTheListenerAndTracker() {
        // Each slot is served by a different source, in the order tt, gdt, smb.
        for (int slot : new int[]{1007, 1008, 1009}) {
            assertEquals("slot " + slot, PLAYED, play(params(slot)).calls);
        }
        // ad_slot is tracked before a source is chosen, so its source is "empty" for all three.
        assertEquals("empty empty empty", col("ad_slot", "source"));
        for (String event : new String[]{"ad_real_slot", "ad_fill", "ad_show", "ad_impress", "ad_complete", "ad_reward", "ad_close"}) {
            assertEquals(event, "tt gdt smb", col(event, "source"));
        }
        assertEquals("901007001 8001008 sm1009", col("ad_fill", "unit_id"));
        // None of the three plays is a hand-over, so is_remnant is "0" for each close.
        assertEquals("0 0 0", col("ad_close", "is_remnant"));
        assertEquals("1009", last("ad_close").get("slot_id"));
    }

    @Test
    public void adxBidPlaysInTheRewardVideoActivityAndLandscapeForOrientation0() {
        Rec r = new Rec();
        AdRequestParams p = params(1004);
        ads().getRewardWrapper().showRewardAd(activity, p, r);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; the wait ends when the
        // adx request has started its player.
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RewardVideoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Arrays.asList("fill"), r.calls);

        // Builds the player from the started intent, so the activity reads the bid the wrapper put
        // in it.
        ActivityController<RewardVideoActivity> player = Robolectric.buildActivity(RewardVideoActivity.class, next[0]).setup();
        RewardVideoActivity a = player.get();
        assertEquals("星际消除", ((TextView) a.findViewById(R.id.adm_title)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.adm_video));
        assertEquals("http://xad.adhost.example/media/v1.mp4", video.getVideoURIString());
        // The shadow video view keeps the listeners the activity set; calling them stands in for
        // the video preparing and then finishing, which yields impress, complete and reward.
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        // The action button opens the bid's landing page in X5WebViewActivity with its url as the
        // "url" extra.
        a.findViewById(R.id.adm_action).performClick();
        Intent landing = shadowOf(a).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://xad.adhost.example/media/stargame.apk", landing.getStringExtra("url"));
        a.findViewById(R.id.adm_close).performClick();
        assertTrue(a.isFinishing());
        // The activity is driven through the rest of its lifecycle after it finishes; the calls
        // below include close.
        player.pause().stop().destroy();
        assertEquals(Arrays.asList("fill", "show", "impress", "complete", "reward", "click", "close"), r.calls);
        for (String event : new String[]{"ad_real_slot", "ad_fill", "ad_show", "ad_impress", "ad_complete", "ad_reward", "ad_click", "ad_close"}) {
            assertEquals(event, "adx", last(event).get("source"));
        }

        AdRequestParams landscape = params(1004);
        // Orientation 0 makes the wrapper start the landscape player in place of the portrait one.
        landscape.setOrientation(0);
        ads().getRewardWrapper().showRewardAd(activity, landscape, new Rec());
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RewardVideoLandscapeActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void noFillAndPlaceholderHandOverOnceToTheRemnantSource() {
        // 1006: no ADX inventory, so tt gets the request once; tt has no code for 1006
        assertEquals(Arrays.asList("error 1"), play(params(1006)).calls);
        // adx hands over once, so one ad_remain event is expected.
        assertEquals(1, events("ad_remain").size());
        Map<String, String> remain = last("ad_remain");
        assertEquals("adx", remain.get("origin_source"));
        assertEquals("60003", remain.get("reason"));
        assertEquals("adx tt", col("ad_no_fill", "source"));
        // adx's own no-fill is not a remnant ("0"); tt's no-fill after the hand-over is ("1").
        assertEquals("0 1", col("ad_no_fill", "is_remnant"));

        // 1005: the bid is a __sdk__gdt placeholder, so gdt plays the video of 1005's gdt code
        assertEquals(PLAYED, play(params(1005)).calls);
        remain = last("ad_remain");
        assertEquals("gdt", remain.get("source"));
        assertEquals("60002", remain.get("reason"));
        // The placeholder bid's extra info names the sdk, and it travels with the hand-over event.
        assertTrue(remain.get("adx_extra_info").contains("\"sdk\":\"gdt\""));
        assertEquals("gdt", last("ad_fill").get("source"));
        assertEquals("8001005", last("ad_fill").get("unit_id"));
        // A play after a hand-over is tracked as a remnant.
        assertEquals("1", last("ad_close").get("is_remnant"));
    }

    @Test
    public void sspHandsOverToTt() {
        // debug() comes before the ssp source override.
        debug();
        AdRequestParams p = params(1007);
        p.setIsUseSource(AdSource.SSP);
        assertEquals(PLAYED, play(p).calls);
        assertEquals("ssp", last("ad_no_fill").get("source"));
        assertEquals("ssp", last("ad_remain").get("origin_source"));
        assertEquals("tt", last("ad_reward").get("source"));
        // tt plays the video as the remnant after ssp has no fill.
        assertEquals("1", last("ad_reward").get("is_remnant"));
    }

    @Test
    public void theListenerGetsTheErrorCodes() {
        // 4242 is a slot the config does not have.
        assertEquals("slot missing", Arrays.asList("error 1"), play(params(4242)).calls);
        // Removing the stored config and rebuilding leaves the manager with no config, which the
        // listener gets as error 1.
        SpHelper.remove();
        rebuildConfig();
        assertEquals("no config", Arrays.asList("error 1"), play(params(1007)).calls);
        assertEquals("1", last("ad_no_fill").get("error_code"));
        // With ge false the listener gets error 2; with ge true and an empty sl, error 6.
        SpHelper.setString("{\"code\":1,\"data\":{\"as\":{\"ge\":false,\"sl\":[]}}}");
        rebuildConfig();
        assertEquals("ads off", Arrays.asList("error 2"), play(params(1007)).calls);
        SpHelper.setString("{\"code\":1,\"data\":{\"as\":{\"ge\":true,\"sl\":[]}}}");
        rebuildConfig();
        assertEquals("no slots", Arrays.asList("error 6"), play(params(1007)).calls);

        debug();
        AdRequestParams imb = params(1007);
        imb.setIsUseSource(AdSource.IMB);
        // No reward helper is made for the imb source, so the listener gets error 7.
        assertEquals("no imb helper", Arrays.asList("error 7"), play(imb).calls);

        AppKeyImpl keys = AdTool.getAdTool().getAppKeyImpl();
        // Restarts with every key as before except an empty tt key, which is reported as error 8.
        restart(false, new AppKeyImpl() {
            @Override public String gdtKey() { return keys.gdtKey(); }
            @Override public String ttKey() { return ""; }
            @Override public String sspKey() { return keys.sspKey(); }
            @Override public String adxKey() { return keys.adxKey(); }
            @Override public String smbKey() { return keys.smbKey(); }
        });
        assertEquals("no tt app key", Arrays.asList("error 8"), play(params(1007)).calls);
    }

    /** A fallback request, as the wrappers make it: the source's helper with no remnant listener. */
    private Rec fallback(String source, int slot) {
        Rec r = new Rec();
        // A helper made straight from the factory, not through the wrapper; init must come before
        // loadAd, and the null last argument means no remnant listener to hand over to.
        RewardCommonHelper helper = AdRewardF.createRewardAdReq(source);
        helper.init(ads().getConfig());
        helper.loadAd(activity, params(slot), 0, r, null);
        TestServer.await(() -> !r.calls.isEmpty());
        return r;
    }

    @Test
    public void fallbackRequestsAndUnusableBidsEndInTheListener() throws Exception {
        // With no one to hand over to, adx's no-bid code goes straight to the listener.
        assertEquals("adx, no bid", Arrays.asList("error 60003"), fallback("adx", 1006).calls);
        assertEquals("gdt, no code", Arrays.asList("error 1"), fallback("gdt", 4242).calls);
        // The file holds the stub's normal inventory; it is read first so the finally block can
        // put it back for later tests.
        String inventory = new String(Files.readAllBytes(new File("stubs/server/data/adx_inventory.json").toPath()), StandardCharsets.UTF_8);
        try {
            // 1004 gets a single bid whose only asset is an image, and 1005 gets a gdt placeholder
            // with no extra info.
            server.setData("adx_inventory", "{\"1004\":[{\"adSystem\":\"xad\",\"admnative\":{\"assets\":[{\"creativeType\":3,"
                    + "\"title\":\"图\"}]}}],\"1005\":[{\"adSystem\":\"__sdk__gdt\"}]}");
            // an image bid is no fill: handed to tt, which has no code for 1004
            assertEquals(Arrays.asList("error 1"), play(params(1004)).calls);
            assertEquals("60003", last("ad_remain").get("reason"));
            // a placeholder with no extra info still hands over to gdt
            assertEquals(PLAYED, play(params(1005)).calls);
        } finally {
            server.setData("adx_inventory", inventory);
        }
    }

    @Test
    public void theRemnantSourceStandsInWhereTheWeightsPickNone() {
        AdTool tool = AdTool.getAdTool();
        AppKeyImpl keys = tool.getAppKeyImpl();
        SpHelper.remove();
        // Starts the tool again with no stored config and gdt as the remnant source, then waits
        // for the config fetch before rebuilding.
        tool.init(tool.getContext(), keys, tool.getChannel(), false, true, AdSource.GDT);
        TestServer.await(() -> tool.getAdConfig() != null);
        rebuildConfig();
        // 4242 has no source weights in the config, so checkConfig answers with the remnant
        // source, gdt; 1007 has weights and answers tt.
        assertEquals("gdt", ads().checkConfig(params(4242)));
        assertEquals("tt", ads().checkConfig(params(1007)));
        // After a restart with the default remnant source, the slot with no weights answers tt.
        restart(false, keys);
        assertEquals("tt", ads().checkConfig(params(4242)));
    }

    @Test
    public void aRequestBeforeTheTtSdkStartsStartsItAndOverlappingRequestsKeepTheirOwnParams() throws Exception {
        Field init = TTAdManagerHolder.class.getDeclaredField("sInit");
        init.setAccessible(true);
        // Clears the TT start flag so both requests arrive while the SDK is not started.
        init.set(null, false);
        AdRequestParams first = params(1007);
        first.setUserId("u1");
        AdRequestParams second = params(1007);
        second.setUserId("u2");
        Rec r1 = new Rec();
        Rec r2 = new Rec();
        ads().getRewardWrapper().showRewardAd(activity, first, r1);
        ads().getRewardWrapper().showRewardAd(activity, second, r2);
        // Both requests are made before either finishes, and both must close.
        TestServer.await(() -> r1.has("close") && r2.has("close"));
        assertEquals(PLAYED, r1.calls);
        // Each request's events carry its own user id, in request order, so the second request
        // does not overwrite the first's params.
        assertEquals("u1 u2", col("ad_fill", "user_id"));
        assertEquals("u1 u2", col("ad_close", "user_id"));
    }
}

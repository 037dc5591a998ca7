/*
 * Runs a rewarded ADX ad through to its download click, then fakes package installs through
 * InstalledReceiver and checks the ad_installed events, the install track hit on the stub server
 * and the app launch. A second test waits for the OAID and checks it in the tracker's global
 * parameters and in a request sent through the ad library's own HTTP client.
 */
package c.l.ad.m;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.VideoView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import c.l.TestServer;
import c.l.ad.m.b.configs.GlobalConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.constant.AdConstant.AdSource;
import c.l.ad.m.b.helper.HttpHelper;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.s.adx.ui.RewardVideoActivity;
import c.l.ad.m.tracker.receiver.InstalledReceiver;
import c.l.ad.m.tracker.report.core.BoxTracker;
import c.l.qs.R;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Install tracking through InstalledReceiver, and the OAID (its result codes: OaidCodesTest). */
public class InstallAndOaidTest extends AdTestBase {

    /** Plays the slot's ADX video and clicks its download button, as a user does. */
    private void playAndClick(int slot) {
        AdRequestParams p = params(slot);
        // A forced ADX source takes effect only in debug, which the calling test switches on
        // first.
        p.setIsUseSource(AdSource.ADX);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // started activities are recorded app-wide: forget the earlier ones
        }
        ads().getRewardWrapper().showRewardAd(activity, p, new Rec());
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the started intent.
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The player is built from that intent, so it plays the bid's video.
        ActivityController<RewardVideoActivity> player = Robolectric.buildActivity(RewardVideoActivity.class, next[0]).setup();
        // Firing the completion listener stands for the video playing to its end, after which the
        // click below is made.
        shadowOf((VideoView) player.get().findViewById(R.id.adm_video)).getOnCompletionListener().onCompletion(null);
        player.get().findViewById(R.id.adm_action).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("url")); // the landing page
        player.get().finish();
        // The player is torn down, so the next playAndClick starts with a fresh one.
        player.pause().stop().destroy();
    }

    private static void installed(String pkg) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // A launcher activity for the package lets the app be opened after its install.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        // The receiver is called directly with a package-added intent carrying package:<pkg>.
        new InstalledReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    private boolean tracked(String clickId) {
        // The stub server records the install report by its click id.
        return server.hits().contains("http://xad.adhost.example/track/finishinstall?click_id=" + clickId);
    }

    @Test
    public void aClickedAdxAppIsReportedInstalledOnceAndOpenedUnlessSilent() {
        debug(); // ADX forced on 1001, whose inventory answers a normal bid, then a silent one
        playAndClick(1001);
        // A package that no ad was clicked for gives no event.
        installed("com.example.other");
        assertTrue(events("ad_installed").isEmpty());

        installed("com.example.stargame");
        // The event's click id is the one the track request must carry.
        String clickId = last("ad_installed").get("adx_id");
        assertEquals("adx", last("ad_installed").get("source"));
        assertEquals("1001", last("ad_installed").get("slot_id"));
        TestServer.await(() -> tracked(clickId));
        // The clicked app is opened after its install.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.stargame", open.getComponent().getPackageName());
        // A second install broadcast for the same package adds no event.
        installed("com.example.stargame");
        assertEquals(1, events("ad_installed").size());

        playAndClick(1001);
        installed("com.example.farm");
        String silentClick = last("ad_installed").get("adx_id");
        // The second bid has a click id of its own.
        assertFalse(clickId.equals(silentClick));
        TestServer.await(() -> tracked(silentClick));
        // The silent bid's app is reported but not opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(2, events("ad_installed").size());
    }

    @Test
    public void theOaidReachesAdToolTheTrackerAndTheAdRequests() throws Exception {
        // The OAID arrives asynchronously, so the looper runs until it is non-empty.
        TestServer.await(() -> !AdTool.getAdTool().getOaid().isEmpty());
        String oaid = AdTool.getAdTool().getOaid();
        assertTrue(GlobalConfig.isSupportOaid());
        assertEquals(oaid, BoxTracker.getGlobalParams().get("oaid"));

        // a request through the ad library's own client and interceptors
        Field f = HttpHelper.class.getDeclaredField("okHttpClient");
        f.setAccessible(true);
        HttpUrl[] sent = new HttpUrl[1];
        OkHttpClient client = ((OkHttpClient) f.get(HttpHelper.getInstance())).newBuilder()
                .addNetworkInterceptor(chain -> {
                    sent[0] = chain.request().url();
                    return chain.proceed(chain.request());
                }).build();
        client.newCall(new Request.Builder().url(AdConstant.AdSelfSale.URL_AD_PROMOTION)
                .post(RequestBody.create(null, "{}")).build()).execute().close();
        // The oaid query parameter was added by the library's interceptors, not by this request.
        assertEquals(oaid, sent[0].queryParameter("oaid"));
    }
}

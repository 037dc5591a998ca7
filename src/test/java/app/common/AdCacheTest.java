/*
 * Robolectric tests of AdCache and InterstitialAdManager, run with the shared TestServer. Both
 * tests reach AdCache's private static ad list and loading flag by reflection. setUp empties the
 * list, clears the flag, sets preLoadAd to 1 and clears AdManager's built ad config, then waits
 * until a new config exists, so each test starts from an empty cache. The first test checks the
 * preload switch, one load at a time and the count limit; the second checks that an interstitial
 * needs a kept ad, takes it from the cache and releases it on close.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import c.l.TestServer;
import c.l.ad.m.AdManager;
import c.l.ad.m.AdTool;
import c.l.ad.m.b.model.AdModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad cache rules: AdCache preloads native ads only when preLoadAd is 1, one load
 * at a time, up to the count asked; InterstitialAdManager shows a kept one and releases it on close.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    /**
     * The live static list inside AdCache, read through reflection, so its size follows every load
     * and poll.
     */
    private List<?> ads;
    private Field loading;

    @BeforeClass
    public static void server() {
        // Obtained once for the whole class, before any setUp waits on the ad config.
        TestServer.get();
    }

    @Before
    public void setUp() throws Exception {
        Field field = AdCache.class.getDeclaredField("ads");
        field.setAccessible(true);
        ads = (List<?>) field.get(null);
        ads.clear();
        loading = AdCache.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(null, false);
        AdCache.preLoadAd = 1;
        // the ad config AdManager built in an earlier test: built again from this one's
        field = AdManager.class.getDeclaredField("onlineConfig");
        field.setAccessible(true);
        field.set(AdTool.getAdTool().getAdManager(), null);
        // Waits until getAdConfig is non-null again, so each test starts with the config built
        // afresh.
        TestServer.await(() -> AdTool.getAdTool().getAdConfig() != null);
    }

    @Test
    public void loadsOnlyWithPreLoadAdOneAtATimeUpToTheCount() throws Exception {
        // With preLoadAd at 0 a load request is ignored, so the flag checked next stays false.
        AdCache.preLoadAd = 0;
        AdCache.load(2);
        assertFalse((Boolean) loading.get(null));
        AdCache.preLoadAd = 1;
        AdCache.load(2);
        AdCache.load(2); // while the first runs: no second load
        TestServer.await(() -> ads.size() == 2);
        // Lets pending main-thread work run for 500 ms, so the size check below also catches an ad
        // added after the wait returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, ads.size());
        AdCache.load(2); // enough kept
        assertFalse((Boolean) loading.get(null));
        AdModel first = AdCache.poll();
        assertNotNull(first);
        // Two polls give two different ads, and a third gives null once both are taken.
        assertNotSame(first, AdCache.poll());
        assertNull(AdCache.poll());
    }

    @Test
    public void anInterstitialShowsAKeptAdAndReleasesItOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the cache empty, show must not open any dialog.
        InterstitialAdManager.getInstance().show(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a dialog without an ad", ShadowDialog.getLatestDialog());

        AdCache.load(1);
        TestServer.await(() -> ads.size() == 1);
        AdModel ad = (AdModel) ads.get(0);
        final boolean[] dismissed = {false};
        InterstitialAdManager.getInstance().show(activity, d -> dismissed[0] = true);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Showing the ad took it out of the cache.
        assertEquals(0, ads.size());
        // The dialog's layout is read by position: child 0 is the close control and child 1 the
        // container that holds the ad's view.
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        assertTrue("the ad's view is shown", ((ViewGroup) content.getChildAt(1)).getChildCount() > 0);
        content.getChildAt(0).performClick(); // 关闭
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);
        // Closing the dialog cleared the ad's rendered object, which is the release this test
        // checks.
        assertNull(ad.getTTRenderAd());
    }
}

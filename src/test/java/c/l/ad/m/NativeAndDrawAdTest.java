/*
 * Loads native and draw video ads through the ad manager's native and draw wrappers against the
 * stub server, and checks the calls each listener gets and the events tracked. Each test loads
 * with a helper that waits for the first listener call. It then sets an action listener on a
 * loaded AdModel, attaches the view that listener gets, clicks it and releases the ad. Other tests
 * clear the TT holder's start flag to check that a load starts the SDK, and switch the used source
 * to check that gdt, smb, ssp and adx hand native and draw requests to tt.
 */
package c.l.ad.m;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import c.l.TestServer;
import c.l.ad.m.b.constant.AdConstant.AdRender;
import c.l.ad.m.b.constant.AdConstant.AdSource;
import c.l.ad.m.b.model.AdModel;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.s.tt.TTAdManagerHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Native ads and draw video ads. */
public class NativeAndDrawAdTest extends AdTestBase {

    /**
     * Returns once the listener has its first call, which is "fill" on success or an error
     * otherwise, so the caller can assert on either.
     */
    private Rec loadNative(AdRequestParams p) {
        Rec r = new Rec();
        ads().getNativeWrapper().showNativeAd(activity, p, r);
        TestServer.await(() -> !r.calls.isEmpty());
        return r;
    }

    /**
     * Same as loadNative, through the draw video wrapper.
     */
    private Rec loadDraw(AdRequestParams p) {
        Rec r = new Rec();
        ads().getDrawVideoWrapper().showDrawVideoAd(activity, p, r);
        TestServer.await(() -> !r.calls.isEmpty());
        return r;
    }

    /**
     * The returned box is the activity's content view, so views added to it are attached to a
     * window before they are clicked.
     */
    private FrameLayout screen() {
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        return box;
    }

    @Test
    public void templateNativeAdsRenderShowImpressClickAndRelease() {
        AdRequestParams p = params(1007);
        p.setRender(AdRender.TEMPLATE);
        // Asks for two ads in one request; the assertions below expect both to arrive in one
        // "fill" call.
        p.setDrawAdReqCount(2);
        Rec r = loadNative(p);
        assertEquals(Arrays.asList("fill"), r.calls);
        assertEquals(2, r.ads.size());
        AdModel ad = r.ads.get(0);
        assertEquals(AdSource.TT, ad.getSource());
        // Each of the two ads gets its own ad_fill event, so two events are expected.
        assertEquals(2, events("ad_fill").size());
        assertEquals("901007001", last("ad_fill").get("unit_id"));

        Rec ac = new Rec();
        // A template ad needs no container or click views, so both are passed as null, and the
        // rendered view comes back through the listener's shown field.
        ads().getNativeWrapper().setAdAcListener(null, null, ad, ac);
        // Rendering finishes asynchronously, so the test waits for the view before attaching it.
        TestServer.await(() -> ac.shown != null);
        FrameLayout box = screen();
        box.addView(ac.shown);
        ac.shown.performClick();
        // Attaching the view yields show and impress; the click adds the third call.
        assertEquals(Arrays.asList("show", "impress", "click"), ac.calls);
        for (String event : new String[]{"ad_show", "ad_impress", "ad_click"}) {
            assertEquals(event, "tt", last(event).get("source"));
        }

        // Release is expected to drop the TT render object and take the rendered view out of its
        // parent, leaving the box empty.
        ads().getNativeWrapper().releaseAd(ad);
        assertNull(ad.getTTRenderAd());
        assertEquals(0, box.getChildCount());

        // a request that names no render is a template one, and so are its ads' listeners
        Rec plain = loadNative(params(1007));
        Rec pac = new Rec();
        ads().getNativeWrapper().setAdAcListener(null, null, plain.ads.get(0), pac);
        TestServer.await(() -> pac.shown != null);
    }

    @Test
    public void nativeAndDrawRequestsBeforeTheTtSdkStartsStartIt() throws Exception {
        // Clears TTAdManagerHolder's private static start flag through reflection, so the next
        // request finds the SDK not started.
        Field init = TTAdManagerHolder.class.getDeclaredField("sInit");
        init.setAccessible(true);
        init.set(null, false);
        assertEquals(Arrays.asList("fill"), loadNative(params(1007)).calls);
        // Cleared again so the draw request also starts from an unstarted SDK, whatever state the
        // native request left behind.
        init.set(null, false);
        assertEquals(Arrays.asList("fill"), loadDraw(params(1007)).calls);
    }

    @Test
    public void selfRenderNativeAdsShowOnceAndReportClicks() {
        AdRequestParams p = params(1007);
        p.setRender(AdRender.SELF_RENDER);
        Rec r = loadNative(p);
        assertEquals(1, r.ads.size());
        AdModel ad = r.ads.get(0);
        // A self-render ad carries the self-render object and no template render object.
        assertNotNull(ad.getTTSelfAd());
        assertNull(ad.getTTRenderAd());

        FrameLayout box = screen();
        Button open = new Button(activity);
        box.addView(open);
        Rec ac = new Rec();
        // The box is the container and the button is the one click view; clicks on either are
        // reported.
        ads().getNativeWrapper().setAdAcListener(box, Collections.<View>singletonList(open), ad, ac);
        // Runs the main-looper work posted by setAdAcListener before the clicks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        open.performClick();
        box.performClick();
        // Detaching the box and attaching it again must not report a second show: the assertions
        // below expect a single ad_show.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(box);
        // The two clicks come from the button and the box; show and impress come once.
        assertEquals(Arrays.asList("show", "impress", "click", "click"), ac.calls);
        assertEquals(2, events("ad_click").size());
        assertEquals(1, events("ad_show").size());
        // a released self-render ad has nothing to destroy
        ads().getNativeWrapper().releaseAd(ad);
        // The self-render object stays in place after release.
        assertNotNull(ad.getTTSelfAd());
    }

    @Test
    public void drawVideoAdsRenderPlayClickAndRelease() {
        Rec r = loadDraw(params(1007));
        assertEquals(Arrays.asList("fill"), r.calls);
        AdModel ad = r.ads.get(0);
        assertEquals(AdSource.TT, ad.getSource());
        Rec ac = new Rec();
        ads().getDrawVideoWrapper().setAdAcListener(ad, ac);
        TestServer.await(() -> ac.shown != null);
        FrameLayout box = screen();
        box.addView(ac.shown);
        ac.shown.performClick();
        assertEquals(Arrays.asList("show", "videoLoad", "impress", "videoStart", "click"), ac.calls);
        assertEquals("tt", last("ad_impress").get("source"));
        assertEquals("901007001", last("ad_click").get("unit_id"));

        ads().getDrawVideoWrapper().releaseAd(ad);
        assertEquals(0, box.getChildCount());
        Rec none = new Rec();
        // A null ad gets no view; the listener is told "error 4" instead.
        ads().getDrawVideoWrapper().setAdAcListener(null, none);
        assertEquals(Arrays.asList("error 4"), none.calls);
    }

    @Test
    public void gdtSmbSspAndAdxHandNativeAndDrawRequestsToTt() {
        // debug() comes before the source overrides set with setIsUseSource.
        debug();
        // Each of the four sources gets one native and one draw request, and each of these
        // requests is expected to hand over to tt.
        for (AdSource source : new AdSource[]{AdSource.GDT, AdSource.SMB, AdSource.SSP, AdSource.ADX}) {
            String name = source.name().toLowerCase();
            AdRequestParams p = params(1002);
            p.setIsUseSource(source);
            Rec r = loadNative(p);
            assertEquals(name, Arrays.asList("fill"), r.calls);
            assertEquals(AdSource.TT, r.ads.get(0).getSource());
            // The hand-over is tracked as ad_remain with the source first asked as origin_source.
            assertEquals(name, last("ad_remain").get("origin_source"));
            assertEquals("901002001", last("ad_fill").get("unit_id"));

            AdRequestParams d = params(1003);
            d.setIsUseSource(source);
            Rec dr = loadDraw(d);
            assertEquals(name, Arrays.asList("fill"), dr.calls);
            assertEquals(name, last("ad_remain").get("origin_source"));
            assertEquals("901003001", last("ad_fill").get("unit_id"));
        }
        // Four sources times two requests each makes 8 ad_remain events.
        assertEquals(8, events("ad_remain").size());
    }
}

/*
 * Base for the ad library tests. Before each test it resets the stub server, waits until the
 * library has its fetched config, drops the AdConfig that AdManager built, empties the Box_Note
 * event table and builds a plain host Activity. Helpers reach AdManager through AdTool, restart
 * the library in debug, build request params and read stored events back from the database as
 * name-to-value maps. Rec implements each listener the library calls back and records every
 * callback as a short word.
 */
package c.l.ad.m;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import c.l.TestServer;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.SpHelper;
import c.l.ad.m.b.listener.OnAdAcListener;
import c.l.ad.m.b.listener.OnDrawAdListener;
import c.l.ad.m.b.listener.OnNativeAdListener;
import c.l.ad.m.b.listener.OnRewardListener;
import c.l.ad.m.b.model.AdModel;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.tracker.report.db.database.DataBaseHandler;
import c.l.ad.m.tracker.report.model.KeyValueBean;
import c.l.ad.m.tracker.report.util.JsonUtil;
import c.l.ad.m.tracker.report.model.Event;
import stubserver.StubServer;

/**
 * Shared set-up of the ad library's tests: the stub server, the config fetched by this test's
 * App start, no cached AdConfig and no stored events left by another test, and a host activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    /**
     * The running stub server, for tests that check its recorded hits.
     */
    protected StubServer server;
    protected Activity activity;

    @BeforeClass
    public static void startServer() {
        // Started before any test's Application exists, so the app's requests go through it.
        TestServer.get();
    }

    @Before
    public void adLibraryReady() {
        server = TestServer.get();
        server.reset();
        // The config arrives over HTTP on another thread, so the looper is run until AdTool has
        // it.
        TestServer.await(() -> AdTool.getAdTool().getAdConfig() != null);
        rebuildConfig();
        // Deleting every row of Box_Note keeps events stored by earlier tests out of events() and
        // last().
        DataBaseHandler.getInstance().getWriteConnection("test").delete("Box_Note", null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static AdManager ads() {
        return AdTool.getAdTool().getAdManager();
    }

    /** Drops the AdConfig that AdManager built once, so the next call builds it from SpHelper. */
    protected static void rebuildConfig() {
        try {
            // onlineConfig is private, so it is cleared by reflection; a reflection failure fails
            // the test.
            Field f = AdManager.class.getDeclaredField("onlineConfig");
            f.setAccessible(true);
            f.set(ads(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the library again as the app does, in or out of debug, and waits for its config. */
    protected static void restart(boolean debug, c.l.ad.m.b.appkey.AppKeyImpl keys) {
        AdTool tool = AdTool.getAdTool();
        // The stored config is removed before init, so the library starts without it.
        SpHelper.remove();
        // Reuses the current context and channel, and passes the given keys, the debug flag and TT
        // as the source argument.
        tool.init(tool.getContext(), keys, tool.getChannel(), debug, true, AdConstant.AdSource.TT);
        // Waits until the restarted library's config is present, then drops the cached AdConfig so
        // it is rebuilt from it.
        TestServer.await(() -> tool.getAdConfig() != null);
        rebuildConfig();
    }

    protected static void debug() {
        restart(true, AdTool.getAdTool().getAppKeyImpl());
    }

    /**
     * A request for the slot with orientation 1 and a draw-ad count of 1.
     */
    protected static AdRequestParams params(int slot) {
        AdRequestParams p = new AdRequestParams();
        p.setSlotId(slot);
        p.setOrientation(1);
        p.setDrawAdReqCount(1);
        return p;
    }

    /** The events stored in Box_Note under this name, oldest first, each as its parameters. */
    protected static List<Map<String, String>> events(String name) {
        List<Map<String, String>> out = new ArrayList<>();
        // Rows are read in _id order, so the oldest event comes first.
        Cursor c = DataBaseHandler.getInstance().getReadConnection("test").rawQuery("select eventinfo from Box_Note order by _id", null);
        while (c.moveToNext()) {
            // Rows that don't parse or belong to another event name are skipped; each kept event's
            // parameters are stored in their original order.
            Event e = JsonUtil.parseObject(c.getString(0), Event.class);
            if (e != null && name.equals(e.getEvent_name())) {
                Map<String, String> m = new LinkedHashMap<>();
                for (KeyValueBean kv : e.getParameter()) {
                    m.put(kv.getName(), kv.getValue());
                }
                out.add(m);
            }
        }
        c.close();
        return out;
    }

    protected static Map<String, String> last(String name) {
        List<Map<String, String>> list = events(name);
        if (list.isEmpty()) {
            // Fails with the missing event's name instead of an index error.
            throw new AssertionError("no " + name + " event stored");
        }
        return list.get(list.size() - 1);
    }

    /** Records every callback of the listeners the library takes, in order. */
    protected static class Rec implements OnRewardListener, OnNativeAdListener, OnDrawAdListener, OnAdAcListener {
        /**
         * Wrapped in a synchronized list, so appends and contains() calls from different threads
         * don't interleave.
         */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /**
         * The ads handed over by onFill(list).
         */
        public final List<AdModel> ads = new ArrayList<>();
        /**
         * The view passed to onShow(View, float, float).
         */
        public View shown;

        public boolean has(String call) {
            return calls.contains(call);
        }

        /**
         * Both fill overloads record the same word, as do the two show and the two impress
         * overloads, so a test checks that the event happened, not which form it took.
         */
        @Override public void onFill(List<AdModel> list) { ads.addAll(list); calls.add("fill"); }
        @Override public void onFill() { calls.add("fill"); }
        @Override public void onShow() { calls.add("show"); }
        @Override public void onShow(View v, float w, float h) { shown = v; calls.add("show"); }
        @Override public void onImpress() { calls.add("impress"); }
        @Override public void onImpress(View v, int status) { calls.add("impress"); }
        @Override public void onComplete() { calls.add("complete"); }
        @Override public void onReward() { calls.add("reward"); }
        @Override public void onClose() { calls.add("close"); }
        @Override public void onClick() { calls.add("click"); }
        /**
         * The entry keeps the error code, written as error followed by the code.
         */
        @Override public void onError(String code, String msg) { calls.add("error " + code); }
        @Override public void onProgressUpdate() { calls.add("progress"); }
        @Override public void onVideoLoad() { calls.add("videoLoad"); }
        @Override public void onVideoError() { calls.add("videoError"); }
        @Override public void onVideoAdComplete() { calls.add("videoComplete"); }
        @Override public void onVideoAdStartPlay() { calls.add("videoStart"); }
        @Override public void onVideoAdPaused() { calls.add("videoPaused"); }
        @Override public void onVideoAdContinuePlay() { calls.add("videoContinue"); }
    }
}

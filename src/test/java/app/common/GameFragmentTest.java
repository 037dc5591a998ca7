/*
 * Drives GameFragment in Robolectric the way the home pager does: open() asks FragmentRouter for
 * the class of a one-tab list whose tab carries the game URL, instantiates it with the tab bundle
 * into a plain FragmentActivity and can mark it visible. The tests then read the page's shadow
 * WebView for the last loaded URL, call the page's JSObj bridge directly and send local
 * broadcasts. When the fragment defers work, they advance the paused main looper with idle() or
 * TestServer.await(). Account and navigation data that a test sets on the stub server are put back
 * from the shipped JSON files after each test.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import c.l.TestServer;
import c.l.e.entry.NavigationConfig;
import c.l.qs.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game page, hosted as HomeActivity's pager hosts it (FragmentRouter with the
 * tab's bundle, then shown to the user).
 */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    /**
     * The game tab's page URL; open() puts the URL it is given both in the tab JSON and in the
     * bundle under gameh5Url.
     */
    private static final String GAME_URL = "http://h5.example/game/index.html";

    /**
     * Created by the first open() of a test and reused by later calls, so several game pages can
     * share one activity; JUnit builds a new instance for each test, so each test starts with
     * none.
     */
    private ActivityController<FragmentActivity> controller;
    /**
     * The activity the fragments are added to; the broadcast manager and the vibrator are taken
     * from it.
     */
    private FragmentActivity host;

    /**
     * Starting the server here, before any test's Application exists, lets the app's requests go
     * through the proxy settings that TestServer.get() writes.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void freshDevice() {
        // Brings the stub server back to its reset state before each test, whatever the previous
        // test did with it.
        TestServer.get().reset();
    }

    @After
    public void restoreData() throws Exception {
        // The tests here change only these two data sets, so only they are rewritten from the
        // shipped files, and @After does this even when the test failed.
        for (String name : new String[]{"account", "navigation"}) {
            TestServer.get().setData(name, shipped(name));
        }
    }

    private static String shipped(String name) throws Exception {
        // Reads stubs/server/data/<name>.json relative to the working directory and decodes it as
        // UTF-8.
        return new String(Files.readAllBytes(new File("stubs/server/data/" + name + ".json").toPath()), "UTF-8");
    }

    /** The game tab's page as HomeActivity's adapter builds it, added and, if asked, shown. */
    private GameFragment open(String url, boolean show) {
        // Parses a tab with the game key and URL as the navigation data would carry it;
        // FragmentRouter picks the fragment class from the tab at index 0 of this one-element
        // list.
        NavigationConfig.DataBeanX.DataBean tab = new JsonParser().fromJson(
                "{\"tabKey\":\"key_game_page\",\"gameh5Url\":\"" + url + "\"}", NavigationConfig.DataBeanX.DataBean.class);
        List<NavigationConfig.DataBeanX.DataBean> tabs = Collections.singletonList(tab);
        // The tab bundle holds the game URL, the lottery and red packet page URLs, and a red
        // packet count of 30 seconds.
        Bundle bundle = new Bundle();
        bundle.putString("gameh5Url", url);
        bundle.putString("yaoyaoleUrl", "http://h5.example/lottery/index.html");
        bundle.putString("redUrl", "http://h5.example/red_packet/index.html");
        bundle.putInt("redCountTime", 30);
        if (host == null) {
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            host = controller.get();
        }
        // The cast on return holds only if FragmentRouter maps the key_game_page tab to
        // GameFragment.
        Fragment fragment = Fragment.instantiate(host, FragmentRouter.getFragmentName(tabs, 0, bundle), bundle);
        // commitNow runs the transaction at once, so getView() and the web view exist when open()
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        if (show) {
            // The pager sets a visible hint on its current page; on it the fragment fetches the
            // account and tells the page onResume.
            fragment.setUserVisibleHint(true);
        }
        return (GameFragment) fragment;
    }

    private static ShadowWebView page(GameFragment f) {
        // The fragment's webView field is a container whose first child is the real WebView; that
        // child's shadow records loaded URLs and registered JS interfaces.
        return shadowOf((android.webkit.WebView) ((ViewGroup) f.webView).getChildAt(0));
    }

    private static JsBridge jsObj(GameFragment f) {
        // The bridge object the page registered as window.JSObj; tests call its methods as the
        // page's script would.
        return (JsBridge) page(f).getJavascriptInterface("JSObj");
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due, unlike TestServer.idle,
        // which runs each due task at its own time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void gamePageLoadsItsUrlWithTitleBarProgressAndBroadcasts() {
        // Replaces the account data so the title bar's name prefix and the 100 initial coins can
        // be checked.
        TestServer.get().setData("account", "{\"user_name_prefix\":\"勇士\",\"initial_coins\":100}");
        GameFragment game = open(GAME_URL, true);
        View root = game.getView();
        View title = root.findViewById(R.id.title_bar_second);
        assertEquals(View.GONE, root.findViewById(R.id.title_bar_first).getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.network_view).getVisibility());
        // The bundle's redCountTime of 30 seconds is shown as minutes and seconds, 00:30.
        assertEquals("00:30", text(title, R.id.title_red));
        // the account fetched on show is announced by broadcast, which the title bar shows (the
        // clock stands still here, so the title's own delayed refresh has not run)
        TestServer.await(() -> text(title, R.id.title_user_name).startsWith("勇士")
                && text(title, R.id.title_coins).equals("金币：100"));
        // shown, the page gets onResume; it loads 400 ms later
        assertEquals("javascript:window.onResume()", page(game).getLastLoadedUrl());
        // The delayed load of the game URL runs once the clock passes 400 ms.
        idle(400);
        assertEquals(GAME_URL, page(game).getLastLoadedUrl());

        // window.JSObj's progress drives the overlay, which leaves at 100
        jsObj(game).refreshProgressState(60);
        // The progress call is posted to the main thread, so a zero-length idle runs it before the
        // bar is read.
        idle(0);
        ProgressBar bar = root.findViewById(R.id.progress_bar);
        assertEquals(60, bar.getProgress());
        assertTrue(bar.isShown());
        jsObj(game).refreshProgressState(100);
        idle(0);
        // At 100 the progress bar is removed from the view tree, not merely hidden.
        assertNull(root.findViewById(R.id.progress_bar));

        // the red packet count and the WeChat login code come by broadcast too
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(host);
        // sendBroadcastSync delivers to the fragment's receiver before returning, so the title can
        // be read right after.
        broadcasts.sendBroadcastSync(new Intent("action_refresh_red_count_state").putExtra("count_time", 65));
        // 65 seconds shows as 01:05, that is 1 minute and 5 seconds.
        assertEquals("01:05", text(title, R.id.title_red));
        broadcasts.sendBroadcastSync(new Intent("wx_login"));
        // A wx_login without a code leaves the page alone: the last load is still the game URL.
        assertEquals(GAME_URL, page(game).getLastLoadedUrl());
        broadcasts.sendBroadcastSync(new Intent("wx_login").putExtra("code", "c\"1"));
        // The code becomes a JavaScript string literal, so the quote inside c"1 arrives
        // backslash-escaped within the double-quoted argument.
        assertEquals("javascript:window.getWXCode(\"c\\\"1\")", page(game).getLastLoadedUrl());
    }

    @Test
    public void hideTitleComesFromTheQueryOrAfterTheHash() {
        // Not shown, so only the URL parsing and title bar layout run; all four pages share the
        // test's one host.
        GameFragment plain = open(GAME_URL + "?hide_title=1", false);
        assertTrue(plain.hideTitleBar);
        assertEquals(View.GONE, plain.getView().findViewById(R.id.title_bar_second).getVisibility());

        GameFragment mode2 = open(GAME_URL + "?hide_title=2", false);
        // Mode 2 sets only hideTitleBarMode2 and keeps the second title bar visible.
        assertFalse(mode2.hideTitleBar);
        assertTrue(mode2.hideTitleBarMode2);
        assertEquals(View.VISIBLE, mode2.getView().findViewById(R.id.title_bar_second).getVisibility());

        // Uri's query ends at '#': past it the parameters come from UrlParser
        GameFragment hash = open("http://h5.example/game/#/play?lv=3&hide_title=1", false);
        // hide_title placed after '#/play?' is still found, though Uri's query parameters would
        // not include it.
        assertTrue(hash.hideTitleBar);
        assertEquals(View.GONE, hash.getView().findViewById(R.id.title_bar_second).getVisibility());
        GameFragment hash2 = open("http://h5.example/game/index.html#/p?hide_title=2", false);
        assertTrue(hash2.hideTitleBarMode2);
        assertFalse(hash2.hideTitleBar);
    }

    @Test
    public void withoutNetworkTheErrorViewShowsAndATapLoadsTheServersUrl() throws Exception {
        // the server's game URL, told apart from the page's own
        TestServer.get().setData("navigation", shipped("navigation").replace("game/index.html", "game/index.html?hide_title=1"));
        ConnectivityManager cm = (ConnectivityManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back later in the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the fragment finds the device offline when it opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        GameFragment game = open(GAME_URL, true);
        View root = game.getView();
        View error = root.findViewById(R.id.network_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.web_view_parent).getVisibility());

        // still offline: the tap fetches the URL, which cannot load, so the error view stays
        error.performClick();
        // A whole second passes without a network, and the error view is still up.
        idle(1000);
        assertEquals(View.VISIBLE, error.getVisibility());

        // back online: the tap fetches the game tab's URL and loads it, once, with the bar at 0
        shadowOf(cm).setActiveNetworkInfo(online);
        error.performClick();
        TestServer.await(() -> error.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.web_view_parent).getVisibility());
        // The bar is reset to 0 before the new load starts.
        assertEquals(0, ((ProgressBar) root.findViewById(R.id.progress_bar)).getProgress());
        idle(400);
        // The loaded URL carries hide_title=1, which only the server's navigation data has, so it
        // came from the server and not from the bundle's GAME_URL.
        assertEquals("http://h5.example/game/index.html?hide_title=1", page(game).getLastLoadedUrl());
        // The fragment's url field is replaced too, so later loads use the server's URL.
        assertEquals("http://h5.example/game/index.html?hide_title=1", game.url);
    }

    @Test
    public void vibrationFollowsVisibility() {
        GameFragment game = open(GAME_URL, true);
        // Lets the delayed page load run before the page starts vibrating.
        idle(400);
        jsObj(game).vibrate("0,200,100,200");
        idle(0);
        Vibrator vibrator = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The comma-separated string 0,200,100,200 becomes a four-element pattern.
        assertEquals(4, shadowOf(vibrator).getPattern().length);

        // Hiding the page stops the vibration and tells the page onPause.
        game.setUserVisibleHint(false);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals("javascript:window.onPause()", page(game).getLastLoadedUrl());
        // While the page is hidden the new pattern is kept but not played.
        jsObj(game).vibrate("0,300");
        idle(0);
        assertFalse("a hidden page does not vibrate", shadowOf(vibrator).isVibrating());

        game.setUserVisibleHint(true);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Showing the page again plays the pattern stored while it was hidden: 0,300, so element 1
        // is 300.
        assertEquals(300, shadowOf(vibrator).getPattern()[1]);
        assertEquals("javascript:window.onResume()", page(game).getLastLoadedUrl());

        // a paused activity stops it; once the page is ready, resume and pause reach the page
        jsObj(game).pageReady();
        // pageReady is posted like the other bridge calls, hence the idle.
        idle(0);
        controller.pause();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals("javascript:window.onPause()", page(game).getLastLoadedUrl());
        controller.resume();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("javascript:window.onResume()", page(game).getLastLoadedUrl());

        // a bad pattern is ignored; the page's own cancel drops the pattern, so showing resumes nothing
        jsObj(game).vibrate("on,off");
        idle(0);
        // on,off holds no numbers, so the last pattern, 0,300, is still the one set.
        assertEquals(300, shadowOf(vibrator).getPattern()[1]);
        jsObj(game).cancelVibrate();
        idle(0);
        assertFalse(shadowOf(vibrator).isVibrating());
        game.setUserVisibleHint(false);
        // After cancelVibrate no pattern is left, so hiding and showing again start nothing.
        game.setUserVisibleHint(true);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}

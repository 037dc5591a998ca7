/*
 * Each test reaches HomeActivity the way a user does. LauncherActivity is built, its next started
 * intent is captured once the test server answers, and HomeActivity is set up from that intent
 * through a controller the tests keep for newIntent, recreate and lifecycle calls. setUp loads
 * navigation.json into the server before each test and tearDown puts it back, so a test that swaps
 * in its own JSON does not leak it. Static state that outlives a test (the selected tab, the
 * interstitial flag, AdManager's online config) is reset by reflection. Helpers find a tab's
 * fragment by its "tabkey" argument and read the URL its inner WebView last loaded.
 */
package c.l.e.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.common.AdCache;
import app.common.BaseFragment;
import app.common.FirstFragment;
import app.common.GameFragment;
import app.common.InterstitialAdManager;
import app.common.SharedPrefUtil;
import app.common.X5Fragment;
import c.l.TestServer;
import c.l.ad.m.AdManager;
import c.l.ad.m.AdTool;
import c.l.ad.m.tracker.report.core.BoxTracker;
import c.l.e.LauncherActivity;
import c.l.e.entry.NavigationConfig;
import c.l.e.home.activity.lottery.LotteryActivity;
import c.l.e.views.DragView;
import c.l.e.x5Webview.X5WebViewActivity;
import c.l.qs.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen (tabs, routing and refresh, drag view, permissions and location, back, ads on
 * resume), each from the launcher's start against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The order matters: the permission request is compared with assertArrayEquals, so this array
     * must match the order HomeActivity asks in.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The JSON read from disk; tests derive changed configs from it by string replacement, and
     * tearDown restores it.
     */
    private String navigation;
    /**
     * Set by start(); tests drive newIntent, recreate and the pause/resume cycle of the same
     * activity through it.
     */
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void setUp() throws Exception {
        navigation = new String(Files.readAllBytes(new File("stubs/server/data/navigation.json").toPath()), StandardCharsets.UTF_8);
        TestServer.get().setData("navigation", navigation);
        TestServer.get().reset();
        // the selected tab is static: each test starts on the first one, as a new process does
        setStatic(HomeActivity.class, "currIndex", 0);
        // needShowAd is static; clearing it lets each test's first resume start with no
        // interstitial pending, which the ad test's "none on the first opening" check depends on.
        InterstitialAdManager.getInstance().needShowAd = false;
        // the ad config AdManager built in an earlier test: built again from this one's
        Field config = AdManager.class.getDeclaredField("onlineConfig");
        config.setAccessible(true);
        config.set(AdTool.getAdTool().getAdManager(), null);
    }

    @After
    public void tearDown() {
        // Undoes the JSON that tests such as the one-tab and empty-list ones installed.
        TestServer.get().setData("navigation", navigation);
    }

    /** HomeActivity from the intent the launcher starts it with. */
    private HomeActivity start() {
        // LauncherActivity decides from the server's answer which intent to start; waiting for
        // that intent gives HomeActivity the same "navigationConfig" extra it gets in the app.
        final Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
        // Runs main-looper work that setup posted, for 100 ms of the paused clock, before the
        // activity is returned.
        idle(100);
        return controller.get();
    }

    private static List<NavigationConfig.DataBeanX.DataBean> tabs(HomeActivity home) {
        // Tabs are read from the serialized config in the intent, not from the views, so
        // assertions compare the UI against what HomeActivity was given.
        return ((NavigationConfig) home.getIntent().getSerializableExtra("navigationConfig")).getData().getData();
    }

    private static BaseFragment page(HomeActivity home, String tabKey) {
        // Matches on the "tabkey" argument; a fragment whose arguments are null would throw here,
        // so each fragment in the manager must carry arguments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tabKey.equals(f.getArguments().getString("tabkey"))) {
                return (BaseFragment) f;
            }
        }
        // No match fails the test and names the missing key.
        throw new AssertionError("no page for " + tabKey);
    }

    private static String loaded(BaseFragment page) {
        // A page's webView is a container whose first child is the android.webkit.WebView; its
        // shadow reports the last URL passed to loadUrl, or null if none was.
        return shadowOf((android.webkit.WebView) page.webView.getChildAt(0)).getLastLoadedUrl();
    }

    private static View tab(HomeActivity home, int index) {
        // Tab views sit in the bar in config order, so child i is tab entry i.
        return home.bottomNavigationView.getChildAt(index);
    }

    private static void idle(long ms) {
        // Advances the paused main looper by ms and runs everything that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void onePagePerTabLoadsItsUrlAndATapShowsItAndHighlightsItsIcon() {
        HomeActivity home = start();
        List<NavigationConfig.DataBeanX.DataBean> tabs = tabs(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_container).getVisibility());
        // navigation.json has five tabs; the five fragment types and five icon pairs below are
        // matched to them by position.
        assertEquals(5, home.viewPager.getAdapter().getCount());
        assertEquals(5, home.bottomNavigationView.getChildCount());
        home.bottomNavigationView.setNavigationItems(tabs); // the bar set again keeps one tab each
        assertEquals(5, home.bottomNavigationView.getChildCount());
        // Indexed by tab position: position 0 is FirstFragment, 1 is GameFragment, and the rest
        // are X5Fragment.
        Class<?>[] types = {FirstFragment.class, GameFragment.class, X5Fragment.class, X5Fragment.class, X5Fragment.class};
        int[] icons = {R.drawable.tools, R.drawable.game, R.drawable.lottery, R.drawable.task, R.drawable.me};
        int[] plain = {R.drawable.tools_narmal, R.drawable.game_narmal, R.drawable.lottery_normal, R.drawable.task_narmal, R.drawable.me_normal};
        for (int i = 0; i < tabs.size(); i++) {
            BaseFragment page = page(home, tabs.get(i).getTabKey());
            assertEquals(types[i], page.getClass());
            assertEquals(tabs.get(i).getGameh5Url(), page.url);
        }
        // Tab 0 is tapped last so that each tab is left for another one, which checks both the
        // selected and the plain icon of each.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            tab(home, i).performClick();
            idle(500); // the game page loads when first shown
            assertEquals(i, home.viewPager.getCurrentItem());
            assertEquals(tabs.get(i).getGameh5Url(), loaded(page(home, tabs.get(i).getTabKey())));
            for (int j = 0; j < tabs.size(); j++) {
                ImageView icon = tab(home, j).findViewById(R.id.tab_image);
                // For a tap on tab 2, tab 2 must show R.drawable.lottery and tabs 0, 1, 3 and 4
                // their plain drawables; getCreatedFromResId tells which resource each drawable
                // was built from.
                assertEquals("tab " + j + " after a tap on " + i, i == j ? icons[j] : plain[j],
                        shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(i == j, ((TextView) tab(home, j).findViewById(R.id.tab_text)).isSelected());
            }
        }
        // the game page's title bar shows, and its lottery entry opens the lottery
        View title = page(home, "key_game_page").getView().findViewById(R.id.title_bar_second);
        assertEquals(View.VISIBLE, title.getVisibility());
        // Cleared so that the next started activity read below can only come from the lottery
        // click.
        shadowOf(home).clearNextStartedActivities();
        title.findViewById(R.id.title_lottery).performClick();
        assertEquals(LotteryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneTabShowsNoBarAndNoDragViewWithoutItsImageAndRoutesToIt() {
        // A single tab, an empty drag image URL and preLoadAd 0.
        TestServer.get().setData("navigation", "{\"new_game_app\":{\"preLoadAd\":0,\"data\":{\"drag_view_url\":\"\","
                + "\"drag_view_click_url\":\"http://h5.example/activity/index.html\",\"data\":[{\"index\":0,"
                + "\"tabKey\":\"key_my_page\",\"tabName\":\"我的\",\"gameh5Url\":\"http://h5.example/my/index.html\"}]}}}");
        HomeActivity home = start();
        assertEquals(1, home.viewPager.getAdapter().getCount());
        assertEquals("http://h5.example/my/index.html", loaded(page(home, "key_my_page")));
        // With one tab the bar is hidden, and with an empty drag URL the drag view is hidden too.
        assertEquals(View.GONE, home.findViewById(R.id.bottom_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.drag_view).getVisibility());
        // AdCache.preLoadAd takes the config's preLoadAd value, 0 here.
        assertEquals(0, AdCache.preLoadAd);
        // a tab the config lacks routes to the first page
        controller.newIntent(new Intent().putExtra("from", "jump_home_game_from_x5"));
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    @Test
    public void newIntentSelectsTheTabItNamesElseTheLastOne() {
        HomeActivity home = start();
        // Each pair is a "from" value and the tab key it must select; the index is looked up by
        // key, so the check holds whatever order the config lists the tabs in.
        String[][] routes = {{"jump_home_game_from_x5", "key_game_page"}, {"jump_home_task_from_x5", "key_task_page"},
                {"jump_home_my_from_x5", "key_my_page"}};
        for (String[] route : routes) {
            controller.newIntent(new Intent().putExtra("from", route[0]));
            int index = home.bottomNavigationView.getTabIndex(route[1]);
            assertEquals(route[1], tabs(home).get(index).getTabKey());
            assertEquals(index, home.viewPager.getCurrentItem());
            assertTrue(tab(home, index).findViewById(R.id.tab_text).isSelected());
        }
        // Moves off the last tab first, so landing on index 4 below comes from the unknown "from"
        // value and not from staying put.
        home.bottomNavigationView.selectTab(0);
        controller.newIntent(new Intent().putExtra("from", "other"));
        // An unrecognised "from" selects the last of the five tabs, index 4.
        assertEquals(4, home.viewPager.getCurrentItem());
        assertTrue(tab(home, 4).findViewById(R.id.tab_text).isSelected());
        assertFalse(tab(home, 0).findViewById(R.id.tab_text).isSelected());
    }

    @Test
    public void aNewServerVersionRefetchesTheUrlsAndReloadsTheCurrentPageButNeverPageZero() {
        HomeActivity home = start();
        List<NavigationConfig.DataBeanX.DataBean> tabs = tabs(home);
        // References are taken before the refresh, so the checks below see these same fragment
        // objects and not new ones.
        final BaseFragment first = page(home, "key_first_page");
        final BaseFragment task = page(home, "key_task_page");
        // Makes the task page the current one when the refresh arrives.
        tab(home, 3).performClick();
        // Every "/index.html" becomes "/v2.html", and the test treats this as a new server version
        // on the next intent.
        TestServer.get().setData("navigation", navigation.replace("/index.html", "/v2.html"));
        controller.newIntent(new Intent());
        // Only the current page reloads: the task page loads its v2 URL, while the first and joy
        // pages keep their loaded index URLs even though every baseUrl changes.
        TestServer.await(() -> "http://h5.example/task/v2.html".equals(loaded(task)));
        for (NavigationConfig.DataBeanX.DataBean tab : tabs) {
            assertEquals(tab.getGameh5Url().replace("/index.html", "/v2.html"), page(home, tab.getTabKey()).baseUrl);
        }
        assertEquals("http://h5.example/home/index.html", loaded(first));
        assertEquals("http://h5.example/joy/index.html", loaded(page(home, "key_joy_page")));

        // With page zero current, a new version changes its baseUrl but does not reload it, and
        // the task page, no longer current, keeps v2.
        tab(home, 0).performClick();
        TestServer.get().setData("navigation", navigation.replace("/index.html", "/v3.html"));
        controller.newIntent(new Intent());
        TestServer.await(() -> "http://h5.example/home/v3.html".equals(first.baseUrl));
        assertEquals("http://h5.example/home/index.html", loaded(first));
        assertEquals("http://h5.example/task/v2.html", loaded(task));

        // with no version kept, the server's counts as new
        home.getSharedPreferences("sp_version_info", Context.MODE_PRIVATE).edit().clear().commit();
        // A fourth set of URLs; with the stored version cleared, it must still be applied.
        TestServer.get().setData("navigation", navigation.replace("/index.html", "/v4.html"));
        controller.newIntent(new Intent());
        TestServer.await(() -> "http://h5.example/home/v4.html".equals(first.baseUrl));
    }

    @Test
    public void aRecreatedPagerRefreshesEachPageWithItsOwnUrl() {
        HomeActivity home = start();
        // Shows tab 2 before the recreate, so the recreated pager makes that page first.
        tab(home, 2).performClick();
        // made again, the pager makes the shown page first and the others after it
        home = controller.recreate().get();
        idle(100);
        TestServer.get().setData("navigation", navigation.replace("/index.html", "/v2.html"));
        controller.newIntent(new Intent());
        // Looked up in the recreated activity; each recreated fragment must take its own v2 URL
        // and not the shown page's.
        BaseFragment joy = page(home, "key_joy_page");
        TestServer.await(() -> "http://h5.example/joy/v2.html".equals(loaded(joy)));
        for (NavigationConfig.DataBeanX.DataBean tab : tabs(home)) {
            assertEquals(tab.getGameh5Url().replace("/index.html", "/v2.html"), page(home, tab.getTabKey()).baseUrl);
        }
    }

    @Test
    public void anEmptyTabListShowsNoPages() {
        // "(?s)" lets "." match newlines and the greedy ".*" runs to the last "]", so everything
        // from the first "data" array on is replaced by an empty array, leaving no tabs.
        TestServer.get().setData("navigation", navigation.replaceAll("(?s)\"data\": ?\\[.*\\]", "\"data\":[]"));
        HomeActivity home = start();
        assertEquals(0, home.viewPager.getAdapter().getCount());
        // No tabs means no pages and a hidden bar.
        assertEquals(View.GONE, home.findViewById(R.id.bottom_container).getVisibility());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the trailing 0 is the meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void theDragViewMovesWithinTheScreenAndATapOpensItsPage() {
        HomeActivity home = start();
        DragView drag = home.findViewById(R.id.drag_view);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        assertEquals(View.VISIBLE, drag.getVisibility());
        // The drag view starts on the right half of the display, wholly inside its width.
        assertTrue("on the right", drag.getLeft() >= width / 2 && drag.getRight() <= width);
        ShadowActivity shadow = shadowOf(home);
        shadow.clearNextStartedActivities();
        // a move of more than 10 px is a drag, and the click that ends it opens nothing
        int left = drag.getLeft();
        // The press point is 10,10 in the view; moving to -5 is a shift of 15 px to the left, more
        // than the 10 px that makes a drag.
        touch(drag, MotionEvent.ACTION_DOWN, 10, 10);
        touch(drag, MotionEvent.ACTION_MOVE, -5, 10);
        // The left edge moves by the raw delta, -5 minus 10, so it drops by 15.
        assertEquals(left - 15, drag.getLeft());
        touch(drag, MotionEvent.ACTION_UP, -5, 10);
        idle(100);
        // After the drop, the position is kept as a right margin equal to the parent's width minus
        // the view's right edge, which is why the relayout below leaves it in place.
        assertEquals(((View) drag.getParent()).getWidth() - drag.getRight(), ((FrameLayout.LayoutParams) drag.getLayoutParams()).rightMargin);
        // The drag flag is still set after the up event, and no page is opened.
        assertTrue(drag.isDragging());
        assertNull(shadow.getNextStartedActivity());
        // a relayout leaves it where it was dropped
        drag.requestLayout();
        idle(100);
        assertEquals(left - 15, drag.getLeft());
        // far past the top right corner: kept on the screen
        touch(drag, MotionEvent.ACTION_DOWN, 10, 10);
        // A move of +4990 in x and -5010 in y is clamped: the right edge stops at the screen width
        // and the top at 0.
        touch(drag, MotionEvent.ACTION_MOVE, 5000, -5000);
        assertEquals(width, drag.getRight());
        assertEquals(0, drag.getTop());
        touch(drag, MotionEvent.ACTION_UP, 5000, -5000);
        drag.requestLayout();
        idle(100);
        assertEquals(width, drag.getRight());
        assertEquals(0, drag.getTop());
        // a tap
        touch(drag, MotionEvent.ACTION_DOWN, 10, 10);
        // Down and up at the same point is no movement, so the flag clears and the click opens the
        // drag view's click URL.
        touch(drag, MotionEvent.ACTION_UP, 10, 10);
        idle(100);
        assertFalse(drag.isDragging());
        Intent web = shadow.getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.example/activity/index.html", web.getStringExtra("url"));
        // A tap must add delayTime 0 and from "js" to the web intent.
        assertEquals(0, web.getIntExtra("delayTime", -1));
        assertEquals("js", web.getStringExtra("from"));
    }

    @Test
    public void permissionsAskedAtStartAndARefusalIsReported() {
        HomeActivity home = start();
        // start() has already asked; the shadow keeps the last request.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(HomeActivity.BASIC_PERMISSION_REQUEST_CODE, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // never ask again: the consent dialog
        home.onRequestPermissionsResult(request.requestCode, PERMISSIONS, denied);
        // A refusal with no rationale to show counts as never ask again, which shows the consent
        // dialog.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertEquals(home.getString(R.string.dialog_permission_main_content), shadowOf(consent).getMessage().toString());
        shadowOf(home).clearNextStartedActivities();
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // to the app's settings
        idle(10);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
        // The button click dismisses the dialog.
        assertFalse(consent.isShowing());
        // denied: no dialog
        for (String p : PERMISSIONS) {
            // With a rationale allowed, the same refusal counts as a plain denial.
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        home.onRequestPermissionsResult(request.requestCode, PERMISSIONS, denied);
        // Still the same dialog object: no new one was made.
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        // Nothing was granted, so no latitude is stored.
        assertEquals("", SharedPrefUtil.get("file_user_data", "location_latitude", ""));
        // Sends the tracked events to the server; the wait needs both denials uploaded, one with
        // never_ask_again 1 and one with 0.
        BoxTracker.report();
        TestServer.await(() -> {
            String all = TestServer.get().uploads().toString();
            return all.contains("permission_denied") && all.contains("never_ask_again\":\"1")
                    && all.contains("never_ask_again\":\"0");
        });
    }

    @Test
    public void grantedReadsOneLocationAndKeepsItUnlessACoordinateIsZero() {
        HomeActivity home = start();
        // The network provider is enabled and the permissions granted before the result is
        // delivered, so the grant path can ask for updates.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        home.onRequestPermissionsResult(HomeActivity.BASIC_PERMISSION_REQUEST_CODE, PERMISSIONS, granted);
        assertFalse(shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        // Latitude stays at its 0.0 default while longitude is set, so this reading has a zero
        // coordinate and must not be kept.
        Location zero = new Location(LocationManager.NETWORK_PROVIDER);
        zero.setLongitude(116.4);
        shadowOf(manager).simulateLocation(zero);
        idle(10);
        // The zero coordinate leaves the ad library's latitude empty.
        assertEquals("", AdTool.getAdTool().getLatitude());
        // one reading: the updates are stopped
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setAccuracy(20);
        here.setTime(1700000000000L);
        // No update is simulated this time, and the checks run with no idling, so the values come
        // from this last known location.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        home.onRequestPermissionsResult(HomeActivity.BASIC_PERMISSION_REQUEST_CODE, PERMISSIONS, granted);
        assertEquals("39.9", AdTool.getAdTool().getLatitude());
        assertEquals("116.4", AdTool.getAdTool().getLongitude());
        assertEquals("20.0", AdTool.getAdTool().getAccuracy());
        // The values are kept as strings: an accuracy of 20 becomes "20.0", and the time
        // 1700000000000 written as a double becomes "1.7E12".
        assertEquals("1.7E12", AdTool.getAdTool().getGeoTime());

    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsOpensTheHomeScreen() {
        HomeActivity home = start();
        ShadowActivity shadow = shadowOf(home);
        shadow.clearNextStartedActivities();
        // The first press shows a toast and starts nothing.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        home.onBackPressed();
        // A second press inside the window starts the device's home screen instead of finishing
        // the activity.
        Intent launcherHome = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcherHome.getAction());
        assertTrue(launcherHome.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
        // a press later than 1.5 s is a first press again
        home.lastClickBackTime = System.currentTimeMillis() - 1600;
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void aResumePreloadsAndComingBackFromAnotherScreenShowsOneInterstitialOnce() throws Exception {
        // AdCache's static loading flag and ad list are cleared so an earlier test's preload does
        // not count here.
        setStatic(AdCache.class, "loading", false);
        ((List<?>) getStatic(AdCache.class, "ads")).clear();
        // Waits for the ad config, so the preload on start has a config to use.
        TestServer.await(() -> AdTool.getAdTool().getAdConfig() != null);
        start();
        // One ad is preloaded after the first resume.
        TestServer.await(() -> kept() == 1);
        controller.pause().resume();
        idle(500);
        assertNull("none on the first opening nor a resume without leaving", ShadowDialog.getLatestDialog());
        controller.pause().stop().restart().start().resume(); // another screen, then back
        // Coming back from a stop shows the preloaded ad as a dialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.dismiss();
        TestServer.await(() -> kept() == 1); // the next one preloaded
        controller.pause().resume();
        idle(500);
        // A plain pause and resume afterwards shows no new dialog: the latest one is still the
        // dismissed ad, and the cache holds one.
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertEquals(1, kept());
    }

    private static int kept() throws Exception {
        // The size of AdCache's private static ad list, read by reflection.
        return ((List<?>) getStatic(AdCache.class, "ads")).size();
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on the class itself; passing null as the
        // target works because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Writes a private static field; setAccessible is needed before set on a private field.
        field.set(null, value);
    }
}

/*
 * Resolves the launcher activity that the manifest declares for the app's own package and starts
 * it under Robolectric. It then polls the test server's wait helper until that activity starts
 * another one, and builds HomeActivity from that same intent. The test checks that the pager has
 * one page per tab in the navigation config carried by the intent, and that the ad library's user
 * id matches the global one. Last, it prints one line per tab, with a star on the current page.
 */
package c.l.e;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import c.l.TestServer;
import c.l.ad.m.AdTool;
import c.l.e.entry.NavigationConfig;
import c.l.e.home.HomeActivity;

import com.appbox.baseutils.GlobalConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, against the stub server, and prints what the home screen
 * shows. The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void server() {
        // Touches the shared TestServer once before the first activity is built; the returned
        // instance is not kept.
        TestServer.get();
    }

    @Test
    public void launcherOpensHomeWithTheNavigationConfig() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher in the manifest", launcher);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        final Activity start = Robolectric.buildActivity(launcherClass, main).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps it
        // for the checks below; the lambda writes into the array because captured locals must be
        // effectively final.
        TestServer.await(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        // The bottom bar's tabs are waited for: once "key_my_page" has an index, the tabs are
        // built and the counts below can be compared.
        TestServer.await(() -> home.bottomNavigationView.getTabIndex("key_my_page") >= 0);
        NavigationConfig config = (NavigationConfig) next[0].getSerializableExtra("navigationConfig");
        assertEquals(View.VISIBLE, home.findViewById(c.l.qs.R.id.bottom_container).getVisibility());
        // One pager page per tab entry in the config, so five entries must give a count of 5.
        assertEquals(config.getData().getData().size(), home.viewPager.getAdapter().getCount());
        // the user went to the ad library
        assertEquals(GlobalConfig.getInstance().getUserId(), AdTool.getAdTool().getAdManager().getCurrentUserId());

        System.out.println("Home screen of " + home.getString(c.l.qs.R.string.app_name) + ":");
        for (NavigationConfig.DataBeanX.DataBean tab : config.getData().getData()) {
            int index = home.bottomNavigationView.getTabIndex(tab.getTabKey());
            // A star marks the tab whose bar index equals the pager's current item.
            System.out.println((index == home.viewPager.getCurrentItem() ? " * " : "   ") + "tab " + index
                    + " " + tab.getTabName() + " (" + tab.getTabKey() + "): " + tab.getGameh5Url());
        }
        System.out.println("   drag view: " + config.getData().getDrag_view_url()
                + " -> " + config.getData().getDrag_view_click_url());
        assertTrue(home.viewPager.getCurrentItem() >= 0);
    }
}

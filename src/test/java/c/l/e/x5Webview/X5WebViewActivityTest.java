/*
 * Robolectric test in two steps. First a plain activity calls startWebViewActivity, and the intent
 * it started is taken from the shadow instead of being launched. Then X5WebViewActivity is built
 * from that very intent, and its inner system WebView is checked for the loaded URL and for
 * JavaScript.
 */
package c.l.e.x5Webview;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tencent.smtt.sdk.WebView;

import c.l.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page shows the URL it is started with.
 */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void showsTheUrlItIsStartedWith() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback edits the intent before it is sent, so its extra must be on the intent read
        // back below.
        X5WebViewActivity.startWebViewActivity(caller, "http://h5.example/activity/index.html",
                intent -> intent.putExtra("from", "js"));
        // Robolectric only records started intents, so the test builds the target activity itself
        // from the intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("js", intent.getStringExtra("from"));

        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        // The casts assume a fixed layout: the content view's first child is the tencent WebView,
        // and that view's first child is a system WebView. The shadow of the system WebView
        // records the last URL it loaded.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        android.webkit.WebView inner = (android.webkit.WebView) web.getChildAt(0);
        assertEquals("http://h5.example/activity/index.html", shadowOf(inner).getLastLoadedUrl());
        assertTrue(inner.getSettings().getJavaScriptEnabled());
    }
}

/*
 * Shows a web address full screen in an X5BaseWebView built in code, with JavaScript and DOM
 * storage on. startWebViewActivity puts the address in the "url" extra and lets the caller add
 * more extras before starting; onCreate reads it back, logs it with any "from" extra and loads it.
 */
package c.l.e.x5Webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.common.Logger;

/**
 * Full screen web page: shows the "url" extra.
 */
public class X5WebViewActivity extends AppCompatActivity {

    private static final String TAG = "X5WebViewActivity";

    private X5BaseWebView webView;

    /**
     * Lets the caller add extras to the intent before the activity is started.
     */
    public interface IntentCallback {
        void callIntent(Intent intent);
    }

    public static void startWebViewActivity(Context context, String url, IntentCallback callback) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        // The callback runs after "url" is set, so a callback that puts its own "url" replaces the
        // given one.
        if (callback != null) {
            callback.callIntent(intent);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new X5BaseWebView(this, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        Logger.debug(TAG, "url=" + url + " from=" + getIntent().getStringExtra("from"));
        webView.loadUrl(url);
    }
}

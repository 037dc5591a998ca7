/*
 * Shows the url from the intent's "url" extra in an X5 WebView with JavaScript and DOM storage on,
 * logging the "from" extra; with no url it finishes at once.
 */
package c.l.ad.m.s.adx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import c.l.ad.m.b.utils.L;

import com.tencent.smtt.sdk.WebView;

/**
 * 广告网页 (投诉页、落地页): 显示 intent 里的 url
 */
public class X5WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        L.e("广告网页 url:" + url + " from:" + getIntent().getStringExtra("from"));
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Built in code, with no layout, so the web view is the whole content.
        WebView webView = new WebView(this, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        webView.loadUrl(url);
    }
}

/*
 * Shows the page named by the "url" argument: onCreate reads it, then onCreateView builds a web
 * view with JavaScript and DOM storage on and loads that page.
 */
package app.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.l.e.x5Webview.X5BaseWebView;

/**
 * A tab that shows its url (the "url" argument) in a web view.
 */
public class X5Fragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments url stays untouched.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new X5BaseWebView(getContext(), null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Logger.log("X5Fragment", getPageName() + " url=" + url);
        // A null or empty url yields a blank web view instead of a load call.
        if (StringUtil.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    protected String getPageName() {
        return "p_x5_fragment";
    }
}

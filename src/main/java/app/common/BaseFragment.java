package app.common;

import android.support.v4.app.Fragment;

import com.tencent.smtt.sdk.WebView;

/**
 * A home tab page showing url in webView. HomeActivity sets baseUrl when the server's tab URLs
 * change.
 */
public abstract class BaseFragment extends Fragment {

    public String url;

    public String baseUrl;

    public WebView webView;

    /**
     * Runs a script in the page; does nothing before the web view exists.
     */
    protected void evaluateJs(String js) {
        if (webView != null) {
            webView.loadUrl("javascript:" + js);
        }
    }

    protected abstract String getPageName();
}

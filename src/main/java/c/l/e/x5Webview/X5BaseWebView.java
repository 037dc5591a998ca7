package c.l.e.x5Webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view: the renderer's WebView, created in code by the pages that show web content.
 */
public class X5BaseWebView extends WebView {

    public X5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

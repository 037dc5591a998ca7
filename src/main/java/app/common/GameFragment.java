/*
 * Shows a web game page in an X5 WebView hosted by a fragment, with a Java bridge that the page
 * calls and a title bar above it. onCreate reads the page URL and title-bar settings from the
 * arguments. onCreateView then builds the WebView and its loading overlay, registers a local
 * broadcast receiver and picks the title bar. The page itself loads only on the first time the
 * fragment becomes visible, through a delayed runnable. After that, visibility and lifecycle
 * changes are passed to the page as window.onResume()/window.onPause() and start or stop the
 * bridge's vibration. JsBridge reports load progress back through onRefreshProgressState, and
 * tapping the network view asks UrlManager for a new URL and reloads.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import c.l.e.home.util.AccountInfoUtil;
import c.l.e.views.TitleView;
import c.l.e.x5Webview.X5BaseWebView;
import c.l.qs.R;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;

public class GameFragment extends BaseFragment implements View.OnClickListener, JsBridge.JsBridgeListener {
    private ViewGroup webViewParent;
    private RelativeLayout networkView;
    private ProgressBar progressBar = null;
    private ImageView loadLogoView;
    private View loadingView;
    /**
     * Runs reloadRunnable; onClick clears every pending callback before posting again, so at most
     * one reload is queued from there.
     */
    private Handler handler = new Handler();
    // 是否需要刷新
    private boolean firstLoad = true;
    /**
     * Set in onCreateView from the hide_title URL parameter: "1" sets this flag, "2" sets
     * hideTitleBarMode2, and any other value clears both.
     */
    public boolean hideTitleBar = false;
    public boolean hideTitleBarMode2 = false;
    /**
     * These three arguments are only passed on, unchanged, to titleBar.initTitle.
     */
    private String yaoyaoleUrl;
    private String redUrl;
    private int redCountTime;
    private TitleView titleBar;
    /**
     * Only one of these two bars is made visible, and titleBar points at that one so later refresh
     * calls reach the shown bar.
     */
    private TitleView titleBarFirst,titleBarSecond;

    private JsBridge jsBridge;
    private GameBroadcastReceiver receiver;
    /**
     * Delay in milliseconds before loadUrl, used both for the first visible load and after a retry
     * from the network view.
     */
    private long reloadDelay = 400L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads url, yaoyaoleUrl, redUrl and redCountTime.
        handleArguments(getArguments());
    }

    /**
     * call in onCreate()
     */
    private void handleArguments(Bundle args) {
        // With no arguments the strings stay null and redCountTime keeps 0, so refreshNetworkView
        // later shows the network view.
        if (args != null) {
            url = args.getString("url");
            yaoyaoleUrl = args.getString("yaoyaoleUrl");
            redUrl = args.getString("redUrl");
            redCountTime = args.getInt("redCountTime");

            Logger.log("GameFragment", "handleArguments url=" + url);
        }
    }


    /**
     * Clears earlier back history before loading url, so back navigation cannot return to a
     * previously loaded page.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log("GameFragment", url);
            webView.clearHistory();
            webView.loadUrl(url);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_game_layout, container, false);
        initWebView(view);
        Logger.log("GameFragment", "onCreateView----url " + url);
        refreshNetworkView();
        Logger.log("GameFragment", "oncreate----");

        // The page reaches the bridge as window.JSObj, and setting this fragment as listener
        // routes the page's progress reports to setLoadProgress.
        jsBridge = new JsBridge(getActivity(), webView);
        jsBridge.setListener(this);
        webView.addJavascriptInterface(jsBridge, "JSObj");

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE puts no practical cap on the app cache; the cache, database and
        // geolocation paths below are private app directories.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);


        // A view made again replaces the receiver its last view registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        receiver = new GameBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login");
        filter.addAction("action_refresh_red_count_state");
        filter.addAction("action_refresh_user_info_state");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

        // If parsing throws, uri stays null; the query lookup below then throws, and that
        // exception is caught as well.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }

        // URLs containing '#' are parsed with UrlParser.parseParams instead of
        // Uri.getQueryParameter. Any exception here, for example from a null url, leaves both
        // flags at their previous values.
        try {
            //隐藏标题栏
            if (url.contains("#")) {
                HashMap<String, String> hashMap = UrlParser.parseParams(url);
                hideTitleBar = "1".equals(hashMap.get("hide_title"));
                hideTitleBarMode2 = "2".equals(hashMap.get("hide_title"));
            } else {
                hideTitleBar = "1".equals(uri.getQueryParameter("hide_title"));
                hideTitleBarMode2 = "2".equals(uri.getQueryParameter("hide_title"));
            }


        } catch (Exception e) {

        }

        titleBarFirst = view.findViewById(R.id.title_bar_first);
        titleBarSecond = view.findViewById(R.id.title_bar_second);
        // Compares two fixed strings to decide which title bar layout to show.
        if (TextUtils.equals("c.l.qs", "c.l.fd")
                || TextUtils.equals("c.l.qs", "c.l.kh")) {
            titleBarFirst.setVisibility(View.VISIBLE);
            titleBarSecond.setVisibility(View.GONE);
            titleBar = titleBarFirst;
        } else {
            titleBarFirst.setVisibility(View.GONE);
            titleBarSecond.setVisibility(View.VISIBLE);
            titleBar = titleBarSecond;
        }
        titleBar.initTitle(yaoyaoleUrl, redUrl, redCountTime);
        // When the bar is visible, user info is refreshed 500 ms after the view is built.
        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleBar.refreshUserInfo();
                }
            }, 500);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // firstLoad makes the delayed load happen only on the first visible transition; later
        // transitions only resume or pause the page.
        if (isVisibleToUser && firstLoad) {
            handler.postDelayed(reloadRunnable, reloadDelay);
            firstLoad = false;
        }

        if (isVisibleToUser) {
            evaluateJs("window.onResume()");
        } else {
            evaluateJs("window.onPause()");
        }

        if (isVisibleToUser) {
            AccountInfoUtil.instance().getAccountInfo();
            if (titleBar != null) {
                titleBar.refreshUserInfo();
            }

            // Clears the stopped flag before restarting the vibration with the bridge's stored
            // pattern; when the fragment is hidden the vibration is cancelled instead.
            if (jsBridge != null) {
                jsBridge.vibrationStopped = false;
                jsBridge.setVibrator(jsBridge.vibratePattern);
            }
        } else {
            if (jsBridge != null) {
                jsBridge.cancelVibrator();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // The page is paused only once it has reported ready and while this fragment is the
        // visible one, matching what setUserVisibleHint sends.
        if(jsBridge != null && jsBridge.jsPageReady && getUserVisibleHint()) {
            evaluateJs("window.onPause()");
        }

        if(jsBridge != null && getUserVisibleHint()) {      //fragment是否显示
            jsBridge.cancelVibrator();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(jsBridge != null && jsBridge.jsPageReady && getUserVisibleHint()) {
            evaluateJs("window.onResume()");
        }

        AccountInfoUtil.instance().getAccountInfo();
        if(jsBridge != null && getUserVisibleHint()) {      //fragment是否显示
            jsBridge.vibrationStopped = false;
            jsBridge.setVibrator(jsBridge.vibratePattern);
        }
    }

    private void refreshNetworkView() {
        // The offline view is shown when there is no network or no URL, for example a null url
        // taken from missing arguments; otherwise the loading overlay and web container are shown.
        if (NetworkUtil2.isNetworkAvailable(getActivity()) && !StringUtil.isEmpty(url)) {
            networkView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            webViewParent.setVisibility(View.VISIBLE);
        } else {
            networkView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            webViewParent.setVisibility(View.GONE);
        }
    }

    private void initWebView(View view) {
        networkView = view.findViewById(R.id.network_view);
        networkView.setOnClickListener(this);

        // The WebView is created in code and added to webViewParent at full size; the loading
        // overlay is then added on top of it.
        webView = new X5BaseWebView(getContext(), null);

        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });
        webViewParent = view.findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
        loadLogoView = loadingView.findViewById(R.id.img_load_logo);
        // If UrlManager has a logo URL, it is loaded with the bundled mipmap as placeholder;
        // otherwise the layout's own image stays.
        if (StringUtil.isNotEmpty(UrlManager.loadingLogoUrl)) {
            ImageLoader.loadImage(loadLogoView, UrlManager.loadingLogoUrl, R.mipmap.loading_logo);
        }
        progressBar = loadingView.findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_color));
        setLoadProgress(0);
        webViewParent.addView(loadingView);
    }

    /**
     * Expects progress from 0 to 100. Each call shows the overlay, and only exactly 100 detaches
     * it, so a report of 99 keeps the overlay over the page.
     */
    public void setLoadProgress(int progress) {
            progressBar.setProgress(progress);
            loadingView.setVisibility(View.VISIBLE);
            if (progress == 100) {
                webViewParent.setVisibility(View.VISIBLE);
                webViewParent.removeView(loadingView);
            }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.network_view) {
            // Retry: a non-empty URL resets the progress to 0, replaces url, shows the web
            // container and schedules a single reload. An empty result only re-evaluates the view,
            // so the offline view stays.
            UrlManager.requestUrl(new UrlManager.UrlCallback() {
                @Override
                public void onUrlResult(String url) {
                    if (StringUtil.isNotEmpty(url)) {
                        setLoadProgress(0);
                        GameFragment.this.url = url;
                        refreshNetworkView();
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(reloadRunnable, reloadDelay);
                    } else {
                        refreshNetworkView();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Vibration is stopped only when the fragment is the visible one; the receiver registered
        // in onCreateView is unregistered here.
        if(jsBridge != null && getUserVisibleHint()) {      //fragment是否显示
            jsBridge.cancelVibrator();
        }

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onRefreshProgressState(int progress) {
        // JsBridge calls this with the page's load progress; it has the same 0–100 meaning as
        // setLoadProgress.
        setLoadProgress(progress);
    }

    @Override
    protected String getPageName() {
        return "p_game_fragment";
    }

    /**
     * 微信登录及标题栏刷新广播接收类
     */
    class GameBroadcastReceiver extends BroadcastReceiver {

        private GameBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A WeChat login code is forwarded to the page only while the bridge exists.
            if ("wx_login".equals(intent.getAction())) {
                if (jsBridge != null) {

                    // A missing or empty code sends nothing. A code such as ab"c arrives in JS as
                    // the literal "ab\"c".
                    String code = intent.getStringExtra("code");
                    if(StringUtil.isNotEmpty(code)) {
                        // 转义后作为JS字符串参数传入
                        evaluateJs("window.getWXCode(" + JSONObject.quote(code) + ")");
                    }
                }
            } else if (StringUtil.isEqual("action_refresh_user_info_state", intent.getAction())) {
                titleBar.refreshUserInfo();
            }else if (StringUtil.isEqual("action_refresh_red_count_state", intent.getAction())) {
                // If the broadcast carries no count_time extra, 0 is passed.
                titleBar.setRedCountTime(intent.getIntExtra("count_time", 0));
            }
        }
    }

}

/*
 * Hosts the home screen: a ViewPager of tab fragments built from a NavigationConfig passed in the
 * launching intent, kept in step with a bottom navigation bar, plus a draggable floating button
 * that opens a web page. onCreate requests phone and location permissions, shows either a
 * no-network view or the pager, then requestData fills tabDatas and posts the adapter setup to the
 * main-thread handler. The static currIndex holds the selected page; the page listener writes it,
 * and onStart and onNewIntent apply it again. Each new intent also fetches a remote version
 * string, and when that string changes, requestDataNew refetches the tab config and points the
 * created fragments at new URLs. The permission callbacks lead to a one-shot location fetch that
 * saves coordinates to shared preferences.
 */
package c.l.e.home;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import c.l.ad.m.AdTool;
import c.l.e.base.AppBoxBaseActivity;
import c.l.e.entry.NavigationConfig;
import c.l.e.home.util.AccountInfoUtil;
import c.l.e.views.BottomNavigationView;
import c.l.e.views.DragView;
import c.l.e.x5Webview.X5WebViewActivity;
import c.l.qs.R;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AdCache;
import app.common.BaseFragment;
import app.common.ConsentDialog;
import app.common.FirstFragment;
import app.common.FragmentRouter;
import app.common.GameFragment;
import app.common.ImageLoader;
import app.common.InterstitialAdManager;
import app.common.JsonParser;
import app.common.LaunchManager;
import app.common.Logger;
import app.common.LocationHelper;
import app.common.NetworkUtil2;
import app.common.OnLocationUpdatedListener;
import app.common.OnPermissionDenied;
import app.common.OnPermissionGranted;
import app.common.OnPermissionNeverAskAgain;
import app.common.PermissionChecker;
import app.common.PermissionReporter;
import app.common.PermissionRequest;
import app.common.SharedPrefUtil;
import app.common.StringUtil;
import app.common.X5Fragment;

/**
 * Implements the bottom bar's click listener so that tapping a tab switches the pager.
 */
public class HomeActivity extends AppBoxBaseActivity implements BottomNavigationView.OnItemClickListener {
    private static final String TAG = "HomeActivityTag";
    public ViewPager viewPager;
    public BottomNavigationView bottomNavigationView;
    private MainPagerAdapter mainPagerAdapter;
    /**
     * Static, so the selected page is shared by every instance of this activity and outlives a
     * single instance within the process; it starts at 0, the first page.
     */
    private static int currIndex = 0;
    private NavigationConfig navigationConfig;
    /**
     * Holds the tab entries copied from navigationConfig; the adapter reads its page count and its
     * per-position data from this same list object.
     */
    private List<NavigationConfig.DataBeanX.DataBean> tabDatas;
    private LinearLayout bottomView;
    private DragView dragView;

    @Override
    public void onClick(int position, BottomNavigationView.TabItem item) {

        // Jumps without animation to the page stored in the tab item rather than to the click
        // position; the page listener then records the new page in currIndex.
        viewPager.setCurrentItem(item.index, false);
    }

    private AnimatorSet animatorSetsuofang;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Starts the permission request before the views are looked up; the results arrive later
        // through the annotated methods below.
        requestBasicPermission();
        viewPager = findViewById(R.id.view_pager);
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Keeps up to four pages alive on each side of the current one, so with five or fewer tabs
        // every created fragment stays in place and its entry in fragments stays valid.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new MainOnPageChangeListener());//事件监听器
        bottomView = findViewById(R.id.bottom_container);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemClickListener(this);
        rootview = findViewById(R.id.rootview);
        // Both views must be found before netWorkHint, which toggles their visibility.
        mNotNetWorkview = findViewById(R.id.network_view);
        netWorkHint();
        // The list must exist before requestData clears and refills it.
        tabDatas = new ArrayList<>();
        requestData();
        // dragView can be found after requestData because requestData only touches it inside a
        // posted runnable, which runs after onCreate returns.
        dragView = findViewById(R.id.drag_view);
        dragView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores the click that ends a drag, and opens a page only when the config
                // supplies a click URL.
                if (!dragView.isDragging()) {
                    if (!TextUtils.isEmpty(navigationConfig.getData().getDrag_view_click_url())) {
                        X5WebViewActivity.startWebViewActivity(HomeActivity.this, navigationConfig.getData().getDrag_view_click_url(), new X5WebViewActivity.IntentCallback() {
                            @Override
                            public void callIntent(Intent intent) {
                                // The callback receives the intent before the web activity is
                                // started, so these extras travel with it.
                                if (intent != null) {
                                    intent.putExtra("delayTime", 0);
                                    intent.putExtra("from", "js");
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent currIndex " + currIndex);
        final String from = intent.getStringExtra("from");
        // Runs on every new intent, so returning to this activity is what triggers the version
        // check and a possible refresh of the tab URLs.
        requestUrlVersion();
        // The from extra picks a tab by key, and getTabIndex turns the key into a position; for
        // example, "jump_home_task_from_x5" selects the index of "key_task_page". Any other value
        // restores currIndex.
        if (StringUtil.isSame("jump_home_game_from_x5", from)) {
            int currentItem = bottomNavigationView.getTabIndex("key_game_page");
            viewPager.setCurrentItem(currentItem, true);
            bottomNavigationView.selectTab(currentItem);
        } else if (StringUtil.isSame("jump_home_task_from_x5", from)) {
            int currentItem = bottomNavigationView.getTabIndex("key_task_page");
            viewPager.setCurrentItem(currentItem, true);
            bottomNavigationView.selectTab(currentItem);
        } else if (StringUtil.isSame("jump_home_my_from_x5", from)) {
            int currentItem = bottomNavigationView.getTabIndex("key_my_page");
            viewPager.setCurrentItem(currentItem, true);
            bottomNavigationView.selectTab(currentItem);
        } else {
            viewPager.setCurrentItem(currIndex, true);
            bottomNavigationView.selectTab(currIndex);
        }
    }

    /**
     * Uses the same mapping as onNewIntent, but any unmatched value leaves the current page as it
     * is.
     */
    public void setGoPage(String from) {
        if (StringUtil.isSame("jump_home_game_from_x5", from)) {
            int currentItem = bottomNavigationView.getTabIndex("key_game_page");
            viewPager.setCurrentItem(currentItem, true);
            bottomNavigationView.selectTab(currentItem);
        } else if (StringUtil.isSame("jump_home_task_from_x5", from)) {
            int currentItem = bottomNavigationView.getTabIndex("key_task_page");
            viewPager.setCurrentItem(currentItem, true);
            bottomNavigationView.selectTab(currentItem);
        } else if (StringUtil.isSame("jump_home_my_from_x5", from)) {
            int currentItem = bottomNavigationView.getTabIndex("key_my_page");
            viewPager.setCurrentItem(currentItem, true);
            bottomNavigationView.selectTab(currentItem);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart currIndex " + currIndex);
        // Applies currIndex to both the pager and the bar so that they agree each time the
        // activity becomes visible.
        viewPager.setCurrentItem(currIndex, true);
        bottomNavigationView.selectTab(currIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");

        dragView.snapToEdgeDelayed();
        //插屏广告
        if (InterstitialAdManager.getInstance().needShowAd) {
            InterstitialAdManager.getInstance().needShowAd = false;
            InterstitialAdManager.getInstance().show(this, null);
        }

        //预加载广告
        AdCache.preLoadAd = navigationConfig == null ? 1 : navigationConfig.getPreLoadAd();
        AdCache.load(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        // Arms the interstitial for the next onResume.
        InterstitialAdManager.getInstance().needShowAd = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // Drops the adapter-setup runnable if it is still pending, so it cannot run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Location updates still running when no fix came.
        LocationHelper.getInstance(this).locationControl().stop();
        LocationHelper.getInstance(this).secondaryControl().release();
    }

    @Override
    protected String getPageId() {
        return null;
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem is
     * called only for positions that have no fragment yet.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        private boolean isDefault = false;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Once the list has been seen null or empty, isDefault stays true. The count then
            // stays 5 even after tabDatas is filled; with no tabs there are no pages.
            if (tabDatas == null || tabDatas.size() == 0)
                isDefault = true;
            return tabDatas == null || tabDatas.size() == 0 ? 0 : isDefault ? 5 : tabDatas.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Each fragment receives its own tab's game URL and tab key, along with the shared
            // values from the config; FragmentRouter picks the fragment class name from the tab
            // list and position, and Fragment.instantiate builds it with the bundle as its
            // arguments.
            Bundle bundle = new Bundle();
            bundle.putString("gameh5Url", tabDatas.get(position).getGameh5Url());
            bundle.putString("yaoyaoleUrl", navigationConfig.getData().getYaoyaole());
            bundle.putString("redUrl", navigationConfig.getData().getRed_url());
            bundle.putInt("redCountTime", navigationConfig.getData().getRed_count_time());
            bundle.putString("tabkey", tabDatas.get(position).getTabKey());
            String tabFraName = FragmentRouter.getFragmentName(tabDatas, position, bundle);
            Fragment fragment = Fragment.instantiate(HomeActivity.this, tabFraName, bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the existing fragment for this position or creates one through
            // getItem. It is then stored under its position for requestDataNew, and also kept as a
            // typed reference chosen by its tab key.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, (BaseFragment) fragment);
            initDefaultInstantiateItem(position, fragment);
            return fragment;
        }

    }

    class MainOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            // This is the only place that writes currIndex, so user swipes and programmatic page
            // changes both update it.
            currIndex = position;
        }

        /**
         * This method will be invoked when the current page is scrolled, either as part
         * of a programmatically initiated smooth scroll or a user initiated touch scroll.
         *
         * @param position             Position index of the first page currently being displayed.
         *                             Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Called when the scroll state changes. Useful for discovering when the user
         * begins dragging, when the pager is automatically settling to the current page,
         * or when it is fully stopped/idle.
         *
         * @param state The new scroll state.
         * @see ViewPager#SCROLL_STATE_IDLE
         * @see ViewPager#SCROLL_STATE_DRAGGING
         * @see ViewPager#SCROLL_STATE_SETTLING
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Created along with the activity on the main thread; it posts the adapter setup and is
     * cleared in onDestroy.
     */
    private final Handler handler = new Handler();

    private void netWorkHint() {
        // Checked only once, in onCreate: with no network the hint view shows and the pager and
        // bar are hidden until the activity is created again.
        if (!NetworkUtil2.isNetworkAvailable(this)) {
            mNotNetWorkview.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            bottomNavigationView.setVisibility(View.GONE);
        } else {
            mNotNetWorkview.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    private void requestData() {
        // The launcher must put a NavigationConfig with data into the intent, because every later
        // step reads from it without a null check.
        navigationConfig = (NavigationConfig) getIntent().getSerializableExtra("navigationConfig");
        AccountInfoUtil.instance().getAccountInfo();
        // Builds the user info as a JSON string by concatenation, for example
        // {"user_id":"42","create_time":"...","gender":"1"}.
        AdTool.getAdTool().getAdManager().setUserInfo("{\"user_id\":\"" + navigationConfig.getData().getUser_id() + "\",\"create_time\":\"" + navigationConfig.getData().getCreate_time() + "\",\"gender\":\"" + navigationConfig.getData().getGender() + "\"}");
        // Replaces the contents in place; the adapter reads this same list through the outer
        // field.
        tabDatas.clear();
        tabDatas.addAll(navigationConfig.getData().getData());
        // Posting defers the setup until onCreate has returned, so every view field is assigned by
        // the time it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(mainPagerAdapter);
                // Restores the page remembered from an earlier instance, since currIndex is
                // static.
                viewPager.setCurrentItem(currIndex);
                mainPagerAdapter.notifyDataSetChanged();
                // The bar appears only when there are at least two tabs; a single-tab config hides
                // the whole bottom container.
                if (tabDatas.size() > 1) {
                    bottomView.setVisibility(View.VISIBLE);
                    bottomNavigationView.setNavigationItems(navigationConfig.getData().getData());
                } else {
                    bottomView.setVisibility(View.GONE);
                }
                // The floating button appears only when the config gives an image URL; the bundled
                // drawable is passed to the loader along with it.
                if (!TextUtils.isEmpty(navigationConfig.getData().getDrag_view_url())) {
                    dragView.setVisibility(View.VISIBLE);
                    ImageLoader.load(dragView, navigationConfig.getData().getDrag_view_url(), R.drawable.dragview);
                } else {
                    dragView.setVisibility(View.GONE);
                }
                String userId = GlobalConfig.getInstance().getUserId();
                // Starts the launch manager with the user id from the global config, not the one
                // in navigationConfig.
                LaunchManager.getInstance().start(HomeActivity.this, userId);
            }
        });


    }

    // Each page's fragment under its position.
    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    /**
     * Fetches the tab config again and copies each tab's game URL into the fragment stored at the
     * same position. Only the current page reloads, and only when it is not position 0; for
     * example, with page 2 current, four attached pages and five tabs, pages 0 to 3 get new base
     * URLs and page 2 clears its history and loads its URL.
     */
    private void requestDataNew() {
        String urlNew = " https://api-server.example/platform/get_navigation_conf?app_name=new_game_app";
        RetrofitHttpManager.get(urlNew).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.d(TAG, "requestDataNew onError ");
            }

            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "requestDataNew OnSucceed " + t);
                // The update goes ahead only when the config, its data and its tab list all parsed
                // as non-null.
                NavigationConfig navigationConfig = new JsonParser().fromJson(t, NavigationConfig.class);
                if (navigationConfig != null && navigationConfig.getData() != null && navigationConfig.getData().getData() != null) {
                    // isDestroyed exists from API 17 on, so on older devices the check is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                        return;
                    }
                    int currentItem = viewPager.getCurrentItem();
                    // The bound is the number of attached page views and the number of tabs,
                    // whichever is smaller, not the adapter count.
                    for (int i = 0; i < viewPager.getChildCount() && i < navigationConfig.getData().getData().size(); i++) {
                        fragments.get(i).baseUrl = navigationConfig.getData().getData().get(i).getGameh5Url();
                        Log.d(TAG, "requestDataNew.baseUrl" + fragments.get(i).baseUrl);
                        if (i == currentItem && i != 0) {
                            Log.d(TAG, "requestDataNew.currentItem " + currentItem);
                            fragments.get(i).webView.clearHistory();
                            fragments.get(i).webView.loadUrl(navigationConfig.getData().getData().get(i).getGameh5Url());
                        }
                    }

                }
            }
        });
    }

    private void requestUrlVersion() {
        String versionUrl = " https://api-server.example/platform/get_version?app_name=new_game_app";
        RetrofitHttpManager.get(versionUrl).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.d(TAG, "requestUrlVersion onError ");
            }

            @Override
            public void onSuccess(String t) {
                // Skips the work when the response arrives after the activity is destroyed; below
                // API 17 this check is not made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                Log.d(TAG, "requestUrlVersion OnSucceed " + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // Only code 1 counts as success; any other code is just logged.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String version = data.optString("version");
                        // With nothing stored yet, any fetched version counts as new. The new
                        // version is stored before requestDataNew runs. If that refetch fails, the
                        // same version will not trigger it again.
                        String oldVersion = SharedPrefUtil.get("sp_version_info", "sp_version_code", "");
                        if (!oldVersion.equals(version)) {
                            SharedPrefUtil.put("sp_version_info", "sp_version_code", version);
                            requestDataNew();
                        }
                        Logger.debug(TAG, "requestUrlVersion version" + version + " oldVersion " + oldVersion);
                    } else {
                        Logger.debug(TAG, "requestUrlVersion code" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each field holds the most recently created fragment of its kind; three tab keys share
     * x5Fragment, so it holds whichever of those tabs was instantiated last.
     */
    private FirstFragment firstFragment;//主页
    private X5Fragment x5Fragment;//任务
    private GameFragment gameFragment;//游戏

    private void initDefaultInstantiateItem(int position, Fragment fragment) {
        // Tab keys not listed here leave all three fields unchanged.
        switch (tabDatas.get(position).getTabKey()) {
            case "key_first_page":
                firstFragment = (FirstFragment) fragment;
                break;
            case "key_joy_page":
                x5Fragment = (X5Fragment) fragment;
                break;
            case "key_game_page":
                gameFragment = (GameFragment) fragment;
                break;
            case "key_task_page":
                x5Fragment = (X5Fragment) fragment;
                break;
            case "key_my_page":
                x5Fragment = (X5Fragment) fragment;
                break;
        }
    }

    /**
     * Time of the back press that showed the exit toast; 0 means none yet.
     */
    long lastClickBackTime = 0;
    /**
     * Requested together when the activity starts, and also passed to the permission reporter.
     */
    private String[] permissionList = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};


    private RelativeLayout rootview;
    private RelativeLayout mNotNetWorkview;

    public static final int BASIC_PERMISSION_REQUEST_CODE = 110;

    /**
     * Moves to the tab keyed "key_my_page" with the default smooth scroll, and marks it in the
     * bar.
     */
    public void setCurrentItem() {
        viewPager.setCurrentItem(bottomNavigationView.getTabIndex("key_my_page"));
        bottomNavigationView.selectTab(bottomNavigationView.getTabIndex("key_my_page"));
    }

    private void requestBasicPermission() {
        // The request code links this request to the three annotated result methods below.
        PermissionRequest.with(this)
                .requestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(permissionList)
                .request();
    }


    /**
     * Phone Permissions
     **/
    @OnPermissionNeverAskAgain(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionNeverAskAgain() {
        // Shows the consent dialog and still tries the location fetch, which goes ahead only if
        // both location permissions are already granted; the report is sent with true.
        Logger.debug("devuser", "OnMPermissionNeverAskAgain");
        ConsentDialog.create(this, getResources().getString(R.string.dialog_permission_main_content)).show();
        requestLocation();
        PermissionReporter.report(true, permissionList);
    }

    /**
     * Phone Permissions
     **/
    @OnPermissionDenied(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionDenied() {
        // Still tries the location fetch, then reports the denial with false.
        Logger.debug("devuser", "OnMPermissionDenied");
        requestLocation();
        PermissionReporter.report(false, permissionList);
    }

    /**
     * Phone Permissions
     **/
    @OnPermissionGranted(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionGranted() {
        // Only starts the location fetch; nothing is reported on this path.
        Logger.debug("devuser", "requestLocationFailed OnMPermissionNeverAskAgain");
        requestLocation();
    }

    /**
     * 请求地址信息
     */
    private void requestLocation() {

        Logger.debug("SmartLocation", "requestLocation");
        // Returns the location permissions that are still denied; for example, with fine denied
        // and coarse granted the list has one entry and no fetch starts.
        List<String> needPermissions = PermissionChecker.getDeniedPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if (needPermissions.size() > 0) {

        } else {
            try {
                // Starts updates with the default config. Exceptions thrown while starting are
                // caught and logged, so a failed start does not reach onCreate's callers.
                LocationHelper.getInstance(this).locationControl().defaultConfig().start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        Logger.debug("SmartLocation", "onLocationUpdated location=" + location);
                        if (location != null) {
                            double mLatitude = location.getLatitude();
                            double mLongitude = location.getLongitude();
                            double mAccuracy = location.getAccuracy();
                            double mGeotime = location.getTime();
                            // Skips fixes where the latitude or longitude is exactly 0; valid
                            // values are saved as strings under "file_user_data".
                            if (mLatitude != 0 && mLongitude != 0) {
                                Logger.debug("SmartLocation", "onLocationUpdated mLatitude=" + mLatitude + "   mLongitude=" + mLongitude + "mAccuracy=" + mAccuracy + "mGeotime=" + mGeotime);
                                SharedPrefUtil.put("file_user_data", "location_latitude", "" + mLatitude);
                                SharedPrefUtil.put("file_user_data", "location_longitude", "" + mLongitude);
                                SharedPrefUtil.put("file_user_data", "location_accuracy", "" + mAccuracy);
                                SharedPrefUtil.put("file_user_data", "location_time", "" + mGeotime);
                            }
                        }
                        // Stops updates after the first callback, whether or not it carried a
                        // location, so each request yields at most one saved fix.
                        try {
                            LocationHelper.getInstance(HomeActivity.this).locationControl().stop();
                            LocationHelper.getInstance(HomeActivity.this).secondaryControl().release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                Logger.debug("SmartLocation", "requestLocation error:" + ex.getMessage());
            }
        }
    }


    @Override
    public void onBackPressed() {

        long nowTime = System.currentTimeMillis();
        // A press more than 1500 ms after the last recorded one shows the toast and records the
        // time. For example, a press at 10000 shows the toast and a press at 11000 (1000 ms later)
        // exits; the recorded time is not updated on exit.
        if (nowTime - lastClickBackTime > 1500) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastClickBackTime = nowTime;
        } else {

            try {
                // Sends the user to the home screen, which leaves this activity in the background
                // instead of finishing it.
                Intent i = new Intent();
                i.addCategory(Intent.CATEGORY_HOME);
                i.setAction(Intent.ACTION_MAIN);
                startActivity(i);
            } catch (Exception e) {

                // If the home intent cannot be started, the activity finishes and the process
                // exits.
                finish();
                System.exit(0);
            }
        }
    }


}

/*
 * Launch screen that loads the navigation config and moves on to HomeActivity with it. Each
 * attempt first fetches the config version and stores it in shared preferences, then, whether that
 * worked or not, fetches the config itself. A parsed config with its tab list present goes to
 * HomeActivity as the "navigationConfig" extra and this activity finishes. A failed request or a
 * config without tabs turns the status text into a tappable retry, which runs the whole sequence
 * again.
 */
package c.l.e;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONObject;

import app.common.JsonParser;
import app.common.Logger;
import app.common.SharedPrefUtil;
import c.l.e.entry.NavigationConfig;
import c.l.e.home.HomeActivity;
import c.l.qs.R;

/**
 * The launcher: fetches the navigation config (and keeps its version) and opens HomeActivity with
 * it. When the fetch fails a tap on the screen tries again.
 */
public class LauncherActivity extends AppCompatActivity {

    private static final String TAG = "LauncherActivity";
    private static final String URL_NAVIGATION_CONF = "https://api-server.example/platform/get_navigation_conf?app_name=new_game_app";
    private static final String URL_VERSION = "https://api-server.example/platform/get_version?app_name=new_game_app";

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        statusView = findViewById(R.id.launcher_status);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNavigationConfig();
            }
        });
        requestNavigationConfig();
    }

    private void requestNavigationConfig() {
        statusView.setText(R.string.launcher_loading);
        // Keeps taps from starting a second request chain while this one is still running;
        // showRetry turns clicking back on.
        statusView.setClickable(false);
        // The config's version first: HomeActivity.requestUrlVersion compares the server's with it.
        RetrofitHttpManager.get(URL_VERSION).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // A failed version fetch still goes on to the config, which alone decides between
                // opening home and showing retry.
                requestConfig();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    // Expects a body with data.version; a missing key or text that is not JSON
                    // throws, is logged, and the stored version keeps its old value.
                    SharedPrefUtil.put("sp_version_info", "sp_version_code", new JSONObject(t).getJSONObject("data").getString("version"));
                } catch (Exception e) {
                    Logger.e(TAG, "version " + e.getMessage());
                }
                requestConfig();
            }
        });
    }

    private void requestConfig() {
        RetrofitHttpManager.get(URL_NAVIGATION_CONF).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.debug(TAG, "requestNavigationConfig onError");
                showRetry();
            }

            @Override
            public void onSuccess(String t) {
                Logger.debug(TAG, "requestNavigationConfig onSuccess " + t);
                // Stops when the activity was destroyed while the request ran, so HomeActivity is
                // not started from it; isDestroyed exists from API 17 on, and older devices skip
                // this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                NavigationConfig navigationConfig = new JsonParser().fromJson(t, NavigationConfig.class);
                // Any of the three levels may be null, and any null one leads to retry instead of
                // opening home.
                if (navigationConfig != null && navigationConfig.getData() != null && navigationConfig.getData().getData() != null) {
                    Intent intent = new Intent(LauncherActivity.this, HomeActivity.class);
                    intent.putExtra("navigationConfig", navigationConfig);
                    startActivity(intent);
                    finish();
                } else {
                    showRetry();
                }
            }
        });
    }

    private void showRetry() {
        statusView.setText(R.string.launcher_retry);
        statusView.setClickable(true);
    }
}

package app.common;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import c.l.e.entry.NavigationConfig;

/**
 * The game page's address from the navigation config.
 */
public class UrlManager {

    public static final String NAVIGATION_CONF_URL = "https://api-server.example/platform/get_navigation_conf?app_name=new_game_app";

    /**
     * The loading overlay's logo; the bundled logo shows while it is empty.
     */
    public static String loadingLogoUrl;

    public interface UrlCallback {
        void onUrlResult(String url);
    }

    /**
     * Fetches the navigation config and answers the key_game_page tab's URL, or null when the
     * fetch fails or the config has no such tab.
     */
    public static void requestUrl(final UrlCallback callback) {
        RetrofitHttpManager.get(NAVIGATION_CONF_URL).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.e("UrlManager", "requestUrl onError " + e.getMessage());
                callback.onUrlResult(null);
            }

            @Override
            public void onSuccess(String t) {
                NavigationConfig config = new JsonParser().fromJson(t, NavigationConfig.class);
                String url = null;
                if (config != null && config.getData() != null && config.getData().getData() != null) {
                    for (NavigationConfig.DataBeanX.DataBean tab : config.getData().getData()) {
                        if ("key_game_page".equals(tab.getTabKey())) {
                            url = tab.getGameh5Url();
                            break;
                        }
                    }
                }
                Logger.debug("UrlManager", "requestUrl url=" + url);
                callback.onUrlResult(url);
            }
        });
    }
}

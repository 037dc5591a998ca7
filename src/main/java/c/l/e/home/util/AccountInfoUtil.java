/*
 * Keeps the user's name and coin count in a lazily created singleton and refreshes them from the
 * server on demand. getAccountInfo sends the device id as a query parameter. On a response whose
 * code is 1 it stores data.name and data.coins and then sends the local broadcast, so receivers
 * read the new values through the getters. Before a successful fetch the name is null and the
 * coins 0; failed or rejected fetches keep the last values.
 */
package c.l.e.home.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Logger;
import c.l.e.App;

/**
 * The user's account (name and coins): fetched from the server, kept here, and announced with the
 * local broadcast {@link #ACTION_REFRESH_USER_INFO}, on which the title bar shows it.
 */
public class AccountInfoUtil {

    private static final String TAG = "AccountInfoUtil";
    public static final String ACTION_REFRESH_USER_INFO = "action_refresh_user_info_state";
    private static final String URL_ACCOUNT_INFO = "http://api.example/user/account_info";

    private static AccountInfoUtil instance;

    private String name;
    private int coins;

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized AccountInfoUtil instance() {
        if (instance == null) {
            instance = new AccountInfoUtil();
        }
        return instance;
    }

    public String getName() {
        return name;
    }

    public int getCoins() {
        return coins;
    }

    public void getAccountInfo() {
        // Uri.encode escapes the device id so that characters such as & or spaces cannot break the
        // query string.
        String url = URL_ACCOUNT_INFO + "?device_id=" + Uri.encode(GlobalConfig.getInstance().getDeviceId());
        RetrofitHttpManager.get(url).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.debug(TAG, "getAccountInfo onError");
            }

            @Override
            public void onSuccess(String t) {
                Logger.debug(TAG, "getAccountInfo onSuccess " + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // optInt gives 0 when code is missing, so such a body changes nothing, just
                    // like a rejection.
                    if (jsonObject.optInt("code") == 1) {
                        // getJSONObject throws when data is missing, and the catch below then
                        // leaves both fields unchanged.
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optString and optInt fall back to an empty string and 0, so a partial
                        // data object still overwrites both fields.
                        name = data.optString("name");
                        coins = data.optInt("coins");
                        // Sent after both fields are set, so a receiver calling the getters sees
                        // the new pair.
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(ACTION_REFRESH_USER_INFO));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Asks the server for a multiplied reward after a reward video and passes the reward text to a
 * callback. Both public methods go through requestMultipleReward and differ only in the type
 * string they send. That method posts a JSON body asynchronously and parses the reply in the
 * success handler. The callback runs at most once per request, and only when the reply has code 1
 * and a non-empty data.reward. Network errors, other codes or malformed JSON end with only a log
 * line or a stack trace, so the caller never learns of a failure.
 */
package app.common;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * After a reward video: asks the server for the multiplied reward and answers its text for the
 * follow-up dialog.
 */
public class AdHelper2 {

    private static final String TAG = "AdHelper2";

    public static final String MULTIPLE_REWARD_URL = "http://api.example/reward/multiple_reward";

    public interface Callback {
        void onResult(String text);
    }

    public static void loadLotteryAd(Callback callback) {
        requestMultipleReward("lottery", callback);
    }

    public static void loadNormalAd(Callback callback) {
        requestMultipleReward("normal", callback);
    }

    /**
     * POST {device_id, type}; on {code:1, data:{reward}} the callback gets the reward text, as
     * the lottery draw's answer does. A failure or another code gives no callback.
     */
    private static void requestMultipleReward(String type, final Callback callback) {
        // If a put throws, the body is still sent with whatever fields were added before the
        // failure.
        JSONObject param = new JSONObject();
        try {
            param.put("device_id", GlobalConfig.getInstance().getDeviceId());
            param.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON object's text, sent with an explicit UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), param.toString());
        RetrofitHttpManager.post(MULTIPLE_REWARD_URL)
                .requestBody(body)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // No callback is made here, so a waiting caller gets no answer on a
                        // network or server error.
                        Logger.e(TAG, "multiple_reward onError " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String str) {
                        Logger.debug(TAG, "multiple_reward " + str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // optInt gives 0 when code is missing or not a number, so such a reply
                            // also ends without a callback.
                            if (jsonObject.optInt("code") == 1) {
                                // getJSONObject throws when data is missing or not an object, and
                                // the catch below swallows that.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String text = data.optString("reward");
                                // optString gives an empty string for a missing reward, and that
                                // case is skipped.
                                if (StringUtil.isNotEmpty(text)) {
                                    callback.onResult(text);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

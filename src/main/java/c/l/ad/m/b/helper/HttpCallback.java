/*
 * Adapts a Retrofit callback on a raw ResponseBody into the string callbacks OnSucceed and
 * OnFailed, decoding bodies that start with LSEC before passing them on. Transport errors arrive
 * through onFailure with code -2; problems reading or handling a received response use code -1.
 */
package c.l.ad.m.b.helper;

import android.text.TextUtils;

import c.l.ad.m.b.utils.L;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        L.e("HttpCallback =====response===>" + response.raw());
        try {
            ResponseBody data = response.body();
            if (data == null) {
                OnFailed(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            // string() consumes the body, so it can be read once. Any exception after this point,
            // including one thrown by a subclass's OnSucceed, is caught below and reported through
            // OnFailed.
            String bodyStr = data.string();
            if (TextUtils.isEmpty(bodyStr) && !response.isSuccessful()) {
                OnFailed(-1, "请求失败，请稍后再试code=-2");
            } else if (!TextUtils.isEmpty(bodyStr)) {
                // Chars 8 and 9 are the two XOR keys, earlier chars are skipped and the last 32
                // are dropped. Payload chars at even offsets from index 10 use the first key and
                // odd offsets the second, so a 50-char body decodes indices 10 to 17 into 8 chars.
                if (bodyStr.startsWith("LSEC") && bodyStr.length() > 42) {
                    char key = bodyStr.charAt(8); // 获取第一个key
                    char key2 ;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 10; i < bodyStr.length() - 32; i++) {// 去掉前10个字节,和后面32个字节,剩余的为字符串
                        char c = bodyStr.charAt(i);
                        int posIn10 = i - 10;
                        if (posIn10 %2 == 0){
                            c = (char) (c ^ key);
                            sb.append(c);
                        }else {
                            key2 = bodyStr.charAt(9);// 获取第二个key
                            c = (char) (c ^ key2);
                            sb.append(c);
                        }
                    }
                    OnSucceed(sb.toString());
                } else {
                    OnSucceed(bodyStr);
                }
            } else {
                OnSucceed(bodyStr);//此处针对与正常的接口返回和空返回做处理
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("错误信息=>" + e.getMessage());
            OnFailed(-1, "请求失败，请稍后再试code=-1");
        }


    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        OnFailed(-2, t.getMessage());
    }

    /**
     * 返回成功
     */
    public abstract void OnSucceed(String res);

    /**
     * 请求失败
     */
    public abstract void OnFailed(int code, String error);
}

/*
 * Runs a lottery screen. On create it binds the views, starts the Lottie animations and fetches
 * the day's counts; that reply fills the labels, starts a countdown and shows a popup with the
 * free-draw count. Tapping the mask either shows a rewarded ad and draws when it closes (when the
 * server's auto_video is 1), or plays the draw animation at once. When that animation ends, the
 * idle animation returns and the draw request is posted. The exchange button posts a request that
 * turns earned stages into free draws. free_count, can_change_num and auto_video are shared state
 * that server replies overwrite, and the popup is built once and refreshed after each reply.
 */
package c.l.e.home.activity.lottery;

import android.animation.Animator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.AdDialogActivity;
import c.l.qs.R;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AdController;
import app.common.Logger;
import okhttp3.MediaType;
import app.common.NetworkUtil2;
import okhttp3.RequestBody;
import app.common.StringUtil;
import common.UiUtil;

public class LotteryActivity extends AppCompatActivity {
    /**
     * Passed to AdDialogActivity as the source tag when a draw reply carries a reward.
     */
    public static final String FROM = "LotteryActivity";
    private String TAG = " Lottery ";
    LottieAnimationView animationView2,animationView_normal,animationView_lottery;
    private View choujiang_mask,anchorPoint;
    private ImageView back;
    private TextView exchange_btn,chuangguan_count_tv,exchange_count_tv,has_exchange_count_tv,countdown_tv;
    private PopupWindow popupWindow;
    /**
     * Free draws left, taken from server replies; the mask tap refuses to draw while it is zero or
     * below.
     */
    int free_count = 0;
    /**
     * auto_video set to 1 means the draw waits for a rewarded ad, count_down is the seconds given
     * to the countdown timer, and can_change_num gates the exchange request.
     */
    private int auto_video,count_down,can_change_num;
    /**
     * Static, so the timer is shared by every instance of this screen; stopCountdown cancels it
     * and sets it to null.
     */
    private static CountDownTimer cdt;
    private static Handler handler = new Handler();
    /**
     * Makes startLottery return early while a draw animation runs; it becomes true when that
     * animation starts and false after it ends.
     */
    private boolean isLottering = false;
    /**
     * Only onClose acts: once the ad is closed the draw starts with 1, which is then sent as
     * auto_video in the draw request.
     */
    private AdController.RewardCallback onRewardAdListener = new AdController.RewardCallback()
    {
        public void pullupRewardedVideoSuccessed(String adType) {
        }
        @Override
        public void onReward(String result) {
        }
        @Override
        public void onError(String error) {
        }
        @Override
        public void onClose(String result) {//关闭时直接请求抽奖
            startLottery(1);
        }
    };
    /**
     * True while a draw request is in flight, so a second getLotteryResult call is dropped until
     * the reply or error clears it.
     */
    private boolean isGetLotteryResult = false;

    /**
     * Must run after setContentView and before initView and initLottie, which use these fields.
     */
    protected void findViewById() {
        animationView_normal = findViewById(R.id.animationView_normal);
        animationView_lottery = findViewById(R.id.animationView_lottery);
        animationView2 = findViewById(R.id.animationView2);
        countdown_tv = findViewById(R.id.countdown_tv);
        chuangguan_count_tv = findViewById(R.id.chuangguan_count_tv);
        exchange_count_tv = findViewById(R.id.exchange_count_tv);
        has_exchange_count_tv = findViewById(R.id.has_exchange_count_tv);
        back = findViewById(R.id.back);
        exchange_btn = findViewById(R.id.exchange_btn);
        anchorPoint = findViewById(R.id.anchorPoint);
        choujiang_mask = findViewById(R.id.choujiang_mask);
    }

    protected void initView() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the shared timer before leaving; onDestroy cancels it again, which does
                // nothing once cdt is null.
                stopCountdown();
                finish();
            }
        });
        exchange_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExchangeInfo();
            }
        });
        choujiang_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1、点击频率限制
                if (UiUtil.isFastClick()) {
                    return;
                }
                //2、判断用户网络情况
                if (!NetworkUtil2.isNetworkAvailable(LotteryActivity.this))
                {
                    Toast.makeText(LotteryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return ;
                }
                //3、判断剩余免费次数
                if(free_count <= 0)
                {
                    Toast.makeText(LotteryActivity.this,"继续闯关,可兑换抽奖次数",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With auto_video 1 the draw is deferred to the ad listener's onClose, which calls
                // startLottery(1); any other value draws at once with 0.
                if (auto_video == 1)
                {
                   AdController.getInstance().showRewardAd2(onRewardAdListener,LotteryActivity.this,null);
                }else{
                   startLottery(0);
                }
            }
        });
    }

    /**
     * Hides the idle animation, plays the draw animation once, and when it ends restores the idle
     * view and requests the result. The parameter shadows the field and is the value sent to the
     * server.
     */
    private void startLottery(final int auto_video){
        if (isLottering){
            return;
        }
        if (animationView_normal != null && animationView_lottery != null) {
            animationView_normal.setVisibility(View.GONE);
            animationView_lottery.setVisibility(View.VISIBLE);
        }
        if (animationView_lottery != null) {
            // A repeat count of 0 makes a single play, so onAnimationEnd fires after one pass;
            // initLottie had set it to 1.
            animationView_lottery.setRepeatCount(0);
            animationView_lottery.useHardwareAcceleration(true);
            animationView_lottery.playAnimation();

            // Old listeners are removed first, so repeated draws do not stack end handlers that
            // would each call stopLottery and getLotteryResult.
            animationView_lottery.removeAllAnimatorListeners();
            animationView_lottery.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isLottering = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    stopLottery();
                    // The idle view is restored before the request is sent. isLottering is cleared
                    // last, so a new tap can only start a draw after this pass has finished.
                    getLotteryResult(auto_video);
                    isLottering = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Swaps back to the idle view and loops it, starting from its midpoint.
     */
    private void stopLottery(){
        if (animationView_normal != null && animationView_lottery != null) {
            animationView_normal.setVisibility(View.VISIBLE);
            animationView_lottery.setVisibility(View.GONE);
            animationView_normal.loop(true);
            animationView_normal.setProgress(0.5f);
            animationView_normal.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animationView_normal.playAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_lottery);

        findViewById();
        initView();
        // initLottie needs the views bound by findViewById; getLotteryBase goes last because its
        // reply writes to the labels and anchors the popup.
        initLottie();
        getLotteryBase();
    }

    /**
     * The background view loops from its midpoint. The draw view plays once here with a repeat
     * count of 1; startLottery later sets its repeat count to 0.
     */
    private void initLottie(){
        animationView2.loop(true);
        animationView2.setProgress(0.5f);
        animationView2.playAnimation();

        animationView_lottery.loop(false);
        animationView_lottery.setRepeatCount(1);
        animationView_lottery.useHardwareAcceleration(true);
        animationView_lottery.playAnimation();
    }

    /**
     * GET for the day's data. When code is 1 it fills the counts, labels, countdown and popup; any
     * other code shows the reply's message if it is not empty. A network error is only logged.
     */
    private void getLotteryBase()
    {
        RetrofitHttpManager.get(" http://api.example/top_navigation/get_yyl_data")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.d(TAG, "requestData onError ");
                    }
                    @Override
                    public void onSuccess(String str) {
                        Log.i("URL_GET_LOTTERY_INFO", "requestData = " + str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // optInt yields 0 when code is missing or not a number, so such a
                            // reply takes the message branch.
                            int code = jsonObject.optInt("code");
                            if (code == 1)
                            {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    // optInt yields 0 for a missing key, so a missing auto_video
                                    // means the draw starts without an ad.
                                    auto_video = data.optInt("auto_video");
                                    count_down = data.optInt("count_down");
                                    int chuangguanCount = data.optInt("cg_count");
                                    can_change_num = data.optInt("can_change_num");
                                    int exchangeCount = data.optInt("exchange_num");
                                    free_count = data.optInt("free_count");
                                    chuangguan_count_tv.setText("今日已闯关："+chuangguanCount+"关");
                                    exchange_count_tv.setText("可兑换免费次数:"+can_change_num+"次");
                                    has_exchange_count_tv.setText("今日已兑换"+exchangeCount+"次");
                                    // Starts a new timer from count_down; for example, 125 gives a
                                    // first label of 02:05.
                                    startCountDown(count_down);
                                    initPopupWindow(free_count);
                                }
                            }else{
                                String message = jsonObject.optString("message");
                                if (StringUtil.isNotEmpty(message)) {
                                    Toast.makeText(LotteryActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Counts down totalSeconds in one-second ticks and writes the remaining time, formatted by
     * transfer, to countdown_tv. For example, 125 becomes 125000 ms, and the first tick shows
     * 02:05.
     */
    private void startCountDown(int totalSeconds) {

        cdt = new CountDownTimer(totalSeconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.debug("CountDownTimer", "countdown");
                if(countdown_tv != null){
                    countdown_tv.setText("下轮免费:" + transfer(millisUntilFinished / 1000));
                }
            }
            @Override
            public void onFinish() {
                Logger.debug("CountDownTimer", "countdown");
            }
        }.start();
    }

    private void stopCountdown() {
        if (cdt != null) {
            cdt.cancel();
            cdt = null;
        }
    }

    /**
     * Formats seconds as mm:ss below an hour, otherwise as hh:mm:ss. For example, 45 gives 00:45,
     * 125 gives 02:05, and 3725 gives 01:02:05 (3725/3600=1, 125/60=2, remainder 5).
     */
    private String transfer(long totalSeconds) {

        if(totalSeconds < 60) {
            return String.format("00:%02d",totalSeconds % 60);
        }
        if(totalSeconds < 60 * 60) {
            return String.format("%02d:%02d", totalSeconds /60,totalSeconds % 60);
        }
        return String.format("%02d:%02d:%02d",
                totalSeconds / 3600,
                totalSeconds % 3600 / 60,
                totalSeconds % 60);
    }

    /**
     * Posts the device id and the auto_video flag as a JSON body. When code is 1 it updates
     * auto_video, opens the reward dialog for a non-empty reward, and refreshes free_count and the
     * popup.
     */
    private void getLotteryResult(final int autoVideo){
        if (isGetLotteryResult){
            return;
        }
        JSONObject param = new JSONObject();
        // If put fails, the exception is only printed and the request goes out with whatever
        // fields were added.
        try {
            param.put("device_id", GlobalConfig.getInstance().getDeviceId());
            param.put("auto_video", autoVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is the JSON object's text, sent with a UTF-8 JSON content type.
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, param.toString());
        RetrofitHttpManager.post(" http://api.example/top_navigation/yyl_lucky_draw")
                .requestBody(body)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.d(TAG, "requestData onError ");
                        isGetLotteryResult = false;
                    }
                    @Override
                    public void onSuccess(String str) {
                        Log.i("URL_GET_LOTTERY_RESULT", "requestData = " + str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.optInt("code");
                            if (code == 1)
                            {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    // The reply can change whether the next tap must show an ad
                                    // first.
                                    auto_video = data.optInt("auto_video");
                                    String reward = data.optString("reward");
                                    if (StringUtil.isNotEmpty(reward))
                                    {
                                        AdDialogActivity.startAdDialogActivity(LotteryActivity.this, null, reward,  null,false,FROM);
                                    }
                                    // This reply carries the remaining draws under count, while
                                    // the other two replies use free_count.
                                    free_count = data.optInt("count");
                                    initPopupWindow(free_count);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so the flag is cleared even when the reply fails
                        // to parse, and the next draw can post.
                        isGetLotteryResult = false;
                    }
                });
        // Set after the call is queued; the callbacks reset it when the reply arrives.
        isGetLotteryResult = true;
    }

    /**
     * Checks the network, then the click rate, then that an exchange is available, and posts the
     * device id. When code is 1 it refreshes the same labels and popup as getLotteryBase but
     * leaves the countdown alone. When code is -1 it shows the message; other codes are silent.
     */
    private void getExchangeInfo()
    {
        //判断用户网络情况
        if (!NetworkUtil2.isNetworkAvailable(LotteryActivity.this))
        {
            Toast.makeText(LotteryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            return ;
        }
        //点击频率限制
        if (UiUtil.isFastClick()) {
            return;
        }
        // A zero or negative count stops the request on the client side and shows the same hint as
        // an empty free count.
        if (can_change_num <=0 )
        {
            Toast.makeText(LotteryActivity.this,"继续闯关,可兑换抽奖次数",Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("device_id", GlobalConfig.getInstance().getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, param.toString());
        RetrofitHttpManager.post(" http://api.example/top_navigation/exchange_yyl_lucky_draw_count")
                .requestBody(body)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.d(TAG, "requestData onError ");
                    }
                    @Override
                    public void onSuccess(String str) {
                        Log.i("URL_GET_EXCHANGE", "requestData = " + str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.optInt("code");
                            if (code == 1)
                            {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    int chuangguanCount = data.optInt("cg_count");
                                    can_change_num = data.optInt("can_change_num");
                                    int exchangeCount = data.optInt("exchange_num");
                                    free_count = data.optInt("free_count");
                                    chuangguan_count_tv.setText("今日已闯关："+chuangguanCount+"关");
                                    exchange_count_tv.setText("可兑换免费次数:"+can_change_num+"次");
                                    has_exchange_count_tv.setText("今日已兑换"+exchangeCount+"次");
                                    initPopupWindow(free_count);
                                }
                            }else if(code == -1) {
                                String message = jsonObject.optString("message");
                                if (StringUtil.isNotEmpty(message))
                                {
                                    Toast.makeText(LotteryActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The popup is inflated once and kept in popupWindow; later calls only rewrite its count text.
     * Both paths then show it next to anchorPoint.
     */
    private void initPopupWindow(int freeCount){
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_window_free_lottery, null);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty ColorDrawable has colour 0, so the popup background is transparent.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(false);
            TextView textView = popupWindow.getContentView().findViewById(R.id.free_count_tv);
            if (textView != null){
                textView.setText("免费次数：" + freeCount + "次");
            }
        }else {
            TextView textView = popupWindow.getContentView().findViewById(R.id.free_count_tv);
            if (textView != null){
                textView.setText("免费次数：" + freeCount + "次");
            }
        }
        // Offsets are in dp and converted to pixels for the current screen; they are negated
        // below, so the popup shifts 94dp left and 26dp up from the anchor.
        int xoff = UiUtil.dp2px(this, 94f);
        int yoff = UiUtil.dp2px(this, 26f);
        // A reply that comes after the screen is finished shows nothing.
        if (isFinishing()) {
            return;
        }
        popupWindow.showAsDropDown(anchorPoint, -xoff, -yoff, Gravity.TOP | Gravity.END);
    }

    @Override
    protected void onPause() {
        // Only the looping background animation is paused; it resumes in onResume.
        super.onPause();
        if (animationView2 != null) {
            animationView2.pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (animationView2 != null) {
            animationView2.resumeAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the shared timer so it stops writing to this screen's label, and dismisses the
        // popup so its window is not left open after the activity is gone.
        super.onDestroy();
        stopCountdown();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}

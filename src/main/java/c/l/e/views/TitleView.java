/*
 * Title bar showing the account name and coins, a lottery button and a red packet button with a
 * countdown. The countdown lives in redSecondsLeft, which redTick lowers once a second through a
 * Handler on the thread that built the view, shown as mm:ss. At zero or below the button shows its
 * plain label, and a tap opens redUrl in X5WebViewActivity. initTitle or setRedCountTime starts
 * the countdown; refreshUserInfo redraws the account from AccountInfoUtil.
 */
package c.l.e.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.l.e.home.activity.lottery.LotteryActivity;
import c.l.e.home.util.AccountInfoUtil;
import c.l.e.x5Webview.X5WebViewActivity;
import c.l.qs.R;

/**
 * Title bar of the game page: the kept account (name and coins), the lottery entry, which opens
 * LotteryActivity, and the red packet entry, which counts redCountTime seconds down and then opens
 * redUrl on a tap.
 */
public class TitleView extends LinearLayout {

    private TextView userNameView;
    private TextView coinsView;
    private TextView redView;
    private String redUrl;
    /**
     * Seconds until the red packet can be opened; 0 or less means it is ready.
     */
    private int redSecondsLeft;
    private final Handler handler = new Handler();

    private final Runnable redTick = new Runnable() {
        @Override
        public void run() {
            // Lowers before drawing: a start of 3 shows 00:03, then 00:02, 00:01, and after the
            // third tick the plain label with no further post.
            redSecondsLeft--;
            showRedState();
            if (redSecondsLeft > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title_bar, this);
        userNameView = findViewById(R.id.title_user_name);
        coinsView = findViewById(R.id.title_coins);
        redView = findViewById(R.id.title_red);
        findViewById(R.id.title_lottery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), LotteryActivity.class));
            }
        });
        redView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the countdown do nothing, and so do taps when no red URL is set.
                if (redSecondsLeft <= 0 && !TextUtils.isEmpty(redUrl)) {
                    X5WebViewActivity.startWebViewActivity(getContext(), redUrl, null);
                }
            }
        });
    }

    public void initTitle(String yaoyaoleUrl, String redUrl, int redCountTime) {
        this.redUrl = redUrl;
        setRedCountTime(redCountTime);
    }

    /**
     * Restarts the red packet countdown with this many seconds.
     */
    public void setRedCountTime(int redCountTime) {
        // Removing the pending tick first keeps two tick chains from running together, which would
        // count down twice as fast.
        handler.removeCallbacks(redTick);
        redSecondsLeft = redCountTime;
        showRedState();
        if (redSecondsLeft > 0) {
            handler.postDelayed(redTick, 1000);
        }
    }

    public void refreshUserInfo() {
        AccountInfoUtil info = AccountInfoUtil.instance();
        // A null or empty name shows the guest string instead.
        userNameView.setText(TextUtils.isEmpty(info.getName()) ? getContext().getString(R.string.title_guest) : info.getName());
        coinsView.setText(getContext().getString(R.string.title_coins, info.getCoins()));
    }

    private void showRedState() {
        if (redSecondsLeft > 0) {
            // Minutes and seconds with two digits each: 125 seconds gives 02:05.
            redView.setText(String.format("%02d:%02d", redSecondsLeft / 60, redSecondsLeft % 60));
        } else {
            redView.setText(R.string.title_red);
        }
    }
}

/*
 * Fills a vertical dialog area with buttons built either from ad dialog button data or from a
 * fixed reward layout. setButtons inflates one row per entry and picks a countdown link, a plain
 * button or an underlined link by delay and button type. setRewardButtons adds a close link behind
 * a three-second countdown, with or without a reward-video button above it. The data-driven clicks
 * report the entry's button type to AdDialogActivity's static callback and finish the dialog.
 * countdownHandler drives both countdowns by posting one message per second on two message codes;
 * when a count reaches 0 it enables and relabels its view.
 */
package c.l.e.views;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.l.e.AdDialogActivity;
import c.l.e.entry.AdDialogData;
import c.l.qs.R;

import java.util.List;

import app.common.AdController;
import app.common.AdHelper2;
import app.common.Logger;
import app.common.StringUtil;

public class BtnsView extends LinearLayout {

    /**
     * Position in buttonInfos of the entry whose description replaces the countdown on code 1. A
     * later delayed entry overwrites it.
     */
    private int selectedIndex;

    /**
     * Kept so the countdown handler can read the description at selectedIndex when the count ends.
     */
    private List<AdDialogData.PBtnsInfoBean> buttonInfos;

    /**
     * Link updated by message code 1; only the last delayed entry's view is held.
     */
    private TextView primaryCountdownView;

    /**
     * Link updated by message code 2, set by setRewardButtons.
     */
    private TextView secondaryCountdownView;

    private String sourcePage;

    private String logTag = "BtnsView";

    public BtnsView(Context context) {

        this(context, null);

    }

    public BtnsView(Context context, AttributeSet attrs) {

        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

    }

    //设置按钮的倒计时时间
    int delaySeconds = 0;

    /**
     * Appends views without removing earlier ones, so each call adds more rows. The list must be
     * non-null because its size is read directly.
     */
    public void setButtons(List<AdDialogData.PBtnsInfoBean> pBtnsInfo, AdDialogActivity dialogActivity, String page) {

        buttonInfos = pBtnsInfo;

        this.sourcePage = page;

        for (int i = 0; i < pBtnsInfo.size(); i++) {

            Logger.log(logTag, "pBtnsInfo.get(i).getNShowDelayTime() " + pBtnsInfo.get(i).getNShowDelayTime());

            // A non-zero delay takes precedence over the type checks below: the row starts
            // disabled and shows the entry's description only when its countdown reaches 0.
            if (pBtnsInfo.get(i).getNShowDelayTime() != 0) {

                View view = LayoutInflater.from(getContext()).inflate(R.layout.btns3, null);

                primaryCountdownView = view.findViewById(R.id.go_wallet2);

                // Copied into an effectively final local so the click listener can capture it.
                int index = i;

                primaryCountdownView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // mDialogCallBack is a static field, read at click time rather than at
                        // setup.
                        AdDialogActivity.mDialogCallBack.onButtonClick(pBtnsInfo.get(index).getStrBtnType());

                        dialogActivity.finish();

                    }
                });

                primaryCountdownView.setEnabled(false);

                primaryCountdownView.setClickable(false);

                addView(view);

                // With two delayed entries, the later one replaces both this index and
                // primaryCountdownView, so the handler then updates only the newest view.
                selectedIndex = i;

                delaySeconds = pBtnsInfo.get(i).getNShowDelayTime();

                Logger.log(logTag, "pBtnsInfo.>> time" + delaySeconds);

                // The first tick fires after one second with the full count. A delay of 5 shows
                // "5s" at 1 s and "1s" at 5 s, then shows the real label and enables the link at 6
                // s.
                Message msg = countdownHandler.obtainMessage();

                msg.what = 1;

                msg.obj = delaySeconds;

                countdownHandler.sendMessageDelayed(msg, 1000);

            } else if (TextUtils.equals("open_video", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("go_revival", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("go_withdraw", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("go_mypage", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("open_video_air_drop", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("open_video_offline", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("open_video_game_coin", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("open_video_relife", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("make_sure_close", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("get_offline", pBtnsInfo.get(i).getStrBtnType())
                    ) {

                //单按钮
                View view = LayoutInflater.from(getContext()).inflate(R.layout.btns1, null);

                // Types in the long list above get a solid button. An entry with no delay whose
                // type matches none of the lists adds no view at all.
                Button button = view.findViewById(R.id.go_wallet);

                // Descriptions are parsed as HTML, so markup in the config text renders as styled
                // text.
                button.setText(Html.fromHtml(pBtnsInfo.get(i).getDesc()));

                int index = i;

                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AdDialogActivity.mDialogCallBack.onButtonClick(pBtnsInfo.get(index).getStrBtnType());

                        dialogActivity.finish();
                    }
                });

                addView(view);

            } else if (TextUtils.equals("get_coin", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("go_next", pBtnsInfo.get(i).getStrBtnType())
                    || TextUtils.equals("game_retry", pBtnsInfo.get(i).getStrBtnType())) {

                //杠杠按钮
                View view = LayoutInflater.from(getContext()).inflate(R.layout.btns3, null);

                TextView tv = view.findViewById(R.id.go_wallet2);

                // setFlags replaces all paint flags with the underline alone; setAntiAlias then
                // adds anti-aliasing back.
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                tv.getPaint().setAntiAlias(true);

                tv.setText(Html.fromHtml(pBtnsInfo.get(i).getDesc()));

                int index = i;

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AdDialogActivity.mDialogCallBack.onButtonClick(pBtnsInfo.get(index).getStrBtnType());

                        dialogActivity.finish();

                    }
                });

                addView(view);
            }

        }

    }

    /**
     * Either way, a close link with a 3-second countdown is added. Without video, a reward-ad
     * button is placed above it.
     */
    public void setRewardButtons(boolean isHaveVideo, AdDialogActivity dialogActivity, String page) {

        this.sourcePage = page;

        if (isHaveVideo) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.btns3, null);

            secondaryCountdownView = view.findViewById(R.id.go_wallet2);

            secondaryCountdownView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing only finishes the dialog; no button type is reported to the
                    // callback.
                    dialogActivity.finish();
                }
            });

            secondaryCountdownView.setEnabled(false);

            secondaryCountdownView.setClickable(false);

            addView(view);

            // delaySeconds is shared with setButtons, but the count travels in msg.obj, so a later
            // overwrite does not change a countdown already running.
            delaySeconds = 3;

            Message msg2 = countdownHandler.obtainMessage();

            msg2.what = 2;

            msg2.obj = delaySeconds;

            // Shows "3s", "2s" and "1s" one second apart, then enables the link with its close
            // text at the fourth second.
            countdownHandler.sendMessageDelayed(msg2, 1000);

        } else {

            //单按钮
            View view = LayoutInflater.from(getContext()).inflate(R.layout.btns1, null);

            Button button = view.findViewById(R.id.go_wallet);

            button.setText("看视频3～5倍领取");

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts the reward ad and then finishes this dialog right away, without
                    // waiting for the callbacks.
                    AdController.getInstance().showRewardAd2(new AdController.RewardCallback() {

                        @Override
                        public void onReward(String msg) {
                        }

                        @Override
                        public void onClose(String msg) {

                            // After the ad closes, the page name chooses which ad-id loader runs.
                            // Each result opens a new AdDialogActivity using the already finished
                            // dialog as its context.
                            if (StringUtil.isEqual(page, "LotteryActivity")) {

                                AdHelper2.loadLotteryAd(new AdHelper2.Callback() {
                                    @Override
                                    public void onResult(String adId) {

                                        AdDialogActivity.startAdDialogActivity(dialogActivity, null, adId, null, true, "AdDialogActivity");

                                    }
                                });

                            } else {

                                AdHelper2.loadNormalAd(new AdHelper2.Callback() {
                                    @Override
                                    public void onResult(String adId) {

                                        AdDialogActivity.startAdDialogActivity(dialogActivity, null, adId, null, true, "AdDialogActivity");

                                    }
                                });
                            }

                        }

                        @Override
                        public void onError(String msg) {
                        }
                    }, dialogActivity, null);

                    dialogActivity.finish();

                }
            });

            addView(view);

            View view2 = LayoutInflater.from(getContext()).inflate(R.layout.btns3, null);

            secondaryCountdownView = view2.findViewById(R.id.go_wallet2);

            secondaryCountdownView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogActivity.finish();
                }
            });

            secondaryCountdownView.setEnabled(false);

            secondaryCountdownView.setClickable(false);

            addView(view2);

            delaySeconds = 3;

            Message msg2 = countdownHandler.obtainMessage();

            msg2.what = 2;

            msg2.obj = delaySeconds;

            countdownHandler.sendMessageDelayed(msg2, 1000);
        }

    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the view. Code 1 drives primaryCountdownView and code 2 drives secondaryCountdownView, with
     * the seconds left carried in msg.obj.
     */
    Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 1:

                    // The count is unboxed from msg.obj, so only Integer objects may be posted
                    // with these codes.
                    int countdown = (int) msg.obj;

                    // A null view only skips the display update; the countdown keeps ticking.
                    if (primaryCountdownView != null) {

                        if (countdown > 0) {

                            primaryCountdownView.setText(countdown + "s");

                        } else {

                            // The same flag reset as the underlined links: underline only, then
                            // anti-aliasing.
                            primaryCountdownView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            primaryCountdownView.getPaint().setAntiAlias(true);
                            primaryCountdownView.setEnabled(true);
                            primaryCountdownView.setClickable(true);
                            // Reads selectedIndex only at expiry, so it must still point at the
                            // entry that started this countdown.
                            primaryCountdownView.setText(Html.fromHtml(buttonInfos.get(selectedIndex).getDesc()));

                        }

                    }

                    // A fresh message is built because the one being handled is recycled once
                    // handleMessage returns.
                    Message msg1 = Message.obtain();

                    msg1.what = 1;

                    msg1.obj = countdown - 1;

                    // Stops after the 0 tick, so a countdown of n posts n+1 messages in all.
                    if (countdown > 0) {

                        sendMessageDelayed(msg1, 1000);

                    }

                    break;

                case 2:

                    int countdown2 = (int) msg.obj;

                    if (secondaryCountdownView != null) {
                        if (countdown2 > 0) {
                            secondaryCountdownView.setText(countdown2 + "s");
                        } else {
                            secondaryCountdownView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            secondaryCountdownView.getPaint().setAntiAlias(true);
                            secondaryCountdownView.setEnabled(true);
                            secondaryCountdownView.setClickable(true);
                            secondaryCountdownView.setText("领奖关闭");
                        }
                    }

                    Message msg2 = Message.obtain();

                    msg2.what = 2;

                    msg2.obj = countdown2 - 1;

                    if (countdown2 > 0) {

                        sendMessageDelayed(msg2, 1000);

                    }

                    break;
                default:
                    break;
            }
        }
    };

}

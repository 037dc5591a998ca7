/*
 * Plays a self-sold reward video whose data ADXRewardHelper holds statically, and reports each
 * stage to both the listener and AdTracker. onCreate reads that data and builds the page,
 * reporting show; the first prepare reports impress, the first completion reports complete then
 * reward, and the action button reports a click. onResume starts playback and onPause pauses it.
 * When the page really finishes, onDestroy reports close and clears the helper's data, so each
 * show needs fresh data.
 */
package c.l.ad.m.s.adx.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.listener.OnRewardListener;
import c.l.ad.m.b.model.AdAdxDate;
import c.l.ad.m.b.model.AdCommonItem;
import c.l.ad.m.b.model.AdItem;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.s.adx.ADXRewardHelper;
import c.l.ad.m.tracker.AdTracker;
import c.l.qs.R;

/**
 * 自售激励视频播放页: 播放 ADXRewardHelper 保存的视频广告, 展示、曝光、完播、奖励、点击和关闭
 * 回调给监听并上报
 */
public class RewardVideoActivity extends Activity {

    private AdItem.Bid bid;
    private AdRequestParams adRequestParams;
    private OnRewardListener listener;
    private VideoView videoView;
    /**
     * Keeps impress to one report when the player prepares again for the same page.
     */
    private boolean isImpress;
    /**
     * Also stops onResume from restarting a video that has already finished.
     */
    private boolean isComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdAdxDate adAdxDate = ADXRewardHelper.getAdAdxDate();
        // Without saved data the page closes at once; listener then stays null, which makes
        // onDestroy skip the close reports.
        if (adAdxDate == null || adAdxDate.getAdData() == null) {
            L.e("自售激励视频: 没有广告数据");
            finish();
            return;
        }
        bid = adAdxDate.getAdData();
        adRequestParams = adAdxDate.getAdRequestParams();
        listener = adAdxDate.getOnRewardListener();
        // Only the first asset is shown, so the ad needs admnative with at least one asset.
        final AdItem.Bid.Admnative.Assets assets = bid.getAdmnative().getAssets().get(0);

        setContentView(R.layout.adm_reward_video);
        ((TextView) findViewById(R.id.adm_title)).setText(assets.getTitle());
        ((TextView) findViewById(R.id.adm_desc)).setText(assets.getData());
        // Close only finishes the page; the close reports come from onDestroy, so this button and
        // the back key report alike.
        findViewById(R.id.adm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.adm_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(assets);
            }
        });

        videoView = findViewById(R.id.adm_video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (isImpress) {
                    return;
                }
                isImpress = true;
                L.e("自售激励视频开始播放");
                listener.onImpress();
                AdTracker.onImpressEvent(adRequestParams);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isComplete) {
                    return;
                }
                isComplete = true;
                L.e("自售激励视频播放完成");
                listener.onComplete();
                AdTracker.onCompleteEvent(adRequestParams);
                listener.onReward();
                AdTracker.onRewardEvent(adRequestParams);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e("自售激励视频播放出错,what:" + what + " extra:" + extra);
                // Returning true marks the error handled, so no completion callback follows and a
                // failed video earns no reward.
                return true;
            }
        });
        // Playback does not start here but in onResume, which runs after onCreate.
        videoView.setVideoURI(Uri.parse(assets.getVideoUrl()));

        // Show is reported while the page is built, before the video has prepared.
        listener.onShow();
        AdTracker.onShowEvent(adRequestParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !isComplete) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 点击: 应用广告记下包名等待安装完成, 然后打开落地页
     */
    private void onAdClick(AdItem.Bid.Admnative.Assets assets) {
        L.e("自售激励视频点击");
        listener.onClick();
        AdTracker.onClickEvent(adRequestParams);
        if (!TextUtils.isEmpty(assets.getPackageName())) {
            // Keyed by package name, so a later click on an ad for the same package replaces this
            // entry.
            AdConfig.getAdxInstall().put(assets.getPackageName(), new AdCommonItem(bid, adRequestParams.getSlotId(), adRequestParams));
        }
        AdItem.Bid.Admnative.Link link = bid.getAdmnative().getLink();
        if (link != null && !TextUtils.isEmpty(link.getUrl())) {
            Intent intent = new Intent(this, X5WebViewActivity.class);
            intent.putExtra("url", link.getUrl());
            intent.putExtra("from", "adx");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real close from a destroy for recreation; the tracker reports run
        // before listener.onClose and the data is cleared last.
        if (listener != null && isFinishing()) {
            L.e("自售激励视频关闭");
            AdTracker.onCloseEvent(adRequestParams);
            AdTracker.onExposureEvent(adRequestParams);
            AdTracker.onLeavePageEvent(adRequestParams);
            listener.onClose();
            ADXRewardHelper.resetAdAdxData();
        }
    }
}

package c.l.ad.m.s.adx.ui;

/**
 * 横屏的自售激励视频播放页 (方向在 manifest 中设置)
 */
public class RewardVideoLandscapeActivity extends RewardVideoActivity {
}

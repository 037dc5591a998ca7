/*
 * Keeps one process-wide initialization of the openadsdk SDK behind the static sInit flag. init
 * delegates to doInit, which calls TTAdSdk.init with the config from buildConfig the first time
 * only. After that, it sets the flag. get hands out the SDK's ad manager only once the flag is
 * set, so callers must run init first or handle null.
 */
package c.l.ad.m.s.tt;

import android.content.Context;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.GlobalConfig;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {
    /**
     * Set only after TTAdSdk.init returns. If init throws, the flag stays false and a later call
     * tries again.
     */
    private static boolean sInit;

    /**
     * Returns null until init has run, so a request can start the SDK itself.
     */
    public static TTAdManager get() {
        if (!sInit) {
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(final Context context, String appId) {
            doInit(context, appId);
    }

    /**
     * 初始化 sdk
     */
    private static void doInit(final Context context,String appId) {
        if (!sInit) {
            //强烈建议在应用对应的Application的onCreate()方法中调用,调用时越早越好
            TTAdSdk.init(
                    context,
                    buildConfig(context, appId));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(final Context context, String appId) {
        // The app name comes from AdTool's context, not from the context argument. The debug flag
        // follows AdTool.isDebug().
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(GlobalConfig.getAppName(AdTool.getAdTool().getContext()))
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true)
                .debug(AdTool.getAdTool().isDebug()) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                //允许直接下载的网络状态集合,这些状态下会直接进行下载，不显示二次确认弹窗
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }


}

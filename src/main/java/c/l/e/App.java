package c.l.e;

import android.app.Application;
import android.content.Context;

import app.common.SharedPrefUtil;
import c.l.ad.m.AdTool;
import c.l.ad.m.b.appkey.AppKeyImpl;
import c.l.ad.m.b.constant.AdConstant;

/**
 * The application: keeps the app context for the app's globals and starts the ad library with the
 * app's keys at the ad sources.
 */
public class App extends Application {

    private static final String CHANNEL = "official";

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SharedPrefUtil.init(this);
        // No fill from the picked source hands the request over once to "tt".
        AdTool.getAdTool().init(this, new AppKeys(), CHANNEL, false, true, AdConstant.AdSource.TT);
    }

    /**
     * The app's ids at each ad source.
     */
    static class AppKeys implements AppKeyImpl {
        @Override
        public String gdtKey() {
            return "gdt_app_qs";
        }

        @Override
        public String ttKey() {
            return "tt_app_qs";
        }

        @Override
        public String sspKey() {
            return "ssp_app_qs";
        }

        @Override
        public String adxKey() {
            return "adx_app_qs";
        }

        @Override
        public String smbKey() {
            return "smb_app_qs&smb_key_qs";
        }
    }
}

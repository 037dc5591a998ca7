/*
 * Checks how AdMsaHelper reacts to the result code of the device-id SDK's init call. A Robolectric
 * shadow replaces MdidSdkHelper.InitSdk with a call that returns a code the test sets, so no
 * listener is ever called. Four codes are expected to clear GlobalConfig's OAID support flag, and
 * one other code is expected to leave it set.
 */
package c.l.ad.m;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import c.l.ad.m.b.configs.GlobalConfig;
import c.l.ad.m.b.helper.AdMsaHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * AdMsaHelper's answer to the device-id SDK's result codes. The SDK answers a chosen
 * code here; a plain Application keeps the app (and its server calls) out of this sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = OaidCodesTest.ShadowMdidSdkHelper.class, instrumentedPackages = "com.bun.miitmdid")
public class OaidCodesTest {

    /**
     * Shadows the static init method of the device-id SDK; instrumentedPackages above lets
     * Robolectric replace it.
     */
    @Implements(MdidSdkHelper.class)
    public static class ShadowMdidSdkHelper {
        /**
         * Read by InitSdk on each call; the test sets it before each getDeviceIds.
         */
        static int code;

        @Implementation
        public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
            return code;
        }
    }

    @Test
    public void theUnsupportedCodesClearTheOaidFlag() {
        Context app = RuntimeEnvironment.getApplication();
        // No listener is called with these codes, so a call to it fails the test.
        for (int code : new int[]{1008611, 1008612, 1008613, 1008615}) {
            // Set to true before each code, so each code is checked from the same starting state.
            GlobalConfig.setIsSupportOaid(true);
            ShadowMdidSdkHelper.code = code;
            // getDeviceIds is expected to return the SDK's own code unchanged.
            assertEquals(code, new AdMsaHelper(oaid -> fail("no OAID for " + code)).getDeviceIds(app));
            assertFalse(String.valueOf(code), GlobalConfig.isSupportOaid());
        }
        // This code is expected to leave the flag as it was.
        ShadowMdidSdkHelper.code = 1008614;
        new AdMsaHelper(oaid -> { }).getDeviceIds(app);
        assertTrue(GlobalConfig.isSupportOaid());
    }
}

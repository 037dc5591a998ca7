// Stand-in for the outside device identifier SDK com.bun.miitmdid. The OAID of this device is made
// from its build fingerprint and Android id, so it stays the same on the device. InitSdk answers
// RESULT_ASYNC and the OAID reaches the listener later on the main looper.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {

    /** The ids come later, through the listener. */
    private static final int RESULT_ASYNC = 1008614;

    public int InitSdk(Context context, final IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes((Build.FINGERPRINT + "/" + androidId).getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }

                    @Override
                    public void shutDown() {
                    }
                });
            }
        });
        return RESULT_ASYNC;
    }
}

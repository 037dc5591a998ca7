// Stand-in for the outside device identifier SDK com.bun.miitmdid: static start of the SDK.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}

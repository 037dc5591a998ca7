/*
 * Provides one shared instance whose method blanks the error, uuid, extra-info, original-source
 * and reason fields of an AdRequestParams before reuse.
 */
package c.l.ad.m.b.helper;

import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.model.AdRequestParams;

public class UnionHelper {
    private static final UnionHelper mHelper = new UnionHelper();

    private UnionHelper() {

    }

    public static UnionHelper getInstance() {
        return mHelper;
    }


    public void reSetAdReqParams(AdRequestParams adRequestParams, OnRemnantListener onRemnantListener) {
        // Fields are cleared to empty strings only when a listener is given, and adRequestParams
        // must then be non-null.
        if (onRemnantListener != null) {
            adRequestParams.setErrorCode("");
            adRequestParams.setErrorMessage("");
            adRequestParams.setUuid("");
            adRequestParams.setExtraInfo("");
            adRequestParams.setOriginalSource("");

            adRequestParams.setReason("");
        }
    }

}

package c.l.ad.m.tracker.report.util;

import java.util.UUID;

/**
 * Device-side ids for the tracker.
 */
public class DeviceUtil {

    /**
     * A new random id (session and event ids).
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}

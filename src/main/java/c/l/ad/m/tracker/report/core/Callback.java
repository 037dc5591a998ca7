package c.l.ad.m.tracker.report.core;

/**
 * Callback that receives a result string.
 */
public interface Callback {
    /**
     * Called with the result.
     * @param result the received result
     */
    void request(String result);
}

package c.l;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server for the tests: started once, before the first test's Application, with the
 * JVM's proxy and trust store settings pointing the app's URLs at it. Call {@link #get()} from a @BeforeClass.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.port()));
            System.setProperty("javax.net.ssl.trustStore", server.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        return server;
    }

    /** Runs the main looper until the condition holds (HTTP answers come from other threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** Runs each main-looper task due in the next ms at its own time, so a countdown's next tick is
     * timed from its last (animation frames and countdown ticks come in between). */
    public static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        looper.idle();
        for (Duration next; !(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end; ) {
            looper.runToNextTask();
        }
        looper.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }
}

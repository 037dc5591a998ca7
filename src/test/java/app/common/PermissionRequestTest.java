/*
 * Checks PermissionRequest against a Target activity under Robolectric. request() asks the system
 * only for the listed permissions not yet granted, or calls the granted method at once when none
 * is missing. onRequestPermissionsResult maps the answer arrays to the method annotated for the
 * request code. Permissions are granted through the application's shadow and rationale flags
 * through the shadow package manager, while Target records each call in order.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.l.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission rules: PermissionRequest asks for what is not granted and calls the
 * target's annotated method for the request code and the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /**
     * Two permissions, so a request can mix a granted one with a missing one.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** A screen with a method of each kind for request code 7, and code 8's that fail. */
    public static class Target extends Activity {
        /**
         * Names of the annotated methods called, in call order.
         */
        final List<String> calls = new ArrayList<>();

        @OnPermissionGranted(requestCode = 7)
        public void granted() {
            calls.add("granted");
        }

        @OnPermissionDenied(requestCode = 7)
        public void denied() {
            calls.add("denied");
        }

        @OnPermissionNeverAskAgain(requestCode = 7)
        public void neverAskAgain() {
            calls.add("never");
        }

        /**
         * Throws, so the test can check that a failure inside the called method reaches the
         * caller.
         */
        @OnPermissionGranted(requestCode = 8)
        public void grantedFails() {
            throw new IllegalStateException("granted 8");
        }
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void asksOnlyForWhatIsNotGrantedAndAnswersAtOnceWhenAllAre() {
        Target target = Robolectric.buildActivity(Target.class).setup().get();
        // PHONE is granted first, so only LOCATION is asked for under code 7, and no method runs
        // until the answer comes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        PermissionRequest.with(target).requestCode(7).permissions(PHONE, LOCATION).request();
        ShadowActivity.PermissionsRequest asked = shadowOf(target).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[]{LOCATION}, asked.requestedPermissions);
        assertEquals(0, target.calls.size());

        // Granting is application-wide, so a fresh activity finds both permissions granted: there
        // is no system request, and granted() is called straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        Target again = Robolectric.buildActivity(Target.class).setup().get();
        PermissionRequest.with(again).requestCode(7).permissions(PHONE, LOCATION).request();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(Arrays.asList("granted"), again.calls);
    }

    @Test
    public void callsTheMethodOfTheAnswerForTheRequestCode() {
        Target target = Robolectric.buildActivity(Target.class).setup().get();
        String[] both = {PHONE, LOCATION};
        PermissionRequest.onRequestPermissionsResult(target, 7, both, new int[]{GRANTED, GRANTED});
        // a denied one that may not be asked again (no rationale) makes it never ask again
        shadowOf(target.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        PermissionRequest.onRequestPermissionsResult(target, 7, both, new int[]{DENIED, DENIED});
        // each denied one may be asked again; a permission without a result counts as denied
        shadowOf(target.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        PermissionRequest.onRequestPermissionsResult(target, 7, both, new int[]{GRANTED});
        // no method for this code: nothing
        PermissionRequest.onRequestPermissionsResult(target, 9, both, new int[]{GRANTED, GRANTED});
        // Trace: both granted gives granted; both denied with only PHONE having a rationale gives
        // never, because LOCATION may not be asked again; one result for two permissions with both
        // rationales set leaves LOCATION denied but askable, giving denied; code 9 matches no
        // method.
        assertEquals(Arrays.asList("granted", "never", "denied"), target.calls);
        try {
            PermissionRequest.onRequestPermissionsResult(target, 8, both, new int[]{GRANTED, GRANTED});
            fail("the method's failure was lost");
        } catch (RuntimeException e) {
            // The method's exception comes back as the cause of a RuntimeException instead of
            // being swallowed.
            assertEquals("granted 8", e.getCause().getMessage());
        }
    }
}

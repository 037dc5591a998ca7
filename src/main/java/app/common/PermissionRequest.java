package app.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions for an activity and calls its @OnPermissionGranted, @OnPermissionDenied or
 * @OnPermissionNeverAskAgain method for the request code. The activity hands its permission
 * results to onRequestPermissionsResult.
 */
public class PermissionRequest {

    private final Activity activity;

    private int requestCode;

    private String[] permissions = new String[0];

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks for the permissions not yet granted; when all are granted already, the granted method
     * is called at once.
     */
    public void request() {
        List<String> denied = PermissionChecker.getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, OnPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * A permission without a result counts as denied. Denied permissions of which one may not be
     * asked again (the system shows no rationale for it) give the never-ask-again method.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            invoke(activity, OnPermissionGranted.class, requestCode);
            return;
        }
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                invoke(activity, OnPermissionNeverAskAgain.class, requestCode);
                return;
            }
        }
        invoke(activity, OnPermissionDenied.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation != null && requestCodeOf(annotation) == requestCode) {
                try {
                    method.invoke(target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // the method's own failure, as if it had been called directly
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
    }

    private static int requestCodeOf(Annotation annotation) {
        if (annotation instanceof OnPermissionGranted) {
            return ((OnPermissionGranted) annotation).requestCode();
        } else if (annotation instanceof OnPermissionDenied) {
            return ((OnPermissionDenied) annotation).requestCode();
        }
        return ((OnPermissionNeverAskAgain) annotation).requestCode();
    }
}

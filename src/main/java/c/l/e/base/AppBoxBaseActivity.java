package c.l.e.base;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;

import app.common.PermissionRequest;
import c.l.ad.m.tracker.report.core.BoxTracker;

/**
 * Base of the app's screens: records the page's resume and pause with BoxTracker under
 * {@link #getPageId()}, and hands permission results to PermissionRequest, which calls this
 * activity's annotated permission methods.
 */
public abstract class AppBoxBaseActivity extends AppCompatActivity {

    protected abstract String getPageId();

    @Override
    protected void onResume() {
        super.onResume();
        BoxTracker.recordPageResume(getPageId(), new HashMap<String, String>());
    }

    @Override
    protected void onPause() {
        super.onPause();
        BoxTracker.recordPagePause(new HashMap<String, String>());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

/*
 * Builds a dialog but does not show it: it shows the given message, its positive button opens this
 * app's page in the system settings, and its negative button only closes it.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains why the app needs the refused permissions and offers the app's settings page.
 */
public class ConsentDialog {

    public static AlertDialog create(final Activity activity, String content) {
        return new AlertDialog.Builder(activity)
                .setMessage(content)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI built from the activity's own package name points the
                        // settings screen at this app.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}

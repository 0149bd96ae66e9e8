/*
 * Shows an alert whose single OK button has no listener, so tapping it only dismisses the dialog.
 */
package ralrinex.deviceinfo.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}

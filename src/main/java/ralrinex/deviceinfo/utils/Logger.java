/*
 * Sends messages to the Android debug log under the caller's tag.
 */
package ralrinex.deviceinfo.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}

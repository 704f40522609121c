/*
 * Writes an error message and its throwable to Android's log at error level.
 */
package news.log;

import android.util.Log;

public class Logger {

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

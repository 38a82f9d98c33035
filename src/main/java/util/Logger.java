package util;

import android.util.Log;

/**
 * Logs recoverable problems as warnings.
 */
public abstract class Logger {

  public static void warn(Exception ex) {
    Log.w("Logger", ex);
  }
}

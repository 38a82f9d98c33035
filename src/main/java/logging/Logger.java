package logging;

import android.util.Log;

/**
 * Logs exceptions that are caught and not rethrown.
 */
public abstract class Logger {

  public static void logException(Exception ex) {
    Log.e("Logger", String.valueOf(ex.getMessage()), ex);
  }
}

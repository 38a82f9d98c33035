package c1;

import android.util.Log;

/**
 * Stand-in for the crash reporter's event logger (obfuscated name). The reporting service is not
 * rebuilt here: custom events are logged.
 */
public class b_2 {
  private static final b_2 instance = new b_2();

  /** The logger's instance. */
  public static b_2 u() {
    return instance;
  }

  /** Logs a custom event. */
  public void w(n_2 event) {
    Log.i("CrashReporter", "Event " + event);
  }
}

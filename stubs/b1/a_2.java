package b1;

import android.util.Log;

/**
 * Stand-in for the crash reporter's entry point (obfuscated name). The reporting service is not
 * rebuilt here: non-fatal exceptions are logged.
 */
public class a_2 {

  /** Records a non-fatal exception. */
  public static void w(Throwable throwable) {
    Log.e("CrashReporter", "Non-fatal exception", throwable);
  }
}

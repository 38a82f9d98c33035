package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, the crash reporter. The reporting service is not rebuilt here:
 * non-fatal exceptions are logged.
 */
public class Crashlytics {

  /** Records a non-fatal exception. */
  public static void logException(Throwable throwable) {
    Log.e("CrashReporter", "Non-fatal exception", throwable);
  }
}

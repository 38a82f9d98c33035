package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the crash reporter's event logger, Answers. The reporting service is not rebuilt
 * here: custom events are logged.
 */
public class Answers {
  private static final Answers instance = new Answers();

  /** The logger's instance. */
  public static Answers getInstance() {
    return instance;
  }

  /** Logs a custom event. */
  public void logCustom(CustomEvent event) {
    Log.i("CrashReporter", "Event " + event);
  }
}

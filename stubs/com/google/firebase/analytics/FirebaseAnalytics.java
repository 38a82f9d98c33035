package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics. The analytics service is not rebuilt here: events are logged.
 */
public class FirebaseAnalytics {

  public static class Param {
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_NAME = "item_name";
  }

  public static FirebaseAnalytics getInstance(Context context) {
    return new FirebaseAnalytics();
  }

  /** Logs an event with its parameters. */
  public void logEvent(String event, Bundle params) {
    Log.i("FirebaseAnalytics", event + " " + params);
  }
}

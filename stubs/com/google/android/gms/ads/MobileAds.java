package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import k1.b_2;
import k1.c_2;

/**
 * Stand-in for the ad SDK's entry point. The ad service is not rebuilt here: initialising only
 * logs, then tells the listener that no ad network is ready.
 */
public class MobileAds {

  /** Initialises the SDK and reports its status to the listener. */
  public static void a(Context context, c_2 listener) {
    Log.i("MobileAds", "Initialised for " + context.getPackageName());
    listener.a(new b_2());
  }
}

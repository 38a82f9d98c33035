package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the ad SDK's entry point. The ad service is not rebuilt here: initialising only
 * logs, then tells the listener that no ad network is ready.
 */
public class MobileAds {

  /** Initialises the SDK and reports its status to the listener. */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    Log.i("MobileAds", "Initialised for " + context.getPackageName());
    listener.onInitializationComplete(new InitializationStatus());
  }
}

package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ad SDK's interstitial ad. The ad service is not rebuilt here: a load is logged
 * and answered as failed, since no ad is served.
 */
public abstract class InterstitialAd {

  /** Loads an interstitial for the ad unit and answers the callback. */
  public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    Log.i("InterstitialAd", "Load requested for " + adUnitId);
    callback.onAdFailedToLoad(new LoadAdError("no ad served for " + adUnitId));
  }

  /** Shows the loaded interstitial over the activity. */
  public abstract void show(Activity activity);
}

package p1;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import f1.f_2;
import f1.k_2;

/**
 * Stand-in for the ad SDK's interstitial ad (obfuscated name). The ad service is not rebuilt
 * here: a load is logged and answered as failed, since no ad is served.
 */
public abstract class a_2 {

  /** Loads an interstitial for the ad unit and answers the callback. */
  public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
    Log.i("InterstitialAd", "Load requested for " + adUnitId);
    callback.a(new k_2("no ad served for " + adUnitId));
  }

  /** Shows the loaded interstitial over the activity. */
  public abstract void e(Activity activity);
}

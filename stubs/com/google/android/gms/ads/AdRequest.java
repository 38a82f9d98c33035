package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad request. The ad service is not rebuilt here.
 */
public class AdRequest {

  /** Says whether the given device is registered as a test device; none is registered here. */
  public boolean isTestDevice(Context context) {
    return false;
  }

  /** Stand-in for the ad request's builder. */
  public static class Builder {

    /** Builds the request. */
    public AdRequest build() {
      return new AdRequest();
    }
  }
}

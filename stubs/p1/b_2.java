package p1;

import f1.k_2;

/**
 * Stand-in for the ad SDK's interstitial load callback (obfuscated name).
 */
public abstract class b_2 {

  /** The load failed. */
  public abstract void a(k_2 error);

  /** An interstitial was loaded. */
  public abstract void b(a_2 ad);
}

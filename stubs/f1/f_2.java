package f1;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad request (obfuscated name). The ad service is not rebuilt here.
 */
public class f_2 {

  /** Says whether the given device is registered as a test device; none is registered here. */
  public boolean a(Context context) {
    return false;
  }

  /** Stand-in for the ad request's builder. */
  public static class a_2 {

    /** Builds the request. */
    public f_2 c() {
      return new f_2();
    }
  }
}

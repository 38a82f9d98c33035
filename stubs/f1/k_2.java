package f1;

/**
 * Stand-in for the ad SDK's load error (obfuscated name).
 */
public class k_2 {
  private final String message;

  public k_2(String message) {
    this.message = message;
  }

  @Override
  public String toString() {
    return "Ad load error: " + message;
  }
}

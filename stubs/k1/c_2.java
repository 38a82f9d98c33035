package k1;

/**
 * Stand-in for the ad SDK's initialisation listener (obfuscated name).
 */
public interface c_2 {
  /** Called once initialisation is complete. */
  void a(b_2 status);
}

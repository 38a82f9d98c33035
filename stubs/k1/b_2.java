package k1;

/**
 * Stand-in for the ad SDK's initialisation status (obfuscated name). No ad network is ready here.
 */
public class b_2 {
}

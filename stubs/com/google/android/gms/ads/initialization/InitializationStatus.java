package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's initialisation status. No ad network is ready here.
 */
public class InitializationStatus {
}

/*
 * Stand-in for the ADpps ad service, which can't be had here. It shows no ads and sends nothing;
 * it only lets the app's own code run.
 */
package com.rxdroider.adpps.b.a;

/** Keys that the app hands to the ad service. */
public interface c {
    String tapjoy_sdk_key();
}

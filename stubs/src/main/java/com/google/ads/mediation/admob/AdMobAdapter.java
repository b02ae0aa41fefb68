/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.ads.mediation.admob;

/**
 * Named only as the key of a request's network extras.
 */
public class AdMobAdapter {
}

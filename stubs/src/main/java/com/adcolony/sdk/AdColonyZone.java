/*
 * Stand-in for the AdColony SDK that the SDK's imports name; not the real library. The zone that a
 * request was not filled for; this stand-in fills every request, so it holds nothing.
 */
package com.adcolony.sdk;

public class AdColonyZone {
}

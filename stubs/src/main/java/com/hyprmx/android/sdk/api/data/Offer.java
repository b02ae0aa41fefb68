/*
 * Stand-in for the HyprMX SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.hyprmx.android.sdk.api.data;

/** An offer that was shown; the SDK reads nothing from it. */
public class Offer {
}

/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.mintegral.msdk.out;

/**
 * A native campaign.
 */
public class Campaign {
}

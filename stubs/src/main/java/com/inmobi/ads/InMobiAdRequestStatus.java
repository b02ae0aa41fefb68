/*
 * Stand-in for the InMobi SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.inmobi.ads;

/**
 * Why a load failed. The stand-in never fails, so it holds nothing.
 */
public class InMobiAdRequestStatus {
}

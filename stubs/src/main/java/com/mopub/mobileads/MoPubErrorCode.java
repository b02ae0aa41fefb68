/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.mobileads;

/**
 * Why a load or a show failed. The stand-in never fails, so it names no code.
 */
public enum MoPubErrorCode {
}

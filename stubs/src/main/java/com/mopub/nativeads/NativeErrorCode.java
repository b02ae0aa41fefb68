/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

/**
 * Why a native request failed. The stand-in never fails, so it names no code.
 */
public enum NativeErrorCode {
}

/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma;

/**
 * Why a load failed; this stand-in never fails, so it names no reason.
 */
public enum ErrorCode {
}

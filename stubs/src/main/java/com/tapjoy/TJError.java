/*
 * Stand-in for the Tapjoy SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.tapjoy;

/** A failed request's error; the stand-in's requests never fail, so it makes none. */
public class TJError {
}

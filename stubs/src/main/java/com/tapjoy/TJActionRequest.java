/*
 * Stand-in for the Tapjoy SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.tapjoy;

/** An action that a placement's content asks for; the stand-in's content asks for none. */
public class TJActionRequest {
}

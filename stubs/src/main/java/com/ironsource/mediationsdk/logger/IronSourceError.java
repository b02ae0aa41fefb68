/*
 * Stand-in for the ironSource mediation SDK that the SDK's imports name; not the real library.
 * Why a load failed; this stand-in never fails, so it holds nothing.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}

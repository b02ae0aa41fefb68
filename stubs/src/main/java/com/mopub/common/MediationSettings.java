/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.common;

/**
 * Settings for a mediated network; the SDK passes none.
 */
public interface MediationSettings {
}

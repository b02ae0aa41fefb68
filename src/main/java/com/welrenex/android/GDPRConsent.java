/*
 * A load sends GDPR_CONSENT_AVAILABLE as "true" only for CONSENTED, which is the managers'
 * default.
 */
package com.welrenex.android;

/**
 * Whether the user consents to ads with the advertising id; it matters only where the GDPR applies.
 */
public enum GDPRConsent {
	CONSENTED, DOES_NOT_CONSENT
}

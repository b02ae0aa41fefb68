/*
 * A two-state GDPR flag; a load sends GDPR_APPLIES as "true" only for APPLIES.
 */
package com.welrenex.android;

/**
 * Whether the GDPR applies to this user.
 */
public enum GDPR {
	APPLIES, DOES_NOT_APPLY
}

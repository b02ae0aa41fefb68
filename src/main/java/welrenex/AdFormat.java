/*
 * Passed to impression, load and event-log calls to say how an ad was shown.
 */
package welrenex;

/**
 * The format an ad is shown in.
 */
public enum AdFormat {
	BANNER, INTERSTITIAL
}

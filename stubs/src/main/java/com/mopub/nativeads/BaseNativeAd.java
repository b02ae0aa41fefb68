/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

/**
 * A native ad of one format; it tells its listener of impressions and clicks. The stand-in's
 * carry no assets.
 */
public abstract class BaseNativeAd {

	protected NativeEventListener listener;

	public void setNativeEventListener(NativeEventListener listener) {
		this.listener = listener;
	}

	public String getTitle() {
		return null;
	}

	public String getText() {
		return null;
	}

	public String getClickDestinationUrl() {
		return null;
	}

	public String getCallToAction() {
		return null;
	}

	public String getIconImageUrl() {
		return null;
	}

	public String getPrivacyInformationIconImageUrl() {
		return null;
	}

	public String getPrivacyInformationIconClickThroughUrl() {
		return null;
	}

	/**
	 * Hears the ad's impressions and clicks.
	 */
	public interface NativeEventListener {

		void onAdImpressed();

		void onAdClicked();
	}
}

/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

import java.util.Map;

/**
 * A native ad of one format, with its assets; it tells its listener of impressions and clicks.
 */
public abstract class BaseNativeAd {

	protected NativeEventListener listener;
	private final Map<String, ?> assets;

	BaseNativeAd(Map<String, ?> assets) {
		this.assets = assets;
	}

	String asset(String key) {
		Object value = assets.get(key);
		return value == null ? null : value.toString();
	}

	public void setNativeEventListener(NativeEventListener listener) {
		this.listener = listener;
	}

	public String getTitle() {
		return asset("NATIVE_TITLE_PROPERTY");
	}

	public String getText() {
		return asset("NATIVE_TEXT_PROPERTY");
	}

	public String getClickDestinationUrl() {
		return asset("NATIVE_CALL_TO_ACTION_PROPERTY");
	}

	public String getCallToAction() {
		return asset("NATIVE_CALL_TO_ACTION_TEXT_PROPERTY");
	}

	public String getIconImageUrl() {
		return asset("NATIVE_ICON_PROPERTY");
	}

	public String getPrivacyInformationIconImageUrl() {
		return asset("NATIVE_PRIVACY_ICON_PROPERTY");
	}

	public String getPrivacyInformationIconClickThroughUrl() {
		return asset("NATIVE_PRIVACY_ACTION_PROPERTY");
	}

	/**
	 * Hears the ad's impressions and clicks.
	 */
	public interface NativeEventListener {

		void onAdImpressed();

		void onAdClicked();
	}
}

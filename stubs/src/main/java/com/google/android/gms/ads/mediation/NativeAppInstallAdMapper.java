/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * A network's native ad as an app install ad: the assets that an adapter maps into it, which the
 * Google SDK reads back.
 */
public class NativeAppInstallAdMapper {

	private String headline;
	private String body;
	private String callToAction;
	private NativeAd.Image icon;
	private Bundle extras = new Bundle();

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getHeadline() {
		return headline;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public void setIcon(NativeAd.Image icon) {
		this.icon = icon;
	}

	public NativeAd.Image getIcon() {
		return icon;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return extras;
	}
}

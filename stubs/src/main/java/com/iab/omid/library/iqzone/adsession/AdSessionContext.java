/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession;

import android.webkit.WebView;

/** What a session measures: here, an HTML ad in a WebView. */
public final class AdSessionContext {

	final Partner partner;
	final WebView webView;

	private AdSessionContext(Partner partner, WebView webView) {
		this.partner = partner;
		this.webView = webView;
	}

	public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView,
			String customReferenceData) {
		if (partner == null || webView == null) {
			throw new IllegalArgumentException("partner and web view are required");
		}
		return new AdSessionContext(partner, webView);
	}
}

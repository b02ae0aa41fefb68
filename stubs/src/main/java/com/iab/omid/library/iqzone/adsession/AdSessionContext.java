/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession;

import android.webkit.WebView;

import java.util.List;

/** What a session measures: an HTML ad in a WebView, or a native view with its verification scripts. */
public final class AdSessionContext {

	final Partner partner;
	final WebView webView;

	final List<VerificationScriptResource> verificationScripts;

	private AdSessionContext(Partner partner, WebView webView, List<VerificationScriptResource> verificationScripts) {
		this.partner = partner;
		this.webView = webView;
		this.verificationScripts = verificationScripts;
	}

	public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView,
			String customReferenceData) {
		if (partner == null || webView == null) {
			throw new IllegalArgumentException("partner and web view are required");
		}
		return new AdSessionContext(partner, webView, null);
	}

	/**
	 * The omidJs and customReferenceData are checked or taken but not kept in this stub, unlike
	 * OMID's context, which keeps them.
	 */
	public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJs,
			List<VerificationScriptResource> verificationScripts, String customReferenceData) {
		if (partner == null || omidJs == null || verificationScripts == null) {
			throw new IllegalArgumentException("partner, script and verification scripts are required");
		}
		return new AdSessionContext(partner, null, verificationScripts);
	}
}

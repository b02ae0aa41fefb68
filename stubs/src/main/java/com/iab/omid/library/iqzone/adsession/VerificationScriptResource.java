/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession;

import java.net.URL;

/** A verification vendor's script that a native session loads. */
public final class VerificationScriptResource {

	private final String vendorKey;
	private final URL resourceUrl;
	private final String parameters;

	private VerificationScriptResource(String vendorKey, URL resourceUrl, String parameters) {
		this.vendorKey = vendorKey;
		this.resourceUrl = resourceUrl;
		this.parameters = parameters;
	}

	public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey,
			URL resourceUrl, String parameters) {
		if (vendorKey == null || vendorKey.isEmpty() || resourceUrl == null || parameters == null
				|| parameters.isEmpty()) {
			throw new IllegalArgumentException("vendor key, URL and parameters are required");
		}
		return new VerificationScriptResource(vendorKey, resourceUrl, parameters);
	}

	public URL getResourceUrl() {
		return resourceUrl;
	}
}

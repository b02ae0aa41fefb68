/*
 * Holds the three strings of one verification as given, without checking them. The nested class in
 * AdVerifications gives it the VAST element's name.
 */
package welrenex;

/**
 * One OMSDK verification: the vendor's script URL, its vendor key and its parameters.
 */
public class AdVerification {

	private final String url;
	private final String vendorKey;
	private final String params;

	public AdVerification(String url, String vendorKey, String params) {
		this.url = url;
		this.vendorKey = vendorKey;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public String getVendorKey() {
		return vendorKey;
	}

	public String getParams() {
		return params;
	}
}

package welrenex;

/**
 * The AdVerifications element of a VAST response.
 */
public class AdVerifications {

	/**
	 * One Verification element: its JavaScriptResource, vendor and VerificationParameters.
	 */
	public static class Verification {

		private final String url;
		private final String vendorKey;
		private final String params;

		public Verification(String url, String vendorKey, String params) {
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
}

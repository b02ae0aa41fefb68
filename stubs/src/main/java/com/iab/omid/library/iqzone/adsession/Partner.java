/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 */
package com.iab.omid.library.iqzone.adsession;

/** The integration partner that measurement sessions are reported for. */
public final class Partner {

	private final String name;
	private final String version;

	private Partner(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public static Partner createPartner(String name, String version) {
		if (name == null || name.isEmpty() || version == null || version.isEmpty()) {
			throw new IllegalArgumentException("name and version are required");
		}
		return new Partner(name, version);
	}

}

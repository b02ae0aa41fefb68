/*
 * The immutable result of a filled load; the engine checks for this type to tell a filled load
 * from an empty or skipped one.
 */
package com.welrenex.engine.loader;

import welrenex.AdSource;
import welrenex.AdInstance;
import welrenex.AdLoadResult;

/**
 * A load that filled: the ad, the source that served it and the ad spec it was served as.
 */
public class LoadedAd implements AdLoadResult {

	private final AdInstance ad;
	private final AdSource source;
	private final int adType;

	public LoadedAd(AdInstance ad, AdSource source, int adType) {
		this.ad = ad;
		this.source = source;
		this.adType = adType;
	}

	public AdInstance getRefreshedAd() {
		return ad;
	}

	/**
	 * Returns the serving source, which the engine logs with each impression.
	 */
	public AdSource getTerminationType() {
		return source;
	}

	public int getAdType() {
		return adType;
	}
}

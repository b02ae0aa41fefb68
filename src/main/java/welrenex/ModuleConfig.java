/*
 * An immutable holder taken by a module's constructor; getAd returns the source unchanged.
 */
package welrenex;

/**
 * What a module is configured with: the ad source it serves.
 */
public class ModuleConfig {

	private final AdSource ad;

	public ModuleConfig(AdSource ad) {
		this.ad = ad;
	}

	public AdSource getAd() {
		return ad;
	}
}

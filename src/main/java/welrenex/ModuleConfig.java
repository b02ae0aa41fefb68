package welrenex;

/**
 * What a module is configured with: the ad source it serves.
 */
public class ModuleConfig {

	private final Ad2 ad;

	public ModuleConfig(Ad2 ad) {
		this.ad = ad;
	}

	public Ad2 getAd() {
		return ad;
	}
}

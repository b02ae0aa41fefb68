package welrenex;

/**
 * What a module is configured with: the ad source it serves.
 */
public class AdConfig2 {

	private final Ad2 ad;

	public AdConfig2(Ad2 ad) {
		this.ad = ad;
	}

	public Ad2 getAd() {
		return ad;
	}
}

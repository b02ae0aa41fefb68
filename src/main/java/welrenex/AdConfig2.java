package welrenex;

/**
 * What a module is configured with: the ad source it serves.
 */
public class AdConfig2 {

	private final AdSource ad;

	public AdConfig2(AdSource ad) {
		this.ad = ad;
	}

	public AdSource getAd() {
		return ad;
	}
}

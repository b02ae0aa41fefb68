/*
 * Holds one native campaign's image, title, description, landing page and icon, together with the
 * MtgNativeHandler and Campaign they came from. Callers therefore get the handler and campaign
 * from the same object as the assets. All fields are final, and the getters return them as given,
 * with no copying or null checks.
 */
package welrenex;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

/**
 * A Mintegral native campaign's assets, with the handler that loaded it.
 */
public class NativeAdData {

	/**
	 * The URLs are kept as strings and are not checked; a null stays null.
	 */
	private final String imageUrl;
	private final String title;
	private final String description;
	private final String landingPageUrl;
	private final String iconUrl;
	private final MtgNativeHandler nativeHandler;
	private final Campaign campaign;

	public NativeAdData(String imageUrl, String title, String description, String landingPageUrl, String iconUrl,
			MtgNativeHandler nativeHandler, Campaign campaign) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.description = description;
		this.landingPageUrl = landingPageUrl;
		this.iconUrl = iconUrl;
		this.nativeHandler = nativeHandler;
		this.campaign = campaign;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLandingPageUrl() {
		return landingPageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public MtgNativeHandler getNativeHandler() {
		return nativeHandler;
	}

	public Campaign getCampaign() {
		return campaign;
	}
}

/*
 * Holds one ad configuration from the server: display URLs and the fullscreen flag, cooldown and
 * frequency, enabled and dismissed flags, a token, and a set of ad sources. The full constructor
 * builds a complete configuration. The two-argument constructor builds a placeholder with only a
 * key and a token, and every other field empty, false or zero.
 */
package welrenex;

import java.util.HashSet;
import java.util.Set;

public class PostitialConfigResponse extends BaseResponse {

	public final String configKey;
	public final boolean fullscreen;
	public final int frequency;
	public final String clickUrl;
	public final String imageUrl;
	public final boolean enabled;
	public final int cooldown;
	public final String token;
	public boolean dismissed;
	public final Set<AdSource> impressions = new HashSet<AdSource>();
	public final String key;

	/**
	 * configKey must be non-null or a NullPointerException is thrown, and impression must be
	 * non-null because its entries are copied into this object's own set. key is always null for
	 * objects built here.
	 */
	public PostitialConfigResponse(final String configKey, final int cooldown, final int frequency, final boolean enabled,
			final String errorCode, final String errorDetail, final String errorClass, final Set<AdSource> impression,
			final boolean fullscreen, final String click, final String image, final boolean dismissed, final String token) {
		super(errorCode, errorDetail, errorClass);
		this.token = token;
		key = null;

		if (null == configKey) {
			throw new NullPointerException("<PostitialconfigurationResponse><1>, PCFV cannot be null");
		} else {
			this.dismissed = dismissed;
			this.cooldown = cooldown;
			this.frequency = frequency;
			this.enabled = enabled;
			this.configKey = configKey;
			impressions.addAll(impression);
			this.fullscreen = fullscreen;
			clickUrl = click;
			imageUrl = image;
		}
	}

	public PostitialConfigResponse(final String key, String token) {
		super("", "", "");
		this.key = key;
		this.token = token;
		dismissed = false;
		cooldown = 0;
		frequency = 0;
		enabled = false;
		configKey = "";
		fullscreen = false;
		clickUrl = "";
		imageUrl = "";
	}

	public String getKey() { return key; }
	
	public String getClickUrl() {
		return clickUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getConfigKey() {

		return configKey;
	}

	public boolean isFullscreen() {

		return fullscreen;
	}

	public int getCooldown() {

		return cooldown;
	}

	public int getFrequency() {

		return frequency;
	}

	public boolean isEnabled() {

		return enabled;
	}

	public boolean isDismissed() {

		return dismissed;
	}

	public Set<AdSource> getImpressions() {

		// Returns a fresh copy, so callers cannot change the stored set.
		return new HashSet<AdSource>(impressions);
	}

	public String getToken() {
		return token;
	}
}

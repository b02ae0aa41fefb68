/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.mintegral.msdk.out;

/**
 * A native campaign: the app it promotes, its texts and the addresses of its images.
 */
public class Campaign {

	private final String appName;
	private final String appDesc;
	private final String imageUrl;
	private final String iconUrl;
	private final String adCall;
	private final int type;

	Campaign(String appName, String appDesc, String imageUrl, String iconUrl, String adCall, int type) {
		this.appName = appName;
		this.appDesc = appDesc;
		this.imageUrl = imageUrl;
		this.iconUrl = iconUrl;
		this.adCall = adCall;
		this.type = type;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * The call-to-action text.
	 */
	public String getAdCall() {
		return adCall;
	}

	public int getType() {
		return type;
	}
}

/*
 * An immutable holder filled once by its constructor and read through getters; it neither checks
 * nor copies its arguments.
 */
package welrenex;

import java.util.Collection;

/**
 * The first Companion of a VAST response: a resource shown by its URL, with its size in dp when
 * the response gives one.
 */
public class CompanionAd {

	private final String resourceUrl;
	private final String clickThroughUrl;
	private final Collection<String> clickTrackingUrls;
	/**
	 * Width and height are boxed so each can be null when no size came; unboxing a null one throws
	 * NullPointerException, so callers must check first.
	 */
	private final Integer width;
	private final Integer height;

	public CompanionAd(String resourceUrl, String clickThroughUrl, Collection<String> clickTrackingUrls,
			Integer width, Integer height) {
		this.resourceUrl = resourceUrl;
		this.clickThroughUrl = clickThroughUrl;
		this.clickTrackingUrls = clickTrackingUrls;
		this.width = width;
		this.height = height;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public String getClickThroughUrl() {
		return clickThroughUrl;
	}

	public Collection<String> getClickTrackingUrls() {
		return clickTrackingUrls;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}
}

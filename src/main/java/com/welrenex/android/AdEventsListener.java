/*
 * Callbacks for one ad's life: a load that fills or fails, then impression, click, dismissal, and
 * a video's start and end.
 */
package com.welrenex.android;

/**
 * What an app hears of one ad request.
 */
public interface AdEventsListener {

	void adLoaded();

	void adImpression();

	void adFailedToLoad();

	void adClicked();

	void adDismissed();

	void videoStarted();

	/**
	 * @param skipped true when the video was skipped or closed before its end
	 */
	void videoCompleted(boolean skipped);
}
